package com.cynemex.sifon;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Writes pie slice values as whole numbers and leaves a zero slice without a label.
 */
public class Zeroentry implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        if (value == 0) {
            return "";
        }
        return String.valueOf(Math.round(value));
    }
}
