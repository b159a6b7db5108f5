/*
 * Shows the QR image named in the cached config info, sized as a square one third of the screen
 * width. For example, a screen 1080 pixels wide gives a 360 by 360 image.
 */
package com.vellarex.shxb;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.CacheHandler;

import org.json.JSONObject;

public class QrCodeActiity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		((TextView)findViewById(R.id.navbar_top_title)).setText(getString(R.string.qr_code));
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int swidth = wm.getDefaultDisplay().getWidth();
		ImageView imageView = (ImageView)findViewById(R.id.image);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		params.width = swidth/3;
		params.height = swidth/3;
		imageView.setLayoutParams(params);
		
		JSONObject confiInfo = CacheHandler.getInstance().getConfigInfo(this);
		// Nothing is loaded when the cached config or its "info" object is missing, so the image
		// view keeps whatever the layout gave it.
		if(confiInfo != null){
			JSONObject info = confiInfo.optJSONObject("info");
			if(info != null){
				ImageConfig.displayImage(info.optString("qrcode"), imageView);
			}
		}
	}
}
