// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a pie: one slice per entry in the data set's colours, the formatted value (and the
 * entry's label) on each slice, a white hole in the middle and the legend below. Slices start at
 * the top and run clockwise. A tap on a slice highlights it and reports it to the listener; with
 * rotation enabled the pie can be turned by dragging.
 */
public class PieChart extends View {

    private static final float LEGEND_TEXT_DP = 12f;
    private static final float SELECTION_SHIFT_DP = 10f;
    private static final float NO_DATA_TEXT_DP = 14f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private final int touchSlop;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean usePercentValues = false;
    private boolean rotationEnabled = true;
    /** Hole radius as a percentage of the pie radius. */
    private float holeRadius = 50f;
    /** Size of the centre text in dp. The app sets no centre text, so none is drawn. */
    private float centerTextSize = 12f;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private float rotationAngle = 270f;
    /** Animation progress, 0 to 1, scaling every slice's angle. */
    private float phase = 1f;
    private int highlighted = -1;

    // Touch state.
    private float downX, downY, downAngle, downRotation;
    private boolean dragging;

    // Pie geometry of the last draw, used by touch handling.
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slicePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    /** When true, the values given to the formatter are percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Hole radius as a percentage of the pie radius; 0 for no hole. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
    }

    /**
     * In this stub the description is kept but never drawn, unlike MPAndroidChart, which by
     * default draws its text in the chart's bottom-right corner.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the slices the highlights point at (their x is the slice index); null or empty
     * clears it. The listener is not told.
     */
    public void highlightValues(Highlight[] highs) {
        highlighted = (highs == null || highs.length == 0) ? -1 : (int) highs[0].getX();
        invalidate();
    }

