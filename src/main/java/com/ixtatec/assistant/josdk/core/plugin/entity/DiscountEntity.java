/*
 * Parses the coupon-list response. The constructor reads msg and rc and, when data is an object,
 * builds DataBean. DataBean turns each element of the coupons array into a CouponsBean and wraps
 * showMsg in ShowMsgBean. CouponsBean copies thirteen server keys plus four extra display strings.
 * It also has an isSelected flag that no JSON key feeds. Missing sections leave data, coupons or
 * showMsg null, and the setters replace any parsed value afterwards.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券列表返回实体
 */

public class DiscountEntity {

    /**
     * msg : 获取成功
     * data : {"coupons":[{"id":"c1401753","title":"限时100减5优惠券","type":1,"kind":3,"desc":"充值满100立减5元","rebate":5,"reach":100,"startReceiveDate":"2018-11-22","endReceiveDate":"2018-11-23","limit":0,"received":0,"status":1,"code":""},{"id":"c7f8bc85","title":"限时100减10优惠券","type":1,"kind":3,"desc":"充值满100立减10元","rebate":10,"reach":100,"startReceiveDate":"2018-11-22","endReceiveDate":"2018-11-30","limit":0,"received":0,"status":1,"code":""}],"showMsg":{"msg":"提示标题","isShow":false}}
     * rc : 200
     */

    private String msg;
    private int rc;
    private DataBean data;

    public DiscountEntity(JSONObject result) {
        msg = result.optString("msg");
        rc = result.optInt("rc");
        // A data value that is missing or not a JSON object leaves data null. rc and msg are still
        // filled, so callers can read the status before checking data.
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
        private List<CouponsBean> coupons;
        private ShowMsgBean showMsg;

        public DataBean(JSONObject data) {
            // A missing coupons array leaves the list null, whereas an empty array gives an empty
            // list, so callers must treat null and empty alike when there are no coupons.
            JSONArray coupons = data.optJSONArray("coupons");
            if (coupons != null) {
                this.coupons = new ArrayList<>();
                for (int i = 0; i < coupons.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and
                    // CouponsBean then throws NullPointerException on its first read, so one
                    // non-object entry fails the whole parse.
                    this.coupons.add(new CouponsBean(coupons.optJSONObject(i)));
                }
            }

            JSONObject showMsgJson = data.optJSONObject("showMsg");
            if (showMsgJson != null) {
                this.showMsg = new ShowMsgBean(showMsgJson);
            }
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouponsBean> pCoupons) {
            coupons = pCoupons;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean pShowMsg) {
            showMsg = pShowMsg;
        }

        public static class ShowMsgBean {
            /**
             * msg : 提示标题
             * isShow : false
             */

            private String msg;
            /**
             * This is boxed, but it is assigned from optBoolean, so it is true or false after
             * parsing; only setShow(null) makes getShow() return null.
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

        public static class CouponsBean {
            /**
             * id : c1401753
             * title : 限时100减5优惠券
             * type : 1
             * kind : 3
             * desc : 充值满100立减5元
             * rebate : 5
             * reach : 100
             * startReceiveDate : 2018-11-22
             * endReceiveDate : 2018-11-23
             * limit : 0
             * received : 0
             * status : 1
             * code: "dsadsadsad"
             */

            private String id;
            private String title;
            /**
             * type, kind, rebate and reach are boxed Integers filled from optInt, so they are
             * never null after parsing. An absent key becomes 0; for example, a coupon without
             * reach reads 0, not null.
             */
            private Integer type;
            private Integer kind;
            private String desc;
            private Integer rebate;
            private Integer reach;
            private String startReceiveDate;
            private String endReceiveDate;
            /**
             * limit, received and status are primitive ints, and absent keys read as 0. A coupon
             * whose status is missing therefore looks the same as one sent with status 0.
             */
            private int limit;
            private int received;
            private int status;
            /**
             * code is read with optString. The sample sends an empty string, so an empty code and
             * a missing code look identical.
             */
            private String code;

            /**
             * These four strings are public and have no accessors; each becomes an empty string
             * when its key is absent.
             */
            public String desc1;
            public String condition;
            public String validPeriod;
            public String longestCondition;

            public CouponsBean(JSONObject coupon) {
                id = coupon.optString("id");
                title = coupon.optString("title");
                // optInt also coerces numeric strings and truncates decimals: "3" gives 3, 2.7
                // gives 2, and non-numeric text gives 0.
                type = coupon.optInt("type");
                kind = coupon.optInt("kind");
                desc = coupon.optString("desc");
                rebate = coupon.optInt("rebate");
                reach = coupon.optInt("reach");
                // The receive dates are kept as the raw text sent and are not parsed into date
                // values here.
                startReceiveDate = coupon.optString("startReceiveDate");
                endReceiveDate = coupon.optString("endReceiveDate");
                limit = coupon.optInt("limit");
                received = coupon.optInt("received");
                status = coupon.optInt("status");
                code = coupon.optString("code");

                desc1 = coupon.optString("desc1");
                condition = coupon.optString("condition");
                validPeriod = coupon.optString("validPeriod");
                longestCondition = coupon.optString("longestCondition");
            }

            public String getId() {
                return id;
            }

            public void setId(String pId) {
                id = pId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String pTitle) {
                title = pTitle;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer pType) {
                type = pType;
            }

            public Integer getKind() {
                return kind;
            }

            public void setKind(Integer pKind) {
                kind = pKind;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String pDesc) {
                desc = pDesc;
            }

            public Integer getRebate() {
                return rebate;
            }

            public void setRebate(Integer pRebate) {
                rebate = pRebate;
            }

            public Integer getReach() {
                return reach;
            }

            public void setReach(Integer pReach) {
                reach = pReach;
            }

            public String getStartReceiveDate() {
                return startReceiveDate;
            }

            public void setStartReceiveDate(String pStartReceiveDate) {
                startReceiveDate = pStartReceiveDate;
            }

            public String getEndReceiveDate() {
                return endReceiveDate;
            }

            public void setEndReceiveDate(String pEndReceiveDate) {
                endReceiveDate = pEndReceiveDate;
            }

            public int getLimit() {
                return limit;
            }

            public void setLimit(int pLimit) {
                limit = pLimit;
            }

            public int getReceived() {
                return received;
            }

            public void setReceived(int pReceived) {
                received = pReceived;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            // 自己添加功能字段
            private boolean isSelected;

            /**
             * isSelected is not read from JSON; it starts false for every parsed coupon and
             * changes only through setSelected.
             */
            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }
        }
    }
}
