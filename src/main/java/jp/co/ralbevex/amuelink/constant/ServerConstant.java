/*
 * Holds the app's shared constants: server operation names, HTTP and server error codes, int codes
 * for device, SIM, payment, user and transport states, map and heat-map values, analytics event
 * names, push message types and keys, and web page addresses. Nothing here has behavior; other
 * classes read the fields by name. Most fields are static final primitives or Strings set from
 * literals, so their values are copied into the reading classes at compile time, and reading them
 * does not initialize this class. LATLNG_CENTER and the non-final ints are read at runtime instead
 * and trigger class initialization on first use.
 */
package jp.co.ralbevex.amuelink.constant;

import com.google.android.gms.maps.model.LatLng;

import jp.co.ralbevex.amuelink.BuildConfig;

public class ServerConstant {

    /**
     * Each value names one server operation and ends in Get, Post or Put. Constant names mostly
     * mirror the value in upper snake case, with exceptions such as API_NOTIFICATION_GET below.
     */
    public final static String API_DEVICE_USER_GET = "deviceUserGet";
    public final static String API_ACCOUNT_GET = "accountGet";
    public final static String API_ACCOUNT_UUID_POST = "accountUuidPost";
    public final static String API_ACCOUNT_VERSION_POST = "accountVersionPost";
    public final static String API_DEVICE_POST = "devicePost";
    public final static String API_AREA_LEARNING_MAP_SETTING_DISPLAY_POST = "areaLearningMapSettingDisplayPost";
    public final static String API_AREA_LEARNING_MAP_SETTING_POST = "areaLearningMapSettingPost";
    public final static String API_AREA_LEARNING_MAP_SETTING_GET = "areaLearningMapSettingGet";
    public final static String API_GEOFENCE_POST = "geofencePost";
    public final static String API_GEOFENCE_LIST_GET = "geofenceListGet";
    public final static String API_GEOFENCE_UNSET_LIST_GET = "geofenceUnsetListGet";
    public final static String API_GEOFENCE_DELETE_POST = "geofenceDeletePost";
    public final static String API_SEARCH_COUNT_GET = "searchCountGet";
    public final static String API_SEARCH_COUNT_POST = "searchCountPost";
    public final static String API_SPOT_FREQUENCY_POST = "spotFrequencyPost";
    public final static String API_DEVICE_RESET_POST = "deviceResetPost";
    public final static String API_DEVICE_DELETE_POST = "deviceDeletePost";
    public final static String API_VOICE_MESSAGE_POST = "voiceMessagePost";
    public final static String API_VOICE_MESSAGE_DELETE_POST = "voiceMessageDeletePost";
    public final static String API_ANNOUNCE_POST = "announcePost";
    public final static String API_DEVICE_CONFIG_GET = "deviceConfigGet";
    public final static String API_DEVICE_CONFIG_PUT = "deviceConfigPut";
    public final static String API_AREA_LEARNING_MAP_GET = "areaLearningMapGet";
    public final static String API_AREA_LEARNING_MAP_RESET_POST = "areaLearningMapResetPost";
    public final static String API_CALENDAR_START_DATE_GET = "calendarStartDateGet";
    public final static String API_ROUTE_GET = "routeGet";
    public final static String API_NOTIFICATION_LIST_GET = "notificationListGet";
    public final static String API_PUSH_USER_GET = "pushUserGet";
    public final static String API_PUSH_USER_PUT = "pushUserPut";
    public final static String API_ACCOUNT_LIST_GET = "accountListGet";
    public final static String API_FCM_TOKEN_POST = "fcmTokenPost";
    public final static String API_FCM_TOKEN_DELETE_POST = "fcmTokenDeletePost";
    public final static String API_ACCOUNT_PUT = "accountPut";
    public final static String API_ACCOUNT_DELETE_POST = "accountDeletePost";
    /**
     * The constant names say NOTIFICATION but the values are deviceConfigPushGet and
     * deviceConfigPushPut, so a search for the operation string finds them here rather than under
     * a matching name.
     */
    public final static String API_NOTIFICATION_GET = "deviceConfigPushGet";
    public final static String API_NOTIFICATION_PUT = "deviceConfigPushPut";
    public final static String API_DEVICE_FW_UPDATE_POST = "deviceFwUpdatePost";
    public final static String API_DEVICE_REGISTERED_GET = "deviceRegisteredGet";
    public final static String API_GUARDIANS_POST = "guardiansPost";
    public final static String API_GUARDIANS_DELETE_POST = "guardiansDeletePost";
    public final static String API_VOICE_MESSAGE_GET = "voiceMessageGet";
    public final static String API_VOICE_MESSAGE_LIST_GET = "voiceMessageListGet";
    public final static String API_VOICE_MESSAGE_STATUS_PUT = "voiceMessageStatusPut";
    public final static String API_GEOFENCE_READ_POST = "geofenceReadPost";
    public final static String API_FIXED_VOICE_MESSAGE_GET = "fixedVoiceMessageGet";
    public final static String API_FIXED_VOICE_MESSAGE_POST = "fixedVoiceMessagePost";
    public final static String API_PAYMENT_CONFIRMATION_GET = "paymentConfirmationGet";
    public final static String API_PAYMENT_DEVICE_USER_GET = "paymentDeviceUserGet";
    public final static String API_PAYMENT_USER_CARD_UPDATE_POST = "paymentUserCardUpdatePost";
    public final static String API_PAYMENT_USER_CARD_INFO_GET = "paymentUserCardInfoGet";
    public final static String API_PAYMENT_USER_HISTORY_GET = "paymentUserHistoryGet";
    public final static String API_PAYMENT_USER_PAYMENT_POST = "paymentUserPaymentPost";
    public final static String API_PAYMENT_USER_PAYMENT_OVERDUE_POST = "paymentUserPaymentOverduePost";
    public final static String API_PAYMENT_USER_PAYMENT_INFO_GET = "paymentUserPaymentInfoGet";
    public final static String API_PAYMENT_USER_SEND_BILL_EMAIL_POST = "paymentUserSendBillEmailPost";
    public final static String API_PAYMENT_USER_CHECK_OVERDUE_GET = "paymentUserCheckOverdueGet";
    public final static String API_PAYMENT_USER_DELETE_ALL_POST = "paymentUserDeleteAllPost";
    public final static String API_PAYMENT_USER_DELETE_DEVICE_POSSIBLE_CHECK_GET = "paymentUserDeleteDevicePossibleCheckGet";
    public final static String API_PAYMENT_USER_DELETE_POSSIBLE_CHECK_GET = "paymentUserDeletePossibleCheckGet";
    public final static String API_PAYMENT_USER_DELETE_POST = "paymentUserDeletePost";
    public final static String API_PAYMENT_USER_REGISTERED_PAYMENT_POST = "paymentUserRegisteredPaymentPost";
    public final static String API_SIM_EXP_BADGE_STATUS_POST = "simExpBadgeStatusPost";
    public final static String API_NOTICE_GET = "noticeGet";

