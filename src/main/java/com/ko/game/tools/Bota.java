/*
 * Gathers device, app and telephony details into static fields, turns them into URL-encoded query
 * strings for ad-server requests, and reads the server's JSON configuration into ad settings. Each
 * of the three initialize methods stores the app code, secret key and optional channel or user
 * ids, then builds an instance. That constructor fills the device fields and queues a polling task
 * on the shared Unit executor. The build methods read those static fields, so they only give full
 * values after initialization. loadBanner and dispatchResult hand work to the same executor, and
 * parseConfig writes into enabled and into static fields of MiApiConnect.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.weltanix.android.config.GameConfig;
import com.weltanix.net.NetCallback;
import com.weltanix.net.RequestResult;
import com.weltanix.window.Unit;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Bota {

    /**
     * Replaced on every call to an initialize method; earlier instances are not kept.
     */
    private static Bota instance = null;
    private static HttpHelper reportHelper = null;
    private static String imei;

    /**
     * Declared as Object but only ever assigned a String, which buildDeviceParams casts back.
     */
    private static Object deviceType;

    private static String udid, platform, deviceName, deviceManufacturer, osVersion,
            countryCode, languageCode, packageName, libraryVersion;

    /**
     * Holds the raw telephony id; unlike imei it is never lowercased or replaced by the stored
     * fallback id.
     */
    static String deviceId;

    private static String carrierName, carrierCountryCode, mobileCountryCode;
    private String installReferral;

    private static Context context;

    private static int appVersionCode;

    /**
     * Changed by parseConfig only when the server sends exactly "true" or "false"; any other value
     * keeps the previous state.
     */
    public static boolean enabled = false;

    /**
     * Set when the telephony id is empty or a placeholder value; nothing here resets it to false.
     */
    public static boolean deviceIdMissing = false;

    private static String app_code, app_secretkey;
    /**
     * screenDensity and screenLayoutSize start empty, so the length checks in buildDeviceParams
     * still work when the display configuration was never read.
     */
    private static String channelId = "", userIds = "", imsi = "", appPackage = "", screenDensity = "", screenLayoutSize = "", connectionType = "";

    public static String getPackageName() {
        return appPackage;
    }

    /**
     * Overwrites the shared static context and HTTP helper, so the latest instance wins. The
     * polling task is queued only while the executor is still running, because execute on a
     * shut-down executor is rejected.
     */
    public Bota(Context _context) {
        context = _context;
        reportHelper = new HttpHelper();
        collectDeviceInfo();
        if(!Unit.getExecutor().isShutdown()){
            Unit.getExecutor().execute(new PollingRunnable(this));
        }
    }

    /**
     * Sends the connect request; the callback gets the config answer.
     */
    void loadBanner(NetCallback callback) {
        Unit.getExecutor().execute(new ConnectTask(this, callback));
    }

    /**
     * Expects state and, under data, a configure object holding banner, intercut and wallboard.
     * Each of these is read with getString and parsed again, so they may arrive as JSON text or as
     * nested objects. Returns false only when state is not success. Any JSONException, including a
     * missing key, returns true.
     */
    static boolean parseConfig(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("state");
            if(status.equalsIgnoreCase("success")){
                JSONObject jsonObjectInsert =  new JSONObject(jsonObject.getString("data"));
                JSONObject jsonObjectbanner =  new JSONObject(jsonObjectInsert.getString("configure"));
                JSONObject jsonObjectband =  new JSONObject(jsonObjectbanner.getString("banner"));
                // If any required key up to here is missing, parsing stops before a setting is
                // changed.
                String str_enabled = jsonObjectInsert.getString("enabled");
                try{
                    // ipdata is optional: a missing key falls into the empty catch and leaves
                    // myappkey as it was.
                    String ipdata = jsonObjectInsert.getString("ipdata");
                    if(ipdata != null){
                        MiApiConnect.myappkey = ipdata;
                    }
                }
                catch (Exception ex)
                {

                }

                // GameConfig gets the whole raw response, not just the data object.
                GameConfig.parse(json);
                if (str_enabled != null) {
                    if (str_enabled.equals("true")) {
                        enabled = true;
                    } else if (str_enabled.equals("false")) {
                        enabled = false;
                    }
                }

                //banner 时间
                String str_banner_intercal = jsonObjectband.getString("interval_time");
                // For example, interval_time "30" gives myrtime 30. By this point enabled has
                // already been updated, so a bad banner block does not undo it.
                MiApiConnect.myrtime = Integer.valueOf(str_banner_intercal);

                //插頁參數
                JSONObject jsonObjparm =  new JSONObject(jsonObjectbanner.getString("intercut"));
                String str_intertime = jsonObjparm.getString("status");
                int  inst = Integer.valueOf(str_intertime);

                //wall參數
                String str_walltime = new JSONObject(jsonObjectbanner.getString("wallboard")).getString("status");
                int  walltime = Integer.valueOf(str_walltime);
                // Only status 2 turns the wall ad off; 0, 1 or 3 all set wlst to true.
                if(walltime == 2) //關閉全屏廣告
                {
                    MiApiConnect.wlst = false;
                }
                else {
                    MiApiConnect.wlst = true;
                }
                // banner 參數
                String str_interalTime = jsonObjectband.getString("status");
                int  statusbanner = Integer.valueOf(str_interalTime);

                //插頁時間
                try{
                    // The intercut interval is optional; when it is missing, the catch still
                    // returns true and myirtime is left unchanged.
                    String myirtime = jsonObjparm.getString("interval_time");
                    MiApiConnect.myirtime = Integer.valueOf(myirtime);
                    if(myirtime != null) {
                        MiApiConnect.myirtime = Integer.valueOf(myirtime);
                    }
                    return true;
                }
                catch (Exception ex)
                {
                    return true;
                }

            }
            else
            {
                // Any state other than success, compared without regard to case, reaches this
                // branch.
                MiApiConnect.myappkey="fail";
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Takes the user id already held in MiApiConnect.mUserids and keeps the current channelId,
     * which is empty by default.
     */
    public static void initialize(Context context, String _app_code, String _app_secretkey) {
        Bota.context = context;
        app_code = _app_code;
        app_secretkey = _app_secretkey;
        userIds = MiApiConnect.mUserids;
        instance = new Bota(context);
    }

    /**
     * Also stores the user ids in MiApiConnect.mUserids, where buildUserParams reads them back.
     */
    public static void initializeWithUserIds(Context context, String _app_code, String _app_secretkey, String _channel_id, String userids) {
        Bota.context = context;
        app_code = _app_code;
        app_secretkey = _app_secretkey;
        channelId = _channel_id;
        userIds = userids;
        MiApiConnect.mUserids = userids;
        instance = new Bota(Bota.context);

    }

    /**
     * Leaves userIds unchanged.
     */
    public static void initializeWithChannel(Context context, String _app_code, String _app_secretkey, String _channel_id) {
        Bota.context = context;
        app_code = _app_code;
        app_secretkey = _app_secretkey;
        channelId = _channel_id;
        instance = new Bota(Bota.context);

    }

    /**
     * Appends a Unix timestamp in seconds and Unit.pathPrefix as the user id after the app and
     * device pairs. The result ends with "&" so callers can add more pairs.
     */
    public static String buildBaseParams(){
        String command = "";
        command += buildAppParams()+"&";
        long timestamp = System.currentTimeMillis()/1000;
        command += "timestamp="+timestamp+"&";
        command += "point_user_id="+Unit.pathPrefix+"&";
        return command;
    }

    /**
     * Like buildBaseParams, but the user id comes from MiApiConnect.mUserids and falls back to
     * imei when that is empty. For example, with mUserids "" and imei "abc" the string ends with
     * point_user_id=abc&.
     */
    public static String buildUserParams(){
        String command = "";
        command += buildAppParams()+"&";
        long timestamp = System.currentTimeMillis()/1000;
        command += "timestamp="+timestamp+"&";
        userIds  = MiApiConnect.mUserids;
        if(userIds.equalsIgnoreCase("")) {
            command += "point_user_id="+ imei +"&";
        }
        else
        {
            command += "point_user_id="+userIds+"&";
        }
        return command;
    }

    private static String buildAppParams() {
        String command = "";
        // The app code, key and channel are URL-encoded here, while udid below is added as it is.
        command += "app_code="+ Uri.encode(app_code)+"&";
        command += "app_secretkey="+ Uri.encode(app_secretkey)+"&";
        command += "channel_id="+ Uri.encode(channelId) +"&";
        command += buildDeviceParams();
        return command;
    }

    private static String buildDeviceParams() {
        String command = "";
        command += "udid=" + udid + "&";
        // A missing subscriber id is replaced by the encoded device id and flagged with imsied=0;
        // a real one is sent with imsied=1.
        if(imsi == null || imsi.length() == 0){
            command += "imsi=" + Uri.encode(imei)+"&imsied=0&";
        }
        else if(imsi != "") {
            command += "imsi=" + imsi+"&imsied=1&";
        }

        command += "imei=" + Uri.encode(imei)+ "&";
        command += "device_name=" + Uri.encode(deviceName) + "&";
        command += "device_manufacturer=" + Uri.encode(deviceManufacturer) + "&";
        command += "device_type=" + Uri.encode((String) deviceType) + "&";
        command += "os_version=" + Uri.encode(osVersion) + "&";
        command += "country_code=" + Uri.encode(countryCode) + "&";
        command += "language_code=" + Uri.encode(languageCode) + "&";
        command += "app_version_code=" + appVersionCode + "&";
        command += "package_name=" + Uri.encode(packageName) + "&";
        command += "library_version=" + Uri.encode(libraryVersion) + "&";
        command += "platform=" + Uri.encode(platform) + "&";

        // Carrier fields stay null when no telephony service was found, and are then left out.
        try {
            if (carrierName != null && carrierName.length() > 0) {
                command += "&";
                command += "carrier_name=" + Uri.encode(carrierName);
            }

            // The carrier and mobile country codes are sent only together, when both are
            // non-empty.
            if (carrierCountryCode != null && mobileCountryCode != null && carrierCountryCode.length() > 0 && mobileCountryCode.length() > 0) {
                command += "&";
                command += "carrier_country_code=" + Uri.encode(carrierCountryCode);
                command += "&";
                command += "mobile_country_code=" + Uri.encode(mobileCountryCode);
            }

            // Both values are empty unless Bdsa could be read during collectDeviceInfo.
            if (screenDensity.length() > 0 && screenLayoutSize.length() > 0) {
                command += "&";
                command += "screen_density=" + Uri.encode(screenDensity) + "&";
                command += "screen_layout_size=" + Uri.encode(screenLayoutSize);
            }

            // The connection type is checked again on every call, so it reflects the current
            // network rather than the one at startup.
            connectionType = getConnectionType();
            if(connectionType.length() > 0){
                command += "&";
                command += "connection_type=" + Uri.encode(connectionType);
            }

            int width,height;
            // Screen size is read fresh each time, so the width and height follow the current
            // orientation.
            DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
            width = localDisplayMetrics.widthPixels;
            height = localDisplayMetrics.heightPixels;
            command += "&";
            command += "screen_height=" + Uri.encode(String.valueOf(height));
            command += "&";
            command += "screen_width=" + Uri.encode(String.valueOf(width));

        } catch (Exception ex) {
            // An exception drops only the remaining optional pairs; the pairs already appended are
            // still returned.
            ex.printStackTrace();
        }
        return command;
    }

    /**
     * Returns "wifi" for Wi-Fi or WiMAX and "mobile" for any other active network type. It returns
     * an empty string when there is no active network or the lookup fails, and buildDeviceParams
     * then leaves the pair out.
     */
    private static String getConnectionType() {
        String connectionType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null)
            {
                switch (connectivityManager.getActiveNetworkInfo().getType())
                {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                        connectionType = "wifi";
                        break;
                    default:
                        connectionType = "mobile";
                        break;
                }
            }
        } catch (Exception e) {

        }
        return connectionType;
    }

    /**
     * Fills the static device fields for each constructed instance. The outer catch is empty, so
     * an exception part-way leaves the later fields at their previous values.
     */
    private void collectDeviceInfo() {
        PackageManager pm = context.getPackageManager();
        try {

            udid = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pi.versionCode;
            packageName = pi.packageName;

            deviceType = "android";
            platform = "android";
            deviceName = Build.MODEL;
            deviceManufacturer = Build.MANUFACTURER;

            osVersion = Build.VERSION.RELEASE;
            countryCode = Locale.getDefault().getCountry();
            languageCode = Locale.getDefault().getLanguage();
            libraryVersion = "27.0.116";

            Boolean is_emulator = false;
            SharedPreferences prefs = context.getSharedPreferences(
                    "miapiPreferences", Context.MODE_PRIVATE);


                try {

                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        try {
                            // deviceId keeps the raw value, while imei is normalized below.
                            deviceId = imei = tm.getDeviceId();
                            imsi = tm.getSubscriberId();
                            carrierName = tm.getNetworkOperatorName();
                            carrierCountryCode = tm.getNetworkCountryIso();
                            mobileCountryCode= tm.getNetworkOperator();
                        } catch (Exception e) {
                            // Without the phone-state permission, or where the system keeps the
                            // hardware id, the persisted id below stands in for it.
                        }
                    }
                    // A null id only marks the device as emulator-like; an empty or placeholder id
                    // also sets deviceIdMissing.
                    if (imei == null) {
                        is_emulator = true;
                    } else if (imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0")) {
                          is_emulator = true;
                        deviceIdMissing = true;
                    } else {
                            imei = imei.toLowerCase();
                    }
                    // On API level 9 and above the id is set to the all-zero placeholder, which
                    // the check below classes as emulator, so is_emulator stays true.
                    if ((is_emulator) && (Integer.parseInt(Build.VERSION.SDK) >= 9)) {

                        imei = "000000000000000";
                        if (imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0") || imei.equals("unknown")) {
                            is_emulator = true;
                        } else {
                            imei = imei.toLowerCase();
                            is_emulator = false;
                        }
                    }

                    // No usable device id: reuse or create a persisted random one
                    if (is_emulator) {
                        // The fallback id is "EMULATOR" plus 32 random characters, all lowercased.
                        // It is stored under the key "emulator" in miapiPreferences, so later
                        // launches reuse it instead of making a new one.
                        StringBuffer uuid = new StringBuffer();
                        uuid.append("EMULATOR");
                        String temp = prefs.getString("emulator", null);
                        if ((temp == null) || (temp.equals(""))) {
                            String ramdomStr = "1234567890abcdefghijklmnopqrstuvw";
                            for (int i = 0; i < 32; i++) {
                                uuid.append(ramdomStr.charAt(((int)(Math.random() * 100)) % 30));
                            }
                            imei = uuid.toString().toLowerCase();
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("emulator", imei);
                            edit.commit();
                        } else {
                            imei = temp;
                        }
                    }
                } catch (Exception ex) {

                    // Any failure in the telephony block leaves no device id for the parameter
                    // builders.
                    imei = null;
                }

            try {
                // Density and layout size come from Bdsa only on API levels above 3; otherwise
                // they stay empty and are not sent.
                if (Integer.parseInt(Build.VERSION.SDK) > 3) {
                    Bdsa config = new Bdsa(context);
                    screenDensity = String.valueOf(config.getDensityDpi());
                    screenLayoutSize = String.valueOf(config.getScreenLayout());
                }
            } catch (Exception e) {

            }

            // A stored, non-empty install referral is copied into the instance field; an empty or
            // missing one leaves the field null.
            String referral = prefs.getString("InstallReferral", null);
            if (referral != null && !referral.equals("")) {

                installReferral = referral;
            }
            // getPackageName returns this value; it stays empty if an earlier step threw.
            appPackage = context.getPackageName();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Queues a ResultRunnable for the result on the shared executor; once the executor is shut
     * down, the result is dropped without notice.
     */
    void dispatchResult(RequestResult result) {
        if(!Unit.getExecutor().isShutdown()){
            Unit.getExecutor().execute(new ResultRunnable(this, result));
        }
    }

}
