/*
 * Wraps a view, either given directly or inflated from a layout resource, and stores itself as
 * that view's tag so it can be recovered from the view.
 */
package com.utils.widget;

import android.content.Context;
import android.view.View;

public class ViewCell {
	protected Context mContext;
	protected View mView;

	public ViewCell(Context context, View view) {
		mContext = context;
		mView = view;
		mView.setTag(this);
	}

	public ViewCell(Context context, int resourceId) {
		mContext = context;
		mView = View.inflate(mContext, resourceId, null);
		mView.setTag(this);
	}

	public View getView() {
		return mView;
	}
}
