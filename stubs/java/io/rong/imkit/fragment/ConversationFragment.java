package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IM's conversation screen fragment, not the real SDK. It takes its
 * conversation from the hosting activity's rong://<package>/conversation/<type>?targetId=.. data,
 * lists the messages the stand-in RongIMClient keeps for it, sends the typed text (and, when the
 * app registered a LocationProvider, a picked location) into it, and passes message clicks and
 * long clicks to the app's ConversationBehaviorListener.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType mType;
    private String mTargetId;
    private ArrayAdapter<Message> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getActivity().getIntent().getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            mType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
        }

        mAdapter = new ArrayAdapter<Message>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(describe(getItem(position).getContent()));
                return view;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        // Only message clicks and long clicks reach the ConversationBehaviorListener. This list
        // shows no portraits and no links, so onUserPortraitClick, onUserPortraitLongClick and
        // onMessageLinkClick are never called, unlike on the SDK's conversation screen.
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null) {
                listener.onMessageClick(getActivity(), view, mAdapter.getItem(position));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            return listener != null && listener.onMessageLongClick(getActivity(), view, mAdapter.getItem(position));
        });

        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                send(TextMessage.obtain(text));
                input.setText("");
            }
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final RongIM.LocationProvider locationProvider = RongIM.getLocationProvider();
        if (locationProvider != null) {
            Button location = new Button(context);
            location.setText("位置");
            location.setOnClickListener(v -> locationProvider.onStartLocation(getActivity(),
                    new RongIM.LocationProvider.LocationCallback() {
                        @Override
                        public void onSuccess(LocationMessage message) {
                            send(message);
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    }));
            bar.addView(location);
        }
        bar.addView(send);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void send(MessageContent content) {
        if (mType != null) {
            RongIM.getInstance().getRongIMClient().sendMessage(mType, mTargetId, content);
            reload();
        }
    }

    private void reload() {
        if (mAdapter != null && mType != null) {
            mAdapter.clear();
            mAdapter.addAll(RongIM.getInstance().getRongIMClient().getHistoryMessages(mType, mTargetId));
        }
    }

    private static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return "";
    }
}
