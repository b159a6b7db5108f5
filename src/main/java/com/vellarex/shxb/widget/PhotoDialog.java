/*
 * Shows a bottom sheet whose rows are the strings of the photo_dialog_names array and reports the
 * tapped row's index to a listener. The sheet and its list are built on the first showDialog call
 * and reused afterwards, so cancelDialog does nothing before that first call.
 */
package com.vellarex.shxb.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.shxb.R;
import com.utils.Utils;
import com.utils.widget.CustomBottomDialog;

public class PhotoDialog {
	
	private Context mContext;
	
	private CustomBottomDialog mPhotoDialog;
	
	/**
	 * Read when a row is tapped, so it may be set before or after showDialog; when it is null, a
	 * tap only closes the sheet.
	 */
	private OnItemClickListener mOnItemClickListener;
	
	
	
	public PhotoDialog(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void showDialog(){
		
		// Building is skipped once the sheet exists, so the string array is read only once.
		if (mPhotoDialog == null) {
			final String[] itemNames = mContext.getResources().getStringArray(R.array.photo_dialog_names);

			ListView listView = new ListView(mContext);
			listView.setDividerHeight(0);
			
			listView.setAdapter(new BaseAdapter() {
				@Override
				public View getView(final int position, View convtertView, ViewGroup parent) {
					TextView tv = null;
					// A new row is a vertical pair: a 50 dp tall centred label above a 0.5 dp grey
					// divider. A reused row keeps that label as child 0.
					if (convtertView == null) {
						LinearLayout layout = new LinearLayout(mContext);
						layout.setOrientation(LinearLayout.VERTICAL);
						
						tv = new TextView(mContext);
						tv.setBackgroundResource(R.drawable.click_bg);
						tv.setTextSize(16);
						tv.setTextColor(Color.parseColor("#363636"));
						tv.setGravity(Gravity.CENTER);
						
						View view = new View(mContext);
						view.setBackgroundColor(Color.parseColor("#9c9c9c"));
						
						layout.addView(tv,LayoutParams.MATCH_PARENT,Utils.dipToPixels(mContext, 50));
						layout.addView(view,LayoutParams.MATCH_PARENT,Utils.dipToPixels(mContext, 0.5f));
						
						convtertView = layout;
					}else 
						tv = (TextView) ((LinearLayout)convtertView).getChildAt(0);
					tv.setText(itemNames[position]);
					
					// A new listener is set each time a row is bound, so the captured position
					// always matches the text the row currently shows.
					tv.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							// The sheet is cancelled before the callback runs, so anything the
							// listener opens appears with the sheet already closing.
							mPhotoDialog.cancel();
							
							if (mOnItemClickListener != null) 
								mOnItemClickListener.click(position);
						}
					});
					
					return convtertView;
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
					return itemNames == null ? 0 : itemNames.length;
				}
			});
			
			mPhotoDialog = new CustomBottomDialog(mContext, listView);
		}
		
		// Skips show while the sheet is already visible.
		if(!mPhotoDialog.getDialog().isShowing())
			mPhotoDialog.show();
	}
	
	public void cancelDialog(){
		if (mPhotoDialog != null)
			mPhotoDialog.cancel();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	public interface OnItemClickListener{
		void click(int position);
	}

}
