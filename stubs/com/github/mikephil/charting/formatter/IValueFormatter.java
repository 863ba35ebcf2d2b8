// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/**
 * Writes the text drawn for each value of a chart.
 */
public interface IValueFormatter {

    /**
     * @param value        the value to write (a percentage when the chart uses percent values)
     * @param entry        the entry the value belongs to
     * @param dataSetIndex the index of the entry's data set
     * @return the text drawn on the chart
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
