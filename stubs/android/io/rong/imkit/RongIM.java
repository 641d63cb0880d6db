// Stand-in for Rong IMKit's RongIM: signs in by token, caches user infos and records the private chats started.
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private final RongIMClient client = new RongIMClient();
	private final Map<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();

	public static RongIM getInstance() {
		return instance;
	}

	/** The stand-in's token is the user id: an empty token is refused, any other signs in as itself. */
	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		if (TextUtils.isEmpty(token)) {
			callback.onTokenIncorrect();
		} else {
			callback.onSuccess(token);
		}
		return instance.client;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		users.put(userInfo.getUserId(), userInfo);
	}

	/** The cached info of a user, or null; ConversationListFragment shows names from it. */
	public UserInfo getUserInfo(String userId) {
		return users.get(userId);
	}

	/** No chat screen is opened; the conversation goes to the top of the client's list. */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		List<Conversation> list = client.getConversationList();
		for (Conversation c : list) {
			if (c.getTargetId().equals(targetUserId)) {
				list.remove(c);
			}
		}
		list.add(0, Conversation.obtain(Conversation.ConversationType.PRIVATE, targetUserId, title));
	}

	// No messages arrive in the stand-in, so the listener is never called.
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}
}