    /**
     * Accuracy levels rise with quality, from 3 for high down to 0 for other. GPS_ACCURACY_*
     * further down uses the reverse order, with 0 for high, so values from the two sets cannot be
     * compared or swapped directly.
     */
    public final static int ACCURACY_LEVEL_HIGH = 3;
    public final static int ACCURACY_LEVEL_MIDDLE = 2;
    public final static int ACCURACY_LEVEL_LOW = 1;
    public final static int ACCURACY_LEVEL_OTHER = 0;

    /**
     * Date patterns with no separators: DATE_TIME_FORMAT gives 14 digits and DATE_FORMAT gives 8.
     * For the same instant, the 8-digit string equals the first 8 digits of the 14-digit one.
     */
    public final static String DATE_TIME_FORMAT = "yyyyMMddHHmmss";
    public final static String DATE_FORMAT = "yyyyMMdd";

    //https通信のレスポンスコード
    public final static int HTTP_RESULT_CODE_SUCCESS = 200;
    /**
     * Both 200 and 204 are success statuses, and 204 carries no response body, so a success test
     * has to accept either code.
     */
    public final static int HTTP_RESULT_CODE_SUCCESS_DELETE = 204;
    public final static int HTTP_RESULT_CODE_INVALID_PARAMETER = 400;
    public final static int HTTP_RESULT_CODE_NG_AUTHORITY = 401;
    public final static int HTTP_RESULT_CODE_UNAUTHORIZED_ACCESS = 403;
    public final static int HTTP_RESULT_CODE_RESOURCE_NOT_FOUND = 404;
    public final static int HTTP_RESULT_CODE_METHOD_NOT_ALLOWED = 405;
    public final static int HTTP_RESULT_CODE_RECORD_OVERLAP = 409;
    //サーバー内部エラー
    public final static int HTTP_RESULT_CODE_UNEXPECTED_ERROR = 500;
    /**
     * Together with 500 above, these are the 5xx server-side statuses. The 4xx codes above cover
     * request-side failures such as bad parameters or a duplicate record (409).
     */
    public final static int HTTP_RESULT_CODE_DISCONNECT_OTHER_SERVICE = 502;
    public final static int HTTP_RESULT_CODE_DATABASE_CONNECTION_ERROR = 503;

