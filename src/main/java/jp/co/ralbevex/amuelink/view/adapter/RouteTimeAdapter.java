/*
 * Shows a list of RouteData entries as time plates, one row per route, with each row's layout and
 * background drawables picked by the route's transportation type. The adapter keeps one selected
 * index, which starts at the last route, and passes a selected flag to each holder's bind so only
 * that row gets the selected drawable. A click on a different row marks the old and new rows
 * changed, moves the selection, and reports the clicked route and the route before it to the
 * callback. All typed holders share BaseActionViewHolder, which resizes the row root to the action
 * view's size after its first layout pass.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.RouteData;
import jp.co.ralbevex.amuelink.utils.DateUtil;

public class RouteTimeAdapter extends BaseAdapter {

    private List<RouteData> mRouteArrayList;
    private OnRouteTimeItemClickCallback mListener;
    /**
     * Index of the highlighted route. -1 means no row is selected, and it stays -1 when the
     * constructor gets a null or empty list.
     */
    private int mSelectedPosition = -1;
    /**
     * Shared with the static nested holders, which load their plate drawables through it. The
     * constructor stores the application context here, and each new adapter overwrites it.
     */
    @SuppressLint("StaticFieldLeak")
    protected static Context mContext;

    public RouteTimeAdapter(Context context, List<RouteData> routeArrayList, OnRouteTimeItemClickCallback listener) {
        mContext = context.getApplicationContext();
        mRouteArrayList = routeArrayList;
        mListener = listener;

        // first time initialization.
        if (routeArrayList != null && !routeArrayList.isEmpty()) {
            // initialize to latest.
            mSelectedPosition = mRouteArrayList.size() - 1;
        }
    }

    public void updateRouteList(List<RouteData> routeArrayList) {
        // ignore null routes.
        if (routeArrayList == null) {
            return;
        }

        // A null list is ignored and the old list is kept. A non-empty list moves the selection to
        // its last index, e.g. 3 routes select index 2. An empty list keeps the previous index.
        mRouteArrayList = routeArrayList;
        if (!mRouteArrayList.isEmpty()) {
            // update to latest.
            mSelectedPosition = mRouteArrayList.size() - 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Values 1 to 6 get a typed holder, and any other
        // transportation type falls through to EmptyHolder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // view type is the route's transportation type
        switch (viewType) {
            case 1:
                return WalkViewHolder.create(inflater, parent);
            case 2:
                return BicycleViewHolder.create(inflater, parent);
            case 3:
                return CarViewHolder.create(inflater, parent);
            case 4:
                return BusViewHolder.create(inflater, parent);
            case 5:
                return TramViewHolder.create(inflater, parent);
            case 6:
                return StopViewHolder.create(inflater, parent);
        }

        return EmptyHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RouteData routeData = mRouteArrayList.get(position);

        // isSelected is worked out once per bind, so a row's highlight changes only when the row
        // is bound again, which the click handler arranges through notifyItemChanged.
        boolean isSelected = mSelectedPosition == position;
        switch (holder.getItemViewType()) {
            case 1:
                WalkViewHolder walkHolder = (WalkViewHolder) holder;
                walkHolder.bind(routeData, isSelected);
                break;
            case 2:
                BicycleViewHolder bicycleViewHolder = (BicycleViewHolder) holder;
                bicycleViewHolder.bind(routeData, isSelected);
                break;
            case 3:
                CarViewHolder carViewHolder = (CarViewHolder) holder;
                carViewHolder.bind(routeData, isSelected);
                break;
            case 4:
                BusViewHolder busViewHolder = (BusViewHolder) holder;
                busViewHolder.bind(routeData, isSelected);
                break;
            case 5:
                TramViewHolder tramViewHolder = (TramViewHolder) holder;
                tramViewHolder.bind(routeData, isSelected);
                break;
            case 6:
                StopViewHolder actionViewHolder = (StopViewHolder) holder;
                actionViewHolder.bind(routeData, isSelected);
                break;
            // Types outside 1 to 6 were created as EmptyHolder and get no data here, but they
            // still receive the click listener below.
            default:
                // set nothing
        }

        holder.itemView.setOnClickListener(v -> {
            // The click is dropped while the base adapter's isPassedEnoughTime() check fails.
            // Without a listener the selection is also left unchanged.
            if (!isPassedEnoughTime()) {
                return;
            }

            if (mListener != null) {
                // ignore re-clicked item.
                if (position == mSelectedPosition) {
                    return;
                }

                // The new and old rows are both marked changed before the index moves.
                // RecyclerView rebinds them later, when mSelectedPosition already holds the new
                // value, so the new row shows the selected plate and the old row the normal plate.
                notifyItemChanged(position);
                notifyItemChanged(mSelectedPosition);

                mSelectedPosition = position;
                // previousRoute is the route just before the clicked one, or null for the first
                // row. For example, with 4 routes, clicking index 2 passes route 1 and isLastItem
                // false, and clicking index 3 passes route 2 and isLastItem true.
                RouteData previousRoute = position == 0 ? null : mRouteArrayList.get(position - 1);

                mListener.onTimeItemClick(previousRoute, routeData, position, position == getItemCount() - 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mRouteArrayList != null ? mRouteArrayList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The transportation type is returned unchanged as the view type, so its values must match
        // the cases in onCreateViewHolder and onBindViewHolder.
        return mRouteArrayList.get(position).getTransportationType();
    }

    /**
     * Walking route row. Its action view uses the walk plate, or the selected variant when this
     * row holds the selection.
     */
    private static class WalkViewHolder extends BaseActionViewHolder {

        private static final int LAYOUT_ID = R.layout.item_move_history_time_walk;

        private TextView mTvTime;

        static WalkViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new WalkViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private WalkViewHolder(View itemView) {
            super(itemView);

            mTvTime = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Writes the route's register time in 24-hour form. The background is set in both branches
         * on every bind, because a recycled holder may still carry the other state from a previous
         * row.
         */
        void bind(RouteData routeData, boolean isSelected) {
            mTvTime.setText(DateUtil.formatTime24(
                    mTvTime.getContext(),
                    routeData.getRegisterTime()));

            if (isSelected) {
                // Drawables come from the adapter's static context because this nested class is
                // static and has no adapter instance.
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_walk_selected));
            } else {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_walk));
            }
        }
    }

    /**
     * Same pattern as the walking row, with the bicycle layout and the cycle plate drawables.
     */
    private static class BicycleViewHolder extends BaseActionViewHolder {

        private static final int LAYOUT_ID = R.layout.item_move_history_time_bicycle;

        private TextView mTvTime;

        static BicycleViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new BicycleViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private BicycleViewHolder(View itemView) {
            super(itemView);

            mTvTime = itemView.findViewById(R.id.tv_time);
        }

        void bind(RouteData routeData, boolean isSelected) {
            mTvTime.setText(DateUtil.formatTime24(
                    mTvTime.getContext(),
                    routeData.getRegisterTime()));

            if (isSelected) {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_cycle_selected));
            } else {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_cycle));
            }
        }
    }

    /**
     * Same pattern as the walking row, with the car layout and car plate drawables.
     */
    private static class CarViewHolder extends BaseActionViewHolder {

        private static final int LAYOUT_ID = R.layout.item_move_history_time_car;

        private TextView mTvTime;

        static CarViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new CarViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private CarViewHolder(View itemView) {
            super(itemView);

            mTvTime = itemView.findViewById(R.id.tv_time);
        }

        void bind(RouteData routeData, boolean isSelected) {
            mTvTime.setText(DateUtil.formatTime24(
                    mTvTime.getContext(),
                    routeData.getRegisterTime()));

            if (isSelected) {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_car_selected));
            } else {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_car));
            }
        }
    }

    /**
     * Same pattern as the walking row, with the bus layout and bus plate drawables.
     */
    private static class BusViewHolder extends BaseActionViewHolder {

        private static final int LAYOUT_ID = R.layout.item_move_history_time_bus;

        private TextView mTvTime;

        static BusViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new BusViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private BusViewHolder(View itemView) {
            super(itemView);

            mTvTime = itemView.findViewById(R.id.tv_time);
        }

        void bind(RouteData routeData, boolean isSelected) {
            mTvTime.setText(DateUtil.formatTime24(
                    mTvTime.getContext(),
                    routeData.getRegisterTime()));

            if (isSelected) {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_bus_selected));
            } else {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_bus));
            }
        }
    }


    /**
     * Same pattern as the walking row, with the tram layout and the train plate drawables.
     */
    private static class TramViewHolder extends BaseActionViewHolder {

        private static final int LAYOUT_ID = R.layout.item_move_history_time_tram;

        private TextView mTvTime;

        static TramViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new TramViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private TramViewHolder(View itemView) {
            super(itemView);

            mTvTime = itemView.findViewById(R.id.tv_time);
        }

        void bind(RouteData routeData, boolean isSelected) {
            mTvTime.setText(DateUtil.formatTime24(
                    mTvTime.getContext(),
                    routeData.getRegisterTime()));

            if (isSelected) {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_train_selected));
            } else {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_train));
            }
        }
    }

    /**
     * Same pattern as the walking row, with the stop layout and stop plate drawables.
     */
    private static class StopViewHolder extends BaseActionViewHolder {

        private static final int LAYOUT_ID = R.layout.item_move_history_time_stop;

        private TextView mTvTime;

        static StopViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new StopViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private StopViewHolder(View itemView) {
            super(itemView);

            mTvTime = itemView.findViewById(R.id.tv_time);
        }

        void bind(RouteData routeData, boolean isSelected) {
            mTvTime.setText(DateUtil.formatTime24(
                    mTvTime.getContext(),
                    routeData.getRegisterTime()));

            if (isSelected) {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_stop_selected));
            } else {
                mActionView.setBackground(mContext.getDrawable(R.drawable.plate_stop));
            }
        }
    }

    /**
     * Base class for every typed route holder. It finds the root, placeholder and action views
     * that their layouts share, and it exposes the action view so subclasses can set its
     * background.
     */
    private static class BaseActionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fixed time value formatted into the placeholder, so the placeholder text does not depend
         * on which route is bound.
         */
        private static final String DUMMY_TIME = "20200101181818";

        private View mRootView;
        private TextView mPlaceholderView;
        protected View mActionView;
        private int mActionViewWidth;
        private int mActionViewHeight;
        private int mStrokeWidth;

        public BaseActionViewHolder(@NonNull View itemView) {
            super(itemView);

            mStrokeWidth = itemView.getResources().getDimensionPixelSize(R.dimen.move_history_action_time_menu_stroke);

            mRootView = itemView.findViewById(R.id.view_root);
            mPlaceholderView = itemView.findViewById(R.id.tv_placeholder);
            mActionView = itemView.findViewById(R.id.view_action);

            mPlaceholderView.setText(DateUtil.formatTime24(
                    mPlaceholderView.getContext(),
                    DUMMY_TIME));

            // if size was already calculated, set action view width and height.
            if (mActionViewWidth != 0 && mActionViewHeight != 0) {
                resetViewSize();
            } else {
                // when size has not been calculated, get size in global layout.
                mActionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the size is captured only once,
                        // from the first completed layout of the action view.
                        mActionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Width and height are the laid-out pixel sizes. Copying them into the
                        // root's layout params makes the whole row take the action view's size.
                        mActionViewWidth = mActionView.getWidth();
                        mActionViewHeight = mActionView.getHeight();

                        resetViewSize();
                    }
                });
            }
        }

        private void resetViewSize() {
            // Writes the stored size into the root's existing layout params and sets them back,
            // which requests a new layout of the row.
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            layoutParams.width = mActionViewWidth;
            layoutParams.height = mActionViewHeight;

            mRootView.setLayoutParams(layoutParams);
        }
    }

    public interface OnRouteTimeItemClickCallback {
        /**
         * previousRoute is null when the first row is clicked. isLastItem is true when the clicked
         * row is the final route.
         */
        void onTimeItemClick(RouteData previousRoute, RouteData clickedRoute, int position, boolean isLastItem);
    }
}
