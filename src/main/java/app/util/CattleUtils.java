/*
 * Static helpers for a livestock-record Android app. They cover date arithmetic on yyyy-MM-dd
 * strings (ages, age groups, breeding and gestation intervals, reporting period ranges, chart axis
 * labels), number and currency formatting, spinner filling, toasts and dialogs, and logo bitmap
 * storage. Several results depend on settings read through WalletApplication: gestation period,
 * heat cycle, wean age, age display mode and default locale. The currency and logo-path shared
 * preferences also feed in. The spinner fillers append labels to a caller's list and to a
 * LinkedHashMap keyed by uid in the same order, so getSelectedKey and getSelectedKeyFromList can
 * turn a selected position or label back into a uid. The three formatAge methods share one
 * epoch-offset breakdown, and formatIsoDate is the common writer behind the period-range helpers.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.CustomToastStyle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import model.OptionItem;
import adapter.OptionAdapter;

/**
 * Holds no fields. Each method depends only on its arguments, the clock, and the settings or
 * preferences it reads.
 */
public class CattleUtils {

    /**
     * Measures the birth date against the current instant in whole days, then hands the count to
     * the male or female threshold table. For example, 300 days gives "weaner" for either gender,
     * while 500 days gives "bull" for "MALE" and "heifer" for anything else.
     */
    public static String getAgeGroup(String birthDate, String gender) throws ParseException {

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar todayDate = Calendar.getInstance();
        Calendar dateOfBirth = Calendar.getInstance();
        // A malformed birthDate is not caught here: the ParseException reaches the caller, unlike
        // the other date helpers in this class, which swallow it.
        dateOfBirth.setTime(sdf.parse(birthDate));

        long diff = todayDate.getTimeInMillis() - dateOfBirth.getTimeInMillis(); //result in millis
        // toDays truncates toward zero. A birth 212 days and 20 hours ago counts as 212 days and
        // so still falls under "calf".
        int days = (int) TimeUnit.MILLISECONDS.toDays(diff);

        String ageGroup;

        // Only the exact uppercase string "MALE" selects the male table. Any other value,
        // including null, uses the female table.
        if("MALE".equals(gender)){
            ageGroup = getMaleAgeGroup(days);
        }  else {
            ageGroup = getFemaleAgeGroup(days);
        }

        return ageGroup;
    }

    /**
     * Under 213 days is "calf", 213 to 364 is "weaner", and 365 or more is "bull". A negative
     * count, as from a future birth date, also lands in "calf".
     */
    public static String getMaleAgeGroup(int days){
        String ageGroup;

        if (days < 213) {
            ageGroup = "calf";
        } else if (days < 365) {
            ageGroup = "weaner";
        } else {
            ageGroup = "bull";
        }

        return ageGroup;
    }

    /**
     * Picks the drawable from gender and age group, then grays out and dims it when status is
     * "archived". A null gender or ageGroup throws inside the try, so the view keeps whatever
     * image and filter it already had.
     */
    public static void setAnimalImage(String gender,String ageGroup, ImageView imageView, String status){
        try {
            if (gender.equals("MALE")) {
                switch (ageGroup) {
                    case "calf":
                        imageView.setImageResource(R.drawable.test_calf_male);
                        break;
                    case "weaner":
                        imageView.setImageResource(R.drawable.hehe_male);
                        break;
                    case "steer":
                        imageView.setImageResource(R.drawable.steer);
                        break;
                    // Any group not listed above, including "bull", gets the adult male image.
                    default:
                        imageView.setImageResource(R.drawable.test_bull);
                        break;
                }
            } else {
                switch (ageGroup) {
                    case "calf":
                        imageView.setImageResource(R.drawable.test_calf);
                        break;
                    case "weaner":
                        imageView.setImageResource(R.drawable.hehe);
                        break;
                    case "heifer":
                        imageView.setImageResource(R.drawable.ic_heifer);
                        break;
                    // Any group not listed above, including "cow", gets the adult female image.
                    default:
                        imageView.setImageResource(R.drawable.test_cow);
                        break;
                }
            }

            // The filter step runs after the image is set. The else branch matters when the same
            // view showed an archived animal earlier: it strips the gray filter and reduced alpha
            // left from that call.
            if("archived".equals(status)){
                applyGrayscale(imageView);
            }else{
                clearGrayscale(imageView);
            }

        } catch (Exception e) {
            // Only the message is printed. The exception does not propagate, so callers get no
            // signal that the image was not updated.
            System.out.println(e.getMessage());
        }
    }


    /**
     * Thresholds in days: under 213 is "calf", under 365 is "weaner", under 730 is "heifer",
     * otherwise "cow". For example, 500 days gives "heifer" and 800 gives "cow".
     */
    public static String getFemaleAgeGroup(int days){
        String ageGroup;
        if (days < 213) {
            ageGroup = "calf";
        } else if (days < 365) {
            ageGroup = "weaner";
        } else if (days < 730) {
            ageGroup = "heifer";
        } else {
            ageGroup = "cow";
        }

        return ageGroup;
    }

    /**
     * Makes the image look disabled by removing its colour and halving its opacity. clearGrayscale
     * undoes both steps.
     */
    public static void applyGrayscale(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps every pixel to its luminance, leaving only shades of gray.
        colorMatrix.setSaturation(0f);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // Dim it to half opacity
        imageView.setImageAlpha(128);
    }

    /**
     * The colour filter and the image alpha are independent view properties, so both must be reset
     * to restore the normal look.
     */
    public static void clearGrayscale(ImageView imageView) {
        imageView.setColorFilter(null); // Remove color filter
        imageView.setImageAlpha(255);    // Full brightness
    }

    /**
     * Returns the first index whose item's toString equals value exactly, case-sensitively. A null
     * value, an empty spinner or no match all give -1.
     */
    public static int findSpinnerPosition(Spinner spinner, String value) {

        if(value == null){
            return -1;
        }

        if (spinner.getCount() == 0){
            return -1;
        }

        for (int i = 0; i < spinner.getCount(); i++) {

            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                return i;
            }

        }

