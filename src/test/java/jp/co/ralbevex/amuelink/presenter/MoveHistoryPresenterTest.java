/*
 * Pins two of MoveHistoryPresenter's storage rules. A past day already downloaded is shown again
 * from the local database without another GET /v1/route. Starting the presenter deletes old route
 * rows: one 400 days old goes, one 10 days old stays. The presenter reports route lists to
 * RouteView, which records each one, and the tests poll those counts through until, which idles
 * the main looper. setUp starts a backend with one device and signs in; tearDown destroys the
 * presenter.
 */
package jp.co.ralbevex.amuelink.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.heatmaps.WeightedLatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.entity.RouteData;
import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.model.storage.entity.MoveHistory;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.view.RouteContract;

/** The move-history presenter's storage rules (J13). */
@RunWith(RobolectricTestRunner.class)
public class MoveHistoryPresenterTest {

    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String MAIL = "parent@example.com";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private TrackerBackend backend;
    /**
     * Id returned by addDevice; the presenter and the stored rows both use it, so they refer to
     * the same device.
     */
    private int deviceId;
    private final RouteView view = new RouteView();
    private MoveHistoryPresenter presenter;

    /** Keeps each route list the presenter shows (it calls from its own thread). */
    private static class RouteView implements RouteContract.View {
        /**
         * Each list is copied, so a later change to the list the presenter passed cannot alter a
         * recorded load.
         */
        final List<List<RouteData>> loads = new ArrayList<>();

        @Override
        public synchronized void onLoadRouteHistory(List<RouteData> result) {
            loads.add(new ArrayList<>(result));
        }

        synchronized int loadCount() {
            return loads.size();
        }

        synchronized List<RouteData> last() {
            return loads.get(loads.size() - 1);
        }

        @Override
        public void onLocationSuccess(double latitude, double longitude) {
        }

        @Override
        public void onLoadGeofenceList(List<GeofenceData> geofenceDataList) {
        }

        @Override
        public void onDidFetchedHeatMapConfigInfo(HeatMapConfigData heatMapConfigData) {
        }

        @Override
        public void onLoadHeatMapData(List<WeightedLatLng> heatList) {
        }

        @Override
        public void onMoveCamera(LatLngBounds bounds, int mode) {
        }

        @Override
        public void onDidToggleHeatMapSwitch(boolean isDisplayed) {
        }

        @Override
        public void setPresenter(RouteContract.Presenter presenter) {
        }

        @Override
        public void onError(Exception e) {
            // Any error the presenter reports fails the test.
            throw new AssertionError(e);
        }

        @Override
        public void onServerError(int errorCode, String errorMessage) {
            throw new AssertionError(errorCode + " " + errorMessage);
        }

        @Override
        public <T> void onServerSuccess(T data) {
        }
    }

    @Before
    public void setUp() {
        backend = Backend.start();
        deviceId = backend.addDevice(MAIL, "352000000000011", "Kid", 35.681236, 139.767125);
        AppRun.signedIn(MAIL);
    }

    @After
    public void tearDown() {
        // null if the test failed before starting the presenter.
        if (presenter != null) {
            presenter.doActivityDestroy();
        }
    }

    @Test
    public void pastDayAlreadyDownloadedIsReadLocallyWithoutRequest() {
        startPresenter();
        // Starting loads today's routes, which is the first load.
        until(() -> view.loadCount() == 1);
        // Yesterday's date, in DateUtil's format, as the presenter expects it.
        String yesterday = DateUtil.formatDate(new Date(System.currentTimeMillis() - DAY));

        presenter.fetchRoutesFromServerOrLocalDB(yesterday);
        until(() -> view.loadCount() == 2);
        // Two route requests so far: today's from start and yesterday's.
        assertEquals(2, routeRequests());
        List<RouteData> downloaded = view.last();
        assertFalse(downloaded.isEmpty());

        presenter.fetchRoutesFromServerOrLocalDB(yesterday);
        until(() -> view.loadCount() == 3);
        // The second request for yesterday sends nothing, yet shows the same register times as the
        // download.
        assertEquals(2, routeRequests());
        assertEquals(registerTimes(downloaded), registerTimes(view.last()));
    }

    @Test
    public void rowsOlderThanAYearAreDropped() {
        long now = System.currentTimeMillis();
        DBManager db = new DBManager();
        db.open();
        boolean[] stored = new boolean[1];
        // Stores one row 400 days old and one 10 days old for the device.
        db.upsertRouteData(Arrays.asList(row(now - 400 * DAY), row(now - 10 * DAY)),
                () -> stored[0] = true, e -> {
                    throw new AssertionError(e);
                });
        until(() -> stored[0]);
        db.close();
        Date before = new Date(now - 5 * DAY);
        // The cut-off is 5 days ago, so both stored rows are counted before the presenter runs.
        assertEquals(2, rowsBefore(before).size());

        // Today's rows that the presenter downloads as well are newer than that.
        startPresenter();
        // Once started, the presenter deletes the 400-day row; the 10-day row is the one left.
        until(() -> rowsBefore(before).size() == 1);
        assertEquals(now - 10 * DAY, rowsBefore(before).get(0).getRegisterTime().getTime());
    }

    private void startPresenter() {
        presenter = new MoveHistoryPresenter(context, view, deviceId);
        presenter.start();
    }

    private MoveHistory row(long time) {
        MoveHistory row = new MoveHistory();
        row.setDeviceId(deviceId);
        row.setRegisterTime(new Date(time));
        row.setLatitude(35.68);
        row.setLongitude(139.76);
        row.setTransportationType(1);
        row.setEnableLocation(true);
        row.setAccuracy(10);
        row.setAccuracyLevel(3);
        return row;
    }

    private static List<MoveHistory> rowsBefore(Date date) {
        // Queries Realm's default instance directly on the register_time field, without going
        // through DBManager.
        return new ArrayList<>(Realm.getDefaultInstance().where(MoveHistory.class)
                .lessThan("register_time", date).findAll());
    }

    private int routeRequests() {
        int n = 0;
        for (String call : backend.calls()) {
            // Counts only exact matches in the backend's call log, so other endpoints do not
            // count.
            if (call.equals("GET /v1/route")) {
                n++;
            }
        }
        return n;
    }

    private static List<String> registerTimes(List<RouteData> routes) {
        List<String> times = new ArrayList<>();
        for (RouteData route : routes) {
            times.add(route.getRegisterTime());
        }
        return times;
    }

    private static void until(BooleanSupplier condition) {
        // Fails after 10 seconds.
        AppRun.idleUntil(condition, 10000);
    }
}
