package com.dratara.aws.mobile;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.dratara.aws.mobile.model.Checkdeviceregistered;
import com.dratara.aws.mobile.model.Checkescottdevicedeletepossible;
import com.dratara.aws.mobile.model.Checkescottuserdeletepossible;
import com.dratara.aws.mobile.model.Checksensordataregistered;
import com.dratara.aws.mobile.model.Createaccountreceive;
import com.dratara.aws.mobile.model.Deletedevicereceive;
import com.dratara.aws.mobile.model.Deletedirectdevice;
import com.dratara.aws.mobile.model.Deletedirectdeviceall;
import com.dratara.aws.mobile.model.Deletefcmtokenreceive;
import com.dratara.aws.mobile.model.Deletegeofencereceive;
import com.dratara.aws.mobile.model.Deleteguardiansreceive;
import com.dratara.aws.mobile.model.Deletevoicemessagereceive;
import com.dratara.aws.mobile.model.Empty;
import com.dratara.aws.mobile.model.Escottpayment;
import com.dratara.aws.mobile.model.Escottregisterandpayment;
import com.dratara.aws.mobile.model.Geofenceconfig;
import com.dratara.aws.mobile.model.Geofenceconfigreceive;
import com.dratara.aws.mobile.model.Getaccount;
import com.dratara.aws.mobile.model.Getaccountlist;
import com.dratara.aws.mobile.model.Getactivateddate;
import com.dratara.aws.mobile.model.Getarealearningmap;
import com.dratara.aws.mobile.model.Getarealearningmapsetting;
import com.dratara.aws.mobile.model.Getcreditcardinfo;
import com.dratara.aws.mobile.model.Getdeviceinformation;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.Getdirectdeviceuser;
import com.dratara.aws.mobile.model.Getfixedvoicemessage;
import com.dratara.aws.mobile.model.Getgeofencelist;
import com.dratara.aws.mobile.model.Getgeofencesearchcount;
import com.dratara.aws.mobile.model.Getgeofenceunsetlist;
import com.dratara.aws.mobile.model.Getnoticeinfo;
import com.dratara.aws.mobile.model.Getnotificationlist;
import com.dratara.aws.mobile.model.Getoverduedevicelist;
import com.dratara.aws.mobile.model.Getpaymentconfirmation;
import com.dratara.aws.mobile.model.Getpaymenthistory;
import com.dratara.aws.mobile.model.Getpaymentinfo;
import com.dratara.aws.mobile.model.Getpush;
import com.dratara.aws.mobile.model.Getroute;
import com.dratara.aws.mobile.model.Getuserpush;
import com.dratara.aws.mobile.model.Getvoicemessage;
import com.dratara.aws.mobile.model.Getvoicemessagelist;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Registerdevice;
import com.dratara.aws.mobile.model.Registerdevicereceive;
import com.dratara.aws.mobile.model.Registerfixedvoicemessage;
import com.dratara.aws.mobile.model.Registerfixedvoicemessagereceive;
import com.dratara.aws.mobile.model.Registerguardians;
import com.dratara.aws.mobile.model.Registerguardiansreceive;
import com.dratara.aws.mobile.model.Registeruuidreceive;
import com.dratara.aws.mobile.model.Registerversionreceiver;
import com.dratara.aws.mobile.model.Registervoicemessage;
import com.dratara.aws.mobile.model.Registervoicemessegereceive;
import com.dratara.aws.mobile.model.Resetarealearningmapreceive;
import com.dratara.aws.mobile.model.Resetdevicereceive;
import com.dratara.aws.mobile.model.Setpaymentemail;
import com.dratara.aws.mobile.model.Setpushreceive;
import com.dratara.aws.mobile.model.Setuserpushreceive;
import com.dratara.aws.mobile.model.Updateaccountreceive;
import com.dratara.aws.mobile.model.Updatearealearningmapdisplaysettingreceive;
import com.dratara.aws.mobile.model.Updatearealearningmapsetting;
import com.dratara.aws.mobile.model.Updatearealearningmapsettingreceive;
import com.dratara.aws.mobile.model.Updatecreditcard;
import com.dratara.aws.mobile.model.Updatedevicefwreceive;
import com.dratara.aws.mobile.model.Updatedeviceinformationreceive;
import com.dratara.aws.mobile.model.Updatefcmtokenreceive;
import com.dratara.aws.mobile.model.Updatepushreceive;
import com.dratara.aws.mobile.model.Updatespotpushfrequencyreceive;
import com.dratara.aws.mobile.model.Updatespotunreadflagreceive;
import com.dratara.aws.mobile.model.Updatevoicemessagestatusreceive;

