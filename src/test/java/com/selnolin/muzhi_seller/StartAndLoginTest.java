package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	/**
	 * The preferences that login writes the shop into; tests read them to check the saved values
	 * and write them to seed a saved user.
	 */
	private static SharedPreferences info() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	/**
	 * Fails through Stub.await's 15-second timeout if the login starts no screen.
	 */
	private static String startedBy(String phone, String password) {
		Stub.login(phone, password);
		return Stub.awaitStarted().getComponent().getClassName();
	}

	@Test
	public void startOpensLoginWithoutSavedUserAndHomeWithOne() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), Stub.nextStarted().getComponent().getClassName());

		// commit writes synchronously, so the second launch already sees the id; the saved id
		// alone switches the start screen from LoginActivity to MainActivity.
		info().edit().putString("id", "1").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals(MainActivity.class.getName(), Stub.nextStarted().getComponent().getClassName());
	}

	@Test
	public void approvedShopReachesHomeWithItsInfoSaved() {
		assertEquals(MainActivity.class.getName(), startedBy("13800000001", "123456"));
		assertEquals("1", info().getString("shop_type", ""));
		assertTrue(info().getString("shop_name", "").length() > 0);
		assertEquals("e10adc3949ba59abbe56e057f20f883e", info().getString("user_pass", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Stub.login("13800000001", "654321");
		// The toast only appears once the main looper has run the reply, hence the wait.
		Stub.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Stub.nextStarted());
	}

	@Test
	public void shopUnderReviewShowsItsCommunitysPhone() {
		Stub.login("13800000003", "123456");
		// Waits until the latest dialog is no longer the progress dialog shown during the request.
		Stub.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("正在审核中...", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的信息正在审核中，请耐心等待！如有疑问,请联系我们",
				shadowOf(dialog).getMessage().toString());
		// The positive button dials: the started intent carries the phone as tel: data.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:0571-88100013", Stub.awaitStarted().getDataString());
		// The empty default shows that no id was saved for a shop under review.
		assertEquals("", info().getString("id", ""));
	}

	@Test
	public void rejectedAndNeverAppliedShopsApplyAgain() {
		assertEquals(ShopTypeActivity.class.getName(), startedBy("13800000004", "123456"));
		assertEquals("未通过审核，请重新申请", ShadowToast.getTextOfLatestToast());
		assertEquals(ShopTypeActivity.class.getName(), startedBy("13800000005", "123456"));
		assertEquals("您尚未填写申请信息，请完善", ShadowToast.getTextOfLatestToast());
		assertEquals("", info().getString("id", ""));
	}

	@Test
	public void loginChecksThePhoneAndPasswordBeforeAnyRequest() {
		// Each row is phone, password, expected toast; "2380000000" has 10 digits and "12345" has
		// 5 characters, below the 6 the message names.
		String[][] cases = { { "", "123456", "请输入手机号" }, { "2380000000", "123456", "手机号格式错误" },
				{ "13800000001", "", "请输入密码" }, { "13800000001", "12345", "密码长度应为6～12位" } };
		for (String[] c : cases) {
			Stub.login(c[0], c[1]);
			// The toast is read right after the click with no waiting, so it must come from the
			// field checks before any reply.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(Stub.nextStarted());
	}
}
