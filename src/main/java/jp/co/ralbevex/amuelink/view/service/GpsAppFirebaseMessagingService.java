/*
 * Turns push messages into notifications and in-app broadcasts, and sends refreshed push tokens to
 * the server. onMessageReceived copies the message type, device ID, user ID and temperature from
 * the data payload into fields. It then picks notifications and broadcasts by message type.
 * sendNotification reads those same fields to build the extras for the activity that opens on tap,
 * so the fields must be filled before it runs. onNewToken sends the new token only when the
 * account check reports a signed-in user, and a settings flag records whether the server accepted
 * it.
 */
package jp.co.ralbevex.amuelink.view.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Statusmodel;

import java.util.Map;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.activity.SplashActivity;

public class GpsAppFirebaseMessagingService extends FirebaseMessagingService {

    /** チャンネルID */
    private static final String CHANNEL_ID = "jp.co.ralbevex.amuelink";

    /** チャンネル名 */
    private static final String CHANNEL_NAME = "notification";

    /** お知らせ取得のブロードキャストアクション */
    public static final String INTENT_ACTION_ANNOUNCEMENT = "action_get_announcement";

    /** ユーザのID */
    private int mUserId;

    /** デバイスID */
    private int mDeviceId;

    /** 温度 */
    private int mTemperature;

    /** メッセージタイプ */
    private String mMessageType;

    /**
     * Created once per service instance and used only by updateFcmToken.
     */
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();

