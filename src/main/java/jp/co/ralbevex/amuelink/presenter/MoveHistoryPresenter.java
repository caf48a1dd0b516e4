/*
 * Drives the move-history screen for one device: it loads a day's route points, the device's
 * geofences, heat-map points and the device's current location, and hands each of them to the
 * RouteContract view. Route points go from the server into the local database and are then read
 * back from that database, so the view only sees stored rows plus at most one extra out-of-day
 * point per date. Heat-map points follow the same server-then-local path. The running heat-map
 * request and its callback are kept in static maps keyed by device id, so they outlive the screen,
 * and a 29 second timer marks slow devices for a shorter next request. start must run first, and
 * resolving the activation date always ends by loading today's route; doActivityDestroy must be
 * called when the screen goes away.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazonaws.mobile.client.Callback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.dratara.aws.mobile.model.Getactivateddate;
import com.dratara.aws.mobile.model.Getarealearningmap;
import com.dratara.aws.mobile.model.GetarealearningmapDataResultsItem;
import com.dratara.aws.mobile.model.Getarealearningmapsetting;
import com.dratara.aws.mobile.model.GetarealearningmapsettingDataDeviceSettingsItem;
import com.dratara.aws.mobile.model.Getgeofencelist;
import com.dratara.aws.mobile.model.GetgeofencelistDataResultsItem;
import com.dratara.aws.mobile.model.Getroute;
import com.dratara.aws.mobile.model.GetrouteDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Statusmodel;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.entity.HeatMapData;
import jp.co.ralbevex.amuelink.entity.RouteData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.model.storage.DBManager;
import jp.co.ralbevex.amuelink.model.storage.entity.HeatMap;
import jp.co.ralbevex.amuelink.model.storage.entity.MoveHistory;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.RouteContract;
import jp.co.ralbevex.amuelink.view.activity.MoveHistoryActivity;

/**
 * 移動履歴画面を制御するPresenterクラス
 */
public class MoveHistoryPresenter extends BasePresenter implements RouteContract.Presenter {

    /**
     * Delay before CustomTimerTask marks a heat-map request as timed out: 29 * 1000 = 29000 ms.
     */
    private static final int GET_HEAT_MAP_DATA_MAX_TIME = 29 * 1000;

    /**
     * Length of the heat-map request window in fetchHeatMapData; deleteOldDataFromLocalDB keeps
     * one day more and deletes up to the end of today minus 91 days.
     */
    private static final int HEAT_MAP_DATA_MAX_DAYS = 90;

    /**
     * 移動履歴画面
     */
    private RouteContract.View mView;

    /**
     * 緯度、経度、移動種別リスト
     */
    private List<RouteData> mDeviceRouteHistoryList = new ArrayList<>();

    /**
     * 今日日付(yyyyMMdd)
     */
    private String mTodayDate = DateUtil.formatDate(new Date());

    /**
     * サーバーからダウンロードした移動履歴があるの日付リスト
     */
    private Set<String> mDateListWithRouteDataFromServer = new LinkedHashSet<>();

    /**
     * サーバーから緯度・経度が取得できない場合に最終緯度・経度のデータ
     */
    private Map<String, RouteData> mDateWithoutValidLocationMap = new HashMap<>();

    /**
     * ローカルDBを操作するクラス
     */
    private DBManager mDBManager;

    /**
     * コンテキスト
     */
    private Context mContext;

    /**
     * 対象機器ID.
     */
    private int mDeviceId;

    /**
     * 通信処理をするクラス
     */
    private APIWrapper mAPIWrapper;

    /**
     * キャッシュを管理するクラス
     */
    private CacheManager mCacheManager;

    /**
     * 経路取得非同期処理.
     */
    private AsyncTask mRouteAsyncTask;

    /**
     * ジオフェンス情報取得非同期処理.
     */
    private AsyncTask mGeofenceAsyncTask;

    /**
     * 現在地。
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Built once by createLocationCallback and kept, so stopLocationUpdates removes the same
     * instance that was registered.
     */
    private LocationCallback mLocationCallback;
    /**
     * Must exist before buildLocationSettingsRequest wraps it, which is why createLocationRequest
     * runs first.
     */
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Created lazily on the first startLocationUpdates call; its null check also guards creation
     * of the fused client, the callback and both requests.
     */
    private SettingsClient mSettingsClient;
    /**
     * True from the moment a start is attempted until the settings check fails or the removal
     * completes; it turns repeated start or stop calls into no-ops.
     */
    private boolean mRequestingLocationUpdates;

    /**
     * 古いデータを最後に削除した日時.
     */
    private Calendar mDeleteOldDataCalendar;

    /**
     * Set asynchronously by fetchActivatedDate and updateActivatedDate, and null until one of them
     * resolves a date.
     */
    private Date mActivatedDate;

    /**
     * Single thread, so loadRouteHistory calls run one at a time in the order they were submitted;
     * shut down in doActivityDestroy.
     */
    private ScheduledExecutorService mBackgroundExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * UTC midnight of the activation day in milliseconds, the form MaterialDatePicker uses; 0
     * means not computed yet.
     */
    private long mCalendarStartDateInUtcMilliseconds;

    /**
     * Taken once at construction, so isRouteExists keeps this day as its upper bound for as long
     * as the presenter lives.
     */
    private long mTodayInUtcMilliseconds = MaterialDatePicker.todayInUtcMilliseconds();

    /**
     * 非同期処理制御（ヒートマップ取得処理）
     */
    private static Map<Integer, AsyncTask> mHeatMapTaskMap;

    /**
     * 非同期処理のコールバック
     */
    private static Map<Integer, CustomHeatMapCallback> mHeatMapTaskCallbackMap;

    /**
     * リクエストコールバック(ヒートマップ)
     */
    private CustomHeatMapCallback mHeatMapCallback;

    /**
     * ヒートマップ取得非同期処理
     */
    private AsyncTask mGetHeatMapDataAsyncTask;

    /**
     * ヒートマップ座標リスト
     */
    private List<WeightedLatLng> mHeatMapList = new ArrayList<>();

    /**
     * 指定機器ヒートマップ設定情報
     */
    private HeatMapConfigData mCachedHeatMapConfigData;

    /**
     * ヒートマップ取得情報開始日
     */
    private String mHeatMapStartDate;

    /**
     * ヒートマップ取得情報終了日
     */
    private String mHeatMapEndDate;

    /**
     * ヒートマップの有効フラグ
     */
    private boolean mHeatMapEnableFlag;

