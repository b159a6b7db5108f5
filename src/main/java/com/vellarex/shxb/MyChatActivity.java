/*
 * Shows a chat list backed by a JSONArray of entries, each a JSONObject with "time" plus either
 * "content" or "pic". Entries come from two sources: chat messages delivered through a Handler
 * registered with MessageManager, and pictures the user takes or picks, which are cropped, saved
 * as JPEG files and listed. The picture flow runs onClick, then PhotoDialog, then the camera or
 * gallery, then startPhotoZoom, then onActivityResult with PHOTO_REQUEST_CUT, then getImageToView.
 * The adapter reads mJsArr directly, so each append is followed by notifyDataSetChanged and a
 * scroll to the last row; the Handler is unregistered in onDestroy.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.ChatMsg;
import com.vellarex.shxb.model.MessageManager;
import com.vellarex.shxb.widget.PhotoDialog;
import com.utils.widget.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChatActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private BaseAdapter mListAdapter;
	/**
	 * Null until the first entry arrives; getCount treats null as zero rows, and both append paths
	 * create the array lazily.
	 */
	private JSONArray mJsArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera started before the activity was recreated still writes to the saved path.
		if (savedInstanceState != null)
			mPhotoPath = savedInstanceState.getString("photoPath");
		// Push: 以apikey的方式登录推送服务
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_PUSH_API_KEY");
		setContentView(R.layout.activity_chat);
		initView();
		// Only messages with what == 1 whose obj is a ChatMsg reach receiverMsg; anything else is
		// dropped. MessageManager keeps this Handler until onDestroy removes it.
		MessageManager.getInstance().addHandler(mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1) {
					ChatMsg chatMsg = null;
					if(msg.obj instanceof ChatMsg) {
						chatMsg = (ChatMsg)msg.obj;
					}
					if(chatMsg != null)
						receiverMsg(chatMsg);
				}
			};
		});
	}
	
	private void initView(){
		TextView navbar_top_title = (TextView) findViewById(R.id.navbar_top_title);
		navbar_top_title.setText( getString(R.string.chat_title));
		mListView = (PullToRefreshListView)findViewById(R.id.listView);
		mListAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null) {
					convertView = ViewGroup.inflate(MyChatActivity.this, R.layout.listcell_chat, null);
				}
				
				JSONObject obj = mJsArr.optJSONObject(position);
				if( obj != null){
					// The side is picked by row parity, not by who sent the entry: rows 0, 2 and 4
					// use sys_layout, rows 1 and 3 use mine_layout, so a received message that
					// lands at index 1 shows on the mine side.
					if(position%2 ==0){
						convertView.findViewById(R.id.sys_layout).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.mine_layout).setVisibility(View.GONE);
						((TextView)convertView.findViewById(R.id.text_sys_chat)).setText(obj.optString("content"));
						// Picture entries have no "content", so optString returns "" and the text
						// view is left blank beside the image.
						if(obj.has("pic")){
							convertView.findViewById(R.id.pic_sys).setVisibility(View.VISIBLE);
							ImageConfig.displayImage(obj.optString("pic"), (ImageView)convertView.findViewById(R.id.pic_sys));
						}else{
							convertView.findViewById(R.id.pic_sys).setVisibility(View.GONE);
						}

					}else{
						// As on even rows, only entries added after a crop carry "pic".
						if(obj.has("pic")){
							convertView.findViewById(R.id.pic_mine).setVisibility(View.VISIBLE);
							ImageConfig.displayImage(obj.optString("pic"), (ImageView)convertView.findViewById(R.id.pic_mine));
						}else{
							convertView.findViewById(R.id.pic_mine).setVisibility(View.GONE);
						}
						// Both layouts are set on every bind because convertView may be a recycled
						// row last used for the other side.
						convertView.findViewById(R.id.sys_layout).setVisibility(View.GONE);
						convertView.findViewById(R.id.mine_layout).setVisibility(View.VISIBLE);
						((TextView)convertView.findViewById(R.id.text_mine_chat)).setText(obj.optString("content"));
					}
					((TextView)convertView.findViewById(R.id.text_time)).setText(obj.optString("time"));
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
				// Row count follows mJsArr directly, which is why every append must be followed by
				// notifyDataSetChanged.
				return mJsArr == null ? 0: mJsArr.length();
			}
		};
		mListView.setAdapter(mListAdapter);
		if(mJsArr != null && mJsArr.length() > 0){
			mListView.setSelection(mJsArr.length() - 1);
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			PhotoDialog photoDialog = new PhotoDialog(this);
			photoDialog.setOnItemClickListener(new PhotoDialog.OnItemClickListener() {
				
				@Override
				public void click(int position) {
					switch (position) {
					case 0:
				    	// The path is stored before launching the camera because the capture
				    	// writes to the EXTRA_OUTPUT file, and the PHOTO_REQUEST_CAREMA result
				    	// reads that path back.
				    	File file = CacheHandler.getInstance().getCameraImgPath(MyChatActivity.this);
				    	mPhotoPath = file.getPath();
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						                Uri.fromFile(file));
						startActivityForResult(intentFromCapture,
						                PHOTO_REQUEST_CAREMA);// 采用ForResult打开
						break;
					case 1:
						// The gallery returns the chosen image as the result's data Uri, which
						// onActivityResult passes on to the crop step.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.putExtra("crop", true);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						break;
					}
				}
			});
			photoDialog.showDialog();
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler;

	public void receiverMsg(ChatMsg msg) {
		// A received message becomes a {content, time} entry; if a put fails, the entry is still
		// appended with whatever fields were set.
		JSONObject obj = new JSONObject();
		try {
			obj.put("content", msg.content);
			obj.put("time", now());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mJsArr == null){
			mJsArr = new JSONArray();
		}
		mJsArr.put(obj);
		
		// The list update is posted through runOnUiThread so it runs on the UI thread whichever
		// thread called receiverMsg.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mJsArr.length() - 1);
				mListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private String mPhotoPath;
	private static final int PHOTO_REQUEST_GALLERY = 1002;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 1004;// 结果
	private static final int PHOTO_REQUEST_CAREMA = 1001;// 拍照

	/**
	 * Formats the current time as hours and minutes, for example 14:05; a new formatter is built
	 * on each call.
	 */
	private static String now() {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}

	/*
	 * 取出裁剪结果并压缩为JPEG，存入图片缓存，返回其file://地址；没有图片时返回null
	 */
	private String getImageToView(Intent data) throws IOException {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null)
				return null;
			// Quality 100 keeps the cropped 64x64 bitmap at full JPEG quality. createTempFile
			// gives each crop a unique chat_*.jpg name in the cache directory, and the finally
			// block closes the file even if the write throws.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			File file = File.createTempFile("chat_", ".jpg", CacheHandler.getImageCacheDir(this));
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(stream.toByteArray());
			} finally {
				out.close();
			}
			return Uri.fromFile(file).toString();
		}
		return null;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square crop scaled to 64x64. With return-data set, the cropped bitmap comes
		// back in the "data" extra, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so mPhotoPath keeps its last value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CAREMA:
				// Reads mPhotoPath, which is set when the camera option was chosen and kept across
				// a recreation by onSaveInstanceState.
				startPhotoZoom(Uri.fromFile(new File(mPhotoPath)));
				break;
			case PHOTO_REQUEST_GALLERY:
				if(data != null && data.getData() != null) {
					Uri uri = data.getData();

					startPhotoZoom(uri);
					System.out.println(uri.getPath());
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					JSONObject imageObj = new JSONObject();
					try {
						// org.json drops the key when put is given a null value, so a null from
						// getImageToView leaves imageObj without "pic".
						imageObj.put("pic", getImageToView(data));
						// A crop that returns no picture adds no entry.
						if (!imageObj.has("pic"))
							break;
						imageObj.put("time", now());
						if(mJsArr == null){
							mJsArr = new JSONArray();
						}
						mJsArr.put(imageObj);
						// This runs directly rather than through runOnUiThread because
						// onActivityResult is called on the main thread.
						mListAdapter.notifyDataSetChanged();
						
						mListView.setSelection(mJsArr.length() - 1);
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}
					
				}
				break;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the read in onCreate so a pending camera result still finds its file after
		// the activity is recreated.
		outState.putString("photoPath", mPhotoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the Handler so MessageManager no longer delivers messages to a destroyed
		// activity.
		MessageManager.getInstance().removeHandler(mHandler);
	}
}
