package com.vellarex.shxb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.vellarex.shxb.model.ChatMsg;
import com.vellarex.shxb.model.MessageManager;

/**
 * Receives the messages the push service delivers and hands each one on as MessageManager
 * message 1 carrying a ChatMsg, which an open MyChatActivity adds to its list.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is null when the intent has no such extra, and the ChatMsg then holds null.
		String message = intent.getStringExtra(PushManager.EXTRA_PUSH_MESSAGE_STRING);
		// When no handler is registered, the message goes nowhere.
		MessageManager.getInstance().sendMessage(1, new ChatMsg(message));
	}
}
