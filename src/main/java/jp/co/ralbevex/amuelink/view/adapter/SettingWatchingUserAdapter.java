/*
 * Lists viewer accounts by name, one row per entry, with a delete icon on each row. Tapping the
 * icon passes that row's user id and name to the listener, but only when BaseAdapter's
 * isPassedEnoughTime() allows it. The adapter uses the list it was constructed with and has no
 * method to replace it.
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

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;

/**
 * 閲覧者リストアダプタークラス
 */
public class SettingWatchingUserAdapter extends BaseAdapter {

    private Context mContext;
    /** 閲覧者リスト */
    private List<AccountData> mWatchingUserList;
    /** 削除イベント */
    private OnWatchingUserListEventCallback mListener;

    /**
     * コンストラクタ
     *
     * @param context context
     * @param list    閲覧者リスト
     * @param listener リスナー
     */
    public SettingWatchingUserAdapter(Context context,
                                      List<AccountData> list,
                                      OnWatchingUserListEventCallback listener) {
        mContext = context;
        // Stored without copying, so changes to the caller's list appear only after the adapter is
        // notified.
        mWatchingUserList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return WatchingUserViewHolder.create(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WatchingUserViewHolder holder = (WatchingUserViewHolder) viewHolder;
        // There is no header row, so the adapter position is used directly as the list index.
        AccountData data = mWatchingUserList.get(position);
        holder.itemView.setClickable(true);
        holder.name.setText(data.getUserName());

        // The lambda captures this bind's data, so a tap reports the account the row was last
        // bound to.
        holder.deleteIv.setOnClickListener(v -> {
            // Taps are dropped unless BaseAdapter's isPassedEnoughTime() returns true.
            if (!isPassedEnoughTime()) {
                return;
            }
            // With no listener the tap is ignored.
            if (mListener != null) {
                mListener.onDeleteItem(data.getUserId(), data.getUserName());

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mWatchingUserList != null ? mWatchingUserList.size() : 0;
    }

    /**
     * ContainerViewHolderクラス
     */
    private static class WatchingUserViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_watching_user;

        private TextView name;
        private ImageView deleteIv;

        static WatchingUserViewHolder create(LayoutInflater inflater,
                                             ViewGroup parent) {
            return new WatchingUserViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private WatchingUserViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            deleteIv = view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * イベントコールバック
     */
    public interface OnWatchingUserListEventCallback {
        /**
         * 閲覧者削除
         *
         */
        void onDeleteItem(int userId, String userName);
    }
}
