/*
 * Maps API model objects, mostly server responses, onto the app's own entity classes so that
 * subclassing presenters receive uniform values. Each converter creates a fresh entity and copies
 * fields across. Along the way, nullable Integer and Boolean values are normalized to -1 and false
 * by two private helpers. A coordinate pair becomes a LatLng only when both parts are present, and
 * many timestamps are passed through DateUtil with the yyyyMMddHHmmss pattern on both sides. No
 * state is shared beyond the NO_DATA constant, so the converters can be called in any order and on
 * any thread that owns the input.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.dratara.aws.mobile.model.CheckdeviceregisteredData;
import com.dratara.aws.mobile.model.GetaccountData;
import com.dratara.aws.mobile.model.GetaccountlistDataResultsItem;
import com.dratara.aws.mobile.model.GetarealearningmapDataResultsItem;
import com.dratara.aws.mobile.model.GetarealearningmapsettingDataDeviceSettingsItem;
import com.dratara.aws.mobile.model.GetcreditcardinfoData;
import com.dratara.aws.mobile.model.GetdeviceinformationData;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.GetdirectdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.GetfixedvoicemessageDataResultsItem;
import com.dratara.aws.mobile.model.GetgeofencelistDataResultsItem;
import com.dratara.aws.mobile.model.GetnotificationlistDataResultsItem;
import com.dratara.aws.mobile.model.GetoverduedevicelistDataDataItem;
import com.dratara.aws.mobile.model.GetpaymentconfirmationData;
import com.dratara.aws.mobile.model.GetpaymentinfoDataDataItem;
import com.dratara.aws.mobile.model.GetrouteDataResultsItem;
import com.dratara.aws.mobile.model.GetvoicemessagelistDataResultsItem;
import com.dratara.aws.mobile.model.Setuserpushreceive;
import com.dratara.aws.mobile.model.Statusmodel;
import com.dratara.aws.mobile.model.UpdatearealearningmapsettingData;

import java.math.BigDecimal;

import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.CardInfoData;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.DeviceNotificationData;
import jp.co.ralbevex.amuelink.entity.DeviceRegisteredData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;
import jp.co.ralbevex.amuelink.entity.FixedVoiceMessageData;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.entity.HeatMapData;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.entity.PaymentConfirmationData;
import jp.co.ralbevex.amuelink.entity.PaymentInfoData;
import jp.co.ralbevex.amuelink.entity.PaymentOverdueData;
import jp.co.ralbevex.amuelink.entity.RouteData;
import jp.co.ralbevex.amuelink.entity.VoiceMessageData;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.utils.ImageUtil;

/**
 * Abstract base for presenters. It implements IPresenter and supplies protected conversion helpers
 * that subclasses call after an API request returns.
 */
public abstract class BasePresenter implements IPresenter {

    /**
     * Sentinel that getPrimitiveInteger returns for an absent Integer. A converted field holding
     * -1 therefore means either that the server sent nothing or that it sent -1; the two cases
     * cannot be told apart.
     */
    protected static final int NO_DATA = -1;

    /**
     * サーバーのエラーを処理
     *
     * @param error サーバーから返されたエラー
     */
    protected AwsErrorData handleServerError(Statusmodel error) {
        // Copies only the error code and reason into the app-side error entity. The argument must
        // be non-null, or the first getter call throws NullPointerException.
        AwsErrorData errorData = new AwsErrorData();
        errorData.setErrorCode(error.getErrorCode());
        errorData.setReason(error.getReason());
        return errorData;
    }

    /**
     * Builds the full account entity from the single-account response. The announce flag becomes
     * false when absent and the SIM expiry status becomes NO_DATA when absent.
     */
    protected AccountData convertToAccountData(GetaccountData accountBean) {
        AccountData accountData = new AccountData();
        accountData.setUserId(accountBean.getUserId());
        accountData.setUserName(accountBean.getUserName());
        accountData.setUserType(accountBean.getUserType());
        accountData.setUserIcon(accountBean.getUserIcon());
        accountData.setLoginId(accountBean.getLoginId());
        accountData.setExistsDirect(accountBean.getExistsDirect());
        accountData.setUserUniqueKey(accountBean.getUserUniqueKey());
        accountData.setAnnounceExist(getPrimitiveBoolean(accountBean.getExistsAnnounce()));
        accountData.setAnnounceUrl(accountBean.getAnnounceUrl());
        accountData.setSimExpStatus(getPrimitiveInteger(accountBean.getSimExpStatus()));
        return accountData;
    }

