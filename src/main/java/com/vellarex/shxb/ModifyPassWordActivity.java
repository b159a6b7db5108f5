/*
 * Password recovery screen that reuses the registration layout with retitled controls. One button
 * requests a verification code for the entered phone number. The other validates the code, the new
 * password, its confirmation and the phone, then submits a change request through DataLoader. Both
 * requests show a progress dialog and pass this activity as the callback, so taskFinished closes
 * the dialog, shows errors or the server's message, and reacts by task type.
 */
package com.vellarex.shxb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.utils.widget.MsgDialog;

import org.json.JSONObject;

/**
 * 找回/修改密码页面
 */
public class ModifyPassWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_register supplies the fields; initView only changes the title, the submit
        // button text and the password hint.
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        // A "title" extra from the caller overrides the default find-password title.
        if (getIntent().hasExtra("title")) {
            ((TextView) findViewById(R.id.navbar_top_title)).setText(getIntent().getStringExtra("title"));
        } else {
            ((TextView) findViewById(R.id.navbar_top_title)).setText(getString(R.string.find_pwd_title));// 找回密码
        }
        ((TextView) findViewById(R.id.btn_register)).setText(getString(R.string.find_pwd_submit));//找回密码
        ((TextView) findViewById(R.id.etext_pwd)).setHint(getString(R.string.find_pwd_set_new_pwd));
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_get_ccode: {
                String fphone = ((EditText) findViewById(R.id.etext_phone)).getText().toString();
                // Only the length is checked, so any 11 characters pass and e.g. a 10-digit entry
                // is rejected with a toast.
                if (fphone.length() != 11) {
                    Toast.makeText(ModifyPassWordActivity.this, getString(R.string.tip_input_phone), Toast.LENGTH_SHORT).show();//请输入正确的手机号码
                    break;
                }
                // The progress dialog opened here is removed at the start of taskFinished.
                showDialogCustom(DIALOG_NOMAL);
                DataLoader.getInstance(this).startTask(DataLoader.getGetVerifyCodeParams(fphone), this);
                break;
            }

            /***
             * 找回密码
             */

            case R.id.btn_register: {

                /**
                 *  校验验证码
                 */
                String ccode = ((EditText) findViewById(R.id.etext_ccode)).getText().toString();
                // Checks run in order: code, new password, matching confirmation, phone. The first
                // failure shows its toast and stops without a request. Comparing to "" only
                // rejects empty input, so whitespace passes.
                if (ccode.equalsIgnoreCase("")) {
                    Toast.makeText(ModifyPassWordActivity.this, getString(R.string.tip_input_ccode), Toast.LENGTH_SHORT).show();//请输入验证码
                    break;
                }

                /**
                 * 校验输入的新密码不为空
                 */
                String newPwd = ((EditText) findViewById(R.id.etext_pwd)).getText().toString();
                if (newPwd.equalsIgnoreCase("")) {
                    Toast.makeText(ModifyPassWordActivity.this, getString(R.string.tip_input_new_pwd), Toast.LENGTH_SHORT).show();//请输入新密码
                    break;
                }

                /**
                 * 确认密码和修改密码一致
                 */
                String confirmPwd = ((EditText) findViewById(R.id.etext_pwd_confirm)).getText().toString();
                // Exact, case-sensitive comparison: "Abc" and "abc" count as different.
                if (!confirmPwd.equals(newPwd)) {
                    Toast.makeText(ModifyPassWordActivity.this, getString(R.string.tip_pwd_not_same), Toast.LENGTH_SHORT).show();//两次输入密码不同
                    break;
                }

                String fphone = ((EditText) findViewById(R.id.etext_phone)).getText().toString();
                if (fphone.length() != 11) {
                    Toast.makeText(ModifyPassWordActivity.this, getString(R.string.tip_input_phone), Toast.LENGTH_SHORT).show();//请输入正确的手机号码
                    break;
                }

                showDialogCustom(DIALOG_NOMAL);


                // Parameters go in the order phone, new password, verification code.
                DataLoader.getInstance(this).startTask(DataLoader.getChangePasswordParams(fphone, newPwd, ccode), this);

                break;
            }

            default:
                break;
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result) {
        super.taskFinished(type, result);

        // Closed before any branching so the dialog also goes away on null and error results.
        removeDialogCustom();

        if (result != null) {

            if (result instanceof Error) {

            // The error text is shown with a single confirm button and no click actions.
            showMsgDialg(null, ((Error) result).getMessage(), getString(R.string.confirm), null, null, null);

            } else {

                JSONObject jsonObject = null;

                if (result instanceof JSONObject) {
                    jsonObject = (JSONObject) result;
                }


                switch (type) {

                    case TaskType_ChangePassword: {//找回密码

                        if (jsonObject != null) {
                            // The server's "msg" is shown whatever it says. Confirm closes the
                            // page only when DataLoader holds no tokenId; a logged-in user stays
                            // on it.
                            showMsgDialg(null, jsonObject.optString("msg"), getString(R.string.confirm), new MsgDialog.LeftBtnClickListener() {
                                @Override
                                public void onClick() {
                                    //未登录（无tokenId）时关闭页面
                                    if (DataLoader.getInstance(ModifyPassWordActivity.this).getTokenId() == null) {
                                        finish();
                                    }
                                }
                            }, null, null);
                        }
                    }
                    break;

                    case TaskType_GetVerifyCode: {

                        // optInt returns 0 when "err_code" is absent, so a response without that
                        // field also shows the code-sent toast.
                        if (jsonObject != null && jsonObject.optInt("err_code") == 0) {
                            Toast.makeText(ModifyPassWordActivity.this, getString(R.string.register_ccode_send_tip), Toast.LENGTH_SHORT).show();//验证码已发送，请注意查收
                        }
                    }
                    break;
                }
            }
        }
    }
}
