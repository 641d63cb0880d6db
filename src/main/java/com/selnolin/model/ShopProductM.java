/*
 * Gson fills a page of products from the reply: ret and data carry the status, and each info entry
 * holds one product's category, name, price, unit, stock, sales, creation time and image paths.
 * All are read-only except ischeck, which a list sets as the user ticks products.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopProd.prodList: one page of products.
 */
public class ShopProductM {
	private String ret;
	private ShopProductData data;

	public String getRet() {
		return ret;
	}

	public ShopProductData getData() {
		return data;
	}

	public static class ShopProductData {
		private String code;
		private String msg;
		private List<ShopProductInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<ShopProductInfo> getInfo() {
			return info;
		}
	}

	/**
	 * ischeck is the list's own tick (1 ticked, 0 not); the server does not send it.
	 */
	public static class ShopProductInfo {
		private String id;
		private String class_id;
		private String class_name;
		private String prod_name;
		private String price;
		private String unit;
		private String inventory;
		private String sales;
		private String create_time;
		/**
		 * imgs is null when the reply omits the key, and may be empty; check it before reading the
		 * first picture.
		 */
		private List<String> imgs;
		/**
		 * An int rather than a string, so it starts at 0, not ticked, after parsing.
		 */
		private int ischeck;

		public String getId() {
			return id;
		}

		public String getClass_id() {
			return class_id;
		}

		public String getClass_name() {
			return class_name;
		}

		public String getProd_name() {
			return prod_name;
		}

		public String getPrice() {
			return price;
		}

		public String getUnit() {
			return unit;
		}

		public String getInventory() {
			return inventory;
		}

		public String getSales() {
			return sales;
		}

		public String getCreate_time() {
			return create_time;
		}

		public List<String> getImgs() {
			return imgs;
		}

		public int getIscheck() {
			return ischeck;
		}

		public void setIscheck(int ischeck) {
			this.ischeck = ischeck;
		}
	}
}
