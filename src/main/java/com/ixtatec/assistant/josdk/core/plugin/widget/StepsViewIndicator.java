/*
 * Draws a horizontal row of sign-in steps, one circle per SignInfo, over a grey base line with a
 * teal progress bar, and shows a step's taskDesc as a toast when it is tapped. Data passed to
 * addSignInfos is only turned into center points and touch rectangles by prepareCenterPoint, which
 * runs at the end of every onMeasure, so new data is laid out on the next measure pass.
 * prepareCenterPoint also derives currentPos and hasInterrupt, which decide how far the progress
 * bar reaches and which icon a pending step shows. onDraw and onTouchEvent both read the
 * index-matched lists that pass builds.
 */
package com.ixtatec.assistant.josdk.core.plugin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.internal.util.UtilToast;
import com.ixtatec.assistant.josdk.core.plugin.entity.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class StepsViewIndicator extends View {

    /**
     * 12dp converted to pixels; it sets the circle radius, the text size and, halved, the line
     * thickness. For example, at density 2.0 RADIUS is 24px and LINEHEIGHT is 12px.
     */
    private final int RADIUS = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    private final int LINEHEIGHT = RADIUS / 2;

    private int mWidth;

    private int mHeight;

    private Paint paint;

    private List<SignInfo> signInfos = new ArrayList<>();

    /**
     * Both lists match signInfos by index: one center per step, and a square touch area of side
     * 2*RADIUS around it.
     */
    private List<Point> pointList = new ArrayList<>();
    private List<Rect> rectList = new ArrayList<>();

    /**
     * currentPos is the step where the teal bar ends; hasInterrupt is true once any step has
     * taskProgress -1.
     */
    private int currentPos;
    private boolean hasInterrupt = false;

    /**
     * One factor shared by every icon, so all bitmaps are shrunk or grown by the same amount.
     */
    private float scale;

    private Bitmap bm_gift;
    private Bitmap bm_small_gift;
    private Bitmap bm_sign;
    private Bitmap bm_finish_bg;

    public StepsViewIndicator(Context context) {
        this(context, null);
    }

    public StepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD8D8D8);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(RADIUS / 2);
        bm_gift = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_active_gift_icon);
        bm_small_gift = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_active_gift_small_icon);
        bm_sign = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_active_sign_icon);
        bm_finish_bg = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_active_item_finish);
        // Makes the finish background exactly 2*RADIUS wide: with a 96px bitmap and RADIUS 24,
        // scale is 0.5.
        scale = RADIUS * 2.0f / bm_finish_bg.getWidth();
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY uses the given width; otherwise 300dp, capped by the parent's limit under
        // AT_MOST and taken as is when UNSPECIFIED.
        if (MeasureSpec.EXACTLY == widthMode) {
            mWidth = widthSize;
        } else {
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
                    .getDisplayMetrics());
            if (MeasureSpec.AT_MOST == widthMode) {
                mWidth = Math.min(widthSize, mWidth);
            }
        }

        // Same rule for height, with a default of 70dp.
        if (MeasureSpec.EXACTLY == heightMode) {
            mHeight = heightSize;
        } else {
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
                    .getDisplayMetrics());
            if (MeasureSpec.AT_MOST == heightMode) {
                mHeight = Math.min(heightSize, mHeight);
            }
        }
        setMeasuredDimension(mWidth, mHeight);
        // Runs on every measure, so points follow size changes and pick up data added since the
        // last pass.
        prepareCenterPoint();
    }

    /**
     * set up data
     */
    public void addSignInfos(List<SignInfo> signInfoList) {
        // Clearing first means null or empty input empties the view instead of keeping old steps.
        // Points are not rebuilt here.
        signInfos.clear();
        if (signInfoList == null || signInfoList.size() == 0) {
            return;
        }
        signInfos.addAll(signInfoList);
    }

    private void prepareCenterPoint() {
        // Cleared before the empty check, so data with no steps leaves no old points or hit areas.
        pointList.clear();
        rectList.clear();
        if (signInfos.size() == 0) {
            return;
        }
        /*
         * 获取宽度，将宽度分成X份，之后画圓的时候就是取他的中心点
         */
        hasInterrupt = false;
        currentPos = 0;
        // Each step gets an equal slice of width with its center mid-slice: width 600 and 5 steps
        // give unit 120 and centers at 60, 180, 300, 420, 540, all at half height.
        int unit = mWidth / signInfos.size();
        int firstX = unit / 2;
        for (int i = 0; i < signInfos.size(); i++) {
            Point point = new Point(firstX + i * unit, mHeight / 2);
            pointList.add(point);
            rectList.add(new Rect(point.x - RADIUS, point.y - RADIUS, point.x + RADIUS, point.y + RADIUS));
            // hasInterrupt latches, so currentPos stops moving after the first -1. For progress
            // [1,1,0,-1,1], currentPos ends at 1 and the last step does not extend the bar.
            hasInterrupt |= signInfos.get(i).taskProgress == -1;
            if (signInfos.get(i).taskProgress > 0 && !hasInterrupt) {
                currentPos = i;
            }
        }
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a measure pass has produced points from non-empty data.
        if (pointList.size() == 0) {
            return;
        }
        // 画线间距
        int offsetY = LINEHEIGHT;
        // 设置不变的线原始颜色
        paint.setColor(0xFFD8D8D8);
        // 画底线
        canvas
                .drawRect(pointList.get(0).x, (mHeight - offsetY) / 2, mWidth - pointList.get(0).x,
                        (mHeight + offsetY) / 2, paint);
        // The teal bar runs from the first center to the currentPos center; at 0 it would have no
        // length, so it is skipped.
        if (currentPos > 0) {
            // 设置进度颜色
            paint.setColor(0xFF50E3C2);
            // 画进度条
            canvas.drawRect(pointList.get(0).x, (mHeight - offsetY) / 2, pointList.get(currentPos).x,
                    (mHeight + offsetY) / 2, paint);
        }
        paint.setColor(0xFFD8D8D8);
        // 循环画点
        for (int i = 0; i < signInfos.size(); i++) {
            SignInfo signInfo = signInfos.get(i);
            Point point = pointList.get(i);
            // Branches on signType 1 (points gift) or 2 (plain sign-in) and on done (progress > 0)
            // or pending; other signType values draw nothing. Each drawn step gets a day label
            // near the bottom, teal when done and grey otherwise.
            if (signInfo.signType == 1 && signInfo.taskProgress > 0) {
                //小礼包已完成状态
                canvas.save();
                canvas.translate(point.x, point.y);
                canvas.scale(scale, scale);
                // Drawn in scaled coordinates offset by half the bitmap size, so it is centered on
                // the point.
                canvas.drawBitmap(bm_finish_bg, -bm_finish_bg.getWidth() / 2, -bm_finish_bg.getHeight() / 2, paint);
                canvas.restore();
                paint.setColor(Color.WHITE);
                paint.setTextSize(RADIUS / 2);
                // The points text goes above the center and the unit word below it, in white over
                // the finish background.
                canvas.drawText("+" + signInfo.points, point.x, point.y - offsetY / 2, paint);
                canvas.drawText("积分", point.x, point.y + offsetY, paint);

                paint.setColor(0xFF50E3C2);
                paint.setTextSize(RADIUS * 2 / 3);
                canvas.drawText("第" + (i + 1) + "天", point.x, mHeight - offsetY, paint);
            } else if (signInfo.signType == 1 && signInfo.taskProgress <= 0) {
                //小礼包正常状态
                paint.setColor(0xFFC9C9C9);
                paint.setTextSize(RADIUS * 2 / 3);
                // A pending gift shows its points as a caption at the top, with the baseline at
                // offsetY.
                canvas.drawText("+" + signInfo.points + "积分", point.x, offsetY, paint);
                // 设置圆的底色
                paint.setColor(0xFFD8D8D8);
                // 画外层大圆,即没状态的状态
                canvas.drawCircle(point.x, point.y, RADIUS, paint);
                // 画圆内图标或文字
                if (signInfo.dateStatus == 0 && signInfo.taskProgress == 0 && !hasInterrupt) {
                    // The large gift icon appears only when dateStatus is 0, progress is 0 and no
                    // step in the row is interrupted; -1 shows text, and every other case gets the
                    // small gift icon.
                    canvas.save();
                    canvas.translate(point.x, point.y);
                    canvas.scale(scale, scale);
                    canvas.drawBitmap(bm_gift, -bm_gift.getWidth() / 2, -bm_gift.getHeight() / 2, paint);
                    canvas.restore();
                } else if (signInfo.taskProgress == -1) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(RADIUS * 2 / 3);
                    canvas.drawText("断签", point.x, point.y + offsetY / 2, paint);
                } else {
                    canvas.save();
                    canvas.translate(point.x, point.y);
                    canvas.scale(scale, scale);
                    canvas.drawBitmap(bm_small_gift, -bm_small_gift.getWidth() / 2, -bm_small_gift.getHeight() / 2, paint);
                    canvas.restore();
                }

                paint.setColor(0xFFC9C9C9);
                paint.setTextSize(RADIUS * 2 / 3);
                canvas.drawText("第" + (i + 1) + "天", point.x, mHeight - offsetY, paint);
            } else if (signInfo.signType == 2 && signInfo.taskProgress > 0) {
                //普通签到已完成状态
                canvas.save();
                canvas.translate(point.x, point.y);
                canvas.scale(scale, scale);
                canvas.drawBitmap(bm_finish_bg, -bm_finish_bg.getWidth() / 2, -bm_finish_bg.getHeight() / 2, paint);
                canvas.restore();
                paint.setColor(Color.WHITE);
                paint.setTextSize(RADIUS / 2);
                canvas.drawText("签到", point.x, point.y - offsetY / 2, paint);
                canvas.drawText("完成", point.x, point.y + offsetY, paint);

                paint.setColor(0xFF50E3C2);
                paint.setTextSize(RADIUS * 2 / 3);
                canvas.drawText("第" + (i + 1) + "天", point.x, mHeight - offsetY, paint);
            } else if (signInfo.signType == 2 && signInfo.taskProgress <= 0) {
                //普通签到正常状态
                paint.setColor(0xFFD8D8D8);
                // 画外层大圆,即没状态的状态
                canvas.drawCircle(point.x, point.y, RADIUS, paint);
                // 画圆内图标或文字
                paint.setColor(Color.WHITE);
                paint.setTextSize(RADIUS * 2 / 3);
                // Plain steps check -1 before the icon case. The fallback writes the 1-based day
                // number inside the circle.
                if (signInfo.taskProgress == -1) {
                    canvas.drawText("断签", point.x, point.y + offsetY / 2, paint);
                } else if (signInfo.dateStatus == 0 && signInfo.taskProgress == 0 && !hasInterrupt) {
                    canvas.save();
                    canvas.translate(point.x, point.y);
                    canvas.scale(scale, scale);
                    canvas.drawBitmap(bm_sign, -bm_sign.getWidth() / 2, -bm_sign.getHeight() / 2, paint);
                    canvas.restore();
                } else {
                    canvas.drawText("" + (i + 1), point.x, point.y + offsetY / 2, paint);
                }

                paint.setColor(0xFFC9C9C9);
                paint.setTextSize(RADIUS * 2 / 3);
                canvas.drawText("第" + (i + 1) + "天", point.x, mHeight - offsetY, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so only the action type is compared; only
        // ACTION_UP acts.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < rectList.size(); i++) {
                    Rect r = rectList.get(i);
                    // The first rectangle holding the tap wins, and its index picks the matching
                    // SignInfo.
                    if (r.contains((int) event.getX(), (int) event.getY())) {
                        UtilToast.show(signInfos.get(i).taskDesc);
                        break;
                    }
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view so that ACTION_UP arrives.
        return true;
    }

}
