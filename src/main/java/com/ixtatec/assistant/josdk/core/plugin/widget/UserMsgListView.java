/*
 * Shows the user's message list, fetched ten at a time from the message API, and a WebView for a
 * message's detail page inside the same view. Requests are posted to workHandler as GET_MSG_LIST
 * or LOAD_MORE_MSG. backgroundHandleMsg builds the JSON body from ConfigManager and currentPage,
 * posts it with HttpRequester, and sends the parsed MsgEntity to mainUiHandler under the same
 * code. uiHandleMsg, switching on those codes, appends messages to dataSource, refreshes
 * MsgAdapter and advances currentPage after a full page. loading, loadSuccess, noMsg and
 * showDetailMsg each switch visibility between the list container, the loading view and the
 * WebView container.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.config.ConfigManager;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户消息列表view.
 */
public class UserMsgListView extends BaseFrameLayout implements View.OnClickListener, LoadingView.LoadingListener {
    /**
     * Each code is used both for the request posted to workHandler and for its reply posted to
     * mainUiHandler, so a reply is matched to its request by what alone.
     */
    public static final int GET_MSG_LIST = 0;
    public static final int LOAD_MORE_MSG = 1;

    private View msgContainer;
    private MyRefreshListView msgList;
    private ImageView msgBack;
    private LoadingView loadingView;
    /**
     * Appended to by uiHandleMsg and read by MsgAdapter; it is only cleared on detach, so every
     * successful page accumulates here.
     */
    private List<MsgEntity.DataBean.MsgsBean> dataSource = new ArrayList<MsgEntity.DataBean.MsgsBean>();
    private BaseAdapter adapter;
    private OnUserMsgListListener listListener;
    /**
     * Page index sent with every request. backgroundHandleMsg reads it, uiHandleMsg advances it
     * only after a full page, and detach resets it to 0.
     */
    private int currentPage = 0;

    //webview
    private WebView webView;
    private ProgressBar progressBar;
    private View webBack;
    private ImageView webViewBack;
    private View webviewContainer;

    public UserMsgListView(Context context) {
        super(context);
    }

