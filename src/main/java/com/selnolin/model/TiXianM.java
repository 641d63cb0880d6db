/*
 * Gson maps the reply into ret, data and a list of withdrawals, each with its creation time and
 * amount, kept as the server's strings.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopOrder.withDrawList: one page of withdrawals.
 */
public class TiXianM {
	private String ret;
	private TiXianData data;

	public String getRet() {
		return ret;
	}

	public TiXianData getData() {
		return data;
	}

	public static class TiXianData {
		private String code;
		private String msg;
		private List<TiXianInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<TiXianInfo> getInfo() {
			return info;
		}
	}

	public static class TiXianInfo {
		private String create_time;
		/**
		 * amount is text as sent; sum or compare it only after parsing.
		 */
		private String amount;

		public String getCreate_time() {
			return create_time;
		}

		public String getAmount() {
			return amount;
		}
	}
}
