/*
 * Shows the delivery management screen: onCreate sets the layout, then init (after the base class
 * init) looks up the list view and confirm button and binds the list view to a PeiSongAdapter
 * built over the list field.
 */
package com.selnolin.muzhi_seller;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.selnolin.adapter.PeiSongAdapter;
import com.selnolin.model.PeiSongData;

import java.util.List;

/**
 * 配送管理
 * 
 */
public class PeisongManagerActivity extends BaseActivity {

	private ListView lv;
	private Button bt;
	private List<PeiSongData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peisong_manager);
		init();
		changeTitle("配送管理", null);
		setOnBackListener();
	}

	public void init() {
		super.init();
		lv = (ListView) findViewById(R.id.lv_peisong_manager_list);
		bt = (Button) findViewById(R.id.btn_peisong_manager_ok);
		lv.setAdapter(new PeiSongAdapter(this, list));
	}

}