    /**
     * コンストラクタ
     *
     * @param aContext  Context
     * @param aView     移動履歴画面
     * @param aDeviceId 機器ID
     */
    public MoveHistoryPresenter(Context aContext, RouteContract.View aView, int aDeviceId) {

        // Both static maps are created once per process and shared by every presenter, so a
        // presenter built for a recreated screen finds a heat-map request that an earlier
        // presenter started for the same device.
        if (mHeatMapTaskMap == null) {
            mHeatMapTaskMap = new HashMap<>();
        }

        if (mHeatMapTaskCallbackMap == null) {
            mHeatMapTaskCallbackMap = new HashMap<>();
        }

        this.mAPIWrapper = AWSManager.getInstance().createApiInstance();

        this.mCacheManager = CacheManager.getInstance();

        // Opened here and closed in doActivityDestroy; the presenter's route and heat-map reads
        // and writes use it, while CustomHeatMapCallback opens its own manager for its write.
        this.mDBManager = new DBManager();
        this.mDBManager.open();

        this.mContext = aContext;

        this.mDeviceId = aDeviceId;

        // On a first visit the cache can return null; start then asks the server for the settings
        // instead of fetching heat-map data directly.
        this.mCachedHeatMapConfigData = mCacheManager.getHeatMapConfigDataById(mDeviceId);

        if (mCachedHeatMapConfigData != null) {
            this.mHeatMapStartDate = mCachedHeatMapConfigData.getStartDate();
            this.mHeatMapEndDate = mCachedHeatMapConfigData.getEndDate();
            this.mHeatMapEnableFlag = mCachedHeatMapConfigData.isEnableFlag();
        }

        this.mView = aView;
        this.mView.setPresenter(this);
    }

    /**
     * presenterのデータ取得処理を開始する
     */
    @Override
    public void start() {
        // Pruning runs before the route and heat-map loads below, which read from the same
        // database.
        deleteOldDataFromLocalDB();
        // Resolving the activation date also loads today's route on every path, so start issues no
        // route fetch of its own.
        fetchActivatedDate();

        // With cached settings today's heat-map data is fetched at once; otherwise
        // fetchHeatMapConfigInfo starts that fetch once the settings arrive.
        if (mCachedHeatMapConfigData != null) {
            fetchHeatMapData(Calendar.getInstance());
        } else {
            fetchHeatMapConfigInfo();
        }

        requestGeofenceList(mDeviceId);
    }

