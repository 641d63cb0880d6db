/*
 * Holds the introduction reply: ret, then data with code, msg and a single info object carrying
 * the summary text.
 */
package com.selnolin.model;

/**
 * Reply of ShopUser.summary: the shop's introduction (type 2 reads it, type 1 saves it).
 */
public class DianPuJieShaoM {
	private String ret;
	private JieShaoData data;

	public String getRet() {
		return ret;
	}

	public JieShaoData getData() {
		return data;
	}

	public static class JieShaoData {
		private String code;
		private String msg;
		/**
		 * One object rather than a list; stays null if the reply has no info.
		 */
		private JieShaoInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public JieShaoInfo getInfo() {
			return info;
		}
	}

	public static class JieShaoInfo {
		private String summary;

		public String getSummary() {
			return summary;
		}
	}
}
