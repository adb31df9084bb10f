/*
 * Uploads a map of files to the configured upload URL in a background AsyncTask and parses the
 * reply text with Gson into a BaseBean. The result goes to the callback on the main thread in
 * onPostExecute. Any exception becomes a BaseBean with result -1 and the exception message as
 * title. A null parse result is also replaced, so a non-null callback never receives null.
 */
package com.prividor.edu.plat.baseutil;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.work.conf.Configuration;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** 上传文件到文件服务器，结果在主线程交给回调 */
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
        new AsyncTask<Void, Void, BaseBean>() {
            @Override
            protected BaseBean doInBackground(Void... voids) {
                try {
                    // Copies the entries in the caller's map's iteration order and sends them with
                    // an empty parameter map. A null files map throws here and ends as the -1
                    // bean.
                    Map<String, Object> fileMap = new LinkedHashMap<String, Object>(files);
                    String text = HttpUtils.uploadFilesThrowable(Configuration.getFileUploadUrl(),
                            new HashMap<String, String>(), fileMap);
                    return new Gson().fromJson(text, BaseBean.class);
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
}
