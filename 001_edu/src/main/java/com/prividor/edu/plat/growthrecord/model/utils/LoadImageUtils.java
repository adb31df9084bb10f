/*
 * Downloads an image from a URL into a fixed folder on external storage, using a background task.
 * It shows a wait dialog while the task runs and a toast with the result. loadImage stores the
 * caller's context in the shared instance, and the task reads that field in its UI callbacks.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadImageUtils {

    private Context context;
    private static LoadImageUtils loadImageObj;//单例对象

    /**
     * Built once when the class loads; the trailing slash lets a file name be appended directly.
     */
    private static String SAVE_PATH = Environment.getExternalStorageDirectory() + "/ImageGrowth/";//保存的地址

    public static LoadImageUtils getLoadImageObj(){
        if(loadImageObj == null){
            loadImageObj = new LoadImageUtils();
        }
        return  loadImageObj;
    }

    /**
     * @param path 传入图片路径
     */
    public void loadImage(String path,Context con){

        try {
            // Must be an Activity, because onPreExecute casts it; the task reads this field when
            // its callbacks run, so it sees the context from the latest loadImage call.
            context = con;

            LoadImageAsyncTask async = new LoadImageAsyncTask();
            async.execute(path);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    class LoadImageAsyncTask extends AsyncTask<String,Void,Boolean>{

        private String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyAlert.customDialog((Activity) context, "正在保存请耐心等待");//系统公共加载提示
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Starts as the folder and becomes the full file path only after a successful copy;
            // the toast in onPostExecute shows this value.
            path = SAVE_PATH;//保存的地址
            boolean flag = false;
            try {
                URL url = new URL(params[0]);
                URLConnection con = url.openConnection();
                InputStream is = con.getInputStream();
                try {

                byte[] bs = new byte[1024 * 4];
                int len = 0;
                String temp = params[0];
                // The file name is everything after the last '/', so ".../img/pic.jpg" gives
                // "pic.jpg"; a file with that name already in the folder is overwritten.
                String name = temp.substring(temp.lastIndexOf('/')+1);

                File fileB = new File(path);
                if(!fileB.exists()){
                    fileB.mkdirs();
                }
                OutputStream os = new FileOutputStream(path + name);

                try {
                // Copies in 4 KB chunks until read returns -1; both streams are closed in finally
                // blocks, even when the copy throws.
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                } finally {
                    os.close();
                }
                flag = true;

                path = path+name;//图片保存到的地址
                } finally {
                    is.close();
                }

            } catch (Exception e) {
                // Any failure, from a bad URL to a failed write, returns false and leads to the
                // failure toast.
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses MyAlert's shared dialog before reporting the outcome.
            MyAlert.dialog.dismiss();
            if(result){
                MyToastUtil.showSimpleToast(context,"图片保存到"+ path,true);
            }else{
                MyToastUtil.showSimpleToast(context,"保存失败",false);
            }

            super.onPostExecute(result);
        }


    }
}
