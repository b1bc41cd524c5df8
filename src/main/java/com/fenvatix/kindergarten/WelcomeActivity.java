/*
 * Shows a splash screen for three seconds, then opens either the guide screen or the main tab
 * screen and closes itself. initData posts a delayed runnable to a MyHandler, which sends message
 * 0 back to the same handler. handleMessage then picks the next screen from MyappInfo.isUpdate and
 * the stored guide flag. The handler reaches the activity only through a weak reference, and
 * onDestroy clears anything still pending. The static helpers checkPermission and getDeviceInfo
 * build a JSON string holding the MAC address and a device identifier, falling back to other
 * sources when one is empty.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class WelcomeActivity extends MybaseActivity {
    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs the
     * activity, and its messages run on that thread.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = mInflater.inflate(R.layout.activity_welcome, getContentGroup(), false);
        setMyContentView(R.layout.activity_welcome);

        initViews();
        initData();
    }

    private View rootView;

    @Override
    protected void initViews() {
        hideTitle();
    }

    @Override
    protected void initData() {
        // The runnable fires after 3000 ms and only sends message 0, so the navigation itself
        // happens in MyHandler.handleMessage; the message's what value is never checked.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its three seconds opens no next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    // Whether permission is granted; false if the check itself fails.
    public static boolean checkPermission(Context context, String permission) {
        // From API 23 (M), Context.checkSelfPermission is called through reflection, and any
        // exception falls through to return false. Below M, the install-time PackageManager check
        // for this package is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                // The reflected call returns a boxed Integer, which is unboxed and compared with
                // PERMISSION_GRANTED.
                return ((Integer) method.invoke(context, permission)).intValue() == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
            }
        } else {
            PackageManager pm = context.getPackageManager();
            return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }

        return false;
    }

    /**
     * Returns a JSON string with keys mac and device_id, or null if building it throws. device_id
     * is tried in order: the telephony device id (only with READ_PHONE_STATE), then the MAC
     * address, then Settings.Secure.ANDROID_ID. For example, with no permission and no readable
     * MAC file, device_id is the ANDROID_ID; org.json drops a key whose value is null, so mac is
     * left out of the output.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            String macAddress = null;
            String device_id = null;
            FileReader fstream = null;
            String strPath = "";
            // A failure while reading the MAC address is only logged
            try {
                try {
                    // wlan0 is tried first and eth0 only if the wlan0 file is missing; a missing
                    // eth0 file reaches the outer catch and leaves macAddress null.
                    strPath = "/sys/class/net/wlan0/address";
                    fstream = new FileReader(strPath);
                } catch (FileNotFoundException fileNotFound) {
                    strPath = "/sys/class/net/eth0/address";
                    fstream = new FileReader(strPath);
                }
                BufferedReader buffer = null;
                if (null != fstream) {
                    try {
                        buffer = new BufferedReader(fstream, 1024);
                        // Only the first line of the file is taken as the address.
                        macAddress = buffer.readLine();
                    } catch (IOException ioEx) {
                        macAddress = null;
                    } finally {
                        if (fstream != null) {
                            try {
                                fstream.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (buffer != null) {
                            try {
                                buffer.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();

                            }
                        }
                    }
                }
            } catch (Exception readEx) {
                readEx.printStackTrace();
            }

            TelephonyManager TelephonyMgr = (TelephonyManager) context
                    .getSystemService(TELEPHONY_SERVICE);
            // getDeviceId is called only when the permission check passes; otherwise device_id
            // stays null and the fallbacks below decide it.
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = TelephonyMgr.getDeviceId();
            }
            json.put("mac", macAddress);
            if (TextUtils.isEmpty(device_id)) {
                device_id = macAddress;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }


    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while a message is still pending.
     */
    static class MyHandler extends Handler {

        WeakReference<WelcomeActivity> mActivity;

        public MyHandler(WelcomeActivity activity) {
            mActivity = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The update flag takes priority: after an update the guide is shown whatever the
            // stored guide flag says. Otherwise a true guide flag goes straight to the main tabs
            // at tab 0, and false shows the guide.
            if (MyappInfo.isUpdate()) {
                GuideActivity.start(mActivity.get());
            } else {
                boolean isguide = Setting.getPreferences().getIsGuide();
                if (isguide) {
                    MainTabActivity.show(mActivity.get(), 0);
                } else {
                    GuideActivity.start(mActivity.get());
                }
            }
            // The splash finishes after starting the next screen, so pressing back does not return
            // to it.
            mActivity.get().finish();
        }
    }
}
