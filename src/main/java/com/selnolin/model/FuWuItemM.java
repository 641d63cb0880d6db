/*
 * Holds one page of service items: ret, then data with code, msg and a list of entries, each
 * reduced to id and item name.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ServeShop.serveItemList: one page of the service shop's service items.
 */
public class FuWuItemM {
	private String ret;
	private FuWuItemData data;

	public String getRet() {
		return ret;
	}

	public FuWuItemData getData() {
		return data;
	}

	public static class FuWuItemData {
		private String code;
		private String msg;
		/**
		 * Null when the reply carries no list.
		 */
		private List<FuWuitemInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<FuWuitemInfo> getInfo() {
			return info;
		}
	}

	public static class FuWuitemInfo {
		private String id;
		private String item_name;

		public String getId() {
			return id;
		}

		public String getItem_name() {
			return item_name;
		}
	}
}
