package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.R;

/**
 * DotPagerFragment with a skip button over the pages (as on guide or honour screens). A click on
 * it goes to onClickSkipView.
 */
public abstract class IndexPagerFragment extends DotPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View skipView = root.findViewById(R.id.pager_skip_text);
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSkipView(view);
            }
        });
        return root;
    }

    /** 点击“跳过”时调用 */
    protected void onClickSkipView(View view) {
    }
}
