/*
 * Robolectric tests for the money screens: sales statistics over a date range, withdrawal history
 * and the withdrawal form. Every test runs against StubServer, reached through Stub. A test logs a
 * shop in first, opens a screen, waits for its first load and then acts. pickDate, pullUp and
 * awaitRows drive the pull-to-refresh lists. Stub.failing runs a block while the named service
 * fails, so that the screens' error toasts and their recovery can be checked.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitToast(String text) {
		// Only the latest toast counts, so an earlier toast with the same text that was later
		// covered by another does not satisfy the wait.
		Stub.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the verify code and types it in, as the SMS would bring it. */
	private static void typeCode(Activity a) {
		Stub.click(a, R.id.btn_applycash_yzm);
		awaitToast("验证码发送成功，请查看手机短信");
		// Reads the code from the screen's own vStr field rather than from an SMS. The code must
		// be requested first, because the success toast is awaited before the field is read.
		Stub.type(a, R.id.et_applycash_yzm, (String) Stub.field(a, "vStr"));
	}

	/** Waits for one more toast than before body, whatever its text. */
	private static void awaitNewToast(Runnable body) {
		// The count is taken before body runs, so a repeated text such as a second network error
		// toast is still seen as new. awaitToast would match the old toast at once.
		int shown = ShadowToast.shownToastCount();
		body.run();
		Stub.await(() -> ShadowToast.shownToastCount() > shown);
	}

	/** A new approved shop of the type with the balance; its phone, logged in. */
	private static String newShop(String shopType, String balance) throws Exception {
		String phone = Stub.newPhone();
		String id = Stub.register(phone);
		// The balance is written to the user record before the shop logs in, so the screens load
		// it on their first request. apply_result "2" marks the shop as approved.
		StubServer.find("users", "id", id).addProperty("account", balance);
		StubServer.list("shops").add(StubServer.obj("id", StubServer.nextId("shops"), "user_id", id, "apply_result",
				"2", "shop_type", shopType, "shop_name", "新店" + phone));
		Stub.loginShop(phone);
		return phone;
	}

	/** Opens the screen of a home entry. */
	private static Activity fromMain(int entry) {
		Stub.click(Robolectric.buildActivity(MainActivity.class).setup().get(), entry);
		// The home click only records the started Intent; Stub.open then builds the screen from
		// it.
		return Stub.open(Stub.awaitStarted());
	}

	/** Taps a date row, turns the popup's picker to the day and presses OK; the popup. */
	private static PopupWindow pickDate(Activity a, int row, int y, int m, int d) {
		Stub.click(a, row);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) p.getContentView().findViewById(R.id.datepicker)).updateDate(y, m - 1, d);
		p.getContentView().findViewById(R.id.btn_ok).performClick();
		return p;
	}

	/** The screen's own rows behind the list's header. */
	private static Adapter rows(Activity a, int list) {
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		// The pull-to-refresh list wraps the screen's adapter in a HeaderViewListAdapter for its
		// header and footer. Null means the first load has not set an adapter yet, which awaitRows
		// treats as not ready.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Waits for n rows (any number when n < 0: the first load done). */
	private static void awaitRows(Activity a, int list, int n) {
		// n < 0 waits only for the first adapter. That is needed before a date query, so its
		// result does not race the initial load.
		Stub.await(() -> rows(a, list) != null && (n < 0 || rows(a, list).getCount() == n));
	}

	private static String cell(Activity a, int list, int row, int id) {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(list);
		// Binds a new row view (null convertView) each time, so the text comes from the adapter's
		// data and not from a recycled view.
		return ((TextView) rows(a, list).getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** A finger's pull up at the end of the list: down, a short pull, one past the footer, up. */
	private static void pullUp(Activity a, int list) {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(list);
		// Scrolling 10000 px goes past any end, so the later touches start with the last row
		// shown. That is the state in which a pull up asks for the next page.
		lv.getRefreshableView().scrollListBy(10000);
		// Touch y values: down at 200, moves to 180 and 170, then a move to -300 far above the
		// list, which pulls past the footer. The up at time 9 ends the gesture at the same point.
		int[] ys = { 200, 180, 170, -300 };
		for (int i = 0; i < ys.length; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					100, ys[i], 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 100, -300, 0));
	}

	@Test
	public void salesOfADateRangeShowTotalsAndDayRowsMoreOnPullUp() {
		Stub.loginShop("13800000001");
		Activity a = fromMain(R.id.tv_main_sellcount);
		// Waits for the initial load to finish first, so that the query's rows are not replaced by
		// a late first page.
		awaitRows(a, R.id.lv_sellcount_list, -1);
		pickDate(a, R.id.rl_sellcount_ftime, 2025, 4, 1);
		pickDate(a, R.id.rl_sellcount_ttime, 2025, 4, 30);
		Stub.click(a, R.id.btn_sellcount_chaxun);
		// The first page of April holds 10 rows. The totals (14 orders, 468.80) cover the whole
		// range, not just the rows on screen.
		awaitRows(a, R.id.lv_sellcount_list, 10);
		assertEquals("14", text(a, R.id.tv_sellcount_total));
		assertEquals("468.80", text(a, R.id.tv_sellcount_money));
		assertEquals("2025-04-12", cell(a, R.id.lv_sellcount_list, 0, R.id.tv_cash_item_time));
		pullUp(a, R.id.lv_sellcount_list);
		// The pull up adds the remaining 2 days, giving 12 rows. Row 9, the last row of the first
		// page, is 2025-04-03 with 2 orders worth 60.20.
		awaitRows(a, R.id.lv_sellcount_list, 12);
		assertEquals("2025-04-03", cell(a, R.id.lv_sellcount_list, 9, R.id.tv_cash_item_time));
		assertEquals("2", cell(a, R.id.lv_sellcount_list, 9, R.id.tv_cash_item_count));
		assertEquals("60.20", cell(a, R.id.lv_sellcount_list, 9, R.id.tv_cash_item_money));
	}

	/** On a list of April 2025: a failed pull-up is asked for again, a failed query leaves the list empty. */
	private static void failedPageAndQuery(Class<? extends Activity> screen, String service, int list, int from,
			int to, int query, int all) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		awaitRows(a, list, -1);
		pickDate(a, from, 2025, 4, 1);
		pickDate(a, to, 2025, 4, 30);
		Stub.click(a, query);
		awaitRows(a, list, 10);
		// While the service fails, the pull up must toast and keep the 10 rows. The next pull up
		// must then ask for the same page and reach all rows.
		Stub.failing(service, () -> awaitNewToast(() -> pullUp(a, list)));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		pullUp(a, list);
		awaitRows(a, list, all);
		// A failed query leaves the screen's adapter empty. The ListView's own count must equal
		// its adapter's count, so the list stays in step with the cleared data.
		Stub.failing(service, () -> awaitNewToast(() -> Stub.click(a, query)));
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		assertEquals(0, rows(a, list).getCount());
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}

	@Test
	public void salesAndHistoryReportAFailedPageAndAskForItAgain() {
		Stub.loginShop("13800000001");
		// The two seeded shops have different April data: 12 sales days and 11 withdrawals.
		failedPageAndQuery(SellCountActivity.class, "ShopOrder.saleStatis", R.id.lv_sellcount_list,
				R.id.rl_sellcount_ftime, R.id.rl_sellcount_ttime, R.id.btn_sellcount_chaxun, 12);
		Stub.loginShop("13800000002");
		failedPageAndQuery(CashMingxiActivity.class, "ShopOrder.withDrawList", R.id.lv_cashmingxi_list,
				R.id.rl_cashmingxi_ftime, R.id.rl_cashmingxi_ttime, R.id.btn_cashmingxi_chaxun, 11);
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsInTheHistory() throws Exception {
		// Shop type "2" with 500.00 in its balance.
		String phone = newShop("2", "500.00");
		Activity a = fromMain(R.id.tv_main_applycash);
		Stub.await(() -> text(a, R.id.tv_applycash_yue).equals("500.00"));
		assertEquals(phone, text(a, R.id.et_applycash_tel));
		Stub.click(a, R.id.btn_applycash_yzm);
		awaitToast("验证码发送成功，请查看手机短信");
		Stub.type(a, R.id.et_applycash_yzm, (String) Stub.field(a, "vStr"));
		// The second account option is sent as account_type "2", which the server record check
		// below relies on.
		Stub.click(a, R.id.rb_applycash_check_2);
		Stub.type(a, R.id.et_applycash_account, "6222020000001234");
		Stub.type(a, R.id.et_applycash_jine, "120.5");
		Stub.click(a, R.id.btn_applycash_submit);
		Stub.await(a::isFinishing);
		assertEquals("提现成功，请耐心等待平台为您转账", ShadowToast.getTextOfLatestToast());
		String id = StubServer.find("users", "mobile", phone).get("id").getAsString();
		JsonObject w = StubServer.find("withdrawals", "user_id", id);
		assertEquals("2", w.get("account_type").getAsString());
		assertEquals("6222020000001234", w.get("account").getAsString());

		Activity again = fromMain(R.id.tv_main_applycash);
		// Reopening reloads the balance: 500.00 - 120.50 = 379.50.
		Stub.await(() -> text(again, R.id.tv_applycash_yue).equals("379.50"));
		// The withdrawal screen's right title button opens its history. The single row shows the
		// amount with two decimals and is dated today.
		Stub.click(again, R.id.tv_title_right);
		Activity history = Stub.open(Stub.awaitStarted());
		awaitRows(history, R.id.lv_cashmingxi_list, 1);
		assertEquals("120.50", cell(history, R.id.lv_cashmingxi_list, 0, R.id.tv_name));
		assertTrue(cell(history, R.id.lv_cashmingxi_list, 0, R.id.tv_date)
				.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	@Test
	public void historyOfADateRangeNewestFirstMoreOnPullUp() {
		Stub.loginShop("13800000002");
		Activity a = Robolectric.buildActivity(CashMingxiActivity.class).setup().get();
		awaitRows(a, R.id.lv_cashmingxi_list, -1);
		pickDate(a, R.id.rl_cashmingxi_ftime, 2025, 4, 1);
		pickDate(a, R.id.rl_cashmingxi_ttime, 2025, 4, 30);
		Stub.click(a, R.id.btn_cashmingxi_chaxun);
		awaitRows(a, R.id.lv_cashmingxi_list, 10);
		assertEquals("200.00", cell(a, R.id.lv_cashmingxi_list, 0, R.id.tv_name));
		pullUp(a, R.id.lv_cashmingxi_list);
		awaitRows(a, R.id.lv_cashmingxi_list, 11);
		assertEquals("2025-04-01 10:00:00", cell(a, R.id.lv_cashmingxi_list, 10, R.id.tv_date));
	}

	@Test
	public void withdrawalRefusedUnderTheLeastOrOverTheBalanceEvenWhenItFellMeanwhile() throws Exception {
		String phone = newShop("1", "150.00");
		Activity a = fromMain(R.id.tv_main_applycash);
		// Both screens load the same balance before any withdrawal. stale later submits against
		// that outdated 150.00.
		Activity stale = fromMain(R.id.tv_main_applycash);
		Stub.await(() -> text(a, R.id.tv_applycash_yue).equals("150.00") && text(stale, R.id.tv_applycash_yue).equals("150.00"));
		Stub.type(a, R.id.et_applycash_account, "shop@example.com");
		// These checks run on the screen with no SMS code typed, and they are answered at once by
		// toasts. 150.01 exceeds the 150.00 balance, and 99 is below the minimum of 100.
		Stub.type(a, R.id.et_applycash_jine, "150.01");
		Stub.click(a, R.id.btn_applycash_submit);
		assertEquals("超出余额，请重输", ShadowToast.getTextOfLatestToast());
		Stub.type(a, R.id.et_applycash_jine, "99");
		Stub.click(a, R.id.btn_applycash_submit);
		assertEquals("提现金额最小位100", ShadowToast.getTextOfLatestToast());
		Stub.type(a, R.id.et_applycash_jine, "100");
		typeCode(a);
		Stub.click(a, R.id.btn_applycash_submit);
		Stub.await(a::isFinishing);
		// the other screen still shows 150.00; the server refuses what the balance no longer holds
		Stub.type(stale, R.id.et_applycash_account, "shop@example.com");
		Stub.type(stale, R.id.et_applycash_jine, "120");
		typeCode(stale);
		// 120 passes the screen's own checks against 150.00, but the server now holds 150.00 - 100
		// = 50.00 and refuses. Only one withdrawal record is kept.
		Stub.click(stale, R.id.btn_applycash_submit);
		awaitToast("提现金额超出账户余额");
		JsonObject u = StubServer.find("users", "mobile", phone);
		assertEquals("50.00", u.get("account").getAsString());
		assertEquals(1, StubServer.where("withdrawals", "user_id", u.get("id").getAsString()).size());
	}

	@Test
	public void withdrawalNeedsTheLoadedBalanceANumberAndTheSmsCodeAndReportsAFailedBackend() throws Exception {
		newShop("1", "500.00");
		Stub.failing("ShopUser.shopUserInfo", () -> {
			Activity down = Robolectric.buildActivity(ApplyCashActivity.class).setup().get();
			// With the user info service failing, the balance never loads, so a submit is refused
			// with a data-not-loaded toast instead of being sent.
			awaitToast("网络异常");
			Stub.type(down, R.id.et_applycash_account, "shop@example.com");
			Stub.type(down, R.id.et_applycash_jine, "120");
			Stub.click(down, R.id.btn_applycash_submit);
			assertEquals("获取数据失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		});
		Activity a = Robolectric.buildActivity(ApplyCashActivity.class).setup().get();
		Stub.await(() -> text(a, R.id.tv_applycash_yue).equals("500.00"));
		Stub.type(a, R.id.et_applycash_account, "shop@example.com");
		// A bare "." is refused as a malformed amount before the code is checked.
		Stub.type(a, R.id.et_applycash_jine, ".");
		Stub.click(a, R.id.btn_applycash_submit);
		assertEquals("金额格式错误", ShadowToast.getTextOfLatestToast());
		Stub.type(a, R.id.et_applycash_jine, "120");
		Stub.click(a, R.id.btn_applycash_submit);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		typeCode(a);
		String code = text(a, R.id.et_applycash_yzm);
		// Chooses "111111" when the real code is "000000", otherwise "000000", so the typed code
		// always differs from the real one.
		Stub.type(a, R.id.et_applycash_yzm, code.equals("000000") ? "111111" : "000000");
		Stub.click(a, R.id.btn_applycash_submit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		Stub.type(a, R.id.et_applycash_yzm, code);
		// A failed withdrawal request shows the network error toast and leaves the screen open for
		// another try.
		Stub.failing("shopOrder.applyWithDraw", () -> awaitNewToast(() -> Stub.click(a, R.id.btn_applycash_submit)));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void dateRangesIncludeBothEndsAndAHistoryEndBeforeItsStartIsRefused() {
		Stub.loginShop("13800000001");
		Activity sales = Robolectric.buildActivity(SellCountActivity.class).setup().get();
		awaitRows(sales, R.id.lv_sellcount_list, -1);
		pickDate(sales, R.id.rl_sellcount_ftime, 2025, 4, 5);
		pickDate(sales, R.id.rl_sellcount_ttime, 2025, 4, 7);
		Stub.click(sales, R.id.btn_sellcount_chaxun);
		// From 04-05 to 04-07 gives 3 rows, so both end days are included.
		awaitRows(sales, R.id.lv_sellcount_list, 3);
		// 04-05 holds one unfinished order, which does not count
		assertEquals("4", text(sales, R.id.tv_sellcount_total));
		assertEquals("128.10", text(sales, R.id.tv_sellcount_money));

		Activity history = Robolectric.buildActivity(CashMingxiActivity.class).setup().get();
		awaitRows(history, R.id.lv_cashmingxi_list, -1);
		pickDate(history, R.id.rl_cashmingxi_ftime, 2025, 4, 10);
		// An end date of 04-05 after a start of 04-10 is refused with a toast, and the popup stays
		// showing so another date can be picked.
		PopupWindow p = pickDate(history, R.id.rl_cashmingxi_ttime, 2025, 4, 5);
		assertEquals("结束时间应该大于开始时间", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isShowing());
	}
}