    /**
     * Runs the parse step and then the dispatch step in that order, so sendNotification sees the
     * values of this message and not those of the previous one.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Stays null unless the payload has a "url" entry, and only the ANNOUNCEMENT branch passes
        // it on.
        String url = null;

        final Map<String, String> data = remoteMessage.getData();
        // Each message starts from cleared fields. With an empty payload, nothing here runs, no
        // message type is set and the switch below does nothing.
        mMessageType = null;
        mDeviceId = 0;
        mUserId = 0;
        mTemperature = 0;
        if (data != null && data.size() > 0) {
            Logger.d("[notification] ↓remote message");
            data.forEach(
                (String key, String value) -> Logger.d("[notification] " + "key:" + key + ", value:" + value)
            );
            Logger.d("[notification] ↑remote message");

            // メッセージタイプ取得
            mMessageType = data.get("messageType");

            // デバイスID取得
            String deviceId = data.get("deviceId");
            // Only plain digit strings are parsed: "12" gives 12, while "12a" or a missing key
            // leaves 0. Integer.parseInt throws NumberFormatException for a digit string above
            // 2147483647.
            if (!TextUtils.isEmpty(deviceId) && TextUtils.isDigitsOnly(deviceId)) {
                mDeviceId = Integer.parseInt(deviceId);
            }

            // ユーザID取得
            String userId = data.get("userId");
            if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                mUserId = Integer.parseInt(userId);
            }

            // URL取得
            url = data.get("url");

            // 温度取得
            String temperature = data.get("temperature");
            // A negative temperature such as "-3" fails the digit check and leaves the value at
            // 0.
            if (!TextUtils.isEmpty(temperature) && TextUtils.isDigitsOnly(temperature)) {
                mTemperature = Integer.parseInt(temperature);
            }
        }

        // A missing or empty type skips the switch, and types that match no case reach default,
        // which does nothing.
        if (!TextUtils.isEmpty(mMessageType)) {

            switch (mMessageType) {
                // 通知後、メッセージの更新をブロードキャストする
                case "REGISTERED_VOICE":
                case "DELETED_VOICE":
                case "LISTENED_VOICE":
                {
                    // The notification is shown only when the message carries a notification part,
                    // but the broadcast below is sent either way.
                    if (remoteMessage.getNotification() != null) {
                        sendNotification(remoteMessage.getNotification().getTitle(),
                                remoteMessage.getNotification().getBody(), false, null);
                    }

                    Intent intent = new Intent("update_message_action");
                    // The device ID is 0 when the payload had none or it was not numeric.
                    intent.putExtra("device_id", mDeviceId);
                    sendBroadcast(intent);
                    break;
                }

                // These types show only a notification and send no broadcast.
                case "UPDATED_FW":
                case "WARNING_TEMPERATURE":
                case "RIDE_VEHICLE":
                // 設定完了
                case "SETTING_COMPLETE":
                // 電池残量アラート
                case "LOW_BATTELY":
                // ジオフェンス
                case "LEAVE_GEOFENCE":
                case "ENTER_GEOFENCE": {
                    if (remoteMessage.getNotification() != null) {
                        sendNotification(remoteMessage.getNotification().getTitle(),
                                remoteMessage.getNotification().getBody(), false, null);
                    }
                    break;
                }

                // Here both the notification and the announcement broadcast depend on the
                // notification part, so a data-only announcement produces neither.
                case "ANNOUNCEMENT": {
                    if (remoteMessage.getNotification() != null) {
                        sendNotification(remoteMessage.getNotification().getTitle(),
                                remoteMessage.getNotification().getBody(), true, url);

                        Intent intent = new Intent(INTENT_ACTION_ANNOUNCEMENT);
                        sendBroadcast(intent);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * 通知を表示する(通知バー)
     * @param title タイトル
     * @param body 内容
     * @param isGetAnnouncement お知らせの通知かどうか
     * @param url お知らせのURL
     */
    private void sendNotification(String title, String body, boolean isGetAnnouncement, String url) {
        // Shows one notification whose tap opens SplashActivity with extras taken from the fields
        // set by onMessageReceived.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;

        // Channels exist only from Android O. Creating a channel that already has the same ID does
        // not make a duplicate, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));

            builder = new NotificationCompat.Builder(this,
                    CHANNEL_ID);

        } else {
            builder = new NotificationCompat.Builder(this);

        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Bundle bundle = new Bundle();
        bundle.putString("messageType", mMessageType);

        // Announcements carry only the URL. Every other type carries the IDs and the temperature
        // as strings, for example "0" when the payload lacked them.
        if (isGetAnnouncement) {
            bundle.putString("bundle_param_key_web_url", url);
        } else {
            bundle.putString("deviceId", String.valueOf(mDeviceId));
            bundle.putString("userId", String.valueOf(mUserId));
            bundle.putString("temperature", String.valueOf(mTemperature));
        }
        intent.putExtras(bundle);


        // Whole seconds since the epoch, cast to int, serve as both the PendingIntent request code
        // and the notification ID. For example, 5,500 ms gives 5. Two notifications in the same
        // second share an ID, so the later one replaces the earlier, and FLAG_UPDATE_CURRENT gives
        // the shared PendingIntent the newer extras.
        int requestId = (int) (System.currentTimeMillis() / 1000);
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestId,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        manager.notify(requestId, builder.build());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        Logger.d("[fcm_service] onNewToken is called, token:" + token);

        // The user state is checked first so that the token upload runs only for a signed-in
        // account. Other states and errors are only logged.
        AWSManager.getInstance().createAccountInstance().checkUserState(this, new Callback<UserState>() {
            @Override
            public void onResult(UserState userState) {
                switch (userState) {
                    case SIGNED_IN:
                        updateFcmToken(token);
                        break;
                    default:
                        Logger.d("[fcm_service] not logged in.");
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.d("[fcm_service] not logged in. an error has occurred");
            }
        });
    }

    /**
     * The flag is cleared before the request and set again only on a success response. After a
     * failure or an error it stays false.
     */
    private void updateFcmToken(@NonNull String token) {
        SettingsUtil.setTokenUpdateFlag(getApplicationContext(), false);

        mAPIWrapper.updateFcmToken(this, SettingsUtil.getUuid(getApplicationContext()), token, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel response) {
                if (response.getResult()) {
                    Logger.d("[fcm_service] update token is success.");
                    SettingsUtil.setTokenUpdateFlag(getApplicationContext(), true);
                } else {
                    // When the result is false, the error code and reason from the status are
                    // logged and the flag stays cleared.
                    Statusmodel status = response.getStatus();
                    Logger.e("[fcm_service] update token is failed. " + status.getErrorCode() + ", " + status.getReason());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Logger.e("[fcm_service] update token is failed.");
            }
        }, false);
    }
}
