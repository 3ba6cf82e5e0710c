/*
 * Wraps ad setup and lifecycle handling for an Activity. Banner views, whether built here or
 * passed in, get a default ad request and are kept in adViews, so pause, resume and destory can
 * forward the host's lifecycle to all of them. One interstitial is held separately:
 * initInterstitialAD must run before showInterstitialAD, and isLoaded reports false until then.
 */
package jp.co.norvefen.advertising.util;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobUtil {

	/**
	 * This context builds both the banners and the interstitial.
	 */
	private Context mContext = null;

	private List<AdView> adViews = null;
	private InterstitialAd interstitial = null;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public AdmobUtil(final Context context) {
		this.mContext = context;
		this.adViews = new ArrayList<AdView>();
	}

	/**
	 * AdBannerを作成する。
	 * @param v LinearLayoutを指定する。
	 * @param unitID AdmobセントラルにあるユニットIDを記述する。
	 */
	public void addBannerAD(final ViewGroup v, final String unitID) {
		// Builds a standard banner, attaches it to the given parent and then requests an ad with
		// default targeting. Keeping it in adViews lets the lifecycle methods reach it.
		final AdView adView = new AdView(this.mContext);
		adView.setAdUnitId(unitID);
		adView.setAdSize(AdSize.BANNER);
		v.addView(adView);
		final AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);
		this.adViews.add(adView);
	}

	/**
	 * AdViewに広告を読み込み、管理対象に追加する。
	 * @param adview
	 */
	public void addAdView(final AdView adview) {
		final AdRequest adRequest = new AdRequest.Builder()
			.build();
		adview.loadAd(adRequest);
		this.adViews.add(adview);
	}

	/**
	 * 複数のAdViewに広告を読み込み、管理対象に追加する。
	 * @param adviews
	 */
	public void addAdmobViews(final AdView... adviews) {
		// Loads and registers each view in argument order through addAdView.
		for (final AdView adview : adviews) {
			this.addAdView(adview);
		}
	}

	/**
	 * インタースティアルの初期化をする。
	 * @param unitId
	 */
	public void initInterstitialAD(final String unitId) {
		// Calling this again replaces the held interstitial with a new one and starts a fresh
		// load.
		this.interstitial = new InterstitialAd(this.mContext);
		this.interstitial.setAdUnitId(unitId);
		final AdRequest adRequest = new AdRequest.Builder()
			.build();
		this.interstitial.loadAd(adRequest);
	}

	/**
	 * インタースティアルを読み込みが完了しているかのチェック
	 * @return false:未完了 true:完了
	 */
	public boolean isLoaded(){
		// The null check covers calls made before initInterstitialAD has run.
		return this.interstitial == null ? false : this.interstitial.isLoaded();
	}

	/**
	 * インタースティアルを表示する。
	 * @return true:表示した false:未読み込み
	 */
	public boolean showInterstitialAD() {
		boolean isShow=false;
		// Shows the ad only once loading has finished; otherwise it returns false so the caller
		// can fall back to its usual behaviour.
		if (this.interstitial.isLoaded()) {
			this.interstitial.show();
			isShow=true;
		}
		return isShow;
	}

	/**
	 * AddViewしたAdViewをPause
	 */
	public void pause(){
		for (final AdView adview : this.adViews) {
			// Null entries are skipped here, as they are in resume and destory.
			if (adview != null) {
				adview.pause();
			}
		}
	}

	/**
	 * AddViewしたAdViewをの再開
	 */
	public void resume(){
		for (final AdView adview : this.adViews) {
			if (adview != null) {
				adview.resume();
			}
		}
	}

	/**
	 * AddViewしたAdViewを解放
	 */
	public void destory(){
		for (final AdView adview : this.adViews) {
			if (adview != null) {
				adview.destroy();
			}
		}
	}
}
