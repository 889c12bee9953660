/*
 * Robolectric tests that drive the app's account, sync, photo, push-message and subscription
 * screens against a local backend, then check both sides: the server's tables through
 * Backend.server, keyed by EMAIL, and the app's through the adapter singletons and
 * WalletApplication preferences. setUp resets WalletApplication.timestamp and calls
 * Backend.connect before each test. A syncing test first creates the account with signUpPaid, or
 * with Backend.signUp alone for the unpaid path. It then puts records in the app with Records or
 * on the server with putRecord, and calls sync(), which taps the account screen's Sync button and
 * blocks until one of three end states appears. Deletions and the photo upload start from the
 * cattle and milk screens, and the tests await them the same way with Backend.waitFor.
 */
package com.zallevex.cattle_manager.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zallevex.cattle_manager.Backend;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.app.MessagingService;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.ui.cattle.ShowCattleActivity;
import com.zallevex.cattle_manager.ui.milk.MilkListActivity;
import com.zallevex.cattle_manager.ui.milk.MilkListFragment;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.file.Files;

import retrofit2.Response;

import app.sync.ApiCallback;
import app.sync.WalletSynchronizer;
import model.Cattle;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The account email every test signs up with; the asserts on Backend.server.records(EMAIL,
     * ...) read this account's tables.
     */
    private static final String EMAIL = "ann@hill.farm";

    @Before
    public void setUp() throws Exception {
        WalletApplication.timestamp = 0;
        Backend.connect();
    }

    /**
     * Sign-up alone leaves the account without an active subscription, and
     * syncStopsWithoutAnActiveSubscription shows that sync then stops, so every test that expects
     * data to move calls this instead.
     */
    private static void signUpPaid() {
        Backend.signUp(EMAIL);
        Backend.server.setSubscriptionActive(EMAIL, true);
    }

    /**
     * Taps Sync on the farm account screen and waits until the sync ends: done, a duplicate tag,
     * or stopped for the subscription.
     */
    private static void sync() {
        // The refresh date is the success condition of the wait below, so it is cleared first.
        // Without this, a second sync in the same test, as in
        // recordDeletedOnTheBackendLeavesTheApp, would see the first sync's date and return before
        // the new one ran.
        WalletApplication.setStringPreference(R.string.key_last_refresh_date, null);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // Sync button can be clicked at once.
        Activity account = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
        account.findViewById(R.id.sync_button).performClick();
        // The wait ends on one of three states: a stored refresh date (success), a stored
        // sync_error (such as the duplicate tag in duplicateTagIsReported), or a latest toast that
        // mentions the subscription. String.valueOf turns a missing toast text into "null", so
        // contains does not throw.
        Backend.waitFor(() -> WalletApplication.getLastRefreshDate() != null || WalletApplication.getStringPreference(R.string.sync_error) != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("subscription"));
    }

    /**
     * Only uid and tagNo change between calls, so a test can add a web animal with a new uid or
     * with a tag that clashes with a local one (duplicateTagIsReported passes A12).
     */
    private static JsonObject cattle(String uid, String tag) {
        JsonObject animal = new JsonObject();
        animal.addProperty("uid", uid);
        animal.addProperty("tagNo", tag);
        animal.addProperty("name", "From the web");
        animal.addProperty("dob", "2021-02-02");
        animal.addProperty("gender", "FEMALE");
        animal.addProperty("status", "active");
        animal.addProperty("stage", "cow");
        return animal;
    }

    /**
     * Before any sync, the account screen's last-sync text is empty. clearSession(..., true) then
     * drops the session, so the login screen starts with no token. A wrong password must show the
     * server's message and leave the token null, and "secret" must then set one.
     */
    @Test
    public void signUpThenLoginRefusesAWrongPassword() {
        Backend.signUp(EMAIL);
        assertEquals(EMAIL, WalletApplication.getUserEmail());
        Activity account = Robolectric.buildActivity(FarmAccountActivity.class).setup().get();
        assertEquals("", ((TextView) account.findViewById(R.id.account_last_sync)).getText().toString());
        WalletSynchronizer.clearSession(RuntimeEnvironment.getApplication(), true);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.fill(login, R.id.email, EMAIL);
        Backend.fill(login, R.id.password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        Backend.waitFor(() -> "Wrong email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(WalletApplication.getAuthToken());
        Backend.fill(login, R.id.password, "secret");
        login.findViewById(R.id.login_button).performClick();
        Backend.waitFor(() -> WalletApplication.getAuthToken() != null);
        assertNotNull(WalletApplication.getAuthToken());
        // A one-element array lets the anonymous callback below store its result, since an inner
        // class can only capture effectively final locals.
        String[] created = new String[1];
        // Calling onResponse directly, with null for the call and a 201 success response, checks
        // that ApiCallback hands the body of a success code other than 200 to onSuccess.
        new ApiCallback<String>(login) {
            @Override
            public void onSuccess(String result) {
                created[0] = result;
            }

            @Override
            public void onError(String errorMessage) {
            }
        }.onResponse(null, Response.success(201, "created"));
        assertEquals("created", created[0]);
    }

    /**
     * The email field is left empty while the other fields are filled, so the form must refuse
     * with title_fill_required, mark the email field with an error and never obtain a token.
     */
    @Test
    public void signUpWithAnEmptyEmailIsRefused() {
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        Backend.fill(signup, R.id.user_name, "Ann");
        Backend.fill(signup, R.id.farm_name, "Hill Farm");
        Backend.fill(signup, R.id.password, "secret");
        signup.findViewById(R.id.signup_button).performClick();
        Screens.settle();
        assertEquals(signup.getString(R.string.title_fill_required), ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) signup.findViewById(R.id.email)).getError());
        assertNull(WalletApplication.getAuthToken());
        // The server must also refuse a table lookup for the empty email, which no account has,
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Backend.server.records("", "cattle"));
    }

    /**
     * The account is made with Backend.signUp and no subscription, so the sync must end on the
     * subscription toast and the local animal c1 must not reach the server's cattle table.
     */
    @Test
    public void syncStopsWithoutAnActiveSubscription() {
        Backend.signUp(EMAIL);
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        sync();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("subscription"));
        assertTrue(Backend.server.records(EMAIL, "cattle").isEmpty());
    }

    /**
     * One sync must move records both ways. The local animal, its milk and its weighing event go
     * up and are found on the server by uid. The web animal w1, put on the server beforehand,
     * comes down, and c1 is marked as synced in the app.
     */
    @Test
    public void syncUploadsTheRecordsAndBringsTheBackendsOnes() {
        signUpPaid();
        Cattle cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Records.milk("m1", cow, "INDIVIDUAL", "2024-03-01", 4, 3);
        Records.event("e1", cow, "WEIGHED", "2024-03-01", 400);
        Backend.server.putRecord(EMAIL, "cattle", cattle("w1", "W1"));
        sync();
        assertNotNull(WalletApplication.getLastRefreshDate());
        assertTrue(Backend.server.records(EMAIL, "cattle").containsKey("c1"));
        assertTrue(Backend.server.records(EMAIL, "milk").containsKey("m1"));
        assertTrue(Backend.server.records(EMAIL, "events").containsKey("e1"));
        assertNotNull(CattleAdapter.getInstance().getCattle("w1"));
        assertTrue(CattleAdapter.getInstance().isSynced("c1"));
    }

    /**
     * The server holds a milk record with an empty cattleId and type FARM; the test expects the
     * sync to end with no refresh date and no stored key_last_sync_milk.
     */
    @Test
    public void downloadedRecordThatCannotBeStoredStopsTheSync() {
        signUpPaid();
        JsonObject milk = new JsonObject();
        milk.addProperty("uid", "w1");
        milk.addProperty("cattleId", "");
        milk.addProperty("date", "2024-03-01");
        milk.addProperty("type", "FARM");
        Backend.server.putRecord(EMAIL, "milk", milk);
        sync();
        assertNull(WalletApplication.getLastRefreshDate());
        assertNull(WalletApplication.getStringPreference(R.string.key_last_sync_milk));
    }

    /**
     * The first sync brings w1 down; deleteRecord then removes it on the server, and the second
     * sync must delete it in the app too. The second sync can only run because sync() clears the
     * refresh date first.
     */
    @Test
    public void recordDeletedOnTheBackendLeavesTheApp() {
        signUpPaid();
        Backend.server.putRecord(EMAIL, "cattle", cattle("w1", "W1"));
        sync();
        assertNotNull(CattleAdapter.getInstance().getCattle("w1"));
        Backend.server.deleteRecord(EMAIL, "cattle", "w1");
        sync();
        assertNull(CattleAdapter.getInstance().getCattle("w1"));
    }

    /**
     * The server already holds w1 with tag A12, and the app holds c1 with the same tag under
     * another uid, so the upload of c1 clashes and the sync error text must name A12.
     */
    @Test
    public void duplicateTagIsReported() {
        signUpPaid();
        Backend.server.putRecord(EMAIL, "cattle", cattle("w1", "A12"));
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        sync();
        assertTrue(WalletApplication.getStringPreference(R.string.sync_error).contains("A12"));
    }

    /**
     * Both records are synced first, so each delete has a server copy to remove. The animal is
     * deleted from its detail screen through the options menu and the confirm dialog. The test
     * waits for the local row to go before it checks the server.
     */
    @Test
    public void syncedAnimalAndMilkAreDeletedOnBothSides() {
        signUpPaid();
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Records.milk("m1", null, "FARM", "2024-03-01", 40, 30);
        sync();
        ShowCattleActivity show = Robolectric.buildActivity(ShowCattleActivity.class, new Intent().putExtra("cattleUid", "c1")).setup().get();
        show.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_cattle));
        Screens.confirm();
        Backend.waitFor(() -> CattleAdapter.getInstance().getCattle("c1") == null);
        assertFalse(Backend.server.records(EMAIL, "cattle").containsKey("c1"));
        assertNull(CattleAdapter.getInstance().getCattle("c1"));
        MilkListActivity milk = Robolectric.buildActivity(MilkListActivity.class).setup().get();
        Screens.settle();
        MilkListFragment list = (MilkListFragment) milk.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = list.getView().findViewById(R.id.item_recycler_view);
        // group_by_all lists every milk row, so m1, the FARM record made with no animal, is row 0.
        // The cast below requires the holder Screens.row returns to be a
        // PopupMenu.OnMenuItemClickListener. Passing context_menu_delete to it acts as choosing
        // Delete from that row's popup.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.group_by_all));
        Screens.settle();
        ((PopupMenu.OnMenuItemClickListener) Screens.row(rows, 0)).onMenuItemClick(new RoboMenuItem(R.id.context_menu_delete));
        Screens.confirm();
        // The local delete is awaited first, and then the server copy must be gone as well.
        Backend.waitFor(() -> MilkAdapter.getInstance().getMilk("m1") == null);
        assertNull(MilkAdapter.getInstance().getMilk("m1"));
        assertFalse(Backend.server.records(EMAIL, "milk").containsKey("m1"));
    }

    @Test
    public void photoIsUploadedAndShown() throws Exception {
        signUpPaid();
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        sync();
        // Robolectric's MimeTypeMap knows no extensions until one is added, so jpg is mapped to
        // image/jpeg for the file the picker returns.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File photo = File.createTempFile("cow", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        ShowCattleActivity show = Robolectric.buildActivity(ShowCattleActivity.class, new Intent().putExtra("cattleUid", "c1")).setup().get();
        Screens.settle();
        show.findViewById(R.id.button_add_picture).performClick();
        // The add-picture button must start ImagePickerActivity for a result. receiveResult then
        // answers that request with RESULT_OK and the temp file's Uri, as the picker would.
        Intent picker = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(show).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is awaited on both sides: the server must hold the picture under
        // pictures/c1.jpg, and the app's animal must carry that name as its image. The expected
        // length of 4 matches the four bytes written above.
        Backend.waitFor(() -> Backend.server.picture(EMAIL, "pictures/c1.jpg") != null);
        Backend.waitFor(() -> "pictures/c1.jpg".equals(CattleAdapter.getInstance().buildModelInstance(CattleAdapter.getInstance().getCattle("c1")).getImage()));
        assertEquals(4, Backend.server.picture(EMAIL, "pictures/c1.jpg").length);
        assertEquals(View.VISIBLE, show.findViewById(R.id.picture).getVisibility());
    }

    /**
     * The first message is built with null and the second with a notification, so exactly one
     * posted notification, titled "Vaccination day", shows that only the second is displayed.
     * onNewToken must then store its token for WalletApplication.getFcmToken.
     */
    @Test
    public void pushMessageIsShownAndNewTokenKept() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(null));
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Vaccination day", "Bring the herd in")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Vaccination day", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        service.onNewToken("token-1");
        assertEquals("token-1", WalletApplication.getFcmToken());
    }

    /**
     * Buying the monthly plan where no store is available must show store_unavailable and leave
     * the web subscription flag false.
     */
    @Test
    public void subscriptionScreenAnswersUnpaid() {
        Activity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        subscription.findViewById(R.id.buy_monthly).performClick();
        assertEquals(subscription.getString(R.string.store_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(WalletApplication.isSubscriptionWebActive());
    }
}
