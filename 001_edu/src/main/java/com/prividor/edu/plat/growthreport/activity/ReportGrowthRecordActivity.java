/*
 * Shows one growth record page in a bridged WebView. The launching intent's "data" JSON gives a
 * page path under "url". loadHtml appends user and school info and the intent's term, class and
 * student ids, then loads the result under the app's html base URL. Pages can open the image
 * preview through the "showImages" bridge handler. A tiled header bitmap sits above the page.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportGrowthRecordActivity extends HttpResultActivity {
	private SchoolInfo schoolInfo;
	private UserInfo userInfo;
	private int mClientWidth = 0;
	private ImageView headerImage;
	private ImageView backImage;
	private TextView title;
	private BridgeWebView mWebView;
	/**
	 * Page path read from the "url" key; loadHtml places it between the html base URL and the
	 * query string.
	 */
	private String html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_growth_record);

		enterSystem(savedInstanceState);
	}

	/**
	 * Views are set up first because initData ends in loadHtml, which needs mWebView.
	 */
	private void enterSystem(Bundle savedInstanceState) {

		HttpCommon.addFuncStat(this, 8);
		initializeComponent();
		initData();
	}

	private void initializeComponent() {
		mWebView = (BridgeWebView) findViewById(R.id.webView);
		backImage = (ImageView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.infoTitleTextView);
		title.setText("成长记录详情");
		headerImage = (ImageView) findViewById(R.id.headerImgView);
		addHeaderImage(headerImage, R.drawable.list_header_bg);

		initWebView();
	}

	/**
	 * If the data string is not valid JSON or has no "url" key, the JSONException is caught and
	 * printed, and no page is loaded.
	 */
	private void initData() {

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		String data = getIntent().getStringExtra("data");
		try {
			JSONObject object = new JSONObject(data);
			html = object.getString("url");
			loadHtml();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initWebView() {
		mWebView.setWebViewClient(new MyWebViewClient(mWebView));

		mWebView.registerHandler("showDetailRecordInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
			}
		});
		mWebView.registerHandler("showImages", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(ReportGrowthRecordActivity.this, ReportPreviewActivity.class);
				in.putExtra("data", data);
				startActivity(in);
			}
		});
	}

	/**
	 * The query is appended right after html with no separator, so the path from "url" must
	 * already end where parameters can follow. Missing term, class or student extras are sent as
	 * 0.
	 */
	private void loadHtml() {
		StringBuilder builder = new StringBuilder();
		builder.append("userId=" + userInfo.id);
		builder.append("&userType=" + userInfo.type);
		builder.append("&schoolId=" + schoolInfo.id);
		builder.append("&schoolType=" + schoolInfo.type);
		builder.append("&schoolCode=" + schoolInfo.code);
		builder.append("&termId=" + getIntent().getLongExtra("termid", 0L));
		builder.append("&classId=" + getIntent().getLongExtra("classid", 0L));
		builder.append("&studentId=" + getIntent().getLongExtra("stuid", 0L));
		builder.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));
		mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + html + builder.toString());
	}

	class MyWebViewClient extends BridgeWebViewClient {

		public MyWebViewClient(BridgeWebView webView) {
			super(webView);
		}

	}

	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		bm = BitmapHelper.repeatXBitmap(bm, getClientWidth());
		imageView.setImageBitmap(bm);

	}

	/**
	 * Cached once positive: screen width minus twice the list_text_h_lmargin dimension, rounded to
	 * the nearest pixel.
	 */
	public int getClientWidth() {
		if (mClientWidth <= 0) {
			int width = (int) (getHorizontalMargin() * 2.0f + 0.5f);
			mClientWidth = (ScreenUtils.getScreenSize(this).x - width);
		}
		return mClientWidth;
	}

	/**
	 * 获取左右两侧的边距
	 * 
	 * @return 单位是px
	 */
	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_h_lmargin);
	}

	/**
	 * StatService and MobclickAgent page tracking runs here and is paired with onPause under the
	 * same class name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
