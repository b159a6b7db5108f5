/*
 * Footer inflated from xlistview_footer. show hides or reveals its content area as a whole, and
 * setLoading switches between a hint text and a progress bar with loading text. XListView calls
 * both methods and never reads the footer's state back.
 */
package com.utils.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellarex.shxb.R;

/**
 * Load-more footer of XListView (layout xlistview_footer).
 */
public class XListViewFooter extends LinearLayout {

	private View mContent;
	private View mProgressBar;
	private View mHintView;
	private View mLoadingView;

	public XListViewFooter(Context context) {
		super(context);
		View root = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent = root.findViewById(R.id.xlistview_footer_content);
		mProgressBar = root.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = root.findViewById(R.id.xlistview_footer_hint_textview);
		mLoadingView = root.findViewById(R.id.xlistview_footer_hint_textview1);
	}

	public void setLoading(boolean loading) {
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		// The hint and the loading views always take opposite visibility, so exactly one of them
		// is shown inside the content.
		mHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	public void show(boolean show) {
		// GONE rather than INVISIBLE, so a hidden footer takes no height, although the outer
		// LinearLayout stays in the list.
		mContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
