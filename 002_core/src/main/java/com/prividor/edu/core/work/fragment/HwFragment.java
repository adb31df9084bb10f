/*
 * Adds helpers on top of the support Fragment: a back-press hook that reports "not handled" by
 * default, a bottom toast, and access to the host cast to HwActivity.
 */
package com.prividor.edu.core.work.fragment;

import android.support.v4.app.Fragment;

import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HwActivity;

/**
 * Base of every fragment shown in an HwActivity.
 */
public class HwFragment extends Fragment {

    /**
     * 返回键被按下时由宿主调用，返回true表示已处理
     */
    public boolean onBackPressed() {
        return false;
    }

    public void showToastMessage(String message) {
        ToastUtils.showBottomToastMessage(getActivity(), message);
    }

    public HwActivity getHwActivity() {
        // Throws ClassCastException if the host is not an HwActivity.
        return (HwActivity) getActivity();
    }

    public void popBackStackAndCloseKeyboard() {
        getHwActivity().popBackStackAndCloseKeyboard();
    }
}
