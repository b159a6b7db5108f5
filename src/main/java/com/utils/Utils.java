/*
 * Static helpers for an Android app: converting screen units, querying the device and the
 * installed package, reading a JSON object from a stream, checking email text, testing network
 * state, merging JSON arrays, hiding the keyboard and flattening base64 text. The methods share no
 * state apart from the compiled email pattern, and none needs another to be called first.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static int dipToPixels(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dip at
		// density 1.5 gives 16.5, plus 0.5 is 17.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidSDKVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static String getHardwareID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An absent id becomes empty text, so this never returns null.
		return id == null ? "" : id;
	}

	/**
	 * Reads the whole stream as UTF-8; null when it is not a JSON object.
	 */
	public static JSONObject getJsonFromInputStream(InputStream is) {
		// Read, close and parse errors all end in the catch and give null, as does text that is
		// valid JSON but not an object, such as an array.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getVersionNumber(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found reports version 0.
			return 0;
		}
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isInternetAvaiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Appends the items of the second array to the first; a null first gives the second.
	 */
	public static JSONArray joinJSONArray(JSONArray first, JSONArray second) {
		// The first array is changed in place and returned; the second is left as it is, and if
		// both are null the result is null.
		if (first == null) {
			return second;
		}
		if (second != null) {
			for (int i = 0; i < second.length(); i++) {
				first.put(second.opt(i));
			}
		}
		return first;
	}

	public static void removeSoftKeyboard(Activity activity) {
		// Only a focused view supplies a window token, so with nothing focused the keyboard is
		// left alone.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Drops the line breaks that Base64.DEFAULT puts into base64 text, so it goes out as one line;
	 * the request itself URL-encodes it.
	 */
	public static String transformBase64(String base64) {
		// The pattern \s removes every whitespace character anywhere in the text, including spaces
		// and tabs as well as CR and LF.
		return base64.replaceAll("\\s", "");
	}
}
