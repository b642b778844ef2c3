/*
 * Copies one activity entry out of a JSON object into public fields; ActivityInfoListBean builds
 * one of these for each element of its activityInfo array.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class ActiveInfo {
    public String taskCode;
    public String activityName;
    public String activityDesc;
    public String activityRule;
    public int taskProgress; //当前的进度
    public boolean isReceiveTask; //是否领取任务
    public String expenseReminder;  //查看消费记录的字符串提示
    public int imgId;

    /**
     * result must be non-null. A missing key gives an empty string, 0 or false rather than an
     * exception.
     */
    public ActiveInfo(JSONObject result) {
        taskCode = result.optString("taskCode");
        activityName = result.optString("activityName");
        activityDesc = result.optString("activityDesc");
        activityRule = result.optString("activityRule");
        taskProgress = result.optInt("taskProgress");
        isReceiveTask = result.optBoolean("isReceiveTask");
        expenseReminder = result.optString("expenseReminder");
    }
}
