/*
 * Login screen that fills the phone field from the cached mobile, checks that phone and password
 * are not empty, and starts a login task with a progress dialog. In taskFinished an error shows a
 * message. A login or auto-login result saves the phone field and opens MyInfoActivity flagged as
 * a new user when "isComplete" is "1", or MainActivity otherwise. The activity adds itself to the
 * application in onCreate and removes itself in onDestroy.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((SHXBApplication)getApplication()).addActivity(this);
		
		setContentView(R.layout.activity_login);

		initView();
	}

	private void initView(){
		mTitleTextView.setText(getString(R.string.login_title));

		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);

		String mobile = CacheHandler.getInstance().getMobile(this);
		EditText userNameEditText = (EditText) findViewById(R.id.text_user_name);
		userNameEditText.setText(mobile);
	}
	
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_login:
		{
			String lphone = ((EditText) findViewById(R.id.text_user_name)).getText()
					.toString();
			// Only a fully empty field is rejected, so a field of spaces passes.
			if (lphone.equalsIgnoreCase("")) {
				showTipDialog(getString(R.string.login_phone_tip));
				return;
			}
			String lpwd = ((EditText) findViewById(R.id.text_pwd)).getText().toString();
			if (lpwd.equalsIgnoreCase("")) {
				showTipDialog(getString(R.string.login_pwd_tip));
				return; 
			}
			// This dialog is removed in taskFinished, so every started task needs a callback to
			// clear it.
			showDialogCustom(DIALOG_NOMAL);
			DataLoader.getInstance(this).startTask(
					DataLoader.getLoginParams(lphone, lpwd), this);
		}
			break;
		case R.id.btn_to_register:
		{
			Intent in = new Intent(this,
                    RegisterActivity.class);
            startActivity(in);
		}
			break;
		case R.id.btn_forget_pwd:
		{
			Intent in = new Intent(this,
					ModifyPassWordActivity.class);
			startActivity(in);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);
		removeDialogCustom();
		if(result != null){
			if(result instanceof Error){
				showMsgDialg(null, ((Error)result).getMessage(), getString(R.string.confirm), null, null, null);
			}else{
				JSONObject obj = null;
				if(result instanceof JSONObject){
					obj = (JSONObject) result;
				}
				switch(type){
				case TaskType_Login:
				case TaskType_AutoLogin:
				{
					if(obj != null){
						Intent in = null;
						if(obj != null && obj.optString("isComplete").equalsIgnoreCase("1")){
							in = new Intent(LoginActivity.this, MyInfoActivity.class);
							in.putExtra("newUser", true);
						}else{
							in = new Intent(LoginActivity.this, MainActivity.class);
						}
						// The mobile saved is read from the field when the result arrives, not the
						// value sent with the request.
						String mobile = ((EditText)findViewById(R.id.text_user_name)).getText().toString();
						CacheHandler.getInstance().saveMobile(LoginActivity.this, mobile);

						startActivity(in);
					}
				}
				break;
				default:
					break;
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		((SHXBApplication)getApplication()).removeActivity(this);
	}
}
