/*
 * Shows a comment bar under a feed item, with a text box to post a reply and an icon to like or
 * unlike the item. Taps post a message code to workHandler. backgroundHandleMsg sends the matching
 * HTTP request and forwards the parsed entity, or null on failure, to mainUiHandler under the same
 * code. uiHandleMsg then updates the like icon and reports to the LoadingListener. setDynamicId
 * and setmLoadingListener must be called before the user interacts, because requests read
 * mDynamicId and sendComment calls the listener without a null check.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.feeds.FeedsApi;
import com.ixtatec.assistant.josdk.core.feeds.bean.ReplyCommentBean;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.DynamicLikeEntity;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import org.json.JSONObject;

public class BottomCommentView extends BaseFrameLayout {
    /**
     * Each value is used both as the workHandler code and the mainUiHandler code, so a reply is
     * matched by its request's code.
     */
    private final static int SEND_COMMENT_CODE = 0;
    private final static int SEND_LIKE_CODE = 1;
    private final static int SEND_UNLIKE_CODE = 2;

    private boolean isLike = false;
    private View rl_zan_layout;
    private ImageView iv_feed_zan;

    private TextView send_comment;
    private EditText tv_topic_input;
    /**
     * Stays 0 until setDynamicId is called, and that 0 would be sent as the item ID.
     */
    private int mDynamicId;


    /**
     * Captured on the UI thread in sendComment and read later by the background handler. A second
     * send before the first is handled overwrites it.
     */
    private String mMessasge;
    private LoadingListener mLoadingListener;
    private TextView tv_like_count;

    public BottomCommentView(Context context) {
        super(context);
    }

    public BottomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_bottom_comments;
    }

    public void setDynamicId(int dynamicId) {
        mDynamicId = dynamicId;
    }

    /**
     * Updates both the flag and the icon. Callers use it to show the starting state, and
     * uiHandleMsg uses it after a confirmed like or unlike.
     */
    public void setLike(boolean isLikes) {
        isLike = isLikes;
        iv_feed_zan.setImageBitmap(CommonUtils.getBitmapFromDrawable(getContext(),isLikes?R.drawable.gg_plugin_info_dynamic_like:R.drawable.gg_plugin_info_dynamic_unlike));
    }

    @Override
    public void initView() {
        rl_zan_layout = findViewById(R.id.rl_zan_layout);
        iv_feed_zan = (ImageView) findViewById(R.id.iv_feed_zan);
        tv_like_count = (TextView) findViewById(R.id.tv_like_count);
        send_comment = (TextView) findViewById(R.id.send_comment);
        tv_topic_input = (EditText) findViewById(R.id.tv_topic_input);
    }

    @Override
    public void initData() {
    }

    @Override
    public void resetView() {
    }

    @Override
    public void initListener() {
        iv_feed_zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLike changes only after the server confirms, so each tap before then repeats
                // the same request.
                if (isLike) {
                    workHandler.obtainMessage(SEND_UNLIKE_CODE).sendToTarget();
                } else {
                    workHandler.obtainMessage(SEND_LIKE_CODE).sendToTarget();
                }
            }
        });

        // Setting a listener makes the layout clickable, so taps on it are consumed here. Only the
        // icon itself toggles the like.
        rl_zan_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        send_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    private void sendComment() {
        mMessasge = tv_topic_input.getText().toString();
        // Empty input shows a toast and sends nothing. Otherwise the listener's start() runs
        // before the request is queued.
        if (TextUtils.isEmpty(mMessasge)) {
            UtilToast.show("请输入内容");
        } else {
            mLoadingListener.start();
            workHandler.obtainMessage(SEND_COMMENT_CODE).sendToTarget();
        }
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        try {
            JSONObject jsonObject;
            switch (msg.what) {
                case SEND_COMMENT_CODE:
                    jsonObject = new JSONObject();
                    // The same ggToken is sent under both "gameToken" and "token".
                    jsonObject.put("gameToken", ConfigManager.getInstance().getGgToken());
                    jsonObject.put("token", ConfigManager.getInstance().getGgToken());
                    jsonObject.put("dynamicId", mDynamicId);
                    jsonObject.put("message", mMessasge);
                    String result = HttpRequester.getInstance().post(FeedsApi.DYNAMIC_REPLY, jsonObject.toString());
                    ReplyCommentBean msgEntity = null;
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        msgEntity = new ReplyCommentBean(object);
                    }
                    this.mainUiHandler.obtainMessage(msg.what, msgEntity).sendToTarget();
                    break;
                case SEND_LIKE_CODE:
                    jsonObject = new JSONObject();
                    jsonObject.put("dynamicId", mDynamicId);
                    result = HttpRequester.getInstance().post(FeedsApi.DYNAMIC_LIKE_API, jsonObject.toString());
                    DynamicLikeEntity likeEntity = null;
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        likeEntity = new DynamicLikeEntity(object);
                    }
                    this.mainUiHandler.obtainMessage(msg.what, likeEntity).sendToTarget();
                    break;
                case SEND_UNLIKE_CODE:
                    jsonObject = new JSONObject();
                    jsonObject.put("dynamicId", mDynamicId);
                    result = HttpRequester.getInstance().post(FeedsApi.DYNAMIC_UNLIKE_API, jsonObject.toString());
                    DynamicLikeEntity unlikeEntity = null;
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        unlikeEntity = new DynamicLikeEntity(object);
                    }
                    this.mainUiHandler.obtainMessage(msg.what, unlikeEntity).sendToTarget();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.mainUiHandler.obtainMessage(msg.what).sendToTarget();
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        try {
            switch (msg.what) {
                case SEND_COMMENT_CODE:
                    ReplyCommentBean commentsEntity = (ReplyCommentBean) msg.obj;
                    // A null entity or a non-zero rc counts as failure. On success the input box
                    // is cleared.
                    if (commentsEntity == null || commentsEntity.getRc() != 0) {
                        mLoadingListener.loadError();
                        UtilToast.show("评论失败");
                    } else {
                        mLoadingListener.loadSuccess();
                        UtilToast.show("评论成功");
                        tv_topic_input.setText("");
                    }
                    break;
                case SEND_LIKE_CODE:
                    DynamicLikeEntity dynamicLikeEntity = (DynamicLikeEntity) msg.obj;
                    if (dynamicLikeEntity == null || dynamicLikeEntity.getRc() != 0) {
                        mLoadingListener.loadError();
                    } else {
                        setLike(true);
                        mLoadingListener.loadSuccess();
                    }
                    break;
                case SEND_UNLIKE_CODE:
                    DynamicLikeEntity dynamicUnlikeEntity = (DynamicLikeEntity) msg.obj;
                    if (dynamicUnlikeEntity == null || dynamicUnlikeEntity.getRc() != 0) {
                        mLoadingListener.loadError();
                    } else {
                        mLoadingListener.loadSuccess();
                        setLike(false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the owner to show progress. start() fires only for comments, but loadSuccess
     * and loadError fire for comments, likes and unlikes.
     */
    public interface LoadingListener {
        void start();

        void loadSuccess();

        void loadError();
    }

    public void setmLoadingListener(LoadingListener mLoadingListener) {
        this.mLoadingListener = mLoadingListener;
    }
}
