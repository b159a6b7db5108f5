package com.vellarex.shxb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.widget.StaticGridView;
import com.baidu.android.pushservice.PushManager;
import com.vellarex.shxb.model.CacheHandler;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Issue6ShotsTmpTest {
	static void shot(Activity a, String name) throws Exception {
		TestSupport.idle();
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1280);
		Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/i6shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void shots() throws Exception {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		TestSupport.startBackend();
		try {
			SearchActivity f = Robolectric.buildActivity(SearchActivity.class).setup().get();
			ListView g = f.findViewById(R.id.gridView);
			TestSupport.waitUntil(() -> g.getAdapter().getCount() == 3);
			TestSupport.idle();
			StaticGridView grid = g.getChildAt(0).findViewById(R.id.gridView);
			grid.getChildAt(1).performClick();
			shot(f, "filters");
			f.findViewById(R.id.btn_search_school).performClick();
			SearchActivity r = Robolectric.buildActivity(SearchActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
			((TextView) r.findViewById(R.id.navbar_etext)).setText("理工");
			r.findViewById(R.id.navbar_text_right).performClick();
			TestSupport.waitUntil(() -> ((ListView) r.findViewById(R.id.leftListView)).getAdapter().getCount() > 2);
			shot(r, "results");
			CacheHandler.getInstance().saveConfigInfo(RuntimeEnvironment.getApplication(), new org.json.JSONObject("{info:{currentNum:5}}"));
			shot(Robolectric.buildActivity(SettingActivity.class).setup().get(), "setting");
			shot(Robolectric.buildActivity(FirstStartActivity.class, new android.content.Intent().putExtra("type", 1)).setup().get(), "first1");
			MyChatActivity c = Robolectric.buildActivity(MyChatActivity.class).setup().get();
			PushManager.deliver("您好，这是推送消息"); TestSupport.idle();
			PushManager.deliver("第二条"); TestSupport.idle();
			shot(c, "chat");
		} finally { TestSupport.stopBackend(); }
	}
}
