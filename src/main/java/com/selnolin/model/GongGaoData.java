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

	public static class GongGaoInfo {
		private String id;
		private String title;
		private String logo;
		private String publisher;
		private String content;
		private String create_time;
		private String img1;
		private String img2;
		private String img3;
		private String img4;
		private String img5;
		private String img6;
		private String img7;
		private String img8;
		private String img9;
		private List<GongGaoInfoData> praisers;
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

		public String getImg1() {
			return img1;
		}

		public String getImg2() {
			return img2;
		}

		public String getImg3() {
			return img3;
		}

		public String getImg4() {
			return img4;
		}

		public String getImg5() {
			return img5;
		}

		public String getImg6() {
			return img6;
		}

		public String getImg7() {
			return img7;
		}

		public String getImg8() {
			return img8;
		}

		public String getImg9() {
			return img9;
		}

		public List<GongGaoInfoData> getPraisers() {
			return praisers;
		}

		public void setPraise_status(int praise_status) {
			this.praise_status = praise_status;
		}
	}
}