    /**
     * List items carry fewer fields, so only id, name, type and icon are set here. Fields such as
     * login id or announce URL are left untouched on the new entity, so code that reads them must
     * not assume this overload filled them.
     */
    protected AccountData convertToAccountData(GetaccountlistDataResultsItem accountBean) {
        AccountData accountData = new AccountData();
        accountData.setUserId(accountBean.getUserId());
        accountData.setUserName(accountBean.getUserName());
        accountData.setUserType(accountBean.getUserType());
        accountData.setUserIcon(accountBean.getUserIcon());

        return accountData;
    }

    protected DeviceUserData convertToDeviceUserData(GetdeviceuserDataResultsItem deviceUserData) {
        DeviceUserData deviceData = new DeviceUserData();
        deviceData.setDeviceId(deviceUserData.getDeviceId());
        deviceData.setDeviceName(deviceUserData.getDeviceName());
        // The icon is kept twice: as the raw string from the server, and as a Bitmap decoded by
        // ImageUtil.base64ToBitmap. Callers can then redraw it or send it back without
        // re-encoding.
        deviceData.setDeviceIconData(deviceUserData.getDeviceIcon());
        deviceData.setDeviceIcon(ImageUtil.base64ToBitmap(deviceUserData.getDeviceIcon()));
        deviceData.setBatteryLevel(getPrimitiveInteger(deviceUserData.getBatteryLevel()));
        deviceData.setTemperature(deviceUserData.getTemperature());
        // 緯度
        BigDecimal latitude = deviceUserData.getLatitude();
        // 経度
        BigDecimal longitude = deviceUserData.getLongitude();

        // A location is attached only when both coordinates exist and pass isValidLatLng. For
        // example, latitude 91.0 with longitude 139.7 fails the latitude check, so the device
        // keeps no location rather than a bogus map point.
        if (latitude != null && longitude != null) {
            if (isValidLatLng(latitude.doubleValue(), longitude.doubleValue())) {
                LatLng location = new LatLng(latitude.doubleValue(), longitude.doubleValue());
                deviceData.setLocation(location);
            }
        }
        // The server timestamp goes to DateUtil.convertUTCToLocalTime with yyyyMMddHHmmss as both
        // input and output pattern, so the stored string keeps the same shape. The activation date
        // below is handled the same way.
        deviceData.setHistoryRegisteredTime(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", deviceUserData.getHistoryRegisteredTime()));
        // Numeric codes that may be absent become NO_DATA (-1) instead of null, so later code can
        // compare them as plain ints.
        deviceData.setTransportationType(getPrimitiveInteger(deviceUserData.getTransportationType()));
        deviceData.setLocationType(deviceUserData.getLocationType());
        deviceData.setAccuracy(getPrimitiveInteger(deviceUserData.getAccuracy()));
        deviceData.setAccuracyLevel(deviceUserData.getAccuracyLevel());
        deviceData.setSimExpStatus(getPrimitiveInteger(deviceUserData.getSimExpStatus()));
        deviceData.setSimValidDate(deviceUserData.getSimValidDate());
        deviceData.setActivatedDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", deviceUserData.getActivatedDate()));
        deviceData.setStayMode(deviceUserData.getStayMode());
        return deviceData;
    }

    /**
     * Converts one point of a device route. Unlike the device-user converter, this one does no
     * range check before building the LatLng, and it copies transportation type without the
     * NO_DATA substitution.
     */
    protected RouteData convertToRouteData(GetrouteDataResultsItem routeData) {
        RouteData deviceRouteData = new RouteData();
        // An absent enable-location flag is treated as false.
        deviceRouteData.setEnableLocation(getPrimitiveBoolean(routeData.getEnableLocation()));

        BigDecimal latitude = routeData.getLatitude();
        BigDecimal longitude = routeData.getLongitude();
        if (latitude != null && longitude != null) {
            LatLng location = new LatLng(latitude.doubleValue(), longitude.doubleValue());
            deviceRouteData.setLocation(location);
        }

        deviceRouteData.setRegisterTime(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", routeData.getRegisterTime()));
        deviceRouteData.setTransportationType(routeData.getTransportationType());
        deviceRouteData.setLocationType(routeData.getLocationType());
        deviceRouteData.setAccuracy(getPrimitiveInteger(routeData.getAccuracy()));
        deviceRouteData.setAccuracyLevel(routeData.getAccuracyLevel());
        deviceRouteData.setStayMode(routeData.getStayMode());
        return deviceRouteData;
    }

    /**
     * 緯度度と経度がちゃんとあるか判断する
     *
     * @param latitude  latitude
     * @param longitude longitude
     * @return true：範囲内　false：範囲外
     */
    public boolean isValidLatLng(double latitude, double longitude) {
        // Both bounds are inclusive. For example, (90.0, 180.0) returns true, while (-90.5, 0.0)
        // stops here and returns false.
        if (latitude < -90.0 || latitude > 90.0) {
            return false;
        }
        // Longitude is checked only after latitude has passed. Either failing check alone makes
        // the pair invalid.
        if (longitude < -180.0 || longitude > 180.0) {
            return false;
        }
        return true;
    }

    /**
     * Builds the device settings entity from the device information response. Integer codes
     * without a value become NO_DATA, except deep sleep, which has its own default below.
     */
    protected DeviceConfigData convertToDeviceConfigData(GetdeviceinformationData deviceInfo) {
        DeviceConfigData data = new DeviceConfigData();
        data.setDeviceId(deviceInfo.getDeviceId());
        data.setDeviceName(deviceInfo.getDeviceName());
        data.setDeviceIcon(deviceInfo.getDeviceIcon());
        data.setAvailableFwUpdate(getPrimitiveInteger(deviceInfo.getAvailableFwUpdate()));
        data.setNoticeFrequecy(deviceInfo.getNoticeFrequency());
        data.setSensorFrequecy(deviceInfo.getSensorFrequency());
        data.setSoftwareVersion(deviceInfo.getInfoSw());
        data.setSimExpStatus(getPrimitiveInteger(deviceInfo.getSimExpStatus()));
        data.setSimValidDate(deviceInfo.getSimValidDate());
        data.setEnableCellId(deviceInfo.getEnableCellid());
        data.setImeiCode(deviceInfo.getImeiCode());
        // An absent deep sleep mode is stored as 2 rather than NO_DATA. Any code that branches on
        // deep sleep will therefore see 2 when the server omitted the field.
        if (deviceInfo.getDeepSleepMode() == null) {
            data.setDeepSleep(2);
        } else {
            data.setDeepSleep(deviceInfo.getDeepSleepMode());
        }
        data.setGpsAccuracy(deviceInfo.getGpsAccuracy());
        // The sales channel comes from the SIM SKU field and becomes -1 when that field is absent.
        data.setSalesChannel(getPrimitiveInteger(deviceInfo.getSimSku()));
        return data;
    }

    /**
     * Every numeric id and the play time become -1 when missing, and both flags become false when
     * missing. Read and register times are passed through DateUtil in the same yyyyMMddHHmmss
     * format.
     */
    protected VoiceMessageData convertToVoiceMessageData(GetvoicemessagelistDataResultsItem voiceMsgBean) {
        VoiceMessageData data = new VoiceMessageData();
        data.setDeviceId(getPrimitiveInteger(voiceMsgBean.getDeviceId()));
        data.setDeviceVoiceCode(getPrimitiveBoolean(voiceMsgBean.getDeviceVoiceCode()));
        data.setPlayTime(getPrimitiveInteger(voiceMsgBean.getPlayTime()));
        data.setReadCheck(getPrimitiveBoolean(voiceMsgBean.getReadCheck()));
        data.setReadTime(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss", "yyyyMMddHHmmss", voiceMsgBean.getReadTime()));
        data.setRegisterTime(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss", "yyyyMMddHHmmss", voiceMsgBean.getRegisterTime()));
        data.setUserId(getPrimitiveInteger(voiceMsgBean.getUserId()));
        data.setVoiceId(getPrimitiveInteger(voiceMsgBean.getVoiceId()));
        data.setVoiceType(voiceMsgBean.getVoiceType());
        return data;
    }

    /**
     * Fixed voice message items carry only an id and a text, and both are copied as they are.
     */
    protected FixedVoiceMessageData convertToFixedVoiceMessageData(GetfixedvoicemessageDataResultsItem voiceMsgBean) {
        FixedVoiceMessageData data = new FixedVoiceMessageData();
        data.setFixedTextId(voiceMsgBean.getFixedTextId());
        data.setFixedText(voiceMsgBean.getFixedText());
        return data;
    }

    protected GeofenceData convertToGeofenceData(GetgeofencelistDataResultsItem deviceUserData) {
        GeofenceData deviceData = new GeofenceData();
        deviceData.setGeofenceId(deviceUserData.getGeofenceId());
        deviceData.setGeofenceName(deviceUserData.getGeofenceName());
        // The geofence centre is set only when both coordinates are present. There is no range
        // check, and radius and AI position flag are copied without null substitution.
        if (deviceUserData.getLatitude() != null && deviceUserData.getLongitude() != null) {
            LatLng location = new LatLng(deviceUserData.getLatitude().doubleValue(), deviceUserData.getLongitude().doubleValue());
            deviceData.setLocation(location);
        }
        deviceData.setRadius(deviceUserData.getRadius());
        deviceData.setAiPositionFlag(deviceUserData.getAiPositionFlag());
        return deviceData;
    }

    /**
     * Converts the push-receive request object, not a response, into the notification settings
     * entity by copying its four enable flags as they are.
     */
    protected NotificationSettingsData convertToNotificationSettingsData(Setuserpushreceive mPushreceiveInput) {
        NotificationSettingsData data = new NotificationSettingsData();
        data.setBatteryPushOn(mPushreceiveInput.getEnableBatteryNotification());
        data.setGeofencePushOn(mPushreceiveInput.getEnableGeofenceNotification());
        data.setVoicePushOn(mPushreceiveInput.getEnableVoiceNotification());
        data.setEnableTemperatureNotification(mPushreceiveInput.getEnableTemperatureNotification());
        return data;
    }

    /**
     * Static, unlike the other converters, so it can be used without a presenter instance, for
     * example while mapping a list of heat map points.
     */
    protected static HeatMapData convertToHeatMapData(GetarealearningmapDataResultsItem deviceUserData) {
        HeatMapData deviceData = new HeatMapData();
        // 緯度
        BigDecimal latitude = deviceUserData.getLatitude();
        // 経度
        BigDecimal longitude = deviceUserData.getLongitude();
        // The point keeps no location unless both latitude and longitude are present.
        if (latitude != null && longitude != null) {
            LatLng location = new LatLng(latitude.doubleValue(), longitude.doubleValue());
            deviceData.setLocation(location);
        }
        deviceData.setRegisterTime(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", deviceUserData.getRegisterTime()));

        return deviceData;
    }

    protected HeatMapConfigData convertToHeatMapConfigData(GetarealearningmapsettingDataDeviceSettingsItem deviceSetting) {
        HeatMapConfigData deviceData = new HeatMapConfigData();
        // A null setting yields an empty entity rather than null, so callers can always
        // dereference the result.
        if (deviceSetting == null) {
            return deviceData;
        }

        deviceData.setDeviceId(deviceSetting.getDeviceId());
        deviceData.setDeviceName(deviceSetting.getDeviceName());
        // Missing enable and display flags both default to false.
        deviceData.setEnableFlag(getPrimitiveBoolean(deviceSetting.getEnableFlag()));
        deviceData.setDisplayFlag(getPrimitiveBoolean(deviceSetting.getDisplayFlag()));

        // TextUtils.isEmpty is true for both null and "", so a blank start or end date leaves that
        // field unset instead of being passed to DateUtil.
        if (!TextUtils.isEmpty(deviceSetting.getStartDate())) {
            deviceData.setStartDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                    "yyyyMMddHHmmss",
                    deviceSetting.getStartDate()));
        }
        if (!TextUtils.isEmpty(deviceSetting.getEndDate())) {
            deviceData.setEndDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                    "yyyyMMddHHmmss",
                    deviceSetting.getEndDate()));
        }

        return deviceData;
    }


    /**
     * Copies device id, body, title and time as they are. The time is not passed through DateUtil
     * here.
     */
    protected DeviceNotificationData convertToDeviceNotificationData(GetnotificationlistDataResultsItem deviceNotificationList) {
        DeviceNotificationData data = new DeviceNotificationData();
        data.setmDeviceId(deviceNotificationList.getDeviceId());
        data.setBody(deviceNotificationList.getBody());
        data.setTitle(deviceNotificationList.getTitle());
        data.setTime(deviceNotificationList.getTime());
        return data;
    }

    /**
     * Only the start and end dates are set from the update response. Unlike
     * convertToHeatMapConfigData, both are converted without an emptiness check.
     */
    protected HeatMapConfigData convertToUpdateHeatMapConfigData(UpdatearealearningmapsettingData deviceData) {
        HeatMapConfigData data = new HeatMapConfigData();
        data.setStartDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", deviceData.getStartDate()));
        data.setEndDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", deviceData.getEndDate()));

        return data;
    }

    protected PaymentInfoData convertToPaymentInfoData(GetpaymentinfoDataDataItem bean) {
        PaymentInfoData data = new PaymentInfoData();
        // Amount and unpaid flag must both be non-null. Each is narrowed with intValue() before
        // boxing, and a null value throws NullPointerException at this line or at the unpaid flag
        // below.
        data.setPaymentAmount(new Integer(bean.getAmount().intValue()));
        // The next payment day is copied without DateUtil conversion, unlike the payment
        // confirmation overload further down.
        data.setPaymentInfoDate(bean.getNextPaymentDay());
        data.setUnpaidFlag(new Integer(bean.getUnpaidFlag().intValue()));
        return data;
    }

    /**
     * Only the termination time is carried over, unchanged.
     */
    protected PaymentOverdueData convertToPaymentOverdueData(GetoverduedevicelistDataDataItem bean) {
        PaymentOverdueData data = new PaymentOverdueData();
        data.setTerminationTime(bean.getTerminationTime());
        return data;
    }

    /**
     * Direct device user items map only their device id and name.
     */
    protected DirectDeviceUserData convertToDirectDeviceUserData(GetdirectdeviceuserDataResultsItem bean) {
        DirectDeviceUserData data = new DirectDeviceUserData();
        data.setDeviceId(bean.getDeviceId());
        data.setDeviceName(bean.getDeviceName());
        return data;
    }

    /**
     * Copies the registration, SIM SKU, disable and card-registered values without null
     * substitution. Whatever the server omits stays null or unset on the entity.
     */
    protected DeviceRegisteredData convertToDeviceRegisteredData(CheckdeviceregisteredData bean) {
        DeviceRegisteredData data = new DeviceRegisteredData();
        data.setDeviceRegisterStatus(bean.getDeviceRegistered());
        data.setSalesChannel(bean.getSimSku());
        data.setCancelContractStatus(bean.getDisableFlag());
        data.setCardRegisterStatus(bean.getCardRegistered());

        return data;
    }

    /**
     * Overload of convertToPaymentInfoData that Java selects by argument type; it returns a
     * PaymentConfirmationData. The amount is copied as is, while the next payment day and the
     * valid date go through DateUtil.
     */
    protected PaymentConfirmationData convertToPaymentInfoData(GetpaymentconfirmationData bean) {
        PaymentConfirmationData data = new PaymentConfirmationData();
        data.setPaymentAmount(bean.getPaymentAmount());
        data.setNextPaymentDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", bean.getNextPaymentDay()));
        data.setExpirationDate(DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss",
                "yyyyMMddHHmmss", bean.getValidDate()));
        return data;
    }

