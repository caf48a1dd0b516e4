/*
 * Measures how long app start-up, history loading, calendar-date selection and the setting and
 * voice screens take, and reports each duration as a Firebase Performance trace metric in
 * milliseconds. The shared instance must be initialised once with a Context, which creates the
 * clock and reads every trace and metric name from string resources. Each start method takes a
 * Timer reading and creates a trace without starting it. The matching stop method converts the
 * elapsed time, then starts, fills and stops that trace at once, and clears both fields. The
 * history and calendar-tap pairs share one trace field, and the setting and voice pairs share
 * another, so starting one member of a pair replaces the trace the other would report into.
 */
package jp.co.ralbevex.amuelink.utils;

import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.util.Timer;

import java.util.concurrent.TimeUnit;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;

public class PerformanceUtil {
    private static final String TAG = "FirebasePerformance_Config";

    /**
     * These are the start readings for each measurement. A null reading means nothing is running,
     * and the matching stop method then does nothing.
     */
    private Timer mStartUpTimer;
    private Timer mHistoryScreenStartTimer;
    private Timer mCalendarTapTimer;
    private Timer mSettingScreenStartTimer;
    private Timer mVoiceScreenStartTimer;
    private Clock mClock;
    /**
     * Traces are created at start but only started at stop, so each trace's own duration is close
     * to zero and the measured time is carried in the metric.
     */
    private Trace mStartUpTrace;
    private Trace mHistoryResponseTrace;
    private Trace mScreenTrace;
    private Resources mResources;

    private String mTraceStartUpName;
    private String mTraceHistoryResponseName;
    private String mTraceScreenName;

    private String mMetricsStartUpName;
    private String mMetricsCalendarTapName;
    private String mMetricsScreenHistoryName;
    private String mMetricsScreenSettingName;
    private String mMetricsScreenVoiceName;

    private PerformanceUtil() {}

    private static class Holder {
        /**
         * With the holder idiom the instance is built when getInstance first touches Holder, and
         * JVM class initialisation guarantees it is created once.
         */
        private static PerformanceUtil instance = new PerformanceUtil();
    }

    public static PerformanceUtil getInstance() {
        return Holder.instance;
    }

