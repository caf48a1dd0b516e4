/*
 * Lists heat map settings per device: adapter position 0 is a header, and each following position
 * shows one HeatMapConfigData entry with an on/off switch, a date-range label and a reset button.
 * The user type read from CacheManager at construction decides, for type 2, whether the header's
 * guide message appears and whether the switch and reset button are hidden. Switch taps record the
 * data index and call the listener; if the caller rejects the change, rollbackSwitchStatus inverts
 * the switch and the stored enable flag for that recorded index.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.DateUtil;

/**
 * Adapter class to show device list for heat map settings screen.
 */
public class SettingHeatMapAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_DEVICE = 1;

    private Context mContext;
    private List<HeatMapConfigData> mHeatMapConfigDataList;
    private OnSettingHeatMapListener mListener;
    /**
     * Stays 0 when no account data is cached, which the binding treats like any type other than 2,
     * so the controls are shown.
     */
    private int mUserType;

    /**
     * Data-list index, not adapter position, of the last switch the user pressed;
     * rollbackSwitchStatus does nothing while it is NO_POSITION.
     */
    private int mClickedItemPosition = RecyclerView.NO_POSITION;

    /**
     * Constructor for SettingHeatMapAdapter.
     *
     * @param context    context of view
     * @param heatMapConfigDataList   heat map config data list set for current logged in user
     * @param listener   callback to send back click events for switch and data reset button
     */
    public SettingHeatMapAdapter(Context context, List<HeatMapConfigData> heatMapConfigDataList, OnSettingHeatMapListener listener) {
        mContext = context;
        mHeatMapConfigDataList = heatMapConfigDataList;
        mListener = listener;

        // get user type
        AccountData accountData = CacheManager.getInstance().getAccountData();
        // Read once here, so a change of user type after construction is not reflected until a new
        // adapter is built.
        if (accountData != null) {
            mUserType = accountData.getUserType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_HEADER) {
            holder = SettingHeatMapHeaderViewHolder.create(inflater, parent);

        } else {
            holder = SettingHeatMapConfigViewHolder.create(inflater, parent);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        if (holder.getItemViewType() == VIEW_TYPE_HEADER) {

            SettingHeatMapHeaderViewHolder headerHolder = (SettingHeatMapHeaderViewHolder) holder;

            if (mUserType == 2) {
                headerHolder.guideMessage.setVisibility(View.VISIBLE);

            } else {
                headerHolder.guideMessage.setVisibility(View.GONE);
            }

        } else {

            // Shifts past the header row: adapter position 1 maps to list index 0, and position 3
            // maps to index 2.
            final int dataPos = position - 1;

            SettingHeatMapConfigViewHolder configHolder = (SettingHeatMapConfigViewHolder) holder;
            final HeatMapConfigData item = mHeatMapConfigDataList.get(dataPos);
            final int deviceId = item.getDeviceId();

            configHolder.deviceName.setText(item.getDeviceName());

            if (mUserType == 2) {
                // hide switch and reset button in case of watch-user type
                configHolder.switchBtn.setVisibility(View.INVISIBLE);
                configHolder.resetBtn.setVisibility(View.GONE);

            } else {
                configHolder.switchBtn.setVisibility(View.VISIBLE);
                configHolder.resetBtn.setVisibility(View.VISIBLE);
            }

            // Runs before the new listener is attached, so any setChecked here reaches the
            // listener left by the row's previous binding; the isPressed() check below keeps such
            // changes from being reported.
            initSwitches(configHolder, item);

            configHolder.switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isPassedEnoughTime() && mListener != null) {
                    // Only changes made while the switch is being pressed reach the listener, so
                    // setChecked calls from binding or from a rollback outside a press are
                    // ignored.
                    if (buttonView.isPressed()) {
                        mClickedItemPosition = dataPos;

                        // The buttonView passed out is the one the caller hands back to
                        // rollbackSwitchStatus if the change must be undone.
                        mListener.onSwitchChanged(buttonView, deviceId, isChecked);
                    }
                }
            });

            configHolder.resetBtn.setOnClickListener(v -> {

                if (isPassedEnoughTime() && mListener != null) {
                    mListener.onDataResetClicked(deviceId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // With a non-null list of 3 configs this returns 4, the header plus three rows; an empty
        // list still shows the header alone, and a null list shows nothing.
        return mHeatMapConfigDataList == null ? 0 : mHeatMapConfigDataList.size() + 1; // add 1 to display header
    }

    /**
     * Sets the switch state and the reset-area text from the item: enabled items show the date
     * range, or a no-data label when either date is empty; disabled items show an Off label for
     * user type 2 and otherwise hide the reset area.
     */
    private void initSwitches(SettingHeatMapConfigViewHolder holder, HeatMapConfigData item) {

        if (item == null) {
            holder.switchBtn.setEnabled(false);

        } else {
            holder.switchBtn.setEnabled(true);

            if (item.isEnableFlag()) {
                holder.switchBtn.setChecked(true);

                //heat map enabled
                holder.layoutReset.setVisibility(View.VISIBLE);
                String startDateTime = item.getStartDate();
                String endDateTime = item.getEndDate();

                // TextUtils.isEmpty treats null and empty alike, so a missing start or end date
                // both fall to the no-data text.
                if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
                    holder.resetDate.setText(mContext.getResources().getString(R.string.setting_heat_map_no_data));

                } else {
                    String startDate = DateUtil.convertDateTimeToDate(mContext, startDateTime);
                    String endDate = DateUtil.convertDateTimeToDate(mContext, endDateTime);

                    holder.resetDate.setText(mContext.getResources().getString(R.string.setting_heat_map_data_reset_date, startDate, endDate));
                }
            } else {

                // For type 2 the switch's checked state is not set here; onBindViewHolder has
                // already made the switch invisible for that type.
                if (mUserType == 2) {
                    // in case of watch-user, show layoutReset and change only label to 'Off'.
                    holder.layoutReset.setVisibility(View.VISIBLE);
                    holder.resetDate.setText(mContext.getResources().getString(R.string.setting_heat_map_off));
                } else {
                    // heat map disabled
                    holder.switchBtn.setChecked(false);
                    holder.layoutReset.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flips the given switch back and writes the restored value into the enable flag of the entry
     * at mClickedItemPosition. Example: the user turns a device on, so the switch is checked; the
     * rollback unchecks it and calls setEnableFlag(false) on that entry. Storing the flag makes
     * later rebinds through initSwitches show the restored state.
     */
    public void rollbackSwitchStatus(CompoundButton buttonView) {

        if (buttonView != null && mClickedItemPosition != RecyclerView.NO_POSITION) {
            boolean status = !buttonView.isChecked();
            // This setChecked fires the row's listener, but outside a press isPressed() is false
            // there, so no second callback goes out.
            buttonView.setChecked(status);

            mHeatMapConfigDataList.get(mClickedItemPosition).setEnableFlag(status);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, matching the +1 in getItemCount and the -1 in
        // onBindViewHolder.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_DEVICE;
    }

    /**
     * Method to update data of heat map config list.
     *
     * @param heatMapConfigDataList   heat map config data list set for updated logged in user
     */
    public void updateHeatMapConfigDataList(List<HeatMapConfigData> heatMapConfigDataList) {
        // Only swaps the reference; the view is not notified here, and mClickedItemPosition still
        // indexes into whichever list is current when rollbackSwitchStatus runs.
        this.mHeatMapConfigDataList = heatMapConfigDataList;
    }

    /**
     * Interface to listen to the events in Setting Heat Map config list.
     */
    public interface OnSettingHeatMapListener {
        void onSwitchChanged(CompoundButton buttonView, int deviceId, boolean isChecked);

        void onDataResetClicked(int deviceId);
    }


    private static class SettingHeatMapHeaderViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_heat_map_header;

        private TextView guideMessage;

        static SettingHeatMapHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {

            return new SettingHeatMapHeaderViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private SettingHeatMapHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            guideMessage = itemView.findViewById(R.id.tv_guide_message_watching_user);
        }
    }


    /**
     * Holds a device row's name, switch, reset area with its date label, and reset button, looked
     * up once so that rebinding reuses them.
     */
    private static class SettingHeatMapConfigViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_heat_map;

        private TextView deviceName;
        private SwitchMaterial switchBtn;
        private ViewGroup layoutReset;
        private TextView resetDate;
        private Button resetBtn;

        static SettingHeatMapConfigViewHolder create(LayoutInflater inflater, ViewGroup parent) {

            return new SettingHeatMapConfigViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private SettingHeatMapConfigViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            switchBtn = itemView.findViewById(R.id.switch_heat_map);

            layoutReset = itemView.findViewById(R.id.lyt_reset);
            resetDate = itemView.findViewById(R.id.tv_date_range);
            resetBtn = itemView.findViewById(R.id.btn_reset);
        }
    }
}
