/*
 * Shows one saved image full screen with a movable red sheet over it. The image path arrives in
 * the "PATH" intent extra and goes to CustomSurfaceView. Dragging the sheet through
 * DragViewListener moves its layout and passes its new bounds, from updateRedSheet, to the view's
 * updateMask. The banner in adView3 follows the Activity lifecycle through AdmobUtil. The
 * pan-and-zoom listeners keep their state in their own fields.
 */
package jp.co.norvefen.anki.anki;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import jp.co.norvefen.advertising.util.AdmobUtil;
import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.utils.CustomSurfaceView;

public class AnkiActivity extends FragmentActivity{
	final String TAG=AnkiActivity.class.getSimpleName();	// debug.
	//****** Defines ********************************************************
	static final int REQUEST_SAVE = 1;

	//****** Variables ******************************************************
	ImageView			mRedSheet;
	CustomSurfaceView	mView;						// 画像表示ビュー

	LinearLayout.LayoutParams par;
	ViewGroup.LayoutParams parms;

	LinearLayout 		main_layout;				// メインレイアウトビュー

	float moveX=0,moveY=0;
	float tmpX=0,tmpY=0;

	//****** Public Methods **************************************************
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fullscreen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView; requestWindowFeature throws
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set layout.
		setContentView(R.layout.select_file_layout);
		main_layout=(LinearLayout)findViewById(R.id.main_layout);

		// Applies the orientation saved in preferences, as the home screen does on resume.
		if (this.getRequestedOrientation() != MyApplication.getDirect(this)) {
			this.setRequestedOrientation(MyApplication.getDirect(this));
		}

		// set RedSheet.
		initRedSheet();

		//カメラ画像（自作）
		mView=(CustomSurfaceView) findViewById(R.id.picview);
		// mView is assigned after the sheet's listener is attached, which works because the
		// listener reads it only on later touch events. If the "PATH" extra is absent,
		// getStringExtra returns null and that null is what setPath receives.
		mView.setPath(getIntent().getStringExtra("PATH"));

