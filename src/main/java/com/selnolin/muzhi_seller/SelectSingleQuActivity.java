package com.selnolin.muzhi_seller;

import com.selnolin.muzhi.share.HttpIp;

import java.util.HashMap;

/** Picks one district of the city in the extra "shiId". */
public class SelectSingleQuActivity extends SelectSingleShengActivity {

	@Override
	protected String title() {
		return "选择区县";
	}

	@Override
	protected String url() {
		return HttpIp.Qu;
	}

	@Override
	protected void putParams(HashMap<String, Object> params) {
		params.put("city_id", getIntent().getStringExtra("shiId"));
	}
}
