package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有插件的view继承于此，插件需要重写 {@link #getContentView()} 或 {@link #getLayoutId()}
 * <p/>
 * 子 class 需要实现：
 * [必须]
 *      {@link #initView()}
 *      {@link #initListener()}
 *      {@link #resetView()}
 *      {@link #initData()}
 *      {@link #uiHandleMsg(Message)} 处理发到主线程的消息
 *      {@link #backgroundHandleMsg(Message)} 处理发到后台线程的消息
 *      
 * [额外]
 *      {@link #onPause()} 默认为空实现
 *      {@link #getLayoutId()} 返回大于 0 时根据 layoutId 进行 inflate，优先于 contentView
 *      {@link #getContentView()} getLayoutId() 不大于 0 时使用 contentView
 *      {@link #isFastStart()} 为真表示第一次 onStart 尚未执行，即 onCreate 还未回调过
 *
 */
public abstract class BaseFrameLayout extends FrameLayout {


    public static final String TIP = "tip";
    public static final String TYPE = "type";
    public static final String TOKEN = "token";

    protected HandlerThread handlerThread;

    protected WorkHandler workHandler ;

    private boolean onStart = true;

    private boolean isViewInited;

    private final List<Runnable> onViewInitedList = new ArrayList<Runnable>();

    /**
     * Bound to the main looper, so uiHandleMsg always runs on the UI thread whichever thread
     * sends.
     */
    protected Handler mainUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            uiHandleMsg(msg);
        }
    };

    public BaseFrameLayout(Context context) {
        super(context);
        onCreateHandler();
        init();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateHandler();
        init();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateHandler();
        init();
    }

    public void onStart(Bundle bundle) {
        // Only the first onStart runs onCreate; later calls just clear the flag, so initView,
        // initData and initListener run once per instance.
        if (onStart) {
            onCreate(bundle);
        }
        onStart = false;
    }

    public void onCreate(Bundle bundle) {
        onCreateHandler();
        initView();
        // Must come after initView so queued tasks see the inflated views, and before initData so
        // data loading can rely on them.
        runOnViewInited();
        initData();
        initListener();
    }

    public void onCreateHandler() {
        // The constructors already create the thread, so the call from onCreate is a no-op unless
        // both fields were cleared; a thread is never created twice.
        if (handlerThread==null && workHandler==null) {
            // Each view gets its own named thread; nothing shown quits it, so it lives on after
            // detach.
            handlerThread = new HandlerThread(this.getClass().getName());
            handlerThread.start();
            workHandler = new WorkHandler(handlerThread.getLooper());
        }
    }

    public void onPause() {

    }


    private void init() {
        // Runs from the constructor, so a subclass override of getLayoutId() or getContentView()
        // executes before the subclass's own field initializers; it may only return constants or
        // values built from the context.
        if (getLayoutId() > 0) {
            layoutInflater().inflate(getLayoutId(), this);
        } else {
            // If getContentView() returns null, as the default does, addView throws, so a subclass
            // must override one of the two methods.
            addView(getContentView());
        }
    }

    /**
     * 返回大于 0 的 layoutId 时通过 inflate 加载 xml，否则使用 {@link #getContentView()}
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * 内容的view，getLayoutId() 返回不大于 0 时使用
     */
    public View getContentView() {
        return null;
    }

    /**
     * 用于加载 getLayoutId() 布局的 LayoutInflater
     */
    protected LayoutInflater layoutInflater() {
        return LayoutInflater.from(getContext());
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, not only at teardown, so resetView must tolerate the view being
        // attached again.
        resetView();
    }

    public boolean isFastStart() {
        return onStart;
    }

    protected void runOnUiThread(Runnable runnable) {
        mainUiHandler.post(runnable);
    }

    /**
     * isViewInited 为真时立即执行 {@link Runnable#run()}，否则先保存，
     * 等 {@link #initView()} 之后、{@link #initData()} 之前再执行
     *
     * @param runnable 需要在 view 初始化之后执行的任务
     */
    protected void onViewInited(Runnable runnable) {
        if (isViewInited) {
            runnable.run();
        } else {
            onViewInitedList.add(runnable);
        }
    }

    /**
     * 设置 isViewInited 为true，并执行通过 {@link BaseFrameLayout#onViewInited(Runnable)} 保存的任务，
     * 在 initData() 前调用
     */
    private void runOnViewInited() {
        isViewInited = true;
        for (Runnable runnable : onViewInitedList) {
            runnable.run();
        }
        // Clearing afterwards is safe because isViewInited is already true, so any onViewInited
        // call made by a running task runs at once instead of adding to the list mid-iteration.
        onViewInitedList.clear();
    }

    /**
     * 后台线程处理消息
     */
    public abstract void backgroundHandleMsg(Message msg);

    public abstract void initData();

    public abstract void initListener();

    public abstract void resetView();

    public abstract void initView();

    public abstract void uiHandleMsg(Message msg);

    /**
     * 后台线程的 Handler
     */
    public class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            backgroundHandleMsg(msg);
        }
    }

}