    public UserMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMsgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gg_plugin_user_msg_layout;
    }

    @Override
    public void initData() {
        // Needs msgList from initView, so initView has to run before initData.
        adapter = new MsgAdapter();
        msgList.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        msgBack.setOnClickListener(this);
        // Pull-down refresh does nothing here. Only reaching the end of the list triggers a
        // request, and its footer is hidden again when the reply arrives.
        msgList.setOnRefreshListener(new MyRefreshListView.OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
            }

            @Override
            public void onLoadingMore() {
                workHandler.obtainMessage(LOAD_MORE_MSG).sendToTarget();
            }
        });

        loadingView.setRetryListener(this);
        webBack.setOnClickListener(this);
        webViewBack.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts from the loading screen and fetches the current page;
        // onDetachedFromWindow resets the page to 0 so reattaching starts over. Deferred until
        // initView when the view is attached before its onStart.
        onViewInited(() -> {
            loading();
            workHandler.obtainMessage(GET_MSG_LIST).sendToTarget();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending first-page and load-more requests are dropped, so neither appends to the list
        // after it has been cleared.
        workHandler.removeMessages(GET_MSG_LIST);
        workHandler.removeMessages(LOAD_MORE_MSG);
        if (dataSource != null) {
            dataSource.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (msgList != null) {
            // Re-arms load more, which setNoLoadMore or a dropped load-more request may have left
            // off, so the next attach can page again.
            msgList.setCanLoadMore();
            msgList.hideFooterView();
        }
        currentPage = 0;
    }

    @Override
    public void initView() {
        msgList = (MyRefreshListView) findViewById(R.id.msg_list);
        msgBack = (ImageView) findViewById(R.id.msg_back);
        msgBack.setImageResource(R.drawable.gg_plugin_menu_back);
        loadingView = (LoadingView) findViewById(R.id.wait_view);
        webView = (WebView) findViewById(R.id.web_view);
        msgContainer = findViewById(R.id.msg_list_contianer);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gg_plugin_custome_progress_drawable));
        webBack = findViewById(R.id.web_back);
        webViewBack = (ImageView) findViewById(R.id.web_view_back);
        webViewBack.setImageResource(R.drawable.gg_plugin_menu_back);
        webviewContainer = findViewById(R.id.web_view_container);

        // JavaScript and pop-up windows are enabled, and wide viewport with overview mode lets
        // detail pages sized for wider screens fit the view width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebChromeClient(new MyChromeClient());
        // Starts detail pages at 100 percent scale.
        webView.setInitialScale(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same WebView and returns true. The pages
                // therefore stay inside the view and build the back history used by web_back.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The in-page back control appears only once the WebView has history. For example,
                // it shows after following a link from a detail page, and not on the first page
                // loaded.
                webBack.setVisibility(webView.canGoBack() ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void backgroundHandleMsg(Message msg) {
        // Both cases send the same body and differ only in the reply code. The page requested is
        // whatever currentPage holds when the message is handled.
        switch (msg.what) {
            case GET_MSG_LIST: {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
                    jsonObject.put("gameToken", ConfigManager.getInstance().getSdkToken());
                    // page is the zero-based page index and offset the page size of 10. The size
                    // checks in uiHandleMsg compare against this same 10.
                    jsonObject.put("page", currentPage);
                    jsonObject.put("offset", 10);
                    String content = HttpRequester.getInstance().post("/api/v2/msg/get_list", jsonObject.toString());
                    MsgEntity msgEntity = null;
                    if (content != null) {
                        msgEntity = new MsgEntity(new JSONObject(content));
                    }
                    // A null entity (no response body) is still posted so the UI side can show
                    // retry; a thrown exception posts one too.
                    mainUiHandler.obtainMessage(GET_MSG_LIST, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(GET_MSG_LIST).sendToTarget();
                }
            }
            break;
            case LOAD_MORE_MSG: {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameId", ConfigManager.getInstance().getGameID());
                    jsonObject.put("gameToken", ConfigManager.getInstance().getSdkToken());
                    // A load-more asks for currentPage, which the previous full page already
                    // advanced. For example, after a first page of 10 it asks for page 1.
                    jsonObject.put("page", currentPage);
                    jsonObject.put("offset", 10);
                    String content = HttpRequester.getInstance().post("/api/v2/msg/get_list", jsonObject.toString());
                    MsgEntity msgEntity = null;
                    if (content != null) {
                        msgEntity = new MsgEntity(new JSONObject(content));
                    }
                    mainUiHandler.obtainMessage(LOAD_MORE_MSG, msgEntity).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainUiHandler.obtainMessage(LOAD_MORE_MSG).sendToTarget();
                }
            }
            break;
            default:
        }
    }

    @Override
    public void uiHandleMsg(Message msg) {
        switch (msg.what) {

            // Appends rather than replaces, so a retry after a failed first request simply adds
            // its results to the still-empty list.
            case GET_MSG_LIST: {
                try {
                    MsgEntity msgEntity = (MsgEntity) msg.obj;
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        msgEntity.getData().getMsgs();
                        dataSource.addAll(msgEntity.getData().getMsgs());
                        adapter.notifyDataSetChanged();
                        // Counts the accumulated list, so the empty-state screen is shown only
                        // when nothing has been loaded at all.
                        if (dataSource.size() > 0) {
                            loadSuccess();
                            // A short first page ends paging. For example, 7 messages on page 0
                            // call setNoLoadMore and leave currentPage at 0, while 10 messages
                            // move currentPage to 1 for the next load-more.
                            if (msgEntity.getData().getMsgs().size() < 10) {
                                msgList.setNoLoadMore();
                            } else {
                                currentPage++;
                            }
                        } else {
                            noMsg();
                        }
                    } else {
                        // Covers both a missing response and a non-zero rc; the request is sent
                        // again when the user taps retry.
                        loadingView.setLoadStatus(LoadingView.LoadStatus.RETRY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case LOAD_MORE_MSG: {
                try {
                    // The footer is hidden before the entity is checked, so a null or failed reply
                    // also clears it. That case leaves currentPage unchanged, so the next
                    // load-more asks for the same page again.
                    msgList.hideFooterView();
                    MsgEntity msgEntity = (MsgEntity) msg.obj;
                    if (msgEntity != null && msgEntity.getRc() == 0) {
                        dataSource.addAll(msgEntity.getData().getMsgs());
                        adapter.notifyDataSetChanged();
                        // Only an exactly full page keeps paging. For example, 10 messages move
                        // currentPage from 1 to 2, while 4 messages turn load-more off.
                        if (msgEntity.getData().getMsgs().size() == 10) {
                            currentPage++;
                        } else {
                            msgList.setNoLoadMore();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
        }
    }

    @Override
    public void resetView() {

    }

    public void setOnUserMsgListListener(OnUserMsgListListener l) {
        this.listListener = l;
    }

    public interface OnUserMsgListListener {
        void onMsgListBack();
    }

    /**
     * Dispatches by view id. The list back icon forwards to listListener if one is set, web_back
     * steps back in the WebView's history, and web_view_back returns to the list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_back) {
            if (listListener != null) {
                listListener.onMsgListBack();
            }
        } else if (id == R.id.web_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.web_view_back) {
            // Swaps back to the list without clearing the WebView, so its page and history remain
            // for the next detail shown.
            loadSuccess();
        }
    }

    /**
     * Shows the list container with the list hidden and the loading view in its LOADING state, and
     * hides the WebView container.
     */
    @Override
    public void loading() {
        msgContainer.setVisibility(VISIBLE);
        msgList.setVisibility(GONE);
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
        webviewContainer.setVisibility(GONE);
    }

    @Override
    public void loadSuccess() {
        msgContainer.setVisibility(VISIBLE);
        loadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
        msgList.setVisibility(VISIBLE);
        webviewContainer.setVisibility(GONE);
    }

    @Override
    public void retry() {
        msgContainer.setVisibility(VISIBLE);
        // Resends the first-page request with currentPage as it stands. After a failed first
        // request that is still 0.
        workHandler.obtainMessage(GET_MSG_LIST).sendToTarget();
        msgList.setVisibility(GONE);
        loadingView.setLoadStatus(LoadingView.LoadStatus.LOADING);
        webviewContainer.setVisibility(GONE);
    }

    @Override
    public void noMsg() {
        msgContainer.setVisibility(VISIBLE);
        msgList.setVisibility(GONE);
        loadingView.setLoadStatus(LoadingView.LoadStatus.NOMSG);
        webviewContainer.setVisibility(GONE);
    }

    /**
     * Starts loading the URL, then hides the list container and shows the WebView container. The
     * loading view is set to SUCCESS so the next return to the list needs no status change.
     */
    public void showDetailMsg(String url) {
        webView.loadUrl(url);
        loadingView.setLoadStatus(LoadingView.LoadStatus.SUCCESS);
        msgList.setVisibility(GONE);
        webviewContainer.setVisibility(VISIBLE);
        msgContainer.setVisibility(GONE);
    }

    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress bar hides at 100 and reappears on the next progress below 100, for
            // example when a followed link starts loading.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        }
    }

    /**
     * Holds one inflated message row and its four text views. The row keeps the holder as its tag
     * so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private View msgItem;

        private TextView title;

        private TextView msgContent;

        private TextView msgDate;

        private TextView msgDetail;

        ViewHolder() {
            // Inflated without a parent, because the row is returned to the ListView, which
            // attaches it itself.
            msgItem = LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_msg_item, null);
            title = (TextView) msgItem.findViewById(R.id.msg_title);
            msgContent = (TextView) msgItem.findViewById(R.id.msg_content);
            msgDate = (TextView) msgItem.findViewById(R.id.msg_date);
            msgDetail = (TextView) msgItem.findViewById(R.id.msg_detail);
        }
    }

    /**
     * Backed directly by dataSource, so callers must call notifyDataSetChanged after every change
     * to that list, as uiHandleMsg and detach do.
     */
    private class MsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are stable only until the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is built only when the ListView has none to recycle; a recycled row brings
            // back its holder through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.msgItem;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MsgEntity.DataBean.MsgsBean bean = dataSource.get(position);
            holder.title.setText(bean.getTitle());
            holder.msgContent.setText(bean.getDesc());
            holder.msgDate.setText(bean.getDate());
            holder.msgDetail.setVisibility(GONE);
            if (bean.getMtype() == 1) {
                holder.msgDetail.setVisibility(VISIBLE);
                // Only type-1 messages open a target; other rows drop a recycled row's listener.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetailMsg(bean.getTarget());
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
            return convertView;

        }
    }
}
