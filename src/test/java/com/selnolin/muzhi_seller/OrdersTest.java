/*
 * Robolectric tests drive the seller app's order screens against the seeded orders in StubServer.
 * Each test logs a shop in and opens an order list from MainActivity. It waits until the list has
 * an adapter and its "pd_get" progress dialog is gone, then finds rows by order number and uses
 * their buttons, tabs, dialogs or simulated pulls. Results are checked on screen (rows, badges,
 * toasts, started intents) and in the order records StubServer holds. The first and last list
 * positions are not order rows, so row counts are asserted as n + 2.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/** Product and service orders, their details and actions (a tall screen shows whole rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrdersTest {

	/**
	 * Login phones for the two shops: RETAIL opens R.id.tv_main_dingdan and SERVICE opens
	 * R.id.tv_main_fuwudingdan in these tests.
	 */
	static final String RETAIL = "13800000001", SERVICE = "13800000002";

	static JsonObject order(String no) {
		// Reads the record StubServer holds, so status changes the app makes show up here; the
		// tests expect null once an order is deleted.
		return StubServer.find("orders", "sub_order_no", no);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** Waits until the screen's last request (its progress dialog) is done. */
	static void settle(Activity a, String dialog) {
		// The field is read by reflection on each poll; null counts as settled because the screen
		// has not created its dialog yet.
		Stub.await(() -> Stub.field(a, dialog) == null || !((Dialog) Stub.field(a, dialog)).isShowing());
	}

	/** Logs the shop in and opens the home entry; returns the order list once loaded. */
	static Activity open(String phone, int entry) {
		Stub.loginShop(phone);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stub.click(home, entry);
		Activity a = Stub.open(Stub.awaitStarted());
		// This wait has to come first: settle passes at once while pd_get is still null, which
		// could be before the first load has begun.
		Stub.await(() -> list(a).getAdapter() != null);
		settle(a, "pd_get");
		return a;
	}

	static void tab(Activity a, int id) {
		Stub.click(a, id);
		settle(a, "pd_get");
	}

	/** The list position of the order's row, or -1. */
	static int pos(Activity a, String no) {
		ListView lv = list(a);
		// Skips position 0 and the last position, which hold no order; with 12 entries it checks 1
		// to 10. Each view is built with a null convertView, so rows scrolled off screen are found
		// too.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			if (no.equals(text(lv.getAdapter().getView(i, null, lv), R.id.tv_ordernum)))
				return i;
		return -1;
	}

	static View row(Activity a, String no) {
		return list(a).getAdapter().getView(pos(a, no), null, list(a));
	}

	/** Waits until the list, reloaded after an action, no longer holds the order. */
	static void gone(Activity a, String no) {
		// The row vanishing means the reloaded list has arrived; settle then waits for that
		// request's dialog to close.
		Stub.await(() -> pos(a, no) < 0);
		settle(a, "pd_get");
	}

	static int badge(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		// A hidden badge reads as 0; a visible one must hold a whole number or parseInt throws.
		return t.getVisibility() == View.VISIBLE ? Integer.parseInt(t.getText().toString()) : 0;
	}

	/** A finger pulls the list down from its top, or up from its end. */
	static void pull(Activity a, boolean up) {
		ListView lv = list(a);
		// Scrolls to the end being pulled: count - 2 is the last order row for a pull up, and 1 is
		// the first order row for a pull down.
		lv.setSelection(up ? lv.getCount() - 2 : 1);
		Stub.await(() -> {
			// Each poll advances the main looper by 20 ms so the selection and layout actually
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return up ? lv.getLastVisiblePosition() == lv.getCount() - 1 : lv.getFirstVisiblePosition() <= 1;
		});
		// Touches go to the pull-to-refresh wrapper, which handles the gesture, not to its inner
		// ListView.
		View p = a.findViewById(R.id.lv_dingdan_list);
		int d = up ? -1 : 1;
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		// The finger moves 30, 100 and then 600 px from y = 500 (d = -1 upward, +1 downward), so a
		// pull up is released at y = -100 and a pull down at y = 1100.
		for (int s : new int[] { 30, 100, 600 })
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 500 + d * s, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 500 + d * 600, 0));
		// RESET means the refresh that the gesture started has finished; settle then waits for its
		// load dialog.
		Stub.await(() -> ((PullToRefreshBase<?>) p).getState() == PullToRefreshBase.State.RESET);
		settle(a, "pd_get");
	}

	@Test
	public void acceptNewOrderWithTheSavedMessageMovesItToDeliveryAndTheCountsFollow() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		// The badges fill in after the list, so the new-order count is awaited before it is read.
		Stub.await(() -> badge(a, R.id.tv_xin) > 0);
		int fresh = badge(a, R.id.tv_xin), toDeliver = badge(a, R.id.tv_dai);
		row(a, "2025031101").findViewById(R.id.btn_dingdan_item_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The accept dialog comes prefilled with the saved message, and submitting it unchanged
		// stores that text as accept_msg.
		assertEquals("您的订单已接单，我们将尽快为您配送", ((EditText) dialog.findViewById(R.id.et_content)).getText().toString());
		dialog.findViewById(R.id.btn_submit).performClick();
		// All three must hold together: the row leaves the list, and one unit moves from the
		// tv_xin count to the tv_dai count.
		Stub.await(() -> pos(a, "2025031101") < 0 && badge(a, R.id.tv_xin) == fresh - 1
				&& badge(a, R.id.tv_dai) == toDeliver + 1);
		assertEquals("3", StubServer.str(order("2025031101"), "status"));
		assertEquals("您的订单已接单，我们将尽快为您配送", StubServer.str(order("2025031101"), "accept_msg"));
	}

	@Test
	public void deliverByOwnStaffPickedFromTheStaffList() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		tab(a, R.id.rb_dingdan_select_3);
		row(a, "2025031201").findViewById(R.id.btn_dingdan_item_peisong).performClick();
		// Picks row 1 of the staff list; its name must then be stored on the order, whose status
		// becomes 4.
		Stub.pickRow(a, android.R.id.list, 1);
		gone(a, "2025031201");
		assertEquals("4", StubServer.str(order("2025031201"), "status"));
		assertEquals("王小二", StubServer.str(order("2025031201"), "delivery_starff_name"));
	}

	@Test
	public void finishDeliveredOrderThenDeleteFinishedOne() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		tab(a, R.id.rb_dingdan_select_4);
		row(a, "2025031301").findViewById(R.id.btn_dingdan_item_wancheng).performClick();
		gone(a, "2025031301");
		assertEquals("5", StubServer.str(order("2025031301"), "status"));
		tab(a, R.id.rb_dingdan_select_5);
		// The finished order now appears under tab 5; the check is > 0 because position 0 is never
		// an order.
		assertTrue(pos(a, "2025031301") > 0);
		row(a, "2025031401").findViewById(R.id.btn_dingdan_item_shanchu).performClick();
		gone(a, "2025031401");
		assertNull(order("2025031401"));
	}

	@Test
	public void detailOffersDeliveryForAnOrderToDeliverAndChatsAndCalls() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		tab(a, R.id.rb_dingdan_select_3);
		row(a, "2025031202").findViewById(R.id.lay_click).performClick();
		// The intent is kept so that the same order's detail can be opened again after this screen
		// closes.
		Intent detail = Stub.awaitStarted();
		Activity d = Stub.open(detail);
		settle(d, "pd_get");
		assertEquals("待发货", text(d.getWindow().getDecorView(), R.id.tv_order_statu));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lay_peisong).getVisibility());
		Stub.tap(d, R.id.lay_sangfangpeisong);
		Stub.await(d::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// Tapping R.id.lay_sangfangpeisong sets delivery_mode to 2 on the server, shows the
		// success toast and closes the detail.
		assertEquals("2", StubServer.str(order("2025031202"), "delivery_mode"));

		// Reopened, the detail loads the updated order: it names the courier and shows the finish
		// section.
		d = Stub.open(detail);
		settle(d, "pd_get");
		assertEquals("快跑腿周师傅", text(d.getWindow().getDecorView(), R.id.tv_dingdan_detail_pname));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lay_wancheng).getVisibility());
		Stub.click(d, R.id.img_dsf_qq);
		// Each chat action is checked by the target id of the conversation at index 0 of RongIM's
		// list.
		assertEquals("201", chats().getTargetId());
		((DingdanDetailActivity) d).On_IM(null);
		assertEquals("102", chats().getTargetId());
		((DingdanDetailActivity) d).On_Tel(null);
		// A call asks for confirmation first; its positive button starts an ACTION_CALL intent
		// with the tel: number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = Stub.awaitStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000102", call.getDataString());
	}

	static Conversation chats() {
		return RongIM.getInstance().getRongIMClient().getConversationList().get(0);
	}

	@Test
	public void serviceOrdersSearchByItemAndAssignStaffFromTheDetail() {
		Activity a = open(SERVICE, R.id.tv_main_fuwudingdan);
		// 4 = 2 service orders + 2 non-order rows; the search leaves 1 order, hence 3.
		assertEquals(4, list(a).getCount());
		Stub.type(a, R.id.et_dingdan_search, "擦玻璃");
		Stub.click(a, R.id.img_search);
		settle(a, "pd_get");
		assertEquals(3, list(a).getCount());
		assertEquals("擦玻璃,油烟机清洗", text(row(a, "2025032102"), R.id.tv_dingdan_item_fuwu));

		Stub.type(a, R.id.et_dingdan_search, "");
		tab(a, R.id.rb_dingdan_select_3);
		// Clicking the row itself, rather than a button in it, opens the order's detail.
		list(a).performItemClick(null, pos(a, "2025032201"), 0);
		Activity d = Stub.open(Stub.awaitStarted());
		settle(d, "pd_get");
		assertEquals("深度保洁", text(d.getWindow().getDecorView(), R.id.tv_fuwuxiangmu));
		assertEquals("2025-03-23 09:00", text(d.getWindow().getDecorView(), R.id.tv_peisongtime));
		Stub.tap(d, R.id.lay_peisong);
		Stub.pickRow(d, android.R.id.list, 1);
		Stub.await(d::isFinishing);
		assertEquals("4", StubServer.str(order("2025032201"), "status"));
		assertEquals("赵阿姨", StubServer.str(order("2025032201"), "delivery_starff_name"));
	}

	@Test
	public void serviceOrdersShowOnlyTheTabChosenLastWhenALoadFailsOrATabIsLeftWhileLoading() {
		Activity a = open(SERVICE, R.id.tv_main_fuwudingdan);
		// The failed tab-3 load must not leave the previous tab's rows: 0 orders + 2 non-order
		// rows.
		Stub.failing("ShopOrder.orderList", () -> tab(a, R.id.rb_dingdan_select_3));
		assertEquals(0 + 2, list(a).getCount());

		// the new orders' tab is left, its spinner sent away, before its orders come
		Stub.click(a, R.id.rb_dingdan_select_2);
		((Dialog) Stub.field(a, "pd_get")).cancel();
		tab(a, R.id.rb_dingdan_select_4);
		// A full second gives a late tab-2 answer time to arrive; the list must still show tab 4's
		// single order.
		long late = System.currentTimeMillis() + 1000;
		Stub.await(() -> System.currentTimeMillis() > late);
		assertEquals(1 + 2, list(a).getCount());
		assertTrue(pos(a, "2025032301") > 0);
	}

	@Test
	public void actionsOnAnOrderThatChangedMeanwhileAreRefused() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		View stale = row(a, "2025031102");
		// The record changes after the row was built, so the row's button acts on an out-of-date
		// status and the server must refuse it with a toast.
		order("2025031102").addProperty("status", "6");
		stale.findViewById(R.id.btn_dingdan_item_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_submit).performClick();
		Stub.await(() -> "该订单不是新订单，不能接单".equals(ShadowToast.getTextOfLatestToast()));

		tab(a, R.id.rb_dingdan_select_4);
		stale = row(a, "2025031303");
		order("2025031303").addProperty("status", "3");
		stale.findViewById(R.id.btn_dingdan_item_wancheng).performClick();
		Stub.await(() -> "该订单不是已发货订单，不能完成".equals(ShadowToast.getTextOfLatestToast()));
		// The refused finish leaves the status that the test set.
		assertEquals("3", StubServer.str(order("2025031303"), "status"));
	}

	@Test
	public void aFailedPullUpKeepsTheRowsAndTheNextPullUpFetchesThatPage() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		tab(a, R.id.rb_dingdan_select_1);
		// Tab 1 shows a first page of 10; a failed next-page load keeps those 10 rows.
		Stub.failing("ShopOrder.orderList", () -> pull(a, true));
		assertEquals(10 + 2, list(a).getCount());
		// The retry fetches that same next page, adding the 11th order.
		pull(a, true);
		assertEquals(11 + 2, list(a).getCount());
	}

	@Test
	public void pullUpAddsTheNextPageUntilTheLastAndPullDownStartsAgain() {
		Activity a = open(RETAIL, R.id.tv_main_dingdan);
		tab(a, R.id.rb_dingdan_select_1);
		assertEquals(10 + 2, list(a).getCount());
		pull(a, true);
		assertEquals(11 + 2, list(a).getCount());
		pull(a, true);
		// Page 2 held the last order, so another pull up adds nothing; a pull down then reloads
		// from page 1 and goes back to 10 orders.
		assertEquals(11 + 2, list(a).getCount());
		pull(a, false);
		assertEquals(10 + 2, list(a).getCount());
	}
}
