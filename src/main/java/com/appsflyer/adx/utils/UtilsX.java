/*
 * Static SDK state: two lifecycle flags, the API address that the host app assigns, and readers
 * for values in the application's manifest meta-data. Each reader falls back to an empty string
 * when its value is missing.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Shared SDK state and settings: the lifecycle flags, the API address the host app gives, and the
 * ids read from the application's manifest meta-data.
 */
public class UtilsX {
    /**
     * Both flags start false, and nothing in this class sets them.
     */
    public static boolean APP_IN_BACKGROUND;
    public static boolean APP_EXTEND;

    /**
     * The API's address. The SDK does not hold one: the host app sets it, and it is empty until then.
     */
    public static String apiUrl = "";

    public static String getApiUrl() {
        return apiUrl;
    }

    /**
     * Meta-data "app_id", or "" when absent.
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "app_id");
    }

    /**
     * Meta-data "admob_test_device", or "" when absent.
     */
    public static String getAdmobTestDeviceV2(Context context) {
        return getMetaData(context, "admob_test_device");
    }

    /**
     * Meta-data "facebook_test_device", or "" when absent.
     */
    public static String getFacebookTestDeviceV2(Context context) {
        return getMetaData(context, "facebook_test_device");
    }

    // Reads one value from the application's manifest meta-data, as AdView.init does.
    private static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Uses get rather than getString, so a value that is not a string is turned into text:
            // an integer meta-data value comes back as its decimal digits.
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key).toString();
            }
        } catch (Exception e) {
            // A missing package or any other failure is logged and gives the same result as an
            // absent key.
            LogUtils.log(e);
        }
        return "";
    }
}
