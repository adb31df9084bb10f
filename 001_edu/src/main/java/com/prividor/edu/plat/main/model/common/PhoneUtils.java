/*
 * Static phone helpers that first trim the number and treat a blank or null value as absent. After
 * that they either format an 11-character number or launch a dial or SMS intent from the given
 * Activity.
 */
package com.prividor.edu.plat.main.model.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prividor.edu.core.common.util.StringUtils;

public class PhoneUtils {
	/**
	 * 获得格式化的手机号。
	 * @param phoneNo 手机号
	 * @return 11位手机号返回xxx-xxxx-xxxx格式，其他原样返回，空值返回空字符串。
	 */
	public static String getFormatPhoneNumber(String phoneNo) {
		// Example: "  12345678901 " trims to 11 characters and becomes "123-4567-8901". A
		// 10-character value is returned trimmed but unformatted, and whitespace-only input gives
		// "".
		String newPhoneNo = StringUtils.trimToNull(phoneNo);
		if (newPhoneNo == null) {
			return "";
		}
		if (newPhoneNo.length() != 11) {
			return newPhoneNo;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(newPhoneNo.substring(0, 3));
		sb.append("-");
		sb.append(newPhoneNo.substring(3, 7));
		sb.append("-");
		sb.append(newPhoneNo.substring(7));
		return sb.toString();
	}
	
	/**
	 * 拨打电话
	 * @param activity Activity对象
	 * @param phoneNo   电话
	 * @return 成功返回true，失败返回false。
	 */
	public static boolean callPhone(Activity activity, String phoneNo) {
		String newPhoneNo = StringUtils.trimToNull(phoneNo);
		if (newPhoneNo == null) {
			return false;
		}
		try {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Without
			// it, startActivity throws SecurityException, which is reported as false. Other
			// exceptions, such as no matching activity, are not caught here.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + newPhoneNo));
			// Starts the target activity in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 发送短信
	 * @param activity Activity对象
	 * @param phoneNo  电话
	 * @return 成功返回true，失败返回false。
	 */
	public static boolean sendMessage(Activity activity, String phoneNo) {
		String newPhoneNo = StringUtils.trimToNull(phoneNo);
		if (newPhoneNo == null) {
			return false;
		}
		try {
			// SENDTO with an smsto: URI opens a messaging app with the recipient filled in. Only
			// SecurityException is turned into false.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + newPhoneNo));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
