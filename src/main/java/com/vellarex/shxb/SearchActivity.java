/*
 * Runs as one of two screens, chosen by whether the launching intent carries the TYPE extra.
 * Without it, a filter screen loads query parameters and shows each group as a titled grid of
 * items. Tapping an item toggles a "queryType_id" key in mTypeSelect. The school and subject
 * buttons then start this same activity in search mode, and the school button passes the selected
 * ids. In search mode, a keyword request goes through DataLoader, and taskFinished either replaces
 * or appends one of two paged lists. mCurrentPage and mIsRefresh carry each request's page and
 * mode over to the handling of its result.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ListViewCell;
import com.utils.Utils;
import com.utils.widget.StaticGridView;
import com.utils.widget.TabBarView;
import com.utils.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索控制器
 */
public class SearchActivity extends BaseActivity {
	//搜索类型
	public static final String TYPE = "searchType";
	//学校
	public static final int TYPE_SCHOOL = 1001;
	//专业
	public static final int TYPE_SUBJECT = 1002;
	
	/**
	 * School results for mListView and subject results for mRightListView; a refresh replaces them
	 * and a load-more appends to them, and they may become null when a response lacks its array,
	 * which getCount allows for.
	 */
	JSONArray mLeftJsArr;
	JSONArray mRightJsArr;
	BaseAdapter mRightListAdapter;
	BaseAdapter mLeftListAdapter;
	/**
	 * Only one of these two lists is visible at a time, set from the search type in initView or
	 * from the tab bar selection.
	 */
	XListView mListView;
	XListView mRightListView;
	
	/**
	 * Selected filter items as "queryType_id" keys, for example "3_12"; it stays null until the
	 * first tap creates it, and every reader checks for null.
	 */
	ArrayList<String> mTypeSelect;
	
	//赛选数据
	JSONArray mTypeJsArr;
	/**
	 * Although declared as a ListView, each row holds one filter group and its own inner grid of
	 * items.
	 */
	ListView mTypeGridView;
	BaseAdapter mTypeAdapter;
	
	//搜索关键字
	String mSearchText = "";
	//当前页数
	int mCurrentPage = 1;
	//一次加载条数
	int mPageSize = 20;
	//搜索类型
	int mSearchType;
	//是否刷新搜索
	boolean mIsRefresh = true;
	
	/**
	 * Built in search mode but hidden straight away; its selection listener still switches which
	 * result list is shown.
	 */
	TabBarView mTabBarView;
	String[] mTabNames;
	/**
	 * search init method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both result arrays start empty before the views are built, so each list first shows zero
		// rows.
		mLeftJsArr = new JSONArray();
		mRightJsArr = new JSONArray();
		initView();
	}
	
	/**
	 * 加载搜索数据
	 * 
	 * @param keywork
	 * 			搜索关键字
	 * @param isRefresh
	 * 			是否刷新
	 */
	private void loadSearchData(String keywork, boolean isRefresh){
		// Runs only in search mode, and stores the keyword so that load-more repeats it and the
		// adapters highlight it.
		if (getIntent().hasExtra(TYPE)) {
			mSearchText = keywork;
			HashMap<String, Object> params = new HashMap<String, Object>();
			//如果是搜索学校
			if (mSearchType == TYPE_SCHOOL) {
				params.put("params_name", keywork);
				params.put("taskType", TaskType.TaskType_SchoolGetList);
				// The filter ids come from the filter screen, and each one is sent only when the
				// caller passed a non-empty list.
				ArrayList<String> schoolTypes = getIntent( ).getStringArrayListExtra("schoolTypes");
				if (schoolTypes != null && schoolTypes.size() > 0) {
					params.put("params_schoolTypes",getIds(schoolTypes));
				}
				ArrayList<String> schoolPropertys = getIntent( ).getStringArrayListExtra("schoolPropertys");
				if (schoolPropertys != null && schoolPropertys.size() > 0) {
					params.put("params_schoolPropertys", getIds(schoolPropertys));
				}
				ArrayList<String> provinces = getIntent( ).getStringArrayListExtra("provinces");
				if (provinces != null && provinces.size() > 0) {
					params.put("params_provinces", getIds(provinces));
				}
				//如果是搜索专业
			}else if(mSearchType == TYPE_SUBJECT){
				params.put("params_name", keywork);
				params.put("taskType", TaskType.TaskType_SubjectGetList);
			}
			// A refresh restarts at page 1 and a load-more asks for the next page, so after page 1
			// the next request is page 2; taskFinished steps back to 1 if that request fails, and
			// reads mIsRefresh to choose between replace and append.
			if (isRefresh) {
				showDialogCustom(DIALOG_NOMAL);
				mCurrentPage = 1;
				mIsRefresh = true;
				//移除键盘
				Utils.removeSoftKeyboard(this);
			}else {
				mCurrentPage ++;
				mIsRefresh = false;
			}
			params.put("params_pageIndex", mCurrentPage);
			DataLoader.getInstance(this).startTask(params, this);
		}
	}
	
