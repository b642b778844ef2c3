/*
 * Parses a coin spending-record response. The constructor reads msg and rc, then builds DataBean
 * from the data object. DataBean turns each element of the orders array into a Record and the
 * showMsg object into ShowMsgBean. Each nested part is optional: a missing or non-object data,
 * orders or showMsg leaves its field null, so callers must check before use.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的金币消费记录实体
 */
public class CoinRecordEntity {
    private String msg;
    private int rc;
    private DataBean data;

    public CoinRecordEntity(JSONObject result) {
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

    public void setMsg(String pMsg) {
        msg = pMsg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int pRc) {
        rc = pRc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean pData) {
        data = pData;
    }

    public static class DataBean {
        public List<Record> orders;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject data) {
            // A missing orders array leaves orders null, while an empty array yields an empty
            // list, so callers reading the public field must handle both.
            JSONArray orders = data.optJSONArray("orders");
            if (orders != null) {
                this.orders = new ArrayList<>();
                for (int i = 0; i < orders.length(); i++) {
                    // optJSONObject gives null for a non-object element, and the Record
                    // constructor then throws NullPointerException, so the whole parse fails on
                    // such an element.
                    this.orders.add(new Record(orders.optJSONObject(i)));
                }
            }

            JSONObject showMsgJSON = data.optJSONObject("showMsg");
            if (showMsgJSON != null) {
                this.showMsg = new ShowMsgBean(showMsgJSON);
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean pShowMsg) {
            showMsg = pShowMsg;
        }

        public static class ShowMsgBean {
            /**
             * msg : 测试使用
             * isShow : false
             */

            private String msg;
            /**
             * This is a boxed Boolean, but the constructor assigns it from optBoolean, so after
             * parsing it is true or false, never null; only setShow(null) can make getShow()
             * return null.
             */
            private Boolean isShow;

            public ShowMsgBean(JSONObject showMsg) {
                msg = showMsg.optString("msg");
                isShow = showMsg.optBoolean("isShow");
            }

            public Boolean getShow() {
                return isShow;
            }

            public void setShow(Boolean pShow) {
                isShow = pShow;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String pMsg) {
                msg = pMsg;
            }
        }

        public static class Record {
            /**
             * changeDesc : +1000个云币
             * timeDesc : 1小时前
             * channelDesc : 道具
             */

            public String channelDesc;
            public String timeDesc;
            public String changeDesc;

            /**
             * Each description is read as plain text with optString, so a missing key gives an
             * empty string, not null.
             */
            public Record(JSONObject recordJson) {
                channelDesc = recordJson.optString("channelDesc");
                timeDesc = recordJson.optString("timeDesc");
                changeDesc = recordJson.optString("changeDesc");
            }
        }
    }
}
