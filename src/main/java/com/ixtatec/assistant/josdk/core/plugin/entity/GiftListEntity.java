/*
 * Parses a gift-package list reply. The top level carries msg and rc, and "data" carries a count,
 * a time value, an optional showMsg message and the gpInfos array, with one GpInfosBean per
 * element. Parsing runs once in the constructors with opt* readers, so missing objects leave null
 * references and missing scalars give 0, false or an empty string. gpCnt comes from its own key
 * and is not compared with the length of gpInfos, so the two can differ.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListEntity {

    private String msg;
    private DataBean data;
    private int rc;

    public GiftListEntity(JSONObject object) {
        msg = object.optString("msg");
        rc = object.optInt("rc");
        // data stays null unless "data" holds a JSON object.
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            this.data = new DataBean(dataObject);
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
         * Taken as is from "gpCnt" and 0 when absent. It is not derived from gpInfos, so, for
         * example, gpCnt can be 5 while the list holds 3 entries.
         */
        private int gpCnt;
        private int lastTime;
        private ShowMsgBean showMsg;
        /**
         * Null when "gpInfos" is missing or is not an array, but an empty list for an empty array,
         * so getGpInfos can return either.
         */
        private List<GpInfosBean> gpInfos;

        public DataBean(JSONObject object) {
            this.gpCnt = object.optInt("gpCnt");
            this.lastTime = object.optInt("lastTime");

            JSONObject showMsgObject = object.optJSONObject("showMsg");
            if (showMsgObject != null) {
                this.showMsg = new ShowMsgBean(showMsgObject);
            }

            JSONArray gpInfosArray = object.optJSONArray("gpInfos");
            if (gpInfosArray != null) {
                this.gpInfos = new ArrayList<>();
                // Preserves array order, so element i of the JSON becomes gpInfos.get(i). Each
                // element is read with optJSONObject before being handed to GpInfosBean.
                for (int i = 0; i < gpInfosArray.length(); i++) {
                    gpInfos.add(new GpInfosBean(gpInfosArray.optJSONObject(i)));
                }
            }

        }

        public int getGpCnt() {
            return gpCnt;
        }

        public int getLastTime() {
            return lastTime;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<GpInfosBean> getGpInfos() {
            return gpInfos;
        }

        public void setGpCnt(int gpCnt) {
            this.gpCnt = gpCnt;
        }

        public void setLastTime(int lastTime) {
            this.lastTime = lastTime;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setGpInfos(List<GpInfosBean> gpInfos) {
            this.gpInfos = gpInfos;
        }

        public static class ShowMsgBean {

            private String msg;
            private boolean isShow;

            public ShowMsgBean(JSONObject object) {
                this.msg = object.optString("msg");
                this.isShow = object.optBoolean("isShow");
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

        public static class GpInfosBean {

            private String gpTitle;//礼包名称
            /**
             * False when the key is missing, as are paned and the other boolean reads.
             */
            private boolean occupyed;
            private int gpId;//礼包id
            private int usedRate;
            private boolean paned;//true：已领取 false:未领取
            private String gpDesc;//礼包效果
            private int panTimes;//已领取个数


            /**
             * Copies each key once. Because missing numbers read 0, a gpId of 0 can come from an
             * absent key as well as from an explicit 0.
             */
            public GpInfosBean(JSONObject object) {
                this.gpTitle = object.optString("gpTitle");
                this.occupyed = object.optBoolean("occupyed");
                this.gpId = object.optInt("gpId");
                this.usedRate = object.optInt("usedRate");
                this.paned = object.optBoolean("paned");
                this.gpDesc = object.optString("gpDesc");
                this.panTimes = object.optInt("panTimes");
            }

            public String getGpTitle() {
                return gpTitle;
            }

            public boolean getOccupyed() {
                return occupyed;
            }

            public int getGpId() {
                return gpId;
            }

            public int getUsedRate() {
                return usedRate;
            }

            public boolean getPaned() {
                return paned;
            }

            public String getGpDesc() {
                return gpDesc;
            }

            public int getPanTimes() {
                return panTimes;
            }

            public void setGpTitle(String gpTitle) {
                this.gpTitle = gpTitle;
            }

            public void setOccupyed(boolean occupyed) {
                this.occupyed = occupyed;
            }

            public void setGpId(int gpId) {
                this.gpId = gpId;
            }

            public void setUsedRate(int usedRate) {
                this.usedRate = usedRate;
            }

            public void setPaned(boolean paned) {
                this.paned = paned;
            }

            public void setGpDesc(String gpDesc) {
                this.gpDesc = gpDesc;
            }

            public void setPanTimes(int panTimes) {
                this.panTimes = panTimes;
            }
        }
    }
}
