/*
 * Boots the app process: it stores the singleton, then sets up toasts, utilities, routing, shared
 * preferences, file storage, crash capture, crash reporting and analytics, and schedules a
 * repeating login-log upload. The getters at the bottom supply this app's province, icon and
 * client-type values to the shared base application.
 */
package ltd.hyct.musicapp;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.hjq.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Timer;
import java.util.TimerTask;

import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

public class AIAssistApplication extends MyApplication {

    /**
     * Set in onCreate, so getInstance returns null before the process has created the application.
     */
    private static AIAssistApplication instance;

    public static AIAssistApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede initRouter and the crash handler setup, since both read the instance
        // through this field.
        instance = this;

        ToastUtils.init(this);
        Utils.init(this);
        // 初始化路由
        initRouter(this);
        // 共享本地初始化
        SharePUtils.getInstence().init(this);
        //文件管理
        FileManager.init();

        // 崩溃异常捕捉
        CrashHandler catchHandler = CrashHandler.getInstance();
        // Runs after instance is assigned, otherwise getInstance would hand the crash handler
        // null.
        catchHandler.init(AIAssistApplication.getInstance());
        //腾讯 bugly 初始化
        /**
         * 第三个参数为SDK调试模式开关，调试模式的行为特性如下：
         * 输出详细的Bugly SDK的Log；
         * 每一条Crash都会被立即上报；
         * 自定义日志将会在Logcat中输出。
         * 建议在测试阶段建议设置成true，发布时设置为false。
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", UIUtils.isApkInDebug(instance));
        //初始化友盟SDK
        UMConfigure.init(instance, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Verbose analytics logs appear only in debug builds, matching the crash report debug
        // flag.
        UMConfigure.setLogEnabled(UIUtils.isApkInDebug(instance));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 每30分钟上报一次登录日志
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The response is ignored; the first call fires after one full period, since both
                // the delay and the interval are 1000*60*30 = 1,800,000 ms.
                HttpRequestUtil.mRequestInterface.createLoginLog("senior").enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {

                    }
                });
            }
        }, 1000 * 60 * 30, 1000 * 60 * 30);

    }

    /**
     * Log and debug modes are switched on before init because the router reads them at init time.
     */
    private void initRouter(AIAssistApplication application) {
        if (UIUtils.isApkInDebug(instance)) {
            ARouter.openLog();
            ARouter.openDebug();
        }

        ARouter.init(application);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the router set up in onCreate.
        ARouter.getInstance().destroy();
    }


    @Override
    public String getProvince() {
        // Falls back to the given default when no province has been stored yet.
        return SharePUtils.getInstence().getStringData(SPEnum.USER_PROVINCE.getKey(), "");
    }

    @Override
    public String getProvinceId() {
        return SharePUtils.getInstence().getStringData(SPEnum.USER_PROVINCE_ID.getKey(), "");
    }

    @Override
    public int getAboutIcon() {
        return R.mipmap.ic_ai_about_new;
    }

    @Override
    public String getMainAppType() {
        // The main client type string, with the teacher variant returned below.
        return "CLIENT_ID_music_assist_app";
    }

    @Override
    public String getSubjectTeacherAppType() {
        return "CLIENT_ID_music_assist_subject_teacher";
    }
}
