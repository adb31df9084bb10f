/*
 * Holds app-wide state for the education platform and starts its third-party SDKs. Most string and
 * flag settings have paired accessors: each setter writes a field and persists the value through
 * SharedPreferencesUtil, and each getter reads it back from storage on every call. Music playback
 * state (list, position, id) lives only in memory. The HTML URL is stored in the default
 * SharedPreferences and cached in a field. The process runs attachBaseContext, then onCreate,
 * which initialises configuration, images, push, crash reporting, ads and statistics in sequence.
 */
package com.prividor.edu.plat.main.model.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.baidu.mobads.AdView;
import com.baidu.mobstat.StatService;
import com.hubcloud.adhubsdk.AdHub;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.baseutil.SharedPreferencesUtil;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class MainApplication extends HwApplication {
	/**
	 * Key under which setHtmlUrl and getHtmlUrl store the URL in the default SharedPreferences.
	 */
	public static String HTMLURL="eduhtmlurl";
	private int current_pos; //播放歌曲在列表的位置

	/**
	 * Starts at -1 and changes only through setMusicId.
	 */
	private int musicId = -1;//播放的是哪个音乐，为了显示小图标
	private ArrayList<MusicList> musicLists;//歌曲列表，为了在播放时候用
	private boolean hasArea = false;
	private String mobileServiceUrl = null;
	private String mobileHtmlUrl = null;
	private String areaName = null;
	private String baseName = null;
	private String primary = null;
	private String fileUploadUrl = null;
	private String fileAccessHost = null;
	private String serviceId = "";
	private String html=null;
	/**
	 * Casts the mInstance inherited from HwApplication, so it only works when the running
	 * Application object is this class.
	 */
	public static MainApplication getInstance() {
		return (MainApplication) mInstance;
	}

	/**
	 * Reads key "serviceId" from storage on every call, defaulting to "". A value saved in an
	 * earlier process is therefore returned even though the field is never read here; the getters
	 * below follow the same pattern with their own keys.
	 */
	public String getServiceId() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "serviceId", "");
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
		SharedPreferencesUtil.saveData(getApplicationContext(), "serviceId", serviceId);
	}

	public String getFileUploadUrl() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "fileUploadUrl", "");
	}

	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
		SharedPreferencesUtil.saveData(getApplicationContext(), "fileUploadUrl", fileUploadUrl);
	}
	
	public String getFileAccessHost() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "fileAccessHost", "");
	}

	public void setFileAccessHost(String fileAccessHost) {
		this.fileAccessHost = fileAccessHost;
		SharedPreferencesUtil.saveData(getApplicationContext(), "fileAccessHost", fileAccessHost);
	}

	public String getBaseName() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "baseName", "");
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
		SharedPreferencesUtil.saveData(getApplicationContext(), "baseName", baseName);
	}
	
	public String getPrimary() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "primary", "");
	}

	public void setPrimary(String primary) {
		this.primary = primary;
		SharedPreferencesUtil.saveData(getApplicationContext(), "primary", primary);
	}

	public String getAreaName() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "areaName", "");
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
		SharedPreferencesUtil.saveData(getApplicationContext(), "areaName", areaName);
	}
	
	public String getMobileServiceUrl() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "mobileServiceUrl", "");
	}
	
	public void setMobileServiceUrl(String mobileServiceUrl) {
		this.mobileServiceUrl = mobileServiceUrl;
		SharedPreferencesUtil.saveData(getApplicationContext(), "mobileServiceUrl", mobileServiceUrl);
	}

	public String getMobileHtmlUrl() {
		return (String)SharedPreferencesUtil.getData(getApplicationContext(), "mobileHtmlUrl", "");
	}
	
	public void setMobileHtmlUrl(String mobileHtmlUrl) {
		this.mobileHtmlUrl = mobileHtmlUrl;
		SharedPreferencesUtil.saveData(getApplicationContext(), "mobileHtmlUrl", mobileHtmlUrl);
	}
	
	/**
	 * The stored value comes back as an Object and is unboxed through Boolean, with false when the
	 * key is absent.
	 */
	public boolean isHasArea() {
		return (Boolean)SharedPreferencesUtil.getData(getApplicationContext(), "hasArea", false);
	}

	public void setHasArea(boolean hasArea) {
		this.hasArea = hasArea;
		SharedPreferencesUtil.saveData(getApplicationContext(), "hasArea", hasArea);
	}

	/**
	 * Unlike the string settings, the playlist, position and music id are not persisted and start
	 * empty in every new process.
	 */
	public ArrayList<MusicList> getMusicLists() {
		return musicLists;
	}

	public void setMusicLists(ArrayList<MusicList> musicLists) {
		this.musicLists = musicLists;
	}

	public int getCurrent_pos() {
		return current_pos;
	}

	public void setCurrent_pos(int current_pos) {
		this.current_pos = current_pos;
	}

	public int getMusicId() {
		return musicId;
	}




	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}


	/**
	 * super.onCreate() runs first. Then Configuration.saveMobileServiceUrl, ImageHelper and the
	 * push manager are set up before crash reporting, the two ad SDKs and statistics are
	 * registered with their app ids.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		Configuration.saveMobileServiceUrl();

		ImageHelper.init(mContext);
		
		JPushNotificationManager.getInstance().init(this, true);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		AdView.setAppSid(mContext, "YOUR_BAIDU_AD_APP_SID");
		AdHub.initialize(getApplicationContext(), "YOUR_ADHUB_APP_ID");
		//在需要调用提交启动统计日志的地方加入如下代码：
		StatService.autoTrace(getApplicationContext());
	}
	/**
	 * On API levels below 20 the secondary dex files are installed here, right after the base
	 * context is attached and before code from them is loaded. API 20 and above skips the install.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (Build.VERSION.SDK_INT < 20) {
			MultiDex.install(this);
		}
	}

	/**
	 * commit() writes synchronously and returns whether the write succeeded. The cached html field
	 * changes only on success, so after a failed write getHtmlUrl keeps returning the previous
	 * value.
	 */
	public void setHtmlUrl(String htmlUrl) {
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		if(editor.putString(HTMLURL,htmlUrl).commit()){
			html=htmlUrl;
		}
	}
	/**
	 * Loads lazily on the first call. If nothing is stored, html stays null and storage is read
	 * again on the next call.
	 */
	public String getHtmlUrl(){
		if(html==null){
			SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(mContext);
			html=sp.getString(HTMLURL, null);
		}
		return html;
	}
}
