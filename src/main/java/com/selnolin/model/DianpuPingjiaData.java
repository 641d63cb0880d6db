package com.selnolin.model;

import java.util.List;

/**
 * The data of Comment.commentList: one page of the shop's reviews, each with up to nine images.
 */
public class DianpuPingjiaData {
	private List<PingjiaInfo> info;

	public List<PingjiaInfo> getInfo() {
		return info;
	}

	public static class PingjiaInfo extends NineImgs {
		private String avatar;
		private String user_name;
		private String content;
		private String create_time;

		public String getAvatar() {
			return avatar;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
