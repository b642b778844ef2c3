/*
 * Downloads files over HTTP with HttpURLConnection after resolving redirects by hand.
 * downloadPlugin works on the caller's thread: it saves to temp.zip in the app files directory and
 * requires the given MD5 to match. It then copies the file over release.zip only if its APK
 * version is higher. download runs on the AsyncTaskManager thread and reports progress, success
 * and errors on the main thread. isNeedUpdate compares the MD5 of the current release.zip with an
 * expected one.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.text.TextUtils;

import com.ixtatec.assistant.josdk.SDKCenter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    public static final String release_plugin = "release.zip";
    public static final String temp_plugin = "temp.zip";

    /**
     * Blocks on network and disk, and its listener callbacks run on the calling thread. A response
     * other than 200 makes no callback at all.
     */
    public static void downloadPlugin(String fileMd5, final String downloadUrl, DownloadListener listener) {

        try {
            //获取资源下载路径
            URL url = new URL(getLocationUrl(downloadUrl));
            //获取资源下载路径所对应的连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream ips = new BufferedInputStream(conn.getInputStream());
                byte[] data = new byte[1024];
                int ln = 0;

                // Each call rewrites temp.zip from the start, since FileOutputStream opens without
                // append.
                File tempPluginPath = new File(getTemPluginPath());
                BufferedOutputStream ops = new BufferedOutputStream(new FileOutputStream(tempPluginPath));
                while ((ln = ips.read(data)) != -1) {
                    ops.write(data, 0, ln);
                    ops.flush();
                }
                ips.close();
                ops.close();
                String downloadedMd5 = CommonUtils.getMd5ByFile(tempPluginPath);
                // A null or empty expected MD5 counts as a mismatch, so in that case the download
                // is deleted and onError is called.
                if (TextUtils.isEmpty(fileMd5) || !TextUtils.equals(downloadedMd5, fileMd5)) {
                    tempPluginPath.delete();
                    listener.onError(downloadUrl, "plugin md5 mismatch");
                    return;
                }
                File targetFile = new File(getPluginPath());
                // Only a strictly higher version replaces release.zip. With equal versions, for
                // example 12 and 12, the error branch runs and temp.zip stays on disk.
                if (CommonUtils.getApkVersion(SDKCenter.getApp(),tempPluginPath.getAbsolutePath()) > CommonUtils.getApkVersion(SDKCenter.getApp(),targetFile.getAbsolutePath())) {
                    FileUtils.copy(tempPluginPath, targetFile);
                    listener.onSuccess(downloadUrl, targetFile.getAbsolutePath());
                } else {
                    listener.onError(downloadUrl, "plugin not newer");
                }
            }
        } catch (Exception e) {
            listener.onError(downloadUrl, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Returns at once; the transfer runs on the shared background thread and overwrites any file
     * at filePath.
     */
    public static void download(final String url, final String filePath, final DownloadListener listener) {

        AsyncTaskManager.post(new Runnable() {
            @Override
            public void run() {
                try{
                    //获取资源下载路径
                    URL locationUrl = new URL(getLocationUrl(url));
                    //获取资源下载路径所对应的连接
                    final HttpURLConnection conn = (HttpURLConnection) locationUrl.openConnection();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // This is -1 when the server sends no length, and the listener then
                        // receives -1 as the total.
                        final long count = conn.getContentLengthLong();
                        int progress = 0;
                        BufferedInputStream ips = new BufferedInputStream(conn.getInputStream());
                        byte[] data = new byte[4096];
                        int ln = 0;

                        BufferedOutputStream ops = new BufferedOutputStream(new FileOutputStream(new File(filePath)));
                        while ((ln = ips.read(data)) != -1) {
                            ops.write(data, 0, ln);
                            ops.flush();
                            progress += ln;

                            // Each chunk posts its own callback with a snapshot of the running
                            // count: chunks of 4096 and 1000 bytes yield onProgress(4096, count)
                            // and then onProgress(5096, count). The main looper runs posts in
                            // order, so onSuccess arrives after all of them.
                            final int finalProgress = progress;
                            AsyncTaskManager.postUI(new Runnable() {
                                @Override
                                public void run() {
                                        listener.onProgress(finalProgress,count);
                                }
                            });

                        }
                        ips.close();
                        ops.close();

                        AsyncTaskManager.postUI(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(url,filePath);
                            }
                        });


                    }
                }catch (final Exception e){
                    AsyncTaskManager.postUI(new Runnable() {
                        @Override
                        public void run() {
                            // A throwing onError is caught here so it does not escape on the main
                            // thread.
                            try {
                                listener.onError(url,e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });




    }

    /**
     * Requests the URL and, on any status other than 200, repeats with the Location header. For
     * example, a 302 pointing to B followed by a 200 from B returns B. On an exception it returns
     * the URL held at that point, which is null once a response has no Location.
     */
    public static String getLocationUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return url;
            } else {
                url = conn.getHeaderField("Location");
                conn.disconnect();
                return getLocationUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public interface DownloadListener {
        void onSuccess(String downloadUrl, String filePath);

        void onError(String downloadUrl, String errorMsg);

        void onProgress(long pro, long tot);
    }

    public static String getPluginPath() {
        return new File(SDKCenter.getApp().getFilesDir(), release_plugin).getAbsolutePath();
    }

    public static String getTemPluginPath() {
        return new File(SDKCenter.getApp().getFilesDir(), temp_plugin).getAbsolutePath();
    }

    /**
     * Returns true for any difference between the two strings; only an exact, case-sensitive match
     * returns false.
     */
    public static boolean isNeedUpdate(String md5) {
        File file = new File(getPluginPath());
        String currentMd5 = CommonUtils.getMd5ByFile(file);
        if (TextUtils.equals(currentMd5, md5)) {
            return false;
        } else {
            return true;
        }

    }
}
