package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IM's conversation list fragment, not the real SDK. It lists the
 * conversations that have messages in the stand-in RongIMClient, latest first, each named
 * through the app's user or group info provider, and opens one through
 * RongIM.startConversation (the rong://<package>/conversation/<type> intent).
 */
public class ConversationListFragment extends Fragment {
    private ArrayAdapter<Conversation> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mAdapter = new ArrayAdapter<Conversation>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Each row shows only the conversation's name, or its target id when no user or
                // group info is found. There is no last message, time, portrait or unread count,
                // as the SDK's list shows.
                view.setText(title(getItem(position)));
                return view;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = mAdapter.getItem(position);
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getTargetId(), title(conversation));
        });
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        FrameLayout root = new FrameLayout(context);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.clear();
        mAdapter.addAll(RongIM.getInstance().getRongIMClient().getConversationList());
    }

    private static String title(Conversation conversation) {
        String id = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongIM.getInstance().getUserInfo(id);
            return user != null ? user.getName() : id;
        } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(id);
            return group != null ? group.getName() : id;
        }
        return id;
    }
}
