/*
 * Provides an abstract floating window in an overlay. At construction it is sized to 80% of the
 * display width and 60% of its height, anchored top-left, and its title bar, corner and buttons
 * are wired up. Dragging the title moves the window and dragging the corner resizes it, each by
 * pushing new LayoutParams to the WindowManager. If the Context implements OnWindowCallback, it
 * gets onActive when an inactive window is touched or toggled and onQuit on close. activate
 * switches between the flags stored in mWindowFlag at full opacity and flagInactive at half
 * opacity. Subclasses add content into mView through addWindowLayout.
 */
package libs.hrmlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import libs.hrmlib.R;

@SuppressLint("NewApi")
public abstract  class WindowInflaterView extends OverlayInflater {
	static final String TAG = WindowInflaterView.class.getSimpleName();
	static final int LAYOUT_ID = R.layout.window_inflater_view;

	protected int icon = R.drawable.ic_window;
	protected String title = "window";

	/**
	 * minimizeWindow flips sizing between SIZING_NORMAL and SIZING_MINIMAM.
	 */
	static final int SIZING_NORMAL = 0;
	static final int SIZING_MINIMAM = 1;
	static final int SIZING_MAXIMIZE = 2;

	public interface OnWindowCallback {
		void onActive(WindowInflaterView window);
		void onQuit(WindowInflaterView window);
	}

	OnWindowCallback mCallback = null;
	MenuPopupWindow mMenuPopupWindow = null;

	/**
	 * Set true only by toggle and activate(true, ...). While it is true, callbackActive stays
	 * quiet, so repeated touches on an active window do not fire onActive again.
	 */
	private boolean mActive = false;

	public FrameLayout mView;

	/**
	 * The mode is only stored and returned here; this class does not act on it.
	 */
	public static final int SINGLE_MODE = 1;
	public static final int MULTI_MODE = 2;

	private int mode = SINGLE_MODE;

	public WindowInflaterView(Context context) {
		super(context, LAYOUT_ID);
		// If the context does not implement the callback, mCallback stays null, and each use
		// checks for that.
		if (context instanceof OnWindowCallback) {
			mCallback = (OnWindowCallback) context;
		}
		LayoutParams localParams = getLayoutParams();
		// Multiplying before dividing keeps integer precision; 60 / 100 alone would truncate to 0.
		// On a 1080x1920 display this gives width 864 and height 1152.
		localParams.height = (getDisplayHeight() * 60) / 100;
		localParams.width = (getDisplayWidth() * 80) / 100;
		setLayoutGravity(Gravity.TOP | Gravity.LEFT);
		setLayoutParams(localParams);
		createWindowUI();
	}

	public void hide() {
		super.hide();
	}

