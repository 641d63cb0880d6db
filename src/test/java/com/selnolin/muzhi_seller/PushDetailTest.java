package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushDetailTest {

	private static WebDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("id", id);
		WebDetailActivity a = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
		Stub.await(() -> !((ProgressDialog) Stub.field(a, "pd_get")).isShowing());
		return a;
	}

	@Test
	public void pushDetailIsRequestedByItsIdAndAnUnknownOneIsRefused() {
		open("1");
		assertNull(ShadowToast.getTextOfLatestToast());
		open("999");
		assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
	}
}
