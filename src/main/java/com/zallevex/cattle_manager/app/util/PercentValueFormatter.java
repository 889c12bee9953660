package com.zallevex.cattle_manager.app.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.util.CattleUtils;

/**
 * Shows chart values (money amounts) as the app shows amounts.
 */
public class PercentValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return CattleUtils.formatAmount((double) value);
    }
}
