/*
 * Stand-in for MPAndroidChart (a renderer no registry here serves): only the members the app
 * calls, drawing the chart plainly.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
