/*
 * Draws device markers on a Google Map. A single device gets a pin whose image depends on its
 * location type, accuracy and stay mode, with its profile photo on top. A group of two or more
 * becomes a cluster icon that combines up to four photos and shows the total count. One inflated
 * cluster view is reused for every cluster, so each render overwrites its photo and count before
 * the view is turned into a bitmap. Markers in the black-hole stay mode get a tag holding the
 * black-hole text. changeMarkerIconSize redraws one device's marker in a large or normal size.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.DeviceClusterItem;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.utils.LocationUtil;

/**
 * 独自のアイコンを使用するためのClusterItemのRenderer
 */
public class CustomDeviceClusterRenderer extends DefaultClusterRenderer<DeviceClusterItem> {

    /** プロフィール写真を表示させる最大数 */
    private static final int MAX_PROFILE_PHOTO_COUNT = 4;

    /** デフォルトアバターサイズ */
    private int mAvatarDimension;

    /** クラスター表示用のマーカーView */
    private View mMultiProfile;

    /** アバターのクラスター表示 */
    private CustomCircleImageView mClusterImageView;

    /** プロフィール写真のグループ化数 */
    private TextView mProfilePhotoCount;

    private Context mContext;

    public CustomDeviceClusterRenderer(Context context, ClusterManager<DeviceClusterItem> clusterManager, GoogleMap map) {
        super(context, map, clusterManager);
        mContext = context;

        // The dimension in pixels is truncated to an int and used as both the width and the height
        // of every cluster photo.
        mAvatarDimension = (int) context.getResources().getDimension(R.dimen.layout_main_pin_avatar_width);

        // Inflated once in the constructor and shared by every call to onBeforeClusterRendered.
        mMultiProfile = LayoutInflater.from(context).inflate(R.layout.view_multi_marker_icon, null);
        mClusterImageView = mMultiProfile.findViewById(R.id.iv_avatar);
        mProfilePhotoCount = mMultiProfile.findViewById(R.id.tv_profile_photo_count);
    }

