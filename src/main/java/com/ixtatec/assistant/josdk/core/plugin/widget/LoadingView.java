/*
 * A full-size overlay that shows a progress bar, a retry panel or an empty-data panel, one at a
 * time, inflated from a layout into the view itself. Callers switch panels through setLoadStatus
 * or its two shortcuts, and a tap on the retry panel is passed to the registered LoadingListener.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixtatec.assistant.R;

public class LoadingView extends FrameLayout {

    private ProgressBar waitView;
    private View retryView;
    private View noMsg;
    private LoadingListener onRetryListener;
    /**
     * Starts as LOADING to match the progress state the view is meant to open in; each
     * setLoadStatus call overwrites it.
     */
    private LoadStatus loadStatus = LoadStatus.LOADING;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as parent attaches the layout's children directly, so the
        // findViewById lookups below must come after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.gg_plugin_loading_view_layout, this);
        waitView = findViewById(R.id.loading);
        noMsg = findViewById(R.id.no_msg_container);
        retryView = findViewById(R.id.retry_view);
        // Only retry() of the listener is called from here; with no listener set, a tap does
        // nothing.
        retryView.setOnClickListener(v -> {
            if (onRetryListener != null) {
                onRetryListener.retry();
            }
        });
    }

    /**
     * Sets both the overlay and its three panels, so at most one panel is visible for any status.
     */
    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
        switch (loadStatus) {
            case LOADING:
                setVisibility(VISIBLE);
                waitView.setVisibility(VISIBLE);
                retryView.setVisibility(GONE);
                noMsg.setVisibility(GONE);
                break;
            case RETRY:
                setVisibility(VISIBLE);
                waitView.setVisibility(GONE);
                retryView.setVisibility(VISIBLE);
                noMsg.setVisibility(GONE);
                break;
            case SUCCESS:
                // SUCCESS hides the whole overlay, not just its panels; a later status other than
                // SUCCESS makes it visible again.
                setVisibility(GONE);
                waitView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                noMsg.setVisibility(GONE);
                break;
            case NOMSG:
                setVisibility(VISIBLE);
                waitView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                noMsg.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void showLoading() {
        setLoadStatus(LoadStatus.LOADING);
    }

    public void showRetry() {
        setLoadStatus(LoadStatus.RETRY);
    }

    public void setRetryListener(LoadingListener listener) {
        onRetryListener = listener;
    }

    public interface LoadingListener {
        void noMsg();

        void loading();

        void retry();

        void loadSuccess();
    }

    public enum LoadStatus {
        LOADING, RETRY, SUCCESS, NOMSG
    }
}
