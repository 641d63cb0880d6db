// Stand-in for Rong IMLib's Conversation: a chat with one target.
package io.rong.imlib.model;

public class Conversation {
	private final ConversationType conversationType;
	private final String targetId;
	private final String conversationTitle;

	private Conversation(ConversationType type, String targetId, String title) {
		this.conversationType = type;
		this.targetId = targetId;
		this.conversationTitle = title;
	}

	public static Conversation obtain(ConversationType type, String targetId, String title) {
		return new Conversation(type, targetId, title);
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	/**
	 * Only four types here; Rong's enum also has chat room and customer service.
	 */
	public enum ConversationType {
		PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
