/*
 * ListView that turns a downward drag from the top of the list into a refresh, using a header that
 * is hidden or revealed through its top padding, and asks for more items when scrolling reaches
 * the last row. Touch events move a four-state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING), and setState redraws the header for each state. A refresh keeps the header open
 * until onRefreshComplete or complete returns it to DONE. The load-more call fires once per
 * arrival at the end, and only after setRemoreable(true) with a listener set.
 */
package com.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellarex.shxb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header (layout head) and a load-more call when the end of the
 * list is reached.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRemoreListener {
		void onRemore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * Drag distance is divided by this, so the header moves half as far as the finger.
	 */
	private static final int RATIO = 2;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private TextView mMoreTextView;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * True while the current gesture started, or later reached, with the first row visible and a
	 * refresh listener set; moves change the header only then.
	 */
	private boolean mRecording;
	private float mStartY;
	private boolean mRemoreable;
	/**
	 * Holds whether the previous onScroll was already at the end, so load-more fires only when
	 * this changes from false to true.
	 */
	private boolean mEndReached;
	private OnRefreshListener mRefreshListener;
	private OnRemoreListener mRemoreListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// The threshold is read from the layout params of head_contentLayout, so that view needs a
		// fixed height; WRAP_CONTENT or MATCH_PARENT would give a negative constant here.
		mHeadHeight = mHeadView.findViewById(R.id.head_contentLayout).getLayoutParams().height;
		// Passing false makes the header unselectable, so it cannot be clicked as a list item.
		addHeaderView(mHeadView, null, false);

		FrameLayout footer = new FrameLayout(context);
		mMoreTextView = new TextView(context);
		mMoreTextView.setText(R.string.refresh_more);
		mMoreTextView.setGravity(android.view.Gravity.CENTER);
		// The load-more text is padded by a quarter of the header height above and below.
		int pad = mHeadHeight / 4;
		mMoreTextView.setPadding(0, pad, 0, pad);
		mMoreTextView.setVisibility(View.GONE);
		footer.addView(mMoreTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(this);
		// DONE sets the top padding to minus the header height, so the header starts out hidden.
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnRemoreListener(OnRemoreListener listener) {
		mRemoreListener = listener;
	}

	public void setRemoreable(boolean remoreable) {
		mRemoreable = remoreable;
		mMoreTextView.setVisibility(remoreable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Can also be called from code to show the refreshing header without a drag; the listener then
	 * runs right away on the calling thread.
	 */
	public void startRefresh() {
		setState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void complete() {
		onRefreshComplete();
	}

	/**
	 * Until this runs, the state stays REFRESHING and drags leave the header alone; it also stamps
	 * the time in HH:mm.
	 */
	public void onRefreshComplete() {
		setState(DONE);
		mLastUpdatedTextView.setText(getContext().getString(R.string.pull_to_refresh_complete) + " "
				+ new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.refresh_release_text : R.string.refresh_down_text);
			break;
		case REFRESHING:
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero padding shows the header at exactly its full height while refreshing.
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.refresh_down_text);
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRecording = mRefreshListener != null && getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && mRefreshListener != null && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording && mState != REFRESHING) {
				// Example with an 80 px header: a 200 px drag gives pull 100, which is
				// RELEASE_TO_REFRESH with padding 20 and extra space above; a 80 px drag gives
				// pull 40, PULL_TO_REFRESH with padding -40 and half the header showing; a pull of
				// 0 or less goes back to DONE.
				int pull = (int) ((ev.getY() - mStartY) / RATIO);
				if (pull > mHeadHeight) {
					setState(RELEASE_TO_REFRESH);
				} else if (pull > 0) {
					setState(PULL_TO_REFRESH);
				} else if (mState != DONE) {
					setState(DONE);
				}
				if (mState != DONE) {
					mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
					// Holding the list on its first row makes the drag grow the header instead of
					// scrolling the rows.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// Letting go past the threshold starts the refresh, letting go short of it hides the
			// header, and a REFRESHING state is left as it is; a cancelled gesture is handled the
			// same as a release.
			if (mState == RELEASE_TO_REFRESH) {
				startRefresh();
			} else if (mState == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		default:
			break;
		}
		// Every event still goes to ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer, so requiring more than those keeps an
		// empty list from counting as the end. Example: 10 items give a total of 12; with first
		// visible 5 and 7 visible, 12 is at least 12, so the end is reached.
		boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && !mEndReached && mRemoreable && mRemoreListener != null) {
			mRemoreListener.onRemore();
		}
		mEndReached = atEnd;
	}
}
