/*
 * Conversation list screen that only inflates its layout; this class loads no data and wires no
 * listeners of its own.
 */
package com.prividor.edu.plat.main.fragment.huixin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;

/**
 * 我的会话：显示慧信（融云）的会话列表。
 */
public class HxConversationListFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener> {

    public static HxConversationListFragment newInstance() {
        return new HxConversationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the framework attaches the returned view to the container.
        return inflater.inflate(R.layout.fragment_hx_conversation_list, container, false);
    }
}
