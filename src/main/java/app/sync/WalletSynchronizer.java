/*
 * Runs a two-way sync between the local farm database and the server as one chain of asynchronous
 * API calls, where each callback starts the next step. syncAll fetches the farm account and stores
 * it in preferences. For an active account it then applies server-side deletions and walks ten
 * record types in a fixed order: groups, breeds, cattle, milk, expense categories, income
 * categories, incomes, expenses, events, mass events. Each type first uploads unsynced rows in
 * repeated rounds, then downloads pages until the server reports completion, with per-type
 * first-sync flags and last-sync timestamps kept in preferences. Errors end the chain, mostly by
 * dismissing the shared progress dialog and recreating the activity; an "Unauthenticated." error
 * leads to logout.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.ui.sync.FarmAccountActivity;
import com.zallevex.cattle_manager.ui.sync.LoginActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import app.util.CattleUtils;

import farm.records.AppSettings;
import farm.records.BreedDto;
import farm.records.Cattle;
import farm.records.Contact;
import farm.records.Expense;
import farm.records.GroupDto;
import farm.records.MilkIncome;
import farm.records.MilkRecord;
import farm.records.ReproductionRecord;
import farm.records.UserAccount;
import farm.records.VaccinationRecord;

import responses.CattleReference;
import responses.DeletedRecords;
import responses.FarmAccount;
import responses.SyncResult;

import pages.BreedPage;
import pages.CattlePage;
import pages.EventPage;
import pages.ExpenseCategoryPage;
import pages.ExpensePage;
import pages.GroupPage;
import pages.IncomeCategoryPage;
import pages.IncomePage;
import pages.MassEventPage;
import pages.MilkPage;

/**
 * An instance serves one sync run started through start or syncAll. Its context is cast to
 * Activity when the screen is recreated or finished, so it is expected to be an Activity. All
 * steps share the dialog, the flags and the adapter references below.
 */
public class WalletSynchronizer {

    /**
     * Public, and nothing in this class sets it to true. When true, showProgress shows nothing,
     * recreateActivity does nothing, and the lapsed-subscription and duplicate-tag branches do not
     * open FarmAccountActivity. The network chain itself does not read it, so requests already
     * queued still run to their callbacks.
     */
    public boolean cancelled = false;
    Context context;
    /**
     * The one dialog reused by every step; each setProgressMessage call replaces its text.
     * setProgressMessage uses it without a null check, while showProgress and dismissProgress both
     * accept null, so any sync that reaches an upload or download step needs a dialog from the
     * constructor.
     */
    ProgressDialog progressDialog;
    private BreedAdapter breedAdapter;
    private CattleAdapter cattleAdapter;
    private MilkAdapter milkAdapter;
    private ExpenseCategoryAdapter expenseCategoryAdapter;
    private IncomeCategoryAdapter incomeCategoryAdapter;
    private IncomeAdapter incomeAdapter;
    private ExpenseAdapter expenseAdapter;
    private EventAdapter eventAdapter;
    private MassEventAdapter massEventAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Chooses what happens at dead ends. When true, a lapsed subscription (and, if not cancelled,
     * a duplicate cattle tag) opens FarmAccountActivity, and logout leaves the current activity
     * running. When false, the lapsed-subscription paths recreate the activity, the duplicate-tag
     * path opens nothing, and logout finishes the activity after starting the login screen.
     */
    private boolean finishOnLogout;

    public WalletSynchronizer(Context context, ProgressDialog progressDialog, boolean finishOnLogout) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.finishOnLogout = finishOnLogout;

