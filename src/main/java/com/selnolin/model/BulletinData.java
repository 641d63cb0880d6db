package com.selnolin.model;

/**
 * A plain notice row: title, text and time.
 */
public class BulletinData {

	public static class BulletinInfo {
		private String title;
		private String content;
		private String create_time;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