	public boolean isActive() {
		return mActive;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void MaximizeWindow() {
	};

	public void MinimizeWindow() {
	};

	public void RestoreWindow() {
	};

	protected void closeWindow() {
		close();
	}

	private void close() {
		// The listener is told before the view is hidden.
		if (mCallback != null)
			mCallback.onQuit(this);
		hide();
	}

	public int getIconID() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	protected void touchInside() {
		super.touchInside();
		callbackActive();
	}

	protected void touchOutside() {
		super.touchOutside();
		// Passes refresh false, so the view only gets the inactive flags and 0.5 alpha and is not
		// re-added.
		activate(false, false);
	}

	public void setTitle(String title) {
		this.title = title;
		mTitle.setText(title);
	}

	/* UI stuff */

	private int _xDelta;
	private int _yDelta;

	/**
	 * Saved by minimizeWindow when it collapses the window and used to restore the size.
	 */
	private int restoreWidth;
	private int restoreHeight;

	// UI properties
	private Button mMenuBtn = null;
	private TextView mTitle = null;
	private Button mMaxButton = null;
	private Button mMinButton = null;
	private Button mCloseButton = null;
	LinearLayout mToolbarGroup = null;
	View mCornerView = null;

	private int sizing = SIZING_NORMAL;

	protected OnTouchListener mResizeListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking removes the pointer-index bits so multi-touch actions compare correctly.
			// Returning true consumes DOWN, so the later MOVE events keep arriving.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				int X = (int) event.getRawX();
				int Y = (int) event.getRawY();
				int moveX = X - _xDelta;
				int moveY = Y - _yDelta;
	            resizeLayout(moveX, moveY);
				_xDelta = X;
				_yDelta = Y;
				break;
			case MotionEvent.ACTION_DOWN:
				callbackActive();
				_xDelta = (int) event.getRawX();
				_yDelta = (int) event.getRawY();
				break;
			}
			return true;
		}
	};

	OnTouchListener mMoveListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				int X = (int) event.getRawX();
				int Y = (int) event.getRawY();
				int moveX = X - _xDelta;
				int moveY = Y - _yDelta;
				moveLayout(moveX, moveY);
				_xDelta = X;
				_yDelta = Y;
				break;
			case MotionEvent.ACTION_DOWN:
				callbackActive();
				_xDelta = (int) event.getRawX();
				_yDelta = (int) event.getRawY();
				break;
			}
			return true;
		}
	};

	/**
	 * The menu button becomes visible only here, once the popup its click handler opens exists.
	 */
	public View addPopup(int layout_id) {
		mMenuPopupWindow = new MenuPopupWindow(context.getApplicationContext(),
				mMenuBtn, layout_id);
		mMenuBtn.setVisibility(View.VISIBLE);
		return mMenuPopupWindow.getContentView();
	}

	public void hidePopup() {
		if (mMenuPopupWindow != null)
			mMenuPopupWindow.dismiss();
	}

	public int getToolbarGroupHeight() {
		return mToolbarGroup.getHeight();
	}

	/**
	 * Flags restored by activate(true, ...); the setLayoutFlags override keeps this in sync.
	 */
	int mWindowFlag = flagActive;

	public void createWindowUI() {
		final View localView = getView();
		mView = (FrameLayout) localView.findViewById(R.id.main_framelayout);
		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the event is not consumed and children still receive it;
				// ACTION_OUTSIDE is excluded so outside taps do not count as inside.
				if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
					touchInside();
				}
				return false;
			}
		});
		mToolbarGroup = (LinearLayout) localView
				.findViewById(R.id.toolbar_group);
		mTitle = (TextView) localView.findViewById(R.id.textView1);
		mTitle.setText(title);
		mTitle.setOnTouchListener(mMoveListener);
		mCornerView = localView.findViewById(R.id.cornerImage);
		mMenuBtn = (Button) localView.findViewById(R.id.menu_button);
		mMenuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuPopupWindow.showDown();
			}
		});

		mCloseButton = (Button) localView.findViewById(R.id.close_button3);
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWindow();
			}
		});

		mMaxButton = (Button) localView.findViewById(R.id.max_button);
		mMaxButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				maximizeWindow(SIZING_MAXIMIZE);
			}
		});

		mMinButton = (Button) localView.findViewById(R.id.min_button);
		mMinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				minimizeWindow();
			}
		});

		mCornerView.setOnTouchListener(mResizeListener);
	}

	public void setMenuIcon(int id) {
		mMenuBtn.setBackgroundResource(id);
	}

	public void maximizeWindow(int type) {
		if (sizing != type) {
			switch (sizing) {
			case SIZING_NORMAL:
				break;
			}
		}
	}
	
	public void resizeAnimation() {
	    LayoutParams localParams = getLayoutParams();
	    ResizeAnimation anim= new ResizeAnimation(getView(), localParams.width, localParams.height,200f, mToolbarGroup.getHeight());

	    // Applying 0.5 by hand sets the params halfway before the animation starts. For example,
	    // width 864 toward 200 becomes 532.
	    anim.applyTransformation(0.5f, null); 
	     
	    getView().startAnimation(anim);
	}

	public class ResizeAnimation extends Animation   
	{
	    private View   mView;
	    private float mToHeight;  
	    private float  mToWidth;   
	    private float  mFromHeight;
	    private float  mFromWidth;

	    public ResizeAnimation(View v,float fromWidth, float fromHeight,float toWidth, float toHeight)
	    {  
	        mToHeight   = toHeight;    
	        mToWidth    = toWidth;    
	        mFromHeight = fromHeight;
	        mFromWidth  = fromWidth;
	        mView = v;

	        setDuration(300);   
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t)
	    {
	        // Linear interpolation from the start size to the target size per frame.
	        float height =(mToHeight - mFromHeight) * interpolatedTime + mFromHeight;  
	        float width  = (mToWidth - mFromWidth)  * interpolatedTime + mFromWidth;   
	        // Writes into the outer window's shared params, so the final size persists after the
	        // animation.
	        LayoutParams p = getLayoutParams();  

	        p.height = (int) height;
	        p.width = (int) width;

	        wm.updateViewLayout(mView, p);
	    }
	}

	public void minimizeWindow() {
		// On the first call it saves the current size and collapses the window to 200 wide by the
		// toolbar height. It hides the close button and the corner, and hides the menu button only
		// if a popup exists. The next call restores the saved size and controls.
		if (sizing != SIZING_MINIMAM) {
			LayoutParams localParams = getLayoutParams();
			this.restoreWidth = localParams.width;
			this.restoreHeight = localParams.height;
			int height = mToolbarGroup.getHeight();
			resizeWindow(200, height);
			mMinButton.setBackgroundResource(R.drawable.ic_max);
			if (mMenuPopupWindow != null) mMenuBtn.setVisibility(View.GONE);
			mCloseButton.setVisibility(View.GONE);
			mCornerView.setVisibility(View.GONE);
			sizing = SIZING_MINIMAM;
		} else {
			resizeWindow(restoreWidth, restoreHeight);
			mMinButton.setBackgroundResource(R.drawable.ic_min);
			if (mMenuPopupWindow != null) mMenuBtn.setVisibility(View.VISIBLE);
			mCloseButton.setVisibility(View.VISIBLE);
			mCornerView.setVisibility(View.VISIBLE);
			sizing = SIZING_NORMAL;
		}
	}

	public void setContentSize(int width, int height) {

	}

	/*
	 * Layout methods
	 */

	public void addWindowLayout(int id) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Also sets wm, which the resize and move methods use.
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		View view = inflater.inflate(id, null);
		mView.addView(view);
	}

	public void addWindowLayout(View view) {
		mView.addView(view);
	}

	public void updateWithData(String uri) {

	}

	public abstract View initLayout(int layoutId);

	/**
	 * Sets an absolute position, unlike moveLayout, which adds an offset.
	 */
	public void updateLayout(int x, int y) {
		LayoutParams localParams = getLayoutParams();
		localParams.x = x;
		localParams.y = y;
		setLayoutParams(localParams);
		wm.updateViewLayout(getView(), localParams);
	}

	public synchronized void callbackActive() {
		if (!mActive && mCallback != null) {
			mCallback.onActive(this);
		}
	}

	/**
	 * Does nothing when the state is unchanged. With refresh, the view is removed and re-added
	 * with the current params before the flags and alpha are applied.
	 */
	public void activate(boolean active, boolean refresh) {
		if (mActive != active) {
			mActive = active;
			LayoutParams localParams = getLayoutParams();

			if (refresh) {
				View v = getView();
				wm.removeViewImmediate(v);
				wm.addView(v, localParams);
			}

			if (active) {
				localParams.flags = mWindowFlag;
				localParams.alpha = 1.0f;
				wm.updateViewLayout(getView(), localParams);
			} else {
				localParams.flags = flagInactive;
				localParams.alpha = 0.5f;
				wm.updateViewLayout(getView(), localParams);
			}
		}
	}

	public void refresh() {
		LayoutParams localParams = getLayoutParams();
		wm.updateViewLayout(getView(), localParams);
	}

	/**
	 * Unlike callbackActive, this marks the window active and notifies the listener whatever the
	 * previous state.
	 */
	public void toggle() {
		super.toggle();
		mActive = true;
		if (mCallback != null)
			mCallback.onActive(this);
	}

	protected void resizeWindow(int width, int height) {
		LayoutParams localParams = getLayoutParams();
		localParams.width = width;
		localParams.height = height;
		setLayoutParams(localParams);
		wm.updateViewLayout(getView(), localParams);
	}

	public void setLayoutFlags(int flags) {
		super.setLayoutFlags(flags);
		// Remembered so that activate(true, ...) restores these flags instead of the inactive
		// ones.
		mWindowFlag = flags;
	}

	protected void resizeLayout(int x, int y) {
		LayoutParams localParams = getLayoutParams();

		// Each axis changes only if the result stays strictly between 10 and the display size;
		// otherwise that axis is ignored for this event. For example, width 500 plus 600 on a
		// 1080-wide display gives 1100, so the width stays 500.
		if ((localParams.width + x) > 10
				&& ((localParams.width + x) < getDisplayWidth())) {
			localParams.width += x;
		}

		if ((localParams.height + y) > 10
				&& ((localParams.height + y) < getDisplayHeight())) {
			localParams.height += y;
		}

		setLayoutParams(localParams);
		wm.updateViewLayout(getView(), localParams);
	}

	public void moveLayout(int x, int y) {
		LayoutParams localParams = getLayoutParams();

		// Adds the pointer delta to the window's x and y, then pushes the params to the
		// WindowManager.
		if ((localParams.width + x) > 10
				|| ((localParams.width + x) < getDisplayWidth())) {
			localParams.x = localParams.x + x;
		}

		if ((localParams.height + y) > 10
				|| ((localParams.height + y) < getDisplayHeight())) {
			localParams.y = localParams.y + y;
		}

		setLayoutParams(localParams);
		wm.updateViewLayout(getView(), localParams);
	}
}
