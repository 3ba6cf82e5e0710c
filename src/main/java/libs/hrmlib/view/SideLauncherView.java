/*
 * Shows a system-alert overlay with a side button and a tool container, placed in an order chosen
 * by a position constant. The Context passed in must implement OnSideLauncherListener, because
 * init casts it; the button's clicks and long clicks go to that listener. init builds both child
 * views before changePosition adds them, then sets the window type and inactive flags.
 * toggleToolsBoxVisibility switches the container between GONE and VISIBLE and swaps the button
 * image to the close or open drawable.
 */
package libs.hrmlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import libs.hrmlib.R;

public class SideLauncherView extends OverlayInflater {
	public static final int NONE = 0;
	public static final int LEFT_TO_RIGHT = 1;
	public static final int RIGHT_TO_LEFT = 2;
	static final int LAYOUT_ID = R.layout.overlay_inflater_sidelauncher;
	
	// Layouts
	protected LinearLayout mOverlayView;
	protected FrameLayout mExtraView;
	protected ImageView mSideBtn;
	
	protected OnSideLauncherListener mListener;
	
	/**
	 * LEFT_TO_RIGHT puts the tool container before the button and RIGHT_TO_LEFT puts the button
	 * first. NONE, or any other value, leaves the overlay empty, because changePosition clears it
	 * and matches no case.
	 */
	public int SIDEBAR_POSITION = LEFT_TO_RIGHT;

	/**
	 * These are read only when the tools box is shown or hidden, so the setters below take effect
	 * at the next toggle.
	 */
	public int open_btn_res = R.drawable.open_side_btn;
	public int close_btn_res = R.drawable.close_side_btn;

	public interface OnSideLauncherListener {
		boolean onLongClick();

		void onClick();
	}

	public SideLauncherView(Context context) {
		super(context, LAYOUT_ID);
		init();
	}

	public SideLauncherView(final Context context, final int pos) {
		super(context, LAYOUT_ID);
		this.SIDEBAR_POSITION = pos;
		init();
	}

	public void initSideButton() {
		mSideBtn = new ImageView(context);
		mSideBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mSideBtn.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mSideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClick();
			}
		});
		mSideBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return mListener.onLongClick();
			}
		});
	}

	public void initExtraView() {
		mExtraView = new FrameLayout(context);
		mExtraView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mExtraView.setVisibility(View.GONE);
	}

	private void init() {
		// Throws ClassCastException if the context does not implement OnSideLauncherListener.
		mListener = (OnSideLauncherListener) context;
		mOverlayView = (LinearLayout) getView().findViewById(R.id.overlay_view);
		initExtraView();
		initSideButton();
		// Must come after initExtraView and initSideButton, because changePosition adds both views
		// and neither may be null.
		changePosition(SIDEBAR_POSITION);		
		setLayoutType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setLayoutFlags(flagInactive);
		// The container starts VISIBLE, so the first toggle hides it and shows the open image.
		mExtraView.setVisibility(View.VISIBLE);
	}

	public void changePosition(int pos) {
		// Clearing first lets the position change repeatedly; Android throws IllegalStateException
		// when a view that already has a parent is added again.
		mOverlayView.removeAllViews();
		SIDEBAR_POSITION = pos;

		switch (SIDEBAR_POSITION) {
		case LEFT_TO_RIGHT:
			mOverlayView.addView(mExtraView);
			mOverlayView.addView(mSideBtn);
			break;
		case RIGHT_TO_LEFT:
			mOverlayView.addView(mSideBtn);
			mOverlayView.addView(mExtraView);
			break;
		}
		mOverlayView.invalidate();
	}

	public void setAlpha(int alpha) {
		mSideBtn.setAlpha(alpha);
	}
	
	public void setImageResource(int id) {
		mSideBtn.setImageResource(id);
	}
	
	public void setToolView (View view) {
		mExtraView.addView(view);
	}

	public void setOpenBtnResource(int id) {
		open_btn_res = id;
	}

	public void setCloseBtnResource(int id) {
		close_btn_res = id;
	}

	public void toggleToolsBoxVisibility() {
		// Only GONE counts as hidden, so an INVISIBLE container is treated as shown and gets
		// hidden.
		if (mExtraView.getVisibility() == View.GONE) {
			showToolsBox();
		} else {
			hideToolsBox();
		}

	}

	private void showToolsBox() {
		mSideBtn.setImageResource(close_btn_res);
		mExtraView.setVisibility(View.VISIBLE);
	}

	private void hideToolsBox() {
		mSideBtn.setImageResource(open_btn_res);
		mExtraView.setVisibility(View.GONE);
	}

}
