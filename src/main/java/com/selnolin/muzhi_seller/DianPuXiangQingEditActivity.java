/*
 * Shows an edit screen titled 店铺详情 with a content text field and a grid, and a 提交 action on the
 * right. Tapping that action only closes the screen, and it reads nothing from either view.
 */
package com.selnolin.muzhi_seller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

public class DianPuXiangQingEditActivity extends BaseActivity {

	private EditText et_conten;
	private GridView gv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dian_pu_xiang_qing_edit);
		init();
		changeTitle("店铺详情", "提交");
		setOnBackListener();
	}

	@Override
	public void init() {
		super.init();
		et_conten = (EditText) findViewById(R.id.et_dianpu_xiangqing_content);
		gv = (GridView) findViewById(R.id.gv_dianpu_xiangqing_list);
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
