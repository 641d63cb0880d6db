/*
 * Robolectric tests cover product lists, categories, the publish form (products, notices, shop
 * detail) and some smaller product screens, all against StubServer. Data is seeded through the
 * app's own NetUtils POSTs to HttpIp endpoints, or through ShopInfoTest.newShop for a fresh shop.
 * Screens are then driven through Stub, and results are checked in StubServer records and in
 * PullToRefreshListView rows read past their header rows. Waits key on the "pd_get" ProgressDialog
 * closing and on toasts. failing and slow wrap one service, so a test can check retries and
 * reloads that happen while a request is held open.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import com.example.testpic.PublishedActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ShopDetailM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.zhy.imageloader.MyAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/** The system's media store, which gives the camera a content URI for the file it writes. */
	public static class Media extends ContentProvider {
		/**
		 * Answers any method with a Bundle whose EXTRA_STREAM is a file Uri built from the path
		 * passed as arg; publishChecksItsFieldsAndTakesAPhoto registers it under
		 * MediaStore.AUTHORITY.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			// Returning true lets the provider be created.
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The remaining operations answer null or 0.
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a, int id) {
		// Screens find the PullToRefreshListView by id, but the rows live in the ListView it
		// wraps.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The screen's own rows (without the list's header rows), or null before the first load. */
	static ListAdapter rows(Activity a, int id) {
		ListAdapter all = list(a, id).getAdapter();
		// The list's header rows make getAdapter return a HeaderViewListAdapter. Unwrapping it
		// makes index 0 the first real row, while list positions used with performItemClick still
		// count the header, hence the i + 1 further down.
		return all == null ? null : ((HeaderViewListAdapter) all).getWrappedAdapter();
	}

	static View row(Activity a, int id, int i) {
		return rows(a, id).getView(i, null, list(a, id));
	}

	/** The text of one view in each row shown. */
	static List<String> shown(Activity a, int listId, int textId) {
		List<String> out = new ArrayList<String>();
		// rows is looked up afresh on each turn, so before the first load this returns an empty
		// list instead of failing.
		for (int i = 0; rows(a, listId) != null && i < rows(a, listId).getCount(); i++)
			out.add(text(row(a, listId, i), textId));
		return out;
	}

	private static void awaitToast(String text) {
		Stub.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Pulls the list up, which loads its next page. */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a, int id) throws Exception {
		// The listener is private to PullToRefreshBase, so it is read by reflection and called
		// directly, without any touch gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(v)).onRefresh(v);
	}

	/** Posts to the stand-in as the retail shop's user (or the user_id given); the id it answers with. */
	private static String post(String url, String... kv) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// user_id defaults to "1"; a later "user_id" pair in kv replaces it, because HashMap.put
		// overwrites the key.
		params.put("user_id", "1");
		for (int i = 0; i < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		JsonObject reply = JsonParser.parseString(NetUtils.sendByClientPost(url, params)).getAsJsonObject();
		// The reply must contain data.info.id or this throws. That id is returned, e.g. a new
		// category's id, which later posts use as class_id.
		return reply.getAsJsonObject("data").getAsJsonObject("info").get("id").getAsString();
	}

	private static String unique(String prefix) {
		// The suffix is nanoTime modulo 1000000, so at most six digits are appended; name searches
		// then match only the records this test made.
		return prefix + System.nanoTime() % 1000000;
	}

	/** A small JPEG in the folder that the publish screen's picker grid lists. */
	static void jpeg(String name) throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		// mkdirs covers a storage folder that does not exist yet; the 16 × 12 image is all black.
		dir.mkdirs();
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
	}

	/** Ticks the grid's cell of a file. */
	static void tickImage(Activity pub, String name) {
		GridView grid = (GridView) pub.findViewById(R.id.gv_published_imgs);
		// Grid items are compared with the file name, and clicking the matching cell's image ticks
		// it.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i)))
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
	}

	private static void publish(Activity pub) {
		Stub.click(pub, R.id.tv_title_right);
		// The form closes itself after a successful submit, and only then is its toast checked.
		Stub.await(pub::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	private static JsonObject product(String name) {
		return StubServer.find("products", "prod_name", name);
	}

	/** Waits until the list's first page has loaded (its dialog closed). */
	static void loaded(Activity a) {
		// Reads pd_get by reflection; the first page is in once that dialog is no longer showing.
		Stub.await(() -> !((ProgressDialog) Stub.field(a, "pd_get")).isShowing());
	}

	/** Runs an action of a product list and waits for its "提交成功" and the reload. */
	private static void submit(Activity a, Runnable action) {
		// Clearing toasts first stops an earlier "提交成功" from ending the wait at once.
		ShadowToast.reset();
		action.run();
		awaitToast("提交成功");
		// The action reloads the list, so this also waits for that load's dialog.
		loaded(a);
	}

	/** Searches a product list by keyword and waits for its rows. */
	private static void search(Activity a, String keyword, int count) {
		// Waiting for the first load before typing keeps its rows from racing the search results.
		loaded(a);
		Stub.type(a, R.id.et_list_search, keyword);
		Stub.click(a, R.id.img_search);
		// count is the number of rows expected on screen, not a page size.
		Stub.await(() -> shown(a, R.id.lv_manager_list_list, R.id.tv_managet_list_item_name).size() == count);
	}

	private static Intent productList(String status) {
		// status picks the list: "1" labels R.id.btn_manager_list_ud 下架 and "2" labels it 上架, as
		// asserted below; a category opens the list with "3".
		return new Intent(RuntimeEnvironment.getApplication(), ManagerListActivity.class).putExtra("name", "商品")
				.putExtra("status", status);
	}

	/** A new retail shop (logged in) with 11 categories and 11 products on sale in its first. */
	private static void shopOfElevens() throws Exception {
		// Every post passes the new shop's user_id, so these records belong to that shop.
		String user = StubServer.str(ShopInfoTest.newShop("1"), "user_id");
		// Only the first category's id is kept: all 11 products go into it, one more than a page
		// of 10.
		String first = post(HttpIp.AddProductFenLei, "user_id", user, "class_name", "类1");
		for (int i = 2; i <= 11; i++)
			post(HttpIp.AddProductFenLei, "user_id", user, "class_name", "类" + i);
		for (int i = 1; i <= 11; i++)
			post(HttpIp.AddShopProduct, "user_id", user, "prod_name", "货" + i, "price", "1", "unit", "个",
					"inventory", "5", "class_id", first);
	}

	/** Opens a list screen while its list service fails, so its first page does not load. */
	private static <T extends Activity> ActivityController<T> openFailing(ActivityController<T> screen, String service) {
		// Both setup and the wait for the load dialog run while service fails; the controller is
		// returned so the test can pause and resume the screen later.
		Stub.failing(service, () -> loaded(screen.setup().get()));
		return screen;
	}

	/** Runs body while the stand-in server holds back its answers to service, as a slow backend would. */
	static void slow(String service, Runnable body) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The real service is taken before it is replaced, so held requests can still be answered
		// by it.
		StubServer.Service real = Stub.services().get(service);
		try {
			Stub.serving(service, r -> {
				// Each request blocks here until done is counted down.
				done.await();
				return real.call(r);
			}, body);
		} finally {
			// finally releases every held request even if body throws; they then go on to the real
			// service.
			done.countDown();
		}
	}

	/** The list counts the rows its adapter has (it was told of each change). */
	private static void inStep(Activity a, int id) {
		// ListView keeps its own item count, which it updates when told the data changed; rows
		// changed without that notice make the two counts differ.
		assertEquals(list(a, id).getAdapter().getCount(), list(a, id).getCount());
	}

	@Test
	public void addProductWithImageThenItIsInItsListAndItsCategory() throws Exception {
		Stub.loginShop("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_shangpin).getVisibility());
		Stub.click(main, R.id.tv_main_shangpin);
		Activity hub = Stub.open(Stub.awaitStarted());
		String plain = unique("蟠桃");
		// A picture-less product is added first, so the list has a second row to recycle the
		// picture row into.
		post(HttpIp.AddShopProduct, "prod_name", plain, "price", "1", "unit", "斤", "inventory", "5", "class_id", "1");
		jpeg("peach.jpg");
		Stub.tap(hub, R.id.ll_shangpin_guanli_add);
		Activity pub = Stub.open(Stub.awaitStarted());
		String name = unique("水蜜桃");
		Stub.type(pub, R.id.et_published_name, name);
		Stub.type(pub, R.id.et_published_price, "8.8");
		Stub.type(pub, R.id.et_published_unit, "斤");
		Stub.type(pub, R.id.et_published_inventory, "20");
		Stub.click(pub, R.id.tv_published_class);
		Intent request = Stub.awaitStarted();
		Activity picker = Stub.open(request);
		Stub.await(() -> rows(picker, R.id.lv_shangpin_fenlei_list) != null);
		// Position 1 is the first category, since position 0 is the header; it is class 1, shown
		// as 新鲜水果.
		list(picker, R.id.lv_shangpin_fenlei_list).performItemClick(null, 1, 0);
		// Stub.back delivers the picker's result to the form that requested it.
		Stub.back(pub, request, picker);
		assertEquals("新鲜水果", text(pub.getWindow().getDecorView(), R.id.tv_published_class));
		tickImage(pub, "peach.jpg");
		publish(pub);
		assertEquals("1", product(name).get("class_id").getAsString());
		assertEquals(1, product(name).getAsJsonArray("imgs").size());

		Stub.tap(hub, R.id.ll_shangpin_guanli_zs);
		Activity onSale = Stub.open(Stub.awaitStarted());
		Stub.await(() -> shown(onSale, R.id.lv_manager_list_list, R.id.tv_managet_list_item_name).contains(name));
		// The newest product comes first in the on-sale list.
		View first = row(onSale, R.id.lv_manager_list_list, 0);
		assertEquals(name, text(first, R.id.tv_managet_list_item_name));
		assertEquals("8.8元/斤", text(first, R.id.tv_managet_list_item_price));
		ImageView img = (ImageView) first.findViewById(R.id.iv_managet_list_item_img);
		Stub.await(() -> img.getDrawable() != null);
		// the product without pictures, in the recycled row, shows none
		View second = rows(onSale, R.id.lv_manager_list_list).getView(1, first, list(onSale, R.id.lv_manager_list_list));
		assertEquals(plain, text(second, R.id.tv_managet_list_item_name));
		// img belongs to the first row's view; once that view is reused as convertView for the
		// picture-less product, its image must be cleared.
		assertNull(img.getDrawable());

		Stub.tap(hub, R.id.ll_shangpin_guanli_type);
		Activity classes = Stub.open(Stub.awaitStarted());
		Stub.await(() -> rows(classes, R.id.lv_shangpin_fenlei_list) != null);
		int i = shown(classes, R.id.lv_shangpin_fenlei_list, R.id.tv_shangpin_guanli_item_name).indexOf("新鲜水果");
		list(classes, R.id.lv_shangpin_fenlei_list).performItemClick(null, i + 1, 0);
		Intent category = Stub.awaitStarted();
		// Opening a category starts the product list with status "3".
		assertEquals("3", category.getStringExtra("status"));
		Activity inClass = Stub.open(category);
		Stub.await(() -> shown(inClass, R.id.lv_manager_list_list, R.id.tv_managet_list_item_name).contains(name));
	}

	@Test
	public void editAProductFromItsList() throws Exception {
		Stub.loginShop("13800000001");
		String name = unique("雪碧");
		post(HttpIp.AddShopProduct, "prod_name", name, "price", "3", "unit", "瓶", "inventory", "9", "class_id", "2");
		ActivityController<ManagerListActivity> screen = Robolectric.buildActivity(ManagerListActivity.class,
				productList("1")).setup();
		Activity a = screen.get();
		search(a, name, 1);
		row(a, R.id.lv_manager_list_list, 0).findViewById(R.id.tv_managet_list_item_edit).performClick();
		Activity pub = Stub.open(Stub.awaitStarted());
		View form = pub.getWindow().getDecorView();
		assertEquals(name, text(form, R.id.et_published_name));
		assertEquals("瓶", text(form, R.id.et_published_unit));
		// The form shows class_id 2 by its category name.
		assertEquals("饮料零食", text(form, R.id.tv_published_class));
		Stub.type(pub, R.id.et_published_price, "3.5");
		publish(pub);
		assertEquals("3.5", product(name).get("price").getAsString());
		// Pausing and resuming makes the list reload and pick up the new price.
		screen.pause().resume();
		search(a, name, 1);
		assertEquals("3.5元/瓶", text(row(a, R.id.lv_manager_list_list, 0), R.id.tv_managet_list_item_price));
	}

	@Test
	public void productListsSearchPagesTickShelveAndDelete() throws Exception {
		Stub.loginShop("13800000001");
		String k = unique("批");
		String cls = post(HttpIp.AddProductFenLei, "class_name", k);
		for (int i = 1; i <= 11; i++)
			post(HttpIp.AddShopProduct, "prod_name", k + "-" + i, "price", "1", "unit", "个", "inventory", "5",
					"class_id", cls);
		Activity onSale = Stub.open(productList("1"));
		assertEquals("下架", text(onSale.getWindow().getDecorView(), R.id.btn_manager_list_ud));
		// The keyword matches all 11 products, but one page shows 10.
		search(onSale, k, 10);
		((CheckBox) onSale.findViewById(R.id.cb_manager_list_choice)).setChecked(true);
		// the next page keeps the keyword, and the rows ticked before stay in the bulk action
		pullUp(onSale, R.id.lv_manager_list_list);
		// The second page adds the 11th row, and every row still matches the keyword.
		Stub.await(() -> shown(onSale, R.id.lv_manager_list_list, R.id.tv_managet_list_item_name).size() == 11);
		for (String n : shown(onSale, R.id.lv_manager_list_list, R.id.tv_managet_list_item_name))
			assertTrue(n.startsWith(k));
		submit(onSale, () -> Stub.tap(onSale, R.id.btn_manager_list_ud));
		// Only the 10 rows shown when the box was ticked go off sale: the list is newest first, so
		// those are k-11 to k-2, while k-1, which loaded later, keeps status 1.
		assertEquals("1", product(k + "-1").get("status").getAsString());
		for (int i = 2; i <= 11; i++)
			assertEquals("2", product(k + "-" + i).get("status").getAsString());

		Activity offSale = Stub.open(productList("2"));
		assertEquals("上架", text(offSale.getWindow().getDecorView(), R.id.btn_manager_list_ud));
		// The off-sale list holds k-2 to k-11, newest first, so row 0 is k-11, which the same
		// button puts back on sale.
		search(offSale, k, 10);
		String top = k + "-11";
		row(offSale, R.id.lv_manager_list_list, 0).findViewById(R.id.cb_managet_list_item_xuanze).performClick();
		submit(offSale, () -> Stub.tap(offSale, R.id.btn_manager_list_ud));
		assertEquals("1", product(top).get("status").getAsString());

		// 9 are left off sale; rows 0 and 1 are k-10 and k-9, removed by the bulk delete.
		search(offSale, k, 9);
		row(offSale, R.id.lv_manager_list_list, 0).findViewById(R.id.cb_managet_list_item_xuanze).performClick();
		row(offSale, R.id.lv_manager_list_list, 1).findViewById(R.id.cb_managet_list_item_xuanze).performClick();
		submit(offSale, () -> Stub.tap(offSale, R.id.btn_manager_list_delete));
		assertNull(product(k + "-10"));
		assertNull(product(k + "-9"));

		search(offSale, k, 7);
		// 7 are left; row 0, k-8, is deleted by its own button after confirming, leaving 6.
		row(offSale, R.id.lv_manager_list_list, 0).findViewById(R.id.tv_managet_list_item_delete).performClick();
		submit(offSale, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick());
		assertNull(product(k + "-8"));
		search(offSale, k, 6);
	}

	@Test
	public void aFailedFirstPageOfProductsLoadsOnTheNextPullAndAReloadKeepsTheListInStep() throws Exception {
		shopOfElevens();
		int id = R.id.lv_manager_list_list, name = R.id.tv_managet_list_item_name;
		ActivityController<ManagerListActivity> screen = openFailing(
				Robolectric.buildActivity(ManagerListActivity.class, productList("1")), "ShopProd.prodList");
		Activity a = screen.get();
		// A pull after a failed first load fetches page 1, not page 2: 10 rows, newest (货11)
		// first.
		pullUp(a, id);
		Stub.await(() -> shown(a, id, name).size() == 10);
		assertEquals("货11", shown(a, id, name).get(0));
		slow("ShopProd.prodList", () -> {
			// Resuming reloads the list, and while that request is held the list must still match
			// its adapter.
			screen.pause().resume();
			inStep(a, id);
		});
		loaded(a);
		// Once the request is released, the reload replaces the rows: 10, not 20.
		Stub.await(() -> shown(a, id, name).size() == 10);
	}

	@Test
	public void categoriesAddRenameAddIntoOpenAndDelete() throws Exception {
		Stub.loginShop("13800000001");
		ActivityController<ShangpinFenleiActivity> screen = Robolectric.buildActivity(ShangpinFenleiActivity.class)
				.setup();
		Activity a = screen.get();
		int id = R.id.lv_shangpin_fenlei_list;
		Stub.await(() -> rows(a, id) != null);
		Stub.click(a, R.id.tv_title_right);
		Activity add = Stub.open(Stub.awaitStarted());
		String name = unique("熟食");
		Stub.type(add, R.id.et_add_fenlei_name, name);
		Stub.click(add, R.id.tv_title_right);
		// The add screen closes once the server accepts the name; resuming the list reloads it.
		Stub.await(add::isFinishing);
		screen.pause().resume();
		Stub.await(() -> shown(a, id, R.id.tv_shangpin_guanli_item_name).contains(name));

		int i = shown(a, id, R.id.tv_shangpin_guanli_item_name).indexOf(name);
		assertEquals("0", text(row(a, id, i), R.id.tv_shangpin_guanli_item_count));
		row(a, id, i).findViewById(R.id.btn_shangpin_guanli_item_edit).performClick();
		Activity edit = Stub.open(Stub.awaitStarted());
		assertEquals(name, text(edit.getWindow().getDecorView(), R.id.et_add_fenlei_name));
		String renamed = name + "类";
		Stub.type(edit, R.id.et_add_fenlei_name, renamed);
		Stub.click(edit, R.id.tv_title_right);
		Stub.await(edit::isFinishing);
		screen.pause().resume();
		Stub.await(() -> shown(a, id, R.id.tv_shangpin_guanli_item_name).contains(renamed));

		// Opens the renamed category's product list; i + 1 skips the header row.
		list(a, id).performItemClick(null, i + 1, 0);
		ActivityController<ManagerListActivity> inClass = Robolectric.buildActivity(ManagerListActivity.class,
				Stub.awaitStarted()).setup();
		Activity c = inClass.get();
		assertEquals(renamed, text(c.getWindow().getDecorView(), R.id.tv_title_name));
		Stub.click(c, R.id.tv_title_right);
		Activity pub = Stub.open(Stub.awaitStarted());
		// Adding from inside a category presets that category on the form.
		assertEquals(renamed, text(pub.getWindow().getDecorView(), R.id.tv_published_class));
		Stub.type(pub, R.id.et_published_name, renamed + "拼盘");
		Stub.type(pub, R.id.et_published_price, "30");
		Stub.type(pub, R.id.et_published_unit, "份");
		Stub.type(pub, R.id.et_published_inventory, "3");
		publish(pub);
		inClass.pause().resume();
		Stub.await(() -> shown(c, R.id.lv_manager_list_list, R.id.tv_managet_list_item_name)
				.contains(renamed + "拼盘"));
		screen.pause().resume();
		// The size check keeps row i in range while the reload is still arriving, before its count
		// is read.
		Stub.await(() -> shown(a, id, R.id.tv_shangpin_guanli_item_count).size() > i
				&& "1".equals(text(row(a, id, i), R.id.tv_shangpin_guanli_item_count)));

		row(a, id, i).findViewById(R.id.btn_shangpin_guanli_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stub.await(() -> !shown(a, id, R.id.tv_shangpin_guanli_item_name).contains(renamed));
		// Deleting the category also removes the product in it.
		assertNull(product(renamed + "拼盘"));
	}

	@Test
	public void categoryListsRetryAFailedFirstPageAndStayInStepWhenTheyReload() throws Exception {
		shopOfElevens();
		int id = R.id.lv_shangpin_fenlei_list, name = R.id.tv_shangpin_guanli_item_name;
		ActivityController<ShangpinFenleiActivity> screen = openFailing(
				Robolectric.buildActivity(ShangpinFenleiActivity.class), "ShopProd.prodClassList");
		Activity a = screen.get();
		pullUp(a, id);
		Stub.await(() -> shown(a, id, name).size() == 10);
		// Categories come oldest first, so page 1 starts with 类1.
		assertEquals("类1", shown(a, id, name).get(0));
		slow("ShopProd.prodClassList", () -> {
			screen.pause().resume();
			inStep(a, id);
		});
		loaded(a);
		Stub.await(() -> shown(a, id, name).size() == 10);
		slow("ShopProd.prodClassList", () -> {
			// Row 9 is 类10; deleting it reloads the list, and while that reload is held the list
			// must stay in step.
			row(a, id, 9).findViewById(R.id.btn_shangpin_guanli_item_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Stub.await(() -> ((ProgressDialog) Stub.field(a, "pd_get")).isShowing());
			inStep(a, id);
		});
		loaded(a);
		// 类1 to 类9 and 类11 remain.
		Stub.await(() -> shown(a, id, name).size() == 10 && !shown(a, id, name).contains("类10"));

		ActivityController<SelectShangPinFenLeiActivity> picker = Robolectric
				.buildActivity(SelectShangPinFenLeiActivity.class).setup();
		Activity p = picker.get();
		// The picker screen lists the same categories with its own row layout, and it must stay in
		// step on reload as well.
		Stub.await(() -> shown(p, id, R.id.tv_name).size() == 10);
		slow("ShopProd.prodClassList", () -> {
			picker.pause().resume();
			inStep(p, id);
		});
		loaded(p);
		Stub.await(() -> shown(p, id, R.id.tv_name).size() == 10);
	}

	@Test
	public void publishANoticeEditItAndTheShopDetail() throws Exception {
		Stub.loginShop("13800000002");
		jpeg("notice.jpg");
		// Params.ImgsType is static and is read when PublishedActivity is set up, so it is set
		// before each build.
		Params.ImgsType = "addgonggao";
		Activity pub = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		String title = unique("周末特惠");
		Stub.type(pub, R.id.et_published_title, title);
		Stub.type(pub, R.id.et_published_content, "全场八折");
		tickImage(pub, "notice.jpg");
		publish(pub);
		JsonObject notice = StubServer.find("notices", "title", title);
		assertEquals("2", notice.get("user_id").getAsString());
		// The ticked image is uploaded and stored as a URL in img1.
		assertTrue(notice.get("img1").getAsString().startsWith("http://"));

		Params.ImgsType = "editgonggao";
		// Edit mode fills the form from these statics and saves under Temp_GongGaoId.
		Params.Temp_GongGaoId = notice.get("id").getAsString();
		Params.Temp_GongGaoTitle = title;
		Params.Temp_GongGaoContent = "全场八折";
		pub = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		assertEquals("全场八折", text(pub.getWindow().getDecorView(), R.id.et_published_content));
		Stub.type(pub, R.id.et_published_content, "全场七折");
		publish(pub);
		// notice is the record found earlier, so this expects StubServer to have updated it in
		// place.
		assertEquals("全场七折", notice.get("content").getAsString());
		assertTrue(notice.get("img1").getAsString().startsWith("http://"));

		Params.ImgsType = "dianpuxiangqing";
		// Shop detail mode prefills its text from Temp_ShopDetail, parsed here from JSON shaped
		// like a server reply.
		Params.Temp_ShopDetail = new Gson().fromJson("{\"ret\":200,\"data\":{\"code\":0,\"info\":{\"detail\":\"上门保洁\"}}}",
				ShopDetailM.class);
		pub = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		assertEquals("上门保洁", text(pub.getWindow().getDecorView(), R.id.et_published_content));
		Stub.type(pub, R.id.et_published_content, "上门保洁，十年经验");
		tickImage(pub, "notice.jpg");
		publish(pub);
		// The shop record with id 12 must hold the new text and the ticked image.
		JsonObject shop = StubServer.find("shops", "id", "12");
		assertEquals("上门保洁，十年经验", shop.get("detail").getAsString());
		assertEquals(1, shop.getAsJsonArray("imgs").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void publishChecksItsFieldsAndTakesAPhoto() throws Exception {
		Params.ImgsType = "addproduct";
		Activity pub = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		// Submitting the empty form stops at the first missing field, the name.
		Stub.click(pub, R.id.tv_title_right);
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		Stub.type(pub, R.id.et_published_name, "无分类");
		Stub.type(pub, R.id.et_published_price, "1");
		Stub.type(pub, R.id.et_published_unit, "个");
		Stub.type(pub, R.id.et_published_inventory, "1");
		Stub.click(pub, R.id.tv_title_right);
		assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());
		// A missing category is refused with a toast before any dialog opens.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the grid's first cell takes a photo, which comes back ticked
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		GridView grid = (GridView) pub.findViewById(R.id.gv_published_imgs);
		// Grid cell 0 takes a photo instead of listing a file.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo file is written before the result comes back, as a camera would.
		jpeg("photo_0.jpg");
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "photo_0.jpg").getAbsolutePath(),
				MyAdapter.mSelectedImage.get(0));

		Params.ImgsType = "addgonggao";
		pub = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		// The selection is static, and a new form starts with it cleared.
		assertTrue(MyAdapter.mSelectedImage.isEmpty());
		Stub.click(pub, R.id.tv_title_right);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverRefusalsAndTheOtherProductScreens() throws Exception {
		Stub.loginShop("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The 13800000002 shop has no product entry on its home screen.
		assertEquals(View.GONE, main.findViewById(R.id.tv_main_shangpin).getVisibility());

		Stub.loginShop("13800000001");
		Activity add = Robolectric.buildActivity(AddFenleiActivity.class).setup().get();
		Stub.type(add, R.id.et_add_fenlei_name, "新鲜水果");
		Stub.click(add, R.id.tv_title_right);
		// A category name that already exists is refused, and the add screen stays open.
		awaitToast("该分类已存在");
		assertTrue(!add.isFinishing());

		Activity form = Robolectric.buildActivity(AddShangpinActivity.class).setup().get();
		Stub.tap(form, R.id.ll_add_shangpin_type);
		Activity type = Stub.open(Stub.nextStarted());
		// The category row opens the picker screen.
		assertEquals("选择分类", text(type.getWindow().getDecorView(), R.id.tv_title_name));
		Stub.click(form, R.id.tv_title_right);
		assertTrue(form.isFinishing());
		Activity detail = Robolectric.buildActivity(ShangpinDetailActivity.class).setup().get();
		Stub.click(detail, R.id.iv_shangpin_detail_back);
		assertTrue(detail.isFinishing());
	}
}
