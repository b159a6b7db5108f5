/*
 * Shows a pull-to-refresh, page-by-page list of the subjects of the school whose id came in the
 * intent. The list's refresh and load-more callbacks set mIsRefresh and mPageIndex and then call
 * loadData. taskFinished stops both indicators and hands the reply's subject array to dealList,
 * which replaces the rows after a refresh or appends them after a load-more. mJsArr backs the
 * adapter, and load-more is enabled only while the last page came back full.
 */
package com.vellarex.shxb;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.ListViewCell;
import com.utils.Utils;
import com.utils.widget.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolSubjectListActivity extends BaseActivity {
	XListView mListView;
	BaseAdapter mListAdapter;
	JSONArray mJsArr;
	/**
	 * True while a page-1 request is pending, so dealList knows to replace the rows rather than
	 * append to them.
	 */
	boolean mIsRefresh = false;
	/**
	 * mPageIndex starts at 0 and is set to 1 by each refresh; mPageSize is the row count that
	 * marks a page as full.
	 */
	int mPageIndex, mPageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_list);
		
		initView();
	}
	
	/**
	 * Each call starts a request whose reply arrives in taskFinished; the page number is sent as
	 * given.
	 */
	private void loadData(int pageIndex)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("taskType", TaskType.TaskType_SubjectGetList);
		params.put("params_schoolId", getIntent().getStringExtra("id"));
		params.put("params_pageIndex", pageIndex);
		DataLoader.getInstance(this).startTask(params, this);
	}
	
	private void initView()
	{
		((TextView) findViewById(R.id.navbar_top_title)).setText(getString(R.string.school_set));
		
		initListView();
	}
	
	private void initListView()
	{
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setAdapter(mListAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are built once and recycled; the ListViewCell is kept as the view's tag and
				// refilled for each position.
				if(convertView == null)
					convertView = new ListViewCell(SchoolSubjectListActivity.this, ListViewCell.CELL_PROFESSION, R.layout.listcell_recom_profession).getView();
				
				JSONObject jsObj = mJsArr.optJSONObject(position);
				if(jsObj != null)
				{
					((ListViewCell)convertView.getTag()).setData(position, jsObj);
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
				// The list shows empty until the first page arrives.
				return mJsArr == null ? 0 : mJsArr.length();
			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh()
			{
				mIsRefresh = true;
				mPageIndex = 1;
				loadData(mPageIndex);
			}
			
			@Override
			public void onLoadMore() {
				// The index is raised before the reply comes in; taskFinished lowers it again when
				// the page fails.
				++mPageIndex;
				loadData(mPageIndex);
			}
		});
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a full first page has come back.
		mListView.setPullLoadEnable(false);
		// loadData is reached only from the listener, so this call is what starts the first page
		// load.
		mListView.startRefresh();
		
	}
	
	private void dealList(JSONArray arr)
	{
		// A reply with no subject array leaves the list as it was.
		if(arr != null)
		{
			if(mIsRefresh)
			{
				mIsRefresh = false;
				mJsArr = arr;
				// Example: 10 rows with mPageSize 10 turns load-more on, while 7 rows marks the
				// last page and turns it off.
				if(mJsArr != null && mJsArr.length() >= mPageSize)
					mListView.setPullLoadEnable(true);
				else
					mListView.setPullLoadEnable(false);
			}else
			{
				// A load-more page is appended to the rows already shown, and only that page's
				// length decides whether more may follow.
				mJsArr = Utils.joinJSONArray(mJsArr, arr);
				if(arr != null && arr.length() >= mPageSize)
					mListView.setPullLoadEnable(true);
				else
					mListView.setPullLoadEnable(false);
			}
			
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void taskFinished(TaskType type, Object result)
	{
		super.taskFinished(type, result);
		// Both indicators are stopped on every reply, because the reply does not say which kind of
		// load it answers.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		
		if (result != null) {
			if (result instanceof Error)
			{
				showTipDialog(((Error) result).getMessage());
				// A failed refresh clears the refresh flag; a failed load-more steps back a page.
				if(mIsRefresh)
					mIsRefresh = false;
				else
					--mPageIndex;
			}
			else
			{
				JSONObject obj = null;
				if (result instanceof JSONObject) obj = (JSONObject) result;
				switch (type) {
					case TaskType_SubjectGetList:	//全部专业
					{
						if(obj != null)
						{
							dealList(obj.optJSONArray("subject"));
						}
					}
					break;
				default:
					break;
		    	}
			}
		}
	}
}
