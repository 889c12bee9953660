/*
 * Drives the home screen and the screens it reaches under Robolectric: drawer items, the account
 * button, the premium-report gate, the passcode prompt, the notes list and settings. Before each
 * test WalletApplication.timestamp is reset to 0 and a fresh HomeActivity is built. The passcode
 * test takes a nonzero timestamp as the sign that the correct code was accepted. Dialogs are found
 * through Robolectric's latest-dialog shadows, so each helper acts on whichever dialog was shown
 * last.
 */
package com.zallevex.cattle_manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.navigation.NavigationView;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.faqs.FaqsActivity;
import com.zallevex.cattle_manager.ui.home.HomeActivity;
import com.zallevex.cattle_manager.ui.notes.NoteListActivity;
import com.zallevex.cattle_manager.ui.reports.MilkReportActivity;
import com.zallevex.cattle_manager.ui.settings.SettingsActivity;
import com.zallevex.cattle_manager.ui.sync.FarmAccountActivity;
import com.zallevex.cattle_manager.ui.sync.LoginActivity;
import com.zallevex.cattle_manager.ui.sync.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import app.model.Money;
import app.util.CattleUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        // The reset happens before the activity is built so every test starts from the same
        // timestamp. The passcode test relies on it staying 0 after a wrong entry.
        WalletApplication.timestamp = 0;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Fires a drawer item by id and returns the intent it started, or null when it started none,
     * as the premium test expects. getNextStartedActivity consumes the intent, so each call sees
     * only new launches.
     */
    private Intent drawerItem(int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() {
        assertEquals(NoteListActivity.class.getName(), drawerItem(R.id.nav_item_notes).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), drawerItem(R.id.nav_item_settings).getComponent().getClassName());
        assertEquals(FaqsActivity.class.getName(), drawerItem(R.id.nav_item_help).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), drawerItem(R.id.nav_item_web).getComponent().getClassName());
        assertEquals(SubscriptionActivity.class.getName(), drawerItem(R.id.nav_item_remove_ads).getComponent().getClassName());
        // Share goes through a chooser intent, while the blog item opens a link with a view
        // action.
        assertEquals(Intent.ACTION_CHOOSER, drawerItem(R.id.nav_item_share).getAction());
        Intent link = drawerItem(R.id.nav_item_blog);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.vendor.example/blog", link.getDataString());
    }

    @Test
    public void accountButtonAsksToLogInOrCreateAFarmAccount() {
        View account = home.findViewById(R.id.home_account);
        account.performClick();
        // With no stored login, the click shows a dialog whose positive button leads to
        // subscription and whose negative button leads to login. Once an email and a token are
        // stored, the same click opens the farm account screen directly.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        account.performClick();
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        WalletApplication.setStringPreference(R.string.key_user_email, "ann@farm.example");
        WalletApplication.setStringPreference(R.string.key_token, "t1");
        account.performClick();
        assertEquals(FarmAccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumReportsAskForAnAccountUntilAdsAreOff() {
        // While ads are on, the milk report item starts nothing and shows an alert. After
        // setAdsDisabled(true), the same item opens the report.
        assertEquals(null, drawerItem(R.id.nav_item_milk_report));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        WalletApplication.setAdsDisabled(true);
        assertEquals(MilkReportActivity.class.getName(), drawerItem(R.id.nav_item_milk_report).getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first EditText in a view tree, or null if there is none;
     * the tests use it to find dialog fields by type.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Types into the first field of the latest alert dialog and presses its positive button. It
     * then idles the main looper so that work posted by the click has run before the caller
     * asserts.
     */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void passcodeIsAskedAndAWrongOneRefused() {
        WalletApplication.setStringPreference(R.string.key_passcode, "1234");
        // The enable flag goes into the file named after the package plus "_preferences", which is
        // the name PreferenceManager uses for default preferences.
        home.getSharedPreferences(home.getPackageName() + "_preferences", 0).edit().putBoolean(home.getString(R.string.key_enable_passcode), true).commit();
        // Opening a protected screen after both settings are stored raises the passcode prompt
        // that is answered below.
        Robolectric.buildActivity(NoteListActivity.class).setup();
        answer("0000");
        assertEquals(home.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        // A wrong code shows the wrong-passcode toast and leaves timestamp at 0. The right code
        // then sets it to a nonzero value.
        assertEquals(0, WalletApplication.timestamp);
        answer("1234");
        assertNotEquals(0, WalletApplication.timestamp);
    }

    @Test
    public void noteIsAddedListedAndFound() {
        NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        for (String[] note : new String[][]{{"Deworm heifers", "Use the new drench"}, {"Fence", "Fix the north fence"}}) {
            notes.findViewById(R.id.add_note).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The parent of the first EditText holds the title field at index 0 and the body field
            // at index 1.
            ViewGroup fields = (ViewGroup) editText(dialog.getWindow().getDecorView()).getParent();
            ((EditText) fields.getChildAt(0)).setText(note[0]);
            ((EditText) fields.getChildAt(1)).setText(note[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        ListView list = notes.findViewById(R.id.note_list);
        assertEquals(2, list.getAdapter().getCount());
        ((SearchView) notes.findViewById(R.id.note_search)).setQuery("drench", false);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void settingsAreReadBackByTheApp() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        // With the default gestation period, 2024-01-01 gives 2024-10-10, which is 283 days later
        // in leap-year 2024. Setting 200 days must give 2024-07-19.
        assertEquals("2024-10-10", CattleUtils.addConfiguredDays("2024-01-01"));
        ((EditTextPreference) fragment.findPreference(settings.getString(R.string.key_gestation_period))).setText("200");
        assertEquals("2024-07-19", CattleUtils.addConfiguredDays("2024-01-01"));

        ListPreference currency = fragment.findPreference(settings.getString(R.string.key_default_currency));
        List<CharSequence> codes = Arrays.asList(currency.getEntryValues());
        // Currency.getInstance throws for any code that is not an ISO 4217 currency, so every
        // listed entry value must be a real code.
        for (CharSequence code : codes) Currency.getInstance(code.toString());
        currency.performClick();
        Screens.settle(2);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, codes.indexOf("EUR"), 0);
        Screens.settle(2);
        assertEquals("EUR", Money.defaultCurrencyCode);
        assertTrue(CattleUtils.formatCurrency(12.0).contains("€"));

        fragment.findPreference(settings.getString(R.string.key_passcode)).performClick();
        Screens.settle(2);
        // The passcode dialog's field must use the number input class. Masking with
        // TYPE_MASK_CLASS ignores variation flags such as the password variation.
        assertEquals(InputType.TYPE_CLASS_NUMBER, Screens.views(Screens.dialogView(), EditText.class).get(0).getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
