package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's client library, which can't be had here: startWork only
 * records that the app has started the service, and deliver plays the push service's part by
 * broadcasting one message to the app.
 */
public class PushManager {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";

	private static Context sContext;

	public static void startWork(Context context, int loginType, String apiKey) {
		sContext = context.getApplicationContext();
	}

	/**
	 * Broadcasts the message to the app's push receiver (action ACTION_MESSAGE, the text in
	 * EXTRA_PUSH_MESSAGE_STRING). Before startWork nothing is delivered and false is returned.
	 */
	public static boolean deliver(String message) {
		if (sContext == null) {
			return false;
		}
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(sContext.getPackageName());
		intent.putExtra(EXTRA_PUSH_MESSAGE_STRING, message);
		sContext.sendBroadcast(intent);
		return true;
	}
}