    /**
     * Application error codes, kept apart from HTTP statuses, running from 1001 to 1033. The
     * sequence skips 1018, 1019 and 1023 to 1025, so those values match no constant here.
     */
    public final static int SERVER_ERROR_CODE_DEVICE_NOT_FOUND = 1001;
    public final static int SERVER_ERROR_CODE_DEVICE_ALREADY_REGISTED_OTHER = 1002;
    public final static int SERVER_ERROR_CODE_DEVICE_ALREADY_REGISTED_OWN = 1003;
    public final static int SERVER_ERROR_CODE_DEVICE_INVALID_FORMAT = 1004;
    public final static int SERVER_ERROR_CODE_DEVICE_PERMISSION_DENIED = 1005;
    public final static int SERVER_ERROR_CODE_VOICE_DATA_NOT_FOUND = 1006;
    public final static int SERVER_ERROR_CODE_USER_NOT_ASSOCIATED = 1007;
    public final static int SERVER_ERROR_CODE_USER_ALREADY_REGISTED_OTHER = 1008;
    public final static int SERVER_ERROR_CODE_USER_ALREADY_REGISTED_OWN = 1009;
    public final static int SERVER_ERROR_CODE_USER_NOT_FOUND_BY_KEY = 1010;
    public final static int SERVER_ERROR_CODE_DEVICE_OVER_MAX = 1011;
    public final static int SERVER_ERROR_CODE_USER_NOT_FOUND_BY_ID = 1012;
    public final static int SERVER_ERROR_CODE_USER_INVALID_FORMAT = 1013;
    public final static int SERVER_ERROR_CODE_USER_PERMISSION_DENIED = 1014;
    public final static int SERVER_ERROR_CODE_USER_OVER_MAX = 1015;
    public final static int SERVER_ERROR_CODE_IMEI_INVALID = 1016;
    public final static int SERVER_ERROR_CODE_GEOFENCE_OVER_MAX = 1017;
    public final static int SERVER_ERROR_CODE_FIRMWARE_UPDATE_REQUEST_FINISH = 1020;
    public final static int SERVER_ERROR_CODE_IS_UNDER_MAINTENANCE = 1021;
    public final static int SERVER_ERROR_CODE_SIM_DEACTIVATE = 1022;
    public final static int SERVER_ERROR_CODE_REGISTER_CARD_FAILED = 1026;
    public final static int SERVER_ERROR_CODE_PAYMENT_FAILED = 1027;
    public final static int SERVER_ERROR_CODE_PAYMENT_2ND_DEVICE_FAILED = 1028;
    public final static int SERVER_ERROR_CODE_CHANGE_CARD_FAILED = 1029;
    public final static int SERVER_ERROR_CODE_PAYMENT_OVERDUE_FAILED = 1030;
    public final static int SERVER_ERROR_CODE_CANCEL_SERVICE_FAILED = 1031;
    public final static int SERVER_ERROR_CODE_CANCEL_DEVICE_FAILED = 1032;
    public final static int SERVER_ERROR_CODE_FETCH_CARD_INFO_FAILED = 1033;
    /**
     * For both CARD_REGISTERED_STATUS and UNPAID_FLAG, 1 is the state the name describes
     * (registered, unpaid), so 0 means no card or nothing owed.
     */
    public final static int CARD_REGISTERED_STATUS_UNREGISTERED = 0;
    public final static int CARD_REGISTERED_STATUS_REGISTERED = 1;
    public final static int UNPAID_FLAG_PAID = 0;
    public final static int UNPAID_FLAG_UNPAID = 1;
    public final static int SPOT_FREQUENCY_STANDARD = 0;
    public final static int SPOT_FREQUENCY_SMART = 1;