		this.onCreateAD();
	}


	private ScaleGestureDetector mScaleDetector;
	/**
	 * Zoom factor updated by ScaleListener and kept between 0.1 and 10.
	 */
	private float mScaleFactor = 1.f;


	//****** Inner Classes **************************************************
	// For Move Image
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		private static final int INVALID_POINTER_ID = -1;
		// Total pan offset in pixels, moved both by single-finger drags and by the pinch focus
		// point.
		private float mPosX;
		private float mPosY;
		// Last position of the tracked finger, used as the base for each drag delta.
		private float mLastTouchX;
		private float mLastTouchY;
		// Last pinch focus point, used as the base for pan deltas while scaling.
		private float mLastGestureX;
		private float mLastGestureY;
		// Id of the finger driving a drag, or -1 when no finger is.
		private int mActivePointerId = INVALID_POINTER_ID;
		// Detector that sees each event before this listener reads its state.
		private ScaleGestureDetector mScaleDetector;
		private float mScaleFactor = 1.f;

		// Feeds the scale detector first so that isInProgress reflects this event, then updates
		// the pan offset according to the action.
		public boolean onTouch(final View v, final MotionEvent ev) {
			// スケール
			this.mScaleDetector.onTouchEvent(ev);
			final int action = ev.getAction();
			// Masking off the pointer-index bits lets ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match their cases for any finger.
			switch (action & MotionEvent.ACTION_MASK) {
			// タッチされたときの処理
			case MotionEvent.ACTION_DOWN: {
				// ジェスチャ中でなければ
				if(!this.mScaleDetector.isInProgress()){
					// A press outside a pinch starts a drag from this point and records which
					// finger to follow.
					final float x = ev.getX();
					final float y = ev.getY();
					this.mLastTouchX = x;
					this.mLastTouchY = y;
					this.mActivePointerId = ev.getPointerId(0);
				}
				break;
			}
			// タッチから放れれたときの処理
			case MotionEvent.ACTION_UP: {
					this.mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			// DragとScaleの処理
			case MotionEvent.ACTION_MOVE: {
				// ジェスチャ中でない場合の処理
				if(!this.mScaleDetector.isInProgress()){
					// Looks the finger up by id, not by index 0, so the drag follows the same
					// finger even when indices shift. Example: a last touch at (100,200) and a new
					// one at (130,190) give dx 30 and dy -10, which are added to mPosX and mPosY.
					final int pointerIndex = ev.findPointerIndex(this.mActivePointerId);
					final float x = ev.getX(pointerIndex);
					final float y = ev.getY(pointerIndex);

					// 移動量を計算
					final float dx = x - this.mLastTouchX;
					final float dy = y - this.mLastTouchY;
					// ドラッグ
					this.mPosX += dx;
					this.mPosY += dy;
					// 前回位置を更新
					this.mLastTouchX = x;
					this.mLastTouchY = y;
				// ジェスチャ中の処理
				}else{
					// While a pinch is under way, the pan follows the focus midpoint instead of a
					// single finger.
					final float gx = this.mScaleDetector.getFocusX();
					final float gy = this.mScaleDetector.getFocusY();

					// 移動量を計算
					final float gdx = gx - this.mLastGestureX;
					final float gdy = gy - this.mLastGestureY;
					this.mPosX += gdx;
					this.mPosY += gdy;
					// 前回位置を更新
					this.mLastGestureX = gx;
					this.mLastGestureY = gy;
				}
				break;
			}
			//Activeイベントのキャンセルを受け取って任意の処理をできるだけ実行
			case MotionEvent.ACTION_CANCEL: {
					this.mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				//2本目の指だけが離れるときのindex
				final int pointerIndex  =
					(ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
					>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				//2本目の指だけが離れるときのID
				final int pointerId = ev.getPointerId(pointerIndex);
				// When the tracked finger lifts, tracking moves to the other index (0 or 1) and
				// restarts from that finger's position, so the next delta does not jump.
				if (pointerId == this.mActivePointerId)
				{
					final int tmpIndex = pointerIndex == 0 ? 1 : 0;
					this.mLastTouchX = ev.getX(tmpIndex);
					this.mLastTouchY = ev.getY(tmpIndex);
					this.mActivePointerId = ev.getPointerId(tmpIndex);
				}
				else
				{
					// Another finger lifted, so the tracked finger's index may have shifted; it is
					// looked up again and its position is read afresh.
					final int tempPointerIndex = ev.findPointerIndex(this.mActivePointerId);
					this.mLastTouchX = ev.getX(tempPointerIndex);
					this.mLastTouchY = ev.getY(tempPointerIndex);
				}
				break;
			}
			// 2本目の指が(Press)されたときの処理
			case MotionEvent.ACTION_POINTER_DOWN: {
				// ジェスチャ中であれば
				if(this.mScaleDetector.isInProgress()){
					// Sets the focus base when a second finger lands, so the first move of the
					// pinch measures from here rather than from an old focus.
					final float gx = this.mScaleDetector.getFocusX();
					final float gy = this.mScaleDetector.getFocusY();
					this.mLastGestureX = gx;
					this.mLastGestureY = gy;
				}
				break;
		 	}
		}
			// Returning true keeps the rest of the gesture's events coming to this listener.
			return true;
		}
	};

	// For scaleing Image
	private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		// The superclass returns true here, so the scale gesture goes on.
		@Override
		public boolean onScaleBegin(final ScaleGestureDetector detector)
		{
			return super.onScaleBegin(detector);
		}
		@Override
		public void onScaleEnd(final ScaleGestureDetector detector)
		{
			super.onScaleEnd(detector);
		}
		@Override
		public boolean onScale(final ScaleGestureDetector detector)
		{
			// Returning true marks each step as handled, so the detector measures the next factor
			// from the current span.
			return true;
		}
	};

	public void onCreateAD(){

		// Only adView3 from the inflated layout is managed here.
		this.admob=new AdmobUtil(this);

		final AdView adView3 = (AdView)findViewById(R.id.adView3);

		this.admob.addAdView(adView3);
	}

	private AdmobUtil admob = null;

	public void onResumeAD() {
		if(this.admob!=null){
			this.admob.resume();
		}
	}

	public void onPauseAD() {
		if(this.admob!=null){
			this.admob.pause();
		}
	}

	public void onDestroyAD() {
		if(this.admob!=null){
			this.admob.destory();
		}
	}

	@Override
	protected void onDestroy() {
		this.onDestroyAD();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		this.onPauseAD();
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.onResumeAD();
	}


	//****** Private Methods *************************************************
	// Set the RedSheet.
	private void initRedSheet(){
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final int widthContentView = displaymetrics.widthPixels;
		final int heightContentView = displaymetrics.heightPixels;

		mRedSheet = (ImageView)findViewById(R.id.redsheet);
		mRedSheet.setOnTouchListener(new DragViewListener());
		// Set size.
		mRedSheet.getLayoutParams().width = (widthContentView * 80 / 100);
		// With the width line above, this sizes the sheet to 80% of the display in each direction,
		// multiplying before dividing so the integer result stays close. For example, 1080x1920
		// gives 864x1536.
		mRedSheet.getLayoutParams().height = (heightContentView * 80 / 100);
	}

	/**
	 * Drags a view by the change in raw screen coordinates between events. Raw values are needed
	 * because the view moves under the finger, so coordinates relative to the view would shift
	 * with it.
	 */
	public class DragViewListener implements android.view.View.OnTouchListener
	{
		private int oldx;
		private int oldy;

		@Override
		public boolean onTouch(final View view, final MotionEvent event) {
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets the current frame by the finger's movement since the last event. For
				// example, left 50 with the finger going from x 300 to 320 gives left 70.
				final int left = view.getLeft() + (x - this.oldx);
				final int top = view.getTop() + (y - this.oldy);
				view.layout(left, top, left + view.getWidth(), top + view.getHeight());
				// Imageview Reload.
				mView.updateMask(updateRedSheet());
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}

			// Stored for every action, ACTION_DOWN included, so the first move measures from the
			// press point and each later move from the previous event.
			this.oldx = x;
			this.oldy = y;

			return true;
		}
	}

	// 赤枠移動
	public Rect updateRedSheet(){
		// Builds the sheet's rectangle in its parent's coordinates from getX/getY, which include
		// any translation, and its current size.
		final Rect rect = new Rect();
		rect.left = (int)mRedSheet.getX();
		rect.top = (int)mRedSheet.getY();
		rect.bottom = rect.top + mRedSheet.getHeight();
		rect.right = rect.left + mRedSheet.getWidth();
		return rect;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(final ScaleGestureDetector detector) {
			// Factors multiply across pinch steps; for example 1.0, then 1.2, then 1.1 gives 1.32.
			// The clamp keeps the result between 0.1 and 10.
			mScaleFactor *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
			return true;
		}
	}
}
