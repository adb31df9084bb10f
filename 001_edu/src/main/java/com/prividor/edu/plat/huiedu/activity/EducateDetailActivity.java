/*
 * Shows one education article and lets the user add it to or remove it from their collection.
 * initData takes the article and channel ids from app params (action 1, "articleId,channelId") or
 * from intent extras, then requests the detail with tag FIRST. onSuccess branches on the request
 * tag: FIRST fills either the native title, time and content list (article type 0) or the web view
 * with the first content's URL, while COLLECT and CANCLECOLLECT flip isCollect and the toolbar's
 * right label. Success of either collect request sets the static EducateActivity.ISCOLLECT flag,
 * and leaving by the toolbar or back key returns isCollect as a result only when that flag is set
 * and the page was opened from search.
 */
package com.prividor.edu.plat.huiedu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.AppParams;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.adapter.SingleNewsAdapter;
import com.prividor.edu.plat.huiedu.model.ContentEntity;
import com.prividor.edu.plat.huiedu.model.HttpArticlesDetailEntity;
import com.prividor.edu.plat.huiedu.model.HttpStateEntity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育文章详情界面
 * 
 */
public class EducateDetailActivity extends HttpResultActivity {

	private ListView listView;
	private TextView core_left_text;
	private TextView core_title_text;
	private TextView core_right_text;
	private TextView tv_educate_detail_title;
	private TextView tv_educate_detail_time;
	private TextView tv_educate_detail_content;
	private TextView tv_educate_detail_photo_note;
	private ImageView headerImage;
	private LinearLayout linear;
	private SingleNewsAdapter adapter;
	private WebView webView;
	/**
	 * Cached client width; 0 or less means not yet computed, and getClientWidth fills it on first
	 * use.
	 */
	private int mClientWidth=0;
	/**
	 * Request tags passed to sendRequest and switched on in onSuccess; FIRST, COLLECT and
	 * CANCLECOLLECT must stay distinct.
	 */
	private final static int FIRST = 0;
	private UserInfo userInfo = null;
	private SchoolInfo schoolInfo = null;
	private HttpArticlesDetailEntity.ArticlesDetailEntity entity = null;
	private static final int COLLECT = 1;
	private static final int CANCLECOLLECT = 2;
	/**
	 * 1 means collected, 0 means not; it picks the endpoint the right button calls and its label.
	 * It comes from the "status" extra only on the non-action-1 path, so it stays 0 when opened
	 * through app params.
	 */
	private int isCollect = 0;
	private String educate_id;
	private String channelId;
	/**
	 * 1 when the launcher passed "searchpage" = 1; only then is the collect result handed back on
	 * exit.
	 */
	private int fromSearchpage = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educate_detail);
		initView();
		initData();
	}

	/**
	 * 声明界面中的控件，并且初始化控件文本信息
	 */
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		// 适应屏幕
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		linear = (LinearLayout) findViewById(R.id.linear);
		listView = (ListView) findViewById(android.R.id.list);
		core_left_text = (TextView) findViewById(R.id.tv_toolsbar_left);
		core_title_text = (TextView) findViewById(R.id.tv_toolsbar_title);
		core_title_text.setText("文章详情");
		core_right_text = (TextView) findViewById(R.id.right_text);
		tv_educate_detail_title = (TextView) findViewById(R.id.tv_educate_detail_title);
		tv_educate_detail_time = (TextView) findViewById(R.id.tv_educate_detail_time);
		
		// isCollect and the label change only in onSuccess, so taps made before a reply arrives
		// send the same add or remove request again. userInfo is read at click time, after
		// initData has set it.
		core_right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCollect == 0) {
					Map<String, String> map = new HashMap<String,String>();
					map.put("articleId", educate_id);
					map.put("userId",""+ userInfo.id);
					sendRequest(2, "/huiedu/article/collect/add", map, HttpStateEntity.class, COLLECT,"v1");
				} else {
					Map<String, String> map = new HashMap<String,String>();
					map.put("articleId", educate_id);
					map.put("userId",""+ userInfo.id);
					sendRequest(2, "/huiedu/article/collect/remove", map, HttpStateEntity.class, CANCLECOLLECT,"v1");
				}
			}
		});
		// Audio and video items both end up as an ACTION_VIEW intent carrying the content URI with
		// type video/mp4; items of any other type are ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ContentEntity singleContent = (ContentEntity) arg0
				.getAdapter().getItem(arg2);
				if (singleContent.getType().equals("audio")) {
					Intent it = new Intent("com.cooliris.media.MovieView");
					it.setAction(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Uri uri = Uri.parse(singleContent.getContent());
					it.setType("video/mp4");
					it.setDataAndType(uri, "video/mp4");
					startActivity(it);
				} else if (singleContent.getType().equals("video")) {
					videoPlayer(singleContent.getContent());
				}
			}
		});
		
		
		core_left_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result is set only when the shared flag is true and the page came from search;
				// otherwise the activity finishes without setting one.
				if(EducateActivity.ISCOLLECT){
					if(fromSearchpage == 1){
						Intent in = new Intent();
						in.putExtra("collectresult", isCollect);
						setResult(Activity.RESULT_OK, in);
					}
				}
				
				finish();
			}
		});
		
		// 添加列表头部
		this.headerImage = (ImageView) findViewById(R.id.header_image);
		addHeaderImage(this.headerImage, R.drawable.list_header_bg);
	}

	/**
	 * With action 1 the params string is split on commas: "123,7" gives educate_id "123" and
	 * channelId "7". A string without a comma throws ArrayIndexOutOfBoundsException at arr[1].
	 */
	private void initData() {
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		AppParams params = ActivityHelper.getAppParams(this);
		if (params.action == 1) {
			String[] arr = params.params.split(",");
			// 获取频道id
			channelId = arr[1];
			// 获取新闻id
			educate_id = arr[0];
		} else {
			Intent intent = getIntent();
			educate_id = intent.getStringExtra("educate_id");
			channelId = intent.getStringExtra("channel_id");
			isCollect = intent.getIntExtra("status", 0);
			fromSearchpage = intent.getIntExtra("searchpage", 0);
		}
		// A missing extra leaves a field null, and "" + null puts the text "null" into the map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("articleId", "" + educate_id);
		map.put("dwid",""+schoolInfo.id);
		map.put("channelId", "" + channelId);
		map.put("userId", ""+ userInfo.id);
		map.put("userType",""+ userInfo.type);

		// The article id is sent both in the path and as the articleId parameter.
		sendRequest(1, "/huiedu/article/article/" + educate_id, map, HttpArticlesDetailEntity.class, FIRST,"v1");
	}

	@Override
	@SuppressLint({ "InlinedApi", "ShowToast" })
	protected void onSuccess(int tag, HttpResult result) {
		switch (tag) {
		case FIRST:

			// 返回数据的json数组字符串，将其赋给新闻实体
			entity = getResultData(result, "获取消息记录失败");
			if (entity == null)
				return;
			// The label reflects the status passed in at launch, not anything in the article
			// response.
			if (isCollect == 1) {
				core_right_text.setText("取消收藏");
			} else {
				core_right_text.setText("收藏");
			}
			// Type 0 uses the native layout and hides the web view; every other type does the
			// reverse.
			if (entity.getArticleType() == 0) {
				webView.setVisibility(View.GONE);
				linear.setVisibility(View.VISIBLE);
				tv_educate_detail_title.setText(entity.getTitle());
				tv_educate_detail_time.setText(entity.getCreateTime());
				List<ContentEntity> list = entity.getContents();
				if (list == null || list.size() == 0) {
					return;
				}
				// The adapter is built once, so a later FIRST result binds the adapter that
				// already exists rather than one built from the new list.
				if (adapter == null) {
					adapter = new SingleNewsAdapter(this, list);
				}
				listView.setAdapter(adapter);
			}

			else {
				linear.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if (entity.getContents() == null || entity.getContents().size() == 0)
					return;
				// The URL is loaded before loadHtml installs the WebViewClient and focus listener.
				webView.loadUrl(entity.getContents().get(0).getContent());
				loadHtml();
			}

			break;
		case COLLECT:
			// This local named entity shadows the field, so the stored article detail is left
			// unchanged.
			HttpStateEntity.StateEntity entity = getResultData(result, "收藏失败");
			if (entity == null)
				break;

			if (entity.getState().equals("success")) {
				EducateActivity.ISCOLLECT = true;
				core_right_text.setText("取消收藏");
				isCollect = 1;
				ToastUtils.showBottomToastMessage(this, "收藏成功");
				
			} else {
				ToastUtils.showBottomToastMessage(this, "收藏失败");
			}

			break;
		case CANCLECOLLECT:
			HttpStateEntity.StateEntity entitys = getResultData(result, "取消收藏失败");
			if (entitys == null)
				break;

			if (entitys.getState().equals("success")) {
				// Both the add and the remove success paths set the flag to true, so it records
				// that the collect state changed rather than what the new state is.
				EducateActivity.ISCOLLECT = true;
				core_right_text.setText("收藏");
				isCollect = 0;
				ToastUtils.showBottomToastMessage(this, "取消收藏成功");
			} else {
				ToastUtils.showBottomToastMessage(this, "取消收藏失败");
			}

			break;
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadHtml() {
		// Returning true after view.loadUrl keeps every followed link inside this web view instead
		// of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public synchronized void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		
		// Each time the web view gains focus, reflection sets its private mDefaultScale field to
		// 1. If the field is absent or inaccessible, the exception is printed and the scale is
		// left alone.
		webView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try {
						Field defaultScale = WebView.class
								.getDeclaredField("mDefaultScale");
						defaultScale.setAccessible(true);
						defaultScale.setFloat(webView, 1);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 调用android自带的视频播放器播放视频
	 * 
	 * @param singleContent
	 */
	private void videoPlayer(String singleContent) {
		Intent it = new Intent("com.cooliris.media.MovieView");
		it.setAction(Intent.ACTION_VIEW);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Uri uri = Uri.parse(singleContent);
		it.setType("video/mp4");
		it.setDataAndType(uri, "video/mp4");
		startActivity(it);
	}

	/**
	 * The drawable is decoded and passed to BitmapHelper.repeatXBitmap along with the client
	 * width, and the returned bitmap becomes the header image.
	 */
	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(
				getResources(), resId), getClientWidth());
		imageView.setImageBitmap(bmp);
	}

	/** 获取客户端区域宽度 */
	public int getClientWidth() {
		// Screen width minus twice the margin, with the margin doubled and rounded half up: a 720
		// px screen with a 15.3 px margin gives (int)(30.6 + 0.5) = 31, so the width is 689. The
		// value is cached once it is positive.
		if (mClientWidth <= 0) {
			int width = (int) ((getHorizontalMargin() * 2) + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - width;
		}

		return mClientWidth;
	}

	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_v_margin);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back uses the same result rule as the toolbar's left button, then still passes the event
		// to super after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EducateActivity.ISCOLLECT && fromSearchpage == 1) {
				Intent in = new Intent();
				in.putExtra("collectresult", isCollect);
				setResult(Activity.RESULT_OK, in);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// The web view is reloaded before the superclass pause and before the analytics calls.
		webView.reload();
		super.onPause();
		// These pause calls pair with the page-start and resume calls in onResume, so both
		// analytics services see matching page intervals.
		StatService.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
}
