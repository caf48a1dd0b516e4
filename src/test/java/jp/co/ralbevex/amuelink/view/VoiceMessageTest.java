/*
 * Tests the voice-message sheet opened from a device row on Main: recording, sending plain or as a
 * notice, microphone permission, playback, saving to MediaStore, deleting and reloading on a
 * broadcast. setUp seeds one device with a one-second Opus-encoded voice from the tracker. It also
 * installs a ShadowAudioRecord source that writes a 440 Hz tone and counts frames in framesRead,
 * which the test thread polls while the recording runs on its own thread. openVoiceSheet sets the
 * run and main fields that the other helpers use. The nested MediaProvider is registered under
 * MediaStore's authority to receive the saved file.
 */
package jp.co.ralbevex.amuelink.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.jni.OpusEncoder;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.view.activity.MainActivity;
import jp.co.ralbevex.amuelink.view.fragment.MainVoiceMessageFragment;

/** J11/J12: the voice sheet of a device, opened from its row on Main. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    /**
     * Rule from AppRun that ends the app run after each test.
     */
    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String MAIL = "o@x.jp";
    /**
     * One 20 ms frame of 8 kHz mono 16-bit audio: 160 samples × 2 bytes = 320 bytes.
     */
    private static final int FRAME_BYTES = 320;
    /**
     * The one toast text for both a lack of free space and MediaStore refusing the item.
     */
    private static final String NOT_SAVED =
            "The voice message could not be saved. There is not enough free space.";

    private TrackerBackend b;
    private int deviceId;
    private AppRun run;
    private MainActivity main;
    /**
     * volatile because the microphone thread writes it while the test thread polls it.
     */
    private volatile int framesRead;
    private String tone;

    @Before
    public void setUp() throws Exception {
        b = Backend.start();
        deviceId = b.addDevice(MAIL, "352000000000011", "Taro", 35.68, 139.76);
        // 50 frames of 20 ms make one second of tone, used as the body of each seeded voice.
        tone = opusTone(50);
        // The tracker's voice, which is the one row the sheet lists at first.
        b.addDeviceVoice(deviceId, tone, 1);
        AppRun.signedIn(MAIL);
        // the microphone hears a 440 Hz tone, one 20 ms frame per 2 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // The first sample index continues from the frames read so far (framesRead × 160),
                // so successive reads form one unbroken wave.
                tone(data, offset, size, framesRead * FRAME_BYTES / 2);
                // Counts whole frames only: a 640-byte read adds 2.
                framesRead += size / FRAME_BYTES;
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread still sees it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                // Always reports the whole requested size as read.
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the source so that no later test's AudioRecord reads from this test's counter.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedVoiceIsSentPlainAndWithNotification() {
        // The permission is granted before the first tap, so recording starts at once.
        grantMicrophone();
        View sheet = openVoiceSheet(1);

        recordToCap(sheet);
        bar(sheet, R.id.iv_voice).performClick();
        listed(sheet, 2);

        recordToCap(sheet);
        bar(sheet, R.id.iv_voice_notice).performClick();
        // A notice needs confirmation, and the sheet then lists three voices.
        clickPositive("Send a voice notice to the tracker now?");
        listed(sheet, 3);

        for (int i = 0; i < 2; i++) {
            // Voices are read in the order they were stored: index 0 is the seeded voice, and 1
            // and 2 are the plain and notice recordings, with sound_remind 0 and 1.
            JsonObject voice = voices().get(i + 1);
            assertEquals(i, voice.get("sound_remind").getAsInt());
            // Both recordings stopped at the 8 s cap, so each plays for 8 s.
            assertEquals(8, voice.get("play_time").getAsInt());
            assertEquals(b.user(MAIL).get("user_id"), voice.get("user_id"));
            assertTrue(Base64.decode(voice.get("voice_message").getAsString(), Base64.NO_WRAP).length > 0);
        }
        // Three pieces mean "00:08" occurs twice in the screen text, once for each recorded row.
        assertEquals(3, run.screenText().split("00:08").length);
    }

    @Test
    public void recordingIsRefusedWithoutMicrophonePermission() {
        View sheet = openVoiceSheet(1);
        bar(sheet, R.id.iv_voice).performClick();
        run.idle();
        // The tap asks for RECORD_AUDIO alone, and the test answers with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        run.idle();
        // After the denial the microphone was never read and no recording controls appear.
        assertEquals(0, framesRead);
        assertFalse(run.screenText().contains("Stop"));

        // denied once (the system would explain it now), the next tap asks again; denied for good,
        // it points to the app settings instead
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        bar(sheet, R.id.iv_voice).performClick();
        run.idle();
        // A new request object shows the permission was asked for again.
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
        request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        bar(sheet, R.id.iv_voice).performClick();
        run.idle();
        assertTrue(run.screenText().contains("Allow it in the app settings?"));
        // The request is unchanged: instead of asking, the app shows the settings dialog.
        assertEquals(request, shadowOf(main).getLastRequestedPermission());

        // allowed in the settings, the next tap records, and Cancel drops it
        grantMicrophone();
        bar(sheet, R.id.iv_voice).performClick();
        // Waits for the microphone's thread without running the main looper: each frame of the
        // recording's animation moves the screen's clock on, which would reach the 8 s cap.
        long end = System.currentTimeMillis() + 20_000;
        // Spins on the test thread until the microphone thread has read its first frame, giving up
        // after 20 s.
        while (framesRead == 0 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue(framesRead > 0);
        bar(sheet, R.id.iv_cancel).performClick();
        run.until(() -> !bar(sheet, R.id.iv_cancel).isShown());
        // Cancel drops the recording, so the backend still holds only the seeded voice.
        assertEquals(1, voices().size());
    }

    @Test
    public void voiceIsPlayedSavedDeletedAndReloaded() throws Exception {
        // The user's own voice is added, so the sheet lists two: the tracker's first, then this
        // one.
        int mine = b.addUserVoice(deviceId, MAIL, tone, 1);
        View sheet = openVoiceSheet(2);
        RecyclerView list = sheet.findViewById(R.id.recycler_view);

        // play: the bubble shows pause for the voice's second (the screen's time moves in 10 ms
        // steps, not with each frame), then play again
        ShadowChoreographer.setPaused(true);
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_voice);
        list.getChildAt(0).findViewById(R.id.llyt_message_body).performClick();
        // Each check moves the main looper 10 ms on, until the bubble shows the pause icon.
        run.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return drawable(icon) == R.drawable.ic_pause;
        });
        // Playing fetches the voice body from the backend.
        assertTrue(b.calls().contains("GET /v1/voice_message"));
        ShadowChoreographer.setPaused(false);
        // Two seconds is past the one-second voice, so the icon is back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_play, drawable(icon));

        // save the tracker's voice: refused without free space; MediaStore refusing the item
        // fails it; then a WAV in MediaStore
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PopupMenu menu = longPress(list.getChildAt(0));
        // The tracker's voice cannot be deleted, only saved.
        assertFalse(menu.getMenu().findItem(R.id.deleteItem).isVisible());
        choose(menu, R.id.downloadItem);
        clickPositive("Save this voice message to your phone?");
        // Before any StatFs stats are registered, the free-space check fails and the save is
        // refused.
        run.until(() -> NOT_SAVED.equals(ShadowToast.getTextOfLatestToast()));
        // The refused save made no fetch of its own; the only GET is still the one from playing.
        assertEquals(1, b.calls().stream().filter("GET /v1/voice_message"::equals).count());
        // Registers 1000 free blocks for external storage, so the space check passes from here on.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // accept is still false, so the provider's insert returns null and this save fails with
        // the same toast.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Reset so the until below waits for a new toast instead of the one already showing.
        ShadowToast.reset();
        save(list);
        run.until(() -> NOT_SAVED.equals(ShadowToast.getTextOfLatestToast()));
        media.accept = true;
        save(list);
        run.until(() -> "The voice message was saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(media.name.endsWith(".wav"));
        byte[] wav = Files.readAllBytes(media.file.toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The WAV is a 44-byte header plus 50 frames × 320 bytes, 16044 bytes in all: the
        // one-second voice decoded to PCM.
        assertEquals(44 + 50 * FRAME_BYTES, wav.length);

        // delete the user's own voice
        choose(longPress(list.getChildAt(1)), R.id.deleteItem);
        // The user's own voice is row 1 and, unlike the tracker's, it offers delete.
        clickPositive("Delete this voice message?");
        run.until(() -> list.getChildCount() == 1);
        // The backend's voices no longer contain the deleted id.
        assertFalse(b.state().getAsJsonObject("voices").has(String.valueOf(mine)));

        // a new voice from the tracker: the broadcast for this device reloads, another's doesn't
        b.addDeviceVoice(deviceId, tone, 1);
        // The broadcast for another device comes first and must not reload; only the matching one
        // does, so the list is fetched twice in all: once on opening and once on the reload.
        broadcastUpdate(deviceId + 1);
        broadcastUpdate(deviceId);
        listed(sheet, 2);
        assertEquals(2, b.calls().stream().filter("GET /v1/voice_message/list"::equals).count());
    }

    /** Main, the device row's message icon, and the sheet listing this many voices. */
    private View openVoiceSheet(int rows) {
        // Sets the run and main fields that the other helpers use.
        run = AppRun.launch();
        main = run.waitFor(MainActivity.class);
        run.until(() -> run.screenText().contains("Taro"));
        // Taps the message icon that the device row shows on Main.
        main.findViewById(R.id.iv_message).performClick();
        run.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet)
                instanceof MainVoiceMessageFragment);
        View sheet = main.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet).getView();
        listed(sheet, rows);
        return sheet;
    }

    /** A button of the sheet's bottom bar (the bubbles above use some of the same ids). */
    private static View bar(View sheet, int id) {
        // Searching inside the bottom bar keeps the ids that bubbles share from matching a bubble.
        return sheet.findViewById(R.id.bottom).findViewById(id);
    }

    private void grantMicrophone() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Record: the microphone runs on its own thread; after 8 s the count-up stops the recording. */
    private void recordToCap(View sheet) {
        // Waits for 50 new frames (one second of audio) counted from the current total, so a
        // second recording also waits for its own audio.
        int start = framesRead;
        bar(sheet, R.id.iv_voice).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (framesRead < start + 50 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Moves the main looper's clock on 8 s, so the count-up reaches the cap and stops the
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The notice button is shown again once the recording has stopped.
        run.until(() -> bar(sheet, R.id.iv_voice_notice).isShown());
    }

    /** Waits until the list holds this many voices, the newest (at the bottom) with its time from the server. */
    private void listed(View sheet, int rows) {
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        // The newest row showing its time means the server's answer for it has arrived.
        run.until(() -> list.getAdapter().getItemCount() == rows && run.screenText().contains("Record")
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_message_time).isShown());
    }

    private List<JsonObject> voices() {
        List<JsonObject> voices = new ArrayList<>();
        // Returns the voices in the order the backend state holds them, which the send test relies
        // on.
        for (Map.Entry<String, com.google.gson.JsonElement> e : b.state().getAsJsonObject("voices").entrySet()) {
            voices.add(e.getValue().getAsJsonObject());
        }
        return voices;
    }

    private void clickPositive(String message) {
        // Waits for the dialog's message to show, then taps its positive button.
        run.until(() -> run.screenText().contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private PopupMenu longPress(View row) {
        row.findViewById(R.id.llyt_message_body).performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void save(RecyclerView list) {
        choose(longPress(list.getChildAt(0)), R.id.downloadItem);
        clickPositive("Save this voice message to your phone?");
    }

    private void choose(PopupMenu menu, int item) {
        // Calls the menu's listener directly with the item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private void broadcastUpdate(int device) {
        // Sends the action and device_id extra that the sheet listens for, then idles so the
        // broadcast is delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("update_message_action").putExtra("device_id", device));
        run.idle();
    }

    private static int drawable(ImageView view) {
        // The resource id the drawable was created from, so icons can be compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** 16-bit little-endian samples of a 440 Hz tone at 8 kHz, from sample number first. */
    private static void tone(byte[] data, int offset, int size, long first) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
        // s is the absolute sample index, with amplitude 8000 of the 16-bit range; a first of 160
        // starts the wave 20 ms in.
        for (long s = first; s < first + size / 2; s++) {
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * s / 8000)));
        }
    }

    /** A voice message as the app stores it: Base64 of [length][Opus packet] per 20 ms frame. */
    private static String opusTone(int frames) throws Exception {
        OpusEncoder encoder = new OpusEncoder();
        // 8 kHz mono, matching the 320-byte, 160-sample frames used by the tone and FRAME_BYTES.
        encoder.init(8000, 1, 2048);
        encoder.setBitrate(8000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] pcm = new byte[FRAME_BYTES];
        // A packet must fit in 255 bytes, because its length is written below as one byte.
        byte[] packet = new byte[255];
        for (int f = 0; f < frames; f++) {
            tone(pcm, 0, FRAME_BYTES, f * FRAME_BYTES / 2);
            // The frame size is passed in samples: 320 / 2 = 160.
            int length = encoder.encode(pcm, packet, FRAME_BYTES / 2);
            // ByteArrayOutputStream.write(int) writes only the low 8 bits, so each packet's length
            // takes a single byte ahead of the packet.
            out.write(length);
            out.write(packet, 0, length);
        }
        encoder.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The media store's audio collection: one inserted item, written to a file; refused until accept. */
    public static class MediaProvider extends ContentProvider {
        /**
         * While false, insert refuses the item; once set, name and file are filled in by insert
         * and then used by openFile.
         */
        boolean accept;
        String name;
        File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!accept) {
                return null;
            }
            name = values.getAsString(MediaStore.Audio.Media.DISPLAY_NAME);
            // The item's file goes in the cache directory under the display name the app gave it.
            file = new File(getContext().getCacheDir(), name);
            // Every accepted insert gets id 1, which is enough for the single item a test saves.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the inserted item's file in the mode the app asks for, so the app's writes
            // land in that file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The saving path tested here does not depend on the query, type, delete or update
            // answers, so these return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
