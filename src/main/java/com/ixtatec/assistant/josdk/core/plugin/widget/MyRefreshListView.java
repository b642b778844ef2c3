/*
 * A ListView with a hidden header for pull-to-refresh status and a hidden footer for load-more.
 * Each is hidden by a negative top padding equal to its measured height. The list registers itself
 * as its own scroll listener. onScroll records whether the last row is visible.
 * onScrollStateChanged uses that flag, when scrolling goes idle or flings, to show the footer and
 * call onLoadingMore once, until hideFooterView clears isLoadingMore. hideHeaderView puts the
 * header back in its hidden pull-to-refresh state with a new timestamp, and setNoLoadMore and
 * setCanLoadMore remove or restore the scroll listener.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtatec.assistant.R;

import java.text.SimpleDateFormat;

public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "RefreshListView";

    private final int DOWN_PULL_REFRESH = 0;//下拉刷新状态

    private final int RELEASE_REFRESH = 1;//释放刷新状态

    private final int REFRESHING = 2;//正在刷新状态
    /**
     * In the shown code only hideHeaderView assigns this, setting it back to DOWN_PULL_REFRESH;
     * refreshHeaderView reads it to pick the text and arrow animation.
     */
    private int currentState = DOWN_PULL_REFRESH;//当前状态，默认为下拉刷新状态

    private View headerView;

    /**
     * Measured once at construction; its negation is the top padding that hides the header.
     */
    private int headerViewHeight;

    private int downY;//按下时y坐标

    private ImageView ivArrow;

    private Animation upAnimation;

    private Animation downAnimation;

    private ProgressBar mProgressBar;

    private TextView tvState;

    private TextView tvLastUpdateTime;

    private OnRefreshListener mOnRefershListener;

    private int firstVisibleItemPosition;

    /**
     * Written by onScroll and read by onScrollStateChanged; true while the last adapter position,
     * counting header and footer rows, is visible.
     */
    private boolean isScrollToBottom;

    private View footerView;

    private int footerViewHeight;

    /**
     * Stops repeated onLoadingMore calls; set when a load starts and cleared only by
     * hideFooterView.
     */
    private boolean isLoadingMore = false;

    /**
     * Public flag that hideHeaderView resets to false.
     */
    public boolean isItemClickFrobid = false;


    public MyRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHeaderView();
        initFooterView();

        // This registration is what drives load-more; setNoLoadMore and setCanLoadMore toggle the
        // same registration.
        setOnScrollListener(this);//设置监听滚动状态监听
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.gg_plugin_listview_footer, null);


        // Both specs of 0 mean MeasureSpec.UNSPECIFIED with size 0, so the view reports its
        // natural height before any layout pass.
        footerView.measure(0, 0);

        footerViewHeight = footerView.getMeasuredHeight();

        // A top padding of minus the full height, e.g. -120 for a 120px footer, pushes the content
        // out of view while the view stays in the list; padding 0 shows it again.
        footerView.setPadding(0, -footerViewHeight, 0, 0);

        addFooterView(footerView);
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.gg_plugin_listview_header, null);
        //获取头布局箭头图片
        ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);

        //获取头布局进度条
        mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.gg_plugin_common_progressbar));
        //获取头布局文本
        tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);

        //获取头布局时间
        tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
        // Until hideHeaderView runs, the header shows the construction time as the last refresh
        // time.
        tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());

        //手动测量头布局
        headerView.measure(0, 0);

        headerViewHeight = headerView.getMeasuredHeight();

        // 初始位置, 隐藏头布局
        headerView.setPadding(0, -headerViewHeight, 0, 0);

        addHeaderView(headerView);

        // The animations must exist before refreshHeaderView can start them on the arrow.
        initAnimation();
    }

    /**
     * 获得最后一次刷新时间
     */
    private String getLastUpdateTime() {
        // Formats the current time at the moment of the call, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(System.currentTimeMillis());
        return time;
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // upAnimation turns the arrow from 0 to -180 degrees about its centre, and downAnimation
        // carries on from -180 to -360, so running them in turn flips the arrow back and forth;
        // fillAfter holds the end angle after each 500 ms run.
        upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setDuration(500);
        upAnimation.setFillAfter(true);

        downAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(500);
        downAnimation.setFillAfter(true);
    }

    /**
     * 根据当前状态刷新头布局
     */
    private void refreshHeaderView() {
        switch (currentState) {
            case DOWN_PULL_REFRESH:
                tvState.setText("下拉刷新");
                // 从向上变为向下
                ivArrow.startAnimation(downAnimation);
                break;
            case RELEASE_REFRESH:
                tvState.setText("松开刷新");
                // 向下变为向上
                ivArrow.startAnimation(upAnimation);
                break;

            case REFRESHING:
                // 清除动画
                ivArrow.clearAnimation();
                // 隐藏箭头
                ivArrow.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                tvState.setText("正在刷新中...");
                break;

            default:
                break;
        }
    }

    /**
     * 滚动状态发生变化时的回调
     *
     * @param view        当前listview对象
     * @param scrollState 当前滚动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当滚动到最后一个条目并处于空闲状态或者飞滑状态时，加载更多数据
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isScrollToBottom &&
                !isLoadingMore) {
            isLoadingMore = true;
            // Zero padding reveals the footer that initFooterView hid.
            footerView.setPadding(0, 0, 0, 0);

            //跳转到最后
            setSelection(getCount());
            if (mOnRefershListener != null) {
                mOnRefershListener.onLoadingMore();
            }
        }
    }

    /**
     * 当滚动时一直调用
     *
     * @param view             当前listview对象
     * @param firstVisibleItem 第一个可见条目
     * @param visibleItemCount 可见条目数量
     * @param totalItemCount   总条目
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisibleItemPosition = firstVisibleItem;
        // 当总条目的数量是可见条目的最后一个条目时，则表示滚动到底部条目中的最后一个条目
        if (getLastVisiblePosition() == totalItemCount - 1) {
            isScrollToBottom = true;
        } else {
            isScrollToBottom = false;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefershListener = listener;
    }

    /**
     * 用来通知是否需要刷新数据的监听器
     */
    public interface OnRefreshListener {
        /**
         * 当下拉刷新时被调用
         */
        void onDownPullRefresh();

        /**
         * 当加载更多时被调用
         */
        void onLoadingMore();
    }

    /**
     * 隐藏头布局并将状态变为下拉刷新状态
     */
    public void hideHeaderView() {
        isItemClickFrobid = false;
        // The negative padding hides the header again, and the arrow and progress bar swap back
        // from the refreshing layout.
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        ivArrow.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        tvState.setText("下拉刷新");
        tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());

        currentState = DOWN_PULL_REFRESH;
    }

    /**
     * 隐藏脚布局
     */
    public void hideFooterView() {
        // Clearing isLoadingMore is what lets the next scroll to the bottom call onLoadingMore
        // again.
        footerView.setPadding(0, -footerViewHeight, 0, 0);// 顶部设置-高度
        isLoadingMore = false;
    }

    public void setNoLoadMore() {
        // Without a scroll listener, neither scroll callback fires, so isScrollToBottom keeps its
        // last value and no load-more starts.
        setOnScrollListener(null);
    }

    public void setCanLoadMore() {
        setOnScrollListener(this);
    }
}
