/*
 * Gson fills ret, data and info from the reply; info's content is HTML text as sent, so it shows
 * as raw markup unless rendered as HTML.
 */
package com.selnolin.model;

/**
 * Reply of User.getMzAgreement: a title and HTML content.
 */
public class XieYiM {
	private String ret;
	private XieYiData data;

	public String getRet() {
		return ret;
	}

	public XieYiData getData() {
		return data;
	}

	public static class XieYiData {
		private String code;
		private String msg;
		private XieYiInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public XieYiInfo getInfo() {
			return info;
		}
	}

	public static class XieYiInfo {
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