    /**
     * This must run before any start method, because otherwise mClock is null and the start call
     * throws NullPointerException. Resources come from the application context, so the long-lived
     * singleton keeps no Activity.
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mResources = context.getApplicationContext().getResources();
        mClock = new Clock();
        mTraceStartUpName = mResources.getString(R.string.trace_startup);
        mTraceHistoryResponseName = mResources.getString(R.string.trace_history_response);
        mTraceScreenName = mResources.getString(R.string.trace_screen);
        mMetricsStartUpName = mResources.getString(R.string.metrics_startup);
        mMetricsCalendarTapName = mResources.getString(R.string.metrics_history_selected_date);
        mMetricsScreenHistoryName = mResources.getString(R.string.metrics_main_to_history);
        mMetricsScreenSettingName = mResources.getString(R.string.metrics_main_to_setting);
        mMetricsScreenVoiceName = mResources.getString(R.string.metrics_main_to_voice);
    }

    public void startRecordStartUpTime() {
        mStartUpTimer = mClock.getTime();
        mStartUpTrace = FirebasePerformance.getInstance().newTrace(mTraceStartUpName);
    }

    public void stopRecordStartUpTime() {
        if(mStartUpTimer != null && mStartUpTrace != null){
            // Elapsed microseconds are truncated to whole milliseconds, so 1,534,900 µs is
            // recorded as 1534 ms.
            long upTimeMillis = TimeUnit.MICROSECONDS.
                    toMillis(mStartUpTimer.getDurationMicros());
            Logger.d(TAG, "start-up time:" + upTimeMillis);
            // Clearing the timer and the trace turns a second stop call into a no-op until a new
            // start.
            mStartUpTimer = null;
            mStartUpTrace.start();
            mStartUpTrace.putMetric(mMetricsStartUpName, upTimeMillis);
            mStartUpTrace.stop();
            mStartUpTrace = null;
        }
    }

    public void startRecordHistoryTime() {
        mHistoryScreenStartTimer = mClock.getTime();
        mHistoryResponseTrace = FirebasePerformance.getInstance().
                newTrace(mTraceHistoryResponseName);
    }

    public void stopRecordHistoryTime() {
        if(mHistoryScreenStartTimer != null && mHistoryResponseTrace != null) {
            long historyUpTimeMillis = TimeUnit.MICROSECONDS
                    .toMillis(mHistoryScreenStartTimer.getDurationMicros());
            Logger.d(TAG, "today's route load finish time:" + historyUpTimeMillis);
            mHistoryScreenStartTimer = null;
            mHistoryResponseTrace.start();
            mHistoryResponseTrace.putMetric(mMetricsScreenHistoryName,historyUpTimeMillis);
            mHistoryResponseTrace.stop();
            mHistoryResponseTrace = null;
        }
    }

    public void startRecordCalendarTapTime(){
        mCalendarTapTimer = mClock.getTime();
        // This overwrites mHistoryResponseTrace, the field that startRecordHistoryTime also sets.
        // A later stopRecordHistoryTime with its own timer still set reports into this newer
        // trace.
        mHistoryResponseTrace = FirebasePerformance.getInstance().newTrace(mTraceHistoryResponseName);
    }

    public void stopRecordTappedDateShowTime() {
        if(mCalendarTapTimer != null && mHistoryResponseTrace != null) {
            long calendarTapUpTimeMillis = TimeUnit.MICROSECONDS.toMillis(mCalendarTapTimer.getDurationMicros());
            Logger.d(TAG, "route load finish time:" + calendarTapUpTimeMillis);
            mCalendarTapTimer = null;
            mHistoryResponseTrace.start();
            mHistoryResponseTrace.putMetric(mMetricsCalendarTapName,calendarTapUpTimeMillis);
            mHistoryResponseTrace.stop();
            mHistoryResponseTrace = null;
        }
    }

    public void startRecordSettingTime() {
        mSettingScreenStartTimer = mClock.getTime();
        mScreenTrace = FirebasePerformance.getInstance().newTrace(mTraceScreenName);
    }

    public void stopRecordSettingTime() {
        if(mSettingScreenStartTimer != null && mScreenTrace != null) {
            long settingUpTimeMillis = TimeUnit.MICROSECONDS
                    .toMillis(mSettingScreenStartTimer.getDurationMicros());
            Logger.d(TAG, "setting load finish time:" + settingUpTimeMillis);
            mSettingScreenStartTimer = null;
            mScreenTrace.start();
            mScreenTrace.putMetric(mMetricsScreenSettingName,settingUpTimeMillis);
            mScreenTrace.stop();
            mScreenTrace = null;
        }
    }

    public void startRecordVoiceTime() {
        mVoiceScreenStartTimer = mClock.getTime();
        // This shares mScreenTrace with startRecordSettingTime, so the last start of either screen
        // supplies the trace for whichever stop runs next with a live timer.
        mScreenTrace = FirebasePerformance.getInstance().newTrace(mTraceScreenName);
    }

    public void stopRecordVoiceTime() {
        if(mVoiceScreenStartTimer != null && mScreenTrace != null) {
            long voiceUpTimeMillis = TimeUnit.MICROSECONDS
                    .toMillis(mVoiceScreenStartTimer.getDurationMicros());
            Logger.d(TAG, "voice load finish time:" + voiceUpTimeMillis);
            mVoiceScreenStartTimer = null;
            mScreenTrace.start();
            mScreenTrace.putMetric(mMetricsScreenVoiceName,voiceUpTimeMillis );
            mScreenTrace.stop();
            mScreenTrace = null;
        }
    }

    /**
     * To cancel the start-up time record
     */
    public void cancelRecordStartUpTime() {
        // With both fields null, a later stopRecordStartUpTime records nothing.
        mStartUpTimer = null;
        mStartUpTrace = null;
    }
}
