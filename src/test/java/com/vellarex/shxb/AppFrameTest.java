/*
 * Checks two app-wide rules under Robolectric. The first is that the generated resource ID
 * constants agree, in both directions, with what the runtime resource table resolves by name. The
 * second is that the startup screen stays open and shows the network-error toast when nothing
 * answers at the configured server address.
 */
package com.vellarex.shxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import com.vellarex.shxb.model.APPConfigs;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFrameTest {

	@Test
	public void everyResourceThatResDefinesHasTheIdOfR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int pinned = 0;
		// Styleable is skipped because its fields are attribute arrays and index constants, not
		// resource IDs, so a name lookup has nothing to match.
		for (Class<?> type : R.class.getDeclaredClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : type.getFields()) {
				String name = field.getName();
				int byName = res.getIdentifier(name, type.getSimpleName(), "com.vellarex.shxb");
				if (byName == 0) {
					// Resource names with dots, such as style names, appear in R with underscores,
					// so a failed lookup is retried with the dots put back.
					byName = res.getIdentifier(name.replace('_', '.'), type.getSimpleName(), "com.vellarex.shxb");
				}
				if (byName != 0) {
					pinned++;
					assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), byName);
					// The reverse lookup must turn the ID back into the same name, so the constant
					// cannot point at a different resource that happens to resolve.
					assertEquals(name, res.getResourceEntryName(byName).replace('.', '_'));
				}
			}
		}
		// Without this floor, a lookup that failed for every field would leave the loop with
		// nothing to assert and the test would still pass.
		assertTrue(pinned > 100);
	}

	@Test
	public void startupWithNoServerKeepsTheSplashAndToastsTheNetworkError() throws Exception {
		TestSupport.resetSingletons();
		// Port 0 takes a free port from the OS, and closing the socket at once means nothing is
		// listening there when the app connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			APPConfigs.SERVER_IP = "http://127.0.0.1:" + socket.getLocalPort();
		}
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The toast only follows the failed request, so any toast is awaited before its text is
		// compared.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.message_not_visit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// No started activity means the splash did not hand over to the next screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
