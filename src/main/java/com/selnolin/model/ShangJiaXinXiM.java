/*
 * Gson reads the reply into ret, data (code, msg) and one info object; every value, money
 * included, stays a string.
 */
package com.selnolin.model;

/**
 * Reply of ShopUser.shopUserInfo: the balance (account), the phone and the least withdrawal.
 */
public class ShangJiaXinXiM {
	private String ret;
	private ShangJiaXinXiData data;

	public String getRet() {
		return ret;
	}

	public ShangJiaXinXiData getData() {
		return data;
	}

	public static class ShangJiaXinXiData {
		private String code;
		private String msg;
		private ShangJiaXinXiInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public ShangJiaXinXiInfo getInfo() {
			return info;
		}
	}

	public static class ShangJiaXinXiInfo {
		private String account;
		private String mobile;
		/**
		 * least_amount keeps the server's key; like account it is text, so comparing the two needs
		 * parsing to numbers first, not string order.
		 */
		private String least_amount;

		public String getAccount() {
			return account;
		}

		public String getMobile() {
			return mobile;
		}

		public String getLeast_amount() {
			return least_amount;
		}
	}
}
