/*
 * Lays out only the items near the centre, placing each from the fractional scroll value mScroll
 * and recycling views between passes. Dragging changes mScroll directly, and a fling drives it
 * through a Scroller polled every 16 ms. settle then rounds it to a whole position and tells the
 * listener if that position changed. Item height comes from the first adapter item and is cached
 * until a new adapter is set. With cycling on, positions wrap modulo the item count and mScroll is
 * unbounded; otherwise it stays within 0..count-1.
 */
package com.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical wheel of adapter items; the item at the centre is the selection, moved by dragging or
 * flinging and reported when the wheel comes to rest.
 */
public class WheelView extends TosGallery {

	private static final int VISIBLE_ITEMS = 5;

	private Adapter mAdapter;
	/**
	 * Detached item views kept for reuse as convertView; layoutItems puts every child back here
	 * before each pass and takes from the end.
	 */
	private final ArrayList<View> mRecycler = new ArrayList<View>();
	private boolean mScrollCycle;
	private int mSelectedPosition = -1;
	private View mSelectedView;
	/** Adapter position, fractional while moving, shown at the centre. */
	private float mScroll;
	/**
	 * Pixel height of every item slot; 0 means not yet known, and touch and layout do nothing
	 * until it is set.
	 */
	private int mItemHeight;
	private float mLastY;
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private final Paint mLinePaint = new Paint();