    /**
     * {@inheritDoc}
     *
     * 個々のアイテムを表示する前にPin(ピン、アバター)を定義する
     * @param item clusterItem
     * @param markerOptions markerOptions
     */
    @Override
    protected void onBeforeClusterItemRendered(DeviceClusterItem item, MarkerOptions markerOptions) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_marker_icon, null);
        ImageView pin = view.findViewById(R.id.iv_pin);
        // A result of 0 or less leaves the pin with the background set in its layout.
        int resId = LocationUtil.getPinBitmapResId(item.getLocationType(), item.getAccuracyLevel(), false, item.getStayMode());

        if (resId > 0) {
            pin.setBackgroundResource(resId);
        }
        ImageView avatar = view.findViewById(R.id.iv_avatar);
        avatar.setImageBitmap(item.mProfilePhoto);

        // The whole inflated view, pin plus avatar, becomes the marker's bitmap icon.
        Bitmap bitmap = ImageUtil.getViewBitmap(view);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(item.getName());
    }

    /**
     * {@inheritDoc}
     *
     * Markerクラスタをレンダリングする前にアイコンを設定する
     * @param cluster cluster
     * @param markerOptions markerOptions
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<DeviceClusterItem> cluster, MarkerOptions markerOptions) {
        // 対象のcluster数
        int profilePhotosLength = cluster.getSize();

        /*
         * クラスターの数が最大数より少ない場合、要素とのサイズの範囲を切り取るようにする。
         */
        List<Drawable> profilePhotos = new ArrayList<>(Math.min(profilePhotosLength, MAX_PROFILE_PHOTO_COUNT));

        int width = mAvatarDimension;
        int height = mAvatarDimension;

        // A cluster of 6 devices adds only the first 4 photos in iteration order, while the label
        // still shows 6.
        for (DeviceClusterItem item : cluster.getItems()) {
            // 最大数に達したら追加しないようにする
            if (profilePhotos.size() == MAX_PROFILE_PHOTO_COUNT) {
                break;
            }

            Drawable drawable = new BitmapDrawable(item.mProfilePhoto);
            drawable.setBounds(0, 0, width, height);
            profilePhotos.add(drawable);
        }

        // マルチデバイスからの描画を行う
        CustomMultiDeviceDrawable multiDrawable = new CustomMultiDeviceDrawable(profilePhotos);
        // The combined drawable uses the same square size as each photo.
        multiDrawable.setBounds(0, 0, width, height);

        // The count label is hidden for a size of one or less and shown with the full size
        // otherwise.
        if (profilePhotosLength <= 1) {
            mProfilePhotoCount.setVisibility(View.GONE);
        } else {
            mProfilePhotoCount.setVisibility(View.VISIBLE);
            mProfilePhotoCount.setText(String.valueOf(profilePhotosLength));
        }

        // 描画した内容をBitmapに変換する
        Bitmap bitmap = ImageUtil.convertDrawableToBitmap(multiDrawable);

        // Pinに設定する
        mClusterImageView.setImageBitmap(bitmap);
        // The shared view is redrawn with the new photo and count before it is captured as the
        // icon.
        mMultiProfile.invalidate();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.getViewBitmap(mMultiProfile)));
    }

    /**
     * {@inheritDoc}
     *
     * クラスターをレンダリングするかどうかをチェックする。
     * 複数のデバイスがある場合に表示する。
     * @param cluster {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // 複数のデバイスがある場合に表示する
        return cluster.getSize() > 1;
    }

    /**
     * The body is empty and does not call super, so the base class's handling of this update does
     * not run.
     */
    @Override
    protected void onClusterUpdated(Cluster<DeviceClusterItem> cluster, Marker marker) {

    }

    /**
     * クラスタが表示された後に呼び出される
     * ブラックホールの場合は、説明文を追加
     * @param cluster cluster
     * @param marker marker
     */
    @Override
    protected void onClusterRendered(Cluster<DeviceClusterItem> cluster, Marker marker) {
        // Only the first item whose location type enables tooltips is checked. The tag is set only
        // if that item is in black-hole mode, and later items are not looked at.
        DeviceClusterItem clusterItem = null;

        // ツールチップが有効な最初のアイテムを探す
        for (DeviceClusterItem item : cluster.getItems()) {
            if (LocationUtil.isAccuracyTooltipsEnable(item.getLocationType())) {
                clusterItem = item;
                break;
            }
        }

        // ブラックホールの場合、説明文を設定する。
        if (clusterItem != null && clusterItem.getStayMode() == ServerConstant.BLACKHOLE) {
            marker.setTag(mContext.getResources().getString(R.string.black_hole_location_text));
        }
    }

    @Override
    protected void onClusterItemRendered(DeviceClusterItem clusterItem, Marker marker) {
        // ブラックホールの場合、説明文を設定する。
        if (clusterItem != null && clusterItem.getStayMode() == ServerConstant.BLACKHOLE){
            marker.setTag(mContext.getResources().getString(R.string.black_hole_location_text));
        }
    }

    /**
     * マーカーのアイコンのサイズを変更する
     */
    public void changeMarkerIconSize(DeviceClusterItem clusterItem, boolean isFocused) {
        if (clusterItem == null) {
            return;
        }

        View view;
        // Focus picks the large layout. The pin image is chosen the same way as in
        // onBeforeClusterItemRendered.
        if (isFocused) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_marker_icon_big, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_marker_icon, null);
        }
        ImageView pin = view.findViewById(R.id.iv_pin);
        int resId = LocationUtil.getPinBitmapResId(clusterItem.getLocationType(),
                clusterItem.getAccuracyLevel(), false, clusterItem.getStayMode());

        if (resId > 0) {
            pin.setBackgroundResource(resId);
        }
        ImageView avatar = view.findViewById(R.id.iv_avatar);
        avatar.setImageBitmap(clusterItem.mProfilePhoto);

        Bitmap bitmap = ImageUtil.getViewBitmap(view);
        Marker marker = this.getMarker(clusterItem);
        // If no marker is shown for this item, the new bitmap is dropped and nothing changes.
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
