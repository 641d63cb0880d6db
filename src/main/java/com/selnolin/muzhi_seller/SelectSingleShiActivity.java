package com.selnolin.muzhi_seller;

import com.selnolin.muzhi.share.HttpIp;

import java.util.HashMap;

/** Picks one city of the province in the extra "shengId". */
public class SelectSingleShiActivity extends SelectSingleShengActivity {

	@Override
	protected String title() {
		return "选择城市";
	}

	@Override
	protected String url() {
		return HttpIp.Shi;
	}

	@Override
	protected void putParams(HashMap<String, Object> params) {
		params.put("province_id", getIntent().getStringExtra("shengId"));
	}
}
