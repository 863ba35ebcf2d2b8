// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), written for this project.
// It holds only what the app uses: the view itself, inflated from layouts and shown or hidden
// with setVisibility.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate loading indicator: an arc that turns while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    /** Size used for wrap_content, in dp. */
    private static final int DEFAULT_SIZE_DP = 48;
    /** Milliseconds for one full turn. */
    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(accentColor(context));
    }

    /**
     * The theme's accent colour, or grey when the theme has none.
     */
    private static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (w - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (h - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        // The start angle follows the clock; the arc length breathes between 30 and 270 degrees.
        long now = SystemClock.uptimeMillis();
        float start = (now % TURN_MS) * 360f / TURN_MS;
        double phase = (now % (TURN_MS * 2)) / (double) (TURN_MS * 2);
        float sweep = 30f + 240f * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
        canvas.drawArc(oval, start, sweep, false, paint);
        // Keeps turning only while the indicator can be seen.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
