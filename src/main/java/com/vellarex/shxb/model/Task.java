/*
 * Runs one server request per instance on an AsyncTask worker thread and reports its progress to a
 * TaskListener. The constructor takes the task type and an optional callback tag from the params
 * map. doInBackground gets the result from the DataLoader singleton and, for a few types, stores
 * it through CacheHandler or DataLoader before returning it. onPostExecute removes the type's
 * entry from DataLoader's task map and notifies the listener only if that entry was still there;
 * cancelTask can also remove the entry. getMethodUrl maps each type to its endpoint under
 * APPConfigs.SERVER_IP.
 */
package com.vellarex.shxb.model;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class Task extends AsyncTask<String, Object, Object> {

	/**
	 * Params key whose value, when present, is passed back as the third argument of taskFinished.
	 */
	public static final String CALL_BACK_TAG = "task_tag";
	private TaskListener mTaskListener = null;
	/**
	 * Read from the "taskType" params entry; it also keys DataLoader's task map, so tasks of one
	 * type share a single entry.
	 */
	public TaskType mTaskType = null;
	/**
	 * Handed unchanged to DataLoader.getResult; cancelTask looks in it for an HttpURLConnection
	 * stored under "connection".
	 */
	private HashMap<String, Object> mTaskParams = null;
	private Object mTaskTag;
	private Context mContext;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mTaskListener != null) {
			mTaskListener.taskStarted(mTaskType);
		}
	}

	@Override
	// run on background thread
	protected Object doInBackground(String... params) {
		// A null result skips all the caching below and is still returned, so the listener
		// receives null in taskFinished.
		Object obj = DataLoader.getInstance(mContext).getResult(mTaskParams,
				this, true);
		if (obj != null) {
			switch (mTaskType) {
			case TaskType_GetSysInfo:
				if (obj != null && obj instanceof JSONObject) {
					JSONObject info = (JSONObject) obj;
					if (info != null) {
						CacheHandler.getInstance().saveConfigInfo(mContext, info);
					}
				}
				break;
			case TaskType_SchoolGetAreaList:
				if (obj != null && obj instanceof JSONObject) {
					DataLoader.getInstance(mContext).saveAreaList((JSONObject) obj);
				}
				break;
			// These four types store the result's "user" child, which optJSONObject gives as null
			// when it is absent. They then send message 0 even when the result is not a
			// JSONObject.
			case TaskType_Login:
			case TaskType_AutoLogin:
			case TaskType_UserGetUserInfo:
			case TaskType_UserUpdate:
				if (obj instanceof JSONObject) {
					JSONObject userObj = (JSONObject) obj;
					if (userObj != null) {
						JSONObject user = userObj.optJSONObject("user");
						DataLoader.getInstance(mContext).saveUserInfo(user);
					}
				}
				MessageManager.getInstance().sendMessage(0, null);
				break;
			default:
				break;
			}
			
			System.out.println("result===" + obj.toString());
		}
		return obj;
	}

	/**
	 * taskParams must be non-null, and its "taskType" value must be a TaskType or the cast throws
	 * ClassCastException. A tag key mapped to null leaves mTaskTag null, so the two-argument
	 * taskFinished is used.
	 */
	public Task(Context context, TaskListener taskListener, HashMap<String, Object> taskParams) {
		// 任务类型由taskParams中的taskType指定
		mContext = context;
		mTaskType = (TaskType) taskParams.get("taskType");
		mTaskListener = taskListener;
		mTaskParams = taskParams;
		if (taskParams.containsKey(CALL_BACK_TAG)) {
			mTaskTag = taskParams.get(CALL_BACK_TAG);
		}
	}

	/**
	 * Every current TaskType constant has a case, and a constant added without one yields "". For
	 * example, TaskType_Login with SERVER_IP s returns s + "/User/login".
	 */
	public static String getMethodUrl(TaskType type) {
		String url = "";
		String serverUrl = APPConfigs.SERVER_IP;
		switch (type) {
		case TaskType_Login:
			url = serverUrl + "/User/login";
			break;
		case TaskType_AutoLogin:
			url = serverUrl + "/User/autoLogin";
			break;
		case TaskType_Logout:
			url = serverUrl + "/logout.do";
			break;
		case TaskType_Register:
			url = serverUrl + "/User/register";
			break;
		case TaskType_GetVerifyCode:
			url = serverUrl + "/User/getVerifyCode";
			break;
		case TaskType_ChangePassword:
			url = serverUrl + "/User/changePassword";
			break;
		// Uses the same "/User/update" path as TaskType_UserUpdate, but only TaskType_UserUpdate
		// saves user info in doInBackground.
		case TaskType_UpdateUser:
			url = serverUrl + "/User/update";
			break;
		case TaskType_SubjectGetList:
			url = serverUrl + "/Subject/getList";
			break;
		case TaskType_SchoolGetList:
			url = serverUrl + "/School/getList";
			break;
		case TaskType_NewsGetList:
			url = serverUrl + "/News/getNewsList";
			break;
		case TaskType_UploadFile:
			url = serverUrl + "/File/uploadFileBase64";
			break;
		case TaskType_SchoolGetAreaList:
			url = serverUrl + "/Region/getAreaList";
			break;
		case TaskType_SchoolGetSchoolById:
			url = serverUrl + "/School/getSchoolById";
			break;
		case TaskType_SchoolGetHotSchool:
			url = serverUrl + "/Hot/getHotSchool";
			break;
		case TaskType_SchoolGetHot:
			url = serverUrl + "/Hot/getHot";
			break;
		case TaskType_SchoolGetHotSubject:
			url = serverUrl + "/Hot/getHotSubject";
			break;
		case TaskType_SchoolGetSubjectById:
			url = serverUrl + "/Subject/getSubjectById";
			break;
		case TaskType_GetSubjectById:
			url = serverUrl + "/StandarSubject/getSubjectById";
			break;
		case TaskType_SchoolGetRecommend:
			url = serverUrl + "/Home/getRecommend";
			break;
		case TaskType_HotGetSchoolRank:
			url = serverUrl + "/Hot/getSchoolRank";
			break;
		case TaskType_HomeGetRecomSubject:
			url = serverUrl + "/Home/getRecomSubject";
			break;
		case TaskType_HomeGetRecomSchool:
			url = serverUrl + "/Home/getRecomSchool";
			break;
		case TaskType_HomeGetInterestSchool:
			url = serverUrl + "/Home/getInterestSchool";
			break;
		case TaskType_NewsGetNewsById:
			url = serverUrl + "/News/getNewsById";
			break;
		case TaskType_UserGetUserInfo:
			url = serverUrl + "/User/getUserInfo";
			break;
		case TaskType_UserGetFriendScore:
			url = serverUrl + "/User/getFriendScore";
			break;
		case TaskType_StandarSubjectGetAllSubject:
			url = serverUrl + "/StandarSubject/getAllSubject";
			break;
		case TaskType_UserUpdate:
			url = serverUrl + "/User/update";
			break;
		case TaskType_RegionGetProvince:
			url = serverUrl + "/Region/getProvince";
			break;
		case TaskType_CollegeGetList:
			url = serverUrl + "/College/getList";
			break;
		case TaskType_CollectionGetCollectionList:
			url = serverUrl + "/Collection/getCollectionList";
			break;
		case TaskType_CollectionAddCollection:
			url = serverUrl + "/Collection/addCollection";
			break;
		case TaskType_CollectionDelCollection:
			url = serverUrl + "/Collection/delCollection";
			break;
		case TaskType_GetSysInfo:
			url = serverUrl + "/System/getSysInfo";
			break;
		case TaskType_SystemAboutUs:
			url = serverUrl + "/System/aboutUs";
			break;
		case TaskType_HomeGetQueryParam:
			url = serverUrl + "/Home/getQueryParam";
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (DataLoader.getInstance(mContext).getTaskMap().containsKey(mTaskType)) {
			DataLoader.getInstance(mContext).getTaskMap().remove(mTaskType);
			if (mTaskListener != null) {
				if (mTaskTag != null) {
					mTaskListener.taskFinished(mTaskType, result, mTaskTag);
				} else {
					mTaskListener.taskFinished(mTaskType, result);
				}
			}
		}
	}

	// 由background thread调用，通过publishProgress交给main thread处理
	public void runOnUI(Object... objs) {
		// publishProgress passes objs to onProgressUpdate on the main thread.
		publishProgress(objs);
	}

	public void cancelTask() {
		// cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
		// onPostExecute, so taskFinished is not sent. disconnect runs on a new thread so this
		// method does not wait for it. Without a "connection" key, the map entry stays and
		// taskIsCanceled is not sent.
		cancel(true);
		if (DataLoader.getInstance(mContext).getTaskMap().containsKey(mTaskType)) {
			if (mTaskParams.containsKey("connection")) {
				final HttpURLConnection connection = (HttpURLConnection) mTaskParams.get("connection");
				if (connection != null) {
					new Thread() {
						public void run() {
							connection.disconnect();
						}
					}.start();

					if (mTaskListener != null) {
						mTaskListener.taskIsCanceled(mTaskType);
					}
				}
				DataLoader.getInstance(mContext).getTaskMap().remove(mTaskType);
			}
		}

	}

	/**
	 * Used only by the nested Listener; Task itself works with TaskType and TaskListener.
	 */
	public enum Type {
		TaskType_BaseData, TaskType_BaseSubjects, TaskType_UserLogin
	};
	
	// 定义一个接口
	public interface Listener {
		public void taskStarted(Type taskType);

		public void taskProgress(Type taskType, int cur, int total);

		public void taskIsCanceled(Type taskType);

		public void taskFinished(Type taskType, Object result);

		public void taskFinished(Type taskType, Object ret, Object tag);

	}

}
