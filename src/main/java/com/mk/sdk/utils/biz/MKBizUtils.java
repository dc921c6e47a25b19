/*
 * Collects device and environment details for the SDK: identifiers such as IMEI, OAID, a generated
 * client UUID, Android ID and Wi-Fi MAC, plus carrier, screen size, network generation, the
 * channel name in the APK and emulator heuristics, along with flag-gated logging, MD5 hex, random
 * strings and asset property loading. The client UUID is kept in two stores, SharedPreferences
 * under "client_uuid" and the file mkfssdk.cfg under external storage, and setMkClientUUID
 * reconciles them. getImei ends on the SharedPreferences copy, so that fallback yields a value
 * only after setMkClientUUID has stored one. Every method is static, and no state is held in the
 * class itself.
 */
package com.mk.sdk.utils.biz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mike.permission.MkPermissionHandler;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 业务工具类
 */
public class MKBizUtils {

    /**
     * 打印远程调试log(注意:只有ISMKPRIVATELOG的值为true,才会被打印)
     *
     * @param log MK自有日志
     */
    public static void mkPrivateLogE(String log) {
        // Output goes to MkLog.d only while ISMKPRIVATELOG is true; otherwise the message is
        // dropped without any work.
        if (MkConstant.ISMKPRIVATELOG) {
            MkLog.d(log);
        }
    }

    /**
     * 打印MKManager自身log(注意:只有ISMKMANAGERLOG的值为true,才会被打印)
     *
     * @param log log
     */
    public static void mkManagerLogE(String log) {
        // Gated the same way by ISMKMANAGERLOG, but written at info level through MkLog.i.
        if (MkConstant.ISMKMANAGERLOG) {
            MkLog.i(log);
        }
    }

    /**
     * 获取机器Mac
     *
     * @param context 上下文
     * @return MAC地址(格式eg:"00:EF:09:74:C6:50"(需要去除":"))
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        // The calls are chained with no null checks, so a missing WifiManager or connection info
        // reaches the caller as an exception; the value is returned with its colons, which callers
        // strip themselves.
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }

    public static void getImage() {
    }

    /**
     * 校验uuid=>保存到本地SP(上层应用卸载安装,SP会丢失uuid)<br />
     * 1.不读写SDK存储权限:只判断SP中是否存在就行了,存在就保存到SP,否则SP直接创建一个,并记录到SP<br />
     * 2.同时读写SDK的权限:读取并校验SDK中是否存在,存在校验SP,不存在就写入到SDK并存入到SP<br />
     *
     * @param mkActivity BaseActivity
     */
    public static void setMkClientUUID(Activity mkActivity) {
        // Both stores are read up front so that all four cases can be decided. When both already
        // hold a value nothing is written, even if the two values differ.
        String clientUUID = getClientUUID4SP(mkActivity);
        String fileUUID = readUUID4LocalFile(mkActivity);

        // Neither store has an id, so a new one is created and written to both. The file write
        // lands only if storage write permission is granted.
        if (TextUtils.isEmpty(clientUUID) && TextUtils.isEmpty(fileUUID)) {
            //sp 和 本地都没有uuid就共同生成,那就代表,修改了上一次的uuid
            String mkClientUUID = createMkUUID(mkActivity);
            setClientUUID4SP(mkActivity, mkClientUUID);
            writeUUID2LocalFile(mkActivity, mkClientUUID);
        } else if (TextUtils.isEmpty(clientUUID) && !TextUtils.isEmpty(fileUUID)) {
            // SharedPreferences lost the id but the file kept it, so the file value is copied back
            // and the device keeps the same id.
            setClientUUID4SP(mkActivity, fileUUID);
        } else if (!TextUtils.isEmpty(clientUUID) && TextUtils.isEmpty(fileUUID)) {
            //虽然保证写入存储,但不能保证一定能写入成功,取决于是否点击了同意,且更改了权限设置
            writeUUID2LocalFile(mkActivity, clientUUID);
        }
    }

    /**
     * 生成UUID
     *
     * @param context 上下文
     * @return 生成的uuid
     */
    private static String createMkUUID(Activity context) {
        // The result is "mk" plus the 32 hex chars of md5 of a random UUID string, so it is
        // normally 34 chars long.
        String uuid = UUID.randomUUID().toString();
        return "mk" + md5(uuid);
    }

