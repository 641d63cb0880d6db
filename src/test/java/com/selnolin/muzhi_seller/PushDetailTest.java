/*
 * Opens the push-message detail screen for a known and an unknown message id and checks what it
 * shows. For a known id it checks the title, the body loaded into the web view and that no toast
 * appeared. For an id the stub server does not know, it checks the not-found toast. The helper
 * open returns only after the loading dialog has closed, so every assertion reads a finished
 * screen.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushDetailTest {

	/**
	 * Starts WebDetailActivity with the id as its "id" extra and waits until its pd_get progress
	 * dialog stops showing, which is when the fetched message has been applied to the views.
	 */
	private static WebDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("id", id);
		WebDetailActivity a = (WebDetailActivity) Stub.open(intent);
		Stub.await(() -> !((ProgressDialog) Stub.field(a, "pd_get")).isShowing());
		return a;
	}

	@Test
	public void pushDetailShowsItsTitleAndContentAndAnUnknownOneIsRefused() {
		WebDetailActivity a = open("1");
		// No toast at all shows that the first load did not fail.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("平台通知", a.tvTitle.getText().toString());
		WebView wv = a.findViewById(R.id.wv_web_detail);
		// The body is handed to the web view as data with a base URL, so it is read back from the
		// shadow's last such call rather than from a loaded page.
		assertTrue(Shadows.shadowOf(wv).getLastLoadDataWithBaseURL().data.startsWith("本周六凌晨系统维护"));
		// The second screen is not kept; its only visible effect checked here is the latest toast.
		open("999");
		assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
	}
}
