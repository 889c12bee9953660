/*
 * Builds an AlertDialog with two vertically stacked DatePickers for the first and last day, both
 * limited to the same bounds. OK reports the first day's midnight and the midnight after the last
 * day. Cancel calls onDateRangeCancel, which does nothing unless overridden. The bounds are kept
 * in the arguments bundle, but the listener is only a field, so in a recreated fragment it is null
 * and both buttons just close the dialog.
 */
package com.zallevex.cattle_manager.ui.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.zallevex.cattle_manager.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date range between two limits: the first date and the last one, handed back with the
 * end exclusive (the day after the last date picked).
 */
public class DateRangePickerDialogFragment extends DialogFragment {

    /**
     * Receives the picked range; implementers may leave onDateRangeCancel out.
     */
    public interface DateRangeListener {
        void onDateRangeSelected(Date start, Date end);

        default void onDateRangeCancel() {
        }
    }

    private static final String ARG_MIN_DATE = "min_date";
    private static final String ARG_MAX_DATE = "max_date";

    /**
     * Bounds in epoch milliseconds, as DatePicker.setMinDate and setMaxDate take them.
     */
    private long mMinDate;
    private long mMaxDate;
    private DateRangeListener mListener;

    public static DateRangePickerDialogFragment newInstance(long minDate, long maxDate, DateRangeListener listener) {
        DateRangePickerDialogFragment fragment = new DateRangePickerDialogFragment();
        fragment.mMinDate = minDate;
        fragment.mMaxDate = maxDate;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putLong(ARG_MIN_DATE, minDate);
        args.putLong(ARG_MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The current field values serve as defaults, so a missing key keeps what newInstance
            // set.
            mMinDate = args.getLong(ARG_MIN_DATE, mMinDate);
            mMaxDate = args.getLong(ARG_MAX_DATE, mMaxDate);
        }
        DatePicker from = picker();
        DatePicker to = picker();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(from);
        layout.addView(to);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.period_custom_date_range)
                .setView(layout)
                .setPositiveButton(R.string.okay, (dialog, which) -> {
                    if (mListener == null) {
                        return;
                    }
                    // For example, picking 3 to 5 March gives start 3 March 00:00 and end 6 March
                    // 00:00. A test of start <= t < end then covers all of 5 March.
                    Calendar end = dayOf(to);
                    // Calendar.add carries over into the month and year, so a last day of 31
                    // December gives an end of 1 January of the next year.
                    end.add(Calendar.DAY_OF_MONTH, 1);
                    mListener.onDateRangeSelected(dayOf(from).getTime(), end.getTime());
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onDateRangeCancel();
                    }
                })
                .create();
    }

    private DatePicker picker() {
        DatePicker picker = new DatePicker(requireContext());
        picker.setMinDate(mMinDate);
        picker.setMaxDate(mMaxDate);
        return picker;
    }

    private static Calendar dayOf(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time-of-day fields, so the result is local midnight of the picked day;
        // without it, the current time would remain.
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar;
    }
}
