/*
 * Drives app start-up as a chain of DataLoader tasks whose results all come back to taskFinished.
 * The sys-info check runs first and compares the installed version with the server's minimum and
 * current numbers, then forces an update, offers one or moves on. Next the province list is
 * fetched and cached. An auto-login follows when a token is stored; otherwise the login screen
 * opens. A successful auto-login leads, after one second, to MainActivity or to MyInfoActivity for
 * an incomplete profile. mCancelAble gates the back key, which stays blocked until an error or an
 * optional update dialog.
 */
package com.vellarex.shxb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskListener;
import com.vellarex.shxb.model.TaskType;
import com.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupActivity extends StartupBaseActivity implements TaskListener {
	/**
	 * Stays false until a task fails or an optional update dialog is shown. While it is false, the
	 * release of the back key is swallowed.
	 */
	boolean mCancelAble = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//getVersion
		DataLoader.getInstance(StartupActivity.this).startTask(DataLoader.getGetSysInfoParams(), StartupActivity.this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		final int action = event.getAction();
		// Only the ACTION_UP of BACK is blocked. Returning false passes it nowhere, so back cannot
		// close the splash screen; every other key goes through normally.
		if(mCancelAble) {
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
			return false; //禁止KEY_BACK事件
		} else
			return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Runs on the AsyncDataLoader background thread and adds nothing to the empty base hook.
	 */
	@Override
	public void doLoading() {
		super.doLoading();
	}
	
	/**
	 * With cancelAble false the dialog has only the update button and cannot be dismissed, so
	 * start-up cannot continue. With true, cancel closes it and resumes the chain at the province
	 * load.
	 */
	public void showUpdateDialog(boolean cancelAble, final String url, String msg) {
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);  
         final AlertDialog dia = alert.create();  
         dia.setMessage(msg);  
         dia.setCancelable(false);
         dia.setTitle(getString(R.string.check_new_version));
         
	 	dia.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update),  
	            new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int which) {  
	                	try {    
	                		
	                		Intent intent = new Intent(Intent.ACTION_VIEW);    
	                		intent.setData(Uri.parse(url));    
	                		startActivity(intent);
	                		// The activity finishes only after the view intent has started. If
	                		// starting fails, the toast shows and the activity stays.
	                		finish();
	                	} catch (Exception e) {
	                		Toast.makeText(StartupActivity.this, getString(R.string.url_error),Toast.LENGTH_SHORT).show();
	                	}
	                }  
	            });
	 	
	 	if (cancelAble) {
	 		dia.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),  
		            new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.cancel();
		                	
		                    HashMap<String,Object> params = new HashMap<String,Object>();
		                    params.put("taskType", TaskType.TaskType_RegionGetProvince);
		                    DataLoader.getInstance(StartupActivity.this).startTask(params, StartupActivity.this);
		                }  
		            });
	 	}
	 	dia.show();
	}
	
	
	
	/**
	 * An error shows its message and sets mCancelAble. Only a failed auto-login moves on to the
	 * login screen, so other failures stop the chain on the splash screen with back enabled.
	 */
	@Override
	public void taskFinished(TaskType taskType, Object result) {
		super.taskFinished(taskType, result);
		
		if (result != null) {
			if (result instanceof Error) {
				String errStr = ((Error) result).getMessage();
				Toast.makeText(this, errStr,Toast.LENGTH_SHORT).show();
				
				if (taskType == TaskType.TaskType_AutoLogin) {
					finish();
					startActivity(new Intent(this,LoginActivity.class));
				}
				
				mCancelAble = true;
			} else {
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				
				switch (taskType) {
				case TaskType_GetSysInfo: {
					if (obj != null) {
						JSONObject info = obj.optJSONObject("info");
						if (info != null) {
							
							// optInt gives 0 for a missing key. Example: local 5 with minNum 6
							// forces an update; local 6 with minNum 5 and currentNum 7 offers one;
							// local 7 with currentNum 7 goes on to the province load.
							int localVersion = Utils.getVersionNumber(this);
							int minVersion = info.optInt("minNum");
							int currentVersion = info.optInt("currentNum");
							System.out.println("localVersion="+localVersion+"__minVersion="+minVersion+"__currentVersion="+currentVersion);
							if (localVersion < minVersion) {
								showUpdateDialog(false,info.optString("url"), info.optString("message"));
							} else if (localVersion >= minVersion && localVersion < currentVersion) {
								mCancelAble = true;
								showUpdateDialog(true,info.optString("url"), info.optString("message"));
							} else {
								HashMap<String,Object> params = new HashMap<String,Object>();
			                    params.put("taskType", TaskType.TaskType_RegionGetProvince);
			                    DataLoader.getInstance(StartupActivity.this).startTask(params, StartupActivity.this);
							}
						} else {
							// Missing info, or a result that is not a JSONObject, is treated as no
							// update and goes on to the province load.
							HashMap<String,Object> params = new HashMap<String,Object>();
		                    params.put("taskType", TaskType.TaskType_RegionGetProvince);
		                    DataLoader.getInstance(StartupActivity.this).startTask(params, StartupActivity.this);
						}
					} else {
						HashMap<String,Object> params = new HashMap<String,Object>();
	                    params.put("taskType", TaskType.TaskType_RegionGetProvince);
	                    DataLoader.getInstance(StartupActivity.this).startTask(params, StartupActivity.this);
					}
				}
					break;
				case TaskType_RegionGetProvince: {
					if (obj != null) {
						// The array is null when the key is absent and is passed to saveProvince
						// as is.
						JSONArray array = obj.optJSONArray("provinces");
						CacheHandler.getInstance().saveProvince(this, array);
						
						// A result that is not a JSONObject skips this block, so the chain stops
						// here with no screen change.
						String tokenId = DataLoader.getInstance(this).getTokenId();
						if (tokenId != null) {
							String mobile = CacheHandler.getInstance().getMobile(this);
							DataLoader.getInstance(this).startTask(DataLoader.getAutoLoginParams(mobile, tokenId),this);
						} else {
							startActivity(new Intent(this,LoginActivity.class));
							finish();
						}
					}
					
					
					
				}
					break;
				case TaskType_AutoLogin:{
					final JSONObject loginObj = obj;
					// Waits 1000 ms on the main thread before leaving the splash screen.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = null;
							if (loginObj != null) {
								// An isComplete of "1", in any case, opens MyInfoActivity marked
								// as a new user. Any other value, or a result that is not a
								// JSONObject, opens MainActivity.
								if (loginObj.optString("isComplete").equalsIgnoreCase("1")) { //未完善
									intent = new Intent(StartupActivity.this,MyInfoActivity.class);
									intent.putExtra("newUser", true);
								} else {
									intent = new Intent(StartupActivity.this,MainActivity.class);
								}
								
							} else {
								intent = new Intent(StartupActivity.this,MainActivity.class);
							}
							startActivity(intent);
							finish();
						}
					}, 1000);
				}
					break;
				default:
					break;
				}
			}
		}
		
	}

}
