/*
 * Turns a coupon-list reply into objects. The constructor reads msg and rc and passes "data" to
 * DataBean, which builds one CouponsBean per element of the "coupons" array and a ShowMsgBean from
 * "showMsg". Each level is parsed once in its constructor with org.json's opt* readers, so missing
 * scalar keys give defaults and missing nested values leave references null. The setters only
 * replace parsed values, and none of these classes keeps the source JSON.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDiscountEntity {


    private String msg;
    /**
     * A boxed Integer, but filled from optInt, so after construction it is 0 rather than null when
     * the key is absent. Only setRc(null) makes it null.
     */
    private Integer rc;
    private DataBean data;

    /**
     * data stays null unless "data" holds a JSON object; msg becomes an empty string when absent.
     */
    public GetDiscountEntity(JSONObject object) {
        msg = object.optString("msg");
        rc = object.optInt("rc");
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            this.data = new DataBean(dataObject);
        }

    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getRc() {
        return rc;
    }

    public void setRc(Integer rc) {
        this.rc = rc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ShowMsgBean showMsg;
        /**
         * Null when "coupons" is missing or is not an array, but an empty list when the array is
         * present with no elements, so getCoupons can return either.
         */
        private List<CouponsBean> coupons;


        public DataBean(JSONObject dataObject) {

            JSONArray couponsArray = dataObject.optJSONArray("coupons");
            if (couponsArray != null) {
                coupons = new ArrayList<>();
                // Keeps array order: element i becomes coupons.get(i), so a three-element array
                // gives a list of size 3 in the same order. Each element is read with
                // optJSONObject before being passed to CouponsBean.
                for (int i = 0; i < couponsArray.length(); i++) {
                    coupons.add(new DataBean.CouponsBean(couponsArray.optJSONObject(i)));
                }
            }
            JSONObject showMsgObject = dataObject.optJSONObject("showMsg");
            if (showMsgObject != null) {
                showMsg = new ShowMsgBean(showMsgObject);
            }

        }


        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouponsBean> coupons) {
            this.coupons = coupons;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean {

            private String msg;
            /**
             * Boxed, but set from optBoolean, so it is false rather than null after parsing when
             * the key is absent.
             */
            private Boolean isShow;

            public ShowMsgBean(JSONObject showMsgObject) {
                this.msg = showMsgObject.optString("msg");
                this.isShow = showMsgObject.optBoolean("isShow");
            }

            public Boolean getShow() {
                return isShow;
            }

            public void setShow(Boolean show) {
                isShow = show;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * Its Integer fields are filled from optInt, so absent numbers read as 0, not null, and
         * received reads as false.
         */
        public static class CouponsBean {

            private String id;
            private String title;
            private Integer type;
            private Integer kind;
            public String desc1;
            /**
             * Not read by the constructor: getDesc returns null until setDesc is called, while the
             * JSON "desc1" value goes to the public desc1 field.
             */
            private String desc;
            private Integer rebate;
            private Integer reach;
            private String startReceiveDate;
            private String endReceiveDate;
            private boolean received;
            public String condition;
            public String longestCondition;
            public String validPeriod;

            /**
             * The receive dates are kept as the raw strings from the JSON; nothing here parses or
             * compares them.
             */
            public CouponsBean(JSONObject couponObject) {
                this.id = couponObject.optString("id");
                this.title = couponObject.optString("title");
                this.type = couponObject.optInt("type");
                this.kind = couponObject.optInt("kind");
                this.desc1 = couponObject.optString("desc1");
                this.rebate = couponObject.optInt("rebate");
                this.reach = couponObject.optInt("reach");
                this.startReceiveDate = couponObject.optString("startReceiveDate");
                this.endReceiveDate = couponObject.optString("endReceiveDate");
                this.received = couponObject.optBoolean("received");
                this.condition = couponObject.optString("condition");// 使用条件
                this.longestCondition = couponObject.optString("longestCondition");// 最长使用周期
                this.validPeriod = couponObject.optString("validPeriod");// 有效期
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public Integer getKind() {
                return kind;
            }

            public void setKind(Integer kind) {
                this.kind = kind;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public Integer getRebate() {
                return rebate;
            }

            public void setRebate(Integer rebate) {
                this.rebate = rebate;
            }

            public Integer getReach() {
                return reach;
            }

            public void setReach(Integer reach) {
                this.reach = reach;
            }

            public String getStartReceiveDate() {
                return startReceiveDate;
            }

            public void setStartReceiveDate(String startReceiveDate) {
                this.startReceiveDate = startReceiveDate;
            }

            public String getEndReceiveDate() {
                return endReceiveDate;
            }

            public void setEndReceiveDate(String endReceiveDate) {
                this.endReceiveDate = endReceiveDate;
            }

            public boolean getReceived() {
                return received;
            }

            public void setReceived(boolean received) {
                this.received = received;
            }
        }
    }
}
