package com.prividor.edu.plat.baseutil;

import android.content.Context;
import android.os.AsyncTask;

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
 * 上传文件到文件服务器，结果在主线程交给回调。multipart 表单由 HttpURLConnection 直接写出：Apache HttpClient 4.5
 * 的 HttpClientBuilder 在带旧版 org.apache.http 的框架上（Robolectric 的 android-all 亦然）初始化时抛
 * NoSuchFieldError，上传便无回调。
 */
public class NetTools {

    public interface MyCallBack {
        void getData(BaseBean data);
    }

    /** 上传头像 */
    public static void netHeadFile(Map<String, File> files, Context context, MyCallBack callBack) {
        netFile(files, context, callBack);
    }

    /** 上传文件（file0、file1…） */
    public static void netFile(final Map<String, File> files, Context context, final MyCallBack callBack) {
        final String url = Configuration.getFileUploadUrl();
        new AsyncTask<Void, Void, BaseBean>() {
            @Override
            protected BaseBean doInBackground(Void... voids) {
                try {
                    return new Gson().fromJson(post(url, files), BaseBean.class);
                } catch (Exception e) {
                    return new BaseBean(-1, e.getMessage());
                }
            }

            @Override
            protected void onPostExecute(BaseBean baseBean) {
                if (callBack != null) {
                    callBack.getData(baseBean != null ? baseBean : new BaseBean(-1, null));
                }
            }
        }.execute();
    }

    private static String post(String url, Map<String, File> files) throws Exception {
        String boundary = "----NetTools" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(entry.getValue());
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
