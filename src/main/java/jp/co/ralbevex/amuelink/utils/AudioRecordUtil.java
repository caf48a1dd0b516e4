/*
 * Records microphone audio as 8 kHz mono 16-bit PCM, Opus-encodes it in 20 ms frames and hands the
 * result to listeners as a Base64 string; it also plays such a string back and converts it into a
 * WAV file. Each Opus packet is stored as one length byte followed by that many payload bytes, and
 * the same framing is parsed by both the playback and save tasks. All three jobs run as AsyncTasks
 * on the thread pool, and a single shared instance keeps the current tasks and listeners in
 * fields. A recording is stopped by cancelling its task, which interrupts the worker loop. The
 * stop listener is set before that cancel so the cancellation callback can deliver the recorded
 * data.
 */
package jp.co.ralbevex.amuelink.utils;

import android.content.ContentResolver;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import jp.co.ralbevex.amuelink.jni.OpusDecoder;
import jp.co.ralbevex.amuelink.jni.OpusEncoder;
import jp.co.ralbevex.amuelink.log.Logger;

public class AudioRecordUtil {
    private static final String TAG = "AudioRecord";
    private static final int SAMPLE_RATE = 8000;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int NUM_CHANNELS = 1;

    private static final int BITRATE = 8000;
    /**
     * 8 samples per millisecond times 20 ms gives 160 samples per frame, which is 320 bytes of
     * 16-bit PCM.
     */
    private static final int FRAME_SIZE = (SAMPLE_RATE / 1000) * 20; // 20 ms

    private StartRecordTask mStartRecordTask;
    private PlayRecordTask mPlayRecordTask;
    /**
     * The listener fields belong to the shared instance, so starting a new recording or playback
     * replaces what earlier tasks will see when their callbacks reach these fields.
     */
    private OnStartListener mOnStartListener;
    private OnStopListener mOnStopListener;
    private OnPlayListener mOnPlayListener;
    /**
     * Set only by stopVoice; a non-null value tells the playback task's onCancelled that the
     * cancel was a requested stop rather than an error.
     */
    private OnStopListener mOnStopVoiceListener;

    private AudioRecordUtil() {
    }

    /**
     * Holder is initialised by the JVM on first access, so the instance is created lazily and
     * exactly once.
     */
    public static AudioRecordUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Clearing the stop listener makes a cancellation that was not requested through stopRecord
     * report as an exception instead of delivering data.
     */
    public void startRecord(OnStartListener onStartListener) {
        mOnStartListener = onStartListener;
        mOnStopListener = null;
        mStartRecordTask = new StartRecordTask();
        mStartRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The listener must be stored before cancel so that onCancelled, which runs after the worker
     * loop exits, finds it and passes the recorded Base64 string on.
     */
    public void stopRecord(OnStopListener onStopListener) {
        mOnStopListener = onStopListener;
        if (mStartRecordTask != null) {
            mStartRecordTask.cancel(true);
            mStartRecordTask = null;
        }
    }

    /**
     * If an earlier playback is still pending or running, it is cancelled and its listener is told
     * it completed before the new listener takes over.
     */
    public void playVoice(String message, OnPlayListener onPlayListener) {
        if (mPlayRecordTask != null
                && mPlayRecordTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPlayRecordTask.cancel(true);
            // 念の為にonCompleted()を呼んでおく。
            mOnPlayListener.onCompleted();
            mPlayRecordTask = null;
        }
        mOnPlayListener = onPlayListener;
        // The new task copies mOnPlayListener into its own field at construction, so this
        // assignment order decides which listener it later reports a cancellation to.
        mPlayRecordTask = new PlayRecordTask();
        mPlayRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }

    public void stopVoice(OnStopListener onStopListener) {
        if (mPlayRecordTask == null) return;

        mPlayRecordTask.cancel(true);
        mPlayRecordTask = null;
        // When this is called on the main thread, onCancelled cannot run until this method
        // returns, so the listener set after cancel is still seen there.
        mOnStopVoiceListener = onStopListener;
    }

    /**
     * Each save gets its own task and listener, so saves do not touch the shared playback or
     * recording state.
     */
    public void saveVoice(String message, File voiceFile, ContentResolver resolver, Uri voiceFileUri, OnSaveVoiceListener onSaveVoiceListener) {
        SaveVoiceTask saveVoiceTask = new SaveVoiceTask(voiceFile, resolver, voiceFileUri, onSaveVoiceListener);
        saveVoiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }

    /**
     * Failures are rethrown as the same exception type, so doInBackground catches them and returns
     * them as the task's failure.
     */
    private AudioRecord createAudioRecord() {
        try {
            return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, getRecordChannelConfig(),
                    AUDIO_FORMAT, getMinBufferSize());
        }catch (IllegalArgumentException e){
            throw new IllegalArgumentException();
        }catch (SecurityException e){
            throw new SecurityException();
        }
    }

