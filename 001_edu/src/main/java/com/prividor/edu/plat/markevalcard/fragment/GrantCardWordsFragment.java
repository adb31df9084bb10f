/*
 * Collects a text message for a card being granted. The edit box is prefilled with the words given
 * to newInstance, and the confirm button either passes the trimmed text to the host listener or
 * shows a prompt when nothing usable was entered.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 文字
 */
public class GrantCardWordsFragment extends HttpResultStatusFragment<GrantCardWordsFragment.OnFragmentInteractionListener> {
    private Button mOkButton;
    private EditText mWordsEditText;
    /**
     * Initial text, stored in a plain field rather than in arguments, so a fragment recreated by
     * the system starts without it.
     */
    private String mLeaveWords;

    public static GrantCardWordsFragment newInstance(String leaveWords) {
        GrantCardWordsFragment fragment = new GrantCardWordsFragment();
        fragment.mLeaveWords = leaveWords;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_grant_card_words, container, false);
        initializeComponent(view);
        return view;
    }

    private void initializeComponent(View view) {
          mWordsEditText = (EditText) view.findViewById(R.id.words_edit);
         mOkButton = (Button) view.findViewById(R.id.ok_button);

        // The prefill happens once, at view creation; later edits live only in the EditText until
        // confirm reads them.
        EditTextUtils.setText(mWordsEditText, mLeaveWords);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and passed through trimToNull; a null result
                // counts as no input and blocks the callback, so the listener only ever receives a
                // non-null value.
                String words = StringUtils.trimToNull(mWordsEditText.getText().toString());
                if (words == null) {
                    showToastMessage("请录入寄语内容");
                } else {
                    mListener.onInputWordsCompleted(words);
                }
            }
        });

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Used as the base class's generic parameter, so mListener exposes onInputWordsCompleted.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onInputWordsCompleted(String words);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause under identical names, so each visible period is reported to both
        // analytics services.
        StatService.onPageStart(getActivity(), "标卡，发卡文字");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，发卡文字");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
