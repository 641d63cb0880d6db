/*
 * Robolectric tests for notices: the shop's own paged notice list with swipe-to-delete and likes,
 * publishing, the detail screen with its comments, and the image viewers. Notices are created
 * either through the app's publish screen or by notice(), which posts directly with NetUtils.
 * StubServer's records are then read to check what the screens sent. Helpers such as rows, row and
 * shown bind fresh views from the list adapter, while swipeDelete works on the laid-out children.
 * For that reason a tall screen qualifier is set.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selnolin.adapter.GongGaoAdapter;
import com.selnolin.model.GongGaoData;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.view.PullToRefreshSwipeMenuListView;
import com.selnolin.view.SmoothImageView;

import stubserver.StubServer;

/** My notices, publishing, the notice detail with its comments, and the image viewers (a tall screen shows whole rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NoticeTest {

	static final int CONTENT = R.id.tv_fragment_gonggao_item_content;

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView lv(Activity a) {
		// The swipe-menu list wraps a plain ListView, and all row and touch checks go through that
		// inner view.
		return ((PullToRefreshSwipeMenuListView) a.findViewById(R.id.lv_my_bulletin_list)).getRefreshableView();
	}

	/** The list's notice rows (without its header rows). */
	static ListAdapter rows(Activity a) {
		// Strips the header wrapper. Positions here start at the first notice, while ListView
		// positions count the header.
		return ((HeaderViewListAdapter) lv(a).getAdapter()).getWrappedAdapter();
	}

	static View row(Activity a, int i) {
		return rows(a).getView(i, null, lv(a));
	}

	static List<String> shown(Activity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(a).getCount(); i++)
			out.add(text(row(a, i), CONTENT));
		return out;
	}

	/** Waits until the list's last load is done. */
	static void loaded(Activity a) {
		// The list counts as loaded once its adapter exists and the screen's pd_get progress
		// dialog is hidden. That covers reloads as well as the first load.
		Stub.await(() -> lv(a).getAdapter() != null && !((ProgressDialog) Stub.field(a, "pd_get")).isShowing());
	}

	/** Swipes the shown row of that content to the left and taps its delete button. */
	static void swipeDelete(Activity a, String content) {
		ListView lv = lv(a);
		// More than one child means at least one notice row is laid out besides the header, so the
		// search below can find it.
		Stub.await(() -> lv.getChildCount() > 1);
		ViewGroup row = null;
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(CONTENT) != null && text(lv.getChildAt(i), CONTENT).equals(content))
				row = (ViewGroup) lv.getChildAt(i);
		// The swipe runs from 90% to 20% of the width across the row's vertical middle, which
		// opens its menu. The menu's first child is the delete button.
		int x = lv.getWidth(), at = row.getTop() + row.getHeight() / 2;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * 0.9f, at, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x * 0.5f, at, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * 0.2f, at, 0));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	/** A notice of the user published through the stand-in, with images of these colours. */
	static JsonObject notice(String user, String content, int... rgbs) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user);
		params.put("title", "标题" + content);
		params.put("content", content);
		for (int i = 0; i < rgbs.length; i++) {
			// Each colour becomes an 8x8 solid PNG, sent in Base64 as img1, img2 and so on. Tests
			// can then tell the images apart by colour.
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(rgbs[i]));
			g.fillRect(0, 0, 8, 8);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			params.put("img" + (i + 1), Base64.getEncoder().encodeToString(png.toByteArray()));
		}
		NetUtils.sendByClientPost(HttpIp.AddNotice, params);
		// Looks the notice up by content, so every notice a test creates needs unique content.
		return StubServer.find("notices", "content", content);
	}

	static Activity detail(String noticeId) {
		Activity d = Stub.open(new Intent(RuntimeEnvironment.getApplication(), GonggaoDetailActivity.class)
				.putExtra("notice_id", noticeId).putExtra("notice_type", "2"));
		Stub.await(() -> !((ProgressDialog) Stub.field(d, "pd_get")).isShowing());
		return d;
	}

	static ListView comments(Activity d) {
		return (ListView) d.findViewById(R.id.lv_gonggao_detail_list);
	}

	static String comment(Activity d, int i, int id) {
		return text(comments(d).getAdapter().getView(i, null, comments(d)), id);
	}

	/** Writes a comment in the box (which shows the post button) and posts it. */
	static void post(Activity d, String content) {
		View box = d.findViewById(R.id.et_gonggao_detail_pinglun);
		// Focusing the box must show the publish bar, so the focus is set before the bar's
		// visibility is asserted.
		box.requestFocus();
		// Robolectric's activity reports its focused view only when told
		shadowOf(d).setCurrentFocus(box);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_gonggao_detail_fabiao).getVisibility());
		Stub.type(d, R.id.et_gonggao_detail_pinglun, content);
		Stub.click(d, R.id.btn_gonggao_detail_fabiao);
	}

	@Test
	public void publishANoticeSeeItOpenItCommentThenDeleteIt() throws Exception {
		JsonObject shop = ShopInfoTest.newShop("2");
		String phone = StubServer.str(shop, "contact_mobile");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stub.click(home, R.id.tv_main_gonggao);
		// A controller keeps the notice screen, so that pause().resume() can later make it reload
		// after a publish.
		ActivityController<Activity> screen = ShopInfoTest.controller(Stub.awaitStarted());
		Activity mine = screen.get();
		loaded(mine);
		// With no notices yet, the empty-list hint is shown.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_my_bulletin_hint).getVisibility());

		ProductTest.jpeg("bulletin.jpg");
		Stub.click(mine, R.id.tv_title_right);
		Activity pub = Stub.open(Stub.awaitStarted());
		Stub.type(pub, R.id.et_published_title, "停水通知");
		Stub.type(pub, R.id.et_published_content, "周六上午停水，暂停上门服务");
		ProductTest.tickImage(pub, "bulletin.jpg");
		Stub.click(pub, R.id.tv_title_right);
		Stub.await(pub::isFinishing);
		JsonObject notice = StubServer.find("notices", "title", "停水通知");

		// Resuming reloads the list, which now holds the one published notice with its one image.
		screen.pause().resume();
		loaded(mine);
		assertEquals(1, rows(mine).getCount());
		View row = row(mine, 0);
		assertEquals("周六上午停水，暂停上门服务", text(row, CONTENT));
		assertEquals(StubServer.str(shop, "shop_name"), text(row, R.id.tv_fragment_gonggao_item_title));
		// The row shows create_time without its first five characters, so "2025-04-01 10:00:00"
		// appears as "04-01 10:00:00".
		assertEquals(StubServer.str(notice, "create_time").substring(5), text(row, R.id.tv_fragment_gonggao_item_time));
		assertEquals(1, ((GridView) row.findViewById(R.id.gv_fragment_gg_item_photo)).getAdapter().getCount());

		// Position 1 is the first notice, because the header takes position 0.
		lv(mine).performItemClick(null, 1, 0);
		Activity d = Stub.open(Stub.awaitStarted());
		Stub.await(() -> "停水通知".equals(text(d.getWindow().getDecorView(), R.id.tv_gonggao_detail_name)));
		View page = d.getWindow().getDecorView();
		assertEquals("周六上午停水，暂停上门服务", text(page, R.id.tv_gonggao_detail_content));
		assertEquals("0", text(page, R.id.tv_gonggao_detail_num));
		GridView photos = (GridView) d.findViewById(R.id.gv_gonggao_detail_photo);
		photos.performItemClick(null, 0, 0);
		Intent pager = Stub.awaitStarted();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The viewer gets every image URL of the notice, here just img1.
		assertArrayEquals(new String[] { StubServer.str(notice, "img1") }, pager.getStringArrayExtra("image_urls"));

		post(d, "几点恢复？");
		Stub.await(() -> "1".equals(text(page, R.id.tv_gonggao_detail_num)));
		assertEquals("1", text(page, R.id.tv_gonggao_detail_count));
		assertEquals(phone, comment(d, 0, R.id.tv_dianpu_pingjia_item_name));
		assertEquals("几点恢复？", comment(d, 0, R.id.tv_dianpu_pingjia_item_content));
		// Opening the detail again reads the comment back from the server, not from the first
		// screen's state.
		Activity again = detail(StubServer.str(notice, "id"));
		assertEquals("1", text(again.getWindow().getDecorView(), R.id.tv_gonggao_detail_count));
		assertEquals(phone, comment(again, 0, R.id.tv_dianpu_pingjia_item_name));
		assertEquals("几点恢复？", comment(again, 0, R.id.tv_dianpu_pingjia_item_content));

		swipeDelete(mine, "周六上午停水，暂停上门服务");
		// The swipe removes the server record, and the list then reloads to zero rows.
		Stub.await(() -> StubServer.find("notices", "title", "停水通知") == null);
		loaded(mine);
		Stub.await(() -> rows(mine).getCount() == 0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theListPagesNewestFirstItsImagesOpenAndAGoneNoticeIsNotDeleted() throws Exception {
		JsonObject shop = ShopInfoTest.newShop("1");
		String user = StubServer.str(shop, "user_id");
		for (int i = 1; i <= 10; i++)
			notice(user, "第" + i + "条");
		JsonObject last = notice(user, "第11条", ShopInfoTest.RED, ShopInfoTest.BLUE);
		Activity mine = Robolectric.buildActivity(MyBulletinActivity.class).setup().get();
		loaded(mine);
		assertEquals(10, rows(mine).getCount());
		assertEquals("第11条", shown(mine).get(0));
		// The pull-up listener is fetched from the private mOnRefreshListener2 field and called
		// directly, which loads page two without a touch gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) mine.findViewById(R.id.lv_my_bulletin_list);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p)).onPullUpToRefresh(p);
		Stub.await(() -> rows(mine).getCount() == 11);
		// Newest first, so the notice created first ends up as the eleventh row.
		assertEquals("第1条", shown(mine).get(10));

		GridView grid = (GridView) row(mine, 0).findViewById(R.id.gv_fragment_gg_item_photo);
		// Tapping the second image passes image_index 1 along with both URLs in order.
		grid.performItemClick(null, 1, 1);
		Intent pager = Stub.awaitStarted();
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertArrayEquals(new String[] { StubServer.str(last, "img1"), StubServer.str(last, "img2") },
				pager.getStringArrayExtra("image_urls"));

		// The notice is removed from the server while still listed. Deleting it then toasts that
		// it no longer exists and leaves the row in place.
		StubServer.list("notices").remove(last);
		swipeDelete(mine, "第11条");
		Stub.await(() -> "公告不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("第11条", shown(mine).get(0));
	}

	static final int ZAN = R.id.tv_fragment_gonggao_item_zan, NAMES = R.id.tv_fragment_gonggao_item_pname;

	/** A notice and a newer one of a new shop; the first liked by its user under an earlier name and by 晓晓. */
	static String[] likedAndNot() throws Exception {
		// The notices list newest first, so row 0 is the unliked notice and row 1 the liked one.
		// The user's own like is stored under the name 老王, while the second returned value is the
		// nick_name saved under "info", or "" if none is saved.
		String user = StubServer.str(ShopInfoTest.newShop("1"), "user_id");
		notice(user, "已赞公告" + user).add("praisers", JsonParser.parseString(
				"[{\"user_id\":\"" + user + "\",\"user_name\":\"老王\"},{\"user_id\":\"9\",\"user_name\":\"晓晓\"}]"));
		notice(user, "未赞公告" + user);
		return new String[] { user, RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).getString("nick_name", "") };
	}

	/** Opens a row's like button and taps it. */
	static void like(View row) {
		// The like button only works after the heart opens it, so the order of the two clicks
		// matters.
		row.findViewById(R.id.iv_fragment_gonggao_item_xin).performClick();
		row.findViewById(ZAN).performClick();
	}

	@Test
	public void aLikedNoticeShowsItsLikersInAnyRowAndIsUnlikedUnderANewName() throws Exception {
		likedAndNot();
		Activity mine = Robolectric.buildActivity(MyBulletinActivity.class).setup().get();
		loaded(mine);
		View row = row(mine, 1);
		assertEquals("取消", text(row, ZAN));
		assertEquals("老王,晓晓", text(row, NAMES));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_fragment_gonggao_item_pname).getVisibility());
		// Rebinding row 1's view to notice 0 must reset the button and hide the likers. That shows
		// a reused view keeps no state from the liked notice.
		rows(mine).getView(0, row, lv(mine));
		assertEquals(" 赞", text(row, ZAN));
		assertEquals(View.GONE, row.findViewById(R.id.ll_fragment_gonggao_item_pname).getVisibility());

		View liked = row(mine, 1);
		// The user already likes this notice, so the tap unlikes it. The names shown stay the two
		// stored likers.
		like(liked);
		Stub.await(() -> " 赞".equals(text(liked, ZAN)));
		assertEquals("老王,晓晓", text(liked, NAMES));
	}

	@Test
	public void aDeletedNoticeLeavesTheListInStepWhileItReloads() throws Exception {
		String[] userAndNick = likedAndNot();
		Activity mine = Robolectric.buildActivity(MyBulletinActivity.class).setup().get();
		loaded(mine);
		// With the list service slowed, the reload after a delete is still running when the checks
		// run. The ListView's count must already match its adapter's count.
		ProductTest.slow("User.getNoticeList", () -> {
			swipeDelete(mine, "未赞公告" + userAndNick[0]);
			Stub.await(() -> !((ProgressDialog) Stub.field(mine, "pd_del")).isShowing());
			assertEquals(lv(mine).getAdapter().getCount(), lv(mine).getCount());
		});
		loaded(mine);
		// Once the reload finishes, one of the two notices is left.
		Stub.await(() -> rows(mine).getCount() == 1);
	}

	@Test
	public void aSeededNoticeShowsItsCommentsNewestFirstAndAnEmptyCommentIsNotSent() {
		Stub.loginShop("13800000001");
		// Seeded notice "1" has two comments and no images. The newest comment is shown first.
		Activity d = detail("1");
		View page = d.getWindow().getDecorView();
		assertEquals("五一营业时间", text(page, R.id.tv_gonggao_detail_name));
		assertEquals("2", text(page, R.id.tv_gonggao_detail_num));
		assertEquals(View.GONE, d.findViewById(R.id.gv_gonggao_detail_photo).getVisibility());
		assertEquals("假期有优惠吗", comment(d, 0, R.id.tv_dianpu_pingjia_item_content));
		assertEquals("晓晓", comment(d, 1, R.id.tv_dianpu_pingjia_item_name));
		// Posting an empty comment is refused with a toast, and the server keeps its 2 comments.
		post(d, "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.where("notice_comments", "notice_id", "1").size());
	}

	@Test
	public void theNoticeAdapterLikesTheRowsNoticeThoughTheRowIsReusedMeanwhileAndUnlikesUnderANewName()
			throws Exception {
		String[] userAndNick = likedAndNot();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userAndNick[0]);
		params.put("notice_type", 2);
		JSONObject data = new JSONObject(NetUtils.sendByClientPost(HttpIp.uGetNoticeList, params)).getJSONObject("data");
		GongGaoAdapter adapter = new GongGaoAdapter(Robolectric.buildActivity(MainActivity.class).setup().get(),
				new Gson().fromJson(data.toString(), GongGaoData.class).getInfo(), R.layout.item_fragment_gonggao_list, false);
		// The adapter is given notice data fetched straight from the server, so it can be tested
		// without the list screen.
		View row = adapter.getView(0, null, null);
		like(row);
		// The view is rebound to notice 1 before the like on notice 0 has answered. The wait lasts
		// until the answer changes what the view shows.
		adapter.getView(1, row, null);
		Stub.await(() -> !"老王,晓晓".equals(text(row, NAMES)));
		// Rebinding to notice 0 shows it liked under the current nick name, so the like went to
		// the notice tapped even though its view was reused.
		adapter.getView(0, row, null);
		assertEquals("取消", text(row, ZAN));
		assertEquals(userAndNick[1], text(row, NAMES));

		// Liking notice 1, which the user already likes, unlikes it and keeps the two stored
		// likers shown.
		adapter.getView(1, row, null);
		like(row);
		Stub.await(() -> " 赞".equals(text(row, ZAN)));
		assertEquals("老王,晓晓", text(row, NAMES));
	}

	@Test
	public void theNoticeAdapterLikesANoticeAndOpensAnImageInTheZoomingViewer() throws Exception {
		JsonObject shop = ShopInfoTest.newShop("1");
		String user = StubServer.str(shop, "user_id");
		JsonObject n = notice(user, "图片公告", ShopInfoTest.RED, ShopInfoTest.GREEN);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user);
		params.put("notice_type", 2);
		JSONObject data = new JSONObject(NetUtils.sendByClientPost(HttpIp.uGetNoticeList, params)).getJSONObject("data");
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GongGaoAdapter adapter = new GongGaoAdapter(home,
				new Gson().fromJson(data.toString(), GongGaoData.class).getInfo(), R.layout.item_fragment_gonggao_list, false);
		View row = adapter.getView(0, null, null);
		row.findViewById(R.id.iv_fragment_gonggao_item_xin).performClick();
		row.findViewById(R.id.tv_fragment_gonggao_item_zan).performClick();
		Stub.await(() -> "取消".equals(text(row, R.id.tv_fragment_gonggao_item_zan)));
		// The server notice gains exactly one liker.
		assertEquals(1, n.getAsJsonArray("praisers").size());

		GridView grid = (GridView) row.findViewById(R.id.gv_fragment_gg_item_photo);
		// Tapping image 1 passes img2's URL as addr. The viewer then opens at page 1 of 2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent open = Stub.awaitStarted();
		assertEquals(StubServer.str(n, "img2"), open.getStringExtra("addr"));
		Activity viewer = Stub.open(open);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		SmoothImageView zoom = (SmoothImageView) Stub.field(viewer, "imageView");
		// The zooming image must sit inside the pager, and it must finish loading the green image
		// before the check.
		assertEquals(pager, zoom.getParent());
		Stub.await(() -> ShopInfoTest.shows(zoom.getDrawable(), ShopInfoTest.GREEN));
		// Tapping the black background closes the viewer.
		Stub.click(viewer, R.id.rl_black);
		assertTrue(viewer.isFinishing());
	}
}
