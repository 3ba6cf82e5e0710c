// Stand-in for GridViewCompat (a widget library that is not served here): GridView already has
// the choice modes that the app uses.
package com.wellenex.android.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewCompat extends GridView {
	public GridViewCompat(Context context) {
		super(context);
	}

	public GridViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
