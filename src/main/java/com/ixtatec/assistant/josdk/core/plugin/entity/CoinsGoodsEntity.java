/*
 * Parses the prop-shop goods response into public fields. The constructor reads msg and rc and
 * builds DataBean from data. DataBean reads otherGoodsId, rate, tips and showMsg before turning
 * each coinGoodsList element into a CoinsGoods. Unlike the other nested lists here, coinGoodsList
 * starts empty, so it is empty rather than null when the array is absent. A data value that is
 * missing or not an object leaves data null.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 道具商城道具实体
 */
public class CoinsGoodsEntity {

    /**
     * msg : 请求成功
     * rc : 200
     * data : {"tips":"tips!!!","showMsg":{"isShow":false,"msg":"提示标题"},"rate":10,"otherGoodsId":"gd0e00b9484b7f4a62","coinGoodsList":[{"priceDesc":"348元宝","value":"8","price":"348","goodsId":"92799daefff9618e"}]}
     */

    public String msg;
    public int rc;
    public DataBean data;

    public CoinsGoodsEntity(JSONObject result) {

        msg = result.optString("msg");
        rc = result.optInt("rc");

        JSONObject data = result.optJSONObject("data");

        if (data != null) {
            this.data = new DataBean(data);
        }
    }

    public static class DataBean {
        /**
         * Initialised at declaration so that the early return in the constructor still leaves a
         * usable, empty list.
         */
        public List<CoinsGoods> coinGoodsList = new ArrayList<>();
        /**
         * tips : tips!!!
         * showMsg : {"isShow":false,"msg":"提示标题"}
         * rate : 10
         * otherGoodsId : gd0e00b9484b7f4a62
         */

        public String otherGoodsId;
        public int rate;
        public String tips;
        public ShowMsgBean showMsg;

        public static class ShowMsgBean {
            /**
             * isShow : false
             * msg : 提示标题
             */

            private boolean isShow;
            private String msg;

            public ShowMsgBean(JSONObject showMsg) {

                msg = showMsg.optString("msg");
                isShow = showMsg.optBoolean("isShow");

            }

            public boolean getIsShow() {
                return isShow;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        public DataBean(JSONObject data) {
            otherGoodsId = data.optString("otherGoodsId");
            // Falls back to 10 when rate is absent or not numeric. For example, {} gives 10,
            // {"rate":"5"} gives 5 because optInt coerces numeric strings, and {"rate":0} gives 0.
            rate = data.optInt("rate", 10);
            tips = data.optString("tips");

            JSONObject showMsgObj = data.optJSONObject("showMsg");
            if (showMsgObj != null) {
                showMsg = new ShowMsgBean(showMsgObj);
            }

            // The scalar fields and showMsg are read before this check, so an absent array still
            // leaves them filled; moving this return higher would skip them.
            JSONArray goodsList = data.optJSONArray("coinGoodsList");
            if (goodsList == null) {
                return;
            }

            for (int i = 0; i < goodsList.length(); i++) {
                // getJSONObject throws for a non-object element, and the catch adds an empty
                // CoinsGoods instead. List positions therefore still match array positions: [obj,
                // 7, obj] yields three entries, and every field of the middle one is null.
                try {
                    coinGoodsList.add(new CoinsGoods(goodsList.getJSONObject(i)));
                } catch (Exception e) {
                    coinGoodsList.add(new CoinsGoods());
                }
            }
        }

        public static class CoinsGoods {
            /**
             * priceDesc : 348元宝
             * value : 8
             * price : 348
             * goodsId : 92799daefff9618e
             */

            public String value;
            public String price;
            public String priceDesc;
            public String goodsId;

            /**
             * Only the five-argument constructor sets rate. The JSON and no-argument constructors
             * leave it 0, and DataBean does not copy its own rate into the items.
             */
            public int rate;

            public CoinsGoods(String value, String price, String priceDesc, String goodsId, int rate) {
                this.value = value;
                this.price = price;
                this.priceDesc = priceDesc;
                this.goodsId = goodsId;
                this.rate = rate;
            }

            public CoinsGoods() {

            }

            public CoinsGoods(JSONObject goodsJson) {
                value = goodsJson.optString("value");
                price = goodsJson.optString("price");
                priceDesc = goodsJson.optString("priceDesc");
                goodsId = goodsJson.optString("goodsId");
            }
        }
    }
}
