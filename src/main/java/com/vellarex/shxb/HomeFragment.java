/*
 * Shows a home page with a pull-to-refresh list whose header holds a score field and buttons for a
 * score search and for setting intentions. A pull to refresh, or a score search, calls loadData,
 * which starts a recommendation task on DataLoader with this fragment as the listener.
 * taskFinished replaces mJsArr with a flat array built by addItem: a title row, then that
 * category's items, each tagged with a "type" field. The adapter reads that field to pick the row
 * layout, so mJsArr is the one piece of state that loading, building and drawing all share.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ListViewCell;
import com.utils.widget.PullToRefreshListView;
import com.utils.widget.ViewCell;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment{
	
	View mHeaderView;
	PullToRefreshListView mListView;
	JSONArray mJsArr;
	BaseAdapter mListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it assigns mListView, which startRefresh is called on.
		initView();
		mListView.startRefresh();
	}
	
	private void initView() {
		mMainLayout = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.fragment_home_page, null);
		
		mMainLayout.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SearchActivity.class));
				
			}
		});
		mMainLayout.findViewById(R.id.btn_city).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		initListView();
	}
	
	
	/**
	 * A null score means a plain pull refresh, which sends no score and shows no dialog;
	 * taskFinished dismisses the dialog either way.
	 */
	private void loadData(String score) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(score != null) {
			((BaseActivity) mActivity).showDialogCustom(BaseActivity.DIALOG_NOMAL);
			params.put("params_score", score);
		}
		params.put("taskType", TaskType.TaskType_SchoolGetRecommend);
		DataLoader.getInstance(mActivity).startTask(params, this);
	}
	
	private void initListView() {
		mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listView);
		mHeaderView = ViewGroup.inflate(mActivity, R.layout.listcell_home_header, null);
		 mListView.addHeaderView(mHeaderView);
		mHeaderView.findViewById(R.id.btn_seach).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//输入正确的分数
				String score = ((EditText)mHeaderView.findViewById(R.id.etext_score)).getText().toString();
				// Only an empty string or exactly "0" is rejected; "00" or text that is not a
				// number is passed to loadData unchanged.
				if(score.equalsIgnoreCase("") || score.equalsIgnoreCase("0")) {
					Toast.makeText(mActivity, getString(R.string.home_input_score_tip), Toast.LENGTH_SHORT).show();
					return;
				}
				loadData(score);
			}
		});
		mHeaderView.findViewById(R.id.btn_set_intention).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//设置意向
				startActivity(new Intent(mActivity, IntentActivity.class));
			}
		});
		mListView.setAdapter(
				mListAdapter = new BaseAdapter() {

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
						// Before the first result arrives mJsArr is null, so the list shows only
						// its header.
						int size = mJsArr == null ? 0 : mJsArr.length();
						return size;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// A recycled convertView already has a ListCell or ListViewCell tag that
						// matches this row's type, because getItemViewType returns the same "type"
						// value used here.
						JSONObject obj  = mJsArr.optJSONObject(position);
						if(obj != null) {
							int type = obj.optInt(ListCell.CELL_TYPE_NAME);
							switch (type) {
							case ListCell.CELL_TITLE:
								if(convertView == null) {
									convertView = new ListCell(mActivity, R.layout.listcell_profession_cate).getView();
								} 
								((ListCell)convertView.getTag()).setData(type, position, obj);
								
								break;
							case ListCell.CELL_PROFESSTION_RECOM:
								if(convertView == null) {
									// CELL_PROFESSION is the subject row that opens ProDetailActivity.
									convertView = new ListViewCell(mActivity, ListViewCell.CELL_PROFESSION, R.layout.listcell_recom_profession).getView();
								} 
								((ListViewCell)convertView.getTag()).setData(position, obj);
								
								break;
							case ListCell.CELL_SCHOOL_RECOM:
								if(convertView == null) {
									convertView = new ListViewCell(mActivity, ListViewCell.CELL_SCHOOL, R.layout.listcell_school).getView();
								} 
								((ListViewCell)convertView.getTag()).setData(position, obj);
								
								break;

							default:
								break;
							}
						}
						return convertView;
					}
					
					@Override
					public int getViewTypeCount() {
						return 4;
					}
					@Override
					public int getItemViewType(int position) {
						JSONObject obj  = mJsArr.optJSONObject(position);
						if(obj != null) {
							// Row types come from the "type" field that addItem writes, so the
							// values are 1, 2 or 3 for title, subject and school rows.
							int type = obj.optInt(ListCell.CELL_TYPE_NAME);
							return type;
						} else {
							return 10012;
						}
					}
				});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				loadData(null);
			}
		});
	}
	/**
	 * Appends one title row, then each object in arr tagged with cellType. The items are tagged in
	 * place, so the objects from the response are changed. mJsArr must already be non-null, so
	 * callers create it first. For example, 2 schools and then 3 subjects give 7 rows: title,
	 * school, school, title, subject, subject, subject.
	 */
	public void addItem(String cateName, int cateType, int cellType, JSONArray arr) {
		JSONObject subObj = new JSONObject();
		try {
			// The title row holds the category name and listType; ListCell reads both to label the
			// row and to choose which list to open.
			subObj.put(ListCell.CELL_TYPE_NAME, ListCell.CELL_TITLE);
			subObj.put("name", cateName);
			subObj.put("listType", cateType);
			mJsArr.put(subObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or empty array still leaves the title row, so the category header shows with
		// nothing under it.
		if(arr != null && arr.length() > 0) {
			for(int i = 0; i < arr.length(); ++i) {
				JSONObject item = arr.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so row count can be lower than
				// arr.length().
				if(item != null) {
					try {
						item.put(ListCell.CELL_TYPE_NAME, cellType);
						mJsArr.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);
		// The list's refreshing state ends before the result is checked, so an error or a null
		// result does not leave the list refreshing.
		mListView.complete();
		((MainActivity)mActivity).removeDialogCustom();
		if(result != null) {
			// A failure arrives as an Error object in result, and its message is shown as a toast;
			// the current rows stay as they are.
			if(result instanceof Error) {
				Toast.makeText(mActivity, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
				
			} else {
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;

				}
				switch (type) {
				case TaskType_SchoolGetRecommend:
					if(obj != null) {
						
						// A fresh array replaces the old rows rather than adding to them, so each
						// load shows only the latest result.
						mJsArr = new JSONArray();
						addItem(getString(R.string.home_recom_school), ListMoreActivity.TYPE_SCHOOL_RECOM, ListCell.CELL_SCHOOL_RECOM, obj.optJSONArray("recomSchool"));
						addItem(getString(R.string.home_recom_pro), ListMoreActivity.TYPE_PROFESSTION_RECOM, ListCell.CELL_PROFESSTION_RECOM, obj.optJSONArray("recomSubject"));

						mListAdapter.notifyDataSetChanged();
					}
					break;
				case TaskType_HomeGetInterestSchool:
					if(obj != null) {
						
						mJsArr = new JSONArray();
						// This task fills the school section from "interestSchool" instead of
						// "recomSchool"; the subject section and both titles are the same as for
						// the recommendation task.
						addItem(getString(R.string.home_recom_school), ListMoreActivity.TYPE_SCHOOL_RECOM, ListCell.CELL_SCHOOL_RECOM, obj.optJSONArray("interestSchool"));
						addItem(getString(R.string.home_recom_pro), ListMoreActivity.TYPE_PROFESSTION_RECOM, ListCell.CELL_PROFESSTION_RECOM, obj.optJSONArray("recomSubject"));

						mListAdapter.notifyDataSetChanged();
					}
				default:
					break;
				}
			}
		}
	}
	class ListCell extends ViewCell {
		/**
		 * Key of the row-type field that addItem writes and the adapter reads.
		 */
		public static final String CELL_TYPE_NAME = "type";
		public static final int CELL_TITLE = 1;
		public static final int CELL_PROFESSTION_RECOM = 2;
		public static final int CELL_SCHOOL_RECOM = 3;
		int swidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int cellType;
		public ListCell(Context context, int res) {
			super(context, res);
		}
		/**
		 * Only title rows are handled; for other cellType values the view is left as it is.
		 */
		public void setData(int cellType, int position, final JSONObject jsObj) {
			switch (cellType) {
			case CELL_TITLE:
				((TextView)mView.findViewById(R.id.text_title)).setText(jsObj.optString("name"));
				
				// Opens the full list for this category, passing the entered score
				mView.findViewById(R.id.cate_view).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The score is read from the header when the row is clicked, not when the
						// list was loaded, so an edited score is passed on without a new search.
						String score = ((EditText)mHeaderView.findViewById(R.id.etext_score)).getText().toString();
						Intent intent = null;
						switch (jsObj.optInt("listType")) {
						case ListMoreActivity.TYPE_SCHOOL_RECOM:
							intent = new Intent(mActivity, ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_SCHOOL_RECOM);
							intent.putExtra("title", jsObj.optString("name"));
							intent.putExtra("score", score);
							break;
						case ListMoreActivity.TYPE_PROFESSTION_RECOM:
							intent = new Intent(mActivity, ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_PROFESSTION_RECOM);
							intent.putExtra("title", jsObj.optString("name"));
							intent.putExtra("score", score);
							break;

						default:
							break;
						}
						startActivity(intent);
					}
				});
				break;
			default:
				break;
			}
			
		}
	}

}
