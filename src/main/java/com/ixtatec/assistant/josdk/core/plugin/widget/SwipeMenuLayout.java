package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and whose other children form a menu laid out to its
 * right. A left swipe drags the menu in; on release it snaps open or closed. A tap on the content
 * of an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private boolean swipeEnable = true;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turning swiping off also closes an open menu, which resets recycled rows.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
    }

    /**
     * The content takes the given width; the menu children are as wide as they ask and as tall as
     * the content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children there is no content to size from, so the default measure applies.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        LayoutParams lp = content.getLayoutParams();
        // Padding is passed as 0 here and ignored in onLayout, so padding on this layout has no
        // effect.
        content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int contentHeight = content.getMeasuredHeight();
        // Reset on every measure; it is the upper bound for scrollX in onTouchEvent. GONE menu
        // children add nothing.
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getLayoutParams().width;
            // A width of 0 or more is exact pixels. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // both measured unbounded, so both end up wrapping their content.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        // The size comes from the content alone. The menu lies past the right edge and is reached
        // only by scrolling.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit side by side from x 0, so a scrollX of menuWidth shows the whole menu.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Event x is in this view's unscrolled frame. Example: content 1080 wide and a
                // 200-pixel menu open; a down at x below 880 is on the visible content and is
                // taken.
                startTouch(ev);
                // On an open row a touch on the content closes the menu instead of clicking it.
                return getScrollX() > 0 && ev.getX() < getChildAt(0).getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // Once this returns true the child under the finger gets ACTION_CANCEL, and later
                // moves come to onTouchEvent.
                return startDragIfHorizontal(ev);
            default:
                // UP and CANCEL are taken only when a drag is under way, so a plain tap still
                // reaches the child.
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    // Moving the finger left makes lastX - x positive and opens the menu further.
                    // Example: with a 300-pixel menu, scrollX stays within 0..300.
                    int scrollX = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    // lastX moves only while dragging. Before the drag starts,
                    // startDragIfHorizontal sets it, so the slop distance is not applied as a
                    // jump.
                    lastX = ev.getX();
                }
                break;
            // Example: with a 300-pixel menu, a release at scrollX 151 opens it and one at 150
            // closes it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag snaps to the nearer end; a tap closes an open menu.
                boolean open = dragging && getScrollX() > menuWidth / 2;
                scrollTo(open ? menuWidth : 0, 0);
                dragging = false;
                break;
        }
        // Every event is claimed, so after a DOWN the rest of the gesture, a tap included, comes
        // here.
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        dragging = false;
    }

    /**
     * A move counts as a swipe once it passes the touch slop and is more horizontal than vertical;
     * from then on the list above does not take the gesture over.
     */
    private boolean startDragIfHorizontal(MotionEvent ev) {
        if (!dragging) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                // Measuring from here rather than from downX stops the menu leaping by the slop
                // distance on the first move.
                lastX = ev.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }
}
