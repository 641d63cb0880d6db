// Stand-in for Rong IMKit's ConversationListFragment: once its uri is set, lists the recorded conversations by cached user name.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
	private ListView listView;
	private Uri uri;

	public void setUri(Uri uri) {
		this.uri = uri;
		show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		show();
		return listView;
	}

	private void show() {
		// Only whether a uri is set matters. Its content is never read, so every recorded
		// conversation is listed whatever conversation types the uri names.
		if (listView == null || uri == null) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
			UserInfo u = RongIM.getInstance().getUserInfo(c.getTargetId());
			names.add(u != null ? u.getName() : c.getConversationTitle());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
