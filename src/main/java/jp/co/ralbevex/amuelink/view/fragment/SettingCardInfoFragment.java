/*
 * Shows the registered card as a preference summary and asks the host to open card registration
 * when the change entry is tapped. The host must implement OnCardInfoListener, which onAttach
 * checks. It calls initCardInfo after the preferences are created to enable the entries and fill
 * in the card number.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;

import jp.co.ralbevex.amuelink.R;

public class SettingCardInfoFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {

    public static SettingCardInfoFragment newInstance() {
        return new SettingCardInfoFragment();
    }

    private static final String KEY_CARD_NO = "key_card_no";
    private static final String KEY_CHANGE = "key_change";

    private Preference mCardNoPreference;
    private Preference mChangePreference;

    public interface OnCardInfoListener extends Callback {
        void transitToCardRegister();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_setting_card_info, rootKey);
        mCardNoPreference = findPreference(KEY_CARD_NO);
        mChangePreference = findPreference(KEY_CHANGE);
        // Assumes the XML defines key_change; a missing entry makes this line throw.
        mChangePreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails at once instead of on the first tap.
        if (!(context instanceof OnCardInfoListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnCardInfoListener");
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Callback callback = getCallback();
        // Without a callback the tap is still reported as handled.
        if (callback == null) {
            return true;
        }

        String key = preference.getKey();
        if (key.equals(KEY_CHANGE)) {
            ((OnCardInfoListener) callback).transitToCardRegister();
        }

        return true;
    }

    public void initCardInfo(String cardType, String cardNo) {
        mCardNoPreference.setEnabled(true);
        mChangePreference.setEnabled(true);
        String lastNo = "";
        String firstNo = "";
        // For "123456", lastNo is "12" and firstNo is "456", so the character at index 2 is
        // dropped. A non-empty cardNo shorter than three characters makes substring throw, while
        // null or empty leaves both parts empty.
        if (!TextUtils.isEmpty(cardNo)) {
            lastNo = cardNo.substring(0, 2);
            firstNo = cardNo.substring(3);
        }
        // lastNo fills the last format argument, after cardType and firstNo.
        mCardNoPreference.setSummary(getResources().getString(R.string.setting_payment_card_info_card_no, cardType, firstNo, lastNo));
    }
}
