package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.widget.MsgDialog;
import com.vellarex.shxb.model.APPConfigs;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.MessageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import stub.backend.StubBackend;

/** Starts the stand-in backend for a test and waits for the app's background replies. */
public final class TestSupport {
	private static StubBackend backend;

	private TestSupport() {
	}

	public static StubBackend startBackend() throws Exception {
		resetSingletons();
		backend = StubBackend.start(0);
		APPConfigs.SERVER_IP = backend.getBaseUrl();
		return backend;
	}

	public static void stopBackend() {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}

	/** Points the app at a port where nothing listens, so its requests fail as with a server that is down. */
	public static void serverDown() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			APPConfigs.SERVER_IP = "http://127.0.0.1:" + free.getLocalPort();
		}
	}

	public static void serverUp() {
		APPConfigs.SERVER_IP = backend.getBaseUrl();
	}

	/** Waits for a message dialog, returns its text and presses its left (confirm) button. */
	public static String answerMsg() {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String msg = ((TextView) d.findViewById(R.id.message)).getText().toString();
		d.findViewById(R.id.left_btn).performClick();
		idle();
		return msg;
	}

	/** Taps the view that opens the photo dialog, then the dialog's item; returns the activity started. */
	public static Intent photoDialogItem(Activity a, int openerId, int item) {
		a.findViewById(openerId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		((ViewGroup) list.getAdapter().getView(item, null, list)).getChildAt(0).performClick();
		assertFalse(d.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	/** Robolectric keeps static fields between tests: the app's singletons start afresh. */
	public static void resetSingletons() throws Exception {
		clear(DataLoader.class, "dataloader");
		clear(CacheHandler.class, "instance");
		clear(MessageManager.class, "instance");
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	private static void clear(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	public static void waitUntil(BooleanSupplier cond) {
		ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 10000;
		main.idle();
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			main.poll(50);
			main.idle();
		}
	}

	public static JSONObject post(String path, String... nameValuePairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(nameValuePairs[i]).append('=')
					.append(URLEncoder.encode(nameValuePairs[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(APPConfigs.SERVER_IP + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new JSONObject(bytes.toString("UTF-8"));
		}
	}

	/** Registers and logs in through the stand-in, then stores the user and mobile as the app does. */
	public static JSONObject loginAs(String mobile, String password, boolean completeProfile) throws Exception {
		String hash = DataLoader.getPwdStr(password);
		post("/User/getVerifyCode", "mobile", mobile);
		post("/User/register", "mobile", mobile, "password", hash, "verifycode", backend.getVerifyCode(mobile));
		JSONObject user = post("/User/login", "mobile", mobile, "password", hash).getJSONObject("user");
		if (completeProfile) {
			user = post("/User/update", "tokenid", user.getString("tokenid"), "score", "600", "cate", "1")
					.getJSONObject("user");
		}
		CacheHandler.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user);
		CacheHandler.getInstance().saveMobile(RuntimeEnvironment.getApplication(), mobile);
		clear(DataLoader.class, "dataloader");
		return user;
	}
}
