/*
 * Shrinks an image file to fit within a maximum width and height and writes it as a JPEG temp
 * file. It returns the file's path, or an empty string on any failure. It first reads only the
 * bounds and picks a power-of-two sample size for a cheap subsampled decode, then scales the
 * decoded bitmap down exactly to the limit. The single-argument form uses a 1280 by 1280 box and
 * quality 80.
 */
package com.prividor.edu.core.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩：把图片缩小到最大宽高以内，以JPEG格式保存到临时目录(应用的缓存目录)
 */
public final class SiliCompressor {

    private static final int MAX_WIDTH = 1280, MAX_HEIGHT = 1280, QUALITY = 80;

    public static String compressImage(String path) {
        return compressImage(path, MAX_WIDTH, MAX_HEIGHT);
    }

    /**
     * @return 压缩后的文件路径，失败时返回空字符串
     */
    public static String compressImage(String path, int maxWidth, int maxHeight) {
        OutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A failed bounds decode leaves the width or height non-positive, so unreadable files
            // return early before any pixel data is decoded.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return "";
            }
            int sample = 1;
            // Doubles the sample while halving once more would still leave a side at or above the
            // limit; e.g. 4000×3000 with limit 1280: 4000/2=2000≥1280 gives 2, then 4000/4=1000
            // and 3000/4=750 stop it, decoding about 2000×1500.
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            if (bmp == null) {
                return "";
            }
            // Capped at 1 so smaller images are never enlarged; for a 2000×1500 decode, min(0.64,
            // 0.853)=0.64 gives 1280×960, and Math.max keeps each side at least one pixel.
            float scale = Math.min(1f, Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
                        Math.max(1, (int) (bmp.getHeight() * scale)), true);
                // createScaledBitmap can return the same bitmap, so the source is recycled only
                // when a new one was made.
                if (scaled != bmp) {
                    bmp.recycle();
                    bmp = scaled;
                }
            }
            File file = File.createTempFile("cmp_", ".jpg");
            out = new FileOutputStream(file);
            boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            // The bitmap is released once its bytes are written; an empty string is returned if
            // compress reports failure.
            bmp.recycle();
            return ok ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        } finally {
            // Closes the stream on every path that opened it, ignoring close errors so the chosen
            // return value stands.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
