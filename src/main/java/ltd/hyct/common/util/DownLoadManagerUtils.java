/*
 * Downloads a file from a URL to FileManager.UPDATEFILE on a background thread, and can open the
 * package installer for a file. startDownLoad stores the listener and context in the singleton and
 * then starts the download thread. Progress and success callbacks run on that worker thread, while
 * failure is posted to the main thread. Because the listener and context are single fields, a
 * second download replaces the first caller's listener. installApk uses the stored context, so
 * startDownLoad must have run before it.
 */
package ltd.hyct.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import ltd.hyct.common.file.FileManager;

public class DownLoadManagerUtils {
    /**
     * Content length of the current connection; -1 when the server does not send one.
     */
    private int fileLength = 0;
    private Context mContext;
    private OnDownLoadTaskListener downLoadTaskListener;

    public  static volatile DownLoadManagerUtils downLoadManager = null;

    /**
     * 获取单例
     */
    public static DownLoadManagerUtils getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (downLoadManager == null) {
            synchronized (DownLoadManagerUtils.class) {
                if (downLoadManager == null) {
                    downLoadManager = new DownLoadManagerUtils();
                }
            }
        }
        return downLoadManager;
    }

    public void startDownLoad(String purl, OnDownLoadTaskListener downLoadTaskListener, Context mContext) {
        try {
            this.downLoadTaskListener = downLoadTaskListener;
            this.mContext = mContext;
            DownLoadApkFromServer(purl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void installApk(File file) {
        // Below API 24 a file URI is passed directly; from 24 on, handing a file URI to another
        // app throws, so a FileProvider content URI with read permission is used.
        if (Build.VERSION.SDK_INT < 24) {
            Intent intent = new Intent();
            // 执行动作
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            Uri apkUri = FileProvider.getUriForFile(mContext, "ltd.hyct.musicaia", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    /**
     * 从服务器上下载文件
     */
    public void DownLoadApkFromServer(final String purl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apkfile = new File(FileManager.UPDATEFILE);
                    URL url = new URL(purl);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setDoInput(true);// 使用 URL 连接进行输入
                    urlConnection.connect();// 使用 URL 打开一个到此 URL 引用的资源的通信链接
                    // mkdir creates only the one parent folder, not any missing ancestors.
                    if (!apkfile.getParentFile().exists()) {
                        apkfile.getParentFile().mkdir();
                    }
                    if (!apkfile.exists()) {
                        apkfile.delete();
                    }
                    // Opening the stream truncates any existing file, so an earlier download is
                    // overwritten.
                    FileOutputStream fos = new FileOutputStream(apkfile);
                    BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                    fileLength = urlConnection.getContentLength();//整个文件的大小
                    byte[] buf = new byte[1024];
                    long total = 0;
                    do {
                        int len = bis.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buf, 0, len);
                        total += len;//文件每下载一次 就把已下载的长度加 len
                        // Float division avoids integer truncation; for example, with fileLength
                        // 2048 and total 1024, 1024 / 2048.0 * 100 gives 50.
                        downLoadTaskListener.onProgress((int) (total / (float) fileLength * 100));
                    } while (fileLength <= 0 || total < fileLength);//长度未知（-1）时读到流结束
                    // Success is reported on the worker thread, before the streams are closed.
                    downLoadTaskListener.onSuccess();
                    fos.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // 失败回调会弹出重试对话框，切回主线程
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            downLoadTaskListener.onFailed();
                        }
                    });
                }
            }
        }).start();

    }
}
