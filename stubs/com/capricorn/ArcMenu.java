// Stand-in for ArcMenu (a widget library that is not served here): a control button that
// expands and collapses a row of items. It tells its context, when that implements
// OnControlListener, each time the state changes.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ArcMenu extends LinearLayout {
	public interface OnControlListener {
		void OnControlListener(boolean isExpanded);
	}

	private final LinearLayout mItems;
	private OnControlListener mListener = null;
	private boolean mExpanded = false;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof OnControlListener) {
			mListener = (OnControlListener) context;
		}
		final Button control = new Button(context);
		control.setText("+");
		control.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!mExpanded);
			}
		});
		addView(control);
		mItems = new LinearLayout(context);
		mItems.setVisibility(GONE);
		addView(mItems);
	}

	public void addItem(View item, OnClickListener listener) {
		item.setOnClickListener(listener);
		mItems.addView(item);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void closeMenu() {
		setExpanded(false);
	}

	private void setExpanded(boolean expanded) {
		if (mExpanded != expanded) {
			mExpanded = expanded;
			mItems.setVisibility(expanded ? VISIBLE : GONE);
			if (mListener != null) {
				mListener.OnControlListener(expanded);
			}
		}
	}
}
