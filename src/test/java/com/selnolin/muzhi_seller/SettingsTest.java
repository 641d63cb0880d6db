/*
 * Exercises the remaining rows of the seller settings hub: delivery fee and free-delivery amount,
 * the order acceptance message, business hours, served communities and their maximum, shop service
 * types, delivery staff, and a service shop's service items. Each test makes a fresh shop with
 * ShopInfoTest.newShop, drives the screens under Robolectric and checks the result twice: in the
 * StubServer store and on a reopened or resumed screen. The static helpers here capture steps
 * these screens need in a fixed order, such as waiting for a named progress dialog after a load or
 * a save before reading anything. Failures are simulated by wrapping steps in Stub.failing with
 * the name of a server call.
 */
package com.selnolin.muzhi_seller;

import static com.selnolin.muzhi_seller.ShopInfoTest.newShop;
import static com.selnolin.muzhi_seller.ShopInfoTest.row;
import static com.selnolin.muzhi_seller.ShopInfoTest.settings;
import static com.selnolin.muzhi_seller.ShopInfoTest.str;
import static com.selnolin.muzhi_seller.ShopInfoTest.submit;
import static com.selnolin.muzhi_seller.ShopInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.muzhi.share.Params;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings hub's remaining rows and the service shop's service items. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Toast text for a shop whose served communities have reached the limit; the picker, the list
	 * screen's add button and the server's refusal all show this same text.
	 */
	static final String FULL = "您所服务的社区的数量已达上限，请联系我们服务更多社区";

	/**
	 * Reads the tick of a checkbox by view id; the cast fails if the id belongs to another view
	 * type.
	 */
	static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/** The hours screen opened from the hub, loaded. */
	static Activity hours() throws Exception {
		// Waiting for "pd_get" to settle means the switches and times show the server's values
		// before any test reads them.
		Activity w = row(settings(), R.id.ll_shangjia_setting_time).get();
		OrdersTest.settle(w, "pd_get");
		return w;
	}

	/** Ticks or unticks a switch of the hours screen and waits for its save. */
	static void toggle(Activity w, int id) {
		// Each tick saves at once, so the helper waits for the "pd_upload" dialog to settle;
		// without this, a following read of the store could still see the old value.
		Stub.click(w, id);
		OrdersTest.settle(w, "pd_upload");
	}

	/** Picks a time for a time view of the hours screen and waits until it shows. */
	static void pickTime(Activity w, int id, int h, int m) {
		Stub.click(w, id);
		// The time view opens a popup window, not a dialog, so it is found as the application's
		// latest popup.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TimePicker t = (TimePicker) p.getContentView().findViewById(R.id.timePic1);
		t.setHour(h);
		t.setMinute(m);
		p.getContentView().findViewById(R.id.tv_ok).performClick();
		// The view shows zero-padded hours and minutes, so 9 and 5 appear as "09:05"; waiting on
		// that text confirms the pick has been applied.
		Stub.await(() -> text(w, id).equals(String.format("%02d:%02d", h, m)));
	}

	/** Picks the first province, city and district on the add-community screen. */
	static void region(Activity add) {
		// Province, city and district are each picked from the same lv_city list, always row 0, in
		// this order; a later test shows that changing the city clears the district and the
		// community.
		for (int id : new int[] { R.id.lay_sheng, R.id.lay_shi, R.id.lay_qu }) {
			Stub.tap(add, id);
			Stub.pickRow(add, R.id.lv_city, 0);
		}
	}

	/** Opens the community picker of the add screen, loaded. */
	static ListView communities(Activity add, Intent[] request) {
		// The picker is a separate activity; its intent is stored in request[0] so the caller can
		// hand the picker's result back through Stub.back with that same request.
		Stub.tap(add, R.id.lay_shequ);
		request[0] = Stub.awaitStarted();
		// The picker's list is filled after the screen opens, hence the wait for an adapter before
		// returning.
		ListView lv = (ListView) Stub.open(request[0]).findViewById(R.id.lv_shequ);
		Stub.await(() -> lv.getAdapter() != null);
		return lv;
	}

	static CheckBox box(ListView lv, int i) {
		// Row i is built afresh with no recycled view, so the checkbox reflects the adapter's own
		// state for that position.
		return (CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.ck_is);
	}

	static void serve(JsonObject shop, String... ids) {
		// Seeds one served-community record per id for the shop directly in the store, without
		// going through a screen.
		for (String id : ids)
			StubServer.list("serve_communities").add(StubServer.obj("shop_id", str(shop, "id"), "community_id", id));
	}

	@Test
	public void theDeliveryFeeAndTheFreeDeliveryAmountAreSavedAndShownBack() throws Exception {
		JsonObject shop = newShop("1");
		ActivityController<Activity> fees = row(settings(), R.id.ll_shangjia_setting_dianputype);
		// Both editors are opened from rows of the same fees screen, whose controller is kept so
		// it can be resumed later.
		Activity fee = row(fees.get(), R.id.lay_peisong).get();
		Stub.type(fee, R.id.et_monry, "6");
		submit(fee);
		Activity free = row(fees.get(), R.id.lay_man).get();
		Stub.type(free, R.id.et_monry, "50");
		submit(free);
		assertEquals("6", str(shop, "delivery_fee"));
		assertEquals("50", str(shop, "free_delivery_amount"));
		// Pausing and resuming reloads the fees screen, so its labels come from the saved values
		// with the 元 suffix added by the screen: 6 shows as "6元".
		fees.pause().resume();
		assertEquals("6元", text(fees.get(), R.id.tv_peisong));
		assertEquals("50元", text(fees.get(), R.id.tv_man));
		// A reopened free-delivery editor is prefilled with the bare stored amount, without the
		// suffix.
		assertEquals("50", text(row(fees.get(), R.id.lay_man).get(), R.id.et_monry));
		// a retail shop has no service items
		assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.tv_main_fuwu).getVisibility());
	}

	@Test
	public void theAcceptanceMessageIsSavedAndPrefillsTheAcceptDialog() throws Exception {
		JsonObject shop = newShop("1");
		Activity msg = row(settings(), R.id.ll_shangjia_setting_jiedan).get();
		Stub.type(msg, R.id.et_jiedan_edit_content, "马上为您配送");
		submit(msg);
		assertEquals("马上为您配送", str(shop, "order_msg"));
		// A newly opened message editor is prefilled with the saved message.
		assertEquals("马上为您配送", text(row(settings(), R.id.ll_shangjia_setting_jiedan).get(), R.id.et_jiedan_edit_content));

		// Copies a seeded order so the new one has every field the order list reads, then gives it
		// a number ending in the shop id, which keeps it unique, and status "2", the state whose
		// row the test expects to carry the accept button.
		JsonObject order = StubServer.find("orders", "sub_order_no", "2025031101").deepCopy();
		String no = "20250399" + str(shop, "id");
		order.addProperty("sub_order_no", no);
		order.addProperty("shop_id", str(shop, "id"));
		order.addProperty("status", "2");
		StubServer.list("orders").add(order);
		// logged in again: the message comes from the server
		Activity orders = OrdersTest.open(str(shop, "contact_mobile"), R.id.tv_main_dingdan);
		// Accepting opens an alert dialog whose content field is prefilled with the message loaded
		// at this new login.
		OrdersTest.row(orders, no).findViewById(R.id.btn_dingdan_item_ok).performClick();
		assertEquals("马上为您配送",
				((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void businessHoursEachChangeIsSavedAndShownOnReturn() throws Exception {
		JsonObject shop = newShop("1");
		Activity w = hours();
		// A new shop's first slot starts at "00:00".
		assertEquals("00:00", text(w, R.id.tv_work_time_11));
		toggle(w, R.id.cb_work_time_check_1);
		// Ticking the first switch stores business_hour as "1".
		assertEquals("1", str(shop, "business_hour"));
		pickTime(w, R.id.tv_work_time_11, 9, 5);
		pickTime(w, R.id.tv_work_time_12, 18, 30);
		toggle(w, R.id.cb_work_time_check_4);
		toggle(w, R.id.cb_work_time_check_6);
		// Each toggle's save shows this toast; the latest one comes from switch 6.
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("09:05", str(shop, "business_start_hour1"));
		assertEquals("18:30", str(shop, "business_end_hour1"));
		// Ticking switch 4 stores off_on_saturday as "2", and ticking switch 6 stores status "3";
		// the next test shows that unticking switch 6 turns status "3" into "1".
		assertEquals("2", str(shop, "off_on_saturday"));
		assertEquals("3", str(shop, "status"));

		Activity again = hours();
		// The reopened screen rebuilds all six switches from the stored fields: 1, 4 and 6 are
		// ticked, the others off.
		assertEquals(Arrays.asList(true, false, false, true, false, true),
				Arrays.asList(checked(again, R.id.cb_work_time_check_1), checked(again, R.id.cb_work_time_check_2),
						checked(again, R.id.cb_work_time_check_3), checked(again, R.id.cb_work_time_check_4),
						checked(again, R.id.cb_work_time_check_5), checked(again, R.id.cb_work_time_check_6)));
		assertEquals("09:05", text(again, R.id.tv_work_time_11));
		assertEquals("18:30", text(again, R.id.tv_work_time_12));
		// The second slot was never touched and still reads "00:00".
		assertEquals("00:00", text(again, R.id.tv_work_time_21));
	}

	@Test
	public void aSwitchTheServerDidNotSaveTurnsBackAndSaysSo() throws Exception {
		JsonObject shop = newShop("1");
		Activity w = hours();
		// Only the save of switch 4 runs inside the failing call, so it alone is refused with the
		// network-error toast.
		Stub.failing("ShopUser.offOnSaturday", () -> toggle(w, R.id.cb_work_time_check_4));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// After the refusal the switch turns back off and the stored value stays empty.
		assertFalse(checked(w, R.id.cb_work_time_check_4));
		assertEquals("", str(shop, "off_on_saturday"));
		// Once outside the failing block, the same toggle saves normally.
		toggle(w, R.id.cb_work_time_check_4);
		assertTrue(checked(w, R.id.cb_work_time_check_4));
		assertEquals("2", str(shop, "off_on_saturday"));
	}

	@Test
	public void aSlotKeepsItsTimesWhileOffAndAClosedShopOpensAgain() throws Exception {
		JsonObject shop = newShop("2");
		// The stored shop is changed before the screen loads, so the screen starts with slot 1 on
		// from 08:00 to 12:00 and switch 6 ticked for status "3".
		shop.addProperty("business_hour", "1");
		shop.addProperty("business_start_hour1", "08:00");
		shop.addProperty("business_end_hour1", "12:00");
		shop.addProperty("status", "3");
		Activity w = hours();
		assertTrue(checked(w, R.id.cb_work_time_check_1));
		assertTrue(checked(w, R.id.cb_work_time_check_6));
		assertEquals("08:00", text(w, R.id.tv_work_time_11));
		// a time of a slot that is off is kept, the slot stays off
		pickTime(w, R.id.tv_work_time_22, 21, 0);
		// Picking only the end time of slot 2 also writes its start as "00:00", and the reopened
		// screen shows switch 2 still off.
		assertEquals("00:00", str(shop, "business_start_hour2"));
		assertEquals("21:00", str(shop, "business_end_hour2"));
		toggle(w, R.id.cb_work_time_check_1);
		toggle(w, R.id.cb_work_time_check_6);
		// Unticking switch 1 empties business_hour, and unticking switch 6 moves status from "3"
		// to "1".
		assertEquals("", str(shop, "business_hour"));
		assertEquals("1", str(shop, "status"));

		Activity again = hours();
		assertFalse(checked(again, R.id.cb_work_time_check_1));
		assertFalse(checked(again, R.id.cb_work_time_check_2));
		assertFalse(checked(again, R.id.cb_work_time_check_6));
		// Slot 1 keeps 08:00 even though its switch is off.
		assertEquals("08:00", text(again, R.id.tv_work_time_11));
		assertEquals("21:00", text(again, R.id.tv_work_time_22));
	}

	@Test
	public void servedCommunitiesAddSeveralPickedInTheRegionAndListThem() throws Exception {
		JsonObject shop = newShop("1");
		ActivityController<Activity> list = row(settings(), R.id.ll_shangjia_setting_fuwushequ);
		ListView shown = (ListView) list.get().findViewById(R.id.lv_shequ);
		Stub.await(() -> shown.getAdapter() != null);
		// A new shop serves no community, so the list starts empty.
		assertEquals(0, shown.getCount());
		Stub.click(list.get(), R.id.tv_title_right);
		// The title's right button starts the add screen, built here from the captured intent.
		Activity add = Stub.open(Stub.awaitStarted());
		region(add);
		Intent[] request = new Intent[1];
		ListView lv = communities(add, request);
		// Ticks the first two communities of the picker.
		box(lv, 0).performClick();
		box(lv, 1).performClick();
		Activity picker = (Activity) lv.getContext();
		Stub.click(picker, R.id.btn_submit);
		// Stub.back hands the picker's result to the add screen through the original request; the
		// two names come back joined by a comma.
		Stub.back(add, request[0], picker);
		assertEquals("翠苑一区,文新小区", text(add, R.id.tv_shequ));
		((AddFuWuSheQuActivity) add).On_Save(null);
		// The add screen finishes once its save has gone through, so isFinishing marks the end of
		// the save.
		Stub.await(add::isFinishing);
		// The two picks are stored as two separate records of this shop.
		assertEquals(2, StubServer.where("serve_communities", "shop_id", str(shop, "id")).size());
		list.pause().resume();
		Stub.await(() -> shown.getCount() == 2);
		// After the resume reload, row 1 shows the second community.
		assertEquals("文新小区", OrdersTest.text(shown.getAdapter().getView(1, null, shown), R.id.tv_name));
	}

	@Test
	public void theCommunityMaximumHoldsInThePickerTheListAndTheServerAndARemovalFreesASlot() throws Exception {
		JsonObject shop = newShop("1");
		// Two seeded communities leave room for one more: after one pick the list holds three and
		// the add button refuses, so the limit for this shop is three.
		serve(shop, "1", "2");
		ActivityController<Activity> list = row(settings(), R.id.ll_shangjia_setting_fuwushequ);
		ListView shown = (ListView) list.get().findViewById(R.id.lv_shequ);
		Stub.await(() -> shown.getCount() == 2);
		Stub.click(list.get(), R.id.tv_title_right);
		Activity add = Stub.open(Stub.awaitStarted());
		region(add);
		Intent[] request = new Intent[1];
		ListView lv = communities(add, request);
		// the served ones are left out, and one more may be picked
		assertEquals(10, lv.getCount());
		box(lv, 0).performClick();
		CheckBox second = box(lv, 1);
		second.performClick();
		// A second tick would pass the limit, so the picker refuses it with FULL and leaves it
		// unticked.
		assertEquals(FULL, ShadowToast.getTextOfLatestToast());
		assertFalse(second.isChecked());
		Activity picker = (Activity) lv.getContext();
		Stub.click(picker, R.id.btn_submit);
		Stub.back(add, request[0], picker);
		// Only the accepted tick reaches the add screen.
		assertEquals("古荡新村", text(add, R.id.tv_shequ));
		((AddFuWuSheQuActivity) add).On_Save(null);
		Stub.await(add::isFinishing);
		list.pause().resume();
		Stub.await(() -> shown.getCount() == 3);
		// The reset makes sure the next FULL can only come from this click.
		ShadowToast.reset();
		Stub.click(list.get(), R.id.tv_title_right);
		assertEquals(FULL, ShadowToast.getTextOfLatestToast());
		// With three served, the add button shows FULL and starts no screen.
		assertNull(Stub.nextStarted());

		// the add screen reached with a stale count: the server refuses past the maximum
		AddFuWuSheQuActivity stale = Robolectric.buildActivity(AddFuWuSheQuActivity.class).setup().get();
		// Built directly rather than from the list, so no count check runs before the save; the
		// server's answer is the only limit left.
		region(stale);
		Stub.tap(stale, R.id.lay_shequ);
		Stub.pickRow(stale, R.id.lv_shequ, 0);
		ShadowToast.reset();
		stale.On_Save(null);
		// The server's refusal comes back as FULL, the screen stays open and the store still holds
		// three records.
		Stub.await(() -> FULL.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
		assertEquals(3, StubServer.where("serve_communities", "shop_id", str(shop, "id")).size());

		// a tap on a served community removes it, and one may be added again
		shown.performItemClick(null, 0, 0);
		// The removal completes after the click; the count falling to two marks the reload.
		Stub.await(() -> shown.getCount() == 2);
		assertEquals("文新小区", OrdersTest.text(shown.getAdapter().getView(0, null, shown), R.id.tv_name));
		Stub.click(list.get(), R.id.tv_title_right);
		// Below the limit again, the add button starts the add screen.
		assertEquals(AddFuWuSheQuActivity.class.getName(), Stub.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aCommunityIsNeededAndAnotherCityClearsTheDistrictAndTheCommunity() throws Exception {
		JsonObject shop = newShop("1");
		AddFuWuSheQuActivity add = Robolectric.buildActivity(AddFuWuSheQuActivity.class).setup().get();
		region(add);
		// With no community picked, the save is refused with the incomplete-data toast.
		add.On_Save(null);
		assertEquals("请选择完整数据", ShadowToast.getTextOfLatestToast());
		Stub.tap(add, R.id.lay_shequ);
		Stub.pickRow(add, R.id.lv_shequ, 0);
		// Picking row 1 of the city list clears the district and community already chosen, so the
		// form is incomplete again.
		Stub.tap(add, R.id.lay_shi);
		Stub.pickRow(add, R.id.lv_city, 1);
		assertEquals("宁波市", text(add, R.id.tv_shi));
		assertEquals("", text(add, R.id.tv_qu));
		assertEquals("", text(add, R.id.tv_shequ));
		ShadowToast.reset();
		add.On_Save(null);
		assertEquals("请选择完整数据", ShadowToast.getTextOfLatestToast());
		// Neither refused save stored a record.
		assertEquals(0, StubServer.where("serve_communities", "shop_id", str(shop, "id")).size());
	}

	@Test
	public void aRecycledCommunityRowShowsItsOwnTick() {
		// The static community count is set directly, since this test opens the picker without a
		// list screen or a served-communities load before it.
		Params.SheQuCount = 2;
		SelectMSheQuActivity picker = (SelectMSheQuActivity) Stub.open(
				new Intent(RuntimeEnvironment.getApplication(), SelectMSheQuActivity.class).putExtra("quId", "1"));
		ListView lv = (ListView) picker.findViewById(R.id.lv_shequ);
		Stub.await(() -> lv.getAdapter() != null);
		// Row 0 is built, ticked, then passed back as the recycled view for row 1 and for row 0
		// again; each call must take the tick from the data of the position asked, not from the
		// reused view.
		View row = lv.getAdapter().getView(0, null, lv);
		String name = OrdersTest.text(row, R.id.tv_name);
		row.findViewById(R.id.ck_is).performClick();
		assertFalse(((CheckBox) lv.getAdapter().getView(1, row, lv).findViewById(R.id.ck_is)).isChecked());
		assertTrue(((CheckBox) lv.getAdapter().getView(0, row, lv).findViewById(R.id.ck_is)).isChecked());
		picker.On_Submit(null);
		// Submitting returns the ticked row's name in the result intent's "name" extra.
		assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void aFailedReloadKeepsTheListShownOrLeavesNoStaleRows() throws Exception {
		JsonObject shop = newShop("2");
		// A serve_type of "7" gives the types screen a ticked row 1, checked at the end after a
		// failed reload.
		shop.addProperty("serve_type", "7");
		serve(shop, "1", "2");
		ActivityController<Activity> list = row(settings(), R.id.ll_shangjia_setting_fuwushequ);
		ListView shown = (ListView) list.get().findViewById(R.id.lv_shequ);
		Stub.await(() -> shown.getCount() == 2);
		Stub.failing("ShopUser.serveCommunityList", () -> {
			list.pause().resume();
			OrdersTest.settle(list.get(), "pd_get");
			// The reload inside the failing block fails, yet the two rows already shown remain.
			assertEquals(2, shown.getAdapter().getCount());
			// a removal whose reload fails shows no rows of the dropped data
			shown.performItemClick(null, 0, 0);
			// Removing row 0 runs an upload and then a reload that also fails; the list is left
			// empty rather than showing rows of the removed data.
			OrdersTest.settle(list.get(), "pd_upload");
			OrdersTest.settle(list.get(), "pd_get");
			assertEquals(0, shown.getCount());
		});
		// The removal itself was stored: one record remains, and a normal reload shows it.
		assertEquals(1, StubServer.where("serve_communities", "shop_id", str(shop, "id")).size());
		list.pause().resume();
		Stub.await(() -> shown.getCount() == 1);

		ActivityController<Activity> types = row(settings(), R.id.ll_shangjia_setting_leibie);
		OrdersTest.settle(types.get(), "pd_get");
		Stub.failing("ShopUser.myServeTypeList", () -> {
			types.pause().resume();
			OrdersTest.settle(types.get(), "pd_get");
		});
		// A failed reload of the types keeps the tick loaded before it.
		assertTrue(box((ListView) types.get().findViewById(R.id.lv_shequ), 1).isChecked());
	}

	@Test
	public void theHubListsTheDeliveryStaffWhoseRowsPickNothing() throws Exception {
		// Logs in as the seeded service shop OrdersTest.SERVICE, whose staff rows the store
		// already holds.
		Stub.loginShop(OrdersTest.SERVICE);
		Activity staff = row(settings(), R.id.ll_shangjia_setting_yuangong).get();
		ListView lv = OrdersTest.list(staff);
		Stub.await(() -> StaffAndChatsTest.staffRow(lv, "赵阿姨") != null);
		assertNotNull(StaffAndChatsTest.staffRow(lv, "钱师傅"));
		// A tap on a staff row does not close the screen, since nothing is picked.
		lv.performItemClick(null, 1, 0);
		assertFalse(staff.isFinishing());
	}

	@Test
	public void shopTypesShowTheShopsTickAnotherAndAskForANewOne() throws Exception {
		JsonObject shop = newShop("2");
		shop.addProperty("serve_type", "7");
		ActivityController<Activity> types = row(settings(), R.id.ll_shangjia_setting_leibie);
		ListView lv = (ListView) types.get().findViewById(R.id.lv_shequ);
		Stub.await(() -> lv.getAdapter() != null);
		// Five types are listed, and row 1 is ticked for serve_type "7".
		assertEquals(5, lv.getCount());
		assertTrue(box(lv, 1).isChecked());
		Stub.click(types.get(), R.id.tv_shengqing);
		Activity ask = Stub.open(Stub.awaitStarted());
		// The applied type name ends in the shop id, so the stored application is found uniquely
		// by name.
		String name = "宠物美容" + str(shop, "id");
		Stub.type(ask, R.id.et_name, name);
		submit(ask);
		assertNotNull(StubServer.find("serve_type_applies", "serve_type_name", name));
		types.pause().resume();
		OrdersTest.settle(types.get(), "pd_get");
		// Ticking row 3 unticks row 1, so only one type is ticked at a time; submitting then
		// stores "9".
		box(lv, 3).performClick();
		assertFalse(box(lv, 1).isChecked());
		((ShangPuTypeManagerActivity) types.get()).On_Submit(null);
		Stub.await(types.get()::isFinishing);
		assertEquals("9", str(shop, "serve_type"));
	}

	@Test
	public void aTypeUntickedAfterAReturnIsNoLongerSubmitted() throws Exception {
		JsonObject shop = newShop("2");
		shop.addProperty("serve_type", "7");
		ActivityController<Activity> types = row(settings(), R.id.ll_shangjia_setting_leibie);
		OrdersTest.settle(types.get(), "pd_get");
		// Opening the application screen and coming back without submitting makes the types reload
		// on resume.
		Stub.click(types.get(), R.id.tv_shengqing);
		Stub.awaitStarted();
		types.pause().resume();
		OrdersTest.settle(types.get(), "pd_get");
		// Unticks the only ticked type; submitting with none ticked stores an empty serve_type.
		box((ListView) types.get().findViewById(R.id.lv_shequ), 1).performClick();
		((ShangPuTypeManagerActivity) types.get()).On_Submit(null);
		Stub.await(types.get()::isFinishing);
		assertEquals("", str(shop, "serve_type"));
	}

	@Test
	public void serviceItemsFromHomeAddOneSeeItOnTheNextPageAndDeleteOne() throws Exception {
		JsonObject shop = newShop("2");
		// Ten seeded items fill the first page exactly, so an eleventh item appears only after a
		// pull-up loads the next page.
		for (int i = 1; i <= 10; i++)
			StubServer.list("serve_items").add(StubServer.obj("id", StubServer.nextId("serve_items"), "shop_id",
					str(shop, "id"), "item_name", "服务" + i));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stub.click(home, R.id.tv_main_fuwu);
		// The items screen is built from the intent home started, and its controller is kept so it
		// can be paused and resumed.
		ActivityController<Activity> items = ShopInfoTest.controller(Stub.awaitStarted());
		Activity a = items.get();
		int lv = R.id.lv_shangpin_fenlei_list;
		ProductTest.loaded(a);
		assertEquals(10, ProductTest.shown(a, lv, R.id.tv_name).size());
		Stub.click(a, R.id.tv_title_right);
		Activity add = Stub.open(Stub.awaitStarted());
		Stub.type(add, R.id.et_add_service_name, "空调清洗");
		submit(add);
		items.pause().resume();
		ProductTest.loaded(a);
		// The new item is last on the server, past the first page, so it shows only after the
		// pull.
		ProductTest.pullUp(a, lv);
		Stub.await(() -> ProductTest.shown(a, lv, R.id.tv_name).size() == 11);
		assertEquals("空调清洗", ProductTest.shown(a, lv, R.id.tv_name).get(10));

		ProductTest.row(a, lv, 0).findViewById(R.id.btn_shangpin_guanli_item_delete).performClick();
		// Confirming the dialog deletes row 0, 服务1; ten items remain, starting with 服务2 and ending
		// with the new one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stub.await(() -> ProductTest.shown(a, lv, R.id.tv_name).size() == 10);
		List<String> left = ProductTest.shown(a, lv, R.id.tv_name);
		assertEquals("服务2", left.get(0));
		assertEquals("空调清洗", left.get(9));
		assertEquals(10, StubServer.where("serve_items", "shop_id", str(shop, "id")).size());
	}

	/** The delete button of the first item row that the list shows, or null. */
	private static View deleteButton(Activity a) {
		// Looks only at the child views the list has laid out, so null means no item row is drawn,
		// whatever the adapter holds.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_shangpin_fenlei_list)).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View b = lv.getChildAt(i).findViewById(R.id.btn_shangpin_guanli_item_delete);
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	public void aServiceItemsPageThatFailedLoadsOnTheNextPullAndAFailedReloadLeavesNoStaleRow() throws Exception {
		JsonObject shop = newShop("2");
		// Twelve items make a full first page of ten and a second page of two.
		for (int i = 1; i <= 12; i++)
			StubServer.list("serve_items").add(StubServer.obj("id", StubServer.nextId("serve_items"), "shop_id",
					str(shop, "id"), "item_name", "服务" + i));
		ActivityController<ServiceSettingActivity> items = Robolectric.buildActivity(ServiceSettingActivity.class).setup();
		Activity a = items.get();
		int lv = R.id.lv_shangpin_fenlei_list;
		ProductTest.loaded(a);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(lv);
		// the list spins as a pull makes it, until the failed page is handled
		list.setRefreshing(false);
		// The pull for page 2 fails; the wait ends when the spinner stops, and the first ten rows
		// stay.
		Stub.failing("ServeShop.serveItemList", () -> {
			try {
				ProductTest.pullUp(a, lv);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			Stub.await(() -> !list.isRefreshing());
		});
		assertEquals(10, ProductTest.shown(a, lv, R.id.tv_name).size());
		// A later pull asks for the same page again and gets the two remaining items, so 服务12 ends
		// at index 11.
		ProductTest.pullUp(a, lv);
		Stub.await(() -> ProductTest.shown(a, lv, R.id.tv_name).size() == 12);
		assertEquals("服务12", ProductTest.shown(a, lv, R.id.tv_name).get(11));

		// back on the screen while the list fails: once drawn, no row is left whose delete would read
		// the emptied list
		Stub.await(() -> deleteButton(a) != null);
		Stub.failing("ServeShop.serveItemList", () -> {
			items.pause().resume();
			ProductTest.loaded(a);
		});
		// Runs the main looper for 100 ms so a pending redraw of the list happens before checking
		// that no row is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(deleteButton(a));
	}

	@Test
	public void theServiceTypeScreensOpenEachOtherHomeAndTheHub() {
		FuwuTypeActivity f = Robolectric.buildActivity(FuwuTypeActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) f.findViewById(R.id.ll_fuwu_type_item);
		// Six type checkboxes, of which index 2 is the water delivery one.
		assertEquals(6, rows.getChildCount());
		CheckBox water = (CheckBox) rows.getChildAt(2);
		assertEquals("送水", water.getText().toString());
		water.performClick();
		assertTrue(water.isChecked());
		Stub.click(f, R.id.btn_fuwu_type_submit);
		// Submitting the picked type starts the home screen.
		assertEquals(MainActivity.class.getName(), Stub.awaitStarted().getComponent().getClassName());
		Stub.click(f, R.id.tv_fuwu_type_shenqing);
		ServiceTypeActivity s = (ServiceTypeActivity) Stub.open(Stub.awaitStarted());
		assertEquals(6, ((LinearLayout) s.findViewById(R.id.ll_service_type_item)).getChildCount());
		// The right title view of the service type screen opens the settings hub.
		s.tvRight.performClick();
		assertEquals(ShangJiaSettingActivity.class.getName(), Stub.awaitStarted().getComponent().getClassName());
	}
}
