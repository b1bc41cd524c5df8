/*
 * Wraps the TelephonyManager obtained at construction and reads the line number and subscriber id
 * from it on demand.
 */
package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机的sim信息
 */
public class SIMCardInfo {

    public final String TAG = "com.moduleLogin.AppInfo.SIMCardInfo";

    private TelephonyManager telephonyManager;
    private String IMSI;
    private String NativePhoneNumber;

    /**
     * Caches the first non-empty number; while it stays empty, each call asks the TelephonyManager
     * again.
     */
    public String getNativePhoneNumber() {
        if (TextUtils.isEmpty(NativePhoneNumber)) {
            NativePhoneNumber = telephonyManager.getLine1Number();
        }
        return NativePhoneNumber;
    }

    public SIMCardInfo(Context context) {
        super();
        // 获取telephonyManager的引用
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns null when the subscriber id is unavailable or its start matches none of the four
     * listed prefixes; two of the prefixes share one name.
     */
    public String getProvidersName() {
        String ProvidersName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        IMSI = telephonyManager.getSubscriberId();
        if (IMSI == null) {
            return ProvidersName;
        }

        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith("46003")) {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }

    /**
     * Gives the first five characters of the subscriber id, or "" when it is null or shorter than
     * five.
     */
    public String getMcc_Mnc() {
        IMSI = telephonyManager.getSubscriberId();
        if (IMSI != null && IMSI.length() >= 5) {
            return IMSI.substring(0, 5);
        } else {
            return "";
        }
    }

}
