/*
 * Converts a Calendar instant to its Chinese lunar date through android.icu's ChineseCalendar and
 * renders it as text. The constructor stores the sixty-cycle year, month, leap flag and day.
 * toString maps them through the stem, branch, month and day-name tables. dpToPx is an unrelated
 * static helper that turns density-independent pixels into pixels.
 */
package com.selmero.zhen.suanming;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The lunar date of a day, e.g. 2000-1-5 gives 己卯年冬月廿九. ChineseCalendar does the conversion.
 */
public class BaziChart {

    /**
     * Parses unpadded dates such as 2000-1-5, as MainActivity builds them.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    /**
     * Indexed by year % 10 and year % 12. Because 60 is a multiple of both, cycle index 15 gives 己
     * (15 % 10 = 5) and 卯 (15 % 12 = 3).
     */
    static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Entry 0 is empty so each index matches its digit; day 10 gives 初 plus NUMBERS[10].
     */
    private static final String[] NUMBERS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Zero-based index from 0 to 59 in the sixty-year cycle.
     */
    private int year;
    private int month;
    private boolean leapMonth;
    private int day;

    public BaziChart(Calendar calendar) {
        ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
        // YEAR counts 1 to 60 in the sixty-year cycle, 1 being 甲子; MONTH is zero-based.
        year = lunar.get(ChineseCalendar.YEAR) - 1;
        month = lunar.get(ChineseCalendar.MONTH);
        // A leap month repeats the preceding month's MONTH value, so this flag alone marks it, as
        // in 2020's 闰四月.
        leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel before the cast truncates, so 30 dp at density
        // 2.625 gives 79.25 and then 79.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String dayText(int day) {
        if (day <= 10) {
            return "初" + NUMBERS[day];
        } else if (day < 20) {
            return "十" + NUMBERS[day - 10];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            return "廿" + NUMBERS[day - 20];
        }
        // Any day from 30 up falls through to here.
        return "三十";
    }

    @Override
    public String toString() {
        return GAN[year % 10] + ZHI[year % 12] + "年" + (leapMonth ? "闰" : "") + MONTHS[month] + "月" + dayText(day);
    }
}
