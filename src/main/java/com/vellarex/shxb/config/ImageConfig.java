/*
 * Displays images with Universal Image Loader, starting the shared loader on first use with an
 * unlimited disk cache in the app's images cache folder. It also offers a helper that clips a
 * bitmap to rounded corners. Each display call builds new display options with memory and disk
 * caching turned on.
 */
package com.vellarex.shxb.config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellarex.shxb.model.CacheHandler;

/**
 * Image loading through Universal Image Loader, with its disk cache in the app's image cache.
 */
public class ImageConfig {

	private static final int ROUND_PIXELS = 20;

	public static void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, 0);
	}

	/**
	 * type 2 shows the image with round corners (avatars and school pictures).
	 */
	public static void displayImage(String url, ImageView imageView, int type) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is set up on the first display, using the context of that first ImageView;
		// later calls reuse that configuration.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(imageView.getContext())
					.diskCache(new UnlimitedDiskCache(CacheHandler.getImageCacheDir(imageView.getContext())))
					.build());
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// Any type other than 2, including the default 0, shows the image without round corners.
		if (type == 2) {
			options.displayer(new RoundedBitmapDisplayer(ROUND_PIXELS));
		}
		loader.displayImage(url, imageView, options.build());
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask, and SRC_IN then keeps the bitmap's
		// pixels only where the mask is opaque, which leaves the corners transparent; the result
		// is a new ARGB_8888 bitmap the same size as the input.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
