/*
 * Shows a fixed run of five tutorial pages, all inflated from the same row layout. There is no
 * data list, so the item count is constant and each position becomes a 1-based page number for the
 * holder.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralbevex.amuelink.R;

public class OperationTutorialAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Page count returned by getItemCount, so positions run from 0 to 4.
     */
    private static final int TUTORIAL_SIZE = 5;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public OperationTutorialAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TutorialViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TutorialViewHolder tutorialHolder = (TutorialViewHolder) holder;
        // Converts to a 1-based page number: position 0 binds page 1 and position 4 binds page 5.
        tutorialHolder.bind(position + 1);
    }


    @Override
    public int getItemCount() {
        return TUTORIAL_SIZE;
    }

    /**
     * Every page uses the same layout; the page number is the only value passed to bind.
     */
    private static class TutorialViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_operation_tutorial;

        static TutorialViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(LAYOUT_ID, parent, false);
            return new TutorialViewHolder(view);
        }

        private TutorialViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        // Binding operation
        void bind(int position) {

        }
    }
}
