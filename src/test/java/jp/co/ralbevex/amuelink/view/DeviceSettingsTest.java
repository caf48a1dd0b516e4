package jp.co.ralbevex.amuelink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmObject;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.storage.entity.HeatMap;
import jp.co.ralbevex.amuelink.model.storage.entity.MoveHistory;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingDeviceInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingGeofenceActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingHeatMapActivity;

/** Settings of the owner's devices (J25-J29): device settings, release, spots, notifications, heat map. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String MAIL = "o@x.jp";
    private TrackerBackend b;
    private int deviceId;

    @Before
    public void setUp() {
        // Started before signing in, so the endpoint property already points at this backend and
        // each test begins with its state cleared.
        b = Backend.start();
        JsonObject sim = new JsonObject();
        sim.addProperty("imei", "352000000000011");
        sim.addProperty("sim_sku", 1);
        sim.addProperty("fw_update", 1);
        b.addImei(sim);
        deviceId = b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        AppRun.signedIn(MAIL);
    }

    @Test
    public void changesNameFrequencyDeepSleepAndFirmware() {
        AppRun run = openDeviceSettings("Taro");
        tap(run, "Name");
        enterName("Hanako");
        // The name is checked in the backend, polled until the update request has arrived.
        run.until(() -> "Hanako".equals(b.device(deviceId).get("device_name").getAsString()));

        tap(run, "Position update frequency");
        tap(run, "High");
        // Choosing High must store 0 for both frequency fields while keeping the name set just
        // before.
        run.until(() -> b.device(deviceId).get("sensor_frequency").getAsInt() == 0);
        assertEquals(0, b.device(deviceId).get("notice_frequency").getAsInt());
        assertEquals("Hanako", b.device(deviceId).get("device_name").getAsString());

        tap(run, "Deep sleep");
        // Pressed rather than clicked, since the app only acts on toggles made by a finger.
        press(run.current().findViewById(R.id.switch_deep_sleep));
        run.until(() -> b.device(deviceId).get("deep_sleep_mode").getAsInt() == 1);
        run.current().onBackPressed();
        // After going back, the list summary must show the new deep sleep state.
        run.until(() -> run.screenText().contains("Deep sleep\nOn"));

        tap(run, "Software update");
        positive(run);
        // Confirming the update must change available_fw_update in the backend to 2.
        run.until(() -> b.device(deviceId).get("available_fw_update").getAsInt() == 2);
    }

    @Test
    public void releasesDeviceAndItsLocalData() {
        Context context = RuntimeEnvironment.getApplication();
        // Local rows and the heat-map date are stored before the screen opens, so releasing the
        // device has to remove them.
        storeRows(deviceId);
        SettingsUtil.setHeatMapRouteLastDate(context, deviceId, "20240101");
        AppRun run = openDeviceSettings("Taro");
        tap(run, "Release this tracker");
        // The first dialog asks for confirmation; the second acknowledges the result and leads
        // back to the settings list.
        positive(run);
        run.until(() -> run.screenText().contains("The tracker was released."));
        positive(run);
        run.waitFor(SettingActivity.class);
        run.until(() -> !run.screenText().contains("Taro"));
        // The backend has removed the device, and its locally stored date is gone too.
        assertNull(b.device(deviceId));
        assertNull(SettingsUtil.getHeatMapRouteLastDate(context, deviceId));
        // Polled, since the local rows may be deleted after the screen has already changed.
        run.until(() -> count(HeatMap.class, deviceId) == 0 && count(MoveHistory.class, deviceId) == 0);
    }

    @Test
    public void paidDeviceOffersNoRelease() {
        // This device's IMEI is registered with sim_sku 3, which this test expects to hide the
        // release entry.
        b.addImei("352000000000029", 3);
        b.addDevice(MAIL, "352000000000029", "Paid", 35.0, 139.0);
        AppRun run = openDeviceSettings("Paid");
        assertFalse(run.screenText().contains("Release"));
    }

    @Test
    public void addsSpotFromPlaceSearch() throws InterruptedException {
        AppRun run = openSpotAdd();
        Activity spots = run.current();
        tap(run, "Search for a place");
        AutocompleteActivity places = run.waitFor(AutocompleteActivity.class);
        Address school = new Address(Locale.JAPAN);
        school.setCountryCode("JP");
        school.setLatitude(35.70);
        school.setLongitude(139.70);
        // The stubbed geocoder answers any lookup with this one address.
        shadowOf(places.getGeocoder()).setFromLocation(Collections.singletonList(school));
        ((EditText) places.findViewById(AutocompleteActivity.ID_QUERY)).setText("School");
        places.findViewById(AutocompleteActivity.ID_SEARCH).performClick();
        run.until(places::isFinishing);
        // Robolectric does not pass results between activities by itself, so the places result is
        // handed back to the spots screen by hand.
        Intent request = shadowOf(spots).getNextStartedActivityForResult().intent;
        shadowOf(spots).receiveResult(request, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        // Picking a place counts as one search against the daily limit.
        run.until(() -> b.calls().contains("POST /v1/geofence/search_count"));
        ((SeekBar) spots.findViewById(R.id.seekbar_radius)).setProgress(190);

        pause();
        // True means the save item was enabled and its action ran.
        assertTrue(menu(run, R.id.action_geofence_save));
        enterName("School");
        run.until(() -> run.screenText().contains("School"));
        // The spot is read as the first entry of the backend's geofence map, the only one in this
        // test.
        JsonObject spot = b.state().getAsJsonObject("geofences").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals(deviceId, spot.get("device_id").getAsInt());
        assertEquals(35.70, spot.get("latitude").getAsDouble(), 1e-6);
        assertEquals(200, spot.get("radius").getAsInt());
    }

    @Test
    public void eleventhSpotIsRefusedUntilOneIsDeleted() {
        // Ten spots fill the device's list, so the add item must be disabled.
        for (int i = 1; i <= 10; i++) {
            b.addSpot(deviceId, "Spot" + i, 35.6 + i / 100.0, 139.7, 100);
        }
        AppRun run = openSpots();
        tap(run, "Taro");
        run.until(() -> run.screenText().contains("Spot10"));
        assertFalse(menu(run, R.id.action_geofence_add));

        row(run, "Spot3").findViewById(R.id.iv_delete).performClick();
        // Idled so the delete confirmation dialog is showing before its positive button is
        // pressed.
        run.idle();
        positive(run);
        run.until(() -> !run.screenText().contains("Spot3"));
        // One of the ten is gone, and the add item is enabled again.
        assertEquals(9, b.state().getAsJsonObject("geofences").size());
        assertTrue(menu(run, R.id.action_geofence_add));
    }

    @Test
    public void placeSearchPastTheCountIsRefused() {
        // With the day's count already at 201, the search is refused before the places screen
        // opens.
        b.setSearchCount(MAIL, 201);
        AppRun run = openSpotAdd();
        tap(run, "Search for a place");
        assertTrue(run.screenText().contains("The search limit has been reached."));
        assertTrue(run.current() instanceof SettingGeofenceActivity);
    }

    @Test
    public void notificationSwitchesAndSpotFrequency() throws InterruptedException {
        AppRun run = openSpots();
        pause();
        press(run.shown("Low battery"));
        // Each switch change is checked in the user's push flags on the backend.
        run.until(() -> !push("enable_battery_notification"));
        run.shown("Temperature warning").performClick();
        run.until(() -> !push("enable_temperature_notification"));
        // The voice flag was not touched, so it stays on.
        assertTrue(push("enable_voice_notification"));

        tap(run, "Spot notifications");
        tap(run, "Smart");
        AppRun.settle(); // the answer has come
        assertEquals(1, b.user(MAIL).get("spot_push_frequency").getAsInt());

        // In maintenance the backend refuses changes, so the error dialog shows and Smart stays
        // stored.
        b.setMaintenance(true);
        tap(run, "Spot notifications");
        tap(run, "Standard");
        run.until(() -> run.screenText().contains("try again later"));
        positive(run);
        assertTrue(run.screenText().contains("Spot notifications\nSmart"));
        assertEquals(1, b.user(MAIL).get("spot_push_frequency").getAsInt());
        // The refused frequency put back no switch; a refused switch is put back.
        CompoundButton battery = (CompoundButton) run.shown("Low battery");
        assertFalse(battery.isChecked());
        pause();
        press(battery);
        run.until(() -> run.screenText().contains("try again later"));
        positive(run);
        assertFalse(battery.isChecked());
        assertFalse(push("enable_battery_notification"));

        // Answers that come after the user moved on between the device list and a device's spots
        b.setMaintenance(false);
        tap(run, "Spot notifications");
        // The taps run while this thread holds b's lock, so the answer is expected to arrive only
        // after the user has moved to another screen.
        synchronized (b) {
            tap(run, "Standard");
            pause();
            tap(run, "Taro");
        }
        AppRun.settle();
        // A late answer must not show an error, yet the Standard choice (0) is still stored.
        assertFalse(run.screenText().contains("Server error"));
        assertEquals(0, b.user(MAIL).get("spot_push_frequency").getAsInt());
        run.current().onBackPressed();
        pause();
        // Same for an answer that arrives after leaving a device's spots right after opening them.
        synchronized (b) {
            tap(run, "Taro");
            run.current().onBackPressed();
        }
        AppRun.settle();
        assertFalse(run.screenText().contains("Server error"));
    }

    @Test
    public void switchesHeatMapAndResetsOnlyThatDevice() throws InterruptedException {
        // A second device with its own rows shows that switching and resetting touch only Taro.
        int other = b.addDevice(MAIL, "352000000000037", "Jiro", 35.0, 139.0);
        storeRows(deviceId);
        storeRows(other);
        AppRun run = openSettings("Heat map");
        tap(run, "Heat map");
        run.waitFor(SettingHeatMapActivity.class);
        run.until(() -> run.screenText().contains("Jiro"));
        press(row(run, "Taro").findViewById(R.id.switch_heat_map));
        // Turning the heat map on shows a data start date in the row, and only Taro's heat_enable
        // is set on the backend.
        run.until(() -> run.screenText().contains("Data from"));
        assertTrue(b.device(deviceId).get("heat_enable").getAsBoolean());
        assertFalse(b.device(other).get("heat_enable").getAsBoolean());

        pause();
        // Reset is confirmed in a dialog; it must delete only Taro's local heat-map row and set a
        // heat_reset value on the backend.
        row(run, "Taro").findViewById(R.id.btn_reset).performClick();
        run.idle();
        positive(run);
        run.until(() -> count(HeatMap.class, deviceId) == 0);
        assertNotEquals("", b.device(deviceId).get("heat_reset").getAsString());
        assertEquals(1, count(HeatMap.class, other));
    }

    /** From the app's start through Main's settings icon, until the menu shows this text. */
    private static AppRun openSettings(String text) {
        AppRun run = AppRun.launch();
        run.waitFor(MainActivity.class);
        run.current().findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.until(() -> run.screenText().contains(text));
        return run;
    }

    private static AppRun openDeviceSettings(String name) {
        AppRun run = openSettings(name);
        tap(run, name);
        run.waitFor(SettingDeviceInfoActivity.class);
        // The text is a prefix shared by every IMEI these tests register, so its appearance shows
        // the device info has loaded.
        run.until(() -> run.screenText().contains("3520000000000"));
        return run;
    }

    private static AppRun openSpots() {
        AppRun run = openSettings("Notifications");
        tap(run, "Notifications");
        run.waitFor(SettingGeofenceActivity.class);
        // Waits for the device list to load.
        run.until(() -> run.screenText().contains("Taro"));
        // The switches take taps once the notification settings have come too.
        AppRun.settle();
        return run;
    }

    /** Taro's spots › add, once the day's search count has come. */
    private AppRun openSpotAdd() {
        AppRun run = openSpots();
        tap(run, "Taro");
        run.until(() -> b.calls().contains("GET /v1/geofence/list"));
        assertTrue(menu(run, R.id.action_geofence_add));
        run.until(() -> b.calls().contains("GET /v1/geofence/search_count"));
        AppRun.settle();
        return run;
    }

    private boolean push(String flag) {
        // Reads one flag from the push object of the owner's user record on the backend.
        return b.user(MAIL).getAsJsonObject("push").get(flag).getAsBoolean();
    }

    /** Taps the toolbar item; false when it is disabled. */
    private static boolean menu(AppRun run, int id) {
        Toolbar toolbar = run.current().findViewById(R.id.toolbar);
        // performIdentifierAction returns false when the item is disabled or has no action; idling
        // afterwards lets its work run.
        boolean done = toolbar.getMenu().performIdentifierAction(id, 0);
        run.idle();
        return done;
    }

    /** In the showing name dialog: a blank name leaves OK disabled; this name, then OK. */
    private static void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(android.R.id.edit);
        // A name of only a space must count as blank and keep OK disabled.
        edit.setText(" ");
        assertFalse(dialog.findViewById(android.R.id.button1).isEnabled());
        edit.setText(name);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    private static void tap(AppRun run, String text) {
        run.tap(text);
        // Idled after each tap so work posted by the tap, such as a new screen or dialog, has run.
        run.idle();
    }

    private static void positive(AppRun run) {
        // button1 is the positive button of the latest dialog, such as OK or Yes.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.idle();
    }

    /** A finger on a switch: pressed while it toggles (the app ignores toggles made by code). */
    private static void press(View view) {
        SwitchMaterial button = (SwitchMaterial) view;
        // The pressed state is set only around the click, as a real touch would.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    /** A user's pause: the app's lists and menus take a tap only 200 ms (real time) after the last. */
    private static void pause() throws InterruptedException {
        // 250 ms leaves 50 ms of margin over the app's 200 ms gate between taps.
        Thread.sleep(250);
    }

    /** The list row that shows this text. */
    private static View row(AppRun run, String text) {
        // Climbs from the view showing the text up to the row that is a direct child of the
        // RecyclerView; it fails with an exception if the text is not inside a list.
        View v = run.shown(text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** One heat-map point and one route point of the device in the local database. */
    private static void storeRows(int deviceId) {
        HeatMap heat = new HeatMap();
        heat.setId("1", String.valueOf(deviceId));
        heat.setDeviceId(deviceId);
        // 86,400,000 ms is one day, so both rows date from two days before now.
        heat.setRegisterTime(new Date(System.currentTimeMillis() - 86_400_000L * 2));
        MoveHistory route = new MoveHistory();
        route.setDeviceId(deviceId);
        route.setRegisterTime(heat.getRegisterTime());
        // The heat-map row goes through copyToRealmOrUpdate and the route row through copyToRealm,
        // both in one transaction.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(heat);
            realm.copyToRealm(route);
        });
    }

    private static long count(Class<? extends RealmObject> table, int deviceId) {
        // Counts one table's rows whose device_id field matches, used to confirm which device's
        // local data was deleted.
        return Realm.getDefaultInstance().where(table).equalTo("device_id", deviceId).findAll().size();
    }
}
