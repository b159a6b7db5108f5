/*
 * Singleton broadcaster: handlers register and unregister, and sendMessage posts a message with
 * the given what and obj to each of them, so each handler's handleMessage runs later on its own
 * looper thread.
 */
package com.vellarex.shxb.model;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a message to every registered handler, on each handler's own thread.
 */
public class MessageManager {
	private static MessageManager instance = null;
	private List<Handler> mHandlers = new ArrayList<Handler>();

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public synchronized void addHandler(Handler handler) {
		if (handler != null && !mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		mHandlers.remove(handler);
	}

	public synchronized void sendMessage(int what, Object obj) {
		for (Handler handler : mHandlers) {
			// Each handler gets its own Message because one Message cannot be queued twice; the
			// obj itself is shared by all of them.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}
}
