/*
 * Checks DateUtil's conversions between a local calendar day and UTC timestamps, with the default
 * time zone fixed to Tokyo for the test and restored afterwards.
 */
package jp.co.ralbevex.amuelink.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * Captured when the instance is built, before the test changes it, so other tests in the same
     * JVM never see Tokyo.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void routeDayBoundsAreLocalDaysSentAsUtc() {
        // Tokyo is UTC+9 with no daylight saving, so a local day runs from 15:00 UTC of the
        // previous day to 14:59:59 UTC, and midnight UTC shows as 09:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("20260101150000", DateUtil.getStartOfDayWithUTC("20260102"));
        assertEquals("20260102145959", DateUtil.getEndOfDayWithUTC("20260102"));
        assertEquals("2026/01/02 09:00",
                DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss", "yyyy/MM/dd HH:mm", "20260102000000"));
    }
}
