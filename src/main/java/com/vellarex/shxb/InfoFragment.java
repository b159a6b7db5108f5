/*
 * Shows an info page: a pull-to-refresh list whose row count follows mJsArr, which onCreate seeds
 * with 22 strings, and every row shows the same fixed remote image. onCreate inflates the layout
 * and fills the array before calling initView, which depends on both. A pull-to-refresh reloads
 * nothing; it only ends the refresh state after a delay. taskFinished receives task results passed
 * through BaseFragment.
 */
package com.vellarex.shxb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.TaskType;
import com.utils.widget.MsgDialog;
import com.utils.widget.PullToRefreshListView;
import com.utils.widget.ViewCell;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoFragment extends BaseFragment{
	
	JSONArray mJsArr; 
	PullToRefreshListView mListView;
	BaseAdapter mListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated before initView, because initView looks up every view inside mMainLayout.
		mMainLayout = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.fragment, null);
		mJsArr = new JSONArray();
		for (int i = 0; i < 22; i++) {
			mJsArr.put("-"+i);
		}
		initView();
	}
	private void initView() {
		mMainLayout.findViewById(R.id.btn_back).setVisibility(View.GONE);
		TextView navbar_top_title = (TextView)mMainLayout.findViewById(R.id.navbar_top_title);
		navbar_top_title.setText(getString(R.string.info_title));
		
		mListView = (PullToRefreshListView)mMainLayout.findViewById(R.id.listView);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// finish the refresh animation after two seconds
				new Handler().postDelayed(new Runnable() {
					// The Handler is created inside onRefresh, so complete() runs on that same
					// thread 2000 ms later; the list data is left unchanged.
					public void run() {
						mListView.complete();
					}
				}, 2000);
			}
		});
		mListView.setAdapter(mListAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so a ListCell is built only for new views. The cast below
				// needs the cell's view to carry the cell as its tag.
				if(convertView == null){
					ListCell cell = new ListCell(mActivity, R.layout.listcell_info);
					convertView = cell.getView();
				}
				((ListCell)convertView.getTag()).setData(position, null);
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
				// With the 22 seeded entries this yields 22 rows; a null array yields none.
				return mJsArr==null?0:mJsArr.length();
			}
		});
	}
	@Override
	public void taskFinished(TaskType type, Object obj) {
		super.taskFinished(type, obj);
		if(obj!=null){
			// For an Error, a dialog with the error's message and confirm/cancel labels is built
			// and the method returns before the type switch.
			if(obj instanceof Error){
				MsgDialog dialog = new MsgDialog(mActivity, null, getString(R.string.confirm), getString(R.string.cancel), ((Error)obj).getMessage());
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
				return;
			}else if(obj instanceof JSONObject){
				JSONObject jobj = (JSONObject)obj;
			}
			switch (type) {

			default:
				break;
			}
		}
	}
	class ListCell extends ViewCell{

		public ListCell(Context context, int res) {
			super(context, res);
		}

		/**
		 * Both position and jObj are ignored, so each row loads the same image into its R.id.image
		 * view.
		 */
		public void setData(int position, JSONObject jObj) {
			ImageView image = (ImageView)mView.findViewById(R.id.image);
			ImageConfig.displayImage("http://www.csc.edu.cn/laihua/upload/image/20140509/20140509164729_8509.jpg", image);
		}
	}
	
}
