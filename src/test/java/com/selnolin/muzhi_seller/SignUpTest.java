/*
 * Drives the seller app's sign-up, password reset, shop application and helper screens under
 * Robolectric against StubServer, checking both the screens reached and the records the server
 * keeps. Each test builds an activity, fills its fields through Stub helpers and clicks, then
 * follows each started intent by opening it with Stub.open and handing the result back with
 * Stub.back. Several tests set static Params fields (Temp_UserId, ShengQingType, SQ_Temp_QuId)
 * before building a screen, because the screens read them. Waits go through Stub.await, and toasts
 * are read from ShadowToast, so an assertion on the latest toast depends on the order of the
 * clicks before it.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.selnolin.model.NomalCityM;
import com.selnolin.muzhi.share.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * Reads the current text of the view with this id as a String; the cast fails if that view is
	 * not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitToast(String text) {
		// Only the latest toast is compared, so if it already has this text before the action, the
		// wait ends at once.
		Stub.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a verify code and returns it, as the SMS would bring it. */
	private static String verifyCode(Activity a, int button) {
		Stub.click(a, button);
		// Waiting for the send-success toast first means the request has answered before vStr is
		// read through Stub.field.
		awaitToast("验证码发送成功，请查看手机短信");
		return (String) Stub.field(a, "vStr");
	}

	@Test
	public void registerWithCodeAndAgreementOpensTheApplication() {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be typed into.
		ZhuCeActivity a = Robolectric.buildActivity(ZhuCeActivity.class).setup().get();
		Stub.type(a, R.id.et_zhuce_account, Stub.newPhone());
		Stub.type(a, R.id.et_zhuce_pwd, "123456");
		// verifyCode runs before the code field is typed, so the phone must already be in the
		// account field when the code is requested.
		Stub.type(a, R.id.et_zhuce_yzm, verifyCode(a, R.id.btn_zhuce_yzm));
		Stub.click(a, R.id.tv_xieyi);
		XieYiActivity xieYi = (XieYiActivity) Stub.open(Stub.nextStarted());
		// The agreement screen only has to load its title; acceptance is given by ticking the
		// checkbox on the sign-up screen.
		Stub.await(() -> text(xieYi, R.id.tv_title_name).length() > 0);
		((CheckBox) a.findViewById(R.id.cb_zhuce_xiexi)).setChecked(true);
		Stub.click(a, R.id.btn_zhuce_signup);
		// A successful sign-up starts ShopTypeActivity and finishes the sign-up screen, and
		// Params.Temp_UserId then names the new user row on the server.
		assertEquals(ShopTypeActivity.class.getName(), Stub.awaitStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(StubServer.find("users", "id", Params.Temp_UserId) != null);
	}

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		String phone = Stub.newPhone();
		// The phone is registered first so the reset acts on an existing account.
		Stub.register(phone);
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		Stub.type(a, R.id.et_forget_account, phone);
		Stub.type(a, R.id.et_forget_yzm, verifyCode(a, R.id.btn_forget_yzm));
		Stub.type(a, R.id.et_forget_pwd, "abcdef");
		Stub.click(a, R.id.btn_forget_confirm);
		// The reset screen finishing is the sign that the request went through.
		Stub.await(a::isFinishing);
		// Reaching ShopTypeActivity with the new password shows that the server stored the reset.
		Stub.login(phone, "abcdef");
		assertEquals(ShopTypeActivity.class.getName(), Stub.awaitStarted().getComponent().getClassName());
	}

	/** Runs body and waits for one more toast than before it. */
	private static void awaitNewToast(Runnable body) {
		// The count is taken before the body runs, so a toast whose text matches an earlier one
		// still counts as new, which awaitToast cannot tell apart.
		int shown = ShadowToast.shownToastCount();
		body.run();
		Stub.await(() -> ShadowToast.shownToastCount() > shown);
	}

	@Test
	public void signUpAndResetReportAFailedBackendAndStay() throws Exception {
		ZhuCeActivity a = Robolectric.buildActivity(ZhuCeActivity.class).setup().get();
		Stub.type(a, R.id.et_zhuce_account, Stub.newPhone());
		Stub.type(a, R.id.et_zhuce_pwd, "123456");
		// The named service fails only while the given body runs, so the later verifyCode call on
		// the same screen reaches the working service.
		Stub.failing("User.getVerifyCode", () -> awaitNewToast(() -> Stub.click(a, R.id.btn_zhuce_yzm)));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		Stub.type(a, R.id.et_zhuce_yzm, verifyCode(a, R.id.btn_zhuce_yzm));
		((CheckBox) a.findViewById(R.id.cb_zhuce_xiexi)).setChecked(true);
		Stub.failing("User.register", () -> awaitNewToast(() -> Stub.click(a, R.id.btn_zhuce_signup)));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the failed register leaves the user on the sign-up screen.
		assertNull(Stub.nextStarted());

		// A freshly registered phone is used so that the failure comes from forgetLoginPass and
		// not from an unknown account.
		String phone = Stub.newPhone();
		Stub.register(phone);
		ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		Stub.type(f, R.id.et_forget_account, phone);
		Stub.type(f, R.id.et_forget_yzm, verifyCode(f, R.id.btn_forget_yzm));
		Stub.type(f, R.id.et_forget_pwd, "abcdef");
		Stub.failing("User.forgetLoginPass", () -> awaitNewToast(() -> Stub.click(f, R.id.btn_forget_confirm)));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertTrue(!f.isFinishing());
	}

	@Test
	public void applyAsRetailShopWithEachPickerThenItIsUnderReview() throws Exception {
		String phone = Stub.newPhone();
		// The user must exist and be in Params.Temp_UserId, because the submitted shop is later
		// looked up on the server by that id.
		Params.Temp_UserId = Stub.register(phone);
		ShopTypeActivity shopType = Robolectric.buildActivity(ShopTypeActivity.class).setup().get();
		Stub.click(shopType, R.id.rb_shop_type_check_1);
		// The form is built from the intent the type screen started, so it receives whatever
		// extras that screen put in.
		ActivityController<ShenQingActivity> formScreen = Robolectric.buildActivity(ShenQingActivity.class,
				Stub.nextStarted()).setup();
		ShenQingActivity form = formScreen.get();
		Stub.type(form, R.id.et_shenqing_shop_name, "新开小店");
		Stub.type(form, R.id.et_shenqing_contact_name, "王五");
		Stub.type(form, R.id.et_shenqing_contact_mobile, phone);
		Stub.type(form, R.id.et_shenqing_address, "文三路1号");

		Stub.click(form, R.id.tv_shenqing_region);
		Intent regionRequest = Stub.nextStarted();
		// Each level tab is tapped before its first row is picked, so the same lv_city list moves
		// from province to city to county.
		Activity region = Stub.open(regionRequest);
		Stub.tap(region, R.id.lay_sheng);
		Stub.pickRow(region, R.id.lv_city, 0);
		Stub.tap(region, R.id.lay_shi);
		Stub.pickRow(region, R.id.lv_city, 0);
		Stub.tap(region, R.id.lay_xian);
		Stub.pickRow(region, R.id.lv_city, 0);
		Stub.click(region, R.id.tv_ok);
		// Stub.back hands the picker's result to the form that started it; the expected text is
		// the first row at each level, joined with no separator.
		Stub.back(form, regionRequest, region);
		assertEquals("浙江省杭州市西湖区", text(form, R.id.tv_shenqing_region));

		Stub.click(form, R.id.tv_shenqing_shequ);
		SelectFuWuSheQuActivity shequ = (SelectFuWuSheQuActivity) Stub.open(Stub.nextStarted());
		Stub.tap(shequ, R.id.lay_sheng);
		Stub.pickRow(shequ, R.id.lv_city, 0);
		Stub.tap(shequ, R.id.lay_shi);
		Stub.pickRow(shequ, R.id.lv_city, 0);
		Stub.tap(shequ, R.id.lay_qu);
		Stub.pickRow(shequ, R.id.lv_city, 0);
		// Tapping lay_shequ does not fill a list here but starts a separate community screen for
		// the district picked.
		Stub.tap(shequ, R.id.lay_shequ);
		Intent communityRequest = Stub.nextStarted();
		Activity community = Stub.open(communityRequest);
		ListView communities = (ListView) community.findViewById(R.id.lv_city);
		Stub.await(() -> communities.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < communities.getCount(); i++)
			names.add(((NomalCityM) communities.getAdapter().getItem(i)).getName());
		// sorted by the pinyin initial of the name
		assertTrue(names.indexOf("翠苑一区") < names.indexOf("古荡新村"));
		// The positions are looked up, not fixed, so other communities in the data may sit between
		// these three.
		assertTrue(names.indexOf("古荡新村") < names.indexOf("文新小区"));
		// The index comes from the names list, which was built in adapter order, so it matches the
		// adapter row.
		communities.performItemClick(null, names.indexOf("文新小区"), 0);
		Stub.back(shequ, communityRequest, community);
		shequ.On_Save(null);
		// The form picks up the chosen community only when it resumes, which pause().resume()
		// forces.
		formScreen.pause().resume();
		assertEquals("文新小区", text(form, R.id.tv_shenqing_shequ));

		Stub.click(form, R.id.tv_shenqing_location);
		Intent mapRequest = Stub.nextStarted();
		Activity map = Stub.open(mapRequest);
		// The map screen fills its address later, so the test waits for any text before comparing
		// it.
		Stub.await(() -> text(map, R.id.tv_address).length() > 0);
		assertEquals("浙江省杭州市西湖区文三路100号", text(map, R.id.tv_address));
		map.findViewById(R.id.tv_title_right).performClick();
		Stub.back(form, mapRequest, map);
		// The location field shows the picked point as two comma-separated coordinates.
		assertEquals("120.1321,30.2789", text(form, R.id.tv_shenqing_location));

		Stub.click(form, R.id.tv_shenqing_type);
		Activity shiTi = Stub.open(Stub.nextStarted());
		Stub.click(shiTi, R.id.rb_shop_type_check_2);
		// The type field first opens a shop-type screen, and choosing its second option opens
		// SelectJingYingTypeActivity.
		SelectJingYingTypeActivity types = (SelectJingYingTypeActivity) Stub.open(Stub.nextStarted());
		ListView typeList = (ListView) types.findViewById(R.id.lv_type);
		Stub.await(() -> typeList.getAdapter() != null);
		((CheckBox) typeList.getAdapter().getView(0, null, typeList)).setChecked(true);
		((CheckBox) typeList.getAdapter().getView(2, null, typeList)).setChecked(true);
		// Rows 0 and 2 are ticked, and saving stores them as ids 1 and 3, so the server later
		// holds "1,3" and the form shows the two names joined by a dash.
		types.On_Save(null);
		// Saving also finishes the intermediate shop-type screen.
		assertTrue(shiTi.isFinishing());
		formScreen.pause().resume();
		assertEquals("生鲜果蔬-日用百货", text(form, R.id.tv_shenqing_type));

		form.findViewById(R.id.tv_title_right).performClick();
		awaitToast("提交成功，请等待审核");
		// Submitting finishes the shop-type screen that led to the form.
		assertTrue(shopType.isFinishing());
		assertEquals("1,3", StubServer.find("shops", "user_id", Params.Temp_UserId).get("serve_type").getAsString());
		// Logging in with the password Stub.register gave now shows the under-review toast instead
		// of opening the app.
		Stub.login(phone, "123456");
		awaitToast("正在审核中...");
	}

	@Test
	public void aRecycledTypeRowShowsItsOwnTick() {
		// Set before the screen is built, since the screen reads it when it loads its list.
		Params.ShengQingType = "1";
		SelectJingYingTypeActivity types = Robolectric.buildActivity(SelectJingYingTypeActivity.class).setup().get();
		ListView list = (ListView) types.findViewById(R.id.lv_type);
		Stub.await(() -> list.getAdapter() != null);
		// A ticked row view is passed back as convertView for position 2; the adapter must clear
		// the tick for that row and restore it for position 0, so a reused view never carries
		// another row's state.
		CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
		row.setChecked(true);
		assertFalse(((CheckBox) list.getAdapter().getView(2, row, list)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(0, row, list)).isChecked());
		types.On_Save(null);
		// With only row 0 ticked, the saved description is that single name with no dash.
		assertEquals("生鲜果蔬", Params.ShengQingJingYingMiaoShu);
	}

	@Test
	public void aRegionWithoutCountyIsConfirmedWithProvinceAndCity() {
		// With type "ss", confirming after province and city finishes the picker with result code
		// 102 and no county.
		Intent request = new Intent(RuntimeEnvironment.getApplication(), ShengShiXianQuActivity.class)
				.putExtra("type", "ss");
		Activity region = Stub.open(request);
		Stub.tap(region, R.id.lay_sheng);
		Stub.pickRow(region, R.id.lv_city, 0);
		Stub.tap(region, R.id.lay_shi);
		Stub.pickRow(region, R.id.lv_city, 0);
		Stub.click(region, R.id.tv_ok);
		assertTrue(region.isFinishing());
		assertEquals(102, shadowOf(region).getResultCode());
	}

	@Test
	public void theCommunityPickerTakesLatinNamesAndALetterAfterAFailedLoad() {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), SelectSingleSheQuActivity.class)
				.putExtra("quId", "90");
		Stub.failing("Area.getCommunityList", () -> {
			Activity empty = Stub.open(request);
			OrdersTest.settle(empty, "pd_get");
			// While the community list fails to load, tapping the letter index must leave the
			// empty screen open.
			Stub.tap(empty, R.id.friends_myletterlistview);
			assertFalse(empty.isFinishing());
		});

		// Two communities are added for district 90, one with a Latin name, and SOHO is expected
		// ahead of the Chinese name.
		StubServer.list("communities").add(StubServer.obj("id", StubServer.nextId("communities"), "district_id", "90",
				"name", "SOHO"));
		StubServer.list("communities").add(StubServer.obj("id", StubServer.nextId("communities"), "district_id", "90",
				"name", "翠苑二区"));
		ListView communities = (ListView) Stub.open(request).findViewById(R.id.lv_city);
		Stub.await(() -> communities.getAdapter() != null);
		assertEquals("SOHO", ((NomalCityM) communities.getAdapter().getItem(0)).getName());
		assertEquals("翠苑二区", ((NomalCityM) communities.getAdapter().getItem(1)).getName());
	}

	@Test
	public void serviceShopPicksItsServiceType() {
		Params.ShengQingType = "2";
		// With ShengQingType "2", the type field opens the service-type manager and passes that
		// type as the "type" extra.
		ShenQingActivity form = Robolectric.buildActivity(ShenQingActivity.class).setup().get();
		Stub.click(form, R.id.tv_shenqing_type);
		Intent request = Stub.nextStarted();
		assertEquals("2", request.getStringExtra("type"));
		SelectShangPuTypeManagerActivity types = (SelectShangPuTypeManagerActivity) Stub.open(request);
		ListView list = (ListView) types.findViewById(R.id.lv_shequ);
		Stub.await(() -> list.getAdapter() != null);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.ck_is)).setChecked(true);
		// The tick is set on the ck_is checkbox inside the first row, and On_Submit then sends the
		// choice back as a result through Stub.back.
		types.On_Submit(null);
		Stub.back(form, request, types);
		assertTrue(text(form, R.id.tv_shenqing_type).length() > 0);
	}

	/** Opens the request form that the picker started, sends name, and returns what was stored. */
	private static void ask(String name) {
		// Must run right after the click that started the form; it waits for the form to finish
		// and checks the success toast.
		Activity form = Stub.open(Stub.nextStarted());
		Stub.type(form, R.id.et_name, name);
		form.findViewById(R.id.tv_title_right).performClick();
		Stub.await(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askForANewCommunityAndANewServiceType() {
		// Both requests record these values: the community request stores SQ_Temp_QuId as its
		// district and the type request stores Temp_UserId as its user.
		Params.Temp_UserId = "5";
		Params.SQ_Temp_QuId = "1";
		Robolectric.buildActivity(SelectSingleSheQuActivity.class).setup().get()
				.findViewById(R.id.tv_title_right).performClick();
		ask("金色家园");
		assertEquals("1", StubServer.find("community_applies", "community_name", "金色家园").get("district")
				.getAsString());

		Params.ShengQingType = "1";
		Robolectric.buildActivity(SelectJingYingTypeActivity.class).setup().get().On_ShengQing(null);
		ask("母婴用品");
		assertEquals("5", StubServer.find("serve_type_applies", "serve_type_name", "母婴用品").get("user_id")
				.getAsString());
	}

	@Test
	public void feedbackAndHelpFromTheHomeScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stub.click(home, R.id.tv_main_help);
		Activity help = Stub.open(Stub.nextStarted());
		// The help page counts as loaded once its WebView has had data loaded with a base URL, as
		// seen through the Robolectric shadow.
		Stub.await(() -> shadowOf((android.webkit.WebView) help.findViewById(R.id.wv_help_centre))
				.getLastLoadDataWithBaseURL() != null);

		Stub.click(home, R.id.tv_main_feedback);
		Activity feedback = Stub.open(Stub.nextStarted());
		Stub.type(feedback, R.id.et_feedback_yijian, "希望增加夜间配送");
		Stub.click(feedback, R.id.btn_feedback_submit);
		Stub.await(feedback::isFinishing);
		assertTrue(StubServer.find("feedbacks", "content", "希望增加夜间配送") != null);
	}

	@Test
	public void signUpChecksBeforeOrAgainstTheServer() {
		ZhuCeActivity a = Robolectric.buildActivity(ZhuCeActivity.class).setup().get();
		// This phone must be one the server already holds, so the code request is refused.
		Stub.type(a, R.id.et_zhuce_account, "13800000001");
		Stub.click(a, R.id.btn_zhuce_yzm);
		awaitToast("该手机号已注册");

		Stub.type(a, R.id.et_zhuce_account, Stub.newPhone());
		Stub.type(a, R.id.et_zhuce_pwd, "123456");
		String code = verifyCode(a, R.id.btn_zhuce_yzm);
		// Whichever of 000000 and 111111 differs from the real code is typed, e.g. a real 000000
		// gets 111111, so the mismatch is certain.
		Stub.type(a, R.id.et_zhuce_yzm, code.equals("000000") ? "111111" : "000000");
		Stub.click(a, R.id.btn_zhuce_signup);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		Stub.type(a, R.id.et_zhuce_yzm, code);
		Stub.click(a, R.id.btn_zhuce_signup);
		// The code is checked before the agreement: with the right code but the box unticked, the
		// second click reaches the agreement toast.
		assertEquals("尚未同意《拇指社区用户使用协议》", ShadowToast.getTextOfLatestToast());
		assertNull(Stub.nextStarted());

		ShenQingActivity form = Robolectric.buildActivity(ShenQingActivity.class).setup().get();
		Stub.type(form, R.id.et_shenqing_shop_name, "新开小店");
		form.findViewById(R.id.tv_title_right).performClick();
		// With only the shop name filled, the form refuses at once with the incomplete-info toast,
		// so no wait is needed.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
	}
}
