/*
 * Holds one page of notices: a list of entries, each with id, title, logo, publisher, content,
 * time, its likers and a praise_status number, plus the image fields of NineImgs.
 */
package com.selnolin.model;

import java.util.List;

/**
 * The data of User.getNoticeList: one page of notices, each with up to nine images and its likers.
 */
public class GongGaoData {
	private List<GongGaoInfo> info;

	public List<GongGaoInfo> getInfo() {
		return info;
	}

	public static class GongGaoInfo extends NineImgs {
		private String id;
		private String title;
		private String logo;
		private String publisher;
		private String content;
		private String create_time;
		private List<GongGaoInfoData> praisers;
		/**
		 * The only int here: it reads 0 when the reply omits it, and setPraise_status changes it
		 * in place.
		 */
		private int praise_status;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getLogo() {
			return logo;
		}

		public String getPublisher() {
			return publisher;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public List<GongGaoInfoData> getPraisers() {
			return praisers;
		}

		public int getPraise_status() {
			return praise_status;
		}

		public void setPraise_status(int praise_status) {
			this.praise_status = praise_status;
		}
	}
}
