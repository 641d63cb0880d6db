/*
 * Address edit screen that binds the name, address and phone fields with their clear icons, a
 * gender radio group and a district label. It shows the delete section only when an existing
 * address is being edited. The delete button and the right title action both just close the
 * screen; no entered value is read or saved here.
 */
package com.selnolin.muzhi_seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

public class EditAddressActivity extends BaseActivity {

	private EditText et_name, et_addr, et_tel;
	private ImageView iv_name, iv_addr, iv_tel;
	private RadioGroup rg;
	private TextView tv_qu;
	private LinearLayout ll_delete;
	private Button bt;
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		
		// Read before init, because init uses it to set the delete section's visibility.
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		
		init();
		changeTitle("编辑地址", "保存");
		
		setOnBackListener();
	}
	
	@Override
	public void init() {
		super.init();
		
		et_name = (EditText) findViewById(R.id.et_edit_address_name);
		et_addr = (EditText) findViewById(R.id.et_edit_address_addr);
		et_tel = (EditText) findViewById(R.id.et_edit_address_phone);
		
		iv_name = (ImageView) findViewById(R.id.iv_edit_address_ndelete);
		iv_addr = (ImageView) findViewById(R.id.iv_edit_address_ddelete);
		iv_tel = (ImageView) findViewById(R.id.iv_edit_address_tdelete);
		
		rg = (RadioGroup) findViewById(R.id.rg_edit_address_gender);
		tv_qu = (TextView) findViewById(R.id.tv_edit_address_qu);
		
		bt = (Button) findViewById(R.id.btn_edit_address_delete);
		
		ll_delete = (LinearLayout) findViewById(R.id.ll_edit_address_delete);
		
		// A new address has nothing to delete; INVISIBLE still keeps the section's space in the
		// layout.
		if (isAdd) ll_delete.setVisibility(View.INVISIBLE);
		else ll_delete.setVisibility(View.VISIBLE);
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// tvRight is inherited from BaseActivity rather than declared here.
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
