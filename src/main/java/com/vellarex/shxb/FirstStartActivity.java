/*
 * Login start screen whose layout and visible fields depend on the "type" extra, which defaults to
 * TYPE_DEFAULT. Pressing the login button opens a new instance with the next type, walking from
 * TYPE_DEFAULT to TYPE_REGISTER to TYPE_NO_REGISTER.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FirstStartActivity extends BaseActivity {
	private int mType;

	public static final int TYPE_DEFAULT = 0X00;
	public static final int TYPE_REGISTER = 0X01;
	public static final int TYPE_NO_REGISTER = 0X02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra("type", TYPE_DEFAULT);
		initView();
	}

	private void initView() {

		mTitleTextView.setText(getString(R.string.login_title));
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		// Each case adds its layout into the base frame first, so the findViewById lookups below
		// can reach its views; an unknown type adds no layout.
		switch (mType) {
		case TYPE_DEFAULT:
			setContentView(R.layout.activity_first_start_default);

			break;
		case TYPE_REGISTER:
			setContentView(R.layout.activity_first_start_default);
			findViewById(R.id.text_your_account).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_forget_pwd).setVisibility(View.VISIBLE);
			findViewById(R.id.text_pwd).setVisibility(View.VISIBLE);
			findViewById(R.id.text_phone).setVisibility(View.GONE);
			break;
		case TYPE_NO_REGISTER:
			setContentView(R.layout.activity_first_start_no_register);
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The current screen stays open under the new one; TYPE_NO_REGISTER starts nothing.
			switch (mType) {
			case TYPE_DEFAULT:
				startActivity(new Intent(this, FirstStartActivity.class)
						.putExtra("type", TYPE_REGISTER));
				break;

			case TYPE_REGISTER:
				startActivity(new Intent(this, FirstStartActivity.class)
						.putExtra("type", TYPE_NO_REGISTER));
				break;

			case TYPE_NO_REGISTER:

				break;
			}

			break;
		}
	}
}
