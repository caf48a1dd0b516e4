package jp.co.ralbevex.amuelink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.view.activity.LoginActivity;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAccountInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAnnouncementActivity;

/** On a phone's screen, where every row of the account page is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SettingAccountTest {

    private static final String OWNER = "owner@example.com";
    private TrackerBackend b;

    @Before
    public void setUp() {
        b = Backend.start();
    }

    private AppRun settings(String mail) {
        long t0 = System.currentTimeMillis();
        AppRun.signedIn(mail);
        System.err.println("T signedIn " + (System.currentTimeMillis() - t0));
        AppRun run = AppRun.launch();
        System.err.println("T launch " + (System.currentTimeMillis() - t0));
        MainActivity main = run.waitFor(MainActivity.class);
        System.err.println("T main " + (System.currentTimeMillis() - t0));
        run.idle();
        main.findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.idle();
        System.err.println("T settings " + (System.currentTimeMillis() - t0));
        return run;
    }

    /** Clicks the shown row whose text is this, as a tap on it would. */
    private static void tap(AppRun run, String text) {
        View view = find(run.current().getWindow().getDecorView(), text);
        assertNotNull("no row " + text + " in\n" + run.screenText(), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        run.idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    @Test
    public void announcementIsShownAndMarkedRead() throws Exception {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        b.addAnnouncement("Service news", "New maps next week");
        AppRun run = settings(OWNER);
        View badge = run.current().findViewById(R.id.iv_announcement);
        assertEquals(View.VISIBLE, badge.getVisibility());

        tap(run, "News");
        SettingAnnouncementActivity page = run.waitFor(SettingAnnouncementActivity.class);
        WebView web = page.findViewById(R.id.webview);
        run.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(b.url() + "/pages/announce", url);
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("New maps next week"));
        }
        assertEquals(0, b.user(OWNER).get("announce_read").getAsInt());

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        run.until(() -> b.user(OWNER).get("announce_read").getAsInt() == 1);
        run.back();
        run.waitFor(SettingActivity.class);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Opens the name dialog, types the text and returns the dialog's OK button. */
    private static Button typeName(AppRun run, String name) {
        tap(run, "Name");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
        return dialog.findViewById(android.R.id.button1);
    }

    @Test
    public void profileNameAndPicture() {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        AppRun run = settings(OWNER);
        tap(run, "Account");
        run.waitFor(SettingAccountInfoActivity.class);
        run.until(() -> run.screenText().contains(OWNER));

        assertFalse(typeName(run, "   ").isEnabled());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        run.idle();
        Button ok = typeName(run, "Hanako Yamada-Suzuki");
        assertTrue(ok.isEnabled());
        ok.performClick();
        run.until(() -> "Hanako Yam".equals(b.user(OWNER).get("user_name").getAsString()));
        run.until(() -> run.screenText().contains("Hanako Yam\n"));

        tap(run, "Change picture");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView avatars = popup.getContentView().findViewById(R.id.recycler_view);
        avatars.getChildAt(2).findViewById(R.id.container).performClick();
        run.until(() -> b.user(OWNER).has("user_icon"));
        Bitmap avatar = BitmapFactory.decodeResource(run.current().getResources(), R.drawable.avator03);
        assertEquals(ImageUtil.bitmapToBase64(avatar), b.user(OWNER).get("user_icon").getAsString());
    }

    /** Presses a button of the showing dialog. */
    private static void press(AppRun run, int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        run.idle();
    }

    private static void changePassword(AppRun run, String old, String fresh) {
        Activity page = run.current();
        ((EditText) page.findViewById(R.id.et_setting_user_password_change_old_assword)).setText(old);
        ((EditText) page.findViewById(R.id.et_setting_user_password_change_new_password)).setText(fresh);
        ((EditText) page.findViewById(R.id.et_setting_user_password_change_new_password_confirm)).setText(fresh);
        page.findViewById(R.id.btn_setting_user_password_change_execute).performClick();
        run.idle();
        press(run, android.R.id.button1);
    }

    @Test
    public void changePasswordLogOutAndSignInAgain() {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        AppRun run = settings(OWNER);
        tap(run, "Account");
        run.until(() -> run.screenText().contains(OWNER));
        tap(run, "Change password");
        changePassword(run, "Wr0ngPassword", "N3wPassword");
        run.until(() -> run.screenText().startsWith("The password or code is wrong."));
        press(run, android.R.id.button1);
        changePassword(run, AppRun.PASSWORD, "N3wPassword");
        run.until(() -> run.screenText().contains("Log out"));

        tap(run, "Log out");
        assertTrue(run.screenText().startsWith("Log out?"));
        press(run, android.R.id.button1);
        LoginActivity login = run.waitFor(LoginActivity.class);
        assertFalse(AccountWrapper.getInstance().isSignedIn());
        assertEquals(0, b.user(OWNER).getAsJsonObject("fcm_tokens").size());

        ((EditText) login.findViewById(R.id.et_login_id)).setText(OWNER);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("N3wPassword");
        login.findViewById(R.id.btn_login).performClick();
        run.waitFor(MainActivity.class);
    }
}
