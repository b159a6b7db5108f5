package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.utils.widget.MsgDialog;
import com.utils.widget.PullToRefreshListView;
import com.utils.widget.xlistview.XListView;
import com.widget.wheel.TosAdapterView;
import com.widget.wheel.TosGallery;
import com.widget.wheel.WheelTextView;
import com.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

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
}
