/*
 * Lists payment history entries with checkboxes and lets the user request bill emails for the
 * checked ones. onCreateView sets up the list and the send button. It also sets an adapter
 * callback that stores the checked entries and enables sending only when at least one is checked.
 * It then creates the presenter and asks it for the history, which comes back through
 * onPaymentHistoryData. Pressing send sorts the checked entries, gives them to the presenter,
 * clears the checkboxes and disables the button. Errors from the presenter go to the base class
 * handlers.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.PaymentHistoryData;
import jp.co.ralbevex.amuelink.presenter.SettingPaymentHistoryPresenter;
import jp.co.ralbevex.amuelink.view.SettingPaymentHistoryContract;
import jp.co.ralbevex.amuelink.view.adapter.SettingPaymentHistoryAdapter;

/**
 * 支払い情報の支払い履歴一覧画面
 */
public class SettingPaymentHistoryFragment extends BaseFragment implements SettingPaymentHistoryContract.View {

    // 画面のRecyclerview用アダプター
    private SettingPaymentHistoryAdapter mSettingPaymentHistoryAdapter;

    // 支払い履歴一覧
    private List<PaymentHistoryData> mPaymentHistoryList;

    // プレゼンター
    private SettingPaymentHistoryPresenter mPresenter;

    // 送信ボタンオブジェクト
    private Button mSettingPaymentHistorySendButton;

    /**
     * コンストラクタ.
     */
    public SettingPaymentHistoryFragment() {
        super();
    }

    /**
     * 新規インスタンス取得
     * @return
     */
    public static SettingPaymentHistoryFragment newInstance() {
        return new SettingPaymentHistoryFragment();
    }

    /**
     * Fragmentのライフサイクル
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_payment_history, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        mSettingPaymentHistorySendButton = (Button) view.findViewById(R.id.setting_payment_history_send_button);
        // The fragment itself is the click listener, and onClick picks out this button by its ID.
        mSettingPaymentHistorySendButton.setOnClickListener(this);

        // アダプターを生成する
        mSettingPaymentHistoryAdapter = new SettingPaymentHistoryAdapter(getContext(),
                new SettingPaymentHistoryAdapter.OnPaymentHistoryListEventCallback() {
            /**
             * リストアイテムがチェックしたイベントを処理する
             * @param paymentHistoryDataList リスト内チェックされた項目一覧
             */
            @Override
            public void onItemChecked(List<PaymentHistoryData> paymentHistoryDataList) {
                // Each callback replaces the field with the checked set the adapter reported most
                // recently, and onClick sends that set.
                mPaymentHistoryList = paymentHistoryDataList;
                // Example: checking one row gives size 1 and enables send, and unchecking it again
                // gives size 0 and disables send. The button can therefore only be pressed while
                // something is checked.
                if (paymentHistoryDataList.size() != 0) {
                    mSettingPaymentHistorySendButton.setEnabled(true);
                } else {
                    mSettingPaymentHistorySendButton.setEnabled(false);
                }
            }
        });
        // Results come back through onPaymentHistoryData, which uses
        // mSettingPaymentHistoryAdapter. That is why the adapter is built before this request is
        // made.
        mPresenter = new SettingPaymentHistoryPresenter(getContext(), this);
        mPresenter.getPaymentHistory();
        list.setAdapter(mSettingPaymentHistoryAdapter);
        return view;
    }

    /**
     * クリックイベントを処理する
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_payment_history_send_button) {
            GpsApplication.mFirebaseAnalytics.logEvent("sendEmailBtn", null);
            // Sorts in place, using PaymentHistoryData's natural ordering, the same list object
            // the adapter callback handed over.
            Collections.sort(mPaymentHistoryList);
            mPresenter.sendPaymentBillEmail(mPaymentHistoryList);
            // Clearing the checkboxes and disabling the button right after sending means the same
            // selection is not sent again by a second tap.
            mSettingPaymentHistoryAdapter.clearCheckBox();
            mSettingPaymentHistorySendButton.setEnabled(false);
        }
    }

    /**
     * 画面にメッセージを表示する
     * @param resId 文字列リソースのID
     */
    @Override
    public void makeToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 支払い履歴を更新する
     * @param data
     */
    @Override
    public void onPaymentHistoryData(List<PaymentHistoryData> data) {
        // The presenter's result goes straight into the adapter created in onCreateView.
        mSettingPaymentHistoryAdapter.updateData(data);
    }

    /**
     * 画面のプレゼンターをセットする
     * @param presenter SettingPaymentHistoryPresenter
     */
    @Override
    public void setPresenter(SettingPaymentHistoryContract.PaymentHistoryPresenter presenter) {
        // Replaces the presenter built in onCreateView with the one supplied and starts it
        // straight away.
        mPresenter = (SettingPaymentHistoryPresenter) presenter;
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
     * プレゼンター側からの正常処理をViewに通知する
     * @param t
     * @param <T>
     */
    @Override
    public <T> void onServerSuccess(T t) {

    }
}
