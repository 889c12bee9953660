/*
 * Stand-in for MPAndroidChart (a renderer no registry here serves): only the members the app
 * calls, drawing the chart plainly.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {SQUARE, CIRCLE, LINE}

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }


    public void setWordWrapEnabled(boolean enabled) {
    }
}