    /**
     * A smaller number means closer to expiry: 0 expired, 1 expiring, 2 normal. For example, a
     * check such as status < SIM_NORMAL catches both expired and expiring SIMs.
     */
    public final static int SIM_EXPIRED = 0;
    public final static int SIM_EXPIRING = 1;
    public final static int SIM_NORMAL = 2;

    /**
     * 0 is a real role, not an absent value, so an int left at its default of 0 reads as
     * USER_TYPE_NORA.
     */
    public final static int USER_TYPE_NORA = 0;
    public final static int USER_TYPE_OWNER = 1;
    public final static int USER_TYPE_WATCHER = 2;

    /**
     * Firmware states are numbered 0 to 3. SERVER_ERROR_CODE_FIRMWARE_UPDATE_REQUEST_FINISH (1020)
     * is a separate error code, not the state value 2.
     */
    public final static int FIRMWARE_DEFAULT = 0;
    public final static int FIRMWARE_UPDATE = 1;
    public final static int FIRMWARE_UPDATE_REQUEST_FINISH = 2;
    public final static int FIRMWARE_UPDATE_SUCCESS = 3;

    /**
     * The on/off pairs use different encodings: deep sleep is 1 on and 2 off, while cell ID is 1
     * on and 0 off. A zero test or boolean conversion therefore cannot serve both.
     */
    public final static int DEEP_SLEEP_ON = 1;
    public final static int DEEP_SLEEP_OFF = 2;
    public final static int CELL_ID_ON = 1;
    public final static int CELL_ID_OFF = 0;
    /**
     * 0 high, 1 mid, 2 low, the same numbers used by SENSOR_FREQUENCY_* and GPS_ACCURACY_* further
     * down.
     */
    public final static int FREQUECY_HIGH = 0;
    public final static int FREQUECY_MID = 1;
    public final static int FREQUECY_LOW = 2;

    public final static double CUSTOM_MAX_INTENSITY = 20.0;
    public final static int DEFAULT_SCALE_INTERVAL = 50;

    /**
     * The default zoom of 15 stays below the MAP_MAX_ZOOM_LEVEL of 19 set further down.
     * LATLNG_CENTER, declared after GEOFENCE_MAX_SEARCH_COUNT, is an object built when the class
     * initializes, not a literal copied at compile time.
     */
    public final static float ZOOM_LEVEL = 15.0f;
    /**
     * A count held as a float. Comparing it with an int promotes the int to float, so a count of
     * 200 equals it and 201 exceeds it.
     */
    public final static float GEOFENCE_MAX_SEARCH_COUNT = 200.0f;

    //カメラ位置の変更
    public final static LatLng LATLNG_CENTER = new LatLng(35.68123, 139.76712);

    public final static float MAX_RADIUS = 500.0f;

    /**
     * Analytics event identifiers. Renaming a constant affects only Java source, but editing a
     * value changes the string every reader receives.
     */
    public final static String ANALYTICS_HOW_TO_CLICK="howToClick";    //使い方ボタン
    public final static String ANALYTICS_HEAT_MAP_BTN="heatMapBtn";    //ヒートマップ
    public final static String ANALYTICS_ADD_SPOT_BTN="addSpotBtn";    //スポット追加
    public final static String ANALYTICS_AI_SWITCH_CLICK="aiSwitchClick";    //AIスマートトグル
    /**
     * The value has a plural (Devices) that the constant name lacks, so trace this event by its
     * string, not its name.
     */
    public final static String ANALYTICS_REFETCH_DEVICE_BTN="refetchDevicesBtn";

    public final static String ANALYTICS_MOVEHISTORY_CALENDAR_BTN="moveHistoryCalendarBtn";    //移動履歴カレンダー
    public final static String ANALYTICS_ADD_WATCHER_BTN="addWatcherBtn";    //見守り者招待リンク
    public final static String ANALYTICS_SEND_EMAIL_BTN="sendEmailBtn";    //メール送信
    public final static String ANALYTICS_GOTO_SETTING_BTN="goToSettingBtn";    //設定　
    public final static String ANALYTICS_GOTO_VOICE_BTN="goToVoiceBtn";    //ボイス管理
    public final static String ANALYTICS_GOTO_MOVEHISTORY_BTN="goToMovehistoryBtn";    //移動履歴
    public final static String ANALYTICS_VOICE_TO_MOVEHISTORY_BTN="voiceToMoveHistoryBtn";    //ボイス管理→移動履歴
    public final static String ANALYTICS_VOICE_TO_DEVICEINFO_BTN="voiceToDeviceInfoBtn";    //ボイス管理→見守り対象追加

