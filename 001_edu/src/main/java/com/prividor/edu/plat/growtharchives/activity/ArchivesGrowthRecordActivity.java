/*
 * Shows a growth record page in a JS-bridge web view and lets the page open an image preview.
 * initializeComponent sets up the views and the bridge client, and registers the "showImages"
 * handler. initData then reads the page path from the "url" field of the JSON string passed as the
 * "data" extra. loadHtml joins the app's HTML base URL, that path, and a query string. The query
 * carries user, school, term, class and student ids and the Base64 service address. The lifecycle
 * methods report page start and end to two analytics services.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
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
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesGrowthRecordActivity extends HttpResultActivity {

	private int mClientWidth = 0;

	private BridgeWebView mWebView;
	private ImageView headerImage;
	private ImageView	backImage;
	private TextView title;
	/**
	 * Page path taken from the "url" field of the "data" extra; loadHtml puts it between the base
	 * URL and the query parameters.
	 */
	private String html;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives_growth_record);
		enterSystem(savedInstanceState);
	}

	/**
	 * 进入系统
	 *
	 * @param savedInstanceState
	 */
	private void enterSystem(final Bundle savedInstanceState) {

		// 添加功能点统计
		HttpCommon.addFuncStat(this, 8);

		initializeComponent();
		// The web view client and handler are registered before initData triggers the first page
		// load.
		initData();
	}

	private void initializeComponent() {
		mWebView = (BridgeWebView)findViewById(R.id.webView);
		backImage = (ImageView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView)findViewById(R.id.infoTitleTextView);
		title.setText("成长记录详情");
		headerImage = (ImageView)findViewById(R.id.headerImgView);
		addHeaderImage(headerImage, R.drawable.list_header_bg);
		initWebView();
	}

	private void initData(){
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		String data = this.getIntent().getStringExtra("data");
		try {
			JSONObject jobj = new JSONObject(data);
			html = jobj.getString("url");
			// Loading happens only if the JSON parsed and contained "url"; otherwise the exception
			// is printed and the web view stays empty.
			loadHtml();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initWebView(){
		mWebView.setWebViewClient(new MyWebViewClient(mWebView));
		// Runs when page script calls the "showImages" bridge handler; the payload string is
		// forwarded unchanged as the "data" extra of ReportPreviewActivity.
		mWebView.registerHandler("showImages", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(ArchivesGrowthRecordActivity.this, ReportPreviewActivity.class);
				in.putExtra("data",data);
				startActivity(in);
			}
		});
	}

	// 定义一个WebViewClient的子类
	class MyWebViewClient extends BridgeWebViewClient{
		/**
		 * Extending BridgeWebViewClient is what routes page-to-app bridge calls to the handlers
		 * registered in initWebView.
		 */
		public MyWebViewClient(BridgeWebView webView) {
			super(webView);
		}
	}

	/**
	 * 拼接用户与学校参数并加载页面
	 */
	private void loadHtml(){
		StringBuilder buffer = new StringBuilder();

		// The query starts with no "?" or "&", so the page path must end with its own separator;
		// for example, "rec.html?" yields "rec.html?userId=...".
		buffer.append("userId=" + userInfo.id);
		buffer.append("&userType=" + userInfo.type);
		buffer.append("&schoolId=" + schoolInfo.id);
		buffer.append("&schoolType=" + schoolInfo.type);
		buffer.append("&schoolCode=" + schoolInfo.code);
		// getLongExtra returns 0 when the extra is absent or was not stored as a long, so the page
		// then receives 0 for that id.
		buffer.append("&termId=" + this.getIntent().getLongExtra("termid",0));
		buffer.append("&classId=" + this.getIntent().getLongExtra("classid",0));
		buffer.append("&studentId=" + this.getIntent().getLongExtra("stuid",0));
		// The mobile service URL is sent Base64-encoded in the "inad" parameter.
		buffer.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));

		Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + html + buffer.toString());
		mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + html + buffer.toString());
	}

	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap headerImage = BitmapFactory.decodeResource(this.getResources(), resId);
		Bitmap bmp = BitmapHelper.repeatXBitmap(headerImage, getClientWidth());
		imageView.setImageBitmap(bmp);
	}

	public int getClientWidth() {
		if (mClientWidth <= 0) {
			// Same rounding as elsewhere, but this screen uses the list_text_h_lmargin dimension
			// as its side margin.
			int hmd = (int)(getHorizontalMargin() * 2 + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - hmd;
		}
		return mClientWidth;
	}

	public float getHorizontalMargin() {
		return this.getResources().getDimension(R.dimen.list_text_h_lmargin);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度移动统计
		StatService.onResume(this);
		//友盟统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// onPageStart uses the simple class name, which matches the onPageEnd call in onPause, so
		// the time on this screen is counted as one page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度移动统计
		StatService.onPause(this);
		//友盟统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
