package com.selnolin.model;

/**
 * The common reply. Most callers read only ret, code and msg; info, when there is one, is an
 * object: the order counts (ShopOrder.orderCount) or the new logo / zhaopai of an upload.
 */
public class NomalCodeM {
	private String ret;
	private NomalData data;

	public String getRet() {
		return ret;
	}

	public NomalData getData() {
		return data;
	}

	public static class NomalData {
		private String code;
		private String msg;
		private NomalInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public NomalInfo getInfo() {
			return info;
		}
	}

	public static class NomalInfo {
		private String notCheckedCount;
		private String waitForDeliveryCount;
		private String deliveriedCount;
		private String logo;
		private String zhaopai;

		public String getNotCheckedCount() {
			return notCheckedCount;
		}

		public String getWaitForDeliveryCount() {
			return waitForDeliveryCount;
		}

		public String getDeliveriedCount() {
			return deliveriedCount;
		}

		public String getLogo() {
			return logo;
		}

		public String getZhaopai() {
			return zhaopai;
		}
	}
}
