/*
 * Shows a RecyclerView list of voice messages, choosing a user or a device row layout from each
 * item's voice type (1 or 0). Row clicks and the delete menu item fill a shared "current message"
 * state (data, position, row view, time and icon views), which the host's later startPlay,
 * interruptPlay and deleteCurrentVoiceMessage calls act on. Recording works on a placeholder row
 * that startRecord appends at the end; binding it starts an 8-second count-up, and stopRecord,
 * refreshRecordVoiceMessage and deleteRecordVoiceMessage all assume it is the last item. Refreshes
 * go through updateVoiceMessageList, which diffs on a thread pool, keeps a trailing row with voice
 * id 0, and applies the result on the main thread only if the list did not change meanwhile. User
 * actions reach the host through OnMessageEventCallback.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.VoiceMessageData;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;

/**
 * ボイスメッセージリストアダプタ
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * Values of a message's recordType. Any value other than 0 marks a row as not sent: such rows
     * hide their register time, ignore long clicks, and can be removed by
     * deleteRecordVoiceMessage.
     */
    private static final int VOICE_RECORD_STATUS_SENDED = 0;
    private static final int VOICE_RECORD_STATUS_RECORDING = 1;
    private static final int VOICE_RECORD_STATUS_RECORD_COMPLETED = 2;

    /**
     * Values of a message's voicePlayStatus. The bind methods show a play icon only for 0 and a
     * pause icon for any other value.
     */
    private static final int PLAY_STATUS_PAUSE = 0;
    private static final int PLAY_STATUS_PLAYING = 1;

    /**
     * Implemented by the host. doStopRecord is called when the count-up reaches its 8-second
     * limit, and onLoadFinishInAdapter after a diff has been applied.
     */
    public interface OnMessageEventCallback {
        public void doSaveMessage(int voiceId, String saveName);
        public void doPlayVoice(int voiceId);
        public void doStopRecord();
        public void doStopVoice();
        public void doDeleteMessage(int voiceId);
        void onLoadFinishInAdapter();
    }

    private Context mContext;
    private String mDeviceName;
    private Bitmap mDeviceIcon;
    private int mCurrentUserId;
    private int mDeviceId;
    private List<VoiceMessageData> mMessageList;
    /**
     * Profile bitmaps keyed by user id, set through updateProfileImageMap. User rows read it in
     * bind, so it must be set before any user row is bound.
     */
    private Map<Integer, Bitmap> mProfileImageMap;
    /**
     * Current-message state, set by a row click or by the popup's delete item. startPlay,
     * interruptPlay and deleteCurrentVoiceMessage act on whatever these fields hold at the time.
     */
    private VoiceMessageData mCurrentMsg;
    private View mCurrentMsgView;
    private ImageView mCurrentMsgPlayIconView;
    private TextView mRecordTimeView;
    private View mRecordMsgView;
    private TextView mCurrentMsgPlayTimeView;
    private int mCurrentMsgPosition;
    /**
     * Placeholder message added by startRecord. The recording timer writes its elapsed seconds
     * into this object on each tick.
     */
    private VoiceMessageData mRecordMsg;
    private OnMessageEventCallback mListener;
    private CustomCountDownTimer mCountDownTimer;
    private CustomCountUpTimer mCustomCountUpTimer;
    /**
     * Latest background diff. It is kept so a newer refresh can cancel it, and a retry replaces
     * it.
     */
    private DiffAsyncTask mDiffAsyncTask;

    public MessageListAdapter(Context context, int userId, int deviceId, String deviceName, String deviceIcon,
                              List<VoiceMessageData> msgList, OnMessageEventCallback listener) {
        mContext = context;
        mCurrentUserId = userId;
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        // The device icon is decoded once here and again in updateDeviceInfo, not on every bind.
        mDeviceIcon = ImageUtil.base64ToBitmap(deviceIcon);
        // The caller's list is stored as the same object, so startRecord and the delete methods
        // change that list until the first finished diff replaces it with a new one.
        mMessageList = msgList;
        mListener = listener;
    }

    /**
     * 総数を返す
     */
    @Override
    public int getItemCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    /**
     * 該当リストのviewTypeを返す
     */
    @Override
    public int getItemViewType(int position) {
        // The voice type is also the view type: 1 selects the user layout and 0 the device layout.
        return mMessageList.get(position).getVoiceType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //ユーザボイスメッセージ
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View userVoiceView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_voice_message_user, parent, false);
            return new UserVoiceMessageHolder(userVoiceView);
        }
        //デバイスボイスメッセージ
        else if (viewType == 0) {
            View aroundVoiceView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_voice_message_device, parent, false);
            return new DeviceVoiceMessageHolder(aroundVoiceView);
        }
        return null;
    }

    /**
     * リストビューを設定する
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceMessageData data = mMessageList.get(position);
        // The holder's view type comes from the same item's voice type, so the cast matches the
        // data at this position.
        switch (holder.getItemViewType()) {
            case 1:
                ((UserVoiceMessageHolder)holder).bind(data, position);
                break;
            case 0:
                ((DeviceVoiceMessageHolder)holder).bind(data, position);
                break;
            default:
        }
    }

    /**
     * デバイスユーザ情報を更新する
     */
    public void updateDeviceInfo(String deviceName,String deviceIcon) {
        // Nothing is notified here. The new name and icon appear only when rows are next bound.
        mDeviceName = deviceName;
        mDeviceIcon = ImageUtil.base64ToBitmap(deviceIcon);
    }

    /**
     * ボイスメッセージを更新する
     */
    public void updateVoiceMessageList(List<VoiceMessageData> newDataList) {
        PerformanceUtil.getInstance().stopRecordVoiceTime();
        // Cancelling a running task stops its onPostExecute from running, so an older diff can
        // never be applied after a newer one.
        if (mDiffAsyncTask != null && mDiffAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDiffAsyncTask.cancel(true);
        }
        // The old list is a copy, so the background thread diffs a snapshot. The new list is
        // passed as given, and doInBackground may append the trailing placeholder to it.
        mDiffAsyncTask = new DiffAsyncTask(new ArrayList<>(mMessageList), newDataList);
        mDiffAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 録音を開始する
     */
    public void startRecord(VoiceMessageData data) {
        if (data == null) {
            return;
        }
        // The placeholder goes at the end, and the other recording methods address size() - 1, so
        // it must stay the last item.
        mRecordMsg = data;
        mMessageList.add(mRecordMsg);
        notifyItemInserted(mMessageList.size() -1);
    }

    /**
     * 録音を停止する
     */
    public void stopRecord() {
        // Cancels the count-up, restores the row's opacity and raises a 0-second recording to 1.
        // The last row is then rebound so it reflects whatever state the message now holds.
        stopRecordAnimation(false, mRecordMsgView, mRecordTimeView);
        notifyItemChanged(mMessageList.size() -1);
    }

    /**
     * 録音メッセージの表示を更新する
     */
    public void refreshRecordVoiceMessage() {
        notifyItemChanged(mMessageList.size() -1);
    }

    /**
     * メッセージを取消しする
     */
    public void deleteRecordVoiceMessage() {
        // isDelete is true, so only the timer is cancelled. The row's view is not restored because
        // the row is about to be removed.
        stopRecordAnimation(true, mRecordMsgView, mRecordTimeView);
        mRecordTimeView = null;
        mRecordMsg = null;
        int deletePos = mMessageList.size() - 1;
        // The last row is removed only if it is not sent. If the list is empty, deletePos would be
        // -1 and the size check skips the removal.
        if (mMessageList.size() > 0 && mMessageList.get(mMessageList.size() - 1).getRecordType() != VOICE_RECORD_STATUS_SENDED) {
            mMessageList.remove(deletePos);
            notifyItemRemoved(deletePos);
        }
    }

    /**
     * 該当メッセージを削除する
     */
    public void deleteCurrentVoiceMessage() {
        mCurrentMsg = null;
        // mCurrentMsgPosition comes from the last row click or delete-menu choice, so the host
        // should call this only after that row's delete.
        mMessageList.remove(mCurrentMsgPosition);
        notifyItemRemoved(mCurrentMsgPosition);
        // Rows after the removed one move up by one index. Their click lambdas still hold their
        // old positions, so they are rebound to capture the new ones.
        notifyItemRangeChanged(mCurrentMsgPosition, mMessageList.size() - mCurrentMsgPosition);
    }

    /**
     * メッセージの再生を開始する
     */
    public void startPlay() {
        // Needs a prior row click to set the current message and its icon view; otherwise nothing
        // happens.
        if (mCurrentMsg == null || mCurrentMsgPlayIconView == null) {
            return;
        }
        mCurrentMsg.setVoicePlayStatus(PLAY_STATUS_PLAYING);
        // Recorded-but-unsent rows use white icons to match their recorded background; all other
        // rows use the normal icons.
        if (mCurrentMsg.getRecordType() == VOICE_RECORD_STATUS_RECORD_COMPLETED) {
            mCurrentMsgPlayIconView.setImageResource(R.drawable.ic_pause_white);
        } else {
            mCurrentMsgPlayIconView.setImageResource(R.drawable.ic_pause);
        }
        // playTime is in seconds and drives a count-down of the same length over this row's view.
        startPlayAnimation(mCurrentMsgView, mCurrentMsgPlayTimeView, mCurrentMsg.getPlayTime());
    }

    /**
     * メッセージの再生を中断する
     */
    public void interruptPlay() {
        if (mCurrentMsg == null || mCurrentMsgPlayIconView == null) {
            return;
        }
        // Status and icon are reset before the timer is cancelled and the row's time text is
        // restored to the full length.
        restoreConfigIfPlayFinish();
        stopPlayAnimation(mCurrentMsgView, mCurrentMsgPlayTimeView, mCurrentMsg.getPlayTime());
    }

    /**
     * ユーザーのボイスメッセージを設定する
     */
    private class UserVoiceMessageHolder extends BaseMessageHolder {

        /**
         * Views of a user row, found once per holder and reused when the row is recycled.
         */
        ViewGroup voiceMessageContainer;
        ImageView profileImage;
        ImageView voiceImage;
        TextView voicePlayTimeText;
        TextView voiceReadTimeText;
        TextView voiceMessageAlreadyRead;

        UserVoiceMessageHolder(View itemView) {
            super(itemView);
            voiceMessageContainer = itemView.findViewById(R.id.llyt_message_body);
            profileImage = itemView.findViewById(R.id.iv_message_profile);
            voiceImage = itemView.findViewById(R.id.iv_voice);
            voicePlayTimeText = itemView.findViewById(R.id.tv_play_time);
            voiceReadTimeText = itemView.findViewById(R.id.tv_read_time);
            voiceMessageAlreadyRead = itemView.findViewById(R.id.iv_voice_message_already_read);
        }

        void bind(final VoiceMessageData data, final int position) {
            // 指定日付を表示しない
            hiddenHeaderDate();

            // A user id missing from the map gives a null bitmap, which clears the image.
            profileImage.setImageBitmap(mProfileImageMap.get(data.getUserId()));

            switch (data.getRecordType()) {
                case VOICE_RECORD_STATUS_RECORDING :
                    voiceMessageContainer.setBackgroundResource(R.drawable.bg_message_recording);
                    voiceImage.setVisibility(View.INVISIBLE);
                    registerTimeText.setVisibility(View.INVISIBLE);
                    voicePlayTimeText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    // Binding the recording row starts the count-up on these views and stores them
                    // for stopRecord and deleteRecordVoiceMessage.
                    startRecordAnimation(voiceMessageContainer, voicePlayTimeText);
                    break;
                case VOICE_RECORD_STATUS_RECORD_COMPLETED :
                    voiceMessageContainer.setBackgroundResource(R.drawable.bg_message_recorded);
                    voiceImage.setVisibility(View.VISIBLE);
                    voiceImage.setImageResource(R.drawable.ic_play_white);
                    registerTimeText.setVisibility(View.INVISIBLE);
                    voicePlayTimeText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    break;
                default :
                    // Sent messages use a different background for the current user's own messages
                    // than for other users' messages.
                    if (mCurrentUserId == data.getUserId()) {
                        voiceMessageContainer.setBackgroundResource(R.drawable.bg_message_current_user);
                    } else {
                        voiceMessageContainer.setBackgroundResource(R.drawable.bg_message);
                    }
                    voicePlayTimeText.setTextColor(mContext.getResources().getColor(R.color.userPlayTimeColor));
                    voiceImage.setVisibility(View.VISIBLE);
                    voiceImage.setImageResource(R.drawable.ic_play);
                    if (!TextUtils.isEmpty(data.getRegisterTime())) {
                        registerTimeText.setVisibility(View.VISIBLE);
                        registerTimeText.setText(DateUtil.formatTime(mContext, data.getRegisterTime()));

                        // Same value as data.getRegisterTime(), since data is the item at this
                        // position.
                        String mDate = mMessageList.get(position).getRegisterTime();
                        if (position != 0) {
                            //リスト前の要素
                            String mFormerDate = mMessageList.get(position - 1).getRegisterTime();
                            try {
                                // The first eight characters of this row's register time are
                                // compared with the row above, so a header appears on the first
                                // row and wherever that prefix changes. A null or shorter previous
                                // time throws; the exception is logged and no header is shown.
                                if (!mDate.substring(0, 8).equals(mFormerDate.substring(0, 8))) {
                                    displayHeaderDate(data.getRegisterTime());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            displayHeaderDate(data.getRegisterTime());
                        }
                    }
                    break;
            }
            // The icon is set again from the play status, overriding the icon chosen in the
            // switch, so a recycled row that is playing shows pause.
            if (data.getVoicePlayStatus() == PLAY_STATUS_PAUSE) {
                if (data.getRecordType() == VOICE_RECORD_STATUS_RECORD_COMPLETED) {
                    voiceImage.setImageResource(R.drawable.ic_play_white);
                } else {
                    voiceImage.setImageResource(R.drawable.ic_play);
                }
            } else {
                if (data.getRecordType() == VOICE_RECORD_STATUS_RECORD_COMPLETED) {
                    voiceImage.setImageResource(R.drawable.ic_pause_white);
                } else {
                    voiceImage.setImageResource(R.drawable.ic_pause);
                }
            }
            voicePlayTimeText.setText(DateUtil.formatPlayTime(data.getPlayTime()));
            // The read mark and read time are shown only when the message has been read. INVISIBLE
            // keeps their space in the layout.
            if (data.isReadCheck()) {
                voiceMessageAlreadyRead.setVisibility(View.VISIBLE);
                voiceReadTimeText.setVisibility(View.VISIBLE);
                voiceReadTimeText.setText(DateUtil.formatTime(mContext, data.getReadTime()));
            } else {
                voiceMessageAlreadyRead.setVisibility(View.INVISIBLE);
                voiceReadTimeText.setVisibility(View.INVISIBLE);
            }

            voiceMessageContainer.setOnClickListener(view -> {
                // Clicks on user rows are dropped unless isPassedEnoughTime allows them; device
                // rows have no such check.
                if(!isPassedEnoughTime()) {
                    return;
                }
                if (mListener != null) {
                    long post_delay = 0;
                    // If a different row is playing, it is stopped first and the switch to this
                    // row is posted 100 ms later. Otherwise, including a click on the row already
                    // playing, the delay is 0.
                    if (mCurrentMsg != null && mCurrentMsg.getVoicePlayStatus() == PLAY_STATUS_PLAYING
                            && mCurrentMsgPosition != position) {
                        mListener.doStopVoice();
                        post_delay = 100;
                    }
                    view.postDelayed(() -> {
                        // The current-message state is set before calling the host, so a later
                        // startPlay or interruptPlay updates this row's views.
                        mCurrentMsg = data;
                        mCurrentMsgPosition = position;
                        mCurrentMsgView = view;
                        mCurrentMsgPlayTimeView = voicePlayTimeText;
                        mCurrentMsgPlayIconView = voiceImage;

                        // Works as a toggle: a paused row asks to play, and a playing row asks to
                        // stop.
                        if (data.getVoicePlayStatus() == PLAY_STATUS_PAUSE) {
                            mListener.doPlayVoice(data.getVoiceId());
                        } else {
                            mListener.doStopVoice();
                        }
                    }, post_delay);
                }
            });

            voiceMessageContainer.setOnLongClickListener(view -> {
                if (mListener != null) {
                    // Unsent rows consume the long click without showing a menu. Every path
                    // returns true, so a long click never also triggers the click.
                    if (data.getRecordType() != VOICE_RECORD_STATUS_SENDED) {
                        return true;
                    }

                    if (mCurrentMsg != null && mCurrentMsg.getVoicePlayStatus() == PLAY_STATUS_PLAYING) {
                        mListener.doStopVoice();
                    }
                    showPopupMenu(view, data, position);
                }
                return true;
            });
        }
    }

    /**
     * デバイスのボイスメッセージを設定する
     */
    private class DeviceVoiceMessageHolder extends BaseMessageHolder {
        /**
         * Views of a device row, found once per holder and reused when the row is recycled.
         */
        ViewGroup voiceMessageContainer;
        ImageView profileImage;
        ImageView voiceImage;
        TextView voicePlayTimeText;

        DeviceVoiceMessageHolder(View itemView) {
            super(itemView);
            voiceMessageContainer = itemView.findViewById(R.id.llyt_message_body);
            profileImage = itemView.findViewById(R.id.iv_message_profile);
            voiceImage = itemView.findViewById(R.id.iv_voice);
            voicePlayTimeText = itemView.findViewById(R.id.tv_play_time);
        }

        void bind(final VoiceMessageData data, final int position) {
            hiddenHeaderDate();

            // Every device row shows the same device icon, not a per-user image.
            profileImage.setImageBitmap(mDeviceIcon);
            registerTimeText.setText(DateUtil.formatTime(mContext, data.getRegisterTime()));

            // Uses the same day-change header rule as user rows: compare the first eight
            // characters with the row above, and show a header on the first row.
            String mDate = mMessageList.get(position).getRegisterTime();
            if (position != 0) {
                //リスト前の要素
                String mFormerDate = mMessageList.get(position - 1).getRegisterTime();
                try {
                    if (!mDate.substring(0, 8).equals(mFormerDate.substring(0, 8))) {
                        displayHeaderDate(data.getRegisterTime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                displayHeaderDate(data.getRegisterTime());
            }

            // Device rows have no recording states, so only the normal play or pause icon is used.
            if (data.getVoicePlayStatus() == PLAY_STATUS_PAUSE) {
                voiceImage.setImageResource(R.drawable.ic_play);
            } else {
                voiceImage.setImageResource(R.drawable.ic_pause);
            }
            voicePlayTimeText.setText(DateUtil.formatPlayTime(data.getPlayTime()));

            // Same toggle and 100 ms handover as user rows, without the isPassedEnoughTime check.
            voiceMessageContainer.setOnClickListener(view -> {
                if (mListener != null) {
                    long post_delay = 0;
                    if (mCurrentMsg != null && mCurrentMsg.getVoicePlayStatus() == PLAY_STATUS_PLAYING
                            && mCurrentMsgPosition != position) {
                        mListener.doStopVoice();
                        post_delay = 100;
                    }
                    view.postDelayed(() -> {
                        mCurrentMsg = data;
                        mCurrentMsgPosition = position;
                        mCurrentMsgView = view;
                        mCurrentMsgPlayTimeView = voicePlayTimeText;
                        mCurrentMsgPlayIconView = voiceImage;
                        if (data.getVoicePlayStatus() == PLAY_STATUS_PAUSE) {
                            mListener.doPlayVoice(data.getVoiceId());
                        } else {
                            mListener.doStopVoice();
                        }
                    }, post_delay);
                }
            });

            voiceMessageContainer.setOnLongClickListener(view -> {
                if (mListener != null) {
                    // Device rows always get the menu on a long click, after stopping any message
                    // that is playing.
                    if (mCurrentMsg != null && mCurrentMsg.getVoicePlayStatus() == PLAY_STATUS_PLAYING) {
                        mListener.doStopVoice();
                    }
                    showPopupMenu(view, data, position);
                }
                return true;
            });
        }
    }

    /**
     * ボイスタイプによって設定が異なるので、ベースホルダを作成する
     */
    private class BaseMessageHolder extends RecyclerView.ViewHolder {

        /**
         * Header views shared by both row layouts. Both bind methods call hiddenHeaderDate first
         * and then displayHeaderDate only where the day changes.
         */
        View headerDateBorder;
        TextView headerDateText;
        Resources resources;
        TextView registerTimeText;

        BaseMessageHolder(View itemView) {
            super(itemView);
            headerDateBorder = itemView.findViewById(R.id.tv_message_border);
            headerDateText = itemView.findViewById(R.id.tv_message_date);
            registerTimeText = itemView.findViewById(R.id.tv_message_time);
            resources = itemView.getResources();
        }

        /**
         * Shows the border and date, and switches the register-time view's top margin to the value
         * used when a date is present.
         */
        void displayHeaderDate(String registerTime) {
            headerDateBorder.setVisibility(View.VISIBLE);
            headerDateText.setVisibility(View.VISIBLE);
            headerDateText.setText(DateUtil.formatToMessageDate(mContext, registerTime));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) registerTimeText.getLayoutParams();
            params.topMargin = resources.getDimensionPixelSize(R.dimen.layout_message_time_exist_date_margin_top);

            registerTimeText.setLayoutParams(params);
        }

        /**
         * GONE removes the header from the layout, and the margin goes back to the smaller value,
         * so a recycled row does not keep extra space.
         */
        void hiddenHeaderDate() {
            headerDateBorder.setVisibility(View.GONE);
            headerDateText.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) registerTimeText.getLayoutParams();
            params.topMargin = resources.getDimensionPixelSize(R.dimen.layout_message_time_margin_top);

            registerTimeText.setLayoutParams(params);
        }
    }

    /**
     * メッセージのポップアップメニューを表示する
     */
    private void showPopupMenu(View anchorView, VoiceMessageData message, int position) {
        PopupMenu popup = new PopupMenu(mContext, anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_voice_message_item, popup.getMenu());
        // Menu item 0 is shown only on the current user's own messages; the other items are always
        // shown.
        if (mCurrentUserId == message.getUserId()) {
            popup.getMenu().getItem(0).setVisible(true);
        } else {
            popup.getMenu().getItem(0).setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.downloadItem:
                    // Passes the voice id and a generated file name to the host, which does the
                    // saving.
                    mListener.doSaveMessage(message.getVoiceId(), getWavFileName(message.getRegisterTime()));
                    break;
                case R.id.deleteItem:
                    // Stores the message and its position so that deleteCurrentVoiceMessage,
                    // called after the host deletes, removes this row.
                    mCurrentMsg = message;
                    mCurrentMsgPosition = position;
                    mListener.doDeleteMessage(message.getVoiceId());
                    break;
                default:
                    break;
            }
            return false;
        });

        popup.show();
    }

    /**
     * 保存対象WAVファイル名を取得する
     */
    private String getWavFileName(String registerTime) {
        // The name is the app name, the register time and the current formatted time joined by
        // underscores, plus ".wav". For example, with register time "T" and current time "N" the
        // result is "<app name>_T_N.wav".
        String wavFileName = mContext.getResources().getString(R.string.app_name) + "_" + registerTime + "_" + DateUtil.formatDateTime((new Date())) + ".wav";
        return wavFileName;
    }

    /**
     * メッセージの再生アニメーションを設定する
     */
    private void startPlayAnimation(View messageView, TextView timeView, int playTime) {
        // playTime is in seconds, so 5 gives a 5000 ms count-down with 1000 ms ticks. The tick
        // position alternates the row between fade-out on even values and fade-in on odd values.
        mCountDownTimer = new CustomCountDownTimer(playTime * 1000, 1000) {
            @Override
            public void onTickTime(int position, int showTime) {
                timeView.setText(DateUtil.formatPlayTime(showTime));
                if (position % 2 == 0) {
                    doAlphaFadeout(mContext, messageView);
                } else {
                    doAlphaFadein(mContext, messageView);
                }
            }

            @Override
            public void onFinished() {
                // On finishing, the row returns to full opacity (alpha 255), the full length is
                // shown again, and the status and icon reset to paused.
                messageView.clearAnimation();
                messageView.getBackground().setAlpha(255);
                timeView.setText(DateUtil.formatPlayTime(playTime));
                restoreConfigIfPlayFinish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * メッセージの再生アニメーションを停止する
     */
    private void stopPlayAnimation(View messageView, TextView timeView, int playTime) {
        // Restores the same view state as onFinished but leaves the play status to the caller;
        // interruptPlay resets it just before calling this.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            messageView.clearAnimation();
            messageView.getBackground().setAlpha(255);
            timeView.setText(DateUtil.formatPlayTime(playTime));
        }
    }

    /**
     * メッセージの録音アニメーションを設定する
     */
    private void startRecordAnimation(View messageView, TextView timeView) {
        // Rebinding the recording row calls this again, so any earlier count-up is cancelled to
        // keep only one timer running.
        if (mCustomCountUpTimer != null) {
            mCustomCountUpTimer.cancel();
        }
        // Recording is capped at 8 seconds: 8000 ms with a tick every 1000 ms.
        mCustomCountUpTimer = new CustomCountUpTimer(8 * 1000, 1000) {
            @Override
            public void onTickTime(int position, int showTime) {
                timeView.setText(DateUtil.formatPlayTime(showTime));
                // The placeholder's play time follows the elapsed count on every tick, so
                // stopRecord sees how long the recording ran.
                mRecordMsg.setPlayTime(getCountUpTime());
                if (position % 2 == 0) {
                    doAlphaFadeout(mContext, messageView);
                } else {
                    doAlphaFadein(mContext, messageView);
                }
            }

            @Override
            public void onFinished() {
                messageView.clearAnimation();
                messageView.getBackground().setAlpha(255);
                // At the limit, the play time is fixed at 8 and the host is asked to stop
                // recording.
                mRecordMsg.setPlayTime(8);
                if (mListener != null) {
                    mListener.doStopRecord();
                }
            }
        };
        // These views are kept for stopRecordAnimation, because stopRecord and
        // deleteRecordVoiceMessage are called without a holder.
        mRecordMsgView = messageView;
        mRecordTimeView = timeView;
        mCustomCountUpTimer.start();
    }

    /**
     * メッセージの録音アニメーションを停止する
     */
    private void stopRecordAnimation(boolean isDelete, View messageView, TextView timeView) {
        // Without a count-up there is nothing to stop, and the view is left as it is.
        if (mCustomCountUpTimer == null) {
            return;
        }
        mCustomCountUpTimer.cancel();
        if (isDelete) {
            return;
        }
        if (messageView != null) {
            messageView.clearAnimation();
            messageView.getBackground().setAlpha(255);
        }
        // A recording stopped before the first counted second is shown and stored as 1 second, so
        // no message has a length of 0.
        if (timeView != null && mRecordMsg.getPlayTime() < 1) {
            timeView.setText(DateUtil.formatPlayTime(1));
            mRecordMsg.setPlayTime(1);
        }
    }

    /**
     * 再生完了のとき、アニメーションを元の状態に変更する
     */
    private void restoreConfigIfPlayFinish() {
        // Does nothing until a row click has set the current message and icon view.
        if (mCurrentMsg == null || mCurrentMsgPlayIconView == null) {
            return;
        }
        mCurrentMsg.setVoicePlayStatus(PLAY_STATUS_PAUSE);
        if (mCurrentMsg.getRecordType() == VOICE_RECORD_STATUS_RECORD_COMPLETED) {
            mCurrentMsgPlayIconView.setImageResource(R.drawable.ic_play_white);
        } else {
            mCurrentMsgPlayIconView.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * The map is stored as given and nothing is notified, so rows bound later read it.
     */
    public void updateProfileImageMap(Map<Integer, Bitmap> profileImageMap) {
        mProfileImageMap = profileImageMap;
    }

    /**
     * メッセージアイテムの変化を監視する
     */
    private class CustomDiffCallback extends DiffUtil.Callback {
        /**
         * Rows are the same item when their voice ids are equal, so placeholders with voice id 0
         * match each other.
         */
        private List<VoiceMessageData> oldDataList;
        private List<VoiceMessageData> newDataList;

        CustomDiffCallback(List<VoiceMessageData> oldVoiceMessageData, List<VoiceMessageData> newVoiceMessageData) {
            oldDataList = oldVoiceMessageData;
            newDataList = newVoiceMessageData;
        }

        @Override
        public int getOldListSize() {
            return oldDataList.size();
        }

        @Override
        public int getNewListSize() {
            return newDataList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldDataList.get(oldItemPosition).getVoiceId() == newDataList.get(newItemPosition).getVoiceId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Two null register times count as unchanged. An old null with a new non-null time
            // counts as changed. A new null is also changed, because equals(null) is false.
            // Otherwise the register time and the read flag must both match; play status is not
            // compared.
            if (oldDataList.get(oldItemPosition).getRegisterTime() == null && newDataList.get(newItemPosition).getRegisterTime() == null) {
                return true;
            }
            if (oldDataList.get(oldItemPosition).getRegisterTime() == null) {
                return false;
            }
            boolean time = oldDataList.get(oldItemPosition).getRegisterTime().equals(newDataList.get(newItemPosition).getRegisterTime());
            boolean readFlag = oldDataList.get(oldItemPosition).isReadCheck() == newDataList.get(newItemPosition).isReadCheck();
            return time && readFlag;
        }
    }

    /**
     * メッセージが変化する時間がかかるのでバックグランドで実行する
     */
    private class DiffAsyncTask extends AsyncTask<Void, Void, Void> {
        private List<VoiceMessageData> oldDataList;
        private List<VoiceMessageData> newDataList;
        private DiffUtil.DiffResult mDiffResult;
        /**
         * Records whether the placeholder was appended, so a retry can take it off before diffing
         * again.
         */
        private boolean mTailCarried;

        public DiffAsyncTask(List<VoiceMessageData> oldVoiceMessageData, List<VoiceMessageData> newVoiceMessageData) {
            this.oldDataList = oldVoiceMessageData;
            this.newDataList = newVoiceMessageData;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A trailing row with voice id 0, such as a recording placeholder, is added to the new
            // list so a refresh does not remove it.
            if (!oldDataList.isEmpty()) {
                VoiceMessageData dataItem = oldDataList.get(oldDataList.size() - 1);
                // ボイスIDのない末尾のメッセージは新しいリストに引き継ぐ
                if (dataItem.getVoiceId() == 0) {
                    newDataList.add(dataItem);
                    mTailCarried = true;
                }
            }
            // Move detection is off, so rows that change place are reported as removed and
            // inserted.
            mDiffResult = DiffUtil.calculateDiff(new CustomDiffCallback(oldDataList, newDataList), false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // List equality compares element by element. If the adapter's list changed during the
            // computation, for example through startRecord, the carried row is taken off and the
            // diff is run again on a fresh snapshot. This repeats until a run finishes with no
            // change in between.
            if (!oldDataList.equals(mMessageList)) {
                // 計算中にリストが変わったので、現在のリストで計算し直す
                if (mTailCarried) {
                    newDataList.remove(newDataList.size() - 1);
                }
                mDiffAsyncTask = new DiffAsyncTask(new ArrayList<>(mMessageList), newDataList);
                mDiffAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
            // Updates are sent to the RecyclerView, and then the new list becomes the backing
            // list, which later startRecord and delete calls change directly.
            mDiffResult.dispatchUpdatesTo(MessageListAdapter.this);
            mMessageList = newDataList;
            if (mListener != null) {
                mListener.onLoadFinishInAdapter();
            }
        }
    }
}