        return -1;
    }

    /**
     * A name that is null, empty, blank or "." is left out. Tag "A12" with name "Bella" gives "A12
     * (Bella)", and with name "." gives "A12".
     */
    public static String formatTagLabel(String tagNo, String name) {
        return tagNo + (isBlankOrDot(name) ? "" : " (" + name + ")");
    }

    public static String getTrimmedText(EditText view) {
        return view.getText().toString().trim();
    }

    /**
     * The placeholder tag "DEFAULT" becomes "All Cows" only when useDefaultLabel is true.
     * Otherwise it is formatted like any other tag.
     */
    public static String formatCowLabel(String tagNo, String name, boolean useDefaultLabel) {
        if (useDefaultLabel && "DEFAULT".equals(tagNo)) {
            return "All Cows";
        }
        return formatTagLabel(tagNo, name);
    }

    /**
     * The tag "DEFAULT" always becomes "All Cattle", whatever flag is passed. Every other tag goes
     * through formatTagLabel.
     */
    public static String formatTagLabelDefault(String tagNo, String name, int flag) {
        if ("DEFAULT".equals(tagNo)) {
            return "All Cattle";
        }
        return formatTagLabel(tagNo, name);
    }

    /**
     * Calculate gestation/intervals etc based on system gestation period
     */
    public static long daysSince(String breedingDate) {

        // A real date gives the whole days elapsed from that date's local midnight to now. A blank
        // or unparseable date gives one more than the configured gestation period, so the result
        // then exceeds that period.
        if (!isBlankOrDot(breedingDate)) {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                Calendar todayDate = Calendar.getInstance();

                Date date1 = sdf.parse(breedingDate);
                Objects.requireNonNull(date1);

                todayDate.setTime(date1);

                // Truncated by toDays below. A date 10 days back, checked at midday, is 10.5 days
                // old and returns 10.
                long diff = new Date().getTime() - todayDate.getTime().getTime(); //result in millis

                return TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException e) {
                // A malformed date falls through to the same fallback value as a blank one.
                e.printStackTrace();
            }
        }
        // The gestation setting is parsed as an int. A non-numeric setting throws
        // NumberFormatException here, which nothing in this method catches.
        return Integer.parseInt(WalletApplication.getGestationPeriod()) + 1;
    }

    /**
     * Counts null, the empty string, whitespace-only text and a lone "." (surrounding spaces
     * allowed) as blank. Many helpers here use it to decide whether to print "-".
     */
    public static boolean isBlankOrDot(String date){
        if(date == null){
            return true;
        }

        return TextUtils.isEmpty(date.trim()) || ".".equals(date.trim());
    }

    /**
     * Returns date2 minus date1 in whole days, so the result is positive when date2 is later. Day
     * 1 to day 11 of the same month gives 10, and the reverse gives -10. A parse failure returns
     * 0, which cannot be told apart from two equal dates.
     */
    public static long daysBetween(String date1, String date2){
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {

            Calendar today = Calendar.getInstance();

            Date date1Parsed = sdf.parse(date1);
            Objects.requireNonNull(date1Parsed);

            today.setTime(date1Parsed);

            Calendar todayDate = Calendar.getInstance();

            Date date2Parsed = sdf.parse(date2);
            Objects.requireNonNull(date2Parsed);

            todayDate.setTime(date2Parsed);

            long diff = todayDate.getTime().getTime() - today.getTime().getTime(); //result in millis

            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Calculate age between two dates
     */
    public static String formatAgeBetween(String date, String currentDate) {

        // A null start date gives "-". Otherwise the span from date to currentDate is rendered in
        // the user's chosen age-display mode.
        if(date == null){
            return "-";
        }

        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // The setting picks the layout: "weeks", "months" and "years" give a count plus
            // leftover days, and any other value gives the calendar-style years/months/days
            // breakdown.
            String ageDisplay = WalletApplication.getDefaultAgeDisplay();

            // The UTC calendar is used as a duration reader. After setTimeInMillis(diff) it points
            // diff milliseconds past the epoch, and with no zone offset its year, month and day
            // fields read directly as elapsed units.
            Calendar todayDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date date1 = sdf.parse(date);
            Date date2 = sdf.parse(currentDate);

            // Both strings are parsed to local midnight. If currentDate does not parse, the catch
            // below returns the initial empty result.
            long diff = date2.getTime() - date1.getTime();

            todayDate.setTimeInMillis(diff); //result in millis
            // A start date after currentDate gives "-". A zero span passes through: the default
            // mode then prints "1 day", while the weeks, months and years modes produce an empty
            // string.
            if(diff < 0){
                return "-";
            }

            // Used only by the three counting modes. Months are approximated as 30 days and years
            // as 365 days.
            int daysOld = (int) (diff / (1000 * 60 * 60 * 24));
            // Worked example for a 400-day span: the epoch plus 400 days falls in the year after
            // the epoch, month index 1, day of month 5. That gives years=1, month=1 and day=4,
            // rendered as "1 year, 1 month, 4 days".
            int years = todayDate.get(Calendar.YEAR) - 1970;
            int month = todayDate.get(Calendar.MONTH);
            int day = todayDate.get(Calendar.DAY_OF_MONTH) - 1;

            switch (ageDisplay) {
                case "weeks":
                    // For 10 days, weeksOld=1 and remainingDays=3, giving "1 week, 3 days".
                    int weeksOld = daysOld / 7;
                    int remainingDays = daysOld % 7;
                    result = (weeksOld > 0 ? (weeksOld > 1 ? weeksOld + " weeks, " : "1 week, ") : "") +
                            (remainingDays > 0 ? (remainingDays > 1 ? remainingDays + " days" : " 1 day") : "");
                    break;
                case "months":
                    // For 75 days, monthsOld=2 and remainder=15, giving "2 months, 15 days".
                    int monthsOld = daysOld / 30;
                    int remainingDaysInMonth = daysOld % 30; // Calculate the remaining days after considering full months
                    result = (monthsOld > 0 ? (monthsOld > 1 ? monthsOld + " months, " : "1 month, ") : "") +
                            (remainingDaysInMonth > 0 ? (remainingDaysInMonth > 1 ? remainingDaysInMonth + " days" : " 1 day") : "");
                    break;
                case "years":
                    // For 400 days, yearsOld=1 and remainder=35, giving "1 year, 35 days".
                    int yearsOld = daysOld / 365;
                    int remainingDaysInYear = daysOld % 365; // Calculate the remaining days after considering full years
                    result = (yearsOld > 0 ? (yearsOld > 1 ? yearsOld + " years, " : "1 year, ") : "") +
                            (remainingDaysInYear > 0 ? (remainingDaysInYear > 1 ? remainingDaysInYear + " days" : " 1 day") : "");

                    break;
                default: //「Years, Months days」

                    // The year part is empty only when years is negative. Each later branch
                    // appends month and day parts that are non-zero.
                    if (years != 0) {
                        String year;
                        if (years > 0) {
                            if (years > 1) {
                                year = years + " years";
                            } else {
                                year = "1 year";
                            }
                        } else {
                            year = "";
                        }
                        if (month != 0) {
                            result = "";
                            result += year;
                            result += (month > 1 ? ", " + month + " months " : ", 1 month");
                            if (day != 0) {
                                result += (day > 1 ? ", " + day + " days" : ", 1 day");
                            }
                        } else {
                            if (day != 0) {
                                result = "";
                                result += year;
                                result += (day > 1 ? ", " + day + " days" : ", 1 day");
                            } else {
                                result = "";
                                result += year;
                            }
                        }
                    } else if (month != 0) {
                        result = "";
                        result += (month > 1 ? month + " months" : "1 month");
                        if (day != 0) {
                            result += (day > 1 ? ", " + day + " days" : ", 1 day");
                        }
                    } else if (day != 0) {
                        result = "";
                        result += (day > 1 ? day + " days" : "1 day");
                    } else {
                        // A span shorter than one day has all three fields at zero and is shown as
                        // "1 day", so this mode never returns an empty string.
                        result = "";
                        result += "1 day";
                    }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calculate age using period
     */
    public static String formatAgeSince(String date) {
        // Works like formatAgeBetween but measures from date to the current instant. A null, blank
        // or "." date gives "-". There is no check for a negative span here.
        if(isBlankOrDot(date)){
            return "-";
        }

        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            String ageDisplay = WalletApplication.getDefaultAgeDisplay();

            Calendar
                    todayDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date dateOfBirth = sdf.parse(date);


            // Includes the current time of day, so daysOld counts only completed 24-hour periods
            // since local midnight of the given date.
            long diff = new Date().getTime() - dateOfBirth.getTime();
            todayDate.setTimeInMillis(diff); //result in millis

            int daysOld = (int) (diff / (1000 * 60 * 60 * 24));
            // Same epoch-offset reading as in formatAgeBetween: year minus 1970, zero-based month
            // index, and day of month minus one.
            int years = todayDate.get(Calendar.YEAR) - 1970;
            int month = todayDate.get(Calendar.MONTH);
            int day = todayDate.get(Calendar.DAY_OF_MONTH) - 1;

            switch (ageDisplay) {
                case "weeks":
                    int weeksOld = daysOld / 7;
                    int remainingDays = daysOld % 7;
                    result = (weeksOld > 0 ? (weeksOld > 1 ? weeksOld + " weeks, " : "1 week, ") : "") +
                            (remainingDays > 0 ? (remainingDays > 1 ? remainingDays + " days" : " 1 day") : "");
                    break;
                case "months":
                    int monthsOld = daysOld / 30;
                    int remainingDaysInMonth = daysOld % 30; // Calculate the remaining days after considering full months
                    result = (monthsOld > 0 ? (monthsOld > 1 ? monthsOld + " months, " : "1 month, ") : "") +
                            (remainingDaysInMonth > 0 ? (remainingDaysInMonth > 1 ? remainingDaysInMonth + " days" : " 1 day") : "");
                    break;
                case "years":
                    int yearsOld = daysOld / 365;
                    int remainingDaysInYear = daysOld % 365; // Calculate the remaining days after considering full years
                    result = (yearsOld > 0 ? (yearsOld > 1 ? yearsOld + " years, " : "1 year, ") : "") +
                            (remainingDaysInYear > 0 ? (remainingDaysInYear > 1 ? remainingDaysInYear + " days" : " 1 day") : "");

                    break;
                default: //「Years, Months days」

                    if (years != 0) {
                        String year;
                        if (years > 0) {
                            if (years > 1) {
                                year = years + " years";
                            } else {
                                year = "1 year";
                            }
                        } else {
                            year = "";
                        }
                        if (month != 0) {
                            result = "";
                            result += year;
                            result += (month > 1 ? ", " + month + " months " : ", 1 month");
                            if (day != 0) {
                                result += (day > 1 ? ", " + day + " days" : ", 1 day");
                            }
                        } else {
                            if (day != 0) {
                                result = "";
                                result += year;
                                result += (day > 1 ? ", " + day + " days" : ", 1 day");
                            } else {
                                result = "";
                                result += year;
                            }
                        }
                    } else if (month != 0) {
                        result = "";
                        result += (month > 1 ? month + " months" : "1 month");
                        if (day != 0) {
                            result += (day > 1 ? ", " + day + " days" : ", 1 day");
                        }
                    } else if (day != 0) {
                        result = "";
                        result += (day > 1 ? day + " days" : "1 day");
                    } else {
                        result = "";
                        result += "1 day";
                    }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calculate age using age in days
     */
    public static String formatAgeFromDays(long daysOld) {

        // Rebuilds a birth instant daysOld days before now, then measures back to now and breaks
        // the span into years, months and days. The age-display setting is not consulted: the
        // output always has the calendar-style layout.
        Calendar currentCalendar = Calendar.getInstance();
        // The long is cast to int before subtracting. Counts beyond int range wrap.
        currentCalendar.add(Calendar.DATE, - (int) daysOld);

        Date dateOfBirth = currentCalendar.getTime();
        Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        long diff = new Date().getTime() - dateOfBirth.getTime();
        // For 45 days, the epoch plus 45 days is month index 1, day of month 15, so month=1 and
        // day=14, giving "1 month, 14 days".
        todayCalendar.setTimeInMillis(diff); //result in millis

        int years = todayCalendar.get(Calendar.YEAR) - 1970;
        int month = todayCalendar.get(Calendar.MONTH);
        int day = todayCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        String result;

        if (years != 0) {
            String year;
            if (years > 0) {
                if (years > 1) {
                    year = years + " years";
                } else {
                    year = "1 year";
                }
            } else {
                year = "";
            }
            if (month != 0) {
                result = "";
                result += year;
                result += (month > 1 ? ", " + month + " months " : ", 1 month");
                if (day != 0) {
                    result += (day > 1 ? ", " + day + " days" : ", 1 day");
                }
            } else {
                if (day != 0) {
                    result = "";
                    result += year;
                    result += (day > 1 ? ", " + day + " days" : ", 1 day");
                } else {
                    result = "";
                    result += year;
                }
            }
        } else if (month != 0) {
            result = "";
            result += (month > 1 ? month + " months" : "1 month");
            if (day != 0) {
                result += (day > 1 ? ", " + day + " days" : ", 1 day");
            }
        } else if (day != 0) {
            result = "";
            result += (day > 1 ? day + " days" : "1 day");
        } else {
            result = "";
            // Zero days falls through every non-zero test and is shown as "1 day".
            result += "1 day";
        }

        return result;
    }


    /**
     * Calculate days from today until the given date
     */
    public static long daysUntil(String breedingDate) {

        // Returns whole days from now until the given date's local midnight, truncated toward
        // zero. Checked at 15:00, a date three days ahead is 57 hours away and gives 2. Tomorrow
        // gives 0 and yesterday gives -1.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar todayDate = Calendar.getInstance();

            Date date1 = sdf.parse(breedingDate);
            Objects.requireNonNull(date1);

            todayDate.setTime(date1);

            long diff = todayDate.getTime().getTime() - new Date().getTime(); //result in millis

            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A malformed date returns 0, the same value as a date less than a day away.
        return 0;
    }

    /**
     * With addGestationPeriod false this behaves like daysUntil. With true, the configured
     * gestation days are added to breedingDate first. For example, with a 283-day setting and
     * breeding 280 days ago, the target is three days past today's midnight, which gives 2 when
     * checked at 15:00.
     */
    public static long daysUntilWithOffset(String breedingDate, boolean addGestationPeriod) {

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if(!addGestationPeriod) {
            try {
                Calendar todayDate = Calendar.getInstance();

                Date date1 = sdf.parse(breedingDate);
                Objects.requireNonNull(date1);

                todayDate.setTime(date1);

                long diff = todayDate.getTime().getTime() - new Date().getTime(); //result in millis

                return TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            try {
                Calendar todayDate = Calendar.getInstance();

                Date date1 = sdf.parse(breedingDate);
                Objects.requireNonNull(date1);

                todayDate.setTime(date1);
                // Calendar.add rolls across month and year boundaries, so the target date stays
                // valid however large the setting is.
                todayDate.add(Calendar.DATE, Integer.parseInt(WalletApplication.getGestationPeriod()));

                long diff = todayDate.getTime().getTime() - new Date().getTime(); //result in millis

                return TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Reached only when breedingDate does not parse, in either branch.
        return 0;
    }


    /**
     * Full English month name and a 24-hour clock, e.g. "March 05, <year> 14:30", independent of
     * the device language.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("MMMM dd, yyyy HH:mm", Locale.ENGLISH).format(new Date());
    }

    /**
     * Converts yyyy-MM-dd into English "MMM dd, yyyy", e.g. day 5 of month 03 becomes "Mar 05,
     * <year>". Blank input gives "-", and input that does not parse is returned unchanged.
     */
    public static String formatDateLong(String date){
        if(isBlankOrDot(date)){
            return "-";
        }

        DateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            date = sdf.format(sdf2.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * True only when date is strictly earlier than currentDate; the same day gives false. If
     * either string fails to parse, the fallback below returns true.
     */
    public static boolean isBefore(String date, String currentDate) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar todayDate = Calendar.getInstance();

            Date date1 = sdf.parse(date);
            Objects.requireNonNull(date1);

            todayDate.setTime(date1);

            Calendar todayDate2 = Calendar.getInstance();

            Date date2 = sdf.parse(currentDate);
            Objects.requireNonNull(date2);

            todayDate2.setTime(date2);

            long diff = todayDate2.getTime().getTime() - todayDate.getTime().getTime(); //result in millis

            // A positive diff means currentDate is later, which is exactly the "before" case.
            return diff <= 0 ? false : true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Whole days elapsed since the given epoch-millisecond instant, truncated toward zero. For
     * example, 36 hours ago gives 1, and an instant in the future gives zero or a negative count.
     */
    public static int daysSinceMillis(long timeInMillis) {
        Date today = Calendar.getInstance().getTime();//getting date

        Date pastDate = new Date(timeInMillis);

        // The day length 86,400,000 fits in an int. The subtraction is done in long before
        // dividing, and only the quotient is cast back to int.
        return (int) ((today.getTime() - pastDate.getTime()) / (1000 * 60 * 60 * 24));
    }


    /**
     * Emits one "MM-dd" label per day from startDate through endDate inclusive. For example, day
     * 30 of month 01 to day 02 of month 02 gives "01-30", "01-31", "02-01", "02-02". A date that
     * fails to parse leaves its calendar at the current instant.
     */
    public static List<String> listDayLabels(String startDate, String endDate) {

        System.out.println("Start: " + startDate + ", End: " + endDate);

        List<String> list = new ArrayList<>();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            start.setTime(sdf.parse(startDate));
            end.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The loop stops at end without labelling it. The block after the loop adds the end date
        // itself, or only the start date when start is already past end.
        while (start.before(end)) {

            String date = sdf.format(start.getTime()).toUpperCase();
            String[] split = date.split("-");
            // The split parts are year, month and day, and the year is dropped. Labels therefore
            // repeat across years in a range longer than twelve months.
            String modifiedDate = split[1] + "-" + split[2];

            list.add(modifiedDate);
            start.add(Calendar.DAY_OF_YEAR, 1);
        }

        String date = sdf.format(start.getTime()).toUpperCase();
        String[] split = date.split("-");
        String modifiedDate = split[1] + "-" + split[2];

        list.add(modifiedDate);

        return list;
    }

    /**
     * Emits one "yyyy-MM" label per calendar month touched by the range. The year is kept, so
     * months of different years stay distinct.
     */
    public static List<String> listMonthLabels(String startDate, String endDate) {

        List<String> list = new ArrayList<>();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            start.setTime(sdf.parse(startDate));
            end.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both months are included: stepping from the first day of the start's month, day 15 of
        // month 01 to day 15 of month 03 gives the 01, 02 and 03 labels.
        start.set(Calendar.DAY_OF_MONTH, 1);
        while (!start.after(end)) {

            String date = sdf.format(start.getTime()).toUpperCase();
            String[] split = date.split("-");
            String modifiedDate = split[0] + "-" + split[1];

            System.out.println("Modified Date: "+ modifiedDate);

            list.add(modifiedDate);
            start.add(Calendar.MONTH, 1);
        }

        return list;
    }

    /**
     * Parsing with "yyyy" gives the first instant of each year. The loop then emits every year
     * label from start through end inclusive: start and end three years apart yield four labels.
     */
    public static List<String> listYearLabels(String startDate, String endDate) {

        System.out.println("Start: " + startDate + ", End: " + endDate);

        List<String> list = new ArrayList<>();

        DateFormat sdf = new SimpleDateFormat("yyyy");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            start.setTime(sdf.parse(startDate));
            end.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both calendars come from getInstance with the same settings, so equals is true exactly
        // when they hold the same instant. This makes the end year inclusive.
        while (start.before(end) || start.equals(end)) {

            String date = sdf.format(start.getTime()).toUpperCase();

            System.out.println("Modified Date: "+ date);

            list.add(date);

            start.add(Calendar.YEAR, 1);
        }

        return list;
    }

    /**
     * Upper-cases the first character and lower-cases the rest using the default locale, e.g.
     * "bROWN" becomes "Brown". Null and empty strings are returned unchanged.
     */
    public static String capitalize(String text) {

        if (text == null || text.length() <= 0) {
            return text;
        }

        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();

    }

    /**
     * Uses Double.toString, so 3.0 gives "3.0" and 1.0E7 keeps its exponent form.
     */
    public static String doubleToString(double value) {
        return value + "";
    }

    /**
     * Adds the configured heat-cycle length in days. With a 21-day setting, day 10 of month 03
     * becomes day 31 of month 03. An unparseable date gives "", and a non-numeric setting throws
     * NumberFormatException.
     */
    public static String getNextHeatDate(String parsedDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            Calendar todayDate = Calendar.getInstance();

            Date date1 = sdf.parse(parsedDate);
            Objects.requireNonNull(date1);

            todayDate.setTime(date1);
            todayDate.add(Calendar.DATE, Integer.parseInt(WalletApplication.getHeatCycle()));

            String nextParsedDate = sdf.format(todayDate.getTime());

            return nextParsedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isVisible(ViewGroup viewGroup) {
        return viewGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses the device's default locale. When parsing fails, the current date and time are returned
     * instead of null.
     */
    public static Date parseIsoDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = new Date();
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date1;
    }

    /**
     * Maps the spinner's selected position to the key at the same position in the map's insertion
     * order. This relies on the map being filled in step with the adapter list, as the fill
     * methods below do.
     */
    public static String getSelectedKey(LinkedHashMap<String, String> map, CustomSearchableSpinner tagSpinner) {
        if (map.size() == 0) {
            return null;
        }

        try{
            // The key set is copied into a list on every call, so the cost grows with the map
            // size. A position of -1 (nothing selected) or one past the end throws, and the catch
            // turns that into null.
            return new ArrayList<>(map.keySet()).get(tagSpinner.getSelectedItemPosition());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the selected label's index in animalTagStrings and returns the map key at that index.
     * Duplicate labels resolve to the first match. A missing label (index -1) or a null
     * selectedItem ends in the catch and returns null.
     */
    public static String getSelectedKeyFromList(LinkedHashMap<String, String> map, List<String> animalTagStrings, OptionItem selectedItem) {
        if (map.size() == 0) {
            return null;
        }

        try{
            return new ArrayList<>(map.keySet()).get(animalTagStrings.indexOf(selectedItem.getLabel()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps each entry in single quotes and separates them with commas. ["a1","b2"] gives
     * "'a1','b2'", and an empty list gives "".
     */
    public static String joinQuoted(List<String> uidList) {

        StringBuilder sb = new StringBuilder();

        for (int i =0; i <uidList.size(); i++){
            sb.append("'").append(uidList.get(i)).append("'");
            if (i < uidList.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Joins entries with commas and no quoting. ["a1","b2"] gives "a1,b2".
     */
    public static String joinPlain(List<String> uidList) {
        StringBuilder sb = new StringBuilder();

        for (int i =0; i <uidList.size(); i++){
            sb.append(uidList.get(i));
            if (i < uidList.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Same output form as joinQuoted. The order follows the set's own iteration order, and the
     * counter stands in for an index to decide where commas go.
     */
    public static String joinQuotedSet(Set<String> uidList) {

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String uid : uidList) {
            sb.append("'").append(uid).append("'");
            if (i < uidList.size() - 1) {
                sb.append(",");
            }
            i++; // Increment the counter
        }

        return sb.toString();
    }

    /**
     * Formats with the device locale's grouping and decimal rules but with the currency stored in
     * the default-currency preference, or "USD" when none is stored. A stored code that Currency
     * does not recognise makes getInstance throw IllegalArgumentException.
     */
    @SuppressLint("StringFormatInvalid")
    public static String formatCurrency(Double amount) {
        Context context = WalletApplication.getAppContext();

        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultCurrencyCode = sharedPreferences.getString(context.getString(R.string.key_default_currency), "USD");
        Currency defaultCurrency = Currency.getInstance(defaultCurrencyCode);
        nf.setCurrency(defaultCurrency);
        // The fraction digits come from the currency itself: 2 for USD, 0 for JPY. So 1234.5 in
        // yen is shown with no decimals.
        nf.setMaximumFractionDigits(defaultCurrency.getDefaultFractionDigits());

        return nf.format(amount);
    }

    /**
     * Same locale and currency rules as formatCurrency, but with the currency symbol blanked out
     * so only the number remains.
     */
    @SuppressLint("StringFormatInvalid")
    public static String formatAmount(Double amount) {
        Context context = WalletApplication.getAppContext();

        DecimalFormat nf = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        // getDecimalFormatSymbols returns a copy. The blank symbol takes effect only when the copy
        // is set back at the end.
        DecimalFormatSymbols symbols = nf.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultCurrencyCode = sharedPreferences.getString(context.getString(R.string.key_default_currency), "USD");
        Currency defaultCurrency = Currency.getInstance(defaultCurrencyCode);
        nf.setCurrency(defaultCurrency);
        nf.setMaximumFractionDigits(defaultCurrency.getDefaultFractionDigits());
        // Applied after setCurrency, which also updates the formatter's currency symbol. In the
        // reverse order, the blank symbol would be overwritten.
        nf.setDecimalFormatSymbols(symbols);

        return nf.format(amount);
    }

    /**
     * Shows the amount with its currency symbol. Negative amounts get the debit red, positive ones
     * the theme colour, and exactly zero gets black. A null amount throws when it is unboxed for
     * the comparison.
     */
    public static void setAmountText(TextView textView, Double amount) {

        textView.setText(formatCurrency(amount));

        Context context = WalletApplication.getAppContext();

        int color = context.getResources().getColor(amount < 0 ? R.color.debit_red : R.color.theme_primary);
        // Checked after the sign test so zero overrides it. -0.0 is not below zero but equals
        // zero, so it also shows black.
        if (amount == 0) {
            color = context.getResources().getColor(android.R.color.black);
        }

        textView.setTextColor(color);

    }

    /**
     * Like setAmountText, but the text comes from formatAmount (no currency symbol) and negatives
     * use the account red colour.
     */
    public static void setBalanceText(TextView textView, Double amount, boolean isLocalCurrency) {

        textView.setText(formatAmount(amount));

        Context context = WalletApplication.getAppContext();

        int color = context.getResources().getColor(amount < 0 ? R.color.account_red : R.color.theme_primary);
        if (amount == 0) {
            color = context.getResources().getColor(android.R.color.black);
        }

        textView.setTextColor(color);

    }

    /**
     * Builds "yyyy-MM-dd_" followed by a slice of the current epoch milliseconds.
     */
    public static String buildUniqueFileName() {

        Date date = new Date();
        long timeMilli = date.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = simpleDateFormat.format(date);

        String sub = String.valueOf(timeMilli);
        // Drops the first five digits and the last one. For example, 1234567890123 becomes
        // "6789012", so names made in the same day differ in the remaining digits.
        sub = sub.substring(5, sub.length() - 1);

        return formattedDate + "_" + sub;
    }


    /**
     * Maps the four stored status codes to display text. Any other code gives "", and a null
     * status throws NullPointerException from the string switch.
     */
    public static String getLactationLabel(String status) {

        switch (status) {
            case "non_lactating":
                return "Non Lactating";
            case "lactating":
                return "Lactating";
            case "pregnant":
                return "Pregnant";
            case "lactating_pregnant":
                return "Lactating & Pregnant";
            default:
                return "";
        }

    }

    /**
     * On API level 29 and below the custom success-styled toast is used. Newer levels use a plain
     * long system toast on the application context.
     */
    public static void showToast(String message) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            showSuccessToast(message);
        } else {
            Toast.makeText(WalletApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * From API 24 the legacy flag keeps the old single-argument behaviour; older devices only have
     * the one-argument overload.
     */
    public static Spanned fromHtml(String text) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }

    }

    /**
     * Lets callers close a cursor that may be null without their own check.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Appends one label per cursor row to list and puts the same label into tags under the row's
     * uid, then closes the cursor and attaches a new adapter over list. Neither collection is
     * cleared first. A null cursor leaves the spinner and both collections untouched.
     */
    public static void fillAnimalSpinner(LinkedHashMap<String, String> tags, List<String> list, CustomSearchableSpinner spinner, Cursor animalCursor, String title, Context context, int flag) {
        if (animalCursor != null) {

            // moveToNext starts from the cursor's current position. A fresh cursor sits before the
            // first row, so every row is read.
            while (animalCursor.moveToNext()) {
                String tagNo = animalCursor.getString(animalCursor.getColumnIndexOrThrow("tag_no"));
                String name = animalCursor.getString(animalCursor.getColumnIndexOrThrow("name"));
                String uid = animalCursor.getString(animalCursor.getColumnIndexOrThrow("uid"));

                // Routes through formatTagLabelDefault, so a "DEFAULT" tag row appears as "All
                // Cattle".
                String s = formatTagLabelDefault(tagNo, name, 1);

                list.add(s);
                // Adding to list and map in the same step keeps position i in both aligned for
                // getSelectedKey. A repeated uid overwrites the map value but keeps its original
                // key position, while list still grows, so later positions no longer line up.
                tags.put(uid, s);
            }
            // The cursor is closed here, so the caller must not read from it afterwards.
            closeCursor(animalCursor);

            // The adapter is built over the same list instance that was just filled, so the
            // spinner order matches the map's insertion order.
            OptionAdapter adapter = new OptionAdapter(context, R.layout.spinner_dropdown_item, list);
            spinner.setAdapter(adapter);

            spinner.setTitle(title);
        }
    }

    public static String getPlainLabel(String name) {
        return name;
    }

    /**
     * Same fill pattern as fillAnimalSpinner, for rows with name and uid columns. The type decides
     * how each name becomes a label: "BREEDS" and "GROUPS" go through their label helpers, and any
     * other type uses the raw name.
     */
    public static void fillFilterSpinner(LinkedHashMap<String, String> map, List<String> list, CustomSearchableSpinner spinner, Cursor cursor, String title, Context context, String type, boolean useDefaultLabel) {
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

                String label;

                // The switch on a String throws NullPointerException if type is null.
                switch (type){
                    case "BREEDS":
                        label = getBreedLabel(uid, name, useDefaultLabel, context);
                        break;
                    case "GROUPS":
                        label = getGroupLabel(uid, name, useDefaultLabel, context);
                        break;
                    default:
                        label = getPlainLabel(name);
                }

                list.add(label);
                map.put(uid, label);
            }
            closeCursor(cursor);

            OptionAdapter adapter = new OptionAdapter(context, R.layout.spinner_dropdown_item, list);
            spinner.setAdapter(adapter);

            spinner.setTitle(title);
        }
    }

    /**
     * Same fill pattern as fillAnimalSpinner. With fillAllOption true a "DEFAULT" tag becomes "All
     * Cows"; with false it is shown as a plain tag label.
     */
    public static void fillAnimalSpinnerByMode(LinkedHashMap<String, String> tags, List<String> list, CustomSearchableSpinner spinner, Cursor animalCursor, String title, Context context, boolean fillAllOption) {
        if (animalCursor != null) {

            while (animalCursor.moveToNext()) {
                String tagNo = animalCursor.getString(animalCursor.getColumnIndexOrThrow("tag_no"));
                String name = animalCursor.getString(animalCursor.getColumnIndexOrThrow("name"));
                String uid = animalCursor.getString(animalCursor.getColumnIndexOrThrow("uid"));

                String s;

                if(fillAllOption) {
                    s  = formatCowLabel(tagNo, name, true);
                }else{
                    s = formatTagLabel(tagNo, name);
                }

                list.add(s);
                tags.put(uid, s);
            }
            closeCursor(animalCursor);

            OptionAdapter adapter = new OptionAdapter(context, R.layout.spinner_dropdown_item, list);
            spinner.setAdapter(adapter);

            spinner.setTitle(title);
        }
    }

    /**
     * Adds the wean-age setting as calendar months. Calendar.add clamps to the target month's
     * length, so day 31 of month 08 plus 6 months becomes the last day of month 02. A parse
     * failure gives "".
     */
    public static String addConfiguredMonths(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            Calendar c = Calendar.getInstance();
            Date parsed = sdf.parse(date);
            Objects.requireNonNull(parsed);
            c.setTime(parsed);
            c.add(Calendar.MONTH, Integer.parseInt(WalletApplication.getWeanAge()));  // number of months to add
            date = sdf.format(c.getTime());

            return date;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Adds the gestation setting as days. With a setting of 10, day 25 of month 01 becomes day 04
     * of month 02. A parse failure gives "-" here, unlike the "" from addConfiguredMonths.
     */
    public static String addConfiguredDays(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            Calendar c = Calendar.getInstance();
            Date parsed = sdf.parse(date);
            Objects.requireNonNull(parsed);
            c.setTime(parsed);
            c.add(Calendar.DATE, Integer.parseInt(WalletApplication.getGestationPeriod()));  // number of days to add
            date = sdf.format(c.getTime());

            return date;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "-";
    }


    /**
     * With useDefaultLabel and key "default", the all-breeds text is returned. Otherwise two
     * stored names are swapped for display text and every other name passes through. A null name
     * throws on the equals calls.
     */
    public static String getBreedLabel(String key, String name, boolean useDefaultLabel, Context context) {

        if(useDefaultLabel && "default".equals(key)){
            return context.getString(R.string.all_breeds);
        }else{
            // A name equal to this fixed sentinel string is shown as the other/specify-breed text.
            if(name.equals("ZZZZZ")){
                return context.getString(R.string.other_specify_breed);
            }else if(name.equals(context.getString(R.string.no_breed_selected))){
                return context.getString(R.string.select_breed);
            }
        }

        return name;
    }

    /**
     * Bitmap to PNG byte array
     */
    public static byte[] bitmapToPng(Bitmap bitmap) {

        // PNG is lossless, so the quality argument of 100 has no effect. The whole encoded image
        // is held in memory before it is returned.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        return stream.toByteArray();
    }

    /**
     * Shows the message through the Toaster library with the warning layout. Any exception is
     * printed and not rethrown.
     */
    public static void showWarnToast(String message) {

        try{
            ToastParams toastParams = new ToastParams();
            toastParams.text = message;
            toastParams.style = new CustomToastStyle(R.layout.toast_warn);

            Toaster.show(toastParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as showWarnToast but with the success layout. showToast also uses it on older API
     * levels.
     */
    public static void showSuccessToast(String message) {

        try{
            ToastParams toastParams = new ToastParams();
            toastParams.text = message;
            toastParams.style = new CustomToastStyle(R.layout.toast_success);

            Toaster.show(toastParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it. If no app can handle it, a warning
     * toast is shown instead.
     */
    public static void openUrl(String url) {
        Context context = WalletApplication.getAppContext();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required because the activity is started from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            CattleUtils.showWarnToast("You don't have any browser to open the web page!");
        }
    }

    /**
     * Does nothing when the dialog is null or already showing, so a second call does not replace
     * the visible message.
     */
    public static void showProgressDialog(String message, ProgressDialog mDialog) {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setIndeterminate(true);
            mDialog.setMessage(message);
            mDialog.setCanceledOnTouchOutside(false);
            // Keeps the screen on while the progress spinner is up.
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mDialog.show();
        }
    }

    /**
     * The same null and showing checks make it safe to call more than once.
     */
    public static void dismissDialog(ProgressDialog mDialog) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Mirrors getBreedLabel for groups. The "default" key gives the all-groups text, the fixed
     * sentinel name gives the specify-group text, and the stored cattle-group text becomes the
     * select-group prompt.
     */
    public static String getGroupLabel(String key, String name, boolean useDefaultLabel, Context context) {
        if(useDefaultLabel && "default".equals(key)){
            return context.getString(R.string.all_groups);
        }else{
            if(name.equals("ZZZZZZZZZZZZZZZ")){
                return context.getString(R.string.specify_group);
            }else if(name.equals(context.getString(R.string.cattle_group))){
                return context.getString(R.string.select_group);
            }
        }

        return name;
    }

    /**
     * Builds a search hint as "<search text> <period text in lower case> ...". For example,
     * "group_by_7_days" uses the 7-days period text. Any unlisted key falls back to the
     * all-periods text.
     */
    public static String getGroupByTitle(String groupBy) {

        Context context = WalletApplication.getAppContext();

        switch (groupBy) {
            case "group_by_7_days":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_7_days).toLowerCase()+" ...";
            case "group_by_current_year":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_current_year).toLowerCase()+" ...";
            case "group_by_3_months":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_3_months).toLowerCase()+" ...";
            case "group_by_6_months":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_6_months).toLowerCase()+" ...";
            case "group_by_12_months":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_12_months).toLowerCase()+" ...";
            case "group_by_last_3_years":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_last_3_years).toLowerCase()+" ...";
            case "group_by_last_6_years":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_last_6_years).toLowerCase()+" ...";
            case "group_by_last_year":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_last_year).toLowerCase()+" ...";
            case "group_by_month":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_current_month).toLowerCase()+" ...";
            case "group_by_last_month":
                return context.getString(R.string.search)+" "+context.getString(R.string.period_last_month).toLowerCase()+" ...";
            case "group_by_custom":
                return context.getString(R.string.search)+" "+context.getString(R.string.selected_range).toLowerCase()+" ...";

            default:
                return context.getString(R.string.search)+" "+context.getString(R.string.period_all).toLowerCase()+" ...";

        }

    }

    /**
     * Date range for the given filter item, with month/year ranges starting on the first day
     */
    public static String[] getPeriodRangeFirstDay(int dateFilterItem) {

        // Codes map to ranges as follows: 14 is year to date, 15 last calendar year, 16 three
        // years back, 13 and anything above 16 six years back, and 2 to 12 that many months back.
        // 1 is the current month, 0 the previous month, -1 the last 7 days, -2 yesterday to today,
        // -3 the last 14 days and -4 today. -5, -6 and -7 run forward 2, 7 and 14 days, and
        // anything below -7 runs forward 21 days.
        String startDate = "";
        String endDate = "";

        Calendar calendar = Calendar.getInstance();

        int current = dateFilterItem;

        if (current > 1) {      //greater than previous month
            if (current > 12) {
                if (current == 14) {    //year to date
                    // Setting the year to its own value changes nothing; the day-of-year step
                    // moves the start to the first day of this year.
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    calendar.set(Calendar.DAY_OF_YEAR, 1);

                    startDate = formatIsoDate(calendar.getTime());
                    endDate = formatIsoDate(Calendar.getInstance().getTime());
                } else if (current == 15) {  //last year
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.DAY_OF_YEAR, 1);

                    startDate = formatIsoDate(calendar.getTime());

                    // December is set before reading the month's maximum, so the end day is 31 and
                    // not the length of whichever month the calendar held.
                    calendar.set(Calendar.MONTH, 11); // 11 = december

                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                    endDate = formatIsoDate(calendar.getTime());

                } else if (current == 16) { //last 3 years
                    Date date2 = calendar.getTime();
                    calendar.add(Calendar.YEAR, -3);
                    // Unlike getPeriodRange, the start snaps to the first day of the year three
                    // years back.
                    calendar.set(Calendar.DAY_OF_YEAR, 1);

                    startDate = formatIsoDate(calendar.getTime());

                    endDate = formatIsoDate(date2);

                } else { //last 6 years

                    // Reached for code 13 and for codes above 16. The start is the first day of
                    // the year six years back.
                    Date date2 = calendar.getTime();
                    calendar.add(Calendar.YEAR, -6);
                    calendar.set(Calendar.DAY_OF_YEAR, 1);

                    startDate = formatIsoDate(calendar.getTime());

                    endDate = formatIsoDate(date2);
                }
            } else {

                // For code 3 on day 15 of month 05, going back three months gives month 02, and
                // snapping gives day 1 of month 02. The end stays today.
                Date date2 = calendar.getTime();
                calendar.add(Calendar.MONTH, -current);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                startDate = formatIsoDate(calendar.getTime());

                endDate = formatIsoDate(date2);
            }
        } else if (current == 1) { //current month

            Date date2 = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);

        } else if (current == 0) { //previous month

            // Going back one month from day 31 of month 03 clamps to the last day of month 02.
            // Setting day 1 next gives that month's start.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            startDate = formatIsoDate(calendar.getTime());

            // getActualMaximum uses the previous month's real length, e.g. 29 for a leap-year
            // February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            endDate = formatIsoDate(calendar.getTime());

        } else if (current == -1) { //last 7 days -> [-1]
            Date date2 = calendar.getTime();
            // Six days back plus today makes seven days.
            calendar.add(Calendar.DATE, -6);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);

        } else if (current == -2) { //yesterday

            Date date2 = calendar.getTime();
            calendar.add(Calendar.DATE, -1);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);

        } else if (current == -3) { //last 14 days -> 13

            Date date2 = calendar.getTime();
            // Thirteen days back plus today makes fourteen days.
            calendar.add(Calendar.DATE, -13);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);

        } else if (current == -4) { //today

            Date date2 = calendar.getTime();

            startDate = formatIsoDate(date2);
            endDate = formatIsoDate(date2);

        }else if (current == -5) { //today to 2 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 2);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);

        }else if (current == -6) { //today to 7 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 7);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);

        }else if (current == -7) { //today to 14 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 14);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);

        }else { //today to 21 days ahead

            // Reached for -8 and any lower code.
            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 21);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);
        }

        return new String[]{startDate, endDate};
    }

    /**
     * Returns the same day-of-month monthsAgo months back through today. A day that does not exist
     * in the earlier month is clamped to its last day.
     */
    public static String[] getMonthsAgoRange(int monthsAgo) {
        String statDate;
        String endDate;

        Calendar calendar = Calendar.getInstance();

        Date date2 = calendar.getTime();
        calendar.add(Calendar.MONTH, -monthsAgo);

        statDate = formatIsoDate(calendar.getTime());
        endDate = formatIsoDate(date2);

        return new String[]{statDate, endDate};
    }

    /**
     * Uses the same codes as getPeriodRangeFirstDay. Here the month-count ranges and the three-
     * and six-year ranges keep today's day instead of snapping to the start of the month or year.
     */
    public static String[] getPeriodRange(int dateFilterItem) {

        String startDate = "";
        String endDate = "";

        Calendar calendar = Calendar.getInstance();

        int current = dateFilterItem;

        if (current > 1) {      //greater than previous month
            if (current > 12) {
                if (current == 14) {    //year to date
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    calendar.set(Calendar.DAY_OF_YEAR, 1);

                    startDate = formatIsoDate(calendar.getTime());
                    endDate = formatIsoDate(Calendar.getInstance().getTime());
                } else if (current == 15) {  //last year
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.DAY_OF_YEAR, 1);

                    startDate = formatIsoDate(calendar.getTime());

                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);

                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                    endDate = formatIsoDate(calendar.getTime());
                } else if (current == 16) { //last 3 years
                    Date date2 = calendar.getTime();
                    calendar.add(Calendar.YEAR, -3);

                    startDate = formatIsoDate(calendar.getTime());

                    endDate = formatIsoDate(date2);
                } else { //last 6 years

                    Date date2 = calendar.getTime();
                    calendar.add(Calendar.YEAR, -6);

                    startDate = formatIsoDate(calendar.getTime());

                    endDate = formatIsoDate(date2);
                }
            } else {

                Date date2 = calendar.getTime();
                // For code 3 on day 15 of month 05, the range is day 15 of month 02 through today.
                calendar.add(Calendar.MONTH, -current);

                startDate = formatIsoDate(calendar.getTime());

                endDate = formatIsoDate(date2);
            }
        } else if (current == 1) { //current month

            Date date2 = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);
        } else if (current == 0) { //previous month

            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            startDate = formatIsoDate(calendar.getTime());

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            endDate = formatIsoDate(calendar.getTime());
        } else if (current == -1) { //last 7 days -> [-1]
            Date date2 = calendar.getTime();
            calendar.add(Calendar.DATE, -6);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);
        } else if (current == -2) { //yesterday

            Date date2 = calendar.getTime();
            calendar.add(Calendar.DATE, -1);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);
        } else if (current == -3) { //last 14 days -> 13

            Date date2 = calendar.getTime();
            calendar.add(Calendar.DATE, -13);

            startDate = formatIsoDate(calendar.getTime());

            endDate = formatIsoDate(date2);

        } else if (current == -4) { //today

            Date date2 = calendar.getTime();

            startDate = formatIsoDate(date2);
            endDate = formatIsoDate(date2);
        }else if (current == -5) { //today to 2 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 2);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);

        }else if (current == -6) { //today to 7 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 7);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);

        }else if (current == -7) { //today to 14 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 14);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);

        }else { //today to 21 days ahead

            Date startDate1 = calendar.getTime();

            calendar.add(Calendar.DATE, 21);
            Date endDate1 = calendar.getTime();

            startDate = formatIsoDate(startDate1);
            endDate = formatIsoDate(endDate1);
        }

        return new String[]{startDate, endDate};
    }

    /**
     * Pinned to Locale.US so the digits and layout do not depend on the device locale. The range
     * helpers rely on this for their yyyy-MM-dd output.
     */
    public static String formatIsoDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDateFormat.format(date);
    }

    /**
     * Reads through the application context's content resolver. It returns null when the stream
     * cannot be opened, when the data is not a decodable image, or when an IOException occurs.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri logoImageUri) {
        Bitmap logoBitmap = null;

        try {
            Context appContext = WalletApplication.getAppContext();
            ContentResolver contentResolver = appContext.getContentResolver();
            InputStream inputStream = contentResolver.openInputStream(logoImageUri);

            if (inputStream != null) {
                logoBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logoBitmap;
    }

    /**
     * Fewer than two services with infertileYes equal to 0 gives the check-pregnancy advice. Two
     * or more services with 0 gives the semen/fertility advice. Any non-zero infertileYes gives
     * "Needs investigation." regardless of the service count.
     */
    public static String getFertilityAdvice(int services, int infertileYes) {

        if(services < 2){
            if(infertileYes == 0){
                return "Check for pregnancy or breed again.";
            }else{
                return "Needs investigation.";
            }
        }else{

            if(infertileYes == 0){
                return "Check semen used or cow's fertility.";
            }else{
                return "Needs investigation.";
            }
        }

    }

    /**
     * Whole values print with no decimals, values with one or two decimal digits print as is, and
     * longer ones are rounded to two places. For example, 3.0f gives "3", 2.5f gives "2.5", and
     * 1.2345f gives "1.23", or "1,23" in a comma-decimal locale.
     */
    public static String formatNumber(float value) {

        if (value == (long) value){
            return String.format(WalletApplication.getDefaultLocale(),"%d",(long)value);
        }else{
            // String.valueOf gives the shortest float text, so the decimal-digit count below
            // reflects what would be printed, not the binary value.
            String stringValue = String.valueOf(value);
            String[] split = stringValue.split("\\.");

            if (split.length > 1) {
                int decimals = split[1].length();
                if (decimals > 2) {
                    return String.format(WalletApplication.getDefaultLocale(), "%.2f", value);
                } else {
                    // The %s path prints the float's own text, so its decimal point stays "." even
                    // when the locale uses a comma.
                    return String.format(WalletApplication.getDefaultLocale(), "%s", value);
                }
            } else {
                return String.format(WalletApplication.getDefaultLocale(), "%s", value);
            }
        }
    }

    /**
     * Scales the bitmap to targetWidth with the aspect ratio kept, writes it as PNG to the fixed
     * name in the app's internal files directory, and returns the absolute path. An IOException
     * gives null. Each call overwrites the previous file.
     */
    public static String saveScaledLogo(Context context, Bitmap original, int targetWidth) {

        // Step 1: Compute new height to maintain aspect ratio
        float scale = (float) targetWidth / original.getWidth();
        // For a 1000x500 original and targetWidth 200, scale is 0.2 and the height becomes 100.
        // Truncation can round a fractional height down by one pixel.
        int targetHeight = (int) (original.getHeight() * scale);

        // Step 2: Scale the bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, targetWidth, targetHeight, true);

        // Step 3: Save to internal storage
        File directory = context.getFilesDir();
        File file = new File(directory, "farm_logo.png");

        try (FileOutputStream fos = new FileOutputStream(file)) {
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // Save as PNG
            // The path is computed inside the try. The finally block below still runs before the
            // value reaches the caller.
            return file.getAbsolutePath(); // Return file path
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // createScaledBitmap can return the original bitmap when the size is unchanged. The
            // identity check stops the caller's bitmap from being recycled.
            if (scaledBitmap != null && scaledBitmap != original && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }

        return null;
    }

    /**
     * Decodes the image at the path stored under the logo-path preference. No stored path, a
     * missing file (a FileNotFoundException, which is an IOException) or undecodable data all end
     * in null.
     */
    public static Bitmap loadLogoBitmap(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String path = sharedPreferences.getString(context.getString(R.string.key_logo_path), null);

        if (path != null) {
            try {
                FileInputStream fis = new FileInputStream(path);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


}
