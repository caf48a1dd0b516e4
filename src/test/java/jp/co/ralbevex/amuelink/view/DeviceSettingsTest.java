package jp.co.ralbevex.amuelink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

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
import jp.co.ralbevex.amuelink.view.activity.SettingHeatMapActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DeviceSettingsTest {

    private static final String MAIL = "o@x.jp";
    private TrackerBackend b;
    private int deviceId;

    @Before
    public void setUp() {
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
        AppRun run = openDeviceSettings();
        click(run.current(), "Name");
        run.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(android.R.id.edit);
        edit.setText("  ");
        assertFalse(dialog.findViewById(android.R.id.button1).isEnabled());
        edit.setText("Hanako");
        dialog.findViewById(android.R.id.button1).performClick();
        run.until(() -> "Hanako".equals(b.device(deviceId).get("device_name").getAsString()));

        click(run.current(), "Position update frequency");
        run.idle();
        click(ShadowDialog.getLatestDialog(), "High");
        run.until(() -> b.device(deviceId).get("sensor_frequency").getAsInt() == 0);
        assertEquals(0, b.device(deviceId).get("notice_frequency").getAsInt());
        assertEquals("Hanako", b.device(deviceId).get("device_name").getAsString());

        click(run.current(), "Deep sleep");
        run.idle();
        SwitchMaterial deepSleep = run.current().findViewById(R.id.switch_deep_sleep);
        deepSleep.setPressed(true);
        deepSleep.performClick();
        run.until(() -> b.device(deviceId).get("deep_sleep_mode").getAsInt() == 1);
        run.current().onBackPressed();
        run.until(() -> run.screenText().contains("Deep sleep\nOn"));

        click(run.current(), "Software update");
        run.idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.until(() -> b.device(deviceId).get("available_fw_update").getAsInt() == 2);
    }

    @Test
    public void releasesDeviceAndItsLocalData() {
        Context context = RuntimeEnvironment.getApplication();
        storeRows(deviceId);
        SettingsUtil.setHeatMapRouteLastDate(context, deviceId, "20240101");
        AppRun run = openDeviceSettings();
        click(run.current(), "Release this tracker");
        run.idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.until(() -> run.screenText().contains("The tracker was released."));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.waitFor(SettingActivity.class);
        run.until(() -> !run.screenText().contains("Taro"));
        assertNull(b.device(deviceId));
        assertNull(SettingsUtil.getHeatMapRouteLastDate(context, deviceId));
        run.until(() -> count(HeatMap.class, deviceId) == 0 && count(MoveHistory.class, deviceId) == 0);
    }

    @Test
    public void paidDeviceOffersNoRelease() {
        b.addImei("352000000000029", 3);
        b.addDevice(MAIL, "352000000000029", "Paid", 35.0, 139.0);
        AppRun run = openDeviceSettings("Paid");
        assertFalse(run.screenText().contains("Release"));
    }

    @Test
    public void switchesHeatMapAndResetsOnlyThatDevice() throws InterruptedException {
        int other = b.addDevice(MAIL, "352000000000037", "Jiro", 35.0, 139.0);
        storeRows(deviceId);
        storeRows(other);
        AppRun run = openSettings("Heat map");
        click(run.current(), "Heat map");
        run.waitFor(SettingHeatMapActivity.class);
        run.until(() -> run.screenText().contains("Jiro"));
        SwitchMaterial heatMap = row(run.current(), "Taro").findViewById(R.id.switch_heat_map);
        heatMap.setPressed(true);
        heatMap.performClick();
        run.until(() -> run.screenText().contains("Data from"));
        assertTrue(b.device(deviceId).get("heat_enable").getAsBoolean());
        assertFalse(b.device(other).get("heat_enable").getAsBoolean());

        pause();
        row(run.current(), "Taro").findViewById(R.id.btn_reset).performClick();
        run.idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        run.until(() -> count(HeatMap.class, deviceId) == 0);
        assertNotEquals("", b.device(deviceId).get("heat_reset").getAsString());
        assertEquals(1, count(HeatMap.class, other));
    }

    /** One heat-map point and one route point of the device in the local database. */
    static void storeRows(int deviceId) {
        HeatMap heat = new HeatMap();
        heat.setId("1", String.valueOf(deviceId));
        heat.setDeviceId(deviceId);
        heat.setRegisterTime(new Date(System.currentTimeMillis() - 86_400_000L * 2));
        MoveHistory route = new MoveHistory();
        route.setDeviceId(deviceId);
        route.setRegisterTime(heat.getRegisterTime());
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(heat);
            realm.copyToRealm(route);
        });
    }

    static long count(Class<? extends RealmObject> table, int deviceId) {
        return Realm.getDefaultInstance().where(table).equalTo("device_id", deviceId).findAll().size();
    }

    private AppRun openDeviceSettings() {
        return openDeviceSettings("Taro");
    }

    private AppRun openDeviceSettings(String name) {
        AppRun run = openSettings(name);
        click(run.current(), name);
        run.waitFor(SettingDeviceInfoActivity.class);
        run.until(() -> run.screenText().contains("3520000000000"));
        return run;
    }

    /** From the app's start through Main's settings icon, until the menu shows this text. */
    static AppRun openSettings(String text) {
        AppRun run = AppRun.launch();
        run.waitFor(MainActivity.class);
        run.current().findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.until(() -> run.screenText().contains(text));
        return run;
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow(), text);
    }

    static void click(Dialog dialog, String text) {
        click(dialog.getWindow(), text);
    }

    static void click(Window window, String text) {
        View v = find(window.getDecorView(), text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
    }

    /** A user's pause: the app's lists and menus take a tap only 200 ms (real time) after the last. */
    static void pause() throws InterruptedException {
        Thread.sleep(250);
    }

    /** The list row that shows this text. */
    static View row(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
