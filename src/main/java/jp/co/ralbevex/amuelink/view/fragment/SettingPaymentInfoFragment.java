/*
 * Shows payment information as preferences: expected charge, next payment date, history, card info
 * and contract cancellation. onCreatePreferences loads the preference XML, points the history
 * entry at the history screen, then creates the presenter and requests payment info. When the data
 * arrives in onPaymentInfoData, the entries are enabled and given their summaries. The card info
 * and cancellation entries also get their target screens there. An alert icon marks history and
 * next date when the response flags it. Errors go to the base class handlers.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.os.Bundle;

import androidx.preference.Preference;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.presenter.SettingPaymentInfoPresenter;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.view.SettingPaymentInfoContract;
import jp.co.ralbevex.amuelink.view.activity.SettingCancelContractActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingCardInfoActivity;
import jp.co.ralbevex.amuelink.view.activity.SettingPaymentHistoryActivity;

/**
 * 支払い情報画面
 */
public class SettingPaymentInfoFragment extends BasePreferenceFragment implements SettingPaymentInfoContract.View {
    // 支払い情報Preferenceのキー
    private static final String KEY_PAYMENT_AMOUNT = "setting_payment_amount";
    /**
     * Each key must match a key in preference_setting_payment_info, since findPreference looks
     * entries up by that key.
     */
    private static final String KEY_PAYMENT_HISTORY = "setting_payment_history";
    private static final String KEY_NEXT_PAYMENT_DATE = "setting_payment_next_payment_date";
    private static final String KEY_PAYMENT_CREDIT = "setting_payment_credit";
    private static final String KEY_PAYMENT_RELEASE = "setting_payment_release";

    // プレゼンター
    private SettingPaymentInfoPresenter mPresenter;

    /**
     * コンストラクタ.
     */
    public SettingPaymentInfoFragment() {
        super();
    }

    /**
     * 新規インスタンス取得
     * @return
     */
    public static SettingPaymentInfoFragment newInstance() {
        return new SettingPaymentInfoFragment();
    }

    /**
     * Preferenceのバインド処理
     * @param savedInstanceState
     * @param rootKey
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load Preferences
        setPreferencesFromResource(R.xml.preference_setting_payment_info, rootKey);

        // 支払い履歴Preferenceの設定
        Preference preferenceHistory = findPreference(KEY_PAYMENT_HISTORY);
        // The intent names the history screen, and the fragment itself is set as the click
        // listener.
        preferenceHistory.setIntent(getTransitIntent(SettingPaymentHistoryActivity.class, null));
        preferenceHistory.setOnPreferenceClickListener(this);

        // プレゼンター生成
        mPresenter = new SettingPaymentInfoPresenter(getContext(), this);
        // The request is made only after the preferences are loaded, because onPaymentInfoData
        // looks them all up by key.
        mPresenter.paymentGetInfo();
    }

    /**
     * 画面のプレゼンターをセットする
     * @param presenter
     */
    @Override
    public void setPresenter(SettingPaymentInfoContract.PaymentInfoPresenter presenter) {
        mPresenter = (SettingPaymentInfoPresenter) presenter;
        presenter.start();
    }

    /**
     * プレゼンター側からのエラーをViewに通知する
     * @param error 例外オブジェクト
     */
    @Override
    public void onError(Exception error) {
        handleError(error);
    }

    /**
     * プレゼンター側からのサーバーエラーをViewに通知する
     * @param errorCode サーバーエラーコード
     * @param errorMessage サーバーエラーメッセージ
     */
    @Override
    public void onServerError(int errorCode, String errorMessage) {
        handleServerError(errorCode, errorMessage);
    }

    /**
     * プレゼンター側からの支払い情報のレスポンスをもってくる
     * @param chargeAmount 決済見込金額
     * @param nextPaymentDate 次回決済日
     * @param needAlert 未払いあります
     */
    @Override
    public void onPaymentInfoData(Integer chargeAmount, String nextPaymentDate, Boolean needAlert) {
        // Preference Component取り出す
        Preference paymentAmountPref = findPreference(KEY_PAYMENT_AMOUNT);
        // Each entry is enabled here, once the payment data has arrived.
        paymentAmountPref.setEnabled(true);
        Preference preferenceHistory = findPreference(KEY_PAYMENT_HISTORY);
        preferenceHistory.setEnabled(true);
        Preference preferenceNextPaymentDate = findPreference(KEY_NEXT_PAYMENT_DATE);
        preferenceNextPaymentDate.setEnabled(true);
        Preference preferenceCredit = findPreference(KEY_PAYMENT_CREDIT);
        preferenceCredit.setEnabled(true);
        preferenceCredit.setOnPreferenceClickListener(this);
        // The card info and cancellation entries get their target screens and click listeners only
        // in this method, not in onCreatePreferences.
        preferenceCredit.setIntent(getTransitIntent(SettingCardInfoActivity.class, null));
        // When the response flags an alert, the history entry and the next payment date both get
        // the alert icon.
        if (needAlert) {
            preferenceHistory.setIcon(R.drawable.ic_alert);
            preferenceNextPaymentDate.setIcon(R.drawable.ic_alert);
        }
        String message = getString(R.string.setting_payment_amount_message);
        // The amount comes first and the resource text follows it directly. For chargeAmount 1200,
        // the summary is "1200" followed by that message.
        paymentAmountPref.setSummary(chargeAmount + message);
        // The raw date string from the response is converted by DateUtil, using the context,
        // before it is shown.
        preferenceNextPaymentDate.setSummary(DateUtil.convertDateTimeToDate(getContext(), nextPaymentDate));
        Preference preferenceRelease = findPreference(KEY_PAYMENT_RELEASE);
        preferenceRelease.setEnabled(true);
        preferenceRelease.setOnPreferenceClickListener(this);
        preferenceRelease.setIntent(getTransitIntent(SettingCancelContractActivity.class, null));
    }

    /**
     * プレゼンター側からの正常処理をViewに通知する
     * @param t
     * @param <T>
     */
    @Override
    public <T> void onServerSuccess(T t) {

    }
}
