/*
 * Static helpers that read device and app facts from Android: the device id, a persisted generated
 * id, external storage state, locale, SDK level and a readable release name, package version,
 * model, and a user-agent string. Package lookups swallow NameNotFoundException and fall back to
 * "undefined", 0, or a shorter string. The generated id is stored in a private SharedPreferences
 * file, so it is stable once created.
 */
package com.lorvotor.common.utiles.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.Date;
import java.util.Locale;

public class PAndroidSystem {

    /**
     * Name of the private preferences file that holds the generated id under GENERATED_UDID.
     */
    private static final String ANDROID_SYSTEM_PREFERENCE = "android_system";
    private static final String GENERATED_UDID = "generated_udid";

    /**
     * Returns Settings.Secure.ANDROID_ID, or "emulator" when the system has none.
     */
    public static String getAndroidUdid(Context context) {
        String androidUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidUid == null) {
            androidUid = "emulator";
        }

        return androidUid;
    }

    /**
     * The first call builds the id and later calls return the stored value. The base is ANDROID_ID
     * or "emulator", followed by the current time in milliseconds, so an id "abc" becomes "abc"
     * plus the millisecond digits.
     */
    public static String getAndroidUdidGenerated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(ANDROID_SYSTEM_PREFERENCE, Context.MODE_PRIVATE);
        String androidUdid = settings.getString(GENERATED_UDID, null);

        if (androidUdid == null) {
            androidUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidUdid == null) {
                androidUdid = "emulator";
            }

            androidUdid += new Date().getTime();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(GENERATED_UDID, androidUdid);
            // commit writes synchronously, so the id is on disk before this returns.
            editor.commit();
        }

        return androidUdid;
    }

    /**
     * A read-only mount counts as available here; use hasWritableSDCard before writing.
     */
    public static boolean hasAvailableSDCard() {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            return true;
        }
        return false;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only, removed or unmounted states all return false.
     */
    public static boolean hasWritableSDCard() {
        String storageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            return true;
        }
        return false;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Maps API levels 9 to 24 to release names. Any other level, including ones below 9, falls to
     * the "version 7.+" default.
     */
    public static String getAndroidVersionName() {
        int sdkVersion = Build.VERSION.SDK_INT;

        String sdkVersionName = "";
        switch (sdkVersion) {
            case 9:
                sdkVersionName = "2.3 Gingerbread";
                break;
            case 10:
                sdkVersionName = "2.3.3 -> 2.3.7 Gingerbread";
                break;
            case 11:
                sdkVersionName = "3.0 Honeycomb";
                break;
            case 12:
                sdkVersionName = "3.1 Honeycomb";
                break;
            case 13:
                sdkVersionName = "3.2 -> 3.2.6 Honeycomb";
                break;
            case 14:
                sdkVersionName = "4.0.1 -> 4.0.2 Ice Scream Sandwich";
                break;
            case 15:
                sdkVersionName = "4.0.3 -> 4.0.4 Ice Scream Sandwich";
                break;
            case 16:
                sdkVersionName = "4.1 -> 4.1.1 Jelly Bean";
                break;
            case 17:
                sdkVersionName = "4.2 -> 4.2.2 Jelly Bean";
                break;
            case 18:
                sdkVersionName = "4.3 Jelly Bean";
                break;
            case 19:
                sdkVersionName = "4.4 -> 4.4.2 Kitkat";
                break;
            case 20:
                sdkVersionName = "4.4W -> Android L";
                break;
            case 21:
                sdkVersionName = "5.0 ->5.0.1 Android Lollipop";
                break;
            case 22:
                sdkVersionName = "5.1.1 Android Lollipop";
                break;
            case 23:
                sdkVersionName = "6.0 Android Marshmallow";
                break;
            case 24:
                sdkVersionName = "7.0 Android Nougat";
                break;
            default:
                sdkVersionName = "version 7.+";
                break;
        }

        return sdkVersionName;
    }

    /**
     * Returns versionName from the manifest, or "undefined" if the package lookup throws.
     */
    public static String getApplicationVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pInfo == null ? "undefined" : pInfo.versionName;
    }

    /**
     * Returns versionCode, or 0 if the package lookup throws.
     */
    public static int getApplicationVersionCode(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pInfo == null ? 0 : pInfo.versionCode;
    }

    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }


    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    /**
     * Produces "Android API level N", followed by " ; <app_name> <versionName>" when the package
     * lookup succeeds; at level 23 with version 1.2 that is "Android API level 23 ; App 1.2".
     */
    public static String getUserAgent(Context context) {
        String userAgent = "Android API level " + android.os.Build.VERSION.SDK_INT;
        Resources appR = context.getResources();
        // app_name is looked up by name at runtime, so the host app must define that string
        // resource.
        String appName = (String) appR.getText(appR.getIdentifier("app_name", "string", context.getPackageName()));
        PackageManager pmanager = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pmanager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        if (pinfo != null) {
            userAgent += " ; " + appName + " " + pinfo.versionName;
        }

        return userAgent;
    }
}
