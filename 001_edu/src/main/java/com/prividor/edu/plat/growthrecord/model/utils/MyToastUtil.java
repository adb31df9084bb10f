/*
 * Shows short messages and dialogs. showSimpleToast is a plain Toast. showStyleToast plays a bell
 * sound, then shows a toast built from a custom layout at a chosen position. showStayToast puts a
 * caller-supplied view into an AlertDialog. The static fields keep the most recently created
 * toast, builder and dialog, plus one MediaPlayer that is shared by every styled toast.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prividor.edu.plat.R;

public class MyToastUtil {

	/**
	 * Each of these is replaced on every call; the old toast or dialog is not dismissed first.
	 */
	public static Toast toast;
	public static AlertDialog.Builder builder;
	public static AlertDialog dialog;
	public static MediaPlayer bell;
	
	/**
	 * 弹出一个简单的toast消息，该方法只是代替Toast的关键字
	 * @param longTime true则长时间显示，false则短暂显示
	 */
	public static void showSimpleToast(Context context , String context2show, boolean longTime){	
		// Logs whether the given context is null, before it is used.
		Log.e("1221", ""+(context==null));
		if(longTime){
			Toast.makeText(context,  context2show, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context,  context2show, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @param activity
	 * @param context2show
	 * @param longTime
	 * @param gravity  1-center、2上面、3下面
	 */
	public static void showStyleToast(Activity activity , String context2show, boolean longTime , int gravity ){
		
		int during = longTime?Toast.LENGTH_LONG: Toast.LENGTH_SHORT;
		// Any gravity code other than 1, 2 or 3 leaves g at 0, which is Gravity.NO_GRAVITY.
		int g =0;
		if(gravity == 1){
			g= Gravity.CENTER;
		} else if(gravity == 2){
			g= Gravity.TOP;
		}else if(gravity == 3){
			g= Gravity.BOTTOM;
		}
		// The bell starts before the layout is inflated, so the sound slightly precedes the toast.
		playBell(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.growthrecord_toast_style, null);
		TextView tvShow = (TextView)view.findViewById(R.id.tv_toast);
		tvShow.setText(context2show);
		toast =new Toast(activity);
		toast.setGravity(g, 0, 0);
		toast.setDuration(during);
		toast.setView(view);
		toast.setMargin(0f, 0f);
		toast.show();
	}
	
	/**
	 * 弹出一个长时间显示的对话框
	 */
	public static void showStayToast(Activity activity, View view ){
		builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * The MediaPlayer is created once, from the first caller's context, and reused afterwards. If
	 * the bell is still playing, it is paused and rewound so each call restarts the sound from the
	 * beginning.
	 */
	private static void playBell(Context context) {
		if(bell ==null){
			bell = MediaPlayer.create(context, R.raw.bell);
		}
		if(bell.isPlaying()){
			bell.pause();
			bell.seekTo(0);
		}
		bell.start();
	}
}
