/*
 * Shows one subject's detail page, using the id and name from the launching intent. On creation it
 * sends a lookup through DataLoader while a progress dialog is shown. Every reply arrives in
 * taskFinished, which removes the dialog, fills the page from the "subject" object and keeps that
 * object in mSubjectObj. The collect button reads mSubjectObj's "isCollect" flag to choose between
 * an add and a delete request. The matching reply flips that flag and the star icon, so the next
 * tap sends the opposite request.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ShareDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProDetailActivity extends BaseActivity{

	/**
	 * The loaded subject; it stays null until a lookup reply with a "subject" object arrives, and
	 * while it is null the collect button does nothing.
	 */
	private JSONObject mSubjectObj;
	/**
	 * Created on the first share tap and reused afterwards.
	 */
	private ShareDialog mShareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_detail);
		initView();
		loadData();
	}
	
	private void loadData() {
		// taskFinished removes this dialog whatever the reply is.
		showDialogCustom(DIALOG_NOMAL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The "isHot" extra picks which lookup is sent; both replies fill the page below.
		if( getIntent().getBooleanExtra("isHot", false) )
			params.put("taskType", TaskType.TaskType_GetSubjectById);
		else
			params.put("taskType", TaskType.TaskType_SchoolGetSubjectById);
		// Both lookups send the same "id" extra as the subject id.
		params.put("params_subjectId", getIntent().getStringExtra("id"));
		DataLoader.getInstance(this).startTask(params, this);
	}

	private void initView() {
		((TextView)findViewById(R.id.navbar_top_title)).setText(getString(R.string.pro_title));
		((TextView)findViewById(R.id.text_name)).setText(getIntent().getStringExtra("name"));
		
		// The collect icon starts unstarred until setData reads the real collected state.
		findViewById(R.id.navbar_btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.navbar_btn_right_icon).setBackgroundResource(R.drawable.icon_share);
		findViewById(R.id.navbar_btn_right2).setVisibility(View.VISIBLE);
		findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.icon_collect);
	}
	
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.navbar_btn_right:
			if( mShareDialog == null ){
				mShareDialog = new ShareDialog(this);
			}
			mShareDialog.showDialog();
			break;
		case R.id.navbar_btn_right2:
			// Ignored until the subject has loaded, since the request needs its id and collected
			// flag.
			if(mSubjectObj == null)
				break;
			if(mSubjectObj.optString("isCollect").equalsIgnoreCase("1")){//已收藏，取消收藏
				showDialogCustom(DIALOG_NOMAL);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("taskType", TaskType.TaskType_CollectionDelCollection);
				// Add and delete both send the same type value and use the subject's id as the
				// link.
				params.put("params_type", "2");
				params.put("params_linkid", mSubjectObj.optString("id"));
				DataLoader.getInstance(this).startTask(params, this);
			}
			else{//未收藏
				showDialogCustom(DIALOG_NOMAL);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("taskType", TaskType.TaskType_CollectionAddCollection);
				params.put("params_type", "2");
				params.put("params_linkid", mSubjectObj.optString("id"));
				params.put("params_linkname", mSubjectObj.optString("name"));
				DataLoader.getInstance(this).startTask(params, this);
			}
			break;
		}
	}
	
	private void setData(final JSONObject obj){
		// The star shows whether the loaded subject is already collected.
		findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(obj.optString("isCollect").equalsIgnoreCase("1") ? R.drawable.star_yellow : R.drawable.icon_collect);
		WebView webView = (WebView) findViewById(R.id.text_subject_desc);
		// The description is HTML text loaded into the WebView as UTF-8 with no base URL.
		webView.loadDataWithBaseURL(null, obj.optString("subject_desc"), "text/html", "UTF-8", null);
		((TextView)findViewById(R.id.text_school_name)).setText(Html.fromHtml("<u>"+obj.optString("schoolname")+"</u>"));
		((TextView) findViewById(R.id.text_school_name)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProDetailActivity.this, SchoolDetailActivity.class);
				intent.putExtra("id", obj.optString("schoolid"));
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);
		
		// Cleared for every reply, error or not, matching the showDialogCustom call made before
		// each request.
		removeDialogCustom();
		if(result != null){
			if(result instanceof Error){
				showTipDialog( ((Error)result).getMessage() );
			}
			else{
				JSONObject obj = null;
				if(result instanceof JSONObject){
					obj = (JSONObject)result;
				}
				switch (type) {
				case TaskType_GetSubjectById:
				case TaskType_SchoolGetSubjectById:
					// A reply without a "subject" object changes nothing and leaves the collect
					// button inert.
					if(obj!=null && obj.optJSONObject("subject")!=null){
						mSubjectObj = obj.optJSONObject("subject");
						setData(mSubjectObj);
					}
					break;
				case TaskType_CollectionAddCollection:
					// The toast shows even when mSubjectObj is null; only the flag and icon
					// updates depend on it.
					Toast.makeText(ProDetailActivity.this, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
					if(mSubjectObj != null){
						// put declares the checked JSONException; a failure only prints the trace,
						// and the icon still turns yellow.
						try {
							mSubjectObj.put("isCollect", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						findViewById(R.id.navbar_btn_right2_icon).setBackgroundResource(R.drawable.star_yellow);
					}
					break;
				case TaskType_CollectionDelCollection:
					Toast.makeText(ProDetailActivity.this, getString(R.string.uncollect_success), Toast.LENGTH_SHORT).show();
					if(mSubjectObj != null){
						try {
							mSubjectObj.put("isCollect", "0");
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
