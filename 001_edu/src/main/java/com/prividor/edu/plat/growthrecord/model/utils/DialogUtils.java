/*
 * Builds simple list dialogs with the platform AlertDialog. saveItemImageDialog reuses
 * showListDialog with one fixed option that passes the url to LoadImageUtils for download.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 成长记录的列表对话框
 */
public class DialogUtils {

    /**
     * 列表对话框，listener 收到所选项的下标
     */
    public static void showListDialog(Context context, String title, String[] items,
                                      DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    /**
     * 保存图片对话框，选中后把 url 的图片下载到本地
     */
    public static void saveItemImageDialog(final Context context, final String url) {
        showListDialog(context, "图片操作", new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is not checked, because the list offers only one option, at index
                // 0.
                dialog.dismiss();
                LoadImageUtils.getLoadImageObj().loadImage(url, context);
            }
        });
    }
}
