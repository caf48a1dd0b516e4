/*
 * Shows each GeofenceData entry as a row with its name and a delete icon, and passes taps on the
 * row or on the icon to an OnGeofenceItemListener. The adapter holds the list by reference: rows
 * are read from it at bind time, getItemCount sizes it, and updateList swaps in a new one. Both
 * tap handlers go through the inherited isPassedEnoughTime() check before the listener is called.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.GeofenceData;

/**
 * Adapter class to show geofence list for geofence settings screen.
 */
public class SettingGeofenceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GeofenceData> mGeofenceList;
    private OnGeofenceItemListener mListener;

    /**
     * Constructor for SettingGeofenceListAdapter.
     *
     * @param context    context object on view
     * @param geofenceList   geofence list can be associated with the current logged in account
     * @param listener   callback to send back click events
     */
    public SettingGeofenceListAdapter(Context context, List<GeofenceData> geofenceList,
                                @NonNull OnGeofenceItemListener listener) {
        mContext = context;
        mGeofenceList = geofenceList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return GeofenceViewHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        GeofenceViewHolder geofenceHolder = (GeofenceViewHolder) holder;
        // The lambdas below capture this item object, so a click reports that object's fields as
        // read at click time, not whatever now sits at this position in the list.
        final GeofenceData item = mGeofenceList.get(position);

        geofenceHolder.itemView.setClickable(true);
        geofenceHolder.name.setText(item.getGeofenceName());

        geofenceHolder.itemView.setOnClickListener(v -> {
            if (isPassedEnoughTime()) {
                if (mListener != null) {
                    // Sends the id, name, location, radius and AI flag of the captured item in one
                    // call, so the listener needs no access to the adapter's list.
                    mListener.onGeofenceItemClicked(item.getGeofenceId(), item.getGeofenceName(), item.getLocation(), item.getRadius(), item.isAiPositionFlag());
                }
            }
        });

        geofenceHolder.deleteIcon.setOnClickListener(v -> {
            if (isPassedEnoughTime()){
                if (mListener != null) {
                    // Only reports the delete request; the row stays until the caller passes a new
                    // list to updateList and the view is refreshed.
                    mListener.onGeofenceItemDelete(item.getGeofenceId(), item.getGeofenceName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mGeofenceList != null ? mGeofenceList.size() : 0;
    }

    /**
     * Method to update data of geofence zone.
     *
     * @param geofenceList   geofence list associated with current logged in account
     */
    public void updateList(List<GeofenceData> geofenceList) {
        // Only swaps the reference; nothing here tells the RecyclerView, so rows reflect the new
        // list once the adapter is notified or the rows are rebound.
        this.mGeofenceList = geofenceList;
    }

    /**
     * Interface to listen to the click events in Setting Geofence list.
     */
    public interface OnGeofenceItemListener {
        void onGeofenceItemClicked(int geofenceId, String geofenceName, LatLng latLng, int radius, boolean isAi);

        void onGeofenceItemDelete(int geofenceId, String geofenceName);
    }


    /**
     * Holds the row's name text and delete icon, looked up once at creation so that binding can
     * reuse them on recycled rows.
     */
    private static class GeofenceViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_geofence;

        private TextView name;
        private ImageView deleteIcon;

        static GeofenceViewHolder create(LayoutInflater inflater, ViewGroup parent) {

            return new GeofenceViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private GeofenceViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
