/*
 * Gson fills this reply field by field from the server's JSON: ret sits at the top, data holds
 * code and msg, and info lists the categories with id, name and product count.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopProd.prodClassList: one page of the shop's product categories.
 */
public class ProductFenLeiM {
	private String ret;
	private ProductFenLeiData data;

	public String getRet() {
		return ret;
	}

	public ProductFenLeiData getData() {
		return data;
	}

	public static class ProductFenLeiData {
		private String code;
		private String msg;
		private List<ProductFenLeiInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<ProductFenLeiInfo> getInfo() {
			return info;
		}
	}

	/** prod_count: how many products the category holds. */
	public static class ProductFenLeiInfo {
		private String id;
		/**
		 * class_name and prod_count keep the server's underscore keys, because Gson matches fields
		 * to JSON keys by name; prod_count arrives as text and must be parsed before any
		 * arithmetic.
		 */
		private String class_name;
		private String prod_count;

		public String getId() {
			return id;
		}

		public String getClass_name() {
			return class_name;
		}

		public String getProd_count() {
			return prod_count;
		}
	}
}
