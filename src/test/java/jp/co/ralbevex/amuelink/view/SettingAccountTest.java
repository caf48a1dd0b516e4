/*
 * Drives the settings from app launch against a new test backend: announcements, the account page
 * (name, picture, password, logout, leaving a group, deletion) and the watching-user list.
 * settings() signs the given user in, launches the app, waits for Main and opens settings, and
 * settles the pending calls at each step so the settings screen reflects the account's answer.
 * Each test then acts through taps, dialogs, popups and activity results, and checks both the
 * screen text and the backend's user record. typeName, changePassword, logIn and menu wrap steps
 * that repeat.
 */
package jp.co.ralbevex.amuelink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.view.activity.LoginActivity;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAccountInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAnnouncementActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingWatchingUserActivity;

/**
 * Settings jobs J18-J24 (announcements, the account page, watching users) from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountTest {

    /**
     * Rule from AppRun that ends each test's app run when the test finishes.
     */
    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String OWNER = "owner@example.com";
    private static final String WATCHER = "watcher@example.com";
    private TrackerBackend b;

    @Before
    public void setUp() {
        // Each test seeds its own users, devices and announcements after this.
        b = Backend.start();
    }

    private AppRun settings(String mail) {
        // Signs the account in before launching, so Main opens for that user.
        AppRun.signedIn(mail);
        AppRun run = AppRun.launch();
        MainActivity main = run.waitFor(MainActivity.class);
        // Lets Main's startup calls be answered before settings is opened on top of it.
        AppRun.settle();
        main.findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        // The settings show what the account's answer says (badge, the user type's entries).
        AppRun.settle();
        return run;
    }

    /** The system back key. */
    private static void back(AppRun run) {
        run.current().onBackPressed();
        // Idling runs the queued main-thread work, so the previous screen is back before the next
        // check.
        run.idle();
    }

    @Test
    public void announcementIsShownAndMarkedRead() throws Exception {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        b.addAnnouncement("Service news", "New maps next week");
        AppRun run = settings(OWNER);
        // The badge is visible while an announcement is unread.
        View badge = run.current().findViewById(R.id.iv_announcement);
        assertEquals(View.VISIBLE, badge.getVisibility());

        run.tap("News");
        SettingAnnouncementActivity page = run.waitFor(SettingAnnouncementActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // The WebView's URL is set asynchronously, so this waits for it.
        run.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(b.url() + "/pages/announce", url);
        // Fetches the page from the backend over HTTP to check that it serves the announcement
        // text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("New maps next week"));
        }
        // Loading the page alone does not mark the announcement read.
        assertEquals(0, b.user(OWNER).get("announce_read").getAsInt());

        // Robolectric does not load pages, so the page-finished callback is invoked by hand; after
        // it, the backend's read flag becomes 1.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        run.until(() -> b.user(OWNER).get("announce_read").getAsInt() == 1);
        back(run);
        run.waitFor(SettingActivity.class);
        // The same badge view on settings is gone after returning.
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Opens the name dialog, types the text and returns the dialog's OK button. */
    private static Button typeName(AppRun run, String name) {
        run.tap("Name");
        run.idle();
        // The name dialog is an edit-text dialog that uses the platform ids: android.R.id.edit for
        // the field and button1 for its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
        return dialog.findViewById(android.R.id.button1);
    }

    @Test
    public void profileNameAndPicture() throws Exception {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        AppRun run = settings(OWNER);
        run.tap("Account");
        run.waitFor(SettingAccountInfoActivity.class);
        run.until(() -> run.screenText().contains(OWNER));

        // A name made only of spaces leaves OK disabled.
        assertFalse(typeName(run, "   ").isEnabled());
        run.tap("Cancel");
        Button ok = typeName(run, "Hanako Yamada-Suzuki");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The stored name is cut to its first 10 characters, so the 20-character name typed above
        // is saved as its first 10.
        run.until(() -> "Hanako Yam".equals(b.user(OWNER).get("user_name").getAsString()));
        // The account screen shows the same shortened name.
        run.until(() -> run.screenText().contains("Hanako Yam\n"));

        run.tap("Change picture");
        run.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView avatars = popup.getContentView().findViewById(R.id.recycler_view);
        // Picks the third avatar (index 2), which the test compares with the avator03 drawable in
        // the Base64 form that ImageUtil produces.
        avatars.getChildAt(2).findViewById(R.id.container).performClick();
        AppRun.settle();
        Bitmap avatar = BitmapFactory.decodeResource(run.current().getResources(), R.drawable.avator03);
        assertEquals(ImageUtil.bitmapToBase64(avatar), b.user(OWNER).get("user_icon").getAsString());

        // another picture: the gallery's pick, then the crop app writes a 400 px photo to the output
        run.tap("Change picture");
        // The popup's select button starts a gallery pick for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_select).performClick();
        ShadowActivity screen = shadowOf(run.current());
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a content URI, and the app then starts a crop intent with an
        // output URI.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 400 px square JPEG to the crop output, as the crop app would.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        try (OutputStream o = run.current().getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Waits until the uploaded icon is no longer the avatar chosen before.
        run.until(() -> !ImageUtil.bitmapToBase64(avatar).equals(b.user(OWNER).get("user_icon").getAsString()));
        Bitmap sent = ImageUtil.base64ToBitmap(b.user(OWNER).get("user_icon").getAsString());
        // The uploaded picture is scaled to less than 400 px wide, with at most 200 KiB of pixel
        // data (getByteCount, not the file size).
        assertTrue(sent.getWidth() < 400 && sent.getByteCount() <= 200 * 1024);
    }

    private static void changePassword(AppRun run, String old, String fresh) {
        // Fills the old password and the new one twice, so the new password and its confirmation
        // always match, then taps Change and confirms with OK.
        Activity page = run.current();
        ((EditText) page.findViewById(R.id.et_setting_user_password_change_old_assword)).setText(old);
        ((EditText) page.findViewById(R.id.et_setting_user_password_change_new_password)).setText(fresh);
        ((EditText) page.findViewById(R.id.et_setting_user_password_change_new_password_confirm)).setText(fresh);
        run.tap("Change");
        run.tap("OK");
    }

    @Test
    public void changePasswordLogOutAndSignInAgain() {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        AppRun run = settings(OWNER);
        run.tap("Account");
        run.until(() -> run.screenText().contains(OWNER));
        run.tap("Change password");
        run.idle();
        // A wrong old password is refused with an error dialog, which the test closes.
        changePassword(run, "Wr0ngPassword", "N3wPassword");
        run.until(() -> run.screenText().startsWith("The password or code is wrong."));
        run.tap("OK");
        // AppRun.PASSWORD is the account's current password, so this change succeeds.
        changePassword(run, AppRun.PASSWORD, "N3wPassword");
        run.until(() -> run.screenText().contains("Log out"));

        run.tap("Log out");
        run.until(() -> run.screenText().startsWith("Log out?"));
        run.tap("OK");
        LoginActivity login = run.waitFor(LoginActivity.class);
        assertFalse(AccountWrapper.getInstance().isSignedIn());
        // Logging out leaves no FCM tokens stored for the user on the backend.
        assertEquals(0, b.user(OWNER).getAsJsonObject("fcm_tokens").size());

        // Signing in with the new password reaches Main.
        logIn(login, OWNER, "N3wPassword");
        run.waitFor(MainActivity.class);
    }

    private static void logIn(LoginActivity login, String mail, String password) {
        ((EditText) login.findViewById(R.id.et_login_id)).setText(mail);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Taps the login button after both fields are filled.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void watcherLeavesGroupThenDeletesAccount() {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        b.addWatcher(OWNER, WATCHER);
        AppRun run = settings(WATCHER);
        // A watcher's settings have no watching-users entry.
        assertFalse(run.screenText().contains("Watching users"));
        run.tap("Account");
        run.until(() -> run.screenText().contains(WATCHER));
        run.tap("Leave group");
        run.tap("OK");
        run.waitFor(MainActivity.class);
        // Leaving the group resets the watcher's user_type to 0.
        assertEquals(0, b.user(WATCHER).get("user_type").getAsInt());

        run.current().findViewById(R.id.iv_setting).performClick();
        run.waitFor(SettingActivity.class);
        run.tap("Account");
        run.until(() -> run.screenText().contains("My QR code"));
        // Main's and the settings' calls, made as this user, are answered before the account goes.
        AppRun.settle();
        run.tap("Delete account");
        run.tap("OK");
        LoginActivity login = run.waitFor(LoginActivity.class);
        // The account is gone from the backend, and the app is signed out.
        assertNull(b.user(WATCHER));
        assertFalse(AccountWrapper.getInstance().isSignedIn());

        // The sign-in service no longer knows the deleted account.
        logIn(login, WATCHER, AppRun.PASSWORD);
        // Signing in with the deleted account fails, and no user record is recreated.
        run.until(() -> run.screenText().contains("The e-mail address or password is wrong."));
        assertNull(b.user(WATCHER));
    }

    private static Menu menu(AppRun run) {
        // The watching-user screen's toolbar menu, which holds the add action.
        return ((Toolbar) run.current().findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void ownerAddsFifthWatcherByQrCodeRemovesOneAndCannotDeleteAccount() {
        b.addDevice(OWNER, "352000000000011", "Taro", 35.68, 139.76);
        // Four watchers already exist, so the QR scan below adds the fifth.
        for (int i = 1; i <= 4; i++) {
            b.addWatcher(OWNER, "watcher" + i + "@example.com");
        }
        // The new user's unique key is what the scanned QR code carries.
        String key = b.addUser("watcher5@example.com").get("user_unique_key").getAsString();
        // Granting the camera lets the scanner open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppRun run = settings(OWNER);
        run.tap("Watching users");
        run.waitFor(SettingWatchingUserActivity.class);
        run.until(() -> run.screenText().contains("watcher4"));
        // performIdentifierAction returns true while the add action is available.
        assertTrue(menu(run).performIdentifierAction(R.id.action_add_watching_user, 0));
        run.tap("OK");
        run.scan(key);
        run.until(() -> run.screenText().contains("The watching user has been registered."));
        // At five watchers the result screen offers no further registration, and the new user
        // becomes a watcher with user_type 2.
        assertFalse(run.screenText().contains("Register another user"));
        assertEquals(2, b.user("watcher5@example.com").get("user_type").getAsInt());

        back(run);
        run.until(() -> run.screenText().contains("watcher5"));
        // At five watchers the add action is no longer performed; the next step taps the delete
        // icon in the first watcher's row.
        assertFalse(menu(run).performIdentifierAction(R.id.action_add_watching_user, 0));
        ((View) run.shown("watcher1").getParent()).findViewById(R.id.iv_delete).performClick();
        run.tap("OK");
        run.until(() -> !run.screenText().contains("watcher1"));
        // The removed watcher's user_type returns to 0, and adding is enabled again.
        assertEquals(0, b.user("watcher1@example.com").get("user_type").getAsInt());
        assertTrue(menu(run).findItem(R.id.action_add_watching_user).isEnabled());

        back(run);
        run.waitFor(SettingActivity.class);
        run.tap("Account");
        run.until(() -> run.screenText().contains(OWNER));
        run.tap("Delete account");
        run.tap("OK");
        // An owner who still has watching users cannot delete the account, so the backend keeps
        // it.
        run.until(() -> run.screenText().startsWith("Remove all watching users before deleting the account."));
        assertNotNull(b.user(OWNER));
    }
}
