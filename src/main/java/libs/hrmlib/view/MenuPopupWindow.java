/*
 * Inflates a layout into a focusable popup sized to its content, and shows it as a drop-down below
 * the anchor view given at construction.
 */
package libs.hrmlib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup holding a layout, shown under its anchor.
 */
public class MenuPopupWindow extends PopupWindow {

	private final View mAnchor;

	public MenuPopupWindow(Context context, View anchor, int layoutId) {
		// The final true makes the popup focusable.
		super(LayoutInflater.from(context).inflate(layoutId, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mAnchor = anchor;
	}

	public void showDown() {
		showAsDropDown(mAnchor);
	}
}
