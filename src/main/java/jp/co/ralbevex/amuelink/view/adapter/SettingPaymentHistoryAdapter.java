/*
 * Shows a header row followed by one checkable row per payment history entry, and reports the
 * current selection to a listener each time the user toggles a checkbox. Adapter position 0 is
 * always the header, so a payment row at position p shows list entry p - 1. Checked state is kept
 * in two places that are updated together: mCheckBoxMap, keyed by adapter position, restores
 * checkboxes when rows are rebound, and mSelectItemList holds the checked entries that are handed
 * to the listener. updateData swaps in a new list, and clearCheckBox empties both selection
 * structures and redraws.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.PaymentHistoryData;
import jp.co.ralbevex.amuelink.utils.DateUtil;

/**
 * 支払履歴一覧アダプタークラス
 */
public class SettingPaymentHistoryAdapter extends BaseAdapter {

    // Cellタイプ
    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * View type ids returned by getItemViewType: the header only at position 0, payment rows
     * everywhere else.
     */
    private static final int VIEW_TYPE_PAYMENT_HISTORY = 1;

    /**
     * Context passed to this adapter's constructor.
     */
    private Context mContext;
    private List<PaymentHistoryData> mPaymentHistoryList;
    /**
     * Keyed by adapter position, so it includes the header offset; only true is ever stored, and a
     * key's presence alone marks a row as checked.
     */
    private Map<Integer, Boolean> mCheckBoxMap = new HashMap<>();

    /**
     * Checked entries in the order they were ticked; the listener receives this same list object,
     * not a copy.
     */
    private List<PaymentHistoryData> mSelectItemList;

    /** リストイベント */
    private OnPaymentHistoryListEventCallback mListener;

    /**
     * コンストラクタ
     *
     * @param context context
     * @param listener リスナー
     */
    public SettingPaymentHistoryAdapter(Context context,
                                        OnPaymentHistoryListEventCallback listener) {
        mContext = context;
        mListener = listener;
        mPaymentHistoryList = new ArrayList<>();
        mSelectItemList = new ArrayList<>();
    }

    /**
     * Replaces the list reference and redraws every row; the selection map and list are left as
     * they are, and clearCheckBox is the method that resets them.
     */
    public void updateData(List<PaymentHistoryData> list) {
        mPaymentHistoryList = list;
        notifyDataSetChanged();
    }

    /**
     * Both selection structures are cleared before the redraw, so every rebound row reads an empty
     * map and shows unchecked.
     */
    public void clearCheckBox() {
        mSelectItemList.clear();
        mCheckBoxMap.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return SettingPaymentHistoryHeaderViewHolder.create(layoutInflater, parent);
        } else {
            return PaymentHistoryViewHolder.create(layoutInflater, parent);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 3 entries give 4 rows, an empty list gives 1 (header
        // only), and a null list gives 0.
        return mPaymentHistoryList != null ?  mPaymentHistoryList.size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == VIEW_TYPE_PAYMENT_HISTORY) {
            // Shifts past the header, e.g. adapter position 1 reads list index 0.
            int pos = position - 1;
            PaymentHistoryViewHolder holder = (PaymentHistoryViewHolder) viewHolder;
            if (mPaymentHistoryList != null && mPaymentHistoryList.size() > 0) {
                PaymentHistoryData paymentHistoryData = mPaymentHistoryList.get(pos);
                String date = DateUtil.convertDateTimeToDate(mContext, paymentHistoryData.getPaymentHistoryDate());
                String amountFormat = mContext.getString(R.string.setting_payment_amount_message);
                holder.paymentDate.setText(mContext.getResources().getString(R.string.setting_payment_history_date_message, date));
                holder.paymentAmount.setText(paymentHistoryData.getPaymentAmount() + amountFormat);
                // The listener is attached before setChecked below, so the programmatic setChecked
                // also fires it; the isPressed check drops those calls and lets only a user tap
                // change the selection.
                holder.checkBox.setOnCheckedChangeListener((compoundButton, isCheck) -> {
                    if (!compoundButton.isPressed()) {
                        return;
                    }
                    if (isCheck) {
                        // Captures the adapter position of this bind, the same key that the
                        // containsKey lookup below uses on later binds.
                        mCheckBoxMap.put(position, true);
                        mSelectItemList.add(paymentHistoryData);
                    } else {
                        // Removal uses the entry's equals, so the first equal entry in the list is
                        // the one removed.
                        mSelectItemList.remove(paymentHistoryData);
                        mCheckBoxMap.remove(position);
                    }
                    // Sent after every user tap, whether it checked or unchecked a row.
                    mListener.onItemChecked(mSelectItemList);
                });
                // A recycled holder may still show another row's state, so the checkbox is always
                // set explicitly from the map.
                if (mCheckBoxMap.containsKey(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_PAYMENT_HISTORY;
        }
    }

    /**
     * ContainerViewHolderクラス
     */
    private static class SettingPaymentHistoryHeaderViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_payment_header;

        private TextView guideMessage;

        static SettingPaymentHistoryHeaderViewHolder create(LayoutInflater inflater,
                                                            ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new SettingPaymentHistoryHeaderViewHolder(inflater.inflate(LAYOUT_ID,
                    parent, false));
        }

        private SettingPaymentHistoryHeaderViewHolder(View view) {
            super(view);
            guideMessage = view.findViewById(R.id.setting_payment_history_guide_message);
        }
    }

    /**
     * ContainerViewHolderクラス
     */
    private static class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_payment_list;

        private TextView paymentAmount;
        private TextView paymentDate;
        private CheckBox checkBox;

        static PaymentHistoryViewHolder create(LayoutInflater inflater,
                                                ViewGroup parent) {
            return new PaymentHistoryViewHolder(inflater.inflate(LAYOUT_ID,
                    parent, false));
        }

        private PaymentHistoryViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.payment_checkbox);
            paymentDate = view.findViewById(R.id.payment_date);
            paymentAmount = view.findViewById(R.id.payment_amount);
        }
    }

    /**
     * イベントコールバック
     */
    public interface OnPaymentHistoryListEventCallback {
        /**
         * Receives the adapter's live selection list after each user toggle.
         */
        void onItemChecked(List<PaymentHistoryData> items);
    }
}
