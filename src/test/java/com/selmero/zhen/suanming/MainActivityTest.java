/*
 * Drives MainActivity under Robolectric with frames paused. The tests open the date and time
 * pickers by clicking their text views and pick values through the dialogs. They then check the
 * labels, the toast when count is pressed too early, and the extras of the intent that starts
 * ResultActivity. They also check the yin-yang animation and the two-press back exit. The helpers
 * need an order: a picker's fragment can be found only after its click and some passed time.
 */
package com.selmero.zhen.suanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A fresh activity from setUp for each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Frames come only as the clock moves, as on a phone; otherwise the long yin-yang
        // animation runs to its end at once.
        ShadowChoreographer.setPaused(true);
        // setupActivity runs create, start and resume, so views exist and are laid out before any
        // click.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Lets the clock run frame by frame, so that animations move as on a phone. */
    private static void passTime(long millis) {
        // The clock moves in 10 ms steps so each frame callback runs between steps rather than in
        // one jump; 2500 ms makes 250 idle calls.
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DatePickerDialog openDatePicker() {
        activity.findViewById(R.id.txt_date).performClick();
        // Lets the fragment transaction that shows the dialog run before it is looked up by tag.
        passTime(100);
        // The tag must match the one MainActivity shows the date dialog under, or this returns
        // null.
        return (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("111111111");
    }

    /**
     * The month is zero-based as in Calendar, so (2000, 0, 5) is shown as 2000-1-5.
     */
    private static void pickDate(DatePickerDialog dialog, int year, int month, int day) {
        // This selects the day in the dialog; the activity learns of it only when OK is clicked
        // below.
        dialog.onDayOfMonthSelected(year, month, day);
        dialog.getDialog().findViewById(R.id.mdtp_ok).performClick();
    }

    private void pickTime(int hour, int minute) {
        activity.findViewById(R.id.txt_time).performClick();
        passTime(100);
        TimePickerDialog dialog = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("222222");
        // In 24-hour mode, hour 13 can be set directly without an AM/PM choice.
        assertTrue(dialog.is24HourMode());
        ((RadialPickerLayout) dialog.getDialog().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        dialog.getDialog().findViewById(R.id.mdtp_ok).performClick();
    }

    @Test
    public void opensMainScreenAndAnimatesYinYang() {
        assertEquals("请选择出生日期", text(R.id.txt_date));
        assertEquals("请选择出生时辰", text(R.id.txt_time));
        assertEquals("开始测算", text(R.id.txt_count));
        View yinYang = activity.findViewById(R.id.iv_yinyang);
        passTime(2500);
        // These checks hold only because the choreographer is paused and time has passed. Alpha,
        // scale and rotation have all left their rest values.
        assertTrue(yinYang.getAlpha() < 1f);
        assertTrue(yinYang.getScaleX() < 1f);
        assertTrue(yinYang.getRotation() != 0f);
    }

    @Test
    public void datePickerOpensOnTodayAndSetsChosenDate() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = openDatePicker();
        MonthAdapter.CalendarDay shown = dialog.getSelectedDay();
        // Both sides use zero-based months, so the strings match without adjusting either.
        assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH),
                shown.getYear() + "-" + shown.getMonth() + "-" + shown.getDay());
        pickDate(dialog, 2000, 0, 5);
        assertEquals("2000-1-5", text(R.id.txt_date));
    }

    @Test
    public void timePickerSetsChosenHour() {
        pickTime(13, 5);
        assertEquals("13时5分", text(R.id.txt_time));
    }

    @Test
    public void countWaitsForBothPicksThenOpensResult() {
        pickTime(13, 5);
        activity.findViewById(R.id.txt_count).performClick();
        // With only the time picked, count shows a toast and starts nothing.
        assertEquals("请先选择出生日期和时辰", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pickDate(openDatePicker(), 2000, 0, 5);
        activity.findViewById(R.id.txt_count).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        // This is the same text BaziChartTest expects for 2000-1-5, passed as built.
        assertEquals("己卯年冬月廿九", intent.getStringExtra("lunarBirthday"));
        // Only the hour is passed; the 5 minutes do not reach the intent.
        assertEquals(13, intent.getIntExtra("birthHour", -1));
        // The default of -1 makes a missing extra fail instead of matching by chance.
        assertEquals(36528L, intent.getLongExtra("dayDiff", -1));
    }

    @Test
    public void dayCountIsWholeDaysInSummerTime() {
        TimeZone phoneZone = TimeZone.getDefault();
        // The zone is forced so the day count is computed in a zone with summer time. The finally
        // block restores the host zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Month 4 is zero-based May, giving 1990-5-27.
            pickDate(openDatePicker(), 1990, 4, 27);
            pickTime(13, 5);
            activity.findViewById(R.id.txt_count).performClick();
            assertEquals(33018L, shadowOf(activity).getNextStartedActivity().getLongExtra("dayDiff", -1));
        } finally {
            TimeZone.setDefault(phoneZone);
        }
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // The second press comes with no time passing, so it counts as the repeat that finishes
        // the activity.
        pressBack();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // A press is sent as both key-down and key-up, as hardware would send it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
