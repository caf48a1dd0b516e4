/*
 * Lists cancellable items from a string-array resource below a header row, with a check box on
 * each item, and reports which items are ticked. Display names and their codes come from two
 * parallel arrays matched by index, so both must have the same order and length. Checked state
 * lives in a map keyed by item index, which each bind reads back so recycled rows show the right
 * box. Ticking or unticking also updates the list of selected codes passed to the callback.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralbevex.amuelink.R;

public class SettingCancelContractInfoAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_PAYMENT_HISTORY = 1;
    private Context mContext;
    private String[] mItemNameArray;
    private String[] mItemNameArrayCode;
    /**
     * Holds only the checked indexes. A missing key means the item is unchecked.
     */
    private Map<Integer, Boolean> mCheckBoxMap = new HashMap<>();
    /**
     * Codes of the checked items, in the order they were ticked. The callback receives this same
     * list instance each time.
     */
    private List<String> mSelectItemList;

    private OnSettingCancelContractInfoEventCallback mListener;

    public SettingCancelContractInfoAdapter(Context context, OnSettingCancelContractInfoEventCallback listener) {
        mContext = context;
        mListener = listener;
        mItemNameArray = context.getResources().getStringArray(R.array.setting_payment_cancel);
        mItemNameArrayCode = context.getResources().getStringArray(R.array.setting_payment_cancel_code);
        mSelectItemList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return viewType == VIEW_TYPE_HEADER
                ? SettingCancelContractInfoHolder.create(inflater, parent)
                : PaymentHistoryViewHolder.create(inflater, parent);
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the header, e.g. 3 array entries give 4 rows. With no array
        // nothing is shown, not even the header.
        return mItemNameArray != null ? mItemNameArray.length + 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder.getItemViewType() == VIEW_TYPE_PAYMENT_HISTORY) {
            // the first row is the header
            int itemIndex = position - 1;
            // Rows after the header map back by one, e.g. row 3 shows array entry 2 and uses code
            // entry 2.
            PaymentHistoryViewHolder castedHolder = (PaymentHistoryViewHolder) holder;
            if (mItemNameArray != null && mItemNameArray.length > 0) {
                castedHolder.paymentAmount.setText(mItemNameArray[itemIndex]);
                // The listener is attached before the setChecked calls below, and the isPressed
                // check stops those programmatic changes from editing the map or the list.
                castedHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // react only to user taps, not to setChecked while binding
                    if (!buttonView.isPressed()) return;
                    if (isChecked) {
                        mCheckBoxMap.put(itemIndex, true);
                        mSelectItemList.add(mItemNameArrayCode[itemIndex]);
                    } else {
                        // Unticking removes the first matching code from the list and the index
                        // from the map.
                        mSelectItemList.remove(mItemNameArrayCode[itemIndex]);
                        mCheckBoxMap.remove(itemIndex);
                    }
                    mListener.onItemChecked(mSelectItemList);
                });
                // Saved state is restored on each bind, because a recycled check box may still be
                // ticked from a different row.
                if (mCheckBoxMap.containsKey(itemIndex)) {
                    castedHolder.checkBox.setChecked(true);
                } else {
                    castedHolder.checkBox.setChecked(false);
                }
            }
        } else {
            // The header row has no data to bind.
            SettingCancelContractInfoHolder castedHolder = (SettingCancelContractInfoHolder) holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every later position is an item row.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_PAYMENT_HISTORY;
    }

    private static class SettingCancelContractInfoHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_setting_cancel_contract_header;

        static SettingCancelContractInfoHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new SettingCancelContractInfoHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private SettingCancelContractInfoHolder(View itemView) {
            super(itemView);
        }
    }

    private static class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_setting_cancel_contract_list;
        private CheckBox checkBox;
        private TextView paymentAmount;

        static PaymentHistoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new PaymentHistoryViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private PaymentHistoryViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.payment_checkbox);
            paymentAmount = itemView.findViewById(R.id.cancel_date);
        }
    }

    public interface OnSettingCancelContractInfoEventCallback {
        void onItemChecked(List<String> selectedItemList);
    }
}
