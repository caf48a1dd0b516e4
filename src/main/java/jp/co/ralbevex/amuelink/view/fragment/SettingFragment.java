/*
 * Builds the settings screen from a preference XML resource, giving each entry an intent to its
 * detail activity or a browser page and routing every click through onPreferenceClick. Before a
 * click navigates, the fragment records in the presenter which page is being opened. onResume
 * reads that origin, refreshes only the entries that page could have changed from the presenter's
 * cached data, and then resets the origin to MAIN. Account data decides by user type which entries
 * are visible, and device-user data fills the device category. A receiver registered in onAttach
 * and unregistered in onDetach marks new announcements while the fragment is attached.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import java.util.List;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.presenter.SettingPresenter;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.SettingContract;
import jp.co.ralbevex.amuelink.view.activity.AppTutorialActivity;
import jp.co.ralbevex.amuelink.view.activity.OperationTutorialActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAccountInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAnnouncementActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingAppInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingGeofenceActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingHeatMapActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingPaymentInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingWatchingUserActivity;
import jp.co.ralbevex.amuelink.view.widget.CustomAttachBadgePreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingAddDevicePreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingDeviceUserListPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingHeatMapPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingHowToPreference;

public class SettingFragment extends BasePreferenceFragment implements SettingContract.View {

    /**
     * Set only through setPresenter, and held as the concrete SettingPresenter; onResume and
     * onPreferenceClick dereference it, so it must be set before either runs.
     */
    private SettingPresenter mPresenter;

    /**
     * Each key must match a key in the preference XML, or findPreference finds nothing and the
     * later calls on the result fail.
     */
    private static final String KEY_ANNOUNCEMENT = "key_announcement";

    private static final String KEY_HOW_TO = "key_how_to";
    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_WATCHING_USER = "key_watching_user";
    private static final String KEY_PAYMENT = "key_payment";
    private static final String KEY_NOTIFICATION = "key_notification";
    private static final String KEY_HEAT_MAP = "key_heat_map";
    private static final String KEY_APP_TUTORIAL = "key_app_tutorial";
    private static final String KEY_OPERATION_TUTORIAL = "key_operation_tutorial";
    private static final String KEY_SUPPORT = "key_support";
    private static final String KEY_APP_INFO = "key_app_info";

    private static final String KEY_DEVICE_USER_ADD = "key_device_user_add";
    private static final String KEY_DEVICE_USER_LIST = "key_device_user_list";
    private static final String KEY_CATEGORY_DEVICE = "key_category_device";

    private CustomSettingHowToPreference howToPreference;

    private Preference mAccountPreference;

    private Preference mWatchingUserPreference;

    private Preference mPaymentPreference;

    private Preference mNotificationPreference;

    private CustomSettingHeatMapPreference mSettingHeatMapPreference;

    private CustomAttachBadgePreference mAnnouncementPreference;

    /**
     * Stays 0 until onLoadAccountData supplies a value, so device data loaded before any account
     * data is handled as user type 0.
     */
    private int mUserType;

    /**
     * Upper bound for the add-device entry: with 4 devices it is enabled, and with 5 or more it is
     * disabled.
     */
    private static final int MAX_DEVICE_USER_COUNT = 5;

    private AnnouncementBroadcastReceiver mAnnouncementBroadcastReceiver;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The hierarchy must be inflated first, because every findPreference below searches it.
        setPreferencesFromResource(R.xml.preference_setting, rootKey);
        // No intent is set here; onLoadAccountData adds it once the announcement URL is known, and
        // clicks before that only log and record the origin.
        mAnnouncementPreference = (CustomAttachBadgePreference) findPreference(KEY_ANNOUNCEMENT);
        mAnnouncementPreference.setOnPreferenceClickListener(this);

        Preference preference = findPreference(KEY_ACCOUNT);
        mAccountPreference = preference;
        Intent intent = getTransitIntent(SettingAccountInfoActivity.class, null);
        mAccountPreference.setIntent(intent);
        mAccountPreference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_WATCHING_USER);
        mWatchingUserPreference = preference;
        intent = getTransitIntent(SettingWatchingUserActivity.class, null);
        mWatchingUserPreference.setIntent(intent);
        mWatchingUserPreference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_PAYMENT);
        mPaymentPreference = preference;
        intent = getTransitIntent(SettingPaymentInfoActivity.class, null);
        mPaymentPreference.setIntent(intent);
        mPaymentPreference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_NOTIFICATION);
        mNotificationPreference = preference;
        intent = getTransitIntent(SettingGeofenceActivity.class, null);
        mNotificationPreference.setIntent(intent);
        mNotificationPreference.setOnPreferenceClickListener(this);

        mSettingHeatMapPreference = (CustomSettingHeatMapPreference) findPreference(KEY_HEAT_MAP);
        intent = getTransitIntent(SettingHeatMapActivity.class, null);
        mSettingHeatMapPreference.setIntent(intent);
        mSettingHeatMapPreference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_APP_TUTORIAL);
        Bundle param = new Bundle();
        // Tells the tutorial which page launched it; only the value 1 is passed from here.
        param.putInt("bundle_param_key_from_page", 1);
        intent = getTransitIntent(AppTutorialActivity.class, param);
        preference.setIntent(intent);
        preference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_OPERATION_TUTORIAL);
        intent = getTransitIntent(OperationTutorialActivity.class, null);
        preference.setIntent(intent);
        preference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_SUPPORT);
        intent = getTransitToBrowserIntent(mActivity, "https://service.example/faq/01/");
        preference.setIntent(intent);
        preference.setOnPreferenceClickListener(this);

        preference = findPreference(KEY_APP_INFO);
        intent = getTransitIntent(SettingAppInfoActivity.class, null);
        preference.setIntent(intent);
        preference.setOnPreferenceClickListener(this);

        howToPreference = (CustomSettingHowToPreference) findPreference(KEY_HOW_TO);
        intent = getTransitToBrowserIntent(mActivity, "https://service.example/howto/start.html");
        howToPreference.setIntent(intent);
        howToPreference.setOnPreferenceClickListener(this);
        // Shows the icon from the stored flag at creation; onResume repeats this so a click
        // recorded in onPreferenceClick is reflected on return.
        howToPreference.updateNewIcon(SettingsUtil.getNewSettingHowToFlag(getContext()));
    }

    /**
     * Left empty, so a generic server success leaves the screen unchanged; data arrives through
     * the onLoad callbacks instead.
     */
    @Override
    public <T> void onServerSuccess(T response) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAnnouncementBroadcastReceiver = new AnnouncementBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_get_announcement");
        // From API 33, registering a receiver at runtime for a non-system action requires an
        // explicit export flag, so the call is split by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mAnnouncementBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mAnnouncementBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the reset at the end of this method, which would otherwise always yield
        // MAIN.
        SettingPresenter.OriginTransitionPage transitionPage = mPresenter.getOriginTransitionPage();
        howToPreference.updateNewIcon(SettingsUtil.getNewSettingHowToFlag(getContext()));

        // Example: tapping the payment entry stores PAYMENT_INFO, so on return only the device
        // list is reloaded from the cache; MAIN and OTHER fall to default and refresh nothing.
        switch (transitionPage) {
            case ANNOUNCEMENT:
                mAnnouncementPreference.updateAnnounce(mPresenter.isExistsAnnounce());
                break;
            // Both origins share one refresh; account data is applied first so mUserType is
            // current when the device list is filtered by it.
            case ACCOUNT_INFO:
            case DEVICE_INFO:
                onLoadAccountData(mPresenter.getAccountDataFromCache());
                onLoadDeviceUserData(mPresenter.getDeviceUserListFromCache());
                break;
            case SETTING_HEAT_MAP:
                mSettingHeatMapPreference.updateNewIcon(SettingsUtil.getNewIconFlag(getContext()));
                break;
            case PAYMENT_INFO:
                onLoadDeviceUserData(mPresenter.getDeviceUserListFromCache());
                break;
            default:
                break;
        }
        // Resetting keeps a later resume, such as returning from the background, from repeating
        // the refresh for the same page.
        mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.MAIN);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in onAttach, so the receiver is not left registered after
        // the fragment is gone.
        mActivity.unregisterReceiver(mAnnouncementBroadcastReceiver);
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenter presenter) {
        mPresenter = (SettingPresenter) presenter;
        // Starts the presenter as soon as it is attached, so its work begins before the screen
        // resumes.
        presenter.start();
    }

    @Override
    public void onError(Exception exception) {
        handleError(exception);
    }

    @Override
    public void onServerError(int errCode, String errMessage) {
        handleServerError(errCode, errMessage);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This first switch only logs a Firebase Analytics event for some keys; KEY_HOW_TO also
        // stores the flag that onResume reads back to update its icon.
        switch (preference.getKey()) {
            case KEY_HOW_TO:
                SettingsUtil.setNewSettingHowToFlag(getContext(), true);
                GpsApplication.mFirebaseAnalytics.logEvent("howToClick", null);
                break;
            case KEY_ANNOUNCEMENT:
                GpsApplication.mFirebaseAnalytics.logEvent("announcementClick", null);
                break;
            case KEY_APP_TUTORIAL:
                GpsApplication.mFirebaseAnalytics.logEvent("appTutorialClick", null);
                break;
            case KEY_OPERATION_TUTORIAL:
                GpsApplication.mFirebaseAnalytics.logEvent("operationTutorialClick", null);
                break;
            case KEY_SUPPORT:
                GpsApplication.mFirebaseAnalytics.logEvent("supportClick", null);
                break;
            case KEY_APP_INFO:
                GpsApplication.mFirebaseAnalytics.logEvent("appInfoClick", null);
                break;
        }
        // Remember which page is opened so onResume can refresh the matching items
        switch (preference.getKey()) {
            case KEY_ANNOUNCEMENT:
                mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.ANNOUNCEMENT);
                break;
            case KEY_ACCOUNT:
                mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.ACCOUNT_INFO);
                break;
            case KEY_HEAT_MAP:
                // Stored before navigating so that onResume, seeing SETTING_HEAT_MAP, reads this
                // flag back to update the heat map icon.
                SettingsUtil.setNewIconFlag(getContext(), true);
                mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.SETTING_HEAT_MAP);
                break;
            case KEY_PAYMENT:
                mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.PAYMENT_INFO);
                break;
            // Covers how-to, watching user, notification, tutorials, support and app info; OTHER
            // triggers no refresh in onResume.
            default:
                mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.OTHER);
                break;
        }
        // The click result comes from the base fragment, after the origin has been recorded.
        return super.onPreferenceClick(preference);
    }

    @Override
    public void onLoadAccountData(AccountData data) {
        // Null data leaves every entry as it was, including a disabled announcement entry.
        if (data == null) {
            return;
        }
        mUserType = data.getUserType();

        Bundle param = new Bundle();
        param.putString("bundle_param_key_web_url", data.getAnnounceUrl());

        mAnnouncementPreference.setEnabled(true);
        mAnnouncementPreference.setIntent(getTransitIntent(SettingAnnouncementActivity.class, param));
        mAnnouncementPreference.updateAnnounce(data.isAnnounceExist());

        // The presenter keeps this flag so onResume, after returning from the announcement page,
        // can restore the badge without new account data.
        mPresenter.setExistsAnnounce(data.isAnnounceExist());
        // Visibility by type: type 0 hides watching user, notification, payment and heat map; type
        // 1 shows all four, payment only when isExistsDirect is true; type 2 shows notification
        // and heat map only.
        mWatchingUserPreference.setVisible(mUserType == 1);
        mNotificationPreference.setVisible(mUserType != 0);

        if (mUserType == 1) {
            if (data.isExistsDirect()) {
                mPaymentPreference.setVisible(true);
            } else {
                mPaymentPreference.setVisible(false);
            }
        } else {
            mPaymentPreference.setVisible(false);
        }
        if (mUserType == 0) {
            mSettingHeatMapPreference.setVisible(false);
        } else {
            mSettingHeatMapPreference.setVisible(true);
            mSettingHeatMapPreference.updateNewIcon(SettingsUtil.getNewIconFlag(getContext()));
        }
    }

    @Override
    public void onLoadDeviceUserData(List<DeviceUserData> list) {
        if (list == null) {
            return;
        }
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_DEVICE);
        CustomSettingAddDevicePreference addDevicePreference = (CustomSettingAddDevicePreference) findPreference(KEY_DEVICE_USER_ADD);
        CustomSettingDeviceUserListPreference deviceUserListPreference = (CustomSettingDeviceUserListPreference) findPreference(KEY_DEVICE_USER_LIST);

        // Type 2 hides the whole device category; types 0 and 1 show it.
        if (mUserType != 2) {
            preferenceCategory.setVisible(true);
            // Example: 3 devices shows and enables the add entry; at 5 it is only disabled, so its
            // visibility is whatever it was before.
            if (list.size() < MAX_DEVICE_USER_COUNT) {
                addDevicePreference.setVisible(true);
                addDevicePreference.setEnabled(true);
            } else {
                addDevicePreference.setEnabled(false);
            }
            // Only type 1 sees the device list entry, but both types pass the list to the add
            // entry.
            if (mUserType == 1) {
                deviceUserListPreference.setVisible(true);
                deviceUserListPreference.setDeviceInfoList(list);
                addDevicePreference.setDeviceInfoList(list);
            } else {
                deviceUserListPreference.setVisible(false);
                addDevicePreference.setDeviceInfoList(list);
            }
        } else {
            addDevicePreference.setVisible(false);
            preferenceCategory.setVisible(false);
            deviceUserListPreference.setVisible(false);
        }
        // Ends the settings timing measurement after either branch, but only when a non-null list
        // arrived.
        PerformanceUtil.getInstance().stopRecordSettingTime();
    }

    private class AnnouncementBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips broadcasts arriving before onCreatePreferences has found the entry; otherwise
            // any matching broadcast marks announcements as present in both the view and the
            // presenter.
            if (mAnnouncementPreference != null) {
                mAnnouncementPreference.updateAnnounce(true);
                mPresenter.setExistsAnnounce(true);
            }
        }
    }
}
