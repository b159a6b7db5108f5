/*
 * Shows a full-screen splash image and runs the StartupDataLoaderInterface hooks through an
 * AsyncTask: beginLoading on the main thread, doLoading in the background, then finishLoading on
 * the main thread. The hooks are empty here, so subclasses override them. An activity launched
 * with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once and skips both the splash and the hooks.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StartupBaseActivity extends BaseActivity implements StartupDataLoaderInterface {

	protected ImageView mImageView = null;
	protected AsyncDataLoader mDataLoader = null;
	/**
	 * Holds the drawable id that is shown; it stays -1 until onCreate sets it.
	 */
	protected int mBackgroundImageId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 带有FLAG_ACTIVITY_BROUGHT_TO_FRONT启动时直接结束，不再显示启动图
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
		
			mBackgroundImageId = R.drawable.startup_bg;
			
			FrameLayout layout = new FrameLayout(this);
			
			FrameLayout.LayoutParams imageViewLP = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			imageViewLP.setMargins(0, 0, 0, 0);
			
			mImageView = new ImageView(this);
			mImageView.setLayoutParams(imageViewLP);
			// The grey shows behind the image wherever it is transparent.
			mImageView.setBackgroundColor(0xFFCCCCCC);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setImageResource(mBackgroundImageId);
			layout.addView(mImageView);
			
			setContentView(layout);
			
			// Started last, so beginLoading runs only after the content view exists.
			mDataLoader = new AsyncDataLoader();
			mDataLoader.execute();
		}
	}

	protected class AsyncDataLoader extends AsyncTask<Void, Integer, Long> {
		@Override
		protected Long doInBackground(Void... voids) {
			doLoading();
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Long result) {
			finishLoading();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			beginLoading();
			super.onPreExecute();
		}

	}
	
	@Override
	public void beginLoading() {
	}

	@Override
	public void doLoading() {
	}

	@Override
	public void finishLoading() {
	}
}
