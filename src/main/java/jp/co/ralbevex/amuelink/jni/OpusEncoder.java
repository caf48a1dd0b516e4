package jp.co.ralbevex.amuelink.jni;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

/**
 * Opusエンコーダ. Keeps the members of the former JNI wrapper and does the work with the pure-Java
 * Concentus codec. PCM input is 16-bit little-endian bytes.
 */
public class OpusEncoder {

    /** libopus OPUS_APPLICATION_VOIP */
    private static final int OPUS_APPLICATION_VOIP = 2048;
    /** libopus OPUS_APPLICATION_AUDIO */
    private static final int OPUS_APPLICATION_AUDIO = 2049;
    /** libopus OPUS_APPLICATION_RESTRICTED_LOWDELAY */
    private static final int OPUS_APPLICATION_RESTRICTED_LOWDELAY = 2051;

    private io.github.jaredmdobson.concentus.OpusEncoder mEncoder;

    /**
     * エンコーダを初期化する
     * @param sampleRate サンプリングレート(Hz)
     * @param channels チャンネル数
     * @param application libopusのアプリケーション値(2048:VOIP)
     */
    public void init(int sampleRate, int channels, int application) throws OpusException {
        mEncoder = new io.github.jaredmdobson.concentus.OpusEncoder(sampleRate, channels,
                toApplication(application));
    }

    /**
     * ビットレートを設定する
     * @param bitrate ビットレート(bps)
     */
    public void setBitrate(int bitrate) {
        mEncoder.setBitrate(bitrate);
    }

    /**
     * 1フレームをエンコードする
     * @param pcm 16bitリトルエンディアンのPCM
     * @param out エンコード結果の格納先
     * @param frameSize 1チャンネルあたりのサンプル数
     * @return エンコードしたバイト数
     */
    public int encode(byte[] pcm, byte[] out, int frameSize) throws OpusException {
        return mEncoder.encode(pcm, 0, frameSize, out, 0, out.length);
    }

    /**
     * エンコーダを解放する
     */
    public void close() {
        mEncoder = null;
    }

    private OpusApplication toApplication(int application) {
        switch (application) {
            case OPUS_APPLICATION_VOIP:
                return OpusApplication.OPUS_APPLICATION_VOIP;
            case OPUS_APPLICATION_AUDIO:
                return OpusApplication.OPUS_APPLICATION_AUDIO;
            case OPUS_APPLICATION_RESTRICTED_LOWDELAY:
                return OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY;
            default:
                throw new IllegalArgumentException("application: " + application);
        }
    }
}
