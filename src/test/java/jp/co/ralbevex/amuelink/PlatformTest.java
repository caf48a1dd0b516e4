/*
 * Checks that the application starts with its analytics and database, and pins DBManager's storage
 * rules. These are the route deletion by cut-off time, the route upsert keyed by device and time,
 * and the heat map upsert keyed by id. DBManager answers through callbacks after background work.
 * Each helper stores the answer in an AtomicReference, and waitUntil idles the main looper until
 * that answer arrives. Each test opens its own DBManager; only the heat map test closes it.
 */
package jp.co.ralbevex.amuelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.model.storage.entity.HeatMap;
import jp.co.ralbevex.amuelink.model.storage.entity.MoveHistory;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application starts under Robolectric, and DBManager's own rules hold on the Realm stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void applicationStartsWithItsPlatformServices() {
        // The Robolectric application must be the app's own class, with its analytics field set
        // during start.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GpsApplication);
        assertNotNull(GpsApplication.mFirebaseAnalytics);
        // Opening the database must not throw.
        new DBManager().open();
    }

    @Test
    public void routesOlderThanTheCutOffAreDeletedForEveryDevice() throws Exception {
        DBManager db = new DBManager();
        db.open();
        // Device 1 gets three routes and device 2 one; each latitude is a label from 1 to 4 in the
        // order given, so the survivors can be told apart.
        upsertRoutes(db, route(1, "20240301120000", 1), route(2, "20240302120000", 2),
                route(1, "20240305000000", 3), route(1, "20240306120000", 4));

        // The cut-off equals the time of the route labelled 3.
        db.deleteRoute(time("20240305000000"));

        // A route at exactly the cut-off stays; only strictly older ones go.
        waitUntil(() -> oldestRoute(db, 2) == null);
        // Device 1's oldest remaining route is latitude 3, the one exactly at the cut-off, so
        // route 1 was deleted. Device 2's only route was older, so it has none left.
        assertEquals(3, oldestRoute(db, 1).getLatitude(), 0);
    }

    @Test
    public void routeUpsertWithTheSameDeviceAndTimeKeepsOneRow() throws Exception {
        DBManager db = new DBManager();
        db.open();
        upsertRoutes(db, route(1, "20240310120000", 1));
        // Same device and time as the first upsert, so latitude 2 replaces 1; device 2's row at
        // that time is a separate row and is not fetched for device 1.
        upsertRoutes(db, route(1, "20240310120000", 2), route(2, "20240310120000", 5));

        List<MoveHistory> routes = fetchRoutes(db, 1, "20240310");
        assertEquals(1, routes.size());
        assertEquals(2, routes.get(0).getLatitude(), 0);
    }

    @Test
    public void heatMapUpsertByKeyKeepsOneRow() throws Exception {
        DBManager db = new DBManager();
        db.open();
        AtomicReference<List<HeatMap>> seen = new AtomicReference<>();
        // The fetch starts before any write; the test passes once a delivered list holds a single
        // row whose latitude is 2.
        db.fetchHeatMapData(1, "20240310", "20240310",
                results -> seen.set(db.getHeatMapRouteListByRealmResults(results)));

        // Both upserts use id "a" for device 1 at the same time, so the second must replace the
        // first rather than add a row.
        upsertHeatMap(db, heatMap("a", 1, "20240310120000", 1));
        upsertHeatMap(db, heatMap("a", 1, "20240310120000", 2));

        waitUntil(() -> seen.get() != null && seen.get().size() == 1
                && seen.get().get(0).getLatitude() == 2);
        db.close();
    }

    private static Date time(String yyyyMMddHHmmss) throws ParseException {
        // Parses the 14-digit year-to-second form the helpers below use.
        return DateUtil.getSimpleDateFormat("yyyyMMddHHmmss").parse(yyyyMMddHHmmss);
    }

    private static MoveHistory route(int deviceId, String time, double latitude) throws ParseException {
        MoveHistory route = new MoveHistory();
        route.setDeviceId(deviceId);
        route.setRegisterTime(time(time));
        route.setLatitude(latitude);
        return route;
    }

    private static HeatMap heatMap(String id, int deviceId, String time, double latitude)
            throws ParseException {
        HeatMap heatMap = new HeatMap();
        // The heat map's id is set from both the given id and the device id as a string.
        heatMap.setId(id, String.valueOf(deviceId));
        heatMap.setDeviceId(deviceId);
        heatMap.setRegisterTime(time(time));
        heatMap.setLatitude(latitude);
        return heatMap;
    }

    private static void upsertRoutes(DBManager db, MoveHistory... routes) {
        // null until the callback runs; true on success, false on error, so a failed write fails
        // the assertion.
        AtomicReference<Boolean> done = new AtomicReference<>();
        db.upsertRouteData(new ArrayList<>(Arrays.asList(routes)), () -> done.set(true),
                error -> done.set(false));
        waitUntil(() -> done.get() != null);
        assertTrue(done.get());
    }

    private static void upsertHeatMap(DBManager db, HeatMap... heatMaps) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        db.upsertHeatMapData(new ArrayList<>(Arrays.asList(heatMaps)), () -> done.set(true),
                error -> done.set(false));
        waitUntil(() -> done.get() != null);
        assertTrue(done.get());
    }

    /**
     * date is a yyyyMMdd day; the helper waits for the results of that day.
     */
    private static List<MoveHistory> fetchRoutes(DBManager db, int deviceId, String date) {
        AtomicReference<List<MoveHistory>> routes = new AtomicReference<>();
        db.fetchRoutes(deviceId, date, results -> routes.set(db.getRouteListByRealmResults(results)));
        waitUntil(() -> routes.get() != null);
        return routes.get();
    }

    private static MoveHistory oldestRoute(DBManager db, int deviceId) {
        AtomicReference<MoveHistory> oldest = new AtomicReference<>();
        // A separate flag is needed because the callback may pass null when the device has no
        // route, and a null in oldest cannot show whether an answer came.
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        db.findOldestDateByDeviceIdAsync(deviceId, route -> {
            oldest.set(route);
            answered.set(true);
        });
        waitUntil(answered::get);
        return oldest.get();
    }

    /** Lets the main looper run what the database's background work posted, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // Fails after 5 seconds.
        AppRun.idleUntil(condition, 5000);
    }
}
