/*
 * Holds the notice detail data: a list of entries, each with title, content, a comment count and
 * the comments, plus the image fields of NineImgs.
 */
package com.selnolin.model;

import java.util.List;

/**
 * The data of NoticeWall.noticeDetail: the notice as a one-element info, with its comments.
 */
public class GonggaoDetailData {
	private List<GonggaoDetailInfo> info;

	public List<GonggaoDetailInfo> getInfo() {
		return info;
	}

	public static class GonggaoDetailInfo extends NineImgs {
		private String title;
		private String content;
		/**
		 * A string kept separately from the comments list; nothing here derives it from that list.
		 */
		private String comment_count;
		private List<GonggaoDetailComment> comments;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getComment_count() {
			return comment_count;
		}

		public List<GonggaoDetailComment> getComments() {
			return comments;
		}
	}
}
