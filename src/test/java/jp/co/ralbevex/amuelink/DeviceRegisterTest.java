/*
 * Robolectric tests that sign a user in against a stub backend, drive the app by tapping views,
 * then check what the backend stored. Each test seeds the backend, then calls start, which waits
 * for DeviceRegisterActivity; run waits for screens and conditions, scans QR texts and rotates.
 * Helpers tap with a pause, answer the latest dialog, read a shown QR code and play the card
 * page's bridge calls. setUp grants camera and fine location permissions before any launch, and
 * the rule closes the run when a test ends.
 */
package jp.co.ralbevex.amuelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.view.activity.DeviceRegisterActivity;
import jp.co.ralbevex.amuelink.view.activity.DirectDeviceRegisterActivity;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.OperationTutorialActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAccountInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingActivity;

/** J7-J9: register a device by its QR code, register a paid device, join a group as a watcher. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterTest {

    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String OWNER = "owner@example.com";
    private static final String IMEI = "352000000000011";

    /**
     * A fresh backend from setUp for each test; tests seed it before start and read users and
     * devices from it afterwards.
     */
    private TrackerBackend backend;
    private AppRun run;
    private DeviceRegisterActivity register;

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.addUser(OWNER);
        // Granted before launch so screens that check camera or location permission find them
        // held.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A user without devices starts the app and lands on device registration. */
    private void start() {
        AppRun.signedIn(OWNER);
        run = AppRun.launch();
        register = run.waitFor(DeviceRegisterActivity.class);
    }

    @Test
    public void registersDeviceByQrCodeRefusingBadCodeAndEmptyName() {
        backend.addImei(IMEI, 1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.6937);
        here.setLongitude(135.5023);
        // The last known GPS fix is set before launch; the assertions at the end expect it as the
        // device's home_lat and home_lng.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        start();

        click(R.id.btn_device_register_qrcode);
        // A text that is not an IMEI must bring up the error dialog; its positive button closes it
        // so the next scan can run.
        run.scan("not-an-imei");
        run.until(() -> run.screenText().contains("This QR code cannot be used."));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        run.scan(IMEI);
        run.until(() -> register.findViewById(R.id.et_device_name) != null);
        // Tapping register with the name still empty must show the required-field error.
        click(R.id.btn_register);
        run.until(() -> run.screenText().contains("This field is required."));
        nameAndRegister("Taro");
        // The assertions below expect enable_cellid and sensor_frequency both as 1 after these two
        // choices.
        click(R.id.rb_device_config_move_car);
        click(R.id.rg_device_config_time_high);
        click(R.id.btn_register);
        run.until(() -> register.findViewById(R.id.btn_goto_main) != null);
        click(R.id.btn_goto_main);
        // Passing true rotates the device while the guide's closing dialog shows.
        finishGuide(true);

        JsonObject device = backend.device(backend.devices(OWNER).get(0));
        assertEquals("Taro", device.get("device_name").getAsString());
        assertEquals(1, device.get("enable_cellid").getAsInt());
        assertEquals(1, device.get("sensor_frequency").getAsInt());
        // The coordinates are compared within 1e-7 degrees.
        assertEquals(34.6937, device.get("home_lat").getAsDouble(), 1e-7);
        assertEquals(135.5023, device.get("home_lng").getAsDouble(), 1e-7);
    }

    @Test
    public void refusesImeiAlreadyRegistered() {
        // The IMEI already belongs to another user, so the scan must end in the already-registered
        // message and the app must never send POST /v1/device.
        backend.addDevice("other@example.com", IMEI, "Hana", 35.0, 139.0);
        start();

        click(R.id.btn_device_register_qrcode);
        run.scan(IMEI);
        run.until(() -> run.screenText().contains("Already registered"));
        assertFalse(backend.calls().contains("POST /v1/device"));
    }

    @Test
    public void registersPaidDeviceThroughCardPage() {
        backend.addImei(IMEI, 3);
        backend.setPaid(OWNER, true);
        start();

        click(R.id.btn_device_register_qrcode);
        run.scan(IMEI);
        run.until(() -> register.findViewById(R.id.et_device_name) != null);
        nameAndRegister("Jiro");
        // nameAndRegister already tapped register to reach the config page; this second tap
        // submits it and, for this paid user, opens DirectDeviceRegisterActivity.
        click(R.id.btn_register);
        DirectDeviceRegisterActivity direct = run.waitFor(DirectDeviceRegisterActivity.class);
        // Next stays disabled until the agreement box is checked.
        assertFalse(direct.findViewById(R.id.btn_next).isEnabled());
        click(R.id.cb_agree_checkbox);
        click(R.id.btn_next);
        run.until(() -> direct.findViewById(R.id.btn_payment_confirm) != null);
        click(R.id.btn_payment_confirm);
        run.until(() -> run.screenText().contains("528 yen"));
        click(R.id.btn_payment_button);
        run.until(() -> direct.findViewById(R.id.webview) != null);
        // The card page sends two bridge commands in order, "0" and then a token text; the
        // completion button is expected only after both.
        cardPage(direct, "0");
        cardPage(direct, "tok_4242424242424242");
        run.until(() -> direct.findViewById(R.id.btn_goto_main) != null);
        click(R.id.btn_goto_main);
        // Hands direct's result code and intent to register through its shadow, so register goes
        // on as after a finished paid registration.
        shadowOf(register).receiveResult(direct.getIntent(), shadowOf(direct).getResultCode(),
                shadowOf(direct).getResultIntent());
        finishGuide();

        JsonObject device = backend.device(backend.devices(OWNER).get(0));
        assertEquals("Jiro", device.get("device_name").getAsString());
        // The card command must have left a card field on the user record.
        assertTrue(backend.user(OWNER).has("card"));
    }

    @Test
    public void showsOwnKeyAsQrCodeAndBecomesWatcher() {
        start();

        click(R.id.btn_watching_user_register);
        run.until(() -> register.findViewById(R.id.btn_next) != null);
        click(R.id.btn_next);
        // The shown QR code must decode to the user's own user_unique_key from the backend.
        assertEquals(backend.user(OWNER).get("user_unique_key").getAsString(), shownQrCode());

        // The watcher relation is added on the backend before back is pressed; the test then
        // expects MainActivity.
        backend.addWatcher("parent@example.com", OWNER);
        register.onBackPressed();
        run.waitFor(MainActivity.class);
    }

    @Test
    public void accountSettingsShowOwnKeyAsQrCode() {
        start();

        click(R.id.btn_main);
        run.waitFor(MainActivity.class);
        click(R.id.iv_setting);
        run.waitFor(SettingActivity.class);
        preference("key_account").performClick();
        run.waitFor(SettingAccountInfoActivity.class);
        // Waits until the QR preference exists and is visible before clicking it.
        run.until(() -> preference("key_user_info_qr_code") != null && preference("key_user_info_qr_code").isVisible());
        preference("key_user_info_qr_code").performClick();
        assertEquals(backend.user(OWNER).get("user_unique_key").getAsString(), shownQrCode());
    }

    private Preference preference(String key) {
        // Uses whichever activity is current, so the same lookup serves both settings screens,
        // each holding a PreferenceFragmentCompat in R.id.container.
        Fragment fragment = ((FragmentActivity) run.current()).getSupportFragmentManager()
                .findFragmentById(R.id.container);
        return ((PreferenceFragmentCompat) fragment).findPreference(key);
    }

    /** The text of the QR code the screen shows. */
    private String shownQrCode() {
        run.until(() -> run.current().findViewById(R.id.iv_qr_code) != null
                && ((ImageView) run.current().findViewById(R.id.iv_qr_code)).getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) ((ImageView) run.current().findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // Reads every ARGB pixel row by row with stride equal to the width, as RGBLuminanceSource
        // expects; a code that cannot be found fails the test as an AssertionError.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        } catch (NotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view; the app's screens take a tap only 200 ms after their last one. */
    private void click(int id) {
        try {
            // 250 ms is just over the 200 ms the screens need between taps.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        run.current().findViewById(id).performClick();
        // Runs the work queued by the tap before the next step.
        run.idle();
    }

    private void nameAndRegister(String name) {
        ((EditText) register.findViewById(R.id.et_device_name)).setText(name);
        click(R.id.btn_register);
        // Returns once the config page's car option exists.
        run.until(() -> register.findViewById(R.id.rb_device_config_move_car) != null);
    }

    /** The two guide pages, their closing dialog, then the operation tutorial for a first device. */
    private void finishGuide() {
        finishGuide(false);
    }

    /** As {@link #finishGuide()}; turned, the device is rotated while the closing dialog shows. */
    private void finishGuide(boolean turned) {
        run.until(() -> run.current().findViewById(R.id.btn_vp_next) != null);
        click(R.id.btn_vp_next);
        click(R.id.btn_vp_next);
        run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (turned) {
            // The dialog can't keep its message over the rotation: it closes, the guide begins again.
            run.rotate();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            finishGuide(false);
            return;
        }
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        run.waitFor(OperationTutorialActivity.class);
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        run.idle();
    }

    /** Plays the card page: it calls the app's "nativeHandlers" bridge with this command. */
    private void cardPage(Activity activity, String command) {
        WebView webView = activity.findViewById(R.id.webview);
        // The test holds the bridge only as an Object, so invokeNativeCommand is found and called
        // by reflection, with setAccessible; any lookup or call failure fails the test.
        Object bridge = shadowOf(webView).getJavascriptInterface("nativeHandlers");
        try {
            Method invoke = bridge.getClass().getMethod("invokeNativeCommand", String.class);
            invoke.setAccessible(true);
            invoke.invoke(bridge, command);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Lets the work started by the command run before the test goes on.
        run.idle();
    }
}
