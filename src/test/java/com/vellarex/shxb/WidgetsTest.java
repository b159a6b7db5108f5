package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.utils.widget.MsgDialog;
import com.utils.widget.PullToRefreshListView;
import com.utils.widget.TabBarView;
import com.utils.widget.xlistview.XListView;
import com.vellarex.shxb.widget.ListViewCell;
import com.vellarex.shxb.widget.WheelViewDialog;
import com.widget.wheel.TosAdapterView;
import com.widget.wheel.TosGallery;
import com.widget.wheel.WheelTextView;
import com.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void show(View view) {
		activity.setContentView(view, new FrameLayout.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
		TestSupport.idle();
	}

	private static void touch(View view, int action, float y, long time) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 20, y, 0));
	}

	private ArrayAdapter<String> rows(int n) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			items.add("row " + i);
		}
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
	}

	@Test
	public void wheelDragAndFlingMoveTheSelectionAndReportIt() {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 20;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				WheelTextView text = convertView == null ? new WheelTextView(activity) : (WheelTextView) convertView;
				text.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
				text.setText("" + position);
				return text;
			}
		});
		final List<Integer> reported = new ArrayList<Integer>();
		wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				reported.add(position);
				assertEquals("" + position, ((WheelTextView) view).getText().toString());
			}

			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		wheel.setSelection(3, true);
		show(wheel);
		assertEquals(250, wheel.getHeight());

		touch(wheel, MotionEvent.ACTION_DOWN, 200, 0);
		touch(wheel, MotionEvent.ACTION_MOVE, 150, 400);
		touch(wheel, MotionEvent.ACTION_MOVE, 104, 800);
		touch(wheel, MotionEvent.ACTION_UP, 104, 2000);
		assertEquals(5, wheel.getSelectedItemPosition());
		assertEquals("[5]", reported.toString());

		touch(wheel, MotionEvent.ACTION_DOWN, 200, 3000);
		touch(wheel, MotionEvent.ACTION_MOVE, 180, 3010);
		touch(wheel, MotionEvent.ACTION_MOVE, 160, 3020);
		touch(wheel, MotionEvent.ACTION_UP, 160, 3020);
		assertEquals(1, reported.size());
		TestSupport.idle();
		assertEquals(2, reported.size());
		assertEquals(19, wheel.getSelectedItemPosition());
	}

	@Test
	public void pullPastTheHeaderRefreshesAndTheEndCallsRemoreOncePerReach() {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		final int[] calls = new int[2];
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				calls[0]++;
			}
		});
		list.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
			public void onRemore() {
				calls[1]++;
			}
		});
		ArrayAdapter<String> adapter = rows(60);
		list.setAdapter(adapter);
		show(list);

		touch(list, MotionEvent.ACTION_DOWN, 10, 0);
		touch(list, MotionEvent.ACTION_MOVE, 80, 100);
		touch(list, MotionEvent.ACTION_UP, 80, 200);
		assertEquals(0, calls[0]);
		touch(list, MotionEvent.ACTION_DOWN, 10, 300);
		touch(list, MotionEvent.ACTION_MOVE, 200, 400);
		touch(list, MotionEvent.ACTION_UP, 200, 500);
		assertEquals(1, calls[0]);
		list.onRefreshComplete();
		TestSupport.idle();

		list.setSelection(60);
		TestSupport.idle();
		assertEquals(0, calls[1]);
		list.setRemoreable(true);
		list.setSelection(0);
		TestSupport.idle();
		list.setSelection(60);
		TestSupport.idle();
		adapter.notifyDataSetChanged();
		TestSupport.idle();
		assertEquals(1, calls[1]);
		list.setSelection(0);
		TestSupport.idle();
		list.setSelection(60);
		TestSupport.idle();
		assertEquals(2, calls[1]);
	}

	@Test
	public void xListViewPullRefreshesAndTheFooterLoadsMoreUntilStopped() {
		XListView list = new XListView(activity);
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setAdapter(rows(60));
		list.setPullLoadEnable(true);
		show(list);

		touch(list, MotionEvent.ACTION_DOWN, 10, 0);
		touch(list, MotionEvent.ACTION_MOVE, 70, 100);
		touch(list, MotionEvent.ACTION_MOVE, 150, 200);
		touch(list, MotionEvent.ACTION_UP, 150, 300);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		touch(list, MotionEvent.ACTION_DOWN, 10, 400);
		touch(list, MotionEvent.ACTION_MOVE, 300, 500);
		touch(list, MotionEvent.ACTION_UP, 300, 600);
		assertEquals(1, calls[0]);
		TestSupport.idle();

		list.setSelection(60);
		TestSupport.idle();
		assertEquals(1, calls[1]);
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[1]);
		list.stopLoad();
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(2, calls[1]);
		assertFalse(footer.findViewById(R.id.xlistview_footer_content).isShown());
	}

	@Test
	public void msgDialogHidesWhatIsNullAndATapClosesItAndCallsTheListener() {
		final int[] taps = new int[1];
		MsgDialog dialog = new MsgDialog(activity, "ok", null, "text");
		dialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener() {
			public void onClick() {
				taps[0]++;
			}
		});
		dialog.showDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.right_btn).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.center_line).getVisibility());
		dialog.findViewById(R.id.left_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, taps[0]);
	}

	@Test
	public void anUpArrowIntoTheTabsFocusesTheSelectedTabOrStaysWhenNoneIsSelected() {
		final TabBarView bar = new TabBarView(activity);
		bar.setAdapter(new TabBarView.TabBarAdapter() {
			public int getCount() {
				return 3;
			}

			public View getOffView(int position, View convertView) {
				if (convertView == null) {
					convertView = new TextView(activity);
					convertView.setFocusableInTouchMode(true);
				}
				return convertView;
			}

			public View getOnView(int position, View convertView) {
				return convertView;
			}

			public void onFocus(View view, boolean isFocus) {
			}
		});
		show(bar);
		bar.listenTVEvent(KeyEvent.KEYCODE_DPAD_UP, null);
		assertTrue(bar.getItem(1).requestFocus());
		assertTrue(bar.getItem(1).hasFocus());

		bar.selectItem(2);
		bar.getItem(0).requestFocus();
		assertTrue(bar.getItem(2).hasFocus());
	}

	@Test
	public void aTitleCellShowsItsNameAndOpensTheListOfItsTypeOnly() throws Exception {
		ListViewCell cell = new ListViewCell(activity, ListViewCell.CELL_TITLE, R.layout.listcell_profession_cate);
		cell.setData(0, new JSONObject().put("name", "推荐专业").put("listType", 1004));
		assertEquals("推荐专业", ((TextView) cell.getView().findViewById(R.id.text_title)).getText().toString());
		cell.getView().findViewById(R.id.cate_view).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListMoreActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1004, list.getIntExtra("listType", 0));
		assertEquals("推荐专业", list.getStringExtra("title"));

		cell.setData(0, new JSONObject().put("name", "其他").put("listType", 1002));
		cell.getView().findViewById(R.id.cate_view).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aShortStringWheelStartsOnItsFirstEntryAndFinishReportsIt() {
		final String[] picked = new String[1];
		WheelViewDialog dialog = new WheelViewDialog(activity, WheelViewDialog.TYPE_STRING_DATA,
				new ArrayList<String>(Arrays.asList("本科", "专科", "高职")));
		dialog.setOnFinishSelectListener(new WheelViewDialog.OnFinishSelectListener() {
			public void onSelect(String value) {
				picked[0] = value;
			}
		});
		dialog.showStringDialog();
		TestSupport.idle();
		dialog.getDialog().getDialog().findViewById(R.id.btn_finish).performClick();
		assertEquals("本科", picked[0]);
		assertFalse(dialog.getDialog().getDialog().isShowing());
	}
}
