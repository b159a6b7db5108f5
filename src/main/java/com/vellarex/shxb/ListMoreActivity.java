/*
 * Shows a paged list of schools or professions, with the kind of list chosen by an int extra under
 * TYPE_NAME and the title by a "title" extra. The list type drives two switches: loadData turns it
 * into the task type sent to DataLoader, and the adapter's getView turns it into a cell layout.
 * Results return through taskFinished, which picks the JSON array by task type and hands it to
 * dealList to replace or extend mJsArr. mPageIndex, mIsRefresh and mJsArr are shared between the
 * pull listeners and that callback, so they must change together.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ListViewCell;
import com.utils.Utils;
import com.utils.widget.ViewCell;
import com.utils.widget.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMoreActivity extends BaseActivity {

	// list type keyword
	public final static String TYPE_NAME = "listType";

	public final static int TYPE_PROFESSTION_HOT = 1001;
	public final static int TYPE_SCHOOL_HOT = 1002;
	public final static int TYPE_SCHOOL_RECOM = 1003;
	public final static int TYPE_PROFESSTION_RECOM = 1004;
	public final static int TYPE_INTERESTST_SCHOOL = 1005;
	public final static int TYPE_SCHOOL_RANK = 10021;

	XListView mListView;
	BaseAdapter mListAdapter;
	JSONArray mJsArr;

	/**
	 * mPageSize is not sent with the request. It only decides whether another page may exist: a
	 * page shorter than 10 items turns load-more off.
	 */
	int mPageIndex = 0, mPageSize = 10;
	int mListType;
	boolean mIsRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mListType = getIntent().getIntExtra(TYPE_NAME, 0);

		setContentView(R.layout.activity_hot_list);

		initView();
	}

	private void initView() {

		TextView titltText = (TextView) findViewById(R.id.navbar_top_title);
		titltText.setText(getIntent().getStringExtra("title"));

		initListView();
	}

	private void initListView() {
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setAdapter(mListAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				JSONObject jsObj = mJsArr.optJSONObject(position);
				switch (mListType) {
				case TYPE_PROFESSTION_HOT:
					// A recycled view is reused as is. The casts below rely on the cell's view
					// carrying its cell object as its tag.
					if (view == null) {
						view = new ListCell(ListMoreActivity.this, R.layout.listcell_profession).getView();
					}
					if (jsObj != null) {
						((ListCell) view.getTag()).setData(position, jsObj);
					}
					break;
				case TYPE_SCHOOL_HOT:
				case TYPE_SCHOOL_RANK:
					if(view == null){
						view = new ListViewCell(ListMoreActivity.this, ListViewCell.CELL_SCHOOL, R.layout.listcell_school).getView();
					}
					if(jsObj != null){
						try {
							// The "sort" flag is written into the item object held in mJsArr
							// itself, so it stays on the item after this bind.
							jsObj.put("sort", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((ListViewCell) view.getTag()).setData(position, jsObj);
					}
					break;
				case TYPE_SCHOOL_RECOM:
				{
					if(view == null){
						view = new ListViewCell(ListMoreActivity.this, ListViewCell.CELL_SCHOOL, R.layout.listcell_school).getView();
					}
					if(jsObj != null){
						((ListViewCell) view.getTag()).setData(position, jsObj);
					}
				}
					break;
				case TYPE_PROFESSTION_RECOM:
				{
					if(view == null){
						view = new ListViewCell(ListMoreActivity.this, ListViewCell.CELL_PROFESSION, R.layout.listcell_recom_profession).getView();
					}
					if(jsObj != null){
						((ListViewCell) view.getTag()).setData(position, jsObj);
					}
				}
					break;
				default:
					break;
				}

				return view;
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
				// Zero until the first result arrives, so the list starts empty.
				return mJsArr == null ? 0 : mJsArr.length();
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Marks the next result as a replacement. dealList clears this flag once the
				// result arrives, and taskFinished on an error.
				mIsRefresh = true;
				mPageIndex = 1;
				loadData(mPageIndex);
			}

			@Override
			public void onLoadMore() {
				// The page number moves forward before the request. If the request fails,
				// taskFinished steps it back, so from page 2 a failed load-more returns to 2 and
				// the next try asks for 3 again.
				mPageIndex++;
				loadData(mPageIndex);
			}
		});

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		// Load-more stays off until a first result shows a full page.
		mListView.startRefresh();
	}

	/**
	 * Every type sends the page under "params_pageIndex". Only the two recommendation types also
	 * pass the "score" extra. The activity is the listener, so the reply arrives in taskFinished.
	 */
	private void loadData(int pageIndex) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("params_pageIndex", pageIndex);
		switch (mListType) {
		case TYPE_PROFESSTION_HOT:
			params.put("taskType",
					TaskType.TaskType_SchoolGetHotSubject);
			break;
		case TYPE_SCHOOL_HOT:
			params.put("taskType",
					TaskType.TaskType_SchoolGetHotSchool);
			break;
		case TYPE_SCHOOL_RECOM:
			params.put("taskType",
					TaskType.TaskType_HomeGetRecomSchool);
			params.put("params_score", getIntent().getStringExtra("score"));
			break;
		case TYPE_PROFESSTION_RECOM:
			params.put("taskType",
					TaskType.TaskType_HomeGetRecomSubject);
			params.put("params_score", getIntent().getStringExtra("score"));
			break;
		case TYPE_SCHOOL_RANK:
			params.put("taskType",
					TaskType.TaskType_HotGetSchoolRank);
			break;
		default:
			break;
		}

		DataLoader.getInstance(this).startTask(params, this);
	}

	/**
	 * Both indicators are stopped whichever one was running.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * A null array changes nothing, mIsRefresh included. On refresh the array replaces the list: 7
	 * items is under 10, so load-more goes off, while 10 items keeps it on. Otherwise the new page
	 * is joined onto the current array.
	 */
	private void dealList(JSONArray arr) {
		if (arr != null) {
			if (mIsRefresh) {
				mIsRefresh = false;
				mJsArr = arr;

				if (mJsArr != null && mJsArr.length() < mPageSize) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			} else {
				mJsArr = Utils.joinJSONArray(mJsArr, arr);
				// Only the new page's length counts here, not the joined total: 20 shown plus 4
				// new disables load-more.
				if (arr != null && arr.length() < mPageSize) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);

		// Indicators stop before the result is checked, so they also stop on errors and null
		// results.
		onLoad();

		if (result != null) {
			// Error results show a tip and leave the current list unchanged. A failed refresh
			// clears the refresh flag and a failed load-more steps back to the last page shown.
			if (result instanceof Error) {
				showTipDialog(((Error) result).getMessage());
				if (mIsRefresh)
					mIsRefresh = false;
				else
					mPageIndex--;
			} else {
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				// Each task type reads its own key. A result that is not a JSONObject leaves obj
				// null and is ignored.
				switch (type) {
				case TaskType_SchoolGetHotSubject:
					if (obj != null) {
						dealList(obj.optJSONArray("hotSubject"));
					}
					break;
				case TaskType_SchoolGetHotSchool:
					if (obj != null) {
						dealList(obj.optJSONArray("hotSchool"));
					}
					break;
				case TaskType_HomeGetRecomSchool:
					if (obj != null) {
						dealList(obj.optJSONArray("recomSchool"));
					}
					break;
				case TaskType_HomeGetRecomSubject:
					if (obj != null) {
						dealList(obj.optJSONArray("recomSubject"));
					}
					break;
				case TaskType_HotGetSchoolRank:
					if (obj != null) {
						dealList(obj.optJSONArray("schoolRank"));
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * getView creates this cell only for the hot-profession list. setData's recommended-profession
	 * branch hides the rank badge instead.
	 */
	class ListCell extends ViewCell {

		public ListCell(Context context, int res) {
			super(context, res);
		}

		public void setData(final int position, final JSONObject jsObj) {
			switch (mListType) {
			case TYPE_PROFESSTION_HOT:
			{
				TextView rankText = (TextView) mView.findViewById(R.id.text_rank);
				rankText.setVisibility(View.VISIBLE);
				// Every branch sets the colour, text and background, because a recycled row keeps
				// what its previous item set. Position 0 shows "1" on the first badge. Positions
				// from 3 show dark text with no background.
				switch (position) {
				case 0:
					rankText.setTextColor(Color.WHITE);
					rankText.setText(position+1+"");
					rankText.setBackgroundResource(R.drawable.sort_one);
					break;
				case 1:
					rankText.setTextColor(Color.WHITE);
					rankText.setText(position+1+"");
					rankText.setBackgroundResource(R.drawable.sort_two);
					break;
				case 2:
					rankText.setTextColor(Color.WHITE);
					rankText.setText(position+1+"");
					rankText.setBackgroundResource(R.drawable.sort_three);
					break;
				default:
					rankText.setTextColor(Color.parseColor("#363636"));
					rankText.setText(position+1+"");
					rankText.setBackgroundResource(0);
					break;
				}
				TextView nameText = (TextView) mView.findViewById(R.id.text_name);
				nameText.setText(jsObj.optString("name"));
			}
				break;
			case TYPE_PROFESSTION_RECOM:
			{
				TextView nameText = (TextView) mView.findViewById(R.id.text_name);
				nameText.setText(jsObj.optString("name"));
				mView.findViewById(R.id.text_rank).setVisibility(View.GONE);
			}
				break;
			default:
				break;
			}
			
			// The listener is replaced on each bind, so a recycled row opens the item it now
			// shows. The detail screen always gets isHot true.
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProDetailActivity.class);
					intent.putExtra("id", jsObj.optString("id"));
					intent.putExtra("name", jsObj.optString("name"));
					intent.putExtra("isHot", true);
					startActivity(intent);
				}
			});
		}
	}

}