    /** Grows the slices from nothing to their full angles over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    private List<PieEntry> entries() {
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries() == null) {
            return new ArrayList<>();
        }
        return data.getDataSet().getEntries();
    }

    private float total() {
        float total = 0f;
        for (PieEntry e : entries()) {
            total += Math.abs(e.getY());
        }
        return total;
    }

    /** The legend lines: the custom ones, else one per slice with a label. */
    private List<LegendEntry> legendEntries() {
        if (legend.getCustom() != null) {
            return legend.getCustom();
        }
        List<LegendEntry> list = new ArrayList<>();
        List<PieEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel();
            if (label != null && !label.isEmpty()) {
                LegendEntry le = new LegendEntry();
                le.label = label;
                le.formColor = data.getDataSet().getColor(i);
                list.add(le);
            }
        }
        return list;
    }

    /**
     * Splits the legend entries into rows that fit the width.
     */
    private List<List<LegendEntry>> legendRows(List<LegendEntry> entries, float width) {
        List<List<LegendEntry>> rows = new ArrayList<>();
        List<LegendEntry> row = new ArrayList<>();
        float used = 0f;
        for (LegendEntry le : entries) {
            float w = legendEntryWidth(le);
            if (!row.isEmpty() && used + w > width) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0f;
            }
            row.add(le);
            used += w;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private float legendEntryWidth(LegendEntry le) {
        textPaint.setTextSize(LEGEND_TEXT_DP * density);
        float form = legend.getFormSize() * density;
        String label = le.label == null ? "" : le.label;
        return form + 4 * density + textPaint.measureText(label) + 12 * density;
    }

    private float legendLineHeight() {
        textPaint.setTextSize(LEGEND_TEXT_DP * density);
        return Math.max(legend.getFormSize() * density, textPaint.getFontSpacing()) + 4 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        List<PieEntry> entries = entries();
        float total = total();
        if (entries.isEmpty()) {
            textPaint.setTextSize(NO_DATA_TEXT_DP * density);
            textPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", (left + right) / 2f,
                    (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            return;
        }

        // Legend below the pie, centred, in as many rows as needed.
        List<List<LegendEntry>> rows = legendRows(legendEntries(), right - left);
        float lineHeight = legendLineHeight();
        float legendHeight = rows.size() * lineHeight;
        drawLegend(canvas, rows, left, right, bottom - legendHeight, lineHeight);

        // In this stub the highlighted slice always moves out by a fixed 10 dp, unlike
        // MPAndroidChart, which takes that distance from the data set's selection shift.
        float shift = SELECTION_SHIFT_DP * density;
        centerX = (left + right) / 2f;
        centerY = (top + bottom - legendHeight) / 2f;
        radius = Math.min(right - left, bottom - legendHeight - top) / 2f - shift;
        if (radius <= 0) {
            return;
        }

        PieDataSet set = data.getDataSet();
        float[] sweeps = new float[entries.size()];
        int nonZero = 0;
        for (int i = 0; i < entries.size(); i++) {
            sweeps[i] = total == 0f ? 0f : Math.abs(entries.get(i).getY()) / total * 360f * phase;
            if (sweeps[i] > 0f) {
                nonZero++;
            }
        }

        // Slices.
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            if (sweeps[i] > 0f) {
                float r = i == highlighted ? radius + shift : radius;
                oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweeps[i], true, slicePaint);
            }
            angle += sweeps[i];
        }

        // Gaps between slices.
        if (set.getSliceSpace() > 0f && nonZero > 1) {
            // In this stub the slice space is drawn as white lines from the centre, unlike
            // MPAndroidChart, which leaves transparent gaps between the slices.
            linePaint.setStrokeWidth(set.getSliceSpace() * density);
            angle = rotationAngle;
            for (float sweep : sweeps) {
                if (sweep > 0f) {
                    double rad = Math.toRadians(angle);
                    canvas.drawLine(centerX, centerY, centerX + (radius + shift) * (float) Math.cos(rad),
                            centerY + (radius + shift) * (float) Math.sin(rad), linePaint);
                }
                angle += sweep;
            }
        }

        // Hole.
        float hole = radius * holeRadius / 100f;
        // In this stub only the white hole is drawn, unlike MPAndroidChart, which by default also
        // draws a half-transparent ring just outside the hole.
        if (hole > 0f) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, hole, slicePaint);
        }

        // Value and label texts in the middle of each slice's ring.
        IValueFormatter formatter = data.getValueFormatter();
        textPaint.setTextSize(data.getValueTextSize() * density);
        textPaint.setColor(data.getValueTextColor());
        float textRadius = hole > 0f ? (radius + hole) / 2f : radius * 0.65f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            if (sweeps[i] > 0f) {
                PieEntry e = entries.get(i);
                float value = usePercentValues && total != 0f ? e.getY() / total * 100f : e.getY();
                String text = formatter != null ? formatter.getFormattedValue(value, e, 0) : String.valueOf(value);
                double rad = Math.toRadians(angle + sweeps[i] / 2f);
                float tr = i == highlighted ? textRadius + shift : textRadius;
                float x = centerX + tr * (float) Math.cos(rad);
                float y = centerY + tr * (float) Math.sin(rad);
                boolean hasLabel = e.getLabel() != null && !e.getLabel().isEmpty();
                float lineGap = textPaint.getFontSpacing();
                float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2f;
                if (hasLabel) {
                    baseline -= lineGap / 2f;
                }
                if (text != null && !text.isEmpty()) {
                    canvas.drawText(text, x, baseline, textPaint);
                }
                if (hasLabel) {
                    // In this stub the entry label uses the value text's colour and size, unlike
                    // MPAndroidChart, which draws entry labels with their own settings, white by
                    // default.
                    canvas.drawText(e.getLabel(), x, baseline + lineGap, textPaint);
                }
            }
            angle += sweeps[i];
        }
    }

    private void drawLegend(Canvas canvas, List<List<LegendEntry>> rows, float left, float right, float top,
                            float lineHeight) {
        float form = legend.getFormSize() * density;
        textPaint.setTextSize(LEGEND_TEXT_DP * density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float y = top;
        for (List<LegendEntry> row : rows) {
            float rowWidth = 0f;
            for (LegendEntry le : row) {
                rowWidth += legendEntryWidth(le);
            }
            // In this stub the legend rows are always centred below the pie, unlike
            // MPAndroidChart, which places the legend by its alignment settings, by default at the
            // bottom left.
            float x = (left + right - rowWidth) / 2f;
            float middle = y + lineHeight / 2f;
            for (LegendEntry le : row) {
                slicePaint.setColor(le.formColor);
                canvas.drawRect(x, middle - form / 2f, x + form, middle + form / 2f, slicePaint);
                String label = le.label == null ? "" : le.label;
                canvas.drawText(label, x + form + 4 * density,
                        middle - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                x += legendEntryWidth(le);
            }
            y += lineHeight;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Angle of a point around the pie centre, degrees clockwise from 3 o'clock, 0 to 360. */
    private float angleOf(float x, float y) {
        float a = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (a % 360f + 360f) % 360f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downAngle = angleOf(downX, downY);
                downRotation = rotationAngle;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    if (!dragging) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    rotationAngle = ((downRotation + angleOf(event.getX(), event.getY()) - downAngle) % 360f + 360f) % 360f;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // In this stub the pie stops turning as soon as the finger lifts, unlike
                // MPAndroidChart, which by default keeps turning it and slows it down after a
                // drag.
                if (!dragging) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Highlights and reports the slice under a tap. A tap off the slices, in the hole, or on the
     * highlighted slice again clears the highlight and reports nothing selected.
     */
    private void tap(float x, float y) {
        int index = -1;
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float shift = SELECTION_SHIFT_DP * density;
        if (distance <= radius + shift && distance >= radius * holeRadius / 100f) {
            List<PieEntry> entries = entries();
            float total = total();
            float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
            float start = 0f;
            for (int i = 0; i < entries.size() && total != 0f; i++) {
                float sweep = Math.abs(entries.get(i).getY()) / total * 360f * phase;
                if (sweep > 0f && angle >= start && angle < start + sweep) {
                    index = i;
                    break;
                }
                start += sweep;
            }
        }
        if (index < 0 || index == highlighted) {
            highlighted = -1;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        highlighted = index;
        invalidate();
        if (listener != null) {
            PieEntry e = entries().get(index);
            listener.onValueSelected(e, new Highlight(index, e.getY(), 0));
        }
    }
}
