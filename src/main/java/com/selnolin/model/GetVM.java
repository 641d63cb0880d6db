/*
 * Holds the verify-code reply: ret, then data with code, msg and one info object.
 */
package com.selnolin.model;

/**
 * Reply of User.getVerifyCode: the code is in info.verify_code.
 */
public class GetVM {
	private String ret;
	private GetVData data;

	public String getRet() {
		return ret;
	}

	public GetVData getData() {
		return data;
	}

	public static class GetVData {
		/**
		 * The reply status, not the code sent to the user, which is info.verify_code.
		 */
		private String code;
		private String msg;
		private GetVInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public GetVInfo getInfo() {
			return info;
		}
	}

	public static class GetVInfo {
		private String verify_code;

		public String getVerify_code() {
			return verify_code;
		}
	}
}
