/*
 * Stand-in for MPAndroidChart (a renderer no registry here serves): only the members the app
 * calls, drawing the chart plainly.
 */
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final Object label;

    public PieEntry(float value, String label) {
        this(value, (Object) label);
    }

    public PieEntry(float value, Object label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label instanceof String ? (String) label : "";
    }
}
