/*
 * Shows device users as a vertical list and forwards taps on them to the host activity.
 * onCreateView builds the adapter, the RecyclerView and a MainDeviceInfoPresenter bound to this
 * view. The presenter delivers data through onLoadDeviceInfo and failures through onServerError
 * and onError. Row, route and message taps arrive from the adapter and pass to the host's
 * OnDeviceInfoListListener, which onAttach requires the Context to implement. reloadDeviceInfo
 * uses the presenter from onCreateView, so it must not be called before the view exists.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.presenter.MainDeviceInfoPresenter;
import jp.co.ralbevex.amuelink.view.MainContract;
import jp.co.ralbevex.amuelink.view.adapter.DeviceUserInfoAdapter;

/**
 * The type Main device info fragment.
 * This class defines the Main device info fragment.
 * This fragment will display device states.
 */
public class MainDeviceInfoFragment extends BaseFragment
        implements MainContract.DeviceInfoView, DeviceUserInfoAdapter.OnDeviceListEventCallback {

    /**
     * member variable for main presenter.
     */
    private MainContract.DeviceInfoPresenter mPresenter;

    /**
     * The m device user info adapter.
     */
    private DeviceUserInfoAdapter mDeviceUserInfoAdapter;

    /**
     * Create a MainDeviceInfoFragment instance
     *
     * @return A new instance of fragment MainDeviceInfoFragment.
     */
    public static MainDeviceInfoFragment newInstance() {
        return new MainDeviceInfoFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_device_info, container, false);

        // The adapter reports row and icon taps back to this fragment through
        // OnDeviceListEventCallback.
        mDeviceUserInfoAdapter = new DeviceUserInfoAdapter(getContext(), this);

        FrameLayout header = view.findViewById(R.id.bottom_sheet_header);
        // Header taps go to the onClick this fragment inherits, since it declares none of its own.
        header.setOnClickListener(this);

        RecyclerView mReyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mReyclerView.setLayoutManager(layoutManager);
        mReyclerView.setAdapter(mDeviceUserInfoAdapter);

        // The presenter receives this fragment as its view, so its results come back through the
        // callbacks below.
        mPresenter = new MainDeviceInfoPresenter(getContext(), this);

        return view;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Failing here reports a host without the listener at attach time, instead of at the first
        // tap where the casts below would throw.
        if (!(context instanceof OnDeviceInfoListListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDeviceInfoListListener");
        }
    }

    @Override
    public void setPresenter(MainContract.DeviceInfoPresenter presenter) {
        // The passed presenter is started but not stored; mPresenter stays the one created in
        // onCreateView.
        presenter.start();
    }

    @Override
    public void onServerError(int responseId, String message) {
        handleServerError(responseId, message);
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public <T> void onServerSuccess(final T msg) {
        // do nothing.
    }

    @Override
    public void onLoadDeviceInfo(final List<DeviceUserData> deviceUserList) {
        mDeviceUserInfoAdapter.updateDeviceList(deviceUserList);
        // The whole list is redrawn after the data is replaced, with no per-item change events.
        mDeviceUserInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRouteIconClick(int position, String deviceID, String deviceName, LatLng length) {
        // An analytics event with no parameters is logged before the host is told, even when no
        // callback is set.
        GpsApplication.mFirebaseAnalytics.logEvent("goToMovehistoryBtn", null);
        // getCallback may return null, in which case the tap is dropped after logging.
        OnDeviceInfoListListener listener = ((OnDeviceInfoListListener) getCallback());
        if (listener != null) {
            listener.transitToMoveHistory(position, deviceID, deviceName, length);
        }
    }

    @Override
    public void onMessageIconClick(int position, String deviceID, String deviceName, LatLng length) {
        GpsApplication.mFirebaseAnalytics.logEvent("goToVoiceBtn", null);
        OnDeviceInfoListListener listener = ((OnDeviceInfoListListener) getCallback());
        if (listener != null) {
            listener.transitToVoiceMessage(position, deviceID, deviceName, length);
        }
    }

    /**
     * Row taps are forwarded without any analytics event.
     */
    @Override
    public void onDeviceItemClick(int position, LatLng latLng) {
        OnDeviceInfoListListener listener = ((OnDeviceInfoListListener) getCallback());
        if (listener != null) {
            listener.updateDeviceUser(position, latLng);
        }
    }

    public void reloadDeviceInfo() {
        // Reloads by restarting the presenter built in onCreateView; called before onCreateView,
        // mPresenter is still null and this throws NullPointerException.
        mPresenter.start();
    }

    /**
     * Each adapter event maps to one of these methods, and the LatLng argument named length is
     * passed through unchanged from the adapter.
     */
    public interface OnDeviceInfoListListener extends Callback {
        /**
         * invoke update of the selected device user.
         */
        void updateDeviceUser(final int groupPos, final LatLng latLng);

        /**
         * invoke transfer to move history screen.
         */
        void transitToMoveHistory(int position, String deviceID, String deviceName, LatLng length);

        /**
         * invoke transfer to voice message screen.
         */
        void transitToVoiceMessage(int position, String deviceID, String deviceName, LatLng length);

    }
}
