/*
 * Holds the business type reply: ret, then data with code, msg and a list of types, each reduced
 * to id and class name.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopUser.serveTypeList: the business types of a shop type.
 */
public class JingYingTypeM {
	private String ret;
	private JingYingTypeData data;

	public String getRet() {
		return ret;
	}

	public JingYingTypeData getData() {
		return data;
	}

	public static class JingYingTypeData {
		private String code;
		private String msg;
		/**
		 * Null when the reply has no list; unlike FuWuSheQu2M's types, these carry no selected
		 * flag.
		 */
		private List<JingYingTypeInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<JingYingTypeInfo> getInfo() {
			return info;
		}
	}

	public static class JingYingTypeInfo {
		private String id;
		private String class_name;

		public String getId() {
			return id;
		}

		public String getClass_name() {
			return class_name;
		}
	}
}
