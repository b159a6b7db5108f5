/*
 * Message dialog built from layout msg_dialog, where the title and each button are hidden when
 * their text is null. The constructor wires both buttons to this class's onClick, which dismisses
 * the dialog and then calls the listener for the tapped button, if one is set. Listeners are read
 * only at tap time, so they can be set at any point before then.
 */
package com.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vellarex.shxb.R;

/**
 * Message dialog with an optional title and one or two buttons; a tap on a button closes it.
 */
public class MsgDialog extends Dialog implements View.OnClickListener {

	public interface LeftBtnClickListener {
		void onClick();
	}

	public interface RightBtnClickListener {
		void onClick();
	}

	private LeftBtnClickListener mLeftListener;
	private RightBtnClickListener mRightListener;

	public MsgDialog(Context context, String leftBtnText, String rightBtnText, String content) {
		this(context, null, leftBtnText, rightBtnText, content);
	}

	public MsgDialog(Context context, String title, String leftBtnText, String rightBtnText, String content) {
		super(context, R.style.trans_dialog);
		setContentView(R.layout.msg_dialog);
		TextView titleView = (TextView) findViewById(R.id.title);
		// Only null hides the title together with its separator line; an empty string still shows
		// both.
		if (title == null) {
			titleView.setVisibility(View.GONE);
			findViewById(R.id.title_line).setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) findViewById(R.id.message)).setText(content);
		TextView leftBtn = (TextView) findViewById(R.id.left_btn);
		TextView rightBtn = (TextView) findViewById(R.id.right_btn);
		if (leftBtnText == null) {
			leftBtn.setVisibility(View.GONE);
		} else {
			leftBtn.setText(leftBtnText);
		}
		if (rightBtnText == null) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setText(rightBtnText);
		}
		// The divider between the buttons is kept only when both button texts are non-null.
		if (leftBtnText == null || rightBtnText == null) {
			findViewById(R.id.center_line).setVisibility(View.GONE);
		}
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	public void setLeftBtnClickListener(LeftBtnClickListener listener) {
		mLeftListener = listener;
	}

	public void setRightClickListener(RightBtnClickListener listener) {
		mRightListener = listener;
	}

	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the dialog closes even with no listener set; any clicked view
		// whose id is not left_btn is handled as the right button.
		dismiss();
		if (v.getId() == R.id.left_btn) {
			if (mLeftListener != null) {
				mLeftListener.onClick();
			}
		} else if (mRightListener != null) {
			mRightListener.onClick();
		}
	}
}