/**
 * A client for accessing the service APIs via Amazon API Gateway.
 */
@Service(endpoint = "https://api.tracker-service.example")
public interface ApiClient {
    /**
     * A generic invoker to invoke any API Gateway endpoint.
     * @param request
     * @return ApiResponse
     */
    ApiResponse execute(ApiRequest request);
    

    /**
     * ユーザーアカウント削除
     * ユーザーアカウントのデータの削除を行う(トークン)
     * @param authorization (required)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/account/delete")
    Noresopnsemodel v1AccountDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザー詳細情報取得
     * ユーザーに紐づくユーザー情報取得を行う
     * @param authorization (required)
     * @param userId (optional)
     * @return Getaccount
     */
    @Operation(
        method = "GET",
        path = "/v1/account")
    Getaccount v1AccountGet(
            @Parameter(location = "header", name = "Authorization") String authorization,
            @Parameter(location = "query", name = "user_id") String userId
    );

    
    /**
     * ユーザーアカウント一覧情報取得
     * ユーザー情報一覧の取得を行う(トークン)
     * @param authorization (required)
     * @return Getaccountlist
     */
    @Operation(
        method = "GET",
        path = "/v1/account/list")
    Getaccountlist v1AccountListGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザーアカウント登録
     * ユーザーアカウントのデータの登録を行う
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/account")
    Noresopnsemodel v1AccountPost(
            Createaccountreceive body
    );

    
    /**
     * ユーザーアカウント更新
     * ユーザーアカウントのデータの更新を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "PUT",
        path = "/v1/account")
    Noresopnsemodel v1AccountPut(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updateaccountreceive body
    );

    
    /**
     * ユーザーアカウントuuid更新
     * ユーザーアカウントのデータの登録を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/account/uuid")
    Noresopnsemodel v1AccountUuidPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Registeruuidreceive body
    );

    
    /**
     * iOS/Androidバージョン更新
     * ユーザーアカウントのiOS/Androidバージョンの更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/account/version")
    Noresopnsemodel v1AccountVersionPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Registerversionreceiver body
    );

    
    /**
     * お知らせ配信日時登録
     * お知らせ配信日時の登録を行う
     * @param authorization (required)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/announce")
    Noresopnsemodel v1AnnouncePost(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * エリア学習マップ取得
     * エリア学習マップを取得する
     * @param deviceId (optional)
     * @param startDate (optional)
     * @param endDate (optional)
     * @param authorization (required)
     * @return Getarealearningmap
     */
    @Operation(
        method = "GET",
        path = "/v1/area_learning_map")
    Getarealearningmap v1AreaLearningMapGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "query", name = "start_date") String startDate,
            @Parameter(location = "query", name = "end_date") String endDate,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * エリア学習マップリセット
     * エリア学習マップのリセットを行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/area_learning_map/reset")
    Noresopnsemodel v1AreaLearningMapResetPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Resetarealearningmapreceive body
    );

    
    /**
     * エリア学習マップ設定表示更新
     * エリア学習マップの設定表示更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/area_learning_map/setting/display")
    Noresopnsemodel v1AreaLearningMapSettingDisplayPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatearealearningmapdisplaysettingreceive body
    );

    
    /**
     * エリア学習マップ設定取得
     * エリア学習マップの設定を取得する
     * @param authorization (required)
     * @return Getarealearningmapsetting
     */
    @Operation(
        method = "GET",
        path = "/v1/area_learning_map/setting")
    Getarealearningmapsetting v1AreaLearningMapSettingGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * エリア学習マップ設定更新
     * エリア学習マップの設定更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Updatearealearningmapsetting
     */
    @Operation(
        method = "POST",
        path = "/v1/area_learning_map/setting")
    Updatearealearningmapsetting v1AreaLearningMapSettingPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatearealearningmapsettingreceive body
    );

    
    /**
     * デバイス稼働開始日取得
     * 指定したデバイスの稼働開始日を取得する
     * @param deviceId (optional)
     * @param authorization (required)
     * @param calendarStartDate (optional)
     * @return Getactivateddate
     */
    @Operation(
        method = "GET",
        path = "/v1/calendar/start_date")
    Getactivateddate v1CalendarStartDateGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization,
            @Parameter(location = "query", name = "calendar_start_date") String calendarStartDate
    );

    
    /**
     * デバイス設定取得
     * デバイスに紐づく設定情報取得を行う
     * @param deviceId (optional)
     * @param authorization (required)
     * @return Getdeviceinformation
     */
    @Operation(
        method = "GET",
        path = "/v1/device_config")
    Getdeviceinformation v1DeviceConfigGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザーに紐づくデバイスの初期PUSH設定取得API
     * ユーザーに紐づく各デバイスに対しての初期PUSH設定情報の取得を行う
     * @param deviceId (optional)
     * @param authorization (required)
     * @return Getpush
     */
    @Operation(
        method = "GET",
        path = "/v1/device_config/push")
    Getpush v1DeviceConfigPushGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザーに紐づくデバイスの初期PUSH設定更新API
     * ユーザーに紐づく各デバイスに対しての初期PUSH設定の更新を行う
     * @param authorization (required)
     * @param body (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "PUT",
        path = "/v1/device_config/push")
    Noresopnsemodel v1DeviceConfigPushPut(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Setpushreceive body
    );

    
    /**
     * デバイス設定更新
     * デバイスに紐づく設定情報更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "PUT",
        path = "/v1/device_config")
    Noresopnsemodel v1DeviceConfigPut(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatedeviceinformationreceive body
    );

    
    /**
     * デバイス削除
     * デバイスの削除を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/device/delete")
    Noresopnsemodel v1DeviceDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deletedevicereceive body
    );

    
    /**
     * デバイスFW更新
     * デバイスのFW更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/device/fw_update")
    Noresopnsemodel v1DeviceFwUpdatePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatedevicefwreceive body
    );

    
    /**
     * デバイス登録
     * 新規デバイスの登録を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Registerdevice
     */
    @Operation(
        method = "POST",
        path = "/v1/device")
    Registerdevice v1DevicePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Registerdevicereceive body
    );

    
    /**
     * 登録済のデバイス判定
     * IMEIの既登録の確認を行う
     * @param imei (optional)
     * @param authorization (required)
     * @return Checkdeviceregistered
     */
    @Operation(
        method = "GET",
        path = "/v1/device/registered")
    Checkdeviceregistered v1DeviceRegisteredGet(
            @Parameter(location = "query", name = "imei") String imei,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * デバイス初期化
     * デバイスの初期化を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/device/reset")
    Noresopnsemodel v1DeviceResetPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Resetdevicereceive body
    );

    
    /**
     * デバイスユーザー一覧取得
     * ユーザーに紐づくデバイスユーザー一覧取得を行う
     * @param authorization (required)
     * @return Getdeviceuser
     */
    @Operation(
        method = "GET",
        path = "/v1/device_user")
    Getdeviceuser v1DeviceUserGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * デバイス関連TOKEN削除
     * デバイス関連TOKEN削除
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/fcm_token/delete")
    Noresopnsemodel v1FcmTokenDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deletefcmtokenreceive body
    );

    
    /**
     * デバイス通知設定
     * デバイス通知設定登録 (TOKEN)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/fcm_token")
    Noresopnsemodel v1FcmTokenPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatefcmtokenreceive body
    );

    
    /**
     * 定型音声取得
     * ユーザーに紐づく定型音声取得を行う
     * @param authorization (required)
     * @return Getfixedvoicemessage
     */
    @Operation(
        method = "GET",
        path = "/v1/fixed_voice_message")
    Getfixedvoicemessage v1FixedVoiceMessageGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 定型音声登録
     * 定型音声の登録を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Registerfixedvoicemessage
     */
    @Operation(
        method = "POST",
        path = "/v1/fixed_voice_message")
    Registerfixedvoicemessage v1FixedVoiceMessagePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Registerfixedvoicemessagereceive body
    );

    
    /**
     * スポット情報削除
     * スポット情報の削除を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/geofence/delete")
    Noresopnsemodel v1GeofenceDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deletegeofencereceive body
    );

    
    /**
     * スポット情報一覧取得
     * スポット情報一覧の取得を行う
     * @param deviceId (optional)
     * @param authorization (required)
     * @return Getgeofencelist
     */
    @Operation(
        method = "GET",
        path = "/v1/geofence/list")
    Getgeofencelist v1GeofenceListGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ジオフェンスを登録する
     * ユーザー、デバイス、設定に紐づくジオフェンスを作成する
     * @param authorization (required)
     * @param body  (optional)
     * @return Geofenceconfig
     */
    @Operation(
        method = "POST",
        path = "/v1/geofence")
    Geofenceconfig v1GeofencePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Geofenceconfigreceive body
    );

    
    /**
     * スポット情報PUSH頻度更新
     * スポット情報のPUSH頻度の更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/geofence/push_frequency")
    Noresopnsemodel v1GeofencePushFrequencyPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatespotpushfrequencyreceive body
    );

    
    /**
     * ジオフェンス判定結果(フラグ)更新
     * ジオフェンス判定結果(フラグ)を更新する
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/geofence/read")
    Noresopnsemodel v1GeofenceReadPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatespotunreadflagreceive body
    );

    
    /**
     * ジオフェンス新規検索数取得(GET)
     * ユーザー、デバイス、設定に紐づくジオフェンスの新着の件数を取得する
     * @param authorization (required)
     * @return Getgeofencesearchcount
     */
    @Operation(
        method = "GET",
        path = "/v1/geofence/search_count")
    Getgeofencesearchcount v1GeofenceSearchCountGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ジオフェンス新規検索数取得(POST)
     * ユーザー、デバイス、設定に紐づくジオフェンスの新着の件数を取得する
     * @param authorization (required)
     * @return Getgeofencesearchcount
     */
    @Operation(
        method = "POST",
        path = "/v1/geofence/search_count")
    Getgeofencesearchcount v1GeofenceSearchCountPost(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ジオフェンス取得（解除のみ）
     * ユーザー、デバイス、設定に紐づく解除されたジオフェンスを取得する
     * @param authorization (required)
     * @return Getgeofenceunsetlist
     */
    @Operation(
        method = "GET",
        path = "/v1/geofence/unset_list")
    Getgeofenceunsetlist v1GeofenceUnsetListGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザーの保護者削除
     * 保護者の削除を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/guardians/delete")
    Noresopnsemodel v1GuardiansDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deleteguardiansreceive body
    );

    
    /**
     * ユーザーの保護者登録
     * 保護者の登録を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Registerguardians
     */
    @Operation(
        method = "POST",
        path = "/v1/guardians")
    Registerguardians v1GuardiansPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Registerguardiansreceive body
    );

    
    /**
     * お知らせ取得
     * ユーザーに対してのお知らせ情報を取得する
     * @param authorization (required)
     * @return Getnoticeinfo
     */
    @Operation(
        method = "GET",
        path = "/v1/notice")
    Getnoticeinfo v1NoticeGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 通知一覧を取得
     * 指定したデバイスの期間から通知の一覧を取得する
     * @param deviceId (optional)
     * @param authorization (required)
     * @param startDate (optional)
     * @param endDate (optional)
     * @return Getnotificationlist
     */
    @Operation(
        method = "GET",
        path = "/v1/notification/list")
    Getnotificationlist v1NotificationListGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization,
            @Parameter(location = "query", name = "start_date") String startDate,
            @Parameter(location = "query", name = "end_date") String endDate
    );

    
    /**
     * EScott決済確認
     * ユーザーとデバイスのEScottクレジットカードが登録されているかを確認する
     * @param authorization (required)
     * @return Getpaymentconfirmation
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/confirmation")
    Getpaymentconfirmation v1PaymentConfirmationGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 有料サービス加入デバイス一覧取得
     * EScott有料サービスに加入しているユーザーのデバイスを返す
     * @param authorization (required)
     * @return Getdirectdeviceuser
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/device_user")
    Getdirectdeviceuser v1PaymentDeviceUserGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 既存クレジットカード情報取得
     * 既存クレジットカードの情報を取得する
     * @param authorization (required)
     * @return Getcreditcardinfo
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/user/card_info")
    Getcreditcardinfo v1PaymentUserCardInfoGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 既存クレジットカード情報更新
     * 既存クレジットカードの更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/card_update")
    Noresopnsemodel v1PaymentUserCardUpdatePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatecreditcard body
    );

    
    /**
     * 決済チェック
     * 決済が必要なデバイスか否かのチェックを行う
     * @param authorization (required)
     * @return Getoverduedevicelist
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/user/check_overdue")
    Getoverduedevicelist v1PaymentUserCheckOverdueGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * デバイスの有料サービス一括削除
     * デバイスのEScott有料サービス加入の一括キャンセルを行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/delete_all")
    Noresopnsemodel v1PaymentUserDeleteAllPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deletedirectdeviceall body
    );

    
    /**
     * 削除可能デバイス有無確認取得
     * デバイスのEScott有料サービス解除可否の判断を行う
     * @param deviceId (optional)
     * @param authorization (required)
     * @return Checkescottdevicedeletepossible
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/user/delete_device_possible_check")
    Checkescottdevicedeletepossible v1PaymentUserDeleteDevicePossibleCheckGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 削除可能ユーザー有無確認取得
     * ユーザーのEScott有料サービス解除可否の判断を行う
     * @param authorization (required)
     * @return Checkescottuserdeletepossible
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/user/delete_possible_check")
    Checkescottuserdeletepossible v1PaymentUserDeletePossibleCheckGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * デバイスの有料サービス削除
     * デバイスのEScott有料サービス加入のキャンセルを行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/delete")
    Noresopnsemodel v1PaymentUserDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deletedirectdevice body
    );

    
    /**
     * 決済履歴取得API
     * 決済履歴取得
     * @param authorization (required)
     * @return Getpaymenthistory
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/user/history")
    Getpaymenthistory v1PaymentUserHistoryGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザーのEScottの決済情報取得
     * ユーザーの決済状況の取得を行う
     * @param authorization (required)
     * @return Getpaymentinfo
     */
    @Operation(
        method = "GET",
        path = "/v1/payment/user/payment_info")
    Getpaymentinfo v1PaymentUserPaymentInfoGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * EScott延滞分決済
     * EScottで延滞分の決済を行う
     * @param authorization (required)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/payment_overdue")
    Noresopnsemodel v1PaymentUserPaymentOverduePost(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * EScott決済
     * EScottで決済を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Registerdevice
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/payment")
    Registerdevice v1PaymentUserPaymentPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Escottpayment body
    );

    
    /**
     * EScott決済登録
     * EScottでの決済を行い、決済状況の登録を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Registerdevice
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/registered_payment")
    Registerdevice v1PaymentUserRegisteredPaymentPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Escottregisterandpayment body
    );

    
    /**
     * 請求書メール送信
     * 請求書をメールで送信する
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/payment/user/send_bill_email")
    Noresopnsemodel v1PaymentUserSendBillEmailPost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Setpaymentemail body
    );

    
    /**
     * PUSH設定更新
     * PUSH設定の個別設定更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "PUT",
        path = "/v1/push/put")
    Noresopnsemodel v1PushPutPut(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatepushreceive body
    );

    
    /**
     * ユーザー横断デバイス用のPUSH設定取得
     * ユーザー横断的なPUSH設定の取得を行う
     * @param authorization (required)
     * @return Getuserpush
     */
    @Operation(
        method = "GET",
        path = "/v1/push/user")
    Getuserpush v1PushUserGet(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * ユーザー横断デバイス用のPUSH設定更新
     * ユーザー横断デバイス用のPUSH設定を更新する  (トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "PUT",
        path = "/v1/push/user")
    Noresopnsemodel v1PushUserPut(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Setuserpushreceive body
    );

    
    /**
     * 追跡情報存在判定
     * 指定デバイスのルート情報の存在有無を判定する
     * @param deviceId (optional)
     * @param authorization (required)
     * @return Checksensordataregistered
     */
    @Operation(
        method = "GET",
        path = "/v1/route/exist")
    Checksensordataregistered v1RouteExistGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 過去の履歴の追跡情報一覧取得
     * 指定したデバイスの期間から追跡情報の一覧を取得する
     * @param deviceId (optional)
     * @param authorization (required)
     * @param startDate (optional)
     * @param endDate (optional)
     * @return Getroute
     */
    @Operation(
        method = "GET",
        path = "/v1/route")
    Getroute v1RouteGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization,
            @Parameter(location = "query", name = "start_date") String startDate,
            @Parameter(location = "query", name = "end_date") String endDate
    );

    
    /**
     * SIM有効期限バッジ状態更新
     * SIM有効期限バッジの状態を更新する
     * @param authorization (required)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/sim_exp_badge_status")
    Noresopnsemodel v1SimExpBadgeStatusPost(
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 音声メッセージ削除
     * 音声メッセージの削除を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "POST",
        path = "/v1/voice_message/delete")
    Noresopnsemodel v1VoiceMessageDeletePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Deletevoicemessagereceive body
    );

    
    /**
     * 音声データ取得
     * 音声データ取得
     * @param voiceId (optional)
     * @param authorization (required)
     * @return Getvoicemessage
     */
    @Operation(
        method = "GET",
        path = "/v1/voice_message")
    Getvoicemessage v1VoiceMessageGet(
            @Parameter(location = "query", name = "voice_id") String voiceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 音声メッセージ一覧取得
     * 音声メッセージ一覧の取得を行う
     * @param deviceId (optional)
     * @param authorization (required)
     * @return Getvoicemessagelist
     */
    @Operation(
        method = "GET",
        path = "/v1/voice_message/list")
    Getvoicemessagelist v1VoiceMessageListGet(
            @Parameter(location = "query", name = "device_id") String deviceId,
            @Parameter(location = "header", name = "Authorization") String authorization
    );

    
    /**
     * 音声メッセージ登録
     * 音声メッセージの登録を行う(トークン)
     * @param authorization (required)
     * @param body  (optional)
     * @return Registervoicemessage
     */
    @Operation(
        method = "POST",
        path = "/v1/voice_message")
    Registervoicemessage v1VoiceMessagePost(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Registervoicemessegereceive body
    );

    
    /**
     * 音声メッセージ状態更新
     * 音声メッセージの状態更新を行う
     * @param authorization (required)
     * @param body  (optional)
     * @return Noresopnsemodel
     */
    @Operation(
        method = "PUT",
        path = "/v1/voice_message/status")
    Noresopnsemodel v1VoiceMessageStatusPut(
            @Parameter(location = "header", name = "Authorization") String authorization,
            Updatevoicemessagestatusreceive body
    );

    
    /**
     * アカウント確認
     * 確認コードによるアカウントの確認を行う
     * @param clientId (optional)
     * @param confirmationCode (optional)
     * @param redirectUri (optional)
     * @param userName (optional)
     * @return Empty
     */
    @Operation(
        method = "GET",
        path = "/confirm")
    Empty confirmGet(
            @Parameter(location = "query", name = "client_id") String clientId,
            @Parameter(location = "query", name = "confirmation_code") String confirmationCode,
            @Parameter(location = "query", name = "redirect_uri") String redirectUri,
            @Parameter(location = "query", name = "user_name") String userName
    );

    
}
