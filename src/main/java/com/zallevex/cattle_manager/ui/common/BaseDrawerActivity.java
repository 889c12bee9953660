/*
 * Provides a base screen for activities that have a navigation drawer and toolbar, and keeps the
 * app's purchase and premium state in WalletApplication current. onCreate inflates the subclass
 * layout, binds the views, wires up the drawer, connects to Google Play Billing and fetches remote
 * price config. onResume then restyles drawer items from the stored subscription and login state.
 * Purchase results flow from the query callbacks and onPurchasesUpdated into handlePurchases,
 * which verifies signatures, acknowledges new purchases and toggles ads; each acknowledgement
 * triggers a fresh subscription query that saves the purchase info. Drawer selections route to
 * report, note, settings, account and link actions, and report entries can open an upgrade dialog
 * instead.
 */
package com.zallevex.cattle_manager.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import app.util.CattleUtils;
import com.zallevex.cattle_manager.app.util.SignatureVerifier;
import com.zallevex.cattle_manager.ui.faqs.FaqsActivity;
import com.zallevex.cattle_manager.ui.notes.NoteListActivity;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.reports.EventsReportActivity;
import com.zallevex.cattle_manager.ui.reports.InseminationReportActivity;
import com.zallevex.cattle_manager.ui.reports.MilkReportActivity;
import com.zallevex.cattle_manager.ui.reports.WeightReportActivity;
import com.zallevex.cattle_manager.ui.settings.SettingsActivity;
import com.zallevex.cattle_manager.ui.sync.FarmAccountActivity;
import com.zallevex.cattle_manager.ui.sync.LoginActivity;
import com.zallevex.cattle_manager.ui.sync.SignupActivity;
import com.zallevex.cattle_manager.ui.sync.SubscriptionActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.List;


/**
 * Subclasses supply only a layout and a title through the abstract getters. The drawer, billing,
 * remote config and menu routing all live here, so every subclass gets them by calling
 * super.onCreate.
 */
public abstract class BaseDrawerActivity extends PasscodeActivity implements Toolbar.OnMenuItemClickListener, PurchasesUpdatedListener {

	/**
	 * The layout returned by getLayoutResId must contain views with these four ids, because
	 * ButterKnife binds them in onCreate.
	 */
	@BindView(R.id.nav_view)
	NavigationView mNavigationView;
	@BindView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	/**
	 * Created in setupDrawer during onCreate, so onPostCreate and onConfigurationChanged can rely
	 * on it being non-null.
	 */
	protected ActionBarDrawerToggle drawerToggle;
	@BindView(R.id.toolbar_progress)
	ProgressBar mToolbarProgress;

	/**
	 * Opened in onCreate and ended in onDestroy; the purchase handlers and acknowledgement
	 * callbacks use the same instance.
	 */
	private BillingClient billingClient;

	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before ButterKnife.bind, which looks the bound views up in
		// it.
		setContentView(getLayoutResId());
		progressDialog = new ProgressDialog(this);
		ButterKnife.bind(this);

