/*
 * Holds the order detail reply: ret, then data with code and msg and one info object for the
 * order. Info keeps the order's state, payment, times, buyer, receiver, address and delivery staff
 * as string fields, and nests a list of product lines, each with a name or item name, a price and
 * a count.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopOrder.OrderDetail: one order of the shop with its buyer, receiver, delivery staff
 * and products (service orders: item_name).
 */
public class DingDanDetailM {
	/**
	 * Top-level status of the reply, separate from data.code.
	 */
	private String ret;
	private DingDanDetailData data;

	public String getRet() {
		return ret;
	}

	public DingDanDetailData getData() {
		return data;
	}

	public static class DingDanDetailData {
		private String code;
		private String msg;
		/**
		 * A single order, where the order list reply carries a list.
		 */
		private DingDanDetailInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public DingDanDetailInfo getInfo() {
			return info;
		}
	}

	public static class DingDanDetailInfo {
		private String sub_order_no;
		/**
		 * status, pay_type and delivery_mode are kept as raw strings, with no mapping to labels
		 * here.
		 */
		private String status;
		private String pay_type;
		private String delivery_mode;
		/**
		 * The amount stays a string, so sums or comparisons need parsing first.
		 */
		private String sub_amount;
		private String memo;
		/**
		 * Times are strings as sent, not parsed dates.
		 */
		private String order_create_time;
		private String finish_time;
		private String send_time;
		private String buyer_user_id;
		private String buyer_nick_name;
		private String buyer_avatar;
		private String buyer_mobile;
		private String delivery_to_name;
		private String delivery_to_mobile;
		private String delivery_address_name;
		private String delivery_house_number;
		/**
		 * The staff id, with the staff's name and mobile in the next two fields.
		 */
		private String delivery_starff;
		private String delivery_starff_name;
		private String delivery_starff_mobile;
		/**
		 * Null when the reply has no products.
		 */
		private List<DingDanDetailProduct> products;

		public String getSub_order_no() {
			return sub_order_no;
		}

		public String getStatus() {
			return status;
		}

		public String getPay_type() {
			return pay_type;
		}

		public String getDelivery_mode() {
			return delivery_mode;
		}

		public String getSub_amount() {
			return sub_amount;
		}

		public String getMemo() {
			return memo;
		}

		public String getOrder_create_time() {
			return order_create_time;
		}

		public String getFinish_time() {
			return finish_time;
		}

		public String getSend_time() {
			return send_time;
		}

		public String getBuyer_user_id() {
			return buyer_user_id;
		}

		public String getBuyer_nick_name() {
			return buyer_nick_name;
		}

		public String getBuyer_avatar() {
			return buyer_avatar;
		}

		public String getBuyer_mobile() {
			return buyer_mobile;
		}

		public String getDelivery_to_name() {
			return delivery_to_name;
		}

		public String getDelivery_to_mobile() {
			return delivery_to_mobile;
		}

		public String getDelivery_address_name() {
			return delivery_address_name;
		}

		public String getDelivery_house_number() {
			return delivery_house_number;
		}

		public String getDelivery_starff() {
			return delivery_starff;
		}

		public String getDelivery_starff_name() {
			return delivery_starff_name;
		}

		public String getDelivery_starff_mobile() {
			return delivery_starff_mobile;
		}

		public List<DingDanDetailProduct> getProducts() {
			return products;
		}
	}

	public static class DingDanDetailProduct {
		private String prod_name;
		/**
		 * Every line has both name fields; whichever the reply omits stays null.
		 */
		private String item_name;
		private String price;
		/**
		 * Count and price are strings; a line total needs both parsed.
		 */
		private String prod_count;

		public String getProd_name() {
			return prod_name;
		}

		public String getItem_name() {
			return item_name;
		}

		public String getPrice() {
			return price;
		}

		public String getProd_count() {
			return prod_count;
		}
	}
}
