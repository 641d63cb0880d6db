package com.selnolin.model;

/**
 * Reply whose info is a plain String (e.g. the platform phone number).
 */
public class NomalCode1M {
	private String ret;
	private NomalData data;

	public String getRet() {
		return ret;
	}

	public NomalData getData() {
		return data;
	}

	public static class NomalData {
		private String code;
		private String msg;
		private String info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public String getInfo() {
			return info;
		}
	}
}
