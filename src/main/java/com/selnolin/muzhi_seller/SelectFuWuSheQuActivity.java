/*
 * Lets the user pick a community through a four-level chain: province, city, district, then
 * community. Touching a row gives press feedback and, on release, opens the matching picker
 * activity for a result, passing the parent id. onActivityResult stores the returned id and name,
 * clears every lower level and mirrors the id into a static field of Params. On_Save copies the
 * chosen community id and shown name into Params and closes the screen, so the caller reads the
 * choice from those static fields rather than from a result intent.
 */
package com.selnolin.muzhi_seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.PromptManager;

public class SelectFuWuSheQuActivity extends BaseActivity implements
		OnTouchListener {
	private TextView tv_sheng, tv_shi, tv_qu, tv_shequ;
	/**
	 * An empty id means that level has not been chosen yet; onTouch refuses to open a level's
	 * picker until its parent id is non-empty.
	 */
	private String shengId = "";
	private String shiId = "";
	private String quId = "";
	private String shequId = "";
	private LinearLayout lay_sheng, lay_shi, lay_qu, lay_shequ;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题
		setContentView(R.layout.activity_add_fu_wu_she_qu);
		init();
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("选择想要认证的小区", "");
		setOnBackListener();

	}

	public void init() {
		super.init();
		tv_sheng = (TextView) findView(R.id.tv_sheng);
		tv_shi = (TextView) findView(R.id.tv_shi);
		tv_qu = (TextView) findView(R.id.tv_qu);
		tv_shequ = (TextView) findView(R.id.tv_shequ);
		lay_sheng = (LinearLayout) findViewById(R.id.lay_sheng);
		lay_shi = (LinearLayout) findViewById(R.id.lay_shi);
		lay_qu = (LinearLayout) findViewById(R.id.lay_qu);
		lay_shequ = (LinearLayout) findViewById(R.id.lay_shequ);
		lay_sheng.setOnTouchListener(this);
		lay_shi.setOnTouchListener(this);
		lay_qu.setOnTouchListener(this);
		lay_shequ.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: { // 按下
			// Dimming the row background while pressed and restoring full opacity on release or
			// cancel is the only press feedback these rows get.
			v.getBackground().setAlpha(100);
		}
			break;
		case MotionEvent.ACTION_UP: { // 松开
			v.getBackground().setAlpha(255);
			switch (v.getId()) {
			case R.id.lay_sheng: {
				Intent intent = new Intent(SelectFuWuSheQuActivity.this,
						SelectSingleShengActivity.class);
				startActivityForResult(intent, Params.SHENG);
			}
				break;
			case R.id.lay_shi: {
				if (TextUtils.isEmpty(shengId)) {
					PromptManager
							.showToast(getApplicationContext(), "请选择省份");
					// Example: touching the district row while shiId is still empty only shows the
					// toast; no picker is started.
					return false;
				}
				Intent intent = new Intent(SelectFuWuSheQuActivity.this,
						SelectSingleShiActivity.class);
				intent.putExtra("shengId", shengId);
				startActivityForResult(intent, Params.SHI);
			}
				break;
			case R.id.lay_qu: {
				if (TextUtils.isEmpty(shiId)) {
					PromptManager.showToast(getApplicationContext(),
							"请选择城市");
					return false;
				}
				Intent intent = new Intent(SelectFuWuSheQuActivity.this,
						SelectSingleQuActivity.class);
				intent.putExtra("shiId", shiId);
				startActivityForResult(intent, Params.QU);
			}
				break;
			case R.id.lay_shequ: {
				if (TextUtils.isEmpty(quId)) {
					PromptManager.showToast(getApplicationContext(),
							"请选择区域");
					return false;
				}
				Intent intent = new Intent(SelectFuWuSheQuActivity.this,
						SelectSingleSheQuActivity.class);
				intent.putExtra("quId", quId);
				startActivityForResult(intent, Params.SHEQU);
			}
				break;

			default:
				break;
			}

		}
			break;
		case MotionEvent.ACTION_CANCEL: { // 移除控件
			v.getBackground().setAlpha(255);
		}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that closes without returning an intent leaves every field as it was; the
		// result code itself is not checked.
		if (data != null) {
			switch (requestCode) {
			case Params.SHENG:
				shengId = data.getStringExtra("id");
				tv_sheng.setText(data.getStringExtra("name"));
				// Clearing the children keeps ids consistent: after the province changes, an old
				// city, district or community from another province can no longer be saved.
				shiId = "";
				tv_shi.setText("");
				quId = "";
				tv_qu.setText("");
				shequId = "";
				tv_shequ.setText("");
				Params.SQ_Temp_ShengId=shengId;
				break;
			case Params.SHI:
				shiId = data.getStringExtra("id");
				tv_shi.setText(data.getStringExtra("name"));
				quId = "";
				tv_qu.setText("");
				shequId = "";
				tv_shequ.setText("");
				Params.SQ_Temp_ShiId=shiId;
				break;
			case Params.QU:
				quId = data.getStringExtra("id");
				tv_qu.setText(data.getStringExtra("name"));
				shequId = "";
				tv_shequ.setText("");
				Params.SQ_Temp_QuId=quId;
				break;
			// The last level has no children to clear and is not mirrored into Params until
			// On_Save.
			case Params.SHEQU:
				shequId = data.getStringExtra("id");
				tv_shequ.setText(data.getStringExtra("name"));
				break;

			default:
				break;
			}
		}
	}

	public void On_Save(View v) {
		// If no community was picked, an empty id is stored.
		Params.ShengQingSheQuId = shequId;
		Params.ShengQingSheQuName = tv_shequ.getText().toString();
		finish();
	}

}
