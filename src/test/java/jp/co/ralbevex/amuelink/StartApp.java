package jp.co.ralbevex.amuelink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.view.activity.SplashActivity;

/**
 * The app's start (README): the backend stand-in on this machine, then the launcher activity under
 * Robolectric, its host; prints the first screen the app leads to. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        if (System.getProperty(TrackerBackend.DATA_FILE_PROPERTY) == null) {
            System.setProperty(TrackerBackend.DATA_FILE_PROPERTY,
                    "stubs/jp/co/ralbevex/amuelink/stub/backend/backend-data.json");
        }
        Backend.start();
        AppRun run = AppRun.launch();
        run.until(() -> !(run.current() instanceof SplashActivity));
        System.out.println("== " + run.current().getClass().getSimpleName() + " ==");
        System.out.println(run.screenText());
    }
}
