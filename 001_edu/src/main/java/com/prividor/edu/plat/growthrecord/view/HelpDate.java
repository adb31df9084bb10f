/*
 * Date helpers. newInstance hands out one shared instance, created lazily. getDay and getMonth
 * read the current date in the "GMT+8" zone and return two-digit strings. The other methods use
 * Calendar in the device's default zone. Those methods compare the date part of a "yyyy-MM-dd
 * HH:mm"-style string with today, yesterday or tomorrow. isTodayOld instead pulls the month and
 * day out of the string with the Capture methods and matches them against getMonth and getDay.
 */
package com.prividor.edu.plat.growthrecord.view;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 判断是否是当天 
 */

public class HelpDate {
	private static HelpDate helDate;
	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static HelpDate newInstance(){
		if(helDate == null){
			helDate = new HelpDate();
		}
		return helDate;
	}

	public String getDay (){
		int day;
		// Time uses "GMT+8" here, while the Calendar-based methods use the device zone, so near
		// midnight the two can disagree about the current day.
		Time t = new Time("GMT+8"); 
		t.setToNow(); day = t.monthDay;
		String des;
		// Pads single digits, for example 7 becomes "07".
		if(day < 10){
			des = "0"+String.valueOf(day);
		}else{
			des = String.valueOf(day);
		}
		return des;
	}
	
	public String getYesterday( ){
		Time t = new Time("GMT+8"); 
		t.setToNow(); int monthDay = t.monthDay;
		return "";
	}
	
	public String getMonth(){
		int month;
		Time t = new Time("GMT+8"); 
		t.setToNow(); month = t.month; String des;
		// Time.month counts from 0, so 1 is added first; for example 8 becomes 9, which becomes
		// "09".
		if(month+1 < 10){
			des = "0"+String.valueOf(month+1);
		}else{
			des = String.valueOf(month+1);
		}
		return des;
	}
	
	public int getYear(){
		int year;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR); 
		return year;
	}

	public boolean isYesterday(String time){
		if(TextUtils.isEmpty(time)){
			return false;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar aCalendar = Calendar.getInstance();
		 // Adding -1 to DAY_OF_YEAR rolls back across month and year boundaries.
		 aCalendar.add(Calendar.DAY_OF_YEAR,-1);
		String yesterday = df.format(aCalendar.getTime());
		// Only the text before the first space is compared, so the input must be a "yyyy-MM-dd"
		// date followed by a space and a time.
		int cut = time.indexOf(" ");
		String day=time.substring(0, cut);
		if (day.equals(yesterday)) {
			return true;
		}
		return false;
	}

	public boolean isToday(String time ){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar aCalendar = Calendar.getInstance();
		String today = df.format(aCalendar.getTime());
		int cut = time.indexOf(" ");
		String day=time.substring(0, cut);
		if (today.equals(day)) {
			return true;
		}
		return false;
	}
	
	public String getToday( ){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar aCalendar = Calendar.getInstance();
		String today = df.format(aCalendar.getTime());
		return today;
	}
	
	public boolean isTomorrow(String time ){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar aCalendar = Calendar.getInstance();
		 // Adding 1 to DAY_OF_YEAR rolls forward across month and year boundaries.
		 aCalendar.add(Calendar.DAY_OF_YEAR,1);
		String tomDate = df.format(aCalendar.getTime());
		int cut = time.indexOf(" ");
		String day=time.substring(0, cut);
		if (tomDate.equals(day)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only month and day are compared, so the year is ignored. Any exception while parsing results
	 * in false.
	 */
	public boolean isTodayOld(String time){
		try {
			Log.e("time", ":"+time);
			if(TextUtils.isEmpty(time)){
				return false;
			}
			Log.e("isToday", "time:"+time);
			String day  = CaptureDateDay(time);
			String mon  = CaptureDateMonth(time);
			return day.equals(getDay()) && mon.equals(getMonth());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Takes the text after the last '-' and, if it is longer than two characters, cuts it at the
	 * first space. For example, "yyyy-MM-dd HH:mm" gives "dd HH:mm", which gives "dd". An
	 * exception leaves result as it was, which may be null.
	 */
	public String CaptureDateDay(String strTime){
		  String result = null;  
		  try {  
		   result = strTime.substring(strTime.lastIndexOf('-')+1);  
		    if(result.length()>2){
		    	int cut = result.indexOf(" ");
		    	result = result.substring(0,cut);
		    }
		  } catch (Exception e) {  
		   e.printStackTrace();  
		  }   
		  return result;  
	}
	
	public String CaptureDateMonth(String strTime){
		  String result = null;  
		  try {  
		   // Takes the text between the first and last '-'. For example, "yyyy-MM-dd HH:mm" gives
		   // "MM", because the time part contains no '-'.
		   result = strTime.substring(strTime.indexOf('-')+1,strTime.lastIndexOf('-'));  
		  } catch (Exception e) {  
		   e.printStackTrace();  
		  }  
		  return result;  
	}
}
