/*
 * Fetches the current user's group membership from the server and stores it through MemberDao.
 * start() queues an intent. onHandleIntent throttles runs with a static timestamp that all
 * instances share. It then builds the request from the configured user, child and school, and
 * parses the JSON reply. Only a non-empty member list is saved, keyed by a user id string.
 */
package com.prividor.edu.plat.main.model.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.entity.http.HttpHxGroupMemberList;

import java.util.HashMap;
import java.util.Map;

public class GroupMemberService extends IntentService
{
	public static final String TAG = "GroupMemberService";
	
	/**
	 * Start time of the last sync attempt in milliseconds; 0 lets the next intent run at once.
	 */
	private static long mSyncMemberTime = 0;
	
	public static void start(Context context)
	{
		Intent intent = new Intent(context, GroupMemberService.class);
		context.startService(intent);
	}
	
	public GroupMemberService()
	{
		super(TAG);
	}
	
	public GroupMemberService(String name)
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
		// sync at most once every 5 minutes
		long curTime = DateTimeUtils.getTimeInMillis();
		// With a last sync at 1000000 ms, an intent at 1299999 returns here, while one at 1300000
		// proceeds.
		if (curTime - mSyncMemberTime < 300000L)
		{
			return;
		}
		
		// The timestamp is taken before the request, so intents queued while a request is running
		// are throttled too.
		mSyncMemberTime = curTime;
		
		String url = HttpClient.getRequestUrl(this, "/hx/groups_members", "v1");
		if (url == null) return;
		
		UserInfo userInfo = Configuration.getUserInfo();
		long childId = Configuration.getChildId();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		// The child id is sent only for user type 5.
		if (userInfo.type == 5)
		{
			params.put("childId", String.valueOf(childId));
		}
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("termId", String.valueOf(schoolInfo.termId));
		
		url = HttpUtils.appendUrlParameters(url, params);
		
		String jsonText = HttpUtils.httpGet(url);
		if (jsonText == null) return;
		
		HttpHxGroupMemberList httpHxGroupMemberList = null;
		try
		{
			httpHxGroupMemberList = (HttpHxGroupMemberList) HttpClient.parseHttpResult(jsonText, HttpHxGroupMemberList.class);
		}
		catch (Exception e)
		{
			Log.e(TAG, "failed to parse group member list", e);
			// Clearing the timestamp lets the next intent retry at once instead of waiting out the
			// interval.
			mSyncMemberTime = 0;
		}
		
		if (httpHxGroupMemberList != null && httpHxGroupMemberList.data != null && httpHxGroupMemberList.data.size() > 0)
		{
			String userId;
			if (userInfo.type == 5)
			{
				// For user type 5 the key joins the user and child ids, e.g. 12 and 34 give
				// "12_34"; otherwise it is the user id alone.
				userId = String.valueOf(userInfo.id) + "_" + String.valueOf(childId);
			}
			else
			{
				userId = "" + String.valueOf(userInfo.id);
			}
			
			MemberDao.getInstance().saveMemberGroups(userId, httpHxGroupMemberList.data);
		}
	}
}
