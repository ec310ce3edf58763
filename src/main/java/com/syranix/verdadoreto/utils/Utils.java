package com.syranix.verdadoreto.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.verdadoreto.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers of the app. Those without a Context argument use the static application context.
 */
public class Utils {

    public static Date getCurrentTimeStamp() {
        return new Date();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The notification hour (9 in GMT-3:00) expressed in the device's time zone, e.g. 13 in GMT+1.
     */
    public static int getDefaultSettingNotifHourInLocal() {
        Calendar notifTime = Calendar.getInstance(TimeZone.getTimeZone(Constants.VOR_NOTIFICATION_TIMEZONE));
        notifTime.set(Calendar.HOUR_OF_DAY, Constants.VOR_NOTIFICATION_HOUR);
        Calendar localTime = Calendar.getInstance();
        localTime.setTimeInMillis(notifTime.getTimeInMillis());
        return localTime.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * "AppName/versionName", e.g. "Verdad o Reto/5.1.0".
     */
    public static String getUAgentAppNameAndVersion(Context context, String appName) {
        return appName + "/" + getVersionName(context);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Density-independent pixels to pixels, e.g. 50 dp at density 2.0 gives 100 px.
     */
    public static int getScaleInDensity(int dp) {
        return (int) (dp * QuotesApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The version name without dots as a number: "5.1.0" gives 510.
     */
    public static int getIntAppVersionName() {
        return Integer.parseInt(getVersionName(QuotesApp.getContext()).replace(".", ""));
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The package asking is always installed.
            throw new IllegalStateException(e);
        }
    }
}
