package com.selnolin.model;

/**
 * Reply of ShopUser.shopDetail, kept whole in Params.Temp_ShopDetail for the shop detail editor.
 */
public class ShopDetailM {
	private String ret;
	private ShopDetailData data;

	public String getRet() {
		return ret;
	}

	public ShopDetailData getData() {
		return data;
	}

	public static class ShopDetailData {
		private String code;
		private String msg;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}
}
