/*
 * Binds one JSON row to a reused list cell view. Which branch runs depends on a cell type fixed at
 * construction; each branch fills text and image views and attaches click handlers that open a
 * detail or list screen. setData is called for each position the cell shows, and it stores the row
 * in mJsObj. The click handlers read mJsObj when tapped, not when attached, so they act on the row
 * bound most recently. Cell types with no case in the switch, such as CELL_PROFESSION_RECOM and
 * CELL_PROFESSION_CATE, leave the view untouched.
 */
package com.vellarex.shxb.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.shxb.ListMoreActivity;
import com.vellarex.shxb.ProDetailActivity;
import com.vellarex.shxb.R;
import com.vellarex.shxb.SchoolDetailActivity;
import com.vellarex.shxb.config.ImageConfig;
import com.utils.widget.ViewCell;

import org.json.JSONObject;

public class ListViewCell extends ViewCell{
	
	public static final int CELL_SCHOOL = 1002;
	public static final int CELL_PROFESSION = 1003;
	public static final int CELL_PROFESSION_RECOM = 1004;
	
	public static final int CELL_TITLE = 10011;
	public static final int CELL_PROFESSION_CATE = 10012;

	public static final String CELL_TYPE_NAME = "type";
	
	/**
	 * Selects which branch of setData runs; it is set once by either constructor and never changed
	 * afterwards.
	 */
	private int mCellType = 0;
	
	/**
	 * Holds the last JSONObject passed to setData. It is only replaced when the new data is a
	 * JSONObject, so other data leaves the previous row in place.
	 */
	private JSONObject mJsObj;
	
	public ListViewCell(Context context, int celltype, int layoutId) {
		super(context, layoutId);
		mCellType = celltype;
	}
	
	public ListViewCell(Context context, int celltype, View view) {
		super(context, view);
		mCellType = celltype;
	}
	

	/**
	 * Fills mView for the row at position. Position only matters for school cells, where it picks
	 * the rank badge.
	 */
	public void setData(final int position, Object data) {
		
		if(data instanceof JSONObject)
			mJsObj = (JSONObject)data;
		switch (mCellType) {
		case CELL_TITLE:{
			// Title rows show the row's name and make the category view open a longer list screen
			// chosen by the row's listType.
			if(data != null){
				((TextView)mView.findViewById(R.id.text_title)).setText(mJsObj.optString("name"));
				mView.findViewById(R.id.cate_view).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = null;
						// Only list types 1003 and 1004 build an intent; each passes the type and
						// the row name as the title to ListMoreActivity. Any other type opens nothing.
						switch (mJsObj.optInt("listType")) {
						case ListMoreActivity.TYPE_SCHOOL_RECOM:
							intent = new Intent(mContext,ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_SCHOOL_RECOM);
							intent.putExtra("title", mJsObj.optString("name"));
							break;

						case ListMoreActivity.TYPE_PROFESSTION_RECOM:
							intent = new Intent(mContext,ListMoreActivity.class);
							intent.putExtra("listType", ListMoreActivity.TYPE_PROFESSTION_RECOM);
							intent.putExtra("title", mJsObj.optString("name"));
							break;
						}
						if (intent != null)
							mContext.startActivity(intent);
					}
				});
			}
		}
			break;
		case CELL_SCHOOL:{
			if(mJsObj != null){
				
				ImageView image = (ImageView) mView.findViewById(R.id.image);
				ImageConfig.displayImage(mJsObj.optString("schoolpic"), image, 2);
				((TextView)mView.findViewById(R.id.text_name)).setText(mJsObj.optString("name"));
				((TextView)mView.findViewById(R.id.text_title2)).setText(mJsObj.optString("schoollevel"));
				((TextView)mView.findViewById(R.id.text_area)).setText(mJsObj.optString("region"));
				((TextView)mView.findViewById(R.id.text_mark)).setText(mJsObj.optString("enginertype"));
				
				// Hidden first because a reused cell may still show the badge from an earlier row;
				// it is shown again only for ranked lists.
				mView.findViewById(R.id.viewSort).setVisibility(View.GONE);
				// Only the first three positions of a list flagged with sort get a badge. For
				// example, position 0 shows 1 on sort_one2, while position 3 gets no badge.
				if(mJsObj.optBoolean("sort") && position < 3){
					TextView tv = (TextView) mView.findViewById(R.id.viewSort);
					tv.setVisibility(View.VISIBLE);
					tv.setText(position+1+"");
					switch (position) {
					case 0:
						tv.setBackgroundResource(R.drawable.sort_one2);
						break;
					case 1:
						tv.setBackgroundResource(R.drawable.sort_two2);
						break;
					case 2:
						tv.setBackgroundResource(R.drawable.sort_three2);
						break;
					}
				}
				
				// Opens the school detail screen, passing the row's id as a string extra.
				mView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SchoolDetailActivity.class);
						intent.putExtra("id", mJsObj.optString("id"));
						mContext.startActivity(intent);
					}
				});
			}
		}
			break;
		// Profession rows join the school name and region into one line, separated by two spaces.
		// Tapping opens the profession detail screen with the row's id and name.
		case CELL_PROFESSION:{
			((TextView)mView.findViewById(R.id.text_name)).setText(mJsObj.optString("name"));
			((TextView)mView.findViewById(R.id.text_title2)).setText(mJsObj.optString("schoollevel"));
			((TextView)mView.findViewById(R.id.text_area)).setText(mJsObj.optString("schoolname")+"  "+mJsObj.optString("region"));

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ProDetailActivity.class);
					intent.putExtra("id", mJsObj.optString("id"));
					intent.putExtra("name", mJsObj.optString("name"));
					mContext.startActivity(intent);
				}
			});
			
		};break;
			
		}
		
	}
}
