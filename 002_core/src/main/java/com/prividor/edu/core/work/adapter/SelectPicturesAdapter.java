/*
 * Binds a grid of local pictures, optionally headed by a camera cell, and keeps the caller's
 * selection list in step with the check boxes. getView rebinds each recycled cell on every call
 * and replaces its click handlers, so the handlers always capture the current position and path.
 * The check box handler enforces the maxSelect limit before it changes the shared list, and only
 * then notifies the listener.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格。启用相机时 items[0] 为 null，显示相机图标；其余为本地图片路径。
 * 点击相机、点击图片、勾选图片分别回调侦听器；已选图片保存在构造时传入的 selected 列表中，
 * 最多 maxSelect 张。布局中须有 R.id.item_image（ImageView）与 R.id.select_check（CheckBox）。
 */
public class SelectPicturesAdapter extends HwBaseAdapter<String> {
    private int mResource;
    private int mCameraDrawable;
    private boolean mEnabledCamera;
    private int mMaxSelect;
    private ArrayList<String> mSelected;
    private OnAdapterListener mListener;

    public SelectPicturesAdapter(Context context, int resource, int cameraDrawable, boolean enabledCamera,
                                 List<String> items, int maxSelect, ArrayList<String> selected,
                                 OnAdapterListener listener) {
        super(context, items);
        mResource = resource;
        mCameraDrawable = cameraDrawable;
        mEnabledCamera = enabledCamera;
        mMaxSelect = maxSelect;
        mSelected = selected;
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled. Otherwise the same cell is reused, so
            // every property set below must be reset explicitly.
            convertView = createViewFromResource(mResource);
        }
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.select_check);
        final String path = getItem(position);

        if (mEnabledCamera && position == 0) {
            // The recycled view may come from a picture cell that called displayImage, so that
            // display task is cancelled before the camera icon is set.
            ImageHelper.cancelDisplayTask(imageView);
            imageView.setImageResource(mCameraDrawable);
            checkBox.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickCamera(imageView);
                    }
                }
            });
            // Returning early keeps the picture binding below from running on the camera cell,
            // whose item is null.
            return convertView;
        }

        ImageHelper.displayImage("file://" + path, imageView);
        checkBox.setVisibility(View.VISIBLE);
        // The checked state comes from the selection list rather than from the recycled box, so a
        // reused cell never shows another picture's mark.
        checkBox.setChecked(mSelected.contains(path));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickPicture(position);
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is the new state. For
                // example, with maxSelect 9 and 9 chosen, checking a tenth reverts the box, shows
                // the toast and skips the listener.
                if (checkBox.isChecked()) {
                    if (mSelected.size() >= mMaxSelect) {
                        checkBox.setChecked(false);
                        ToastUtils.showBottomToastMessage(mContext, "最多只能选择" + mMaxSelect + "张图片");
                        return;
                    }
                    // The path is not in the list yet: the box could only be unchecked before this
                    // click if the list lacked the path.
                    mSelected.add(path);
                } else {
                    mSelected.remove(path);
                }
                if (mListener != null) {
                    mListener.onSelectPicture(position, checkBox.isChecked());
                }
            }
        });
        return convertView;
    }

    public interface OnAdapterListener {
        void onClickCamera(ImageView cameraButton);

        void onClickPicture(int position);

        void onSelectPicture(int position, boolean selected);
    }
}
