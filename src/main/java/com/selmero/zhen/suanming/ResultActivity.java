/*
 * Shows a bazi result screen: showResult packs a lunar birthday string, a birth hour and a day
 * count into an Intent and starts this activity, and onCreate reads them back, binds the views and
 * fills in the birthday, birth-hour branch and day-pillar texts. The hour branch and the day
 * pillar are looked up in the GAN and ZHI tables of BaziChart. The back icon closes the screen.
 * The Alipay icon starts a payment with a payee code when Alipay is installed. The WeChat icon
 * saves a bundled QR image to external storage and opens the scanner on it.
 */
package com.selmero.zhen.suanming;

import android.content.Context;
import android.content.Intent;
import android.donate.util.AlipayHelper;
import android.donate.util.WeixinHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ResultActivity extends AppCompatActivity {
    private TextView birthdayText;
    private String lunarBirthday;
    private TextView birthHourText;

    private TextView wuXingText;
    private TextView wuXingCountText;
    private TextView wuXingAllText;
    private TextView jinText;
    private TextView muText;
    private TextView shuiText;
    private TextView huoText;
    private TextView tuText;

    private TextView shuXiangText;
    private TextView houText;
    private TextView jiText;
    private TextView gouText;
    private TextView zhuText;
    private TextView shuText;
    private TextView niuText;
    private TextView huText;
    private TextView tu1Text;
    private TextView longText;
    private TextView sheText;
    private TextView maText;
    private TextView yangText;
    private TextView changShengText;
    private TextView muYuText;
    private TextView guanDaiText;
    private TextView linGuanText;
    private TextView diWangText;
    private TextView shuaiText;
    private TextView bingText;
    private TextView siText;
    private TextView mu1Text;
    private TextView jueText;
    private TextView taiText;
    private TextView yang1Text;

    private TextView riZhuLunMingText;
    private TextView riZhuPeiOuText;
    private TextView shuXiangHunPeiText;

    private ImageView backButton;
    private ImageView alipayButton;
    private ImageView weixinButton;

    /**
     * The three extra keys must match the ones onCreate reads; the result string travels under the
     * key "lunarBirthday".
     */
    public static void showResult(Context context, String baziResult, int birthHour, long dayDiff) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("lunarBirthday", baziResult);
        intent.putExtra("birthHour", birthHour);
        intent.putExtra("dayDiff", dayDiff);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // lunarBirthday has to be read before initViews, because initViews writes it into the
        // birthday text.
        lunarBirthday = getIntent().getStringExtra("lunarBirthday");
        // If an extra is missing, it defaults to 0, which gives hour 0 (子) and day count 0, the
        // 1900-1-1 day.
        int birthHour = getIntent().getIntExtra("birthHour", 0);
        long dayDiff = getIntent().getLongExtra("dayDiff", 0);
        // initViews assigns the view fields used below, so it must run before any setText. Hour
        // example: birthHour 23 gives (24/2)%12 = 0 and birthHour 0 gives 1/2 = 0, so both are 子,
        // while birthHour 1 gives 1, the next branch; the %12 only changes the result for 23.
        initViews();
        // 23:00 to 0:59 is 子时, each later 时辰 spans two hours.
        birthHourText.setText("您的出生时辰为：" + BaziChart.ZHI[(birthHour + 1) / 2 % 12] + "时");
        // Day count 0 is 1900-1-1, a 甲戌 day, the eleventh of the sixty-day cycle.
        int dayIndex = (int) Math.floorMod(dayDiff + 10, 60L);
        // GAN and ZHI are indexed by the same dayIndex modulo 10 and 12, which works because 60 is
        // their least common multiple. Example: dayDiff 0 gives (0+10) mod 60 = 10, so GAN[0] and
        // ZHI[10]. floorMod keeps negative counts for dates before 1900 in 0..59, for example -11
        // gives 59.
        riZhuLunMingText.setText("您的日柱为：" + BaziChart.GAN[dayIndex % 10] + BaziChart.ZHI[dayIndex % 12]);
    }

    /**
     * Looks up every view in activity_result, sets the birthday text and attaches click handlers
     * to the back, Alipay and WeChat icons.
     */
    private void initViews() {
        birthdayText = (TextView) findViewById(R.id.txt_shengri);
        birthHourText = (TextView) findViewById(R.id.txt_shengchen);

        wuXingText = (TextView) findViewById(R.id.txt_wuxing);
        wuXingCountText = (TextView) findViewById(R.id.txt_wuxing_count);

        wuXingAllText = (TextView) findViewById(R.id.txt_wuxing_all);
        jinText = (TextView) findViewById(R.id.txt_jin);
        muText = (TextView) findViewById(R.id.txt_mu);
        shuiText = (TextView) findViewById(R.id.txt_shui);
        huoText = (TextView) findViewById(R.id.txt_huo);
        tuText = (TextView) findViewById(R.id.txt_tu);

        shuXiangText = (TextView) findViewById(R.id.txt_shuxiang);
        houText = (TextView) findViewById(R.id.txt_hou);
        jiText = (TextView) findViewById(R.id.txt_ji);
        gouText = (TextView) findViewById(R.id.txt_gou);
        zhuText = (TextView) findViewById(R.id.txt_zhu);
        shuText = (TextView) findViewById(R.id.txt_shu);
        niuText = (TextView) findViewById(R.id.txt_niu);
        huText = (TextView) findViewById(R.id.txt_hu);
        tu1Text = (TextView) findViewById(R.id.txt_tu1);
        longText = (TextView) findViewById(R.id.txt_long);
        sheText = (TextView) findViewById(R.id.txt_she);
        maText = (TextView) findViewById(R.id.txt_ma);
        yangText = (TextView) findViewById(R.id.txt_yang);

        changShengText = (TextView) findViewById(R.id.txt_changsheng);
        muYuText = (TextView) findViewById(R.id.txt_muyu);
        guanDaiText = (TextView) findViewById(R.id.txt_guandai);
        linGuanText = (TextView) findViewById(R.id.txt_linguan);
        diWangText = (TextView) findViewById(R.id.txt_diwang);
        shuaiText = (TextView) findViewById(R.id.txt_shuai);
        bingText = (TextView) findViewById(R.id.txt_bing);
        siText = (TextView) findViewById(R.id.txt_si);
        mu1Text = (TextView) findViewById(R.id.txt_mu1);
        jueText = (TextView) findViewById(R.id.txt_jue);
        taiText = (TextView) findViewById(R.id.txt_tai);
        yang1Text = (TextView) findViewById(R.id.txt_yang1);

        riZhuLunMingText = (TextView) findViewById(R.id.txt_rizhulunming_content);
        riZhuPeiOuText = (TextView) findViewById(R.id.txt_rizhupeiou_content);
        shuXiangHunPeiText = (TextView) findViewById(R.id.txt_shuxianghunpei_content);

        backButton = (ImageView) findViewById(R.id.iv_back);
        alipayButton = (ImageView) findViewById(R.id.iv_zhifubao);
        weixinButton = (ImageView) findViewById(R.id.iv_weixin);

        // A null lunarBirthday is shown as the text "null" after the label.
        birthdayText.setText("您的农历生日为："+lunarBirthday);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Alipay is not installed, the click does nothing at all.
                if (AlipayHelper.isAlipayInstalled(ResultActivity.this)) {
                    AlipayHelper.startPayment(ResultActivity.this, "YOUR_ALIPAY_PAYEE_CODE");
                }
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is read from a raw resource packaged with the app, so no network is
                // involved.
                InputStream qrCodeStream=getResources().openRawResource(R.raw.didikee_weixin);
                // The same path goes to both the save call and the scan call, so the two must stay
                // in step.
                String qrCodePath=Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator+"AndroidDonateSample"+File.separator+"donate_weixin.png";
                // decodeStream reads the stream to its end before it is closed below, so the order
                // of these two steps matters.
                Bitmap bitmap = BitmapFactory.decodeStream(qrCodeStream);
                try {
                    // A failure to close is only logged, and the decoded bitmap is still saved and
                    // used.
                    qrCodeStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Save the QR code image to storage, then hand it to WeChat
                WeixinHelper.saveBitmap(qrCodePath, bitmap);
                // Scanning reads the file that saveBitmap wrote at qrCodePath, so it must come
                // after the save.
                WeixinHelper.openWeixinScan(ResultActivity.this,qrCodePath);
            }
        });
    }
}
