/*
 * Shows the settings screen and handles its buttons: clearing the image cache, checking for a new
 * app version, opening the about page and logging out. On creation it fills in the cache size and
 * marks a newer version using cached config info, with no network call. The version button starts
 * a sys-info task through DataLoader with this activity as listener. The answer arrives in
 * taskFinished, which closes the progress dialog and offers the download link. Cache clearing runs
 * in DeleteTask off the main thread, and the shown size is reset to "0" when it ends.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.utils.FileUtil;
import com.utils.Utils;
import com.utils.widget.MsgDialog;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		TextView textTitle = (TextView)findViewById(R.id.navbar_top_title);
		textTitle.setText(getString(R.string.set_title));
		
		
		//cache
		String size = FileUtil.getAutoFileOrFilesSize(CacheHandler.getImageCacheDir(this).getPath());
		((TextView)findViewById(R.id.text_cache)).setText(size);
		
		//version
		JSONObject obj = CacheHandler.getInstance().getConfigInfo(this);
		// Uses the cached config, so this works offline. For example, local version 3 against a
		// cached currentNum of 4 shows the marker, while equal numbers keep it hidden.
		if (obj != null) {
			JSONObject info = obj.optJSONObject("info");
			if (info != null) {
				int localVersion = Utils.getVersionNumber(this);
				int currentVersion = info.optInt("currentNum");
				if (localVersion < currentVersion) {
					findViewById(R.id.text_new_version).setVisibility(View.VISIBLE);
				}
				
			}
		}
	}
	/**
	 * Picks the action by the clicked view's id. Both destructive actions ask first through a
	 * MsgDialog and act only from its left (confirm) button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cache: {
			MsgDialog delDialog = new MsgDialog(this,null,getString(R.string.confirm),getString(R.string.cancel),getString(R.string.clean_cache));
			delDialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener(){
				@Override
				public void onClick() {
					// The progress dialog shown here is closed by DeleteTask once deletion has
					// run.
					showDialogCustom(DIALOG_NOMAL);
					String delPath = CacheHandler.getImageCacheDir(SettingActivity.this).getPath();
					new DeleteTask().execute(delPath);
				}});
			delDialog.showDialog();
		}
			break;
		case R.id.btn_version:
			// The progress dialog stays up until taskFinished receives the sys-info result or an
			// error.
			showDialogCustom(DIALOG_NOMAL);
			DataLoader.getInstance(this).startTask(DataLoader.getGetSysInfoParams(), this);
			
			break;
		case R.id.btn_aboutus:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("aboutUs", true);
			intent.putExtra("title", getString(R.string.set_aboutus));
			startActivity(intent);
			break;
			
		case R.id.btn_logout: {
			MsgDialog logoutDialog = new MsgDialog(this,null,getString(R.string.confirm),getString(R.string.cancel),getString(R.string.canc_or_not));
			logoutDialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener(){
				@Override
				public void onClick() {
					// Passing null to saveUserInfo drops the stored user before the login screen
					// opens and the application's activity list and this activity are closed.
					DataLoader.getInstance(SettingActivity.this).saveUserInfo(null);
					startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					((SHXBApplication)getApplication()).finishActivityList();
					finish();
				}});
			logoutDialog.showDialog();
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Deletes the files under the given path on a background thread. Only the first parameter is
	 * used, and a path that does not exist is skipped.
	 */
	class DeleteTask extends AsyncTask<String, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Object doInBackground(String... params) {
			if (params != null && params.length > 0) {
				File f = new File(params[0]);
				if (f.exists()) { 
					FileUtil.delAllFile(params[0]);
				}
			}
			
			// Closes the progress dialog opened by the confirm button before the task returns.
			removeDialogCustom();
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The label is set to "0" without measuring the directory again.
			super.onPostExecute(result);
			((TextView)findViewById(R.id.text_cache)).setText("0");
			
		}
	}
	/**
	 * Receives DataLoader results for tasks started here. The dialog is always removed first, a
	 * null result does nothing more, and an Error result is shown as a toast.
	 */
	@Override
	public void taskFinished(TaskType task, Object result) {
		super.taskFinished(task, result);
		removeDialogCustom();
		if (result != null) {
			if (result instanceof Error) {
				String errStr = ((Error) result).getMessage();
				Toast.makeText(this, errStr,Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				switch (task) {
				case TaskType_GetSysInfo:{
					if (obj != null) {
						final JSONObject info = obj.optJSONObject("info");
						if (info != null) {
							int localVersion = Utils.getVersionNumber(this);
							int currentVersion = info.optInt("currentNum");
							// Example: local 3 and currentNum 4 asks whether to update, while
							// local 4 and currentNum 4 shows the up-to-date toast.
							if (localVersion < currentVersion) {
								MsgDialog versionDialog = new MsgDialog(this,null,getString(R.string.confirm),getString(R.string.cancel),getString(R.string.set_update_tip));
								versionDialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener(){
									@Override
									public void onClick() {
										// The url is handed to whatever app handles ACTION_VIEW.
										// Any exception from parsing or starting it shows the
										// url_error toast instead.
										try { 
											Intent intent = new Intent(Intent.ACTION_VIEW);    
											intent.setData(Uri.parse(info.optString("url")));
											startActivity(intent);
										} catch (Exception e) {
											Toast.makeText(SettingActivity.this, getString(R.string.url_error),Toast.LENGTH_SHORT).show();
										}
									}});
								versionDialog.showDialog();
							} else {
								Toast.makeText(this, getString(R.string.new_version),Toast.LENGTH_SHORT).show();
							}
						}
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
