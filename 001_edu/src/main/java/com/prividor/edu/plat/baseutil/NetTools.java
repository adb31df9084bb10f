package com.prividor.edu.plat.baseutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.prividor.edu.core.work.conf.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads files to the file server (Configuration.getFileUploadUrl()) as one multipart post, each file
 * under its map key, and hands the reply to the callback on the main thread. A failed upload hands
 * back a BaseBean whose result is not 0 and whose data is null.
 */
public class NetTools {
    private static final String TAG = "NetTools";

    public interface MyCallBack {
        void getData(BaseBean data);
    }

    /** Uploads a head image. */
    public static void netHeadFile(Map<String, File> files, Context context, MyCallBack callBack) {
        netFile(files, context, callBack);
    }

    /** Uploads files (pictures, recordings). */
    public static void netFile(final Map<String, File> files, Context context, final MyCallBack callBack) {
        final String url = Configuration.getFileUploadUrl();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean bean;
                try {
                    bean = new Gson().fromJson(post(url, files), BaseBean.class);
                } catch (Exception e) {
                    Log.e(TAG, "upload failed", e);
                    bean = new Gson().fromJson("{\"result\":1,\"title\":\"文件上传失败\"}", BaseBean.class);
                }
                final BaseBean reply = bean;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.getData(reply);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, File> files) throws Exception {
        String boundary = "----edu" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        byte[] buf = new byte[8192];
        for (Map.Entry<String, File> e : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(e.getValue());
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int n; (n = in.read(buf)) > 0; ) {
            reply.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return reply.toString("UTF-8");
    }
}
