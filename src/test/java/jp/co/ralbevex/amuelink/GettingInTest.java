package jp.co.ralbevex.amuelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

    private TrackerBackend backend;
    private AppRun run;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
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
    public void signUpChecksTheFormThenNewUserLogsInToTheTutorial() {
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
        assertError(R.id.lyt_account_register_pw, "Use 8 to 50 characters with at least one lowercase letter, one uppercase letter and one digit.");
        type(R.id.et_account_register_pw, AppRun.PASSWORD);
        type(R.id.et_account_register_pw_check, AppRun.PASSWORD + "1");
        click(R.id.btn_register);
        assertError(R.id.lyt_account_register_pw_check, "The passwords do not match.");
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
    }

    private void logIn(String mail, String password) {
        type(R.id.et_login_id, mail);
        type(R.id.et_login_password, password);
        click(R.id.btn_login);
    }

    private void type(int id, String text) {
        ((TextView) run.current().findViewById(id)).setText(text);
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
