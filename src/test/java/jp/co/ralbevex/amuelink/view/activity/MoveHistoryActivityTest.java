/*
 * A single Robolectric test of the move-history screen, reached from the main screen's route icon
 * against a stub backend. Before launch it adds one device, signs in and turns the heat map on
 * through APIWrapper. It then compares today's time list with the map's markers, the Realm-stored
 * MoveHistory rows and the count of route requests. Next it picks yesterday in the
 * MaterialDatePicker and checks the new fetch, and it ends by switching the heat map off. The
 * helpers count calls and stored rows, get the map after one looper idle, and find a day cell by
 * walking the dialog's views.
 */
package jp.co.ralbevex.amuelink.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Updatearealearningmapsetting;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.Realm;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.storage.entity.MoveHistory;
import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;
import jp.co.ralbevex.amuelink.testutil.AppRun;
import jp.co.ralbevex.amuelink.testutil.Backend;

/** J13: from Main, a device's route icon opens its move history. */
@RunWith(RobolectricTestRunner.class)
public class MoveHistoryActivityTest {

    @Rule
    public final TestRule close = AppRun.closeAtEnd();

    private static final String MAIL = "parent@example.com";

    /**
     * The trailing L makes the whole product long, so subtracting it from the picker's long millis
     * stays in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void routeIconShowsTheDaysRouteAnotherDayAndTheHeatMapSwitch() {
        TrackerBackend backend = Backend.start();
        int deviceId = backend.addDevice(MAIL, "352000000000011", "Kid", 35.681236, 139.767125);
        AppRun.signedIn(MAIL);
        enableHeatMap(deviceId);

        AppRun run = AppRun.launch();
        MainActivity main = run.waitFor(MainActivity.class);
        // The route icon can be absent until Main has loaded the device, so the click waits for
        // it.
        run.until(() -> main.findViewById(R.id.iv_route) != null);
        main.findViewById(R.id.iv_route).performClick();

        // Today's route: one marker per point besides the device's own, a time per point, stored.
        MoveHistoryActivity history = run.waitFor(MoveHistoryActivity.class);
        RecyclerView times = history.findViewById(R.id.recycler_view_time);
        GoogleMap map = map(history);
        run.until(() -> times.getAdapter().getItemCount() > 0);
        int todayCount = times.getAdapter().getItemCount();
        // The extra marker is the device's own; e.g. 5 time rows mean 6 markers.
        assertEquals(todayCount + 1, map.getMarkers().size());
        // Each time row must match one MoveHistory row stored in Realm for this device.
        assertEquals(todayCount, storedRoutes(deviceId));
        assertEquals(1, count(backend.calls(), "GET /v1/route"));

        // Another day, chosen in the date picker, is asked for and shown.
        history.findViewById(R.id.tv_date).performClick();
        run.idle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) history.getSupportFragmentManager()
                .findFragmentByTag("date_picker");
        // The picker holds days as UTC midnight, so today's UTC millis minus DAY is exactly
        // yesterday's cell value; pickDay returns false if no shown grid holds it.
        assertTrue(pickDay(picker.getDialog().getWindow().getDecorView(),
                MaterialDatePicker.todayInUtcMilliseconds() - DAY));
        // The confirm button's id belongs to the picker's own layout, so it is looked up by
        // resource name at run time instead of through the app's R.
        picker.getDialog().findViewById(history.getResources()
                .getIdentifier("confirm_button", "id", history.getPackageName())).performClick();
        // Realm now holds both days, while the list shows only the new day; e.g. 5 today and 8
        // stored leave 3 rows.
        run.until(() -> count(backend.calls(), "GET /v1/route") == 2
                && storedRoutes(deviceId) > todayCount
                && times.getAdapter().getItemCount() == storedRoutes(deviceId) - todayCount);

        // The heat map is shown while its switch is on; switching off reaches the server.
        CompoundButton heatMapSwitch = history.findViewById(R.id.switch_heat_map);
        // The heat map is drawn as a tile overlay, so an empty overlay list means it is hidden.
        run.until(() -> !map.getTileOverlays().isEmpty());
        assertEquals(View.VISIBLE, heatMapSwitch.getVisibility());
        assertTrue(heatMapSwitch.isChecked());
        heatMapSwitch.performClick();
        run.until(() -> map.getTileOverlays().isEmpty());
        assertFalse(heatMapSwitch.isChecked());
        // Switching off must also reach the backend's heat_display field for this device.
        assertFalse(backend.device(deviceId).get("heat_display").getAsBoolean());
    }

    /** As the heat-map settings screen does it (J29), so Main caches the setting at start. */
    private static void enableHeatMap(int deviceId) {
        Context context = RuntimeEnvironment.getApplication();
        // Filled by the callback; a false result leaves it unset, so the wait never ends early.
        boolean[] answered = new boolean[1];
        APIWrapper.getInstance().updateHeatMapSetting(context, deviceId, true,
                new Callback<Updatearealearningmapsetting>() {
                    @Override
                    public void onResult(Updatearealearningmapsetting result) {
                        answered[0] = result.getResult();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Turns an API error into an AssertionError rather than a silent wait.
                        throw new AssertionError(e);
                    }
                }, false);
        // Waits, with the 10000 limit as AppRun.idleUntil takes it, until the server has answered
        // true.
        AppRun.idleUntil(() -> answered[0], 10000);
    }

    private static GoogleMap map(MoveHistoryActivity history) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) history.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // One idle of the main looper runs the getMapAsync callback; if the map is not ready by
        // then, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static int storedRoutes(int deviceId) {
        // Counts every stored MoveHistory row for the device, across all days fetched so far.
        return Realm.getDefaultInstance().where(MoveHistory.class).equalTo("device_id", deviceId).findAll().size();
    }

    private static int count(List<String> calls, String call) {
        int n = 0;
        for (String c : calls) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    /** Taps the day (UTC midnight, as the picker holds days) in the calendar's month grids. */
    private static boolean pickDay(View view, long day) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                // Month-grid items are Long day millis; Long.equals matches only a Long of the
                // same value, so cells of any other type never match, and the first matching cell
                // is clicked.
                if (Long.valueOf(day).equals(grid.getItemAtPosition(i))) {
                    return grid.performItemClick(grid, i, grid.getItemIdAtPosition(i));
                }
            }
        }
        // A GridView is also a ViewGroup, so a grid without the day is still searched below it;
        // the search stops at the first successful click.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pickDay(((ViewGroup) view).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        return false;
    }
}
