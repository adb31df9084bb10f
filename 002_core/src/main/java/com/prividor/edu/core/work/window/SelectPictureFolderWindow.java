/*
 * A focusable popup listing picture folders through an inner adapter; the adapter checks the
 * folder that matches mCurrentDir. setCurrentFolder and show both refresh the adapter so the check
 * mark follows the current selection. show places the popup so its bottom edge sits at the
 * anchor's top. Clicks go to the caller's listener, which is set on the list at construction.
 */
package com.prividor.edu.core.work.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.bean.Folder;

import java.util.List;

/**
 * 图片文件夹选择窗口：列出各文件夹（首图、名称、张数），当前文件夹显示选中标记，
 * 显示在 anchor（底栏）上方。内容布局中须有 id 为 android:id/list 的 ListView。
 */
public class SelectPictureFolderWindow extends PopupWindow {
    /**
     * A null value denotes the entry whose Folder.dir is null, which setCurrentFolder documents as
     * all pictures.
     */
    private String mCurrentDir = null;
    private FolderAdapter mAdapter;

    public SelectPictureFolderWindow(Activity activity, View contentView, int width, int height,
                                     List<Folder> folders, AdapterView.OnItemClickListener listener) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // The adapter holds the given folder list; rows are rebound from it whenever it is
        // notified.
        mAdapter = new FolderAdapter(activity, folders);
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(listener);
    }

    /**
     * 设置当前文件夹，null 表示“全部图片”
     */
    public void setCurrentFolder(String dir) {
        mCurrentDir = dir;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示在 anchor 上方，偏移 (x, y)
     */
    public void show(View anchor, int x, int y, boolean animation) {
        if (animation) {
            setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // Rebinding before showing makes the check mark reflect the latest mCurrentDir.
        mAdapter.notifyDataSetChanged();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The y coordinate uses getHeight(), the height given to the constructor. For example,
        // with the anchor top at 1700 and a popup height of 600, the popup top is 1100 plus y, so
        // its bottom meets the anchor top.
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] + x, location[1] - getHeight() + y);
    }

    private class FolderAdapter extends HwBaseAdapter<Folder> {

        FolderAdapter(Activity activity, List<Folder> items) {
            super(activity, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused; only a missing one is inflated.
                convertView = createViewFromResource(R.layout.select_picture_folder_window_item);
            }
            Folder folder = getItem(position);
            // The folder's first file path becomes a file URI for ImageHelper.
            ImageHelper.displayImage("file://" + folder.firstFilePath,
                    (ImageView) convertView.findViewById(R.id.item_image));
            ((TextView) convertView.findViewById(R.id.title_text)).setText(folder.name);
            ((TextView) convertView.findViewById(R.id.sub1_text)).setText(folder.count + "张");
            // A null mCurrentDir matches only a folder with a null dir; otherwise the dirs are
            // compared with equals.
            boolean current = mCurrentDir == null ? folder.dir == null : mCurrentDir.equals(folder.dir);
            // INVISIBLE rather than GONE keeps the check mark's space, so the rows stay aligned.
            convertView.findViewById(R.id.check_image).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
