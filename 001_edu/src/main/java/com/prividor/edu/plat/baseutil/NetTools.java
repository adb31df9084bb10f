package com.prividor.edu.plat.baseutil;

import android.content.Context;
import android.os.AsyncTask;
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
import java.net.URLConnection;
import java.util.Map;

/**
 * 上传文件到文件服务器（Configuration.getFileUploadUrl()）：multipart 表单，每个文件一个部分，部分名为 map 的键
 * （file0、file1 …）。应答 {"result":0,"title":"","data":"[{\"accessPath\":...}]"} 在主线程交给 MyCallBack；
 * 上传失败时回调的 BaseBean 的 data 为 null。
 */
public class NetTools {

    public interface MyCallBack {
        void getData(BaseBean response);
    }

    public static void netFile(Map<String, File> files, Context context, MyCallBack callBack) {
        upload(files, callBack);
    }

    /** 上传头像，与 netFile 相同 */
    public static void netHeadFile(Map<String, File> files, Context context, MyCallBack callBack) {
        upload(files, callBack);
    }

    private static void upload(final Map<String, File> files, final MyCallBack callBack) {
        final String url = Configuration.getFileUploadUrl();
        new AsyncTask<Void, Void, BaseBean>() {
            @Override
            protected BaseBean doInBackground(Void... params) {
                try {
                    return new Gson().fromJson(post(url, files), BaseBean.class);
                } catch (Exception e) {
                    Log.w("NetTools", "upload failed: " + e);
                    return new BaseBean(-1, "上传失败", null);
                }
            }

            @Override
            protected void onPostExecute(BaseBean result) {
                if (callBack != null) {
                    callBack.getData(result);
                }
            }
        }.execute();
    }

    private static String post(String url, Map<String, File> files) throws Exception {
        String boundary = "----NetTools" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            copy(in, body);
        } finally {
            in.close();
            conn.disconnect();
        }
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
