/*
 * Shows a pull-to-refresh list of hot majors, hot schools and a school ranking. Each pull, and the
 * first load started at the end of initView, asks DataLoader for the hot-list task with this
 * fragment as the callback. taskFinished then rebuilds mJsArr from the response's three arrays
 * through addItem and tells the adapter to redraw. Every row in mJsArr is a JSONObject tagged with
 * a cell type under "type". The adapter uses that tag to pick a row layout and report its view
 * type, and ListCell binds the object and wires taps to detail or "more" screens.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.utils.widget.MsgDialog;
import com.utils.widget.PullToRefreshListView;
import com.utils.widget.ViewCell;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends BaseFragment {
	PullToRefreshListView mListView;
	BaseAdapter mListAdapter;
	
	/**
	 * Flat row model shared by the adapter, addItem and taskFinished; it stays null until the
	 * first successful response, and getCount reports zero rows until then.
	 */
	JSONArray mJsArr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated without a parent in onCreate so that initView can look up the navbar and list
		// views straight away.
		mMainLayout = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.fragment, null);
		initView();
	}

	private void initView() {
		mMainLayout.findViewById(R.id.btn_back).setVisibility(View.GONE);
		((TextView) mMainLayout.findViewById(R.id.navbar_top_title)).setText(getString(R.string.hot_title));

		mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listView);
		// Each pull starts the hot-list task; the result comes back asynchronously through
		// taskFinished, which ends the refresh indicator.
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("taskType", TaskType.TaskType_SchoolGetHot);
				DataLoader.getInstance(mActivity).startTask(params, HotFragment.this);
			}
		});

		// The adapter reads straight from mJsArr by position; getItem and getItemId return null
		// and 0, so rows are addressed only by position.
		mListView.setAdapter(mListAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				JSONObject obj = mJsArr.optJSONObject(position);
				if (obj != null) {

					int type = obj.optInt(ListCell.CELL_TYPE_NAME);
					// A new cell is built only when nothing is recycled; because getItemViewType
					// returns the same type tag, a recycled convertView already has this type's
					// layout, and getTag is expected to hold its ListCell.
					if (convertView == null) {
						switch (type) {
						case ListCell.CELL_TITLE:
							convertView = new ListCell(mActivity, R.layout.listcell_profession_cate).getView();
							break;
						case ListCell.CELL_HOT_PROFESSTION:
							convertView = new ListCell(mActivity, R.layout.listcell_profession).getView();
							break;
						case ListCell.CELL_HOT_SCHOOL:
							convertView = new ListCell(mActivity, R.layout.listcell_school_grid).getView();
							break;
						case ListCell.CELL_RANK_SCHOOL:
							convertView = new ListCell(mActivity, R.layout.listcell_school).getView();
							break;
						default:
							break;
						}
					}

					ListCell cell = (ListCell) convertView.getTag();
					cell.setData(type, position, obj);
				}

				return convertView;
			}
			
			@Override
			public int getViewTypeCount() {
				// The cell types run from 1 to 4, and ListView needs every reported type to be
				// below this count, so 5 covers them.
				return 5;
			}
			
			@Override
			public int getItemViewType(int position) {
				JSONObject obj = mJsArr.optJSONObject(position);
				if (obj != null)
					return obj.optInt(ListCell.CELL_TYPE_NAME);
				
				// Falls back to BaseAdapter's default type when the row is not a JSON object.
				return super.getItemViewType(position);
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
				return mJsArr == null ? 0 : mJsArr.length();
			}
		});

		// Starts the first load as soon as the list is wired up.
		mListView.startRefresh();
	}
	
	/**
	 * Appends one title row that holds the section name and the list type its tap opens, then that
	 * section's content rows. For example, three majors give a title at 0 and majors at 1 to 3,
	 * which is the numbering the rank badges rely on.
	 */
	public void addItem(String cateName, int cateType, int cellType, JSONArray arr) {
		JSONObject subObj = new JSONObject();
		try {
			subObj.put(ListCell.CELL_TYPE_NAME, ListCell.CELL_TITLE);
			subObj.put("name", cateName);
			subObj.put("listType", cateType);
			
			mJsArr.put(subObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Hot schools become a single grid row holding the whole array under "schools", and it is
		// appended even when arr is null.
		if (cellType == ListCell.CELL_HOT_SCHOOL) {
			JSONObject itemObj = new JSONObject();
			try {
				itemObj.put("schools", arr);
				itemObj.put(ListCell.CELL_TYPE_NAME, cellType);
				
				mJsArr.put(itemObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A missing or empty list leaves only the title row for this section.
			if (arr == null || arr.length() <= 0)
				return;
			
			for (int i=0; i<arr.length(); i++) {
				JSONObject item = arr.optJSONObject(i);
				if (item != null) {
					try {
						// Tags each source object in place with its cell type rather than copying
						// it.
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
	public void taskFinished(TaskType type, Object resp) {
		super.taskFinished(type, resp);
		// Ends the refresh indicator before the response is checked, so it stops on null and error
		// responses too.
		mListView.onRefreshComplete();

		if (resp == null)
			return;

		// An error is shown in a message dialog, and the rows from the last successful load stay
		// in place.
		if (resp instanceof Error) {
			MsgDialog dialog = new MsgDialog(mActivity, null, getString(R.string.confirm), getString(R.string.cancel), ((Error) resp).getMessage());
			dialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener() {
				@Override
				public void onClick() {
				}
			});

			dialog.setRightClickListener(new MsgDialog.RightBtnClickListener() {
				@Override
				public void onClick() {
				}
			});
			dialog.showDialog();
		} else {
			JSONObject obj = null;
			if (resp instanceof JSONObject)
				obj = (JSONObject) resp;

			switch (type) {
			case TaskType_SchoolGetHot:
				if (obj != null) {
					// A new array makes each refresh replace the rows instead of appending, and
					// the order of the three addItem calls sets the section order.
					mJsArr = new JSONArray();
					addItem(getString(R.string.hot_profession), ListMoreActivity.TYPE_PROFESSTION_HOT, ListCell.CELL_HOT_PROFESSTION, obj.optJSONArray("hotSubject"));
					addItem(getString(R.string.hot_school), ListMoreActivity.TYPE_SCHOOL_HOT, ListCell.CELL_HOT_SCHOOL, obj.optJSONArray("hotSchool"));
					addItem(getString(R.string.hot_school_rank), ListMoreActivity.TYPE_SCHOOL_RANK, ListCell.CELL_RANK_SCHOOL, obj.optJSONArray("schoolRank"));
					
					mListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * One cell class serves all four row layouts; setData switches on the type tag to decide which
	 * views it fills.
	 */
	class ListCell extends ViewCell {
		public static final String CELL_TYPE_NAME = "type";
		
		public static final int CELL_TITLE = 1;
		public static final int CELL_HOT_PROFESSTION = 2;
		public static final int CELL_HOT_SCHOOL = 3;
		public static final int CELL_RANK_SCHOOL = 4;
		
		int cellType;
		/**
		 * Screen width in pixels, read when each cell is created and used to size the grid icons.
		 */
		int swidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		
		public ListCell(Context context, int res) {
			super(context, res);
		}

		public void setData(int cellType, int position, final JSONObject jsObj) {
			switch (cellType) {
			case CELL_TITLE:
				((TextView) mView.findViewById(R.id.text_title)).setText(jsObj.optString("name"));
				
				// A tap on a section title opens ListMoreActivity with that section's list type
				// and its name as the title.
				mView.findViewById(R.id.cate_view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = null;
						switch (jsObj.optInt("listType")) {
						case ListMoreActivity.TYPE_PROFESSTION_HOT:
							intent = new Intent(mActivity, ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_PROFESSTION_HOT);
							intent.putExtra("title", jsObj.optString("name"));
							break;
						case ListMoreActivity.TYPE_SCHOOL_HOT:
							intent = new Intent(mActivity, ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_SCHOOL_HOT);
							intent.putExtra("title", jsObj.optString("name"));
							break;
						case ListMoreActivity.TYPE_SCHOOL_RANK:
							intent = new Intent(mActivity, ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_SCHOOL_RANK);
							intent.putExtra("title", jsObj.optString("name"));
							break;
						default:
							break;
						}
						
						startActivity(intent);
					}
				});
				break;
			case CELL_HOT_PROFESSTION:
				// the category title takes position 0, so the first entry ranks 1
				TextView rankText = ((TextView) mView.findViewById(R.id.text_rank));
				rankText.setVisibility(View.VISIBLE);
				// The adapter position is used directly as the rank, which holds only while hot
				// majors are the first section. The top three get medal backgrounds with white
				// text, and later ranks get dark text with the background cleared, so a recycled
				// view does not keep an earlier medal.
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
				
				((TextView) mView.findViewById(R.id.text_name)).setText(jsObj.optString("name"));
				
				// A tap opens the major's detail screen with its id and name and with isHot set.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ProDetailActivity.class);
						intent.putExtra("id", jsObj.optString("id"));
						intent.putExtra("name", jsObj.optString("name"));
						intent.putExtra("isHot", true);
						startActivity(intent);
					}
				});
				
				break;
			case CELL_HOT_SCHOOL:
				LinearLayout views = ((LinearLayout) mView.findViewById(R.id.content_layout));
				
				JSONArray schools = jsObj.optJSONArray("schools");
				if (schools != null && schools.length() > 0) {
					 // Loops over the grid's child slots rather than over the schools; each slot's
					 // image is cleared first, and slots past the end of the array get no new
					 // image.
					 for (int i=0; i<views.getChildCount(); i++) {
						 JSONObject schoolObj = null;
						 if (i < schools.length())
							schoolObj = schools.optJSONObject(i);
						 
						 LinearLayout childView = (LinearLayout) views.getChildAt(i);
						 ImageView image = (ImageView) childView.getChildAt(0);
						 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
						 // Icons are sized as 220/1080 of the screen width with integer division:
						 // 1080 px gives 220, and 720 px gives 158400 / 1080 = 146.
						 params.width = swidth * 220 / 1080;
						 params.height = swidth * 220 / 1080;
						 image.setLayoutParams(params);
						 image.setImageResource(0);
						 TextView name = (TextView) childView.getChildAt(1);
						 
						 if (schoolObj != null) {
							 ImageConfig.displayImage(schoolObj.optString("schoolpic"), image, 2);
							 name.setText(schoolObj.optString("name"));
							 // The id is copied into a final local so that each slot's click
							 // listener keeps its own school.
							 final String schoolid = schoolObj.optString("id");
							 
							 image.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										openSchool(schoolid);
									}
							 });
						}
				 }
			 }
				break;
			case CELL_RANK_SCHOOL:
				ImageConfig.displayImage(jsObj.optString("schoolpic"), (ImageView) mView.findViewById(R.id.image), 2);
				((TextView) mView.findViewById(R.id.text_name)).setText(jsObj.optString("name"));
				((TextView) mView.findViewById(R.id.text_title2)).setText(jsObj.optString("schoollevel"));
				((TextView) mView.findViewById(R.id.text_area)).setText(jsObj.optString("region"));
				((TextView) mView.findViewById(R.id.text_mark)).setText(jsObj.optString("enginertype"));
				
				// A tap anywhere on a ranked row opens that school's detail screen.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openSchool(jsObj.optString("id"));
					}
				});
				break;
			}
		}
		
		/**
		 * Opens the school detail screen, passing only the school id.
		 */
		private void openSchool(String id) {
			Intent intent = new Intent(mActivity, SchoolDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