    /**
     * 从本地读取uuid(SDK存储指定文件中)
     *
     * @return uuid
     */
    private static String readUUID4LocalFile(Activity context) {
        // Without read permission this returns "", which setMkClientUUID treats the same as a
        // missing file.
        if (MkUtil.checkReadStoragePermission(context)) {
            String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            // 目录(ROOT_PATH/facno/)
            String rootPath = sdcardRoot + MkConstant.ROOT_PATH + File.separator + "facno" + File.separator;
            // The path is external-storage root, then ROOT_PATH, then facno/mkfssdk.cfg, and it
            // must stay identical to the one built in writeUUID2LocalFile.
            return MkUtil.readerFile(rootPath + "mkfssdk.cfg");
        }
        return "";
    }

    /**
     * uuid写SDK的指定文件中
     *
     * @param context
     * @param mkUUID
     */
    private static void writeUUID2LocalFile(Activity context, String mkUUID) {
        // Without write permission nothing is written, and the caller gets no signal that the
        // write was skipped.
        if (MkUtil.checkWriteStoragePermission(context)) {
            String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            // 目录(ROOT_PATH/facno/)
            String rootPath = sdcardRoot + MkConstant.ROOT_PATH + File.separator + "facno" + File.separator;
            MkUtil.writeTxtFile(mkUUID, rootPath, "mkfssdk.cfg");
        }
    }

