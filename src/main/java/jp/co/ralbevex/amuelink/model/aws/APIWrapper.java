/*
 * Turns each server operation the app needs into one asynchronous call. A public method checks its
 * arguments and packs them into a request model or a string array of path values. It hands them,
 * with a string tag, to a new ServerAccess task that runs on the shared thread pool. On a worker
 * thread the task builds an APIGatewayManager, which gets or refreshes the ID token, maps the tag
 * to one generated ApiClient call and retries once on certain status codes. Back on the main
 * thread the task passes the result or error to the caller's Callback and updates a progress
 * dialog that all running tasks share by reference count.
 */
package jp.co.ralbevex.amuelink.model.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.dratara.aws.mobile.ApiClient;
import com.dratara.aws.mobile.model.Checkdeviceregistered;
import com.dratara.aws.mobile.model.Checkescottdevicedeletepossible;
import com.dratara.aws.mobile.model.Checkescottuserdeletepossible;
import com.dratara.aws.mobile.model.Deletedevicereceive;
import com.dratara.aws.mobile.model.Deletedirectdevice;
import com.dratara.aws.mobile.model.Deletedirectdeviceall;
import com.dratara.aws.mobile.model.Deletefcmtokenreceive;
import com.dratara.aws.mobile.model.Deletegeofencereceive;
import com.dratara.aws.mobile.model.Deleteguardiansreceive;
import com.dratara.aws.mobile.model.Deletevoicemessagereceive;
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
import com.dratara.aws.mobile.model.SetpaymentemailBillDataItem;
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
import com.dratara.aws.mobile.model.Updatespotpushfrequencyreceive;
import com.dratara.aws.mobile.model.Updatespotunreadflagreceive;
import com.dratara.aws.mobile.model.Updatevoicemessagestatusreceive;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.entity.PaymentHistoryData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.view.activity.BaseActivity;
import jp.co.ralbevex.amuelink.view.fragment.ProgressDialogFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class APIWrapper {

    /**
     * Initialization-on-demand holder: the single APIWrapper, and with it the generated client, is
     * created only on the first getInstance call. The JVM's class-initialization lock makes that
     * creation happen once even when several threads call first at the same time.
     */
    private static class Holder {
        private static APIWrapper instance = new APIWrapper();
    }
    /**
     * Static so the nested APIGatewayManager can reach it without a wrapper reference. The private
     * constructor assigns it, so it stays null until getInstance has run once, and
     * APIGatewayManager refuses to run while it is null.
     */
    private static ApiClient mApiClient;
    /**
     * Socket timeout in milliseconds: 1000 * 60 = 60000, so a gateway connection that receives no
     * data for 60 seconds fails with a client exception on the worker thread.
     */
    private static final int SOCKET_TIMEOUT = 1000 * 60;

    /**
     * Builds the generated API client once. The configuration carries the 60-second socket
     * timeout, and the factory keeps its default endpoint unless the system property below is set.
     */
    private APIWrapper() {
        ClientConfiguration config = new ClientConfiguration();
        config.setSocketTimeout(SOCKET_TIMEOUT);
        ApiClientFactory factory = new ApiClientFactory();
        factory.clientConfiguration(config);
        // Runs and tests point the client at a server on this machine (README).
        String endpoint = System.getProperty("amuelink.api.endpoint");
        if (endpoint != null) {
            factory.endpoint(endpoint);
        }
        mApiClient = factory.build(ApiClient.class);
    }

    /**
     * Returns the same instance on every call; the first call triggers the constructor above
     * through the holder class.
     */
    public static APIWrapper getInstance() {
        return APIWrapper.Holder.instance;
    }

    /**
     * Fetches the device-user data with no parameters or body. A null context or listener fails
     * here with IllegalArgumentException on the calling thread, not later inside the task. The
     * started task is returned so the caller can cancel it; after a cancel, onCancelled runs
     * instead of onPostExecute and the listener receives neither onResult nor onError.
     */
    public AsyncTask getDeviceUser(Context aContext, Callback<Getdeviceuser> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getdeviceuser> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_USER, null, null);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other requests; AsyncTask's
        // default serial executor would queue each request behind the one before it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Asks the server to email bills for the given payment history entries. A null or empty list
     * is rejected before anything is built, because the request carries one bill item per entry
     * and an empty bill list would have nothing to send.
     */
    public AsyncTask paymentSendBillEmail(Context aContext,
                                      List<PaymentHistoryData> lstPaymentHistories,
                                      Callback<Noresopnsemodel> aListener,
                                      boolean aIsShowProgress) {
        if (aContext == null || aListener == null || lstPaymentHistories == null
                || lstPaymentHistories.size() == 0) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        Setpaymentemail reqBody = new Setpaymentemail();

        List<SetpaymentemailBillDataItem> lstPayments = new ArrayList<SetpaymentemailBillDataItem>();
        // Each history entry becomes one bill item with its date and its amount. The amount goes
        // through intValue() and is boxed as an Integer, so the item holds the int form of
        // whatever number type the entry stores; e.g. three entries give a bill list of three
        // items in the same order.
        for (PaymentHistoryData obj : lstPaymentHistories){
            SetpaymentemailBillDataItem item = new SetpaymentemailBillDataItem();
            item.setPaymentDate(obj.getPaymentHistoryDate());
            item.setPaymentAmount(new Integer(obj.getPaymentAmount().intValue()));
            lstPayments.add(item);
        }

        reqBody.setBillData(lstPayments);

        ServerAccess<Noresopnsemodel> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        // No path values: the whole request travels in the body, which doRequest casts back to
        // Setpaymentemail for this tag. If a tag and its body type ever disagree, the cast throws
        // ClassCastException on the worker thread, and that reaches the listener through onError.
        task.setServerGateway(APIGatewayManager.PAYMENT_SEND_BILL_EMAIL, null, reqBody);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Fetches payment info. Only the ID token is sent, so the server has to tell which user is
     * asking from the token alone.
     */
    public AsyncTask paymentGetInfo(Context aContext,
                                                Callback<Getpaymentinfo> aListener,
                                                boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getpaymentinfo> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYENT_USER_GET_PAYMENT_INFO, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Loads the payment history; this tag's string value makes doRequest call
     * v1PaymentUserHistoryGet with the token only.
     */
    public AsyncTask paymentUserHistoryGet(Context aContext,
                                        Callback<Getpaymenthistory> aListener,
                                        boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getpaymenthistory> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYMENT_SEND_BILL_LIST, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Checks for overdue devices. The Callback's type parameter decides how the untyped result
     * from doRequest is treated, so the listener type has to match the model this endpoint
     * returns.
     */
    public AsyncTask getPaymentUserCheckOverdue(Context aContext,
                                      Callback<Getoverduedevicelist> aListener,
                                      boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getoverduedevicelist> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYMENT_USER_CHECK_OVERDUE, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Requests the route of one device between two time strings. Both strings must be non-empty;
     * the debug log labels them UTC, and they are passed on unchanged. The array order is fixed:
     * doRequest reads index 0 as the device id and indexes 1 and 2 as the bounds, e.g. device 12
     * from S to E becomes {"12", S, E}.
     */
    public AsyncTask getDeviceRoute(Context aContext, int aDeviceId, String aStartTime, String aEndTime, Callback<Getroute> aListener, boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aStartTime) || TextUtils.isEmpty(aEndTime) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", startDate: " + aStartTime + ", endDate: " + aEndTime
                            + ", listener: " + aListener
            );
        }
        // These debug lines only log the request, on the calling thread, before the task starts.
        Logger.d("[" + APIGatewayManager.DEVICE_ROUTE + "] " + "### ↓request info↓ ###");
        Logger.d("[" + APIGatewayManager.DEVICE_ROUTE + "] " + "deviceId:" + aDeviceId);
        Logger.d("[" + APIGatewayManager.DEVICE_ROUTE + "] " + "requestTime(UTC):" + aStartTime + "～" + aEndTime);
        Logger.d("[" + APIGatewayManager.DEVICE_ROUTE + "] " + "### ↑request info↑ ###");

        String[] params = new String[3];
        params[0] = String.valueOf(aDeviceId);
        params[1] = aStartTime;
        params[2] = aEndTime;
        ServerAccess<Getroute> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_ROUTE, params, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Reads one device's configuration, with the id as path value 0. executeOnExecutor returns the
     * task itself, so the value returned is the same object that other methods return by name.
     */
    public AsyncTask getDeviceConfigInfo(Context aContext, int aDeviceId, Callback<Getdeviceinformation> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        String[] params = new String[1];
        params[0] = String.valueOf(aDeviceId);

        ServerAccess<Getdeviceinformation> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_CONFIG_GET, params, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a partial configuration update. Only fields that carry a value are copied: an empty
     * name or icon and a null numeric or flag field stay unset on the request object. E.g. data
     * with only a new name and a GPS accuracy gives a body with the device id, the name and the
     * accuracy alone. Returns nothing, so the caller cannot cancel it.
     */
    public void updateDeviceConfigInfo(Context aContext, int aDeviceId, DeviceConfigData aDeviceConfigData, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aDeviceConfigData == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", deviceConfigData: " + aDeviceConfigData
                    + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updatedeviceinformationreceive requestObj = new Updatedeviceinformationreceive();

        requestObj.setDeviceId(aDeviceId);
        if (!TextUtils.isEmpty(aDeviceConfigData.getDeviceName())) {
            requestObj.setDeviceName(aDeviceConfigData.getDeviceName());
        }
        if (!TextUtils.isEmpty(aDeviceConfigData.getDeviceIcon())) {
            requestObj.setDeviceIcon(aDeviceConfigData.getDeviceIcon());
        }
        if (aDeviceConfigData.getNoticeFrequecy() != null) {
            requestObj.setNoticeFrequency(aDeviceConfigData.getNoticeFrequecy());
        }
        if (aDeviceConfigData.getSensorFrequecy() != null) {
            requestObj.setSensorFrequency(aDeviceConfigData.getSensorFrequecy());
        }
        if (aDeviceConfigData.getGpsAccuracy() != null) {
            requestObj.setGpsAccuracy(aDeviceConfigData.getGpsAccuracy());
        }
        if (aDeviceConfigData.getEnableCellId() != null) {
            requestObj.setEnableCellid(aDeviceConfigData.getEnableCellId());
        }
        if (aDeviceConfigData.getDeepSleep() != null) {
            requestObj.setDeepSleepMode(aDeviceConfigData.getDeepSleep());
        }

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_CONFIG_PUT, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Deletes a device through a POST that carries the id in the body rather than as a path value.
     */
    public void deleteDevice(Context aContext, int aDeviceId, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Deletedevicereceive requestObj = new Deletedevicereceive();

        requestObj.setDeviceId(aDeviceId);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_POST_DELETE, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registers a device by IMEI with a name and an icon. Only the IMEI and the name must be
     * non-empty; the icon goes onto the body unchecked, which is looser than
     * registerFirstDirectDevice. Location is included only when both coordinates are given.
     */
    public void registerDevicePost(Context aContext, String aDeviceImei, String aDeviceName, String aDeviceIcon, Double aDeviceLatitude, Double aDeviceLongitude,
                                   Callback<Registerdevice> aListener, boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aDeviceImei) || TextUtils.isEmpty(aDeviceName) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", imei: " + aDeviceImei + ", deviceName: " + aDeviceName
                    + ", deviceIcon: " + aDeviceIcon + ", listener: " + aListener
            );
        }

        ServerAccess<Registerdevice> task;
        Registerdevicereceive requestObj = new Registerdevicereceive();

        requestObj.setImei(aDeviceImei);
        requestObj.setDeviceName(aDeviceName);
        requestObj.setDeviceIcon(aDeviceIcon);
        // Both coordinates or neither. Lat 35.6 with lng 139.7 sets the flag and both BigDecimal
        // values; lat 35.6 with a null lng clears the flag and sends both as null, so a half
        // location is never sent. BigDecimal.valueOf uses the double's shortest string form, so
        // 35.6 stays 35.6 instead of its long binary expansion.
        if (aDeviceLatitude != null && aDeviceLongitude != null) {
            requestObj.setEnableLocation(true);
            requestObj.setLatitude(BigDecimal.valueOf(aDeviceLatitude));
            requestObj.setLongitude(BigDecimal.valueOf(aDeviceLongitude));
        } else {
            requestObj.setEnableLocation(false);
            requestObj.setLatitude(null);
            requestObj.setLongitude(null);
        }

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Requests a firmware update for one or more devices in a single call. A null or empty id list
     * is rejected, so every request names at least one device.
     */
    public void updateDeviceFirmware(Context aContext, List<Integer> aDeviceIds, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null || aDeviceIds == null || aDeviceIds.isEmpty()) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", deviceIds: " + aDeviceIds
                    + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updatedevicefwreceive requestObj = new Updatedevicefwreceive();

        requestObj.setDeviceId(aDeviceIds);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_FW_UPDATE, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks whether an IMEI is already registered. The IMEI is the only path value, and the
     * returned task lets the caller cancel the check.
     */
    public AsyncTask deviceRegistered(Context aContext, String aImei, Callback<Checkdeviceregistered> aListener, boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aImei) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", imei: " + aImei + ", listener: " + aListener
            );
        }

        ServerAccess<Checkdeviceregistered> task;
        String[] params = new String[1];
        params[0] = aImei;

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_REGISTERED, params, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the voice messages of one device, with the id as path value 0; the task is returned
     * for cancelling.
     */
    public AsyncTask requestVoiceMessageList(Context aContext, int aDeviceId, Callback<Getvoicemessagelist> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        String[] params = new String[1];
        params[0] = String.valueOf(aDeviceId);

        ServerAccess<Getvoicemessagelist> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.VOICE_MESSAGE_LIST, params, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the list of fixed messages; beyond the token, no parameters are needed.
     */
    public void getFixedMessage(Context aContext, Callback<Getfixedvoicemessage> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getfixedvoicemessage> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.FIXED_VOICE_MESSAGE_LIST, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a voice message to one device. The message text must be non-empty; play time and sound
     * remind are passed through with no range check.
     */
    public void registerVoiceMessage(Context aContext, String aVoiceMessage, int aDeviceId, int aPlayTime, int aSoundRemind, Callback<Registervoicemessage> aListener, boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aVoiceMessage) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", voiceMessage: " + aVoiceMessage
                    + ", listener: " + aListener
            );
        }

        ServerAccess<Registervoicemessage> task;
        Registervoicemessegereceive requestObj = new Registervoicemessegereceive();

        requestObj.setVoiceMessage(aVoiceMessage);
        // The body's device field is a list, so the single id is wrapped: device 7 becomes [7].
        List<Integer> lstDeviceIds = new ArrayList<>();
        lstDeviceIds.add(aDeviceId);
        requestObj.setDeviceId(lstDeviceIds);
        requestObj.setPlayTime(aPlayTime);
        requestObj.setSoundRemind(aSoundRemind);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.VOICE_MESSAGE_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a fixed sentence, chosen by id, to one device; unlike registerVoiceMessage, the device
     * id here is a single value, not a list.
     */
    public void registerFixedMessage(Context aContext, int aSentenceId, int aDeviceId, Callback<Registerfixedvoicemessage> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext +", listener: " + aListener
            );
        }

        ServerAccess<Registerfixedvoicemessage> task;
        Registerfixedvoicemessagereceive requestObj = new Registerfixedvoicemessagereceive();

        requestObj.setSentenceId(aSentenceId);
        requestObj.setDeviceId(aDeviceId);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.FIXED_VOICE_MESSAGE_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes one voice message, with its id in the POST body.
     */
    public void deleteVoiceMessage(Context aContext, int aVoiceId, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Deletevoicemessagereceive requestObj = new Deletevoicemessagereceive();

        requestObj.setVoiceId(aVoiceId);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.VOICE_MESSAGE_POST_DELETE, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one voice message; the voice id, not a device id, fills path value 0.
     */
    public void getVoiceData(Context aContext, int aVoiceId, Callback<Getvoicemessage> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext +", listener: " + aListener
            );
        }

        String[] params = new String[1];
        params[0] = String.valueOf(aVoiceId);

        ServerAccess<Getvoicemessage> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.VOICE_MESSAGE_GET, params, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the account list; the returned task can be cancelled.
     */
    public AsyncTask requestAccountList(Context aContext, Callback<Getaccountlist> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getaccountlist> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.REQUEST_ACCOUNT_LIST, null, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the account. No parameter array is set, so doRequest takes its null-params branch
     * and calls v1AccountGet with a null second argument.
     */
    public AsyncTask getAccountInfo(Context aContext, Callback<Getaccount> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getaccount> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.ACCOUNT_GET, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Updates the user name and icon. Neither is checked, so null values go onto the body as
     * given.
     */
    public void updateAccountInfo(Context aContext, String aUserName, String aUserIcon, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updateaccountreceive requestObj = new Updateaccountreceive();

        requestObj.setUserName(aUserName);
        requestObj.setUserIcon(aUserIcon);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.ACCOUNT_PUT, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registers a watching user by a unique key; an empty key fails before any task is made.
     */
    public void registerWatchingUser(Context aContext, String aUserUniquekey, Callback<Registerguardians> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null || TextUtils.isEmpty(aUserUniquekey)) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", userUniquekey: " + aUserUniquekey + ", listener: " + aListener
            );
        }

        ServerAccess<Registerguardians> task;
        Registerguardiansreceive requestObj = new Registerguardiansreceive();

        requestObj.setUserUniqueKey(aUserUniquekey);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.REGISTER_WATCHING_USER, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes a watching user by numeric id in the POST body.
     */
    public void deleteWatchingUser(Context aContext, int aUserId, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Deleteguardiansreceive requestObj = new Deleteguardiansreceive();

        requestObj.setUserId(aUserId);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DELETE_WATCHING_USER, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registers a UUID for the account; an empty UUID is rejected.
     */
    public void registerUuid(Context aContext, String aUuid, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aUuid) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", uuid: " + aUuid + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Registeruuidreceive requestObj = new Registeruuidreceive();

        requestObj.setUuid(aUuid);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.REGISTER_UUID, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a new FCM token paired with the UUID; both must be non-empty, and either failing
     * throws before a task is made.
     */
    public void updateFcmToken(Context aContext, String aUuid, String aToken, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null || TextUtils.isEmpty(aUuid) || TextUtils.isEmpty(aToken)) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", Uuid: " + aUuid + ",Token: " + aToken + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updatefcmtokenreceive requestObj = new Updatefcmtokenreceive();

        requestObj.setUuid(aUuid);
        requestObj.setToken(aToken);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.UPDATE_FCM_TOKEN, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the FCM token stored for a UUID. The null-then-isEmpty test rejects the same inputs
     * that TextUtils.isEmpty would.
     */
    public void deleteFcmToken(Context aContext, String aUuid, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null || aUuid == null || aUuid.isEmpty()) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", Uuid: " + aUuid + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Deletefcmtokenreceive requestObj = new Deletefcmtokenreceive();

        requestObj.setUuid(aUuid);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.FCM_TOKEN_DELETE, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the geofences of one device, with the id as path value 0, and returns the task for
     * cancelling.
     */
    public AsyncTask getGeofenceList(Context aContext, int aDeviceId, Callback<Getgeofencelist> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        String[] params = new String[1];
        params[0] = String.valueOf(aDeviceId);

        ServerAccess<Getgeofencelist> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GET_GEOFENCE_LIST, params, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * Creates or edits a geofence around a point. The name and point must be present. Latitude,
     * longitude and radius go out as BigDecimal; e.g. radius 300 becomes BigDecimal 300 with scale
     * 0.
     */
    public void addGeofence(Context aContext,
                            int aDeviceId,
                            int aGeofenceId,
                            String aGeofenceName,
                            LatLng aLatLng,
                            int aRadius,
                            boolean aAiFlag,
                            Callback<Geofenceconfig> aListener,
                            boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aGeofenceName) || aLatLng == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", geofenceName: " + aGeofenceName + ", latLng: " + aLatLng + ", listener: "
                    + aListener
            );
        }

        ServerAccess<Geofenceconfig> task;
        Geofenceconfigreceive requestObj = new Geofenceconfigreceive();

        requestObj.setDeviceId(aDeviceId);
        // A geofence id of 0 leaves the id unset on the body, so 0 acts as "no id"; any other
        // value is sent.
        if (aGeofenceId != 0) {
            requestObj.setGeofenceId(aGeofenceId);
        }
        requestObj.setGeofenceName(aGeofenceName);
        requestObj.setLatitude(BigDecimal.valueOf(aLatLng.latitude));
        requestObj.setLongitude(BigDecimal.valueOf(aLatLng.longitude));
        requestObj.setRadius(BigDecimal.valueOf(aRadius));
        requestObj.setAiPositionFlag(aAiFlag);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.ADD_GEOFENCE, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes one geofence, with its id in the POST body.
     */
    public void deleteGeofence(Context aContext, int aGeofenceId, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null  || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: "
                            + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Deletegeofencereceive requestObj = new Deletegeofencereceive();

        requestObj.setGeofenceId(aGeofenceId);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DELETE_GEOFENCE, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches a plain URL instead of a gateway endpoint. This method checks no arguments, but the
     * ServerAccess constructor still rejects a null context or listener. A failed fetch reaches
     * the listener as onError with a NullPointerException, because the OkHttp path never records
     * an exception and returns null.
     */
    public void connectS3Server(Context aContext, String aServerUrl, Callback<String> aListener, boolean aIsShowProgress) {
        ServerAccess<String> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        // setServerUrl sends the task down the OkHttp branch of doInBackground; no gateway tag is
        // set, so the log tag is the access point name.
        task.setServerUrl(ServerAccess.ACCESS_POINT_S3, aServerUrl);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches notices; the task is returned for cancelling.
     */
    public AsyncTask noticeGet(Context aContext, Callback<Getnoticeinfo> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getnoticeinfo> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.NOTICE_GET, null, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saves four push switches from the settings object. The battery, geofence and voice flags
     * come from is-style getters and the temperature flag from a get-style getter. A null settings
     * object is rejected, although the message shows only context and listener.
     */
    public void pushUserPut(Context aContext, NotificationSettingsData aSettings, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null || aSettings == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Setuserpushreceive requestObj = new Setuserpushreceive();

        requestObj.setEnableBatteryNotification(aSettings.isBatteryPushOn());
        requestObj.setEnableGeofenceNotification(aSettings.isGeofencePushOn());
        requestObj.setEnableVoiceNotification(aSettings.isVoicePushOn());
        requestObj.setEnableTemperatureNotification(aSettings.getEnableTemperatureNotification());

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PUSH_USER_PUT, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Updates the spot push frequency. The Integer may be null and is placed on the body
     * unchecked.
     */
    public void updateGeofenceSpotFrequency(Context aContext, Integer aFrequency, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updatespotpushfrequencyreceive requestObj = new Updatespotpushfrequencyreceive();

        requestObj.setSpotPushFrequency(aFrequency);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GEOFENCE_FREQUENCY_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks announcements as read through a POST with no body. There is no explicit argument
     * check, but the ServerAccess constructor still rejects a null context or listener with
     * IllegalArgumentException.
     */
    public void updateAnnounceReadCheck(Context aContext, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        ServerAccess<Noresopnsemodel> task;

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.ANNOUNCE_POST, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists unset geofences; the task is returned for cancelling.
     */
    public AsyncTask getGeofenceUnsetListGet(Context aContext, Callback<Getgeofenceunsetlist> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getgeofenceunsetlist> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GEOFENCE_UNSET_LIST_GET, null, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the dialog display flag from the given Integer, unchecked, in a POST body.
     */
    public void setGeofenceReadConfig(Context aContext, Integer aConfig, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updatespotunreadflagreceive requestObj = new Updatespotunreadflagreceive();

        requestObj.setDialogDisplayFlag(aConfig);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GEOFENCE_READ_CONFIG, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * POST with no body for the badge status; only the ServerAccess constructor checks the
     * arguments.
     */
    public void updateSimExpBadgeStatus(Context aContext, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        ServerAccess<Noresopnsemodel> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.SIM_EXP_BADGE_STATUS_POST, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the area learning map for one device over a time range. Its tag is the one listed
     * in ServerAccess's exemption array, so its result is delivered even when the requesting
     * screen has gone away. The parameter order matches getDeviceRoute, but doRequest passes the
     * token last for this endpoint.
     */
    public AsyncTask getHeatMap(Context aContext, int aDeviceId, String aStartTime, String aEndTime, Callback<Getarealearningmap> aListener, boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aStartTime) || TextUtils.isEmpty(aEndTime) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", startDate: " + aStartTime + ", endDate: " + aEndTime
                            + ", listener: " + aListener
            );
        }
        Logger.d("[" + APIGatewayManager.HEAT_MAP_REQUEST + "] " + "### ↓request info↓ ###");
        Logger.d("[" + APIGatewayManager.HEAT_MAP_REQUEST + "] " + "deviceId:" + aDeviceId);
        Logger.d("[" + APIGatewayManager.HEAT_MAP_REQUEST + "] " + "requestTime(UTC):" + aStartTime + "～" + aEndTime);
        Logger.d("[" + APIGatewayManager.HEAT_MAP_REQUEST + "] " + "### ↑request info↑ ###");

        String[] params = new String[3];
        params[0] = String.valueOf(aDeviceId);
        params[1] = aStartTime;
        params[2] = aEndTime;

        ServerAccess<Getarealearningmap> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.HEAT_MAP_REQUEST, params, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Turns area learning on or off for one device, with the id and flag in the body.
     */
    public void updateHeatMapSetting(Context aContext, int aDeviceId, boolean aEnable, Callback<Updatearealearningmapsetting> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Updatearealearningmapsetting> task;
        Updatearealearningmapsettingreceive requestObj = new Updatearealearningmapsettingreceive();

        requestObj.setDeviceId(aDeviceId);
        requestObj.setEnableFlag(aEnable);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.HEAT_MAP_SETTING_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the area learning settings; no device id is sent, only the token.
     */
    public void getHeatMapSetting(Context aContext, Callback<Getarealearningmapsetting> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getarealearningmapsetting> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.HEAT_MAP_SETTING_GET, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets whether the area learning map is displayed for one device.
     */
    public void updateHeatMapDisplayFlag(Context aContext, int aDeviceId, boolean aDisplayFlag, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Updatearealearningmapdisplaysettingreceive requestObj = new Updatearealearningmapdisplaysettingreceive();

        requestObj.setDeviceId(aDeviceId);
        requestObj.setDisplayFlag(aDisplayFlag);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.HEAT_MAP_DISPLAY_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets area learning for one device, with the id in the POST body.
     */
    public void updateHeatMapReset(Context aContext, int aDeviceId, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        Resetarealearningmapreceive requestObj = new Resetarealearningmapreceive();

        requestObj.setDeviceId(aDeviceId);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.HEAT_MAP_RESET_POST, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the calendar start date of a device and returns the task for cancelling.
     */
    public AsyncTask updateActivatedDate(Context aContext, int aDeviceId, Integer aYear, Callback<Getactivateddate> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getactivateddate> task;

        // A null year still gives a two-slot array, so index 1 exists and is null: device 5 with
        // no year gives {"5", null}. A given year is turned into its decimal string.
        String[] params = aYear == null ? new String[] {String.valueOf(aDeviceId), null} : new String[] {String.valueOf(aDeviceId), String.valueOf(aYear)};

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.ACTIVATED_DATE_GET, params, null);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the user account through a POST with no body; only the ServerAccess constructor
     * checks the arguments.
     */
    public void deleteUser(Context aContext, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        ServerAccess<Noresopnsemodel> task;

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DELETE_USER, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the device user on the payment side; no parameters.
     */
    public void getDirectDeviceUser(Context aContext, Callback<Getdirectdeviceuser> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getdirectdeviceuser> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GET_DIRECT_DEVICE_USER, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks whether one device can be deleted under its payment status, with the id as path value
     * 0.
     */
    public void getPaymentStatusById(Context aContext, int aDeviceId, Callback<Checkescottdevicedeletepossible> aListener, boolean aIsShowProgress){
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        String[] params = new String[1];
        params[0] = String.valueOf(aDeviceId);

        ServerAccess<Checkescottdevicedeletepossible> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYMENT_USER_CHECK_DEVICE_PAYMENT_STATUS, params, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The same check for the whole user, without a device id.
     */
    public void getPaymentStatus(Context aContext, Callback<Checkescottuserdeletepossible> aListener, boolean aIsShowProgress){
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Checkescottuserdeletepossible> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYMENT_USER_CHECK_PAYMENT_STATUS, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the contract of one device. This body stores the device id as a string, e.g. 42
     * becomes "42", and the reason may be null.
     */
    public void cancelContractDevice(Context aContext, int aDeviceId, String aReasonOption, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress){
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        Deletedirectdevice reqBody = new Deletedirectdevice();

        reqBody.setDeviceId(String.valueOf(aDeviceId));
        reqBody.setReason(aReasonOption);

        ServerAccess<Noresopnsemodel> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DELETE_CONTRACT_DEVICE, null, reqBody);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the whole service with an optional reason; no device id is sent.
     */
    public void cancelContractService(Context aContext, String aReasonOption, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress){
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        Deletedirectdeviceall reqBody = new Deletedirectdeviceall();

        reqBody.setReason(aReasonOption);

        ServerAccess<Noresopnsemodel> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DELETE_CONTRACT_SERVICE, null, reqBody);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches payment confirmation data; only the token is sent.
     */
    public void getPaymentInfo(Context aContext, Callback<Getpaymentconfirmation> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getpaymentconfirmation> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYENT_USER_GET_CONFIRMATION, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the stored card info; only the token is sent.
     */
    public void getCardInfo(Context aContext, Callback<Getcreditcardinfo> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getcreditcardinfo> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYENT_USER_GET_CARD_INFO, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the card using a payment token, which must be non-empty.
     */
    public void updateCard(Context aContext, String aToken, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null || TextUtils.isEmpty(aToken)) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener + ", token: " + aToken
            );
        }

        Updatecreditcard reqBody = new Updatecreditcard();
        reqBody.setPaymentToken(aToken);

        ServerAccess<Noresopnsemodel> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYENT_USER_UPDATE_CARD, null, reqBody);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * POST with no body for the overdue payment action.
     */
    public void paymentOverdue(Context aContext, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.PAYENT_USER_PAYMENT_OVERDUE, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registers the first device together with a payment token in one call. Unlike
     * register2ndDirectDevice and registerDevicePost, the icon is also required here, along with
     * IMEI, token and name.
     */
    public void registerFirstDirectDevice(Context aContext,
                                          String aDeviceImei,
                                          String aPayToken,
                                          String aDeviceName,
                                          String aDeviceIcon,
                                          Double aDeviceLatitude,
                                          Double aDeviceLongitude,
                                          Callback<Registerdevice> aListener,
                                          boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aDeviceImei) || TextUtils.isEmpty(aPayToken) ||
                TextUtils.isEmpty(aDeviceName)  || TextUtils.isEmpty(aDeviceIcon) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", deviceImei: " + aDeviceImei + ", paymentToken: " + aPayToken + ", deviceName: "
                            + aDeviceName + ", deviceIcon: " + aDeviceIcon + ", listener: " + aListener
            );
        }

        ServerAccess<Registerdevice> task;
        Escottregisterandpayment requestObj = new Escottregisterandpayment();

        requestObj.setImei(aDeviceImei);
        requestObj.setPaymentToken(aPayToken);
        requestObj.setDeviceName(aDeviceName);
        requestObj.setDeviceIcon(aDeviceIcon);
        // The same both-or-neither location rule as registerDevicePost: any null coordinate clears
        // the flag and sends both as null.
        if (aDeviceLatitude != null && aDeviceLongitude != null) {
            requestObj.setEnableLocation(true);
            requestObj.setLatitude(BigDecimal.valueOf(aDeviceLatitude));
            requestObj.setLongitude(BigDecimal.valueOf(aDeviceLongitude));

        } else {
            requestObj.setEnableLocation(false);
            requestObj.setLatitude(null);
            requestObj.setLongitude(null);
        }

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.FIRST_DIRECT_DEVICE_REGISTER_PAYMENT, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registers a further device without a payment token. The icon is optional, and location
     * follows the both-or-neither rule.
     */
    public void register2ndDirectDevice(Context aContext,
                                          String aDeviceImei,
                                          String aDeviceName,
                                          String aDeviceIcon,
                                          Double aDeviceLatitude,
                                          Double aDeviceLongitude,
                                          Callback<Registerdevice> aListener,
                                          boolean aIsShowProgress) {
        if (aContext == null || TextUtils.isEmpty(aDeviceImei) ||
                TextUtils.isEmpty(aDeviceName) || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", deviceImei: " + aDeviceImei +  ", deviceName: "
                            + aDeviceName + ", deviceIcon: " + aDeviceIcon + ", listener: " + aListener
            );
        }

        ServerAccess<Registerdevice> task;
        Escottpayment requestObj = new Escottpayment();

        requestObj.setImei(aDeviceImei);
        requestObj.setDeviceName(aDeviceName);
        requestObj.setDeviceIcon(aDeviceIcon);
        if (aDeviceLatitude != null && aDeviceLongitude != null) {
            requestObj.setEnableLocation(true);
            requestObj.setLatitude(BigDecimal.valueOf(aDeviceLatitude));
            requestObj.setLongitude(BigDecimal.valueOf(aDeviceLongitude));

        } else {
            requestObj.setEnableLocation(false);
            requestObj.setLatitude(null);
            requestObj.setLongitude(null);
        }

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.SECOND_DIRECT_DEVICE_REGISTER_PAYMENT, null, requestObj);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the geofence search count.
     */
    public void geofenceSearchCountGet(Context aContext, Callback<Getgeofencesearchcount> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getgeofencesearchcount> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GEOFENCE_SEARCHCOUNT_GET, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * POST to the search count endpoint; it returns the same Getgeofencesearchcount model as the
     * GET.
     */
    public void geofenceSearchCountPost(Context aContext, Callback<Getgeofencesearchcount> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getgeofencesearchcount> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.GEOFENCE_SEARCHCOUNT_POST, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the user's push settings, the same group that pushUserPut writes.
     */
    public void userConfigPushGet(Context aContext, Callback<Getuserpush> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Getuserpush> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.USER_PUSH_GET, null, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reports the app version for a UUID; neither string is checked, so nulls go onto the body.
     */
    public void accountVersionPost(Context aContext, String aUuid, String aAppVersion, Callback<Noresopnsemodel> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        ServerAccess<Noresopnsemodel> task;

        Registerversionreceiver reqBody = new Registerversionreceiver();
        reqBody.setAppVersion(aAppVersion);
        reqBody.setUuid(aUuid);

        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.UPDATE_VERSION, null, reqBody);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the notifications of one device; doRequest fills the endpoint's two remaining
     * arguments with null.
     */
    public AsyncTask notificationListGet(Context aContext, int aDeviceId, Callback<Getnotificationlist> aListener, boolean aIsShowProgress) {
        if (aContext == null || aListener == null) {
            throw new IllegalArgumentException(
                    "context: " + aContext + ", listener: " + aListener
            );
        }

        String[] params = new String[1];
        params[0] = String.valueOf(aDeviceId);

        ServerAccess<Getnotificationlist> task;
        task = new ServerAccess<>(aContext, aListener, aIsShowProgress);
        task.setServerGateway(APIGatewayManager.DEVICE_NOTIFICATION_GET, params, null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * AsyncTask
     */
    private static class ServerAccess<T> extends AsyncTask<Object, Void, T> {

        /**
         * Each instance runs one request. setServerGateway or setServerUrl has to be called before
         * execute, since doInBackground reads the fields they set. onPreExecute shows the shared
         * dialog on the main thread, doInBackground calls the gateway or OkHttp on a pool thread,
         * and onPostExecute posts the callback to the context's main looper. This constant marks
         * the OkHttp path.
         */
        public static final String ACCESS_POINT_S3 = "S3";
        /**
         * Guards the two static fields below, which every ServerAccess instance shares across
         * threads.
         */
        private static final Object mLock = new Object(); // lock key
        /**
         * One dialog serves all requests: a new request reuses the dialog another request already
         * shows instead of opening a second one.
         */
        private static ProgressDialogFragment mProgressDialog; // dialog object
        /**
         * Count of running requests that asked for the dialog. E.g. A and B start, so the count is
         * 2; A ends, so it is 1 and the dialog stays; B ends, so it is 0 and the dialog is
         * dismissed.
         */
        private static int mCountDialogNum = 0; // the number of dialog presented
        // requests whose result is still delivered after the context is gone
        private static final String[] mNotNeedCheckContextStateArray = {
                APIGatewayManager.HEAT_MAP_REQUEST
        };

        /**
         * Whether this task counted itself in mCountDialogNum. It must keep the same value from
         * startProgress to hiddenProgressDialog so every increment has its matching decrement.
         */
        private boolean mShowDialogFlag; // flag if dialog is showed
        /**
         * Held weakly so this reference alone does not keep the activity alive while the request
         * runs; onPostExecute checks whether it has been cleared.
         */
        private WeakReference<Context> mContextWeakReference;
        private Callback<T> mCallback;
        /**
         * Bound to the context's main looper, so callbacks run on the UI thread; onCancelled
         * clears it and drops it.
         */
        private Handler mHandler;
        private String mAccessPoint;
        private String mUrl;
        private String mRequestTag;
        private String[] mParameter;
        private Object mSendObjData; // object sent to server
        /**
         * Set only on the gateway path when the call throws; when it is set, onPostExecute reports
         * it instead of the result.
         */
        private Exception mException;
        private String mResponseData;
        /**
         * Taken in onPreExecute and subtracted in onPostExecute to log the request time in
         * milliseconds.
         */
        private long mRequestStartTime;

        /**
         * Rejects a null context or callback, which also covers the APIWrapper methods that skip
         * their own check. The Handler is built here, on whichever thread creates the task, but it
         * targets the context's main looper.
         */
        ServerAccess(Context aContext, Callback<T> aCallback, boolean aUseProgress) {
            if (aContext == null || aCallback == null) {
                throw new IllegalArgumentException("Context can not be null" +
                        " or Callback can not be null");
            }
            mContextWeakReference = new WeakReference<>(aContext);
            mCallback = aCallback;
            mShowDialogFlag = aUseProgress;
            mHandler = new Handler(aContext.getMainLooper());
        }

        /**
         * Selects the plain-URL path. The tag is fixed to the access point name so the log lines
         * still carry a label.
         */
        void setServerUrl(String aAccessPoint, String aUrl) {
            mAccessPoint = aAccessPoint;
            mUrl = aUrl;
            mRequestTag = ACCESS_POINT_S3;
        }

        /**
         * Selects the gateway path. The tag picks the endpoint in doRequest, the params fill its
         * path values by index, and the body is cast to the type that tag expects. A null tag is
         * rejected here because doRequest would only return null for it.
         */
        void setServerGateway(String aRequestTag, String[] aParam, Object aSendObjData) {
            if (aRequestTag == null) {
                throw new IllegalArgumentException("RequestTag can not be null");
            }

            mParameter = aParam;
            mSendObjData = aSendObjData;
            mRequestTag = aRequestTag;
        }

        // default behaviour that progress dialog will be shown if progress shows
        private void startProgress() {
            // check if context is an activity
            Context context = mContextWeakReference.get();
            // The dialog is shown only for a BaseActivity whose fragment manager is still alive.
            // In any other case the flag is cleared, so hiddenProgressDialog will not decrement a
            // count this task never raised.
            if (!(context instanceof BaseActivity)) {
                Logger.w("[" + mRequestTag + "] context is not activity");
                mShowDialogFlag = false;
                return;
            }
            BaseActivity activity = (BaseActivity) context;
            // check if context has not been destroyed
            if (activity.getSupportFragmentManager().isDestroyed()) {
                Logger.w("[" + mRequestTag + "] activity has been destroyed");
                mShowDialogFlag = false;
                return;
            }
            // lock mCountDialogNum work thread safe
            synchronized (mLock) {
                // The count rises under the lock, and a dialog is created only if none is showing,
                // so a second request running at the same time only raises the count.
                if (mShowDialogFlag) {
                    // increase number of dialog need to be displayed on screen
                    mCountDialogNum++;
                }

                if (mProgressDialog == null && mShowDialogFlag) {
                    // The local activity variable still holds a strong reference, so this second
                    // read of the weak reference returns the same activity and the cast holds.
                    BaseActivity baseActivity = (BaseActivity) mContextWeakReference.get();
                    ProgressDialogFragment.Builder build = new ProgressDialogFragment.Builder(baseActivity);
                    build.setCancelable(false);
                    mProgressDialog = (ProgressDialogFragment) build.show();
                }
            }
        }

        /**
         * Runs on the main thread before the worker starts, so the dialog appears before any
         * network work. The start time is taken after startProgress, so dialog setup is not in the
         * logged time.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            startProgress();

            mRequestStartTime = System.currentTimeMillis();
            Logger.d("[" + mRequestTag + "] start request");
        }

        /**
         * Chooses the path by access point: only setServerUrl sets it, so every gateway task falls
         * through to connectApiGatewayServer.
         */
        @Override
        protected T doInBackground(Object... objects) {
            if (ACCESS_POINT_S3.equals(mAccessPoint)) {
                return connectS3Server();
            }

            return connectApiGatewayServer();
        }

        /**
         * Runs on the main thread after the worker returns, and not at all if the task was
         * cancelled. For most tags, a cleared context or a finishing or destroyed BaseActivity
         * ends the request here: the dialog is force-closed and the callback is never called.
         */
        @Override
        protected void onPostExecute(T aResult) {
            long time = System.currentTimeMillis() - mRequestStartTime;
            Logger.d("[" + mRequestTag + "] finish request, time:" + time);

            // Exempt tags run the same checks and force-close the dialog, but without a return, so
            // the callback below still fires for them.
            if (Arrays.asList(mNotNeedCheckContextStateArray).contains(mRequestTag)) {
                Context context = mContextWeakReference.get();
                if (context == null) {
                    Logger.w("[" + mRequestTag + "] context has become null");
                    hiddenProgressDialogWhenContextError();
                }
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    // A context that is not a BaseActivity skips this check, and the request goes
                    // on to its callback.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        Logger.w("[" + mRequestTag + "] activity has been destroyed");
                        hiddenProgressDialogWhenContextError();
                    }
                }
            } else {
                Context context = mContextWeakReference.get();
                if (context == null) {
                    Logger.w("[" + mRequestTag + "] context has become null");
                    hiddenProgressDialogWhenContextError();
                    return;
                }
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        Logger.w("[" + mRequestTag + "] activity has been destroyed");
                        hiddenProgressDialogWhenContextError();
                        return;
                    }
                }
            }

            // The outcome is delivered in a later message on the Handler's main looper, after
            // onPostExecute returns. A stored exception goes to onError; no exception and a null
            // result go to onError as a NullPointerException; anything else goes to onResult.
            mHandler.post(() -> {
                if (mCallback != null) {
                    if (mException == null) {
                        // A null result with no exception comes, for example, from an unknown tag,
                        // a NullPointerException caught in connectApiGatewayServer, or a failed
                        // URL fetch; each reaches the listener as onError(NullPointerException).
                        if (aResult == null) {
                            Logger.e("[" + mRequestTag + "] response result is null.");
                            mCallback.onError(new NullPointerException());
                        } else {
                            // An IllegalStateException thrown by the listener's own onResult is
                            // only logged. Any other exception from onResult, such as a
                            // ClassCastException when the listener's type does not match the
                            // returned model, goes back to the same listener through onError.
                            try {
                                mCallback.onResult(aResult);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                Logger.e("[" + mRequestTag + "] exception in method onResult: " + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e("[" + mRequestTag + "] exception in method onResult: " + e);
                                mCallback.onError(e);
                            }
                        }
                    } else {
                        mCallback.onError(mException);
                    }
                } else {
                    Logger.e("[" + mRequestTag + "] callback is null.");
                }

                // Runs after the callback in every branch of this message, so each started request
                // releases its share of the dialog count.
                hiddenProgressDialog();
            });
        }

        /**
         * Runs instead of onPostExecute once cancel has been called, so the listener gets neither
         * onResult nor onError. Pending messages on this task's own Handler are removed and the
         * Handler is dropped. The dialog count is released just as after a normal finish.
         */
        @Override
        protected void onCancelled(T aT) {
            super.onCancelled(aT);
            Logger.e("[" + mRequestTag + "] is cancelled.");
            if (mResponseData != null) {
                mResponseData = null;
            }

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            hiddenProgressDialog();
        }

        private T connectApiGatewayServer() {
            // Cancelled before the call starts: return at once. AsyncTask then sends this null to
            // onCancelled, not to the listener.
            if (this.isCancelled()) {
                return null;
            }

            T result = null;
            try {
                AWSMobileClient.getInstance().isSignedIn();
                // A new APIGatewayManager for each request, so its retry flag and token start
                // fresh and each request retries at most once. The cast to T is unchecked and
                // erased, so it cannot fail here; a type mismatch surfaces only in the listener's
                // onResult.
                result = (T) new APIGatewayManager().doRequest(mRequestTag, mParameter, mSendObjData);
            } catch (NullPointerException e){
                Logger.e("[" + mRequestTag + "] variable has released, app will restart, do nothing");
            } catch (ApiClientException e) {
                e.printStackTrace();
                Logger.e("[" + mRequestTag + "] failed, " + "ApiClientException, "
                        + "ErrorMsg:" + e.getMessage());
                mException = e;
            } catch (AmazonClientException e) {
                e.printStackTrace();
                Logger.e("[" + mRequestTag + "] failed, " + "AmazonClientException, "
                        + "ErrorMsg:" + e.getMessage());
                mException = e;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.e("[" + mRequestTag + "] failed, " + "IllegalStateException, "
                        + "ErrorMsg:" + e.getMessage());
                mException = e;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("[" + mRequestTag + "] failed, " + "Exception, "
                        + "ErrorMsg:" + e.getMessage());
                mException = e;
            }

            return result;
        }

        private T connectS3Server() {
            if (this.isCancelled()) {
                return null;
            }

            String result = null;
            // A fresh OkHttpClient for each call; the request is a plain GET of mUrl with no
            // headers added.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(mUrl)
                    .build();
            try {
                // The Firebase Performance wrapper runs the call synchronously on this worker
                // thread and records it for monitoring.
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                Logger.d("[" + mRequestTag + "] response code:" + response.code());
                // Only a 2xx status gives a result. Other codes and IOExceptions leave it null,
                // and onPostExecute turns that into onError(NullPointerException), since no
                // exception is recorded on this path.
                if (response.isSuccessful()) {
                    result = response.body().string();
                } else {
                    // A failed response is closed here because its body is never read.
                    response.close();
                }
            } catch (IOException aE) {
                aE.printStackTrace();
            }
            return (T) result;
        }

        /**
         * Releases this task's share of the dialog. The dialog is dismissed only when the count
         * reaches zero or below, and on dismissal the count is reset to 0.
         */
        private void hiddenProgressDialog() {
            // lock mProgressDialog & mCountDialogNum work thread safe
            synchronized (mLock) {
                if (mShowDialogFlag) {
                    // decrease number of dialog need to be shown on screen
                    mCountDialogNum--;
                }

                // With count 2 a finishing request leaves 1 and keeps the dialog; with count 1 it
                // leaves 0 and closes it.
                if (mProgressDialog != null && mCountDialogNum <= 0) {
                    // if all dialog need to be shown have dismissed
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    mCountDialogNum = 0;
                }
            }
        }

        /**
         * Used when the context is gone. It closes the dialog and zeroes the count at once,
         * whatever other requests still count on it, and leaves this task's own flag untouched.
         */
        private void hiddenProgressDialogWhenContextError() {
            // lock mProgressDialog & mCountDialogNum work thread safe
            synchronized (mLock) {
                if (mProgressDialog != null) {
                    // dismiss the dialog regardless of the count
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    mCountDialogNum = 0;
                }
            }
        }
    }



    /**
     * Maps string tags to generated ApiClient calls; each constant's value serves as a switch key
     * in doRequest and as the label in log lines. One manager serves one request: a tag plus
     * optional positional parameters and a body whose type the matching case casts to.
     */
    private static class APIGatewayManager {
        static final String DEVICE_USER = "deviceUserGet";
        static final String DEVICE_ROUTE = "routeGet";
        static final String DEVICE_CONFIG_GET = "deviceConfigGet";
        static final String DEVICE_CONFIG_PUT = "deviceConfigPut";
        static final String DEVICE_POST = "devicePost";
        static final String DEVICE_POST_DELETE = "deviceDeletePost";
        static final String DEVICE_RESET = "deviceResetPost";
        static final String DEVICE_REGISTERED = "deviceRegisteredGet";
        static final String DEVICE_FW_UPDATE = "deviceFwUpdatePost";
        static final String VOICE_MESSAGE_LIST = "voiceMessageListGet";
        static final String VOICE_MESSAGE_POST = "voiceMessagePost";
        static final String VOICE_MESSAGE_POST_DELETE = "voiceMessageDeletePost";
        static final String VOICE_MESSAGE_VOICE_STATUS_PUT = "voiceMessageStatusPut";
        static final String VOICE_MESSAGE_GET = "voiceMessageGet";
        static final String REQUEST_ACCOUNT_LIST = "accountListGet";
        static final String ACCOUNT_GET = "accountGet";
        static final String ACCOUNT_PUT = "accountPut";
        static final String REGISTER_WATCHING_USER = "guardiansPost";
        static final String DELETE_WATCHING_USER = "guardiansDeletePost";
        static final String REGISTER_UUID = "accountUuidPost";
        static final String UPDATE_FCM_TOKEN = "fcmTokenPost";
        static final String FCM_TOKEN_DELETE = "fcmTokenDeletePost";
        static final String GET_GEOFENCE_LIST = "geofenceListGet";
        static final String ADD_GEOFENCE = "geofencePost";
        static final String DELETE_GEOFENCE = "geofenceDeletePost";
        static final String STAR_POINT_GET = "deviceConfigPushGet";
        static final String STAR_POINT_PUT = "deviceConfigPushPut";
        static final String USER_PUSH_GET = "pushUserGet";
        static final String PUSH_USER_PUT = "pushUserPut";
        static final String PAYENT_USER_GET_PAYMENT_INFO = "paymentUserPaymentInfoGet";
        static final String PAYENT_USER_GET_CONFIRMATION = "paymentConfirmationGet";
        static final String PAYENT_USER_GET_CARD_INFO = "paymentUserCardInfoGet";
        static final String PAYENT_USER_UPDATE_CARD = "paymentUserCardUpdatePost";
        static final String PAYENT_USER_PAYMENT_OVERDUE = "paymentUserPaymentOverduePost";
        static final String GET_DIRECT_DEVICE_USER = "paymentDeviceUserGet";
        static final String PAYMENT_USER_CHECK_DEVICE_PAYMENT_STATUS = "paymentUserDeleteDevicePossibleCheckGet";
        static final String PAYMENT_USER_CHECK_PAYMENT_STATUS = "paymentUserDeletePossibleCheckGet";
        static final String DELETE_CONTRACT_DEVICE = "paymentUserDeletePost";
        static final String DELETE_CONTRACT_SERVICE = "paymentUserDeleteAllPost";
        static final String FIRST_DIRECT_DEVICE_REGISTER_PAYMENT = "paymentUserRegisteredPaymentPost";
        static final String SECOND_DIRECT_DEVICE_REGISTER_PAYMENT = "paymentUserPaymentPost";
        static final String FIXED_VOICE_MESSAGE_LIST = "fixedVoiceMessageGet";
        static final String FIXED_VOICE_MESSAGE_POST = "fixedVoiceMessagePost";
        static final String ANNOUNCE_POST = "announcePost";
        static final String NOTICE_GET = "noticeGet";
        static final String UPDATE_VERSION = "accountVersionPost";
        static final String GEOFENCE_SEARCHCOUNT_GET = "searchCountGet";
        static final String GEOFENCE_SEARCHCOUNT_POST = "searchCountPost";
        static final String GEOFENCE_FREQUENCY_POST = "spotFrequencyPost";
        static final String GEOFENCE_UNSET_LIST_GET = "geofenceUnsetListGet";
        static final String GEOFENCE_READ_CONFIG = "geofenceReadPost";
        static final String DELETE_USER = "accountDeletePost";
        static final String PAYMENT_SEND_BILL_EMAIL = "paymentUserSendBillEmailPost";
        static final String PAYMENT_SEND_BILL_LIST = "paymentUserHistoryGet";
        static final String DEVICE_NOTIFICATION_GET = "notificationListGet";
        static final String SIM_EXP_BADGE_STATUS_POST = "simExpBadgeStatusPost";
        static final String PAYMENT_USER_CHECK_OVERDUE = "paymentUserCheckOverdueGet";
        static final String ACTIVATED_DATE_GET = "calendarStartDateGet";
        static final String HEAT_MAP_REQUEST = "areaLearningMapGet";
        static final String HEAT_MAP_SETTING_POST = "areaLearningMapSettingPost";
        static final String HEAT_MAP_SETTING_GET = "areaLearningMapSettingGet";
        static final String HEAT_MAP_DISPLAY_POST = "areaLearningMapSettingDisplayPost";
        static final String HEAT_MAP_RESET_POST = "areaLearningMapResetPost";
        /**
         * One countDown, from either token callback, releases the waiting worker thread.
         */
        private static final int LATCH_COUNT = 1;
        /**
         * The token used for every attempt of this request; resetIdToken replaces it in place.
         */
        private String mIdToken;
        /**
         * Status of the latest attempt; isRetry and retryRequest read it after a failure.
         */
        private int mResultCode = ServerConstant.HTTP_RESULT_CODE_SUCCESS;
        /**
         * Cleared before the single retry, so the retried attempt cannot retry again.
         */
        private boolean mRetry = true;
        /**
         * Set by the token callbacks; retryRequest resends only while it is true.
         */
        private boolean mSignResult;

        /**
         * Fails at once with IllegalStateException while the static client is unset, and
         * connectApiGatewayServer reports that through onError.
         */
        APIGatewayManager() {
            if (mApiClient == null) {
                Logger.e("ApiClient is null");
                throw new IllegalStateException("ApiClient is null");
            }
        }

        /**
         * Runs one gateway call on the calling worker thread and returns the model, or null. It
         * starts from the token cached in AccountWrapper; an empty token is fetched again,
         * blocking. A still-empty token ends the request with an ApiClientException carrying the
         * authority status, thrown before the try, so it is never retried.
         */
        Object doRequest(String aApiType, String[] aParam, Object aBody) throws ApiClientException {
            if (aApiType == null) {
                Logger.e("Request api type is not set");
                // A null tag records METHOD_NOT_ALLOWED and returns null, which the task reports
                // as onError(NullPointerException).
                mResultCode = ServerConstant.HTTP_RESULT_CODE_METHOD_NOT_ALLOWED;
                return null;
            }

            mIdToken = AccountWrapper.getInstance().getIdToken();
            if (TextUtils.isEmpty(mIdToken)) {
                resetIdToken(aApiType);
                if (TextUtils.isEmpty(mIdToken)) {
                    ApiClientException e = new ApiClientException("IdToken is null");
                    e.setStatusCode(ServerConstant.HTTP_RESULT_CODE_NG_AUTHORITY);
                    throw e;
                }
            }

            Object result = null;
            // Reset for this attempt, so a code from the previous failure does not stay on record
            // after a retry that succeeds.
            mResultCode = ServerConstant.HTTP_RESULT_CODE_SUCCESS;
            try {
                // Each case passes the token and either path values from aParam by fixed index or
                // the body cast to the model its caller built. A null param array in an indexed
                // case throws NullPointerException, which leaves doRequest and ends as
                // onError(NullPointerException).
                switch (aApiType) {
                    case DEVICE_USER:
                        result  = mApiClient.v1DeviceUserGet(mIdToken);
                        break;
                    case VOICE_MESSAGE_GET:
                        result = mApiClient.v1VoiceMessageGet(aParam[0], mIdToken);
                        break;
                    case DEVICE_CONFIG_GET:
                        result = mApiClient.v1DeviceConfigGet(aParam[0], mIdToken);
                        break;
                    case DEVICE_CONFIG_PUT:
                        result = mApiClient.v1DeviceConfigPut(mIdToken, (Updatedeviceinformationreceive) aBody);
                        break;
                    case DEVICE_POST:
                        result = mApiClient.v1DevicePost(mIdToken, (Registerdevicereceive) aBody);
                        break;
                    case DEVICE_POST_DELETE:
                        result = mApiClient.v1DeviceDeletePost(mIdToken, (Deletedevicereceive) aBody);
                        break;
                    case DEVICE_RESET:
                        result = mApiClient.v1DeviceResetPost(mIdToken, (Resetdevicereceive) aBody);
                        break;
                    case DEVICE_FW_UPDATE:
                        result = mApiClient.v1DeviceFwUpdatePost(mIdToken, (Updatedevicefwreceive) aBody);
                        break;
                    case DEVICE_REGISTERED:
                        result = mApiClient.v1DeviceRegisteredGet(aParam[0], mIdToken);
                        break;
                    case VOICE_MESSAGE_LIST:
                        result = mApiClient.v1VoiceMessageListGet(aParam[0], mIdToken);
                        break;
                    case VOICE_MESSAGE_POST:
                        result = mApiClient.v1VoiceMessagePost(mIdToken, (Registervoicemessegereceive) aBody);
                        break;
                    case VOICE_MESSAGE_POST_DELETE:
                        result = mApiClient.v1VoiceMessageDeletePost(mIdToken, (Deletevoicemessagereceive) aBody);
                        break;
                    case VOICE_MESSAGE_VOICE_STATUS_PUT:
                        result = mApiClient.v1VoiceMessageStatusPut(mIdToken, (Updatevoicemessagestatusreceive) aBody);
                        break;
                    case FIXED_VOICE_MESSAGE_LIST:
                        result = mApiClient.v1FixedVoiceMessageGet(mIdToken);
                        break;
                    case FIXED_VOICE_MESSAGE_POST:
                        result = mApiClient.v1FixedVoiceMessagePost(mIdToken, (Registerfixedvoicemessagereceive) aBody);
                        break;
                    case REQUEST_ACCOUNT_LIST:
                        result = mApiClient.v1AccountListGet(mIdToken);
                        break;
                    case ACCOUNT_GET:
                        // getAccountInfo sends no params, so it takes the first branch.
                        if (aParam == null) {
                            result = mApiClient.v1AccountGet(mIdToken, null);
                        } else {
                            result = mApiClient.v1AccountGet(mIdToken, aParam[0]);
                        }
                        break;
                    case ACCOUNT_PUT:
                        result = mApiClient.v1AccountPut(mIdToken, (Updateaccountreceive) aBody);
                        break;
                    case REGISTER_WATCHING_USER:
                        result = mApiClient.v1GuardiansPost(mIdToken, (Registerguardiansreceive) aBody);
                        break;
                    case DELETE_WATCHING_USER:
                        result = mApiClient.v1GuardiansDeletePost(mIdToken, (Deleteguardiansreceive) aBody);
                        break;
                    case DEVICE_ROUTE:
                        // Path value 0 is the device id and 1 and 2 are the time bounds, with the
                        // token passed second.
                        result = mApiClient.v1RouteGet(aParam[0], mIdToken, aParam[1], aParam[2]);
                        break;
                    case REGISTER_UUID:
                        result = mApiClient.v1AccountUuidPost(mIdToken, (Registeruuidreceive) aBody);
                        break;
                    case UPDATE_FCM_TOKEN:
                        result = mApiClient.v1FcmTokenPost(mIdToken, (Updatefcmtokenreceive) aBody);
                        break;
                    case FCM_TOKEN_DELETE:
                        result = mApiClient.v1FcmTokenDeletePost(mIdToken, (Deletefcmtokenreceive) aBody);
                        break;
                    case GET_GEOFENCE_LIST:
                        result = mApiClient.v1GeofenceListGet(aParam[0], mIdToken);
                        break;
                    case DELETE_GEOFENCE:
                        result = mApiClient.v1GeofenceDeletePost(mIdToken, (Deletegeofencereceive) aBody);
                        break;
                    case ADD_GEOFENCE:
                        result = mApiClient.v1GeofencePost(mIdToken, (Geofenceconfigreceive) aBody);
                        break;
                    case STAR_POINT_GET:
                        result = mApiClient.v1DeviceConfigPushGet(aParam[0], mIdToken);
                        break;
                    case STAR_POINT_PUT:
                        result = mApiClient.v1DeviceConfigPushPut(mIdToken, (Setpushreceive) aBody);
                        break;
                    case PUSH_USER_PUT:
                        result = mApiClient.v1PushUserPut(mIdToken, (Setuserpushreceive) aBody);
                        break;
                    case ANNOUNCE_POST:
                        result = mApiClient.v1AnnouncePost(mIdToken);
                        break;
                    case SIM_EXP_BADGE_STATUS_POST:
                        result = mApiClient.v1SimExpBadgeStatusPost(mIdToken);
                        break;
                    case GEOFENCE_FREQUENCY_POST:
                        result = mApiClient.v1GeofencePushFrequencyPost(mIdToken, (Updatespotpushfrequencyreceive) aBody);
                        break;
                    case HEAT_MAP_REQUEST:
                        // The same three values as the route call, but the token goes last for
                        // this endpoint.
                        result = mApiClient.v1AreaLearningMapGet(aParam[0], aParam[1], aParam[2], mIdToken);
                        break;
                    case HEAT_MAP_SETTING_POST:
                        result = mApiClient.v1AreaLearningMapSettingPost(mIdToken, (Updatearealearningmapsettingreceive) aBody);
                        break;
                    case HEAT_MAP_SETTING_GET:
                        result = mApiClient.v1AreaLearningMapSettingGet(mIdToken);
                        break;
                    case HEAT_MAP_DISPLAY_POST:
                        result = mApiClient.v1AreaLearningMapSettingDisplayPost(mIdToken, (Updatearealearningmapdisplaysettingreceive) aBody);
                        break;
                    case HEAT_MAP_RESET_POST:
                        result = mApiClient.v1AreaLearningMapResetPost(mIdToken, (Resetarealearningmapreceive) aBody);
                        break;
                    case ACTIVATED_DATE_GET:
                        // aParam[1] is null when updateActivatedDate got no year.
                        result = mApiClient.v1CalendarStartDateGet(aParam[0], mIdToken, aParam[1]);
                        break;
                    case DELETE_USER:
                        result = mApiClient.v1AccountDeletePost(mIdToken);
                        break;
                    case PAYENT_USER_GET_PAYMENT_INFO:
                        result = mApiClient.v1PaymentUserPaymentInfoGet(mIdToken);
                        break;
                    case PAYMENT_USER_CHECK_OVERDUE:
                        result = mApiClient.v1PaymentUserCheckOverdueGet(mIdToken);
                        break;
                    case GET_DIRECT_DEVICE_USER:
                        result = mApiClient.v1PaymentDeviceUserGet(mIdToken);
                        break;
                    case PAYMENT_USER_CHECK_DEVICE_PAYMENT_STATUS:
                        result = mApiClient.v1PaymentUserDeleteDevicePossibleCheckGet(aParam[0], mIdToken);
                        break;
                    case PAYMENT_USER_CHECK_PAYMENT_STATUS:
                        result = mApiClient.v1PaymentUserDeletePossibleCheckGet(mIdToken);
                        break;
                    case DELETE_CONTRACT_DEVICE:
                        result = mApiClient.v1PaymentUserDeletePost(mIdToken, (Deletedirectdevice) aBody);
                        break;
                    case DELETE_CONTRACT_SERVICE:
                        result = mApiClient.v1PaymentUserDeleteAllPost(mIdToken, (Deletedirectdeviceall) aBody);
                        break;
                    case PAYMENT_SEND_BILL_LIST:
                        result = mApiClient.v1PaymentUserHistoryGet(mIdToken);
                        break;
                    case PAYMENT_SEND_BILL_EMAIL:
                        result = mApiClient.v1PaymentUserSendBillEmailPost(mIdToken, (Setpaymentemail) aBody);
                        break;
                    case PAYENT_USER_GET_CONFIRMATION:
                        result = mApiClient.v1PaymentConfirmationGet(mIdToken);
                        break;
                    case FIRST_DIRECT_DEVICE_REGISTER_PAYMENT:
                        result = mApiClient.v1PaymentUserRegisteredPaymentPost(mIdToken, (Escottregisterandpayment) aBody);
                        break;
                    case SECOND_DIRECT_DEVICE_REGISTER_PAYMENT:
                        result = mApiClient.v1PaymentUserPaymentPost(mIdToken, (Escottpayment) aBody);
                        break;
                    case PAYENT_USER_GET_CARD_INFO:
                        result = mApiClient.v1PaymentUserCardInfoGet(mIdToken);
                        break;
                    case PAYENT_USER_UPDATE_CARD:
                        result = mApiClient.v1PaymentUserCardUpdatePost(mIdToken, (Updatecreditcard) aBody);
                        break;
                    case PAYENT_USER_PAYMENT_OVERDUE:
                        result = mApiClient.v1PaymentUserPaymentOverduePost(mIdToken);
                        break;
                    case GEOFENCE_SEARCHCOUNT_GET:
                        result = mApiClient.v1GeofenceSearchCountGet(mIdToken);
                        break;
                    case GEOFENCE_UNSET_LIST_GET:
                        result = mApiClient.v1GeofenceUnsetListGet(mIdToken);
                        break;
                    case GEOFENCE_READ_CONFIG:
                        result = mApiClient.v1GeofenceReadPost(mIdToken, (Updatespotunreadflagreceive) aBody);
                        break;
                    case USER_PUSH_GET:
                        result = mApiClient.v1PushUserGet(mIdToken);
                        break;
                    case GEOFENCE_SEARCHCOUNT_POST:
                        result = mApiClient.v1GeofenceSearchCountPost(mIdToken);
                        break;
                    case UPDATE_VERSION:
                        result = mApiClient.v1AccountVersionPost(mIdToken, (Registerversionreceiver) aBody);
                        break;
                    case NOTICE_GET:
                        result = mApiClient.v1NoticeGet(mIdToken);
                        break;
                    case DEVICE_NOTIFICATION_GET:
                        // Only the device id is supplied; the endpoint's last two arguments are
                        // sent as null.
                        result = mApiClient.v1NotificationListGet(aParam[0], mIdToken, null, null);
                        break;
                    // An unknown tag returns null with METHOD_NOT_ALLOWED on record and no
                    // exception.
                    default:
                        Logger.e("[" + aApiType + "] api is not found");
                        mResultCode = ServerConstant.HTTP_RESULT_CODE_METHOD_NOT_ALLOWED;
                        break;
                }
            } catch (ApiClientException e) {
                // The status is recorded first, because isRetry and retryRequest both decide from
                // it.
                mResultCode = e.getStatusCode();
                // A status outside the three retryable codes, or a retry already spent, sends the
                // error up at once.
                if (!isRetry()) {
                    throw e;
                }
                mRetry = false;
                // The retry call sits outside the try, so an error from the retry itself
                // propagates directly. A null retry result rethrows this first error instead.
                result = retryRequest(aApiType, aParam, aBody);
                if (result == null) {
                    throw e;
                }
            }
            return result;
        }

        /**
         * Refreshes the token only for the authority code; the other two retryable codes resend
         * with whatever token AccountWrapper holds, since doRequest reads it again. If the refresh
         * reports failure, no second call is made and null comes back, which makes doRequest throw
         * the first error.
         */
        private Object retryRequest(String aApiType, String[] aParam, Object aBody) {
            // Defaults to true, so the non-authority codes retry without a refresh.
            mSignResult = true;
            if (mResultCode == ServerConstant.HTTP_RESULT_CODE_NG_AUTHORITY) {
                resetIdToken(aApiType);
            }

            Object result;
            if (mSignResult) {
                Logger.d("[" + aApiType + "] retry request");
                result = doRequest(aApiType, aParam, aBody);
            } else {
                Logger.d("[" + aApiType + "] retry request not execute");
                result = null;
            }
            return result;
        }

        /**
         * Blocks the worker thread that runs doRequest until AWSMobileClient answers with tokens.
         * On success the new ID token replaces the local one and is stored back in AccountWrapper
         * for later requests. On failure mSignResult becomes false and the token stays as it was.
         */
        private void resetIdToken(final String aRequestType) {
            if (TextUtils.isEmpty(mIdToken)) {
                Logger.d("[" + aRequestType + "] idToken is null, retry get idToken");
            } else {
                Logger.d("[" + aRequestType + "] idToken is invalid, retry get idToken");
            }

            final CountDownLatch countDownLatch = new CountDownLatch(LATCH_COUNT);
            AWSMobileClient.getInstance().getTokens(new Callback<Tokens>() {
                @Override
                public void onResult(Tokens result) {
                    Logger.d("[" + aRequestType + "] idToken get success");
                    // Stored both here and in AccountWrapper: the retry's call to doRequest reads
                    // AccountWrapper, so that copy is the one it uses.
                    mIdToken = result.getIdToken().getTokenString();
                    AccountWrapper.getInstance().setIdToken(mIdToken);
                    mSignResult = true;
                    countDownLatch.countDown();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Logger.e("[" + aRequestType + "] idToken get failed, error:" + e.getMessage());
                    mSignResult = false;
                    countDownLatch.countDown();
                }
            });

            // If the wait is interrupted, the token and mSignResult keep what they held, so a
            // retry after an authority error can still go ahead with the old token.
            try {
                countDownLatch.await();
            } catch (InterruptedException aE) {
                aE.printStackTrace();
                Logger.e("[" + aRequestType + "] countDownLatch interrupted, idToken get failed");
            }
        }

        /**
         * True only while the single retry is unspent and only for the three listed status codes;
         * every other status, success included, gives false.
         */
        private boolean isRetry() {
            if (!mRetry) {
                return false;
            }

            // These ServerConstant values must be compile-time constants to serve as case labels.
            switch (mResultCode) {
                case ServerConstant.HTTP_RESULT_CODE_NG_AUTHORITY:
                case ServerConstant.HTTP_RESULT_CODE_UNAUTHORIZED_ACCESS:
                case ServerConstant.HTTP_RESULT_CODE_UNEXPECTED_ERROR:
                    return true;
            }
            return false;
        }

        /**
         * Reports the status of the latest attempt: success, the status from an
         * ApiClientException, or METHOD_NOT_ALLOWED for a missing or unknown tag.
         */
        int getResult() {
            return mResultCode;
        }
    }
}
