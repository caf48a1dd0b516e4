/*
 * Lists 25 avatar drawables in a RecyclerView and reports the chosen drawable's resource id
 * through a callback. The constructor resolves the drawable ids by name once. Each bind sets the
 * row's image and a click listener that is throttled by the base-class debounce before it calls
 * the listener.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralbevex.amuelink.R;

/**
 *デフォルトのアバター選択ようのアダプター
 */
public class DefaultAvatarSelectAdapter extends BaseAdapter {

    private static final String AVATAR_PREFIX = "avator";

    private OnAvatarItemClickEventCallback mListener;
    private List<Integer> mAvatarResIdList;

    public DefaultAvatarSelectAdapter(Context context, OnAvatarItemClickEventCallback listener) {

        mListener = listener;

        mAvatarResIdList = new ArrayList<>();
        Resources res = context.getResources();
        // i runs from 1 to 25, so each name is the prefix plus two digits, 01 to 25. Locale.ROOT
        // keeps those digits ASCII under any device locale.
        for (int i = 1; i < 26; i++) {
            String result = AVATAR_PREFIX + String.format(Locale.ROOT,
                    "%02d",i);
            // getIdentifier looks the drawable up by name at run time and returns 0 when no
            // resource matches.
            mAvatarResIdList.add(res.getIdentifier(result, "drawable"
                    , context.getPackageName()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AvatarViewHolder.create(
                LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final AvatarViewHolder h = (AvatarViewHolder) holder;
        int avatarResId = mAvatarResIdList.get(position);
        h.avatar.setImageResource(avatarResId);

        // Each bind replaces the listener from the holder's previous position, so the captured
        // avatarResId always matches the image now shown.
        h.container.setOnClickListener(v -> {
            // A tap within 200 ms of the previous tap anywhere in this adapter is ignored.
            if (!isPassedEnoughTime()) return;

            // With a null listener, a click only updates the debounce timestamp.
            if (null != mListener) {
                mListener.onAvatarClick(avatarResId);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mAvatarResIdList.size();
    }

    static private class AvatarViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_avatar_select;

        static AvatarViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new AvatarViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private View container;
        private ImageView avatar;

        private AvatarViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);

        }
    }

    /**
     * アバター選択のためのClickEventコールバック
     */
    public interface OnAvatarItemClickEventCallback {
        /**
         * アバターClick
         * @param avatar ResId
         */
        void onAvatarClick(int avatar);
    }
}