		// The toolbar has to be installed as the action bar before getSupportActionBar can return
		// it; the home button then opens the drawer through onOptionsItemSelected.
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getTitleResId());
		}
		// Tints the indeterminate spinner white with SRC_IN, which keeps the drawable's shape and
		// replaces its colour.
		mToolbarProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		mNavigationView.getHeaderView(0).findViewById(R.id.drawer_title).setOnClickListener(this::onAppTitleClicked);
		setupDrawer();

		// The activity itself is the purchases listener, so purchase flows started anywhere on
		// this client end in onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult setupResult) {
				// The purchase queries run at most once per day, as tracked by the checked-today
				// flag in WalletApplication; later screens that day skip straight to the else
				// branch.
				if (!WalletApplication.isSubscriptionCheckedToday()) {
					System.out.println("Date not set=======================================================");
					if (setupResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// The in-app query finds the ad-free item. With no in-app purchases, ads
						// are switched back on, so a refunded or cancelled item stops counting
						// after the next daily check.
						billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> {
							if (purchases.size() > 0) {
								handlePurchases(purchases);
								// Only the first in-app purchase is inspected for the ad-free
								// product.
								updateAdFreeFromPurchase(purchases.get(0));
							} else {
								WalletApplication.setAdsDisabled(false);
							}
						});
						// Subscriptions are handled like in-app items, and the chosen purchase's
						// token, order id and time are also stored through savePurchaseInfo.
						billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchases) -> {
							if (purchases.size() > 0) {
								handlePurchases(purchases);
								savePurchaseInfo(findActivePurchase(purchases));
							}
						});
					}
					// The date is recorded right after the asynchronous queries are started,
					// before their results arrive.
					WalletApplication.setSubscriptionCheckedDate();
				} else {
					System.out.println("We checked======================================================");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}

		});

		fetchRemoteConfig();
	}

	// Release the billing connection
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingClient != null) {
			billingClient.endConnection();
		}
	}


	void fetchRemoteConfig() {

		// The minimum fetch interval is 3600 seconds, so fetches within an hour of the last one
		// are served from the cached values.
		final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
		// Defaults come from WalletApplication's price map, so getString returns those values
		// until a fetch succeeds.
		mFirebaseRemoteConfig.setDefaultsAsync(WalletApplication.getPriceMap());
		mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		// Binding the listener to this activity scopes the callback to the activity's lifecycle.
		// On failure, the prices already stored in WalletApplication stay unchanged.
		mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
			if (task.isSuccessful()) {
				String monthly = mFirebaseRemoteConfig.getString("monthly_price");
				String yearly = mFirebaseRemoteConfig.getString("yearly_price");
				Log.d("TAG", "Config params updated===========Monthly: " + monthly + ", Yearly: " + yearly);
				WalletApplication.setMonthlyPrice(monthly);
				WalletApplication.setYearlyPrice(yearly);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Menu drawerMenu = getDrawerMenu();
		MenuItem premAccountItem = drawerMenu.findItem(R.id.nav_item_remove_ads);
		MenuItem premAccountTitle = drawerMenu.findItem(R.id.prem_text);
		MenuItem farmAccountItem = drawerMenu.findItem(R.id.nav_item_web);

		// There are three states: email set with web subscription inactive shows a red warning
		// item, email set and active shows the premium star, and a blank email leaves both items
		// as inflated.
		if (!WalletApplication.isSubscriptionWebActive() && !CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
			String rem = getString(R.string.not_active);
			// A super user sees a renew label instead of the plain not-active text.
			if (WalletApplication.isSuperUser())
				rem = getString(R.string.title_renew_subscription);

			SpannableString ss = new SpannableString(rem);
			// The red span covers the whole label, from index 0 to its length.
			ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), 0);

			premAccountTitle.setTitle(getString(R.string.title_farm_account_not_active));
			premAccountItem.setTitle(ss);
			premAccountItem.setIcon(android.R.drawable.star_off);
			// mutate() gives this item its own drawable state, so the colour filter does not
			// spread to other places that share the star icon.
			premAccountItem.getIcon().mutate().setColorFilter(getResources().getColor(R.color.bpRed), PorterDuff.Mode.SRC_IN);
		} else if (WalletApplication.isSubscriptionWebActive() && !CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
			premAccountTitle.setTitle(getString(R.string.title_premium));
			premAccountItem.setTitle(getString(R.string.title_premium_account));
			premAccountItem.setIcon(android.R.drawable.star_on);
			premAccountItem.getIcon().mutate().setColorFilter(getResources().getColor(R.color.theme_accent), PorterDuff.Mode.SRC_IN);
		}

		// Only the title and icon change when logged in; logging out leaves them until the menu is
		// re-inflated.
		if (WalletApplication.isLoggedIn()) {
			farmAccountItem.setTitle(getString(R.string.my_account));
			farmAccountItem.setIcon(R.drawable.ic_person_white_24dp);
		}

	}

	/**
	 * Changes ad state only when the purchase contains the ad-free product. Ads go off only if the
	 * purchase is PURCHASED and its signature verifies; any other state turns them back on.
	 */
	void updateAdFreeFromPurchase(Purchase purchase) {
		if (purchase.getProducts().contains("com.zallevex.cattle_manager.adfree")) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
					&& verifySignature(purchase.getOriginalJson(), purchase.getSignature()))
				WalletApplication.setAdsDisabled(true);
			else
				WalletApplication.setAdsDisabled(false);
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

		billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (result, purchasesList) -> processSubsResult(result, purchasesList));
		billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (result, purchasesList) -> processInAppResult(result, purchasesList));
	}

	/**
	 * Any non-OK response code falls through the switch and is dropped with no message.
	 */
	private void processSubsResult(BillingResult billingResult, List<Purchase> subsPurchaseList) {
		switch (billingResult.getResponseCode()) {
			case BillingClient.BillingResponseCode.OK:
				handlePurchases(subsPurchaseList);
				break;
		}
	}

	private void processInAppResult(BillingResult billingResult, List<Purchase> inAppPurchaseList) {
		switch (billingResult.getResponseCode()) {
			case BillingClient.BillingResponseCode.OK:
				handlePurchases(inAppPurchaseList);
				break;
		}
	}

	/**
	 * Verifies each purchase, acknowledges new ones and updates the ad-free state.
	 */
	void handlePurchases(List<Purchase> purchases) {
		// Purchases are processed in list order, and each state changes the ad flag or shows a
		// message.
		for (Purchase purchase : purchases) {
			switch (purchase.getPurchaseState()) {
				case Purchase.PurchaseState.PURCHASED:
					// A failed signature shows a toast and returns from the whole method, so
					// purchases later in the list are not looked at in this call.
					if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
						// Invalid purchase
						// show error to user
						runOnUiThread(BaseDrawerActivity::showInvalidPurchaseError);
						return;
					}
					// else purchase is valid
					//if item is purchased and not acknowledged
					if (!purchase.isAcknowledged()) {
						// Acknowledge purchase
						AcknowledgePurchaseParams acknowledgePurchaseParams =
								AcknowledgePurchaseParams.newBuilder()
										.setPurchaseToken(purchase.getPurchaseToken())
										.build();
						// Acknowledgement runs asynchronously, and billingResultListener follows
						// it with a subscription query. Ads are not disabled in this branch; that
						// waits for a later pass that sees the purchase already acknowledged.
						billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResultListener);
					} else {
						//set user has paid
						if (purchase.getProducts().contains("com.zallevex.cattle_manager.adfree"))
							WalletApplication.setAdsDisabled(true);
					}

					break;

				case Purchase.PurchaseState.PENDING:
					// Billing callbacks can arrive off the main thread, so toasts are posted
					// through runOnUiThread.
					runOnUiThread(BaseDrawerActivity::showPendingPurchaseMessage);
					break;

				// This state re-enables ads only for the ad-free product; other products are left
				// untouched.
				case Purchase.PurchaseState.UNSPECIFIED_STATE:
					//reset user has not paid
					if (purchase.getProducts().contains("com.zallevex.cattle_manager.adfree"))
						WalletApplication.setAdsDisabled(false);
					break;
			}
		}
	}

	/**
	 * Runs after every acknowledgement, in-app or subscription alike, and always re-queries
	 * subscriptions.
	 */
	private AcknowledgePurchaseResponseListener billingResultListener = billingResult -> {
		queryPurchases(billingResult);
	};

	private void queryPurchases(BillingResult billingResult) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (result, purchasesList) -> {
				// A non-empty subscription list marks the web subscription active, whichever
				// purchase is chosen and whatever its state.
				if (purchasesList.size() > 0) {
					savePurchaseInfo(findActivePurchase(purchasesList));
					WalletApplication.setSubscriptionWebActive(true);
				}
			});
		}
	}

	/**
	 * Joins the fields with a ten-underscore separator. For example, token "t", order "o" and time
	 * 5 give "t__________o__________5". A null purchase would throw before anything is stored.
	 */
	public static void savePurchaseInfo(Purchase purchase) {

		WalletApplication.setSubscriptionToken(
				purchase.getPurchaseToken() +
						"__________" +
						purchase.getOrderId() +
						"__________" +
						purchase.getPurchaseTime());
	}

	/**
	 * A verification error surfaces as IOException and counts as an invalid signature, so this
	 * method returns true only on a positive check.
	 */
	private boolean verifySignature(String signedData, String signature) {
		try {
			return SignatureVerifier.verify(WalletApplication.publicKey, signedData, signature);
		} catch (IOException e) {
			return false;
		}
	}

	private static void showInvalidPurchaseError() {
		CattleUtils.showWarnToast("Error : Invalid purchase!");
	}

	private static void showPendingPurchaseMessage() {
		// show error to user
		CattleUtils.showWarnToast("Purchase is Pending. Please complete the transaction!");
	}


	/**
	 * Called in onCreate before views are bound, so it must return a layout containing the drawer,
	 * navigation view, toolbar and progress bar.
	 */
	public abstract int getLayoutResId();

	public abstract int getTitleResId();

	/**
	 * Returning true marks every tapped item as handled, including ids that onDrawerItemSelected
	 * has no case for.
	 */
	private class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
			onDrawerItemSelected(menuItem.getItemId());
			return true;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the hamburger icon with the drawer state after restoration; this depends on
		// setupDrawer having run in onCreate.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	private void setupDrawer() {
		mNavigationView.setNavigationItemSelectedListener(new NavigationItemListener());
		// The overridden callbacks only call super and add no behaviour of their own.
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		mDrawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Subclasses can override this to handle extra ids and call super for the shared entries. The
	 * drawer closes after every id, even unmatched ones.
	 */
	protected void onDrawerItemSelected(int itemId) {
		Intent intent;

		switch (itemId) {
			case R.id.nav_item_events_report:
				openEventsReport();
				break;

			case R.id.nav_item_insemination_tracker:
				openInseminationReport();
				break;
			case R.id.nav_item_milk_report:
				openMilkReport();
				break;
			case R.id.nav_item_weight:
				openWeightReport();
				break;

			case R.id.nav_item_notes:
				intent = new Intent(this, NoteListActivity.class);
				startActivity(intent);
				break;
			case R.id.nav_item_share:
				shareApp();
				break;
			case R.id.nav_item_settings:
				intent = new Intent(BaseDrawerActivity.this, SettingsActivity.class);
				startActivity(intent);
				break;
			case R.id.nav_item_remove_ads:

				// Subscription is offered with a blank email, or to a super user whose web
				// subscription is inactive. Every other user leaves the switch early, so the
				// drawer just closes.
				if (CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()))
					intent = new Intent(this, SubscriptionActivity.class);
				else if (WalletApplication.isSuperUser() && !WalletApplication.isSubscriptionWebActive()) {
					//if super user and subscription expired, then render the subscription screen
					intent = new Intent(this, SubscriptionActivity.class);
				} else {
					break;
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;

			case R.id.nav_item_recommend:
				CattleUtils.openUrl("market://details?id=com.zallevex.cattle_manager");
				break;
			case R.id.nav_item_related:
				CattleUtils.openUrl("https://www.vendor.example/our-work");
				break;
			case R.id.nav_item_help:
				intent = new Intent(this, FaqsActivity.class);
				startActivity(intent);
				break;
			case R.id.nav_item_blog:
				CattleUtils.openUrl("https://www.vendor.example/blog");
				break;
			case R.id.nav_item_privacy:
				CattleUtils.openUrl("https://www.vendor.example/apps/my-cattle-manager/privacy");
				break;
			case R.id.nav_item_user_guide:
				CattleUtils.openUrl("https://www.vendor.example/apps/my-cattle-manager/user-guide");
				break;
			case R.id.nav_item_web:
				openWebAccount();
				break;
			case R.id.nav_item_web_version:
				// The web app link opens only when an email is stored; otherwise the tap just
				// closes the drawer.
				if (!CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
					CattleUtils.openUrl("https://webapp.example/");
				}
				break;
		}

		// close the drawer
		mDrawerLayout.closeDrawer(mNavigationView);
	}

	/**
	 * Unlike the other reports, the weight report has only the premium gate and no permission
	 * check.
	 */
	private void openWeightReport() {
		// While ads should be shown, every report entry opens the upgrade dialog instead of the
		// report.
		if (WalletApplication.shouldShowAds()) {
			showPremiumFeatureDialog();
		} else {
			Intent intent = new Intent(this, WeightReportActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void openMilkReport() {
		if (WalletApplication.shouldShowAds()) {
			showPremiumFeatureDialog();
		} else {
			if (WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_MILK_REPORT)) {
				Intent intent = new Intent(this, MilkReportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				// The warning is built by joining the not-allowed text, the permission constant
				// and the ask-owner text, with no separators added.
				CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_MILK_REPORT + getString(R.string.ask_farm_owner));
			}
		}
	}

	private void openInseminationReport() {
		if (WalletApplication.shouldShowAds()) {
			showPremiumFeatureDialog();
		} else {
			if (WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_INSEMINATION_TRACKER)) {
				Intent intent = new Intent(this, InseminationReportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_INSEMINATION_TRACKER + getString(R.string.ask_farm_owner));
			}
		}
	}

	private void openEventsReport() {
		if (WalletApplication.shouldShowAds()) {
			showPremiumFeatureDialog();
		} else {
			if (WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_EVENTS_REPORT)) {
				Intent intent = new Intent(this, EventsReportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_EVENTS_REPORT + getString(R.string.ask_farm_owner));
			}
		}
	}

	/**
	 * A stored token in default shared preferences decides the target. Without one, login opens
	 * with a MENU extra; with one, the farm account screen opens.
	 */
	private void openWebAccount() {
		Intent intent;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String token = sp.getString(getString(R.string.key_token), null);
		if (token == null) {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("MENU", "MENU");
		} else {
			intent = new Intent(this, FarmAccountActivity.class);
		}
		startActivity(intent);
	}

	private void shareApp() {
		// The message is parsed from HTML, and toString drops the markup so plain text is shared.
		Spanned appInfo = CattleUtils.fromHtml(getString(R.string.whatsapp_message));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, appInfo.toString());
		// A null chooser title makes the system show its default share sheet title.
		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Consumes every toolbar menu click without acting on it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The home button toggles the drawer; all other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (!mDrawerLayout.isDrawerOpen(mNavigationView))
				mDrawerLayout.openDrawer(mNavigationView);
			else
				mDrawerLayout.closeDrawer(mNavigationView);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Picks the first auto-renewing purchase and falls back to the first element otherwise.
	 * Callers must pass a non-empty list, since get(0) throws IndexOutOfBoundsException on an
	 * empty one; the shown callers check size first.
	 */
	public static Purchase findActivePurchase(List<Purchase> purchases) {
		Purchase activePurchase = null;
		for (Purchase purchase : purchases) {
			if (purchase.isAutoRenewing()) {
				activePurchase = purchase;
				break;
			}
		}
		if (activePurchase == null) {
			activePurchase = purchases.get(0);
		}

		return activePurchase;
	}

	private Menu getDrawerMenu() {
		return ((NavigationView) findViewById(R.id.nav_view)).getMenu();
	}

	public void showAccountDialog() {

		// An active web subscription with no stored email skips the dialog and goes straight to
		// signup.
		if (WalletApplication.isSubscriptionWebActive() && CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
			startActivity(new Intent(this, SignupActivity.class));
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The title depends only on whether an email is stored; the message and buttons are the
		// same either way.
		builder.setTitle(getString(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ? R.string.nav_menu_we : R.string.title_farm_account_not_active));
		builder.setMessage(CattleUtils.fromHtml(getString(R.string.message_login_or_create_account)));
		builder.setCancelable(true);

		builder.setPositiveButton(R.string.farm_account, (dialog, which) -> openSubscriptionFromDialog(dialog, which));
		builder.setNegativeButton(R.string.login, (dialog, which) -> openLoginFromDialog(dialog, which));

		Dialog alertDialog = builder.create();
		// Buttons exist only once the dialog is shown, so styling is done in the show listener
		// rather than before show().
		alertDialog.setOnShowListener(this::styleAccountDialogButtons);
		alertDialog.show();
	}

	private void openLoginFromDialog(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void openSubscriptionFromDialog(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(this, SubscriptionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void styleAccountDialogButtons(DialogInterface dialog) {
		Button buttonNegative = ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE);
		buttonNegative.setBackgroundColor(getResources().getColor(R.color.danger_button_color));
		buttonNegative.setTextColor(getResources().getColor(R.color.bpWhite));
		buttonNegative.setAllCaps(false);

		Button buttonPositive = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
		buttonPositive.setBackgroundColor(getResources().getColor(R.color.neutral_button_color));
		buttonNegative.setTextColor(getResources().getColor(R.color.bpWhite));
		buttonPositive.setTextColor(getResources().getColor(R.color.bpWhite));
		buttonNegative.setAllCaps(false);
		buttonPositive.setAllCaps(false);

		// The new LinearLayout params replace the button's existing ones. setMargins takes pixels,
		// so the 20-unit side margins are not density-scaled.
		LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		positiveButtonLL.setMargins(20, 0, 20, 0);
		buttonPositive.setLayoutParams(positiveButtonLL);
	}

	/**
	 * Same signup shortcut as showAccountDialog. The message formats the monthly and yearly
	 * prices, which fetchRemoteConfig may have updated, into two placeholders.
	 */
	public void showPremiumFeatureDialog() {

		if (WalletApplication.isSubscriptionWebActive() && CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
			startActivity(new Intent(this, SignupActivity.class));
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ? R.string.title_premium_feature : R.string.title_renew_account));
		builder.setMessage(CattleUtils.fromHtml(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ?
				String.format(getString(R.string.message_premium_feature),
						WalletApplication.getMonthlyPrice(),
						WalletApplication.getYearlyPrice()) :
				String.format(getString(R.string.message_renew_account),
						WalletApplication.getMonthlyPrice(),
						WalletApplication.getYearlyPrice())));
		builder.setCancelable(true);

		// The positive label is the farm account label with a blank email, a renew label for super
		// users, and a plain okay label for everyone else.
		int renewAccount = CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) ? R.string.farm_account : WalletApplication.isSuperUser() ? R.string.title_renew_subscription : R.string.okay;
		builder.setPositiveButton(renewAccount, (dialog, which) -> onRenewPositiveClick(dialog, which));
		builder.setNegativeButton(R.string.label_dismiss, (dialog, which) -> onDismissClick(dialog, which));

		Dialog alertDialog = builder.create();
		alertDialog.setOnShowListener(this::styleRenewDialogButtons);
		alertDialog.show();
	}

	private void onAppTitleClicked(View v) {
		onClickAppTitle(v);
	}

	/**
	 * Public and overridable; by default it only closes the drawer when the header title is
	 * tapped.
	 */
	public void onClickAppTitle(View v) {
		mDrawerLayout.closeDrawer(mNavigationView);
	}

	private void styleRenewDialogButtons(DialogInterface dialog) {
		Button buttonNegative = ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE);
		buttonNegative.setBackgroundColor(getResources().getColor(R.color.danger_button_color));
		buttonNegative.setTextColor(getResources().getColor(R.color.bpWhite));
		buttonNegative.setAllCaps(false);

		Button buttonPositive = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
		buttonPositive.setBackgroundColor(getResources().getColor(R.color.neutral_button_color));
		buttonNegative.setTextColor(getResources().getColor(R.color.bpWhite));
		buttonPositive.setTextColor(getResources().getColor(R.color.bpWhite));
		buttonNegative.setAllCaps(false);
		buttonPositive.setAllCaps(false);

		LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		positiveButtonLL.setMargins(20, 0, 20, 0);
		buttonPositive.setLayoutParams(positiveButtonLL);
	}

	/**
	 * A logged-in user who is not a super user only gets the dialog closed. Everyone else is taken
	 * to the subscription screen.
	 */
	private void onRenewPositiveClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (!CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
			//if logged into web
			if (WalletApplication.isSuperUser()) {
				Intent intent = new Intent(this, SubscriptionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, SubscriptionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private static void onDismissClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