    @Override
    public void fetchRoutesFromServerOrLocalDB(final String aSearchDate) {
        // An empty date produces no load and no view callback.
        if (TextUtils.isEmpty(aSearchDate)) {
            return;
        }

        // Only past dates are ever added to this set, so today is requested from the server on
        // every call, while a past day that was already downloaded is read locally only.
        if (mDateListWithRouteDataFromServer.contains(aSearchDate)) {
            fetchRoutesFromLocalDB(aSearchDate);
        } else {
            // Both outcomes end in a local read, so a failed request still shows whatever was
            // stored earlier for that day.
            fetchRoutesFromServer(aSearchDate, new Callback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    fetchRoutesFromLocalDB(aSearchDate);
                }

                @Override
                public void onError(Exception e) {
                    fetchRoutesFromLocalDB(aSearchDate);
                }
            });
        }
    }

    @Override
    public void requestGeofenceList(int aDeviceId) {
        // The task is kept so interruptRequest can cancel it while it runs.
        mGeofenceAsyncTask = mAPIWrapper.getGeofenceList(mContext, aDeviceId, new Callback<Getgeofencelist>() {
            @Override
            public void onResult(Getgeofencelist result) {
                // A server-reported failure goes to onServerError with the code and reason from
                // handleServerError; exceptions go to onError instead.
                if (!result.getResult()) {
                    AwsErrorData errorData = MoveHistoryPresenter.this.handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                List<GeofenceData> dataList = new ArrayList<>();
                // Items are converted in response order, and the view receives the whole list in a
                // single call.
                for (GetgeofencelistDataResultsItem item : result.getData().getResults()) {
                    dataList.add(convertToGeofenceData(item));
                }
                mView.onLoadGeofenceList(dataList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, false);
    }

    @Override
    public void updateHeatMapDisplayFlag(int aDeviceId, boolean aDisplayFlag) {
        mAPIWrapper.updateHeatMapDisplayFlag(mContext, aDeviceId, aDisplayFlag, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel response) {
                // On a server-reported failure the cache is left unchanged and the view is told
                // the toggle did not succeed.
                if (!response.getResult()) {
                    AwsErrorData errorData = MoveHistoryPresenter.this.handleServerError(response.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    mView.onDidToggleHeatMapSwitch(false);
                    return;
                }

                // The cached flag changes only after the server has accepted the change, and only
                // then does the view get true.
                mCacheManager.setDeviceHeatMapDisplayFlag(aDeviceId, aDisplayFlag);
                mView.onDidToggleHeatMapSwitch(true);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
                mView.onDidToggleHeatMapSwitch(false);
            }
        }, false);
    }

    /**
     * ライフサイクルイベント.
     * アクティビティの終了を通知する
     */
    public void doActivityDestroy() {
        // Route and geofence tasks are cancelled before the database is closed and the executor is
        // shut down.
        interruptRequest();
        mDBManager.close();
        // shutdown refuses new route loads, but one already submitted may still run.
        mBackgroundExecutor.shutdown();

        // 実行中のヒートマップ取得をキャンセルするか、コールバックの通知先を外す
        if (mGetHeatMapDataAsyncTask != null && mGetHeatMapDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            // An entry still in the static map means the request is live and shared, so it keeps
            // running to store its data and only this screen's listener is detached. Without an
            // entry the timer has already fired and removed it, so the running task is cancelled.
            if (!mHeatMapTaskMap.containsKey(mDeviceId)) {
                Logger.d("heatmap", "cancel task");
                mGetHeatMapDataAsyncTask.cancel(true);
            } else {
                if (mHeatMapCallback != null) {
                    mHeatMapCallback.setListener(null);
                }
            }
        }
    }

    public long getCalendarStartDateInUtcMilliseconds() {
        // The value is computed once and reused while nonzero; if mActivatedDate is still null on
        // the first call, today's UTC midnight is cached and kept.
        if (mCalendarStartDateInUtcMilliseconds == 0) {
            Logger.d("[activatedDate] calendar's start date: " + mActivatedDate);

            if (mActivatedDate == null) {
                mCalendarStartDateInUtcMilliseconds = MaterialDatePicker.todayInUtcMilliseconds();
            } else {
                // The local year, month and day are copied into a cleared UTC calendar, giving
                // 00:00 UTC of the same calendar day; an activation at 00:30 local time in a zone
                // ahead of UTC, which is the previous day in UTC, still yields midnight UTC of the
                // local day.
                final Calendar localTimeCalendar = Calendar.getInstance();
                localTimeCalendar.setTime(mActivatedDate);

                final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utcCalendar.clear();
                utcCalendar.set(localTimeCalendar.get(Calendar.YEAR),
                        localTimeCalendar.get(Calendar.MONTH),
                        localTimeCalendar.get(Calendar.DATE));

                mCalendarStartDateInUtcMilliseconds = utcCalendar.getTimeInMillis();
            }
        }
        return mCalendarStartDateInUtcMilliseconds;
    }

    /**
     * Converts the database rows for one day, in the order they are returned, into RouteData with
     * times formatted as yyyyMMddHHmmss; this is the only path that leads to loadRouteHistory.
     */
    private void fetchRoutesFromLocalDB(final String aSearchDate) {
        // The shared list is cleared and refilled, and the view receives a copy of it.
        mDeviceRouteHistoryList.clear();

        mDBManager.fetchRoutes(mDeviceId,
                aSearchDate,
                results -> {
                    List<MoveHistory> routeList = mDBManager.getRouteListByRealmResults(results);
                    SimpleDateFormat format = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss");
                    for (MoveHistory data : routeList) {
                        RouteData routeData = new RouteData();
                        String registerTime = format.format(data.getRegisterTime());
                        routeData.setRegisterTime(registerTime);
                        routeData.setLocation(new LatLng(data.getLatitude(), data.getLongitude()));
                        routeData.setTransportationType(data.getTransportationType());
                        routeData.setEnableLocation(data.isEnableLocation());
                        routeData.setLocationType(data.getLocationType());
                        routeData.setAccuracy(data.getAccuracy());
                        routeData.setAccuracyLevel(data.getAccuracyLevel());
                        routeData.setStayMode(data.getStayMode());
                        mDeviceRouteHistoryList.add(routeData);
                    }

                    Logger.d("[routeGet] deviceId:" + mDeviceId
                            + ", searchDate:" + aSearchDate
                            + ", local data count:" + mDeviceRouteHistoryList.size());

                    // The point that fetchRoutesFromServer kept for this date goes after the day's
                    // own rows; it exists only if a server response for this date arrived during
                    // this presenter's life.
                    if (mDateWithoutValidLocationMap.containsKey(aSearchDate)) {
                        RouteData data = mDateWithoutValidLocationMap.get(aSearchDate);
                        Logger.d("[routeGet] add last valid location data↓");
                        Logger.d("[routeGet] register time:" + data.getRegisterTime());
                        Logger.d("[routeGet] latitude:" + data.getLocation().latitude);
                        Logger.d("[routeGet] longitude:" + data.getLocation().longitude);
                        Logger.d("[routeGet] transportationType:" + data.getTransportationType());
                        Logger.d("[routeGet] add last valid location data↑");
                        mDeviceRouteHistoryList.add(data);
                    }

                    // 移動履歴を表示させる
                    final List<RouteData> routeDataList = new ArrayList<>(mDeviceRouteHistoryList);
                    // loadRouteHistory works on the copy, so a later call that clears the shared
                    // list can't change a load already queued on the executor.
                    mBackgroundExecutor.execute(() -> loadRouteHistory(routeDataList));
                });
    }

    /**
     * Requests one day of route points, stores the ones that belong to that day and reports true
     * or false through aListener; request exceptions go to aListener.onError instead.
     */
    private void fetchRoutesFromServer(final String aSearchDate,
                                       final Callback<Boolean> aListener) {
        // get the date route data from server
        Logger.d("[routeGet] fetch route data from server:" + aSearchDate);
        // The window is the local day expressed in UTC; for today it ends at the current time
        // rather than at the end of the day.
        String searchStartDate = DateUtil.getStartOfDayWithUTC(aSearchDate);
        String searchEndDate;
        if (aSearchDate.equalsIgnoreCase(mTodayDate)) {
            String currJstTime = DateUtil.formatDateTime(new Date());
            searchEndDate = DateUtil.convertLocalTimeToUTC("yyyyMMddHHmmss", "yyyyMMddHHmmss", currJstTime);
        } else {
            searchEndDate = DateUtil.getEndOfDayWithUTC(aSearchDate);
        }
        // The heat-map guide dialog flag is passed as the request's final argument.
        final boolean isToastEnable = SettingsUtil.getHeatMapGuideDialogFlag(mContext);

        mRouteAsyncTask = mAPIWrapper.getDeviceRoute(mContext, mDeviceId, searchStartDate, searchEndDate,
                new Callback<Getroute>() {
                    @Override
                    public void onResult(final Getroute result) {
                        // A server-reported failure is logged and reported as false without
                        // touching the database.
                        if (!result.getResult()) {
                            AwsErrorData errorData = MoveHistoryPresenter.this.handleServerError(result.getStatus());
                            Logger.e("[routeGet] route data request error:, "
                                    + "errorCode:" + errorData.getErrorCode()
                                    + ", reason:" + errorData.getReason());
                            aListener.onResult(false);
                            return;
                        }

                        SimpleDateFormat format = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss");
                        List<MoveHistory> routeList = new ArrayList<>();
                        RouteData lastLocationData = null;
                        List<GetrouteDataResultsItem> results = result.getData().getResults();
                        // The carried type starts at 1, so a leading type-6 item in SHORTSTAY or
                        // OTHER mode becomes 1. Example: type 3, then 6 in SHORTSTAY, then 6 in
                        // another stay mode become 3, 3, 6, and the remaining 6 leaves the carried
                        // 3 unchanged.
                        int lastTransportationType = 1;
                        for (GetrouteDataResultsItem item : results) {
                            RouteData data = convertToRouteData(item);

                            // 移動種別6の短時間滞在・その他は直前の移動種別を引き継ぐ
                            if (data.getTransportationType() == 6) {
                                if (data.getStayMode() == ServerConstant.SHORTSTAY
                                        || data.getStayMode() == ServerConstant.OTHER) {
                                    data.setTransportationType(lastTransportationType);
                                }
                            }

                            // Only types other than 6, including ones just rewritten, update the
                            // carried value.
                            if (data.getTransportationType() != 6) {
                                lastTransportationType = data.getTransportationType();
                            }

                            String registerTime = data.getRegisterTime();
                            // The first eight characters of the register time are its yyyyMMdd
                            // date. Points of the searched day, and points with an empty time,
                            // become rows; any other point is only kept as the latest out-of-day
                            // point.
                            if (TextUtils.isEmpty(registerTime) || registerTime.substring(0, 8).equalsIgnoreCase(aSearchDate)) {
                                MoveHistory routeData = new MoveHistory();
                                try {
                                    routeData.setDeviceId(mDeviceId);
                                    routeData.setEnableLocation(data.isEnableLocation());
                                    // A point with no location is still saved, with both
                                    // coordinates set to 256.0.
                                    if (data.getLocation() == null) {
                                        routeData.setLatitude(256.0);
                                        routeData.setLongitude(256.0);
                                    } else {
                                        routeData.setLatitude(data.getLocation().latitude);
                                        routeData.setLongitude(data.getLocation().longitude);
                                    }
                                    routeData.setRegisterTime(format.parse(data.getRegisterTime()));
                                    routeData.setTransportationType(data.getTransportationType());
                                    routeData.setLocationType(data.getLocationType());
                                    routeData.setAccuracy(data.getAccuracy());
                                    routeData.setAccuracyLevel(data.getAccuracyLevel());
                                    routeData.setStayMode(data.getStayMode());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                routeList.add(routeData);
                            } else {
                                Logger.d("[routeGet] last valid location data↓");
                                Logger.d("[routeGet] register time:" + data.getRegisterTime());
                                Logger.d("[routeGet] latitude:" + data.getLocation().latitude);
                                Logger.d("[routeGet] longitude:" + data.getLocation().longitude);
                                Logger.d("[routeGet] transportationType:" + data.getTransportationType());
                                Logger.d("[routeGet] last valid location data↑");
                                // When several out-of-day points arrive, the last one in the
                                // response wins.
                                lastLocationData = data;
                            }
                        }

                        // The first out-of-day point recorded for a date stays; later responses
                        // for the same date don't replace it.
                        if (lastLocationData != null && !mDateWithoutValidLocationMap.containsKey(aSearchDate)) {
                            mDateWithoutValidLocationMap.put(aSearchDate, lastLocationData);
                        }

                        Logger.d("[routeGet] deviceId:" + mDeviceId
                                + ", searchDate:" + aSearchDate
                                + ", server data count:" + routeList.size());
                        // The date is marked as downloaded only after the upsert succeeds, and
                        // never for today; a failed upsert reports false, so the caller still
                        // reads local data.
                        mDBManager.upsertRouteData(routeList,
                                () -> {
                                    if (!aSearchDate.equalsIgnoreCase(mTodayDate)) {
                                        mDateListWithRouteDataFromServer.add(aSearchDate);
                                    }
                                    aListener.onResult(true);
                                },
                                e -> aListener.onResult(false));
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.e("[routeGet] route data request error:" + e.getMessage());
                        e.printStackTrace();
                        aListener.onError(e);
                    }
                }, isToastEnable);
    }

    /**
     * A point is drawable only if its enable flag is set and it has a location that isValidLatLng
     * accepts; for location type 1 its accuracy level must also be nonzero, while other location
     * types skip that check.
     */
    public boolean isDrawingEnable(RouteData aData) {
        if (!aData.isEnableLocation()) {
            return false;
        }

        if (aData.getLocation() == null
                || !isValidLatLng(aData.getLocation().latitude, aData.getLocation().longitude)) {
            return false;
        }

        if (aData.getLocationType() == 1) {
            if (aData.getAccuracyLevel() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 1年前以上の移動履歴と90日前以上のヒートマップデータを削除する。
     */
    private void deleteOldDataFromLocalDB() {
        // 本日まだ削除していない場合は古いデータを削除する
        Calendar now = Calendar.getInstance();
        // mDeleteOldDataCalendar starts null in each instance, so each new presenter prunes on its
        // first start, and further starts on the same day skip it.
        if (mDeleteOldDataCalendar == null
                || !DateUtil.withinDay(mDeleteOldDataCalendar, now)) {
            // The route cutoff is the end of today moved back one year.
            Calendar deleteCalendar = DateUtil.getDayEndTime((Calendar) now.clone());
            deleteCalendar.add(Calendar.YEAR, -1);
            Date lastUpdateDate = deleteCalendar.getTime();
            Logger.d("[routeGet] delete route data(1 year ago):" + DateUtil.formatDateTime(lastUpdateDate));
            mDBManager.deleteRoute(lastUpdateDate);

            // heat map
            Calendar deleteHeatMapCalendar = DateUtil.getDayEndTime((Calendar) now.clone());
            // The heat-map cutoff is the end of today moved back 91 days (90 + 1), one day beyond
            // the 90 days that fetchHeatMapData requests.
            deleteHeatMapCalendar.add(Calendar.DATE, -HEAT_MAP_DATA_MAX_DAYS - 1);
            Date heatMapDeleteDate = deleteHeatMapCalendar.getTime();
            Logger.d("[heatmap] delete heat map data(90 days ago):" + DateUtil.formatDateTime(heatMapDeleteDate));
            mDBManager.deleteHeatMapDataByDate(heatMapDeleteDate);
            // 最終削除日時を更新する
            mDeleteOldDataCalendar = Calendar.getInstance();
        }
    }

    /**
     * Runs on the background executor. The bounds cover only drawable points: with 3 points of
     * which 1 fails isDrawingEnable, the camera gets the bounds of 2 points and a count of 2. The
     * full list, drawable or not, always goes to onLoadRouteHistory.
     */
    private void loadRouteHistory(List<RouteData> aRouteDataList) {
        if (aRouteDataList.size() != 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder();

            int enableDrawingCount = 0;

            for (RouteData data : aRouteDataList) {
                if (!isDrawingEnable(data)) {
                    continue;
                }
                builder.include(data.getLocation());
                enableDrawingCount++;
            }

            // LatLngBounds.Builder.build throws when no point was included, so null is passed
            // instead.
            if (enableDrawingCount == 0) {
                mView.onMoveCamera(null, enableDrawingCount);
            } else {
                mView.onMoveCamera(builder.build(), enableDrawingCount);
            }

            mView.onLoadRouteHistory(aRouteDataList);
        } else {
            // The performance timers are stopped here only when the day is empty.
            mView.onLoadRouteHistory(aRouteDataList);
            PerformanceUtil.getInstance().stopRecordHistoryTime();
            PerformanceUtil.getInstance().stopRecordTappedDateShowTime();
        }
    }

    /**
     * リクエストを中断する。
     */
    private void interruptRequest() {
        // Only route and geofence tasks are cancelled, and only while running; the heat-map task
        // is handled separately in doActivityDestroy.
        if (mRouteAsyncTask != null && mRouteAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mRouteAsyncTask.cancel(true);
        }
        if (mGeofenceAsyncTask != null && mGeofenceAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGeofenceAsyncTask.cancel(true);
        }
    }

    /**
     * Checks the location settings first and starts updates only if the check passes.
     */
    public void startLocationUpdates() {
        if (mRequestingLocationUpdates) {
            return;
        }
        Logger.d("start location update");
        // mContext must be the MoveHistoryActivity; both task listeners below are scoped to it.
        MoveHistoryActivity activity = (MoveHistoryActivity) mContext;
        if (mSettingsClient == null) {
            mSettingsClient = LocationServices.getSettingsClient(activity);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            createLocationCallback();
            createLocationRequest();
            buildLocationSettingsRequest();
        }
        // The flag is set before the asynchronous check, so calls made while the check is pending
        // return early; the failure listener clears it so a later call can retry.
        mRequestingLocationUpdates = true;
        // Updates are delivered on the looper of the thread running the success listener.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(activity, locationSettingsResponse ->
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback,
                                Looper.myLooper()))
                .addOnFailureListener(activity, e -> {
                    e.printStackTrace();
                    mRequestingLocationUpdates = false;
                });
    }

    public void stopLocationUpdates() {
        if (!mRequestingLocationUpdates) {
            return;
        }
        Logger.d("stop location update");
        // The flag is cleared only when removal completes, so a start made before then returns
        // early.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener((MoveHistoryActivity) mContext, task -> mRequestingLocationUpdates = false);
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for a fix every 10 s (10 * 1000 ms), accepts them as often as every 5 s, at high
        // accuracy.
        mLocationRequest.setInterval(10 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        // The callback holds the presenter weakly, so pending location delivery doesn't keep a
        // destroyed presenter reachable.
        mLocationCallback = new CustomLocationCallback(this);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    public void refreshHeatMapConfig() {
        // Copies this device's cached settings into the fields fetchHeatMapData reads; the cache
        // must hold an entry for the device, since the result is used without a null check.
        HeatMapConfigData data = mCacheManager.getHeatMapConfigDataById(mDeviceId);
        mHeatMapStartDate = data.getStartDate();
        mHeatMapEndDate = data.getEndDate();
        mHeatMapEnableFlag = data.isEnableFlag();
    }

    public void fetchHeatMapData(Calendar aCalendar) {
        // Returns without any view callback when the feature is off, no start date is set, or the
        // start date is not before the base date.
        if (!mHeatMapEnableFlag) {
            Logger.e("[heatmap] The heat map enable flag is false");
            return;
        }

        if (TextUtils.isEmpty(mHeatMapStartDate)) {
            Logger.e("[heatmap] The heat map start date is empty");
            return;
        }

        // Only the yyyyMMdd part is used; the date checks below compare strings, which order
        // correctly because the format is fixed-width.
        String beginSyncDate = mHeatMapStartDate.substring(0, 8);
        Logger.d("[heatmap] heat map start date:" + beginSyncDate);

        aCalendar = DateUtil.clearTime(aCalendar);
        String calendarAsString = DateUtil.formatDate(aCalendar.getTime());
        Logger.d("[heatmap] the base date:" + calendarAsString);

        if (beginSyncDate.compareTo(calendarAsString) >= 0) {
            Logger.e("[heatmap] heat map start date >= the base date");
            return;
        }

        Calendar cal90DaysAgo = (Calendar) aCalendar.clone();
        cal90DaysAgo.add(Calendar.DAY_OF_MONTH, -HEAT_MAP_DATA_MAX_DAYS);
        String dateStr90DaysAgo = DateUtil.formatDate(cal90DaysAgo.getTime());
        Logger.d("[heatmap] specified days ago date:" + dateStr90DaysAgo);
        // The window starts at the later of the heat-map start date and 90 days before the base
        // date, and ends the day before the base date. Example: a start date 3 days ago gives 3
        // days ago to yesterday; a start date 200 days ago gives 90 days ago to yesterday.
        String requestStartDate = beginSyncDate.compareTo(dateStr90DaysAgo) >= 0 ? beginSyncDate : dateStr90DaysAgo;

        Calendar yesterdayCal = (Calendar) aCalendar.clone();
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        String requestEndDate = DateUtil.formatDate(yesterdayCal.getTime());

        boolean fetchFlag = true;
        final String lastUpdateDate;
        // Only a base date of today is fetched; for any other day nothing is loaded and only an
        // error is logged.
        if (DateUtil.withinDay(aCalendar, Calendar.getInstance())) {
            String lastHeatMapUpdateDate = SettingsUtil.getHeatMapRouteLastDate(mContext, mDeviceId);
            Logger.d("[heatmap] last heat map update date:" + lastHeatMapUpdateDate);
            if (!TextUtils.isEmpty(lastHeatMapUpdateDate)) {
                // A last update of today or later means today's download already happened, so only
                // local data is read.
                if (lastHeatMapUpdateDate.compareTo(calendarAsString) >= 0) {
                    fetchFlag = false;
                    lastUpdateDate = requestStartDate;
                } else {
                    // Otherwise the server is asked from the later of the last update date and the
                    // window start. Example: with a window from 3 days ago and a last update of
                    // yesterday, the request covers yesterday only.
                    if (lastHeatMapUpdateDate.compareTo(requestStartDate) <= 0) {
                        lastUpdateDate = requestStartDate;
                    } else {
                        lastUpdateDate = lastHeatMapUpdateDate;
                    }
                }
            } else {
                lastUpdateDate = requestStartDate;
            }

            String realStartDate = lastUpdateDate;
            if (fetchFlag) {
                // 29秒以上タイムアウトだった場合、リクエスト開始を現在日時より１週間前に変更する
                if (SettingsUtil.isHeatMapGetTimeout(mContext, mDeviceId)) {
                    Calendar one7DaysAgo = (Calendar) aCalendar.clone();
                    one7DaysAgo.add(Calendar.DAY_OF_MONTH, -7);
                    String date17DaysAgo = DateUtil.formatDate(one7DaysAgo.getTime());
                    if (date17DaysAgo.compareTo(realStartDate) > 0) {
                        Logger.d("[heatmap] request start date is 7 days before:" + date17DaysAgo);
                        realStartDate = date17DaysAgo;
                    }
                }
                Logger.d("[heatmap] heat map request start date:" + realStartDate);
                Logger.d("[heatmap] heat map request end date:" + requestEndDate);
            } else {
                Logger.d("[heatmap] heat map request start date:" + requestStartDate);
                Logger.d("[heatmap] heat map request end date:" + requestEndDate);
            }

            if (fetchFlag) {
                // Whatever the server outcome, the local read covers the full window from
                // requestStartDate, so days stored by earlier downloads are shown as well.
                fetchHeatMapDataFromServer(realStartDate, requestEndDate, new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        fetchHeatMapDataFromLocal(requestStartDate, requestEndDate);
                    }

                    @Override
                    public void onError(Exception aE) {
                        fetchHeatMapDataFromLocal(requestStartDate, requestEndDate);
                    }
                });
            } else {
                fetchHeatMapDataFromLocal(requestStartDate, requestEndDate);
            }
        } else {
            Logger.e("[heatmap] past date:" + calendarAsString);
        }
    }

    /**
     * The shared mHeatMapList is cleared and refilled with one WeightedLatLng per stored point at
     * the default intensity, and that same list instance is handed to the view.
     */
    private void fetchHeatMapDataFromLocal(String aStartDate, String aEndDate) {
        mDBManager.fetchHeatMapData(mDeviceId,
                aStartDate,
                aEndDate,
                results -> {
                    List<HeatMap> heatMapList = mDBManager.getHeatMapRouteListByRealmResults(results);

                    mHeatMapList.clear();
                    for (HeatMap data : heatMapList) {
                        LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                        WeightedLatLng customWeightedLatLng = new WeightedLatLng(latLng);
                        mHeatMapList.add(customWeightedLatLng);
                    }

                    Logger.d("[" + mDeviceId + "][heatmap] heat map data from local db"
                            + ", count:" + mHeatMapList.size());

                    // ヒートマップを表示させる
                    mView.onLoadHeatMapData(mHeatMapList);
                }
        );
    }

    /**
     * ヒートマップデータをサーバーから取得する。
     *
     * @param aStartDate ヒートマップ情報検索開始日時
     * @param aEndDate   ヒートマップ情報検索終了日時
     * @param aListener  リクエストのコールバック
     */
    private void fetchHeatMapDataFromServer(final String aStartDate,
                                            final String aEndDate,
                                            final Callback<Boolean> aListener) {
        Logger.d("[heatmap] fetch heat map data from server");

        // The range runs from 00:00 of the start day to the end of the end day in local time; both
        // ends are then converted to UTC strings for the request.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        SimpleDateFormat format = DateUtil.getSimpleDateFormat("yyyyMMdd");
        try {
            startCalendar.setTime(format.parse(aStartDate));
            endCalendar.setTime(format.parse(aEndDate));

            DateUtil.clearTime(startCalendar);
            DateUtil.getDayEndTime(endCalendar);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.e("[heatmap] heat map request time handle error");
            // An unparsable date is reported as false, which still leads the caller to read local
            // data.
            aListener.onResult(false);
            return;
        }

        String beginSearchCalendarAsString = DateUtil.formatDateTime(startCalendar.getTime());
        String endSearchCalendarAsString = DateUtil.formatDateTime(endCalendar.getTime());

        Logger.d("[heatmap] heat map request start time(JST):" + beginSearchCalendarAsString);
        Logger.d("[heatmap] heat map request end time(JST):" + endSearchCalendarAsString);

        beginSearchCalendarAsString = DateUtil.convertLocalTimeToUTC("yyyyMMddHHmmss", "yyyyMMddHHmmss", beginSearchCalendarAsString);
        endSearchCalendarAsString = DateUtil.convertLocalTimeToUTC("yyyyMMddHHmmss", "yyyyMMddHHmmss", endSearchCalendarAsString);

        Logger.d("[heatmap] heat map request start time(UTC):" + beginSearchCalendarAsString);
        Logger.d("[heatmap] heat map request end time(UTC):" + endSearchCalendarAsString);

        // If this device already has a running request, its callback only gets this listener,
        // replacing any previous one, and no new request is sent.
        mGetHeatMapDataAsyncTask = mHeatMapTaskMap.get(mDeviceId);
        if (mGetHeatMapDataAsyncTask != null
                && mGetHeatMapDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger.d("[heatmap] getting heat map data from server");
            mHeatMapCallback = mHeatMapTaskCallbackMap.get(mDeviceId);
            mHeatMapCallback.setListener(aListener);
        } else {
            // The new callback starts its 29 second timer when it is constructed, just before the
            // request goes out.
            mHeatMapCallback = new CustomHeatMapCallback(mContext, mDeviceId, aListener);
            mGetHeatMapDataAsyncTask = mAPIWrapper.getHeatMap(mContext,
                    mDeviceId,
                    beginSearchCalendarAsString,
                    endSearchCalendarAsString,
                    mHeatMapCallback,
                    false);
            // Both maps are filled together here and emptied together by stopTimer and
            // CustomTimerTask.
            mHeatMapTaskMap.put(mDeviceId, mGetHeatMapDataAsyncTask);
            mHeatMapTaskCallbackMap.put(mDeviceId, mHeatMapCallback);
        }
    }

    private void fetchHeatMapConfigInfo() {
        Logger.d("[heatmap] fetch heat map config info on the history");
        mAPIWrapper.getHeatMapSetting(mContext, new Callback<Getarealearningmapsetting>() {
            @Override
            public void onResult(Getarealearningmapsetting result) {
                // A server-reported failure goes to the view, and no heat-map fetch starts.
                if (!result.getResult()) {
                    AwsErrorData errorData = MoveHistoryPresenter.this.handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                Logger.d("[heatmap] fetch heat map config info on the history, success");

                List<HeatMapConfigData> configDataList = new ArrayList<>();
                // Without device settings in the response nothing is cached and no heat-map fetch
                // starts.
                if (result.getData() == null || result.getData().getDeviceSettings() == null) {
                    return;
                }
                // Settings for every device are collected for the cache; only the entry for this
                // device updates the fields and triggers fetchHeatMapData.
                for (GetarealearningmapsettingDataDeviceSettingsItem item : result.getData().getDeviceSettings()) {
                    HeatMapConfigData data = convertToHeatMapConfigData(item);
                    configDataList.add(data);
                    if (data.getDeviceId() == mDeviceId) {
                        mView.onDidFetchedHeatMapConfigInfo(data);
                        // 現在履歴画面にある機種のヒートマップ情報は非同期処理で取得したため、メンバに更新する
                        mHeatMapEnableFlag = data.isEnableFlag();
                        mHeatMapStartDate = data.getStartDate();
                        mHeatMapEndDate = data.getEndDate();

                        // ヒートマップデータを取得する。
                        fetchHeatMapData(Calendar.getInstance());
                    }
                }
                // The cache is written after the loop, so fetchHeatMapData above runs with the
                // fields already set but before the cache holds the new list.
                mCacheManager.setDeviceHeatMapConfigDataList(configDataList);
            }

            @Override
            public void onError(Exception e) {
                Logger.e("[heatmap] fetch heat map config info on the history, error:" + e.getMessage());
                mView.onError(e);
            }
        }, false);
    }

    /**
     * 紐づけ日を決定し、本日の移動履歴を取得する。
     */
    private void fetchActivatedDate() {
        DeviceUserData deviceUserData = mCacheManager.getDeviceUserDataById(mDeviceId);
        // Without a cached activation date, the oldest locally stored route time, or null if there
        // is none, is sent to the server, and updateActivatedDate then loads today's route.
        if (deviceUserData == null || TextUtils.isEmpty(deviceUserData.getActivatedDate())) {
            Logger.d("[activatedDate] device's activated date is null");
            mDBManager.findOldestDateByDeviceIdAsync(mDeviceId,
                    oldestDate -> {
                        Date date = null;
                        if (oldestDate != null) {
                            date = oldestDate.getRegisterTime();
                            Logger.d("[activatedDate] oldest date in local db: " + date);
                            mActivatedDate = date;
                        }

                        // DBにデータがあったらその最古の日付、なかったらnullをサーバーに送る
                        updateActivatedDate(date);
                    });
            return;
        }

        // dbの最古の日付を確認して、紐づけ日より以前の日付ならばその日付を紐づけ日として使う
        String localactivatedDateStr = deviceUserData.getActivatedDate();
        Logger.d("[activatedDate] device's activated date:" + localactivatedDateStr);
        // With a cached activation date, an older local route time replaces it and is sent to the
        // server; otherwise the cached value is used as it is.
        mDBManager.findOldestDateByDeviceIdAsync(mDeviceId,
                oldestDate -> {
                    Date date = null;
                    if (oldestDate != null) {
                        date = oldestDate.getRegisterTime();
                    }

                    if (date == null) {
                        Logger.d("[activatedDate] oldest date is not exist");
                        mActivatedDate = DateUtil.convertStrToDate(localactivatedDateStr, "yyyyMMddHHmmss");
                        // 本日の移動履歴を取得する
                        fetchRoutesFromServerOrLocalDB(mTodayDate);
                    } else {
                        String oldestDateStr = DateUtil.formatDateTime(date);
                        Logger.d("[activatedDate] oldest date str:" + oldestDateStr);
                        // Both values are compared as strings, which requires formatDateTime to
                        // produce the same yyyyMMddHHmmss layout the cached value is parsed with.
                        if (oldestDateStr.compareTo(localactivatedDateStr) < 0) {
                            Logger.d("[activatedDate] oldest date < activated date");
                            mActivatedDate = date;
                            updateActivatedDate(date);
                        } else {
                            Logger.d("[activatedDate] oldest date >= activated date");
                            mActivatedDate = DateUtil.convertStrToDate(localactivatedDateStr, "yyyyMMddHHmmss");
                            // 本日の移動履歴を取得する
                            fetchRoutesFromServerOrLocalDB(mTodayDate);
                        }
                    }
                });
    }

    private void updateActivatedDate(Date aDate) {
        Integer unixTime = null;
        if (aDate != null) {
            // Milliseconds become whole seconds narrowed to int; a null date sends null.
            long timeInSeconds = aDate.getTime() / 1000;
            unixTime = (int) timeInSeconds;
        }
        Logger.d("[activatedDate] unix time:" + unixTime);

        final boolean isToastEnable = SettingsUtil.getHeatMapGuideDialogFlag(mContext);
        mAPIWrapper.updateActivatedDate(mContext, mDeviceId, unixTime, new Callback<Getactivateddate>() {
            @Override
            public void onResult(Getactivateddate result) {
                // 本日の移動履歴を取得する
                fetchRoutesFromServerOrLocalDB(mTodayDate);

                // Today's route load above starts before this check, so it runs on success and
                // failure alike, and before mActivatedDate is updated from the response.
                if (!result.getResult()) {
                    AwsErrorData errorData = MoveHistoryPresenter.this.handleServerError(result.getStatus());
                    Logger.e("[activatedDate] request error:, "
                            + "errorCode:" + errorData.getErrorCode()
                            + ", reason:" + errorData.getReason());
                    return;
                }

                if (result.getData() == null || TextUtils.isEmpty(result.getData().getActivatedDate())) {
                    Logger.e("[activatedDate] request succeeded. but, activated date is null");
                    return;
                }

                String activatedDateStr = result.getData().getActivatedDate();
                // The server's UTC time is converted to local time before it is stored in
                // mActivatedDate and in the cached device data.
                activatedDateStr = DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss", "yyyyMMddHHmmss", activatedDateStr);
                Logger.d("[activatedDate] request succeeded, activated date:" + activatedDateStr);

                mActivatedDate = DateUtil.convertStrToDate(activatedDateStr, "yyyyMMddHHmmss");

                DeviceUserData deviceUserData = mCacheManager.getDeviceUserDataById(mDeviceId);
                // Without a cached entry for the device, only mActivatedDate is updated.
                if (deviceUserData != null) {
                    deviceUserData.setActivatedDate(activatedDateStr);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.e("[activatedDate] request error:" + e.getMessage());
                // 本日の移動履歴を取得する
                fetchRoutesFromServerOrLocalDB(mTodayDate);
            }
        }, isToastEnable);
    }

    public boolean isRouteExists(long aUtcTime) {
        // True when the time lies between the activation day's UTC midnight and today's, both
        // inclusive. The field is read directly, so getCalendarStartDateInUtcMilliseconds must run
        // first; until then the lower bound is 0.
        return aUtcTime >= mCalendarStartDateInUtcMilliseconds
                && aUtcTime <= mTodayInUtcMilliseconds;
    }

    /**
     * Handles the heat-map response for one device. It is static and keeps only the application
     * context, so it can outlive the screen that started it; the screen-specific part is the
     * replaceable listener.
     */
    private static class CustomHeatMapCallback implements Callback<Getarealearningmap> {

        private final int deviceId;

        private final Context applicationContext;

        private Timer heatMapGetTimer;

        /**
         * Replaced by a later presenter for the same device or cleared by doActivityDestroy; each
         * use checks it for null.
         */
        private Callback<Boolean> listener;

        public CustomHeatMapCallback(Context aContext,
                                     int aDeviceId,
                                     Callback<Boolean> aListener) {
            this.applicationContext = aContext.getApplicationContext();
            this.deviceId = aDeviceId;
            this.listener = aListener;
            startTimer();
        }

        public void setListener(Callback<Boolean> aListener) {
            Logger.d("[heatmap] set listener" + aListener);
            this.listener = aListener;
        }

        @Override
        public void onResult(Getarealearningmap result) {
            // stop the 29 second timer
            stopTimer();
            // Any response, even a server-reported failure, removes the device from the timeout
            // list.
            SettingsUtil.deleteDeviceFromTimeoutList(applicationContext, deviceId);

            if (!result.getResult()) {
                Statusmodel errorStatus = result.getStatus();
                Logger.e("[heatmap] heat map data request error: errorCode:" + errorStatus.getErrorCode()
                        + ", reason:" + errorStatus.getReason());
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }

            boolean hasError = false;
            SimpleDateFormat parseDateFormat = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss");
            List<HeatMap> heatMapList = new ArrayList<>();
            // Each point's id is built from the device id and its register time formatted again as
            // yyyyMMddHHmmss.
            for (GetarealearningmapDataResultsItem item : result.getData().getResults()) {
                HeatMapData heatMapData = convertToHeatMapData(item);

                HeatMap latLngData = new HeatMap();
                try {
                    Date date = parseDateFormat.parse(heatMapData.getRegisterTime());
                    if (date == null) {
                        continue;
                    }
                    latLngData.setId(String.valueOf(deviceId), parseDateFormat.format(date));
                    latLngData.setDeviceId(deviceId);
                    latLngData.setLatitude(heatMapData.getLocation().latitude);
                    latLngData.setLongitude(heatMapData.getLocation().longitude);
                    latLngData.setRegisterTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // One unparsable time marks the whole response as failed: nothing is stored
                    // and the last fetch date is not advanced.
                    hasError = true;
                    continue;
                }

                heatMapList.add(latLngData);
            }

            Logger.d("[" + deviceId + "][heatmap] fetch heat map data from server, success."
                    + " count:" + heatMapList.size()
                    + " , has error:" + hasError);

            if (hasError) {
                if (listener != null) {
                    listener.onResult(false);
                }
            } else {
                if (heatMapList.isEmpty()) {
                    // データがなかった場合でも最終取得日を更新する
                    String currLocalTime = DateUtil.formatDate(new Date());
                    SettingsUtil.setHeatMapRouteLastDate(applicationContext, deviceId, currLocalTime);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else {
                    // A separate manager is opened for the write and closed on both outcomes, so
                    // the write doesn't depend on a presenter's manager, which doActivityDestroy
                    // closes.
                    DBManager manager = new DBManager();
                    manager.open();
                    manager.upsertHeatMapData(heatMapList, () -> {
                        manager.close();
                        String currLocalTime = DateUtil.formatDate(new Date());
                        // The last fetch date becomes today only after the write succeeds;
                        // fetchHeatMapData then serves the rest of the day from local data.
                        SettingsUtil.setHeatMapRouteLastDate(applicationContext, deviceId, currLocalTime);
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }, e -> {
                        manager.close();
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onError(Exception e) {
            Logger.e("[" + deviceId + "][heatmap] fetch heat map data from server, error:" + e.getMessage());
            e.printStackTrace();

            // On an exception the timer and map entries are dropped, but the timeout list is left
            // as it is.
            stopTimer();

            if (listener != null) {
                listener.onError(e);
            } else {
                Logger.e("[" + deviceId + "][heatmap] error listener is null");
            }
        }

        private void startTimer() {
            Logger.d("[heatmap] start timer");
            // One-shot timer: if no response arrives within 29 s, CustomTimerTask runs on the
            // timer's own thread.
            heatMapGetTimer = new Timer();
            heatMapGetTimer.schedule(new CustomTimerTask(applicationContext, deviceId), GET_HEAT_MAP_DATA_MAX_TIME);
        }

        /**
         * Removes this device's entries from both static maps while they still belong to this
         * callback, so the next fetch starts a new request.
         */
        private void stopTimer() {
            Logger.d("[heatmap] stop timer");
            // Cancelling before the timer fires keeps the device off the timeout list.
            if (heatMapGetTimer != null) {
                heatMapGetTimer.cancel();
                heatMapGetTimer = null;
            }

            Logger.d("[heatmap] remove task and callback from map");
            // 非同期処理と非同期処理のコールバックを削除する
            if (mHeatMapTaskCallbackMap.get(deviceId) == this) {
                mHeatMapTaskMap.remove(deviceId);
                mHeatMapTaskCallbackMap.remove(deviceId);
            }
        }
    }

    /**
     * Timeout action for one heat-map request; it holds only the application context and the
     * device id, not the presenter.
     */
    private static class CustomTimerTask extends TimerTask {

        private final int deviceId;

        private final Context applicationContext;

        public CustomTimerTask(Context aContext, int aDeviceId) {
            applicationContext = aContext.getApplicationContext();
            deviceId = aDeviceId;
        }

        /**
         * Runs on the Timer thread after 29 seconds without a response. It marks the device as
         * timed out and drops the map entries on the main thread, so the next fetch issues a new,
         * shorter request.
         * The old request may still complete and store its data.
         */
        @Override
        public void run() {
            Logger.d("[" + deviceId + "][heatmap] over 29 seconds");
            SettingsUtil.setHeatMapGetTimeout(applicationContext, deviceId);
            // 非同期処理と非同期処理のコールバックを削除する
            new Handler(Looper.getMainLooper()).post(() -> {
                mHeatMapTaskMap.remove(deviceId);
                mHeatMapTaskCallbackMap.remove(deviceId);
            });
        }

        @Override
        public boolean cancel() {
            Logger.d("[heatmap] cancel the 30 second timer");
            return super.cancel();
        }
    }

    /**
     * Holds the presenter weakly, so a result that arrives after the presenter is gone is ignored.
     */
    private static class CustomLocationCallback extends LocationCallback {

        private WeakReference<MoveHistoryPresenter> mPresenterWeakReference;

        public CustomLocationCallback(MoveHistoryPresenter presenter) {
            mPresenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            MoveHistoryPresenter presenter = mPresenterWeakReference.get();
            if (presenter == null) {
                Logger.d("MoveHistoryActivity is destroyed");
                return;
            }

            Location lastKnownLocation = locationResult.getLastLocation();
            if (lastKnownLocation != null) {
                Logger.d("get last known latitude:" + lastKnownLocation.getLatitude());
                Logger.d("get last known longitude:" + lastKnownLocation.getLongitude());
                // Updates are stopped at the first fix that has a location, and its coordinates
                // then go to the view.
                presenter.stopLocationUpdates();
                presenter.mView.onLocationSuccess(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            }
        }

    }
}
