/*
 * Shows the user's collected items in three tabbed pull-to-refresh lists, one per collection type,
 * and opens a detail screen when a row is tapped. Each list index i has its own adapter, a slot in
 * mJsArr that holds its JSON rows, and a refresh listener that calls loadCollectData with type i +
 * 1. DataLoader reports back through taskFinished with the list index as its tag. That method
 * stores the returned "collection" array in the matching slot and notifies that list's adapter.
 * initListView must run before initTabBar, because selecting a tab indexes into mListViews and
 * mJsArr.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ListViewCell;
import com.utils.widget.TabBarView;
import com.utils.widget.TabBarView.TabBarAdapter;
import com.utils.widget.ViewCell;
import com.utils.widget.xlistview.XListView;
import com.utils.widget.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity {
	/**
	 * The entries in mListViews, mAdapters and mJsArr are matched by position: index 0 is the
	 * school list, 1 the profession list and 2 the info list.
	 */
	ArrayList<XListView> mListViews = new ArrayList<XListView>();
	ArrayList<BaseAdapter> mAdapters = new ArrayList<BaseAdapter>();
	TabBarView mTabBarView;
	/**
	 * A null slot means the list has no data yet, so getCount reports 0 and tab selection triggers
	 * a refresh.
	 */
	ArrayList<JSONArray> mJsArr = new ArrayList<JSONArray>();
	ArrayList<Integer> mCurrentPage = new ArrayList<Integer>();
	String[] mTabNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.navbar_top_title))
				.setText(getString(R.string.collect_title));
		initListView();
		initTabBar();
	}

	private void initListView() {
		mListViews.add((XListView) findViewById(R.id.listView0));
		mListViews.add((XListView) findViewById(R.id.listView1));
		mListViews.add((XListView) findViewById(R.id.listView2));

		for (int i = 0; i < mListViews.size(); i++) {
			// Reserves the slot now, so taskFinished can call set(taskTag, ...) without an index
			// error.
			mJsArr.add(null);
			// This copy is captured by the adapter and listener below, so each one always refers
			// to its own list rather than to the loop counter.
			final int index = i;
			XListView listView = mListViews.get(i);
			mAdapters.add(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// The switch picks the row layout by which list the adapter serves, not by row
					// position, so every row of one list uses the same layout.
					switch (index) {// 确定Cell类型
					case 0:// 学校
						ListCell schoolCell = null;
						if (convertView == null) {
							schoolCell = new ListCell(MyCollectActivity.this,
									R.layout.listcell_school);
							convertView = schoolCell.getView();
						} else {
							schoolCell = (ListCell) convertView.getTag();
						}
						// optJSONObject returns null for a non-object entry, and binding is then
						// skipped, so a recycled view keeps its old content.
						JSONObject subJs = mJsArr.get(index)
								.optJSONObject(position);
						if (subJs != null)
							schoolCell.setData(ListCell.CELL_RANK_SCHOOL,
									position, subJs);
						break;
					case 1:// 专业
						ListViewCell professionCell = null;
						if (convertView == null) {
							professionCell = new ListViewCell(
									MyCollectActivity.this,
									ListViewCell.CELL_PROFESSION,
									R.layout.listcell_recom_profession);
							convertView = professionCell.getView();
						} else {
							professionCell = (ListViewCell) convertView.getTag();
						}
						JSONObject particularJs = mJsArr.get(index).optJSONObject(
								position);
						if (particularJs != null)
							professionCell.setData(
									position, particularJs);
						break;
					case 2:// 资讯
						if (convertView == null) {
							convertView = ViewGroup.inflate(
									MyCollectActivity.this,
									R.layout.listcell_info, null);
						}
						final JSONObject obj = mJsArr.get(index).optJSONObject(
								position);
						if (obj != null) {
							((TextView) convertView.findViewById(R.id.text_title))
									.setText(obj.optString("title"));
							((TextView) convertView.findViewById(R.id.text_content))
									.setText(obj.optString("subtitle"));
							((TextView) convertView.findViewById(R.id.text_date))
									.setText(obj.optString("publishtime"));
							ImageConfig.displayImage(obj.optString("picture"),
									(ImageView) convertView.findViewById(R.id.image));
							// The listener is set again on each bind, so a recycled row opens the
							// item it currently shows and not the one it was first created for.
							convertView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(MyCollectActivity.this, NewsDetailsActivity.class);
									intent.putExtra("isShare", true);
									intent.putExtra("newId", obj.optString("id"));
									intent.putExtra("title", getString(R.string.info_detail));
									startActivity(intent);
								}
							});
						}
						break;
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					// Returns 0 when the list or its slot is empty or null; otherwise it returns
					// the array length, e.g. 5 rows for a five-element collection.
					return mJsArr == null || mJsArr.size() == 0 ? 0 : mJsArr
							.get(index) == null ? 0 : mJsArr.get(index).length();
				}
			});

			listView.setAdapter(mAdapters.get(i));
			// Only pull-to-refresh is used, and each request asks for page 1 alone, so loading
			// more is switched off.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(new IXListViewListener() {

				@Override
				public void onRefresh() {
					// Maps the list index to the server type: list 0 requests "1", list 1 requests
					// "2" and list 2 requests "3".
					loadCollectData(index, (index + 1));
				}

				@Override
				public void onLoadMore() {

				}
			});
		}
		// Starts loading the first list as soon as the screen opens.
		mListViews.get(0).startRefresh();
	}

	/**
	 * The tag travels with the request and comes back in taskFinished, where it selects which list
	 * and slot receive the result.
	 */
	public void loadCollectData(int tag, int type) {
		HashMap<String, Object> collectParams = new HashMap<String, Object>();
		collectParams.put("taskType",
				TaskType.TaskType_CollectionGetCollectionList);
		collectParams.put("params_type", type + "");
		// The page index is fixed at "1", so a refresh always replaces the list with the first
		// page.
		collectParams.put("params_pageIndex", "1");
		collectParams.put("task_tag", tag);
		DataLoader.getInstance(MyCollectActivity.this).startTask(
				collectParams, this);
	}

	/**
	 * Builds the tabs from the collect_bar_names string array. Selected tabs are drawn in #2fb2dd
	 * and unselected tabs in #909090.
	 */
	protected void initTabBar() {
		mTabNames = getResources().getStringArray(R.array.collect_bar_names);
		mTabBarView = (TabBarView) findViewById(R.id.tabBarView);
		mTabBarView.setAdapter(new TabBarAdapter() {

			@Override
			public int getCount() {
				return mTabNames == null ? 0 : mTabNames.length;
			}

			// Both view methods inflate item_tab_search only when no view is given for reuse, and
			// they always reset the text and colors, so a reused view never shows the other state.
			@Override
			public View getOnView(int position, View convertView) {
				if (convertView == null)
					convertView = ViewGroup.inflate(MyCollectActivity.this,
							R.layout.item_tab_search, null);

				((TextView) convertView.findViewById(R.id.textView))
						.setText(mTabNames[position]);
				((TextView) convertView.findViewById(R.id.textView))
						.setTextColor(Color.parseColor("#2fb2dd"));
				convertView.findViewById(R.id.line).setBackgroundColor(
						Color.parseColor("#2fb2dd"));
				return convertView;
			}

			@Override
			public View getOffView(int position, View convertView) {
				if (convertView == null)
					convertView = ViewGroup.inflate(MyCollectActivity.this,
							R.layout.item_tab_search, null);

				((TextView) convertView.findViewById(R.id.textView))
						.setText(mTabNames[position]);
				((TextView) convertView.findViewById(R.id.textView))
						.setTextColor(Color.parseColor("#909090"));
				convertView.findViewById(R.id.line).setBackgroundColor(
						Color.parseColor("#909090"));
				return convertView;
			}

			@Override
			public void onFocus(View v, boolean hasFocus) {

			}
		});

		// Hides all three lists, fetches data for the chosen one only if its slot is null or
		// empty, then shows it. A tab whose data is already loaded is not reloaded.
		mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int position) {
				for (XListView listView : mListViews) {
					listView.setVisibility(View.GONE);
				}
				// position is used directly as a list index, so the tab count from the string
				// array must not be more than three.
				JSONArray jsArr = mJsArr.get(position);
				if (jsArr == null || jsArr.length() == 0)
					mListViews.get(position).startRefresh();
				mListViews.get(position).setVisibility(View.VISIBLE);
			}
		});
		// A nonzero "fragment" extra opens that tab. If the extra is missing or 0, tab 0 opens,
		// and the lookup's default of 0 lands there too.
		if (this.getIntent() != null
				&& this.getIntent().getIntExtra("fragment", 0) != 0)
			mTabBarView.selectItem(this.getIntent().getIntExtra("fragment", 0));
		else
			mTabBarView.selectItem(0);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, Object tag) {
		super.taskFinished(taskType, result);
		removeDialogCustom();
		// The tag is the Integer that loadCollectData put under "task_tag", i.e. the list index.
		int taskTag = (Integer) tag;
		// The list's loading state is stopped before the result is checked, so the refresh
		// indicator also ends on error or on a null result.
		mListViews.get(taskTag).stopLoad();
		if (result != null) {
			if (result instanceof Error) {
				showTipDialog(((Error) result).getMessage());
			} else {
				JSONObject obj = null;
				if (result instanceof JSONObject)
					obj = (JSONObject) result;

				switch (taskType) {
				case TaskType_CollectionGetCollectionList:
					if (obj != null) {
						// A response without a "collection" array stores null, which empties the
						// list, because getCount then returns 0.
						mJsArr.set(taskTag, obj.optJSONArray("collection"));
						mAdapters.get(taskTag).notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Binds one school-related row from a JSON object. The cellType passed to setData picks the
	 * fields shown; this screen only passes CELL_RANK_SCHOOL.
	 */
	class ListCell extends ViewCell {
		public static final int CELL_TITLE = 0x01;// 分类标题
		public static final int CELL_HOT_PROFESSTION = 0x02;// 热门专业
		public static final int CELL_HOT_SCHOOL = 0x03;// 热门学校
		public static final int CELL_RANK_SCHOOL = 0x04;// 学校排名

		public static final String CELL_TYPE_NAME = "type";

		int cellType;
		/**
		 * Screen width in pixels, read when the cell is built. CELL_HOT_SCHOOL uses it to scale
		 * image sizes.
		 */
		int swidth = getWindowManager().getDefaultDisplay().getWidth();

		public ListCell(Context context, int res) {
			super(context, res);
		}

		public void setData(int cellType, int position, final JSONObject jsObj) {
			switch (cellType) {
			case CELL_TITLE:
				// 标题
				((TextView) mView.findViewById(R.id.text_title)).setText(jsObj
						.optString("name"));
				mView.findViewById(R.id.cate_view).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = null;
								// listType chooses which more-list ListMoreActivity shows. The
								// group's "name" is passed as that screen's title.
								switch (jsObj.optInt("listType")) {
								case ListMoreActivity.TYPE_PROFESSTION_HOT:
									intent = new Intent(MyCollectActivity.this,
											ListMoreActivity.class);
									intent.putExtra("listType",
											ListMoreActivity.TYPE_PROFESSTION_HOT);
									intent.putExtra("title",
											jsObj.optString("name"));
									break;
								case ListMoreActivity.TYPE_SCHOOL_HOT:
									intent = new Intent(MyCollectActivity.this,
											ListMoreActivity.class);
									intent.putExtra("listType",
											ListMoreActivity.TYPE_SCHOOL_HOT);
									intent.putExtra("title",
											jsObj.optString("name"));
									break;
								case ListMoreActivity.TYPE_SCHOOL_RANK:
									intent = new Intent(MyCollectActivity.this,
											ListMoreActivity.class);
									intent.putExtra("listType", ListMoreActivity.TYPE_SCHOOL_RANK);
									intent.putExtra("title",
											jsObj.optString("name"));
									break;
								}
								startActivity(intent);
							}
						});
				break;
			case CELL_HOT_PROFESSTION:
				// 热门专业
				TextView rankText = (TextView) mView.findViewById(R.id.text_rank);
				rankText.setVisibility(View.VISIBLE);
				// Rows 1 to 3 get white text on a ranking drawable. Any other position gets dark
				// text and its background cleared, since a reused view may still hold a medal.
				switch (position) {
				case 1:
					rankText.setTextColor(Color.WHITE);
					rankText.setText(position + "");
					rankText.setBackgroundResource(R.drawable.sort_one);
					break;
				case 2:
					rankText.setTextColor(Color.WHITE);
					rankText.setText(position + "");
					rankText.setBackgroundResource(R.drawable.sort_two);
					break;
				case 3:
					rankText.setTextColor(Color.WHITE);
					rankText.setText(position + "");
					rankText.setBackgroundResource(R.drawable.sort_three);
					break;
				default:
					rankText.setTextColor(Color.parseColor("#363636"));
					rankText.setText(position + "");
					rankText.setBackgroundResource(0);
					break;
				}
				((TextView) mView.findViewById(R.id.text_name)).setText(jsObj
						.optString("name"));
				mView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyCollectActivity.this,
								ProDetailActivity.class);
						intent.putExtra("id", jsObj.optString("id"));
						intent.putExtra("name", jsObj.optString("name"));
						startActivity(intent);
					}
				});
				break;
			case CELL_RANK_SCHOOL: {
				// 学校排名
				ImageConfig.displayImage(jsObj.optString("schoolpic"),
						(ImageView) mView.findViewById(R.id.image),
						2);
				((TextView) mView.findViewById(R.id.text_name)).setText(jsObj
						.optString("name"));
				((TextView) mView.findViewById(R.id.text_title2)).setText(jsObj
						.optString("schoollevel"));
				((TextView) mView.findViewById(R.id.text_area)).setText(jsObj
						.optString("region"));
				((TextView) mView.findViewById(R.id.text_mark)).setText(jsObj
						.optString("enginertype"));
				mView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openSchool(jsObj.optString("schoolid"));
					}
				});
			}
				break;
			case CELL_HOT_SCHOOL:
				LinearLayout views = (LinearLayout) mView
						.findViewById(R.id.content_layout);
				// Fills a fixed set of child slots from the "schools" array. Each slot is a layout
				// with an image at child 0 and a name at child 1.
				final JSONArray schools = jsObj.optJSONArray("schools");
				if (schools != null && schools.length() > 0) {
					// Loops over the views rather than the data. With 4 slots and 2 schools, slots
					// 2 and 3 get a null schoolObj and are left without an image or click action.
					for (int i = 0; i < views.getChildCount(); i++) {
						JSONObject schoolObj = null;
						if (i < schools.length())
							schoolObj = schools.optJSONObject(i);

						LinearLayout childView = (LinearLayout) views
								.getChildAt(i);
						ImageView image = (ImageView) childView.getChildAt(0);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
						// Scales a 220 px size designed for a 1080 px-wide screen. Multiplying
						// before dividing keeps integer precision: 720 * 220 / 1080 = 146.
						params.width = swidth * 220 / 1080;
						params.height = swidth * 220 / 1080;
						image.setLayoutParams(params);

						// Clears any image left from reuse before the new one loads, so a slot
						// with no school shows blank.
						image.setImageResource(0);
						TextView name = (TextView) childView.getChildAt(1);
						if (schoolObj != null) {
							ImageConfig.displayImage(
									schoolObj.optString("schoolpic"), image,
									2);
							name.setText(schoolObj.optString("name"));

							// Copied into a final local so the click listener opens the school
							// bound in this pass.
							final String schoolid = schoolObj.optString("schoolid");
							image.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									openSchool(schoolid);
								}
							});
						}
					}
				}
				break;
			}
		}

		/**
		 * Opens SchoolDetailActivity with the school id. Both the rank row and each hot-school
		 * image use this method.
		 */
		private void openSchool(String id) {
			Intent intent = new Intent(MyCollectActivity.this,
					SchoolDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
