package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvatix.kindergarten.MainTabActivity;
import com.fenvatix.kindergarten.NotifyListActivity;
import com.fenvatix.kindergarten.h5.H5Activity;
import com.fenvatix.kindergarten.view.imagegallery.MoreImageActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class ParserActivityAction {
	public final String TAG = "com.fenvatix.tools.ParserAction.ParserActivityAction";


    /**
     * 跳转到图片浏览页
     *
     * @param context
     * @param position
     * @param lstimgs
     */
    public static void gotoImageBrowser(Context context, int position,
                                        ArrayList<String> lstimgs) {
        // Only a null list or a negative position is rejected; an index past the end is passed on
        // unchanged.
        if (lstimgs != null && position >= 0) {
            MoreImageActivity.show(context, lstimgs, position);
        }
    }

    /**
     * 查找默认显示图片的下标后跳转到图片浏览页
     *
     * @param context
     * @param imghttp
     * @param lstimgs
     */
    public static void gotoImageBrowser(Context context, String imghttp,
                                        ArrayList<String> lstimgs) {
        int defaultshow = -1;
        if (lstimgs != null) {
            // indexOf compares with equals and finds the first match, so duplicates open at the
            // earliest copy and an image not in the list opens nothing.
            defaultshow = lstimgs.indexOf(imghttp);
            if (defaultshow >= 0) {
                MoreImageActivity.show(context, lstimgs, defaultshow);
            }
        }

    }


    /**
     * 扫描二维码添加好友
     *
     * @param context
     * @param action 以#分隔，取最后一段作为链接
     */
    public static void qrcodeAddFriends(Context context, String action) {
        // Only the text after the last "#" is used; a string without "#" is passed whole.
        String[] actions = action.split("#");
        gotoHrefLinkAction(context, actions[actions.length - 1]);

    }

    public static void gotoHrefLinkAction(Context context, String href) {
        if (!TextUtils.isEmpty(href)) {
            // The scheme test ignores case, but the appTarget test below accepts only the two
            // listed spellings.
            if (href.toLowerCase().startsWith("http://") || href.toLowerCase().startsWith("https://")) {
                Uri uri = Uri.parse(href).normalizeScheme();
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("com.android.browser.application_id",
                        context.getPackageName());
                // Failures to start the activity, such as no app handling the intent, are caught
                // and ignored, so the call returns silently.
                try {
                    context.startActivity(it);
                } catch (Exception e) {
                }
            }
            else if (href.startsWith("appTarget://") || href.startsWith("apptarget://")) {
                String target = href.substring(12).trim();
                String url = target;
                if (target.indexOf("/") > 0) {
                    // 目标以http(s)开头时按H5页面打开
                    if (target.toLowerCase().startsWith("http://") || target.toLowerCase().startsWith("https://")) {
                        H5Activity.showH5(context, null, "", URLDecoder.decode(target), "详情", "");
                        return;
                    }
                    int index = target.indexOf("/");
                    // If the slash is the last character, url keeps the whole target instead of an
                    // empty string.
                    if (index > 0 && index < target.length()-1) {
                        url = target.substring(index+1);
                    }
                    target = target.substring(0, index);
                }
                // Drops a query from the name so "schedule?date=x" still matches "schedule".
                if (target.indexOf("?") > 0) {
                    target = target.substring(0, target.indexOf("?"));
                }
                Map<String, String> params = CRequest.URLRequest(url);
                if (TextUtils.equals(target, "notice")) {
                    // Both notice targets open the list only when the login data has a class id;
                    // unmatched target names do nothing.
                    if (!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())) {
                        NotifyListActivity.start(context);
                    }
                }
                else if (TextUtils.equals(target, "noticeDtl")) {
                    String id = params.get("id");
                    if (!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())) {
                        NotifyListActivity.start(context);
                    }
                }
                else if (TextUtils.equals(target, "schedule")) {
                    String date = params.get("date");
                    MainTabActivity.show(context, date);
                }
            }
        }
    }


}
