/*
 * Manages local files for the app. It picks a base directory on external or internal storage,
 * deletes folders recursively, measures their size, reads text files and runs HTTP downloads
 * through xUtils HttpUtils. Zip content moves through stages kept as a "status" value in a
 * per-file .properties file under Kindergarten/proper/. downloadAndUnZip reads that value and then
 * starts downloadZip, reports progress or calls unZip, and downloadZip and unZip append new status
 * values as they finish. Callers learn of progress and results through Handler messages whose what
 * codes mark each step, while the static downloads list and requestMap track requests in flight
 * across calls.
 */
package com.fenvatix.kindergarten.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvatix.kindergarten.base.set.MToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All members are static. The directory constants are relative to the path from getSDCardPath or
 * getFilePath, and each ends in a slash so a file name can be appended directly. downloads holds
 * the bare file names of plain downloads in flight. requestMap maps a zip name without its .zip
 * suffix to the HttpUtils running it, and both collections are updated from download callbacks.
 */
public class FileUtil {

    //SDCard下应用目录名称
    public static final String DOWNLOAD_DIR = "Kindergarten/";
    //SDCard下picture目录名称
    public static final String DOWNLOAD_PIC_DIR = "Kindergarten/picture/";
    //SDCard下proper目录名称
    public static final String DOWNLOAD_PROP_DIR = "Kindergarten/proper/";
    //SDCard下zip目录名称
    public static final String DOWNLAOD_ZIP_DIR = "Kindergarten/zip/";
    //SDCard下unzip目录名称
    public static final String DOWNLAOD_UNZIP_DIR = "Kindergarten/unzip/";

    //正在下载的文件名称，用以判断是否存在下载流程
    public static ArrayList<String> downloads = new ArrayList<String>();

    //定义Xultils下载任务和Tag的键值对
    public static HashMap<String,HttpUtils> requestMap = new HashMap<String, HttpUtils>();

