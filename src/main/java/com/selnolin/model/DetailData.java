package com.selnolin.model;

import java.util.List;

/**
 * The info of ShopUser.shopDetail: the shop as its preview shows it, with its photos (imgs) and
 * sign images (shop_zhaopai_arr).
 */
public class DetailData {
	private String shop_name;
	private String shop_zhaopai;
	private String rating;
	private String address;
	private String hotline;
	private String notice;
	private String detail;
	private String summary;
	private List<String> imgs;
	private List<String> shop_zhaopai_arr;

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_zhaopai() {
		return shop_zhaopai;
	}

	public String getRating() {
		return rating;
	}

	public String getAddress() {
		return address;
	}

	public String getHotline() {
		return hotline;
	}

	public String getNotice() {
		return notice;
	}

	public String getDetail() {
		return detail;
	}

	public String getSummary() {
		return summary;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public List<String> getShop_zhaopai_arr() {
		return shop_zhaopai_arr;
	}
}
