/*
 * Gathers device and host facts: TCP port probes, storage space via StatFs, connection state,
 * device identifiers from Settings, TelephonyManager, Wi‑Fi and sysfs, the CPU serial from
 * /proc/cpuinfo, and the local IPv4 address. getPlayerJson and getRegJson join these into report
 * text. Several readers swallow failures and return an empty string, so a missing value shows up
 * as an empty field rather than an error. The class holds no state.
 */
package com.dalrafen.scrollplayer.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

public class OSUtil {


    public static boolean isLocalPortInUse(int port) {
        boolean flag = true;
        try {
            flag = isPortInUse("127.0.0.1", port);
        } catch (Exception e) {
        }
        return flag;
    }


    /**
     * A completed connect means the port is taken; any IOException, such as a refused connection,
     * means free. Only a failed host lookup escapes.
     */
    public static boolean isPortInUse(String host, int port)
            throws UnknownHostException {
        boolean flag = false;
        InetAddress theAddress = InetAddress.getByName(host);
        try {
            Socket socket = new Socket(theAddress, port);
            socket.close();
            flag = true;
        } catch (IOException e) {
        }
        return flag;
    }


    /**
     * Returns {available bytes, total bytes} for path, or for primary external storage when path
     * is null or empty. The result is null when primary external storage is not mounted, even if
     * path points elsewhere.
     */
    public static long[] getlongSDCardSize(String path) {
        long[] lonStorage = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (!TextUtils.isEmpty(path)) {
                sdcardDir = new File(path);
            }
            lonStorage = getSdAreaSize(sdcardDir);
        }
        return lonStorage;
    }

    private static long[] getSdAreaSize(File sdcardDir) {
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize;
        long avaiableBlock;
        long totalBlock;
        // API 18 and up use the long getters. Both products are long times long, so 4096-byte
        // blocks times 1,000,000 available gives 4,096,000,000 without int overflow.
        if (Build.VERSION.SDK_INT > 17) {
            blockSize = sf.getBlockSizeLong();
            avaiableBlock = sf.getAvailableBlocksLong();
            totalBlock = sf.getBlockCountLong();
        } else {
            blockSize = sf.getBlockSize();
            avaiableBlock = sf.getAvailableBlocks();
            totalBlock = sf.getBlockCount();
        }
        long[] label = {avaiableBlock * blockSize, totalBlock * blockSize};
        return label;
    }

    /**
     * True at the first listed network in state CONNECTED; false with no manager or no list.
     */
    public static boolean isNetworkAvailable(Context fContext) {
        boolean result = false;
        Context context = fContext.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return result;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns the ANDROID_ID setting as read, possibly null; getDeviceId reads the same setting
     * but never returns null.
     */
    public static String getAndroidId(ContextWrapper context) {
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }


    /**
     * Produces {"player": {...}}: getAndroidInfo's fragment comes first, then the fields below. If
     * a step throws, the text built so far is returned.
     */
    public static String getPlayerJson(String topChannels) {


        StringBuffer allJson = new StringBuffer();


        try {
            allJson.append("{\"player\": {");
            allJson.append(getAndroidInfo());


            allJson.append("\"network\":\"" + getNetworkInfos() + "\",");
            allJson.append("\"cpuserial\":\"" + OSUtil.GetCPUSerial() + "\",");
            allJson.append("\"serail\":\"" + getSerail() + "\",");
            allJson.append("\"device\":\"" + AppConfig.getInstance().getDeviceType() + "\",");
            // This field closes both braces, so new fields belong above it.
            allJson.append("\"brand\":\"" + Build.BRAND + "|" + Build.MODEL + "\"}}");



        } catch (Exception e) {
            Log.i("e:" + e.getMessage());
        }

        return allJson.toString();

    }

    @TargetApi(9)
    public static String getSerail() {
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            serial = Build.SERIAL;
        return serial;
    }


    /**
     * Emits a fragment whose fields each end with a comma so more can follow. androidid and
     * deviceid are skipped when Application.getInstance() is null. The cast to Context selects the
     * getMyDeviceID overload that returns an empty string on failure.
     */
    public static String getAndroidInfo() {
        StringBuffer mjson = new StringBuffer();
        if (Application.getInstance() != null) {
            mjson.append("\"androidid\":\"" + getAndroidId(Application.getInstance()) + "\",");
            mjson.append("\"deviceid\":\"" + getMyDeviceID((Context) Application.getInstance()) + "\",");
        }

        mjson.append("\"playerid\":\"" + AppConfig.getInstance().getPlayerId() + "\",");
        return mjson.toString();
    }

    /**
     * Returns the telephony id from the base context unchanged, possibly null, and does not catch
     * failures.
     */
    public static String getMyDeviceID(ContextWrapper context) {

        TelephonyManager tm = (TelephonyManager) context.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = tm.getDeviceId();

        return tmDevice;
    }

    /**
     * Keeps the last non-loopback IPv4 address across all interfaces, so with several the result
     * follows enumeration order. It is empty when none is found or listing fails.
     */
    public static String getLocalIPAddress() {
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> netfaces = NetworkInterface.getNetworkInterfaces();
            while (netfaces.hasMoreElements()) {
                NetworkInterface nif = netfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress ip = inetAddresses.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipAddress = ip.getHostAddress();
                    }
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.i("IP：" + ipAddress);
        return ipAddress;
    }


    /**
     * List.toString joins the interface descriptions as [a, b]; on failure the entries gathered so
     * far are returned.
     */
    public static String getNetworkInfos() {
        List<String> networkList = new ArrayList<String>();

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface info = en.nextElement();
                networkList.add(info.toString());
            }
        } catch (Exception ex) {
            try {
                Log.e("OsUtil getNetworkInfos错误: " + ex.getMessage());
            } catch (Exception exx) {
            }
        }
        return networkList.toString();

    }


    /**
     * Empty string when the file can't be read or has no Serial entry.
     */
    public static String GetCPUSerial() {
        String cpuAddress = "";
        try {
            String myFile = "/proc/cpuinfo";

            String result = loadFileAsString(myFile);
            // Only parse when /proc/cpuinfo actually has a "Serial" line
            if (!result.equals("") && result.indexOf("Serial") >= 0) {

                // Skips the six letters of Serial, then everything through the next colon, and
                // trims. For text ending in Serial : 1234 this yields 1234; any lines after the
                // Serial line stay in the result.
                result = result.substring(result.indexOf("Serial") + 6, result.length());
                result = result.substring(result.indexOf(":") + 1, result.length()).trim();
                cpuAddress = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("cpuAddress : " + cpuAddress);
        return cpuAddress;
    }


    /**
     * Every exception, a missing file included, is caught here, so it returns the text read so
     * far, never null. Callers' IOException handlers are not reached by read failures.
     */
    public static String loadFileAsString(String filePath) throws java.io.IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            char[] buf = new char[1024];
            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileData.toString();
    }


    /**
     * Flat registration record with unquoted keys, unlike getPlayerJson; any exception returns an
     * empty string rather than partial text.
     */
    public static String getRegJson(Context context) {
        StringBuilder mjson = new StringBuilder(1024);

        try {
            mjson.append("{");
            mjson.append("playerid:\"" + AppConfig.getInstance().getPlayerId() + "\",");
            mjson.append("cpuserial:\"" + OSUtil.GetCPUSerial() + "\",");
            mjson.append("androidid:\"" + getDeviceId(context) + "\",");
            mjson.append("deviceid:\"" + getMyDeviceID(context) + "\",");
            mjson.append("serail:\"" + getSerail() + "\",");
            mjson.append("macid:\"" + getMACID(context) + "\",");
            mjson.append("mac:\"" + getMac() + "\",");
            mjson.append("emacid:\"" + getEMacID() + "\"");
            mjson.append("}");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return mjson.toString();
    }


    /**
     * Empty string when the telephony id is null or the lookup throws.
     */
    public static String getMyDeviceID(Context context) {

        String imei = "";
        try {
            TelephonyManager phoneMgr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            imei = phoneMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imei == null) imei = "";
        return imei;
    }


    /**
     * Wi‑Fi MAC from the current connection info; empty string on null or any exception.
     */
    public static String getMACID(Context context) {
        String wifi = "";
        try {
            WifiManager wm = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi = wm.getConnectionInfo().getMacAddress();
            if (wifi == null) wifi = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wifi;
    }


    /**
     * Reads the wlan0 address from sysfs and trims whitespace; a missing file yields an empty
     * string because loadFileAsString swallows the error.
     */
    public static String getMac() {

        String macSerial = "";
        try {
            String str = "";
            str = loadFileAsString("/sys/class/net/wlan0/address");
            if (str != null) macSerial = str.trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Prefixing with the empty string turns a null ANDROID_ID into the text null, so the result is
     * never null; an exception leaves it empty.
     */
    public static String getDeviceId(Context context) {

        String androidId = "";
        if (androidId == "") {
            try {
                androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }


    /**
     * Same as getMac, for the eth0 interface.
     */
    public static String getEMacID() {

        String macSerial = "";
        try {
            String str = "";
            str = loadFileAsString("/sys/class/net/eth0/address");
            if (str != null) macSerial = str.trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
    }


    /**
     * device_id falls back from telephony id to Wi‑Fi MAC to ANDROID_ID, each step taken only when
     * the previous value is null or empty. Putting a null mac removes that key. Any exception
     * returns null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);


            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;


    }
}
