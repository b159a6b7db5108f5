/*
 * Shows a paged news list in a pull-to-refresh list. A refresh requests page 1, and load-more
 * requests the next page, each through DataLoader with this fragment as the receiver. Replies
 * arrive in taskFinished, which replaces mJsArr for page 1 or appends to it, then tells the
 * adapter, whose rows read straight from mJsArr. mPageIndex is the shared cursor: both listeners
 * set it before requesting, and taskFinished rolls it back on failure.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.utils.Utils;
import com.utils.widget.MsgDialog;
import com.utils.widget.PullToRefreshListView;
import com.utils.widget.ViewCell;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment{

	PullToRefreshListView mListView;
	BaseAdapter mListAdapter;
	/**
	 * Rows received so far, in display order; it is null before the first reply, which the adapter
	 * counts as zero rows.
	 */
	JSONArray mJsArr;
	/**
	 * Page number of the most recent request, starting at 1.
	 */
	int mPageIndex = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		mMainLayout = (ViewGroup)ViewGroup.inflate(mActivity, R.layout.fragment, null);
		mMainLayout.findViewById(R.id.btn_back).setVisibility(View.GONE);
		((TextView)mMainLayout.findViewById(R.id.navbar_top_title)).setText(getString(R.string.info_title));
		mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listView);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh always restarts from page 1, so the reply replaces the whole list.
				mPageIndex = 1;
				DataLoader.getInstance(mActivity).startTask(DataLoader.getNewsGetListParams(mPageIndex, null), NewsFragment.this);
			}
		});
		mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
			
			@Override
			public void onRemore() {
				// The index advances before the reply arrives; taskFinished steps it back when the
				// page fails.
				mPageIndex += 1;
				DataLoader.getInstance(mActivity).startTask(DataLoader.getNewsGetListParams(mPageIndex, null), NewsFragment.this);
			}
		});
		// Load-more stays off until a reply reports a pageIndex below totalPages.
		mListView.setRemoreable(false);
		mListView.setAdapter(mListAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					ListCell cell = new ListCell(mActivity, R.layout.listcell_info);
					convertView = cell.getView();
				}
				JSONObject obj = mJsArr.optJSONObject(position);
				((ListCell)convertView.getTag()).setData(position, obj);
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
				return mJsArr==null ? 0 : mJsArr.length();
			}
		});
		mListView.startRefresh();
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		super.taskFinished(type, result);
		
		// The indicator is cleared for every reply, failed or not, whatever its task type.
		mListView.onRefreshComplete();
		if(result != null){
			if(result instanceof Error){
				MsgDialog dialog = new MsgDialog(mActivity, null, getString(R.string.confirm), getString(R.string.cancel), ((Error)result).getMessage());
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
				// A failed load-more steps back to the last page shown; a refresh asks for page 1.
				if (mPageIndex > 1)
					mPageIndex -= 1;
			}
			else{
				JSONObject obj = null;
				if(result instanceof JSONObject){
					obj = (JSONObject)result;
				}
				switch (type) {
				case TaskType_NewsGetList:
					if(obj != null){
						// Load-more stays on while pages remain: pageIndex 2 of totalPages 3 turns
						// it on, and 3 of 3 turns it off. Missing fields read as 0, and 0 < 0
						// turns it off.
						if( obj.optInt("pageIndex") < obj.optInt("totalPages") )
							mListView.setRemoreable(true);
						else
							mListView.setRemoreable(false);
						// Page 1 replaces the list so a refresh drops old rows, while any other
						// page is appended. A missing "data" array on page 1 leaves mJsArr null,
						// so the list shows empty.
						if( obj.optInt("pageIndex") == 1 )
							mJsArr = obj.optJSONArray("data");
						else
							mJsArr = Utils.joinJSONArray(mJsArr, obj.optJSONArray("data"));
						
						mListAdapter.notifyDataSetChanged();
					}
					break;
		
				default:
					break;
				}
			}
		}
	}
	
	class ListCell extends ViewCell{
		
		public ListCell(Context context, int res) {
			super(context, res);
		}

		public void setData(int position, final JSONObject jObj){
			// Only a non-null object fills the row; for null, the row keeps the texts, image and
			// click handler it had before.
			if(jObj != null){
				((TextView)mView.findViewById(R.id.text_title)).setText(jObj.optString("title"));
				((TextView)mView.findViewById(R.id.text_content)).setText(jObj.optString("subtitle"));
				((TextView)mView.findViewById(R.id.text_date)).setText(jObj.optString("publishtime"));
				ImageConfig.displayImage(jObj.optString("picture"), ((ImageView)mView.findViewById(R.id.image)));
				mView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The detail screen gets the item's id under "newId", sharing turned on,
						// and the detail title string.
						Intent intent = new Intent(mActivity, NewsDetailsActivity.class);
						intent.putExtra("isShare", true);
						intent.putExtra("newId", jObj.optString("id"));
						intent.putExtra("title", getString(R.string.info_detail));
						startActivity(intent);
					}
				});
			}
		}
		
	}
}
