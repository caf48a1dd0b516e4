/*
 * Sets up process-wide services once when the app process starts: the default Realm database
 * configuration, crash and performance data collection, and a shared analytics instance.
 */
package jp.co.ralbevex.amuelink;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import jp.co.ralbevex.amuelink.utils.PerformanceUtil;

public class GpsApplication extends Application {
    public static FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onCreate() {
        super.onCreate();
        // Realm must be initialized before a configuration is built or set as the default.
        Realm.init(this);

        // deleteRealmIfMigrationNeeded makes a schema change erase gps_db.realm and its data
        // instead of migrating it.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("gps_db.realm")
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);

        final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

        final FirebasePerformance firebasePerformance = FirebasePerformance.getInstance();
        firebasePerformance.setPerformanceCollectionEnabled(true);
        PerformanceUtil.getInstance().init(this);

        // Static and assigned only here, so it stays null until onCreate has run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
