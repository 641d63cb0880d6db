/*
 * Holds a region reply: ret, then data with code, msg and a list of entries, each reduced to id
 * and name.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of a region list (e.g. Area.getCommunityList): id and name of each entry.
 */
public class CityM {
	private String ret;
	private CityData data;

	public String getRet() {
		return ret;
	}

	public CityData getData() {
		return data;
	}

	public static class CityData {
		private String code;
		private String msg;
		/**
		 * Stays null if the reply carries no list, so check before iterating.
		 */
		private List<CityInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<CityInfo> getInfo() {
			return info;
		}
	}

	public static class CityInfo {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
