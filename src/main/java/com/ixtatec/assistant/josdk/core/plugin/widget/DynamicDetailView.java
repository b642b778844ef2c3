/*
 * Shows one dynamic post, identified by the "dynamicId" int in the creation bundle, with its
 * comments below and a comment input bar. loadData queues two work messages, one for the detail
 * and one for the first page of comments; backgroundHandleMsg posts each request as JSON, parses
 * the reply and hands the result to mainUiHandler under the same code. uiHandleMsg then turns
 * detail cards into text, web or picture rows and comments into comment rows, while the
 * LoadingView reflects loading, success or retry. A successful comment from the input bar triggers
 * a fresh comment fetch.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.feeds.FeedsApi;
import com.ixtatec.assistant.josdk.core.feeds.bean.CommonListBean;
import com.ixtatec.assistant.josdk.core.feeds.bean.DynamicDetailBean;
import com.ixtatec.assistant.josdk.core.feeds.card.CardFactory;
import com.ixtatec.assistant.josdk.core.feeds.card.ICard;
import com.ixtatec.assistant.josdk.core.feeds.card.PictureCard;
import com.ixtatec.assistant.josdk.core.feeds.card.TextCard;
import com.ixtatec.assistant.josdk.core.feeds.card.WebCard;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicDetailView extends BaseFrameLayout implements LoadingView.LoadingListener, MyRefreshListView
        .OnRefreshListener, View.OnClickListener {


    /**
     * The two codes tag both the work request and the matching UI reply, so each reply reaches the
     * same-numbered case in uiHandleMsg.
     */
    private static final int LOAD_DATA_CODE = 0;
    private static final int COMMENT_LIST_CODE = 1;
    private ImageView iv_back;
    private LoadingView loadingView;
    private LinearLayout content_container;
    private BottomCommentView input_comment;
    private OnBackListener mOnBackListener;
    private int mDynamicId;
    /**
     * Cards from the latest successful detail load; addView rebuilds content_container from this
     * list.
     */
    private List<ICard> dataSource = new ArrayList<>();
    private List<CommonListBean.DataBean.CommentsBean> commentsBeans = new ArrayList<>();
    private LinearLayout comment_container;

    public DynamicDetailView(Context context) {
        super(context);
    }

    public DynamicDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_dynamic_detail_layout;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        loadingView = findViewById(R.id.wait_view);
        content_container = findViewById(R.id.content_container);
        comment_container = findViewById(R.id.comment_container);
        input_comment = findViewById(R.id.input_comment);
    }

    @Override
    public void initData() {
        // The comment bar receives an empty bundle, so it gets the dynamic id only later, through
        // setDynamicId in onCreate.
        input_comment.onCreate(new Bundle());
        // A null or empty game token hides the comment bar, since posting a comment cannot succeed
        // without it.
        if(TextUtils.isEmpty(ConfigManager.getInstance().getGgToken())){
            input_comment.setVisibility(GONE);
        }
        input_comment.setmLoadingListener(new BottomCommentView.LoadingListener() {
            @Override
            public void start() {
                loading();
            }

            @Override
            public void loadSuccess() {
                DynamicDetailView.this.loadSuccess();
                // Refetches the comment list so the comment just posted appears below the post.
                workHandler.obtainMessage(COMMENT_LIST_CODE).sendToTarget();
            }

            @Override
            public void loadError() {
                // The failure toast is the comment bar's; the page only drops the spinner.
                DynamicDetailView.this.loadSuccess();
            }
        });
    }

    @Override
    public void onDownPullRefresh() {

    }

    @Override
    public void onLoadingMore() {

    }

    @Override
    public void initListener() {
        loadingView.setRetryListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing key falls back to 0, and the requests are then sent with dynamicId 0;
        // input_comment must already be set by initView, or the next line throws.
        mDynamicId = bundle.getInt("dynamicId", 0);
        input_comment.setDynamicId(mDynamicId);
        loadData();
    }


    private void loadData() {
        workHandler.obtainMessage(LOAD_DATA_CODE).sendToTarget();
        workHandler.obtainMessage(COMMENT_LIST_CODE).sendToTarget();
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        switch (msg.what) {
            case LOAD_DATA_CODE:
                try {
                    // The request body is {"gameToken": ..., "dynamicId": ...}, sent with the
                    // token current at the time the message is handled.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameToken", ConfigManager.getInstance().getGgToken());
                    jsonObject.put("dynamicId", mDynamicId);
                    // A null response or an exception posts a null entity, which the UI side
                    // treats as a failure and shows retry.
                    String content = HttpRequester.getInstance().post(FeedsApi.DYNAMIC_DETAIL_API, jsonObject
                            .toString());
                    DynamicDetailBean msgEntity = null;
                    if (content != null) {
                        msgEntity = new DynamicDetailBean(new JSONObject(content));
                    }
                    mainUiHandler.obtainMessage(msg.what, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A message with no object reaches the UI as a null entity, so an exception
                    // here also ends in the retry state.
                    mainUiHandler.obtainMessage(msg.what).sendToTarget();
                }
                break;
            case COMMENT_LIST_CODE:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameToken", ConfigManager.getInstance().getGgToken());
                    jsonObject.put("dynamicId", mDynamicId);
                    // Only page 1 is ever requested, so the page shows the first page of comments
                    // and nothing more.
                    jsonObject.put("page", 1);
                    String content = HttpRequester.getInstance().post(FeedsApi.COMMENT_API, jsonObject.toString());
                    CommonListBean msgEntity = null;
                    if (content != null) {
                        msgEntity = new CommonListBean(new JSONObject(content));
                    }
                    mainUiHandler.obtainMessage(msg.what, msgEntity).sendToTarget();
                } catch (Exception e) {
                    // Unlike the detail case, nothing is posted on failure: the comment rows
                    // already shown stay, and the loading state is left unchanged.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {
            case LOAD_DATA_CODE:
                try {
                    DynamicDetailBean msgEntity = (DynamicDetailBean) msg.obj;
                    // Both a missing reply and a nonzero rc show the retry button, whose retry()
                    // sends both requests again.
                    if (msgEntity == null || msgEntity.getRc() != 0) {
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    } else {
                        loadSuccess();
                        List<ICard> tempCard = CardFactory.share().parseJson(msgEntity.getObject());
                        // The cards are replaced only when parsing yields at least one; an empty
                        // or null result keeps the previous cards, which addView then redraws.
                        if (tempCard != null && tempCard.size() > 0) {
                            dataSource.clear();
                            dataSource.addAll(tempCard);
                        }
                        // The like state of the comment bar follows the liked flag of the loaded
                        // post, and the server's show message is toasted after the rows are built.
                        input_comment.setLike(msgEntity.getData().getDynamic().isLiked());
                        addView();
                        UtilToast.show(msgEntity.getData().getShowMsg().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMMENT_LIST_CODE:
                try {
                    CommonListBean msgEntity = (CommonListBean) msg.obj;
                    // A failed or non-zero-rc reply leaves the previous comment list and its rows
                    // untouched.
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        commentsBeans.clear();
                        commentsBeans.addAll(msgEntity.getData().getComments());
                        addCommentView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void addCommentView() {
        // Clearing first means a repeated fetch, such as the one after posting a comment, replaces
        // the rows instead of appending duplicates.
        comment_container.removeAllViews();
        for (CommonListBean.DataBean.CommentsBean bean : commentsBeans) {
            CommentHolder holder = new CommentHolder(bean);
            comment_container.addView(holder.itemView);
        }
    }

    private void addView() {
        content_container.removeAllViews();
        Holder holder;
        for (ICard iCard : dataSource) {
            // Resetting per card keeps an unrecognized card type from re-adding the previous
            // card's view; such cards are simply skipped.
            holder = null;
            if (iCard instanceof TextCard) {
                holder = new TextViewHolder((TextCard) iCard);
            } else if (iCard instanceof WebCard) {
                holder = new WebViewHolder((WebCard) iCard);
            } else if (iCard instanceof PictureCard) {
                holder = new PictureViewHolder((PictureCard) iCard);
            }
            if (holder != null) {
                content_container.addView(holder.getItemView());
            }
        }
    }

    @Override
    public void resetView() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Clearing the cards means a later load whose parse returns no cards shows an empty
            // page rather than this post's content; the back listener must have been set through
            // setOnBackListener beforehand.
            dataSource.clear();
            mOnBackListener.onBack();
        }
    }

    @Override
    public void loadSuccess() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
    }

    @Override
    public void loading() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
    }

    @Override
    public void retry() {
        // Both requests are queued again, and the spinner replaces the retry button until a reply
        // arrives.
        loadData();
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
    }

    @Override
    public void noMsg() {
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
    }

    /**
     * Common accessor that lets addView add any row type through one reference.
     */
    interface Holder {
        public View getItemView();
    }

    private class TextViewHolder implements Holder {
        private TextCard card;
        private View textItem;
        private TextView tvContent;


        TextViewHolder(TextCard textCard) {
            card = textCard;
            textItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.gg_plugin_info_text_content_item, null);
            tvContent = textItem.findViewById(R.id.tv_text_content);
            // The card text is rendered as HTML markup rather than shown literally.
            tvContent.setText(Html.fromHtml(textCard.getValue().getText()));
        }

        @Override
        public View getItemView() {
            return textItem;
        }

    }

    private class WebViewHolder implements Holder {
        private WebCard card;
        private View webItem;
        private WebView webView;

        WebViewHolder(WebCard card) {
            this.card = card;
            webItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.gg_plugin_info_html_content_item, null);
            webView = webItem.findViewById(R.id.wv_content);
            // The HTML string is loaded directly with no base URL, as UTF-8 text/html.
            webView.loadDataWithBaseURL(null, card.getValue().getHtml(),
                    "text/html", "utf-8", null);
        }

        @Override
        public View getItemView() {
            return webItem;
        }
    }

    private class PictureViewHolder implements Holder {
        private PictureCard card;
        private View picItem;
        private ImageView ivPicture;

        PictureViewHolder(PictureCard card) {
            this.card = card;
            picItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.gg_plugin_info_picture_content_item, null);
            ivPicture = picItem.findViewById(R.id.iv_feed_picture);

            CommonUtils.loadImage(card.getValue().getImageUrl(), ivPicture);
        }

        @Override
        public View getItemView() {
            return picItem;
        }

    }

    public interface OnBackListener {
        public void onBack();
    }

    public void setOnBackListener(OnBackListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
    }


    private class CommentHolder implements Holder {
        /**
         * These field initializers run before the constructor body, so every child view is found
         * before the constructor fills it.
         */
        private View itemView = layoutInflater().inflate(R.layout.gg_plugin_comment_item, null);
        private ImageView iv_topic_author_icon = (ImageView) itemView.findViewById(R.id.iv_topic_author_icon);
        private TextView tv_topic_author_name = (TextView) itemView.findViewById(R.id.tv_topic_author_name);
        private TextView tv_topic_comment_postTime = (TextView) itemView.findViewById(R.id
                .tv_topic_comment_postTime);
        private TextView tv_topic_comment_content = (TextView) itemView.findViewById(R.id
                .tv_topic_comment_content);

        public CommentHolder(CommonListBean.DataBean.CommentsBean info) {
            CommonUtils.loadImage(info.getAvatar(), iv_topic_author_icon);
            tv_topic_author_name.setText(info.getNickname());
            tv_topic_comment_postTime.setText(CommonUtils.getDateMiniteToString(info
                    .getPostTime()));
            tv_topic_comment_content.setText(info.getMessage());
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }


}
