package jp.co.ralbevex.amuelink.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.amazonaws.mobile.client.AWSMobileClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAnnouncementActivity;
import jp.co.ralbevex.amuelink.view.activity.SplashActivity;
import jp.co.ralbevex.amuelink.view.fragment.MainVoiceMessageFragment;

/** Push messages delivered as the host does, their notifications and where a tap on them leads. */
@RunWith(RobolectricTestRunner.class)
public class GpsAppFirebaseMessagingServiceTest {

    private static final String MAIL = "owner@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private TrackerBackend b;
    private int taro;

    @Before
    public void setUp() {
        b = Backend.start();
        taro = b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        AppRun.signedIn(MAIL);
    }

    @After
    public void tearDown() {
        // The spot popup still anchored to the map screen would be laid out while the next test sets up.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null) {
            popup.dismiss();
        }
    }

    private String userId() {
        return b.user(MAIL).get("user_id").getAsString();
    }

    private void deliver(String type, String deviceId, String title) {
        Bundle message = new Bundle();
        message.putString("from", "123456789");
        message.putString("messageType", type);
        message.putString("deviceId", deviceId);
        message.putString("userId", userId());
        message.putString("url", b.url() + "/pages/announcement");
        message.putString("gcm.notification.title", title);
        message.putString("gcm.notification.body", "body");
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(app, GpsAppFirebaseMessagingService.class).putExtras(message);
        Robolectric.buildService(GpsAppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private Notification notification(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle())) {
                return n;
            }
        }
        return null;
    }

    /** The user taps the notification with this title while the app's task holds these activities. */
    private void tap(String title, int activities, Class<?> top) throws PendingIntent.CanceledException {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.numActivities = activities;
        info.topActivity = new ComponentName(app, top);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(List.of(task));
        notification(title).contentIntent.send();
    }

    private static boolean voiceSheetOpen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet)
                instanceof MainVoiceMessageFragment;
    }

    @Test
    public void voicePushNotifiesReloadsAndTapOpensTheVoiceSheet() throws Exception {
        deliver("REGISTERED_VOICE", String.valueOf(taro), "New voice message");
        assertNotNull(notification("New voice message"));
        Intent reload = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("update_message_action", reload.getAction());
        assertEquals(taro, reload.getIntExtra("device_id", -1));

        // Tapped while the app is not running: the start replays it once Main has the devices.
        tap("New voice message", 1, SplashActivity.class);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        CacheManager.getInstance().clearAllData();
        AccountWrapper.getInstance().setIdToken(null);
        AppRun run = AppRun.launch(opened);
        MainActivity main = run.waitFor(MainActivity.class);
        run.until(() -> voiceSheetOpen(main));
        run.until(() -> b.calls().contains("GET /v1/voice_message/list"));
    }

    @Test
    public void tapRoutesWhileTheAppRuns() throws Exception {
        AppRun run = AppRun.launch();
        MainActivity main = run.waitFor(MainActivity.class);
        run.until(() -> run.screenText().contains("Taro"));

        // A push for a device the user doesn't have: Main says so and opens nothing.
        deliver("DELETED_VOICE", "99999", "Voice message deleted");
        tap("Voice message deleted", 2, MainActivity.class);
        run.until(() -> run.screenText().contains("The tracker of this notification was not found."));
        assertFalse(voiceSheetOpen(main));

        deliver("LOW_BATTELY", String.valueOf(taro), "Battery low");
        deliver("UNKNOWN_TYPE", String.valueOf(taro), "Ignored");
        assertNotNull(notification("Battery low"));
        assertNull(notification("Ignored"));

        deliver("ANNOUNCEMENT", null, "News");
        run.until(() -> shadowOf(((ImageView) main.findViewById(R.id.iv_setting)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_settings_shadow_new);
        tap("News", 2, MainActivity.class);
        SettingAnnouncementActivity announcement = run.waitFor(SettingAnnouncementActivity.class);
        assertEquals(b.url() + "/pages/announcement",
                announcement.getIntent().getStringExtra("bundle_param_key_web_url"));
    }

    private void newToken(String token) throws InterruptedException {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .setClass(app, GpsAppFirebaseMessagingService.class).putExtra("token", token);
        Robolectric.buildService(GpsAppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !SettingsUtil.getTokenUpdateFlag(app); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void newTokenIsPostedOnlyWhenSignedIn() throws Exception {
        newToken("token-1");
        assertEquals("token-1", b.user(MAIL).getAsJsonObject("fcm_tokens")
                .get(SettingsUtil.getUuid(app)).getAsString());

        AWSMobileClient.getInstance().signOut();
        SettingsUtil.setTokenUpdateFlag(app, false);
        newToken("token-2");
        assertEquals(1, Collections.frequency(b.calls(), "POST /v1/fcm_token"));
    }
}
