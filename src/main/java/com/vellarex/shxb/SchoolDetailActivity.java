/*
 * Shows one school's details, fetched by the id extra the activity was started with, and lets the
 * user share the school or toggle whether it is collected. onCreate shows a progress dialog and
 * starts a DataLoader task with this activity as the callback. taskFinished closes the dialog,
 * keeps the returned school object in mSchoolObj and fills the views through setData. Collect
 * toggling reads isCollect from mSchoolObj, so it does nothing until that load has succeeded. Each
 * successful add or delete reply flips the stored flag and the star icon, so the next tap sends
 * the opposite request.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ShareDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailActivity extends BaseActivity {
	/**
	 * School JSON from the last successful detail load, null until then; its isCollect value
	 * decides which collection request a tap on the second navbar button sends, and it is updated
	 * in place after each such request succeeds.
	 */
	private JSONObject mSchoolObj;
	/**
	 * Created on the first share tap and reused for later taps.
	 */
	private ShareDialog mShareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail);
		
		initView();
		
		// removeDialogCustom in taskFinished closes this dialog once the reply arrives.
		showDialogCustom(DIALOG_NOMAL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("taskType", TaskType.TaskType_SchoolGetSchoolById);
		// The same id extra is passed on to SchoolSubjectListActivity in onClick.
		params.put("params_schoolId", getIntent().getStringExtra("id"));
		DataLoader.getInstance(this).startTask(params, this);

	}
	
	/**
	 * The collect icon starts as the uncollected one; setData switches it to the star once the
	 * server reports the school as collected.
	 */
	private void initView()
	{
		((TextView) findViewById(R.id.navbar_top_title)).setText(getString(R.string.school_title));
		
		findViewById(R.id.navbar_btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.navbar_btn_right_icon).setBackgroundResource(R.drawable.icon_share);
		
		findViewById(R.id.navbar_btn_right2).setVisibility(View.VISIBLE);
		findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
	}
	
	public void onClick(View v)
	{
		HashMap<String, Object> params;
		switch (v.getId()) {
			case R.id.btn_set:
				Intent subjectListIntent = new Intent(this, SchoolSubjectListActivity.class);
				subjectListIntent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(subjectListIntent);
				break;
			case R.id.btn_chat:
				Intent chatIntent = new Intent(this, MyChatActivity.class);
				startActivity(chatIntent);
				break;
			case R.id.navbar_btn_right:
			{
				if (mShareDialog == null) {
					mShareDialog = new ShareDialog(this);
				}
				mShareDialog.showDialog();
			}
				break;
			case R.id.navbar_btn_right2:
			{
				// Taps before the detail load succeeds are ignored, since there is no school id to
				// send yet.
				if(mSchoolObj != null)
				{
					// Only the string "1" counts as collected; a missing key reads as an empty
					// string, so an add request is sent.
					if (mSchoolObj.optString("isCollect")
							.equalsIgnoreCase("1")) {
						showDialogCustom(DIALOG_NOMAL);
						params = new HashMap<String, Object>();
						params.put("taskType",
								TaskType.TaskType_CollectionDelCollection);
						params.put("params_type", "1");
						params.put("params_linkid", mSchoolObj.optString("id"));
						DataLoader.getInstance(SchoolDetailActivity.this).startTask(
								params, SchoolDetailActivity.this);
					} else {
						showDialogCustom(DIALOG_NOMAL);
						params = new HashMap<String, Object>();
						params.put("taskType",
								TaskType.TaskType_CollectionAddCollection);
						params.put("params_type", "1");
						params.put("params_linkid", mSchoolObj.optString("id"));
						// Only the add request carries the school name; the delete sends just the
						// type and id.
						params.put("params_linkname", mSchoolObj.optString("name"));
						DataLoader.getInstance(SchoolDetailActivity.this).startTask(
								params, SchoolDetailActivity.this);
					}
				}
			}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Fills the views from a school object; it is called only after a successful detail load.
	 */
	private void setData(JSONObject jsObj)
	{
		((TextView) findViewById(R.id.text_name)).setText(jsObj.optString("name"));
		((TextView) findViewById(R.id.text_title2)).setText(jsObj.optString("schoollevel"));
		((TextView) findViewById(R.id.text_area)).setText(jsObj.optString("address"));
		((TextView) findViewById(R.id.text_mark)).setText(jsObj.optString("enginertype"));
		
		((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, jsObj.optString("schooldetail"), "text/html", "UTF-8",null);
		ImageConfig.displayImage(jsObj.optString("schoolpic"), ((ImageView)findViewById(R.id.image)));
		// Sets the collect icon from the server flag, replacing the default chosen in initView.
		if(jsObj.optString("isCollect").equalsIgnoreCase("1"))
		{
			findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.star_yellow);
		}else 
		{
			findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
		}
	}
	
	@Override
	public void taskFinished(TaskType type, Object result)
	{
		super.taskFinished(type, result);
		removeDialogCustom();
		// A null result does nothing beyond closing the dialog; an Error shows its message and
		// leaves mSchoolObj unchanged.
		if (result != null) {
			if (result instanceof Error)
			{
				showTipDialog(((Error) result).getMessage());
			}
			else
			{
				JSONObject obj = null;
				// A result that is not a JSONObject leaves obj null, so the detail case then
				// changes nothing.
				if (result instanceof JSONObject) obj = (JSONObject) result;
				switch (type) {
					case TaskType_SchoolGetSchoolById:	//详情
						if(obj != null)
						{
							if(obj.optJSONObject("school") != null)
							{
								mSchoolObj = obj.optJSONObject("school");
								setData(mSchoolObj);
							}
						}
						break;
					case TaskType_CollectionAddCollection:
					{
						//添加到收藏
						Toast.makeText(this, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
						// The toast shows for any reply that is not an Error; setting the stored
						// flag to "1" makes the next tap send a delete.
						if(mSchoolObj != null)
						{
							try {
								mSchoolObj.put("isCollect", "1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.star_yellow);
						}
					}
						break;
					case TaskType_CollectionDelCollection:
					{
						//取消收藏
						Toast.makeText(this, getString(R.string.uncollect_success), Toast.LENGTH_SHORT).show();
						if(mSchoolObj != null)
						{
							try {
								// Resetting the flag to "0" makes the next tap send an add request
								// again.
								mSchoolObj.put("isCollect", "0");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
						}
					}
					break;
					default:
						break;
				}
			}
		}
	}
}
