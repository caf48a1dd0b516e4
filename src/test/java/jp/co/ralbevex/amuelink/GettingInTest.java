package jp.co.ralbevex.amuelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.activity.AccountRegisterActivity;
import jp.co.ralbevex.amuelink.view.activity.AppTutorialActivity;
import jp.co.ralbevex.amuelink.view.activity.DeviceRegisterActivity;
import jp.co.ralbevex.amuelink.view.activity.LoginActivity;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.OperationTutorialActivity;
import jp.co.ralbevex.amuelink.view.activity.TermsActivity;

/** J1-J6: accept terms, sign up, log in, reset password, app and operation tutorials. */
@RunWith(RobolectricTestRunner.class)
public class GettingInTest {

    private static final String MAIL = "new@example.com";
    private static final String OWNER = "owner@example.com";
    private static final String PASSWORD_RULE = "Use 8 to 50 characters with at least one lowercase"
            + " letter, one uppercase letter and one digit.";

    private TrackerBackend backend;
    private AppRun run;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @Test
    public void termsAreAcceptedOnceThenLoginShows() {
        run = AppRun.launch();
        run.waitFor(TermsActivity.class);
        click(R.id.btn_confirm);
        run.waitFor(LoginActivity.class);

        run = AppRun.launch();
        run.waitFor(LoginActivity.class);
    }

    @Test
    public void newUserSignsUpLogsInAndWatchesTheAppTutorial() {
        SettingsUtil.setInitSettingFinishFlag(RuntimeEnvironment.getApplication(), true);
        run = AppRun.launch();
        run.waitFor(LoginActivity.class);
        click(R.id.btn_register);
        run.waitFor(AccountRegisterActivity.class);

        click(R.id.btn_register);
        assertError(R.id.lyt_account_register_id, "This field is required.");
        type(R.id.et_account_register_id, "new@example");
        click(R.id.btn_register);
        assertError(R.id.lyt_account_register_id, "Enter a valid e-mail address.");
        type(R.id.et_account_register_id, MAIL);
        type(R.id.et_account_register_pw, "password1");
        click(R.id.btn_register);
        assertError(R.id.lyt_account_register_pw, PASSWORD_RULE);
        type(R.id.et_account_register_pw, AppRun.PASSWORD);
        type(R.id.et_account_register_pw_check, AppRun.PASSWORD + "1");
        click(R.id.btn_register);
        assertError(R.id.lyt_account_register_pw_check, "The passwords do not match.");
        // A trailing blank, as keyboards add, is checked and sent trimmed: login trims too.
        type(R.id.et_account_register_pw, AppRun.PASSWORD + " ");
        type(R.id.et_account_register_pw_check, AppRun.PASSWORD);
        click(R.id.btn_register);
        run.until(() -> run.screenText().contains("Registration received"));
        click(R.id.btn_backto_login);
        run.waitFor(LoginActivity.class);

        logIn(MAIL, AppRun.PASSWORD);
        run.waitFor(AppTutorialActivity.class);
        for (int page = 0; page < 3; page++) {
            click(R.id.btn_vp_next);
        }
        run.waitFor(DeviceRegisterActivity.class);

        // Next time the mail is filled in, and the returning user goes straight to registering.
        AccountWrapper.getInstance().signOut();
        run = AppRun.launch();
        run.waitFor(LoginActivity.class);
        assertEquals(MAIL, text(R.id.et_login_id));
        type(R.id.et_login_password, AppRun.PASSWORD);
        click(R.id.btn_login);
        run.waitFor(DeviceRegisterActivity.class);
    }

    @Test
    public void ownerLogsInToTheMap() {
        backend.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        signedOut(OWNER);
        run = AppRun.launch();
        run.waitFor(LoginActivity.class);
        click(R.id.btn_login);
        assertError(R.id.lyt_login_id, "This field is required.");

        logIn(OWNER, AppRun.PASSWORD);
        run.waitFor(MainActivity.class);
        run.until(() -> run.screenText().contains("Taro"));
        String uuid = SettingsUtil.getUuid(RuntimeEnvironment.getApplication());
        run.until(() -> backend.user(OWNER).getAsJsonObject("fcm_tokens").has(uuid));
        assertEquals(uuid, backend.user(OWNER).get("uuid").getAsString());
    }

    @Test
    public void forgottenPasswordIsReset() {
        signedOut(MAIL);
        run = AppRun.launch();
        run.waitFor(LoginActivity.class);
        click(R.id.login_forgetPwdTv);
        click(R.id.btn_reissue);
        assertError(R.id.lyt_reissue_login_id_id, "This field is required.");
        type(R.id.et_reissue_login_id, MAIL);
        click(R.id.btn_reissue);
        run.until(() -> run.screenText().contains("Set a new password"));

        String code = RuntimeEnvironment.getApplication()
                .getSharedPreferences("aws_mobile_client_users", Context.MODE_PRIVATE)
                .getString("reset_code." + MAIL, null);
        type(R.id.et_login_reissue_register_id, code);
        type(R.id.et_login_reissue_register_pw, "Newpassw0rd");
        type(R.id.et_login_reissue_register_pw_check, "Newpassw0rd");
        click(R.id.btn_login_reissue_register_register_button);
        run.until(() -> run.screenText().contains("Your password was changed."));
        clickDialogOk();
        run.until(() -> run.screenText().contains("Forgot your password?"));

        logIn(MAIL, AppRun.PASSWORD);
        run.until(() -> run.screenText().contains("The e-mail address or password is wrong."));
        clickDialogOk();
        logIn(MAIL, "Newpassw0rd");
        run.waitFor(AppTutorialActivity.class);
    }

    @Test
    public void operationTutorialAfterAnUpdateLeadsToTheMap() {
        backend.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        AppRun.signedIn(OWNER);
        RuntimeEnvironment.getApplication().getSharedPreferences("GpsWatching", Context.MODE_PRIVATE)
                .edit().putInt("app_version_code", 29).commit();
        run = AppRun.launch();
        run.waitFor(OperationTutorialActivity.class);
        for (int page = 0; page < 5; page++) {
            click(R.id.btn_next);
        }
        run.waitFor(MainActivity.class);
        run.until(() -> run.screenText().contains("Taro"));
    }

    /** Signed up on this device (terms accepted) but not signed in. */
    private static void signedOut(String mail) {
        AppRun.signedIn(mail);
        AccountWrapper.getInstance().signOut();
    }

    private void logIn(String mail, String password) {
        type(R.id.et_login_id, mail);
        type(R.id.et_login_password, password);
        click(R.id.btn_login);
    }

    private void type(int id, String text) {
        ((TextView) run.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) run.current().findViewById(id)).getText().toString();
    }

    private void clickDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.idle();
    }

    private void click(int id) {
        try {
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View view = run.current().findViewById(id);
        assertTrue(view.performClick());
        run.idle();
    }

    private void assertError(int layoutId, String message) {
        CharSequence error = ((TextInputLayout) run.current().findViewById(layoutId)).getError();
        assertEquals(message, error == null ? null : error.toString());
    }
}
