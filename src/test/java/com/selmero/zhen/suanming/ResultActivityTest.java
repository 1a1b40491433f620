/*
 * Starts ResultActivity through ResultActivity.showResult from a MainActivity. The intent under
 * test is therefore the one showResult builds. The tests check the birthday, hour-name and
 * day-pillar texts, the back button, both donation buttons and the TaiJiView spinning beside back.
 * The donation tests depend on the package manager: with no Alipay package installed, a click
 * starts nothing.
 */
package com.selmero.zhen.suanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Serves as the Context for showResult, and its shadow records the intent that showResult
     * starts.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Frames come only as the clock moves, as on a phone; otherwise the main screen's long
        // yin-yang animation runs to its end at once.
        ShadowChoreographer.setPaused(true);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private ResultActivity show(String baziResult, int birthHour, long dayDiff) {
        ResultActivity.showResult(main, baziResult, birthHour, dayDiff);
        // getNextStartedActivity removes the intent it returns, so each show call launches from
        // its own. setup runs the lifecycle through resume.
        return Robolectric.buildActivity(ResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBirthdayHourAndDay() {
        ResultActivity activity = show("己卯年冬月廿九", 13, 36528);
        assertEquals("您的农历生日为：己卯年冬月廿九", text(activity, R.id.txt_shengri));
        // Hour 13 falls in 未时.
        assertEquals("您的出生时辰为：未时", text(activity, R.id.txt_shengchen));
        // 36528 is 8 mod 10 and 0 mod 12, so from dayDiff 0's 甲戌 the stem moves eight places to 壬
        // and the branch stays 戌.
        assertEquals("您的日柱为：壬戌", text(activity, R.id.txt_rizhulunming_content));
    }

    @Test
    public void hourAndDayRules() {
        // Hour 23 already counts as 子时, the same as hour 0 below.
        assertEquals("您的出生时辰为：子时", text(show("", 23, 0), R.id.txt_shengchen));
        ResultActivity midnightOfDayZero = show("", 0, 0);
        assertEquals("您的出生时辰为：子时", text(midnightOfDayZero, R.id.txt_shengchen));
        assertEquals("您的日柱为：甲戌", text(midnightOfDayZero, R.id.txt_rizhulunming_content));
        // dayDiff -1 steps both stem and branch back one from 甲戌 to 癸酉, so negative counts wrap
        // around the cycle.
        assertEquals("您的日柱为：癸酉", text(show("", 0, -1), R.id.txt_rizhulunming_content));
    }

    @Test
    public void backClosesResult() {
        ResultActivity activity = show("己卯年冬月廿九", 13, 36528);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayMissingDoesNothing() {
        ResultActivity activity = show("己卯年冬月廿九", 13, 36528);
        activity.findViewById(R.id.iv_zhifubao).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither an activity nor a toast comes from the click.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void alipayInstalledStartsPayment() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering this package name makes isAlipayInstalled's getPackageInfo call succeed.
        shadowOf(main.getPackageManager()).installPackage(alipay);
        ResultActivity activity = show("己卯年冬月廿九", 13, 36528);
        activity.findViewById(R.id.iv_zhifubao).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", intent.getPackage());
        assertTrue(intent.getDataString().contains("YOUR_ALIPAY_PAYEE_CODE"));
    }

    @Test
    public void weixinSavesQrAndOpensScanner() {
        ResultActivity activity = show("己卯年冬月廿九", 13, 36528);
        activity.findViewById(R.id.iv_weixin).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "AndroidDonateSample/donate_weixin.png");
        // decodeFile returns null for a missing or unreadable file, so this proves a real image
        // was written at that path.
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void taiJiIsShownBesideBackAndSpins() {
        ResultActivity activity = show("己卯年冬月廿九", 13, 36528);
        ViewGroup topRow = (ViewGroup) activity.findViewById(R.id.iv_back).getParent();
        // TaiJiView is expected as the second child of the row that holds the back button.
        TaiJiView taiJi = (TaiJiView) topRow.getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The expected width goes through the same dpToPx helper, so the check holds at any screen
        // density.
        assertEquals(BaziChart.dpToPx(activity, 30), taiJi.getMeasuredWidth());
        assertTrue(taiJi.getAnimation().hasStarted());
    }
}
