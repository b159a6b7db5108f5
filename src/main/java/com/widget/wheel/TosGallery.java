/*
 * Fixes the layout-param type used for wheel items. ViewGroup checks each added child with
 * checkLayoutParams and converts params that fail through generateLayoutParams, which keeps only
 * the width and height.
 */
package com.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel: an adapter view whose items carry TosGallery.LayoutParams.
 */
public abstract class TosGallery extends TosAdapterView<Adapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public TosGallery(Context context) {
		super(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Full width and content height; WheelView falls back to this for items that arrive
		// without params.
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
