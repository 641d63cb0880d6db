/*
 * Tests the shop information screens reached from home and the settings hub: name, address and map
 * coordinates, logo and sign pictures, the preview with its banner and reviews, introduction,
 * detail and notice, the account's contact and password, and the input checks of the shared edit
 * screen. It also holds helpers that SettingsTest imports: newShop stores and logs in a fresh
 * shop, settings and row move between screens by capturing each started intent and building its
 * activity, and submit clicks the title button and waits for the screen to close with the success
 * toast. Pictures are identified by colour through shows, using solid red, blue or green images so
 * that one centre pixel tells them apart.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoTest {

	/**
	 * Plain RGB values without alpha; shows compares only their three channels.
	 */
	static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00;

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String str(JsonObject o, String key) {
		return StubServer.str(o, key);
	}

	/** A new approved shop of the type, its phone logged in; the shop as stored. */
	static JsonObject newShop(String type) throws Exception {
		// Each shop gets a new phone, so tests do not share a user; the shop name takes the phone
		// from index 7 on, so an eleven-digit 13812345678 names the shop 新店5678.
		String phone = Stub.newPhone();
		// apply_result "2" is the approved state, and shop_type is the caller's type; these tests
		// use "1" and "2".
		JsonObject shop = StubServer.obj("id", StubServer.nextId("shops"), "user_id", Stub.register(phone),
				"apply_result", "2", "shop_type", type, "shop_name", "新店" + phone.substring(7), "contact_name", "周敏",
				"contact_mobile", phone, "address", "文二路1号", "hotline", "057188003003", "notice", "欢迎光临", "detail",
				"十年老店");
		StubServer.list("shops").add(shop);
		Stub.loginShop(phone);
		// The stored object itself is returned, so later asserts read every field the server
		// writes to it.
		return shop;
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> controller(Intent intent) throws Exception {
		// Builds and sets up the activity class named in the intent, passing the intent so its
		// extras reach it; asSubclass throws if the class is not an Activity.
		return (ActivityController<Activity>) Robolectric
				.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup();
	}

	/** Touches a row of a and opens the screen it starts. */
	static ActivityController<Activity> row(Activity a, int id) throws Exception {
		// Only for rows that start another screen, since the next started intent is what gets
		// built.
		Stub.tap(a, id);
		return controller(Stub.awaitStarted());
	}

	/** The settings hub, opened from home. */
	static Activity settings() {
		// Each call builds a new home screen and a new hub, so the hub always reflects the current
		// login.
		Stub.click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_main_shezhi);
		return Stub.open(Stub.awaitStarted());
	}

	static ActivityController<Activity> info() throws Exception {
		return row(settings(), R.id.ll_shangjia_setting_dianpu);
	}

	static void submit(Activity a) {
		// Success means both that the screen finishes and that the success toast shows, so input
		// the screen refuses makes this helper fail.
		Stub.click(a, R.id.tv_title_right);
		Stub.await(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	static ActivityController<Activity> edit(String type) throws Exception {
		// The shared edit screen is chosen by its "type" extra, such as "rexiandianhua" for the
		// hotline.
		return controller(new Intent(RuntimeEnvironment.getApplication(), ChangePeiSongFeiOrSingleActivity.class)
				.putExtra("type", type));
	}

	/** Whether the drawable is a picture of about that colour. */
	static boolean shows(Drawable d, int rgb) {
		// Anything other than a bitmap counts as no match.
		if (!(d instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Samples only the centre pixel and lets each channel be off by less than 40, so a lossy
		// JPEG of a solid colour still matches; a pixel of (250, 10, 5) matches RED.
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(Color.red(p) - Color.red(rgb)) < 40 && Math.abs(Color.green(p) - Color.green(rgb)) < 40
				&& Math.abs(Color.blue(p) - Color.blue(rgb)) < 40;
	}

	/** In the picture dialog just opened, picks from the gallery; the crop hands back cropped. */
	static void pickAndCrop(Activity a, Intent cropped) {
		// The negative button of the picture dialog is the gallery choice; its request is answered
		// with a fixed media URI.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(a).receiveResult(Stub.awaitStarted(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = Stub.awaitStarted();
		// A crop request must follow the pick; its result is the caller's intent, either with a
		// bitmap extra or with an empty bundle.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	@Test
	public void fromHomeTheSettingsOpenShopInfoWhereAChangedNameShowsBack() throws Exception {
		Stub.loginShop("13800000001");
		// This seeded login's shop shows the shop type row, while a new type "2" shop hides it.
		assertEquals(View.VISIBLE, settings().findViewById(R.id.ll_shangjia_setting_dianputype).getVisibility());
		JsonObject shop = newShop("2");
		Activity settings = settings();
		assertEquals(View.GONE, settings.findViewById(R.id.ll_shangjia_setting_dianputype).getVisibility());
		ActivityController<Activity> info = row(settings, R.id.ll_shangjia_setting_dianpu);
		assertEquals(str(shop, "shop_name"), text(info.get(), R.id.tv_dianpumingcheng));
		Activity edit = row(info.get(), R.id.ll_dianpu_xinxi_dianpuname).get();
		// The edit screen is prefilled with the current name.
		assertEquals(str(shop, "shop_name"), text(edit, R.id.et_monry));
		Stub.type(edit, R.id.et_monry, "鲜花小铺");
		submit(edit);
		assertEquals("鲜花小铺", str(shop, "shop_name"));
		info.pause().resume();
		// Pausing and resuming reloads the info screen, so it shows the saved name.
		assertEquals("鲜花小铺", text(info.get(), R.id.tv_dianpumingcheng));
	}

	@Test
	public void theMapGivesTheAddressAndTheCoordinatesInTheirOrder() throws Exception {
		JsonObject shop = newShop("1");
		ActivityController<Activity> info = info();
		Activity edit = row(info.get(), R.id.ll_dianpu_xinxi_dianpuaddress).get();
		Stub.click(edit, R.id.img_dingwei);
		Intent request = Stub.awaitStarted();
		Activity picker = Stub.open(request);
		Stub.await(() -> text(picker, R.id.tv_address).length() > 0);
		Stub.click(picker, R.id.tv_title_right);
		// The picker's located address is handed back to the address editor through Stub.back with
		// the original request.
		Stub.back(edit, request, picker);
		assertEquals("浙江省杭州市西湖区文三路100号", text(edit, R.id.et_monry));
		submit(edit);
		assertEquals("浙江省杭州市西湖区文三路100号", str(shop, "address"));

		Activity map = row(info.get(), R.id.ll_dianpu_xinxi_dianpuzuobiao).get();
		Stub.await(() -> text(map, R.id.tv_address).length() > 0);
		// The coordinates screen shows latitude and longitude apart; the info screen later joins
		// them as longitude first, then latitude.
		assertEquals("30.2789", text(map, R.id.tv_lat));
		assertEquals("120.1321", text(map, R.id.tv_lon));
		submit(map);
		assertEquals("120.1321", str(shop, "longitude"));
		assertEquals("30.2789", str(shop, "latitude"));
		info.pause().resume();
		assertEquals("浙江省杭州市西湖区文三路100号", text(info.get(), R.id.tv_dianpuAddress));
		assertEquals("120.1321,30.2789", text(info.get(), R.id.tv_zuobiao));
	}

	@Test
	public void theLocateButtonStopsTheClientItReplacesAndConfirmWaitsForAPoint() {
		Map_LocActivity map = Robolectric.buildActivity(Map_LocActivity.class).setup().get();
		Object first = Stub.field(map, "mLocClient");
		Stub.click(map, R.id.btn_loc);
		// Pressing locate stops the location client that was running before, read through its
		// "started" field.
		assertFalse((Boolean) Stub.field(first, "started"));

		// Only created, not resumed, and confirm is clicked before any point is shown.
		SelectMap_LocActivity picker = Robolectric.buildActivity(SelectMap_LocActivity.class).create().get();
		Stub.click(picker, R.id.tv_title_right);
		assertEquals("暂未定位到坐标", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		Object before = Stub.field(picker, "mLocClient");
		Stub.click(picker, R.id.btn_loc);
		assertFalse((Boolean) Stub.field(before, "started"));
	}

	@Test
	public void theLogoAndTheSignImagesAreStoredAndShownInThePreview() throws Exception {
		JsonObject shop = newShop("1");
		ActivityController<Activity> info = info();
		Activity a = info.get();
		Stub.tap(a, R.id.ll_dianpu_xinxi_logo);
		// A 40 by 30 solid green bitmap stands as the crop result, passed in the "data" extra.
		Bitmap logo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		logo.eraseColor(0xff00ff00);
		pickAndCrop(a, new Intent().putExtra("data", logo));
		Stub.await(() -> shows(((ImageView) a.findViewById(R.id.img_logo)).getDrawable(), GREEN));
		// The uploaded logo is stored as an http URL.
		assertTrue(str(shop, "logo").startsWith("http://"));

		Activity signs = row(a, R.id.ll_dianpu_xinxi_dianpuzhaopai).get();
		Stub.await(() -> !((ProgressDialog) Stub.field(signs, "pd_get")).isShowing());
		// For the signs the test writes each picture to this file and the crop returns an empty
		// bundle, yet the slots later show red and blue, so this screen reads its picture from
		// that file.
		File shot = new File(Environment.getExternalStorageDirectory(), "head_bjhh.jpg");
		shot.getParentFile().mkdirs();
		int[][] slots = { { R.id.img_1, RED }, { R.id.img_2, BLUE } };
		for (int[] slot : slots) {
			Stub.click(signs, slot[0]);
			BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			// Fills all 1200 pixels: x % 40 is the column and x / 40 the row.
			for (int x = 0; x < 40 * 30; x++)
				img.setRGB(x % 40, x / 40, slot[1]);
			ImageIO.write(img, "jpg", shot);
			pickAndCrop(signs, new Intent().putExtras(new Bundle()));
		}
		Stub.click(signs, R.id.btn_submit);
		Stub.await(signs::isFinishing);
		// One stored entry per sign slot.
		assertEquals(2, shop.getAsJsonArray("shop_zhaopai_arr").size());

		// the header from the logo, so that the banner's pages load their signs at the same time
		shop.addProperty("shop_zhaopai", str(shop, "logo"));
		// The preview's photo grid gets the logo as its only photo.
		JsonArray photos = new JsonArray();
		photos.add(str(shop, "logo"));
		shop.add("imgs", photos);
		Activity preview = row(a, R.id.ll_dianpu_xinxi_yulan).get();
		// The banner adapter and its page list may not exist yet; pages 0 and 1 must show the red
		// and blue signs in slot order.
		Stub.await(() -> {
			Object adapter = Stub.field(preview, "adapter");
			@SuppressWarnings("unchecked")
			List<View> pages = adapter == null ? null : (List<View>) Stub.field(adapter, "mList");
			return pages != null && shows(pages.get(0).findViewById(R.id.image).getBackground(), RED)
					&& shows(pages.get(1).findViewById(R.id.image).getBackground(), BLUE);
		});
		assertTrue(shows(preview.findViewById(R.id.iv_shangjia_detail_img).getBackground(), GREEN));
		GridView grid = (GridView) preview.findViewById(R.id.gv_shangjia_detail_photo);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent pager = Stub.awaitStarted();
		// Tapping photo 0 starts the pager with the grid's one URL.
		assertArrayEquals(new String[] { str(shop, "logo") }, pager.getStringArrayExtra("image_urls"));
		ViewPager pages = (ViewPager) Stub.open(pager).findViewById(R.id.vp_image_pager);
		Stub.await(() -> pages.getChildCount() == 1 && shows(((ImageView) pages.getChildAt(0)).getDrawable(), GREEN));
		info.pause().resume();
		// After the resume the info screen shows the first sign, the red one.
		Stub.await(() -> shows(((ImageView) a.findViewById(R.id.img_zhaopai)).getDrawable(), RED));
	}

	@Test
	public void aCancelledCameraLeavesTheLogoUncropped() {
		Stub.loginShop("13800000001");
		DianPuXinXiActivity a = Robolectric.buildActivity(DianPuXinXiActivity.class).setup().get();
		// the camera that the picker's 拍照 starts (request 2) answers so when the user cancels it
		a.onActivityResult(2, Activity.RESULT_CANCELED, null);
		// Nothing is started, so a cancelled camera leads to no crop.
		assertNull(Stub.nextStarted());
	}

	@Test
	public void thePreviewShowsTheStarsAndTheReviewsOpenTheirImages() {
		Stub.loginShop("13800000001");
		Activity p = Stub.open(new Intent(RuntimeEnvironment.getApplication(), ShangjiaDetailActivity.class)
				.putExtra("shop_id", "11"));
		// The score text is awaited as the sign that the detail has loaded.
		Stub.await(() -> text(p, R.id.tv_shangjia_detail_score).equals("5分"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.cb_shangjia_detail_check_5).getVisibility());
		assertEquals("鲜果便利店", text(p, R.id.tv_shangjia_detail_name));
		Stub.click(p, R.id.ll_shangjia_detail_pingjia);
		Activity r = Stub.open(Stub.awaitStarted());
		ListView lv = ((PullToRefreshListView) r.findViewById(R.id.lv_dianpu_pingjia_list)).getRefreshableView();
		Stub.await(() -> lv.getAdapter() != null);
		// The pull-to-refresh list wraps its adapter with headers; the wrapped adapter holds the
		// three review rows.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(3, rows.getCount());
		View row = rows.getView(1, null, lv);
		assertEquals("晓晓", ((TextView) row.findViewById(R.id.tv_dianpu_pingjia_item_name)).getText().toString());
		assertEquals("橙子很甜，下次还买",
				((TextView) row.findViewById(R.id.tv_dianpu_pingjia_item_content)).getText().toString());
		GridView imgs = (GridView) row.findViewById(R.id.gv_diangpu_pingjia_item_img);
		// Tapping image 1 of a review starts the pager with its two URLs, opened at index 1.
		imgs.performItemClick(imgs.getAdapter().getView(1, null, imgs), 1, 1);
		Intent pager = Stub.awaitStarted();
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);
		assertEquals(1, ((ViewPager) Stub.open(pager).findViewById(R.id.vp_image_pager)).getCurrentItem());
	}

	@Test
	public void thePreviewsBannerStopsTurningWhenTheScreenCloses() {
		Stub.loginShop("13800000001");
		ActivityController<ShangjiaDetailActivity> c = Robolectric.buildActivity(ShangjiaDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShangjiaDetailActivity.class).putExtra("shop_id", "11"))
				.setup();
		Stub.await(() -> text(c.get(), R.id.tv_shangjia_detail_score).equals("5分"));
		Handler turns = (Handler) Stub.field(c.get(), "handler_SCroller");
		// While the screen is open the banner's handler holds a queued message 1; after destroy
		// none remains.
		assertTrue(turns.hasMessages(1));
		c.pause().stop().destroy();
		assertFalse(turns.hasMessages(1));
	}

	@Test
	public void theIntroductionTheDetailAndTheNoticeStartFromTheShopsAndAreSaved() throws Exception {
		JsonObject shop = newShop("2");
		ActivityController<Activity> info = info();
		Activity intro = row(info.get(), R.id.ll_dianpu_xinxi_jieshao).get();
		Stub.await(() -> !((ProgressDialog) Stub.field(intro, "pd_get")).isShowing());
		// A new shop has no summary, so the introduction starts empty.
		assertEquals("", text(intro, R.id.et_content));
		Stub.type(intro, R.id.et_content, "上门保洁，准时守信");
		submit(intro);
		assertEquals("上门保洁，准时守信", str(shop, "summary"));
		Activity again = row(info.get(), R.id.ll_dianpu_xinxi_jieshao).get();
		// Reopening fetches the saved summary.
		Stub.await(() -> text(again, R.id.et_content).equals("上门保洁，准时守信"));

		Stub.tap(info.get(), R.id.ll_dianpu_xinxi_xiangqing);
		// The detail editor is prefilled with the shop's stored detail.
		assertEquals("十年老店", text(Stub.open(Stub.awaitStarted()), R.id.et_published_content));

		Activity notice = row(settings(), R.id.ll_shangjia_setting_gonggao).get();
		// The notice editor shows the stored notice before it is changed.
		assertEquals("欢迎光临", text(notice, R.id.et_dianpu_gonggao_content));
		Stub.type(notice, R.id.et_dianpu_gonggao_content, "今日到店八折");
		submit(notice);
		assertEquals("今日到店八折", str(shop, "notice"));
	}

	@Test
	public void aFailedIntroductionFetchClosesItsDialogAndSaysSo() {
		Stub.loginShop("13800000002");
		// With the summary call failing, the dialog still closes and the network-error toast
		// shows.
		Stub.failing("ShopUser.summary", () -> {
			Activity intro = Robolectric.buildActivity(DianPuJIeShaoActivity.class).setup().get();
			Stub.await(() -> !((ProgressDialog) Stub.field(intro, "pd_get")).isShowing());
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void theAccountShowsAndChangesTheContactAndThePassword() throws Exception {
		JsonObject shop = newShop("1");
		ActivityController<Activity> account = row(info().get(), R.id.ll_dianpu_xinxi_zhanghao);
		assertEquals(str(shop, "contact_mobile"), text(account.get(), R.id.tv_zhanghao_info_tel));
		Activity contact = row(account.get(), R.id.lay_lianxiren).get();
		assertEquals("周敏", text(contact, R.id.et_monry));
		Stub.type(contact, R.id.et_monry, "周晓敏");
		submit(contact);
		assertEquals("周晓敏", str(shop, "contact_name"));
		account.pause().resume();
		assertEquals("周晓敏", text(account.get(), R.id.tv_zhanghao_info_name));

		Activity pwd = row(account.get(), R.id.ll_zhanghao_info_pwd).get();
		Stub.type(pwd, R.id.et_chang_pwd_old, "123456");
		Stub.type(pwd, R.id.et_chang_pwd_new, "654321");
		Stub.type(pwd, R.id.et_chang_pwd_confirm, "654321");
		submit(pwd);
		// The server stores the password as its MD5Utils.md5Password hash, so the assert compares
		// hashes.
		assertEquals(MD5Utils.md5Password("654321"),
				str(StubServer.find("users", "id", str(shop, "user_id")), "user_pass"));
	}

	@Test
	public void hotlineFormatNameAndAddressLengthsAndAWrongOldPassword() throws Exception {
		JsonObject shop = newShop("1");
		Activity tel = edit("rexiandianhua").get();
		// A dash, five digits and an empty value are each refused with the same format toast; ten
		// digits pass.
		for (String bad : new String[] { "0571-88001001", "12345", "" }) {
			Stub.type(tel, R.id.et_monry, bad);
			Stub.click(tel, R.id.tv_title_right);
			assertEquals("热线电话格式错误，请重输", ShadowToast.getTextOfLatestToast());
		}
		Stub.type(tel, R.id.et_monry, "4008001234");
		submit(tel);
		assertEquals("4008001234", str(shop, "hotline"));

		String[][] limits = { { "dianpumingcheng", "20" }, { "dianpudizhi", "40" } };
		for (String[] limit : limits) {
			Activity e = edit(limit[0]).get();
			// Fifty characters are cut to the field's limit, 20 for the name and 40 for the
			// address, and the tag states that limit.
			Stub.type(e, R.id.et_monry, "店".repeat(50));
			assertEquals(Integer.parseInt(limit[1]), text(e, R.id.et_monry).length());
			assertEquals("最多可输入" + limit[1] + "个字符", text(e, R.id.tv_tag));
			// Empty text is refused with the ask-for-content toast.
			Stub.type(e, R.id.et_monry, "");
			Stub.click(e, R.id.tv_title_right);
			assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		}

		Activity pwd = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
		// 111111 does not match the password the screen holds, so it refuses without any upload.
		Stub.type(pwd, R.id.et_chang_pwd_old, "111111");
		Stub.type(pwd, R.id.et_chang_pwd_new, "654321");
		Stub.type(pwd, R.id.et_chang_pwd_confirm, "654321");
		Stub.click(pwd, R.id.tv_title_right);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// prefs that hold another password than the server's: the server refuses
		pwd.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("user_pass", MD5Utils.md5Password("111111")).commit();
		ShadowToast.reset();
		Stub.click(pwd, R.id.tv_title_right);
		// With the prefs changed the local check passes and an upload runs; the server still
		// refuses, the screen stays open and the stored hash is still that of 123456.
		Stub.await(() -> !((ProgressDialog) Stub.field(pwd, "pd_upload")).isShowing());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		assertEquals(MD5Utils.md5Password("123456"),
				str(StubServer.find("users", "id", str(shop, "user_id")), "user_pass"));
	}
}
