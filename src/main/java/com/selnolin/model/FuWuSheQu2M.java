/*
 * Holds the service type reply: ret, then data with code, msg and a list of types, each with id,
 * class name and a selected flag.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of ShopUser.myServeTypeList / myServeTypeList2: the service types, selected "1" or "0".
 */
public class FuWuSheQu2M {
	private String ret;
	private FuWuSheQu2Data data;

	public String getRet() {
		return ret;
	}

	public FuWuSheQu2Data getData() {
		return data;
	}

	public static class FuWuSheQu2Data {
		private String code;
		private String msg;
		private List<FuWuSheQu2Info> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<FuWuSheQu2Info> getInfo() {
			return info;
		}
	}

	public static class FuWuSheQu2Info {
		private String id;
		private String class_name;
		/**
		 * A string, not a boolean; setSelected rewrites it in place on the parsed object.
		 */
		private String selected;

		public String getId() {
			return id;
		}

		public String getClass_name() {
			return class_name;
		}

		public String getSelected() {
			return selected;
		}

		public void setSelected(String selected) {
			this.selected = selected;
		}
	}
}