	/**
	 * Joins the items with commas and no trailing comma, so ["3","7","12"] gives "3,7,12" and an
	 * empty list gives an empty string.
	 */
	private String getIds(ArrayList<String> items){
		String ids = "";
		for (int i = 0; i < items.size(); i++) {
			if (i == items.size() - 1) {
				ids = ids + items.get(i);
			}else {
				ids = ids + items.get(i) + ",";
			}
		}
		return ids;
	}
	
	/**
	 * search activity init view method
	 */
	private void initView(){
		// The TYPE extra picks the screen: with it a search screen, without it the filter screen.
		if (getIntent().hasExtra(TYPE)) {
			setContentView(R.layout.activity_search);
			initListView();
			initTabBar();
			mTabBarView.setVisibility(View.GONE);
			// A missing value reads as 0, which matches neither type, so the visibility branch
			// below would then change nothing.
			mSearchType = getIntent().getIntExtra(TYPE, 0);
			//搜索栏
			final EditText searchEditText = ((EditText) findViewById(R.id.navbar_etext));
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setHint(getString(R.string.search_hint));
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the keyboard's search action starts a search, and returning true
					// consumes it; every other action returns false and is left to the default
					// handling.
					if(actionId == EditorInfo.IME_ACTION_SEARCH) {
						loadSearchData(searchEditText.getText().toString(), true);
						return true;
					}
					return false;
				}
			});
			//搜索按钮
			final TextView searchText = ((TextView) findViewById(R.id.navbar_text_right));
			searchText.setText(getString(R.string.search_title));
			searchText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadSearchData(searchEditText.getText().toString(), true);
				}
			});
			// The caller's "hint" extra replaces the generic hint set above.
			searchEditText.setHint(getIntent().getStringExtra("hint"));
			//设置显示列表
			if (mSearchType == TYPE_SCHOOL) {
				mListView.setVisibility(View.VISIBLE);
				mRightListView.setVisibility(View.GONE);
			}else if (mSearchType == TYPE_SUBJECT) {
				mListView.setVisibility(View.GONE);
				mRightListView.setVisibility(View.VISIBLE);
			}
		}else {
			// In filter mode the query parameters are loaded here; their result arrives in
			// taskFinished as TaskType_HomeGetQueryParam and fills mTypeJsArr.
			setContentView(R.layout.activity_search_type);
			initTypeGridView();
			((TextView) findViewById(R.id.navbar_top_title)).setText(getString(R.string.search_title));
			//开始加载筛选数据
			showDialogCustom(DIALOG_NOMAL);
			DataLoader.getInstance(this).startTask(DataLoader.getHomeGetQueryParamParams(), this);
		}
	}
	
	/**
	 * init type gridView method
	 */
	private void initTypeGridView(){
		mTypeGridView = (ListView) findViewById(R.id.gridView);
		mTypeGridView.setAdapter(mTypeAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each recycled row keeps its holder, so its inner adapter is created once and
				// then rebound with setData for whatever group the row now shows.
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = ViewGroup.inflate(SearchActivity.this, R.layout.listcell_search_type, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
					
					holder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
					holder.itemGridAdapter = new ItemGridAdapter(SearchActivity.this);
					holder.itemGrid = (StaticGridView) convertView.findViewById(R.id.gridView);
					holder.itemGrid.setAdapter(holder.itemGridAdapter);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A group object carries "name", "queryType" and "items"; queryType is passed on
				// as a string and forms the first half of every selection key.
				JSONObject obj = mTypeJsArr.optJSONObject(position);
				if (obj != null) {
					holder.textTitle.setText(obj.optString("name"));
					JSONArray arr = obj.optJSONArray("items");
					holder.itemGridAdapter.setData(obj.optString("queryType"), arr);
					holder.itemGridAdapter.notifyDataSetChanged();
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
				return mTypeJsArr == null ? 0 :mTypeJsArr.length();
			}
			
			class ViewHolder{
				TextView textTitle;
				StaticGridView itemGrid;
				ItemGridAdapter itemGridAdapter;
			}
			
			
			// Renders the items of one group, while selection state lives in the activity-wide
			// mTypeSelect, so all groups share a single list of keys.
			class ItemGridAdapter extends BaseAdapter{
				JSONArray datas;
				String queryType;
				Context context;
				
				public ItemGridAdapter(Context context){
					this.context = context;
				}
				
				@Override
				public int getCount() {
					return datas == null ? 0 : datas.length();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = ViewGroup.inflate(context, R.layout.item_search_type, null);
					}
					final TextView textView = (TextView) convertView.findViewById(R.id.textView);
					final JSONObject object = datas.optJSONObject(position);
					if (object != null) {
						textView.setText(object.optString("name"));
						
						// The selected background marks items whose key is present in mTypeSelect.
						if (isSelect(queryType, object.optString("id"))) {
							convertView.setBackgroundResource(R.drawable.shape_search_type_s_bg);
						}else {
							convertView.setBackgroundResource(R.drawable.shape_search_type_bg);
						}
					}else {
						// A missing item clears the text and background, so a recycled view shows
						// nothing stale.
						textView.setText("");
						convertView.setBackgroundResource(0);
					}
					// A tap toggles the item and then redraws the outer list, which rebinds and
					// repaints every inner grid.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (object != null) {
								boolean selected = isSelect(queryType, object.optString("id"));
								select(queryType, object.optString("id"), !selected);
								mTypeAdapter.notifyDataSetChanged();
							}
						}
					});
					return convertView;
				}
				
				
				/**
				 * Builds the key the same way select does, for example queryType "1" and id "5"
				 * give "1_5", and compares it without regard to case.
				 */
				public boolean isSelect(String queryType, String id){
					boolean select = false;
					if (mTypeSelect != null && mTypeSelect.size() != 0) {
						for (String itemId : mTypeSelect) {
							if (itemId.equalsIgnoreCase(queryType + "_" + id)) {
								select = true;
								break;
							}
						}
					}
					return select;
				}
				
				/**
				 * The key is added when absent and removed when present, so each call flips the
				 * item's current state.
				 */
				public void select(String queryType, String id, boolean isSelect){
					if (mTypeSelect == null) {
						mTypeSelect = new ArrayList<String>();
					}
					String saveid = queryType + "_" + id;
					if (!isSelect(queryType, id)) {
						mTypeSelect.add(saveid);
					}else {
						mTypeSelect.remove(saveid);
					}
				}
				
				
				public void setData(String queryType, JSONArray arr){
					this.datas = arr;
					this.queryType = queryType;
				}
			}
		});
	}
	
	/**
	 * init listView method
	 */
	private void initListView(){
		// Uses the school list layout and cell, and highlights the keyword in each row's name.
		mListView = (XListView) findViewById(R.id.leftListView);
		mListView.setAdapter(mLeftListAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// ListViewCell stores itself as the view's tag, which the cast below depends
					// on.
					convertView = new ListViewCell(SearchActivity.this, ListViewCell.CELL_SCHOOL, R.layout.listcell_school).getView();
				}
				//set data
				JSONObject obj = mLeftJsArr.optJSONObject(position);
				if (obj != null) {
					((ListViewCell) convertView.getTag()).setData(position, obj);
					// The highlight overrides the name text that setData wrote, and only while a
					// keyword is set.
					if (mSearchText != null && !mSearchText.equalsIgnoreCase("")) {
						TextView nameText = (TextView) convertView.findViewById(R.id.text_name);
						String name = obj.optString("name");
						SpannableStringBuilder style = new SpannableStringBuilder(name);
						// When the name is at least as long as the keyword, its first
						// case-sensitive match is coloured: name "ABCD" with keyword "BC" colours
						// positions 1 to 3. A shorter name gets its leading characters coloured,
						// so "AB" with keyword "ABC" colours 0 to 2.
						if (name.length() >= mSearchText.length()) {
							int start = name.indexOf(mSearchText);
							if (start != -1) {
								style.setSpan(new ForegroundColorSpan(Color.parseColor("#2fb2dd")),start, start + mSearchText.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}else {
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#2fb2dd")),0, Math.min(name.length(), mSearchText.length()), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						nameText.setText(style);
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
				return mLeftJsArr == null ? 0 : mLeftJsArr.length();
			}
		});
		// Load-more stays off until taskFinished sees a full page, and pull-to-refresh is never
		// enabled.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {
				// Asks for the next page with the last keyword that was searched.
				loadSearchData(mSearchText, false);
			}
		});
		
		// Shows subject results and follows the same cell and highlight rules as the school list
		// above.
		mRightListView = (XListView) findViewById(R.id.rightListView);
		mRightListView.setPullLoadEnable(false);
		mRightListView.setPullRefreshEnable(false);
		mRightListView.setAdapter(mRightListAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new ListViewCell(SearchActivity.this, ListViewCell.CELL_PROFESSION, R.layout.listcell_recom_profession).getView();
				}
				//set data
				JSONObject obj = mRightJsArr.optJSONObject(position);
				if (obj != null) {
					((ListViewCell) convertView.getTag()).setData(position, obj);
					if (mSearchText != null && !mSearchText.equalsIgnoreCase("")) {
						TextView nameText = (TextView) convertView.findViewById(R.id.text_name);
						String name = obj.optString("name");
						SpannableStringBuilder style = new SpannableStringBuilder(name);
						if (name.length() >= mSearchText.length()) {
							int start = name.indexOf(mSearchText);
							if (start != -1) {
								style.setSpan(new ForegroundColorSpan(Color.parseColor("#2fb2dd")),start, start + mSearchText.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}else {
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#2fb2dd")),0, Math.min(name.length(), mSearchText.length()), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						nameText.setText(style);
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
				return mRightJsArr == null ? 0 : mRightJsArr.length();
			}
		});
		mRightListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {
				loadSearchData(mSearchText, false);
			}
		});
	}
	
	/**
	 * init the tab bar
	 */
	protected void initTabBar() {
		// Tab labels come from a string array, and each tab has a blue "on" look and a grey "off"
		// look.
		mTabNames = getResources().getStringArray(R.array.search_bar_names);
		mTabBarView = (TabBarView) findViewById(R.id.tabBarView);
		mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
			@Override
			public View getOnView(int position, View convertView) {
				if (convertView == null) {
					convertView = ViewGroup.inflate(SearchActivity.this, R.layout.item_tab_search, null);
				}
				((TextView) convertView.findViewById(R.id.textView)).setText(mTabNames[position]);
				((TextView) convertView.findViewById(R.id.textView)).setTextColor(Color.parseColor("#2fb2dd"));
				convertView.findViewById(R.id.line).setBackgroundColor(Color.parseColor("#2fb2dd"));
				return convertView;
			}
			@Override
			public View getOffView(int position, View convertView) {
				if (convertView == null) {
					convertView = ViewGroup.inflate(SearchActivity.this, R.layout.item_tab_search, null);
				}
				((TextView) convertView.findViewById(R.id.textView)).setText(mTabNames[position]);
				((TextView) convertView.findViewById(R.id.textView)).setTextColor(Color.parseColor("#909090"));
				convertView.findViewById(R.id.line).setBackgroundColor(Color.parseColor("#909090"));
				return convertView;
			}
			@Override
			public void onFocus(View v, boolean hasFocus) {}
			@Override
			public int getCount() {
				return mTabNames == null ? 0 : mTabNames.length;
			}
		});
		mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position){
				// Tab 0 shows the school list, and any other tab shows the subject list.
				if (position == 0) {
					mListView.setVisibility(View.VISIBLE);
					mRightListView.setVisibility(View.GONE);
				}else {
					mListView.setVisibility(View.GONE);
					mRightListView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The "fragment" extra picks the first tab when it is non-zero, but initView sets list
		// visibility from the search type after this call.
		if (getIntent() != null && getIntent( ).getIntExtra("fragment", 0) != 0) {
			mTabBarView.selectItem(getIntent( ).getIntExtra("fragment", 0));
		}else {
			mTabBarView.selectItem(0);
		}
	}
	
	/**
	 * 获取学校赛选器
	 * 
	 * @param type  - 筛选类型；1 - 学校类型；2--学校性质；3--省份
	 */
	private ArrayList<String> getSchoolQueryType(int type){
		// Returns null when no group has this queryType or the group has no items. Otherwise it
		// returns the selected ids, which may be an empty list; if several groups share the type,
		// the last one wins. For example, with "3_12" selected and a type 3 group containing id
		// 12, the result is ["12"].
		ArrayList<String> resultItems = null;
		if (mTypeJsArr != null && mTypeJsArr.length() != 0) {
			for (int i = 0; i < mTypeJsArr.length(); i++) {
				JSONObject item = mTypeJsArr.optJSONObject(i);
				if (item != null) {
					if (item.optInt("queryType") == type) {
						JSONArray items = item.optJSONArray("items");
						if (items != null && items.length( ) > 0) {
							resultItems = new ArrayList<String>();
							for (int j = 0; j < items.length( ); j++) {
								JSONObject child = items.optJSONObject(j);
								if (child != null) {
									if (isSelect(type, child.optInt("id"))) {
										resultItems.add(child.optString("id"));
									}
								}
							}
						}
					}
				}
			}
		}
		return resultItems;
	}
	
	/**
	 * 是否被选中了
	 * 
	 * @param id
	 * 			选中ID
	 * @param queryType
	 * 			筛选类型
	 */
	private boolean isSelect(int queryType, int id){
		// An exact match on the "queryType_id" key, the same form that the grid adapter stores.
		boolean select = false;
		if (mTypeSelect != null && mTypeSelect.size() != 0) {
			if (mTypeSelect.contains(queryType + "_" + id)) {
				select = true;
			}
		}
		return select;
	}
	
	/**
	 * 搜索学校、搜索专业按钮点击处理
	 */
	public void onClick(View v) {
		// The school button passes the selections from groups 1, 2 and 3 and a school hint. The
		// subject button passes only a hint, and any other view starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		//进入搜索学校界面
		case R.id.btn_search_school:
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra(TYPE, TYPE_SCHOOL);
			intent.putExtra("schoolTypes", getSchoolQueryType(1));
			intent.putExtra("schoolPropertys", getSchoolQueryType(2));
			intent.putExtra("provinces", getSchoolQueryType(3));
			intent.putExtra("hint", getString(R.string.search_school));
			break;
		//进入搜索专业界面
		case R.id.btn_search_subject:
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra(TYPE, TYPE_SUBJECT);
			intent.putExtra("hint", getString(R.string.search_subject));
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		// The loading dialog is removed for every result, both success and error.
		super.taskFinished(type, result);
		removeDialogCustom();
		if (result != null) {
			// Any Error result is shown as a message, and the lists are left unchanged. A failed
			// load-more steps back to the last page shown and ends its loading state, so it can
			// be tried again.
			if (result instanceof Error) {
				showTipDialog(((Error)result).getMessage());
				if (!mIsRefresh) {
					mCurrentPage --;
					mListView.stopLoadMore();
					mRightListView.stopLoadMore();
				}
			}else {
				// A result that is neither an Error nor a JSONObject leaves obj null, so no case
				// below changes anything.
				JSONObject obj = null;
				if (result instanceof JSONObject) {
					obj = (JSONObject) result;
				}
				JSONArray tempArr;
				switch (type) {
				//学校列表
				case TaskType_SchoolGetList:
					if (obj != null) {
						tempArr = obj.optJSONArray("school");
						// An empty page still goes through the code below, so a refresh with no
						// results empties the list as well as showing the toast.
						if (tempArr == null || tempArr.length() == 0) {
							Toast.makeText(this, getString(R.string.search_no_record), Toast.LENGTH_SHORT).show();
						}
						if (mIsRefresh) {
							mLeftJsArr = tempArr;
							// A page shorter than mPageSize (20) turns load-more off, while a full
							// page of 20 leaves it on, since more rows may follow.
							if (tempArr != null && tempArr.length() < mPageSize) {
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
						}else {
							if (tempArr != null && tempArr.length() < mPageSize) {
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
							// A load-more appends the new page to the rows already shown.
							mLeftJsArr = Utils.joinJSONArray(mLeftJsArr, tempArr);
						}
						mLeftListAdapter.notifyDataSetChanged();
					}
					break;
				//赛选数据返回
				case TaskType_HomeGetQueryParam:
					if (obj != null) {
						// The new groups are drawn at once through the outer filter adapter.
						mTypeJsArr = obj.optJSONArray("queryParam");
						mTypeAdapter.notifyDataSetChanged();
					}
					break;
				//专业列表
				case TaskType_SubjectGetList:
					if (obj != null) {
						// Subject results follow the same replace-or-append and page-size rules as
						// the school list.
						tempArr = obj.optJSONArray("subject");
						if (tempArr == null || tempArr.length() == 0) {
							Toast.makeText(this, getString(R.string.search_no_record), Toast.LENGTH_SHORT).show();
						}
						if (mIsRefresh) {
							mRightJsArr = tempArr;
							if (tempArr != null && tempArr.length() < mPageSize) {
								mRightListView.setPullLoadEnable(false);
							}else {
								mRightListView.setPullLoadEnable(true);
							}
						}else {
							if (tempArr != null && tempArr.length() < mPageSize) {
								mRightListView.setPullLoadEnable(false);
							}else {
								mRightListView.setPullLoadEnable(true);
							}
							mRightJsArr = Utils.joinJSONArray(mRightJsArr, tempArr);
						}
						mRightListAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
