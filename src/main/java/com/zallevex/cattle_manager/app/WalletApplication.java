/*
 * Holds app-wide state in static fields: the application context, one database helper, and a set
 * of data adapters that all share one database handle. It also offers many small getters and
 * setters over the default SharedPreferences. onCreate must run first, because it saves the
 * context that every helper reads and it builds the adapters. It then settles the default
 * currency, requests a push token, and schedules or cancels the daily stage-tracking work. Day
 * flags store today's date as yyyy-MM-dd and compare it with today's date when read. The premium
 * and unlimited-cattle dialogs send some users on to the signup or subscription screens.
 */
package com.zallevex.cattle_manager.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.DatabaseHelper;
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.CommoditiesDbAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.db.adapter.ReminderAdapter;
import com.zallevex.cattle_manager.db.adapter.TipAdapter;
import com.zallevex.cattle_manager.jobs.StageTrackingJob;
import com.zallevex.cattle_manager.ui.sync.SignupActivity;
import com.zallevex.cattle_manager.ui.sync.SubscriptionActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hjq.toast.Toaster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.base.EventType;

import app.util.CattleUtils;

import app.model.Commodity;
import app.model.Money;

public class WalletApplication extends EventType implements Configuration.Provider {

    /**
     * Permission labels passed to hasPermission, which searches for each one as a substring of the
     * stored permissions string. The wording here must match what was stored, character for
     * character.
     */
    public static String PERMISSION_VIEW_ADD_MILK = "View & Add Milk";
    public static String PERMISSION_VIEW_ADD_FARM_SETUP = "View & Add Farm Setup";
    public static String PERMISSION_VIEW_ADD_INCOME = "View & Add Income";
    public static String PERMISSION_VIEW_ADD_EXPENSES = "View & Add Expenses";
    public static String PERMISSION_EDIT_RECORDS = "Edit Records";
    public static String PERMISSION_DELETE_RECORDS = "Delete Records";
    public static String PERMISSION_VIEW_CATTLE_REPORT = "View Cattle Report";
    public static String PERMISSION_VIEW_TRANSACTIONS_REPORT = "View Transactions Report";
    public static String PERMISSION_VIEW_EVENTS_REPORT = "View Events Report";
    public static String PERMISSION_VIEW_MILK_REPORT = "View Milk Report";
    public static String PERMISSION_VIEW_INSEMINATION_TRACKER = "View Insemination Tracker";
    public static String PERMISSION_VIEW_PREGNANCY_REPORT = "View Pregnancy Report";
    public static String PERMISSION_EXPORT_REPORTS = "Export Reports";


