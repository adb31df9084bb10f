/*
 * Downloads an app package from the URL in the start intent to a fixed file on external storage.
 * Progress is reported through the progress dialog of the last activity, which is cast to
 * LogoActivity. When the download returns, the dialog is cancelled. Then either installation of
 * the saved file starts or a failure toast is shown.
 */
package com.prividor.edu.plat.main.model.service;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.plat.main.activity.logo.LogoActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;

public class DownloadVersionService extends IntentService
{
	public static final String TAG = "DownloadVersionService";
	
	public static final String EXTRA_VERSION_URL = "EXTRA_VERSION_URL";
	/**
	 * Appended to the external storage directory, so each download writes to the same file.
	 */
	public static final String VERSION_SAVE_PATH = "/MyDownloads/EduPlat.apk";
	
	public DownloadVersionService()
	{
		super(TAG);
	}
	
	public DownloadVersionService(String name)
	{
		super(name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The activity and its dialog are fetched before the URL is checked. The dialog is held as
		// final so the listener below can update it.
		LogoActivity activity = (LogoActivity)MainApplication.getInstance().getLastActivity();
		final ProgressDialog progressDialog = activity.getProgressDialog();
		String filePath = Environment.getExternalStorageDirectory() + VERSION_SAVE_PATH;
		String url = intent.getStringExtra(EXTRA_VERSION_URL);
		
		String requestUrl = StringUtils.trimToNull(url);
		// A missing or blank URL ends the work without touching the dialog.
		if (requestUrl == null) return;
		
		// onStart sets the dialog maximum to the content length and onProgress moves it to the
		// bytes read so far. Both return true.
		boolean result = HttpUtils.downloadFile(requestUrl, filePath, new HttpUtils.OnDownLoadListener()
		{
			@Override
			public boolean onProgress(int bytesOfRead)
			{
				progressDialog.setProgress(bytesOfRead);
				return true;
			}

            @Override
            public boolean onStart(int contentLength)
            {
				progressDialog.setMax(contentLength);
                return true;
            }
		});
		
		progressDialog.cancel();
		
		if (result)
		{
			CommonUtils.installApplication(activity, filePath);
		}
		else
		{
			ToastUtils.showBottomToastMessage(activity, "下载最新版本失败");
		}
	}
}
