/*
 * Opens the chat conversation list and refreshes the names and avatars of the people in it. On
 * create it cancels all notifications, then a background thread joins the target ids of the local
 * conversations with commas and posts them as user_id to the IM info endpoint. handler_get closes
 * the progress dialog; when the reply succeeds it puts each returned user, and then the seller,
 * into the profile cache before setting up the list. showData points the layout's
 * ConversationListFragment at a conversation-list URI. The list is shown for every result code, so
 * a failed lookup only leaves the cached profiles as they were.
 */
package com.selnolin.muzhi_seller;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolin.model.ChatInfoM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class HuiHuaLieBiaoActivity extends BaseActivity2 {

	private ProgressDialog pd_get;
	private SharedPreferences sp;
	private ChatInfoM chatInfoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_hua_lie_biao);
		
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// Clears every notification the app has posted.
		mNotificationManager.cancelAll();
		
		init();
		changeTitle("会话列表", "");
		setOnBackListener();
		
		getData();
	}
	
	public void init() {
		super.init();
	}

	private void getData() {
		pd_get = new ProgressDialog(HuiHuaLieBiaoActivity.this);
		pd_get.setMessage("获取会话列表...");
		pd_get.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// getList reads the conversation list on the worker thread, before the request
					// is sent.
					params.put("user_id", getList());
								
					String jsonStr = NetUtils.sendByClientPost(HttpIp.GetIMInfo, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);  
					} else {
						Gson gson = new Gson(); 
						chatInfoData = gson.fromJson(jsonStr, ChatInfoM.class);
						if (chatInfoData.getRet().equals("200")) {
							if (chatInfoData.getData().getCode().equals("0")) { 
								handler_get.sendEmptyMessage(0); 
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = chatInfoData.getData().getMsg();
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1); 
						}
					} 
				} catch (Exception e) {
					// An exception sends code 2 with no message object; the handler treats 2 the
					// same as 1, so no text is shown.
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	} 
	
	@SuppressWarnings("deprecation")
	private String getList() {
		String str = "";
		
		List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
		if (list!=null) {
			for (int i = 0; i < list.size(); i++) {
				str = str + list.get(i).getTargetId() + ",";
			}
			// drop the trailing comma
			if (str.length() > 0) {
				str = str.substring(0, str.length()-1);
			}
			return str;
		} else {
			return str;
		}
	}
	
	/**
	 * Code 0 refreshes the cached profile of every returned user and then the own user, then sets
	 * up the list. Codes 1 and 2 set up the list without refreshing.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();	
			}
			
			switch (msg.what) {
			case 0:
				for (int i = 0; i < chatInfoData.getData().getInfo().size(); i++) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(
							chatInfoData.getData().getInfo().get(i).getId(), 
							chatInfoData.getData().getInfo().get(i).getNick_name(), 
							Uri.parse(chatInfoData.getData().getInfo().get(i).getAvatar())));
				}
				// The seller's own entry uses the stored shop_name as its display name and the
				// stored id and avatar.
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(
						sp.getString("id", ""), 
						sp.getString("shop_name", ""), 
						Uri.parse(sp.getString("avatar", ""))));
				showData();
				break;
			case 1: 
			case 2:
				showData();
				break;
			} 
		};
	};
	 
	private void showData() {
		try {
			// The fragment is found by its layout id; any failure here, including a missing
			// fragment, is ignored and the list is left unset.
			ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().
					findFragmentById(R.id.conversationlist);
			Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 设置群组会话聚合显示
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组会话非聚合显示
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")// 设置系统会话聚合显示
					.build();
			fragment.setUri(uri);
		} catch (Exception e) {
		}
	}
	
	private void recnread() { 
		if (RongIM.getInstance() != null)
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
					new MyReceiveUnreadCountChangedListener(),
					Conversation.ConversationType.PRIVATE);
	}

	private class MyReceiveUnreadCountChangedListener implements
			RongIM.OnReceiveUnreadCountChangedListener {
		@Override
		public void onMessageIncreased(int count) {
		}
	} 
}
