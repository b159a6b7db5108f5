/*
 * Lets the user type a mobile number, sends a friend-score query for it through the shared
 * DataLoader, and shows the reply on screen. A search click shows a loading dialog and starts the
 * task with this activity as the listener. The loader's result comes back in taskFinished, which
 * closes the dialog and passes JSON for this query type to setData. One ShareDialog is shared by
 * the share button and the status-3 message dialog, and is created on first use.
 */
package com.vellarex.shxb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ShareDialog;
import com.utils.Utils;
import com.utils.widget.MsgDialog;

import org.json.JSONObject;

public class QueryFrientScoreActivity  extends BaseActivity {

	private ShareDialog mShareDialog;
	/**
	 * Incremented once for each search that passes the length check and starts a task.
	 */
	private int mQueryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_friend_score);
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.navbar_top_title)).setText(getString(R.string.qscore_title));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_seach:
			String mobile = ((EditText)findViewById(R.id.etext_score)).getText().toString();
			// Only inputs shorter than 11 characters are rejected, so a 10-character entry stops
			// here but longer input is sent as typed.
			if (mobile.length() < 11) {
				Toast.makeText(this, getString(R.string.qscore_av_mobile), Toast.LENGTH_SHORT).show();
				return;
			}
			// The loading dialog stays up until taskFinished removes it.
			showDialogCustom(DIALOG_NOMAL);
			Utils.removeSoftKeyboard(this);
			DataLoader.getInstance(this).startTask(DataLoader.getFriendScoreParams(mobile), this);
			mQueryCount++;
			break;
		case R.id.btn_share:
			if (mShareDialog == null) {
				mShareDialog = new ShareDialog(this);
			}
			mShareDialog.showDialog();
			break;
		}
	}

	private void setData(JSONObject obj) {
		if (obj != null) {
			TextView scoreText = (TextView)findViewById(R.id.text_score);
			// The status decides the view: 1 shows the score, 2 shows the no-result view with a
			// tip, and 3 opens a confirm/cancel dialog whose confirm button opens sharing. A
			// missing status reads as 0 and, like other values, changes nothing.
			switch (obj.optInt("status")) {
			case 1:
				scoreText.setVisibility(View.VISIBLE);
				scoreText.setText(obj.optString("score"));
				findViewById(R.id.no_result_view).setVisibility(View.GONE);
				break;
			case 2:
				showTipDialog(obj.optString("msg"));
				findViewById(R.id.no_result_view).setVisibility(View.VISIBLE);
				scoreText.setVisibility(View.GONE);
				break;
			case 3:
				MsgDialog msgDialog = new MsgDialog(this, null, getString(R.string.confirm),
						getString(R.string.cancel), obj.optString("msg"));
				msgDialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener() {

					@Override
					public void onClick() {
						if (mShareDialog == null) {
							mShareDialog = new ShareDialog(QueryFrientScoreActivity.this);
						}
						mShareDialog.showDialog();
					}
				});
				msgDialog.showDialog();
				break;
			}
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);
		// Runs for every finished task, including null results, so the loading dialog never
		// outlives a reply.
		removeDialogCustom();
		if (result != null) {
			if (result instanceof Error) {
				showTipDialog(((Error) result).getMessage());
			} else {
				// A result that is neither Error nor JSONObject leaves obj null and is ignored.
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				switch (type) {
				case TaskType_UserGetFriendScore:
					if (obj != null) {
						setData(obj);
					}
					break;
				}
			}
		}
	}
}
