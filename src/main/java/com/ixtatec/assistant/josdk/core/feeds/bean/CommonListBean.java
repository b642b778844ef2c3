/*
 * Turns a JSON response into a tree of plain beans. The outer constructor reads rc and msg, then
 * hands the "data" and "tips" objects to nested constructors; DataBean builds ShowMsgBean,
 * DynamicInfoBean with its MessageBean and ValueBean children, and a list of CommentsBean. Scalar
 * fields come from org.json opt* calls, so a missing key yields 0, false or an empty string
 * instead of an exception, and a missing nested object leaves that bean null. Once built, the
 * beans keep no link to the source JSON, so setters change only the bean.
 */
package com.ixtatec.assistant.josdk.core.feeds.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonListBean {

    /**
     * Read from the "rc" key with optInt: 0 when the key is absent or its value is neither a
     * number nor a numeric string.
     */
    private int rc;
    private String msg;
    /**
     * Null unless the response has a JSON object under "data", so callers must check it before
     * reaching showMsg, dynamicInfo or comments.
     */
    private DataBean data;
    /**
     * Null unless "tips" holds a JSON object; TipsBean keeps nothing from it, so only its presence
     * is recorded.
     */
    private TipsBean tips;

    /**
     * The argument must be non-null, as the first opt call dereferences it; the keys are read
     * independently, so their order does not matter.
     */
    public CommonListBean(JSONObject object) {
        rc = object.optInt("rc");
        msg = object.optString("msg");
        // optJSONObject returns null both for a missing key and for a non-object value, so "data":
        // [] and no "data" at all both leave data null.
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            data = new DataBean(dataObject);
        }
        JSONObject tipsBean = object.optJSONObject("tips");
        if (tipsBean != null) {
            tips = new TipsBean(tipsBean);
        }
    }

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public TipsBean getTips() {
        return tips;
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

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    /**
     * Parsed form of the "data" object; its three parts are read independently, so any of them may
     * be present without the others.
     */
    public static class DataBean {

        private ShowMsgBean showMsg;
        private DynamicInfoBean dynamicInfo;
        /**
         * Null when "comments" is missing or not an array, but an empty list when the array is
         * empty, so callers have to tell those two cases apart.
         */
        private List<CommentsBean> comments;

        public DataBean(JSONObject object) {
            JSONObject showMsgBean = object.optJSONObject("showMsg");
            if (showMsgBean != null) {
                showMsg = new ShowMsgBean(showMsgBean);
            }
            JSONObject dynamicInfoBean = object.optJSONObject("dynamicInfo");
            if (dynamicInfoBean != null) {
                dynamicInfo = new DynamicInfoBean(dynamicInfoBean);
            }
            JSONArray comments = object.optJSONArray("comments");
            if (comments != null) {
                this.comments = new ArrayList<>();
                // Adds one CommentsBean per array slot, in array order: a three-element array
                // gives beans at indexes 0, 1 and 2. Each slot must be a JSON object, since
                // optJSONObject returns null for any other value and the CommentsBean constructor
                // dereferences its argument.
                for (int i = 0; i < comments.length(); i++) {
                    this.comments.add(new CommentsBean(comments.optJSONObject(i)));
                }
            }
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public DynamicInfoBean getDynamicInfo() {
            return dynamicInfo;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * bean.
         */
        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setDynamicInfo(DynamicInfoBean dynamicInfo) {
            this.dynamicInfo = dynamicInfo;
        }

        /**
         * Keeps the given reference rather than a copy, so later edits to that list show through
         * getComments.
         */
        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * Holds the "showMsg" pair; isShow is false when the key is absent, and optBoolean also
         * accepts the string "true" in any letter case.
         */
        public static class ShowMsgBean {

            private boolean isShow;
            private String msg;

            public ShowMsgBean(JSONObject object) {
                isShow = object.optBoolean("isShow");
                msg = object.optString("msg");
            }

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
         * Flat copy of the "dynamicInfo" object plus its "message" list; ints default to 0 and
         * strings to an empty string when their keys are absent.
         */
        public static class DynamicInfoBean {

            private int dynamicId;
            private String gameId;
            private String title;
            private int userId;
            private String nickname;
            private String avatar;
            private int dynamicType;
            private int status;
            private int score;
            private int browseCount;
            private String roomId;
            private int giftCount;
            /**
             * haveScript and isEssence are read as ints, not booleans: a JSON true in either key
             * gives 0 from optInt, while 1 gives 1.
             */
            private int haveScript;
            private int likeCount;
            private int isEssence;
            /**
             * Null when "message" is absent or not an array, empty for []; built the same way as
             * the comments list.
             */
            private List<MessageBean> message;

            public DynamicInfoBean(JSONObject object) {
                // optInt truncates a fractional number, so 3.9 becomes 3, and parses a numeric
                // string, so "12" becomes 12.
                dynamicId = object.optInt("dynamicId");
                // gameId and roomId are read with optString, which turns a numeric value into its
                // text, so 42 becomes "42".
                gameId = object.optString("gameId");
                title = object.optString("title");
                userId = object.optInt("userId");
                nickname = object.optString("nickname");
                avatar = object.optString("avatar");
                dynamicType = object.optInt("dynamicType");
                status = object.optInt("status");
                score = object.optInt("score");
                browseCount = object.optInt("browseCount");
                roomId = object.optString("roomId");
                giftCount = object.optInt("giftCount");
                haveScript = object.optInt("haveScript");
                likeCount = object.optInt("likeCount");
                isEssence = object.optInt("isEssence");
                JSONArray array = object.optJSONArray("message");
                if (array != null) {
                    message = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Every element must be a JSON object: a null from optJSONObject would
                        // reach the MessageBean constructor, which dereferences it.
                        message.add(new MessageBean(array.optJSONObject(i)));
                    }
                }
            }

            public int getDynamicId() {
                return dynamicId;
            }

            public String getGameId() {
                return gameId;
            }

            public String getTitle() {
                return title;
            }

            public int getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getDynamicType() {
                return dynamicType;
            }

            public int getStatus() {
                return status;
            }

            public int getScore() {
                return score;
            }

            public int getBrowseCount() {
                return browseCount;
            }

            public String getRoomId() {
                return roomId;
            }

            public int getGiftCount() {
                return giftCount;
            }

            public int getHaveScript() {
                return haveScript;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public int getIsEssence() {
                return isEssence;
            }

            /**
             * Returns the live list, not a copy.
             */
            public List<MessageBean> getMessage() {
                return message;
            }

            public void setDynamicId(int dynamicId) {
                this.dynamicId = dynamicId;
            }

            public void setGameId(String gameId) {
                this.gameId = gameId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setDynamicType(int dynamicType) {
                this.dynamicType = dynamicType;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setBrowseCount(int browseCount) {
                this.browseCount = browseCount;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public void setGiftCount(int giftCount) {
                this.giftCount = giftCount;
            }

            public void setHaveScript(int haveScript) {
                this.haveScript = haveScript;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public void setIsEssence(int isEssence) {
                this.isEssence = isEssence;
            }

            public void setMessage(List<MessageBean> message) {
                this.message = message;
            }

            /**
             * One entry of "message": an int id plus an optional "value" object, which stays null
             * when absent, so getValue().getText() needs a null check first.
             */
            public static class MessageBean {

                private int id;
                private ValueBean value;

                public MessageBean(JSONObject object) {
                    id = object.optInt("id");
                    JSONObject bean = object.optJSONObject("value");
                    if (bean != null) {
                        value = new ValueBean(bean);
                    }
                }

                public ValueBean getValue() {
                    return value;
                }

                public int getId() {
                    return id;
                }

                public void setValue(ValueBean value) {
                    this.value = value;
                }

                public void setId(int id) {
                    this.id = id;
                }

                /**
                 * Reads only the "text" key, giving an empty string when it is absent.
                 */
                public static class ValueBean {

                    private String text;

                    public ValueBean(JSONObject object) {
                        text = object.optString("text");
                    }

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }
                }
            }
        }

        /**
         * One element of the "comments" array; ints default to 0, booleans to false and strings to
         * an empty string when keys are absent.
         */
        public static class CommentsBean {

            private int postId;
            private int userId;
            private int commentId;
            private String message;
            private int likeNum;
            private String avatar;
            private String nickname;
            private int replyCount;
            private boolean liked;
            private boolean giftWinner;
            /**
             * postTimeText and postTime are read separately; nothing here derives one from the
             * other, so they can disagree.
             */
            private String postTimeText;
            /**
             * Read with optLong, so a value above 2147483647 survives intact where the int fields
             * here could not hold it.
             */
            private long postTime;

            public CommentsBean(JSONObject object) {
                postId = object.optInt("postId");
                userId = object.optInt("userId");
                commentId = object.optInt("commentId");
                message = object.optString("message");
                likeNum = object.optInt("likeNum");
                avatar = object.optString("avatar");
                nickname = object.optString("nickname");
                replyCount = object.optInt("replyCount");
                liked = object.optBoolean("liked");
                giftWinner = object.optBoolean("giftWinner");
                postTimeText = object.optString("postTimeText");
                postTime = object.optLong("postTime");
            }

            public int getPostId() {
                return postId;
            }

            public int getUserId() {
                return userId;
            }

            public int getCommentId() {
                return commentId;
            }

            public String getMessage() {
                return message;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public boolean getLiked() {
                return liked;
            }

            public boolean getGiftWinner() {
                return giftWinner;
            }

            public String getPostTimeText() {
                return postTimeText;
            }

            public long getPostTime() {
                return postTime;
            }

            public void setPostId(int postId) {
                this.postId = postId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setCommentId(int commentId) {
                this.commentId = commentId;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setLikeNum(int likeNum) {
                this.likeNum = likeNum;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public void setGiftWinner(boolean giftWinner) {
                this.giftWinner = giftWinner;
            }

            public void setPostTimeText(String postTimeText) {
                this.postTimeText = postTimeText;
            }

            public void setPostTime(long postTime) {
                this.postTime = postTime;
            }
        }
    }

    /**
     * Takes the "tips" object but reads none of its keys, so a non-null getTips() only shows that
     * "tips" was a JSON object.
     */
    public static class TipsBean {
        public TipsBean(JSONObject object) {

        }
        /* no item */
    }
}
