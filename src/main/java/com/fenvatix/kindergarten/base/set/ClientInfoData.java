/*
 * Collects identifying details of the client: app version name, channel from the UMENG_CHANNEL
 * manifest meta-data, a fixed API version, and a device token. The token is picked by falling back
 * from device id to hardware address to ANDROID_ID. All of these are read once in the constructor,
 * which reads MyApplication.context and MyApplication.getApplication(), so the application object
 * must already be set up. Screen size and location are filled in later by setScreen and
 * setLocation and handed out as strings, so they read "0" until set.
 */
package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvatix.kindergarten.login.MyApplication;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class ClientInfoData
{
    public final String TAG = "com.moduleLogin.AppInfo.ClientInfoData";
    /**
     * 客户端版本
     */
    private String clientVersion;
    /**
     * 客户端渠道标识
     */
    private String channel_name;

    /**
     * 渠道号键名
     */
    public static final String channel_key = "channelNum";

    /**
     * 客户端源标识
     */
    private static final String clientSource = "android";
    /**
     * 接口版本
     */
    private String apiVersion;

    /**
     * 设备唯一标识
     */
    private String token;
    /**
     * 屏幕/分辨率参数
     */
    private int screen_width;
    /**
     * 屏幕/分辨率参数
     */
    private int screen_height;
    /**
     * 定位纬度
     */
    public int latitude;
    /**
     * 定位经度
     */
    public int longitude;
    /**
     * 定位城市
     */
    public ArrayList<String> codes;

    public boolean DeviceInfoOk;

    public String get_clientVersion()
    {
        return clientVersion;
    }

    public String get_clientSource()
    {
        return clientSource;
    }

    public String get_apiVersion()
    {
        return apiVersion;
    }

    public String get_Channel()
    {
        return channel_name;
    }

    public String get_token()
    {
        return token;
    }

    public void setScreen(int width, int height)
    {
        screen_width = width;
        screen_height = height;
    }

    public String getScreenWidth()
    {
        // Turned into a string by concatenation, so an unset size reads "0".
        return screen_width + "";
    }

    public String getScreenHeight()
    {
        return screen_height + "";
    }

    public String getCurrCityID()
    {
        // Needs at least three entries and returns the second: codes of ["a","b"] gives "", while
        // ["a","b","c"] gives "b"; a null list also gives "".
        return (codes == null || codes.size() < 3) ? "" : codes.get(1);
    }

    public void setLocation(int longitude, int latitude)
    {
        // Takes longitude before latitude.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getLongitude()
    {
        return longitude + "";
    }

    public String getLatitude()
    {
        return latitude + "";
    }

    /**
     * 根据不同的方式获取客户端设备唯一号 获取客户端设备唯一号顺序为：IMEI->Mac->AndroidId
     */
    private static String getUUID(final Context context)
    {
        // Falls back from the device id, to a network interface's hardware address, to ANDROID_ID.
        // Each step is tried only when the previous one returns null.
        String uuid = getIMEIMark(context);
        if (uuid == null)
        {
            uuid = getHostMac();
            if (uuid != null)
            {
                return uuid;
            }
            uuid = getAndroidId(context);
            return uuid;
        }
        return uuid;
    }

    private static String getHostMac()
    {
        try
        {
            // A null enumeration or a null interface is skipped rather than failing.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
                    && en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                if (intf == null)
                    continue;
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr != null
                        && enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    byte[] mac = intf.getHardwareAddress();
                    // Interfaces without a hardware address are passed over. Formatting with %012x
                    // on a positive BigInteger keeps leading zero bytes: bytes 00 01 02 03 04 05
                    // give "000102030405".
                    if (inetAddress.isLoopbackAddress() || mac == null)
                    {
                        continue;
                    }
                    // Returns, in hex, the hardware address of the first interface that has a
                    // non-loopback address and a hardware address; not its IP, which changes.
                    return String.format("%012x", new BigInteger(1, mac));
                }
            }
        } catch (Exception e)
        {
            // Any failure, such as a SocketException from listing interfaces, ends the search with
            // null, so getUUID moves on to ANDROID_ID.
            e.printStackTrace();
        }
        return null;
    }

    private static String getIMEIMark(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try
        {
            // Any exception, for example from a missing phone permission, is swallowed and leaves
            // imei null, which sends getUUID to its next source; getDeviceId can also return null
            // when no id is available.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e)
        {
        }

        return imei;
    }

    private static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getVersion(final Context context)
    {
        String version;
        try
        {
            PackageManager pm = context.getPackageManager();
            // Reads versionName from the package's own info; a missing package falls back to
            // "1.0.0".
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            version = "1.0.0";
        }
        return version;
    }

    /**
     * 渠道标志 注：当标识为Umeng_ERR(读取渠道号出错时)，请检查AndroidManifest.xml文件中UMENG_CHANNEL所配置的value
     */
    static private String getChannel()
    {
        MyApplication mContext = MyApplication.getApplication();
        String channel_name;
        try
        {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The value is trimmed when present; a missing key gives null rather than "Umeng_ERR",
            // which is used only when the package lookup fails.
            channel_name = appInfo.metaData.getString("UMENG_CHANNEL");
            if (channel_name != null)
            {
                channel_name = channel_name.trim();
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            channel_name = "Umeng_ERR";
        }
        return channel_name;
    }

    public ClientInfoData()
    {
        clientVersion = ClientInfoData.getVersion(MyApplication.context);
        channel_name = ClientInfoData.getChannel();
        // apiVersion is fixed, unlike clientVersion, which follows the installed package.
        apiVersion = "1.0.0";
        // The token is computed once per instance; getUUID gives the fallback order.
        token = ClientInfoData.getUUID(MyApplication.context);
    }

}
