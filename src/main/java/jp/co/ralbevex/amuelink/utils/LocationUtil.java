package jp.co.ralbevex.amuelink.utils;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;

public class LocationUtil {

    /**
     * Get PIN bitmap
     *
     * @param accuracy
     *            location accuracy
     * @param mode
     *            location mode
     * @param locateFix
     *            locate fix type
     * @return pin image resource ID
     *
     */
    public static int getPinBitmapResId(final int accuracy, final int mode,
                                        final boolean blackhole, final int locateFix) {
        // 0 means there is no pin image, and the map keeps its default pin.
        int resId = 0;
        /*
         * if location accuracy tooltips are disabled and the location is not blackhole,
         * do not modify map view
         */
        if (!isAccuracyTooltipsEnable(accuracy)
                && locateFix != ServerConstant.BLACKHOLE) {
            return resId;
        }

        // The gate above lets through only accuracy 1 or a BLACKHOLE fix. Even then, only mode 3
        // yields an image, and every other mode returns 0.
        if(mode == 3) {
            resId = R.drawable.pin_cellid1;
        }

        return resId;
    }

    /**
     * Get dot bitmap
     *
     * @param accuracy
     *            location accuracy
     * @param mode
     *            location mode
     * @return dot bitmap descriptor
     *
     */
    public static BitmapDescriptor getDotBitmapDescriptor(final int accuracy, final int mode) {

        BitmapDescriptor bitmapDescriptor = null;
        // Unlike the pin and tooltip methods, there is no BLACKHOLE exception here, so any
        // accuracy other than 1 returns null.
        if (!isAccuracyTooltipsEnable(accuracy)) {
            return null;
        }

        if(mode == 3) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(
                    R.drawable.gps_point__unacquire);
        }

        return bitmapDescriptor;
    }

    /**
     * Get pin message
     *
     * @param context
     *            context
     * @param accuracy
     *            location accuracy
     * @param amueLocateType
     *            locate type
     * @param locateFix
     *            locate fix type
     * @param address
     *            message used when nothing is replaced
     * @return pin message
     *
     */
    public static String getTooltipsMessage(Context context, final int accuracy,
                                            final int mode, final int amueLocateType,
                                            final boolean blackhole, final int locateFix,
                                            String address){
        /*
         * if location accuracy tooltips are disabled and the location is not blackhole,
         * do not modify map view
         */
        if (!isAccuracyTooltipsEnable(accuracy)
                && locateFix != ServerConstant.BLACKHOLE) {
            return address;
        }

        // A BLACKHOLE fix with a locate type other than 3 passes the gate above, but the address
        // is still returned unchanged.
        if(amueLocateType == 3) {
            if(locateFix == ServerConstant.BLACKHOLE) {
                address = context.getResources().getString(R.string.black_hole_location_text);
            } else {
                address = context.getResources().getString(R.string.cellid1);
            }
        }

       return address;
    }

    /**
     * judge location accuracy
     *
     * @param accuracy
     *            location accuracy
     * @return true, means can modify PIN , bitmap message and etc. false, means
     *         can't modify anything
     */
    public static boolean isAccuracyTooltipsEnable(int accuracy) {
        // Only the value 1 enables tooltips. Every other accuracy value, including 0 and
        // negatives, disables them.
        return accuracy == 1;
    }
}
