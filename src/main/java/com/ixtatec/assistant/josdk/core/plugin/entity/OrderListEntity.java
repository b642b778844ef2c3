/*
 * Parses an order-history response into objects. The constructor reads "msg" and "rc" and passes
 * "data" to DataBean, which builds a ShowMsgBean from "showMsg" and one OrdersBean per entry of
 * the "orders" array, keeping array order. The JSON is read once in the constructors; the getters
 * return the stored values and the setters replace them.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListEntity {

    private String msg;
    private DataBean data;
    private int rc;

    /**
     * json must not be null. An absent "msg" reads as an empty string and an absent "rc" as 0.
     */
    public OrderListEntity(JSONObject json) {
        msg = json.optString("msg");
        rc = json.optInt("rc");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            data = new DataBean(dataJson);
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

        private ShowMsgBean showMsg;
        /**
         * This is a raw List. The constructor fills it only with OrdersBean instances, so callers
         * cast each element, while setOrders accepts any list.
         */
        private List orders;

        public DataBean(JSONObject dataJson) {
            JSONObject showMsgJson = dataJson.optJSONObject("showMsg");
            if (showMsgJson != null) {
                showMsg = new ShowMsgBean(showMsgJson);
            }
            // orders is null when "orders" is missing or is not an array, and an empty list for
            // "orders":[]. Callers must tell these two cases apart.
            JSONArray ordersList = dataJson.optJSONArray("orders");
            if (ordersList != null) {
                orders = new ArrayList();
                // For an array of two order objects, the loop runs for i = 0 and i = 1, and the
                // list ends with two OrdersBean in the same order.
                for (int i = 0; i < ordersList.length(); i++) {
                    orders.add(new OrdersBean(ordersList.optJSONObject(i)));
                }
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List getOrders() {
            return orders;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setOrders(List orders) {
            this.orders = orders;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            /**
             * Missing keys give an empty msg and isShow as false.
             */
            public ShowMsgBean(JSONObject showMsgJson) {
                msg = showMsgJson.optString("msg");
                isShow = showMsgJson.optBoolean("isShow");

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

        public static class OrdersBean {

            private int status;
            private String cnt;
            private String price;
            private String item;
            private int amount;
            private String create_time;
            private String show_status;

            public OrdersBean(JSONObject orderJson) {
                // status and amount are ints: each is 0 when absent, and the text "2" parses to 2.
                // cnt, price, create_time and show_status stay as strings, so a price of 9.9 is
                // kept as the text "9.9".
                status = orderJson.optInt("status");
                cnt = orderJson.optString("cnt");
                price = orderJson.optString("price");
                item = orderJson.optString("item");
                amount = orderJson.optInt("amount");
                create_time = orderJson.optString("create_time");
                show_status = orderJson.optString("show_status");
            }

            public int getStatus() {
                return status;
            }

            public String getCnt() {
                return cnt;
            }

            public String getPrice() {
                return price;
            }

            public String getItem() {
                return item;
            }

            public int getAmount() {
                return amount;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getShow_status() {
                return show_status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setShow_status(String show_status) {
                this.show_status = show_status;
            }
        }
    }
}
