/*
 * Drives the search, settings, first-start and chat screens through Robolectric against a stub
 * backend started fresh for each test, then checks views, started intents, toasts and dialogs.
 * Each test builds activities, clicks views or fires editor actions, and usually waits on
 * TestSupport.waitUntil until the stub's answers reach the adapters. The private helpers beneath
 * the tests share this work: they open activities from captured intents, find filter cells and
 * list rows, read the coloured keyword span and confirm the latest MsgDialog. The image cache
 * directory and the saved config are shared state that several tests write before building
 * SettingActivity or QrCodeActiity.
 */
package com.vellarex.shxb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.utils.Utils;
import com.utils.widget.MsgDialog;
import com.utils.widget.StaticGridView;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.TaskType;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsChatTest {
	/**
	 * The one ForegroundColorSpan that span() accepts must carry this colour. Any other colour
	 * fails the assertion.
	 */
	private static final int HIGHLIGHT = Color.parseColor("#2fb2dd");
	private StubBackend backend;
	private Application app;

	/**
	 * Runs before each test. It clears PushManager's static sContext by reflection so that a chat
	 * screen registered in an earlier test cannot still receive pushes. The first call in the push
	 * test expects deliver to return false because of this.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = TestSupport.startBackend();
		Field push = PushManager.class.getDeclaredField("sContext");
		push.setAccessible(true);
		push.set(null, null);
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/**
	 * The filters pass type and province choices to the school screen, which shows only the left
	 * list. There, keyword "理工" colours index 2 to 4 of "燕山理工大学". The subject screen shows only
	 * the right list and pages its results: the first page has 20 rows. A footer click while the
	 * server is down shows message_not_visit. A second click after the server is back brings the
	 * count to 27. An unmatched keyword empties the list and shows a toast.
	 */
	@Test
	public void searchGoesFromTheFiltersToColouredSchoolsAndPagedSubjects() throws Exception {
		SearchActivity filters = openFilters();
		ListView groups = filters.findViewById(R.id.gridView);
		cell(groups, 0, "理工").performClick();
		cell(groups, 2, "北京").performClick();
		filters.findViewById(R.id.btn_search_school).performClick();
		SearchActivity schools = open(shadowOf(filters).getNextStartedActivity());
		ListView left = schools.findViewById(R.id.leftListView);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, schools.findViewById(R.id.rightListView).getVisibility());
		search(schools, "理工");
		TestSupport.waitUntil(() -> rows(left).getCount() == 1);
		TextView name = row(left, 0).findViewById(R.id.text_name);
		assertEquals("燕山理工大学", name.getText().toString());
		assertArrayEquals(new int[] { 2, 4 }, span(name));

		filters.findViewById(R.id.btn_search_subject).performClick();
		SearchActivity subjects = open(shadowOf(filters).getNextStartedActivity());
		ListView right = subjects.findViewById(R.id.rightListView);
		assertEquals(View.GONE, subjects.findViewById(R.id.leftListView).getVisibility());
		assertEquals(subjects.getString(R.string.search_subject), ((EditText) subjects.findViewById(R.id.navbar_etext)).getHint());
		subjects.findViewById(R.id.navbar_text_right).performClick();
		TestSupport.waitUntil(() -> rows(right).getCount() == 20);
		TestSupport.serverDown();
		// Clicking the footer while the server is down leaves the row count unchanged, so a later
		// footer click can still load the same page.
		footer(right).performClick();
		assertEquals(app.getString(R.string.message_not_visit), TestSupport.answerMsg());
		TestSupport.serverUp();
		footer(right).performClick();
		TestSupport.waitUntil(() -> rows(right).getCount() == 27);
		search(subjects, "无此专业");
		TestSupport.waitUntil(() -> rows(right).getCount() == 0);
		assertEquals(subjects.getString(R.string.search_no_record), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A second click on a cell returns it to the unselected background. Only selected cells reach
	 * the intent: "财经" and "师范" give ids "3" and "4", "上海" gives "2", and the untouched group
	 * gives an empty list. The subject intent carries none of these extras.
	 */
	@Test
	public void filterCellsToggleAndOnlyTheChosenIdsReachTheSchoolSearch() {
		SearchActivity filters = openFilters();
		ListView groups = filters.findViewById(R.id.gridView);
		assertEquals("院校类型", ((TextView) groups.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
		assertEquals(R.drawable.shape_search_type_bg, background(cell(groups, 0, "综合")));
		cell(groups, 0, "综合").performClick();
		TestSupport.idle();
		assertEquals(R.drawable.shape_search_type_s_bg, background(cell(groups, 0, "综合")));
		cell(groups, 0, "综合").performClick();
		TestSupport.idle();
		assertEquals(R.drawable.shape_search_type_bg, background(cell(groups, 0, "综合")));
		cell(groups, 0, "财经").performClick();
		cell(groups, 0, "师范").performClick();
		cell(groups, 2, "上海").performClick();
		TestSupport.idle();
		// "北京" stays unselected because this activity is a new one, and only "上海" was clicked in
		// group 2.
		assertEquals(R.drawable.shape_search_type_bg, background(cell(groups, 2, "北京")));
		assertEquals(R.drawable.shape_search_type_s_bg, background(cell(groups, 2, "上海")));

		filters.findViewById(R.id.btn_search_school).performClick();
		Intent intent = shadowOf(filters).getNextStartedActivity();
		assertEquals(SearchActivity.TYPE_SCHOOL, intent.getIntExtra(SearchActivity.TYPE, 0));
		assertEquals(Arrays.asList("3", "4"), intent.getStringArrayListExtra("schoolTypes"));
		assertEquals(Collections.emptyList(), intent.getStringArrayListExtra("schoolPropertys"));
		assertEquals(Arrays.asList("2"), intent.getStringArrayListExtra("provinces"));
		SearchActivity results = open(intent);
		ListView left = results.findViewById(R.id.leftListView);
		results.findViewById(R.id.navbar_text_right).performClick();
		TestSupport.waitUntil(() -> rows(left).getCount() == 2);
		// The rows are compared as a set, so the order in which the stub returns them does not
		// matter.
		assertEquals(new HashSet<String>(Arrays.asList("沪上财经大学", "上海海滨师范学院")),
				new HashSet<String>(Arrays.asList(name(left, 0), name(left, 1))));

		filters.findViewById(R.id.btn_search_subject).performClick();
		intent = shadowOf(filters).getNextStartedActivity();
		assertEquals(SearchActivity.TYPE_SUBJECT, intent.getIntExtra(SearchActivity.TYPE, 0));
		assertFalse(intent.hasExtra("schoolTypes"));
	}

	/**
	 * A stub search fills the list first. Then a hand-made answer is passed to taskFinished to
	 * check the highlight rules for keyword "理工大", which is 3 characters. "南理工大学理工大" gets its
	 * first match only, [1,4]. "理工" is shorter than the keyword, so its 2 leading characters [0,2]
	 * are coloured. "工大理" has no match and no span. "理工大" gets [0,3].
	 */
	@Test
	public void keywordColoursItsFirstMatchOrTheLeadingCharactersOfAShorterName() throws Exception {
		SearchActivity results = open(new Intent(app, SearchActivity.class).putExtra(SearchActivity.TYPE, SearchActivity.TYPE_SCHOOL));
		ListView left = results.findViewById(R.id.leftListView);
		search(results, "理工大");
		TestSupport.waitUntil(() -> rows(left).getCount() == 6);
		results.taskFinished(TaskType.TaskType_SchoolGetList,
				new JSONObject("{school:[{name:'南理工大学理工大'},{name:'理工'},{name:'工大理'},{name:'理工大'}]}"));
		assertArrayEquals(new int[] { 1, 4 }, span(row(left, 0).findViewById(R.id.text_name)));
		assertArrayEquals(new int[] { 0, 2 }, span(row(left, 1).findViewById(R.id.text_name)));
		assertNull(span(row(left, 2).findViewById(R.id.text_name)));
		assertArrayEquals(new int[] { 0, 3 }, span(row(left, 3).findViewById(R.id.text_name)));
	}

	/**
	 * The test logs in, writes a 2048-byte cache file and expects the text "2.00KB". Confirming
	 * clean_cache empties the directory and sets the text to "0". About us loads the stub's
	 * "about" HTML into the WebView. Logging out clears the saved user, starts LoginActivity and
	 * finishes both the settings and main screens. A later StartupActivity then routes to login as
	 * well.
	 */
	@Test
	public void settingsClearTheCacheShowAboutUsAndLogOutToLogin() throws Exception {
		TestSupport.loginAs("13800000061", "secret61", true);
		File cache = CacheHandler.getImageCacheDir(app);
		size(new File(cache, "a.jpg"), 2048);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(settings.getString(R.string.set_title), ((TextView) settings.findViewById(R.id.navbar_top_title)).getText());
		TextView cacheText = settings.findViewById(R.id.text_cache);
		assertEquals("2.00KB", cacheText.getText().toString());
		settings.findViewById(R.id.btn_cache).performClick();
		confirm(settings.getString(R.string.clean_cache));
		TestSupport.waitUntil(() -> "0".equals(cacheText.getText().toString()));
		assertEquals(0, cache.list().length);

		settings.findViewById(R.id.btn_aboutus).performClick();
		WebViewActivity about = (WebViewActivity) open(shadowOf(settings).getNextStartedActivity(), WebViewActivity.class);
		assertEquals(settings.getString(R.string.set_aboutus), ((TextView) about.findViewById(R.id.navbar_top_title)).getText());
		WebView web = about.findViewById(R.id.webview_view);
		TestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(TestSupport.post("/System/aboutUs").getString("about"), shadowOf(web).getLastLoadDataWithBaseURL().data);

		// MainActivity is built before logout so the test can check that logout also finishes it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		confirm(settings.getString(R.string.canc_or_not));
		assertNull(CacheHandler.getInstance().getUserInfo(app));
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());

		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The idle call sits inside the wait condition so that queued tasks in StartupActivity run
		// on each poll until it starts its next activity.
		TestSupport.waitUntil(() -> {
			TestSupport.idle();
			return shadowOf(startup).peekNextStartedActivity() != null;
		});
		assertEquals(LoginActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Files in subdirectories are counted, and the unit changes at 1024 and 1048576 bytes with two
	 * decimals. For example 500 gives "500B", and 500 + 1036 = 1536 gives 1536/1024 = "1.50KB".
	 * Adding 3*1048576 - 1536 makes exactly 3*1048576, which shows as "3.00MB".
	 */
	@Test
	public void cacheSizeTextCountsNestedFilesInBytesKilobytesAndMegabytes() throws Exception {
		File cache = CacheHandler.getImageCacheDir(app);
		assertEquals("0B", cacheText());
		size(new File(cache, "a"), 500);
		assertEquals("500B", cacheText());
		new File(cache, "sub").mkdirs();
		size(new File(cache, "sub/b"), 1036);
		assertEquals("1.50KB", cacheText());
		size(new File(cache, "sub/c"), 3 * 1048576 - 1536);
		assertEquals("3.00MB", cacheText());
	}

	/**
	 * The new-version marker shows only when the saved current version is above the installed
	 * version number. An equal value or an empty config leaves it hidden. The check button does
	 * the same with a live request. An equal version gives the new_version toast. A higher one
	 * opens a MsgDialog, and confirming it starts an ACTION_VIEW intent with the download address.
	 */
	@Test
	public void versionMarkerAndCheckOfferAnUpdateOnlyForAHigherCurrentNum() throws Exception {
		int local = Utils.getVersionNumber(app);
		backend.setSysInfo(1, local);
		CacheHandler.getInstance().saveConfigInfo(app, TestSupport.post("/System/getSysInfo", "type", "1"));
		assertEquals(View.GONE, setting().findViewById(R.id.text_new_version).getVisibility());
		CacheHandler.getInstance().saveConfigInfo(app, new JSONObject());
		assertEquals(View.GONE, setting().findViewById(R.id.text_new_version).getVisibility());
		backend.setSysInfo(1, local + 1);
		CacheHandler.getInstance().saveConfigInfo(app, TestSupport.post("/System/getSysInfo", "type", "1"));
		assertEquals(View.VISIBLE, setting().findViewById(R.id.text_new_version).getVisibility());

		backend.setSysInfo(1, local);
		SettingActivity settings = setting();
		settings.findViewById(R.id.btn_version).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.new_version), ShadowToast.getTextOfLatestToast());
		backend.setSysInfo(1, local + 1);
		settings.findViewById(R.id.btn_version).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
		confirm(settings.getString(R.string.set_update_tip));
		Intent update = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("https://example.com/shxb/download", update.getDataString());
	}

	/**
	 * The image is sized to a third of the display width in both dimensions. For example a
	 * 480-pixel display gives 160. The test then waits until the image set from the saved config
	 * is loaded into the view.
	 */
	@Test
	public void qrCodeShowsTheCachedImageAThirdOfTheScreenWide() throws Exception {
		CacheHandler.getInstance().saveConfigInfo(app, TestSupport.post("/System/getSysInfo", "type", "1"));
		QrCodeActiity qr = Robolectric.buildActivity(QrCodeActiity.class).setup().get();
		assertEquals(qr.getString(R.string.qr_code), ((TextView) qr.findViewById(R.id.navbar_top_title)).getText());
		ImageView image = qr.findViewById(R.id.image);
		int third = qr.getWindowManager().getDefaultDisplay().getWidth() / 3;
		assertEquals(third, image.getLayoutParams().width);
		assertEquals(third, image.getLayoutParams().height);
		TestSupport.waitUntil(() -> image.getDrawable() != null);
	}

	/**
	 * There are three steps. The default step hides back and the password field and shows the
	 * phone field, and its login button starts TYPE_REGISTER. The register step shows account,
	 * forgot-password and password, hides the phone field, and leads to TYPE_NO_REGISTER. That
	 * last layout has no text_phone view at all, and its button starts nothing.
	 */
	@Test
	public void firstStartStepsLeadFromDefaultToRegisterToNoRegister() {
		FirstStartActivity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
		assertEquals(first.getString(R.string.login_title), ((TextView) first.findViewById(R.id.navbar_top_title)).getText());
		assertEquals(View.GONE, first.findViewById(R.id.btn_back).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.text_phone).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.text_pwd).getVisibility());
		first.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(FirstStartActivity.TYPE_REGISTER, next.getIntExtra("type", -1));

		Activity register = open(next, FirstStartActivity.class);
		for (int id : new int[] { R.id.text_your_account, R.id.btn_forget_pwd, R.id.text_pwd }) {
			assertEquals(View.VISIBLE, register.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, register.findViewById(R.id.text_phone).getVisibility());
		register.findViewById(R.id.btn_login).performClick();
		next = shadowOf(register).getNextStartedActivity();
		assertEquals(FirstStartActivity.TYPE_NO_REGISTER, next.getIntExtra("type", -1));

		Activity noRegister = open(next, FirstStartActivity.class);
		assertNull(noRegister.findViewById(R.id.text_phone));
		noRegister.findViewById(R.id.btn_login).performClick();
		assertNull(shadowOf(noRegister).getNextStartedActivity());
	}

	/**
	 * NATIVE graphics mode makes bitmaps keep real pixels, so the colour of the cropped photo can
	 * be read back from the shown image.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chatShowsPushedMessagesAndPickedPhotosEachWithItsTime() throws Exception {
		MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class).setup().get();
		assertEquals(chat.getString(R.string.chat_title), ((TextView) chat.findViewById(R.id.navbar_top_title)).getText());
		ListView list = chat.findViewById(R.id.listView);
		// The clock is read before and after the pushes because the minute may change in between.
		// The row time must equal one of the two readings.
		String before = clock();
		assertTrue(PushManager.deliver("请上传成绩单"));
		assertTrue(PushManager.deliver("您好，资料已收到"));
		TestSupport.idle();
		String after = clock();
		// The first message fills text_sys_chat and the second fills text_mine_chat. The two
		// photos later fill pic_sys and pic_mine in the same order.
		assertEquals("请上传成绩单", ((TextView) row(list, 0).findViewById(R.id.text_sys_chat)).getText().toString());
		View second = row(list, 1);
		assertEquals("您好，资料已收到", ((TextView) second.findViewById(R.id.text_mine_chat)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.pic_mine).getVisibility());
		String time = ((TextView) second.findViewById(R.id.text_time)).getText().toString();
		assertTrue(time, time.equals(before) || time.equals(after));

		cropPhoto(chat, Color.RED);
		cropPhoto(chat, Color.BLUE);
		assertEquals(4, rows(list).getCount());
		Field field = MyChatActivity.class.getDeclaredField("mJsArr");
		field.setAccessible(true);
		String cache = Uri.fromFile(CacheHandler.getImageCacheDir(app)).toString();
		int[] pictures = { R.id.pic_sys, R.id.pic_mine };
		int[] colors = { Color.RED, Color.BLUE };
		for (int i = 0; i < 2; i++) {
			// Rows 2 and 3 are the photos. Their "pic" entries in mJsArr must point into the image
			// cache directory, which shows the cropped bitmap was saved there.
			assertTrue(((JSONArray) field.get(chat)).getJSONObject(2 + i).getString("pic").startsWith(cache));
			ImageView image = row(list, 2 + i).findViewById(pictures[i]);
			assertEquals(View.VISIBLE, image.getVisibility());
			TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			// Shifts 0, 8 and 16 check the blue, green and red channels of the centre pixel. Each
			// must be within 8 of the expected colour.
			for (int shift = 0; shift < 24; shift += 8) {
				assertTrue(Math.abs((pixel >> shift & 0xff) - (colors[i] >> shift & 0xff)) < 8);
			}
		}
	}

	/**
	 * The camera item of the + dialog starts ACTION_IMAGE_CAPTURE. After the activity is
	 * recreated, result 1001 with no data still starts a crop of the scanned file, so the photo
	 * path survives recreation. A 1004 crop result without a "data" bitmap adds no row.
	 */
	@Test
	public void theCameraPathOutlivesARecreationAndACropWithoutAPictureAddsNothing() {
		ActivityController<MyChatActivity> controller = Robolectric.buildActivity(MyChatActivity.class).setup();
		MyChatActivity chat = controller.get();
		Robolectric.setupContentProvider(AccountTest.MediaScanner.class, MediaStore.AUTHORITY);
		Intent camera = TestSupport.photoDialogItem(chat, R.id.btn_add, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		chat = controller.recreate().get();
		shadowOf(chat).callOnActivityResult(1001, Activity.RESULT_OK, null);
		Intent crop = shadowOf(chat).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(AccountTest.MediaScanner.scanned, crop.getData().getPath());
		shadowOf(chat).callOnActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("other", 1));
		assertEquals(0, rows((ListView) chat.findViewById(R.id.listView)).getCount());
	}

	/**
	 * Uses the HH:mm pattern that the chat rows are compared against, in the default locale.
	 */
	private static String clock() {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}

	/** Picks a photo from the gallery through the + dialog and hands back a cropped picture of one colour. */
	private static void cropPhoto(MyChatActivity chat, int color) {
		// Item 1 of the + dialog is the gallery. Its GET_CONTENT result must lead to a crop intent
		// on the same uri, and the crop returns a 64x64 bitmap filled with one colour in the
		// "data" extra.
		Intent pick = TestSupport.photoDialogItem(chat, R.id.btn_add, 1);
		ShadowActivity shadow = shadowOf(chat);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/**
	 * deliver returns false while no chat screen is open. Once one is set up, each push adds one
	 * row. After that screen is destroyed, deliver still returns true but the old list does not
	 * grow. A newly opened screen starts empty and takes the next push.
	 */
	@Test
	public void pushedMessagesReachOnlyAChatScreenThatIsOpenAfterStartWork() {
		assertFalse(PushManager.deliver("too early"));
		ActivityController<MyChatActivity> controller = Robolectric.buildActivity(MyChatActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.listView);
		assertEquals(0, rows(list).getCount());
		assertTrue(PushManager.deliver("first"));
		TestSupport.idle();
		assertEquals(1, rows(list).getCount());
		assertEquals("first", ((TextView) row(list, 0).findViewById(R.id.text_sys_chat)).getText().toString());

		controller.pause().stop().destroy();
		assertTrue(PushManager.deliver("after close"));
		TestSupport.idle();
		assertEquals(1, rows(list).getCount());

		MyChatActivity again = Robolectric.buildActivity(MyChatActivity.class).setup().get();
		ListView newList = again.findViewById(R.id.listView);
		assertEquals(0, rows(newList).getCount());
		assertTrue(PushManager.deliver("second"));
		TestSupport.idle();
		assertEquals(1, rows(newList).getCount());
		assertEquals("second", ((TextView) row(newList, 0).findViewById(R.id.text_sys_chat)).getText().toString());
	}

	/**
	 * Waits until the adapter holds 3 filter groups, then idles so the ListView lays out all 3 as
	 * children. cell() reads those children.
	 */
	private SearchActivity openFilters() {
		SearchActivity filters = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView groups = filters.findViewById(R.id.gridView);
		TestSupport.waitUntil(() -> groups.getAdapter().getCount() == 3);
		TestSupport.idle();
		assertEquals(3, groups.getChildCount());
		return filters;
	}

	private static SearchActivity open(Intent intent) {
		return (SearchActivity) open(intent, SearchActivity.class);
	}

	/**
	 * Checks that the captured intent targets the expected class before building the activity from
	 * it, so a wrong navigation fails here.
	 */
	private static Activity open(Intent intent, Class<? extends Activity> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void search(SearchActivity activity, String keyword) {
		EditText text = activity.findViewById(R.id.navbar_etext);
		text.setText(keyword);
		// Firing IME_ACTION_SEARCH runs the same path as the keyboard search key, with no click on
		// the search button.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Looks up the cell by its label text in the nested grid of the given group. It throws an
	 * AssertionError when no cell has that label.
	 */
	private static View cell(ListView groups, int group, String name) {
		StaticGridView grid = groups.getChildAt(group).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.textView)).getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/**
	 * Returns the resource id the background drawable was built from, so the selected and
	 * unselected shapes can be told apart.
	 */
	private static int background(View cell) {
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	/**
	 * Unwraps a HeaderViewListAdapter so the counts and positions cover data rows only, without
	 * header or footer views.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view with no view to reuse, so the result does not depend on what is
		// on screen.
		return rows(list).getView(position, null, list);
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.text_name)).getText().toString();
	}

	/**
	 * Uses the wrapping adapter, so its last position is the footer view when one is added.
	 */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * Returns null when the text has no colour span. Otherwise it requires exactly one span in
	 * HIGHLIGHT and returns its start and end.
	 */
	private static int[] span(TextView text) {
		Spanned spanned = (Spanned) text.getText();
		ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
		if (spans.length == 0) {
			return null;
		}
		assertEquals(1, spans.length);
		assertEquals(HIGHLIGHT, spans[0].getForegroundColor());
		return new int[] { spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0]) };
	}

	/**
	 * Checks the message of the latest MsgDialog and clicks its left button, which the tests use
	 * as the confirm action.
	 */
	private static void confirm(String message) {
		MsgDialog dialog = (MsgDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.left_btn).performClick();
	}

	private static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a new SettingActivity on each call so that the cache size and version marker are read
	 * from the current state.
	 */
	private static SettingActivity setting() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static String cacheText() {
		return ((TextView) setting().findViewById(R.id.text_cache)).getText().toString();
	}

	/**
	 * Creates the file, or resizes it, to exactly the given length. This is enough for tests that
	 * only measure size.
	 */
	private static void size(File file, long length) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(length);
		}
	}
}