    // Truncates toward zero at the given scale
    protected double truncateDecimal(double value, int scale) {
        // Going through String.valueOf lets BigDecimal start from the double's shortest decimal
        // form. For example, 1.15 becomes "1.15" rather than the long binary expansion that new
        // BigDecimal(1.15) would give. NaN or infinity make the constructor throw
        // NumberFormatException.
        BigDecimal bigDecimal;
        // Positive values round down and all others round up, so both directions move toward zero.
        // For example, with scale 2, 35.6789 becomes 35.67 and -35.6789 becomes -35.67, while 0.0
        // takes the else branch and stays 0.0.
        if (value > 0) {
            bigDecimal = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_FLOOR);
        } else {
            bigDecimal = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_CEILING);
        }
        return bigDecimal.doubleValue();
    }


    /**
     * Null maps to false, so an absent flag is indistinguishable from an explicit false.
     */
    private boolean getPrimitiveBoolean(Boolean b) {
        return b == null ? false : b;
    }

    /**
     * Null maps to NO_DATA, which is -1; any other value is unboxed unchanged.
     */
    private int getPrimitiveInteger(Integer i) {
        return i == null ? NO_DATA : i;
    }

    /**
     * Copies the card number and expiry strings without any reformatting.
     */
    protected CardInfoData convertToCardInfoData(GetcreditcardinfoData bean) {
        CardInfoData cardInfoData = new CardInfoData();
        cardInfoData.setCardNo(bean.getCardNo());
        cardInfoData.setCardExp(bean.getCardExp());
        return cardInfoData;
    }
}
