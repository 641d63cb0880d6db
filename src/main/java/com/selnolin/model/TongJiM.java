/*
 * Gson parses the sales report in three levels: ret, then data with code and msg, then info
 * holding the totals for the whole range and statis_data, one row per day.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopOrder.saleStatis: the range's order count and amount, and one page of day rows.
 */
public class TongJiM {
	private String ret;
	private TongJiData data;

	public String getRet() {
		return ret;
	}

	public TongJiData getData() {
		return data;
	}

	public static class TongJiData {
		private String code;
		private String msg;
		private TongJiInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public TongJiInfo getInfo() {
			return info;
		}
	}

	public static class TongJiInfo {
		private String total_orders;
		private String total_amount;
		/**
		 * statis_data is one page of day rows, while total_orders and total_amount cover the whole
		 * range, so adding up the rows need not give the totals.
		 */
		private List<StatisInfo> statis_data;

		public String getTotal_orders() {
			return total_orders;
		}

		public String getTotal_amount() {
			return total_amount;
		}

		public List<StatisInfo> getStatis_data() {
			return statis_data;
		}
	}

	public static class StatisInfo {
		private String order_date;
		private String day_amount;
		private String day_count;

		public String getOrder_date() {
			return order_date;
		}

		public String getDay_amount() {
			return day_amount;
		}

		public String getDay_count() {
			return day_count;
		}
	}
}
