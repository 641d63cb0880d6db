/*
 * Collects the shop application form and posts it to HttpIp.ShangJiaShengQing on a worker thread.
 * The region, location and service-type pickers return through onActivityResult, while the
 * community and business-type pickers write Params fields, which onResume copies into the form
 * each time the screen returns. onCreate clears those Params fields first, so picks from an
 * earlier application do not carry over. submit() checks that every required value is present and
 * sends the form, and handler_submit reports the outcome; on success it also closes the
 * ShopTypeActivity kept in Params.
 */
package com.selnolin.muzhi_seller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * The shop application form that ShopTypeActivity opens: Params.ShengQingType is "1" for a retail
 * shop (extra "type" true) and "2" for a service shop. The pickers of the community and the
 * business types hand their picks back through Params, the others as results.
 */
public class ShenQingActivity extends BaseActivity {

	private EditText et_shop_name, et_contact_name, et_contact_mobile, et_address;
	private TextView tv_region, tv_shequ, tv_location, tv_type;
	private boolean isLingShou;
	/**
	 * These stay empty until the region picker returns; submit treats an empty districtId as an
	 * incomplete form.
	 */
	private String provinceId = "", cityId = "", districtId = "";
	/**
	 * Both come from the map picker as strings and are set together; only longitude is checked
	 * before submitting.
	 */
	private String longitude = "", latitude = "";
	/**
	 * Used only for a service shop; a retail shop's type is Params.ShengQingJingYingDetail
	 * instead.
	 */
	private String serveTypeId = "";
	private ProgressDialog pd_submit;
	private NomalCodeM nomalCodeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_qing);
		isLingShou = getIntent().getBooleanExtra("type", false);
		Params.ShengQingSheQuId = "";
		Params.ShengQingSheQuName = "";
		Params.ShengQingJingYingType = "";
		Params.ShengQingJingYingDetail = "";
		Params.ShengQingJingYingMiaoShu = "";
		init();
		changeTitle("填写申请信息", "提交");
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		et_shop_name = (EditText) findView(R.id.et_shenqing_shop_name);
		et_contact_name = (EditText) findView(R.id.et_shenqing_contact_name);
		et_contact_mobile = (EditText) findView(R.id.et_shenqing_contact_mobile);
		et_address = (EditText) findView(R.id.et_shenqing_address);
		tv_region = (TextView) findView(R.id.tv_shenqing_region);
		tv_shequ = (TextView) findView(R.id.tv_shenqing_shequ);
		tv_location = (TextView) findView(R.id.tv_shenqing_location);
		tv_type = (TextView) findView(R.id.tv_shenqing_type);
		tv_type.setHint(isLingShou ? "请选择经营类型" : "请选择服务类型");
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every picker closes, so the Params-based picks show up without a result
		// callback; for a service shop tv_type keeps the name set in onActivityResult.
		tv_shequ.setText(Params.ShengQingSheQuName);
		if (isLingShou)
			tv_type.setText(Params.ShengQingJingYingMiaoShu);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shenqing_region:
			startActivityForResult(new Intent(this, ShengShiXianQuActivity.class), 102);
			break;
		case R.id.tv_shenqing_shequ:
			startActivity(new Intent(this, SelectFuWuSheQuActivity.class));
			break;
		case R.id.tv_shenqing_location:
			startActivityForResult(new Intent(this, SelectMap_LocActivity.class), 103);
			break;
		case R.id.tv_shenqing_type:
			if (isLingShou) {
				startActivity(new Intent(this, SelectShiTiOrWeiShangActivity.class));
			} else {
				Intent intent = new Intent(this, SelectShangPuTypeManagerActivity.class);
				intent.putExtra("type", Params.ShengQingType);
				startActivityForResult(intent, 104);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		// Branches on resultCode, so a picker's data is used only when it finishes with 102, 103
		// or 104 as its result code; any other code, RESULT_OK included, is ignored.
		switch (resultCode) {
		case 102:
			provinceId = data.getStringExtra("shengId");
			cityId = data.getStringExtra("shiId");
			districtId = data.getStringExtra("xianId");
			// Example: names "A", "B" and "C" show as "ABC", joined with no separator.
			tv_region.setText(data.getStringExtra("shengName") + data.getStringExtra("shiName")
					+ data.getStringExtra("xianName"));
			break;
		case 103:
			longitude = data.getStringExtra("longitude");
			latitude = data.getStringExtra("latitude");
			tv_location.setText(longitude + "," + latitude);
			break;
		case 104:
			serveTypeId = data.getStringExtra("id");
			tv_type.setText(data.getStringExtra("name"));
			break;
		default:
			break;
		}
	}

	private void submit() {
		// A retail shop's type comes from the Params detail set by its picker, and a service
		// shop's from the result of request 104; either way, an empty value blocks the submit.
		final String serveType = isLingShou ? Params.ShengQingJingYingDetail : serveTypeId;
		if (TextUtils.isEmpty(et_shop_name.getText().toString())
				|| TextUtils.isEmpty(et_contact_name.getText().toString())
				|| TextUtils.isEmpty(et_contact_mobile.getText().toString())
				|| TextUtils.isEmpty(et_address.getText().toString())
				|| TextUtils.isEmpty(districtId) || TextUtils.isEmpty(Params.ShengQingSheQuId)
				|| TextUtils.isEmpty(longitude) || TextUtils.isEmpty(serveType)) {
			PromptManager.showToast(getApplicationContext(), "请填写完整信息");
			return;
		}
		pd_submit = new ProgressDialog(this);
		pd_submit.setMessage("提交中...");
		pd_submit.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", Params.Temp_UserId);
					params.put("shop_type", Params.ShengQingType);
					// Example: a business type of "2" sends is_weishop "1"; any other value, the
					// empty string included, sends "0".
					params.put("is_weishop", Params.ShengQingJingYingType.equals("2") ? "1" : "0");
					params.put("serve_type", serveType);
					params.put("shop_name", et_shop_name.getText().toString());
					params.put("contact_name", et_contact_name.getText().toString());
					params.put("contact_mobile", et_contact_mobile.getText().toString());
					params.put("address", et_address.getText().toString());
					params.put("province_id", provinceId);
					params.put("city_id", cityId);
					params.put("district_id", districtId);
					params.put("community_id", Params.ShengQingSheQuId);
					params.put("longitude", longitude);
					params.put("latitude", latitude);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ShangJiaShengQing, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_submit.sendEmptyMessage(1);
					} else {
						nomalCodeData = new Gson().fromJson(jsonStr, NomalCodeM.class);
						// Success needs both ret "200" and data.code "0"; a non-200 ret, an empty
						// reply or any exception, such as a parse failure or a missing data block,
						// sends 1.
						if (nomalCodeData.getRet().equals("200")) {
							if (nomalCodeData.getData().getCode().equals("0")) {
								handler_submit.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = nomalCodeData.getData().getMsg();
								handler_submit.sendMessage(msg);
							}
						} else {
							handler_submit.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_submit.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_submit = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_submit.isShowing())
				pd_submit.dismiss();
			// Message 1 only closes the dialog, leaving the form filled in for another try.
			switch (msg.what) {
			case 0:
				PromptManager.showToast(ShenQingActivity.this, "提交成功，请等待审核");
				// ShopTypeActivity is closed as well, so after the success toast the user lands on
				// the screen before it.
				if (Params.Temp_ShopTypeActivity != null)
					Params.Temp_ShopTypeActivity.finish();
				finish();
				break;
			case 2:
				PromptManager.showToast(ShenQingActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
}
