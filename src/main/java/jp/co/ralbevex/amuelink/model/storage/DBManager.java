/*
 * Wraps one Realm instance to store and query two kinds of location history, MoveHistory route
 * points and HeatMap points, keyed by device id and register time. open() must run before any
 * other method, and close() must run when the caller is done. Writes and deletes run as
 * asynchronous Realm transactions, and results come back through callbacks. Date-range reads are
 * asynchronous queries whose results are held in fields so that their listeners keep firing. The
 * copy methods turn managed results into detached lists. Delete methods prune data by age, by one
 * device, by several devices, or keep only devices the caller still manages.
 */
package jp.co.ralbevex.amuelink.model.storage;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.storage.entity.HeatMap;
import jp.co.ralbevex.amuelink.model.storage.entity.MoveHistory;
import jp.co.ralbevex.amuelink.utils.DateUtil;

public class DBManager {

    /**
     * These must match the Realm field names of MoveHistory and HeatMap. The unmanaged-device
     * deletes use the same "device_id" name as a literal.
     */
    private static final String KEY_REGISTER_TIME = "register_time";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * Set by open() and used by every query and transaction here. A Realm instance is bound to the
     * thread that opened it, so call these methods from that thread.
     */
    private Realm mRealm;

    /**
     * Async RealmResults notify listeners only while they are strongly reachable. These fields and
     * the list below keep pending queries alive until their callbacks run.
     */
    private RealmResults<MoveHistory> mRoutes;
    private RealmResults<HeatMap> mHeatMapRoutes;
    private final List<RealmResults<MoveHistory>> mOldestRouteQueries = new ArrayList<>();
    /**
     * Kept so that close() can cancel a route write that is still in progress.
     */
    private RealmAsyncTask mUpsertRouteDataAsyncTask;
    private RealmAsyncTask mUpsertHeatMapDataAsyncTask;

