package app.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Shows chart values (counts of animals) as whole numbers.
 */
public class IntegerValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf(Math.round(value));
    }
}
