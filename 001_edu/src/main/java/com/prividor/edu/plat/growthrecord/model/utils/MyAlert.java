/*
 * Shows a non-cancelable progress dialog and stores it in a static field so other code can dismiss
 * it later; each call replaces the stored reference.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * 公共加载提示，最近一次打开的对话框保存在 dialog 中，由调用者关闭
 */
public class MyAlert {

    public static Dialog dialog;

    public static void customDialog(Activity activity, String message) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.show();
        dialog = progress;
    }
}
