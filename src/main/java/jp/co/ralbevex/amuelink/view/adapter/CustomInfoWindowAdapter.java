/*
 * Supplies a Google Maps info window that shows a single text message for a marker. The text comes
 * from the marker's tag. When the adapter is not in main mode, an empty tag falls back to the
 * marker title. With no text, both methods return null and the map draws its default window.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import jp.co.ralbevex.amuelink.R;

/**
 * GoogleMapにアイコンを押下した際に出てくるダイアログをカスタマイズするアダプタークラス
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private TextView mMessage;
    private View mRootView;
    private View mWindow;
    private boolean mIsMain;

    /**
     * Custom adapter for the info window
     */
    public CustomInfoWindowAdapter(Activity activity, boolean isMain) {
        LayoutInflater inflater = activity.getLayoutInflater();
        mIsMain = isMain;

        // Inflated once and reused, so each getInfoWindow call overwrites the text for the marker
        // being shown.
        mRootView = inflater.inflate(R.layout.view_info_contents, null);
        mMessage = (TextView) mRootView.findViewById(R.id.tv_message);
    }
    @Override
    public View getInfoWindow(Marker marker) {

        // The cast expects the tag to be a String or null; any other tag type throws
        // ClassCastException.
        String description = (String) marker.getTag();
        if (!mIsMain && TextUtils.isEmpty(description)) {
            description = marker.getTitle();
        }

        if (TextUtils.isEmpty(description)) {
            // Returning null here makes the map call getInfoContents, which also returns null, so
            // the default info window is shown.
            return null;
        }
        mMessage.setText(description);
        return mRootView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // 何もしない
        return null;
    }

}
