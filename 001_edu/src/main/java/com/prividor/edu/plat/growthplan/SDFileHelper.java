/*
 * Downloads an image through Glide as raw bytes, writes it into an hhedu_cache folder on external
 * storage, and hands the saved path to an EnteringFragment. savePicture starts the load, and its
 * callback calls savaFileToSD to do the write. The Context that Glide uses is set only by the
 * one-argument constructor.
 */
package com.prividor.edu.plat.growthplan;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prividor.edu.plat.growthplan.fragment.EnteringFragment;

import java.io.File;
import java.io.FileOutputStream;

public class SDFileHelper {
    private Context context;

    public SDFileHelper() {

    }

    public SDFileHelper(Context con) {
        super();
        this.context = con;
    }


    /**
     * The load runs asynchronously, so this returns before anything is saved. Any exception from
     * the write is caught and logged in the callback, so the caller never learns of a failure.
     */
    public void savePicture(final Fragment fragment, final String fileName, String imgurl) {
        Glide.with(context).load(imgurl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {

            @Override
            public void onResourceReady(byte[] bitmap,
                                        GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    savaFileToSD(fragment, fileName, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e("cyf7", "11111111   " + e.toString());
                }

            }
        });
    }

    /**
     * Writes to hhedu_cache/filename under the storage root, replacing any file of that name. If
     * storage is not mounted, nothing is written and setImg is not called. The fragment cast
     * throws for any type other than EnteringFragment.
     */
    public void savaFileToSD(Fragment fragment, String filename, byte[] bitmap)
            throws Exception {
        // 如果手机已插入sd卡
        String filePath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            filePath = Environment.getExternalStorageDirectory()
                    .getCanonicalPath() + "/hhedu_cache";

            File file = new File(filePath);
            if (!file.exists()) {

                file.mkdirs();
            }
            filePath += ("/" + filename);

            FileOutputStream output = new FileOutputStream(filePath);
            // The finally block closes the stream even when the write fails, and the error still
            // propagates to the caller.
            try {
                output.write(bitmap);
            } finally {
                output.close();
            }
            ((EnteringFragment) fragment).setImg(filePath);
        }
    }
}
