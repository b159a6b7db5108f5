/*
 * Singleton that stores the user, the system config, the last mobile number and the province list
 * as strings in one private SharedPreferences file, parsing the JSON back on each read. It also
 * makes the folders and names for camera photos and cached images. Each read returns a newly
 * parsed object, so changes to it are kept only if saved again.
 */
package com.vellarex.shxb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the user, the system info, the last mobile and the provinces across restarts, and names
 * the files the app writes.
 */
public class CacheHandler {
	private static final String PREFS = "cache";
	private static final String KEY_USER = "user";
	private static final String KEY_CONFIG = "config";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_PROVINCE = "province";
	private static CacheHandler instance = null;

	public static synchronized CacheHandler getInstance() {
		if (instance == null) {
			instance = new CacheHandler();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		// The application context is used, so every caller gets the same preferences file whatever
		// context it passes.
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void save(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Saving null removes the key, so later reads give null, or "" for the mobile; JSON values
		// are stored as their toString text.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		// commit writes synchronously, so the value is on disk by the time save returns.
		editor.commit();
	}

	public JSONObject getUserInfo(Context context) {
		return getObject(context, KEY_USER);
	}

	public void saveUserInfo(Context context, JSONObject user) {
		save(context, KEY_USER, user);
	}

	public JSONObject getConfigInfo(Context context) {
		return getObject(context, KEY_CONFIG);
	}

	public void saveConfigInfo(Context context, JSONObject info) {
		save(context, KEY_CONFIG, info);
	}

	public String getMobile(Context context) {
		return prefs(context).getString(KEY_MOBILE, "");
	}

	public void saveMobile(Context context, String mobile) {
		save(context, KEY_MOBILE, mobile);
	}

	public JSONArray getProvince(Context context) {
		String s = prefs(context).getString(KEY_PROVINCE, null);
		try {
			// A missing key and text that does not parse both give null.
			return s == null ? null : new JSONArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	public void saveProvince(Context context, JSONArray provinces) {
		save(context, KEY_PROVINCE, provinces);
	}

	public File getCameraImgPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		// Only the folder is created here, not the file, and the name uses the current
		// milliseconds; when external storage is not available, the internal files folder is used.
		return new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
	}

	public static File getImageCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	private JSONObject getObject(Context context, String key) {
		String s = prefs(context).getString(key, null);
		try {
			return s == null ? null : new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}
}
