/*
 * Parses the configuration response. The constructor reads msg and rc and, when data is an object,
 * builds DataBean. DataBean reads playTime and isNeedRealNameAuth as ints and wraps an optional
 * showMsg object in BaseResultEntity.ShowMsgBean. Missing numbers read as 0, so a response without
 * playTime looks the same as one sending 0.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 配置接口返回实体
 */
public class ConfigInfoEntity {

    /**
     * msg : 获取成功
     * data : {"playTime":-1}
     * rc : 200
     */

    private String msg;
    private int rc;
    private DataBean data;

    public ConfigInfoEntity(JSONObject result) {
        msg = result.optString("msg");
        rc = result.optInt("rc");
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            this.data = new DataBean(data);
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class DataBean {
        /**
         * showMsg : {"isShow":true,"msg":"您的账号未通过实名认证，根据国家相关法律法规，非实名用户无法继续玩游戏。为保费您体验游戏，请尽快提交实名认证。"}
         * playTime : -1
         * isNeedRealNameAuth: 0
         */
        private BaseResultEntity.ShowMsgBean showMsg;
        private int playTime;
        private int isNeedRealNameAuth;

        public DataBean(JSONObject data) {
            JSONObject showMsg = data.optJSONObject("showMsg");
            if (showMsg != null) {
                this.showMsg = new BaseResultEntity.ShowMsgBean(showMsg);
            }
            // An absent key gives 0, not the -1 seen in the sample payload; a -1 that is actually
            // sent is kept as -1.
            playTime = data.optInt("playTime");
            isNeedRealNameAuth = data.optInt("isNeedRealNameAuth");
        }

        public int getPlayTime() {
            return playTime;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }


        public int getIsNeedRealNameAuth() {
            return isNeedRealNameAuth;
        }

        public void setIsNeedRealNameAuth(int isNeedRealNameAuth) {
            this.isNeedRealNameAuth = isNeedRealNameAuth;
        }

        public BaseResultEntity.ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(BaseResultEntity.ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "playTime=" + playTime +
                    ", isNeedRealNameAuth=" + isNeedRealNameAuth +
                    '}';
        }
    }
}
