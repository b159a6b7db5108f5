/*
 * Drives the account screens under Robolectric against a stub backend that is started before each
 * test and stopped after it. The tests cover login, registration, password reset and change, the
 * profile editor with its pickers, birthday wheels and avatar, the intention picker and the
 * friend-score lookup. Each test types into fields, clicks views, then checks toasts, started
 * intents and the stored user by posting to the backend directly. Expected server messages come
 * from the backend through the same request rather than being written into the test. Requests run
 * asynchronously, so the helpers wait on the loader's task map, on toasts or on views before
 * asserting.
 */
package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.Utils;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.widget.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Application context used for the loader and cache singletons and for building intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	// ---- log in

	@Test
	public void loginOpensMainAndRemembersTheMobile() throws Exception {
		TestSupport.loginAs("13800000001", "secret1", true);
		// Clearing the saved user and the remembered mobile makes the screen open logged out, with
		// the back button gone and the name field empty.
		DataLoader.getInstance(app).saveUserInfo(null);
		CacheHandler.getInstance().saveMobile(app, "");
		LoginActivity a = open(LoginActivity.class, null);
		assertEquals(View.GONE, a.findViewById(R.id.btn_back).getVisibility());
		assertEquals("", text(a, R.id.text_user_name));
		type(a, R.id.text_user_name, "13800000001");
		type(a, R.id.text_pwd, "secret1");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertNotNull(DataLoader.getInstance(app).getTokenId());
		// A fresh login screen shows the mobile of the last successful login.
		assertEquals("13800000001", text(open(LoginActivity.class, null), R.id.text_user_name));
	}

	@Test
	public void loginTipsOnEmptyFieldsShowsServerMsgAndSendsIncompleteProfileToMyInfo() throws Exception {
		TestSupport.loginAs("13800000002", "secret2", false);
		LoginActivity a = open(LoginActivity.class, null);
		// The first click draws the password tip, and with the name cleared the next click draws
		// the phone tip; neither starts a request.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(a.getString(R.string.login_pwd_tip), TestSupport.answerMsg());
		type(a, R.id.text_user_name, "");
		type(a, R.id.text_pwd, "secret2");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(a.getString(R.string.login_phone_tip), TestSupport.answerMsg());
		assertTrue(DataLoader.getInstance(app).getTaskMap().isEmpty());

		type(a, R.id.text_user_name, "13800000002");
		type(a, R.id.text_pwd, "wrong2");
		a.findViewById(R.id.btn_login).performClick();
		// A wrong password shows the server's message and opens nothing.
		assertEquals(serverMsg("/User/login", "mobile", "13800000002", "password", DataLoader.getPwdStr("wrong2")), TestSupport.answerMsg());
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, R.id.text_pwd, "secret2");
		a.findViewById(R.id.btn_login).performClick();
		Intent in = next(a);
		assertEquals(MyInfoActivity.class.getName(), in.getComponent().getClassName());
		// The account made with false here goes to the profile screen, flagged as a new user,
		// rather than to the main screen.
		assertTrue(in.getBooleanExtra("newUser", false));
	}

	// ---- register

	@Test
	public void registerLogsInAndOpensMyInfoAsNewUser() throws Exception {
		RegisterActivity a = open(RegisterActivity.class, null);
		assertEquals(a.getString(R.string.register), text(a, R.id.navbar_top_title));
		type(a, R.id.etext_phone, "13900000001");
		assertEquals(a.getString(R.string.register_ccode_send_tip), codeSent(a));
		// The code the app requested is read back from the backend.
		type(a, R.id.etext_ccode, backend.getVerifyCode("13900000001"));
		type(a, R.id.etext_pwd, "abc123");
		type(a, R.id.etext_pwd_confirm, "abc123");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(a.getString(R.string.register_success), TestSupport.answerMsg());
		// Success closes the register screen, remembers the mobile and stores a token.
		assertTrue(a.isFinishing());
		Intent in = next(a);
		assertEquals(MyInfoActivity.class.getName(), in.getComponent().getClassName());
		assertTrue(in.getBooleanExtra("newUser", false));
		assertEquals("13900000001", CacheHandler.getInstance().getMobile(app));
		assertNotNull(DataLoader.getInstance(app).getTokenId());
	}

	@Test
	public void registerChecksInputLocallyAndShowsServerErrors() throws Exception {
		TestSupport.loginAs("13900000002", "taken1", false);
		RegisterActivity a = open(RegisterActivity.class, null);
		// Ten digits are rejected before any code request is made.
		type(a, R.id.etext_phone, "1390000000");
		assertEquals(a.getString(R.string.register_phone_tip), rejected(a, R.id.btn_get_ccode));
		type(a, R.id.etext_phone, "");
		assertEquals(a.getString(R.string.register_phone_tip), rejected(a, R.id.btn_register));
		type(a, R.id.etext_phone, "13900000003");
		assertEquals(a.getString(R.string.register_ccode_tip), rejected(a, R.id.btn_register));
		type(a, R.id.etext_ccode, "1");
		// Five characters draw the password tip; after that, password and confirmation differ and
		// draw the other tip.
		type(a, R.id.etext_pwd, "abc12");
		type(a, R.id.etext_pwd_confirm, "abc12");
		assertEquals(a.getString(R.string.register_pwd_tip), rejected(a, R.id.btn_register));
		type(a, R.id.etext_pwd, "abc123");
		assertEquals(a.getString(R.string.register_no_pwd_tip), rejected(a, R.id.btn_register));

		type(a, R.id.etext_pwd_confirm, "abc123");
		codeSent(a);
		// wrongCode differs from the real code, so the server rejects it.
		String wrong = wrongCode("13900000003");
		type(a, R.id.etext_ccode, wrong);
		a.findViewById(R.id.btn_register).performClick();
		// The reference request uses password "x"; only its mobile and code match what the app
		// sent.
		assertEquals(serverMsg("/User/register", "mobile", "13900000003", "password", "x", "verifycode", wrong), TestSupport.answerMsg());

		type(a, R.id.etext_phone, "13900000002");
		codeSent(a);
		type(a, R.id.etext_ccode, backend.getVerifyCode("13900000002"));
		a.findViewById(R.id.btn_register).performClick();
		// For the already registered mobile, the reference request sends code "1" rather than the
		// real one, and the app must show that same message and open nothing.
		assertEquals(serverMsg("/User/register", "mobile", "13900000002", "password", "x", "verifycode", "1"), TestSupport.answerMsg());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---- reset or change password

	@Test
	public void resetPasswordWithTheCodeReplacesTheOldOneAndCloses() throws Exception {
		TestSupport.loginAs("13700000001", "oldpass", true);
		// Logged out, the screen runs as password recovery and closes after a successful submit.
		DataLoader.getInstance(app).saveUserInfo(null);
		ModifyPassWordActivity a = open(ModifyPassWordActivity.class, null);
		assertEquals(a.getString(R.string.find_pwd_title), text(a, R.id.navbar_top_title));
		assertEquals(a.getString(R.string.find_pwd_submit), text(a, R.id.btn_register));
		assertEquals(a.getString(R.string.find_pwd_set_new_pwd), ((TextView) a.findViewById(R.id.etext_pwd)).getHint().toString());
		type(a, R.id.etext_phone, "13700000001");
		assertEquals(a.getString(R.string.register_ccode_send_tip), codeSent(a));
		type(a, R.id.etext_ccode, backend.getVerifyCode("13700000001"));
		type(a, R.id.etext_pwd, "newpass");
		type(a, R.id.etext_pwd_confirm, "newpass");
		a.findViewById(R.id.btn_register).performClick();
		assertFalse(TestSupport.answerMsg().isEmpty());
		assertTrue(a.isFinishing());
		// The backend now accepts the new password and refuses the old one.
		assertEquals(0, login("13700000001", "newpass").optInt("err_code"));
		assertNotEquals(0, login("13700000001", "oldpass").optInt("err_code"));
	}

	@Test
	public void changePasswordChecksInOrderAndStaysOpenWhenLoggedIn() throws Exception {
		TestSupport.loginAs("13700000002", "oldpass", true);
		// A title extra replaces the default title.
		ModifyPassWordActivity a = open(ModifyPassWordActivity.class, new Intent().putExtra("title", "修改密码"));
		assertEquals("修改密码", text(a, R.id.navbar_top_title));
		type(a, R.id.etext_phone, "137");
		assertEquals(a.getString(R.string.tip_input_phone), rejected(a, R.id.btn_get_ccode));
		// The submit button checks the code, the new password and a matching confirmation before
		// the phone, as the rejections below show in that order.
		assertEquals(a.getString(R.string.tip_input_ccode), rejected(a, R.id.btn_register));
		type(a, R.id.etext_ccode, "1");
		assertEquals(a.getString(R.string.tip_input_new_pwd), rejected(a, R.id.btn_register));
		type(a, R.id.etext_pwd, "newpass");
		// Differs only in letter case, which still counts as a mismatch.
		type(a, R.id.etext_pwd_confirm, "newpasS");
		assertEquals(a.getString(R.string.tip_pwd_not_same), rejected(a, R.id.btn_register));
		type(a, R.id.etext_pwd_confirm, "newpass");
		assertEquals(a.getString(R.string.tip_input_phone), rejected(a, R.id.btn_register));

		type(a, R.id.etext_phone, "13700000002");
		codeSent(a);
		String wrong = wrongCode("13700000002");
		type(a, R.id.etext_ccode, wrong);
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(serverMsg("/User/changePassword", "mobile", "13700000002", "password", "x", "verifycode", wrong), TestSupport.answerMsg());
		type(a, R.id.etext_ccode, backend.getVerifyCode("13700000002"));
		a.findViewById(R.id.btn_register).performClick();
		assertFalse(TestSupport.answerMsg().isEmpty());
		// Logged in, the screen stays open after a successful change.
		assertFalse(a.isFinishing());
		assertEquals(0, login("13700000002", "newpass").optInt("err_code"));
	}

	// ---- my info

	@Test
	public void newUserFillsMyInfoThroughThePickersSavesAndGoesToMain() throws Exception {
		TestSupport.loginAs("13600000001", "secret1", false);
		cacheProvinces();
		MyInfoActivity a = openMyInfo(new Intent().putExtra("newUser", true), "13600000001");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_back).getVisibility());
		// For a new user the back key is consumed and does not close the screen.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());

		// The nickname holds &, = and +, and the reopened screen must show it unchanged.
		type(a, R.id.text_nickname, "小明&小红=1+1");
		pick(a, R.id.layout_sex, 1);
		pick(a, R.id.layout_subject, 1);
		pick(a, R.id.layout_open_score, 1);
		type(a, R.id.text_email, "ming@example.com");
		type(a, R.id.text_score, "612");
		type(a, R.id.text_qq, " 10001 ");
		// Two children are tapped, but the city row here shows only the last pick.
		choose(a, R.id.layout_city, 0, 0, 1);
		assertEquals("天津", text(a, R.id.text_city));
		// Picks keep their tap order: child 2 then child 0, stored as area ids 203 then 201.
		choose(a, R.id.layout_area, 1, 2, 0);
		assertEquals("杭州,上海", text(a, R.id.text_area));
		choose(a, R.id.layout_school, 1, 0);
		choose(a, R.id.layout_pro, 0, 0, 2);
		assertEquals("软件工程", text(a, R.id.text_pro));

		// A new user's save waits for the success toast, then opens the main screen, and the
		// screen finishes once TestSupport.idle has run.
		a.findViewById(R.id.navbar_text_right).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.info_save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		TestSupport.idle();
		assertTrue(a.isFinishing());

		JSONObject u = TestSupport.post("/User/getUserInfo", "tokenid", DataLoader.getInstance(app).getTokenId()).getJSONObject("user");
		// Item 1 of each chooser is stored as "2" for sex and category but as "0" for open score,
		// and the surrounding spaces are trimmed from the qq value.
		assertEquals("2", u.getString("sex"));
		assertEquals("2", u.getString("cate"));
		assertEquals("0", u.getString("isopenscore"));
		assertEquals("10001", u.getString("qq"));
		assertEquals("203,201", u.getJSONArray("areas").getJSONObject(0).get("id") + "," + u.getJSONArray("areas").getJSONObject(1).get("id"));

		// Reopening without extras loads every field back from the server.
		MyInfoActivity b = openMyInfo(null, "13600000001");
		assertEquals("小明&小红=1+1", text(b, R.id.text_nickname));
		assertEquals("女", text(b, R.id.text_sex));
		assertEquals("理科", text(b, R.id.text_subject));
		assertEquals("不公开", text(b, R.id.text_open_score));
		assertEquals("ming@example.com", text(b, R.id.text_email));
		assertEquals("612", text(b, R.id.text_score));
		assertEquals("10001", text(b, R.id.text_qq));
		assertEquals("天津", text(b, R.id.text_city));
		assertEquals("杭州,上海", text(b, R.id.text_area));
		assertEquals(text(a, R.id.text_school), text(b, R.id.text_school));
		assertFalse(text(b, R.id.text_school).isEmpty());
		assertEquals("软件工程", text(b, R.id.text_pro));
	}

	@Test
	public void saveChecksEmailThenCategoryCityAndScore() throws Exception {
		TestSupport.loginAs("13600000002", "secret2", false);
		MyInfoActivity a = openMyInfo(null, "13600000002");
		// Checks run in order: email format, subject, city, score. Each failure shows a toast and
		// starts no request.
		type(a, R.id.text_email, "ming@");
		assertEquals("请填写正确的邮箱", rejected(a, R.id.navbar_text_right));
		type(a, R.id.text_email, "");
		assertEquals("请选择文理科", rejected(a, R.id.navbar_text_right));
		pick(a, R.id.layout_subject, 0);
		assertEquals("请选择生源地", rejected(a, R.id.navbar_text_right));
		choose(a, R.id.layout_city, 0, 0);
		assertEquals("请填写分数", rejected(a, R.id.navbar_text_right));
		type(a, R.id.text_score, "580");
		a.findViewById(R.id.navbar_text_right).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.info_save_success).equals(ShadowToast.getTextOfLatestToast()));
		// Not a new user, so a successful save neither opens another screen nor closes this one.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void birthdayGoesFromWheelToTextToSecondsAndBack() throws Exception {
		JSONObject user = completeUser("13600000003");
		MyInfoActivity a = openMyInfo(null, "13600000003");
		assertEquals("", text(a, R.id.text_birthday));
		a.findViewById(R.id.layout_birthday).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The birthday dialog shows the wheels and hides the text layout.
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_y_m_d).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layout_text).getVisibility());
		// Year index 100 - (thisYear - 2000) selects 2000 when the years ascend from 100 years
		// before this one, as the expected text shows; month index 2 and day index 6 give March 7.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		((WheelView) d.findViewById(R.id.wheel_year)).setSelection(100 - (thisYear - 2000), false);
		((WheelView) d.findViewById(R.id.wheel_month)).setSelection(2, false);
		((WheelView) d.findViewById(R.id.wheel_day)).setSelection(6, false);
		d.findViewById(R.id.btn_finish).performClick();
		assertFalse(d.isShowing());
		assertEquals("2000-03-07", text(a, R.id.text_birthday));

		a.findViewById(R.id.navbar_text_right).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.info_save_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps the birthday as epoch seconds of midnight, parsed here in the default
		// time zone.
		long seconds = new SimpleDateFormat("yyyy-MM-dd").parse("2000-03-07").getTime() / 1000;
		assertEquals(String.valueOf(seconds), userOf(user).getString("birthday"));
		assertEquals("2000-03-07", text(openMyInfo(null, "13600000003"), R.id.text_birthday));
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedPreviewedAndUploadedOnSave() throws Exception {
		JSONObject user = completeUser("13600000004");
		MyInfoActivity a = openMyInfo(null, "13600000004");
		ImageView header = (ImageView) a.findViewById(R.id.image_header);
		assertNull(header.getDrawable());

		// Item 1 of the photo dialog is the gallery and item 0 the camera; photoDialogItem returns
		// the intent each one starts.
		Intent gallery = TestSupport.photoDialogItem(a, R.id.header_layout, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A result carrying a Uri starts a crop of that image. A result carrying a bitmap in
		// "data" sets the header without starting anything.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(a).getNextStartedActivity().getData());
		gallery = TestSupport.photoDialogItem(a, R.id.header_layout, 1);
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(Color.BLUE, 64)));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(header.getDrawable());

		header.setImageDrawable(null);
		// A result for request code 1004 that holds only an unrelated extra leaves the header
		// empty.
		shadowOf(a).callOnActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("other", 1));
		assertNull(header.getDrawable());
		// Registers MediaScanner under the media authority so that the camera path reaches its
		// call().
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Intent camera = TestSupport.photoDialogItem(a, R.id.header_layout, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 640 px red JPEG at the path the provider recorded, where the app expects the
		// camera picture.
		try (FileOutputStream out = new FileOutputStream(new File(MediaScanner.scanned))) {
			bitmap(Color.RED, 640).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop starts on that file and asks for 64 px output.
		assertEquals(MediaScanner.scanned, crop.getData().getPath());
		assertEquals(64, crop.getIntExtra("outputX", 0));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(Color.RED, 64)));
		assertNotNull(header.getDrawable());

		assertEquals("", userOf(user).getString("header"));
		// With the backend down, saving shows the no-access message, leaves no progress dialog
		// showing and keeps the screen open.
		TestSupport.serverDown();
		a.findViewById(R.id.navbar_text_right).performClick();
		assertEquals(a.getString(R.string.message_not_visit), TestSupport.answerMsg());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		assertFalse(a.isFinishing());
		TestSupport.serverUp();
		a.findViewById(R.id.navbar_text_right).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.info_save_success).equals(ShadowToast.getTextOfLatestToast()));
		// Once a save succeeds with the backend up, the stored header is a file URL on the
		// backend.
		assertTrue(userOf(user).getString("header").startsWith(backend.getBaseUrl() + "/file/"));
	}

	// ---- intention

	@Test
	public void intentionRowsTakeThePicksJoinedByCommas() throws Exception {
		cacheProvinces();
		IntentActivity a = open(IntentActivity.class, null);
		assertEquals(a.getString(R.string.intent_title), text(a, R.id.navbar_top_title));
		a.findViewById(R.id.layout_area).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		assertEquals(IntentSelectActivity.TYPE_AREA, req.getIntExtra("type", 0));
		IntentSelectActivity s = openPicker(req);
		assertEquals(s.getString(R.string.intent_area), text(s, R.id.text_title2));
		ListView root = (ListView) s.findViewById(R.id.rootListView);
		ListView child = (ListView) s.findViewById(R.id.childListView);
		GridView grid = (GridView) s.findViewById(R.id.gridView);
		// The picked-items grid has zero height while empty and 55 dp once it holds items.
		assertEquals(0, grid.getLayoutParams().height);
		// Trace: root 1, then children 0, 1 and 2 give 3 picks; tapping child 1 again unpicks it;
		// deleting grid item 0 drops child 0; tapping child 0 again leaves children 2 then 0, read
		// as "杭州,上海".
		root.performItemClick(null, 1, 0);
		for (int i : new int[] {0, 1, 2}) {
			child.performItemClick(null, i, 0);
		}
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(Utils.dipToPixels(s, 55.f), grid.getLayoutParams().height);
		View row = child.getAdapter().getView(1, null, child);
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_select).getVisibility());
		child.performItemClick(null, 1, 0);
		// The row is passed back as convertView, so the adapter must reset the mark when it reuses
		// a view.
		assertEquals(View.INVISIBLE, child.getAdapter().getView(1, row, child).findViewById(R.id.view_select).getVisibility());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.view_del).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		child.performItemClick(null, 0, 0);
		confirm(a, req, s);
		assertEquals("杭州,上海", text(a, R.id.text_area));

		// Here the city row keeps both picks, joined by a comma.
		choose(a, R.id.layout_city, 0, 0, 1);
		assertEquals("北京,天津", text(a, R.id.text_city));
		choose(a, R.id.layout_pro, 1, 1, 3);
		assertEquals("数学与应用数学,统计学", text(a, R.id.text_pro));
		choose(a, R.id.layout_school, 1, 0);
		// Root row 1 shows the first school the backend lists for province id 2.
		assertEquals(TestSupport.post("/School/getList", "provinceId", "2").getJSONArray("school").getJSONObject(0).getString("name"),
				text(a, R.id.text_school));
		// Confirming with no children picked clears the row.
		choose(a, R.id.layout_area, 0);
		assertEquals("", text(a, R.id.text_area));
		a.findViewById(R.id.navbar_text_right).performClick();
		assertTrue(a.isFinishing());
	}

	// ---- friend score

	@Test
	public void friendScoreShowsTheScoreTheNoResultViewOrTheInvitation() throws Exception {
		TestSupport.loginAs("13500000001", "secret1", true);
		JSONObject closed = TestSupport.loginAs("13500000002", "secret2", true);
		// The second friend hides the score.
		TestSupport.post("/User/update", "tokenid", closed.getString("tokenid"), "isopenscore", "0");
		QueryFrientScoreActivity a = open(QueryFrientScoreActivity.class, null);
		TextView score = (TextView) a.findViewById(R.id.text_score);
		View none = a.findViewById(R.id.no_result_view);
		type(a, R.id.etext_score, "1350000000");
		// Ten digits are rejected locally.
		assertEquals(a.getString(R.string.qscore_av_mobile), rejected(a, R.id.btn_seach));

		type(a, R.id.etext_score, "13500000001");
		a.findViewById(R.id.btn_seach).performClick();
		TestSupport.waitUntil(() -> score.getVisibility() == View.VISIBLE);
		// The first friend's score is shown and the no-result view hidden.
		assertEquals("600", score.getText().toString());
		assertEquals(View.GONE, none.getVisibility());

		type(a, R.id.etext_score, "13500000002");
		a.findViewById(R.id.btn_seach).performClick();
		assertEquals(TestSupport.post("/User/getFriendScore", "mobile", "13500000002").getString("msg"), TestSupport.answerMsg());
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, score.getVisibility());

		type(a, R.id.etext_score, "13500000009");
		a.findViewById(R.id.btn_seach).performClick();
		assertEquals(TestSupport.post("/User/getFriendScore", "mobile", "13500000009").getString("msg"), TestSupport.answerMsg());
		// An unknown mobile gets the server's message and a share dialog holding a grid.
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertNotNull(share.findViewById(R.id.gridView));
	}

	// ---- helpers

	/** Stands in for the device's media provider: with targetSdk 22 the camera's file Uri goes through its scan. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The last arg passed to call(); it is static so the test can read it after the provider
		 * records it.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			// Every call answers with the same content Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private <T extends Activity> T open(Class<T> cls, Intent extras) {
		Intent in = new Intent(app, cls);
		if (extras != null) {
			in.putExtras(extras);
		}
		// setup() takes the activity through create, start and resume, so its views exist and are
		// visible.
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	private MyInfoActivity openMyInfo(Intent extras, String mobile) {
		MyInfoActivity a = open(MyInfoActivity.class, extras);
		// The header showing the mobile marks that the user info has loaded.
		TestSupport.waitUntil(() -> text(a, R.id.text_header).equals(mobile));
		return a;
	}

	private IntentSelectActivity openPicker(Intent req) {
		IntentSelectActivity s = Robolectric.buildActivity(IntentSelectActivity.class, req).setup().get();
		// An empty task map means the picker's loads have finished.
		TestSupport.waitUntil(() -> DataLoader.getInstance(app).getTaskMap().isEmpty());
		return s;
	}

	/** Opens the picker the row starts, taps a root row and the given child rows, confirms and hands the result back. */
	private void choose(Activity a, int rowId, int root, int... children) {
		a.findViewById(rowId).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		IntentSelectActivity s = openPicker(req);
		((ListView) s.findViewById(R.id.rootListView)).performItemClick(null, root, 0);
		// The root tap loads the child list, which must finish before any child is tapped.
		TestSupport.waitUntil(() -> DataLoader.getInstance(app).getTaskMap().isEmpty());
		ListView child = (ListView) s.findViewById(R.id.childListView);
		for (int c : children) {
			child.performItemClick(null, c, 0);
		}
		confirm(a, req, s);
	}

	private static void confirm(Activity a, Intent req, IntentSelectActivity s) {
		s.findViewById(R.id.navbar_text_right).performClick();
		assertTrue(s.isFinishing());
		// Hands the picker's result code and intent to the caller as the result of the original
		// request.
		shadowOf(a).receiveResult(req, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private static void pick(Activity a, int rowId, int item) {
		a.findViewById(rowId).performClick();
		// Clicks an item of the most recent alert dialog, the one the row click shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static Bitmap bitmap(int color, int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** A user that may save: category and score from loginAs, plus a city. */
	private static JSONObject completeUser(String mobile) throws Exception {
		JSONObject user = TestSupport.loginAs(mobile, "secret", true);
		// City 101 lets a save pass the city check.
		TestSupport.post("/User/update", "tokenid", user.getString("tokenid"), "city", "101");
		return user;
	}

	private static JSONObject userOf(JSONObject user) throws Exception {
		return TestSupport.post("/User/getUserInfo", "tokenid", user.getString("tokenid")).getJSONObject("user");
	}

	private void cacheProvinces() throws Exception {
		// The pickers read the province list from this cache.
		CacheHandler.getInstance().saveProvince(app, TestSupport.post("/Region/getProvince").getJSONArray("provinces"));
	}

	private static JSONObject login(String mobile, String password) throws Exception {
		return TestSupport.post("/User/login", "mobile", mobile, "password", DataLoader.getPwdStr(password));
	}

	private static String serverMsg(String path, String... pairs) throws Exception {
		JSONObject reply = TestSupport.post(path, pairs);
		// Fails the test if the reference request succeeds, so the expected text is always an
		// error message.
		assertNotEquals(0, reply.optInt("err_code"));
		return reply.getString("msg");
	}

	private String wrongCode(String mobile) {
		// Example: a real code of "000000" gives "000001", and any other code gives "000000".
		return backend.getVerifyCode(mobile).equals("000000") ? "000001" : "000000";
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		// A one-slot array lets the lambda hand out the intent it found.
		Intent[] in = new Intent[1];
		TestSupport.waitUntil(() -> (in[0] = shadowOf(a).getNextStartedActivity()) != null);
		return in[0];
	}

	/** Clicks and returns the toast it raised; no request may have started. */
	private String rejected(Activity a, int id) {
		// Resetting first keeps an older toast from passing as this click's; null comes back if
		// the click shows none.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		assertTrue(DataLoader.getInstance(app).getTaskMap().isEmpty());
		return ShadowToast.getTextOfLatestToast();
	}

	private static String codeSent(Activity a) {
		ShadowToast.reset();
		a.findViewById(R.id.btn_get_ccode).performClick();
		// Waits for the toast raised after the code request.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

}
