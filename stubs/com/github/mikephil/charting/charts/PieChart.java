/*
 * Stand-in for MPAndroidChart (a renderer no registry here serves): only the members the app
 * calls, drawing the chart plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Draws one slice per entry in its colour, the values on the slices, a hole with the centre
 * text, and the legend (label and value of each slice) under the pie.
 */
public class PieChart extends View {

    /**
     * onDraw never draws the description, though MPAndroidChart shows description text by default.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private float holeRadius = 50f;
    private boolean drawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }


    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawSliceText(boolean draw) {
        drawSliceText = draw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;
        // The legend reserves one 18dp row per entry and draws circles in the centre text's size,
        // ignoring the legend's form and text size, unlike MPAndroidChart; 4 entries at density 2
        // reserve 144px.
        float legendHeight = legend.isEnabled() ? entries.size() * 18 * density : 0;
        float size = Math.min(getWidth(), getHeight() - legendHeight);
        if (size <= 0) return;
        RectF oval = new RectF((getWidth() - size) / 2, 0, (getWidth() + size) / 2, size);
        float sum = data.getYValueSum();
        float start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum == 0 ? 0 : 360 * entries.get(i).getValue() / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (set.isDrawValuesEnabled() && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(set.getValueTextColor(i));
                paint.setTextSize(set.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                String text = set.getValueFormatter().getFormattedValue(entries.get(i).getValue());
                if (drawSliceText) text = entries.get(i).getLabel() + " " + text;
                canvas.drawText(text, oval.centerX() + (float) (Math.cos(middle) * size * 0.35),
                        oval.centerY() + (float) (Math.sin(middle) * size * 0.35), paint);
            }
            start += sweep;
        }
        paint.setColor(Color.WHITE);
        // The white hole is painted over the slice values, which sit at 70% of the radius, so a
        // hole radius above 70 hides them.
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 * holeRadius / 100, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(centerTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText.toString(), oval.centerX(), oval.centerY(), paint);
        if (!legend.isEnabled()) return;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            float y = size + (i + 1) * 18 * density;
            paint.setColor(set.getColor(i));
            canvas.drawCircle(8 * density, y - 5 * density, 5 * density, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(entries.get(i).getLabel() + ": " + set.getValueFormatter().getFormattedValue(entries.get(i).getValue()), 18 * density, y, paint);
        }
    }
}
