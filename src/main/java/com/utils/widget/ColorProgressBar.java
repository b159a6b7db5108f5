/*
 * Draws one filled rectangle whose width is the progress share of the view's width, and redraws
 * whenever the progress is set.
 */
package com.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin bar that fills from the left with the progress, 0 to 100.
 */
public class ColorProgressBar extends View {

	private int mProgress;
	private final Paint mPaint = new Paint();

	public ColorProgressBar(Context context) {
		super(context);
		mPaint.setColor(Color.parseColor("#2fb2dd"));
	}

	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#2fb2dd"));
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dividing by 100f keeps the fraction: progress 40 on a 300 px wide view fills 0 to 120 px
		// across the full height.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
