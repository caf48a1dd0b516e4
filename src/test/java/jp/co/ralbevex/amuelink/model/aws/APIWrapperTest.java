package jp.co.ralbevex.amuelink.model.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.dratara.aws.mobile.model.Getdeviceuser;
import com.dratara.aws.mobile.model.GetdeviceuserDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * APIWrapper against a small server on 127.0.0.1: GET /v1/device_user answers a device list,
 * every other path answers 401.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APIWrapperTest {

    private static final String DEVICE_USER = "{\"result\":true,\"status\":{\"error_code\":0,\"reason\":\"\"},"
            + "\"data\":{\"results\":[{\"device_id\":7,\"device_name\":\"Kid\",\"latitude\":35.681236,"
            + "\"longitude\":139.767125}],\"notificaiton_read\":1}}";

    private static HttpServer sServer;
    /** "METHOD path Authorization" of each request the server got. */
    private static final List<String> sRequests = new CopyOnWriteArrayList<>();

    private static class Answer<T> implements Callback<T> {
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

    @BeforeClass
    public static void startServer() throws Exception {
        // APIWrapper reads the endpoint once per sandbox: keep a port that is already set.
        String endpoint = System.getProperty("amuelink.api.endpoint");
        int port = endpoint == null ? 0 : URI.create(endpoint).getPort();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            sRequests.add(exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            boolean ok = path.equals("/v1/device_user");
            byte[] body = (ok ? DEVICE_USER : "{\"message\":\"Unauthorized\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sServer.start();
        System.setProperty("amuelink.api.endpoint", "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    private static void signIn(Context context) {
        AccountWrapper account = AccountWrapper.getInstance();
        account.initialize(context, null);
        account.signUp(context, "parent@example.com", "Passw0rd", new Answer<SignUpResult>(), false);
        account.signIn(context, "parent@example.com", "Passw0rd", new Answer<Void>(), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> Answer<T> await(Answer<T> answer) throws InterruptedException {
        for (int i = 0; i < 1000 && !answer.answered; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer.answered);
        return answer;
    }

    @Test
    public void replyArrivesParsedInCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn(context);
        sRequests.clear();

        Answer<Getdeviceuser> answer = new Answer<>();
        APIWrapper.getInstance().getDeviceUser(context, answer, false);

        Getdeviceuser reply = await(answer).result;
        assertNotNull(String.valueOf(answer.error), reply);
        assertTrue(reply.getResult());
        assertEquals(Integer.valueOf(1), reply.getData().getNotificaitonRead());
        GetdeviceuserDataResultsItem device = reply.getData().getResults().get(0);
        assertEquals(Integer.valueOf(7), device.getDeviceId());
        assertEquals("Kid", device.getDeviceName());
        assertEquals(new BigDecimal("35.681236"), device.getLatitude());
        assertEquals("GET /v1/device_user " + AccountWrapper.getInstance().getIdToken(), sRequests.get(0));
    }

    @Test
    public void unauthorizedIsRetriedOnceWithRefreshedTokenThenReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn(context);
        AccountWrapper.getInstance().setIdToken("stale-token");
        sRequests.clear();

        Answer<Noresopnsemodel> answer = new Answer<>();
        APIWrapper.getInstance().deleteGeofence(context, 3, answer, false);

        Exception error = await(answer).error;
        assertTrue(String.valueOf(error), error instanceof ApiClientException);
        assertEquals(401, ((ApiClientException) error).getStatusCode());
        String refreshed = AccountWrapper.getInstance().getIdToken();
        assertNotNull(refreshed);
        assertNotEquals("stale-token", refreshed);
        assertEquals(List.of("POST /v1/geofence/delete stale-token",
                "POST /v1/geofence/delete " + refreshed), sRequests);
    }
}
