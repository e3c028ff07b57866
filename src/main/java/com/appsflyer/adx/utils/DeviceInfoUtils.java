/*
 * Collects device, OS, SIM, display and app-package facts from Android services and returns them
 * as strings, numbers or small integer codes. Nearly every key, service name, file path and
 * fallback comes from the lookupStrings table, which the static initializer fills once before any
 * instance exists. The constructor caches a TelephonyManager that the SIM and phone getters share.
 * creatDeviceInfoParams gathers many of the getters into one map and is the main entry point. Most
 * string getters pass their raw value through CheckValidityUtils.checkValidData, sometimes after
 * sanitize, so null or unusable values are handled there.
 */
package com.appsflyer.adx.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceInfoUtils {
    /**
     * Orientation codes returned by getOrientation; these are this class's own values, not
     * Android's Configuration constants.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_UNKNOWN = 2;
    /**
     * Ringer codes returned by getDeviceRingerMode; AudioManager uses different numbers, so
     * callers must compare against these.
     */
    public static final int RINGER_MODE_SILENT = 0;
    public static final int RINGER_MODE_NORMAL = 1;
    public static final int RINGER_MODE_VIBRATE = 2;
    /**
     * Phone type codes returned by getPhoneType; TelephonyManager numbers GSM as 1, so its values
     * cannot be used here.
     */
    public static final int PHONE_TYPE_GSM = 0;
    public static final int PHONE_TYPE_CDMA = 1;
    public static final int PHONE_TYPE_NONE = 2;
    /**
     * Device type codes chosen by getDeviceType from the screen diagonal.
     */
    public static final int DEVICE_TYPE_WATCH = 0;
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_PHABLET = 2;
    public static final int DEVICE_TYPE_TABLET = 3;
    public static final int DEVICE_TYPE_TV = 4;
    /**
     * Table of 82 entries built in the static initializer; every other member indexes into it, so
     * entries must be in place before any lookup.
     */
    private static final String[] lookupStrings;
    /**
     * Assigned in the static initializer only after lookupStrings exists, since it is copied from
     * entry 69.
     */
    public static final String SDK_VERSION;
    /**
     * May be null when getSystemService does not know the requested name; the two carrier getters
     * check for this, the other telephony getters do not.
     */
    private final TelephonyManager telephonyManager;
    private final Context context;


    /**
     * Only stores the context and resolves the telephony service once; every getter reads device
     * state live when called.
     */
    public DeviceInfoUtils(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(lookupStrings[53]);
    }


    // Decodes the XOR-obfuscated lookup strings from two length-prefixed sources
    static {
        // Sized 82 because index 81 is the highest one used anywhere in the class.
        String[] decoded = new String[82];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Only the first segment has a fixed length; each later length is read from the character
        // just after the previous segment.
        int segmentLength = 12;
        // Starting at -1 makes the first segment begin at offset 0, since each segment starts one
        // past position.
        int position = -1;
        boolean secondSource = false;
        while (true) {
            if (encodedLength == 0) break;
            int start = position + 1;
            char[] chars = encoded.substring(start, start + segmentLength).toCharArray();

            int charIndex = 0;
            do {
                int key;
                // The key cycles with period 7 over the character index inside each segment and
                // restarts at 0 for every segment; XOR with the same key undoes itself.
                switch (charIndex % 7) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 83;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 71;
                }
                chars[charIndex] = (char) (key ^ chars[charIndex]);
                charIndex++;
            } while (charIndex < chars.length);

            // Interning makes equal entries share one String instance.
            decoded[index++] = new String(chars).intern();
            // Example: a 12-character first segment spans offsets 0 to 11, so position becomes 12,
            // the character there gives the next length, and the next segment starts at 13.
            position = start + segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else if (!secondSource) {
                encoded = "";
                encodedLength = "".length();
                segmentLength = 6;
                position = -1;
                secondSource = true;
            } else {
                break;
            }
        }
        lookupStrings = decoded;
        SDK_VERSION = lookupStrings[69];
    }


    /**
     * Builds a fresh map on each call by running the getters below in order, so every call repeats
     * the same package-manager, telephony and preference reads. getAdvertisingId blocks, so the
     * whole method blocks too.
     */
    public Map<String, String> creatDeviceInfoParams() {
        Map<String, String> params = new HashMap<>();
        // On the first call this can create a new id and write it to shared preferences.
        params.put(lookupStrings[20], getDeviceIdX());

        params.put(lookupStrings[80], UtilsX.getAppId(context));

        params.put(lookupStrings[6], getBuildVersionRelease());
        params.put(lookupStrings[81], Integer.toString(getBuildVersionSDK()));

        params.put(lookupStrings[29], getManufacturer());
        params.put(lookupStrings[17], getModel());

        params.put(lookupStrings[37], getSimCountry());
        params.put(lookupStrings[18], getSimCarrier());
        params.put(lookupStrings[34], getSimCarrierCode());

        params.put(lookupStrings[45], Boolean.toString(isDeviceRooted()));
        params.put(lookupStrings[21], Boolean.toString(isRunningOnEmulator()));
        params.put(lookupStrings[79], getAdvertisingId());
        params.put(lookupStrings[11], getDisplayResolution());
        params.put(lookupStrings[68], getDisplayDensity());
        // getVersionCode returns a boxed int with a default of 0, so toString never sees null.
        params.put(lookupStrings[48], getVersionCode().toString());
        params.put(lookupStrings[12], getVersionName());

        // URL-encodes the stored referrer with the charset named in the table; if encoding throws,
        // only this entry is left out and the remaining entries are still added.
        try{
            params.put(lookupStrings[10], URLEncoder.encode(getInstallReferrer(), lookupStrings[52]));
        }catch (Exception e){
            e.printStackTrace();
        }


        params.put(lookupStrings[61], context.getApplicationContext().getPackageName());
        params.put(lookupStrings[74], getInstaller());

        // A constant key/value pair taken from the table, the same on every call.
        params.put(lookupStrings[32], lookupStrings[33]);

        return params;
    }

    /**
     * Returns "" when the client returns no info or throws for any reason, for example when Play
     * services is missing. The Play services client must not be called on the main thread, so
     * callers need a background thread. Synchronizing on the instance keeps lookups on the same
     * object from running at the same time.
     */
    public synchronized String getAdvertisingId() {

        String id = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                id = adInfo.getId();
            }
        }catch (Exception e){

        }
        return id;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private long getAppInstallTime(ApplicationInfo appInfo) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            File apkName = new File(appInfo.sourceDir);
            return apkName.lastModified();
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
            return packageInfo.firstInstallTime; // API >= 9
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
            return 0;
        }

    }

    /**
     * A method to hash a string to hex
     *
     * @param string the text to hash
     * @return The digest as a hex string.
     */
    private static final String hashToHex(final String string) {
        String hex;
        try {
            MessageDigest digest = MessageDigest.getInstance(lookupStrings[31]);
            digest.update(string.getBytes());

            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                String h = Integer.toHexString(0xFF & b);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            hex = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            hex = lookupStrings[55];
        }
        return hex;
    }


    public static String getCountryCode(Context mContext) {
        TelephonyManager teleMngr = (TelephonyManager) mContext
                .getSystemService(lookupStrings[58]);

        String countryCode = teleMngr.getSimCountryIso().toUpperCase();

        return null;
    }

    public final String getBoard() {
        return CheckValidityUtils.checkValidData(Build.BOARD);
    }

    public final String getBootloader() {
        return CheckValidityUtils.checkValidData(Build.BOOTLOADER);
    }

    public final String getBuildBrand() {
        return CheckValidityUtils.checkValidData(CheckValidityUtils.sanitize(Build.BRAND));
    }

    public final String getBuildHost() {
        return CheckValidityUtils.checkValidData(Build.HOST);
    }

    public final String getBuildID() {
        return CheckValidityUtils.checkValidData(Build.ID);
    }

    public final String getBuildTags() {
        return CheckValidityUtils.checkValidData(Build.TAGS);
    }

    public final long getBuildTime() {
        return Build.TIME;
    }

    public final String getBuildUser() {
        return CheckValidityUtils.checkValidData(Build.USER);
    }

    public final String getBuildVersionCodename() {
        return CheckValidityUtils.checkValidData(Build.VERSION.CODENAME);
    }

    public final String getBuildVersionIncremental() {
        return CheckValidityUtils.checkValidData(Build.VERSION.INCREMENTAL);
    }

    public final String getBuildVersionRelease() {
        return CheckValidityUtils.checkValidData(Build.VERSION.RELEASE);
    }

    public final int getBuildVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    public final String getDevice() {
        return CheckValidityUtils.checkValidData(Build.DEVICE);
    }

    public final String getFingerprint() {
        return CheckValidityUtils.checkValidData(Build.FINGERPRINT);
    }

    public final String getHardware() {
        return CheckValidityUtils.checkValidData(Build.HARDWARE);
    }

    public final String getManufacturer() {
        return CheckValidityUtils.checkValidData(CheckValidityUtils.sanitize(Build.MANUFACTURER));
    }

    public final String getModel() {
        return CheckValidityUtils.checkValidData(CheckValidityUtils.sanitize(Build.MODEL));
    }

    public final String getProduct() {
        return CheckValidityUtils.checkValidData(Build.PRODUCT);
    }


    /**
     * Build.getRadioVersion exists only from API 14, so older devices pass null to checkValidData.
     */
    public final String getRadioVer() {
        return CheckValidityUtils.checkValidData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Build.getRadioVersion() : null);
    }

    public final String getScreenDisplayID() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(lookupStrings[25]);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        return CheckValidityUtils.checkValidData(String.valueOf(defaultDisplay.getDisplayId()));
    }

    public final String getSerial() {
        return CheckValidityUtils.checkValidData(Build.SERIAL);
    }

    public final String getSimCarrier() {
        String carrier;
        // CDMA phones and a missing telephony service both give null, which goes on to sanitize.
        if(this.telephonyManager != null && this.telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            carrier = this.telephonyManager.getNetworkOperatorName().toLowerCase(Locale.getDefault());
        } else {
            carrier = null;
        }

        return CheckValidityUtils.checkValidData(CheckValidityUtils.sanitize(carrier));
    }


    public final String getSimCarrierCode() {
        String carrierCode;
        // Reads the network's country ISO, with the same CDMA and null-service exclusion as
        // getSimCarrier.
        if(this.telephonyManager != null && this.telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            carrierCode = this.telephonyManager.getNetworkCountryIso();
        } else {
            carrierCode = null;
        }

        return CheckValidityUtils.checkValidData(carrierCode);
    }

    public final String getSimCountry() {
        // Uses the SIM country only when the SIM state is READY; otherwise it falls back to the
        // default locale's country. Both are lowercased with the default locale.
        String country = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY?telephonyManager.getSimCountryIso().toLowerCase(Locale.getDefault()):Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        return CheckValidityUtils.checkValidData(CheckValidityUtils.sanitize(country));
    }

    public final int getOrientation(Activity activity) {
        // Any configuration value other than portrait or landscape, such as undefined, stays
        // ORIENTATION_UNKNOWN.
        int orient = ORIENTATION_UNKNOWN;
        int orientation = activity.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orient = ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orient = ORIENTATION_LANDSCAPE;
        }
        return orient;
    }


    /**
     * A missing package logs the error and returns a fixed table entry, the same one getOSCodename
     * uses for unknown API levels.
     */
    public String getVersionName() {
        String versionName;
        try {
            versionName = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
            versionName = lookupStrings[57];
        }

        return versionName;
    }

    public Integer getVersionCode(){
        Integer versionCode = 0;
        try{
            versionCode = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
        }catch (PackageManager.NameNotFoundException e){
            LogUtils.log(e);
        }
        return versionCode;
    }

    public final int getDeviceRingerMode() {
        AudioManager audio = (AudioManager) context.getSystemService(lookupStrings[77]);
        // An unexpected ringer mode falls through and stays RINGER_MODE_NORMAL.
        int val = RINGER_MODE_NORMAL;
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                val = RINGER_MODE_NORMAL;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                val = RINGER_MODE_SILENT;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                val = RINGER_MODE_VIBRATE;
                break;
        }
        return val;
    }

    public final int getDeviceType(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Dividing pixels by dpi gives inches per axis. Example: 1080x1920 at 420 dpi gives 2.571
        // by 4.571 inches, a diagonal of about 5.25, which counts as a phone.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        int deviceType = DEVICE_TYPE_WATCH;

        // Bands are: above 10.1 is TV, above 7.0 up to 10.1 is tablet, above 6.5 up to 7.0 is
        // phablet, and 2.0 to 6.5 is phone. Anything else, including under 2.0 or NaN from a
        // zero/zero ratio, becomes watch.
        if (diagonalInches > 10.1) {
            deviceType = DEVICE_TYPE_TV;
        } else if (diagonalInches <= 10.1 && diagonalInches > 7.0) {
            deviceType = DEVICE_TYPE_TABLET;
        } else if (diagonalInches <= 7.0 && diagonalInches > 6.5) {
            deviceType = DEVICE_TYPE_PHABLET;
        } else if (diagonalInches <= 6.5 && diagonalInches >= 2.0) {
            deviceType = DEVICE_TYPE_PHONE;
        } else {
            deviceType = DEVICE_TYPE_WATCH;
        }
        return deviceType;
    }

    public final int[] getDisplayXYCoordinates(MotionEvent event) {
        int coordinates[] = {0, 0};
        // Only ACTION_DOWN events report a position; every other action returns {0, 0}. Float
        // coordinates are truncated toward zero.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coordinates[0] = (int) event.getX();
            coordinates[1] = (int) event.getY();
        }

        return coordinates;
    }

    public final int getPhoneType() {
        // Phone types other than GSM and CDMA, such as SIP or none, map to PHONE_TYPE_NONE.
        switch(this.telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return PHONE_TYPE_GSM;
            case TelephonyManager.PHONE_TYPE_CDMA:
                return PHONE_TYPE_CDMA;
        }

        return PHONE_TYPE_NONE;
    }

    public final String getFormattedTime() {
        long currentTime = getTime();
        // Breaks epoch milliseconds into UTC hour of day, minute and second. Example: 3,723,000 ms
        // is 3723 s, giving 1 h 2 min 3 s. The format pattern comes from the table.
        int secs = (int) (currentTime / 1000) % 60;
        int min = (int) (((currentTime / 1000) / 60) % 60);
        int hr = (int) ((((currentTime / 1000) / 60) / 60) % 24);
        return String.format(Locale.US, lookupStrings[22], hr, min, secs);
    }

    public final String getFormattedUpTime() {
        long upTime = getUpTime();
        // Same breakdown as getFormattedTime, but applied to time since boot; hours wrap every 24,
        // so days of uptime are dropped.
        int secs = (int) (upTime / 1000) % 60;
        int min = (int) (((upTime / 1000) / 60) % 60);
        int hr = (int) ((((upTime / 1000) / 60) / 60) % 24);
        return String.format(Locale.US, lookupStrings[39], hr, min, secs);
    }


    public final String getDisplayVersion() {
        return CheckValidityUtils.checkValidData(Build.DISPLAY);
    }

    public final long getTime() {
        return System.currentTimeMillis();
    }

    public final long getUpTime() {
        // uptimeMillis stops counting while the device is in deep sleep, so this is not wall-clock
        // time since boot.
        return SystemClock.uptimeMillis();
    }

    public final boolean isDeviceRooted() {
        boolean isRooted = false;
        String suffix = lookupStrings[65];
        // Each of the eight table prefixes is joined to one shared suffix to form a file path. The
        // first path that exists makes the result true and stops the scan.
        String strings[] = new String[]{lookupStrings[7], lookupStrings[0],
                lookupStrings[43], lookupStrings[78],
                lookupStrings[64], lookupStrings[35],
                lookupStrings[2], lookupStrings[16]};

        int i = 0;
        for (i = 0; i < strings.length; i++) {
            File file = new File(strings[i] + suffix);
            if (file.exists()) {
                isRooted = true;
                break;
            }
        }

        return isRooted;
    }


    public final boolean isRunningOnEmulator() {
        boolean isEmulator = false;
        int firstMatch = 0;
        int secondMatch = 0;

        // Two groups of substring checks on Build fields, each against table entries; a match in
        // either group marks the device as an emulator.
        if (Build.MANUFACTURER.contains(lookupStrings[14])
                || Build.PRODUCT.contains(lookupStrings[76])
                || Build.DEVICE.contains(lookupStrings[60])
                || Build.HARDWARE.contains(lookupStrings[5])) {
            firstMatch = 1;
        }

        if (Build.BRAND.contains(lookupStrings[42])
                || Build.DEVICE.contains(lookupStrings[44])
                || Build.PRODUCT.contains(lookupStrings[36])
                || Build.HARDWARE.contains(lookupStrings[26])) {
            secondMatch = 1;
        }

        if (secondMatch != 0 || firstMatch != 0) {
            isEmulator = true;
        }


        return isEmulator;
    }


    /**
     * Returns the stored id when the preference file already has the table's marker key. Otherwise
     * it hashes the current time, a random UUID and the package name into a new id. apply writes
     * asynchronously, and synchronization keeps two callers on this instance from both generating
     * an id.
     */
    public synchronized String getDeviceIdX() {

        SharedPreferences prefs = context.getSharedPreferences(lookupStrings[73], Context.MODE_PRIVATE);
        if (prefs.contains(lookupStrings[72])) {
            return prefs.getString(lookupStrings[59], lookupStrings[66]);
        }

        String string = System.currentTimeMillis() + UUID.randomUUID().toString() + context.getApplicationContext().getPackageName();
        String deviceId = hashToHex(string);
        prefs.edit().putString(lookupStrings[59], deviceId).apply();
        return deviceId;
    }


    /**
     * Returns "" when nothing is stored under the key; this class only reads that value.
     */
    public synchronized String getInstallReferrer(){
        SharedPreferences prefs = context.getSharedPreferences(lookupStrings[67], Context.MODE_PRIVATE);
        return prefs.getString(lookupStrings[41], "");
    }


    public String getInstaller(){
        return getInstaller(context);

    }

    /**
     * getInstallerPackageName returns null when no installer is recorded; this is turned into ""
     * so callers and the params map never see null.
     */
    public String getInstaller(String packageName){
        String installer = context.getPackageManager().getInstallerPackageName(packageName);
        if (installer == null) {
			installer = "";
        }
        return installer;
    }

    public String getInstaller(Context context){
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installer == null) {
			installer = "";
        }
        return installer;
    }

    public Long getInstalledTime(String packageName){
        // Returns 0 when the package cannot be found, the same value getAppInstallTime gives for
        // its own lookup failure.
        Long timeInstall = 0l;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            timeInstall = getAppInstallTime(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
        }
        return timeInstall;
    }

    public Long getInstalledTime(){
        Long timeInstall = 0l;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
            timeInstall = getAppInstallTime(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
        }
        return timeInstall;
    }

    public final String getIMEI() {
        String imei = null;
        boolean hasPermission = false;

        // The telephony read happens only when the permission named in the table is granted to
        // this process or its caller; otherwise null goes to checkValidData.
        hasPermission = this.context.checkCallingOrSelfPermission(lookupStrings[28]) == PackageManager.PERMISSION_GRANTED;

        if(hasPermission) {
            imei = this.telephonyManager.getDeviceId();
        }

        return CheckValidityUtils.checkValidData(imei);
    }

    public final String getPhoneNo() {
        String phoneNumber = null;
        boolean hasPermission = false;

        hasPermission = this.context.checkCallingOrSelfPermission(lookupStrings[28]) == PackageManager.PERMISSION_GRANTED;

        if(hasPermission) {
            // getLine1Number can return null even when permission is granted, which leaves
            // phoneNumber null.
            if(this.telephonyManager.getLine1Number() != null) {
                phoneNumber = this.telephonyManager.getLine1Number();
            }
        }
        return CheckValidityUtils.checkValidData(phoneNumber);
    }

    public final String getSIMSerial() {
        String simSerial = null;
        boolean hasPermission = false;

        // Checks a different table entry from the IMEI, phone-number and IMSI getters before
        // reading the SIM serial.
        hasPermission = this.context.checkCallingOrSelfPermission(lookupStrings[40]) == PackageManager.PERMISSION_GRANTED;

        if(hasPermission) {
            simSerial = this.telephonyManager.getSimSerialNumber();
        }

        return CheckValidityUtils.checkValidData(simSerial);
    }

    public final String getSimIMSI() {
        String imsi = null;
        boolean hasPermission = false;

        hasPermission = this.context.checkCallingOrSelfPermission(lookupStrings[28]) == PackageManager.PERMISSION_GRANTED;

        if(hasPermission) {
            imsi = this.telephonyManager.getSubscriberId();
        }

        return CheckValidityUtils.checkValidData(imsi);
    }

    public final String getDisplayResolution() {
        WindowManager windowManager = (WindowManager)this.context.getSystemService(lookupStrings[8]);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Height and width are joined with no separator, e.g. 1920 and 1080 give "19201080".
        return CheckValidityUtils.checkValidData(metrics.heightPixels + "" + metrics.widthPixels);
    }

    public final String getDisplayDensity() {
        String density = null;
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Literal 213, 400 and 640 match densityDpi values directly. Any unlisted dpi, e.g. 420 or
        // 560, leaves density null for checkValidData to handle.
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                density = lookupStrings[62];
                break;
            case 213:
                density = lookupStrings[19];
                break;
            case DisplayMetrics.DENSITY_LOW:
                density = lookupStrings[24];
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = lookupStrings[15];
                break;
            case 400:
                density = lookupStrings[4];
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = lookupStrings[63];
                break;
            case 640:
                density = lookupStrings[30];
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = lookupStrings[46];
        }

        return CheckValidityUtils.checkValidData(density);
    }


    public boolean isAppInstall(String pkgName){
        boolean isAppInstall = true;
        final PackageManager pm = context.getPackageManager();

        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES. Any exception, not only name-not-found, is
            // treated as not installed.
            pm.getPackageInfo(pkgName, 1);
        } catch (Exception e) {
            isAppInstall = false;
        }
        return isAppInstall;
    }

    public final String getLanguage() {
        return CheckValidityUtils.checkValidData(Locale.getDefault().getLanguage());
    }




    public final String getOSCodename() {
        String codename;
        // Maps each API level or range of levels to a table entry. Levels above 24 and unexpected
        // values fall to the default entry.
        switch(Build.VERSION.SDK_INT) {
            case 1:
                codename = lookupStrings[1];
                break;
            case 2:
                codename = lookupStrings[27];
                break;
            case 3:
                codename = lookupStrings[3];
                break;
            case 4:
                codename = lookupStrings[70];
                break;
            case 5:
            case 6:
            case 7:
                codename = lookupStrings[9];
                break;
            case 8:
                codename = lookupStrings[13];
                break;
            case 9:
            case 10:
                codename = lookupStrings[23];
                break;
            case 11:
            case 12:
            case 13:
                codename = lookupStrings[49];
                break;
            case 14:
            case 15:
                codename = lookupStrings[75];
                break;
            case 16:
            case 17:
            case 18:
                codename = lookupStrings[38];
                break;
            case 19:
                codename = lookupStrings[47];
                break;
            case 20:
                codename = lookupStrings[56];
                break;
            case 21:
            case 22:
                codename = lookupStrings[50];
                break;
            case 23:
                codename = lookupStrings[51];
                break;
            case 24:
                codename = lookupStrings[71];
                break;
            default:
                codename = lookupStrings[57];
        }

        return codename;
    }

    public final String getOSVersion() {
        return CheckValidityUtils.checkValidData(Build.VERSION.RELEASE);
    }

}
