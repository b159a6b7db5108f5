/*
 * Singleton that builds request parameter maps, runs them as background tasks and performs the
 * blocking HTTP call that turns each map into a JSON result or an Error. Each static builder
 * returns a map whose "taskType" entry picks the endpoint and whose "params_<name>" entries become
 * form fields. startTask keeps at most one Task per TaskType in mTaskMap, and getResult adds the
 * cached token, POSTs the fields, adds device headers and checks the reply's err_code. User info
 * is cached in memory and backed by CacheHandler, and the area list is cached in memory only.
 */
package com.vellarex.shxb.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.vellarex.shxb.R;
import com.utils.MD5;
import com.utils.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataLoader {
	public static final String userType_student = "1";
	public static final String userType_teacher = "2";
	private static DataLoader dataloader = null;
	/**
	 * Holds the application context rather than the caller's, so this static field does not keep
	 * an Activity alive.
	 */
	private static Context mContext = null;
	/**
	 * Salt appended to every password before hashing in getPwdStr.
	 */
	public static final String LOGIN_MD5_STR = "LOGIN_MD5_SALT_PLACEHOLDER";
	/**
	 * One entry per TaskType; startTask uses it to refuse a second task of a type already present.
	 */
	private HashMap<TaskType, Task> mTaskMap = new HashMap<TaskType, Task>();
	/**
	 * When set, getResult answers area-list requests from this field instead of the network.
	 */
	private JSONObject mAreaList;
	private JSONObject mUserInfo;

	/**
	 * Loads any persisted user info at once, so the token is available before any login call.
	 */
	private DataLoader(Context context) {
		mContext = context.getApplicationContext();
		mUserInfo = CacheHandler.getInstance().getUserInfo(mContext);
	}

	/**
	 * Creates the instance on the first call; later calls ignore their context argument and return
	 * the same object.
	 */
	public static DataLoader getInstance(Context context) {
		if (dataloader == null) {
			dataloader = new DataLoader(context);
		}
		return dataloader;
	}

	public JSONObject getAreaList() {
		return mAreaList;
	}

	public void saveAreaList(JSONObject areaList) {
		mAreaList = areaList;
	}

	/**
	 * Writes to the persistent cache first, then replaces the in-memory copy.
	 */
	public void saveUserInfo(JSONObject userInfo) {
		CacheHandler.getInstance().saveUserInfo(mContext, userInfo);
		mUserInfo = userInfo;
	}

	/**
	 * Reloads from CacheHandler only while the cached value is null, so this can still return null
	 * when nothing was saved.
	 */
	public JSONObject getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = CacheHandler.getInstance().getUserInfo(mContext);
		}
		return mUserInfo;
	}

	/**
	 * Treats a missing key, an empty string and the text "null" as no token; optString yields ""
	 * for a missing key and "null" for a JSON null value.
	 */
	public String getTokenId() {
		if (getUserInfo() != null) {
			String s = getUserInfo().optString("tokenid");
			if (s != null && !s.equalsIgnoreCase("") && !s.equalsIgnoreCase("null")) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Every builder returns a new map; a key like "params_mobile" is later sent as the field
	 * "mobile".
	 */
	public static HashMap<String, Object> getHomeGetQueryParamParams() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_HomeGetQueryParam);
		return p;
	}

	public static HashMap<String, Object> getGetUserInfo() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_UserGetUserInfo);
		return p;
	}
	
	public static HashMap<String, Object> getNewsById(String id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_NewsGetNewsById);
		p.put("params_id", id);
		p.put("isPost", true);
		return p;
	}

	public static HashMap<String, Object> getGetSysInfoParams() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_GetSysInfo);
		p.put("params_type", "1");
		p.put("isPost", true);
		return p;
	}

	public static HashMap<String, Object> getSystemAboutUsParams() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_SystemAboutUs);
		p.put("isPost", true);
		return p;
	}

	public static HashMap<String, Object> getUploadfile(String fileType, String fileBase64) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_UploadFile);
		p.put("params_imgFile", fileBase64);
		p.put("params_fileType", fileType);
		p.put("isPost", true);
		return p;
	}

	public static HashMap<String, Object> getParamsOfLogout() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_Logout);
		return p;
	}

	/**
	 * The password is salted and hashed before it goes into the map; register and change-password
	 * do the same.
	 */
	public static HashMap<String, Object> getLoginParams(String mobile, String password) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("params_password", getPwdStr(password));
		p.put("taskType", TaskType.TaskType_Login);
		return p;
	}

	/**
	 * Sends the stored token in place of a password.
	 */
	public static HashMap<String, Object> getAutoLoginParams(String mobile, String tokenid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("params_tokenid", tokenid);
		p.put("taskType", TaskType.TaskType_AutoLogin);
		return p;
	}

	public static HashMap<String, Object> getRegisterParams(String mobile, String password, String verifycode) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("params_password", getPwdStr(password));
		p.put("params_verifycode", verifycode);
		p.put("taskType", TaskType.TaskType_Register);
		return p;
	}

	public static HashMap<String, Object> getFriendScoreParams(String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("taskType", TaskType.TaskType_UserGetFriendScore);
		return p;
	}

	public static HashMap<String, Object> getGetVerifyCodeParams(String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("taskType", TaskType.TaskType_GetVerifyCode);
		return p;
	}

	public static HashMap<String, Object> getChangePasswordParams(String mobile, String password, String verifycode) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("params_password", getPwdStr(password));
		p.put("params_verifycode", verifycode);
		p.put("taskType", TaskType.TaskType_ChangePassword);
		return p;
	}

	/**
	 * Null string arguments add nothing to the request, because getResult skips null values;
	 * booleans are sent as "true" or "false" through String.valueOf.
	 */
	public static HashMap<String, Object> getSchoolListParams(int pageIndex, int pageSize, String name, boolean isrecommend, boolean ishot, boolean orderby, String keyword,
			String schoollevel, String schoolcate, String cityid, String schooltype, String scores) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_pageIndex", pageIndex);
		p.put("params_pageSize", pageSize);
		p.put("params_name", name);
		p.put("params_isrecommend", isrecommend);
		p.put("params_ishot", ishot);
		p.put("params_orderby", orderby);
		p.put("params_keyword", keyword);
		p.put("params_schoollevel", schoollevel);
		p.put("params_schoolcate", schoolcate);
		p.put("params_cityid", cityid);
		p.put("params_schooltype", schooltype);
		p.put("params_scores", scores);
		p.put("params_", pageSize);
		p.put("params_", pageSize);
		p.put("taskType", TaskType.TaskType_SchoolGetList);
		return p;
	}

	/**
	 * Any argument left null is omitted from the request rather than sent empty.
	 */
	public static HashMap<String, Object> getUpdateUserParams(String mobile, String header, String areas, String schools, String subjects, String nickname, String email,
			String birthday, String sex, String city, String province, String intro, String score) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_mobile", mobile);
		p.put("params_header", header);
		p.put("params_areas", areas);
		p.put("params_schools", schools);
		p.put("params_subjects", subjects);
		p.put("params_nickname", nickname);
		p.put("params_email", email);
		p.put("params_birthday", birthday);
		p.put("params_sex", sex);
		p.put("params_city", city);
		p.put("params_province", province);
		p.put("params_intro", intro);
		p.put("params_score", score);
		p.put("taskType", TaskType.TaskType_UpdateUser);
		return p;
	}

	public static HashMap<String, Object> getNewsGetListParams(int pageIndex, String title) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_pageIndex", pageIndex);
		p.put("params_title", title);

		p.put("taskType", TaskType.TaskType_NewsGetList);
		return p;
	}

	public static HashMap<String, Object> getSchoolByIdParams(String schoolId) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("params_id", schoolId);

		p.put("taskType", TaskType.TaskType_SchoolGetSchoolById);
		return p;
	}

	public static HashMap<String, Object> getSchoolGetAreaListParams() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_SchoolGetAreaList);
		return p;
	}

	public static HashMap<String, Object> getGetAllSubjectParams() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("taskType", TaskType.TaskType_StandarSubjectGetAllSubject);
		return p;
	}

	/**
	 * Hashes pwd followed by the salt; if hashing throws, the stack trace is printed and the empty
	 * string is returned.
	 */
	public static String getPwdStr(String pwd) {
		String str = "";
		try {
			str = MD5.getStringMD5String(pwd + LOGIN_MD5_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public HashMap<TaskType, Task> getTaskMap() {
		return mTaskMap;
	}

	/**
	 * Does nothing when no task of this type is registered.
	 */
	public void cancelTask(TaskType taskType) {
		if (mTaskMap.containsKey(taskType)) {
			mTaskMap.get(taskType).cancelTask();
		}
	}

	/**
	 * A call is ignored while a task of the same type is in mTaskMap, so its listener is not
	 * notified. From Honeycomb on, plain execute runs tasks one after another, so the thread pool
	 * executor is used to let tasks of different types run in parallel.
	 */
	@SuppressLint("NewApi")
	public void startTask(HashMap<String, Object> params, TaskListener listener) {
		TaskType taskType = (TaskType) params.get("taskType");
		if (!mTaskMap.containsKey(taskType)) {
			Task task = new Task(mContext, listener, params);
			mTaskMap.put(taskType, task);
			if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			} else {
				task.execute(new String[] {});
			}
		}
	}

	/**
	 * Blocking network call, so it must run off the main thread; returns the parsed JSONObject on
	 * success or an Error holding a message.
	 */
	public Object getResult(HashMap<String, Object> params, Task task, boolean isRequest) {
		Object result = null;
		TaskType taskType = (TaskType) params.get("taskType");
		// Cached area list short-circuits the request entirely.
		if (taskType == TaskType.TaskType_SchoolGetAreaList && mAreaList != null) {
			return mAreaList;
		}
		JSONObject userInfo = dataloader.getUserInfo();
		// Writes the token into the caller's map, so it is sent as the "tokenid" field.
		if (userInfo != null && userInfo.has("tokenid")) {
			params.put("params_tokenid", userInfo.optString("tokenid"));
		}
		String urlStr = Task.getMethodUrl(taskType);
		// Because isPost is set here, fields go into the request body and the query-string
		// branches below are not taken.
		boolean isPost = true;
		boolean isFirst = true;
		String postStr = null;
		if (isPost) {
			postStr = "";
		}
		// Entries keyed "params_<name>" are sent as <name>=<value> request fields, each value
		// URL-encoded
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("params_")) {
				if (isFirst) {
					isFirst = false;
					if (!isPost) {
						urlStr += "?";
					}
				}
				if (entry.getValue() != null) {
					// The name is the text after the first underscore; for example
					// "params_pageIndex" with value 2 becomes "pageIndex=2&".
					String tmp = key.substring(key.indexOf("_") + 1) + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
					if (!isPost) {
						urlStr += tmp;
					} else {
						postStr += tmp;
					}
				}

			}
		}
		// Drops the trailing separator, for example "mobile=1&tokenid=a&" becomes
		// "mobile=1&tokenid=a".
		if (postStr != null && postStr.endsWith("&")) {
			postStr = postStr.substring(0, postStr.lastIndexOf("&"));
		}
		InputStream is;
		try {
			URL url = new URL(urlStr);
			System.out.println("url====" + urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Stores the open connection in the same map, where other code holding the map can
			// reach it.
			params.put("connection", con);
			// Connect and read each time out after 30 seconds; a timeout lands in the catch block
			// below.
			con.setConnectTimeout(30 * 1000);
			con.setReadTimeout(30 * 1000);
			// The User-Agent takes the form "<model>/<app version> (Android; <sdk name>;
			// <width>x<height>)", followed by the device name, hardware ID and version headers.
			if (isRequest) {
				String pStr = String.format("%s/%s (Android; %s; %sx%s)", Build.MODEL, Utils.getVersionNumber(mContext), Utils.getAndroidSDKVersionName(), mContext.getResources()
						.getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
				con.setRequestProperty("User-Agent", pStr);
				con.setRequestProperty("XPS-Devicename", Build.MODEL);
				con.setRequestProperty("XPS-ID", Utils.getHardwareID(mContext));
				con.setRequestProperty("XPS-Version", Utils.getVersionNumber(mContext) + "");
				// Entries keyed "header_<name>" become request headers
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					String key = entry.getKey();
					if (key.startsWith("header_")) {
						// Values are cast to String; any other type throws inside the try and
						// comes back as an Error.
						con.setRequestProperty(key.substring(key.indexOf("_") + 1), (String) entry.getValue());
					}
				}
			}
			if (isPost) {
				con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST");
				if (postStr != null) {
					// Keys are plain ASCII and values pass through Uri.encode, so the body bytes
					// do not depend on the default charset.
					DataOutputStream dos = new DataOutputStream(con.getOutputStream());
					dos.write(postStr.getBytes());
				}
				con.getOutputStream().flush();
				con.getOutputStream().close();
			}
			// Forces the request to be sent; for HTTP error statuses getInputStream throws
			// IOException, which the catch block turns into an Error.
			con.getResponseCode();
			is = con.getInputStream();
		} catch (Exception e) {
			// Checked in this order: no connectivity first, then any IOException as a generic
			// unreachable-server message, and otherwise the exception's own message.
			if (!Utils.isInternetAvaiable(mContext)) {
				return new Error(mContext.getString(R.string.message_not_net));
			} else if (e instanceof IOException) {
				return new Error(mContext.getString(R.string.message_not_visit));
			}
			e.printStackTrace();
			System.out.println("result===" + e.getLocalizedMessage() + " " + urlStr);
			return new Error(e.getMessage());
		}
		// A null result means the body could not be read as a JSON object.
		JSONObject json = Utils.getJsonFromInputStream(is);
		result = json;
		if (result != null) {
			// A reply without err_code reads as 0 through optInt and counts as success.
			int error_code = json.optInt("err_code");
			if (error_code == 0) {
				switch (taskType) {
				default:
					break;
				}
			} else {
				System.out.println("error_code===" + result);
				// Uses the server's msg when present, otherwise a generic data-error string.
				if (json.optString("msg").equalsIgnoreCase("")) {
					result = new Error(mContext.getString(R.string.net_err_data_error));
				} else {
					result = new Error(json.optString("msg"));
				}
			}
		} else {
			// An unreadable body is reported with the same unreachable-server message as an I/O
			// failure.
			result = new Error(mContext.getString(R.string.message_not_visit));
		}
		return result;
	}
}
