/*
 * Calls APIWrapper.getDeviceUser against a backend started for each test with one device, "Kid",
 * under MAIL. setUp signs the user in and clears the cached id token, so each call must fetch a
 * token. await polls the main looper for up to 10 seconds until the Answer reports a result or an
 * error. One test checks the parsed reply. The other checks that a stale token is replaced and
 * that a revoked account's 401 reaches the callback.
 */
package jp.co.ralbevex.amuelink.model.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;

/** APIWrapper against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class APIWrapperTest {

    /**
     * Closes the test's runs and waits for APIWrapper's background calls, so none of them lands in
     * the next test.
     */
    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String MAIL = "parent@example.com";

    private TrackerBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    private static class Answer<T> implements Callback<T> {
        /**
         * volatile so the polling loop sees the flag even if the callback runs off the test
         * thread.
         */
        volatile boolean answered;
        T result;
        Exception error;

        @Override
        public void onResult(T aResult) {
            result = aResult;
            answered = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            answered = true;
        }
    }

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.addDevice(MAIL, "352000000000011", "Kid", 35.681236, 139.767125);
        AppRun.signedIn(MAIL);
        // signedIn already clears it; cleared again here so each test starts with no cached token.
        AccountWrapper.getInstance().setIdToken(null);
    }

    private static <T> Answer<T> await(Answer<T> answer) {
        AppRun.idleUntil(() -> answer.answered, 10000);
        return answer;
    }

    @Test
    public void replyArrivesParsedInCallback() throws Exception {
        Answer<Getdeviceuser> answer = new Answer<>();
        APIWrapper.getInstance().getDeviceUser(context, answer, false);

        Getdeviceuser reply = await(answer).result;
        assertNull(answer.error);
        assertTrue(reply.getResult());
        // The first result is the device added in setUp, with its name and latitude parsed from
        // the reply.
        GetdeviceuserDataResultsItem device = reply.getData().getResults().get(0);
        assertEquals("Kid", device.getDeviceName());
        // The latitude is compared with a tolerance of 1e-6.
        assertEquals(35.681236, device.getLatitude().doubleValue(), 1e-6);
    }

    @Test
    public void unauthorizedIsRetriedOnceWithRefreshedToken() throws Exception {
        // The server refuses this token; the wrapper must refresh it and retry, so the call
        // succeeds with a new token.
        AccountWrapper.getInstance().setIdToken("stale-token");
        Answer<Getdeviceuser> answer = new Answer<>();
        APIWrapper.getInstance().getDeviceUser(context, answer, false);

        assertNull(await(answer).error);
        assertNotEquals("stale-token", AccountWrapper.getInstance().getIdToken());

        // After revocation the refresh fails as well, and the 401 reaches the callback as an
        // ApiClientException instead of being retried again.
        backend.revokeTokens(MAIL);
        Answer<Getdeviceuser> refused = new Answer<>();
        APIWrapper.getInstance().getDeviceUser(context, refused, false);
        Exception error = await(refused).error;
        // The error's text is the assertion message, so a wrong failure type shows its cause.
        assertTrue(String.valueOf(error), error instanceof ApiClientException);
        assertEquals(401, ((ApiClientException) error).getStatusCode());
    }
}
