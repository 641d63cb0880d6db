/*
 * Holds one staff page as Gson parses it: the reply wraps a status and a data block, whose info
 * list carries each staff member's id, name and mobile, all as strings.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopUser.staffList: one page of the shop's delivery staff.
 */
public class PeiSongManM {
	private String ret;
	private PeiSongManData data;

	public String getRet() {
		return ret;
	}

	public PeiSongManData getData() {
		return data;
	}

	public static class PeiSongManData {
		private String code;
		private String msg;
		private List<PeiSongManInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<PeiSongManInfo> getInfo() {
			return info;
		}
	}

	/**
	 * Field names match the server's JSON keys, since Gson maps fields by name; a renamed field
	 * would stay null.
	 */
	public static class PeiSongManInfo {
		private String id;
		private String name;
		private String mobile;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
