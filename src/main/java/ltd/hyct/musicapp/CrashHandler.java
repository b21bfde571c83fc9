/*
 * A process-wide uncaught exception handler. init installs the single instance as the default
 * handler and keeps the one it replaced. On a crash, the stack trace is written to a timestamped
 * file under the app's files directory, and then the previous handler receives the exception.
 */
package ltd.hyct.musicapp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃异常捕捉：把未捕获异常的堆栈写入应用目录下的 crash 文件夹，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        // The earlier handler is saved before being replaced so that it still receives every
        // crash.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // Files are named crash_ plus the time to the second in the yyyyMMdd_HHmmss pattern.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // If the folder is missing and cannot be created, nothing is written, but the exception is
        // still passed on.
        if (dir.exists() || dir.mkdirs()) {
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
                ex.printStackTrace(writer);
            } catch (Exception e) {
                Log.e(TAG, "写入崩溃日志失败", e);
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
