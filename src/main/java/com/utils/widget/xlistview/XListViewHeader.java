/*
 * Pull-down header whose visible height is the height of an inner container aligned to the bottom,
 * so the content shows from its lower edge upward as the height grows. XListView sets this height
 * from the drag and switches among three states that change the arrow, the progress bar and the
 * hint text. getContentHeight is the threshold XListView compares the visible height against.
 */
package com.utils.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellarex.shxb.R;

/**
 * Pull-down header of XListView (layout xlistview_header) whose visible height follows the pull.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mContentHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mContainer.setGravity(Gravity.BOTTOM);
		// The container starts at height 0, so the header takes no space until setVisibleHeight
		// opens it.
		addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		// The threshold comes from the layout params of xlistview_header_content, so that view
		// needs a fixed height in the layout.
		mContentHeight = mContent.getLayoutParams().height;
		setState(STATE_NORMAL);
	}

	public int getContentHeight() {
		return mContentHeight;
	}

	/**
	 * INVISIBLE hides the content but keeps its layout space.
	 */
	public void setContentVisible(boolean visible) {
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setState(int state) {
		// When refreshing, the progress bar replaces the arrow; in READY the arrow is turned 180
		// degrees; any other value gets the normal look.
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_REFRESHING) {
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public void setTime(String time) {
		mTimeTextView.setText(time);
	}

	public void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		// Negative heights are clamped to 0: with 10 px open, an upward 50 px move adds -27 after
		// the 1.8 divide and the cast, giving -17 and therefore 0.
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// This reads the stored layout param, so it reports the last value set even before a new
		// layout pass.
		return mContainer.getLayoutParams().height;
	}
}