    public final static String ANALYTICS_MODIFY_PSW_BTN="modifyPswBtn";    //パスワード変更
    public final static String ANALYTICS_APP_INFO_CLICK="appInfoClick";    //アプリのバージョン等
    public final static String ANALYTICS_ANNOUNCEMENT_CLICK="announcementClick";    //アナウンスメント
    public final static String ANALYTICS_APP_TUTORIAL_CLICK="appTutorialClick";    //アプリ使い方
    public final static String ANALYTICS_OPERATION_TUTORIAL_CLICK="operationTutorialClick";    //リモート操作方法
    public final static String ANALYTICS_SUPPORT_CLICK="supportClick";    //サポート

    public final static String ANALYTICS_SAVE_SPOT_BTN="saveSpotBtn";    //スポットの保存ボタン
    public final static String ANALYTICS_DELETE_SPOT_BTN="deleteSpotBtn";    //スポットの削除ボタン
    public final static String ANALYTICS_DELETE_WATCHER_BTN="deleteWatcherBtn";    //見守る人の削除ボタン
    public final static String ANALYTICS_RECORD_BTN="recordBtn";    ///録音ボタン

    /**
     * A String, not an int, so compare it with equals. == against a string built at runtime can be
     * false even when both read "2".
     */
    public final static String CLICKED_CLOSE_BUTTON = "2";

    /**
     * Message type values must be matched exactly as written, for example LOW_BATTELY. The
     * MESSAGE_PARAM_* strings that follow are key names, a separate set from these type values.
     */
    public final static String MESSAGE_TYPE_TEMPERATURE = "WARNING_TEMPERATURE";
    public final static String MESSAGE_TYPE_LOW_BATTELY = "LOW_BATTELY";
    public final static String MESSAGE_TYPE_ANNOUNCEMENT = "ANNOUNCEMENT";
    public final static String MESSAGE_TYPE_UPDATED_FW = "UPDATED_FW";
    public final static String MESSAGE_TYPE_SETTING_COMPLETE = "SETTING_COMPLETE";
    public final static String MESSAGE_TYPE_REGISTERED_VOICE = "REGISTERED_VOICE";
    public final static String MESSAGE_TYPE_LISTENED_VOICE = "LISTENED_VOICE";
    public final static String MESSAGE_TYPE_DELETED_VOICE = "DELETED_VOICE";
    public final static String MESSAGE_TYPE_ENTER_GEOFENCE = "ENTER_GEOFENCE";
    public final static String MESSAGE_TYPE_LEAVE_GEOFENCE = "LEAVE_GEOFENCE";
    public final static String MESSAGE_TYPE_RIDE_VEHICLE = "RIDE_VEHICLE";
    public final static String MESSAGE_PARAM_MESSAGE_TYPE = "messageType";
    public final static String MESSAGE_PARAM_DEVICE_ID = "deviceId";
    public final static String MESSAGE_PARAM_TEMPERATURE = "temperature";
    public final static String MESSAGE_PARAM_USER_ID = "userId";
    public final static String MESSAGE_PARAM_ANNOUNCEMENT_URL = "url";

