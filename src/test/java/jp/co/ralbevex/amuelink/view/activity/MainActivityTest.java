/*
 * Robolectric tests of the main map screen, each run against a fresh stub backend started in
 * setUp. A test seeds devices into the backend, along with notifications or an IMEI value where
 * needed, and then launches as a signed-in owner through startMain. It waits with run.until for
 * text or markers, clicks views, and checks the backend's call log, the map's markers and camera,
 * popups and dialogs, or the next started activity. The helpers map, marker, withText and positive
 * find the GoogleMap, a marker by title, views by text, and the newest dialog's OK button.
 * tearDown clears the remote-config property that the forced-update test sets.
 */
package jp.co.ralbevex.amuelink.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.utils.RemoteConfigUtil;
import jp.co.ralbevex.amuelink.view.widget.CustomSpotView;

/** The jobs of the main map screen, from the app's start as an owner with devices. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String MAIL = "owner@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced before every test; tests seed it before startMain, because the main screen's start
     * makes the calls checked below.
     */
    private TrackerBackend b;

    @Before
    public void setUp() {
        b = Backend.start();
    }

    @After
    public void tearDown() {
        // forcedUpdateOpensTheStoreOnly points remote config at a temp file through this property;
        // clearing it here, even after a failed test, keeps later tests from reading that file.
        System.clearProperty("amuelink.remoteconfig");
    }

    private AppRun startMain() {
        // Sign-in state must exist before launch; waitFor then blocks until MainActivity is the
        // current activity.
        AppRun.signedIn(MAIL);
        AppRun run = AppRun.launch();
        run.waitFor(MainActivity.class);
        return run;
    }

    private static GoogleMap map(AppRun run) {
        // A one-element array lets the lambda hand the map out, since lambdas capture only
        // effectively final locals; run.until pumps until the callback has fired.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MainActivity) run.current()).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        run.until(() -> map[0] != null);
        return map[0];
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the first marker with exactly this title, or null when none has it, as for Taro and
     * Jiro while they are merged in one cluster.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    /** The views under root that show this text. */
    private static List<View> withText(View root, String text, List<View> found) {
        // Depth-first: the node itself is tested, then each child in order, all adding to the same
        // found list, so results come in tree order and the list is empty when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                withText(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
        return found;
    }

    @Test
    public void devicesShowOnTheMapAndInTheSheet() {
        b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        b.addDevice(MAIL, "352000000000012", "Jiro", 35.681, 139.761);
        int hana = b.addDevice(MAIL, "352000000000013", "Hana", 34.69, 135.50);
        AppRun run = startMain();
        run.until(() -> run.screenText().contains("Hana"));
        GoogleMap map = map(run);
        // Main's start asks for these side by side; the names can show before all have answered.
        AppRun.settle();

        // containsAll ignores order and repeats; it only proves each request was made at least
        // once.
        assertTrue(b.calls().containsAll(List.of("GET /v1/account", "GET /v1/account/list",
                "GET /v1/area_learning_map/setting", "GET /v1/device_user")));
        // Taro and Jiro are close together: one cluster marker; Hana has her own.
        assertEquals(2, map.getMarkers().size());
        String text = run.screenText();
        assertTrue(text, text.contains("Taro") && text.contains("Jiro") && text.contains("Updated ")
                && text.contains("°C"));
        // A tap on the cluster brings the camera in until Taro and Jiro show apart.
        Marker hanaMarker = marker(map, "Hana");
        // The cluster is taken to be whichever marker isn't Hana's, which holds because exactly
        // two markers were asserted above.
        map.clickMarker(map.getMarkers().stream().filter(m -> m != hanaMarker).findFirst().get());
        run.until(() -> marker(map, "Taro") != null && marker(map, "Jiro") != null);

        // Only the backend moves; the map is expected to show Hana within 0.01 of latitude 34.0
        // only after the update button is clicked.
        b.moveDevice(hana, 34.0, 135.0);
        run.current().findViewById(R.id.fab_btn_update).performClick();
        run.until(() -> marker(map, "Hana") != null
                && Math.abs(marker(map, "Hana").getPosition().latitude - 34.0) < 0.01);

        // The first view showing "Hana" is climbed until its parent is the RecyclerView, giving
        // the whole row item to click rather than its label.
        View hanaRow = withText(run.current().findViewById(R.id.bottom_sheet), "Hana", new ArrayList<>()).get(0);
        while (!(hanaRow.getParent() instanceof RecyclerView)) {
            hanaRow = (View) hanaRow.getParent();
        }
        hanaRow.performClick();
        run.idle();
        // After the row click and run.idle, the camera must be centred exactly on Hana's marker.
        assertEquals(marker(map, "Hana").getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void spotPromptLeadsToSpotSettings() {
        b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        AppRun run = startMain();
        // The spot prompt is a popup window, not a dialog, so it is found through Robolectric's
        // latest popup window.
        run.until(() -> shadowOf(app).getLatestPopupWindow() instanceof CustomSpotView);
        CustomSpotView spot = (CustomSpotView) shadowOf(app).getLatestPopupWindow();
        assertTrue(spot.isShowing());
        run.until(() -> !withText(spot.getContentView(), "Taro", new ArrayList<>()).isEmpty());

        // Ticking "not display" is checked on the server side: the user's dialog_display_flag must
        // reach 0.
        spot.getContentView().findViewById(R.id.cb_spot_not_display).performClick();
        run.until(() -> b.user(MAIL).get("dialog_display_flag").getAsInt() == 0);
        spot.getContentView().findViewById(R.id.btn_spot_set_now).performClick();
        run.waitFor(SettingGeofenceActivity.class);
        // Set-now must both open SettingGeofenceActivity and dismiss the popup.
        assertFalse(spot.isShowing());
    }

    @Test
    public void overdueFeeLeadsToCardScreen() {
        // addImei gives this IMEI the value 3 before the device is added with it; with that, the
        // start is expected to call check_overdue and show the overdue prompt.
        b.addImei("352000000000021", 3);
        b.addDevice(MAIL, "352000000000021", "Taro", 35.68, 139.76);
        AppRun run = startMain();
        run.until(() -> run.screenText().contains("Payment overdue"));
        assertTrue(b.calls().contains("GET /v1/payment/user/check_overdue"));

        // The prompt's positive button must lead to the card settings screen.
        positive();
        run.waitFor(SettingCardInfoActivity.class);
    }

    @Test
    public void forcedUpdateOpensTheStoreOnly() throws IOException {
        File config = File.createTempFile("remoteconfig", ".properties");
        config.deleteOnExit();
        System.setProperty("amuelink.remoteconfig", config.getPath());
        // Only major.minor count: 2.4.9 is no update of 2.4.4.
        write(config, "2.4.9");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        assertFalse(RemoteConfigUtil.getInstance().isNeedForceUpdate());

        // 2.5.0 raises the minor number over 2.4, so this launch must show the update prompt.
        write(config, "2.5.0");
        b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        AppRun run = startMain();
        run.until(() -> run.screenText().contains("A new version of the app is available"));
        positive();
        // Drains the main looper so the activity started by the click is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.ralbevex.amuelink",
                store.getDataString());
        // A second read is null, so the store intent was the only activity started after the
        // prompt.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void write(File config, String version) throws IOException {
        try (FileWriter out = new FileWriter(config)) {
            // The property's value is JSON holding the version, e.g.
            // app_version={"version":"2.5.0"}; FileWriter truncates, so each call replaces the
            // previous content.
            out.write("app_version={\"version\":\"" + version + "\"}\n");
        }
    }

    @Test
    public void notificationHistoryPerDevice() {
        int taro = b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        int hana = b.addDevice(MAIL, "352000000000012", "Hana", 34.69, 135.50);
        // One notification per device, so the history screen's per-device filter can be seen.
        b.addNotification(taro, "Taro left home", "School");
        b.addNotification(hana, "Hana arrived", "Station");
        AppRun run = startMain();
        run.until(() -> run.screenText().contains("Hana"));
        run.current().findViewById(R.id.iv_notification_history).performClick();
        NotificationHistoryActivity history = run.waitFor(NotificationHistoryActivity.class);
        run.until(() -> run.screenText().contains("Taro left home"));
        // History opens on Taro's list alone; Hana's message appears only after her avatar is
        // tapped.
        assertFalse(run.screenText().contains("Hana arrived"));

        // Main hands over the device count (bundle_param_key_device_size): one column per avatar.
        RecyclerView devices = history.findViewById(R.id.recycler_view_device);
        assertEquals(2, ((StaggeredGridLayoutManager) devices.getLayoutManager()).getSpanCount());
        // Both avatars are laid out; child 1 is Hana's, the second device added.
        assertEquals(2, devices.getChildCount());
        devices.getChildAt(1).findViewById(R.id.iv_message_profile).performClick();
        run.until(() -> run.screenText().contains("Hana arrived"));
        assertFalse(run.screenText().contains("Taro left home"));
        // Exactly two list requests: one for the first device shown, one for the switch to Hana.
        assertEquals(2, Collections.frequency(b.calls(), "GET /v1/notification/list"));
    }
}
