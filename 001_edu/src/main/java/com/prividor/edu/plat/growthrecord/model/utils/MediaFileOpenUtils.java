package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

public class MediaFileOpenUtils {
	
	/**
	 * The image is first saved to local storage and opened from there, not from the given path.
	 */
	public static void openImage(Context cxt, String path){
		openImageLoadMemory(cxt, path);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when cxt is not an Activity.
	 */
	public static void openImageLocal(Context cxt, String path){
		Intent image = new Intent(Intent.ACTION_VIEW);
		image.addCategory(Intent.CATEGORY_DEFAULT);
		image.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri imguri = getUri(path);
		image.setDataAndType(imguri, "image/*");
		cxt.startActivity(image);
	}
	
	public static void openImageLoadMemory(Context cxt , String pat ){
		String realPath = localDisplayImageStream(pat);
		// An empty result means loading or writing failed, so no viewer is started.
		if (realPath.length() == 0) {
			return;
		}
		// The prefix sends getUri into its file branch, which strips the prefix again and builds
		// the Uri from a File.
		String temp  = "file://"+realPath;
		Intent image = new Intent(Intent.ACTION_VIEW);
		image.addCategory(Intent.CATEGORY_DEFAULT);
		image.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri imguri = getUri(temp);
		image.setDataAndType(imguri, "image/*");
		cxt.startActivity(image);
	}
	
	 /**
	  * loadImageSync blocks the calling thread until the image is loaded. Every call writes to the
	  * same file name, so each saved image replaces the last one. Any exception is logged and
	  * leaves the result as "".
	  */
	 public static String localDisplayImageStream(String url ){
		 String path = "";
		 try {
			 FileOutputStream fOut = null;
	            Bitmap result = ImageLoader.getInstance().loadImageSync(url);
	            File directory = new File(Environment.getExternalStorageDirectory(), "ImageGrowth"); // the folder LoadImageUtils saves to
	            if (!directory.exists()) {
	                directory.mkdirs(); 
	            }
	            File f = new File(directory, "gwshow.jpg");
	            try {
					fOut = new FileOutputStream(f);
					// Quality 100 is the highest JPEG quality setting.
					result.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
				} finally {
					if (fOut != null) {
						try {
							fOut.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
	            // path is set only after the write finishes, so a failure anywhere above returns
	            // "".
	            path = f.getPath();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		 return path;
	    }

	public static void openVideo(Context cxt, String path){
		MyAlert.customDialog((Activity) cxt,"载入中");
	}
	
	public static void openVideoLocal(Context cxt, String path){
		Intent video = new Intent(Intent.ACTION_VIEW);
		video.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		video.putExtra("oneshot", 0);
		video.putExtra("configchange", 0);
		Uri uri = getUri(path);
		video.setDataAndType(uri, "video/*");
		cxt.startActivity(video);
	}

	public static void openAudio(Context cxt, String path){
		Intent mp3 = new Intent(Intent.ACTION_VIEW);
		mp3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mp3.putExtra("oneshot", 0);
		mp3.putExtra("configchange", 0);
		Uri mp3uri  = Uri.fromFile(new File(path));
		mp3.setDataAndType(mp3uri, "audio/*");
		cxt.startActivity(mp3);
	}

	/**
	 * 获取uri
	 */
	public static Uri getUri(String path){
		Uri uri;
		if(path.startsWith("file")){
			uri = Uri.fromFile(new File(path.replaceAll("file://", "")));
		}else{
			uri = Uri.parse(path);
		}
		return uri;
	}
}
