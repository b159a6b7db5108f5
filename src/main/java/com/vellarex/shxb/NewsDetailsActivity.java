/*
 * Shows one news article that the server loads by the id in the launching intent, and lets the
 * user share it or toggle whether it is collected. onCreate sets up the navbar and then starts the
 * load behind a loading dialog. taskFinished handles three task types: the article load fills the
 * title, author, date, collect icon and HTML body, and the add and delete collection results flip
 * the local isCollect flag. onClick reads that flag to choose between add and delete, so it only
 * acts after the load has succeeded.
 */
package com.vellarex.shxb;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ShareDialog;
import com.utils.widget.MsgDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends BaseActivity {

	/**
	 * Created on the first share tap and reused for later taps.
	 */
	ShareDialog mShareDialog;
	/**
	 * Null until a load returns a "news" object, and replaced on each load; its isCollect value is
	 * updated locally after each collection result so it matches the icon.
	 */
	JSONObject mNewsObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();
		
	}

	private void loadData() {
		showDialogCustom(DIALOG_NOMAL);
		// The id comes from the "newId" intent extra; the response arrives in taskFinished as
		// TaskType_NewsGetNewsById.
		DataLoader.getInstance(this).startTask(DataLoader.getNewsById(getIntent().getStringExtra("newId")), this);
	}

	private void initView() {
		setContentView(R.layout.activity_news_details);
		((TextView) findViewById(R.id.navbar_top_title)).setText(getString(R.string.info_detail));
		findViewById(R.id.navbar_btn_right).setVisibility(View.VISIBLE); //分享
		findViewById(R.id.navbar_btn_right_icon).setBackgroundResource(R.drawable.icon_share);
		findViewById(R.id.navbar_btn_right2).setVisibility(View.VISIBLE); //收藏
		findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
	}

	/**
	 * Handles taps on the two navbar buttons; any other id falls through the switch with no
	 * effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享
		case R.id.navbar_btn_right:
			if (mShareDialog == null) {
				mShareDialog = new ShareDialog(this);
				// The copy option is turned on once, when the dialog is created, not on each show.
				mShareDialog.showCopy(true);
			}
			mShareDialog.showDialog();
			break;
		// 收藏
		case R.id.navbar_btn_right2:
			if (mNewsObj != null) {
				// A value of "1" (any case) counts as collected, so the tap sends a delete. Any
				// other value sends an add, including a missing key, for which optString gives "".
				if (mNewsObj.optString("isCollect").equalsIgnoreCase("1")) {
					showDialogCustom(DIALOG_NOMAL);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("taskType", TaskType.TaskType_CollectionDelCollection);
					params.put("params_type", "3"); //新闻
					params.put("params_linkid", mNewsObj.optString("id"));
					DataLoader.getInstance(this).startTask(params, this);
				}
				else{
					showDialogCustom(DIALOG_NOMAL);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("taskType", TaskType.TaskType_CollectionAddCollection);
					params.put("params_type", "3"); //新闻
					params.put("params_linkid", mNewsObj.optString("id"));
					params.put("params_linkname", mNewsObj.optString("title"));
					DataLoader.getInstance(this).startTask(params, this);
				}
			}
			break;
		}
	}

	@Override
	public void taskFinished(TaskType taskType, Object result) {
		super.taskFinished(taskType, result);
		// The loading dialog from loadData or onClick is dismissed for every finished task before
		// the result is checked.
		removeDialogCustom();
		if (result != null) {
			if (result instanceof Error) {
				MsgDialog dialog = new MsgDialog(this, null, getString(R.string.confirm), getString(R.string.cancel),((Error) result).getMessage());
				dialog.showDialog();
			}
			else{
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				switch (taskType) {
				case TaskType_NewsGetNewsById:
					if (obj != null) {
						// If the response has no "news" object, mNewsObj becomes null and collect
						// taps are ignored.
						mNewsObj = obj.optJSONObject("news");
						if (mNewsObj != null) {
							((TextView) findViewById(R.id.text_title)).setText(mNewsObj.optString("title"));
							((TextView) findViewById(R.id.text_author)).setText(mNewsObj.optString("author"));
							((TextView) findViewById(R.id.text_date)).setText(mNewsObj.optString("publishtime"));
							//收藏状态
							if (mNewsObj.optString("isCollect").equalsIgnoreCase("1")) {
								findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.star_yellow);
							}
							else {
								findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
							}
							//内容
							String content = mNewsObj.optString("content");
							WebView webView = (WebView) findViewById(R.id.webView);
							// The body is loaded as raw HTML with no base URL.
							webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
						}
					}
					break;
				case TaskType_CollectionAddCollection:
					Toast.makeText(this, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
					if (mNewsObj != null) {
						try {
							// Setting the flag locally makes the next tap send a delete without
							// reloading the article; a failed put only logs, and the icon still
							// changes.
							mNewsObj.put("isCollect", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.star_yellow);
					}
					break;
				case TaskType_CollectionDelCollection:
					Toast.makeText(this, getString(R.string.uncollect_success), Toast.LENGTH_SHORT).show();
					if (mNewsObj != null) {
						try {
							// Same as after an add: the next tap now sends an add.
							mNewsObj.put("isCollect", "0");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	

}
