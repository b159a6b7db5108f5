package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.utils.Utils;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private StubBackend backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private StartupActivity startup() {
		return Robolectric.buildActivity(StartupActivity.class).setup().get();
	}

	private Intent nextScreen(StartupActivity activity) {
		TestSupport.waitUntil(() -> {
			TestSupport.idle();
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String screenOf(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void withoutTokenStartupCachesSysInfoAndProvincesThenOpensLogin() throws Exception {
		StartupActivity activity = startup();
		assertEquals(LoginActivity.class.getName(), screenOf(nextScreen(activity)));
		assertTrue(activity.isFinishing());
		JSONObject info = CacheHandler.getInstance().getConfigInfo(app).getJSONObject("info");
		assertEquals(backend.getBaseUrl() + "/pic/99.png", info.getString("qrcode"));
		assertEquals(6, CacheHandler.getInstance().getProvince(app).length());
		assertEquals("北京", CacheHandler.getInstance().getProvince(app).getJSONObject(0).getString("name"));
	}

	@Test
	public void storedTokenAutoLogsInToMainOrToProfileWhileIncomplete() throws Exception {
		TestSupport.loginAs("13800000001", "secret1", true);
		assertEquals(MainActivity.class.getName(), screenOf(nextScreen(startup())));
		assertEquals("13800000001", DataLoader.getInstance(app).getUserInfo().getString("mobile"));

		TestSupport.resetSingletons();
		JSONObject user = TestSupport.loginAs("13800000002", "secret2", false);
		Intent next = nextScreen(startup());
		assertEquals(MyInfoActivity.class.getName(), screenOf(next));
		assertTrue(next.getBooleanExtra("newUser", false));
		assertEquals(user.getString("tokenid"), DataLoader.getInstance(app).getTokenId());
	}

	@Test
	public void rejectedTokenToastsAndOpensLogin() throws Exception {
		TestSupport.loginAs("13800000003", "secret3", true);
		// a later login elsewhere replaces the stored token
		TestSupport.post("/User/login", "mobile", "13800000003", "password", DataLoader.getPwdStr("secret3"));
		StartupActivity activity = startup();
		assertEquals(LoginActivity.class.getName(), screenOf(nextScreen(activity)));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void belowMinNumForcesAnUpdateWithNoCancel() throws Exception {
		int local = Utils.getVersionNumber(app);
		backend.setSysInfo(local + 1, local + 1);
		StartupActivity activity = startup();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TestSupport.idle();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("发现新版本，请更新后使用。", shadowOf(dialog).getMessage().toString());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(CacheHandler.getInstance().getProvince(app));
	}

	@Test
	public void fromMinNumBelowCurrentNumOffersAnUpdateWhoseCancelGoesOn() throws Exception {
		int local = Utils.getVersionNumber(app);
		backend.setSysInfo(local, local + 1);
		StartupActivity activity = startup();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(CacheHandler.getInstance().getProvince(app));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), screenOf(nextScreen(activity)));
		assertFalse(dialog.isShowing());
		assertNotNull(CacheHandler.getInstance().getProvince(app));
	}
}
