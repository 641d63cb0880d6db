/*
 * A plain bean for one comment: avatar, user name, content and creation time, each with a getter
 * and a setter, so it can be filled from a reply or built by hand.
 */
package com.selnolin.model;

/**
 * One comment under a notice.
 */
public class GonggaoDetailComment {
	private String avatar;
	private String user_name;
	private String content;
	private String create_time;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
