/*
 * Exercises the browsing screens against the backend from TestSupport: MainActivity's four tabs
 * and exit dialog, the home, hot, news and personal fragments, and ListMoreActivity's paged lists.
 * Each test builds a real activity and waits for its asynchronous load to reach an expected row
 * count. It then compares rows with the JSON the same backend returns for a direct post, so the
 * expectations follow the backend's data rather than copied strings. Clicks are checked through
 * the intent the activity started. The backend is started before each test and stopped after it.
 */
package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Text colours of a selected tab label (ON) and of an unselected one (OFF), as ints comparable
	 * with getCurrentTextColor.
	 */
	private static final int ON = Color.parseColor("#2fb2dd"), OFF = Color.parseColor("#8b8b8b");

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// A user taps: without touch mode, focus moving onto a tab selects it through TabBarView's focus listener.
		new Instrumentation().setInTouchMode(true);
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/**
	 * The "fragment" extra is the index, 0 to 3, of the tab MainActivity shows first.
	 */
	private static MainActivity main(int tab) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment", tab)).setup().get();
	}

	private static Fragment shown(MainActivity a) {
		// Idling first commits pending fragment transactions; without it the lookup could still
		// return the fragment of the previous tab.
		TestSupport.idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.layout_content);
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listView);
	}

	/**
	 * Counts only data rows, because the adapter also counts the header and footer views the list
	 * adds.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static ListView loaded(ListView lv, int n) {
		// Loads are asynchronous, so this polls until exactly n data rows are present and returns
		// the same list for chaining.
		TestSupport.waitUntil(() -> rows(lv) == n);
		return lv;
	}

	private static View row(ListView lv, int pos) {
		// Offsets by the header count so pos 0 is the first data row; a null convertView makes the
		// adapter build a fresh row from its current data.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent opens(Activity a, View v, Class<?> cls) {
		// Robolectric removes the intent from its queue as it is read, so each call sees only the
		// activity started by this click.
		v.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static int resOf(Drawable d) {
		// Robolectric records the resource a drawable was created from; a missing drawable yields
		// 0, which the badge tables use for "no background".
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static JSONArray reply(String path, String key, String... params) throws Exception {
		// Posts straight to the backend and returns one array, which is the data the screen under
		// test should be showing.
		return TestSupport.post(path, params).getJSONArray(key);
	}

	@Test
	public void tabsSwapTheFourFragmentsAndDrawTheSelectedOneOn() {
		MainActivity a = main(0);
		assertEquals(View.GONE, a.findViewById(R.id.navbar_top).getVisibility());
		assertTrue(shown(a) instanceof HomeFragment);
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.tabBarView);
		assertEquals(4, bar.getChildCount());
		Class<?>[] fragments = { HomeFragment.class, HotFragment.class, NewsFragment.class, MyFragment.class };
		int[] on = { R.drawable.icon_home_active, R.drawable.icon_hot_active, R.drawable.icon_news_active, R.drawable.icon_mem_active };
		int[] off = { R.drawable.icon_home_default, R.drawable.icon_hot_default, R.drawable.icon_news_default, R.drawable.icon_mem_default };
		String[] names = a.getResources().getStringArray(R.array.mainbar_names);
		// Going 1, 2, 3 and then back to 0 makes every tap change tabs and also checks the return
		// to the first tab.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			bar.getChildAt(t).performClick();
			assertEquals(fragments[t], shown(a).getClass());
			assertEquals(names[t], shown(a).getArguments().getString("title"));
			for (int i = 0; i < 4; i++) {
				TextView label = (TextView) bar.getChildAt(i).findViewById(R.id.textView);
				assertEquals(names[i], label.getText().toString());
				// After each tap, only the tapped tab has the ON colour and its active icon; the
				// other three show OFF with their default icons.
				assertEquals(i == t ? ON : OFF, label.getCurrentTextColor());
				assertEquals(i == t ? on[i] : off[i], resOf(((ImageView) bar.getChildAt(i).findViewById(R.id.imageView)).getDrawable()));
			}
		}
	}

	@Test
	public void theFragmentExtraPicksTheFirstTab() {
		assertTrue(shown(main(2)) instanceof NewsFragment);
		MainActivity a = main(3);
		assertTrue(shown(a) instanceof MyFragment);
		TextView label = (TextView) ((ViewGroup) a.findViewById(R.id.tabBarView)).getChildAt(3).findViewById(R.id.textView);
		assertEquals(ON, label.getCurrentTextColor());
	}

	private static void back(Activity a) {
		// Both DOWN and UP are sent, as a real back press would send them, and the idle lets the
		// dialog appear before it is read.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
	}

	@Test
	public void backAsksWithTheExitDialogAndConfirmCloses() {
		MainActivity a = main(0);
		back(a);
		assertFalse(a.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.exit), shadowOf(dialog).getTitle().toString());
		assertEquals(a.getString(R.string.canc_or_not), shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog and the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertFalse(a.isFinishing());
		// Keys other than back are not consumed by MainActivity.onKeyDown.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		back(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeLoadsRecommendationsAndOpensTheirScreens() throws Exception {
		MainActivity a = main(0);
		HomeFragment home = (HomeFragment) shown(a);
		// The 12 rows are a school title at row 0, five schools in rows 1 to 5, a subject title at
		// row 6 and five subjects in rows 7 to 11.
		ListView lv = loaded(list(home), 12);
		JSONArray schools = reply("/Home/getRecommend", "recomSchool"), subjects = reply("/Home/getRecommend", "recomSubject");
		assertEquals(a.getString(R.string.home_recom_school), text(row(lv, 0), R.id.text_title));
		assertEquals(schools.getJSONObject(0).getString("name"), text(row(lv, 1), R.id.text_name));
		assertEquals(schools.getJSONObject(0).getString("region"), text(row(lv, 1), R.id.text_area));
		assertEquals(a.getString(R.string.home_recom_pro), text(row(lv, 6), R.id.text_title));
		JSONObject subject = subjects.getJSONObject(0);
		// A subject row's area text is the school name and the region joined by two spaces.
		assertEquals(subject.getString("schoolname") + "  " + subject.getString("region"), text(row(lv, 7), R.id.text_area));

		((EditText) home.mHeaderView.findViewById(R.id.etext_score)).setText("600");
		Intent more = opens(a, row(lv, 0).findViewById(R.id.cate_view), ListMoreActivity.class);
		assertEquals(1003, more.getIntExtra("listType", 0));
		assertEquals("600", more.getStringExtra("score"));
		more = opens(a, row(lv, 6).findViewById(R.id.cate_view), ListMoreActivity.class);
		assertEquals(1004, more.getIntExtra("listType", 0));
		assertEquals(schools.getJSONObject(0).getString("id"), opens(a, row(lv, 1), SchoolDetailActivity.class).getStringExtra("id"));
		Intent pro = opens(a, row(lv, 7), ProDetailActivity.class);
		assertEquals(subject.getString("id"), pro.getStringExtra("id"));
		assertEquals(subject.getString("name"), pro.getStringExtra("name"));
		// Subjects opened from home pass isHot false, whereas the hot tab passes true.
		assertFalse(pro.getBooleanExtra("isHot", false));
		opens(a, home.getView().findViewById(R.id.btn_search), SearchActivity.class);
		opens(a, home.mHeaderView.findViewById(R.id.btn_set_intention), IntentActivity.class);
	}

	@Test
	public void homeScoreSearchReloadsForTheScoreAndPullDownReloadsAll() throws Exception {
		MainActivity a = main(0);
		HomeFragment home = (HomeFragment) shown(a);
		ListView lv = loaded(list(home), 12);
		EditText score = (EditText) home.mHeaderView.findViewById(R.id.etext_score);
		View search = home.mHeaderView.findViewById(R.id.btn_seach);
		// Empty and "0" are rejected on the device: the tip toast shows and no progress dialog
		// opens. The reset keeps an older toast from satisfying the check.
		for (String bad : new String[] { "", "0" }) {
			ShadowToast.reset();
			score.setText(bad);
			search.performClick();
			assertEquals(a.getString(R.string.home_input_score_tip), ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
		score.setText("450");
		search.performClick();
		// A valid score shows the progress dialog until the reply arrives. The list then has 6
		// rows: a title, three schools (rows 1 to 3), the subject title at row 4 and one subject.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		loaded(lv, 6);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(reply("/Home/getRecommend", "recomSchool", "score", "450").getJSONObject(2).getString("name"), text(row(lv, 3), R.id.text_name));
		assertEquals(a.getString(R.string.home_recom_pro), text(row(lv, 4), R.id.text_title));

		ShadowToast.reset();
		// "4x0" passes the local check, being neither empty nor "0", so the server's error reply
		// is toasted and the six rows stay.
		score.setText("4x0");
		search.performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("分数格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows(lv));

		((com.utils.widget.PullToRefreshListView) lv).startRefresh();
		loaded(lv, 12);
	}

	@Test
	public void hotListsRankSubjectsShowTheGridAndOpenTheirScreens() throws Exception {
		MainActivity a = main(1);
		// The 14 rows are: a title at 0, five ranked subjects in rows 1 to 5, a title at 6, the
		// school grid at 7, a title at 8 and five school-rank rows in 9 to 13.
		ListView lv = loaded(list(shown(a)), 14);
		JSONObject hot = TestSupport.post("/Hot/getHot");
		int[] badges = { R.drawable.sort_one, R.drawable.sort_two, R.drawable.sort_three, 0 };
		for (int i = 1; i <= 4; i++) {
			TextView rank = (TextView) row(lv, i).findViewById(R.id.text_rank);
			assertEquals(View.VISIBLE, rank.getVisibility());
			assertEquals(String.valueOf(i), rank.getText().toString());
			// Ranks 1 to 3 have white text on the sort_one, sort_two and sort_three badges; rank 4
			// has dark text and no background.
			assertEquals(i < 4 ? Color.WHITE : Color.parseColor("#363636"), rank.getCurrentTextColor());
			assertEquals(badges[i - 1], resOf(rank.getBackground()));
			assertEquals(hot.getJSONArray("hotSubject").getJSONObject(i - 1).getString("name"), text(row(lv, i), R.id.text_name));
		}
		Intent pro = opens(a, row(lv, 1), ProDetailActivity.class);
		assertTrue(pro.getBooleanExtra("isHot", false));
		assertEquals(hot.getJSONArray("hotSubject").getJSONObject(0).getString("id"), pro.getStringExtra("id"));

		// In each grid cell, the second child shows the school name and the first child opens that
		// school's detail.
		LinearLayout grid = (LinearLayout) row(lv, 7).findViewById(R.id.content_layout);
		JSONArray schools = hot.getJSONArray("hotSchool");
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(schools.getJSONObject(i).getString("name"), ((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		assertEquals(schools.getJSONObject(1).getString("id"),
				opens(a, ((ViewGroup) grid.getChildAt(1)).getChildAt(0), SchoolDetailActivity.class).getStringExtra("id"));

		View rank = row(lv, 9);
		assertEquals(hot.getJSONArray("schoolRank").getJSONObject(0).getString("name"), text(rank, R.id.text_name));
		// School-rank rows on the hot tab keep their viewSort badge hidden.
		assertEquals(View.GONE, rank.findViewById(R.id.viewSort).getVisibility());
		assertEquals(hot.getJSONArray("schoolRank").getJSONObject(0).getString("id"), opens(a, rank, SchoolDetailActivity.class).getStringExtra("id"));

		// Each pair gives a title row's position and the listType its "more" opens: 1001 for
		// subjects, 1002 for schools and 10021 for the school rank.
		int[][] titles = { { 0, 1001 }, { 6, 1002 }, { 8, 10021 } };
		String[] names = { a.getString(R.string.hot_profession), a.getString(R.string.hot_school), a.getString(R.string.hot_school_rank) };
		for (int i = 0; i < 3; i++) {
			View title = row(lv, titles[i][0]);
			assertEquals(names[i], text(title, R.id.text_title));
			Intent more = opens(a, title.findViewById(R.id.cate_view), ListMoreActivity.class);
			assertEquals(titles[i][1], more.getIntExtra("listType", 0));
			assertEquals(names[i], more.getStringExtra("title"));
		}
	}

	@Test
	public void newsRefreshReplacesLoadMoreAppendsWhilePagesRemain() throws Exception {
		MainActivity a = main(2);
		ListView lv = loaded(list(shown(a)), 10);
		// The last adapter item is the load-more footer; its first child is the text that stays
		// visible while more pages remain.
		TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		JSONArray page1 = reply("/News/getNewsList", "data", "pageIndex", "1");
		assertEquals(page1.getJSONObject(0).getString("title"), text(row(lv, 0), R.id.text_title));
		assertEquals(page1.getJSONObject(0).getString("publishtime"), text(row(lv, 0), R.id.text_date));

		int total = lv.getAdapter().getCount();
		((com.utils.widget.PullToRefreshListView) lv).onScroll(lv, 0, total, total);
		loaded(lv, 12);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(page1.getJSONObject(0).getString("title"), text(row(lv, 0), R.id.text_title));
		assertEquals(reply("/News/getNewsList", "data", "pageIndex", "2").getJSONObject(1).getString("title"), text(row(lv, 11), R.id.text_title));

		((com.utils.widget.PullToRefreshListView) lv).startRefresh();
		loaded(lv, 10);
		assertEquals(View.VISIBLE, more.getVisibility());
		Intent details = opens(a, row(lv, 0), NewsDetailsActivity.class);
		// The news id travels in the "newId" extra, and the title comes from R.string.info_detail.
		assertEquals(page1.getJSONObject(0).getString("id"), details.getStringExtra("newId"));
		assertEquals(a.getString(R.string.info_detail), details.getStringExtra("title"));
	}

	@Test
	public void hotAndNewsShowWhyTheirListFailedToLoad() throws Exception {
		// With the backend unreachable, both the hot tab and the news tab report the network-error
		// message.
		TestSupport.serverDown();
		for (int tab : new int[] { 1, 2 }) {
			MainActivity a = main(tab);
			assertEquals(a.getString(R.string.message_not_visit), TestSupport.answerMsg());
		}
	}

	private static ListMoreActivity listMore(int type, String score) {
		// The fixed title "T" lets the navbar title be checked; score may be null or empty.
		Intent i = new Intent().putExtra("listType", type).putExtra("title", "T").putExtra("score", score);
		return Robolectric.buildActivity(ListMoreActivity.class, i).setup().get();
	}

	private static View footer(ListView lv) {
		// The last adapter position is the load-more footer.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	@Test
	public void listMorePagesByTenUntilAShortPageAndBadgesTheFirstThree() throws Exception {
		// The school rank pages by ten: 10, then 20, then 24 after a short third page of 4, at
		// which point the footer content is hidden.
		ListMoreActivity a = listMore(10021, null);
		assertEquals("T", ((TextView) a.findViewById(R.id.navbar_top_title)).getText().toString());
		ListView lv = loaded((ListView) a.findViewById(R.id.listView), 10);
		View footer = footer(lv);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		JSONArray rank = reply("/Hot/getSchoolRank", "schoolRank", "pageIndex", "1");
		int[] badges = { R.drawable.sort_one2, R.drawable.sort_two2, R.drawable.sort_three2 };
		for (int i = 0; i < 4; i++) {
			View r = row(lv, i);
			TextView sort = (TextView) r.findViewById(R.id.viewSort);
			assertEquals(rank.getJSONObject(i).getString("name"), text(r, R.id.text_name));
			// Only the first three rows show viewSort, with the sort_one2 family of badges, which
			// differ from the hot tab's badges.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, sort.getVisibility());
			if (i < 3) {
				assertEquals(String.valueOf(i + 1), sort.getText().toString());
				assertEquals(badges[i], resOf(sort.getBackground()));
			}
		}
		footer.performClick();
		loaded(lv, 20);
		assertEquals(rank.getJSONObject(0).getString("name"), text(row(lv, 0), R.id.text_name));
		assertEquals(reply("/Hot/getSchoolRank", "schoolRank", "pageIndex", "2").getJSONObject(0).getString("name"), text(row(lv, 10), R.id.text_name));
		// Badges follow the rank across pages, so row 10 (rank 11) on page 2 has none.
		assertEquals(View.GONE, row(lv, 10).findViewById(R.id.viewSort).getVisibility());
		footer.performClick();
		loaded(lv, 24);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(rank.getJSONObject(1).getString("id"), opens(a, row(lv, 1), SchoolDetailActivity.class).getStringExtra("id"));

		((com.utils.widget.xlistview.XListView) lv).startRefresh();
		loaded(lv, 10);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void listMoreAppendsTheRightPageAfterAFailedRefreshOrLoadMore() throws Exception {
		ListMoreActivity a = listMore(10021, null);
		ListView lv = loaded((ListView) a.findViewById(R.id.listView), 10);
		String failed = a.getString(R.string.message_not_visit);
		TestSupport.serverDown();
		((com.utils.widget.xlistview.XListView) lv).startRefresh();
		assertEquals(failed, TestSupport.answerMsg());
		TestSupport.serverUp();
		footer(lv).performClick();
		loaded(lv, 20);
		assertEquals(reply("/Hot/getSchoolRank", "schoolRank", "pageIndex", "2").getJSONObject(0).getString("name"), text(row(lv, 10), R.id.text_name));

		TestSupport.serverDown();
		footer(lv).performClick();
		assertEquals(failed, TestSupport.answerMsg());
		TestSupport.serverUp();
		footer(lv).performClick();
		loaded(lv, 24);
		assertEquals(reply("/Hot/getSchoolRank", "schoolRank", "pageIndex", "3").getJSONObject(0).getString("name"), text(row(lv, 20), R.id.text_name));
	}

	@Test
	public void listMoreHotSubjectsRankWithBadgesAndOpenTheHotSubject() throws Exception {
		// Hot subjects also page by ten, and the short second page of 3 rows (10 + 3 = 13) hides
		// the footer.
		ListMoreActivity a = listMore(1001, null);
		ListView lv = loaded((ListView) a.findViewById(R.id.listView), 10);
		JSONArray hot = reply("/Hot/getHotSubject", "hotSubject", "pageIndex", "1");
		int[] badges = { R.drawable.sort_one, R.drawable.sort_two, R.drawable.sort_three, 0 };
		for (int i = 0; i < 4; i++) {
			TextView rank = (TextView) row(lv, i).findViewById(R.id.text_rank);
			assertEquals(String.valueOf(i + 1), rank.getText().toString());
			assertEquals(badges[i], resOf(rank.getBackground()));
		}
		Intent pro = opens(a, row(lv, 2), ProDetailActivity.class);
		assertEquals(hot.getJSONObject(2).getString("id"), pro.getStringExtra("id"));
		assertTrue(pro.getBooleanExtra("isHot", false));
		footer(lv).performClick();
		loaded(lv, 13);
		assertEquals(View.GONE, footer(lv).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void listMoreRecommendationsSendTheScoreAndExactlyTenKeepsPaging() throws Exception {
		ListMoreActivity a = listMore(1003, "600");
		ListView lv = loaded((ListView) a.findViewById(R.id.listView), 10);
		JSONArray schools = reply("/Home/getRecomSchool", "recomSchool", "pageIndex", "1", "score", "600");
		assertEquals(schools.getJSONObject(9).getString("name"), text(row(lv, 9), R.id.text_name));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.viewSort).getVisibility());
		assertEquals(View.VISIBLE, footer(lv).findViewById(R.id.xlistview_footer_content).getVisibility());
		footer(lv).performClick();
		loaded(lv, 12);
		assertEquals(View.GONE, footer(lv).findViewById(R.id.xlistview_footer_content).getVisibility());

		a = listMore(1004, "");
		lv = loaded((ListView) a.findViewById(R.id.listView), 10);
		JSONObject subject = reply("/Home/getRecomSubject", "recomSubject", "pageIndex", "1").getJSONObject(0);
		assertEquals(subject.getString("name"), text(row(lv, 0), R.id.text_name));
		Intent pro = opens(a, row(lv, 0), ProDetailActivity.class);
		assertEquals(subject.getString("id"), pro.getStringExtra("id"));
		assertFalse(pro.getBooleanExtra("isHot", false));
	}

	@Test
	public void listMoreShowsAnErrorReplyAndKeepsItsList() {
		// The backend rejects the score "abc", and its message appears in a dialog's message view
		// while the list stays empty.
		ListMoreActivity a = listMore(1003, "abc");
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("分数格式不正确", message.getText().toString());
		assertEquals(0, rows((ListView) a.findViewById(R.id.listView)));
	}

	@Test
	public void myPageShowsTheHeaderRefreshesItAndOpensEachRow() throws Exception {
		TestSupport.loginAs("13800000001", "secret1", true);
		MainActivity a = main(3);
		Fragment my = shown(a);
		assertEquals(a.getString(R.string.my_title), text(my.getView(), R.id.navbar_top_title));
		assertEquals(View.GONE, my.getView().findViewById(R.id.btn_back).getVisibility());
		TextView header = (TextView) my.getView().findViewById(R.id.text_header);
		assertEquals(String.format(a.getString(R.string.my_modify_phone), "13800000001"), header.getText().toString());

		// Changing the cached mobile and running the user-info task must refresh the header text,
		// which updates only once the task has finished.
		CacheHandler.getInstance().saveMobile(a, "13800000002");
		DataLoader.getInstance(a).startTask(DataLoader.getGetUserInfo(), a);
		TestSupport.waitUntil(() -> header.getText().toString().contains("13800000002"));

		// Each pair is a row's view ID and the activity a tap on it should open.
		Object[][] rows = { { R.id.layout_info, MyInfoActivity.class }, { R.id.btn_record, QueryFrientScoreActivity.class },
				{ R.id.btn_my_result, MyChatActivity.class }, { R.id.btn_my_collect, MyCollectActivity.class },
				{ R.id.btn_setting, SettingActivity.class }, { R.id.btn_qr_code, QrCodeActiity.class },
				{ R.id.btn_modify_pwd, ModifyPassWordActivity.class } };
		for (Object[] r : rows) {
			Intent i = opens(a, my.getView().findViewById((Integer) r[0]), (Class<?>) r[1]);
			// Of these rows, only change-password passes a title extra.
			if (r[1] == ModifyPassWordActivity.class) {
				assertEquals(a.getString(R.string.my_modify_pwd), i.getStringExtra("title"));
			}
		}
	}
}
