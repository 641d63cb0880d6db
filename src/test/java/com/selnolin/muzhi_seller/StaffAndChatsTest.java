/*
 * Checks a logged-in shop's staff list and its chat screens under Robolectric against StubServer.
 * The staff test adds a member through the add screen, then removes them by replaying a
 * right-to-left swipe on their row and clicking the menu it reveals, checking both the server and
 * the list. The chat tests start a conversation from an order row, then read the conversation list
 * fragment's ListView and RongIM's user info, and check that the list still loads when the
 * nick-and-avatar service refuses. The tall h2000dp qualifier gives the lists room to lay out
 * their rows, since staffRow only sees children that are laid out.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.activity.PublicServiceInfoActivity;
import io.rong.app.activity.PublicServiceSearchActivity;
import io.rong.imkit.RongIM;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StaffAndChatsTest {

	/** The shown row (its swipe-menu row) whose staff name is the given one, or null. */
	static ViewGroup staffRow(ListView lv, String name) {
		// Only laid-out children are searched, so the row must be on screen; rows without a
		// tv_name view are skipped.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View c = lv.getChildAt(i);
			View t = c.findViewById(R.id.tv_name);
			if (t != null && OrdersTest.text(c, R.id.tv_name).equals("姓名：" + name))
				return (ViewGroup) c;
		}
		return null;
	}

	@Test
	public void addStaffThenDeleteThemBySwipingTheirRow() {
		Stub.loginShop(OrdersTest.RETAIL);
		ActivityController<YuanGongListActivity> c = Robolectric.buildActivity(YuanGongListActivity.class).setup();
		YuanGongListActivity y = c.get();
		y.tvRight.performClick();
		Activity add = Stub.open(Stub.awaitStarted());
		// The name uses the phone from index 7, e.g. the last four digits of an 11-digit phone, so
		// differing phones give differing names.
		String phone = Stub.newPhone(), name = "员工" + phone.substring(7);
		Stub.type(add, R.id.et_add_yuangong_name, name);
		// A five-digit number is rejected with the format toast, which is checked right after the
		// click.
		Stub.type(add, R.id.et_add_yuangong_tel, "12345");
		((AddYuanGongActivity) add).tvRight.performClick();
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		Stub.type(add, R.id.et_add_yuangong_tel, phone);
		((AddYuanGongActivity) add).tvRight.performClick();
		Stub.await(add::isFinishing);
		assertNotNull(StubServer.find("staff", "mobile", phone));

		// Pausing and resuming makes the list screen reload, so the new member appears.
		c.pause().resume();
		ListView lv = OrdersTest.list(y);
		Stub.await(() -> staffRow(lv, name) != null);
		ViewGroup row = staffRow(lv, name);
		int x = lv.getWidth(), at = row.getTop() + row.getHeight() / 2;
		// The swipe runs along the row's vertical middle from 90% to 20% of the list width, e.g.
		// 900, 500, 200 for a width of 1000, in list coordinates that match the row's getTop.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * 0.9f, at, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x * 0.5f, at, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * 0.2f, at, 0));
		// The second child of the swipe row is the menu, and its first child is the button clicked
		// to delete.
		View menu = row.getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		((ViewGroup) menu).getChildAt(0).performClick();
		// The wait covers both the server delete and the list refresh, and another member's row
		// must remain, so only the swiped row went.
		Stub.await(() -> StubServer.find("staff", "mobile", phone) == null && staffRow(lv, name) == null);
		assertNotNull(staffRow(lv, "王小二"));
	}

	@Test
	public void chatWithABuyerThenTheChatListShowsTheirNameAndAvatar() {
		Activity orders = OrdersTest.open(OrdersTest.RETAIL, R.id.tv_main_dingdan);
		// The chat view on this order's row starts a conversation with its buyer, so the
		// conversation list has an entry.
		OrdersTest.row(orders, "2025031103").findViewById(R.id.lay_im).performClick();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stub.click(home, R.id.tv_main_huihua);
		HuiHuaLieBiaoActivity chats = (HuiHuaLieBiaoActivity) Stub.open(Stub.awaitStarted());
		// The ListView is the first child of the conversation list fragment's root view.
		ListView lv = (ListView) ((ViewGroup) chats.getSupportFragmentManager().findFragmentById(R.id.conversationlist)
				.getView()).getChildAt(0);
		Stub.await(() -> lv.getAdapter() != null);
		assertEquals("丽丽", lv.getAdapter().getItem(0));
		// RongIM's user info for id 103 must carry the buyer record's avatar_url, and id 1 the
		// shop's name.
		assertEquals(StubServer.str(StubServer.find("buyers", "id", "103"), "avatar_url"),
				RongIM.getInstance().getUserInfo("103").getPortraitUri().toString());
		assertEquals("鲜果便利店", RongIM.getInstance().getUserInfo("1").getName());

		assertEquals("公众号信息", label(Robolectric.buildActivity(PublicServiceInfoActivity.class).setup().get()));
		assertEquals("搜索公众号", label(Robolectric.buildActivity(PublicServiceSearchActivity.class).setup().get()));
	}

	@Test
	public void theChatListShowsItsConversationsWhenThePeersCannotBeFetched() {
		Stub.loginShop(OrdersTest.RETAIL);
		// Passes once the adapter appears; no names are checked, since every lookup is refused.
		refusing("User.getNickAndAvatar", () -> {
			HuiHuaLieBiaoActivity chats = Robolectric.buildActivity(HuiHuaLieBiaoActivity.class).setup().get();
			ListView lv = (ListView) ((ViewGroup) chats.getSupportFragmentManager().findFragmentById(R.id.conversationlist)
					.getView()).getChildAt(0);
			Stub.await(() -> lv.getAdapter() != null);
		});
	}

	/** Runs body while the stand-in server refuses service (code 1 with a message), as the backend may. */
	private static void refusing(String service, Runnable body) {
		// Stub.serving puts this handler on the named service while body runs, and it throws a
		// refusal for every request.
		Stub.serving(service, r -> {
			throw StubServer.refuse("用户不存在");
		}, body);
	}

	static String label(Activity a) {
		// Returns the text of the first child of the first view under the content root, where
		// these screens show their title.
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}
}
