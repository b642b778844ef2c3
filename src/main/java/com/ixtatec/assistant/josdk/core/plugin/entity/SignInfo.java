/*
 * Holds one sign-in day as public fields, built either from explicit values or from JSON, where
 * the ymd key is compared with today's date to set dateStatus.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SignInfo {
	
	public int signType;//活动类型
	public int playTime;
	public int points;
	public int taskProgress;//活动进度
	public String ymd;
	public int dateStatus;//0今天 <0 历史天数 >0 未来天数
	public String taskDesc;
	public int expense;

	public SignInfo(int signType, int playTime, int points, int taskProgress, int dateStatus){
		this.signType=signType;
		this.playTime=playTime;
		this.points=points;
		this.taskProgress=taskProgress;
		this.dateStatus=dateStatus;
	}

	public SignInfo(JSONObject json) {

		this.signType = json.optInt("signType");
		this.playTime = json.optInt("playTime");
		this.points = json.optInt("points");
		this.taskProgress = json.optInt("taskProgress");
		// ymd is read as an int and stored as text, so a missing key becomes "0". expense is also
		// read as an int, so a non-numeric value reads as 0.
		this.ymd = json.optInt("ymd") + "";
		this.taskDesc = json.optString("taskDesc");
		this.expense = json.optInt("expense");
		String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// String.compareTo returns 0 when the strings are equal. Otherwise it returns the
		// difference at the first differing character, or the difference in length. When the last
		// digits are 7 and 9, the result is -2. The result is fixed at construction and uses the
		// default time zone.
		this.dateStatus = ymd.compareTo(currentDate);

	}
}
