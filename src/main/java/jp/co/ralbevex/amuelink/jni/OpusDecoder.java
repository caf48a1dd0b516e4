package jp.co.ralbevex.amuelink.jni;

import io.github.jaredmdobson.concentus.OpusException;

/**
 * Opusデコーダ. Keeps the members of the former JNI wrapper and does the work with the pure-Java
 * Concentus codec. PCM output as bytes is 16-bit little-endian.
 */
public class OpusDecoder {

    private io.github.jaredmdobson.concentus.OpusDecoder mDecoder;

    /**
     * デコーダを初期化する
     * @param sampleRate サンプリングレート(Hz)
     * @param channels チャンネル数
     */
    public void init(int sampleRate, int channels) throws OpusException {
        mDecoder = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, channels);
    }

    /**
     * 1パケットをデコードする
     * @param packet Opusパケット
     * @param out デコード結果のサンプルの格納先
     * @param frameSize 1チャンネルあたりの最大サンプル数
     * @return デコードしたサンプル数
     */
    public int decode(byte[] packet, short[] out, int frameSize) throws OpusException {
        return mDecoder.decode(packet, 0, packet.length, out, 0, frameSize, false);
    }

    /**
     * 1パケットを16bitリトルエンディアンのPCMにデコードする
     * @param packet Opusパケット
     * @param out デコード結果の格納先
     * @param frameSize 1チャンネルあたりの最大サンプル数
     * @return デコードしたサンプル数
     */
    public int decode(byte[] packet, byte[] out, int frameSize) throws OpusException {
        return mDecoder.decode(packet, 0, packet.length, out, 0, frameSize, false);
    }

    /**
     * デコーダを解放する
     */
    public void close() {
        mDecoder = null;
    }
}
