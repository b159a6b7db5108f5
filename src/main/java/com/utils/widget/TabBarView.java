/*
 * Shows a horizontal row of equally weighted tabs whose views come from a TabBarAdapter, and
 * tracks which one is selected by index. setAdapter builds the children once and gives each view
 * its index as its id. Clicks, focus changes and the clickItem and selectItem calls all end in
 * selectItem(int, boolean). That method asks the adapter to turn the new tab on and the old one
 * off, then notifies the selection listener. Key codes fed to listenTVEvent let the focus listener
 * treat an upward move specially.
 */
package com.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends LinearLayout {


    public TabBarView(Context context) {
        super(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * getOffView(i, null) creates each child during setup. Later getOnView and getOffView calls
     * receive the existing child and their return values are ignored, so the adapter must restyle
     * that view in place.
     */
    public interface TabBarAdapter {

	int getCount();

	View getOffView(int position, View convertView);

	View getOnView(int position, View convertView);

	/**
	 * 焦点变化回调
	 */
	public void onFocus(View view, boolean isFocus);
    }

    public interface OnItemSelectedListener {
	void onItemSelected(int position);
    }

    /**
     * Fired on every click of a tab, even when the clicked tab was already selected.
     */
    public interface OnItemClickListener {
	void onItemClick(int position);
    }

    private boolean mIsFirstCreate = true;
    private TabBarAdapter mAdapter;
    /**
     * Sentinel kept in mCurrentPosition meaning no tab is selected. getCurrentPosition returns it
     * unchanged.
     */
    private final int none_position = 1000;

    private int mCurrentPosition = none_position;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemClickListener mOnItemClickListener;
    private boolean mGetFocusSelectable = true;
    private List<View> mViews = new ArrayList<View>();
    /**
     * Last key code given to listenTVEvent. It stays 0 until then, which the focus listener treats
     * like any key other than up.
     */
    private int mKeyCode = 0;

    /**
     * When this is false, the focus listener does nothing: no selection and no onFocus callbacks.
     */
    private boolean mIsGetFouse = true;

    public void setIsGetFouse(boolean bl) {
        mIsGetFouse = bl;
    }

    public void setOnItemSelectedListener(
	    OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Children are built only on the first call. A later call swaps the adapter used for future
     * callbacks but keeps the existing views.
     */
    public void setAdapter(TabBarAdapter adapter) {
        mAdapter = adapter;
        createUI();
    }

    /**
     * Clearing the current position first makes a click on the selected tab count as a change. For
     * example, with tab 2 selected, clickItem(2) calls getOnView(2), skips getOffView and fires
     * onItemSelected(2) again.
     */
    public void clickItem(int position) {
        if (mCurrentPosition == position) {
            mCurrentPosition = none_position;
        }
        selectItem(position, true);
    }

    public void clickItem(int position, boolean isResponse) {
        if (mCurrentPosition == position) {
            mCurrentPosition = none_position;
        }
        selectItem(position, isResponse);
    }

    /**
     * A negative position clears the selection, and the current position does nothing.
     */
    public void selectItem(int position, boolean isResponse) {
        if (position < 0) {
            if (mCurrentPosition != none_position) {
		mAdapter.getOffView(mCurrentPosition, getChildAt(mCurrentPosition));
                mCurrentPosition = none_position;
            }
        } else if (mCurrentPosition != position) {
            View v = getChildAt(position);
            v.setId(position);
            mAdapter.getOnView(position, v);
            // getOffView runs while mCurrentPosition still holds the old index; the field is
            // updated only after that call.
            if (mCurrentPosition != none_position){
		mAdapter.getOffView(mCurrentPosition, getChildAt(mCurrentPosition));
	    }
            mCurrentPosition = position;

            if (mOnItemSelectedListener != null && isResponse) {
                mOnItemSelectedListener.onItemSelected(position);
            }

        }
    }

    public void selectItem(int position) {
        selectItem(position, true);
    }

    /**
     * 获取选中项的index
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Turns the current tab off and forgets it, without calling any listener.
     */
    public void cancleSelected() {
	if (mCurrentPosition != none_position) {
	    mAdapter.getOffView(mCurrentPosition, getChildAt(mCurrentPosition));
	}
	mCurrentPosition = none_position;
    }

    /**
     * 设置获得焦点时是否选中该项
     */
    public void setGetFocusSelectable(boolean able) {
        mGetFocusSelectable = able;
    }

    public View getItem(int position) {
        return getChildAt(position);
    }

    private void createUI() {
        if (mIsFirstCreate) {
            setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = mAdapter.getOffView(i, null);
                // Weight 1 with MATCH_PARENT splits the row equally among the tabs.
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, 1f));

                v.setId(i);

                v.setOnClickListener(new ItemClickListener());
                v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    public void onFocusChange(View v, boolean hasFocus) {
                        System.out.println("setOnFocusChangeListener===" + hasFocus + " "
                                + v.getId());
                        if (mIsGetFouse) {
                            if (hasFocus) {
                                if (mKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    // 向上移入时焦点回到当前选中项
                                    // With no tab selected there is nothing to return to, so
                                    // the focused tab keeps the focus.
                                    if (v.getId() != getCurrentPosition()
                                            && getCurrentPosition() != none_position) {
                                        // requestFocus re-enters this listener for the selected
                                        // tab, whose id matches, so that tab gets onFocus(true)
                                        // while this one gets onFocus(false).
                                        getChildAt(
                                            getCurrentPosition())
                                                .requestFocus();
                                        mAdapter.onFocus(v, false);
                                    } else {
                                        mAdapter.onFocus(v, true);
                                    }
                                } else {
                                    // Arriving any other way, focus alone selects the tab unless
                                    // setGetFocusSelectable(false) was called.
                                    if (mGetFocusSelectable) {
                                        selectItem(v.getId(), true);
                                    }
                                    mAdapter.onFocus(v, true);
                                }
                            } else {
                                mAdapter.onFocus(v, hasFocus);
                            }
                        }
                    }
                });
            }
            mIsFirstCreate = false;
        }
    }

    /**
     * 第一个菜单项是否获得焦点
     */
    public boolean isNoFocus() {
        // True only when the first tab holds focus; false when there are no children.
        return getChildCount() > 0 && getChildAt(0).hasFocus();
    }

    /**
     * 消费所有触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes stop at the bar instead of reaching its parent.
        return true;
    }

    public void listenTVEvent(int keyCode, KeyEvent keyEvent) {
        // Only the stored code has an effect. Callers should pass each key before focus moves so
        // the focus listener can see which key caused the move.
        mKeyCode = keyCode;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
	    	break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            break;
        default:
            break;
        }
    }

    /**
     * 集合item的点击事件
     * 
     */
    class ItemClickListener implements android.view.View.OnClickListener {

        /**
         * The id set in createUI is the tab index. selectItem does nothing for the
         * already-selected tab, but onItemClick still fires.
         */
        public void onClick(View v) {
            int position = v.getId();

            selectItem(position, true);

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }
}
