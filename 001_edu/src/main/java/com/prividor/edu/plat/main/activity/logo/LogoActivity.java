/*
 * Launch screen: on creation it runs VersionTask on a background thread to fetch the latest
 * version for this product, then onVersionChecked either moves on through startNext or prompts for
 * an update. A forced update offers only a download, while an optional one lets the user skip.
 * Choosing download shows a non-cancelable progress dialog and starts DownloadVersionService,
 * which reads that dialog through getProgressDialog. startNext opens the welcome pages on the
 * first run, otherwise login, and finishes this screen.
 */
package com.prividor.edu.plat.main.activity.logo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.dialog.OkDialog;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.login.LoginActivity;
import com.prividor.edu.plat.main.model.entity.http.HttpVersion;
import com.prividor.edu.plat.main.model.service.DownloadVersionService;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动界面：检查版本，有新版本时提示更新（强制更新时必须下载），然后进入欢迎页（第一次运行）或登录。
 */
public class LogoActivity extends HwActivity {

    /**
     * Null until a download starts.
     */
    private ProgressDialog mProgressDialog;

    /** 下载新版本时显示进度（DownloadVersionService 使用） */
    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        ((TextView) findViewById(R.id.version_text)).setText("V" + Configuration.getVersionName());
        // The full request URL is built on the main thread and handed to doInBackground as its
        // only argument.
        new VersionTask().execute(HttpClient.getRequestUrl(this, "/mobile/getLastVersion", "v1"));
    }

    /** 检查版本：版本检查的结果不经过 HttpRequestTask 解析，这里自己解析 */
    private class VersionTask extends AsyncTask<String, Void, HttpVersion> {
        @Override
        protected HttpVersion doInBackground(String... urls) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", String.valueOf(Configuration.getProductId()));
            params.put("versionCode", String.valueOf(Configuration.getVersionCode()));
            params.put("token", HttpClient.getToken());
            try {
                return (HttpVersion) HttpClient.parseHttpResult(
                        HttpUtils.httpGet(HttpUtils.appendUrlParameters(urls[0], params)), HttpVersion.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpVersion result) {
            // A non-zero result code also counts as no version information.
            onVersionChecked(result == null || result.result != 0 ? null : result.data);
        }
    }

    private void onVersionChecked(final HttpVersion.Version version) {
        // Prompting happens only for a valid version numbered above the installed one, for example
        // server 13 against installed 12; equal or lower numbers go straight on.
        if (version == null || !version.isValid() || version.no <= Configuration.getVersionCode()) {
            startNext();
            return;
        }
        String message = "发现新版本 " + version.name + "\n" + version.remark;
        if (version.status == HttpVersion.UPDATE_STATUS_FORCE) {
            // This dialog has only the one button and no path to startNext, so the app does not
            // proceed without downloading.
            OkDialog.show(this, message + "\n必须更新后才能使用", new OkDialog.OnAdapterInteractionListener() {
                @Override
                public void onButtonClick(OkDialog dialog, Button button) {
                    dialog.dismiss();
                    downloadVersion(version.fileUrl);
                }
            });
        } else {
            ConfirmDialog.show(this, message + "\n是否现在更新？", new ConfirmDialog.OnAdapterInteractionListener() {
                @Override
                public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                    dialog.dismiss();
                    // Tag 1 starts the download; any other tag skips the update and continues
                    // start-up.
                    if (tag == 1) {
                        downloadVersion(version.fileUrl);
                    } else {
                        startNext();
                    }
                }
            });
        }
    }

    private void downloadVersion(String url) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载最新版本");
        // Non-cancelable, so the user cannot dismiss the dialog while the download runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Intent intent = new Intent(this, DownloadVersionService.class);
        intent.putExtra(DownloadVersionService.EXTRA_VERSION_URL, url);
        startService(intent);
    }

    /** 第一次运行显示欢迎页，否则进入登录（保存了登录信息时自动登录） */
    private void startNext() {
        if (WelcomeActivity.isFirstRun(this)) {
            WelcomeActivity.start(this, 1);
        } else {
            LoginActivity.start(this);
        }
        // Finishing keeps this screen out of the back stack.
        finish();
    }
}