    /**
     * The opacity of 0.8 is on a 0-to-1 scale where 1 is fully opaque.
     */
    public final static int HEAT_MAP_RADIUS = 50;
    public final static double HEAT_MAP_OPACITY = 0.8;
    public final static float MAP_MAX_ZOOM_LEVEL = 19.0f;
    /**
     * 256 lies outside both the latitude range (-90 to 90) and the longitude range (-180 to 180),
     * so no real coordinate can equal it.
     */
    public final static double ERROR_LATLNG = 256;
    //滞在・移動の種類
    public static int OTHER = 0;
    /**
     * These codes, together with OTHER = 0 just above, number the stay and movement kinds 0 to 4.
     * They and the fields down to SENSOR_FREQUENCY_LOW lack final, so they are ordinary static
     * variables read at runtime and cannot serve as switch case labels.
     */
    public static int DEEPSLEEP = 1;
    public static int RCOSC = 2;
    public static int SHORTSTAY = 3;
    public static int BLACKHOLE = 4;
    public static int SPOT_DIALOG_UNDISPLAY = 0;
    public static int SPOT_DIALOG_DISPLAY = 1;
    /**
     * The same 0 high, 1 mid, 2 low encoding as FREQUECY_*.
     */
    public static int SENSOR_FREQUENCY_HIGH = 0;
    public static int SENSOR_FREQUENCY_MID = 1;
    public static int SENSOR_FREQUENCY_LOW = 2;
    /**
     * GPS_ACCURACY_HIGH is 0, which equals ACCURACY_LEVEL_OTHER, so mixing the two sets would read
     * the best accuracy as the lowest level.
     */
    public final static int GPS_ACCURACY_HIGH = 0;
    public final static int GPS_ACCURACY_MID = 1;
    public final static int GPS_ACCURACY_LOW = 2;
    public final static int LOCATION_TYPE_GPS = 0;
    public final static int LOCATION_TYPE_CELL_ID = 1;
    /**
     * Sales channels are numbered from 1, so 0 matches none of them.
     */
    public final static int SALES_CHANNEL_NURO = 1;
    public final static int SALES_CHANNEL_SMOJ = 2;
    public final static int SALES_CHANNEL_DIRECT = 3;
    /**
     * Registered is 1 and not registered 0. CANCEL_CONTRACT below uses the same 0/1 shape, with 1
     * meaning canceled.
     */
    public final static int DEVICE_REGISTERED = 1;
    public final static int DEVICE_NOT_REGISTERED = 0;
    public final static int CANCEL_CONTRACT_UNREGISTERED = 0;
    public final static int CANCEL_CONTRACT_CANCELED = 1;

    /**
     * Transportation types run from 1 to 6. A value of 0, or anything above 6, matches none of
     * them, so an int left at its default is not a valid type.
     */
    public final static int TRANSPORTATION_TYPE_WALK = 1;
    public final static int TRANSPORTATION_TYPE_BICYCLE = 2;
    public final static int TRANSPORTATION_TYPE_CAR = 3;
    public final static int TRANSPORTATION_TYPE_BUS = 4;
    public final static int TRANSPORTATION_TYPE_TRAM = 5;
    public final static int TRANSPORTATION_TYPE_STOP = 6;

    public final static int GPS_DEVICE_TEMPERATURE_HOT = 35;

    /**
     * MAX_VOICE_SIZE evaluates to 8 * 1024 = 8192 at compile time and is a separate limit from the
     * play-time value of 8.
     */
    public final static int MAX_VOICE_PLAY_TIME = 8;
    public final static int MAX_VOICE_SIZE = 8 * 1024;
    public final static int VOICE_TYPE_DEVICE = 0;
    public final static int VOICE_TYPE_USER = 1;

    /**
     * 0 lies outside both the HTTP status range and the 1001-and-up server codes, so it cannot
     * collide with either.
     */
    public final static int UNKNOWN_ERROR = 0;

    public final static String REGISTER_HOWTO = "https://service.example/howto/setting.html?utm_source=app&utm_medium=referral&utm_campaign=sample-app";
    public final static String TERMS_URL = "https://service.example/app/terms.html";
    public final static String TERMS_IMPORTANT_PDF_URL = "https://service.example/app/legal_info.html";
    public final static String TERMS_IMPORTANT_PDF_SERVICE_URL = "https://service.example/app/service_terms.html";
    public final static String TERMS_IMPORTANT_PDF_COMMUNICATION_URL = "https://service.example/app/mobile_communications_terms.html";
    public final static String PRIVACY_POLICY_URL = "https://service.example/app/privacy.html";
    public final static String SUPPORT_URL = "https://service.example/faq/01/";
    public final static String SUPPORT_HOW_TO_URL = "https://service.example/howto/start.html";
    /**
     * Taken from the build-variant constant in BuildConfig. Both fields are constant Strings, so
     * the address is copied into each reading class at compile time, and changing it needs a
     * rebuild.
     */
    public final static String CARD_REGISTER_URL = BuildConfig.CARD_REGISTER_BASE_URL;
    // 登録方法　加入登録の前半のネットワークエラーなどに登録した端末を映す映像
    public final static String DEVICE_REGISTER_FLOW_GUIDE_URL = "https://www.youtube.com/embed/TpHFmREfRDU";

    /**
     * Load results are the strings "0" for finished and "1" for failed. Like CLICKED_CLOSE_BUTTON,
     * they must be compared with equals rather than ==.
     */
    public final static String LOAD_ESCOTT_HTML_FINISHED = "0";
    public final static String LOAD_ESCOTT_HTML_FAILED = "1";
}
