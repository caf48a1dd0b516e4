package jp.co.ralbevex.amuelink.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.activity.SplashActivity;

/**
 * Runs the app as its host does: launches an activity, follows every activity it starts, and idles
 * the main looper while the app's background work (API calls, timers) finishes.
 */
public final class AppRun {

    private static final long TIMEOUT_MS = 20_000;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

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
        run.open(intent);
        return run;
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

    /** Presses back on the top activity; when it finishes, the one below comes to the front again. */
    public void back() {
        Activity top = current();
        top.onBackPressed();
        idle();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (activity != top && !activity.isFinishing() && !activity.isDestroyed()) {
                if (top.isFinishing() || top.isDestroyed()) {
                    controllers.get(i).resume();
                    idle();
                }
                return;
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
                if (!top.get().isFinishing()) {
                    top.pause();
                }
            }
            controllers.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
