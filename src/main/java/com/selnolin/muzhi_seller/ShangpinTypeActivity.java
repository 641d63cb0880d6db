/*
 * Shows the category selection screen: it sets the layout, gives the title a confirm label, wires
 * the back button and looks up the radio group of choices.
 */
package com.selnolin.muzhi_seller;

import android.os.Bundle;
import android.widget.RadioGroup;

public class ShangpinTypeActivity extends BaseActivity {

	
	private RadioGroup  rg; // 选项集合
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_type);
		
		this.init();
		
		changeTitle("选择分类", "确定");
		
		setOnBackListener();
	}


	public void init() {
		super.init();
		
		rg = (RadioGroup) findViewById(R.id.rg_shangpin_type_item);

		
	}
	
}
