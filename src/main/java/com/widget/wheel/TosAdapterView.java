/*
 * Subclasses supply the adapter and the selected position through the abstract methods and call
 * fireOnSelected when the selection changes. The one listener field is replaced by each set call,
 * and while it is null notifications are dropped.
 */
package com.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * ViewGroup of adapter items with one selected position, reported to an OnItemSelectedListener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract int getSelectedItemPosition();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/**
	 * A negative position goes to onNothingSelected. Otherwise the item id is read from
	 * getAdapter(), so an adapter must be set by then.
	 */
	protected void fireOnSelected(View view, int position) {
		if (mOnItemSelectedListener == null) {
			return;
		}
		if (position < 0) {
			mOnItemSelectedListener.onNothingSelected(this);
		} else {
			mOnItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
		}
	}
}
