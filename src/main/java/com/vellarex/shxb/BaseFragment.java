/*
 * Base fragment that returns a layout built by a subclass and cached in mMainLayout, keeps a
 * reference to its host activity, and can build progress dialogs tracked in mDialog. mActivity is
 * set in onCreate and onAttach and cleared in onDetach, so it is null while the fragment is
 * detached. onDestroy unregisters mHandler from the MessageManager singleton, and the TaskListener
 * callbacks are empty hooks.
 */
package com.vellarex.shxb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellarex.shxb.model.MessageManager;
import com.vellarex.shxb.model.TaskListener;
import com.vellarex.shxb.model.TaskType;

public class BaseFragment extends Fragment implements TaskListener {

	protected FragmentActivity mActivity;
	protected AlertDialog mAlert;
	protected ProgressDialog mDialog;
	public static final int Dialog_Normal = 1000;
	public static final int Dialog_CanntCancel = 1002;
	public static final int Dialog_UnZip = 1003;
	
	protected Handler mHandler;

	/**
	 * mainLayout, all control in this layout.
	 */
	protected ViewGroup mMainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A subclass must assign mMainLayout before the view is created. The same object is
		// returned on every call, so the removal below is needed when the fragment's view is
		// rebuilt, because a view can have only one parent.
		ViewGroup parentViewGroup = (ViewGroup) mMainLayout.getParent();
		// detach the cached layout from its previous parent before reuse
		if (parentViewGroup != null) {
			parentViewGroup.removeView(mMainLayout);
		}
		mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return mMainLayout;
	}

	/**
	 * Intent supplied by the caller through setIntent; it is null until then.
	 */
	private Intent mIntent;

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}

	/**
	 * The fragment framework does not call this method; callers invoke it directly and show the
	 * result. An unknown id returns the current mDialog, which may be null.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case Dialog_Normal:
			mDialog = new ProgressDialog(mActivity);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}

			});
			return mDialog;

		case Dialog_UnZip: {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(false);
			return mDialog;
		}

		case Dialog_CanntCancel:
			mDialog = new ProgressDialog(mActivity);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(false);
			// Unlike the activity's version, cancelling this dialog only closes it.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}

			});
			return mDialog;

		default:
			return mDialog;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeHandler(mHandler);
	}

	@Override
	public void taskStarted(TaskType taskType) {
		
	}


	@Override
	public void taskProgress(TaskType taskType, int current, int total) {
		
	}

	@Override
	public void taskFinished(TaskType taskType, Object obj) {
		
	}

	@Override
	public void taskIsCanceled(TaskType taskType) {
		
	}

	@Override
	public void taskFinished(TaskType taskType, Object obj, Object taskExecuteTag) {
		
	}

}
