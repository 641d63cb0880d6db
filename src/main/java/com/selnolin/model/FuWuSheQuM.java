/*
 * Holds the served community reply: ret, then data with code, msg and one info object, which
 * carries the maximum count as a string and a list of communities, each with id, name and selected
 * flag.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopUser.serveCommunityList: the most communities the shop may serve and those it
 * serves, selected "1" or "0".
 */
public class FuWuSheQuM {
	private String ret;
	private FuWuSheQuData data;

	public String getRet() {
		return ret;
	}

	public FuWuSheQuData getData() {
		return data;
	}

	public static class FuWuSheQuData {
		private String code;
		private String msg;
		private FuWuSheQuInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public FuWuSheQuInfo getInfo() {
			return info;
		}
	}

	public static class FuWuSheQuInfo {
		/**
		 * A number sent as a string; parse it before comparing it with a count.
		 */
		private String serve_comm_max_num;
		private List<SheQu> selected_community;

		public String getServe_comm_max_num() {
			return serve_comm_max_num;
		}

		public List<SheQu> getSelected_community() {
			return selected_community;
		}
	}

	public static class SheQu {
		private String id;
		private String name;
		private String selected;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSelected() {
			return selected;
		}

		/**
		 * Changes the flag on this parsed object only.
		 */
		public void setSelected(String selected) {
			this.selected = selected;
		}
	}
}
