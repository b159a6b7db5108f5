/*
 * Covers the detail screens against the backend: the news, school and subject pages with their
 * collect star and share dialog, the user's collection lists, and a school's paged subject list.
 * Further tests cover how the server's replies decide the star's action and the error messages.
 * Most tests log in first and keep the token, so they can add or list collections by posting
 * directly and then check the screens against that state. Screens are opened with string extras
 * through open, and each asynchronous load is awaited before anything is asserted.
 */
package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.utils.widget.xlistview.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Set by login() and used for direct collection posts; it stays null in tests that never log
	 * in.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private void login() throws Exception {
		token = TestSupport.loginAs("13900000051", "secret1", true).getString("tokenid");
	}

	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in key and value pairs, and a trailing key without a value is ignored
		// because the loop needs i + 1 to be in range.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String html(Activity a, int id) {
		// The page body is read from the last loadDataWithBaseURL call Robolectric recorded for
		// the WebView.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static int starIcon(Activity a) {
		// The star state is read from the resource its background came from: icon_collect when not
		// collected and star_yellow when collected.
		return shadowOf(a.findViewById(R.id.navbar_btn_right2_icon).getBackground()).getCreatedFromResId();
	}

	/** Taps the title-bar star and waits for the toast the reply brings. */
	private static void tapStar(Activity a, int toast) {
		// Counting toasts before the click lets the wait notice a new toast even when its text
		// matches an earlier one.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.navbar_btn_right2).performClick();
		TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static int rows(XListView lv) {
		// Subtracts the refresh header and the load-more footer.
		return lv.getAdapter().getCount() - 2;
	}

	/** Data row i of an XListView (position 0 is the refresh header). */
	private static View row(XListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static boolean loadMoreShown(XListView lv) {
		ListAdapter ad = lv.getAdapter();
		// Visible footer content means further pages may remain.
		return ad.getView(ad.getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Opens the share dialog and returns its grid. */
	private static GridView share(Activity a) {
		a.findViewById(R.id.navbar_btn_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (GridView) d.findViewById(R.id.gridView);
	}

	private static View cell(GridView g, int i) {
		return g.getAdapter().getView(i, null, g);
	}

	// ---- jobs through the screens

	@Test
	public void newsDetailShowsTheNewsCollectsAndSharesWithCopy() throws Exception {
		login();
		NewsDetailsActivity a = open(NewsDetailsActivity.class, "newId", "1");
		TestSupport.waitUntil(() -> text(a, R.id.text_title).length() > 0);
		assertEquals(a.getString(R.string.info_detail), text(a, R.id.navbar_top_title));
		assertEquals("高考志愿填报十大误区", text(a, R.id.text_title));
		assertEquals("升学小编", text(a, R.id.text_author));
		assertEquals("2024-06-27", text(a, R.id.text_date));
		assertTrue(html(a, R.id.webView).contains("分数、兴趣与城市如何取舍"));
		assertEquals(R.drawable.icon_collect, starIcon(a));

		// Two taps toggle the star: the first collects and the second removes it, each confirmed
		// by its own toast.
		tapStar(a, R.string.collect_success);
		assertEquals(R.drawable.star_yellow, starIcon(a));
		tapStar(a, R.string.uncollect_success);
		assertEquals(R.drawable.icon_collect, starIcon(a));

		GridView g = share(a);
		assertEquals(6, g.getAdapter().getCount());
		// On the news page the sixth share cell is a labelled copy-link entry with its icon shown.
		View copy = cell(g, 5);
		assertEquals("复制链接", ((TextView) copy.findViewById(R.id.text_name)).getText().toString());
		assertEquals(View.VISIBLE, copy.findViewById(R.id.image).getVisibility());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_close).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void schoolDetailShowsTheSchoolCollectsSharesAndOpensSubjectsAndChat() throws Exception {
		login();
		SchoolDetailActivity a = open(SchoolDetailActivity.class, "id", "1");
		TestSupport.waitUntil(() -> text(a, R.id.text_name).length() > 0);
		assertEquals(a.getString(R.string.school_title), text(a, R.id.navbar_top_title));
		assertEquals("京华大学", text(a, R.id.text_name));
		assertEquals("本科", text(a, R.id.text_title2));
		assertEquals("北京市海淀区学府路1号", text(a, R.id.text_area));
		assertTrue(text(a, R.id.text_mark).length() > 0);
		assertTrue(html(a, R.id.webView).contains("京华大学创办于1904年"));

		tapStar(a, R.string.collect_success);
		assertEquals(R.drawable.star_yellow, starIcon(a));
		tapStar(a, R.string.uncollect_success);
		assertEquals(R.drawable.icon_collect, starIcon(a));

		GridView g = share(a);
		assertEquals("微信", ((TextView) cell(g, 0).findViewById(R.id.text_name)).getText().toString());
		assertEquals(View.VISIBLE, cell(g, 0).findViewById(R.id.image).getVisibility());
		// On the school page the sixth cell has an empty label and an invisible icon.
		View copy = cell(g, 5);
		assertEquals("", ((TextView) copy.findViewById(R.id.text_name)).getText().toString());
		assertEquals(View.INVISIBLE, copy.findViewById(R.id.image).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		a.findViewById(R.id.btn_set).performClick();
		Intent subjects = next(a);
		assertEquals(SchoolSubjectListActivity.class.getName(), subjects.getComponent().getClassName());
		assertEquals("1", subjects.getStringExtra("id"));
		a.findViewById(R.id.btn_chat).performClick();
		assertEquals(MyChatActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void subjectDetailShowsTheSubjectCollectsAndLinksToItsSchool() throws Exception {
		login();
		ProDetailActivity a = open(ProDetailActivity.class, "id", "1", "name", "计算机科学与技术");
		TestSupport.waitUntil(() -> text(a, R.id.text_school_name).length() > 0);
		assertEquals(a.getString(R.string.pro_title), text(a, R.id.navbar_top_title));
		assertEquals("计算机科学与技术", text(a, R.id.text_name));
		assertTrue(html(a, R.id.text_subject_desc).contains("京华大学 参考录取分数 660"));
		TextView link = a.findViewById(R.id.text_school_name);
		assertEquals("京华大学", link.getText().toString());
		Spanned s = (Spanned) link.getText();
		// The school name is underlined by a single UnderlineSpan and opens that school's detail
		// with id "1".
		assertEquals(1, s.getSpans(0, s.length(), UnderlineSpan.class).length);
		link.performClick();
		Intent school = next(a);
		assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("1", school.getStringExtra("id"));

		tapStar(a, R.string.collect_success);
		assertEquals(R.drawable.star_yellow, starIcon(a));
		tapStar(a, R.string.uncollect_success);
		assertEquals(R.drawable.icon_collect, starIcon(a));

		assertEquals(6, share(a).getAdapter().getCount());
	}

	@Test
	public void myCollectionShowsWhatWasCollectedAndDropsItAfterUncollect() throws Exception {
		login();
		SchoolDetailActivity school = open(SchoolDetailActivity.class, "id", "1");
		TestSupport.waitUntil(() -> text(school, R.id.text_name).length() > 0);
		tapStar(school, R.string.collect_success);
		// The star collected the school. These posts add a subject collection (type 2) and a news
		// collection (type 3), so each of the three tabs has one row.
		TestSupport.post("/Collection/addCollection", "tokenid", token, "type", "2", "linkid", "1", "linkname", "计算机科学与技术");
		TestSupport.post("/Collection/addCollection", "tokenid", token, "type", "3", "linkid", "2", "linkname", "x");

		MyCollectActivity a = open(MyCollectActivity.class);
		assertEquals(a.getString(R.string.collect_title), text(a, R.id.navbar_top_title));
		XListView schools = a.findViewById(R.id.listView0);
		XListView subjects = a.findViewById(R.id.listView1);
		XListView news = a.findViewById(R.id.listView2);
		TestSupport.waitUntil(() -> rows(schools) == 1);
		ViewGroup tabs = a.findViewById(R.id.tabBarView);
		assertEquals(3, tabs.getChildCount());
		TextView tab0 = tabs.getChildAt(0).findViewById(R.id.textView);
		assertEquals("学校", tab0.getText().toString());
		assertEquals(Color.parseColor("#2fb2dd"), tab0.getCurrentTextColor());
		View row = row(schools, 0);
		assertEquals("京华大学", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
		row.performClick();
		Intent open = next(a);
		assertEquals(SchoolDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));

		tabs.getChildAt(1).performClick();
		// Switching tabs hides the school list and shows the subject list.
		assertEquals(View.GONE, schools.getVisibility());
		assertEquals(View.VISIBLE, subjects.getVisibility());
		TestSupport.waitUntil(() -> rows(subjects) == 1);
		row(subjects, 0).performClick();
		open = next(a);
		assertEquals(ProDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));

		tabs.getChildAt(2).performClick();
		TestSupport.waitUntil(() -> rows(news) == 1);
		row(news, 0).performClick();
		open = next(a);
		assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The news row opens with the linkid posted above, "2", as newId.
		assertEquals("2", open.getStringExtra("newId"));

		SchoolDetailActivity again = open(SchoolDetailActivity.class, "id", "1");
		TestSupport.waitUntil(() -> text(again, R.id.text_name).length() > 0);
		// The school opened again shows a filled star because it is still collected. Uncollecting
		// it and refreshing the school tab must empty that list.
		assertEquals(R.drawable.star_yellow, starIcon(again));
		tapStar(again, R.string.uncollect_success);
		tabs.getChildAt(0).performClick();
		schools.startRefresh();
		TestSupport.waitUntil(() -> rows(schools) == 0);
	}

	@Test
	public void schoolSubjectListPagesByTen() throws Exception {
		// School 1 has 12 subjects, 10 on the first page and 2 on the next; school 2 has 2, so its
		// footer stays hidden.
		SchoolSubjectListActivity a = open(SchoolSubjectListActivity.class, "id", "1");
		XListView lv = a.findViewById(R.id.listView);
		assertEquals(a.getString(R.string.school_set), text(a, R.id.navbar_top_title));
		TestSupport.waitUntil(() -> rows(lv) == 10);
		assertTrue(loadMoreShown(lv));
		TestSupport.serverDown();
		lv.startRefresh();
		assertEquals(a.getString(R.string.message_not_visit), TestSupport.answerMsg());
		TestSupport.serverUp();
		// After the failed refresh, tapping the footer still loads page 2, bringing the list to
		// 12.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		TestSupport.waitUntil(() -> rows(lv) == 12);
		assertFalse(loadMoreShown(lv));

		lv.startRefresh();
		TestSupport.waitUntil(() -> rows(lv) == 10);
		assertTrue(loadMoreShown(lv));

		View row = row(lv, 0);
		String name = ((TextView) row.findViewById(R.id.text_name)).getText().toString();
		row.performClick();
		Intent open = next(a);
		assertEquals(ProDetailActivity.class.getName(), open.getComponent().getClassName());
		// A subject row passes its shown name in the "name" extra.
		assertEquals(name, open.getStringExtra("name"));

		SchoolSubjectListActivity small = open(SchoolSubjectListActivity.class, "id", "2");
		XListView lv2 = small.findViewById(R.id.listView);
		TestSupport.waitUntil(() -> rows(lv2) == 2);
		assertFalse(loadMoreShown(lv2));
	}

	// ---- rules the jobs rest on

	@Test
	public void hotSubjectLooksUpTheStandardSubjectAndFillsThePage() throws Exception {
		login();
		JSONObject hot = TestSupport.post("/Hot/getHot").getJSONArray("hotSubject").getJSONObject(0);
		// With isHot set, the page uses the hot subject's id and name to fill its content, and
		// collecting it stores the hot id, as the collection list confirms.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProDetailActivity.class)
				.putExtra("id", hot.getString("id")).putExtra("name", hot.getString("name")).putExtra("isHot", true);
		ProDetailActivity a = Robolectric.buildActivity(ProDetailActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> text(a, R.id.text_school_name).length() > 0);
		assertTrue(html(a, R.id.text_subject_desc).contains(hot.getString("name")));
		tapStar(a, R.string.collect_success);
		JSONObject list = TestSupport.post("/Collection/getCollectionList", "tokenid", token, "type", "2", "pageIndex", "1");
		assertEquals(hot.getString("id"), list.getJSONArray("collection").getJSONObject(0).getString("id"));
	}

	@Test
	public void theServerFlagDecidesWhetherTheStarAddsOrRemoves() throws Exception {
		login();
		// These collections exist before the pages open, so each star starts filled from the
		// server's flag, and one tap removes the collection.
		TestSupport.post("/Collection/addCollection", "tokenid", token, "type", "3", "linkid", "1", "linkname", "x");
		TestSupport.post("/Collection/addCollection", "tokenid", token, "type", "2", "linkid", "1", "linkname", "x");

		NewsDetailsActivity news = open(NewsDetailsActivity.class, "newId", "1");
		TestSupport.waitUntil(() -> text(news, R.id.text_title).length() > 0);
		assertEquals(R.drawable.star_yellow, starIcon(news));
		tapStar(news, R.string.uncollect_success);
		assertEquals(R.drawable.icon_collect, starIcon(news));

		ProDetailActivity pro = open(ProDetailActivity.class, "id", "1", "name", "n");
		TestSupport.waitUntil(() -> text(pro, R.id.text_school_name).length() > 0);
		assertEquals(R.drawable.star_yellow, starIcon(pro));
		tapStar(pro, R.string.uncollect_success);
		assertEquals(R.drawable.icon_collect, starIcon(pro));
		JSONObject list = TestSupport.post("/Collection/getCollectionList", "tokenid", token, "type", "2", "pageIndex", "1");
		assertEquals(0, list.getJSONArray("collection").length());
	}

	@Test
	public void errorRepliesAreShown() throws Exception {
		// Without a login, tapping the star only brings the server's error message, and the star
		// stays unfilled.
		NewsDetailsActivity news = open(NewsDetailsActivity.class, "newId", "1");
		TestSupport.waitUntil(() -> text(news, R.id.text_title).length() > 0);
		news.findViewById(R.id.navbar_btn_right2).performClick();
		assertEquals("请先登录", TestSupport.answerMsg());
		assertEquals(R.drawable.icon_collect, starIcon(news));

		MyCollectActivity collect = open(MyCollectActivity.class);
		assertEquals("请先登录", TestSupport.answerMsg());
		assertEquals(0, rows(collect.findViewById(R.id.listView0)));

		// An unknown id makes the server reply with an error, and the detail fields stay empty.
		SchoolDetailActivity school = open(SchoolDetailActivity.class, "id", "999");
		assertEquals("院校不存在", TestSupport.answerMsg());
		assertEquals("", text(school, R.id.text_name));

		ProDetailActivity pro = open(ProDetailActivity.class, "id", "999", "name", "n");
		assertEquals("专业不存在", TestSupport.answerMsg());
		assertEquals("", text(pro, R.id.text_school_name));
		// On a subject page whose load failed, tapping the star opens no new dialog and shows no
		// toast.
		Dialog last = ShadowDialog.getLatestDialog();
		pro.findViewById(R.id.navbar_btn_right2).performClick();
		TestSupport.idle();
		assertEquals(last, ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Waits for a message dialog with this text, then closes it. */
}
