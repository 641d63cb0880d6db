/*
 * Shows the product management menu of four tiles and opens a screen for a tile when a touch on it
 * is released. The on-sale tile passes status "1" to ManagerListActivity and the removed-items
 * tile passes status "2". The category tile opens ShangpinFenleiActivity, and the add tile sets
 * Params.ImgsType and then opens PublishedActivity.
 */
package com.selnolin.muzhi_seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.testpic.PublishedActivity;
import com.selnolin.muzhi.share.Params;

/**
 * 商品管理  界面
 */
public class ShangpinGuanliActivity extends BaseActivity implements View.OnTouchListener { 

	private LinearLayout ll_type; // 商品分类
	private LinearLayout ll_zs; // 在售商品
	private LinearLayout ll_xj; // 下架商品
	private LinearLayout ll_shangpin_guanli_add; // 添加商品
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_guanli);

		this.init();
		changeTitle("商品管理", null);
		
		setOnBackListener();
	}


	public void init() {
		super.init();
		ll_type = (LinearLayout) findViewById(R.id.ll_shangpin_guanli_type);
		ll_zs = (LinearLayout) findViewById(R.id.ll_shangpin_guanli_zs);
		ll_xj = (LinearLayout) findViewById(R.id.ll_shangpin_guanli_xiajia);
		ll_type.setOnTouchListener(this);
		ll_zs.setOnTouchListener(this);
		ll_xj.setOnTouchListener(this);
		ll_shangpin_guanli_add = (LinearLayout) findViewById(R.id.ll_shangpin_guanli_add);
		ll_shangpin_guanli_add.setOnTouchListener(this);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent=null;
		switch  (event.getAction()){
	      case  MotionEvent.ACTION_DOWN:   //  按下View区域
					v.getBackground().setAlpha(100);
	          break;
	      case  MotionEvent.ACTION_UP:     //  松开View区域
					v.getBackground().setAlpha(255);
					switch (v.getId()) {
				    	case R.id.ll_shangpin_guanli_type:    //商品分类管理
				    		intent=new Intent(ShangpinGuanliActivity.this,ShangpinFenleiActivity.class); 
							break;
						case R.id.ll_shangpin_guanli_zs:     //在售商品管理
							intent=new Intent(ShangpinGuanliActivity.this,ManagerListActivity.class);
							intent.putExtra("name","在售商品管理");
							intent.putExtra("status", "1");
							break;
						case R.id.ll_shangpin_guanli_xiajia:  //下架商品管理
							intent=new Intent(ShangpinGuanliActivity.this,ManagerListActivity.class);
							intent.putExtra("name","下架商品管理");
							intent.putExtra("status", "2");
							break;
						case R.id.ll_shangpin_guanli_add:	 // 添加商品
							intent = new Intent(ShangpinGuanliActivity.this, PublishedActivity.class);
							// Stored on the static Params before the launch, so the value is
							// already in place when the next screen starts.
							Params.ImgsType="addproduct";
							break;
						default:
							break;
				    }
		startActivity(intent);
	          break;
	      case  MotionEvent.ACTION_CANCEL: //  滑动出View区域
					v.getBackground().setAlpha(255);
	          break;
		  }
		return false;
	} 
}
