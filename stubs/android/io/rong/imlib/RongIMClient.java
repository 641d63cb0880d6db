// Stand-in for Rong IMLib's client: holds the conversation list (newest first) and the connect callback types.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
	private final List<Conversation> conversations = new CopyOnWriteArrayList<Conversation>();

	/** The live list; RongIM.startPrivateChat adds to it. */
	public List<Conversation> getConversationList() {
		return conversations;
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		UNKNOWN
	}
}
