/*
 * Draws a yin-yang symbol on a fixed square about 30 dp wide and spins it once per second around
 * its own centre, without end. The outer disc is split into a white right half and a black left
 * half. A half-disc of diameter width/2 is then painted over each half, and a dot of the opposite
 * colour is drawn at each of their centres. Measurement fixes the size and builds the outer
 * rectangle, and onDraw relies on that.
 */
package com.selmero.zhen.suanming;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class TaiJiView extends View implements View.OnClickListener {

    private int width;
    private int height;
    private Paint paint;
    private RectF outerRect;
    private RectF topHalfRect;
    private RectF bottomHalfRect;
    private int dotRadius = 5;
    private RotateAnimation rotateAnimation;

    public TaiJiView(Context context) {
        this(context, null);
    }

    public TaiJiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaiJiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Size is fixed here and never read from layout attributes; height is used only for
        // measuring, and all drawing uses width.
        width = height = BaziChart.dpToPx(context, 30);
        initPaint();
        startRotation();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
    }

    /**
     * 绘制两个小圆点
     */
    private void drawDots(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Integer division places the dots at the centres of the inner half-discs; with width 90
        // px they sit at (45,22) and (45,66).
        canvas.drawCircle(width / 2, width / 4, dotRadius, paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, width / 4 * 3, dotRadius, paint);
    }

    /**
     * 以自身中心为轴无限匀速旋转
     */
    private void startRotation() {
        rotateAnimation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        startAnimation(rotateAnimation);
    }

    private void drawInnerHalves(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // With width 90 px this rect is (22,0,67,45), a 45 px circle in the top half. Angles run
        // clockwise from 3 o'clock, so start 270 with sweep 180 fills its right side.
        topHalfRect = new RectF(width / 4, 0, width / 4 + width / 2, width / 2);
        canvas.drawArc(topHalfRect, 270, 180, true, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        bottomHalfRect = new RectF(width / 4, width / 2, width / 4 + width / 2, width);
        // Negative sweep runs counter-clockwise from the top, so this fills the left side of the
        // lower circle.
        canvas.drawArc(bottomHalfRect, 270, -180, true, paint);
    }

    private void drawOuterHalves(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawArc(outerRect, 270, 180, true, paint);
        paint.setColor(Color.BLACK);
        canvas.drawArc(outerRect, 270, -180, true, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: each step paints over the previous one, so the dots must come last to
        // stay visible.
        drawOuterHalves(canvas);
        drawInnerHalves(canvas);
        drawDots(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. outerRect is created only here, so drawing before the first
        // measure would pass a null rect.
        setMeasuredDimension(width, height);
        outerRect = new RectF(0, 0, width, width);
    }
}
