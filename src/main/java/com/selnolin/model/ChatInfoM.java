/*
 * Holds a reply with a top-level ret and a data block of code, msg and a list of users, each with
 * id, nick name and avatar.
 */
package com.selnolin.model;

import java.util.List;

/**
 * Reply of User.getNickAndAvatar: the nick name and avatar of each user asked for.
 */
public class ChatInfoM {
	private String ret;
	private ChatInfoData data;

	public String getRet() {
		return ret;
	}

	public ChatInfoData getData() {
		return data;
	}

	public static class ChatInfoData {
		private String code;
		private String msg;
		/**
		 * Null when the reply has no info list; any field the reply lacks stays null.
		 */
		private List<ChatInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<ChatInfo> getInfo() {
			return info;
		}
	}

	public static class ChatInfo {
		private String id;
		private String nick_name;
		private String avatar;

		public String getId() {
			return id;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
