package jp.co.ralbevex.amuelink.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.ralbevex.amuelink.log.Logger;

/**
 * make wav file Header for play, and check free device memory for record
 */

public class WaveFileUtil {

    private WaveFileUtil() { }

    /**
     * The Holder class is only initialised on first use, and JVM class initialisation makes this
     * lazy singleton thread-safe without any locking.
     */
    public static WaveFileUtil getInstance() {
        return Holder.instance;
    }

    public boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the shared music directory, or null for a null context. If mkdirs fails, the failure
     * is only logged, and the returned File may point to a directory that does not exist.
     */
    public File getPrivateVoiceStorageDir(Context context) {
        if (context == null) {
            return null;
        }
        // Get the directory for the user's public music directory.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (file != null) {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Logger.e("Directory not created");
                }
            }
        }

        return file;
    }

    /**
     * check free external storage size
     * @return true if free size is at least 500 K byte
     */
    public boolean hasFreeSpace() {
        // The limit is in KB, to match getFreeExternalMemory: 500 KB is 512,000 bytes.
        final long SPACE_LIMIT = 500;
        long freeSpaceSize = getFreeExternalMemory();

        return SPACE_LIMIT <= freeSpaceSize;
    }

    /**
     * get free external storage volume
     * @return volume in K byte
     */
    private long getFreeExternalMemory() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The multiplication is done on long values, so it does not overflow, and the division
        // truncates. Example: 200 blocks of 4096 bytes is 819,200 bytes, which gives 800 KB.
        return (stats.getAvailableBlocksLong() * stats.getBlockSizeLong()) / 1024;
    }

    public void writeWavFileHeader(FileOutputStream out, long dataLength,
                                   long sampleRate, int channel) throws IOException {
        // The header is written at the stream's current position, so the stream must be at the
        // start of the file for the result to be valid.
        byte[] header = generateWavFileHeader(dataLength, sampleRate, channel);
        out.write(header, 0, header.length);
    }

    /**
     * All multi-byte fields are little-endian, and only their low 32 bits are kept. The byte rate
     * and block align assume 16-bit samples. Example: 44100 Hz mono gives a byte rate of 88200 and
     * a block align of 2, and one second of data is 88200 bytes, so the RIFF size is 88236.
     */
    public byte[] generateWavFileHeader(long dataLength, long sampleRate, int channel) {
        // The RIFF size counts everything after its own 8-byte "RIFF" and size field.
        long totalDataLen = dataLength + 36; // 36 : 44 - 8

        byte[] header = new byte[44]; // 44 : wav header size

        header[0] = 'R';  // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff); // data size  4byte:4-7
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';  // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';  // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;  // 16 bytes for the above
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;   // Format = 1 for PCM
        header[21] = 0;
        // Only the low byte of channel is written, and the high byte is always 0.
        header[22] = (byte) channel;  // Channel
        header[23] = 0;
        header[24] = (byte) (sampleRate & 0xff); // sample rate 4byte:24-7
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        header[28] = (byte) ((sampleRate * 2 * channel) & 0xff);  // byte rate 28-31
        header[29] = (byte) (((sampleRate * 2 * channel) >> 8) & 0xff);
        header[30] = (byte) (((sampleRate * 2 * channel) >> 16) & 0xff);
        header[31] = (byte) (((sampleRate * 2 * channel) >> 24) & 0xff);
        header[32] = (byte) (2 * channel);   // block align 32-33
        header[33] = 0;
        header[34] = 16;  // sampling depth 34-35
        header[35] = 0;
        header[36] = 'd'; // 'data' chunk 36-39
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (dataLength & 0xff); // data length 40-43
        header[41] = (byte) ((dataLength >> 8) & 0xff);
        header[42] = (byte) ((dataLength >> 16) & 0xff);
        header[43] = (byte) ((dataLength >> 24) & 0xff);

        return header;
    }

    private static class Holder {
        private static WaveFileUtil instance = new WaveFileUtil();
    }
}
