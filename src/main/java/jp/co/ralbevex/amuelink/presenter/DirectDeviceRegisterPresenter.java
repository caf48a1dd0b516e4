/*
 * Drives the direct device registration screen through APIWrapper: it fetches the payment
 * confirmation, checks a device's registration state, and registers a first or a second direct
 * device. Every callback follows one pattern: a false result is mapped by handleServerError to
 * onServerError, an exception goes to onError, and a success is handed to the view. Both
 * registration paths chain into updateDeviceConfigInfo with the new device ID, and only that
 * call's success reports onDeviceRegisterCompleted. On success, registration also marks the cached
 * account, if there is one, as an owner, and no other state is kept beyond the context, the view
 * and the API instance.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Checkdeviceregistered;
import com.dratara.aws.mobile.model.Getpaymentconfirmation;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Registerdevice;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.DeviceRegisteredData;
import jp.co.ralbevex.amuelink.entity.PaymentConfirmationData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.DirectDeviceRegisterContract;

public class DirectDeviceRegisterPresenter extends BasePresenter implements DirectDeviceRegisterContract.Presenter {
    private Context mContext;
    private DirectDeviceRegisterContract.View mView;
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();

    /**
     * The presenter registers itself with the view at once, so the view can call into it as soon
     * as it is constructed.
     */
    public DirectDeviceRegisterPresenter(Context aContext, DirectDeviceRegisterContract.View aView) {
        mContext = aContext;
        mView = aView;
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded on start; each request runs only when its own method is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void fetchPaymentInfo() {
        // The converted payment data goes straight to the view and is not cached here.
        mAPIWrapper.getPaymentInfo(mContext, new Callback<Getpaymentconfirmation>() {
            @Override
            public void onResult(Getpaymentconfirmation result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // Get payment confirmation data
                PaymentConfirmationData paymentConfirmationData = convertToPaymentInfoData(result.getData());
                mView.onFetchPaymentInfoCompleted(paymentConfirmationData);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void registerFirstDirectDevice(String aDeviceName, String aSerialNumber, String aDgcCustomerId,
                                          String aDirectHawkPlanId, double aDirectHawkLatitude, double aDirectHawkLongitude,
                                          DeviceConfigData aDeviceConfigData) {
        // -1.0 means no location is available
        double currentLatitude = (aDirectHawkLatitude == -1.0) ?
                ServerConstant.LATLNG_CENTER.latitude : aDirectHawkLatitude;
        // The -1.0 check is an exact comparison, and each coordinate falls back on its own: a
        // latitude of -1.0 with a longitude of 139.5 sends the LATLNG_CENTER latitude together
        // with 139.5.
        double currentLongitude = (aDirectHawkLongitude == -1.0) ?
                ServerConstant.LATLNG_CENTER.longitude : aDirectHawkLongitude;
        // Truncation runs after the fallback, so a center value is passed through truncateDecimal
        // with 7 as well.
        currentLatitude = truncateDecimal(currentLatitude, 7);
        currentLongitude = truncateDecimal(currentLongitude, 7);
        // The plan ID is sent only on this first-device path; register2ndDirectDevice sends none.
        mAPIWrapper.registerFirstDirectDevice(mContext, aDeviceName, aSerialNumber, aDgcCustomerId,
                aDirectHawkPlanId, currentLatitude, currentLongitude, new Callback<Registerdevice>() {
                    @Override
                    public void onResult(Registerdevice result) {
                        if (!result.getResult()) {
                            AwsErrorData errorData = handleServerError(result.getStatus());
                            mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                            return;
                        }

                        // The cached account object is changed in place; when no account is
                        // cached, nothing is changed.
                        AccountData accountData = CacheManager.getInstance().getAccountData();
                        if (accountData != null) {
                            accountData.setUserType(ServerConstant.USER_TYPE_OWNER);
                        }
                        // The response data is read without a null check, so a successful result
                        // is expected to carry a device ID, which the config update then uses to
                        // finish registration.
                        updateDeviceConfigInfo(result.getData().getDeviceId(), aDeviceConfigData);
                    }

                    @Override
                    public void onError(Exception e) {
                        mView.onError(e);
                    }
                }, true);
    }

    @Override
    public void register2ndDirectDevice(String aDeviceName, String aSerialNumber, String aDgcCustomerId,
                                        double aDirectHawkLatitude, double aDirectHawkLongitude,
                                        DeviceConfigData aDeviceConfigData) {
        // -1.0 means no location is available
        double currentLatitude = (aDirectHawkLatitude == -1.0) ?
                ServerConstant.LATLNG_CENTER.latitude : aDirectHawkLatitude;
        // The same exact -1.0 check as the first-device path applies here, to each coordinate on
        // its own.
        double currentLongitude = (aDirectHawkLongitude == -1.0) ?
                ServerConstant.LATLNG_CENTER.longitude : aDirectHawkLongitude;
        currentLatitude = truncateDecimal(currentLatitude, 7);
        currentLongitude = truncateDecimal(currentLongitude, 7);
        // The steps match registerFirstDirectDevice, with the same fallback and truncation, but no
        // plan ID is sent.
        mAPIWrapper.register2ndDirectDevice(mContext, aDeviceName, aSerialNumber, aDgcCustomerId,
                currentLatitude, currentLongitude, new Callback<Registerdevice>() {
                    @Override
                    public void onResult(Registerdevice result) {
                        if (!result.getResult()) {
                            AwsErrorData errorData = handleServerError(result.getStatus());
                            mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                            return;
                        }

                        AccountData accountData = CacheManager.getInstance().getAccountData();
                        if (accountData != null) {
                            accountData.setUserType(ServerConstant.USER_TYPE_OWNER);
                        }
                        updateDeviceConfigInfo(result.getData().getDeviceId(), aDeviceConfigData);
                    }

                    @Override
                    public void onError(Exception e) {
                        mView.onError(e);
                    }
                }, true);
    }

    @Override
    public void fetchDeviceReference(String aDgcId) {
        // The ID is passed to deviceRegistered as the device ID, and the four statuses reach the
        // view unchanged.
        mAPIWrapper.deviceRegistered(mContext, aDgcId, new Callback<Checkdeviceregistered>() {
            @Override
            public void onResult(Checkdeviceregistered result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                DeviceRegisteredData deviceRegisteredData = convertToDeviceRegisteredData(result.getData());
                int isDeviceRegistered = deviceRegisteredData.getDeviceRegisterStatus();
                int sailsChannal = deviceRegisteredData.getSalesChannel();
                int cancelContract = deviceRegisteredData.getCancelContractStatus();
                int cardRegister = deviceRegisteredData.getCardRegisterStatus();
                mView.onDeviceReferenceFinished(isDeviceRegistered, sailsChannal, cancelContract, cardRegister);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    /**
     * This is the second step of both registration paths. Its success is the only place that
     * reports onDeviceRegisterCompleted, so if it fails after the device post succeeded, the view
     * gets onServerError or onError instead.
     */
    public void updateDeviceConfigInfo(int aDeviceId, DeviceConfigData aDeviceConfigData) {
        mAPIWrapper.updateDeviceConfigInfo(mContext, aDeviceId, aDeviceConfigData, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                mView.onDeviceRegisterCompleted();
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }
}
