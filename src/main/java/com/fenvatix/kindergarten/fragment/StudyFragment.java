/*
 * Shows a paged grid of textbooks fetched by a POST request, and turns a tap on a textbook into a
 * download-and-unpack job that ends by opening the reader. A tap stores the grid position in
 * currentIndex, then goes through the storage-read permission check. When access is granted, the
 * same branch picks what happens: an unpacked package on a non-WiFi connection first asks for
 * confirmation in a dialog, and every other case calls FileUtil.downloadAndUnZip. Jobs in flight
 * are tracked in viewMap, keyed by name_version and mapped to grid position. MyHandler gets the
 * job's status messages, updates the matching grid cell and, on completion, starts the reader
 * unless the fragment is paused.
 */
package com.fenvatix.kindergarten.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatix.kindergarten.MainTabActivity;
import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.TouchReadActivity2;
import com.fenvatix.kindergarten.adapter.TextbookAdapter;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.data.TextbookData;
import com.fenvatix.kindergarten.data.TextbookListData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.DownloadProcessBar;
import com.fenvatix.kindergarten.view.TextBookGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class StudyFragment extends BaseFragment2 {
    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult to
     * pick this fragment's handling.
     */
    public static final int READ_WHITE = 5;
    private MainTabActivity activity;
    private View rootView;
    private AlertDialog wifiAlertDialog;
    private TextBookGridView gridview;
    /**
     * Backing list of the grid adapter, cleared on refresh and when page 1 arrives.
     */
    private ArrayList<TextbookData> mList = new ArrayList<>();
    private TextbookAdapter mAdapter;
    /**
     * Page number sent as pageNum, where 1 is the first page; a failed request for a later page
     * steps it back by one.
     */
    private int mIndex = 1;
    /**
     * Holds the first page's result, and later pages are appended to its list in the same order as
     * mList, so MyHandler can look up a book by grid position.
     */
    private TextbookListData data;
    /**
     * Grid position of the last tapped item, kept here because the permission result arrives later
     * in a separate callback.
     */
    private int currentIndex = 0;
    /**
     * Read by MyHandler so that a finished job does not open the reader while the fragment is
     * paused.
     */
    private boolean isPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is MainTabActivity; any other host makes this cast throw.
        activity = (MainTabActivity) getActivity();
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
        MobclickAgent.onPageEnd("StudyFragment");
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
        MobclickAgent.onPageStart("StudyFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated against the base content group for layout params but not attached;
        // setContentView does the attaching.
        rootView = mInflater.inflate(R.layout.frag_study, getContentGroup(), false);
        setContentView(rootView);

        gridview = (TextBookGridView) findViewById(R.id.gridview);
        mAdapter = new TextbookAdapter(activity, mList);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the permission request because onRequestPermissionsResult needs it
                // to find the item.
                currentIndex = position;
                requestThePermission(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,},
                        READ_WHITE);
            }
        });

        // Views are set up before initData, which shows the loading page and sends the first
        // request.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("宝宝学习");
    }

    @Override
    protected void initData() {
        showLoading();
        requestData();
    }

    private void requestData() {
        MyLog.i("zhl", "requestData...");
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", mIndex + "");
        // Page size is fixed at 20 items per request.
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getTextbookList(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                MyLog.d(TAG, result);
                JsonObject object = JsonObject.parse(result);
                MyLog.i("zhl", "result = " + result);
                // Only the "data" object of the response is handed to the parser.
                TextbookListData data = TextbookListData.parser(object.getJsonObject("data"));
                // A total of "0" shows the empty page whatever the page number.
                if (data != null && "0".equals(data.total)) {
                    showNullContentPage("暂无课本");
                    return;
                }
                // An empty or missing list shows the empty page only on the first page; on later
                // pages the items already shown stay as they are.
                if (data == null || data.list == null || data.list.size() == 0) {
                    if (mIndex <= 1) {
                        showNullContentPage("暂无课本");
                    }
                    return;
                }
                if (data.list == null) {
                    data.list = new ArrayList<>();
                }

                // Page 1 replaces both data and mList, and later pages append to both, so an index
                // in one matches the same book in the other.
                if (mIndex == 1) {
                    StudyFragment.this.data = data;
                    mList.clear();
                } else {
                    StudyFragment.this.data.list.addAll(data.list);
                }
                mList.addAll(data.list);
                mAdapter.notifyDataSetChanged();

                hideOtherPage();

                stop();
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();

                // A failed later page rolls mIndex back so a retry asks for the same page again,
                // and keeps the items shown; a failed first page shows the empty page with the
                // server message and a retry action.
                if (mIndex > 1) {
                    --mIndex;
                    MToast.toast(activity, "加载失败啦，请重试~");
                } else {
                    showNullContentPage(message);
                }
            }
        });
    }

    private void showNullContentPage(String message) {
        hideOtherPage();

        // The retry action on the empty page reloads from page 1.
        showNullContentPage(new onRefreshContentListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        }, message);
    }

    /**
     * Resets paging to the first page; data is replaced once that page arrives.
     */
    private void refresh() {
        showLoading();
        mIndex = 1;
        mList.clear();
        requestData();
    }

    private void stop() {

    }

    /**
     * Asks for confirmation before a download on a non-WiFi connection; fileName and position are
     * captured for the OK handler.
     */
    private void showWiFiDialog(final String fileName, final TextbookData item, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        wifiAlertDialog = builder.create();
        wifiAlertDialog.show();
        // The custom layout is installed after show(), replacing the builder's default content, so
        // the lookups below find the layout's own views.
        wifiAlertDialog.getWindow().setContentView(R.layout.download_alert_dialog);
        wifiAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView size_textview = (TextView) wifiAlertDialog.getWindow().findViewById(R.id.size_textview);
        // An empty package_size is shown as "未知"; any other value is shown as given.
        size_textview.setText("下载文件大小："+(TextUtils.isEmpty(item.package_size) ? "未知" : item.package_size));
        Button ok_button=(Button)wifiAlertDialog.getWindow().findViewById(R.id.submit_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A key already in viewMap means that book is in flight, so a second job is not
                // started and a toast is shown instead.
                if (viewMap.get(fileName) == null) {
                    viewMap.put(fileName, position);
                    // Saves to the app file path under Kindergarten/zip/ as name_version.zip;
                    // MyHandler removes ".zip" from this name to find the viewMap key again.
                    FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                } else {
                    MToast.toast(activity, "《" + item.name + "》正在下载");
                }

                wifiAlertDialog.dismiss();
            }
        });

        Button cancel_button=(Button)wifiAlertDialog.getWindow().findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiAlertDialog.dismiss();
            }
        });
    }

    // Only a connected non-WiFi network counts as "not WiFi"; no connection returns true.
    private boolean isWiFi() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean result = true;
        if (info != null && info.isConnected()) {
            final String type = info.getTypeName();
            // The type constant and the type name must both say WiFi.
            result = info.getType() == ConnectivityManager.TYPE_WIFI && type.equalsIgnoreCase("WIFI");
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == READ_WHITE) {
            // Only the first result is checked, matching the one permission that is requested.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                // The item is the one that was tapped; mList must still hold that position when
                // the result arrives.
                TextbookData item = mList.get(currentIndex);
                String fileName = item.name + "_" + item.package_version;
                MyLog.i("zhl", "name = " + item.name + "_" + item.package_version);
                // If checkFileStatus is false, a non-WiFi connection gets the confirmation dialog
                // and WiFi starts at once; if true, the same guarded download call is made without
                // any dialog.
                boolean unzipped = FileUtil.checkFileStatus(activity, fileName);
                if (!unzipped) {
                    if (!isWiFi()) {
                        showWiFiDialog(fileName, item, currentIndex);
                    } else {
                        if (viewMap.get(fileName) == null) {
                            viewMap.put(fileName, currentIndex);
                            FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                        } else {
                            MToast.toast(activity, "《" + item.name + "》正在下载");
                        }
                    }
                } else {
                    if (viewMap.get(fileName) == null) {
                        viewMap.put(fileName, currentIndex);
                        FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                    } else {
                        MToast.toast(activity, "《" + item.name + "》正在下载");
                    }
                }
            } else {
                MToast.toast(activity, "您没有授权该权限，请在设置中打开授权");
            }
        } else {
            // Results for other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * On Android M and later each permission is checked until one is denied; index stays 0, so the
     * rationale check uses the first permission. When the rationale should be shown, only a toast
     * appears and no request is made; otherwise the system dialog is requested. When access is
     * already granted, it goes straight on the same way as after a granted result.
     */
    private void requestThePermission(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isOk = false;
            int index = 0;
            for (int i = 0; i < permissions.length; i++) {
                isOk = activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
                if (!isOk) {
                    break;
                }
            }
            if (!isOk) {
                if (activity.shouldShowRequestPermissionRationale(permissions[index])) {
                    MToast.toast(activity, "您没有授权读写文件权限，请在设置中打开授权");
                } else {
                    requestPermissions(permissions, requestCode);
                }
            } else {
                // Access is already granted, so this is the same flow as the granted case of
                // onRequestPermissionsResult.
                TextbookData item = mList.get(currentIndex);
                String fileName = item.name + "_" + item.package_version;
                MyLog.i("zhl", "name = " + item.name + "_" + item.package_version);
                boolean unzipped = FileUtil.checkFileStatus(activity, fileName);
                if (!unzipped) {
                    if (!isWiFi()) {
                        showWiFiDialog(fileName, item, currentIndex);
                    } else {
                        if (viewMap.get(fileName) == null) {
                            viewMap.put(fileName, currentIndex);
                            FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                        } else {
                            MToast.toast(activity, "《" + item.name + "》正在下载");
                        }
                    }
                } else {
                    if (viewMap.get(fileName) == null) {
                        viewMap.put(fileName, currentIndex);
                        FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                    } else {
                        MToast.toast(activity, "《" + item.name + "》正在下载");
                    }
                }
            }
        } else {
            // Before Android M there are no runtime permissions, so the flow goes on directly.
            TextbookData item = mList.get(currentIndex);
            String fileName = item.name + "_" + item.package_version;
            MyLog.i("zhl", "name = " + item.name + "_" + item.package_version);
            boolean unzipped = FileUtil.checkFileStatus(activity, fileName);
            if (!unzipped) {
                if (!isWiFi()) {
                    showWiFiDialog(fileName, item, currentIndex);
                } else {
                    if (viewMap.get(fileName) == null) {
                        viewMap.put(fileName, currentIndex);
                        FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                    } else {
                        MToast.toast(activity, "《" + item.name + "》正在下载");
                    }
                }
            } else {
                if (viewMap.get(fileName) == null) {
                    viewMap.put(fileName, currentIndex);
                    FileUtil.downloadAndUnZip(activity, item.package_url, FileUtil.getFilePath(activity) + "Kindergarten/zip/", item.name + "_" + item.package_version + ".zip", new MyHandler());
                } else {
                    MToast.toast(activity, "《" + item.name + "》正在下载");
                }
            }
        }
    }

    /**
     * Maps name_version to grid position for each job in flight; completion, download failure and
     * unpack failure remove the entry so the book can be tapped again.
     */
    private HashMap<String, Integer> viewMap = new HashMap<>();

    /**
     * Created on the main thread, so it uses the main looper and may update grid views. msg.obj is
     * the zip file name; without its ".zip" it is the viewMap key. For "Bear_3.0.zip" the key is
     * "Bear_3.0".
     */
    class MyHandler extends Handler {
        /**
         * Grid position of the job named in the last message that had a file name; it is also used
         * to index data.list.
         */
        private int position;

        @Override
        public void handleMessage(Message msg) {
            MyLog.i("zhl", "handleMessage ...");
            MyLog.i("zhl", "msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1 + ", msg.obj = " + ((String) msg.obj));
            View v = null;
            // Without a file name, position keeps the previous message's value and no view is
            // updated.
            if (null != msg.obj && !TextUtils.isEmpty((String) msg.obj)) {
                position = viewMap.get(((String) msg.obj).replaceFirst("\\.zip$", ""));
                // Children start at the first visible position, so the position is made a child
                // index.
                v = gridview.getChildAt(position - gridview.getFirstVisiblePosition());
            }
            // When the cell is scrolled off screen, getChildAt returns null, so these stay null
            // and only toasts and map changes take place.
            DownloadProcessBar processBar = null;
            ProgressBar progressBar = null;
            ImageView downloadImageView = null;
            if (null != v) {
                processBar = (DownloadProcessBar) v.findViewById(R.id.tasks_view);
                progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
                downloadImageView = (ImageView) v.findViewById(R.id.download_imageview);
            }
            switch (msg.what) {
                case 4://下载中
                    // A positive arg1 shows the determinate bar at that value; zero or less shows
                    // the spinner instead.
                    if (msg.arg1 > 0) {
                        if (null != processBar) {
                            processBar.setVisibility(View.VISIBLE);
                            processBar.setProgress(msg.arg1);
                        }
                        if (null != downloadImageView)
                            downloadImageView.setVisibility(View.GONE);
                        if (null != progressBar)
                            progressBar.setVisibility(View.GONE);
                    } else {
                        if (null != processBar) {
                            processBar.setVisibility(View.GONE);
                            processBar.setProgress(msg.arg1);
                        }
                        if (null != progressBar)
                            progressBar.setVisibility(View.VISIBLE);
                        if (null != downloadImageView)
                            downloadImageView.setVisibility(View.GONE);
                    }
                    break;
                case 2://下载成功
                    MobclickAgent.onEvent(getActivity(),"Download");
                    // The book name is read from data.list by grid position, which lines up with
                    // mList as kept by requestData.
                    MToast.toast(activity, "《" + data.list.get(position).name + "》下载完成，准备解压");

                    if (null != processBar)
                        processBar.setVisibility(View.GONE);
                    if (null != progressBar)
                        progressBar.setVisibility(View.VISIBLE);
                    if (null != downloadImageView)
                        downloadImageView.setVisibility(View.GONE);
                    break;
                case 3://下载失败
                    MToast.toast(activity, "《" + data.list.get(position).name + "》下载失败");
                    if (null != processBar) {
                        processBar.setVisibility(View.GONE);
                        processBar.setProgress(-1);
                    }
                    if (null != downloadImageView)
                        downloadImageView.setVisibility(View.VISIBLE);
                    if (null != progressBar)
                        progressBar.setVisibility(View.GONE);
                    // Removing the entry lets a new tap start the download again.
                    viewMap.remove(((String) msg.obj).replaceFirst("\\.zip$", ""));
                    break;
                case 5://提示正在解压
                    MToast.toast(activity, "正在解压《" + data.list.get(position).name + "》");
                    break;
                case 1://任务完成
                    if (null != processBar)
                        processBar.setVisibility(View.GONE);
                    if (null != progressBar)
                        progressBar.setVisibility(View.GONE);
                    if (null != downloadImageView)
                        downloadImageView.setVisibility(View.GONE);
                    viewMap.remove(((String) msg.obj).replaceFirst("\\.zip$", ""));
                    // The entry is removed before this check, so a job that finishes while paused
                    // leaves the grid ready but does not open the reader.
                    if (isPause)
                        break;

                    MobclickAgent.onEvent(getActivity(),"View");
                    // The reader is given the name_version folder key, the display name and the
                    // book id.
                    TouchReadActivity2.start(activity, data.list.get(position).name + "_" + data.list.get(position).package_version, data.list.get(position).name, data.list.get(position).id);

                    break;
                case 6://解压失败
                    MToast.toast(activity, "《" + data.list.get(position).name + "》解压失败");
                    if (null != processBar) {
                        processBar.setVisibility(View.GONE);
                        processBar.setProgress(-1);
                    }
                    if (null != downloadImageView)
                        downloadImageView.setVisibility(View.VISIBLE);
                    if (null != progressBar)
                        progressBar.setVisibility(View.GONE);
                    viewMap.remove(((String) msg.obj).replaceFirst("\\.zip$", ""));
                    break;
                case -1://检测到无sd卡
                    // For this code msg.obj is shown as the prefix of the message.
                    MToast.toast(activity, (String) msg.obj + "检查不到sd卡");
                    break;
                default:
                    break;
            }
        }
    }
}
