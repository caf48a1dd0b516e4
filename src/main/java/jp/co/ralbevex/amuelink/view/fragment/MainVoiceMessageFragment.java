/*
 * Shows the voice message conversation for one device and drives recording, playback, deletion and
 * saving of messages through a presenter. The device id, name, icon and location arrive as
 * fragment arguments. They are refreshed from the cache in onStart and feed both the message list
 * adapter and the navigation calls to the hosting activity. User taps and adapter events are
 * forwarded to the presenter. Presenter results come back through the view contract methods and
 * onServerSuccess, which move the record button, the cancel and notice controls and the adapter
 * between the idle, recording and send states. Delete and save go through confirmation dialogs:
 * the target message is held in fields until the positive button arrives, and a broadcast carrying
 * this device's id reloads the list.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.FixedVoiceMessageData;
import jp.co.ralbevex.amuelink.entity.VoiceMessageData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.presenter.MainVoiceMessagePresenter;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.utils.PermissionUtil;
import jp.co.ralbevex.amuelink.view.MainContract;
import jp.co.ralbevex.amuelink.view.adapter.MessageListAdapter;
import jp.co.ralbevex.amuelink.view.widget.CustomRecyclerView;

public class MainVoiceMessageFragment extends BaseFragment
        implements MainContract.VoiceMessageView, MessageListAdapter.OnMessageEventCallback {

    // Bundle パラメータキー
    private static final String BUNDLE_PARAM_KEY_DEVICE_ID = "bundle_param_key_device_id";
    private static final String BUNDLE_PARAM_KEY_DEVICE_NAME = "bundle_param_key_device_name";
    private static final String BUNDLE_PARAM_KEY_DEVICE_ICON = "bundle_param_key_device_icon";
    private static final String BUNDLE_PARAM_KEY_DEVICE_LOCATION = "bundle_param_key_device_location";

    /**
     * Extra key and action of the broadcast that asks this screen to reload; MyBroadcastReceiver
     * compares the extra with mDeviceId.
     */
    public static final String INTENT_DEVICE_ID_KEY = "device_id";
    public static final String INTENT_ACTION_UPDATE_MESSAGE = "update_message_action";


    // ダイアログ識別用リクエストコード
    private static final int DIALOG_REQUEST_CODE_AUDIO_PERMISSION = 100;
    private static final int DIALOG_REQUEST_CODE_STORAGE_PERMISSION = 101;
    private static final int DIALOG_REQUEST_CODE_VOICE_DELETE_CONFIRM = 102;
    private static final int DIALOG_REQUEST_CODE_VOICE_SAVE_CONFIRM = 103;
    private static final int DIALOG_REQUEST_CODE_VOICE_NOTICE_CONFIRM = 104;

    // コントロール
    private CustomRecyclerView mRecyclerView;
    private TextView mTitle;
    /**
     * mVoiceView is the label and mVoiceImageView the button of the single record/stop/send
     * control; setVoiceMessageTextAndImage keeps both in step.
     */
    private TextView mVoiceView;
    private ImageView mVoiceImageView;
    /**
     * The notice controls become visible only in onStopRecord and are hidden again on cancel and
     * after a message registration completes.
     */
    private TextView mTvVoiceNotice;
    private ImageView mIvVoiceNotice;
    /**
     * The cancel controls are shown while recording by showVoiceCancelView and hidden by
     * showFixedMessageView.
     */
    private TextView mVoiceCancelView;
    private ImageView mVoiceCancelImageView;

    // メッセージアダプタ
    private MessageListAdapter mMessageListAdapter;

    // プリザンテーション
    private MainContract.VoiceMessagePresenter mPresenter;

    // ブロードキャストレシーバ
    private MyBroadcastReceiver mMyBroadcastReceiver;

    // ポップアップメニュー
    private ListPopupWindow mPopupWindow;

    // ボイスメッセージID
    private int mCurrentVoiceId;

    // ローカル保存ファイル名
    private String mLocalVoiceName;

    // 端末ID
    private int mDeviceId;

    // 端末名
    private String mDeviceName;

    // 端末アイコンデータ
    private String mDeviceIconData;

    // 端末位置情報
    private LatLng mDeviceLocation;

    // 権限コールバック (1: マイク, 2: ストレージ)
    private PermissionUtil.PermissionCallback mPermissionCallback = permissionType -> {
        // PermissionUtil calls this with a permission type. Type 1 (microphone) and type 2
        // (storage) each open a dialog whose positive button leads to the system settings screen;
        // any other type is ignored.
        switch (permissionType) {
            case 1:
                mDialogHelper.showConfirmationDialog(
                        0, R.string.voice_message_request_mic_permission, DIALOG_REQUEST_CODE_AUDIO_PERMISSION);
                break;
            case 2:
                mDialogHelper.showConfirmationDialog(
                        0, R.string.voice_message_request_storage_permission, DIALOG_REQUEST_CODE_STORAGE_PERMISSION);
                break;
            default:
                break;
        }
    };

    /**
     * Packs the device details into the argument bundle, which onCreate reads back, including when
     * the fragment is re-created.
     */
    public static MainVoiceMessageFragment newInstance(
            int deviceId, String deviceName, String deviceIconData, LatLng deviceLocation) {
        MainVoiceMessageFragment fragment = new MainVoiceMessageFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_PARAM_KEY_DEVICE_ID, deviceId);
        args.putString(BUNDLE_PARAM_KEY_DEVICE_NAME, deviceName);
        args.putString(BUNDLE_PARAM_KEY_DEVICE_ICON, deviceIconData);
        args.putParcelable(BUNDLE_PARAM_KEY_DEVICE_LOCATION, deviceLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the device fields keep their defaults: id 0 and null name, icon and
        // location.
        if (getArguments() != null) {
            mDeviceId = getArguments().getInt(BUNDLE_PARAM_KEY_DEVICE_ID);
            mDeviceName = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_NAME);
            mDeviceIconData = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_ICON);
            mDeviceLocation = getArguments().getParcelable(BUNDLE_PARAM_KEY_DEVICE_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_voice_message, container, false);

        // Header and bottom bars get this fragment as click listener, but onClick has no case for
        // them, so taps there fall to the default branch and do nothing.
        view.findViewById(R.id.header).setOnClickListener(this);
        view.findViewById(R.id.bottom).setOnClickListener(this);

        ImageView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        mTitle = view.findViewById(R.id.tv_title);
        // The title first shows the argument name; onStart replaces it with the cached name when
        // the device is found.
        mTitle.setText(mDeviceName);

        ImageView ivSetting = view.findViewById(R.id.iv_setting);

        ImageView ivRoute = view.findViewById(R.id.iv_route);
        ivRoute.setOnClickListener(this);

        mVoiceView = view.findViewById(R.id.tv_voice);
        mVoiceImageView = view.findViewById(R.id.iv_voice);
        mVoiceImageView.setOnClickListener(this);

        mTvVoiceNotice = view.findViewById(R.id.tv_voice_notice);
        mIvVoiceNotice = view.findViewById(R.id.iv_voice_notice);
        mIvVoiceNotice.setOnClickListener(this);

        mVoiceCancelView = view.findViewById(R.id.tv_cancel);
        mVoiceCancelImageView = view.findViewById(R.id.iv_cancel);
        mVoiceCancelImageView.setOnClickListener(this);

        // 一覧リスト
        LinearLayoutManager mManager = new LinearLayoutManager(getContext());

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mManager);

        // The cached account decides whether the settings button is shown and wired (owners only),
        // and its user id is passed to both the adapter and the presenter.
        AccountData mAccountData = CacheManager.getInstance().getAccountData();

        if(mAccountData.getUserType() == ServerConstant.USER_TYPE_OWNER) {
            ivSetting.setVisibility(View.VISIBLE);
            ivSetting.setOnClickListener(this);
        } else {
            ivSetting.setVisibility(View.GONE);
        }

        // Bind adapter to recycler view object
        mMessageListAdapter = new MessageListAdapter(mActivity, mAccountData.getUserId(),
                mDeviceId, mDeviceName, mDeviceIconData,new ArrayList<>(), this);
        // The adapter starts with an empty list and gets this fragment as event callback, so its
        // play, stop, delete and save events return through the do... methods below.
        mRecyclerView.setAdapter(mMessageListAdapter);

        // The popup is configured later, in onLoadFixedMessage, once the fixed texts are loaded.
        mPopupWindow = new ListPopupWindow(getContext());

        // プレゼンテーションの生成
        mPresenter = new MainVoiceMessagePresenter(getContext(), this,
                mAccountData.getUserId(), mDeviceId);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Name and icon are re-read from the cache on each start, so changes to the cached device
        // show here and in the adapter; a missing entry keeps the current values.
        DeviceUserData data = CacheManager.getInstance().getDeviceUserDataById(mDeviceId);

        if(data != null) {
            this.mDeviceName = data.getDeviceName();
            this.mDeviceIconData = data.getDeviceIconData();
            mTitle.setText(mDeviceName);
            this.mMessageListAdapter.updateDeviceInfo(mDeviceName, mDeviceIconData);
        }
        // ボイスメッセージリクエスト
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The presenter is created in onCreateView, so it is still null if the view was never
        // built.
        if (mPresenter == null) return;

        // Leaving the screen drops pending requests, stops playback and cancels any recording in
        // progress, in that order.
        mPresenter.interruptRequest();
        mPresenter.stopVoice();
        mPresenter.cancelRecord();
    }

    /**
     * Left empty because the presenter is constructed directly in onCreateView.
     */
    @Override
    public void setPresenter(MainContract.VoiceMessagePresenter presenter) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnVoiceMessageListener because the transit methods cast the
        // callback to it.
        if( !(context instanceof OnVoiceMessageListener)) {
            throw new RuntimeException(context.toString() + " must implement OnVoiceMessageListener");
        }

        // The receiver is registered on the attach context and unregistered again in onDetach.
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter updateDeviceIntentFilter = new IntentFilter();
        updateDeviceIntentFilter.addAction(INTENT_ACTION_UPDATE_MESSAGE);
        // Android 13 or over, apply RECEIVER_EXPORTED
        if (Build.VERSION.SDK_INT >= 33) {
            // From API level 33 a runtime registration must say whether other apps may send to it;
            // this one is exported, so any broadcast with the action reaches onReceive.
            context.registerReceiver(mMyBroadcastReceiver, updateDeviceIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mMyBroadcastReceiver, updateDeviceIntentFilter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if( mMyBroadcastReceiver != null) {
            getContext().unregisterReceiver(mMyBroadcastReceiver);
        }
    }

    @Override
    public void onError(Exception ex) {
        // Every failure also resets the adapter's playback state.
        handleError(ex);
        interruptPlayVoice();
    }

    @Override
    public <T> void onServerSuccess(T result) {
        // Results other than a presenter Action are ignored. PLAY_VOICE_STOP uses the same reset
        // path as the error callbacks.
        if (result instanceof MainVoiceMessagePresenter.Action) {
            MainVoiceMessagePresenter.Action action = (MainVoiceMessagePresenter.Action) result;

            switch (action) {
                case REGISTER_VOICE_MESSAGE:
                    handleRegisterVoiceMessageComplete();
                    break;

                case DELETE_VOICE_MESSAGE:
                    handleDeleteVoiceMessageComplete();
                    break;

                case PLAY_VOICE_START:
                    handlePlayVoiceStarted();
                    break;

                case PLAY_VOICE_STOP:
                    interruptPlayVoice();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        handleServerError(errorCode, errorMsg);
        interruptPlayVoice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the microphone request and code 2 the storage request. A grant retries the
        // pending action: recording, or saving the message whose id and file name doSaveMessage
        // stored.
        switch (requestCode) {
            // マイク
            case 1:
                // An empty result array (cancelled request) or a denial does nothing here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.executeRecordProcess();
                }
                break;

            // ストレージ
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.saveMessage(mCurrentVoiceId, mLocalVoiceName);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Settings, route and record taps are logged to Firebase Analytics before acting; back,
        // notice and cancel taps are not logged.
        switch (v.getId()) {
            case R.id.iv_setting:
                GpsApplication.mFirebaseAnalytics.logEvent("voiceToDeviceInfoBtn", null);
                transitToDeviceSetting();
                break;

            case R.id.iv_route:
                GpsApplication.mFirebaseAnalytics.logEvent("voiceToMoveHistoryBtn", null);
                transitToRoute();
                break;

            case R.id.iv_back:
                transitToDeviceList();
                break;

            // This one presenter call backs the button in each state it shows: record, stop and
            // send.
            case R.id.iv_voice:
                GpsApplication.mFirebaseAnalytics.logEvent("recordBtn", null);
                // Without the microphone permission nothing runs now; recording is retried from
                // onRequestPermissionsResult if code 1 is granted.
                if (checkAudioPermission()) {
                    mPresenter.executeRecordProcess();
                }
                break;

            case R.id.iv_voice_notice:
                // The notice button only asks for confirmation; a positive answer continues in
                // onAlertDialogSucceeded.
                String messageVoiceNote = getString(R.string.voice_message_confirm_notification);
                mDialogHelper.showConfirmationDialog(null, messageVoiceNote, DIALOG_REQUEST_CODE_VOICE_NOTICE_CONFIRM);
                break;

            case R.id.iv_cancel:
                // List taps are re-enabled here and again in onCancelRecord.
                mRecyclerView.setEnableClick(true);
                mPresenter.cancelRecord();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadAccountList(List<AccountData> accountList) {
        // Maps user id to decoded icon; a later account with the same user id replaces the earlier
        // entry.
        Map<Integer, Bitmap> profileMap = new HashMap<>();

        for (AccountData data: accountList) {
            Bitmap profileImage = ImageUtil.base64ToBitmap(data.getUserIcon());
            profileMap.put(data.getUserId(), profileImage);
        }

        mMessageListAdapter.updateProfileImageMap(profileMap);
    }

    @Override
    public void onLoadVoiceMessage(List<VoiceMessageData> messageList) {
        mMessageListAdapter.updateVoiceMessageList(messageList);
    }

    @Override
    public void onLoadFixedMessage(List<FixedVoiceMessageData> messageList) {

        // The texts keep the order of messageList, so a popup position indexes messageList
        // directly; the click listener keeps that list.
        List<String> fixedTextList = new ArrayList<String>();

        for (FixedVoiceMessageData messageData : messageList) {
            fixedTextList.add(messageData.getFixedText());
        }

        // 選択肢を設定
        mPopupWindow.setAdapter(new ArrayAdapter(
                getContext(),
                R.layout.item_fixed_message,
                fixedTextList
        ));

        mPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        mPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        mPopupWindow.setModal(true);
        // The popup closes before registering; picking position 2, for example, registers the id
        // of messageList.get(2).
        mPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            mPopupWindow.dismiss();
            int fixedTextId = messageList.get(position).getFixedTextId();
            mPresenter.registerFixedMessage(fixedTextId);
        });
    }

    @Override
    public void onStartRecord(VoiceMessageData voiceData) {
        // 録音編集中は、固定文をタップしてはならない
        mRecyclerView.setEnableClick(false);

        // キャンセルボタンを表示
        showVoiceCancelView();

        setVoiceMessageTextAndImage(R.string.voice_message_recording_stop,R.drawable.drawable_message_recording);
        mVoiceImageView.setContentDescription(getString(R.string.voice_message_recording_stop));

        mMessageListAdapter.startRecord(voiceData);
        // Scrolls to the last position, e.g. position 4 when the adapter holds 5 items.
        mRecyclerView.scrollToPosition(mMessageListAdapter.getItemCount() - 1);
    }

    @Override
    public void onStopRecord() {
        // 録音編集終了
         setVoiceMessageTextAndImage(R.string.voice_message_recording_send, R.drawable.drawable_message_send);

        // After stopping, the button becomes send and the notice controls appear beside it.
        mVoiceImageView.setContentDescription(getString(R.string.voice_message_recording_send));

        mMessageListAdapter.stopRecord();

        // 固定文をタップしても良い
        mRecyclerView.setEnableClick(true);

        mIvVoiceNotice.setVisibility(View.VISIBLE);
        mTvVoiceNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelRecord() {

        // When detached there is no context for strings or the accessibility service, so only the
        // adapter's recording entry is removed.
        if (getContext() == null) {
            mMessageListAdapter.deleteRecordVoiceMessage();
            return;
        }

        // 固定文表示に戻る
        showFixedMessageView();
        mIvVoiceNotice.setVisibility(View.GONE);
        mTvVoiceNotice.setVisibility(View.GONE);
        // Restores the idle voice chat label and icon.
        setVoiceMessageTextAndImage(R.string.voice_message_recording_voice_chat_text, R.drawable.drawable_message_voice);
        mVoiceImageView.setContentDescription(getString(R.string.voice_message_recording_voice_chat_text));
        mMessageListAdapter.deleteRecordVoiceMessage();
        mRecyclerView.scrollToPosition(mMessageListAdapter.getItemCount() - 1);

        // キャンセルでタップ禁止解除
        mRecyclerView.setEnableClick(true);
    }

    @Override
    public void onSaveVoiceComplete(boolean result) {
        // false shows the capacity-over message; no other failure text is used.
        if (result) {
            showToast(R.string.voice_message_saved_success);
        } else {
            showToast(R.string.voice_message_saved_capacity_over);
        }
    }

    @Override
    public void doPlayVoice(int voiceId) {
        mPresenter.playVoice(voiceId);
    }

    @Override
    public void doStopVoice() {
        mPresenter.stopVoice();
    }

    /**
     * Stopping from the list uses the same presenter call as the record button.
     */
    @Override
    public void doStopRecord() {
        mPresenter.executeRecordProcess();
    }

    @Override
    public void doDeleteMessage(int voiceId) {
        String messageVoiceDelete = getString(R.string.voice_message_delete);
        mDialogHelper.showConfirmationDialog(null, messageVoiceDelete, DIALOG_REQUEST_CODE_VOICE_DELETE_CONFIRM);
        // The id is read later in onAlertDialogSucceeded. Delete and save share this field, so
        // only one pending choice is kept and a newer request replaces it.
        mCurrentVoiceId = voiceId;
    }

    @Override
    public void doSaveMessage(int voiceId, String localVoiceName) {
        mCurrentVoiceId = voiceId;
        mLocalVoiceName = localVoiceName;
        String messageVoiceSave = getString(R.string.voice_message_confirm_save);
        mDialogHelper.showConfirmationDialog(null, messageVoiceSave, DIALOG_REQUEST_CODE_VOICE_SAVE_CONFIRM);
    }

    @Override
    public void onLoadFinishInAdapter() {
        mRecyclerView.scrollToPosition(mMessageListAdapter.getItemCount() - 1);
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int which) {
        super.onAlertDialogSucceeded(fragment, requestCode, which);
        // Only the positive button acts; other answers leave the stored id and file name as they
        // are.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        switch (requestCode) {
            // Both permission explanation dialogs lead to the system settings screen.
            case DIALOG_REQUEST_CODE_AUDIO_PERMISSION:
            case DIALOG_REQUEST_CODE_STORAGE_PERMISSION:
                transitToSystemSetting();
                break;

            case DIALOG_REQUEST_CODE_VOICE_DELETE_CONFIRM:
                mPresenter.deleteMessage(mCurrentVoiceId);
                break;

            case DIALOG_REQUEST_CODE_VOICE_SAVE_CONFIRM:
                // From API level 29 saving skips the storage permission check; below it, a missing
                // permission defers saving to onRequestPermissionsResult.
                if(Build.VERSION.SDK_INT >= 29){
                    mPresenter.saveMessage(mCurrentVoiceId, mLocalVoiceName);
                } else {
                    if (checkStoragePermission()) {
                        mPresenter.saveMessage(mCurrentVoiceId, mLocalVoiceName);
                    }
                }
                break;

            case DIALOG_REQUEST_CODE_VOICE_NOTICE_CONFIRM:
                mPresenter.executeRecordProcessNotice();
                break;

            default:
                break;
        }
    }

    /**
     * Hides the cancel and notice controls; callers set the record button label separately.
     */
    private void showFixedMessageView() {
        mVoiceCancelView.setVisibility(View.GONE);
        mVoiceCancelImageView.setVisibility(View.GONE);

        mIvVoiceNotice.setVisibility(View.GONE);
        mTvVoiceNotice.setVisibility(View.GONE);
    }

    private void showVoiceCancelView() {

        mVoiceCancelView.setVisibility(View.VISIBLE);
        mVoiceCancelImageView.setVisibility(View.VISIBLE);
        mVoiceCancelImageView.setImageResource(R.drawable.drawable_message_cancel);
    }

    /**
     * Needs an attached context; onCancelRecord checks for one first. With accessibility on, the
     * button is hidden, updated, shown again, made focusable and given focus. Otherwise only the
     * text, description and icon change.
     */
    private void setVoiceMessageTextAndImage(int textId, int imageId) {
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);

        if ((am != null) && (am.isEnabled())) {
            mVoiceImageView.setVisibility(View.GONE);
            mVoiceView.setText(textId);
            mVoiceImageView.setContentDescription(getContext().getResources().getString(textId));
            mVoiceImageView.setImageResource(imageId);
            mVoiceImageView.setVisibility(View.VISIBLE);
            mVoiceImageView.setFocusable(true);
            mVoiceImageView.setFocusableInTouchMode(true);
            mVoiceImageView.requestFocus();
        } else {
            mVoiceView.setText(textId);
            mVoiceImageView.setContentDescription(getContext().getResources().getString(textId));
            mVoiceImageView.setImageResource(imageId);
        }
    }

    private void transitToDeviceList() {
        // getCallback() may be null when detached; the cast relies on the check in onAttach.
        Callback callback = (Callback) getCallback();
        if (callback != null) {
            ((OnVoiceMessageListener) callback).transitToDeviceInfoList();
        }
    }

    private void transitToDeviceSetting() {
        Callback callback = (Callback) getCallback();
        if (callback != null) {
            ((OnVoiceMessageListener) callback).transitToDeviceSetting(mDeviceId);
        }
    }

    /**
     * Passes the name and icon refreshed in onStart and the location from the arguments.
     */
    private void transitToRoute() {
        Callback callback = (Callback) getCallback();
        if (callback != null) {
            ((OnVoiceMessageListener) callback)
                    .transitToMoveHistory(mDeviceId, mDeviceName, mDeviceIconData, mDeviceLocation);
        }
    }

    /**
     * Runs when the presenter reports a registered message: resets the controls to idle and lets
     * the adapter refresh its recorded entry.
     */
    private void handleRegisterVoiceMessageComplete() {
        // 固定文表示に戻る
        showFixedMessageView();
        setVoiceMessageTextAndImage(R.string.voice_message_recording_voice_chat_text, R.drawable.drawable_message_voice);
        mMessageListAdapter.refreshRecordVoiceMessage();
    }

    private void handleDeleteVoiceMessageComplete() {
        mMessageListAdapter.deleteCurrentVoiceMessage();
    }

    private void handlePlayVoiceStarted() {
        mMessageListAdapter.startPlay();
    }

    private void interruptPlayVoice() {
        mMessageListAdapter.interruptPlay();
    }

    /**
     * A true result lets the caller save at once; mPermissionCallback is handed over for the
     * dialog cases.
     */
    private boolean checkStoragePermission() {
        return PermissionUtil.checkStoragePermission(null, this, mPermissionCallback);
    }

    private boolean checkAudioPermission() {
        return PermissionUtil.checkAudioPermission(null, this, mPermissionCallback);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which matches only when mDeviceId is 0, as it is without
            // arguments.
            int receivedDeviceId = intent.getIntExtra(INTENT_DEVICE_ID_KEY, 0);
            if( mDeviceId == receivedDeviceId) {
                mPresenter.requestVoiceMessageList();
            }
        }
    }

    /**
     * FragmentのCallback
     */
    public interface OnVoiceMessageListener extends Callback {

        /**
         * Each navigation is done by the host activity; the fragment only supplies the device
         * details.
         */
        void transitToDeviceInfoList();

        void transitToDeviceSetting(int deviceId);

        void transitToMoveHistory(int deviceId, String deviceName, String deviceIconData, LatLng deviceLocation);
    }
}