    /**
     * realmの初期化
     */
    public void open() {
        // Gets the default configured Realm, which is reference-counted per thread and must be
        // balanced by close().
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * ルート登録処理の取消とリスナーの解除
     */
    public void close() {
        // Cancels the pending write and detaches the listeners before the Realm is closed, so no
        // callback touches a closed instance.
        if (mUpsertRouteDataAsyncTask != null && !mUpsertRouteDataAsyncTask.isCancelled()) {
            mUpsertRouteDataAsyncTask.cancel();
        }

        if (mRoutes != null) {
            mRoutes.removeAllChangeListeners();
        }

        if (mHeatMapRoutes != null) {
            mHeatMapRoutes.removeAllChangeListeners();
        }

        // Dropping these references lets any pending oldest-date queries be collected, so their
        // callbacks may never fire.
        mOldestRouteQueries.clear();

        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * DBにルート情報を非同期で登録/更新
     *
     * @param routeDataList ルート情報
     * @param onSuccess     成功時コールバック
     * @param onError       エラー時コールバック
     */
    public void upsertRouteData(
            final List<MoveHistory> routeDataList,
            Realm.Transaction.OnSuccess onSuccess,
            Realm.Transaction.OnError onError) {

        // Null or empty input fails at once through onError, without starting a transaction.
        if (routeDataList == null || routeDataList.isEmpty()) {
            onError.onError(new Throwable("[routeGet] route data list is empty"));
            return;
        }

        // The lambda runs on a Realm worker thread with its own instance, `realm`. That is why
        // findRoute takes the instance as a parameter instead of using mRealm.
        mUpsertRouteDataAsyncTask = mRealm.executeTransactionAsync(realm -> {
            for (MoveHistory routeData : routeDataList) {
                // A row counts as the same point when both device id and register time match. A
                // second point for device 3 at an identical time updates the first one instead of
                // adding a row.
                MoveHistory result = findRoute(
                        realm,
                        routeData.getDeviceId(),
                        routeData.getRegisterTime());

                if (result == null) {
                    // No match, including a null register time, inserts a managed copy. The
                    // passed-in object stays unmanaged.
                    realm.copyToRealm(routeData);
                } else {
                    // Only the measurement fields are overwritten. Device id and register time
                    // form the match key and are left as they are.
                    result.setAccuracy(routeData.getAccuracy());
                    result.setAccuracyLevel(routeData.getAccuracyLevel());
                    result.setLatitude(routeData.getLatitude());
                    result.setLongitude(routeData.getLongitude());
                    result.setLocationType(routeData.getLocationType());
                    result.setTransportationType(routeData.getTransportationType());
                    result.setEnableLocation(routeData.isEnableLocation());
                    result.setStayMode(routeData.getStayMode());
                }
            }
        }, () -> {
            // Realm delivers this callback on the thread that started the transaction.
            Logger.d("history data insert success");
            if (onSuccess != null) {
                onSuccess.onSuccess();
            }
        }, (error) -> {
            Logger.e("history data insert fail." +
                    error.getMessage());

            if (onError != null) {
                onError.onError(error);
            }
        });
    }

    /**
     * 指定日付の移動履歴を取得
     *
     * @param deviceId deviceId
     * @param date     指定日付(yyyyMMdd)
     * @param listener Listener
     */
    public void fetchRoutes(
            int deviceId,
            String date,
            RealmChangeListener<RealmResults<MoveHistory>> listener) {

        // Widens a yyyyMMdd day into a whole-day range, yyyyMMdd000000 to yyyyMMdd235959, and
        // between() includes both ends.
        String startDate = date + "000000";
        String endDate = date + "235959";

        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss");
        try {
            // findAllAsync returns an empty, not-yet-loaded result at once. The data arrives later
            // through the change listener.
            mRoutes = mRealm.where(MoveHistory.class)
                    .equalTo(KEY_DEVICE_ID, deviceId)
                    .between(KEY_REGISTER_TIME,
                            dateFormat.parse(startDate),
                            dateFormat.parse(endDate))
                    .sort(KEY_REGISTER_TIME)
                    .findAllAsync();
            mRoutes.addChangeListener(new RealmChangeListener<RealmResults<MoveHistory>>() {
                @Override
                public void onChange(RealmResults<MoveHistory> elements) {
                    // The listener removes itself on the first notification, so the caller gets
                    // exactly one callback for the loaded day and no later updates.
                    mRoutes.removeChangeListener(this);
                    if (listener != null) {
                        listener.onChange(elements);
                    }
                }
            });
        } catch (Exception e) {
            // A date that fails to parse ends here, and the listener is never called.
            e.printStackTrace();
        }
    }

    /**
     * 移動履歴データを取得
     */
    public List<MoveHistory> getRouteListByRealmResults(RealmResults<MoveHistory> routes) {
        // Returns detached, unmanaged copies that stay usable after the results change or the
        // Realm is closed.
        return mRealm.copyFromRealm(routes);
    }

    /**
     * 登録時刻で登録済みの履歴データを検索
     */
    private MoveHistory findRoute(Realm realm, int deviceId, Date registerTime) {
        // A null time means there is no match, which makes the caller insert the row as new.
        if (registerTime == null) {
            return null;
        }

        MoveHistory result = null;
        try {
            // findFirst returns null when no row matches.
            result = realm.where(MoveHistory.class)
                    .equalTo(KEY_DEVICE_ID, deviceId)
                    .equalTo(KEY_REGISTER_TIME, registerTime)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 過去移動履歴のうち指定の登録日時より前のものを削除
     */
    public void deleteRoute(Date registerTime) {
        if (registerTime == null) {
            return;
        }

        mRealm.executeTransactionAsync(realm -> {
            // lessThan is strict, so rows registered exactly at registerTime are kept. This
            // applies to all devices.
            RealmResults<MoveHistory> results = realm.where(MoveHistory.class)
                    .lessThan(KEY_REGISTER_TIME, registerTime)
                    .findAll();

            Logger.d("Delete the route data before the date:" + DateUtil.formatDateTime(registerTime) +
                    ", count:" + results.size());
            results.deleteAllFromRealm();
        }, () -> Logger.d("Delete the route data before min date, success"), error -> {
            error.printStackTrace();
            Logger.e("Delete the route data before min date, failed");
        });
    }

    /**
     * 指定デバイスの移動履歴を削除
     *
     * @param deviceId deviceId
     */
    public void deleteDeviceRoute(int deviceId) {
        // Negative ids are ignored. Zero and above delete every route row of that device.
        if (deviceId < 0) {
            return;
        }

        mRealm.executeTransactionAsync(realm -> {
            RealmResults<MoveHistory> results = realm.where(MoveHistory.class)
                    .equalTo(KEY_DEVICE_ID, deviceId)
                    .findAll();
            Logger.d("Delete the route data of :" + deviceId + ", count:" + results.size());
            results.deleteAllFromRealm();
        }, () -> Logger.d("Delete the route data of device, success"), error -> {
            error.printStackTrace();
            Logger.e("Delete the route data of device, failed");
        });
    }

    /**
     * 指定デバイス以外の移動履歴を削除
     */
    public void deleteUnmanagedDeviceRoutes(int[] deviceIds, RealmChangeListener<List<Integer>> changeListener) {
        // Filled inside the background transaction and read only in the success callback, which
        // runs after the transaction has finished.
        List<Integer> unmanagedDeviceIds = new ArrayList<>();
        mRealm.executeTransactionAsync(realm -> {
            RealmQuery<MoveHistory> query = realm.where(MoveHistory.class);
            // Each notEqualTo is joined with AND, so ids {3, 7} select rows where device_id is
            // neither 3 nor 7. An empty array adds no condition and selects every row.
            for (int deviceId : deviceIds) {
                query.notEqualTo("device_id", deviceId);
            }

            RealmResults<MoveHistory> results = query.findAll();
            Logger.d("Delete the route data of unmanaged devices, count:" + results.size());
            // Collects distinct device ids before deleting. For example, rows for devices 2, 2 and
            // 8 give [2, 8], which the listener receives.
            for (MoveHistory data : results) {
                if (!unmanagedDeviceIds.contains(data.getDeviceId())) {
                    unmanagedDeviceIds.add(data.getDeviceId());
                }
            }
            results.deleteAllFromRealm();
        }, () -> {
            Logger.d("Delete the route data of unmanaged devices, success");

            if (changeListener != null) {
                changeListener.onChange(unmanagedDeviceIds);
            }
        }, error -> {
            error.printStackTrace();
            Logger.e("Delete the route data of unmanaged devices, failed");
        });
    }

    /**
     * 指定デバイスで最も古い日付の移動履歴を取得
     *
     * @param deviceId deviceId
     */
    public void findOldestDateByDeviceIdAsync(
            int deviceId,
            RealmChangeListener<MoveHistory> changeListener) {

        try {
            // The query sorts ascending by register time, skips null times and keeps one row, so
            // the first element is the earliest point.
            RealmResults<MoveHistory> realmResults = mRealm.where(MoveHistory.class)
                    .equalTo(KEY_DEVICE_ID, deviceId)
                    .isNotNull(KEY_REGISTER_TIME)
                    .sort(KEY_REGISTER_TIME, Sort.ASCENDING)
                    .limit(1)
                    .findAllAsync();
            // Holds the result strongly until its listener fires, so the async query is not
            // collected first.
            mOldestRouteQueries.add(realmResults);
            realmResults.addChangeListener(new RealmChangeListener<RealmResults<MoveHistory>>() {
                @Override
                public void onChange(RealmResults<MoveHistory> elements) {
                    // A one-shot lookup: the listener detaches and the reference is released as
                    // soon as the result has loaded.
                    realmResults.removeChangeListener(this);
                    mOldestRouteQueries.remove(realmResults);
                    if (changeListener != null) {
                        // The listener gets null when the device has no rows with a register time.
                        if (elements != null && !elements.isEmpty()) {
                            changeListener.onChange(elements.first());
                        } else {
                            changeListener.onChange(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定デバイス群の移動履歴を削除
     *
     * @param deviceIds deviceIds
     */
    public void deleteDeviceRoute(int[] deviceIds) {
        if (deviceIds == null) {
            return;
        }

        mRealm.executeTransactionAsync(realm -> {
            RealmQuery<MoveHistory> query = realm.where(MoveHistory.class);
            // Joins the ids with OR. For example, {3, 7} gives device_id == 3 OR device_id == 7.
            // An empty array adds no condition, so every route row is deleted.
            for (int i = 0, length = deviceIds.length; i < length; i++) {
                if (i > 0) {
                    query.or();
                }

                query.equalTo(KEY_DEVICE_ID, deviceIds[i]);
            }

            RealmResults<MoveHistory> results = query.findAll();
            results.deleteAllFromRealm();
        }, () -> Logger.d("Delete the route data of device, success"), error -> {
            error.printStackTrace();
            Logger.e("Delete the route data of device, failed");
        });
    }

    /**
     * ヒートマップの生成に使用する履歴データをDBに登録/更新
     *
     * @param heatMapList heatMapList
     * @param onSuccess   on success
     * @param onError     on error
     */
    public void upsertHeatMapData(
            final List<HeatMap> heatMapList,
            Realm.Transaction.OnSuccess onSuccess,
            Realm.Transaction.OnError onError) {

        // Null or empty input fails at once through onError, without starting a transaction.
        if (heatMapList == null || heatMapList.isEmpty()) {
            onError.onError(new Throwable("[heatmap] heat map data list is empty"));
            return;
        }

        mUpsertHeatMapDataAsyncTask = mRealm.executeTransactionAsync(realm -> {
            for (HeatMap heatMap : heatMapList) {
                // copyToRealmOrUpdate uses HeatMap's primary key to decide between insert and
                // overwrite. This differs from the manual matching that route data uses.
                realm.copyToRealmOrUpdate(heatMap);
            }
        }, () -> {
            Logger.d("[heatmap] upsert heat map data to db, success");
            if (onSuccess != null) {
                onSuccess.onSuccess();
            }

        }, (error -> {
            Logger.e("[heatmap] upsert heat map data to db, failed:" + error.getMessage());
            if (onError != null) {
                onError.onError(error);
            }
        }));
    }

    /**
     * ヒートマップの生成に使用する履歴データを取得
     *
     * @param deviceId  deviceId
     * @param startDate yyyyMMdd
     * @param endDate   yyyyMMdd
     * @param listener  listener
     */
    public void fetchHeatMapData(
            int deviceId,
            String startDate,
            String endDate,
            RealmChangeListener<RealmResults<HeatMap>> listener) {

        // Spans from the start of startDate to the last second of endDate, both days included.
        String dateFrom = startDate + "000000";
        String dateTo = endDate + "235959";

        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss");
        try {
            mHeatMapRoutes = mRealm.where(HeatMap.class)
                    .equalTo(KEY_DEVICE_ID, deviceId)
                    .between(KEY_REGISTER_TIME, dateFormat.parse(dateFrom), dateFormat.parse(dateTo))
                    .sort(KEY_REGISTER_TIME)
                    .findAllAsync();

            // Unlike fetchRoutes, the listener stays attached and fires on every later change
            // until close() removes all listeners.
            mHeatMapRoutes.addChangeListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * データベースに保存している移動履歴を取得する(ヒートマップ用)
     *
     * @param routes routes
     */
    public List<HeatMap> getHeatMapRouteListByRealmResults(RealmResults<HeatMap> routes) {
        // Detached, unmanaged copies, the same as getRouteListByRealmResults.
        return mRealm.copyFromRealm(routes);
    }

    /**
     * ヒートマップ用の履歴で指定日より前を削除する
     *
     * @param dateTime dateTime
     */
    public void deleteHeatMapDataByDate(Date dateTime) {
        if (dateTime == null) {
            return;
        }
        // Formatted once on the calling thread and reused in all three log messages.
        String date = DateUtil.formatDateTime(dateTime);

        mRealm.executeTransactionAsync(realm -> {
            RealmResults<HeatMap> results = realm.where(HeatMap.class)
                    .lessThan(KEY_REGISTER_TIME, dateTime)
                    .findAll();

            Logger.d("[heatmap] delete the heatMap data before the date(" + date +
                    "), count:" + results.size());
            results.deleteAllFromRealm();
        }, () -> Logger.d("[heatmap] delete the heatMap data before min date(" + date +
                "), success"), error -> {
            error.printStackTrace();
            Logger.e("[heatmap] delete the heatMap data before min date(" + date +
                    "), failed");
        });
    }

    /**
     * センサーに紐づくヒートマップ用の履歴を削除
     *
     * @param deviceId deviceId
     */
    public void deleteHeatMapDataById(int deviceId) {
        // Negative ids are ignored, the same as deleteDeviceRoute(int).
        if (deviceId < 0) {
            return;
        }

        mRealm.executeTransactionAsync(realm -> {
            RealmResults<HeatMap> results = realm.where(HeatMap.class)
                    .equalTo(KEY_DEVICE_ID, deviceId)
                    .findAll();
            Logger.d("[heatmap] delete the heatMap data of :" + deviceId + ", count:" + results.size());
            results.deleteAllFromRealm();
        }, () -> Logger.d("[heatmap] delete the heatMap data of device, success"), error -> {
            error.printStackTrace();
            Logger.e("[heatmap] delete the heatMap data of device, failed");
        });
    }

    /**
     * 指定センサー以外のヒートマップ用の履歴を削除
     */
    public void deleteUnmanagedHeatMapData(int[] deviceIds, RealmChangeListener<List<Integer>> changeListener) {
        List<Integer> unmanagedDeviceIds = new ArrayList<>();
        mRealm.executeTransactionAsync(realm -> {
            RealmQuery<HeatMap> query = realm.where(HeatMap.class);
            // As with routes, the conditions are ANDed "not equal" tests. An empty array removes
            // all heat-map rows and reports every device id found.
            for (int deviceId : deviceIds) {
                query.notEqualTo("device_id", deviceId);
            }

            RealmResults<HeatMap> results = query.findAll();
            Logger.d("[heatmap] delete the heatMap data of unmanaged devices, count:" + results.size());
            for (HeatMap data : results) {
                if (!unmanagedDeviceIds.contains(data.getDeviceId())) {
                    unmanagedDeviceIds.add(data.getDeviceId());
                }
            }
            results.deleteAllFromRealm();
        }, () -> {
            Logger.d("[heatmap] delete the heatMap data of unmanaged devices, success");
            if (changeListener != null) {
                changeListener.onChange(unmanagedDeviceIds);
            }
        }, error -> {
            error.printStackTrace();
            Logger.e("[heatmap] delete the heatMap data of unmanaged devices, failed");
        });
    }

    /**
     * 指定センサーのヒートマップ生成に使用した移動履歴を削除
     *
     * @param deviceIds deviceIds
     */
    public void deleteDeviceHeatmap(int[] deviceIds) {
        if (deviceIds == null) {
            return;
        }

        mRealm.executeTransactionAsync(realm -> {
            RealmQuery<HeatMap> query = realm.where(HeatMap.class);
            // OR chain over the given ids. An empty array leaves the query with no condition, so
            // every heat-map row is deleted.
            for (int i = 0, length = deviceIds.length; i < length; i++) {
                if (i > 0) {
                    query.or();
                }

                query.equalTo(KEY_DEVICE_ID, deviceIds[i]);
            }

            RealmResults<HeatMap> results = query.findAll();
            results.deleteAllFromRealm();
        }, () -> Logger.d("[heatmap] delete the heatMap data of device, success"), error -> {
            error.printStackTrace();
            Logger.e("[heatmap] delete the heatMap data of device, failed");
        });
    }
}