	private final DataSetObserver mObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			int count = getCount();
			// When the items shrink below the selection, it moves to the new last item; with count
			// 0 that gives -1 and a scroll of 0.
			if (mSelectedPosition >= count) {
				mSelectedPosition = count - 1;
				mScroll = Math.max(0, mSelectedPosition);
			}
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {

		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				// The scroller works in pixels, so its y is divided by the item height: at 50 px
				// per item, y 130 gives scroll 2.6.
				mScroll = clampScroll(mScroller.getCurrY() / (float) mItemHeight);
				layoutItems();
				invalidate();
				if (!mScroller.isFinished()) {
					postDelayed(this, 16);
					return;
				}
			}
			settle();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
		mLinePaint.setColor(Color.parseColor("#cccccc"));
		// A stroke one density-independent pixel wide.
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The old adapter is unregistered first so it stops calling back into this view.
		mAdapter.registerDataSetObserver(mObserver);
		mRecycler.clear();
		removeAllViewsInLayout();
		// Resetting the height makes the next measure or layout read it again from the new
		// adapter's first item.
		mItemHeight = 0;
		mScroll = 0;
		mSelectedPosition = getCount() > 0 ? 0 : -1;
		requestLayout();
		invalidate();
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	public void setSelection(int position, boolean animate) {
		mScroller.forceFinished(true);
		removeCallbacks(mFlingRunnable);
		// Sets the selection without notifying the listener. A later settle on the same position
		// does not notify either, since settle only reports a change.
		mSelectedPosition = position;
		mScroll = position;
		requestLayout();
		invalidate();
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void ensureItemHeight() {
		// Measures at most once per adapter: a cached positive height or an empty adapter returns
		// at once.
		if (mItemHeight > 0 || getCount() == 0) {
			return;
		}
		View view = mAdapter.getView(0, null, this);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A fixed positive height in the item's own params wins; otherwise the item is measured
		// unconstrained.
		if (lp != null && lp.height > 0) {
			mItemHeight = lp.height;
		} else {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = view.getMeasuredHeight();
		}
		// The measured view goes to the recycler, so the first layout reuses it rather than
		// getting a new one.
		mRecycler.add(view);
	}

	private float clampScroll(float scroll) {
		if (mScrollCycle) {
			return scroll;
		}
		// Example: with 10 items, 10.3 becomes 9 and -0.2 becomes 0.
		return Math.max(0, Math.min(getCount() - 1, scroll));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			ensureItemHeight();
			// Asks for five items plus padding, reduced by resolveSize under an AT_MOST limit: 40
			// px items with 10 px padding top and bottom ask for 220 px.
			height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
					heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private void layoutItems() {
		// Every current child is returned first, so after the pass the children are only the items
		// placed in it.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycler.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mSelectedView = null;
		ensureItemHeight();
		int count = getCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		float center = (top + bottom) / 2f;
		// Covers the centre slot, every partly visible slot and one more on each side. Example:
		// inner height 250, items 50 and scroll 3.0 give centre 125, first = floor(3 - 2.5) - 1 =
		// -1 and last = ceil(3 + 2.5) + 1 = 7.
		int first = (int) Math.floor(mScroll - (center - top) / mItemHeight) - 1;
		int last = (int) Math.ceil(mScroll + (bottom - center) / mItemHeight) + 1;
		// Compared against unwrapped slot indexes, so in cycling mode only the slot nearest the
		// centre is selected, not every copy of that position.
		int selectedSlot = Math.round(mScroll);
		for (int i = first; i <= last; i++) {
			int position = i;
			if (mScrollCycle) {
				// Wraps negatives too: slot -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
				position = ((i % count) + count) % count;
			} else if (i < 0 || i >= count) {
				continue;
			}
			View convertView = mRecycler.isEmpty() ? null : mRecycler.remove(mRecycler.size() - 1);
			View child = mAdapter.getView(position, convertView, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, lp, true);
			child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			// Centres slot i at (i - scroll) item heights from the middle. In the example above,
			// slot 3 gets top round(125 - 25) = 100 and spans 100 to 150.
			int childTop = Math.round(center + (i - mScroll) * mItemHeight - mItemHeight / 2f);
			child.layout(left, childTop, right, childTop + mItemHeight);
			// Alpha is set on every placed child, because a recycled view may still carry the full
			// alpha of an earlier selected slot.
			child.setAlpha(i == selectedSlot ? 1f : 0.4f);
			if (i == selectedSlot) {
				mSelectedView = child;
			}
		}
	}

	private void settle() {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Example: scroll 2.6 settles on 3; in cycling mode with 10 items, -1.4 rounds to -1 and
		// wraps to 9.
		int position = Math.round(mScroll);
		if (mScrollCycle) {
			position = ((position % count) + count) % count;
		} else {
			position = Math.max(0, Math.min(count - 1, position));
		}
		mScroll = position;
		// Layout runs before the listener call, so mSelectedView is the view now at the centre.
		layoutItems();
		invalidate();
		if (position != mSelectedPosition) {
			mSelectedPosition = position;
			fireOnSelected(mSelectedView, position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down lowers the scroll: a 25 px drag with 50 px items moves half an
			// item toward earlier positions.
			mScroll = clampScroll(mScroll - (ev.getY() - mLastY) / mItemHeight);
			mLastY = ev.getY();
			layoutItems();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			float velocity = mVelocityTracker.getYVelocity();
			if (Math.abs(velocity) > mMinFlingVelocity) {
				// Cycling uses half the int range as bounds, which leaves the fling practically
				// unlimited; otherwise it stops between the first and last item, in pixels.
				int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
				int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
				// The velocity is negated because the scroll grows as the finger moves up,
				// opposite to screen y.
				mScroller.fling(0, Math.round(mScroll * mItemHeight), 0, (int) -velocity, 0, 0, min, max);
				postDelayed(mFlingRunnable, 16);
			} else {
				// A slow release snaps straight to the nearest item.
				settle();
			}
			// The tracker is released at each gesture end and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Two lines one item height apart frame the centre slot. They are drawn after the children
		// so they lie on top.
		if (mItemHeight > 0) {
			float center = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
			float half = mItemHeight / 2f;
			canvas.drawLine(0, center - half, getWidth(), center - half, mLinePaint);
			canvas.drawLine(0, center + half, getWidth(), center + half, mLinePaint);
		}
	}
}
