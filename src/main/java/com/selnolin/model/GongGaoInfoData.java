package com.selnolin.model;

/**
 * One liker of a notice.
 */
public class GongGaoInfoData {
	private String user_name;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