    /**
     * 判断手机Android版本>=6(支持动态权限版本)
     * <p/>
     * 6.0判断权限:
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED}校验未授予<br />
     * {@link android.support.v4.content.PermissionChecker#PERMISSION_DENIED}同上
     *
     * @param context 上下文
     * @return 是否支持动态权限版本
     */
    public static boolean isMarshmallow(Context context) {
        try {
            // The context argument is not consulted; the result depends only on SDK_INT being 23
            // or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 获取设备IMEI码
     *
     * @param context 上下文
     * @return 设备IMEI码
     */
    public static String getImei(Activity context) {
        mkPrivateLogE("getImei");
        String imei = "";
        try {
            // Fallback chain: IMEI first, then OAID, then the stored client UUID, each tried only
            // if the previous result is null, "" or "unknown". For example, on Android 10
            // getPhoneIMEI returns "", so the OAID is tried next.
            imei = getPhoneIMEI(context);
            if (facNoEmpty(imei)) {
                //尝试获取oaid
                imei = UsLocalSaveHelper.getInstance().getDeviceOaid();
            }
            if (facNoEmpty(imei)) {
                //尝试获取存储的 uuid
                imei = getClientUUID4SP(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备IMEI码(单卡)
     *
     * @param context 上下文
     * @return 设备IMEI码
     */
    public static String getPhoneIMEI(Activity context) {
        String imei = "";
        try {
            // Without READ_PHONE_STATE the method returns "" before touching TelephonyManager.
            if (!hasGetImeiPermission(context)) {
                return imei;
            }
            // On Android 10 and later the method returns "" without asking TelephonyManager.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                return imei;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null; getImei treats null like "" through facNoEmpty.
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备IMEI码(双卡)
     *
     * @param context 上下文
     * @return 设备IMEIS码
     */
    public static String[] getPhoneIMEIS(Activity context) {
        // The three slots are the default SIM, slot 1 and slot 2. They are filled only after all
        // three lookups succeed, so a failure in any one leaves all three as "".
        String[] imeis = {"", "", ""};
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId(int) is looked up by reflection. If it is absent, NoSuchMethodException
            // is caught below and the empty array is returned.
            Method method = tm.getClass().getMethod("getDeviceId", int.class);
            String imei0 = tm.getDeviceId(); // Default SIM
            // Unlike getPhoneIMEI, no permission or version check comes before these calls; any
            // SecurityException ends in the catch block.
            String imei1 = (String) method.invoke(tm, 1); // for Dual Sim {2,3,...},check interface
            String imei2 = (String) method.invoke(tm, 2); // for Dual Sim {2,3,...},check interface
            imeis[0] = imei0;
            imeis[1] = imei1;
            imeis[2] = imei2;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return imeis;
    }

    /**
     * toMd5
     *
     * @param str mStr
     * @return str
     */
    public static String md5(String str) {
        try {
            // Null or empty input returns "" rather than a hash of the empty string.
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, so the same text hashes the same
            // only under the same charset.
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255. For example, byte -1
                // becomes "ff", and byte 10 becomes "a", padded to "0a". The result is 32
                // lowercase hex chars.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取assets文件夹下配置文件
     *
     * @param context  上下文
     * @param fileName 属性文件名称
     * @return
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties props = new Properties();
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream in = context.getAssets().open(fileName)) {
                props.load(in);
            }
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                // Keys and values are trimmed. If trimming makes two keys equal, the one met first
                // in Properties iteration order wins, which is hash order, not file order.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成Ran
     *
     * @param length 长度
     * @return 新的char[]随机数
     */
    public static String getRandomString(int length) {
        // There are 62 candidate chars, and each position draws uniformly through nextInt(62). A
        // length of zero or less gives "".
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Null, "" and the literal "unknown" all count as no usable id.
     */
    private static boolean facNoEmpty(String facNo) {
        return TextUtils.isEmpty(facNo) || "unknown".equals(facNo);
    }

    /**
     * 获取设备Android ID
     *
     * @param context 上下文
     * @return AndroidID
     */
    public static String getAndroidId(Context context) {
        String androidID = "";
        try {
            // Settings returns null when the value is absent, and any exception is swallowed, so
            // callers can get null or "".
            androidID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return androidID;
    }

    //<<----------------------------------------判断运营商--------------------------------------------->>

    /**
     * 判断当前运营商
     *
     * @return 运营商 0：未知；1：代表移动；2：代表联通；3：代表电信
     */
    public static int getOperators(Activity mkActivity) {
        // Two permission checks run, MkUtil's and then ActivityCompat's; failing either returns 0
        // (unknown).
        if (!MkUtil.checkReadPhoneStatePermission(mkActivity)) {
            return 0;
        }
        TelephonyManager iPhoneManager = (TelephonyManager) mkActivity.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(mkActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        //根据IMSI号码前缀判断运营商
        String iNum = iPhoneManager.getSubscriberId();
        int op = 0;//0：未知
        // getSubscriberId returns null when no SIM or IMSI is available, and that gives 0.
        if (iNum == null) {
            return op;
        }
        // The match uses the first five IMSI digits. For example, "460011234567890" starts with
        // "46001" and yields 2. Any other prefix leaves 0.
        if (iNum.startsWith("46000") || iNum.startsWith("46002") || iNum.startsWith("46007")) {
            op = 1;//代表移动
        } else if (iNum.startsWith("46001") || iNum.startsWith("46006")) {
            op = 2;//代表联通
        } else if (iNum.startsWith("46003") || iNum.startsWith("46005")) {
            op = 3;//代表电信
        }
        return op;
    }

    /**
     * 获取运营商String
     *
     * @return 运营商
     */
    public static String getOperators4Str(Activity mkActivity) {
        // The default "未知" covers 0 and any value outside 1 to 3.
        String netPlant = "未知";
        //0：未知；1：代表移动；2：代表联通；3：代表电信
        switch (getOperators(mkActivity)) {
            case 0:
                break;
            case 1:
                netPlant = "中国移动";
                break;
            case 2:
                netPlant = "中国联通";
                break;
            case 3:
                netPlant = "中国电信";
                break;
        }
        return netPlant;
    }

    /**
     * 获取分辨率
     *
     * @param mContext 上下文
     * @return 分辨率,格式"{宽, 高}"
     */
    public static String getScreenDensity_ByResources(Context mContext) {
        // The method returns raw pixel width and height; for example, 1080 by 2340 gives "{1080,
        // 2340}". density and densityDpi only go to the private log.
        DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHight = mDisplayMetrics.heightPixels;
        String mScreenRatio = screenWidth + "x" + screenHight;
        String mDensity = String.valueOf(mDisplayMetrics.density);
        String mDpi = String.valueOf(mDisplayMetrics.densityDpi);
        String format = "Screen Ratio: [" + mScreenRatio + "],density=" + mDensity + ",densityDpi=" + mDpi;
        mkPrivateLogE(format);
        mkPrivateLogE("Screen mDisplayMetrics: " + mDisplayMetrics);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(screenWidth).append(", ").append(screenHight).append("}");
        return sBuilder.toString();
    }

    //<<-----------------------------------------网络参数------------------------------------->>

    /**
     * 获取网络类型
     */
    public static String getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null active network means no connection, and the "no network" label is returned.
        if (networkInfo == null) {
            return "没有网络";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes map as NR to 5G, LTE to 4G, the listed UMTS, HSPA, EVDO and eHRPD types to
            // 3G, and everything else, including unknown subtypes, to "2G".
            int nSubType = networkInfo.getSubtype();
            // Roaming does not change the generation of the network.
            if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                return "5G";
            } else if(nSubType == TelephonyManager.NETWORK_TYPE_LTE){
                return "4G";
            }else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                return "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                return "2G";
            } else {
                return "2G";
            }
        }
        // Any active type other than WIFI or MOBILE, such as ethernet, is also reported as "2G".
        return "2G";
    }
    /**
     * 从APK的META-INF目录中查找以渠道key开头的文件,取其名称中第一个"_"之后的部分作为渠道名
     *
     * @param context
     * @param channelKey msdkchannel
     * @return 渠道名
     */
    public static String getChannelFromApk(Context context, String channelKey) {
        // Starting from "" means the split below yields [""] of length 1 when no entry matches, so
        // "" is returned.
        String channelId = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/目录能下， 所以添加前缀 "META-INF/"
        String key = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        try {
            // The installed APK itself is opened as a zip. Entries are scanned in zip order, and
            // the first match wins.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channelId = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            mkManagerLogE("e -  " + e);
        } finally {
            // Closing in finally releases the APK file handle whether or not the scan threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    mkManagerLogE("e -  " + e);
                }
            }
        }

        // The full entry name is split, and everything after the first "_" is kept. For
        // "META-INF/msdkchannel_abc_1", split[0] has length 20, so substring(21) gives "abc_1". An
        // entry with no underscore also returns "".
        String[] split = channelId.split("_");
        if (split != null && split.length >= 2) {
            return channelId.substring(split[0].length() + 1);
        } else {
            return ""; //没有配置渠道
        }
    }
    /**
     * 是否模拟器
     *
     * @param context 上下文
     * @return 是否模拟器
     */
    public static Boolean isVirtualMachine(Context context) {
        try {
            // Returns true if either heuristic fires. An exception, such as a null SensorManager,
            // is logged, and false is returned.
            return notHasLightSensorManager(context) || isFeatures();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return false;
    }


    /**
     * 真机:没有问题<br />
     * 模拟器:返回<code>true</code>是模拟器<br />
     *
     * @param context 上下文
     * @return 是否模拟器
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //TYPE_LIGHT 光线强感器
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Any device without a light sensor reports true here, real hardware included.
        return null == sensor;
    }

    /**
     * 真机:没有问题<br />
     * 模拟器:返回<code>true</code>是模拟器<br />
     *
     * @return 模拟器就是true
     */
    public static boolean isFeatures() {
        // Each clause checks one Build string against a known emulator or test-build pattern, and
        // a single match is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    //<<-----------------------------------------SP存储相关------------------------------------->>

    /**
     * 读取uuid
     *
     * @return uuid
     */
    private static String getClientUUID4SP(Context context) {
        // Uses the same "client_uuid" key as setClientUUID4SP and defaults to "" when nothing is
        // stored yet.
        return (String) MKSharedPreferencesUtils.getParam(context, "client_uuid", "");
    }

    /**
     * 保存uuid到sp
     *
     * @param mkUUID mk分配给本机器的唯一id
     */
    private static void setClientUUID4SP(Activity context, String mkUUID) {
        // This overwrites any previous value under "client_uuid"; setMkClientUUID calls it only
        // when SharedPreferences was empty.
        MKSharedPreferencesUtils.setParam(context, "client_uuid", mkUUID);
    }

    /**
     * 是否拥有手机权限
     *
     * @param context 上下文
     * @return 是否有权限
     */
    public static boolean hasGetImeiPermission(Activity context) {
        // Checks READ_PHONE_STATE through MkPermissionHandler; getPhoneIMEI uses this as its first
        // gate.
        return MkPermissionHandler.getInstance().checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

}
