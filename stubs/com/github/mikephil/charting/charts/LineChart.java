/*
 * Stand-in for MPAndroidChart (a renderer no registry here serves): only the members the app
 * calls, drawing the chart plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a line in its colour, scaled to the largest value, with its label.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        // Axes run from 0 to the data maximum, at least 1: y values peaking at 0.5 reach half the
        // height, and negative values fall below the view.
        float maxX = 1, maxY = 1;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        float density = getResources().getDisplayMetrics().density;
        float top = 20 * density, height = getHeight() - top;
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * density);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            canvas.drawText(set.getLabel(), s * 120 * density, 14 * density, paint);
            Entry previous = null;
            for (Entry entry : set.getEntries()) {
                if (previous != null) {
                    canvas.drawLine(previous.getX() / maxX * getWidth(), top + height - previous.getY() / maxY * height,
                            entry.getX() / maxX * getWidth(), top + height - entry.getY() / maxY * height, paint);
                }
                previous = entry;
            }
        }
    }
}
