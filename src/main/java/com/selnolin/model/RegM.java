/*
 * Gson fills the nested ret, data and info fields from the reply; with no setters, parsing is the
 * only way they get values.
 */
package com.selnolin.model;

/**
 * Reply of User.register (info.id is the new user) and of User.forgetLoginPass.
 */
public class RegM {
	private String ret;
	private RegData data;

	public String getRet() {
		return ret;
	}

	public RegData getData() {
		return data;
	}

	public static class RegData {
		private String code;
		private String msg;
		private RegInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public RegInfo getInfo() {
			return info;
		}
	}

	public static class RegInfo {
		/**
		 * getInfo() returns null when the reply carries no info object, so check it before reading
		 * id.
		 */
		private String id;

		public String getId() {
			return id;
		}
	}
}
