package com.widget.wheel;

import android.content.Context;
import android.widget.TextView;

/**
 * Text item shown by WheelView.
 */
public class WheelTextView extends TextView {

	/**
	 * With only this constructor and no (Context, AttributeSet) one, this view cannot be inflated
	 * from XML.
	 */
	public WheelTextView(Context context) {
		super(context);
	}
}
