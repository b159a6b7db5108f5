/*
 * Runs a two-column picker: a left list of top-level groups and a right list of that group's
 * entries. Tapping an entry adds it to or removes it from a selection, which is shown as chips in
 * a grid above the lists. The "type" extra decides what is listed: schools by province, subjects
 * by category, or areas and cities. Data arrives through DataLoader tasks whose results come back
 * in the two taskFinished overloads. The confirm button returns the selection as a JSON array
 * string.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentSelectActivity extends BaseActivity {
	private ListView mRootListView;
	private ListView mChildListView;

	private BaseAdapter mChildListAdapter;
	private BaseAdapter mRootListAdapter;
	/**
	 * Rows of the left column; each entry's "name" is shown and its "id" or nested arrays drive
	 * the right column.
	 */
	private JSONArray mRootJsArr;
	/**
	 * Rows of the right column; for subjects it can hold category header rows marked by
	 * "cateView".
	 */
	private JSONArray mChildJsArr;
	/**
	 * Current picks, seeded from the "selectArr" extra; it stays null until select() creates it if
	 * that extra failed to parse.
	 */
	private JSONArray mSelectJsArr;
	/**
	 * Schools already loaded, keyed by province id, so revisiting a province needs no new request.
	 */
	private HashMap<String, JSONArray> mProvinceSchool;
	private GridView mGridView;
	private BaseAdapter mGridAdapter;
	/**
	 * Index of the highlighted left row; it starts at 0, matching the first entry that initView
	 * loads for schools.
	 */
	private int mRootSelect;
	/**
	 * Values of the "type" extra, which selects both the data source and the title.
	 */
	public static final int TYPE_SCHOOL = 1001;
	public static final int TYPE_PROFESSTION = 1002;
	public static final int TYPE_AREA = 1003;
	public static final int TYPE_CITY = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intent_select);

		// Any exception while parsing the preselection is caught, so the screen opens with no
		// picks instead of failing.
		try {
			String selectArr = getIntent().getStringExtra("selectArr");
			mSelectJsArr = new JSONArray(selectArr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();
	}

	int mGridNumColumns = 3;

	/**
	 * The three adapters must be created before the switch below, because the school case calls
	 * notifyDataSetChanged on mRootListAdapter straight away.
	 */
	private void initView() {
		initGridView();
		initRootListView();
		initChildListView();

		String title = "";

		// The progress dialog shown here is removed in taskFinished once a load task reports back.
		showDialogCustom(DIALOG_NOMAL);
		switch (getIntent().getIntExtra("type", 0)) {
		case IntentSelectActivity.TYPE_SCHOOL:
			title = getString(R.string.intent_school);
			// Provinces come from CacheHandler synchronously, and only the schools of the first
			// province are requested. The province id is also sent as task_tag so that
			// taskFinished can file the result under that province.
			mRootJsArr = CacheHandler.getInstance().getProvince(this);
			mRootListAdapter.notifyDataSetChanged();
			String id = "";
			if (mRootJsArr != null && mRootJsArr.length() > 0) {
				JSONObject item = mRootJsArr.optJSONObject(0);
				if (item != null) {
					id = item.optString("id");
				}
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("params_provinceId", id);
			params.put("taskType", TaskType.TaskType_SchoolGetList);
			params.put("task_tag", id);
			DataLoader.getInstance(this).startTask(params, this);
			break;
		case IntentSelectActivity.TYPE_PROFESSTION:
			title = getString(R.string.intent_pro);
			DataLoader.getInstance(this).startTask(
					DataLoader.getGetAllSubjectParams(), this);
			break;
		case IntentSelectActivity.TYPE_AREA:
			title = getString(R.string.intent_area);
			DataLoader.getInstance(this).startTask(
					DataLoader.getSchoolGetAreaListParams(), this);
			break;
		// Cities reuse the area list request; a "title" extra, when present, replaces the default
		// title.
		case IntentSelectActivity.TYPE_CITY:
			title = getString(R.string.intent_city);
			if (getIntent().hasExtra("title")) {
				title = getIntent().getStringExtra("title");
			}
			DataLoader.getInstance(this).startTask(
					DataLoader.getSchoolGetAreaListParams(), this);
			break;
		default:
			break;
		}
		((TextView) findViewById(R.id.navbar_top_title)).setText(title);
		((TextView) findViewById(R.id.text_title2)).setText(title);
		((TextView) findViewById(R.id.navbar_text_right))
				.setText(getString(R.string.confirm));

		// Sizes the chip grid for any preselected items before the user picks anything.
		setGridView();
	}

	/**
	 * On confirm, "data" is attached only when at least one item is picked, so an empty selection
	 * returns just "type".
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_text_right:
			Intent result = new Intent();
			result.putExtra("type", getIntent().getIntExtra("type", 0));
			if (mSelectJsArr != null && mSelectJsArr.length() > 0) {
				result.putExtra("data", mSelectJsArr.toString());
				System.out.println("===result> " + mSelectJsArr.toString());
			}
			setResult(RESULT_OK, result);
			finish();
			break;

		default:
			break;
		}
	}

	private void initChildListView() {
		mChildListView = (ListView) findViewById(R.id.childListView);
		mChildListView.setAdapter(mChildListAdapter = new BaseAdapter() {
			@Override
			public int getViewTypeCount() {

				// Must stay above every "cateView" value that getItemViewType can return;
				// getSubjectChildList only produces 1.
				return 3;
			}

			// Rows marked with "cateView" are category headers
			public int getItemViewType(int position) {
				JSONObject itemObj = mChildJsArr.optJSONObject(position);
				if (itemObj != null && itemObj.has("cateView")) {
					return itemObj.optInt("cateView");
				} else
					return 0;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Header rows use their own layout, and separate view types keep recycled header
				// and entry views from being mixed up.
				if (getItemViewType(position) == 1) {
					if (convertView == null) {
						convertView = ViewGroup.inflate(
								IntentSelectActivity.this,
								R.layout.listcell_intent_child_item_cate, null);
					}
					JSONObject obj = mChildJsArr.optJSONObject(position);
					if (obj != null) {
						((TextView) convertView.findViewById(R.id.text_name))
								.setText(obj.optString("name"));
					}
				} else {
					if (convertView == null) {
						convertView = ViewGroup.inflate(
								IntentSelectActivity.this,
								R.layout.listcell_intent_child_item, null);
					}
					JSONObject obj = mChildJsArr.optJSONObject(position);
					if (obj != null) {
						convertView.setBackgroundResource(R.drawable.click_bg);
						((TextView) convertView.findViewById(R.id.text_name))
								.setText(obj.optString("name"));
						// The check mark follows isSelect, so notifyDataSetChanged after select()
						// refreshes every visible row.
						convertView
								.findViewById(R.id.view_select)
								.setVisibility(
										isSelect(obj
												.optString("id")) ? View.VISIBLE
												: View.INVISIBLE);
					}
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
				return mChildJsArr == null ? 0 : mChildJsArr.length();
			}
		});

		mChildListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int pos, long id) {
						JSONObject obj = mChildJsArr.optJSONObject(pos);
						// A category header row is not a pick.
						if (obj != null && !obj.has("cateView")) {
							select(obj);
							// Scrolls the chip grid toward its end so the newest pick is visible.
							mGridView.setSelection(mSelectJsArr.length());
						}
					}
				});
	}

	/**
	 * In "isRadio" mode the selection is always replaced by the single tapped item. Otherwise
	 * tapping toggles by id: with picks [A, B], tapping B rebuilds the array as [A], and tapping C
	 * appends it to give [A, B, C].
	 */
	private void select(JSONObject obj) {
		if (obj != null) {
			if (mSelectJsArr == null) {
				mSelectJsArr = new JSONArray();
			}
			if (getIntent().getBooleanExtra("isRadio", false)) {
				mSelectJsArr = new JSONArray();
				mSelectJsArr.put(obj);
			} else {
				if (isSelect(obj.optString("id"))) {
					JSONArray arr = new JSONArray();
					if (mSelectJsArr != null && mSelectJsArr.length() > 0) {
						for (int i = 0; i < mSelectJsArr.length(); i++) {
							JSONObject selectItem = mSelectJsArr.optJSONObject(i);
							if (selectItem != null && !selectItem.optString("id").equalsIgnoreCase(
										obj.optString("id"))) {
								arr.put(selectItem);
							}
						}
					}
					mSelectJsArr = arr;
				} else {
					mSelectJsArr.put(obj);
				}
			}
			// The grid height has to be recomputed because the number of chips may have crossed a
			// row boundary.
			setGridView();
			mChildListAdapter.notifyDataSetChanged();
			mGridAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Ids are compared ignoring case, matching the removal loop in select().
	 */
	private boolean isSelect(String id) {
		if (mSelectJsArr != null && mSelectJsArr.length() > 0) {
			for (int i = 0; i < mSelectJsArr.length(); i++) {
				JSONObject obj = mSelectJsArr.optJSONObject(i);
				if (obj != null && obj.optString("id").equalsIgnoreCase(id)) {
					return true;
				}
			}
		}
		return false;
	}

	private void initRootListView() {
		mRootListView = (ListView) findViewById(R.id.rootListView);
		// A transparent selector leaves the white and grey backgrounds in getView as the only
		// highlight.
		mRootListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mRootListView.setAdapter(mRootListAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = ViewGroup.inflate(IntentSelectActivity.this,
							R.layout.listcell_intent_child_item, null);
				}
				JSONObject obj = mRootJsArr.optJSONObject(position);
				((TextView) convertView.findViewById(R.id.text_name))
						.setGravity(Gravity.CENTER);
				if (obj != null) {
					((TextView) convertView.findViewById(R.id.text_name))
							.setText(obj.optString("name"));
				}
				// The row at mRootSelect is painted white and the others light grey, so
				// notifyDataSetChanged is needed whenever mRootSelect changes.
				if (position == mRootSelect) {
					convertView.setBackgroundColor(Color.WHITE);
				} else {
					convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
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
				return mRootJsArr == null ? 0 : mRootJsArr.length();
			}
		});

		mRootListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							final int pos, long rowId) {

						mRootSelect = pos;
						switch (getIntent().getIntExtra("type", 0)) {
						case IntentSelectActivity.TYPE_SCHOOL:
							// Reuses a previously fetched school list for this province and
							// returns early, skipping the dialog and the request.
							if (mProvinceSchool == null) {
								mProvinceSchool = new HashMap<String, JSONArray>();
							}
							String id = "";
							if (mRootJsArr != null) {
								JSONObject item = mRootJsArr.optJSONObject(pos);
								if (item != null) {
									id = item.optString("id");
								}
							}
							// Schools of this province are already cached
							if (mProvinceSchool.containsKey(id)) {
								mChildJsArr = mProvinceSchool.get(id);
								mChildListAdapter.notifyDataSetChanged();
								mRootSelect = pos;
								mRootListAdapter.notifyDataSetChanged();
								return;
							}
							// On a cache miss the right column keeps its old rows until
							// taskFinished replaces them with this province's schools.
							showDialogCustom(DIALOG_NOMAL);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("params_provinceId", id);
							params.put("taskType",
									TaskType.TaskType_SchoolGetList);
							params.put("task_tag", id);
							DataLoader.getInstance(IntentSelectActivity.this)
									.startTask(params,
											IntentSelectActivity.this);
							break;
						case IntentSelectActivity.TYPE_PROFESSTION:
							if (mRootJsArr != null && mRootJsArr.length() > 0) {
								JSONObject defaultObj = mRootJsArr.optJSONObject(pos);
								mChildJsArr = getSubjectChildList(defaultObj);
							}
							break;
						case IntentSelectActivity.TYPE_AREA:
						case IntentSelectActivity.TYPE_CITY:
							// Areas and cities both read the "citylist" array of the tapped left
							// entry.
							mChildJsArr = getCityChildList(mRootSelect);
							break;
						default:
							break;
						}

						mChildListAdapter.notifyDataSetChanged();
						mRootListAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Returns an empty array when pos is out of range, but null when the entry has no "citylist";
	 * every getCount call treats null as zero rows.
	 */
	private JSONArray getCityChildList(int pos) {
		JSONArray arr = new JSONArray();
		if (mRootJsArr != null && mRootJsArr.length() > pos) {
			JSONObject cityObj = mRootJsArr.optJSONObject(pos);
			if (cityObj != null) {
				arr = cityObj.optJSONArray("citylist");
			}
		}
		return arr;
	}

	// Builds a header row for the first class followed by its subjects
	private JSONArray getSubjectChildList(JSONObject defaultObj) {
		JSONArray arr = new JSONArray();
		JSONObject item;
		// Only the first class of the category is expanded, so any later classes are not listed.
		JSONArray classList = defaultObj.optJSONArray("classList");
		if (classList != null && classList.length() > 0) {
			item = classList.optJSONObject(0);
			if (item != null) {
				JSONObject cateObj = new JSONObject();
				try {
					cateObj.put("name", item.optString("name"));
					cateObj.put("id", item.optString("id"));
					// The "cateView" marker makes this row a header: it uses the header layout and
					// clicks on it are ignored.
					cateObj.put("cateView", 1);
					arr.put(cateObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONArray subjectList = item.optJSONArray("subjectList");
				if (subjectList != null && subjectList.length() > 0) {
					for (int i = 0; i < subjectList.length(); i++) {
						JSONObject sub = subjectList.optJSONObject(i);
						if (sub != null) {
							arr.put(sub);
						}
					}
				}
			}
		}
		return arr;
	}

	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setNumColumns(mGridNumColumns);
		mGridView.setAdapter(mGridAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = ViewGroup.inflate(IntentSelectActivity.this,
							R.layout.listcell_intent_select_item, null);
				}
				// Each chip's delete button calls select() with that chip's object; in multi-pick
				// mode this toggles the item off.
				final JSONObject obj = mSelectJsArr.optJSONObject(position);
				if (obj != null) {
					TextView nameText = (TextView) convertView
							.findViewById(R.id.text_name);
					nameText.setText(obj.optString("name"));
					convertView.setBackgroundColor(Color.WHITE);
					convertView.findViewById(R.id.view_del).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							select(obj);
						}
					});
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
				return mSelectJsArr == null ? 0 : mSelectJsArr.length();
			}
		});

		setGridView();
	}

	// Grid grows with the selection, up to three rows
	private void setGridView() {
		// Assumes the grid sits in a LinearLayout, because the cast would fail for other parent
		// layout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView
				.getLayoutParams();
		if (mSelectJsArr == null || mSelectJsArr.length() == 0) {
			params.height = 0;
		} else {
			// Example: 7 picks in 3 columns gives fullRows 2 and partialRow 1, so the height is 3
			// × 55dp. 10 picks would need 4 rows and are capped at 3 × 55dp, so the grid scrolls.
			int partialRow = mSelectJsArr.length() % mGridNumColumns != 0 ? 1 : 0;
			int fullRows = mSelectJsArr.length() / mGridNumColumns;
			if (fullRows + partialRow > 3) {
				params.height = Utils.dipToPixels(this, 55.f) * 3;
			} else {
				params.height = Utils.dipToPixels(this, 55.f) * (fullRows + partialRow);
			}
		}
		mGridView.setLayoutParams(params);
	}

	/**
	 * Handles tagged tasks, which here are only school lists. The tag is the province id, and the
	 * result becomes the right column and a cache entry whichever province is highlighted when it
	 * arrives.
	 */
	@Override
	public void taskFinished(TaskType taskType, Object result,
			Object task_tag) {
		super.taskFinished(taskType, result, task_tag);
		removeDialogCustom();
		JSONObject jsobj = null;
		if (result instanceof JSONObject) {
			jsobj = (JSONObject) result;
		}
		switch (taskType) {
		case TaskType_SchoolGetList:
			if (jsobj != null) {
				String tag = (String) task_tag;
				mChildJsArr = jsobj.optJSONArray("school");
				if (mProvinceSchool == null) {
					mProvinceSchool = new HashMap<String, JSONArray>();
				}
				mProvinceSchool.put(tag, mChildJsArr);
				mChildListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void taskFinished(TaskType taskType, Object result) {
		// Handles untagged tasks, which carry the area and subject lists. Each one replaces the
		// left column, resets the highlight to its first entry and fills the right column from
		// that entry.
		super.taskFinished(taskType, result);
		removeDialogCustom();
		JSONObject jsobj = null;
		if (result instanceof JSONObject) {
			jsobj = (JSONObject) result;
		}
		switch (taskType) {
		case TaskType_SchoolGetAreaList:
			if (jsobj != null) {
				mRootJsArr = jsobj.optJSONArray("items");
				mRootSelect = 0;
				mChildJsArr = getCityChildList(mRootSelect);
				mRootListAdapter.notifyDataSetChanged();
				mChildListAdapter.notifyDataSetChanged();
			}
			break;
		case TaskType_StandarSubjectGetAllSubject:
			if (jsobj != null) {
				mRootJsArr = jsobj.optJSONArray("cateList");
				mRootSelect = 0;
				if (mRootJsArr != null && mRootJsArr.length() > 0) {
					JSONObject defaultObj = mRootJsArr.optJSONObject(0);
					mChildJsArr = getSubjectChildList(defaultObj);
				}
				mRootListAdapter.notifyDataSetChanged();
				mChildListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

		// Runs for every untagged result, including ones that leave the selection unchanged.
		setGridView();
	}
}
