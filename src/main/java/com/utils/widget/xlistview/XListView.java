/*
 * ListView with an XListViewHeader that grows as the user drags down from the top and an
 * XListViewFooter that starts a load-more when tapped or when scrolling reaches the end. Both
 * operations report to one IXListViewListener, and the caller ends them with stopRefresh,
 * stopLoadMore or stopLoad. While they run, mPullRefreshing and mPullLoading block a second start,
 * and a load cannot start during a refresh.
 */
package com.utils.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag distance is divided by this, so 18 px of finger movement adds 10 px of header.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mFooterReached;
	/**
	 * -1 means no touch position is recorded; the first event after a reset takes its own Y, so
	 * its delta is zero.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView, null, false);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterView.show(false);
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Changing this setting also clears a running load, so a later stopLoadMore does nothing.
		mPullLoading = false;
		mFooterView.setLoading(false);
		mFooterView.show(enable);
	}

	public void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// The header opens to exactly its content height for the whole refresh.
		mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		// The guard makes repeated stops harmless, and the time is updated only when a refresh
		// really ends.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
			mHeaderView.setTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setLoading(false);
		}
	}

	public void stopLoad() {
		stopRefresh();
		stopLoadMore();
	}

	private void startLoadMore() {
		if (mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setLoading(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			int height = mHeaderView.getVisibleHeight();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				height += (int) (deltaY / OFFSET_RADIO);
				mHeaderView.setVisibleHeight(height);
				// The header turns READY once its visible height passes the content height, which
				// is the same test used on release.
				mHeaderView.setState(height > mHeaderView.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Letting go past the content height starts a refresh; a shorter pull closes the
			// header to 0; during a refresh nothing changes.
			if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				} else {
					mHeaderView.setState(XListViewHeader.STATE_NORMAL);
					mHeaderView.setVisibleHeight(0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer count in totalItemCount, so the end is reached only when there is at
		// least one real item and the last position is on screen.
		boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && !mFooterReached && mEnablePullLoad) {
			startLoadMore();
		}
		mFooterReached = atEnd;
	}
}
