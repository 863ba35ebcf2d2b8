// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.components;

import java.util.List;

/**
 * The legend of a chart, drawn below it and centred.
 */
public class Legend {

    /** Where the legend is drawn. */
    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private float formSize = 8f;
    private List<LegendEntry> custom;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;

    /** Size of the coloured squares, in dp. */
    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    /** Entries to show instead of one per slice. */
    public void setCustom(List<LegendEntry> entries) {
        this.custom = entries;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public float getFormSize() {
        return formSize;
    }

    /** The custom entries, or null when none were set. */
    public List<LegendEntry> getCustom() {
        return custom;
    }
}
