/*
 * Parses an upgrade-check response. The outer constructor reads msg and rc and passes data to
 * DataBean. DataBean reads the upgrade flag and builds UpgradeInfoBean and ShowMsgBean only when
 * their keys hold JSON objects. Callers take the flag, downloadUrl, sdkVersion and md5 text from
 * these holders; this code neither downloads nor checks anything.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import org.json.JSONObject;

public class UpgradeEntity {
    /**
     * msg : string
     * data : {"upgrade":true,"upgradeInfo":{"downloadUrl":"string","sdkVersion":0,"md5":"string"}}
     * rc : 0
     */

    private String msg;
    private DataBean data;
    private int rc;

    public UpgradeEntity(JSONObject json) {

        this.msg = json.optString("msg");
        this.rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            // data stays null when the key is missing or not an object, so getData must be checked
            // before use.
            this.data = new DataBean(dataJson);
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
         * upgrade : true
         * upgradeInfo : {"downloadUrl":"string","sdkVersion":0,"md5":"string"}
         */

        private boolean upgrade;
        private UpgradeInfoBean upgradeInfo;
        /**
         * The DataBean.ShowMsgBean qualifier points to the class nested below, not to a
         * ShowMsgBean from another entity.
         */
        private DataBean.ShowMsgBean showMsg;

        public DataBean(JSONObject json) {

            // upgrade is false when the key is missing or holds neither a boolean nor the text
            // true or false, so a response without the flag reads as no upgrade.
            this.upgrade = json.optBoolean("upgrade");

            JSONObject upgradeInfoJson = json.optJSONObject("upgradeInfo");
            // upgradeInfo is read separately from upgrade, so it can be null even when upgrade is
            // true, and callers must check it.
            if (upgradeInfoJson != null) {
                this.upgradeInfo = new UpgradeInfoBean(upgradeInfoJson);
            }
            JSONObject showMsgJson = json.optJSONObject("showMsg");
            if (showMsgJson != null) {
                this.showMsg = new ShowMsgBean(showMsgJson);
            }

        }

        public boolean getUpgrade() {
            return upgrade;
        }

        public UpgradeInfoBean getUpgradeInfo() {
            return upgradeInfo;
        }


        public DataBean.ShowMsgBean getShowMsg() {
            return showMsg;
        }


        public void setUpgrade(boolean upgrade) {
            this.upgrade = upgrade;
        }

        public void setUpgradeInfo(UpgradeInfoBean upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }
        public void setShowMsg(DataBean.ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class UpgradeInfoBean {
            /**
             * downloadUrl : string
             * sdkVersion : 0
             * md5 : string
             */

            private String downloadUrl;
            private int sdkVersion;
            private String md5;

            /**
             * sdkVersion reads as 0, and downloadUrl and md5 as empty strings, when their keys are
             * missing. Callers cannot tell an absent value from an explicit 0 or empty one.
             */
            public UpgradeInfoBean(JSONObject json) {

                this.downloadUrl = json.optString("downloadUrl");
                this.sdkVersion = json.optInt("sdkVersion");
                this.md5 = json.optString("md5");

            }
            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getSdkVersion() {
                return sdkVersion;
            }

            public String getMd5() {
                return md5;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setSdkVersion(int sdkVersion) {
                this.sdkVersion = sdkVersion;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }
        public static class ShowMsgBean {
            /**
             * msg : string
             * isShow : true
             */

            public ShowMsgBean(JSONObject json) {

                this.msg = json.optString("msg");
                this.isShow = json.optBoolean("isShow");

            }

            private String msg;
            private boolean isShow;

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
    }
}
