/*
 * Parses a plugin upgrade reply. The top level holds msg and rc. DataBean gathers a display
 * message, a PluginInfoBean (download URL, version code, class name, package name and MD5 text),
 * and several strings used for prompts and links. Construction is one top-down pass: every
 * constructor reads scalar keys with opt getters and builds a nested bean only when the matching
 * key holds a JSON object. Values are stored as parsed with no validation, so an empty downloadUrl
 * or a verCode of 0 reaches callers unchanged. Callers must null-check data, showMsg and
 * pluginInfo.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

/**
 * 插件升级信息
 */

public class PluginUpgradeInfoBean {


    /**
     * msg : 请求成功
     * data : {"showMsg":{"msg":"绑定错误！","isShow":true},"pluginInfo":{"downloadUrl":"http://xxxxxxxxxxxxxxxxxxxxxxxxx","verCode":1,"className":"com.xxxx.xxxx.TArk","pkgName":"com.xxxx.xxxx","fileMd5":"fileMd5"},"bindGGDesc":"<弹框说明需要绑定游戏虾的信息>","forbidTimeDesc": "为了保护账号安全，请于60分钟后再进入游戏","overTimeDesc": "您今日可使用的游戏时长已达到健康游戏提醒设置，支持政府宣布的防沉迷系统，为了您的健康，请您适当休息，合理安排游戏时间"}
     */

    private String msg;
    private DataBean data;
    private int rc;
    /**
     * Missing keys do not throw. msg becomes empty, rc becomes 0, and a missing or non-object data
     * leaves getData() null.
     */
    public PluginUpgradeInfoBean(JSONObject pJsonObject) {
        msg = pJsonObject.optString("msg");
        rc = pJsonObject.optInt("rc");

        JSONObject dataObject = pJsonObject.optJSONObject("data");
        if(null != dataObject){
            data = new DataBean(dataObject);
        }
    }
    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public int getRc() {
        return rc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class DataBean {
        /**
         * showMsg : {"msg":"绑定错误！","isShow":true}
         * pluginInfo : {"downloadUrl":"http://xxxxxxxxxxxxxxxxxxxxxxxxx","verCode":1,"className":"com.xxxx.xxxx.TArk","pkgName":"com.xxxx.xxxx","fileMd5":"fileMd5"}
         * bindGGDesc : <弹框说明需要绑定游戏虾的信息>
         */
        private ShowMsgBean showMsg;
        private PluginInfoBean pluginInfo;
        private String bindGGDesc;
        private String ggDownloadUrl;
        private String agreementUrl;
        private String forbidTimeDesc;
        private String overTimeDesc;

        public DataBean(JSONObject dataObject) {
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if(null != showMsgObject){
                showMsg = new ShowMsgBean(showMsgObject);
            }
            // pluginInfo stays null when the key is missing or holds a non-object value such as a
            // string. A caller must check it before reading any plugin field.
            JSONObject pluginInfoObject = dataObject.optJSONObject("pluginInfo");
            if(null != pluginInfoObject){
                pluginInfo = new PluginInfoBean(pluginInfoObject);
            }
            // Each of these five strings falls back to empty when its key is absent. Right after
            // construction a caller can test isEmpty() and needs no null check for them.
            bindGGDesc = dataObject.optString("bindGGDesc");
            ggDownloadUrl = dataObject.optString("ggDownloadUrl");
            // 协议地址对应 explain 字段
            agreementUrl = dataObject.optString("explain");
            forbidTimeDesc = dataObject.optString("forbidTimeDesc");
            overTimeDesc = dataObject.optString("overTimeDesc");


        }

        /**
         * This field and overTimeDesc have getters but no setters, so their values come only from
         * the parsed reply.
         */
        public String getForbidTimeDesc() {
            return forbidTimeDesc;
        }

        public String getOverTimeDesc() {
            return overTimeDesc;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public PluginInfoBean getPluginInfo() {
            return pluginInfo;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setPluginInfo(PluginInfoBean pluginInfo) {
            this.pluginInfo = pluginInfo;
        }

        public String getBindGGDesc() {
            return bindGGDesc;
        }

        public void setBindGGDesc(String bindGGDesc) {
            this.bindGGDesc = bindGGDesc;
        }

        public String getGgDownloadUrl() {
            return ggDownloadUrl;
        }

        public void setGgDownloadUrl(String ggDownloadUrl) {
            this.ggDownloadUrl = ggDownloadUrl;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public static class ShowMsgBean {
            /**
             * msg : 绑定错误！
             * isShow : true
             */

            private String msg;
            private boolean isShow;

            /**
             * An absent isShow gives false, and an absent msg gives empty text.
             */
            public ShowMsgBean(JSONObject showMsgObject) {
                msg = showMsgObject.optString("msg");
                isShow = showMsgObject.optBoolean("isShow");
            }


            public String getMsg() {
                return msg;
            }

            public boolean getIsShow() {
                return isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }
        }

        public static class PluginInfoBean {
            /**
             * downloadUrl : http://xxxxxxxxxxxxxxxxxxxxxxxxx
             * verCode : 1
             * className : com.xxxx.xxxx.TArk
             * pkgName : com.xxxx.xxxx
             * fileMd5 : fileMd5
             */

            private String downloadUrl;
            private int verCode;
            private String className;
            private String pkgName;
            private String fileMd5;

            /**
             * verCode is read with optInt, so a value sent as the string "1" still yields 1. A
             * missing or non-numeric value yields 0.
             */
            public PluginInfoBean(JSONObject pluginInfoObject) {
                downloadUrl = pluginInfoObject.optString("downloadUrl");
                verCode = pluginInfoObject.optInt("verCode");
                className = pluginInfoObject.optString("className");
                pkgName = pluginInfoObject.optString("pkgName");
                // fileMd5 is kept as the raw string from the reply. No hashing or comparison
                // happens in this class.
                fileMd5 = pluginInfoObject.optString("fileMd5");

            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getVerCode() {
                return verCode;
            }

            public String getClassName() {
                return className;
            }

            public String getPkgName() {
                return pkgName;
            }

            public String getFileMd5() {
                return fileMd5;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setVerCode(int verCode) {
                this.verCode = verCode;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }

            public void setFileMd5(String fileMd5) {
                this.fileMd5 = fileMd5;
            }
        }
    }
}
