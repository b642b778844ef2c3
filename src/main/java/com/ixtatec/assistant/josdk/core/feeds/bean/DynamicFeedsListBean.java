/*
 * Maps a JSON response carrying rc, msg and an optional data object onto a tree of plain beans.
 * The outer constructor reads rc and msg, then hands data to DataBean, which builds an optional
 * ShowMsgBean and one DynamicsBean per element of the dynamics array; each DynamicsBean in turn
 * builds an optional GiftWinnerBean and a list of ContentBean, each with its own ValueBean. All
 * parsing happens in constructors through the org.json opt getters, so missing scalar keys become
 * defaults (0, false, empty string) rather than exceptions, while missing nested objects or arrays
 * leave the matching field null. The setters let callers overwrite any field after parsing.
 */
package com.ixtatec.assistant.josdk.core.feeds.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicFeedsListBean {
    /**
     * The object must be non-null, since optInt is called on it directly. A response such as
     * {"rc":0,"msg":"ok"} with no data object yields rc 0, msg "ok" and getData() returning null,
     * so callers must null-check before reaching the entry list.
     */
    public DynamicFeedsListBean(JSONObject object) {
        this.rc = object.optInt("rc");
        this.msg = object.optString("msg");
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            this.data = new DataBean(dataObject);
        }
    }

    /**
     * optInt gives 0 when the key is absent or not numeric, so a stored 0 cannot be told apart
     * from a missing code.
     */
    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Built only when the response has a data object; it owns the optional notice and the parsed
     * entry list.
     */
    public static class DataBean {


        public DataBean(JSONObject object) {
            JSONObject showMsgObject = object.optJSONObject("showMsg");
            if (showMsgObject != null) {
                this.showMsg = new ShowMsgBean(showMsgObject);
            }
            // An absent or non-array dynamics key leaves dynamics null, whereas an empty array
            // gives an empty list, so callers face two distinct empty cases. Entries keep array
            // order: a three-element array yields a list of size 3 with element 0 first.
            JSONArray array = object.optJSONArray("dynamics");
            if (array != null) {
                dynamics = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    dynamics.add(new DynamicsBean(array.optJSONObject(i)));
                }
            }
        }

        private ShowMsgBean showMsg;
        private List<DynamicsBean> dynamics;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<DynamicsBean> getDynamics() {
            return dynamics;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setDynamics(List<DynamicsBean> dynamics) {
            this.dynamics = dynamics;
        }

        /**
         * A missing isShow becomes false and a missing msg the empty string, so an absent flag
         * reads as not shown.
         */
        public static class ShowMsgBean {
            public ShowMsgBean(JSONObject object) {
                this.isShow = object.optBoolean("isShow");
                this.msg = object.optString("msg");
            }

            private boolean isShow;
            private String msg;

            public boolean getIsShow() {
                return isShow;
            }

            public String getMsg() {
                return msg;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * One element of the dynamics array: author details, counters, flags, an optional
         * giftWinner object and an ordered content list.
         */
        public static class DynamicsBean {

            /**
             * Every scalar key is read with an opt getter, so each counter defaults to 0 and each
             * flag to false when its key is absent, while a numeric string such as "5" is still
             * converted by optInt. The nested giftWinner and content are parsed after the scalars
             * and only when present.
             */
            public DynamicsBean(JSONObject object) {
                this.nickname = object.optString("nickname");
                this.isV = object.optBoolean("isV");
                this.avatar = object.optString("avatar");
                this.userId = object.optInt("userId");
                this.userJid = object.optString("userJid");
                this.title = object.optString("title");
                this.createTime = object.optString("createTime");
                this.commentCount = object.optInt("commentCount");
                this.giftCount = object.optInt("giftCount");
                this.likeCount = object.optInt("likeCount");
                this.browseCount = object.optInt("browseCount");
                // The key is read verbatim as dynamic_id, so the JSON must use exactly that name,
                // underscore included.
                this.dynamic_id = object.optInt("dynamic_id");
                this.isEssence = object.optBoolean("isEssence");
                this.isGiftWanted = object.optBoolean("isGiftWanted");
                this.liked = object.optBoolean("liked");
                // giftWinner stays null when the key is missing or its value is not a JSON object.
                JSONObject giftWinnerObject = object.optJSONObject("giftWinner");
                if (giftWinnerObject != null) {
                    this.giftWinner = new GiftWinnerBean(giftWinnerObject);
                }
                // As with dynamics, content is null when absent and an empty list when the array
                // is empty; each element becomes a ContentBean in array order.
                JSONArray jsonArray = object.optJSONArray("content");
                if (jsonArray != null) {
                    content = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        content.add(new ContentBean(jsonArray.optJSONObject(i)));
                    }
                }
            }

            private String nickname;
            private boolean isV;
            private String avatar;
            private int userId;
            private String userJid;
            private String title;
            private String createTime;
            private int commentCount;
            private int giftCount;
            private int likeCount;
            private int browseCount;
            private int dynamic_id;
            private boolean isEssence;
            private boolean isGiftWanted;
            private GiftWinnerBean giftWinner;
            private boolean liked;
            private List<ContentBean> content;

            public String getNickname() {
                return nickname;
            }

            public boolean getIsV() {
                return isV;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserJid() {
                return userJid;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public int getGiftCount() {
                return giftCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public int getDynamic_id() {
                return dynamic_id;
            }

            public boolean getIsEssence() {
                return isEssence;
            }

            public boolean getIsGiftWanted() {
                return isGiftWanted;
            }

            public GiftWinnerBean getGiftWinner() {
                return giftWinner;
            }

            public boolean getLiked() {
                return liked;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setIsV(boolean isV) {
                this.isV = isV;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUserJid(String userJid) {
                this.userJid = userJid;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setGiftCount(int giftCount) {
                this.giftCount = giftCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public int getBrowseCount() {
                return browseCount;
            }

            public void setBrowseCount(int browseCount) {
                this.browseCount = browseCount;
            }

            public void setDynamic_id(int dynamic_id) {
                this.dynamic_id = dynamic_id;
            }

            public void setIsEssence(boolean isEssence) {
                this.isEssence = isEssence;
            }

            public void setIsGiftWanted(boolean isGiftWanted) {
                this.isGiftWanted = isGiftWanted;
            }

            public void setGiftWinner(GiftWinnerBean giftWinner) {
                this.giftWinner = giftWinner;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            public static class GiftWinnerBean {
                public GiftWinnerBean(JSONObject object) {

                }
            }

            /**
             * A single content element holding a numeric id and an optional value object;
             * CardFactory parses the same shape but chooses a concrete card type from the id.
             */
            public static class ContentBean {

                public ContentBean(JSONObject object) {
                    this.id = object.optInt("id");
                    // value stays null if the element has no value object, so getValue() must be
                    // checked before calling getImageUrl().
                    JSONObject jsonObject = object.optJSONObject("value");
                    if (jsonObject != null) {
                        this.value = new ValueBean(jsonObject);
                    }
                }

                private int id;
                private ValueBean value;

                public int getId() {
                    return id;
                }

                public ValueBean getValue() {
                    return value;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setValue(ValueBean value) {
                    this.value = value;
                }

                public static class ValueBean {

                    private String imageUrl;

                    /**
                     * Only imageUrl is read, whatever the parent id is; an element whose value
                     * carries text or html instead ends up with an empty imageUrl.
                     */
                    public ValueBean(JSONObject object) {
                        this.imageUrl = object.optString("imageUrl");
                    }

                    public String getImageUrl() {
                        return imageUrl;
                    }

                    public void setImageUrl(String imageUrl) {
                        this.imageUrl = imageUrl;
                    }
                }
            }
        }
    }
}
