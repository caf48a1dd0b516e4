package jp.co.ralbevex.amuelink.view;

import static jp.co.ralbevex.amuelink.view.DeviceSettingsTest.click;
import static jp.co.ralbevex.amuelink.view.DeviceSettingsTest.find;
import static jp.co.ralbevex.amuelink.view.DeviceSettingsTest.openSettings;
import static jp.co.ralbevex.amuelink.view.DeviceSettingsTest.pause;
import static jp.co.ralbevex.amuelink.view.DeviceSettingsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.view.activity.SettingGeofenceActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SpotSettingsTest {

    private static final String MAIL = "o@x.jp";
    private TrackerBackend b;
    private int deviceId;

    @Before
    public void setUp() {
        b = Backend.start();
        deviceId = b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        AppRun.signedIn(MAIL);
    }

    @Test
    public void addsSpotFromPlaceSearch() throws InterruptedException {
        AppRun run = openSpotAdd();
        SettingGeofenceActivity spots = (SettingGeofenceActivity) run.current();
        spots.findViewById(R.id.ly_geo_search).performClick();
        AutocompleteActivity places = run.waitFor(AutocompleteActivity.class);
        Address school = new Address(Locale.JAPAN);
        school.setCountryCode("JP");
        school.setLatitude(35.70);
        school.setLongitude(139.70);
        shadowOf(places.getGeocoder()).setFromLocation(Collections.singletonList(school));
        ((EditText) places.findViewById(AutocompleteActivity.ID_QUERY)).setText("School");
        places.findViewById(AutocompleteActivity.ID_SEARCH).performClick();
        run.until(places::isFinishing);
        Intent request = shadowOf(spots).getNextStartedActivityForResult().intent;
        shadowOf(spots).receiveResult(request, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        run.until(() -> b.calls().contains("POST /v1/geofence/search_count"));
        ((SeekBar) spots.findViewById(R.id.seekbar_radius)).setProgress(190);

        pause();
        assertTrue(menu(run, R.id.action_geofence_save));
        run.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(android.R.id.edit);
        name.setText(" ");
        assertFalse(dialog.findViewById(android.R.id.button1).isEnabled());
        name.setText("School");
        dialog.findViewById(android.R.id.button1).performClick();
        run.until(() -> run.screenText().contains("School"));
        JsonObject spot = b.state().getAsJsonObject("geofences").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals(deviceId, spot.get("device_id").getAsInt());
        assertEquals(35.70, spot.get("latitude").getAsDouble(), 1e-6);
        assertEquals(200, spot.get("radius").getAsInt());
    }

    @Test
    public void eleventhSpotIsRefusedUntilOneIsDeleted() {
        for (int i = 1; i <= 10; i++) {
            b.addSpot(deviceId, "Spot" + i, 35.6 + i / 100.0, 139.7, 100);
        }
        AppRun run = openSpots();
        click(run.current(), "Taro");
        run.until(() -> run.screenText().contains("Spot10"));
        assertFalse(menu(run, R.id.action_geofence_add));

        row(run.current(), "Spot3").findViewById(R.id.iv_delete).performClick();
        run.idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.until(() -> !run.screenText().contains("Spot3"));
        assertEquals(9, b.state().getAsJsonObject("geofences").size());
        assertTrue(menu(run, R.id.action_geofence_add));
    }

    @Test
    public void placeSearchPastTheCountIsRefused() {
        b.setSearchCount(MAIL, 201);
        AppRun run = openSpotAdd();
        run.current().findViewById(R.id.ly_geo_search).performClick();
        run.idle();
        assertTrue(run.screenText().contains("The search limit has been reached."));
        assertTrue(run.current() instanceof SettingGeofenceActivity);
    }

    @Test
    public void notificationSwitchesAndSpotFrequency() throws InterruptedException {
        AppRun run = openSpots();
        SwitchMaterial battery = (SwitchMaterial) find(run.current().getWindow().getDecorView(), "Low battery");
        pause();
        battery.setPressed(true);
        battery.performClick();
        run.until(() -> !b.user(MAIL).getAsJsonObject("push").get("enable_battery_notification").getAsBoolean());
        SwitchMaterial temperature = (SwitchMaterial) find(run.current().getWindow().getDecorView(), "Temperature warning");
        temperature.performClick();
        run.until(() -> !b.user(MAIL).getAsJsonObject("push").get("enable_temperature_notification").getAsBoolean());
        assertTrue(b.user(MAIL).getAsJsonObject("push").get("enable_voice_notification").getAsBoolean());

        click(run.current(), "Spot notifications");
        run.idle();
        click(ShadowDialog.getLatestDialog(), "Smart");
        run.until(() -> b.user(MAIL).get("spot_push_frequency").getAsInt() == 1);
        run.until(() -> run.screenText().contains("Smart"));

        b.setMaintenance(true);
        click(run.current(), "Spot notifications");
        run.idle();
        click(ShadowDialog.getLatestDialog(), "Standard");
        run.until(() -> run.screenText().contains("try again later"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.idle();
        assertTrue(run.screenText().contains("Spot notifications\nSmart"));
        assertEquals(1, b.user(MAIL).get("spot_push_frequency").getAsInt());
    }

    private AppRun openSpots() {
        AppRun run = openSettings("Notifications");
        click(run.current(), "Notifications");
        run.waitFor(SettingGeofenceActivity.class);
        run.until(() -> run.screenText().contains("Taro"));
        return run;
    }

    /** Taro's spots › add, once the day's search count has come. */
    private AppRun openSpotAdd() {
        AppRun run = openSpots();
        click(run.current(), "Taro");
        run.until(() -> b.calls().contains("GET /v1/geofence/list"));
        assertTrue(menu(run, R.id.action_geofence_add));
        run.until(() -> b.calls().contains("GET /v1/geofence/search_count"));
        return run;
    }

    /** Taps the toolbar item; false when it is disabled. */
    private static boolean menu(AppRun run, int id) {
        Toolbar toolbar = run.current().findViewById(R.id.toolbar);
        boolean done = toolbar.getMenu().performIdentifierAction(id, 0);
        run.idle();
        return done;
    }
}