    private AudioTrack createAudioTrack() {
        try {
            return new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, getTrackChannelConfig(),
                    AUDIO_FORMAT, getMinBufferSize(), AudioTrack.MODE_STREAM);
        }catch (IllegalArgumentException e){
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both the recorder and the player use the recorder's minimum buffer size for these format
     * settings.
     */
    private int getMinBufferSize() {
        return AudioRecord.getMinBufferSize(SAMPLE_RATE, getRecordChannelConfig(), AUDIO_FORMAT);
    }

    /**
     * Arrays.copyOf pads the first array with zeros to the combined length and arraycopy fills
     * that tail; for example, a 1-byte header plus a 20-byte packet yields 21 bytes.
     */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * NUM_CHANNELS is 1, so the mono configuration is the one used.
     */
    private int getRecordChannelConfig() {
        return NUM_CHANNELS == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }

    private int getTrackChannelConfig() {
        return NUM_CHANNELS == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
    }

    /**
     * Each recording gets a new task, so the size counter and the cap flag start from zero every
     * time.
     */
    class StartRecordTask extends AsyncTask<Void, Void, Exception> {
        private String recordVoiceData;
        private boolean reachedVoiceMaxSize;
        private int currentByteCount;
        /**
         * Holds exactly one 20 ms frame of PCM bytes (160 samples × 2).
         */
        byte inBuffer[] = new byte[FRAME_SIZE * 2];
        byte headerBuffer[] = new byte[1];
        /**
         * 255 is the largest payload length that the single header byte can describe once it is
         * read back with & 0xFF.
         */
        byte preEncodedBuffer[] = new byte[255];

        @Override
        protected void onPreExecute() {
            Logger.d(TAG, "start recording");
            // Runs on the main thread before doInBackground starts.
            mOnStartListener.onStarted();
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            // 各オーディオデータ読み書きクラス
            AudioRecord recorder = null;
            OpusEncoder encoder = null;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try {
                recorder = createAudioRecord();
                encoder = new OpusEncoder();
                encoder.init(SAMPLE_RATE, NUM_CHANNELS, 2048);
                encoder.setBitrate(BITRATE);

                // 録音開始
                recorder.startRecording();

                while (true) {
                    // cancel(true) from stopRecord interrupts this thread; breaking here is the
                    // normal way the loop ends and the collected packets are encoded.
                    if (Thread.interrupted()) break;
                    // Once the cap is hit, no more audio is read or encoded; the loop only waits
                    // for the interrupt.
                    if (reachedVoiceMaxSize) continue;

                    // 録音されていた音楽データを読み込む
                    // バッファのサイズを初期化
                    int bytesRemaining = inBuffer.length;
                    int bytesRead = 0;
                    // read may return fewer bytes than asked, so it is repeated until the whole
                    // frame is filled; a negative value is an error code from AudioRecord.
                    while (bytesRemaining > 0) {
                        int read = recorder.read(inBuffer, bytesRead, bytesRemaining);
                        if (read < 0) {
                            throw new RuntimeException("recorder.read() returned error " + read);
                        }
                        bytesRemaining -= read;
                        bytesRead += read;
                    }

                    // 録音されていた音楽データをエンコードする
                    int encodedBytes = encoder.encode(inBuffer, preEncodedBuffer, FRAME_SIZE);
                    // One extra byte is counted for the length header that precedes each packet.
                    int nextPacketSize = encodedBytes + 1;
                    currentByteCount += nextPacketSize;
                    // The packet that would push the total past 8192 bytes is dropped. For
                    // example, at 21 bytes per packet, 390 packets fit (8190 bytes) and the 391st
                    // is discarded.
                    if (currentByteCount > 8192) {
                        Logger.d(TAG, "next packet size:" + nextPacketSize);
                        reachedVoiceMaxSize = true;
                        continue;
                    }

                    // encodedBytesの実サイズ分だけのbyte配列を確保
                    byte preEncodedBytesTemp[] = Arrays.copyOf(preEncodedBuffer, encodedBytes);

                    // The cast keeps the low 8 bits; readers restore 0–255 with & 0xFF.
                    headerBuffer[0] = (byte) encodedBytes;
                    byte[] result = concat(headerBuffer, preEncodedBytesTemp);
                    bout.write(result, 0, result.length);
                }
                // Reached only after an interrupt. The stream then holds the packets in recording
                // order, e.g. [len1][data1][len2][data2]….
                byte[] bytes = bout.toByteArray();
                Logger.d(TAG, "opus data size(byte):" + bytes.length);
                recordVoiceData = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Exception e) {
                // Any failure ends recording, and the exception becomes the task result; the
                // finally block still releases the recorder and encoder.
                return e;
            } finally {
                if (recorder != null) {
                    // stop is called only while recording, because startRecording may not have run
                    // if setup failed.
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        recorder.stop();
                    }
                    recorder.release();
                }
                if (encoder != null) {
                    encoder.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // A null result needs no handling here, because the loop ends only on an interrupt and
            // cancelled tasks are routed to onCancelled instead.
            if (e != null) {
                if (mOnStopListener != null) {
                    Logger.d(TAG, "record finish");
                    // recordVoiceData is still null if the failure came before the Base64 step.
                    mOnStopListener.onStop(recordVoiceData);
                    mOnStopListener = null;
                    mOnStartListener = null;
                } else {
                    e.printStackTrace();
                    mOnStartListener.onException(e);
                }
            }
        }

        @Override
        protected void onCancelled(Exception e) {
            super.onCancelled(e);
            if (mOnStopListener != null) {
                Logger.w(TAG, "Record has cancelled. record finish");
                mOnStopListener.onStop(recordVoiceData);
                mOnStopListener = null;
                mOnStartListener = null;
            } else {
                // Reached when the task was cancelled without stopRecord having set a stop
                // listener.
                mOnStartListener.onException(new Exception("Record has cancelled"));
            }
        }
    }

    /**
     * Decodes the Base64 string packet by packet and streams the PCM to an AudioTrack until the
     * data ends or the thread is interrupted.
     */
    class PlayRecordTask extends AsyncTask<String, Void, Exception> {
        private byte headerBuffer[] = new byte[1];
        /**
         * One decoded 20 ms frame of 160 samples.
         */
        private short outBuffer[] = new short[FRAME_SIZE];
        /**
         * Unlike the other callbacks, cancellation reports to the listener that was current when
         * this task was created, even if playVoice has since replaced it.
         */
        private final OnPlayListener playListener = mOnPlayListener;

        @Override
        protected void onPreExecute() {
            Logger.d(TAG, "start play");
            mOnPlayListener.onStarted();
        }

        @Override
        protected Exception doInBackground(String... strings) {
            String message = strings[0];

            // 各オーディオデータ読み書きクラス
            AudioTrack track = null;
            OpusDecoder decoder = null;
            DataInputStream dataInputStream = null;
            try {
                track = createAudioTrack();
                byte[] bytes = Base64.decode(message, Base64.NO_WRAP);
                dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                decoder = new OpusDecoder();

                decoder.init(SAMPLE_RATE, NUM_CHANNELS);

                track.play();

                while (true) {
                    if (Thread.interrupted()) break;

                    // ヘッダ分（1バイト）読み込む
                    if (dataInputStream.read(headerBuffer) < 0) {
                        break;
                    }

                    // (int)headerBuffer[0]分だけのBuffer byte型の配列を定義する
                    byte temp[] = new byte[headerBuffer[0] & 0xFF];

                    // A zero length header makes this read return 0, which also ends playback.
                    if (dataInputStream.read(temp) <= 0) {
                        break;
                    }

                    int decodedSamples = decoder.decode(temp, outBuffer, FRAME_SIZE);

                    // Only the samples the decoder actually produced are written.
                    track.write(outBuffer, 0, decodedSamples);
                }
            } catch (Exception e) {
                return e;
            } finally {
                if (track != null) {
                    track.stop();
                    track.release();
                }
                if (decoder != null) {
                    decoder.close();
                }
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // These use the current mOnPlayListener field, not the captured playListener.
            if (e == null) {
                Logger.d(TAG, "play completed");
                mOnPlayListener.onCompleted();
            } else {
                e.printStackTrace();
                mOnPlayListener.onException(e);
            }
        }

        @Override
        protected void onCancelled(Exception e) {
            super.onCancelled(e);
            if (mOnStopVoiceListener != null) {
                Logger.w(TAG, "Play has cancelled. play completed");
                mOnStopVoiceListener.onStop(null);
                mOnStopVoiceListener = null;
            } else {
                // Cancelled without stopVoice, for example when playVoice replaces a running
                // playback.
                playListener.onException(new Exception("Play has cancelled"));
            }
        }
    }

    /**
     * Decodes the Base64 packets to 16-bit PCM and writes them after a WAV header, either to a
     * File (before Android Q) or through a ContentResolver Uri.
     */
    class SaveVoiceTask extends AsyncTask<String, Void, Exception> {
        private File voiceFile;
        private ContentResolver resolver;
        private Uri voiceFileUri;
        private OnSaveVoiceListener listener;
        /**
         * One 20 ms frame of PCM bytes; the whole buffer is written for each packet.
         */
        private byte outBuffer[] = new byte[FRAME_SIZE * 2];
        private byte headerBuffer[] = new byte[1];

        public SaveVoiceTask(File voiceFile, ContentResolver resolver, Uri voiceFileUri, OnSaveVoiceListener listener) {
            this.voiceFile = voiceFile;
            this.resolver = resolver;
            this.voiceFileUri = voiceFileUri;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            Logger.d(TAG, "start convert data to wav");
        }

        @Override
        protected Exception doInBackground(String... strings) {
            String message = strings[0];
            WaveFileUtil waveFileUtil = WaveFileUtil.getInstance();
            long voiceTotalByte = 0;

            FileOutputStream out = null;
            DataInputStream dataInputStream = null;
            OpusDecoder decoder = null;
            // the last failure wins, close failures included
            Exception result = null;
            // Before Q, the file can be reopened for random access; from Q on, output goes through
            // a content Uri stream, so the length is counted first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    out = new FileOutputStream(voiceFile);
                    byte[] bytes = Base64.decode(message, Base64.NO_WRAP);
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                    decoder = new OpusDecoder();

                    //-- 書き込み用
                    decoder.init(SAMPLE_RATE, NUM_CHANNELS);
                    // voiceTotalByte is still 0 here, so this header is a placeholder that is
                    // overwritten once the real length is known.
                    waveFileUtil.writeWavFileHeader(out, voiceTotalByte, SAMPLE_RATE, NUM_CHANNELS);

                    while (true) {
                        if (Thread.interrupted()) break;
                        // ヘッダ分（1バイト）読み込む
                        if (dataInputStream.read(headerBuffer) < 0) {
                            break;
                        }

                        // (int)headerBuffer[0]分だけのBuffer byte型の配列を定義する
                        byte temp[] = new byte[headerBuffer[0] & 0xFF];
                        if (dataInputStream.read(temp) <= 0) {
                            break;
                        }

                        decoder.decode(temp, outBuffer, FRAME_SIZE);
                        out.write(outBuffer);
                        out.flush();
                        // Each packet adds 320 bytes; for example, 50 packets (one second) give
                        // 16000 bytes, which is 8000 samples × 2 bytes.
                        voiceTotalByte += outBuffer.length;
                    }
                } catch (Exception e) {
                    result = e;
                } finally {
                    if (decoder != null) {
                        decoder.close();
                    }
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException e) {
                            result = e;
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            result = e;
                        }
                    }

                    // TODO すでにWAVファイルが存在しているときに上書きできるか確認！
                    //-- header書き込み用
                    RandomAccessFile wavFileAccessFile = null;
                    try {
                        // The header is rewritten even when decoding failed, and a failure here
                        // replaces any earlier result.
                        wavFileAccessFile = new RandomAccessFile(voiceFile, "rw");
                        byte[] header = waveFileUtil.generateWavFileHeader(voiceTotalByte, SAMPLE_RATE, NUM_CHANNELS);
                        wavFileAccessFile.seek(0);
                        wavFileAccessFile.write(header);
                        Logger.d(TAG, "voice data's length:" + voiceTotalByte);
                    } catch (Exception e) {
                        result = e;
                    } finally {
                        if (wavFileAccessFile != null)
                            try {
                                wavFileAccessFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                }
            } else {
                // The stream from the Uri is written front to back, so a first pass only decodes
                // to count bytes and a second pass writes the header and data.
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    parcelFileDescriptor =
                            resolver.openFileDescriptor(voiceFileUri, "w");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    out = new FileOutputStream(fileDescriptor);
                    byte[] bytes = Base64.decode(message, Base64.NO_WRAP);
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                    decoder = new OpusDecoder();

                    //-- ファイルのデータ長書き込み用
                    decoder.init(SAMPLE_RATE, NUM_CHANNELS);
                    // This counting pass writes nothing; it must follow the same break rules as
                    // the writing pass so that the header length matches the data.
                    while (true) {
                        if (Thread.interrupted()) break;
                        // ヘッダ分（1バイト）読み込む
                        if (dataInputStream.read(headerBuffer) < 0) {
                            break;
                        }

                        // (int)headerBuffer[0]分だけのBuffer byte型の配列を定義する
                        byte temp[] = new byte[headerBuffer[0] & 0xFF];
                        if (dataInputStream.read(temp) <= 0) {
                            break;
                        }

                        decoder.decode(temp, outBuffer, FRAME_SIZE);
                        voiceTotalByte += outBuffer.length;
                    }
                    Logger.d(TAG, "voice data's length:" + voiceTotalByte);

                    //-- データ書き込み用
                    waveFileUtil.writeWavFileHeader(out, voiceTotalByte, SAMPLE_RATE, NUM_CHANNELS);
                    // A ByteArrayInputStream without a mark resets to its start, so the second
                    // pass reads the same packets again.
                    dataInputStream.reset();
                    while (true) {
                        if (Thread.interrupted()) break;
                        // ヘッダ分（1バイト）読み込む
                        if (dataInputStream.read(headerBuffer) < 0) {
                            break;
                        }

                        // (int)headerBuffer[0]分だけのBuffer byte型の配列を定義する
                        byte temp[] = new byte[headerBuffer[0] & 0xFF];
                        if (dataInputStream.read(temp) <= 0) {
                            break;
                        }

                        decoder.decode(temp, outBuffer, FRAME_SIZE);
                        out.write(outBuffer);
                        out.flush();
                    }
                } catch (Exception e) {
                    result = e;
                } finally {
                    if (decoder != null) {
                        decoder.close();
                    }
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException e) {
                            result = e;
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            result = e;
                        }
                    }
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (IOException e) {
                            result = e;
                        }
                    }
                }
            }

            // Null means success; otherwise it holds the last exception recorded, which may come
            // from closing a stream.
            return result;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Runs on the main thread with the exception returned by doInBackground.
            if (e == null) {
                Logger.d(TAG, "voice file has created");
                listener.onCompleted();
            } else {
                Logger.e(TAG, "voice file create failed");
                e.printStackTrace();
                listener.onException(e);
            }
        }
    }

    /**
     * Shared error callback inherited by every listener type below.
     */
    public interface OnException {
        void onException(Exception e);
    }

    public interface OnStartListener extends OnException {
        void onStarted();
    }

    public interface OnStopListener extends OnException {
        /**
         * Receives the recorded Base64 string, or null when it is used to confirm that playback
         * was stopped.
         */
        void onStop(String base64Message);
    }

    public interface OnPlayListener extends OnException {
        void onStarted();
        void onCompleted();
    }

    public interface OnSaveVoiceListener extends OnException {
        void onCompleted();
    }

    /**
     * Initialization-on-demand holder: the instance is built when this class is first loaded by
     * getInstance.
     */
    private static class Holder {
        private static AudioRecordUtil instance = new AudioRecordUtil();
    }
}
