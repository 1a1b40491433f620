/*
 * Collects a birth date and hour through two picker dialogs and opens the result screen once both
 * are chosen. Picking a date stores its display text, its day offset from 1900-1-1 and the string
 * from a BaziChart built for that date. Picking a time keeps only the hour. The count label checks
 * both selection flags before passing the three stored values to ResultActivity.showResult. A
 * looping fade, shrink and spin animation runs on the yin-yang image, and the back key must be
 * pressed twice within two seconds to close the screen.
 */
package com.selmero.zhen.suanming;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    private TextView dateText;
    private TextView timeText;
    private TextView countText;
    private ImageView yinYangImage;

    /**
     * Both flags start false and are set only by the picker callbacks, never cleared, so a later
     * pick simply overwrites the earlier values.
     */
    private boolean dateSelected = false;
    private boolean timeSelected = false;

    /**
     * Days from 1900-1-1 to the chosen birth date; this is negative for dates before 1900.
     */
    private long dayDiff;
    private String baziResult;
    private int birthHour;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            dateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            dateSelected = true;
            String birthDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // Argument order makes the result birth minus 1900-1-1, so 1990-1-1 gives 32872.
            dayDiff = daysBetween(birthDate, "1900-1-1");

            Calendar calendar = Calendar.getInstance();
            // If parsing fails, the calendar keeps the current time and the chart is built for
            // today.
            try {
                calendar.setTime(BaziChart.dateFormat.parse(birthDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            BaziChart baziChart = new BaziChart(calendar);
            baziResult = baziChart.toString();
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
            timeText.setText(hourOfDay + "时" + minute + "分");
            timeSelected = true;
            // Only the hour is stored for the result; the minute is shown in the label but then
            // dropped.
            birthHour = hourOfDay;
        }
    };

    /**
     * 计算两个日期之间相差的天数
     *
     * @param endDate 结束日期
     * @param startDate 起始日期
     * @return 相差天数（endDate 减去 startDate）
     */
    private long daysBetween(String endDate, String startDate) {
        long betweenDays = 0;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // UTC has no summer time, so every span is a whole number of days and the division below
        // drops none.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date endTime = sdf.parse(endDate);
            Date startTime = sdf.parse(startDate);
            // Both dates are parsed at midnight UTC, so the difference is an exact multiple of
            // 86,400,000 ms. For example, 1900-1-1 to 1990-1-1 spans 90 years with 22 leap days,
            // which gives 32872.
            betweenDays = (endTime.getTime() - startTime.getTime()) / (1000 * 3600 * 24);
            System.out.println(betweenDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse error this returns 0, the same value as two equal dates.
        return betweenDays;
    }

    private void initViews() {
        dateText = (TextView) findViewById(R.id.txt_date);
        timeText = (TextView) findViewById(R.id.txt_time);
        countText = (TextView) findViewById(R.id.txt_count);
        yinYangImage = (ImageView) findViewById(R.id.iv_yinyang);
        startYinYangAnimations();
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a date and a time must have been picked; otherwise a prompt is shown and no
                // result screen opens.
                if (dateSelected && timeSelected) {
                    ResultActivity.showResult(MainActivity.this, baziResult, birthHour, dayDiff);
                } else {
                    Toast.makeText(MainActivity.this, "请先选择出生日期和时辰", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The dialog opens on today's date, not on any earlier pick; monthOfYear in the
                // callback is zero-based, hence the +1 there.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        dateSetListener,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));
                dpd.show(getFragmentManager(), "111111111");
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        timeSetListener,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true
                );
                tpd.setAccentColor(getResources().getColor(R.color.mdtp_accent_color));
                tpd.show(getFragmentManager(), "222222");
            }
        });
    }

    private void startYinYangAnimations() {
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(yinYangImage, "alpha", 1f, 0f, 1f);
        animatorAlpha.setRepeatCount(10000);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(yinYangImage, "scaleX", 1f, 0f, 1f);
        animatorScaleX.setRepeatCount(10000);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(yinYangImage, "scaleY", 1f, 0f, 1f);
        animatorScaleY.setRepeatCount(10000);
        // Each cycle turns the image back one full turn, then forward two.
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(yinYangImage, "rotation", 0, -360, 360);
        // This animator stops after 1001 cycles while alpha and scale run for 10001, so the image
        // keeps fading and shrinking without spinning after that.
        animatorRotate.setRepeatCount(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorRotate, animatorScaleY);
        // The set's duration overrides each child's, so every cycle lasts 10 seconds.
        animatorSet.setDuration(10000).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    /**
     * Starts at 0, so the first back press always lands in the toast branch.
     */
    private long lastBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The first press, or any press more than 2000 ms after the last recorded one, only
            // warns and records the time. A second press within 2000 ms finishes the activity.
            if (System.currentTimeMillis() - lastBackTime > 2000) { //当前2次点击时间间隔大于2000ms
                Toast.makeText(MainActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
                // The first press is reported as not handled, and super.onKeyDown is not called
                // for it.
                return false;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
