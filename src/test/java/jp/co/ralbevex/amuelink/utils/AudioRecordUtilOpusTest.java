/*
 * Checks that AudioRecordUtil's recording and its saving form a lossless-length Opus round trip. A
 * stubbed Robolectric audio source feeds a continuous 440 Hz sine and counts the bytes the
 * recorder pulls. Once recording stops, the test parses the Base64 result as length-prefixed
 * packets and expects one packet per 320-byte frame read. It then decodes the result to a WAV file
 * through saveVoice, checks the data size in the header and estimates the tone's frequency from
 * zero crossings. Each asynchronous step is awaited through waitUntil before the next call,
 * because stop and save need the earlier step to have finished.
 */
package jp.co.ralbevex.amuelink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jp.co.ralbevex.amuelink.testutil.AppRun;

/**
 * Records a 440 Hz tone through AudioRecordUtil (Opus encode), then saves it as WAV through the
 * same class (Opus decode).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordUtilOpusTest {

    /**
     * 16-bit mono at 8000 Hz, so one 320-byte frame is 160 samples, or 20 ms of audio.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_BYTES = 320;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The source is static shadow state, so it is cleared to keep it from leaking into later
        // tests in the same sandbox.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void opusRoundTripKeepsFramesAndVoiceDataFormat() throws Exception {
        AtomicLong bytesDelivered = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Sample indices continue from the bytes already delivered, so the sine keeps its
                // phase across reads of any size; amplitude 8000 stays well inside the short
                // range.
                ByteBuffer buffer = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
                long sample = bytesDelivered.get() / 2;
                for (int i = 0; i < size / 2; i++, sample++) {
                    buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * sample / SAMPLE_RATE)));
                }
                bytesDelivered.addAndGet(size);
                // The short sleep keeps the record loop from spinning through samples faster than
                // the test can stop it.
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // keep the stop request for the record loop
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });

        AudioRecordUtil util = AudioRecordUtil.getInstance();
        AtomicReference<String> recorded = new AtomicReference<>();
        AtomicBoolean stopped = new AtomicBoolean();
        util.startRecord(new AudioRecordUtil.OnStartListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onException(Exception e) {
                throw new AssertionError(e);
            }
        });
        // 50 frames is 16000 bytes, one second of audio at this rate.
        waitUntil(() -> bytesDelivered.get() >= 50 * FRAME_BYTES);
        util.stopRecord(new AudioRecordUtil.OnStopListener() {
            @Override
            public void onStop(String base64Message) {
                recorded.set(base64Message);
                stopped.set(true);
            }

            @Override
            public void onException(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitUntil(stopped::get);

        long frames = bytesDelivered.get() / FRAME_BYTES;
        // The recorder must read whole frames only, otherwise the frame count below would not
        // match the packets.
        assertEquals(0, bytesDelivered.get() % FRAME_BYTES);
        assertNotNull(recorded.get());

        // Base64 without line breaks of a run of [length byte][that many Opus bytes].
        assertTrue(recorded.get().matches("[A-Za-z0-9+/]+=*"));
        byte[] raw = Base64.decode(recorded.get(), Base64.NO_WRAP);
        int packets = 0;
        int pos = 0;
        while (pos < raw.length) {
            // The length byte is read unsigned, so a packet holds 1 to 255 bytes; zero is
            // rejected.
            int length = raw[pos] & 0xFF;
            assertTrue("empty packet", length > 0);
            pos += 1 + length;
            packets++;
        }
        // The walk must land exactly on the end, so a truncated last packet fails here.
        assertEquals(raw.length, pos);
        assertEquals(frames, packets);

        // Decoding: one 320-byte PCM frame per packet.
        File wav = tmp.newFile("voice.wav");
        AtomicBoolean saved = new AtomicBoolean();
        util.saveVoice(recorded.get(), null,
                RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(wav),
                new AudioRecordUtil.OnSaveVoiceListener() {
                    @Override
                    public void onCompleted() {
                        saved.set(true);
                    }

                    @Override
                    public void onException(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        waitUntil(saved::get);

        byte[] wavBytes = Files.readAllBytes(wav.toPath());
        ByteBuffer wavBuffer = ByteBuffer.wrap(wavBytes).order(ByteOrder.LITTLE_ENDIAN);
        // 44-byte WAV header plus 320 PCM bytes per packet, for example 52 frames give 44 + 16640
        // bytes.
        assertEquals(44 + frames * FRAME_BYTES, wavBytes.length);
        // Offset 40 is the data chunk size field of a standard 44-byte WAV header.
        assertEquals(frames * FRAME_BYTES, wavBuffer.getInt(40));

        // The decoded second half still carries the 440 Hz tone.
        int first = 44 + (int) (frames / 2) * FRAME_BYTES;
        // A sine changes sign twice per period, so crossings / 2 / seconds gives the frequency; 25
        // frames (0.5 s) of 440 Hz give about 440 crossings and 440 Hz.
        int crossings = 0;
        short previous = wavBuffer.getShort(first);
        for (int i = first + 2; i < wavBytes.length; i += 2) {
            short current = wavBuffer.getShort(i);
            if ((previous < 0) != (current < 0)) {
                crossings++;
            }
            previous = current;
        }
        double seconds = (wavBytes.length - first) / 2.0 / SAMPLE_RATE;
        // The tolerance of 44 allows a 10% error in the estimated frequency.
        assertEquals(440, crossings / 2.0 / seconds, 44);
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Every wait in this test goes through AppRun.idleUntil with the same limit of 20000.
        AppRun.idleUntil(condition, 20000);
    }
}
