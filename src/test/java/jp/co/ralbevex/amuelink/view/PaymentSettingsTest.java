/*
 * Drives the app from Main into the payment and app-info settings, using Robolectric and a test
 * backend. setUp gives the signed-in owner one tracker and a stored card. Each test then either
 * marks the owner paid or leaves them unpaid, launches the app and taps through the screens by
 * their visible text. It checks what the screen shows and also what the backend recorded, both its
 * stored user fields and its list of calls. openPayment, tick, pref and enterCard are the shared
 * steps for navigation, row check boxes, preference lookup and the card page's JavaScript bridge.
 */
package jp.co.ralbevex.amuelink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAppInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingCardInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingPaymentInfoActivity;

/** J30-J33 from Main's settings: an owner with a paid ("direct") tracker and a card on file. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSettingsTest {

    /**
     * Rule from AppRun that ends the app run a test launched once that test finishes.
     */
    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String OWNER = "owner@example.com";

    /**
     * A new backend for each test, started in setUp; tests seed it and later read back its user
     * records and recorded calls.
     */
    private TrackerBackend b;

    /**
     * Device id that addDevice returns for the first tracker; J32 uses it in the expected
     * cancellation JSON.
     */
    private int taro;

    @Before
    public void setUp() {
        // The backend has to exist before anything is seeded, and seeding happens before a test
        // launches the app, so the app's first requests already see the device and card.
        b = Backend.start();
        // Registers the IMEI that addDevice attaches to the owner on the next line.
        b.addImei("352000000000029", 3);
        taro = b.addDevice(OWNER, "352000000000029", "Taro", 35.68, 139.76);
        // Stored card token ending in 4242, which J31 expects to see masked on the card screen
        // before it changes the card.
        b.setCard(OWNER, "tok4242");
        // Marks the owner signed in before any launch, so each test's launch reaches Main rather
        // than a login screen.
        AppRun.signedIn(OWNER);
    }

    /** Main -> settings -> payment. */
    private static AppRun openPayment() {
        AppRun run = AppRun.launch();
        // Each waitFor blocks until that activity is in front, so the next tap lands on the
        // intended screen.
        run.waitFor(MainActivity.class).findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.tap("Payment");
        run.waitFor(SettingPaymentInfoActivity.class);
        return run;
    }

    /** Ticks or unticks the check box in the row showing this text, as a finger does. */
    private static void tick(AppRun run, String text) {
        // The list fills asynchronously, so this waits for the row's text first; the check box is
        // then found through the text view's parent row.
        run.until(() -> run.shown(text) != null);
        CheckBox box = ((View) run.shown(text).getParent()).findViewById(R.id.payment_checkbox);
        // The pressed state is set around the click as a real touch would set it, so the click
        // looks like a user's tap to any code that reads isPressed.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    /** The preference of this key on the screen's preference list. */
    private static Preference pref(AppRun run, String key) {
        // Casts the current activity and the fragment in its container; a ClassCastException
        // follows if the current screen is not a preference screen.
        return ((PreferenceFragmentCompat) ((AppCompatActivity) run.current()).getSupportFragmentManager()
                .findFragmentById(R.id.container)).findPreference(key);
    }

    /** Plays the card page: ready, then the card token it hands back. */
    private static void enterCard(AppRun run, String token) throws Exception {
        run.tap("Change card");
        // Idling lets the card screen start and load its WebView before the shadow is read.
        run.idle();
        ShadowWebView page = shadowOf((WebView) run.current().findViewById(R.id.webview));
        assertEquals("https://card.provider.example/card_register.html", page.getLastLoadedUrl());
        // Fetches the object the screen registered under "nativeHandlers" and calls
        // invokeNativeCommand on it by reflection, as the page's script would through the bridge.
        Object bridge = page.getJavascriptInterface("nativeHandlers");
        Method command = bridge.getClass().getMethod("invokeNativeCommand", String.class);
        command.setAccessible(true);
        // Sends the messages in the order the page sends them: first the ready message "0", then
        // the card token.
        command.invoke(bridge, "0");
        command.invoke(bridge, token);
    }

    /** J30: fee and next date; history rows ticked and mailed newest first; nothing ticked, send stays off. */
    @Test
    public void paymentInfoAndHistoryMailTickedBills() {
        b.setPaid(OWNER, true);
        // Two bills a month apart; the history is expected to list the later one first.
        b.addPayment(OWNER, "20240105000000");
        b.addPayment(OWNER, "20240205000000");
        AppRun run = openPayment();
        // The until waits for the payment info to arrive; the fee it shows is 528 yen.
        run.until(() -> run.screenText().contains("528 yen"));
        // The next payment date is expected to be the first day of the following month in UTC,
        // written with the full English month name; a run on any day of a month expects the 1st of
        // the next month.
        assertTrue(run.screenText().contains(LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1)
                .format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))));
        // A paid owner gets no alert icon on the history row; the unpaid test below expects one.
        assertNull(pref(run, "setting_payment_history").getIcon());

        run.tap("Payment history");
        run.until(() -> run.shown("Paid on February 5, 2024") != null);
        View send = run.current().findViewById(R.id.setting_payment_history_send_button);
        // Ticking the same row twice unticks it, so with nothing ticked the send button must stay
        // disabled.
        tick(run, "Paid on January 5, 2024");
        tick(run, "Paid on January 5, 2024");
        assertFalse(send.isEnabled());
        // The older bill is ticked before the newer one, but the mail body below still lists the
        // newer bill first, so the order comes from the list and not from the order of the ticks.
        tick(run, "Paid on January 5, 2024");
        tick(run, "Paid on February 5, 2024");
        run.tap("Send receipts by mail");
        // The first toast right after the tap is the progress text; the until then waits for the
        // success toast that replaces it.
        assertEquals("Sending the receipt…", ShadowToast.getTextOfLatestToast());
        run.until(() -> "The receipt was sent by e-mail.".equals(ShadowToast.getTextOfLatestToast()));
        // The backend stores each mailed bill with its date and the amount 528, newest first.
        assertEquals("[{\"payment_date\":\"20240205000000\",\"payment_amount\":528},"
                        + "{\"payment_date\":\"20240105000000\",\"payment_amount\":528}]",
                b.user(OWNER).get("bills_sent").toString());
        // Send is disabled again once the mail has gone.
        assertFalse(send.isEnabled());
    }

    /** J31: the card page's token replaces the card; nothing overdue, so no overdue payment. */
    @Test
    public void changeCardThroughTheCardPage() throws Exception {
        b.setPaid(OWNER, true);
        AppRun run = openPayment();
        run.tap("Credit card");
        // The card screen shows the stored card masked down to its last four digits.
        run.until(() -> run.screenText().contains("************4242 (expires "));
        enterCard(run, "tok9876");
        // After the new token is submitted, the masked number shows the new token's last four
        // digits.
        run.until(() -> run.screenText().contains("************9876 (expires "));
        assertEquals("tok9876", b.user(OWNER).getAsJsonObject("card").get("token").getAsString());
        // Changing the card calls delete_possible_check; with nothing overdue, no overdue payment
        // is posted.
        assertTrue(b.calls().contains("GET /v1/payment/user/delete_possible_check"));
        assertFalse(b.calls().contains("POST /v1/payment/user/payment_overdue"));
    }

    /** J32: one tracker with two reasons, back to the list; then the whole service, back to settings. */
    @Test
    public void cancelOneTrackerThenTheWholeService() {
        b.setPaid(OWNER, true);
        // A second tracker is added so that cancelling one still leaves a list to return to.
        b.addImei("352000000000037", 3);
        int hanako = b.addDevice(OWNER, "352000000000037", "Hanako", 35.68, 139.76);
        AppRun run = openPayment();
        run.tap("Cancel contract");
        run.tap("Taro");
        run.tap("Continue");
        // The two ticked reasons are recorded below as the single string "2,4".
        tick(run, "The position is not accurate enough");
        tick(run, "The tracker is no longer needed");
        run.tap("Cancel the contract");
        run.tap("OK");
        // The list now shows only the second tracker, and the backend agrees.
        run.until(() -> run.shown("Hanako") != null && run.shown("Taro") == null);
        assertEquals(List.of(hanako), b.devices(OWNER));

        // Cancelling the whole service cancels the tracker that remains, with one reason recorded
        // as "1".
        run.tap("Cancel the whole service");
        run.tap("Continue");
        tick(run, "The fee is too high");
        run.tap("Cancel the service");
        run.tap("OK");
        run.waitFor(SettingActivity.class);
        // The backend keeps the cancellations in the order they were made, each with its device
        // id, IMEI and reason codes.
        assertEquals(String.format("[{\"device_id\":%d,\"imei\":\"352000000000029\",\"reason\":\"2,4\"},"
                        + "{\"device_id\":%d,\"imei\":\"352000000000037\",\"reason\":\"1\"}]", taro, hanako),
                b.user(OWNER).get("cancelled").toString());
        assertTrue(b.devices(OWNER).isEmpty());
        // The app's device cache drops the last tracker as well.
        assertNull(CacheManager.getInstance().getDeviceUserDataById(hanako));
    }

    /**
     * Unpaid (the billing stand-in's answer): alert icons, empty history's dialog; cancelling leads to
     * the card screen instead, where the new card's overdue payment fails and the app goes to Main.
     */
    @Test
    public void unpaidOwnerSeesAlertsAndIsSentToTheCardInsteadOfCancelling() throws Exception {
        // setPaid is not called here, so the owner is unpaid; Main shows a prompt that "Later"
        // dismisses before settings can be opened.
        AppRun run = AppRun.launch();
        run.waitFor(MainActivity.class);
        run.tap("Later");
        run.current().findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.tap("Payment");
        run.until(() -> run.screenText().contains("528 yen"));
        // Unpaid, both the history row and the next-payment-date row carry an alert icon.
        assertNotNull(pref(run, "setting_payment_history").getIcon());
        assertNotNull(pref(run, "setting_payment_next_payment_date").getIcon());

        run.tap("Payment history");
        // With no payments, opening the history brings up an error dialog instead of a list.
        run.until(() -> run.screenText().contains("Something went wrong"));
        run.tap("OK");
        // Back from the history to the payment screen.
        run.current().onBackPressed();
        run.tap("Cancel contract");
        run.tap("Taro");
        // For an unpaid owner, cancelling a tracker offers a card check instead of the reasons
        // screen.
        run.tap("Check card");
        run.waitFor(SettingCardInfoActivity.class);
        enterCard(run, "tok9876");
        // After the new card is entered, the app posts the overdue payment and goes to Main; no
        // delete call is ever made.
        run.waitFor(MainActivity.class);
        List<String> calls = b.calls();
        assertTrue(calls.contains("POST /v1/payment/user/payment_overdue"));
        assertFalse(calls.contains("POST /v1/payment/user/delete"));
    }

    /** J33: version, the licences screen, terms and privacy in the browser. */
    @Test
    public void appInfoShowsVersionLicencesAndLegalPages() {
        b.setPaid(OWNER, true);
        // Registers a browser activity that answers https VIEW intents, so the terms and privacy
        // links have an app to resolve to.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        AppRun run = AppRun.launch();
        run.waitFor(MainActivity.class).findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.tap("About this app");
        run.waitFor(SettingAppInfoActivity.class);
        // The trailing newline makes the check match the whole version line.
        run.until(() -> run.screenText().contains("Version\n2.4.4\n"));

        run.tap("Open source licences");
        // Opens the licences screen, then goes back to the app-info screen.
        run.waitFor(OssLicensesMenuActivity.class).onBackPressed();
        run.waitFor(SettingAppInfoActivity.class);
        run.tap("Terms of use");
        // Each tap starts a wrapper intent, and the page URL is read from the intent it carries in
        // EXTRA_INTENT.
        Intent terms = shadowOf(app).getNextStartedActivity();
        run.tap("Privacy policy");
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals("https://service.example/app/terms.html",
                ((Intent) terms.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertEquals("https://service.example/app/privacy.html",
                ((Intent) privacy.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
