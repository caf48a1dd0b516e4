/*
 * Drives a voice-message screen for one device. It loads the account list, from the cache or the
 * server, and then the device's voice message list. It also handles recording, sending, playing,
 * saving and deleting messages, and reports each outcome to the view. Recording is a three-step
 * cycle held in mCurrentRecordStatus (init, recording, completed), advanced by repeated calls to
 * executeRecordProcess. The pending recording lives in mNewVoiceMessageDataObject until the server
 * returns its id. Each server call goes through APIWrapper with a callback, and a false result is
 * turned by handleServerError into an error code and reason for the view.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getaccountlist;
import com.dratara.aws.mobile.model.GetaccountlistDataResultsItem;
import com.dratara.aws.mobile.model.Getfixedvoicemessage;
import com.dratara.aws.mobile.model.GetfixedvoicemessageDataResultsItem;
import com.dratara.aws.mobile.model.Getvoicemessage;
import com.dratara.aws.mobile.model.Getvoicemessagelist;
import com.dratara.aws.mobile.model.GetvoicemessagelistDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Registerfixedvoicemessage;
import com.dratara.aws.mobile.model.Registervoicemessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.FixedVoiceMessageData;
import jp.co.ralbevex.amuelink.entity.VoiceMessageData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.AudioRecordUtil;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.WaveFileUtil;
import jp.co.ralbevex.amuelink.view.MainContract;

public class MainVoiceMessagePresenter extends BasePresenter implements MainContract.VoiceMessagePresenter {
    private static final int VOICE_RECORD_STATUS_SENDED = 0;// Voice record send to server completed.
    private static final int VOICE_RECORD_STATUS_RECORDING = 1;// Voice record starting.
    private static final int VOICE_RECORD_STATUS_RECORD_COMPLETED = 2;// Voice record completed.

    /**
     * Only PLAY_STATUS_PAUSE is used in this class, as the initial play status of a new recording.
     */
    private static final int PLAY_STATUS_PAUSE = 0;
    private static final int PLAY_STATUS_PLAYING = 1;

    private Context mContext;
    private MainContract.VoiceMessageView mView;
    /**
     * True until the first successful voice list load. Later refreshes, such as those after
     * registering a message, pass false and so ask for no progress dialog.
     */
    private boolean isShowProgressDialogWithVoiceList = true;
    /**
     * Only a successful send or cancelRecord brings the cycle back to init. A failed start, stop
     * or send leaves the state where it was.
     */
    private Status mCurrentRecordStatus = Status.STATUS_RECORD_INIT;

    private AudioRecordUtil mRecorderUtil;
    private APIWrapper mAPIWrapper;
    /**
     * Built by startRecord. sendRecord, executeRecordProcessNotice and playVoice with a
     * non-positive id all read it, so they need a recording to have been started first.
     */
    private VoiceMessageData mNewVoiceMessageDataObject;
    private CacheManager mCacheManager;
    /**
     * Holds the task returned by the most recent requestVoiceMessageList call so that
     * interruptRequest can cancel it.
     */
    private AsyncTask mVoiceListAsyncTask;

    private int mSelfUserId;
    private int mDeviceId;

    /**
     * Passed to view.onServerSuccess to say which operation finished. The PLAY_VOICE values also
     * report local playback events that involve no server call.
     */
    public enum Action {
        REGISTER_VOICE_MESSAGE,
        DELETE_VOICE_MESSAGE,
        PLAY_VOICE_START,
        PLAY_VOICE_STOP,
        PLAY_VOICE_COMPLETE
    }

    /**
     * Internal steps of the record cycle, separate from the unrelated int constants above.
     */
    private enum Status {
        STATUS_RECORD_INIT,
        STATUS_RECORDING,
        STATUS_RECORD_COMPLETED
    }

    /**
     * userId stamps new recordings as the sender. deviceId scopes the message list, registrations
     * and fixed-message sends. The presenter binds itself to the view before returning.
     */
    public MainVoiceMessagePresenter(Context context, MainContract.VoiceMessageView view, int userId,int deviceId) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mCacheManager = CacheManager.getInstance();
        mRecorderUtil = AudioRecordUtil.getInstance();
        mContext = context;
        mView = view;
        mDeviceId = deviceId;
        mSelfUserId = userId;

        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Loading the accounts goes on to load the voice message list, so one call fills both.
        requestAccountList();
    }

    @Override
    public void requestAccountList() {
        List<AccountData> accountList = mCacheManager.getUserList();
        // A null or empty cache triggers the server fetch. Both paths load the voice list only
        // after the accounts, because that list filters user messages against the cached users.
        if (accountList != null && !accountList.isEmpty()) {
            mView.onLoadAccountList(accountList);
            requestVoiceMessageList();
        } else {
            mAPIWrapper.requestAccountList(mContext, new Callback<Getaccountlist>() {
                @Override
                public void onResult(Getaccountlist result) {
                    if (!result.getResult()) {
                        AwsErrorData errorData = handleServerError(result.getStatus());
                        mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                        // Each failure path of the account and voice list chain stops the
                        // PerformanceUtil voice timer, since the chain ends there.
                        PerformanceUtil.getInstance().stopRecordVoiceTime();
                        return;
                    }

                    List<AccountData> accountList = new ArrayList<>();
                    for (GetaccountlistDataResultsItem item : result.getData().getResults()) {
                        accountList.add(convertToAccountData(item));
                    }

                    // The cache is filled before requesting the voice list so that isValidUserId
                    // can see these users.
                    mCacheManager.setUserList(accountList);
                    mView.onLoadAccountList(accountList);

                    requestVoiceMessageList();
                }

                @Override
                public void onError(Exception e) {
                    mView.onError(e);
                    PerformanceUtil.getInstance().stopRecordVoiceTime();
                }
            }, true);
        }
    }

    @Override
    public void requestVoiceMessageList() {
        // The progress-dialog flag is read at call time, so this request uses the value from
        // before its own result arrives.
        mVoiceListAsyncTask = mAPIWrapper.requestVoiceMessageList(mContext, mDeviceId, new Callback<Getvoicemessagelist>() {
            @Override
            public void onResult(Getvoicemessagelist result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    PerformanceUtil.getInstance().stopRecordVoiceTime();
                    return;
                }

                // From here on, refreshes run without the progress dialog.
                isShowProgressDialogWithVoiceList = false;

                List<VoiceMessageData> voiceMessageList = new ArrayList<>();
                for (GetvoicemessagelistDataResultsItem item : result.getData().getResults()) {
                    VoiceMessageData messageData = convertToVoiceMessageData(item);
                    // Type 0 items are always kept. Type 1 items, the type that new recordings
                    // get, are kept only if their sender is a cached user. All other types are
                    // dropped. For example, types [0, 1 (unknown user), 1 (known user), 3] yield a
                    // list of two items.
                    switch (messageData.getVoiceType()) {
                    case 0:
                        voiceMessageList.add(messageData);
                        break;

                    case 1:
                        // User messages are shown only for known users.
                        if (mCacheManager.isValidUserId(messageData.getUserId())) {
                            voiceMessageList.add(messageData);
                        }
                        break;

                    default:
                        break;
                    }
                }
                mView.onLoadVoiceMessage(voiceMessageList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
                PerformanceUtil.getInstance().stopRecordVoiceTime();
            }
        }, isShowProgressDialogWithVoiceList);
    }

    @Override
    public void requestFixedMessageList() {
        mAPIWrapper.getFixedMessage(mContext, new Callback<Getfixedvoicemessage>() {
            @Override
            public void onResult(Getfixedvoicemessage result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                List<FixedVoiceMessageData> fixedVoiceMessageList = new ArrayList<>();
                for (GetfixedvoicemessageDataResultsItem item : result.getData().getResults()) {
                    fixedVoiceMessageList.add(convertToFixedVoiceMessageData(item));
                }
                // The fixed list is handed over unfiltered, in server order.
                mView.onLoadFixedMessage(fixedVoiceMessageList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void executeRecordProcess() {
        // Successive calls step through the cycle: the first starts recording, the second stops
        // it, and the third sends it with record type 0. The state changes only inside
        // asynchronous recorder callbacks, so a call made before a callback fires repeats the
        // current step.
        switch (mCurrentRecordStatus) {
        case STATUS_RECORD_INIT:
            startRecord();
            break;

        case STATUS_RECORDING:
            stopRecord();
            break;

        case STATUS_RECORD_COMPLETED:
            sendRecord(0);
            break;
        }
    }

    @Override
    public void executeRecordProcessNotice() {
        // Sends the pending recording with record type 1, whatever the current record state is.
        sendRecord(1);
    }

    @Override
    public void cancelRecord() {
        // While recording, the recorder is stopped first. The state returns to init only on a
        // successful stop. On an exception the view is still released, but the state stays
        // recording.
        if (mCurrentRecordStatus == Status.STATUS_RECORDING) {
            mRecorderUtil.stopRecord(new AudioRecordUtil.OnStopListener() {
                @Override
                public void onStop(String recordMessage) {
                    mCurrentRecordStatus = Status.STATUS_RECORD_INIT;
                    mView.onCancelRecord();
                }

                @Override
                public void onException(Exception e) {
                    Logger.e("Cancel record failed. " + e.getMessage());
                    // Even if an exception occurs, release UI.
                    mView.onCancelRecord();
                }
            });
        } else {
            // In the completed state, playback is stopped before the recording is discarded. Init
            // and completed both end in init, and the view is told right away.
            if (mCurrentRecordStatus == Status.STATUS_RECORD_COMPLETED) {
                stopVoice();
            }

            mCurrentRecordStatus = Status.STATUS_RECORD_INIT;
            mView.onCancelRecord();
        }
    }

    @Override
    public void registerFixedMessage(int fixedMessageId) {
        mAPIWrapper.registerFixedMessage(mContext, fixedMessageId, mDeviceId, new Callback<Registerfixedvoicemessage>() {
            @Override
            public void onResult(Registerfixedvoicemessage result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // On success the message list is refreshed, and the sent message appears there.
                requestVoiceMessageList();
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void registerVoiceMessage(String voiceMessage, int playTime, int recordType) {
        mAPIWrapper.registerVoiceMessage(mContext, voiceMessage, mDeviceId, playTime, recordType, new Callback<Registervoicemessage>() {
            @Override
            public void onResult(Registervoicemessage result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // Resetting to init makes the next executeRecordProcess start a fresh recording.
                // The pending object keeps its data but takes the server's voice id.
                mCurrentRecordStatus = Status.STATUS_RECORD_INIT;

                int voiceId = result.getData().getVoiceId();
                mNewVoiceMessageDataObject.setVoiceId(voiceId);
                mNewVoiceMessageDataObject.setRecordType(0);// Recover record state at send completed.
                mView.onServerSuccess(Action.REGISTER_VOICE_MESSAGE);

                requestVoiceMessageList();
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void stopVoice() {
        // A successful stop is reported as PLAY_VOICE_STOP. A failure is only logged, and the view
        // is not told.
        mRecorderUtil.stopVoice(new AudioRecordUtil.OnStopListener() {
            @Override
            public void onStop(String recordMessage) {
                mView.onServerSuccess(Action.PLAY_VOICE_STOP);
            }

            @Override
            public void onException(Exception e) {
                Logger.e("Stop voice failed. " + e.getMessage());
            }
        });
    }

    @Override
    public void deleteMessage(int voiceId) {
        mAPIWrapper.deleteVoiceMessage(mContext, voiceId, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                // The list is not reloaded here. The view gets only DELETE_VOICE_MESSAGE.
                mView.onServerSuccess(Action.DELETE_VOICE_MESSAGE);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void saveMessage(int voiceId, String saveFileName) {
        WaveFileUtil waveFileUtil = WaveFileUtil.getInstance();
        // Three local checks run before any network request: writable storage, an existing
        // directory and free space. Any failure reports false to the view and downloads nothing.
        if (!waveFileUtil.isExternalStorageWritable()) {
            Logger.e("External storage is not available");
            mView.onSaveVoiceComplete(false);
            return;
        }

        final File waveDirectory = waveFileUtil.getPrivateVoiceStorageDir(mContext);
        if (waveDirectory == null) {
            Logger.e("Wave directory is not exist");
            mView.onSaveVoiceComplete(false);
            return;
        }

        if (!waveFileUtil.hasFreeSpace()) {
            Logger.e("No free space capacity");
            mView.onSaveVoiceComplete(false);
            return;
        }

        mAPIWrapper.getVoiceData(mContext, voiceId, new Callback<Getvoicemessage>() {
            @Override
            public void onResult(Getvoicemessage result) {
                if (result.getResult()) {
                    File saveFile = null;
                    Uri fileUri = null;
                    ContentResolver resolver = null;
                    // On Android 10 and above, a MediaStore audio entry is inserted with the given
                    // display name and the audio/wav MIME type, and saveFile stays null. Below
                    // that, only saveFile is set and the resolver and URI stay null. saveVoice
                    // gets both pairs and writes to whichever one is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        /* 
                         * Not allowed in Android 10 and higher:
                         * Direct access to external storage using java.io.File apis
                         * ==Use scoped storage
                         */
                        resolver = mContext.getApplicationContext().getContentResolver();
                        Uri collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, saveFileName);
                        contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
                        fileUri = resolver.insert(collection, contentValues);
                    } else {// File access via java.io.File apis in Android 9 and lower
                        // Builds the path from the directory and the name, for example directory
                        // /d/voice and name a.wav give /d/voice/a.wav.
                        String file = waveDirectory + File.separator + saveFileName;
                        saveFile = new File(file);
                    }
                    String voiceMessage = result.getData().getVoiceMessage();
                    mRecorderUtil.saveVoice(voiceMessage, saveFile, resolver, fileUri, new AudioRecordUtil.OnSaveVoiceListener() {
                        @Override
                        public void onCompleted() {
                            mView.onSaveVoiceComplete(true);
                        }

                        @Override
                        public void onException(Exception e) {
                            mView.onSaveVoiceComplete(false);
                        }
                    });
                } else {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void playVoice(int voiceId) {
        // A non-positive id skips the server and plays the data in the pending recording. For
        // example, playVoice(0) after stopRecord plays the data stored by stopRecord's onStop.
        if (voiceId <= 0) {
            playVoice(mNewVoiceMessageDataObject.getVoiceMessageData());
            return;
        }

        mAPIWrapper.getVoiceData(mContext, voiceId, new Callback<Getvoicemessage>() {
            @Override
            public void onResult(Getvoicemessage result) {
                if (result.getResult()) {
                    String voiceData = result.getData().getVoiceMessage();
                    playVoice(voiceData);
                } else {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    @Override
    public void interruptRequest() {
        // Only a running task is cancelled, with interruption allowed. A pending or finished task
        // is left alone, and so is a null one, when no list request has been made yet.
        if (mVoiceListAsyncTask != null && mVoiceListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mVoiceListAsyncTask.cancel(true);
        }
    }

    /**
     * Playback is stopped and a new pending object is built before recording starts. The state
     * moves to recording only when the recorder reports it has started. A failed start leaves the
     * state at init, so the next executeRecordProcess tries to start again.
     */
    private void startRecord() {
        // Stop voice before start a new record
        stopVoice();
        // Create a new object before start record
        createNewVoiceMessageDataObject();

        mRecorderUtil.startRecord(new AudioRecordUtil.OnStartListener() {
            @Override
            public void onStarted() {
                mCurrentRecordStatus = Status.STATUS_RECORDING;
                mView.onStartRecord(mNewVoiceMessageDataObject);
            }

            @Override
            public void onException(Exception e) {
                Logger.e("Start record failed. " + e.getMessage());
                // Record process not work, but needn't to handle extra actions.
            }
        });
    }

    /**
     * On success the recorded data goes into the pending object and the state becomes completed.
     * On failure the state stays recording, so the next executeRecordProcess tries to stop again.
     */
    private void stopRecord() {
        mRecorderUtil.stopRecord(new AudioRecordUtil.OnStopListener() {
            @Override
            public void onStop(String recordMessage) {
                mCurrentRecordStatus = Status.STATUS_RECORD_COMPLETED;
                // Record type moves through these values: 1 while recording (set at creation), 2
                // once recorded but not sent, and 0 after a successful send.
                mNewVoiceMessageDataObject.setRecordType(2);
                mNewVoiceMessageDataObject.setVoiceMessageData(recordMessage);

                mView.onStopRecord();
            }

            @Override
            public void onException(Exception e) {
                Logger.e("Stop record failed. " + e.getMessage());
            }
        });
    }

    /**
     * The play time sent is the pending object's value. This class sets it only to 0, when the
     * object is created.
     */
    private void sendRecord(int recordType) {
        registerVoiceMessage(mNewVoiceMessageDataObject.getVoiceMessageData(),
                mNewVoiceMessageDataObject.getPlayTime(), recordType);
    }

    /**
     * Both paths of the public playVoice end here, with the data either fetched from the server or
     * held locally. Start and completion reach the view, while failures are only logged.
     */
    private void playVoice(String voiceData) {
        mRecorderUtil.playVoice(voiceData, new AudioRecordUtil.OnPlayListener() {
            @Override
            public void onStarted() {
                mView.onServerSuccess(Action.PLAY_VOICE_START);
            }

            @Override
            public void onCompleted() {
                mView.onServerSuccess(Action.PLAY_VOICE_COMPLETE);
            }

            @Override
            public void onException(Exception e) {
                Logger.e("Play voice failed. " + e.getMessage());
            }
        });
    }

    /**
     * Voice type 1 is the type that requestVoiceMessageList keeps only for cached users, and
     * mSelfUserId marks this user as the sender.
     */
    private void createNewVoiceMessageDataObject() {
        mNewVoiceMessageDataObject = new VoiceMessageData();
        mNewVoiceMessageDataObject.setVoiceType(1);
        mNewVoiceMessageDataObject.setVoicePlayStatus(PLAY_STATUS_PAUSE);
        mNewVoiceMessageDataObject.setRecordType(1);
        mNewVoiceMessageDataObject.setUserId(mSelfUserId);
        mNewVoiceMessageDataObject.setPlayTime(0);
        mNewVoiceMessageDataObject.setReadCheck(false);
        mNewVoiceMessageDataObject.setDeviceVoiceCode(false);
    }
}
