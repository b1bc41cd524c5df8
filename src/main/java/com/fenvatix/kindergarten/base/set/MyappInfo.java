/*
 * Keeps lazily created, process-wide holders for client, SIM and login data, and turns them into
 * signed request parameters. computeSig and getSig build one signature string: the key, then each
 * field name directly followed by its value, then the key again. They hash it with Md5.toMD5, and
 * computeSig also builds the matching URL-encoded query and appends the hash as digest.
 * genGetCouponSig and getH5UrlByLoginPostfix return only a suffix to append to a given URL, in
 * path style or query style. isUpgrade is a one-shot flag that the next computeSig call sends and
 * then clears.
 */
package com.fenvatix.kindergarten.base.set;

import android.text.TextUtils;

import com.fenvatix.kindergarten.login.MyApplication;
import com.fenvatix.kindergarten.utils.Md5;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MyappInfo {

    public final String TAG = "com.moduleLogin.AppInfo.MyappInfo";
    private static SIMCardInfo simcard = null;
    private static ClientInfoData clientinfo = null;
    private static LoginInfoData loginInfoData = null;
    /**
     * Sent and signed by the next computeSig call, which then resets it to 0; getSig does not
     * include it.
     */
    public static int isUpgrade = 0;

    /**
     * Each getter creates its holder on the first call and returns that same instance afterwards,
     * so all callers share one state.
     */
    public static ClientInfoData get_ClientInfoData() {
        if (clientinfo == null) clientinfo = new ClientInfoData();

        return clientinfo;
    }

    public static SIMCardInfo get_SIMCardInfo() {
        // MyApplication.context must be set before the first call, since the SIMCardInfo keeps the
        // TelephonyManager it obtains from that context.
        if (simcard == null) simcard = new SIMCardInfo(MyApplication.context);

        return simcard;
    }

    public static LoginInfoData get_LoginInfoData() {
        if (loginInfoData == null) loginInfoData = new LoginInfoData();
        return loginInfoData;
    }

    /**
     * The user counts as logged in exactly when the shared login data holds a non-empty userId.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(get_LoginInfoData().get_userId());
    }

    /**
     * Returns true when Setting preferences hold no version or the current client version is
     * strictly newer than the stored one, and false when it is equal or older.
     */
    public static boolean isUpdate()
    {
        boolean result = true;
        String oldVersion = Setting.getPreferences().getVersion();
        if (!TextUtils.isEmpty(oldVersion)) {
            clientinfo = MyappInfo.get_ClientInfoData();
            String newVersion = clientinfo.get_clientVersion();
            // 按点分段比较,段内先比位数,"1.10"新于"1.9"
            String[] newParts = newVersion.split("\\."), oldParts = oldVersion.split("\\.");
            int cmp = 0;
            for (int i = 0; cmp == 0 && i < Math.max(newParts.length, oldParts.length); i++) {
                // A segment missing on one side counts as empty, so "1.2.1" against "1.2" compares
                // "1" with "" in the third round and gives a positive result.
                String n = i < newParts.length ? newParts[i] : "", o = i < oldParts.length ? oldParts[i] : "";
                // Segments of equal length fall back to string order, and the loop stops at the
                // first segment that differs.
                cmp = n.length() != o.length() ? n.length() - o.length() : n.compareTo(o);
            }
            if (cmp <= 0)
                result = false;
        }
        return result;
    }

    /**
     * Wraps both ends of every signature string built below, so changing it changes every digest
     * the class produces.
     */
    public static String app_secrct_key = "YOUR_APP_SECRET_KEY";

    /**
     * 格式化请求参数
     * @param props
     * @param values
     * @return
     */
    public static String computeSig(String[] props, String[] values) {
        // sb collects the query string with URL-encoded values, while sigsb collects the same
        // names and raw values with no separators. Both must get the fields in the same order,
        // because the digest is taken over sigsb in that order.
        StringBuilder sb = new StringBuilder();
        StringBuilder sigsb = new StringBuilder();
        ClientInfoData clientinfo = MyappInfo.get_ClientInfoData();

        sigsb.append(app_secrct_key);

        // The query carries "+" encoded as %2B, while the signature uses the raw "+", as it does
        // for every value below.
        sb.append("plug_key=").append( URLEncoder.encode("+") ).append("&");

        sigsb.append("plug_key").append("+");

        sb.append("channelNum")
                .append("=").append(URLEncoder.encode(clientinfo.get_Channel())).append("&");
        sigsb.append("channelNum").append(clientinfo.get_Channel());

        sb.append("clientVersion")
                .append("=").append(URLEncoder.encode(clientinfo.get_clientVersion())).append("&");
        sigsb.append("clientVersion").append(clientinfo.get_clientVersion());

        sb.append("clientSource")
                .append("=").append(URLEncoder.encode(clientinfo.get_clientSource())).append("&");
        sigsb.append("clientSource").append(clientinfo.get_clientSource());

        sb.append("apiVersion")
                .append("=").append(URLEncoder.encode(clientinfo.get_apiVersion())).append("&");
        sigsb.append("apiVersion").append(clientinfo.get_apiVersion());

        sb.append("token").append("=")
                .append(URLEncoder.encode(clientinfo.get_token())).append("&");
        sigsb.append("token").append(clientinfo.get_token());

        sb.append("screen_width")
                .append("=").append(URLEncoder.encode(clientinfo.getScreenWidth())).append("&");

        sigsb.append("screen_width").append(clientinfo.getScreenWidth());

        sb.append("screen_height")
                .append("=").append(URLEncoder.encode(clientinfo.getScreenHeight())).append("&");

        sigsb.append("screen_height").append(clientinfo.getScreenHeight());
        sb.append("longitude")
                .append("=").append(URLEncoder.encode(clientinfo.getLongitude())).append("&");
        sigsb.append("longitude").append(clientinfo.getLongitude());
        sb.append("latitude")
                .append("=").append(URLEncoder.encode(clientinfo.getLatitude())).append("&");
        sigsb.append("latitude").append(clientinfo.getLatitude());

        // Login fields are read from the shared LoginInfoData at call time, so each request
        // carries the current userId, sid and t.
        LoginInfoData loginInfoData = MyappInfo.get_LoginInfoData();
        sb.append("userId")
                .append("=").append(URLEncoder.encode(loginInfoData.get_userId())).append("&");
        sigsb.append("userId").append(loginInfoData.get_userId());

        sb.append("sid")
                .append("=").append(URLEncoder.encode(loginInfoData.get_sid())).append("&");
        sigsb.append("sid").append(loginInfoData.get_sid());

        String t = loginInfoData.get_t();
        sb.append("t")
                .append("=").append(URLEncoder.encode(t)).append("&");
        sigsb.append("t").append(t);

        sb.append("isUpgrade").append("=").append(MyappInfo.isUpgrade).append("&");
        sigsb.append("isUpgrade").append(MyappInfo.isUpgrade);
        // Cleared right after use so the flag goes out with exactly one request.
        MyappInfo.isUpgrade = 0;

        /**
         * 处理业务字段
         */
        if (props != null) {
            // values must be at least as long as props, and null entries are replaced with "" in
            // the caller's own array. For props {"a"} and values {"1 2"}, the query gains "a=1+2&"
            // and the signature gains "a1 2".
            for (int i = 0; i < props.length; i++) {
                if (values[i] == null) {
                    values[i] = "";
                }

                sb.append(props[i]).append("=").append(URLEncoder.encode(values[i])).append("&");

                sigsb.append(props[i]).append(values[i]);
            }
        }

        sigsb.append(app_secrct_key);

        String sig = Md5.toMD5(sigsb.toString());

        // The digest comes last and ends the string without a trailing "&".
        sb.append("digest=").append(URLEncoder.encode(sig));
        return sb.toString();
    }

    /**
     * 包含数据体的打签名
     *
     * @param props
     * @param values
     * @return
     */
    public static String getSig(ArrayList<String> props, ArrayList<String> values) {
        // Signs the same client and login fields as computeSig, minus isUpgrade, followed by the
        // caller's fields, and returns only the hash rather than a query string.
        ClientInfoData clientinfo = MyappInfo.get_ClientInfoData();
        StringBuilder sigsb = new StringBuilder();

        sigsb.append(app_secrct_key);
        ArrayList<String> clientprops = new ArrayList<String>();
        ArrayList<String> clientvalues = new ArrayList<String>();

        clientprops.add("plug_key");
        clientvalues.add("+");

        clientprops.add("channelNum");
        clientvalues.add(clientinfo.get_Channel());

        clientprops.add("clientVersion");
        clientvalues.add(clientinfo.get_clientVersion());

        clientprops.add("clientSource");
        clientvalues.add(clientinfo.get_clientSource());

        clientprops.add("apiVersion");
        clientvalues.add(clientinfo.get_apiVersion());

        clientprops.add("token");
        clientvalues.add(clientinfo.get_token());

        clientprops.add("screen_width");
        clientvalues.add(clientinfo.getScreenWidth());

        clientprops.add("screen_height");
        clientvalues.add(clientinfo.getScreenHeight());

        clientprops.add("longitude");
        clientvalues.add(clientinfo.getLongitude());

        clientprops.add("latitude");
        clientvalues.add(clientinfo.getLatitude());

        LoginInfoData loginInfoData = MyappInfo.get_LoginInfoData();
        clientprops.add("userId");
        clientvalues.add(loginInfoData.get_userId());

        clientprops.add("sid");
        clientvalues.add(loginInfoData.get_sid());

        clientprops.add("t");
        clientvalues.add(loginInfoData.get_t());

        // Inserts the 13 common fields at the front of the caller's own lists, so afterwards they
        // hold both; passing the same lists again would prepend the fields a second time.
        props.addAll(0, clientprops);
        values.addAll(0, clientvalues);

        for (int i = 0; i < props.size(); i++) {
            // Null values are replaced with "" in the caller's list; values must be at least as
            // long as props.
            if (values.get(i) == null) {
                values.set(i, "");
            }

            sigsb.append(props.get(i)).append(values.get(i));
        }

        sigsb.append(app_secrct_key);
        return Md5.toMD5(sigsb.toString());
    }

    public static String genGetCouponSig(String url, String userid, String token, String id) {
        int index = url.indexOf("?");
        String tempUrl = url;
        // The digest covers token, id and userid in that order between two copies of the key,
        // whichever parts end up appended.
        String sig = Md5.toMD5(app_secrct_key + token + id + userid + app_secrct_key);

        StringBuilder sb = new StringBuilder();

        if (index < 0) {

            if (!tempUrl.contains("userId")) {
                if (tempUrl.endsWith("/")) {
                    sb.append("userId/").append(URLEncoder.encode(userid)).append("/");
                } else {
                    sb.append("/userId/").append(URLEncoder.encode(userid)).append("/");
                }
            }

            // tempUrl is rebuilt from url plus everything appended so far, so the endsWith check
            // sees the separator the previous step left and no slash is doubled.
            tempUrl = url + sb.toString();
            // These are plain substring tests, so "token" anywhere in the URL, even inside another
            // word, suppresses the token part.
            if (!tempUrl.contains("token")) {

                if (tempUrl.endsWith("/")) {
                    sb.append("token/").append(URLEncoder.encode(token)).append("/");
                } else {
                    sb.append("/token/").append(URLEncoder.encode(token)).append("/");
                }
            }

            tempUrl = url + sb.toString();
            // Checks "/id/" with both slashes so that a segment such as "/pid/" is not taken for
            // id.
            if (!tempUrl.contains("/id/")) {

                if (tempUrl.endsWith("/")) {
                    sb.append("id/").append(URLEncoder.encode(id)).append("/");
                } else {
                    sb.append("/id/").append(URLEncoder.encode(id)).append("/");
                }
            }

            tempUrl = url + sb.toString();
            if (!tempUrl.contains("digest")) {
                if (tempUrl.endsWith("/")) {
                    sb.append("digest/").append(URLEncoder.encode(sig));
                } else {
                    sb.append("/digest/").append(URLEncoder.encode(sig));
                }
            }
        } else {


            if (!tempUrl.contains("userId")) {
                if (tempUrl.endsWith("&")) {
                    sb.append("userId=").append(URLEncoder.encode(userid)).append("&");
                } else {
                    sb.append("&userId=").append(URLEncoder.encode(userid)).append("&");
                }
            }

            tempUrl = url + sb.toString();
            if (!tempUrl.contains("token")) {
                if (tempUrl.endsWith("&")) {
                    sb.append("token=").append(URLEncoder.encode(token)).append("&");
                } else {
                    sb.append("&token=").append(URLEncoder.encode(token)).append("&");
                }
            }

            tempUrl = url + sb.toString();
            // Looks for "?id=" or "&id=" so that a parameter such as pid= is not taken for id.
            if (!tempUrl.contains("?id=") && !tempUrl.contains("&id=")) {
                if (tempUrl.endsWith("&")) {
                    sb.append("id=").append(URLEncoder.encode(id)).append("&");
                } else {
                    sb.append("&id=").append(URLEncoder.encode(id)).append("&");
                }
            }


            tempUrl = url + sb.toString();
            if (!tempUrl.contains("digest")) {
                if (tempUrl.endsWith("&")) {
                    sb.append("digest=").append(URLEncoder.encode(sig));
                } else {
                    sb.append("&digest=").append(URLEncoder.encode(sig));
                }

            }

        }

        return sb.toString();
    }

    /**
     * 当url后缀名不为html时,传递给H5的url做特殊拼接处理
     *
     * @param url
     * @param userid
     * @return
     */
    public static String getH5UrlByLoginPostfix(String url, String userid) {
        // URLs ending in .html get an empty suffix, so the caller's URL stays unchanged.
        if (url.endsWith(".html")) {
            return "";
        }
        int index = url.indexOf("?");

        String tempUrl = url;
        // Here the digest covers only userid between two copies of the key. The suffix follows the
        // same path or query rules as genGetCouponSig, limited to userId and digest.
        String sig = Md5.toMD5(app_secrct_key + userid + app_secrct_key);
        StringBuilder sb = new StringBuilder();
        if (index < 0) {

            if (!tempUrl.contains("userId")) {
                if (tempUrl.endsWith("/")) {
                    sb.append("userId/").append(URLEncoder.encode(userid)).append("/");
                } else {
                    sb.append("/userId/").append(URLEncoder.encode(userid)).append("/");
                }
            }


            tempUrl = url + sb.toString();
            if (!tempUrl.contains("digest")) {
                if (tempUrl.endsWith("/")) {
                    sb.append("digest/").append(URLEncoder.encode(sig));
                } else {
                    sb.append("/digest/").append(URLEncoder.encode(sig));
                }
            }
        } else {


            if (!tempUrl.contains("userId")) {
                if (tempUrl.endsWith("&")) {
                    sb.append("userId=").append(URLEncoder.encode(userid)).append("&");
                } else {
                    sb.append("&userId=").append(URLEncoder.encode(userid)).append("&");
                }
            }

            tempUrl = url + sb.toString();
            if (!tempUrl.contains("digest")) {
                if (tempUrl.endsWith("&")) {
                    sb.append("digest=").append(URLEncoder.encode(sig));
                } else {
                    sb.append("&digest=").append(URLEncoder.encode(sig));
                }

            }

        }
        return sb.toString();
    }
}
