/*
 * Starts the system camera so it writes a photo to a file named after the current time, then
 * returns that file's path to the caller under EXTRA_IMG_PATH with RESULT_OK. The target Uri and
 * image name live in static fields, so they outlive the activity instance. onSaveInstanceState
 * stores the path. When onCreate receives saved state, it skips relaunching the camera and reports
 * the saved file instead, provided the file exists and is not empty. onActivityResult handles the
 * normal return.
 */
package com.prividor.edu.plat.growthrecord.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调用手机相机拍照，并处理照片获取问题
 */
public class CameraProtectActivity extends Activity {
    private static final String TAG = "CameraProtectActivity";
    public static final String EXTRA_IMG_PATH = "extra_img_path";
    public static final int PICK_FROM_CAMERA = 4;
    /**
     * Shared by onCreate, onSaveInstanceState and onActivityResult; while it is null,
     * onSaveInstanceState stores no path and onActivityResult finishes without a result.
     */
    public static Uri mImgUri;

    public static Intent createIntent(Context context) {
        return new Intent(context, CameraProtectActivity.class);
    }

    /**
     * Set from the current time in onCreate; getFilePath reads it, so that assignment must come
     * before getFilePath is called.
     */
    public static String imageName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate .. in ..");

        if (savedInstanceState != null){
            String imgPath = savedInstanceState.getString(EXTRA_IMG_PATH);
            if (!TextUtils.isEmpty(imgPath)) {
                File mFile=new File(imgPath);
                // getFilePath creates an empty file up front, so exists() alone is true even when
                // no photo was written; requiring length() > 0 separates a real capture from that
                // placeholder.
                if(mFile.exists() && mFile.length() > 0){
                    //file create ok
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_IMG_PATH, imgPath);
                    // Sends the path back with RESULT_OK only when the file actually exists on
                    // disk and is not empty.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    Log.d(TAG, "图片拍摄成功");
                }else{
                    // Finishing without setResult leaves the caller with RESULT_CANCELED.
                    finish();
                    Log.d(TAG, "图片拍摄失败");
                }

            } else {
                Log.e(TAG, "图片拍摄失败");
                finish();
            }
            // Returning here keeps the restored instance from launching a second camera intent.
            return;
        }

        // Names are unique only to the second: two launches within the same second produce the
        // same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long dateTaken = System.currentTimeMillis();
        imageName = formatter.format(new Date(dateTaken));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write to this file Uri, so the photo lands at a
        // path this activity already holds.
        mImgUri=Uri.fromFile(getFilePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        // If no camera app handles the intent, the exception is printed and the activity
        // finishes with no result.
        try {
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }

    }
    /**
     * Builds ImageGrowth/<imageName>.jpg under external storage and tries to create it; an
     * IOException is printed and the File is still returned.
     */
    public static File  getFilePath() {

        File mFile=new File(Environment.getExternalStorageDirectory()+
                "/ImageGrowth/", imageName + ".jpg");
        try {
            mFile.createNewFile();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return mFile;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState .. in ..");
        // Only the path string is saved; on restore, onCreate rebuilds a File from it.
        if (mImgUri != null) {
            outState.putString(EXTRA_IMG_PATH, mImgUri.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult .. in ..");
        // Any non-OK result, such as the user backing out of the camera, finishes with no result,
        // which the caller sees as cancelled.
        if (resultCode != RESULT_OK) {
            finish();
        }else{
            Log.d(TAG, "mImgUri == null ? "+(mImgUri == null));
            // The path comes from the static Uri rather than from data, because the photo was
            // written to the EXTRA_OUTPUT location.
            if(mImgUri!= null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_IMG_PATH, mImgUri.getPath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                finish();
            }
        }





    }
}