        // Each adapter is taken once from its getInstance accessor. Every later step, callbacks
        // included, writes through these cached references instead of looking them up again.
        breedAdapter = BreedAdapter.getInstance();
        cattleAdapter = CattleAdapter.getInstance();
        milkAdapter = MilkAdapter.getInstance();
        expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
        incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();
        eventAdapter = EventAdapter.getInstance();
        massEventAdapter = MassEventAdapter.getInstance();
        groupAdapter = GroupAdapter.getInstance();
    }

    /**
     * Saves farm's account details
     */
    public static void saveFarmPreferences(FarmAccount farmAccount) {
        // Copies the server's farm account into the default shared preferences through one editor,
        // applied once at the end. The breeding block is written for ordinary users, and for super
        // users only while the stored subscription status is blank or a dot. Otherwise a super
        // user keeps the local values, which updateFarmAccount later pushes to the server. The
        // farm and user fields are overwritten on every call, while the currency is written only
        // for non-super users.
        Context context = WalletApplication.getAppContext();
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(context)
        ;
        SharedPreferences.Editor editor = settings.edit();

        // Do not override the transitions' preferences when user is SuperUser
        if (!WalletApplication.isSuperUser() || CattleUtils.isBlankOrDot(WalletApplication.getSubscriptionStatus())) {
            // The three numbers are turned into strings because these preferences hold them as
            // strings. A value of "0", or one that isBlankOrDot accepts, is replaced by a default
            // below. For example, a heat cycle of 0 becomes "0" and is stored as "21", while 18 is
            // stored as "18".
            String gestationPeriod = String.valueOf(farmAccount.getGestationPeriod());
            String heatCycle = String.valueOf(farmAccount.getHeatCycle());
            String weanAge = String.valueOf(farmAccount.getWeanAge());

            boolean enableStageTracking = farmAccount.isEnableStageTracking();

            editor.putBoolean(context.getString(R.string.key_enable_stage_tracking), enableStageTracking);
            // Same fallback for gestation: "0" is stored as "283", and any other value such as
            // "280" is kept as it is.
            editor.putString(context.getString(R.string.key_gestation_period), CattleUtils.isBlankOrDot(gestationPeriod) || "0".equals(gestationPeriod) ? "283" : gestationPeriod);
            editor.putString(context.getString(R.string.key_heat_cycle), CattleUtils.isBlankOrDot(heatCycle) || "0".equals(heatCycle) ? "21" : heatCycle);
            // Wean age follows the same rule: 0 gives "7", and 9 is stored as "9".
            editor.putString(context.getString(R.string.key_wean), CattleUtils.isBlankOrDot(weanAge) || "0".equals(weanAge) ? "7" : weanAge);
        }

        editor.putString(context.getString(R.string.key_farm_name), farmAccount.getFarmName());
        editor.putString(context.getString(R.string.key_farm_contact), farmAccount.getFarmContact());
        editor.putString(context.getString(R.string.key_farm_country), farmAccount.getFarmCountry());
        editor.putString(context.getString(R.string.key_user_name), farmAccount.getUserName());
        editor.putString(context.getString(R.string.key_user_status), farmAccount.getUserStatus());
        editor.putString(context.getString(R.string.key_user_email), farmAccount.getUserEmail());
        editor.putString(context.getString(R.string.key_user_avatar), farmAccount.getUserAvatar());
        editor.putString(context.getString(R.string.key_user_role), farmAccount.getUserRole());
        editor.putString(context.getString(R.string.key_user_permissions), farmAccount.getUserPermissions());
        editor.putString(context.getString(R.string.key_subscription_status), farmAccount.getSubscriptionStatus());

        // This flag goes straight to WalletApplication rather than through the editor. syncAll
        // calls isSubscriptionWebActive right after this method returns and branches on it.
        WalletApplication.setSubscriptionWebActive(farmAccount.isSubscriptionWebActive());

        // Set currency only when user is not a super user
        if (!WalletApplication.isSuperUser()) {
            editor.putString(context.getString(R.string.key_default_currency), farmAccount.getDefaultCurrency());
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads made right after this call already see the new values.
        editor.apply();
    }

    public static void refreshFarmAccount(Context context) {
        // Posts the app version, OS name, first-open time, messaging token and subscription token
        // to refreshAccount. From the response it keeps only the two subscription fields, and it
        // never touches a progress dialog or the sync chain. Because it is static, a screen can
        // call it without building a synchronizer.
        String version = context.getString(R.string.app_version_name);
        String firstOpenTime = WalletApplication.getFirstOpenTime();
        String fcmToken = WalletApplication.getFcmToken();

        AppSettings settings = new AppSettings();
        settings.setAppVersion(version);
        settings.setOs("android");
        settings.setFcmToken(fcmToken);
        settings.setFirstOpenTime(firstOpenTime);
        settings.setSubscriptionToken(WalletApplication.getSubscriptionToken());

        ApiClient.getInstance().createApi().refreshAccount(WalletApplication.getAuthToken(), settings)
                .enqueue(new ApiCallback<FarmAccount>(context, false) {
                    @Override
                    public void onSuccess(FarmAccount farmAccount) {

                        WalletApplication.setSubscriptionWebActive(farmAccount.isSubscriptionWebActive());
                        WalletApplication.setSubscriptionStatus(farmAccount.getSubscriptionStatus());
                    }

                    @Override
                    public void onError(String message) {

                        // Only the exact text "Unauthenticated." is treated as an expired session.
                        // The session is then cleared, but no login screen is opened here, unlike
                        // logout. Any other error message is dropped without a toast.
                        if (message.equals("Unauthenticated.")) {
                            clearSession(context, true);
                        }
                    }
                })
        ;
    }

    /**
     * Logs User out
     */
    public static void clearSession(Context context, boolean finishOnLogout) {
        // Removes the auth token and farm name. For SharedPreferences, putString with a null value
        // works like remove, so later reads fall back to their defaults. Other account fields,
        // first-sync flags and last-sync timestamps stay in place. apply makes the change visible
        // in memory at once.
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(context)
        ;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.key_token), null);
        editor.putString(context.getString(R.string.key_farm_name), null);
        editor.apply();
    }

    /**
     * Syncs all records
     */
    public void syncAll() {

        // Starts the chain. It shows the dialog, fetches and stores the farm account, then takes
        // one of four routes. A disabled user stops with a warning. A super user pushes local
        // settings through updateFarmAccount first. A user whose farm's web subscription is
        // inactive stops. Anyone else goes straight to downloadDeletions, which begins the upload
        // and download walk.
        showProgress("Syncing ...");

        ApiClient.getInstance().createApi().getFarmAccount(WalletApplication.getAuthToken())
                .enqueue(new ApiCallback<FarmAccount>(context) {
                    @Override
                    public void onSuccess(FarmAccount farmAccount) {

                        // Stored before the status checks, so a disabled or lapsed user still gets
                        // fresh farm and user details, and a fresh subscription flag, on the
                        // device.
                        saveFarmPreferences(farmAccount);

                        // Matches the exact string "Disabled". The chain ends with the dialog
                        // dismissed and the activity left as it is, without a recreate.
                        if ("Disabled".equals(farmAccount.getUserStatus())) {

                            CattleUtils.showWarnToast("You are disabled. Ask your farm owner to enable you!");
                            dismissProgress();
                        }
                        else if (WalletApplication.isSuperUser()) {

                            // Super users skip the web-subscription check in this callback.
                            // updateFarmAccount reads that state from its own response and decides
                            // there whether to continue.
                            updateFarmAccount();
                        }
                        else if (!WalletApplication.isSubscriptionWebActive()) {

                            CattleUtils.showWarnToast("Ask your farm owner to renew your farm account's subscription!");
                            dismissProgress();

                            // Checking cancelled here keeps a cancelled run from opening the
                            // account screen; in that case the else branch runs, and
                            // recreateActivity itself does nothing while cancelled.
                            if (finishOnLogout && !cancelled) {
                                Intent intent = new Intent(context, FarmAccountActivity.class);
                                context.startActivity(intent);
                            } else {
                                recreateActivity();
                            }
                        }
                        else {
                            // Deletions run before any upload round. Rows removed on the server
                            // are therefore dropped locally before the collectors gather unsynced
                            // rows to send.
                            downloadDeletions(); // Download deleted records
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // In this handler the activity is recreated before the message is checked.
                        // On "Unauthenticated." both recreate and logout run, in that order; other
                        // errors also get a warning toast.
                        dismissProgress();
                        recreateActivity();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                        }
                    }
                })
        ;
    }

    /**
     * The context must be an Activity here, or the cast throws ClassCastException. The null check
     * and the cancelled flag both skip the recreate, so a cancelled run leaves the current screen
     * as it is.
     */
    public void recreateActivity() {

        // Recreate activity
        Activity activity = (Activity)context;

        if (activity != null && !cancelled) {

            activity.recreate();
        }
    }

    /**
     * Second stage, called once downloadGroups completes. It sends all unsynced breeds in one
     * request and marks the accepted IDs as synced. If every row is now synced, it goes on to
     * downloadBreeds. If the round accepted none, stopUnsyncedUpload ends the chain. If it
     * accepted some, it runs another round. Example: with 5 unsynced, the server accepts 3, which
     * are marked, so a second round runs; if that round accepts 0, the user sees "Some breeds
     * could not be synced!".
     */
    public void uploadBreeds() {
        setProgressMessage("Uploading breeds ...");

        List<BreedDto> breeds = SyncDataCollector.getUnsyncedBreeds();

        // With nothing to send, no request is made and the chain moves straight on to the breed
        // download.
        if(breeds.size()!=0) {

            ApiClient.getInstance().createApi()
                    .uploadBreeds(WalletApplication.getAuthToken(), breeds)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {

                            // Only results flagged as synced are collected. The IDs come from the
                            // server's results, so the rows marked locally are those whose IDs the
                            // server returned.
                            List<String> syncedBreeds = new ArrayList<>();

                            for (SyncResult breed : syncResults) {
                                if (breed.isSynced()) {
                                    syncedBreeds.add(breed.getId());
                                }
                            }

                            // Update locally unsynced records
                            breedAdapter.updateSynced(CattleUtils.joinQuoted(syncedBreeds));

                            // Checked after updateSynced, so it reflects this round. The isEmpty
                            // branch that follows stops the chain when a round accepts nothing,
                            // which would otherwise send the same rows forever.
                            if (breedAdapter.allRecordsSynced()) {
                                downloadBreeds();
                            }
                            else if (syncedBreeds.isEmpty()) {
                                stopUnsyncedUpload("breeds");
                            } else {
                                uploadBreeds();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Every error ends the chain. The dialog is dismissed first, then
                            // "Unauthenticated." logs out, while any other message is shown and
                            // the activity recreated.
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            // Console output only; it does not change the chain, which goes on to the download as
            // if an upload had finished.
            System.out.println("No Breeds to upload======================================");

            downloadBreeds();
        }
    }

    /**
     * Third stage, called after downloadBreeds. It follows the same round pattern as uploadBreeds,
     * except that any result with status "Exists" (a tag already taken on the server) stops the
     * whole chain. Animals accepted in that same round are still marked synced before the stop.
     */
    public void uploadCattle() {
        setProgressMessage("Uploading cattle ...");

        List<Cattle> cattle = SyncDataCollector.getUnsyncedCattle();

        if(cattle.size()!=0){

            ApiClient.getInstance().createApi().uploadCattle(WalletApplication.getAuthToken(), cattle)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {

                            List<String> syncedAnimals = new ArrayList<>();
                            // duplicateTagAnimals and stringBuilder collect the rejected animals
                            // for the error report. duplicateError records whether any "Exists"
                            // result was seen in this round.
                            List<String> duplicateTagAnimals = new ArrayList<>();
                            StringBuilder stringBuilder = new StringBuilder();
                            boolean duplicateError = false;

                            for (SyncResult animal : syncResults) {
                                if (animal.isSynced()) { // Synced animal

                                    syncedAnimals.add(animal.getId());
                                }
                                else if ("Exists".equals(animal.getStatus())){ // Duplicate error

                                    duplicateTagAnimals.add(animal.getId());
                                    // Each duplicate adds one line. For example, tag "A1" with
                                    // name "Bess" gives "Cattle [Tag: A1, Name: Bess],\n", and the
                                    // entries are concatenated in the order of the results.
                                    stringBuilder.append("Cattle [Tag: ").append(animal.getTagNo()).append(", Name: ").append(animal.getName()).append("],\n");
                                    duplicateError = true;
                                }
                            }

                            // Update locally unsynced records
                            cattleAdapter.updateSynced(CattleUtils.joinQuoted(syncedAnimals));

                            // An unsynced result with any status other than "Exists" keeps the
                            // upload repeating while each round syncs at least one animal; a round
                            // that syncs none stops the chain.
                            if (!duplicateError) {

                                // This normal path runs only when no duplicate was reported; a
                                // single "Exists" result bypasses all three outcomes here.
                                if(cattleAdapter.allRecordsSynced()){
                                    downloadCattle();

                                } else if (syncedAnimals.isEmpty()) {

                                    stopUnsyncedUpload("cattle");

                                } else {

                                    uploadCattle();
                                }
                            }
                            else { // Duplicate error
                                // The error text and the quoted IDs are kept in WalletApplication
                                // so other code can show them. Only a full sync, reaching the end
                                // of downloadMassEvents, sets them back to null. The chain stops
                                // here without recreating the activity.
                                CattleUtils.showWarnToast("We found duplicate cattle tag(s)! Resolve them for sync to continue!");
                                WalletApplication.setSyncError(stringBuilder.toString());
                                WalletApplication.setSyncFailedIds(CattleUtils.joinQuoted(duplicateTagAnimals));

                                dismissProgress();

                                // With finishOnLogout false, or the run cancelled, nothing more
                                // happens after the dialog closes.
                                if (finishOnLogout && !cancelled) {
                                    Intent intent = new Intent(context, FarmAccountActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No Cattle to upload======================================");

            downloadCattle();
        }
    }

    /**
     * Ninth stage, called after downloadExpenses. It uses the same round logic as uploadBreeds for
     * reproduction records and moves on to downloadEvents when every local event is synced.
     */
    public void uploadEvents() {
        setProgressMessage("Uploading events ...");

        // Each round calls SyncDataCollector again, so a repeat round works from the state that
        // updateSynced left behind.
        List<ReproductionRecord> breedingRecords = SyncDataCollector.getUnsyncedEvents();

        if(breedingRecords.size()!=0){

            ApiClient.getInstance().createApi().uploadEvents(WalletApplication.getAuthToken(), breedingRecords)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedEvents = new ArrayList<>();

                            for (SyncResult event : syncResults) {
                                if (event.isSynced()) {
                                    syncedEvents.add(event.getId());
                                }
                            }

                            // Update locally unsynced records
                            eventAdapter.updateSynced(CattleUtils.joinQuoted(syncedEvents));

                            if(eventAdapter.allRecordsSynced()){
                                downloadEvents();

                            } else if (syncedEvents.isEmpty()) {

                                stopUnsyncedUpload("events");

                            } else {

                                uploadEvents();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No Events to upload======================================");

            downloadEvents();
        }
    }

    /**
     * Fifth stage, called after downloadMilk. It uses the same round logic for expense categories,
     * then moves on to downloadExpenseCategories.
     */
    public void uploadExpenseCategories() {
        setProgressMessage("Uploading categories ....");

        List<UserAccount> expenseCategories = SyncDataCollector.getUnsyncedExpenseCategories();

        if(expenseCategories.size()!=0){

            ApiClient.getInstance().createApi().uploadExpenseCategories(WalletApplication.getAuthToken(), expenseCategories)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedExpenseCats = new ArrayList<>();

                            for (SyncResult expenseCat : syncResults) {
                                if (expenseCat.isSynced()) {
                                    syncedExpenseCats.add(expenseCat.getId());
                                }
                            }

                            // Update locally unsynced records
                            expenseCategoryAdapter.updateSynced(CattleUtils.joinQuoted(syncedExpenseCats));

                            if(expenseCategoryAdapter.allRecordsSynced()){
                                downloadExpenseCategories();

                            } else if (syncedExpenseCats.isEmpty()) {

                                stopUnsyncedUpload("expense categories");

                            } else {

                                uploadExpenseCategories();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Unlike most upload handlers, this one recreates the activity before
                            // checking the message. An expired session therefore gets both a
                            // recreate and a logout.
                            dismissProgress();
                            recreateActivity();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No expense categories to upload======================================");

            downloadExpenseCategories();
        }
    }

    /**
     * Eighth stage, called after downloadIncomes. It uses the same round logic for expenses and
     * continues with downloadExpenses once every expense is synced.
     */
    public void uploadExpenses() {
        setProgressMessage("Uploading expenses ...");

        List<Expense> expenses = SyncDataCollector.getUnsyncedExpenses();

        if(expenses.size()!=0){

            ApiClient.getInstance().createApi().uploadExpenses(WalletApplication.getAuthToken(), expenses)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedExpenses = new ArrayList<>();

                            for (SyncResult expense : syncResults) {
                                if (expense.isSynced()) {
                                    syncedExpenses.add(expense.getId());
                                }
                            }

                            // Update locally unsynced records
                            expenseAdapter.updateSynced(CattleUtils.joinQuoted(syncedExpenses));

                            if(expenseAdapter.allRecordsSynced()){
                                downloadExpenses();

                            } else if (syncedExpenses.isEmpty()) {

                                stopUnsyncedUpload("expenses");

                            } else {

                                uploadExpenses();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No expenses to upload======================================");

            downloadExpenses();
        }
    }

    /**
     * First stage of the walk, called by downloadDeletions once deletions are applied. It uses the
     * same round logic for groups, then moves on to downloadGroups.
     */
    public void uploadGroups() {
        setProgressMessage("Uploading groups ...");

        List<GroupDto> groups = SyncDataCollector.getUnsyncedGroups();

        // An empty group list skips the request and downloads groups straight away.
        if(groups.size()!=0){
            ApiClient.getInstance().createApi().uploadGroups(WalletApplication.getAuthToken(), groups)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedGroups = new ArrayList<>();

                            for (SyncResult group : syncResults) {
                                if (group.isSynced()) {
                                    syncedGroups.add(group.getId());
                                }
                            }

                            // Update locally unsynced records
                            groupAdapter.updateSynced(CattleUtils.joinQuoted(syncedGroups));

                            if(groupAdapter.allRecordsSynced()){

                                downloadGroups();
                            }
                            else if (syncedGroups.isEmpty()) {
                                stopUnsyncedUpload("groups");
                            } else {

                                uploadGroups();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No Groups to upload======================================");

            downloadGroups();
        }
    }

    /**
     * Sixth stage, called after downloadExpenseCategories. It uses the same round logic for income
     * categories, then moves on to downloadIncomeCategories.
     */
    public void uploadIncomeCategories() {
        setProgressMessage("Uploading categories ...");

        List<Contact> incomeCategories = SyncDataCollector.getUnsyncedIncomeCategories();

        if(incomeCategories.size()!=0){
            ApiClient.getInstance().createApi().uploadIncomeCategories(WalletApplication.getAuthToken(), incomeCategories)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedIncomeCats = new ArrayList<>();

                            for (SyncResult incomeCat : syncResults) {
                                if (incomeCat.isSynced()) {
                                    syncedIncomeCats.add(incomeCat.getId());
                                }
                            }

                            // Update locally unsynced records
                            incomeCategoryAdapter.updateSynced(CattleUtils.joinQuoted(syncedIncomeCats));

                            if (incomeCategoryAdapter.allRecordsSynced()) {
                                downloadIncomeCategories();
                            }
                            else if (syncedIncomeCats.isEmpty()) {
                                stopUnsyncedUpload("income categories");
                            } else {
                                uploadIncomeCategories();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No Income categories to upload======================================");

            downloadIncomeCategories();
        }
    }

    /**
     * Seventh stage, called after downloadIncomeCategories. It uses the same round logic for
     * incomes, then moves on to downloadIncomes.
     */
    public void uploadIncomes() {
        setProgressMessage("Uploading incomes ....");

        List<MilkIncome> incomes = SyncDataCollector.getUnsyncedIncomes();

        if(incomes.size()!=0){
            ApiClient.getInstance().createApi().uploadIncomes(WalletApplication.getAuthToken(), incomes)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedIncomes = new ArrayList<>();

                            for (SyncResult income : syncResults) {
                                if (income.isSynced()) {
                                    syncedIncomes.add(income.getId());
                                }
                            }

                            // Update locally unsynced records
                            incomeAdapter.updateSynced(CattleUtils.joinQuoted(syncedIncomes));

                            if(incomeAdapter.allRecordsSynced()){

                                downloadIncomes();
                            }
                            else if (syncedIncomes.isEmpty()) {
                                stopUnsyncedUpload("incomes");
                            } else {

                                uploadIncomes();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {

            System.out.println("No Incomes to upload======================================");

            downloadIncomes();
        }
    }

    /**
     * Tenth and last upload stage, called after downloadEvents. It uses the same round logic, and
     * downloadMassEvents, which follows it, is where the whole chain finishes.
     */
    public void uploadMassEvents() {
        setProgressMessage("Uploading mass events ...");

        List<VaccinationRecord> massEvents = SyncDataCollector.getUnsyncedMassEvents();

        if (massEvents.size() != 0) {
            ApiClient.getInstance().createApi().uploadMassEvents(WalletApplication.getAuthToken(), massEvents)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedMassEvents = new ArrayList<>();

                            for (SyncResult event : syncResults) {
                                if (event.isSynced()) {
                                    syncedMassEvents.add(event.getId());
                                }
                            }

                            // Update locally unsynced records
                            massEventAdapter.updateSynced(CattleUtils.joinQuoted(syncedMassEvents));

                            if(massEventAdapter.allRecordsSynced()){

                                downloadMassEvents();
                            }
                            else if (syncedMassEvents.isEmpty()) {
                                stopUnsyncedUpload("mass events");
                            } else {

                                uploadMassEvents();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No Mass events to upload======================================");

            downloadMassEvents();
        }
    }

    /**
     * Fourth stage, called after downloadCattle. It uses the same round logic for milk records,
     * then moves on to downloadMilk.
     */
    public void uploadMilk() {
        setProgressMessage("Uploading milk ...");

        List<MilkRecord> milk = SyncDataCollector.getUnsyncedMilk();

        if (milk.size() != 0) {
            ApiClient.getInstance().createApi().uploadMilk(WalletApplication.getAuthToken(), milk)
                    .enqueue(new ApiCallback<List<SyncResult>>(context) {
                        @Override
                        public void onSuccess(List<SyncResult> syncResults) {
                            List<String> syncedMilk = new ArrayList<>();

                            for (SyncResult milk : syncResults) {
                                if (milk.isSynced()) {

                                    syncedMilk.add(milk.getId());
                                }
                            }

                            // Update locally unsynced records
                            milkAdapter.updateSynced(CattleUtils.joinQuoted(syncedMilk));

                            if (milkAdapter.allRecordsSynced()) {
                                // Now download
                                downloadMilk();
                            }
                            else if (syncedMilk.isEmpty()) {
                                stopUnsyncedUpload("milk records");
                            } else {

                                uploadMilk();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            dismissProgress();

                            if (message.equals("Unauthenticated.")) {
                                logout();
                            } else {

                                CattleUtils.showWarnToast(message);
                                recreateActivity();
                            }
                        }
                    })
            ;
        } else {
            System.out.println("No milk to upload======================================");

            // Now download
            downloadMilk();
        }
    }

    /**
     * Super-user route from syncAll. It sends the locally stored currency, stage tracking flag,
     * gestation period, heat cycle, wean months and subscription token to the server. The stored
     * gestation, heat cycle and wean strings must hold integers; otherwise parseInt throws
     * NumberFormatException before any request is sent. From the response only the
     * web-subscription flag is stored, and saveFarmPreferences is not run again.
     */
    public void updateFarmAccount() {

        AppSettings settings = new AppSettings();
        settings.setCurrencyCode(WalletApplication.getDefaultCurrency());
        settings.setEnableStageTracking(WalletApplication.isStageTrackingEnabled());
        settings.setGestationPeriod(Integer.parseInt(WalletApplication.getGestationPeriod()));
        settings.setHeatCycle(Integer.parseInt(WalletApplication.getHeatCycle()));
        settings.setWeanMonths(Integer.parseInt(WalletApplication.getWeanAge()));
        settings.setSubscriptionToken(WalletApplication.getSubscriptionToken());

        ApiClient.getInstance().createApi().updateFarmAccount(WalletApplication.getAuthToken(), settings)
                .enqueue(new ApiCallback<FarmAccount>(context) {
                    @Override
                    public void onError(String message) {
                        // As in syncAll's handler, the recreate comes before the message check, so
                        // an expired session is both recreated and logged out.
                        dismissProgress();
                        recreateActivity();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(FarmAccount farmAccount) {

                        WalletApplication.setSubscriptionWebActive(farmAccount.isSubscriptionWebActive());

                        // An inactive subscription ends the chain. Unlike the similar branch in
                        // syncAll, cancelled is not checked before FarmAccountActivity is opened.
                        if (!farmAccount.isSubscriptionWebActive()) {
                            CattleUtils.showWarnToast("Your farm account's subscription expired. Kindly renew it!");
                            dismissProgress();

                            if (finishOnLogout) {
                                Intent intent = new Intent(context, FarmAccountActivity.class);
                                context.startActivity(intent);
                            }
                            else {
                                recreateActivity();
                            }
                        }
                        else {
                            // An active subscription continues exactly as an ordinary user's sync
                            // does, starting with the deletion download.
                            downloadDeletions(); // Download deleted records
                        }

                    }
                })
        ;
    }

    /**
     * Called at the start of every upload and download stage to relabel the same dialog. Adding
     * FLAG_KEEP_SCREEN_ON again each time has no further effect once the flag is set. The flag
     * keeps the display on while the dialog's window is shown.
     */
    public void setProgressMessage(String message) {
        progressDialog.setMessage(message);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the dialog only when it exists, is not already showing and the run is not cancelled.
     * It is indeterminate and cannot be closed by a touch outside it, so the user cannot dismiss
     * it in the middle of the chain.
     */
    public void showProgress(String message) {
        if (progressDialog != null && !progressDialog.isShowing()) {

            if (!cancelled) { // If we should
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progressDialog.show();
            }
        }
    }

    /**
     * Same as calling syncAll directly.
     */
    public void start() {
        syncAll();
    }

    /**
     * Ends the sync when an upload round syncs none of the records it sent, which would otherwise
     * be sent again without end.
     */
    private void stopUnsyncedUpload(String records) {
        // The order matters: the dialog is closed before the warning toast, and recreateActivity
        // comes last. The caller's label fills the message, so uploadMilk shows "Some milk records
        // could not be synced!".
        dismissProgress();
        CattleUtils.showWarnToast("Some " + records + " could not be synced!");
        recreateActivity();
    }

    /**
     * Does nothing when the dialog is null or already hidden. Several error paths can therefore
     * call it one after another without checking first.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the stored token and farm name, then opens LoginActivity from the current context.
     */
    public void logout() {

        clearSession(context, finishOnLogout);

        // Now redirect
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

        // Only a synchronizer built with finishOnLogout false finishes its Activity; with true,
        // the current screen stays under the login screen.
        if (!finishOnLogout) {
            ((Activity)context).finish();
        }
    }

    /**
     * Pages breeds from the server after uploadBreeds. While the first-sync flag is set, the
     * request carries the IDs of breeds already synced locally; once a page reports complete, the
     * flag is cleared. The stored last-sync value has the form timestamp + "__true", and splitting
     * it on "__" gives the two date arguments, so "T__true" sends "T" and "true". With nothing
     * stored, both are sent as "". A complete page saves its timestamp and moves on to
     * uploadCattle; an incomplete one triggers the same request again.
     */
    public void downloadBreeds() {

        setProgressMessage("Getting breeds ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_breeds);
        // Every value this class writes to this key has the form timestamp + "__true", so the
        // split yields the two parts read below. Until a page reports complete, this value is not
        // rewritten, so each repeated request sends the same date arguments as the first page.
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_breeds);

        ApiClient.getInstance().createApi()
                .getBreeds(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedBreedIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<BreedPage>(context) {
                    @Override
                    public void onSuccess(BreedPage result) {
                        List<BreedDto> breeds = result.getBreeds();
                        String date = result.getTimestamp();

                        // Failures while storing a page, or while starting the next stage, are
                        // caught here. The exception is recorded with Firebase Crashlytics, the
                        // dialog is dismissed and the activity recreated. The chain ends without
                        // saving a new timestamp.
                        try {

                            breedAdapter.insertOrUpdate(breeds);

                            // Only a complete page updates the flag and the timestamp, so a chain
                            // stopped halfway through the pages repeats the whole breed download
                            // on the next sync.
                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_breeds);
                                WalletApplication.setStringPreference(R.string.key_last_sync_breeds, date + "__true");

                                uploadCattle(); // Now upload cattle
                            }
                            else {

                                // Now sync remaining records
                                downloadBreeds();
                            }

                        } catch (Exception e) {
                            dismissProgress();
                            recreateActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages cattle after uploadCattle, using the same first-sync flag, the same split of the
     * stored timestamp and the same repeat-until-complete loop as downloadBreeds. On completion it
     * moves on to uploadMilk.
     */
    public void downloadCattle() {

        setProgressMessage("Getting cattle ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_cattle);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_cattle);

        ApiClient.getInstance().createApi()
                .getCattle(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedCattleIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<CattlePage>(context) {
                    @Override
                    public void onSuccess(CattlePage result) {
                        List<Cattle> cattle = result.getCattle();
                        String date = result.getTimestamp();

                        try {

                            // Each page is written before the completion check, so records from
                            // every page are kept even when a later page fails.
                            cattleAdapter.insertOrUpdate(cattle);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_cattle);
                                WalletApplication.setStringPreference(R.string.key_last_sync_cattle, date + "__true");

                                uploadMilk(); // Now upload milk
                            }
                            else {

                                // Now sync remaining records
                                downloadCattle();
                            }

                        } catch (Exception e) {
                            dismissProgress();
                            recreateActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Fetches every record type deleted on the server since the stored delete timestamp, split the
     * same way as the sync dates, with both arguments "" on the first run. No first-sync flag or
     * ID list is sent. The deletions are applied table by table, the new timestamp is saved, and
     * uploadGroups starts the walk. No progress message is set, so the dialog keeps the "Syncing
     * ..." text from syncAll.
     */
    public void downloadDeletions() {

        String lastDate = WalletApplication.getStringPreference(R.string.key_last_delete);

        ApiClient.getInstance().createApi()
                .getDeletedRecords(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<DeletedRecords>(context) {
                    @Override
                    public void onSuccess(DeletedRecords deletedRecords) {
                        List<CattleReference> deletedBreeds = deletedRecords.getBreeds();
                        List<CattleReference> deletedCattle = deletedRecords.getCattle();
                        List<CattleReference> deletedIncomeCategories = deletedRecords.getIncomeCategories();
                        List<CattleReference> deletedExpenseCategories = deletedRecords.getExpenseCategories();
                        List<CattleReference> deletedGroups = deletedRecords.getGroups();
                        List<CattleReference> deletedIncomes = deletedRecords.getIncomes();
                        List<CattleReference> deletedExpenses = deletedRecords.getExpenses();
                        List<CattleReference> deletedMilk = deletedRecords.getMilk();
                        List<CattleReference> deletedEvents = deletedRecords.getEvents();
                        List<CattleReference> deletedMassEvents = deletedRecords.getMassEvents();
                        String date = deletedRecords.getTimestamp();

                        try {

                            // The timestamp is saved only after all ten deleteBulk calls return.
                            // If one of them throws, the stored timestamp stays as it was, and the
                            // next sync asks for the same deletion window again.
                            groupAdapter.deleteBulk(deletedGroups);
                            breedAdapter.deleteBulk(deletedBreeds);
                            incomeCategoryAdapter.deleteBulk(deletedIncomeCategories);
                            expenseCategoryAdapter.deleteBulk(deletedExpenseCategories);
                            incomeAdapter.deleteBulk(deletedIncomes);
                            expenseAdapter.deleteBulk(deletedExpenses);
                            milkAdapter.deleteBulk(deletedMilk);
                            cattleAdapter.deleteBulk(deletedCattle);
                            eventAdapter.deleteBulk(deletedEvents);
                            massEventAdapter.deleteBulk(deletedMassEvents);

                            // Save last delete
                            WalletApplication.setStringPreference(R.string.key_last_delete, date + "__true");

                            // Upload groups
                            uploadGroups();

                        } catch (Exception e) {
                            // A failure here records the exception and recreates the activity; the
                            // chain does not reach uploadGroups.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            recreateActivity();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        }
                        else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages reproduction records after uploadEvents, using the same first-sync and timestamp
     * handling as downloadBreeds. On completion it moves on to uploadMassEvents, the last upload
     * stage.
     */
    public void downloadEvents() {
        setProgressMessage("Getting events ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_events);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_events);

        ApiClient.getInstance().createApi()
                .getEvents(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedEventIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<EventPage>(context) {
                    @Override
                    public void onSuccess(EventPage result) {
                        List<ReproductionRecord> events = result.getEvents();
                        String date = result.getTimestamp();

                        try {

                            eventAdapter.insertOrUpdate(events);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_events);
                                WalletApplication.setStringPreference(R.string.key_last_sync_events, date + "__true");

                                uploadMassEvents(); // Now upload mass events
                            }
                            else {

                                // Now sync remaining records
                                downloadEvents();
                            }

                        } catch (Exception e) {
                            // This handler recreates the activity and records the exception, but
                            // it has no dismissProgress call of its own.
                            recreateActivity();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages expense categories after uploadExpenseCategories, using the same first-sync and
     * timestamp handling as downloadBreeds. On completion it moves on to uploadIncomeCategories.
     */
    public void downloadExpenseCategories() {
        setProgressMessage("Getting categories ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_expense_categories);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_expense_categories);

        ApiClient.getInstance().createApi()
                .getExpenseCategories(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedExpenseCategoryIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<ExpenseCategoryPage>(context) {
                    @Override
                    public void onSuccess(ExpenseCategoryPage result) {
                        List<UserAccount> expenseCategories = result.getExpenseCategories();
                        String date = result.getTimestamp();

                        try {

                            expenseCategoryAdapter.insertOrUpdate(expenseCategories);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_expense_categories);
                                WalletApplication.setStringPreference(R.string.key_last_sync_expense_categories, date + "__true");

                                uploadIncomeCategories(); // Now upload income categories
                            }
                            else {

                                // Now sync remaining records
                                downloadExpenseCategories();
                            }

                        } catch (Exception e) {
                            dismissProgress();
                            recreateActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages expenses after uploadExpenses, using the same first-sync and timestamp handling as
     * downloadBreeds. On completion it moves on to uploadEvents.
     */
    public void downloadExpenses() {
        setProgressMessage("Getting expenses ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_expenses);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_expenses);

        ApiClient.getInstance().createApi()
                .getExpenses(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedExpenseIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<ExpensePage>(context) {
                    @Override
                    public void onSuccess(ExpensePage result) {
                        List<Expense> expenses = result.getExpenses();
                        String date = result.getTimestamp();

                        try {

                            expenseAdapter.insertOrUpdate(expenses);

                            if (result.isComplete()) { // Download complete
                                // A debug log entry tagged with the class name, written just
                                // before the expense first-sync flag is cleared.
                                Log.d("WalletSynchronizer", "Removing first sync from expenses .............");

                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_expenses);
                                WalletApplication.setStringPreference(R.string.key_last_sync_expenses, date + "__true");

                                uploadEvents(); // Now upload events
                            }
                            else {

                                // Now sync remaining records
                                downloadExpenses();
                            }

                        } catch (Exception e) {
                            // The exception is recorded and the activity recreated; as in
                            // downloadEvents, this handler has no dismissProgress call.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            recreateActivity();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages groups after uploadGroups, using the same first-sync and timestamp handling as
     * downloadBreeds. On completion it moves on to uploadBreeds, which ties the first two stages
     * of the walk together.
     */
    public void downloadGroups() {
        setProgressMessage("Getting groups ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_groups);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_groups);

        ApiClient.getInstance().createApi()
                .getGroups(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedGroupIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<GroupPage>(context) {
                    @Override
                    public void onSuccess(GroupPage result) {
                        List<GroupDto> groups = result.getGroups();
                        String date = result.getTimestamp();

                        try {

                            groupAdapter.insertOrUpdate(groups);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_groups);
                                WalletApplication.setStringPreference(R.string.key_last_sync_groups, date + "__true");

                                // Now upload breeds
                                uploadBreeds();
                            }
                            else {

                                // Now sync remaining records
                                downloadGroups();;
                            }

                        } catch (Exception e) {
                            dismissProgress();
                            recreateActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages income categories after uploadIncomeCategories, using the same first-sync and
     * timestamp handling as downloadBreeds. On completion it moves on to uploadIncomes.
     */
    public void downloadIncomeCategories() {
        setProgressMessage("Getting categories ....");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_income_categories);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_income_categories);

        ApiClient.getInstance().createApi()
                .getIncomeCategories(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedIncomeCategoryIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<IncomeCategoryPage>(context) {
                    @Override
                    public void onSuccess(IncomeCategoryPage result) {
                        List<Contact> incomeCategories = result.getIncomeCategories();
                        String date = result.getTimestamp();

                        try {

                            incomeCategoryAdapter.insertOrUpdate(incomeCategories);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_income_categories);
                                WalletApplication.setStringPreference(R.string.key_last_sync_income_categories, date + "__true");

                                uploadIncomes(); // Now upload incomes
                            }
                            else {

                                // Now sync remaining records
                                downloadIncomeCategories();
                            }

                        } catch (Exception e) {
                            dismissProgress();
                            recreateActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();
                        // In this error handler the activity is recreated before the message
                        // check, so an expired session is both recreated and logged out.
                        recreateActivity();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                        }
                    }
                })
        ;
    }

    /**
     * Pages incomes after uploadIncomes, using the same first-sync and timestamp handling as
     * downloadBreeds. On completion it moves on to uploadExpenses.
     */
    public void downloadIncomes() {
        setProgressMessage("Getting incomes ....");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_incomes);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_incomes);

        ApiClient.getInstance().createApi()
                .getIncomes(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedIncomeIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<IncomePage>(context) {
                    @Override
                    public void onSuccess(IncomePage result) {
                        List<MilkIncome> incomes = result.getIncomes();
                        String date = result.getTimestamp();

                        try {

                            incomeAdapter.insertOrUpdate(incomes);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_incomes);
                                WalletApplication.setStringPreference(R.string.key_last_sync_incomes, date + "__true");

                                uploadExpenses(); // Now upload expenses
                            }
                            else {

                                // Now sync remaining records
                                downloadIncomes();
                            }


                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            dismissProgress();
                            recreateActivity();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Final stage of the chain. It pages mass events with the same first-sync and timestamp
     * handling as downloadBreeds. The last page also records the refresh date, clears any stored
     * sync error, closes the dialog, shows a success toast and recreates the activity.
     */
    public void downloadMassEvents() {
        setProgressMessage("Getting mass events ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_mass_events);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_mass_events);

        ApiClient.getInstance().createApi()
                .getMassEvents(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedMassEventIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<MassEventPage>(context) {
                    @Override
                    public void onSuccess(MassEventPage result) {
                        List<VaccinationRecord> massEvents = result.getMassEvents();
                        String date = result.getTimestamp();

                        try {

                            massEventAdapter.insertOrUpdate(massEvents);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_mass_events);
                                WalletApplication.setStringPreference(R.string.key_last_sync_mass_events, date + "__true");

                                // Set last refresh date
                                WalletApplication.setLastRefreshDate();

                                // Clearing these values here means a duplicate-tag report from
                                // uploadCattle stays stored until a later sync gets all the way to
                                // this point.
                                WalletApplication.setSyncError(null); // Remove sync errors no matter what
                                WalletApplication.setSyncFailedIds(null); // Remove sync failures no matter what

                                // Dismiss!
                                dismissProgress();
                                CattleUtils.showSuccessToast("Sync successfully completed!");
                                recreateActivity();
                            }
                            else {

                                // Now sync remaining records
                                downloadMassEvents();
                            }

                        } catch (Exception e) {
                            // The exception is recorded after the activity is recreated; this
                            // handler has no dismissProgress call.
                            recreateActivity();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }

    /**
     * Pages milk records after uploadMilk, using the same first-sync and timestamp handling as
     * downloadBreeds. On completion it moves on to uploadExpenseCategories.
     */
    public void downloadMilk() {
        setProgressMessage("Getting milk ...");

        boolean first = WalletApplication.getBooleanPreference(R.string.key_first_sync_milk);
        String lastDate = WalletApplication.getStringPreference(R.string.key_last_sync_milk);

        ApiClient.getInstance().createApi()
                .getMilk(
                        WalletApplication.getAuthToken(),
                        WalletApplication.getFirstOpenTime(),
                        first ? SyncDataCollector.getSyncedMilkIds() : "",
                        first,
                        lastDate != null ? lastDate.split("__")[0] : "",
                        lastDate != null ? lastDate.split("__")[1] : ""
                )
                .enqueue(new ApiCallback<MilkPage>(context) {
                    @Override
                    public void onSuccess(MilkPage result) {
                        List<MilkRecord> milk = result.getMilk();
                        String date = result.getTimestamp();

                        try {

                            // Each page is stored before the completion check; an exception from
                            // this write skips the flag and timestamp updates below.
                            milkAdapter.insertOrUpdate(milk);

                            if (result.isComplete()) { // Download complete
                                WalletApplication.clearBooleanPreference(R.string.key_first_sync_milk);
                                WalletApplication.setStringPreference(R.string.key_last_sync_milk, date + "__true");

                                uploadExpenseCategories();
                            }
                            else {

                                // Now sync remaining records
                                downloadMilk();
                            }


                        } catch (Exception e) {
                            dismissProgress();
                            recreateActivity();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();

                        if (message.equals("Unauthenticated.")) {
                            logout();
                        } else {

                            CattleUtils.showWarnToast(message);
                            recreateActivity();
                        }
                    }
                })
        ;
    }
}
