/*
 * Inflates a layout into a translucent system-alert window, sized to its content and added
 * straight to the WindowManager. toggle adds the view, or removes it through hide. mShown records
 * which was done last, so the view is never added or removed twice. Touches on the view are sorted
 * into inside and outside events and passed to two hooks that subclasses override. The layout
 * params can be replaced or changed before the view is shown.
 */
package libs.hrmlib.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A layout shown over other windows through the WindowManager. toggle() adds and removes it.
 */
public class OverlayInflater {

	protected Context context;
	protected WindowManager wm;

	/** Flags of a window that takes the input, and of one that lets it through. */
	protected int flagActive = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	/**
	 * Field initializers run in order, so flagActive must stay declared above this line.
	 */
	protected int flagInactive = flagActive | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

	private final View mView;
	private WindowManager.LayoutParams mLayoutParams;
	private boolean mShown = false;

	public OverlayInflater(Context context, int layoutId) {
		this.context = context;
		this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mView = LayoutInflater.from(context).inflate(layoutId, null);
		// The window starts with flagInactive, so it takes no key focus. FLAG_WATCH_OUTSIDE_TOUCH
		// delivers touches elsewhere on the screen to the listener as ACTION_OUTSIDE.
		mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				flagInactive, PixelFormat.TRANSLUCENT);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					touchOutside();
				} else {
					touchInside();
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	public View getView() {
		return mView;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void setLayoutParams(WindowManager.LayoutParams params) {
		mLayoutParams = params;
	}

	/**
	 * The setters change whichever params object is current in place. After setLayoutParams, that
	 * is the object that was passed in.
	 */
	public void setLayoutType(int type) {
		mLayoutParams.type = type;
	}

	public void setLayoutFlags(int flags) {
		mLayoutParams.flags = flags;
	}

	public void setLayoutGravity(int gravity) {
		mLayoutParams.gravity = gravity;
	}

	public int getDisplayWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getDisplayHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public void toggle() {
		if (mShown) {
			hide();
		} else {
			// Adding a view that is already in the WindowManager fails, which is why mShown guards
			// this path.
			wm.addView(mView, mLayoutParams);
			mShown = true;
		}
	}

	public void hide() {
		// Does nothing when the view is not shown.
		if (mShown) {
			wm.removeView(mView);
			mShown = false;
		}
	}

	protected void touchInside() {
	}

	protected void touchOutside() {
	}
}
