/*
 * Sends two reports to the server with no response handling, both through
 * HttpClient.postRequestWithoutResponse on the "v1" path: a feature-usage record and a debug log
 * entry. Both read the current user and school from Configuration, and when the user type is 5
 * they add details of the configured child.
 */
package com.prividor.edu.core.work.http;

import android.content.Context;
import android.util.Base64;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class HttpCommon {
	/**
	 * Values for the level argument of sendLog, sent as decimal text.
	 */
	public static final int DEBUG_LEVEL_INFO = 1;
	public static final int DEBUG_LEVEL_WARN = 2;
	public static final int DEBUG_LEVEL_ERROR = 3;
	public static final int DEBUG_LEVEL_FATAL = 4;

	/**
	 * funcType codes for addFuncStat, sent as decimal text; the codes from 10001 upward are the 我的
	 * entries listed in their comments.
	 */
	public static final int FUNC_TYPE_LOGIN = 1;// 1 登录
	public static final int FUNC_TYPE_GROWTH_RECORD = 2;// 2 成长记录
	public static final int FUNC_TYPE_GROWTH_PLAN = 3;// 3 成长计划
	public static final int FUNC_TYPE_SCORE_QUERY = 4;// 4 成绩查询
	public static final int FUNC_TYPE_GROWING_TOGETHER = 5;// 5 成长在一起
	public static final int FUNC_TYPE_MARK_EVAL_CARD = 6;// 6 评价表
	public static final int FUNC_TYPE_CLASS_OPTIMIZING = 7;// 7 班级优化大师
	public static final int FUNC_TYPE_TEAM_COMMENT = 8;// 8 组员评价
	public static final int FUNC_TYPE_GROW_ARCHIVES = 9;// 9 成长档案
	public static final int FUNC_TYPE_GROW_MSG = 10;// 10 成长消息

	public static final int FUNC_TYPE_M_SCORE_QUERY = 10001;// 10001 我的 -> 成绩查询
	public static final int FUNC_TYPE_M_INFO_PUBLISH = 10002;// 10002 我的 -> 信息发布
	public static final int FUNC_TYPE_M_GROWING_TOGETHER = 10003;// 10003 我的 ->
																	// 成长在一起
	public static final int FUNC_TYPE_M_MARK_EVAL_CARD = 10004;// 10004 我的 ->
																// 评价表
	public static final int FUNC_TYPE_M_CLASS_OPTIMIZING = 10005;// 10005 我的 ->
																	// 班级优化大师

	/** 功能使用统计 */
	public static void addFuncStat(Context context, int funcType) {
		// userInfo and schoolInfo are dereferenced without checks, so both must be set in
		// Configuration before this is called.
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		// 用户类型 5 时使用孩子的名字
		if (userInfo.type == 5) {
			params.put("userName", Configuration.getChildInfo().name);
		} else {
			params.put("userName", userInfo.name);
		}
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("funcType", String.valueOf(funcType));
		// The token is added here because postRequestWithoutResponse, unlike sendRequest, does not
		// add one.
		params.put("token", HttpClient.getToken());
		HttpClient.postRequestWithoutResponse(context, "/base/func_stat",
				params, "v1");
	}

	/** 调试日志 */
	public static void sendLog(Context context, int level, String message) {
		// An empty message, or one whose Base64 text fails or comes out empty, is dropped silently
		// and nothing is sent.
		if (StringUtils.isEmpty(message)) {
			return;
		}
		String encodeMsg = null;
		try {
			// Base64.DEFAULT breaks long output into lines, and those line breaks travel inside
			// the message parameter.
			encodeMsg = Base64.encodeToString(message.getBytes("UTF-8"),
					Base64.DEFAULT);
		} catch (Exception e) {
		}
		if (StringUtils.isEmpty(encodeMsg)) {
			return;
		}
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", String.valueOf(Configuration.getProductId()));
		params.put("versionId", String.valueOf(Configuration.getVersionCode()));
		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		// The school code goes under the key schoolId here, while addFuncStat sends the same value
		// as schoolCode.
		params.put("schoolId", String.valueOf(schoolInfo.code));
		// childId is added only for user type 5.
		if (userInfo.type == 5) {
			params.put("childId", String.valueOf(Configuration
					.getChildId()));
		}
		String createTime = DateTimeUtils.getSystemDateTime();
		params.put("createTime", createTime);
		params.put("level", String.valueOf(level));
		params.put("message", encodeMsg);
		// No token parameter is added here, and postRequestWithoutResponse adds none either.
		HttpClient.postRequestWithoutResponse(context, "/debug/log", params,
				"v1");
	}
}
