/*
 * The static mDialog points at the dialog now shown, so closeDialog can reach it from anywhere
 * without a fragment manager.
 */
package com.prividor.edu.core.work.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Modal progress dialog used through the static showDialog/closeDialog pair. Only one is shown at
 * a time: a new showDialog replaces the one still open, and closeDialog with none open does
 * nothing.
 */
public class LoadingFragment extends DialogFragment {

    private static final String TAG = "LoadingFragment";

    private static LoadingFragment mDialog = null;

    private String mMessage;

    public static void showDialog(FragmentManager manager) {
        showDialog(manager, "加载中 ...", false);
    }

    public static void showDialog(FragmentManager manager, String message, boolean cancelable) {
        closeDialog();
        LoadingFragment fragment = new LoadingFragment();
        fragment.mMessage = message;
        fragment.setCancelable(cancelable);
        // commitAllowingStateLoss lets this run even after the host's state has been saved, at the
        // cost of the add being lost if that state is restored.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        mDialog = fragment;
    }

    public static void closeDialog() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the system also becomes the current one, so closeDialog still
        // dismisses it.
        mDialog = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when it still points here, so an older dialog that is
        // destroyed late does not drop a newer one.
        if (mDialog == this) {
            mDialog = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mMessage);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
