/*
 * Shows a bottom sheet with a close button and a grid of share targets. Each target is an icon
 * from the share_on_items array with a label from info_grid_names at the same index. The sheet is
 * inflated from dialog_info_share on the first showDialog call and reused after that. The isCopy
 * flag, set through showCopy, decides whether the grid's last tile is visible; the adapter reads
 * it each time a tile is bound, not when the sheet is built.
 */
package com.vellarex.shxb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.shxb.R;
import com.utils.widget.CustomBottomDialog;

public class ShareDialog {

    private Context mContext;

    private CustomBottomDialog mShareDialog;

    /**
     * When false, the last grid tile is drawn blank and invisible but still takes its slot in the
     * grid.
     */
    private boolean isCopy = false;

    public ShareDialog(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public void showDialog() {
        if (mShareDialog == null) {
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            // Screen width in pixels, captured once when the sheet is built and used to size every
            // icon.
            final int swidth = wm.getDefaultDisplay().getWidth();

            // Kept for the adapter's lifetime because icons are loaded from it by position on each
            // bind. names must have at least as many entries as this array, since each label index
            // follows its icon index.
            final TypedArray resIds = mContext.getResources()
                    .obtainTypedArray(R.array.share_on_items);
            final String[] names = mContext.getResources().getStringArray(
                    R.array.info_grid_names);
            View view = ViewGroup.inflate(mContext, R.layout.dialog_info_share,
                    null);
            view.findViewById(R.id.btn_close).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mShareDialog.cancel();
                        }
                    });

            GridView gridView = (GridView) view.findViewById(R.id.gridView);
            gridView.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convtertView,
                        ViewGroup parent) {
                    if (convtertView == null) {
                        convtertView = ViewGroup.inflate(mContext,
                                R.layout.listcell_share, null);
                    }

                    ImageView image = (ImageView) convtertView
                            .findViewById(R.id.image);
                    image.setImageDrawable(resIds.getDrawable(position));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                            .getLayoutParams();
                    // Icons are square and scale with screen width. A 1080 px wide screen gives
                    // 150 px; a 720 px screen gives 720*150/1080 = 100 px, with integer division
                    // dropping any fraction.
                    params.width = swidth * 150 / 1080;
                    params.height = swidth * 150 / 1080;
                    image.setLayoutParams(params);

                    TextView text_name = (TextView) convtertView
                            .findViewById(R.id.text_name);

                    // the last item stays hidden unless copying is enabled
                    if (isCopy || position != resIds.length() - 1) {
                        text_name.setText(names[position]);
                        image.setVisibility(View.VISIBLE);
                    } else {
                        // Both branches set text and visibility, so a reused tile never keeps the
                        // state of another position.
                        text_name.setText("");
                        image.setVisibility(View.INVISIBLE);
                    }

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
                    // The grid has one tile per icon entry; the label array is not counted.
                    return resIds == null ? 0 : resIds.length();
                }
            });

            mShareDialog = new CustomBottomDialog(mContext, view);
        }

        // Runs on every showDialog call, including calls made after the sheet was already built.
        mShareDialog.show();
    }

    /**
     * Takes effect for tiles bound after the call, so set it before showDialog to get the intended
     * last tile on first display.
     */
    public void showCopy(boolean isCopy) {
        this.isCopy = isCopy;
    }

    public void cancelDialog() {
        if (mShareDialog != null)
            mShareDialog.cancel();
    }

}
