/*
 * Runs the home screen. onCreate inflates the layout, wires four image buttons to one shared click
 * listener, sets up a rating prompt and then the ads, and each button starts another Activity. The
 * ad lifecycle follows the Activity through onResumeAD, onPauseAD and onDestroyAD, which do
 * nothing until onCreateAD has set admob. onResume also reapplies the orientation chosen in
 * preferences, and the back key first tries to show the interstitial.
 */
package jp.co.norvefen.anki;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import jp.co.norvefen.advertising.util.AdmobUtil;
import jp.co.norvefen.anki.anki.AnkiFolderActivity;
import jp.co.norvefen.anki.creator.CreatorActivity;
import jp.co.norvefen.anki.help.YoutubePlayerActivity;
import jp.co.norvefen.anki.settings.SettingsFragmentActivity;

import libs.hrmlib.apprate.AppRate;

public class HomeActivity extends FragmentActivity {

	private AdmobUtil admob=null;

	/**
	 * バナー広告とインタースティシャル広告を初期化する。
	 */
	public void onCreateAD(){

		this.admob=new AdmobUtil(this);
		// Both banners are looked up in the inflated layout, so setContentView must already have
		// run.
		final AdView adView1=(AdView)findViewById(R.id.adView1);
		final AdView adView2=(AdView)findViewById(R.id.adView2);

		this.admob.addAdmobViews(adView1, adView2);

		// The interstitial starts loading here so it can be ready by the time back is pressed.
		this.admob.initInterstitialAD(this.getResources().getString(
				R.string.admob_interstitial_unitid ));
	}

	public void onResumeAD(){
		if(this.admob!=null){
			this.admob.resume();
		}
	}

	public void onPauseAD(){
		if(this.admob!=null){
			this.admob.pause();
		}
	}

	public void onDestroyAD(){
		if(this.admob!=null){
			this.admob.destory();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only when the interstitial was not shown. A press that shows the
		// ad is used up by it, and the user stays on this screen after closing the ad.
		if(this.admob!=null){
			if (!this.admob.showInterstitialAD()) {
				super.onBackPressed();
			}
		}
	}

	//***** Activityのライフサイクル **************************************************
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homefragment);

		initButton(R.id.btn_anki, R.id.btn_camera, R.id.btn_help, R.id.btn_setting);

		// Prompt rules: no minimum number of days since install, at least five launches, and no
		// prompt after a crash.
		new AppRate(this)
			.setMinDaysUntilPrompt(0) //install days
			.setMinLaunchesUntilPrompt(5) // launch count
			.setShowIfAppHasCrashed(false) //should show if app crashed
			.init();
		this.onCreateAD();
	}

	//ボタンを初期化する。
	private void initButton (int... ids){
		// Only the Japanese locales, "ja_JP" or a plain "ja", swap in the btn_anki image; every
		// other locale keeps the layout's default image.
		final String locale = Locale.getDefault().toString();
		if(  locale.equals(Locale.JAPAN.toString()) ||
				locale.equals(Locale.JAPANESE.toString()) )
		{
			final ImageButton imageButton = (ImageButton) findViewById(R.id.btn_anki);
			imageButton.setImageResource(R.drawable.btn_anki);
		}
		// Every id passed in gets the same listener, which then dispatches on the view id.
		for(int id :ids){
			final ImageButton imageButton = (ImageButton) findViewById(id);
			imageButton.setOnClickListener( mOnClickListener);
		}
	}

	//クリックリスナー
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_anki:
				onClickAnki();
				break;
			case R.id.btn_camera:
				onClickCamera();
				break;
			case R.id.btn_help:
				onClickHelp();
				break;
			case R.id.btn_setting:
				onClickSettings();
				break;
			default:
				break;
			}

		}
	};

	//クリックイベントハンドラ
	void onClickAnki() {
		final Intent i = new Intent(getApplicationContext() ,AnkiFolderActivity.class);
		startActivity(i);
	}

	void onClickCamera() {
		final Intent i = new Intent(this,CreatorActivity.class);
		startActivity(i);
	}

	void onClickHelp() {
		final Intent i = new Intent(getApplicationContext(),YoutubePlayerActivity.class);
		// Passes the video id from resources under the "VIDEO_ID" extra key.
		i.putExtra("VIDEO_ID",
				getResources().getString(R.string.video_youtube_id));

		startActivity(i);
	}

	void onClickSettings() {
		final Intent i = new Intent(getApplicationContext(),SettingsFragmentActivity.class);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		// Ads are released before the superclass teardown.
		this.onDestroyAD();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Ads are paused before the superclass pause, while onResume resumes them after the
		// superclass resume, mirroring the order.
		this.onPauseAD();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.onResumeAD();

		// Calls setRequestedOrientation only when the stored preference differs from the current
		// request.
		if (this.getRequestedOrientation() != MyApplication.getDirect(this)) {
			this.setRequestedOrientation(MyApplication.getDirect(this));
		}
	}
}
