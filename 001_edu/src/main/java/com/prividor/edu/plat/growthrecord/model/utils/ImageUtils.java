/*
 * Starts camera-capture and crop Intents and maps a picked image Uri back to a file path. Capture
 * and crop each insert a new MediaStore row first and keep its Uri in a static field, which the
 * caller reads in onActivityResult when the matching request code returns. A later call overwrites
 * that field, so only one capture and one crop can be pending at a time. getImageAbsolutePath
 * resolves file, document and content Uris, using getDataColumn for the media-store lookups.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.prividor.edu.plat.growthrecord.activity.CameraProtectActivity;

/**
 * 拍照、裁剪和取图片路径。结果回到传入的 Activity 的 onActivityResult：
 * 拍照 5001，裁剪 5003，CameraProtectActivity 拍的照片裁剪后 5005
 */
public class ImageUtils {

    /**
     * Request codes passed to startActivityForResult; the caller tells results apart by comparing
     * requestCode with these.
     */
    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int CROP_IMAGE = 5003;
    public static final int CROP_SAMSUNG_IMAGE = 5005;

    /**
     * 拍照时照片保存的位置
     */
    public static Uri imageUriFromCamera;
    /**
     * 裁剪后图片保存的位置
     */
    public static Uri cropImageUri;

    /**
     * 在媒体库中建一条图片记录，返回它的 Uri
     */
    public static Uri createImagePathUri(Context context) {
        String name = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 打开相机拍照
     */
    public static void openCameraImage(Activity activity) {
        // The row is created before the camera starts so the camera app writes into it; if the
        // user cancels, the empty row stays until deleteImageUri is called with this Uri.
        imageUriFromCamera = createImagePathUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
    }

    /**
     * 删除一条图片记录（取消拍照时）
     */
    public static void deleteImageUri(Context context, Uri uri) {
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * 裁剪图片，结果保存在 cropImageUri
     */
    public static void cropImage(Activity activity, Uri srcUri) {
        cropImageUri = createImagePathUri(activity);
        activity.startActivityForResult(cropIntent(srcUri, cropImageUri), CROP_IMAGE);
    }

    /**
     * 裁剪 CameraProtectActivity 拍的照片，结果写回原文件
     */
    public static void cropSumsungPic(Activity activity) {
        // Source and output are the same Uri, so the crop replaces the photo in place;
        // CameraProtectActivity must have set mImgUri before this call.
        Uri uri = CameraProtectActivity.mImgUri;
        activity.startActivityForResult(cropIntent(uri, uri), CROP_SAMSUNG_IMAGE);
    }

    private static Intent cropIntent(Uri srcUri, Uri outUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // Asks the crop app to write its result to the output Uri instead of returning a bitmap in
        // the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    /**
     * 由 Uri 取图片文件的绝对路径：file 直接取路径，content（含文档 Uri）查媒体库
     */
    public static String getImageAbsolutePath(Activity context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist from API 19; their id has the form type:rest and is split on the
        // colon.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The part after the colon is treated as a path relative to primary external
                // storage, whatever volume name comes before the colon.
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A raw: id already holds a file path, so only the prefix is dropped.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                long id;
                try {
                    // Other download ids must be numeric; a non-numeric id returns null instead of
                    // throwing.
                    id = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its data column; schemes other than
            // file and content return null.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the data column of the first matching row, or null if the query gives no cursor or
     * no rows. The cursor is closed in every case, including when getColumnIndexOrThrow throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
