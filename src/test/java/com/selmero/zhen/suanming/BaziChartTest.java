/*
 * Checks BaziChart's text against known lunar dates. Each case parses a Gregorian date with
 * BaziChart.dateFormat, wraps it in a Calendar and calls toString. The cases cover the year change
 * at lunar new year, the leap-month marker and each range in the day names.
 */
package com.selmero.zhen.suanming;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BaziChartTest {

    private static String lunar(String date) throws Exception {
        Calendar calendar = Calendar.getInstance();
        // The parse uses the default zone, so the instant is local midnight of that date.
        calendar.setTime(BaziChart.dateFormat.parse(date));
        return new BaziChart(calendar).toString();
    }

    @Test
    public void yearTurnsAtLunarNewYearNotOnFirstOfJanuary() throws Exception {
        assertEquals("己卯年冬月廿五", lunar("2000-1-1"));
        // This is still 己卯 in its last month, 腊, one day before the year turns.
        assertEquals("己卯年腊月廿九", lunar("2000-2-4"));
        assertEquals("庚辰年正月初一", lunar("2000-2-5"));
    }

    @Test
    public void leapMonthIsMarked() throws Exception {
        assertEquals("庚子年四月初一", lunar("2020-4-23"));
        assertEquals("庚子年闰四月初一", lunar("2020-5-23"));
    }

    @Test
    public void dayNames() throws Exception {
        assertEquals("庚辰年正月初十", lunar("2000-2-14"));
        assertEquals("庚辰年正月十一", lunar("2000-2-15"));
        assertEquals("庚辰年正月二十", lunar("2000-2-24"));
        // This is the 30th of 冬月, which reaches the final 三十 branch.
        assertEquals("己卯年冬月三十", lunar("2000-1-6"));
        assertEquals("庚午年五月初四", lunar("1990-5-27"));
    }
}
