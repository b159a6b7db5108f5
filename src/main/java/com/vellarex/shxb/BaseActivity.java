/*
 * Base screen for activities that wraps each subclass layout inside a shared frame with a title
 * bar and, on KitKat and later, a translucent status bar spacer. Subclasses call
 * setContentView(int) after super.onCreate, and their layout is added below the frame. It also
 * offers MsgDialog message boxes, managed progress dialogs tracked in mDialog, finish-on-click
 * handlers and empty TaskListener callbacks for subclasses to override.
 */
package com.vellarex.shxb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.shxb.model.TaskListener;
import com.vellarex.shxb.model.TaskType;
import com.utils.Utils;
import com.utils.widget.MsgDialog;

public class BaseActivity extends FragmentActivity implements TaskListener{
	
	/**
	 * Holds the dialog most recently built by onCreateDialog; showDialogCustom and
	 * removeDialogCustom act on it.
	 */
	protected ProgressDialog mDialog;
	/**
	 * Ids for showDialog; onCreateDialog builds a progress dialog for each of these three and
	 * hands any other id to the framework.
	 */
	public static final int DIALOG_NOMAL = 1000;
	public static final int DIALOG_NOT_CANCEL = 1002;
	public static final int Dialog_UnZip = 1003;
	
	protected LinearLayout mMainLayout;
	
	protected TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainLayout = (LinearLayout) View.inflate(this, R.layout.activity_base, null);
		// A View is passed, so the framework overload runs, not the int override below, and
		// installs the base frame itself.
		setContentView(mMainLayout);
		mTitleTextView = (TextView) findViewById(R.id.navbar_top_title);
		
		//实现透明状态栏  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            //获取窗口的LayoutParams对象  
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();  
            //设置透明布局  
            windowParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | windowParams.flags);  
            //设置Status Bar部分的View可见
            View statusView = findViewById(R.id.top_status_view);
            
            statusView.setVisibility(View.VISIBLE);  
            
            int stauts_height = Utils.getStatusHeight(BaseActivity.this);
            LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams)statusView.getLayoutParams();
            // The spacer is about 70% of the status bar height, using integer division: a height
            // of 75 gives 75 - 225/10 = 75 - 22 = 53.
            statusParams.height = stauts_height - 3 * stauts_height / 10;
            statusView.setLayoutParams(statusParams);
        }
	}

	/**
	 * Inflates the layout and appends it to mMainLayout at full width and height, rather than
	 * replacing the window content. It needs mMainLayout from onCreate, and each call adds another
	 * child while keeping the earlier ones.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View view = View.inflate(this, layoutResID, null);
		mMainLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 
	 * @param title 标题
	 * @param content 内容
	 * @param leftBtnText 左侧按钮文字
	 * @param leftListener 左侧按钮响应事件
	 * @param rightBtnText 右侧按钮文字
	 * @param rightListener 右侧按钮事件
	 */
	protected void showMsgDialg(String title, String content, String leftBtnText, MsgDialog.LeftBtnClickListener leftListener,
			String rightBtnText, MsgDialog.RightBtnClickListener rightListener) {
		// A failure while building or showing the dialog is printed, and the caller goes on.
		try{
			MsgDialog dialog = new MsgDialog(this, title, leftBtnText, rightBtnText, content);
			// A null listener is skipped and left unset on the dialog.
			if (leftListener != null) {
			    dialog.setLeftBtnClickListener(leftListener);
			}
			if(rightListener != null) {
				dialog.setRightClickListener(rightListener);
			}
			dialog.showDialog();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows content in a MsgDialog built with the confirm string and a null argument; failures are
	 * printed and ignored.
	 */
	public void showTipDialog(String content) {
		try {
			MsgDialog dialog = new MsgDialog(this, getString(R.string.confirm), null, content);
			dialog.showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * This handler, onBtnBackClick and rightBackOnClick all just close the activity.
	 */
	public void onBtnLeftClick(View v) {
		finish();
	}
	
	public void onBtnBackClick(View v) {
		finish();
	}
	
	public void rightBackOnClick(View v) {
		finish();
	}
	
	public void onBtnAddClick(View v) {
		
	}
	
	public void onClick(View v) {
		
	}
	
	public void onCancelMethod(){
		
	}
	
	
	/**
	 * On the first showDialog for an id, the framework calls onCreateDialog, which stores the new
	 * dialog in mDialog. Later calls reuse the cached dialog and leave mDialog unchanged. Only the
	 * three ids handled below set mDialog, which is then given the loading_custom layout.
	 */
	public void showDialogCustom(int id){
		
		BaseActivity.this.showDialog(id);
		mDialog.setContentView(R.layout.loading_custom);
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case DIALOG_NOMAL:
			mDialog = new ProgressDialog(this);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
				
			});
			return mDialog;
		case Dialog_UnZip: {
			mDialog = new ProgressDialog(this);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(false);
			return mDialog;
		}
		
		// setCancelable(false) only blocks back-key and outside-touch cancels. cancel() still
		// fires this listener, so calling removeDialogCustom on this dialog also finishes the
		// activity.
		case DIALOG_NOT_CANCEL: {
			mDialog = new ProgressDialog(this);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(false);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
					
				}
			});
			return mDialog;
		}
		default:
			return super.onCreateDialog(id);
		}
	}
	
	/**
	 * Uses cancel rather than dismiss, so the dialog's cancel listener runs; it does nothing when
	 * no dialog exists or the dialog is hidden.
	 */
	public void removeDialogCustom(){
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.cancel();
		}
	}

	/**
	 * The TaskListener callbacks are empty here; subclasses override the ones they need.
	 */
	@Override
	public void taskStarted(TaskType taskType) {
		
	}

	@Override
	public void taskIsCanceled(TaskType taskType) {
		
	}

	@Override
	public void taskProgress(TaskType taskType, int current, int total) {
		
	}

	@Override
	public void taskFinished(TaskType taskType, Object obj) {
		
	}

	@Override
	public void taskFinished(TaskType taskType, Object obj,
			Object taskExecuteTag) {
		
	}
	
}
