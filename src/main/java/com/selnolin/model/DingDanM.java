/*
 * Holds one page of the order list reply: ret, then data with code, msg and a list of orders. Each
 * order carries its number, buyer, delivery details, memo and amount as strings, plus a list of
 * product lines with names, price, description, count and image addresses.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopOrder.orderList: one page of the shop's orders in one state. A service order's
 * products carry item_name, a product order's prod_name, price, description, prod_count and imgs.
 */
public class DingDanM {
	private String ret;
	private DingDanData data;

	public String getRet() {
		return ret;
	}

	public DingDanData getData() {
		return data;
	}

	public static class DingDanData {
		private String code;
		private String msg;
		/**
		 * Null when the reply has no list.
		 */
		private List<DingDanInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<DingDanInfo> getInfo() {
			return info;
		}
	}

	/**
	 * Fewer fields than the detail reply's order: no status, payment type or delivery staff here.
	 */
	public static class DingDanInfo {
		private String sub_order_no;
		private String buyer_user_id;
		private String buyer_nick_name;
		private String buyer_avatar;
		private String delivery_mode;
		private String delivery_to_name;
		private String delivery_to_mobile;
		private String delivery_address_name;
		private String delivery_house_number;
		private String send_time;
		private String memo;
		/**
		 * The amount is a string as sent.
		 */
		private String sub_amount;
		private List<DingDanProduct> products;

		public String getSub_order_no() {
			return sub_order_no;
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

		public String getDelivery_mode() {
			return delivery_mode;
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

		public String getSend_time() {
			return send_time;
		}

		public String getMemo() {
			return memo;
		}

		public String getSub_amount() {
			return sub_amount;
		}

		public List<DingDanProduct> getProducts() {
			return products;
		}
	}

	public static class DingDanProduct {
		private String prod_name;
		private String item_name;
		private String price;
		private String description;
		private String prod_count;
		/**
		 * Image addresses of one product line; null when absent.
		 */
		private List<String> imgs;

		public String getProd_name() {
			return prod_name;
		}

		public String getItem_name() {
			return item_name;
		}

		public String getPrice() {
			return price;
		}

		public String getDescription() {
			return description;
		}

		public String getProd_count() {
			return prod_count;
		}

		public List<String> getImgs() {
			return imgs;
		}
	}
}
