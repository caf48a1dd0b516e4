package jp.co.ralbevex.amuelink.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.activity.SplashActivity;
import jp.co.ralbevex.amuelink.view.fragment.QRCodeDetectionFragment;

/**
 * Runs the app as its host does: launches an activity, follows every activity it starts, and idles
 * the main looper while the app's background work (API calls, timers) finishes.
 */
public final class AppRun {

    private static final long TIMEOUT_MS = 20_000;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Activities paused because another was opened on top of them. */
    private final List<Activity> covered = new ArrayList<>();

    public static final String PASSWORD = "Passw0rdX";

    /**
     * As after J1-J3 on this device: the terms accepted, this version's start seen, the user signed
     * up and signed in to the sign-in stand-in.
     */
    public static void signedIn(String mail) {
        Context context = RuntimeEnvironment.getApplication();
        SettingsUtil.setInitSettingFinishFlag(context, true);
        SettingsUtil.setAppVersionCode(context);
        SettingsUtil.setUuid(context, java.util.UUID.randomUUID().toString());
        AWSMobileClient client = AWSMobileClient.getInstance();
        client.initialize(context, null);
        Callback<Object> ignore = new Callback<Object>() {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        };
        client.signUp(mail, PASSWORD, (Callback) ignore);
        client.signIn(mail, PASSWORD, (Callback) ignore);
        // As AccountWrapper.signIn: drop the id token cached for an earlier user.
        AccountWrapper.getInstance().setIdToken(null);
    }

    /** Starts the app at its launcher activity, as in a new process. */
    public static AppRun launch() {
        CacheManager.getInstance().clearAllData();
        AccountWrapper.getInstance().setIdToken(null);
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    public static AppRun launch(Intent intent) {
        AppRun run = new AppRun();
        RUNS.add(run);
        run.open(intent);
        return run;
    }

    /** The runs launched in this test, for {@link #closeAtEnd()}. */
    private static final List<AppRun> RUNS = new ArrayList<>();

    /** The app's AsyncTasks (its API calls) started and not yet done, for {@link #settle()}. */
    private static final AtomicInteger BACKGROUND = new AtomicInteger();

    /**
     * {@code @Rule public final TestRule close = AppRun.closeAtEnd();} in every test class that runs
     * the app or its API calls. One sandbox serves many tests with the same main looper and backend:
     * at the end of each test this closes the activities AppRun opened, removes the windows still
     * showing (popups, dialogs), and lets the app's background calls finish, so none of them lands
     * in the next test.
     */
    public static TestRule closeAtEnd() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // Runs of an earlier test without this rule can no longer be closed.
                RUNS.clear();
                // The app's AsyncTasks all go to this pool; counted here so that settle() knows
                // when they are done.
                ShadowPausedAsyncTask.overrideExecutor(task -> {
                    BACKGROUND.incrementAndGet();
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                        try {
                            task.run();
                        } finally {
                            BACKGROUND.decrementAndGet();
                        }
                    });
                });
            }

            @Override
            protected void after() {
                try {
                    for (int i = RUNS.size() - 1; i >= 0; i--) {
                        for (int j = RUNS.get(i).controllers.size() - 1; j >= 0; j--) {
                            if (!RUNS.get(i).controllers.get(j).get().isDestroyed()) {
                                RUNS.get(i).controllers.get(j).close();
                            }
                        }
                    }
                } finally {
                    RUNS.clear();
                    // As the host removes the windows a closed activity leaves behind.
                    WindowManagerGlobal.getInstance().closeAll(null, null, null);
                    settle();
                }
            }
        };
    }

    /**
     * Idles the main looper until the app's AsyncTasks (its API calls) are done and nothing is due
     * on the looper. Needs {@link #closeAtEnd()} in the test class.
     */
    public static void settle() {
        idleUntil(() -> BACKGROUND.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), TIMEOUT_MS);
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity on top that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return controllers.get(controllers.size() - 1).get();
    }

    /** Turns the device: the activity on top is recreated from its saved state. */
    public void rotate() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).get() == current()) {
                controllers.get(i).recreate();
                break;
            }
        }
        idle();
    }

    /** Idles until the top activity is of this class, following started activities. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls) {
        until(() -> cls.isInstance(current()));
        return (T) current();
    }

    /** Idles the main looper, following started activities, until the condition holds. */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + current().getClass().getSimpleName()
                        + "\n" + screenText());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper and opens the activities started meanwhile. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            open(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // As the host does: when the activities above it have finished, the one below resumes.
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == current() && covered.remove(controller.get())) {
                controller.resume();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // As the host does: SINGLE_TOP to the activity on top hands it the intent in onNewIntent.
            ActivityController<? extends Activity> onTop = null;
            for (ActivityController<? extends Activity> c : controllers) {
                if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                    onTop = c;
                }
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && onTop != null
                    && onTop.get().getClass() == cls) {
                onTop.newIntent(intent);
                return;
            }
            for (ActivityController<? extends Activity> top : controllers) {
                if (!top.get().isFinishing() && !covered.contains(top.get())) {
                    covered.add(top.get());
                    top.pause();
                }
            }
            controllers.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view showing this text (in the showing dialog, else on the screen) once it is enabled,
     * a list item through its list.
     */
    public void tap(String text) {
        until(() -> clickable(shown(text)) != null);
        View view = clickable(shown(text));
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    /** The shown text view with exactly this text: in the showing dialog, else on the screen. */
    public TextView shown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(current().getWindow().getDecorView(), text);
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) {
                return v.isEnabled() ? v : null;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays the camera of the QR scanner on screen (CAMERA granted): the preview surface appears
     * and the next frame shows a QR code of this text.
     */
    public void scan(String text) {
        until(() -> qrFragment() != null && qrFragment().getView() != null);
        QRCodeDetectionFragment fragment = qrFragment();
        SurfaceView surface = fragment.getView().findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Object cameraManager = ReflectionHelpers.getField(fragment, "mCameraManager");
        Camera camera = ReflectionHelpers.getField(cameraManager, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));
    }

    private QRCodeDetectionFragment qrFragment() {
        Fragment fragment = ((FragmentActivity) current()).getSupportFragmentManager()
                .findFragmentById(R.id.container);
        return fragment instanceof QRCodeDetectionFragment ? (QRCodeDetectionFragment) fragment : null;
    }

    /** An NV21 frame whose brightness plane shows the QR code of text on white. */
    private static byte[] nv21(String text, int width, int height) {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 16;
                }
            }
        }
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** The texts the user sees: the showing dialog's, else the top activity's. */
    public String screenText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
            text.append("----\n");
        }
        collect(current().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.length() > 0) {
                text.append(s).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