    /**
     * Every adapter is created together in initDatabase on the same database handle. Each one
     * stays null until that has run, and the getters below return them as they are.
     */
    private static ReminderAdapter reminderAdapter;
    private static TipAdapter tipAdapter;
    private static MilkAdapter milkAdapter;
    private static GroupAdapter groupAdapter;
    private static CattleAdapter cattleAdapter;
    private static EventAdapter eventAdapter;
    private static MassEventAdapter massEventAdapter;
    private static IncomeAdapter incomeAdapter;
    private static ExpenseAdapter expenseAdapter;
    private static BreedAdapter breedAdapter;
    private static ExpenseCategoryAdapter expenseCategoryAdapter;
    private static IncomeCategoryAdapter incomeCategoryAdapter;
    private static CommoditiesDbAdapter commoditiesAdapter;
    /**
     * Set at the start of onCreate. Nearly every preference helper calls appContext.getString, so
     * calling one before onCreate throws a NullPointerException.
     */
    private static Context appContext;
    /**
     * Kept so that initDatabase can close the previous database before a new helper replaces it.
     */
    private static DatabaseHelper databaseHelper;
    public static long timestamp;
    public static String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Stores today's date as yyyy-MM-dd in the device's default time zone, so isPremiumToday stays
     * true until the local date changes. apply writes to disk in the background, but the in-memory
     * preferences change at once, so a read right after this sees the new value.
     */
    public static void setPremiumToday() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_premium_today), date);
        editor.apply();
    }

    /**
     * Returns true only when the saved string equals today's formatted date. A value saved on an
     * earlier day fails the comparison, and a missing value returns false before any comparison is
     * made.
     */
    public static boolean isPremiumToday() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String dt = settings.getString(appContext.getString(R.string.key_premium_today), null);
        if (dt == null) {
            return false;
        }
        return date.equals(dt);
    }

    /**
     * Uses the same day comparison as isPremiumToday, on the key written by setSyncedToday. After
     * local midnight it returns false until setSyncedToday runs again.
     */
    public static boolean isSyncedToday() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String dt = settings.getString(appContext.getString(R.string.key_synced_today), null);
        if (dt == null) {
            return false;
        }
        return date.equals(dt);
    }

    public static void setSyncedToday() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_synced_today), date);
        editor.apply();
    }

    /**
     * Paired with isSubscriptionCheckedToday, which compares this stored date with today's
     * formatted date.
     */
    public static void setSubscriptionCheckedDate() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_subscription_checked_date), date);
        editor.apply();
    }

    /**
     * Returns false when setSubscriptionWebActive has never stored a value.
     */
    public static boolean isSubscriptionWebActive() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        return settings.getBoolean(appContext.getString(R.string.key_subscription_web_active), false);
    }

    public static boolean isSubscriptionCheckedToday() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String dt = settings.getString(appContext.getString(R.string.key_subscription_checked_date), null);
        if (dt == null) {
            return false;
        }
        return date.equals(dt);
    }

    /**
     * Combines the stored user role, the ads flag (true when unset) and the web subscription flag
     * to decide whether ads appear.
     */
    public static boolean shouldShowAds() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String token = settings.getString(appContext.getString(R.string.key_user_role), null);
        boolean dt = settings.getBoolean(appContext.getString(R.string.key_enable_ads), true);

        // When CattleUtils.isBlankOrDot accepts the role, the ads flag alone decides. With nothing
        // stored at all, that flag defaults to true and ads are shown.
        if (CattleUtils.isBlankOrDot(token)) {
            return dt;
        }
        // With a role, a cleared ads flag turns ads off whatever the subscription state. Example:
        // role set, flag true, web subscription active gives false; the same with the subscription
        // inactive gives true.
        if (!dt) {
            return false;
        }

        // A user with a role sees ads only while the web subscription is inactive
        return !WalletApplication.isSubscriptionWebActive();
    }

    /**
     * Returns this default text until setYearlyPrice stores a price. getPriceMap and both dialogs
     * display the value as it is.
     */
    public static String getYearlyPrice() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        return settings.getString(appContext.getString(R.string.key_yearly_price), "$79.99  - Save 17%!");
    }

    public static boolean isPasscodeEnabled() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        return settings.getBoolean(appContext.getString(R.string.key_enable_passcode), false);
    }

    /**
     * Writes false instead of removing the key, so getBooleanPreference (which defaults to true)
     * then reads false for it.
     */
    public static void clearBooleanPreference(int key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putBoolean(appContext.getString(key), false);
        editor.apply();
    }

    /**
     * Grants access based on the stored role, the super-user flag and the stored permissions
     * string.
     */
    public static boolean hasPermission(String perm) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String token = settings.getString(appContext.getString(R.string.key_user_role), null);
        String parms = settings.getString(appContext.getString(R.string.key_user_permissions), "");
        boolean superUser = settings.getBoolean(appContext.getString(R.string.key_is_super_user), false);

        // Only a null role counts as "no role" here, while shouldShowAds uses
        // CattleUtils.isBlankOrDot, so an empty stored role still limits permissions. With no
        // role, or as a super user, every permission is granted. Example: with the permissions
        // string "Edit Records, Export Reports", PERMISSION_EXPORT_REPORTS is granted and
        // PERMISSION_DELETE_RECORDS is not. When nothing was stored, the empty default grants
        // none.
        if (token != null && !superUser) {

            boolean hasPerm = parms.contains(perm);

            return hasPerm;
        }
        return true;
    }

    /**
     * Any stored role, even an empty string, counts as logged in. Only a missing key returns
     * false.
     */
    public static boolean isLoggedIn() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String role = settings.getString(appContext.getString(R.string.key_user_role), null);
        return role != null;
    }


    /**
     * Returns null when no email was stored. The dialogs below pass this to
     * CattleUtils.isBlankOrDot to tell users with an account from those without.
     */
    public static String getUserEmail() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String em = settings.getString(appContext.getString(R.string.key_user_email), null);
        return em;
    }

    /**
     * The web user's uid, stored at login; blank until then.
     */
    public static String getUserUid() {
        return getStringPreference(R.string.key_user_uid);
    }

    public static String getUserName() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String em = settings.getString(appContext.getString(R.string.key_user_name), null);
        return em;
    }

    public static boolean isSuperUser() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean dt = settings.getBoolean(appContext.getString(R.string.key_is_super_user), false);
        return dt;
    }

    /**
     * Stored as a string and returned without parsing; "7" when unset.
     */
    public static String getWeanAge() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String defAge = settings.getString(appContext.getString(R.string.key_wean), "7");
        return defAge;
    }

    /**
     * Defaults to true, unlike most boolean getters in this class, which default to false. That is
     * why clearBooleanPreference writes an explicit false.
     */
    public static boolean getBooleanPreference(int key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean dt = settings.getBoolean(appContext.getString(key), true);
        return dt;
    }

    /**
     * Generic setter keyed by a string resource id. getStringPreference reads the same key back
     * and returns null if nothing was written.
     */
    public static void setStringPreference(int key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(key), value);
        editor.apply();
    }

    public static String getStringPreference(int key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String dt = settings.getString(appContext.getString(key), null);
        return dt;
    }

    /**
     * Returns an empty string rather than null when unset, so callers can compare it without a
     * null check.
     */
    public static String getSubscriptionStatus() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        String dt = settings.getString(getAppContext().getString(R.string.key_subscription_status), "");
        return dt;
    }

    public static String getSubscriptionToken() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String dt = settings.getString(appContext.getString(R.string.key_subscription_token), null);
        return dt;
    }

    public static void setSubscriptionWebActive(boolean status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putBoolean(appContext.getString(R.string.key_subscription_web_active), status);
        editor.apply();
    }

    public static void setSubscriptionStatus(String status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_subscription_status), status);
        editor.apply();
    }

    /**
     * Read in onCreate to decide between scheduling and cancelling the daily worker; false when
     * unset.
     */
    public static boolean isStageTrackingEnabled() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        return settings.getBoolean(getAppContext().getString(R.string.key_enable_stage_tracking), false);
    }

    public static void setSubscriptionToken(String status) {
        System.out.println("Setting subscription token status ============");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_subscription_token), status);
        editor.apply();
    }

    public static String getMonthlyPrice() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String defAge = settings.getString(appContext.getString(R.string.key_monthly_price), "$7.99");
        return defAge;
    }

    public static void setYearlyPrice(String price) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_yearly_price), price);
        editor.apply();
    }

    public static void setMonthlyPrice(String price) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_monthly_price), price);
        editor.apply();
    }

    /**
     * Builds a new map on each call, with keys monthly_price and yearly_price holding the stored
     * or default price text.
     */
    public static HashMap<String, Object> getPriceMap() {
        HashMap<String, Object> priceMap = new HashMap<>();
        priceMap.put("monthly_price", WalletApplication.getMonthlyPrice());
        priceMap.put("yearly_price", WalletApplication.getYearlyPrice());
        return priceMap;
    }

    /**
     * Days, returned as a string; "283" when unset. getHeatCycle follows the same pattern with
     * "21".
     */
    public static String getGestationPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String defAge = settings.getString(appContext.getString(R.string.key_gestation_period), "283");
        return defAge;
    }

    public static String getHeatCycle() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String defAge = settings.getString(appContext.getString(R.string.key_heat_cycle), "21");
        return defAge;
    }

    /**
     * Each report-period getter returns its own stored choice, or a fixed code such as
     * group_by_12_months, group_by_month or due_21_days when unset.
     */
    public static String getDefaultRecordsPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_default_records_period), "group_by_12_months");
        return df;
    }

    public static String getDefaultWeightReportPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_default_weight_report_period), "group_by_12_months");
        return df;
    }

    public static String getDefaultTransactionsReportPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_default_transactions_report_period), "group_by_month");
        return df;
    }

    public static String getDefaultMilkReportPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_default_milk_report_period), "group_by_month");
        return df;
    }

    /**
     * Returned as a string; "0" when unset.
     */
    public static String getCostPerLitre() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        String df = settings.getString(getAppContext().getString(R.string.key_cost_per_litre), "0");
        return df;
    }

    public static String getEventsReportPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_default_events_report_period), "group_by_month");
        return df;
    }

    public static String getInseminationReportPeriod() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_default_insemination_report_period), "due_21_days");
        return df;
    }

    public static String getLogoPath() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_logo_path), null);
        return df;
    }

    public static String getUserAvatar() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_user_avatar), null);
        return df;
    }

    public static String getFarmName() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_farm_name), "");
        return df;
    }

    /**
     * Formats the current time as day, abbreviated month, hours and minutes in the device locale,
     * with no year. Because it has no year, these strings cannot be ordered across years.
     */
    public static void setLastRefreshDate() {

        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd MMM HH:mm", Locale.getDefault());
        String dt = dateFormat.format(currentTime);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_last_refresh_date), dt);
        editor.apply();
    }

    /**
     * Written both by registerFcmToken at startup and by MessagingService.onNewToken when the
     * token changes; the last write wins. getFcmToken returns an empty string until one arrives.
     */
    public static void setFcmToken(String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.key_fcm_token), token);
        editor.apply();
    }

    public static String getFcmToken() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String dt = settings.getString(appContext.getString(R.string.key_fcm_token), "");
        return dt;
    }

    /**
     * Returns null when no ids have been stored. setSyncFailedIds replaces the whole stored string
     * rather than adding to it.
     */
    public static String getSyncFailedIds() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        return settings.getString(appContext.getString(R.string.sync_failed_ids), null);
    }

    public static void setSyncFailedIds(String ids) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.sync_failed_ids), ids);
        editor.apply();
    }

    public static void setSyncError(String ids) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(appContext.getString(R.string.sync_error), ids);
        editor.apply();
    }

    /**
     * Returns the saved currency code, or falls back to the locale's currency and then to "USD".
     */
    public static String getDefaultCurrency() {

        String dr = "USD";
        Locale defaultLocale = getDefaultLocale();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        try {

            // The locale's currency is the fallback when none is saved
            Currency curr = Currency.getInstance(defaultLocale);
            dr = curr.getCurrencyCode();
        } catch (Throwable th) {
            // Currency.getInstance throws for a locale whose country is not a supported ISO
            // country, and it can return null for a country with no currency, which then makes
            // getCurrencyCode throw. In every case the error is logged and "USD" remains the
            // fallback.
            Log.e(appContext.getString(R.string.app_name), "" + th.getMessage());
        }
        // A saved currency always wins; the locale's code is only the default. Example: with
        // nothing saved and locale de_DE the result is "EUR"; with nothing saved and a locale that
        // has no country it is "USD".
        return settings.getString(appContext.getString(R.string.key_default_currency), dr);
    }

    public static String getDefaultAgeDisplay() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        return settings.getString(appContext.getString(R.string.key_default_age_display), "normal");
    }

    /**
     * Records the first call's time and returns that same value from then on.
     */
    public static String getFirstOpenTime() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String timestamp = settings.getString(appContext.getString(R.string.key_first_open_time), null);
        if (timestamp == null) {
            // Stores epoch milliseconds as a string. The local variable hides the static timestamp
            // field, so that field is not changed here.
            timestamp = String.valueOf(new Date().getTime());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            editor.putString(appContext.getString(R.string.key_first_open_time), timestamp);
            editor.apply();
        }
        return timestamp;
    }

    /**
     * Saves the currency code, then updates the static defaults in Money and Commodity so later
     * amounts use it at once.
     */
    public static void setCurrency(String currency) {
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).
                edit().
                putString(getAppContext().getString(R.string.key_default_currency), currency).
                apply();

        Money.defaultCurrencyCode = currency;
        // Needs the commoditiesAdapter built by initDatabase, so calling this before the database
        // is set up throws a NullPointerException.
        Commodity.defaultCommodity = commoditiesAdapter.getCommodity(currency);
    }

    public static String getLastRefreshDate() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String df = settings.getString(appContext.getString(R.string.key_last_refresh_date), null);
        return df;
    }

    public static int getTotalCattleCount() {
        // Goes through CattleAdapter.getInstance rather than the cattleAdapter field that
        // initDatabase builds.
        return CattleAdapter.getInstance().getTotalCount();
    }

    public static void setAdsDisabled(boolean adsDisabled) {

        System.out.println("OnetimePurchase status ============" + adsDisabled);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        // Stored inverted under the ads-enabled key. setAdsDisabled(true) writes false, which
        // makes shouldShowAds return false whether or not a role is stored.
        editor.putBoolean(appContext.getString(R.string.key_enable_ads), !adsDisabled);
        editor.apply();
    }

    /**
     * Can be called again after startup. Each call replaces the helper and every adapter, so
     * references taken earlier from the getters keep pointing at the old handle.
     */
    public static void initDatabase() {
        // Close any existing database
        if (databaseHelper != null) {
            // Closing the readable handle releases the old helper's database before the field is
            // overwritten with a new helper.
            databaseHelper.getReadableDatabase().close();
        }

        try {
            databaseHelper = new DatabaseHelper(getAppContext(),
                    "cattle_manager_db");
        } catch (Exception e) {
            databaseHelper = new DatabaseHelper(getAppContext(),
                    "cattle_manager_db");
        }

        // Make sure we get a readable or writable DB
        SQLiteDatabase db;
        try {
            // A writable handle is preferred. If opening it throws SQLException, the message goes
            // to Crashlytics and logcat, and every adapter is built on the readable handle
            // instead.
            db = databaseHelper.getWritableDatabase();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            // Fall back to readable if writable fails
            Log.e("WalletApplication", "Error getting database: " + e.getMessage());
            db = databaseHelper.getReadableDatabase();
        }

        // Recreate adapter instances
        commoditiesAdapter = new CommoditiesDbAdapter(db);
        breedAdapter = new BreedAdapter(db);
        cattleAdapter = new CattleAdapter(db);
        milkAdapter = new MilkAdapter(db);
        eventAdapter = new EventAdapter(db);
        massEventAdapter = new MassEventAdapter(db);
        incomeAdapter = new IncomeAdapter(db);
        expenseAdapter = new ExpenseAdapter(db);
        expenseCategoryAdapter = new ExpenseCategoryAdapter(db);
        incomeCategoryAdapter = new IncomeCategoryAdapter(db);
        tipAdapter = new TipAdapter(db);
        reminderAdapter = new ReminderAdapter(db);
        groupAdapter = new GroupAdapter(db);
    }

    /**
     * Changes a few country codes before the locale is used. For example, language en with country
     * UK becomes en_GB, and any locale with country LG becomes that language with country ES.
     * getDefaultCurrency relies on the result.
     */
    public static Locale getDefaultLocale() {
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale.getCountry().equals("UK")) {
            defaultLocale = new Locale(defaultLocale.getLanguage(), "GB");
        }
        if (defaultLocale.getCountry().equals("LG")) {
            defaultLocale = new Locale(defaultLocale.getLanguage(), "ES");
        }
        if (defaultLocale.getCountry().equals("en")) {
            defaultLocale = Locale.US;
        }
        return defaultLocale;
    }

    public static CommoditiesDbAdapter getCommoditiesAdapter() {
        return commoditiesAdapter;
    }

    public static CattleAdapter getCattleAdapter() {
        return cattleAdapter;
    }

    public static EventAdapter getEventAdapter() {
        return eventAdapter;
    }

    public static MassEventAdapter getMassEventAdapter() {
        return massEventAdapter;
    }

    public static ExpenseAdapter getExpenseAdapter() {
        return expenseAdapter;
    }

    public static ExpenseCategoryAdapter getExpenseCategoryAdapter() {
        return expenseCategoryAdapter;
    }

    public static MilkAdapter getMilkAdapter() {
        return milkAdapter;
    }

    public static GroupAdapter getGroupAdapter() {
        return groupAdapter;
    }

    public static IncomeAdapter getIncomeAdapter() {
        return incomeAdapter;
    }

    public static IncomeCategoryAdapter getIncomeCategoryAdapter() {
        return incomeCategoryAdapter;
    }

    public static void showPremiumFeatureDialog(Context context) {

        // A user with an active web subscription but no account email is sent straight to signup,
        // and no dialog is shown.
        if (isSubscriptionWebActive() && CattleUtils.isBlankOrDot(getUserEmail())) {
            // Signup required
            Intent intent = new Intent(context, SignupActivity.class);
            context.startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The title and message depend on whether an email is stored. Both message strings
            // receive the monthly price and then the yearly price as format arguments.
            builder.setTitle(context.getString(CattleUtils.isBlankOrDot(getUserEmail()) ?
                    R.string.title_premium_feature : R.string.title_renew_account));
            builder.setMessage(CattleUtils.fromHtml(
                    CattleUtils.isBlankOrDot(getUserEmail()) ?
                            String.format(context.getString(R.string.message_premium_feature), WalletApplication.getMonthlyPrice(), WalletApplication.getYearlyPrice()) :
                            String.format(context.getString(R.string.message_renew_account), WalletApplication.getMonthlyPrice(), WalletApplication.getYearlyPrice())
            ));

            builder.setCancelable(true);
            builder.setNegativeButton(
                    R.string.label_dismiss,
                    (dialog, id) -> onPremiumDismissClick(dialog, id));
            // The positive button's label matches what its click will do. It shows farm_account
            // for users without an email, title_renew_subscription for super users, and okay for
            // everyone else.
            builder.setPositiveButton(
                    CattleUtils.isBlankOrDot(getUserEmail()) ?
                            R.string.farm_account :
                            isSuperUser() ?
                                    R.string.title_renew_subscription :
                                    R.string.okay,
                    (dialog, id) -> onPremiumSubscribeClick(context, dialog, id));

            AlertDialog alertDialog = builder.create();
            // Buttons only exist once the dialog is shown (AlertDialog.getButton returns null
            // before that), so styling runs in the show listener.
            alertDialog.setOnShowListener(dialog -> stylePremiumDialogButtons(context, dialog));
            alertDialog.show();
        }

    }

    /**
     * Only users without an email, or super users, are sent to SubscriptionActivity; for everyone
     * else the okay button just closes the dialog. FLAG_ACTIVITY_NEW_TASK allows the start even
     * when the context passed in is not an Activity.
     */
    private static void onPremiumSubscribeClick(Context context, DialogInterface dialog, int id) {
        dialog.cancel();
        if (CattleUtils.isBlankOrDot(getUserEmail()) || isSuperUser()) {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same title and button choice as showPremiumFeatureDialog, but with a fixed message
     * that includes no prices and no signup branch.
     */
    public static void showUnlimitedCattleDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(CattleUtils.isBlankOrDot(getUserEmail()) ?
                R.string.title_premium_feature : R.string.title_renew_account));
        builder.setMessage(
                CattleUtils.fromHtml(context.getString(R.string.message_unlimited_cattle))
        );

        builder.setCancelable(true);
        builder.setNegativeButton(
                R.string.label_dismiss,
                (dialog, id) -> onUnlimitedDismissClick(dialog, id));
        builder.setPositiveButton(
                CattleUtils.isBlankOrDot(getUserEmail()) ?
                        R.string.farm_account :
                        isSuperUser() ?
                                R.string.title_renew_subscription :
                                R.string.okay,
                (dialog, id) -> onUnlimitedSubscribeClick(context, dialog, id));

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> styleUnlimitedDialogButtons(context, dialog));
        alertDialog.show();
    }

    /**
     * Gives the negative button the danger color, the positive button the neutral color, white
     * text on both, and no all-caps. The positive button also gets new layout params with side
     * margins.
     */
    private static void styleUnlimitedDialogButtons(Context context, DialogInterface dialog) {
        AlertDialog ad = (AlertDialog) dialog;
        final Button btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        final Button btnNeutral = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        btnNeutral.setBackgroundColor(context.getResources().getColor(R.color.neutral_button_color));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnNeutral.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnNeutral.setAllCaps(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 20-pixel gap looks smaller on dense screens.
        layoutParams.setMargins(20, 0, 20, 0);
        btnNeutral.setLayoutParams(layoutParams);
    }

    /**
     * Applies the same styling as styleUnlimitedDialogButtons, to the premium dialog's buttons.
     */
    private static void stylePremiumDialogButtons(Context context, DialogInterface dialog) {
        AlertDialog ad = (AlertDialog) dialog;
        final Button btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        final Button btnNeutral = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnNeutral.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnNeutral.setAllCaps(false);
        btnNeutral.setBackgroundColor(context.getResources().getColor(R.color.neutral_button_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNeutral.setLayoutParams(layoutParams);
    }

    private static void onUnlimitedDismissClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Same rule as onPremiumSubscribeClick: only users without an email, or super users, are sent
     * to SubscriptionActivity.
     */
    private static void onUnlimitedSubscribeClick(Context context, DialogInterface dialog, int id) {
        dialog.cancel();
        if (CattleUtils.isBlankOrDot(getUserEmail()) || isSuperUser()) {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void onPremiumDismissClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static BreedAdapter getBreedAdapter() {
        return breedAdapter;
    }

    public static ReminderAdapter getReminderAdapter() {
        return reminderAdapter;
    }

    public static TipAdapter getTipAdapter() {
        return tipAdapter;
    }

    /**
     * Sets up the app-wide state once per process. The order of steps matters, as noted at each
     * one.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Init
        appContext = getApplicationContext();
        // Must run after appContext is set and before setCurrency, which looks up the commodity
        // through commoditiesAdapter.
        initDatabase();

        // Regional formatting
        String defaultCurrency = getDefaultCurrency();
        // Writes the resolved code back to preferences. So the first launch saves the locale's
        // currency, and later locale changes no longer affect it.
        setCurrency(defaultCurrency);

        Toaster.init(this);

        // Register FCM token
        registerFcmToken();

        // Scheduling and cancelling use the same unique work name, so turning stage tracking off
        // removes the daily job at the next launch.
        if (!isStageTrackingEnabled()) {
            WorkManager.getInstance(getAppContext()).cancelUniqueWork("cattle_status_worker");
        } else {
            scheduleStatusWorker();
        }
    }

    /**
     * WorkManager starts on demand with this configuration, so it is ready for onCreate.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Runs StageTrackingJob once a day. KEEP leaves an existing request with the same name in
     * place, so calling this on every launch does not restart the period. Charging is explicitly
     * not required.
     */
    void scheduleStatusWorker() {
        Constraints constraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .build();

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(StageTrackingJob.class, 1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(getAppContext()).enqueueUniquePeriodicWork("cattle_status_worker",
                ExistingPeriodicWorkPolicy.KEEP, request);
    }

    private void registerFcmToken() {

        // On failure the error is logged and the previously stored token, if any, stays. On
        // success setFcmToken overwrites it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(ts -> {
            if (!ts.isSuccessful()) {
                Log.w("FCM", "Fetching FCM registration token failed", ts.getException());
                return;
            }
            String token = ts.getResult();
            setFcmToken(token);
        });
    }

    /**
     * Adds the Bearer prefix for use in an HTTP Authorization header. Returns null when no token
     * is stored, so callers must handle that case.
     */
    public static String getAuthToken() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        String token = settings.getString(appContext.getString(R.string.key_token), null);
        if (token != null) return "Bearer " + token;
        return null;
    }

}
