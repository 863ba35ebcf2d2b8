// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * One line of a legend: a coloured square and a label.
 */
public class LegendEntry {

    public String label;
    public int formColor;
}
