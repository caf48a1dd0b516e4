/*
 * Builds the app information screen from XML. The licence row opens the OSS licences activity with
 * a custom title, the terms and privacy rows open pages in a browser, and the version row shows a
 * fixed string.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import jp.co.ralbevex.amuelink.R;

public class SettingAppInfoFragment extends BasePreferenceFragment {

    private static final String KEY_VERSION = "key_version";
    private static final String KEY_OSS_LICENSE = "key_oss_license";
    private static final String KEY_EULA = "key_eula";
    private static final String KEY_POLICY = "key_policy";

    public static SettingAppInfoFragment newInstance() {
        return new SettingAppInfoFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preference_setting_app_info, rootKey);

        // The title extra carries a localized string for the licences screen opened from this row.
        Intent ossIntent = getTransitIntent(OssLicensesMenuActivity.class, null);
        ossIntent.putExtra("title", getString(R.string.setting_licence_title));
        Preference ossPreference = findPreference(KEY_OSS_LICENSE);
        ossPreference.setIntent(ossIntent);
        ossPreference.setOnPreferenceClickListener(this);

        Preference termsPref = findPreference(KEY_EULA);
        // The terms page and the privacy page each get a browser Intent built once, when the
        // preferences are created.
        termsPref.setIntent(getTransitToBrowserIntent(mActivity, "https://service.example/app/terms.html"));
        termsPref.setOnPreferenceClickListener(this);

        Preference versionPref = findPreference(KEY_VERSION);
        // The summary is a fixed literal, not read from the installed package.
        versionPref.setSummary("2.4.4");

        Preference privacyPref = findPreference(KEY_POLICY);
        privacyPref.setIntent(getTransitToBrowserIntent(mActivity, "https://service.example/app/privacy.html"));
        privacyPref.setOnPreferenceClickListener(this);
    }
}