    /**
     * Returns the external storage root with a trailing separator without checking that it is
     * mounted; getAppDir builds on it.
     */
    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.toString() + File.separator;
    }

    /**
     * Only MEDIA_MOUNTED counts as available, so read-only, removed or shared storage all return
     * false.
     */
    public static boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The old path is deleted only when renameTo succeeded, so a failed rename keeps the file. The
     * result reports the rename.
     */
    public static boolean rename(String oldpath, String newpath) {
        File oldf = new File(oldpath);
        File newf = new File(newpath);
        boolean res = oldf.renameTo(newf);
        // After a successful renameTo nothing should remain at oldpath, so the result of this
        // delete is ignored.
        if (res) oldf.delete();
        return res;
    }

    public static String getFilePath(Context context) {
        // Falls back from external storage to the app's files directory, then to its cache
        // directory. The empty string marks that no location was found, and the download methods
        // treat it like a missing card. Every non-empty result ends in a separator.
        String destPath = "";
        if (hasSDcard()) {
            File sdcard = Environment.getExternalStorageDirectory();
            destPath = sdcard.getAbsolutePath() + File.separator;
        } else {
            File root = context.getFilesDir();
            if (root == null) {
                root = context.getCacheDir();
                if (root == null)
                    return "";
            }
            destPath = root.getAbsolutePath() + File.separator;
        }

        return destPath;
    }

    /**
     * Reads the file as UTF-8 and joins lines without separators, so a file holding "ab" and "cd"
     * on two lines yields "abcd". Any exception, including a missing file, returns whatever was
     * gathered so far, which may be the empty string.
     */
    public static String readFromFile(String filePath) {
        String res = "";
        try {
            FileInputStream fis = new FileInputStream(filePath);
            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                res += line;
            }
            fis.close();
        } catch (Exception e) {
            //读取失败时返回已读取的内容
        }
        return res;
    }

    /**
     * Deletes depth first, removing children before the directory itself, because File.delete
     * fails on a non-empty directory. The first child that cannot be deleted stops the walk and
     * returns false, leaving that child, the later siblings and the directory in place. A plain
     * file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list() returns null when the directory cannot be read; the loop is then skipped and
            // the final delete decides the result.
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }

                }
            }
        }
        return dir.delete();
    }

    /**
     * Path of the app folder on external storage, that is the root from getSDCardPath followed by
     * Kindergarten/.
     */
    public static String getAppDir() {
        return getSDCardPath() + DOWNLOAD_DIR;
    }

    /**
     * Sums sizes recursively in megabytes: a 1,572,864-byte file counts 1572864 / 1024 / 1024 =
     * 1.5, and a directory adds up all of its children. A missing path logs a message and returns
     * 0.
     */
    public static double getDirSize(File file) {
        double size = 0;
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {//如果是文件则直接返回其大小
                // 以MB为单位
                return (double) file.length() / 1024 / 1024;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return size;
        }
    }

    /**
     * Fire-and-forget download that tells the caller nothing about the outcome. It skips the
     * request when the target file already exists or its name is already in downloads. localPath
     * is used as a plain prefix for the file name, so it must end with a separator.
     */
    public static void download(final Context context, String downloadUrl, final String localPath) {
        if (!hasSDcard() || TextUtils.isEmpty(getFilePath(context))) {
            MToast.toast(context, "无法检测到SD卡");
            return;
        }

        File path = new File(localPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        //获取网络文件地址，根据 ？为切割根据切割文件名称
        final String urlPath = downloadUrl.split("\\?")[0];
        final String localName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        MyLog.i("FileUtil", "远程文件地址 ：" +downloadUrl);
        MyLog.i("FileUtil","本地文件地址 ："+localPath+localName);

        //判断本地文件存在
        File mFile = new File(localPath+localName);
        // Only a missing file triggers a request; an existing file is left alone whatever its
        // contents.
        if (!mFile.exists()){
            //判断是否在下载流程中
            boolean isExist = false;
            // The in-progress check matches the bare file name, so two downloads with the same
            // name into different directories count as one.
            for (String s :downloads){
                if (TextUtils.equals(s,localName)){
                    isExist = true;
                }
            }
           if (isExist){
                MyLog.i("FileUtil","当前文件的下载流程已存在");
            }
            else {
               //添加下载文件名称到数组中，表示开始下载
               downloads.add(localName);
                // The name is registered before the request starts and both callbacks remove it,
                // so a later call can retry after either outcome.
                HttpUtils http = new HttpUtils();  //这里实现异步-可以

                RequestParams params = new RequestParams();
                params.addHeader("Referer", "http://prvstatic.example");
                http.download(downloadUrl,
                        localPath + localName,
                        params,
                        new RequestCallBack<File>() {

                            @Override
                            public void onStart() {
                                MyLog.i("FileUtil", "开始自动存储文件");
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                                MyLog.i("FileUtil", "当前文件下载进度 ： " + current + "， 文件总大小：" + total);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                MyLog.i("FileUtil", "文件自动存储失败");
                                downloads.remove(localName);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                MyLog.i("FileUtil", "文件已经自动存储");
                                downloads.remove(localName);
                            }
                        });
            }

        }

    }

    /**
     * Works like download but reports through the handler, with what = 2 on success and what = 3
     * on failure. It neither checks nor adds to downloads, so each call that finds the file
     * missing starts its own request. When the file already exists no message is sent.
     */
    public static void downloadPic(final Context context, String downloadUrl, final String localPath,final Handler handler) {
        if (!hasSDcard() || TextUtils.isEmpty(getFilePath(context))) {
            MToast.toast(context, "无法检测到SD卡");
            return;
        }

        File path = new File(localPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        //获取网络文件地址，根据 ？为切割根据切割文件名称
        final String urlPath = downloadUrl.split("\\?")[0];
        final String localName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        MyLog.i("FileUtil", "远程文件地址 ：" +downloadUrl);
        MyLog.i("FileUtil","本地文件地址 ："+localPath+localName);

        //判断本地文件存在
        File mFile = new File(localPath+localName);
        if (!mFile.exists()){
            HttpUtils http = new HttpUtils();  //这里实现异步-可以

            RequestParams params = new RequestParams();
            params.addHeader("Referer", "http://prvstatic.example");
            http.download(downloadUrl,
                    localPath + localName,
                    params,
                    new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                            MyLog.i("FileUtil", "开始自动存储文件");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                            MyLog.i("FileUtil", "当前文件下载进度 ： " + current + "， 文件总大小：" + total);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            MyLog.i("FileUtil", "文件自动存储失败");
                            Message msgs = new Message();
                            msgs.what = 3;
                            handler.sendMessage(msgs);
                            // Removing a name that was never added does nothing, because
                            // List.remove just returns false.
                            downloads.remove(localName);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            MyLog.i("FileUtil", "文件已经自动存储");

                            downloads.remove(localName);

                            Message msg = new Message();
                            msg.what =2;
                            handler.sendMessage(msg);
                        }
                    });
        }

    }


    /**
     * Uses the same duplicate check as the two-argument download and adds handler messages: 2 on
     * success or when the file already exists, 3 on failure. A call that finds the name already in
     * downloads sends nothing, so only the first caller's handler hears the result.
     */
    public static void download(final Context context, String downloadUrl, final String localPath, final Handler handler) {
        if (!hasSDcard() || TextUtils.isEmpty(getFilePath(context))) {
            MToast.toast(context, "无法检测到SD卡");
            return;
        }

        File path = new File(localPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        //获取网络文件地址，根据 ？为切割根据切割文件名称
        final String urlPath = downloadUrl.split("\\?")[0];
        final String localName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        MyLog.i("FileUtil", "远程文件地址 ：" +downloadUrl);
        MyLog.i("FileUtil","本地文件地址 ："+localPath+localName);

        //判断本地文件存在
        File mFile = new File(localPath+localName);
        if (!mFile.exists()){
            //判断是否在下载流程中
            boolean isExist = false;
            for (String s :downloads){
                if (TextUtils.equals(s,localName)){
                    isExist = true;
                }
            }
            if (isExist){
                MyLog.i("FileUtil","当前文件的下载流程已存在");
            }
            else {
                //添加下载文件名称到数组中，表示开始下载
                downloads.add(localName);
                HttpUtils http = new HttpUtils();  //这里实现异步-可以

                RequestParams params = new RequestParams();
                params.addHeader("Referer", "http://prvstatic.example");
                http.download(downloadUrl,
                        localPath + localName,
                        params,
                        new RequestCallBack<File>() {

                            @Override
                            public void onStart() {
                                MyLog.i("FileUtil", "开始自动存储文件");
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                                MyLog.i("FileUtil", "当前文件下载进度 ： " + current + "， 文件总大小：" + total);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                MyLog.i("FileUtil", "文件自动存储失败");
                                Message msgs = new Message();
                                msgs.what = 3;
                                handler.sendMessage(msgs);
                                downloads.remove(localName);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                MyLog.i("FileUtil", "文件已经自动存储");
                                downloads.remove(localName);

                                Message msg = new Message();
                                msg.what =2;
                                handler.sendMessage(msg);

                            }
                        });
            }

        }
        else handler.sendEmptyMessage(2);

    }

    /**
     *  检测本地是否存在解压完成的文件
     * @param context  上下文
     * @param fileName  文件名称（不含扩展名）
     * @return 是否存在解压完成的文件
     */
    public static boolean checkFileStatus(final Context context,final String fileName) {
        // Returns true only when the status in the properties file is "4" and the unpacked folder
        // exists under the unzip directory. fileName is given without .zip, so "book1" checks
        // book1.properties and unzip/book1. A missing properties folder or file is created empty
        // as a side effect, and the result is then false.
        boolean isExist = false;

        if (!hasSDcard() || TextUtils.isEmpty(getFilePath(context))) {
            MyLog.i("FileUtil","无法检测到SD卡~");
            return isExist;
        }

        try {
            //配置文件
            Properties prop = new Properties();
            /**检查proper是否存在**/
            String localPropPath = getFilePath(context)+ DOWNLOAD_PROP_DIR;
            File localPropDir = new File(localPropPath);
            if (!localPropDir.exists()) {
                MyLog.i("FileUtil", "本地配置文件夹不存在~");
                // The empty file created here has no status, so a later downloadAndUnZip call that
                // loads it treats the file as not started.
                localPropDir.mkdirs();
                //创建配置文件
                File localPropFile = new File(localPropPath+fileName+".properties");
                localPropFile.createNewFile();
                return isExist;
            }
            //存在文件夹   检查配置文件是否存在
            File localPropFile = new File(localPropPath+fileName+".properties");
            if (!localPropFile.exists()){
                MyLog.i("FileUtil",fileName+"的配置文件不存在~");
                localPropFile.createNewFile();
                return isExist;
            }

            // Properties.load keeps the last value for a repeated key, and the other methods
            // append new status lines instead of rewriting the file. status therefore reflects the
            // most recent write.
            InputStream in = new BufferedInputStream(new FileInputStream(localPropFile));
            prop.load(in);     ///加载属性列表
            String status = prop.getProperty("status");
            in.close();

            if (!TextUtils.isEmpty(status)){
                MyLog.i("FileUtil", "文件的状态status = " + status);
                /**
                 * 0：未开始；1：下载中；2：下载完成
                 *3：解压中；4：解压完成
                 */
                if (TextUtils.isEmpty(status)||TextUtils.equals(status, "0")||TextUtils.equals(status, "1")||TextUtils.equals(status, "2") || TextUtils.equals(status, "3")) {
                    return isExist;
                }

                //本地已经存在解压完成的文件
                else if (TextUtils.equals(status, "4")) {
                    //创建解压文件路径
                    File localUnZipFile = new File(getFilePath(context)+ DOWNLAOD_UNZIP_DIR+fileName);
                    MyLog.i("FileUtil","localUnZipFile = " + getFilePath(context) + DOWNLAOD_UNZIP_DIR+fileName);
                    if (localUnZipFile.exists()){
                        isExist =true;
                        return isExist;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O error while creating or reading the file is reported as no finished content.
            return isExist;
        }


        return isExist;
    }


    /**
     *   //下载并且解压文件
     * @param context  上下文
     * @param downloadUrl  存储网络文件地址
     * @param localPath  本地地址
     */
    public static void downloadAndUnZip(final Context context, final String downloadUrl,final String localPath,final String localName, final Handler handler) {
        // Drives one zip through its stages using the status in <name>.properties, where <name> is
        // localName without a trailing .zip. Empty or 0 starts a download, 1 checks requestMap for
        // a live request, 2 unpacks an existing archive, 3 only reports busy, and 4 opens the
        // content or rebuilds it from the archive or the network. Every handler message carries
        // obj = localName, and what = -1 means no storage was found.
        MyLog.i("FileUtil","downloadAndUnZip~~~~");

          if (!hasSDcard() || TextUtils.isEmpty(getFilePath(context))) {
            MyLog.i("FileUtil", "无法检测到SD卡");
            Message msg = new Message();
            msg.what = -1;
            msg.obj = localName;
            handler.sendMessage(msg);
            return;
        }

        try {
            //配置文件
            Properties prop = new Properties();
            /**检查proper是否存在**/
            String localPropPath = getFilePath(context)+ DOWNLOAD_PROP_DIR;
            MyLog.i("FileUtil", "localPropPath = " +localPropPath);
            File localPropDir = new File(localPropPath);
            if (!localPropDir.exists()) {
                MyLog.i("FileUtil", "本地配置文件夹不存在~");
                localPropDir.mkdirs();
                //创建配置文件
                File localPropFile = new File(localPropPath+localName.replaceFirst("\\.zip$", "")+".properties");
                localPropFile.createNewFile();
            }
            //存在文件夹   检查配置文件是否存在
            File localPropFile = new File(localPropPath+localName.replaceFirst("\\.zip$", "")+".properties");
            MyLog.i("FileUtil","localPropFile = " + localPropPath+localName.replaceFirst("\\.zip$", "")+".properties");
            if (!localPropFile.exists()){
                MyLog.i("FileUtil",localName+"的配置文件不存在~");
                localPropFile.createNewFile();
            }

            InputStream in = new BufferedInputStream(new FileInputStream(localPropFile));
            prop.load(in);     ///加载属性列表
            String status = prop.getProperty("status");
            in.close();

            // The output is opened in append mode, so the final store adds a block after the
            // existing lines instead of replacing them. Since load keeps the last value of a key,
            // the appended status becomes the effective one. The block also repeats every property
            // loaded above.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));

            MyLog.i("FileUtil", "文件的状态status = " + status);
            /**
             * 0：未开始；1：下载中；2：下载完成
             *3：解压中；4：解压完成
             */
            if (TextUtils.isEmpty(status)|| TextUtils.equals(status, "0")) {
                //未开始下载   状态改为下载中才开始下载
                prop.setProperty("status","1");
                // The status 1 set just above is written by the store at the end. downloadZip's
                // callbacks append their own status when the request ends, and whichever line is
                // appended last wins.
                downloadZip(context, downloadUrl, localPath, localName, handler);
            }
            else if (TextUtils.equals(status, "1")){
                //正在下载中  再次检测当前进程队列中当前的下载队列是否存在
                if (requestMap.get(localName.replaceFirst("\\.zip$", ""))!=null && requestMap.get(localName.replaceFirst("\\.zip$", "")) instanceof HttpUtils) {
                    // 当前状态为正在下载 提示用户正在下载
                    Message msg = new Message();
                    // A live HttpUtils in requestMap means this process is already running the
                    // request, so what = 4 only tells the handler the file is busy.
                    msg.what = 4;
                    msg.obj = localName;
                    handler.sendMessage(msg);
                }
                else {
                    //   状态显示为正在下载  但是实际上已经没有下载程序  重新下载
                    MyLog.i("FileUtil","虽然显示正在下载，但实际已经没有下载线程，重新下载");
                    // Status 1 without a requestMap entry means no request is running in this
                    // process, for example after a restart cleared the static map. The download
                    // therefore starts again, and the stored status stays 1.
                    downloadZip(context, downloadUrl, localPath, localName, handler);
                }

            }
            else if (TextUtils.equals(status, "2")) {
                //当前状态为已下载 自动转为解压 同时更改配置文件为解压
                File localZipFile = new File(getFilePath(context)+ DOWNLAOD_ZIP_DIR+localName);
                MyLog.i("FileUtil","localZipFile = "+getFilePath(context)+ DOWNLAOD_ZIP_DIR+localName);
                // The archive is looked up in the zip directory under getFilePath and not under
                // localPath, so this branch only finds it when the caller's localPath is that
                // directory.
                if (localZipFile.exists()){
                    MyLog.i("FileUtil", "本地存在未解压的文件,马上解压。。。");
                    Message msg = new Message();
                    // what = 5 announces that unpacking starts. unZip then runs on the calling
                    // thread and sends 1 or 6 itself.
                    msg.what = 5;
                    msg.obj = localName;
                    handler.sendMessage(msg);

                    prop.setProperty("status","2");
                    unZip(context, getFilePath(context)+ DOWNLAOD_ZIP_DIR, localName, getFilePath(context)+ DOWNLAOD_UNZIP_DIR, handler);
                }
                else {
                    MyLog.i("FileUtil", "本地课本文件不存在，马上下载。。。");
                    prop.setProperty("status","1");
                    downloadZip(context, downloadUrl, localPath, localName, handler);
                }

            }
            else if (TextUtils.equals(status, "3")) {
                // Status 3 is answered like an active download, with what = 4, and nothing new is
                // started.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = localName;
                handler.sendMessage(msg);

            }
            //本地已经存在解压完成的文件
            else if (TextUtils.equals(status, "4")) {
                //创建解压文件路径
                File localUnZipFile = new File(getFilePath(context)+ DOWNLAOD_UNZIP_DIR+localName.replaceFirst("\\.zip$", ""));
                MyLog.i("FileUtil","localZipFile = " + getFilePath(context) + DOWNLAOD_UNZIP_DIR+localName.replaceFirst("\\.zip$", ""));
                // Status 4 with the folder present is the finished case and is answered with what
                // = 1.
                if (localUnZipFile.exists()){
                    MyLog.i("FileUtil","本地存在解压好的文件，打开页面。。。");
                    Message msg = new Message();
                    msg.what =1;
                    msg.obj = localName;
                    handler.sendMessage(msg);

                }
                else {
                    //创建解压文件路径
                    File localZipFile = new File(getFilePath(context)+ DOWNLAOD_ZIP_DIR+localName);
                    if (localZipFile.exists()){
                        MyLog.i("FileUtil", "本地存在未解压的文件,马上解压。。。");
                        prop.setProperty("status","3");
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = localName;
                        handler.sendMessage(msg);

                        unZip(context, getFilePath(context)+ DOWNLAOD_ZIP_DIR, localName, getFilePath(context)+ DOWNLAOD_UNZIP_DIR, handler);
                        // Clearing drops the 3 set above after unZip has already appended its own
                        // 4 on success or 0 on failure. Storing the empty set then adds no status
                        // line that could hide that result.
                        prop.clear();
                    }
                    else {
                        MyLog.i("FileUtil", "本地课本文件不存在，马上下载。。。");
                        prop.setProperty("status","1");
                        // Neither the folder nor the archive exists, so the zip is fetched again.
                        downloadZip(context, downloadUrl, localPath, localName, handler);

                    }

                }

            }

            //保存到配置文件
            prop.store(out, "");
            out.close();

        } catch (Exception e) {
            // On any failure the partial unpacked folder is deleted, while the zip path is deleted
            // only when it is a directory. Status 0 is then appended so the next call starts over,
            // and what = 3 is sent.
            e.printStackTrace();
            //创建本地解压路径
            File unZipDir = new File(getFilePath(context) + DOWNLAOD_UNZIP_DIR+localName.replaceFirst("\\.zip$", ""));
            if (unZipDir.exists() && unZipDir.isDirectory()) {
                deleteDir(unZipDir);
            }
            //创建本地下载路径
            File zipFile = new File(getFilePath(context) + DOWNLAOD_ZIP_DIR+localName);
            if (zipFile.exists() && zipFile.isDirectory()) {
                deleteDir(zipFile);
            }
            //修改配置文件 当前是情空文件状态，下载解压失败
            try {
                //配置文件
                Properties prop = new Properties();
                //加载配置文件
                File localPropFile = new File(getFilePath(context)+ DOWNLOAD_PROP_DIR+localName.replaceFirst("\\.zip$", "")+".properties");
                // If this append fails as well, the error is only printed and the handler still
                // receives what = 3 below.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));
                //修改状态为 0:未开始状态文件不全
                prop.setProperty("status","0");
                prop.store(out, "");
                out.close();

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Message msg = new Message();
            msg.what =3;
            msg.obj = localName;
            handler.sendMessage(msg);
        }


    }

    /**
     * 下载zip文件
     * @param context
     * @param downloadUrl  传进来的就是一个zip文件
     * @param localPath 本地的地址 zip下载路径
     * @param localName zip文件名字
     * @param handler
     */
    public static void downloadZip(final Context context, String downloadUrl, final String localPath,final String localName, final Handler handler) {

        //创建本地下载路径
        File zipFile = new File(getFilePath(context) + DOWNLAOD_ZIP_DIR+localName);
        // Saves to localPath + localName, while the cleanup and unZip use the zip directory under
        // getFilePath, so localPath is expected to be that directory. The request is entered in
        // requestMap under the name without .zip before it starts, which is how downloadAndUnZip
        // recognises a live request, and both callbacks remove it. Handler messages are what = 4
        // with arg1 as a percentage while loading, 2 followed by unZip's 1 or 6 on success, and 3
        // on failure.
        if (zipFile.exists() && zipFile.isDirectory()) {
            deleteDir(zipFile);
        }

        HttpUtils http = new HttpUtils();  //这里实现异步-可以
        requestMap.put(localName.replaceFirst("\\.zip$", ""),http);
        RequestParams params = new RequestParams();
        http.download(downloadUrl,
                localPath + localName,
                params,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        MyLog.i("FileUtil", "开始自动存储文件");
                        Message msgs = new Message();
                        msgs.what = 4;
                        msgs.obj = localName;
                        // arg1 = 0 gives the handler a starting percentage before the first
                        // progress callback.
                        msgs.arg1 = 0;
                        handler.sendMessage(msgs);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                        MyLog.i("FileUtil", "当前文件下载进度 ： " + current + "， 文件总大小：" + total);

                        // The percentage is current / total times 100, truncated: 524,288 of
                        // 2,097,152 bytes gives 0.25 and arg1 = 25. With total 0 the division
                        // yields NaN or infinity, which the int cast turns into 0 or
                        // Integer.MAX_VALUE.
                        double ratio = (double) current/total;
                        int loadPercen =(int)((float) ratio*100.0F);
                        Message msgs = new Message();
                        msgs.what = 4;
                        msgs.obj = localName;
                        msgs.arg1 = loadPercen;
                        handler.sendMessage(msgs);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLog.i("FileUtil", "文件自动存储失败");

                        //下载错误 删除下载文件 更改配置文件
                        File zipFile = new File(getFilePath(context) + DOWNLAOD_ZIP_DIR+localName);
                        // The zip path is removed here only when it is a directory; a plain file
                        // at that path stays.
                        if (zipFile.exists() && zipFile.isDirectory()) {
                            deleteDir(zipFile);
                        }
                        //修改配置文件 当前是0  等待下载
                        try {
                            //配置文件
                            Properties prop = new Properties();
                            //加载配置文件
                            File localPropFile = new File(getFilePath(context)+ DOWNLOAD_PROP_DIR+localName.replaceFirst("\\.zip$", "")+".properties");
                            // Appending status 0 makes the next downloadAndUnZip call treat the
                            // file as not started and download it again.
                            OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));
                            //修改状态为 0  文件不全
                            prop.setProperty("status","0");
                            prop.store(out, "");
                            out.close();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        Message msgs = new Message();
                        msgs.what = 3;
                        msgs.obj = localName;
                        handler.sendMessage(msgs);

                        //移除进程
                        requestMap.remove(localName.replaceFirst("\\.zip$", ""));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        MyLog.i("FileUtil", "文件已经自动存储");

                        //修改配置文件3
                        try {
                            //配置文件
                            Properties prop = new Properties();
                            //加载配置文件
                            File localPropFile = new File(getFilePath(context)+ DOWNLOAD_PROP_DIR+localName.replaceFirst("\\.zip$", "")+".properties");
                            // Writes 3 rather than 2, so a call that arrives while the unzip
                            // thread runs gets the busy reply, what = 4. unZip appends 4 or 0 when
                            // it ends.
                            OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));
                            //修改状态为 3 下载完成
                            prop.setProperty("status","3");
                            prop.store(out, "");
                            out.close();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        //移除进程
                        requestMap.remove(localName.replaceFirst("\\.zip$", ""));
                        // The entry is removed before unpacking starts, so requestMap only
                        // reflects network activity.
                        Message msg = new Message();
                        msg.what =2;
                        msg.obj = localName;
                        handler.sendMessage(msg);

                        //下载完成后 马上本地解压文件
                        Thread unZipThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //创建解压文件路径
                                unZip(context, getFilePath(context)+ DOWNLAOD_ZIP_DIR, localName,getFilePath(context)+ DOWNLAOD_UNZIP_DIR,handler);
                            }
                        });
                        // Unpacking runs on a new thread so the extraction does not run inside the
                        // download callback.
                        unZipThread.start();

                    }
                });

    }

    /**
     * 解压zip 文件
     * @param path zip文件路径
     * @param fileName   zip文件名称
     * @param targetPath  解压到哪个路径
     *
     */
    public static void unZip(final Context context, String path, String fileName, String targetPath, Handler handler) {
        //创建本地解压路径
        File oldUnZipDir = new File(getFilePath(context) + DOWNLAOD_UNZIP_DIR+fileName.replaceFirst("\\.zip$", ""));
        // Extracts path + "/" + fileName into targetPath + the name without .zip, after deleting
        // any earlier folder of that name so stale files do not survive. On success it appends
        // status 4 and sends what = 1. On an I/O failure, including an entry rejected by
        // ensureInside, it deletes the partial folder, appends status 0 and sends what = 6. The
        // cleanup uses the unzip directory under getFilePath, so targetPath is expected to be that
        // directory.
        if (oldUnZipDir.exists() && oldUnZipDir.isDirectory()) {
            //已经存在则删除该文件
            deleteDir(oldUnZipDir);
        }
        long begin = System.currentTimeMillis();
        try {
            // A missing archive reaches the outer catch. Every IOException raised later while
            // reading entries or writing files reaches the inner catch, and both end in the same
            // cleanup.
            ZipInputStream Zin = new ZipInputStream(new FileInputStream(path+"/"+fileName));
            //输入流
            BufferedInputStream Bin = new BufferedInputStream(Zin);
            String Parent = targetPath+fileName.replaceFirst("\\.zip$", "");   //输出路径（文件夹目录）
            MyLog.i("FileUtil","Parent = "+ Parent);
            File Fout = null;
            ZipEntry entry;
            try {
                // Bin wraps Zin, and ZipInputStream returns -1 at the end of each entry. The copy
                // loop below therefore stops per entry, and getNextEntry then moves the shared
                // source on to the next one.
                while ((entry = Zin.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        MyLog.i("FileUtil","这是一个文件夹entry.getName() = "+ entry.getName());
                        File filedir = new File(Parent+"/"+entry.getName());
                        // Directory entries are checked just like files, so a name such as "../x/"
                        // cannot create folders outside Parent.
                        ensureInside(new File(Parent), filedir);
                        if(!filedir.exists()){
                            filedir.mkdirs();
                        }
                        continue;
                    }

                    MyLog.i("FileUtil","entry.getName() = "+ entry.getName());
                    MyLog.i("FileUtil","Parent = "+ Parent);
                    Fout = new File(Parent, entry.getName());
                    // An entry named "../other.txt" resolves outside Parent, so ensureInside
                    // throws and the inner catch rolls the whole extraction back.
                    ensureInside(new File(Parent), Fout);
                    MyLog.i("FileUtil", "Fout的绝对路径 = " + Fout.getAbsolutePath());
                    // Parent folders are created for each new file because an archive need not
                    // contain separate directory entries.
                    if (!Fout.exists()) {
                        (new File(Fout.getParent())).mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(Fout);
                    BufferedOutputStream Bout = new BufferedOutputStream(out);
                    int b;
                    // Copies the current entry byte by byte until the stream reports its end.
                    while ((b = Bin.read()) != -1) {
                        Bout.write(b);
                    }

                    Bout.close();
                    out.close();
                    MyLog.i("FileUtil", Fout + "解压成功");
                }

                Bin.close();
                Zin.close();

                //修改配置文件4
                //配置文件
                Properties prop = new Properties();
                //加载配置文件
                File localPropFile = new File(getFilePath(context)+ DOWNLOAD_PROP_DIR+fileName.replaceFirst("\\.zip$", "")+".properties");
                // The appended status 4 becomes the last line, so the next load reads the archive
                // as unpacked.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));
                //修改状态为 4 解压完成
                prop.setProperty("status","4");
                prop.store(out, "");
                out.close();

            } catch (IOException e) {

                //已经存在则删除该文件
                File unZipDir = new File(getFilePath(context) + DOWNLAOD_UNZIP_DIR+fileName.replaceFirst("\\.zip$", ""));
                if (unZipDir.exists() && unZipDir.isDirectory()) {
                    deleteDir(unZipDir);
                }

                //下载错误 删除下载文件 更改配置文件
                File zipFile = new File(getFilePath(context) + DOWNLAOD_ZIP_DIR+fileName);
                if (zipFile.exists() && zipFile.isDirectory()) {
                    deleteDir(zipFile);
                }
                //修改配置文件0
                try {
                    //配置文件
                    Properties prop = new Properties();
                    //加载配置文件
                    File localPropFile = new File(getFilePath(context)+ DOWNLOAD_PROP_DIR+fileName.replaceFirst("\\.zip$", "")+".properties");
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));
                    //修改状态为 0 未开始
                    prop.setProperty("status","0");
                    prop.store(out, "");
                    out.close();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();

                //解压失败
                Message msg = new Message();
                msg.what =6;
                msg.obj = fileName;
                handler.sendMessage(msg);
                return;

            }

        } catch (FileNotFoundException e) {

            //已经存在则删除该文件
            File unZipDir = new File(getFilePath(context) + DOWNLAOD_UNZIP_DIR+fileName.replaceFirst("\\.zip$", ""));
            if (unZipDir.exists() && unZipDir.isDirectory()) {
                deleteDir(unZipDir);
            }

            //下载错误 删除下载文件 更改配置文件
            File zipFile = new File(getFilePath(context) + DOWNLAOD_ZIP_DIR+fileName);
            if (zipFile.exists() && zipFile.isDirectory()) {
                deleteDir(zipFile);
            }
            //修改配置文件0
            try {
                //配置文件
                Properties prop = new Properties();
                //加载配置文件
                File localPropFile = new File(getFilePath(context)+ DOWNLOAD_PROP_DIR+fileName.replaceFirst("\\.zip$", "")+".properties");
                OutputStream out = new BufferedOutputStream(new FileOutputStream(localPropFile,true));
                //修改状态为 0 未开始
                prop.setProperty("status","0");
                prop.store(out, "");
                out.close();

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();

            //解压失败
            Message msg = new Message();
            msg.what =6;
            msg.obj = fileName;
            handler.sendMessage(msg);
            return;
        }

        // Reached only after the inner try completes without error, since both catches return.
        long end = System.currentTimeMillis();
        //解压成功
        Message msg = new Message();
        msg.what =1;
        msg.obj = fileName;
        handler.sendMessage(msg);
        MyLog.i("FileUtil","耗费时间： " + (end - begin) + " ms");
    }



    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With base
     * /data/unzip/book1, an entry "../book2/a.txt" gives /data/unzip/book2/a.txt and is rejected.
     * Appending the separator stops a sibling such as /data/unzip/book10 from passing the prefix
     * test, and the target may equal the base itself.
     */
    private static void ensureInside(File parent, File child) throws IOException {
        String base = parent.getCanonicalPath();
        String target = child.getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(base + File.separator)) {
            throw new IOException("Zip entry is outside of the target folder: " + child.getPath());
        }
    }

    /**
     * 读取json文件
     * @param filePath   路径
     * @return  返回文件中的字符串
     */
    public static String readJson(String filePath) {
        // Sizes the buffer with available(), reads the file in one call and decodes it as UTF-8.
        // Any IOException, including a missing file, returns null instead of text.
        File file = new File(filePath);
        String json = null;
        try {
            FileInputStream in = new FileInputStream(file);
            // size  为字串的长度 ，这里一次性读完
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    //获取文件名称截取的结束位置
    public static int getUrlSpitEnd (String fileName){
        // Returns an end index for cutting a name. "a/song.mp3" gives 6, the start of ".mp3", and
        // ".lrc" works the same way. Other names return the last "/" index plus 10, so
        // "a/b/cover.png" gives 3 + 10 = 13, and a name without any "/" gives -1 + 10 = 9.
        if (fileName.contains(".mp3")){
            return fileName.lastIndexOf(".mp3");
        }
        else if (fileName.contains(".lrc")){
            return fileName.lastIndexOf(".lrc");
        }
        else {
            return fileName.lastIndexOf("/")+10;
        }
    }


}
