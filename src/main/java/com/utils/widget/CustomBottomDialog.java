/*
 * Builds a Dialog in the bottom_dialog style around the given view and pins its window to the
 * bottom edge at full width and content height; show, cancel and getDialog act on that one dialog.
 */
package com.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vellarex.shxb.R;

/**
 * Shows a view in a full-width dialog at the bottom of the screen.
 */
public class CustomBottomDialog {

	private Dialog mDialog;

	public CustomBottomDialog(Context context, View view) {
		mDialog = new Dialog(context, R.style.bottom_dialog);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The attributes are read, changed and then written back with setAttributes, which is what
		// applies them to the window.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	public Dialog getDialog() {
		return mDialog;
	}
}
