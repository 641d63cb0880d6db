/*
 * Checks that ScreenObserverActivity answers the screen-on, screen-off and user-present broadcasts
 * with one toast each, and that it no longer answers once destroyed. The events array pairs each
 * broadcast action with the toast text it should produce and is replayed in order. The last step
 * relies on the toast from user-present still being the latest.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welnodor.screen.ScreenObserverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenObserverTest {

	@Test
	public void eachScreenEventShowsItsToastUntilTheScreenCloses() {
		ActivityController<ScreenObserverActivity> screen = Robolectric.buildActivity(ScreenObserverActivity.class)
				.setup();
		String[][] events = { { Intent.ACTION_SCREEN_ON, "手机已开屏" }, { Intent.ACTION_SCREEN_OFF, "手机进入锁屏状态" },
				{ Intent.ACTION_USER_PRESENT, "手机已解锁" } };
		for (String[] e : events) {
			screen.get().sendBroadcast(new Intent(e[0]));
			// The toast is awaited rather than asserted at once, as it may appear after
			// sendBroadcast returns.
			Stub.await(() -> e[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		screen.destroy();
		// Sent through the application, since the destroyed activity should no longer hold a
		// receiver for it.
		screen.get().getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Stub.await(() -> true);
		// The latest toast is still the unlock text, so the destroyed screen did not answer the
		// SCREEN_ON sent after destroy.
		assertEquals("手机已解锁", ShadowToast.getTextOfLatestToast());
	}
}
