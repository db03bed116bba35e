/*
 * Static helpers for building ad requests and handling screens: URL-encoded device facts, AES
 * encryption, random strings, time zone and network type, plus view, activity, orientation and
 * screen-size utilities.
 */
package prinerel.sdk.aasads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AASUtil {

    private static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    static String encode(String value) {
        try {
            // Form encoding, so a space becomes "+"; null and any encoding failure give "".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String networkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives "".
        return telephonyManager == null ? "" : encode(telephonyManager.getNetworkOperatorName());
    }

    public static String appVersion(Context context) {
        try {
            // A package lookup failure gives "", and a null versionName also gives "" through
            // encode.
            return encode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AES/CBC with the 16-character key and IV, as URL-safe Base64; empty for a null value.
     */
    public static String encrypt(String value, String key, String iv) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A 16-character ASCII key and IV give 16 bytes each, an AES-128 key and a valid CBC
            // IV; other lengths throw and are answered with "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // URL-safe without padding or line breaks, so the text can go into a query string
            // without further encoding.
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAlphaNumericString16() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // SecureRandom picks each of the 16 characters from the 62 letters and digits, each of
            // which is one byte in UTF-8.
            sb.append(ALPHA_NUMERIC.charAt(RANDOM.nextInt(ALPHA_NUMERIC.length())));
        }
        return sb.toString();
    }

    public static String deviceModel() {
        return Build.MODEL;
    }

    public static String deviceBrand() {
        return Build.BRAND;
    }

    /**
     * Hours from UTC, for example 5.5 for +05:30.
     */
    public static double timeZone() {
        // The offset is taken for the current moment, so it includes daylight saving; -03:00 gives
        // -10800000 / 3600000.0 = -3.0.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * A ready "&network=..." fragment naming the connection type.
     */
    public static String getNetworkClass(Context context) {
        String type = "none";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is not connected still counts as "none".
            if (info != null && info.isConnected()) {
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                        : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
            }
        } catch (Exception e) {
            // Any failure, such as a missing connectivity service, reports "unknown" rather than
            // "none".
            type = "unknown";
        }
        return "&network=" + type;
    }

    public static void removeFromParent(View view) {
        // A view that already has a parent cannot be added to another one, so this detaches it
        // first; null is ignored.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void lockOrientation(Activity activity, String orientation) {
        // Any value other than "portrait", null included, locks to landscape.
        activity.setRequestedOrientation("portrait".equals(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void hideNavigationBar(Activity activity) {
        // With immersive sticky, bars shown by a swipe hide again on their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static Point getScreenDims(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The current display metrics, so width and height follow the present orientation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int convertPxToDp(Context context, int px) {
        // Truncates toward zero: 301 px at density 2.0 gives 150 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
}
