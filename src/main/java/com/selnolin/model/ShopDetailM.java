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
		private ShopDetailInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public ShopDetailInfo getInfo() {
			return info;
		}
	}

	/** The shop's detail text, which the shop detail editor starts from. */
	public static class ShopDetailInfo {
		private String detail;

		public String getDetail() {
			return detail;
		}
	}
}
