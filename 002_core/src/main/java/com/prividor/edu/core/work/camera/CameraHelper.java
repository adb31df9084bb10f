/*
 * Runs a single photo capture through the system camera for one host activity. startTakingPhoto
 * creates a timestamped file in the app's external pictures directory, shares it through a
 * FileProvider and launches the camera. The host must then forward onActivityResult and
 * onPostResume. The file path is kept in a static field, so every instance shares it and it
 * outlives this helper object within the same process.
 */
package com.prividor.edu.core.work.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.prividor.edu.core.common.util.ToastUtils;

import java.io.File;

/**
 * 拍照助手：startTakingPhoto 启动系统相机，把照片存到应用的图片目录（路径由 getPhotoPath 取得）。
 * 宿主在 onActivityResult、onPostResume 中转交本类；拍照取消时回调 cancelTakingPhoto，
 * 成功时回调 getTakingImage(路径)，要求裁剪的则在宿主恢复后（onPostResume，可以提交 Fragment 事务时）
 * 回调 startClipImage(宿主, 路径)。
 */
public class CameraHelper {
    public static final int REQUEST_CODE_TAKING_PHOTO = 5001;

    private static String sPhotoPath = null;

    private Activity mActivity;
    private OnCameraListener mListener;
    private boolean mClip = false;
    /**
     * Cropping is flagged here rather than started at once, because onActivityResult runs before
     * the host has resumed. onPostResume consumes the flag exactly once.
     */
    private boolean mPendingClip = false;

    public CameraHelper(Activity activity, OnCameraListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * 最近一次拍照的照片路径
     */
    public static String getPhotoPath() {
        return sPhotoPath;
    }

    /**
     * @param clip 拍照后是否进入裁剪
     */
    public void startTakingPhoto(boolean clip) {
        mClip = clip;
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            ToastUtils.showBottomToastMessage(mActivity, "暂无外部存储，操作被放弃");
            return;
        }
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The path is recorded before launch so onActivityResult can check the file. The
        // millisecond timestamp gives each capture its own name.
        sPhotoPath = file.getAbsolutePath();

        // The authority is the package name plus .fileprovider, which must match the provider
        // declared for the app. The camera writes through this content URI using the grant flags
        // below.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_TAKING_PHOTO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showBottomToastMessage(mActivity, "无法启动相机");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_TAKING_PHOTO) {
            return;
        }
        // A missing file also counts as a cancel, for example when the camera reports OK without
        // writing output.
        if (resultCode != Activity.RESULT_OK || sPhotoPath == null || !new File(sPhotoPath).exists()) {
            mListener.cancelTakingPhoto();
            return;
        }
        if (mClip) {
            mPendingClip = true;
        } else {
            mListener.getTakingImage(sPhotoPath);
        }
    }

    public void onPostResume() {
        if (mPendingClip) {
            mPendingClip = false;
            mListener.startClipImage(mActivity, sPhotoPath);
        }
    }

    public interface OnCameraListener {
        void getTakingImage(String photoPath);

        void cancelTakingPhoto();

        void startClipImage(Context context, String photoPath);
    }
}
