/*
 * Builds the "my" tab screen, which shows the current user's avatar and phone text and opens a
 * different activity for each menu row. initView inflates the layout in onCreate, attaches this
 * fragment as click listener to the menu rows and fills the header from DataLoader and
 * CacheHandler. A handler registered with MessageManager repeats that header fill when it gets
 * message 0. onDestroy unregisters the handler. taskFinished only acts on Error results, which it
 * shows in a dialog.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.MessageManager;
import com.vellarex.shxb.model.TaskType;
import com.utils.widget.MsgDialog;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The handler is kept in mHandler so onDestroy can pass the same instance to
		// removeHandler; message 0 re-reads the user info and redraws the header the same way
		// initView does at its end.
		MessageManager.getInstance().addHandler(mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Skips the refresh if the layout was never inflated.
					if (mMainLayout != null) {
						final JSONObject userObj = DataLoader.getInstance(mActivity).getUserInfo();
						if (userObj != null) {
							ImageView image_header = (ImageView) mMainLayout.findViewById(R.id.image_header);
							ImageConfig.displayImage(userObj.optString("header"), image_header, 2);
							String mobile = CacheHandler.getInstance().getMobile(mActivity);
							((TextView)mMainLayout.findViewById(R.id.text_header)).setText(String.format(getString(R.string.my_modify_phone), mobile));
						}
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	private void initView(){
		// The layout is inflated once, here in onCreate, with no parent, so every later
		// findViewById in this class searches this tree.
		mMainLayout = (ViewGroup) (ViewGroup.inflate(mActivity, R.layout.fragment_my, null));
		((TextView) mMainLayout.findViewById(R.id.navbar_top_title)).setText(getString(R.string.my_title));
		mMainLayout.findViewById(R.id.btn_back).setVisibility(View.GONE);
		//内容
		LinearLayout content_layout = (LinearLayout) mMainLayout.findViewById(R.id.content_layout);
		View v = null;
		// Every direct child of content_layout gets this fragment as click listener; onClick
		// dispatches by view id, so a child whose id has no case does nothing.
		for (int i = 0; i < content_layout.getChildCount(); i++) {
			v = content_layout.getChildAt(i);
			v.setOnClickListener(this);
		}
		// When getUserInfo returns null, the avatar and header text keep whatever the layout
		// defines.
		final JSONObject userObj = DataLoader.getInstance(mActivity).getUserInfo();
		if (userObj != null) {
			ImageView image_header = (ImageView) mMainLayout.findViewById(R.id.image_header);
			ImageConfig.displayImage(userObj.optString("header"), image_header, 2);
			String mobile = CacheHandler.getInstance().getMobile(mActivity);
			((TextView)mMainLayout.findViewById(R.id.text_header)).setText(String.format(getString(R.string.my_modify_phone), mobile));
		}
	}
	
	//监听点击
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_info:
			intent = new Intent(mActivity, MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_record:
			intent = new Intent(mActivity, QueryFrientScoreActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_my_result:
			intent = new Intent(mActivity, MyChatActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_my_collect:
			intent = new Intent(mActivity, MyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_setting:
			intent = new Intent(mActivity, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_qr_code:
			intent = new Intent(mActivity, QrCodeActiity.class);
			startActivity(intent);
			break;
		case R.id.btn_modify_pwd:
			intent = new Intent(mActivity, ModifyPassWordActivity.class);
			// Only the password screen gets an extra, a "title" string taken from a resource.
			intent.putExtra("title", getString(R.string.my_modify_pwd));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object result) {
		// The loading dialog is removed for every finished task, success or error; the cast
		// requires the host activity to be a BaseActivity.
		super.taskFinished(taskType, result);
		((BaseActivity) mActivity).removeDialogCustom();
		if (result != null) {
			if (result instanceof Error) {
				// An Error result is shown as its message in a dialog whose two button listeners
				// do nothing further.
				MsgDialog dialog = new MsgDialog(mActivity, null, getString(R.string.confirm), getString(R.string.cancel),((Error) result).getMessage());
				dialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener() {
					@Override
					public void onClick() {
						
					}
				});
				dialog.setRightClickListener(new MsgDialog.RightBtnClickListener() {
					@Override
					public void onClick() {
						
					}
				});
				dialog.showDialog();
			}
			else{
				// A result that is not a JSONObject leaves obj null.
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				switch (taskType) {

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering the same handler stops MessageManager from delivering messages that would
		// touch this destroyed fragment's views.
		MessageManager.getInstance().removeHandler(mHandler);
	}

}
