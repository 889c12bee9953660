/*
 * Acts as the reports menu: each button opens one report screen after the checks that report
 * needs. The events, milk, weight and insemination buttons first check
 * WalletApplication.shouldShowAds and show a premium prompt instead of opening the report when it
 * is true. The events, milk, insemination, cattle, transactions and pregnancy buttons also require
 * a matching app permission, and when it is missing a toast names it. showPremiumDialog chooses
 * between a signup screen and a dialog based on web subscription state and whether a user email is
 * set.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.sync.SignupActivity;
import com.zallevex.cattle_manager.ui.sync.SubscriptionActivity;

import app.util.CattleUtils;

public class ReportActivity extends PasscodeActivity{

    //fields

    @BindView(R.id.btn_cattle)
    AppCompatButton btnCattle;
    @BindView(R.id.btn_events)
    AppCompatButton btnEvents;
    @BindView(R.id.btn_transactions)
    AppCompatButton btnTransactions;
    @BindView(R.id.btn_milk)
    AppCompatButton btnMilk;
    @BindView(R.id.btn_inseminations)
    AppCompatButton btnInsemination;

    @BindView(R.id.btn_pregnancies)
    AppCompatButton btnPregnancies;
    @BindView(R.id.btn_weight)
    AppCompatButton btnWeight;


    /**
     * Requires the pregnancy-report permission and has no premium check.
     */
    private void openPregnancyReport(View view) {
        if(WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_PREGNANCY_REPORT)){
            Intent intent = new Intent(this, PregnancyReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            CattleUtils.showToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_PREGNANCY_REPORT + getString(R.string.ask_farm_owner));
        }
    }
    /**
     * Binds the buttons with ButterKnife before the listeners are attached, since the fields are
     * null until then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_home);
        ButterKnife.bind(this);


        androidx.appcompat.widget.Toolbar tb = findViewById(R.id.toolbar);
        tb.setTitle(getString(R.string.title_reports));
        setSupportActionBar(tb);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back);


        btnCattle.setOnClickListener(view -> openCattleReport(view));
        btnEvents.setOnClickListener(view -> openEventsReport(view));
        btnTransactions.setOnClickListener(view -> openTransactionsReport(view));

        btnMilk.setOnClickListener(view -> openMilkReport(view));

        btnWeight.setOnClickListener(view -> openWeightReport(view));
        btnInsemination.setOnClickListener(view -> openInseminationReport(view));
        btnPregnancies.setOnClickListener(view -> openPregnancyReport(view));
    }

    /**
     * Positive-button handler for the premium dialog; it opens the subscription screen only for a
     * user without an email or for a super user, and any other user just sees the dialog close.
     */
    private void openSubscription(DialogInterface dialog, int id) {
        dialog.cancel();
        if(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) || WalletApplication.isSuperUser()){
            Intent intent = new Intent(ReportActivity.this, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Negative-button handler; it closes the dialog without any other action.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Styles the dialog buttons; it runs from the show listener because getButton returns the
     * buttons once the dialog is showing.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;

        // Negative button
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(getResources().getColor(R.color.danger_button_color));
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));

        // Positive button
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(getResources().getColor(R.color.neutral_button_color));
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);

        // Add spacing between buttons
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels, not dp.
        params.setMargins(20, 0, 20, 0); // horizontal margins for spacing
        positiveButton.setLayoutParams(params);
    }

    /**
     * Requires only the cattle-report permission.
     */
    private void openCattleReport(View v){
        if(WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_CATTLE_REPORT)){
            Intent intent = new Intent(this, CattleReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            CattleUtils.showToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_CATTLE_REPORT + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * The premium prompt takes precedence, so the permission is checked only when shouldShowAds is
     * false.
     */
    private void openEventsReport(View v){
        if(WalletApplication.shouldShowAds()){
            showPremiumDialog();
        } else {
            if(WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_EVENTS_REPORT)){
                Intent intent = new Intent(this, EventsReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                CattleUtils.showToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_EVENTS_REPORT + getString(R.string.ask_farm_owner));
            }
        }
    }

    private void openTransactionsReport(View v){
        if(WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_TRANSACTIONS_REPORT)){
            Intent intent = new Intent(this, TransactionsReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            CattleUtils.showToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_TRANSACTIONS_REPORT + getString(R.string.ask_farm_owner));
        }
    }
    /**
     * Follows the same premium-then-permission order as the events report.
     */
    private void openMilkReport(View v){
        if(WalletApplication.shouldShowAds()){
            showPremiumDialog();
        } else {
            if(WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_MILK_REPORT)){
                Intent intent = new Intent(this, MilkReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                CattleUtils.showToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_MILK_REPORT + getString(R.string.ask_farm_owner));
            }

        }
    }
    /**
     * Has the premium check but no app-permission check.
     */
    private void openWeightReport(View v){
        if(WalletApplication.shouldShowAds()){
            showPremiumDialog();
        } else {
            Intent intent = new Intent(this, WeightReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Premium check first, then the insemination-tracker permission.
     */
    private void openInseminationReport(View v){
        if(WalletApplication.shouldShowAds()){
            showPremiumDialog();
        } else {
            if(WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_INSEMINATION_TRACKER)){
                Intent intent = new Intent(this, InseminationReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                CattleUtils.showToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_INSEMINATION_TRACKER + getString(R.string.ask_farm_owner));
            }
        }
    }

    /**
     * When the web subscription is active and no user email is set, it goes straight to signup and
     * skips the dialog. Otherwise a blank email selects the premium-feature title and text, and a
     * set email selects the renewal ones; both messages are formatted with the monthly and yearly
     * prices.
     */
    public void showPremiumDialog(){

        if(WalletApplication.isSubscriptionWebActive() && CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())){
            Intent intent = new Intent(this, SignupActivity.class);
            startActivity(intent);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ? R.string.title_premium_feature : R.string.title_renew_account));
        builder.setMessage(CattleUtils.fromHtml(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ?
                String.format(getString(R.string.message_premium_feature),
                        WalletApplication.getMonthlyPrice(), WalletApplication.getYearlyPrice()) :
                String.format(getString(R.string.message_renew_account),
                        WalletApplication.getMonthlyPrice(), WalletApplication.getYearlyPrice())));

        builder.setCancelable(true);

        // The label depends on the user: a blank email shows farm_account, a super user sees renew
        // subscription, and anyone else sees okay, which matches openSubscription doing nothing
        // for that last case.
        int dialogBtnLabel = CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ? R.string.farm_account : WalletApplication.isSuperUser() ? R.string.title_renew_subscription : R.string.okay;
        builder.setPositiveButton(dialogBtnLabel,
                (dialog, id) -> openSubscription(dialog, id));

        builder.setNegativeButton(R.string.label_dismiss,
                (dialog, id) -> dismissDialog(dialog, id));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleDialogButtons(dialogInterface));
        dialog.show();
    }

    /**
     * Returns true without inflating anything, so the action bar has no menu items beyond Up/home.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the screen with a cancelled result.
        if(item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return super.onOptionsItemSelected(item);
        }

        return false;
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
