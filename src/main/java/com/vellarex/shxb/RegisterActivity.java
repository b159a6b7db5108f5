/*
 * Runs phone-number registration in three chained server calls: request a verification code,
 * register, then log in with the same credentials. Each button click checks its inputs, shows a
 * loading dialog and starts a DataLoader task. All replies arrive in taskFinished, where a
 * successful Register reply starts the Login task. The Login reply shows a success dialog that
 * opens MyInfoActivity with the newUser extra. The activity adds itself to the application's
 * activity list on creation and removes itself on destroy.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.utils.widget.MsgDialog;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((SHXBApplication) getApplication()).addActivity(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		initView();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.navbar_top_title)).setText(getString(R.string.register));
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_get_ccode:
			String cmobile = ((EditText)findViewById(R.id.etext_phone)).getText().toString();
			// A code request needs exactly 11 characters, while the register button below only
			// rejects an empty phone field.
			if(cmobile.length()!=11){
				Toast.makeText(this, getString(R.string.register_phone_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			showDialogCustom(DIALOG_NOMAL);
			DataLoader.getInstance(this).startTask(DataLoader.getGetVerifyCodeParams(cmobile), this);
			break;
		case R.id.btn_register:
			String mobile = ((EditText)findViewById(R.id.etext_phone)).getText().toString();
			if(mobile.equalsIgnoreCase("")){
				Toast.makeText(this, getString(R.string.register_phone_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			String verifycode = ((EditText)findViewById(R.id.etext_ccode)).getText().toString();
			if(verifycode.equalsIgnoreCase("")){
				Toast.makeText(this, getString(R.string.register_ccode_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			String password = ((EditText)findViewById(R.id.etext_pwd)).getText().toString();
			// The password must be at least 6 characters, for example "abc12" fails and "abc123"
			// passes.
			if(password.length()<6){
				Toast.makeText(this, getString(R.string.register_pwd_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			String confirmpassword = ((EditText)findViewById(R.id.etext_pwd_confirm)).getText().toString();
			// The comparison is exact and case-sensitive.
			if(!confirmpassword.equals(password)){
				Toast.makeText(this, getString(R.string.register_no_pwd_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			showDialogCustom(DIALOG_NOMAL);
			// confirmpassword equals password here because of the check above.
			DataLoader.getInstance(this).startTask(DataLoader.getRegisterParams(mobile, confirmpassword, verifycode), this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);
		// After Register the loading dialog stays up because Login follows at once; the Login
		// reply removes it here.
		if(type!=TaskType.TaskType_Register)
			removeDialogCustom();
		if(result!=null){
			if(result instanceof Error){
				showMsgDialg(null, ((Error)result).getMessage(), getString(R.string.confirm), null, null, null);
				// An Error reply always clears the dialog, including a failed Register, which
				// leaves no Login to close it.
				removeDialogCustom();
			}else{
				JSONObject obj=null;
				if(result instanceof JSONObject){
					obj = (JSONObject)result;
				}	
				switch(type){
				case TaskType_GetVerifyCode:
					if(obj!=null){
						// Only err_code 0 confirms that the code was sent; other codes show
						// nothing here.
						if(obj.optInt("err_code")==0){
							Toast.makeText(this, getString(R.string.register_ccode_send_tip), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case TaskType_Register:
					if(obj!=null){
						// Credentials are read again from the still-visible form, and the mobile
						// is cached before the automatic login.
						String mobile = ((EditText)findViewById(R.id.etext_phone)).getText().toString();
						String password = ((EditText)findViewById(R.id.etext_pwd)).getText().toString();
						CacheHandler.getInstance().saveMobile(this, mobile);
						DataLoader.getInstance(this).startTask(DataLoader.getLoginParams(mobile, password), this);
					}
					break;
				case TaskType_Login:
					// Any non-null, non-Error Login reply counts as success; its content is not
					// checked.
					showMsgDialg(null, getString(R.string.register_success), getString(R.string.confirm), new MsgDialog.LeftBtnClickListener() {
						
						@Override
						public void onClick() {
							// Closes the registration screen before opening MyInfoActivity, with
							// newUser set to true.
							finish();
							Intent intent = new Intent(RegisterActivity.this, MyInfoActivity.class);
							intent.putExtra("newUser", true);
							startActivity(intent);
						}
					}, null, null);
					break;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		super.onDestroy();
		((SHXBApplication)getApplication()).removeActivity(this);
	}
}
