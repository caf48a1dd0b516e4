package jp.co.ralbevex.amuelink.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers only. All parsing and formatting here uses the device's default locale and time
 * zone, except the two UTC conversion methods, which set UTC on one side.
 */
public class DateUtil {
    private DateUtil() {

    }

    /**
     * format Date to yyyyMMddHHmmss
     * @param date Date object
     * @return String like "yyyyMMddHHmmss"
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        final SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    /**
     * format Date to yyyyMMdd
     * @param date Date object
     * @return String like "yyyyMMdd"
     */
    public static String formatDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        final SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * formatTime - format time without forcing the 24 hour format
     */
    public static String formatTime(Context context, String str) {
        // Expects yyyyMMddHHmmss text in the default time zone. Null or empty text throws, but
        // text that fails to parse returns null. The output follows the device's 12/24-hour
        // setting.
        if(TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date != null){
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_TIME);
        }
        return null;
    }

    /**
     * formatTime - format time as 24 hour
     */
    public static String formatTime24(Context context, String str) {
        // Parses the same way as formatTime. FORMAT_24HOUR forces 24-hour output whatever the
        // device setting is.
        if(TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date != null){
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_24HOUR);
        }
        return null;
    }

    /**
     * format the last update time
     */
    public static String formatLastUpdateTime(Context context, String str) {
        // Unlike formatTime, a null context is rejected here. The output shows both date and time.
        if(context == null || TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date != null){
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        } else {
            return null;
        }
    }

    /**
     * covert playTime to mm:ss
     * @param playTime
     * @return String like mm:ss
     */
    public static String formatPlayTime(int playTime) {
        // Negative values throw. Zero gives "00:00".
        if (playTime < 0) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        // Whole hours are dropped and only the minutes within the hour remain. For example, 3725 s
        // gives 3725 % 3600 = 125, which is 2 min and 5 s, so the result is "02:05". Both parts
        // stay below 60, so "%02d" always yields two digits.
        long minute = (playTime % 3600) / 60;
        long second = playTime % 60;

        return new StringBuilder().append(String.format(Locale.getDefault(), "%02d", minute)).append(":")
                .append(String.format(Locale.getDefault(), "%02d", second)).toString();
    }

    /**
     * convert SIM expiration date to a localized date with year
     * @param context context
     * @param simExpiration SIM expiration date (yyyyMMdd)
     * @return localized date with year
     */
    public static String formatSimExpirationDate(Context context, String simExpiration) {
        // The message says "null", but an empty string is rejected as well.
        if (context == null || TextUtils.isEmpty(simExpiration)) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        final SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(simExpiration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }

        return null;
    }

    /**
     * format route departure and arrival date
     * @param context context
     * @param date format "yyyyMMdd"
     * @return localized date with year
     */
    public static String formatRouteDate(Context context, String date) {
        // String overload of formatRouteDate(Context, Date). It takes yyyyMMdd text and returns
        // null when the text cannot be parsed.
        if (context == null || TextUtils.isEmpty(date)) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        Date dateInfo = null;
        final SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMdd");
        try {
            dateInfo = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dateInfo != null) {
            return DateUtils.formatDateTime(context, dateInfo.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }

        return null;
    }

    /**
     * convert date time to date
     * @param context context
     * @param dateTime format "yyyyMMddHHmmss"
     * @return localized date with year
     */
    public static String convertDateTimeToDate(Context context, String dateTime) {
        // The time part must be present for the parse to succeed, but only the date with year is
        // shown.
        if (context == null || TextUtils.isEmpty(dateTime)) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return DateUtils.formatDateTime(context,
                    date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }

        return null;
    }

    /**
     * format route departure and arrival date
     * @param context context
     * @return localized date with year
    */
    public static String formatRouteDate(Context context, Date date) {
        if (context == null || date == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * caculate time difference
     * @param startTime
     * @param endTime
     * @return interval minutes
     */
    public static int getTimeInterval(String startTime, String endTime) {
        // Both arguments are yyyyMMddHHmmss text in the default zone. The result is whole minutes
        // and is negative when endTime is before startTime. For example, 10:00:00 to 10:15:59 is
        // 959000 ms, which gives 15.
        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");

        Date startDate = null;
        Date endDate = null;

        long elapsedTime = 0 ;
        try {
            startDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);
        } catch (Exception e) {
            throw new IllegalArgumentException("parameter format is illegal");
        }

        // Get milliseconds of endTime and startTime
        elapsedTime = endDate.getTime() - startDate.getTime();

        // Convert to minutes
        long elapsedMinutes = elapsedTime / (60 * 1000);

        // Long division truncates toward zero, so -90 s gives -1, not -2.
        return (int) elapsedMinutes;
    }

    /**
     * convert time to display date
     * @param context
     * @param dateTime String object (yyyyMMddHHmmss format)
     * @return localized date with weekday, without year
     */
    public static String formatToMessageDate(Context context, String dateTime) {
        if (context == null || TextUtils.isEmpty(dateTime)) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            // Shows the weekday and the date but leaves out the year.
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);

        }
        return null;
    }

    /**
     * convert time to display date
     * @param context
     * @param dateTime String object (yyyyMMddHHmmss format)
     * @return localized date and time
     */
    public static String formatToNotificationDate(Context context, String dateTime) {
        if (context == null || TextUtils.isEmpty(dateTime)) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        SimpleDateFormat sdf = getSimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        }
        return null;
    }

    /**
     * Convert string to date
     */
    public static Date convertStrToDate(String source, String format) {
        // Unlike the format* helpers, a parse failure throws here instead of returning null.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(format)) {
            throw new IllegalArgumentException("parameter is invalid");
        }

        SimpleDateFormat sdf = getSimpleDateFormat(format);
        Date date;
        try {
            date = sdf.parse(source);
        } catch (ParseException e) {
            throw new IllegalArgumentException("parameter format is illegal");
        }

        return date;
    }

    /**
     * Get SimpleDateFormat with the default locale and time zone
     * @param format
     * @return
     */
    public static SimpleDateFormat getSimpleDateFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            throw new IllegalArgumentException("parameter is invalid");
        }
        // Returns a new instance on every call because SimpleDateFormat keeps mutable state and
        // cannot be shared across threads. It is lenient by default, so out-of-range fields roll
        // over instead of failing; month 13, for example, becomes January of the next year.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Uses the zone that is the default when this line runs. A later change of the default
        // does not reach an instance that already exists.
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf;
    }

    /**
     * convert Time from UTC time to local time
     * @param fromFormat
     * @param toFormat
     * @param str
     * @return  Locate time
     **/
    public static String convertUTCToLocalTime(String fromFormat, String toFormat, String str) {
        // Empty arguments return null instead of throwing, unlike most helpers here. Text that
        // does not match fromFormat still throws.
        if (TextUtils.isEmpty(fromFormat) || TextUtils.isEmpty(toFormat) || TextUtils.isEmpty(str)) {
            return null;
        }

        SimpleDateFormat fromUTCSdf = new SimpleDateFormat(fromFormat, Locale.getDefault());
        // The input is read as UTC and the output is written in the device zone. In UTC+9, for
        // example, 00:00 UTC becomes 09:00.
        fromUTCSdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat toLocalSdf = new SimpleDateFormat(toFormat, Locale.getDefault());
        toLocalSdf.setTimeZone(TimeZone.getDefault());

        Date date = null;
        try {
            date = fromUTCSdf.parse(str);
        } catch (ParseException e) {
            throw new IllegalArgumentException("parameter format is illegal");
        }

        return toLocalSdf.format(date);
    }

    /**
     * convert Time from local time to UTC time
     * @param fromFormat
     * @param toFormat
     * @param str
     * @return  UTC time
     **/
    public static String convertLocalTimeToUTC(String fromFormat, String toFormat, String str) {
        if (TextUtils.isEmpty(fromFormat) || TextUtils.isEmpty(toFormat) || TextUtils.isEmpty(str)) {
            return null;
        }

        // No zone is set on the parser, so the input is read in the default zone in effect at
        // construction.
        SimpleDateFormat localSdf = new SimpleDateFormat(fromFormat, Locale.getDefault());
        SimpleDateFormat toUTCSdf = new SimpleDateFormat(toFormat, Locale.getDefault());
        toUTCSdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = localSdf.parse(str);
        } catch (ParseException e) {
            throw new IllegalArgumentException("parameter format is illegal");
        }

        return toUTCSdf.format(date);
    }

    public static String getStartOfDayWithUTC(String strDate) {
        // strDate should be yyyyMMdd, and appending "000000" gives local midnight in UTC. In
        // UTC+9, local 00:00:00 becomes 15:00:00 of the previous day. A null strDate turns into
        // "null000000", which fails to parse and throws.
        return DateUtil.convertLocalTimeToUTC("yyyyMMddHHmmss", "yyyyMMddHHmmss", strDate + "000000");
    }

    public static String getEndOfDayWithUTC(String strDate) {
        // Local 23:59:59 converted to UTC. In UTC+9 that is 14:59:59 on the same day.
        return DateUtil.convertLocalTimeToUTC("yyyyMMddHHmmss", "yyyyMMddHHmmss", strDate + "235959");
    }

    /**
     * clear calendar's time part, like: hours, minutes, seconds, milliseconds
     *
     * @param calendar
     * @return calendar clear time part
     */
    public static Calendar clearTime(Calendar calendar) {
        if (calendar == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        // Changes the passed calendar in place and returns that same instance.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * get the end time of the day
     *
     * @param calendar
     * @return calendar end of day time
     */
    public static Calendar getDayEndTime(Calendar calendar) {
        if (calendar == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        // Sets midnight, adds one day, then subtracts one minute to reach 23:59 of the original
        // day. Seconds are then set to 59, and milliseconds stay 0 from clearTime. The caller's
        // calendar is changed in place.
        calendar = clearTime(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.set(Calendar.SECOND, 59);
        return calendar;
    }

    /**
     * judge date1 is within date2 or not
     * @param calendar1
     * @param calendar2
     * @return date1 is within date2 return true, else return false
     */
    public static boolean withinDay(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        // Works on clones because clearTime changes its argument, and the caller's calendars must
        // stay untouched.
        Calendar tmp1 = (Calendar) calendar1.clone();
        Calendar tmp2 = (Calendar) calendar2.clone();
        tmp2 = clearTime(tmp2);
        tmp1 = clearTime(tmp1);
        // compareTo compares instants. Two calendars in different time zones match only when their
        // local midnights are the same instant.
        return tmp1.compareTo(tmp2) == 0;
    }
}
