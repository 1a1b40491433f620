package android.donate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the donation library's Alipay helper, which no registry serves: it only hands the
 * payment over to the Alipay app.
 */
public class AlipayHelper {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAlipayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens Alipay's payment page for the payee code.
     */
    public static void startPayment(Activity activity, String payeeCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.alipay.com/" + payeeCode));
        intent.setPackage(ALIPAY_PACKAGE);
        activity.startActivity(intent);
    }
}
