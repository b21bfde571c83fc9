/*
 * Startup screen that makes the status bar transparent, saves page size values into SheetMusicKey
 * and requests permissions through XXPermissions. Once permissions are granted it creates the
 * shared BassMidi if none exists and, after 1.5 s, opens the guide on first launch or routes the
 * user in enterMainActivity. Routing checks a stored AUTHORIZATION value, then USER_ROLE, then the
 * application's province, and falls back to login, role selection or the province page. A
 * permanent denial sends the user to system settings, and mWentToSettings makes onRestart ask
 * again. onDestroy removes pending posts so no navigation happens after the screen is gone.
 */
package ltd.hyct.musicapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.un4seen.bass.my.BassMidi;

import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.musicapp.AIAssistApplication;
import ltd.hyct.musicapp.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;

public class SplashActivity extends BaseActivity {
    private ImageView ivSplash;
    /**
     * Set only when the user is sent to the permission settings page; onRestart clears it so
     * returning from settings triggers exactly one new request.
     */
    private boolean mWentToSettings;
    private TextView tv_activity_splash_version;
    /**
     * Holds the delayed navigation posts; onDestroy empties its queue and sets it to null.
     */
    private Handler sHandler = new Handler();
    private Runnable mEnterMainRunnable = new Runnable() {
        @Override
        public void run() {
            enterMainActivity();
        }
    };
    private Runnable mEnterGuideRunnable = new Runnable() {
        @Override
        public void run() {
            enterGuideMainActivity();
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //android 5.0及以上时设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        // getDimension returns pixels, so the page width is the display width minus dp_60 in
        // pixels, truncated to int; for example, if the display is 1080 px wide and dp_60 resolves
        // to 180 px, PageWidth is 900.
        SheetMusicKey.PageWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimension(R.dimen.dp_60));
        SheetMusicKey.PageHeight =getWindow().getWindowManager().getDefaultDisplay().getHeight();
        //全选申请
        requestAppPermissions();
    }

    private void requestAppPermissions() {
        XXPermissions.with(this)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // The player lives in a static field on MyApplication, so it is created
                        // once and later passes through this screen reuse it.
                        if (MyApplication.bassMidi == null){
                            MyApplication.bassMidi = new BassMidi(getApplicationInfo(), getAssets());
                        }
                        goMainOrGuide();
                    }
                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // In the quick case the user is sent to settings; otherwise only a toast
                        // is shown and this screen schedules no navigation.
                        if (quick) {
                            ToastUtils.showShort(SplashActivity.this, "被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            mWentToSettings = true;
                            XXPermissions.gotoPermissionSettings(SplashActivity.this);
                        } else {
                            ToastUtils.showShort(SplashActivity.this, "获取权限失败");
                        }
                    }
                });
    }

    private void goMainOrGuide(){
        //第一次进入APP需要启动引导页，以后进入跳转主界面
        if (!SharePUtils.getInstence().getBooleanData(SplashActivity.this, SPEnum.HAS_OPENED.getKey(), false)) {
            //是第一次启动，取为true
            SharePUtils.getInstence().putBooleanData(SplashActivity.this, SPEnum.HAS_OPENED.getKey(), true);
            //延时1.5秒跳转
            sHandler.postDelayed(mEnterGuideRunnable, 1500);
        } else {
            sHandler.postDelayed(mEnterMainRunnable, 1500);
        }
    }

    private void enterMainActivity() {
        // Checks run in a fixed order: no stored AUTHORIZATION opens LoginActivity, an empty
        // USER_ROLE opens RoleSelectActivity, and an empty province opens the province page with
        // isFirst set to true.
        if(TextUtils.isEmpty(SharePUtils.getInstence().getStringData(SPEnum.AUTHORIZATION.getKey(), ""))){
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }else{
            if(TextUtils.isEmpty(SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), ""))){
                startActivity(new Intent(SplashActivity.this, RoleSelectActivity.class));
                finish();
            }else{
                if(TextUtils.isEmpty(AIAssistApplication.getInstance().getProvince())){
                    ARouter.getInstance().build("/app/province").withBoolean("isFirst", true).navigation();
                    finish();
                }else{
                    //直接进入用户角色首页
                    switch (SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), "")){
                        case "PARENT":
                            ARouter.getInstance().build("/home3/parent").navigation();
                            finish();
                            break;
                        case "STUDENT":
                            ARouter.getInstance().build("/home1/student").navigation();
                            finish();
                            break;
                        case "TEACHER":
                            ARouter.getInstance().build("/home2/teacher").navigation();
                            finish();
                            break;
                        default:
                            startActivity(new Intent(SplashActivity.this, RoleSelectActivity.class));
                            finish();
                            break;
                    }
                }
            }
        }
    }

    private void enterGuideMainActivity() {
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Triggered when the user comes back from the settings page opened in noPermission, so the
        // permission request runs again.
        if (mWentToSettings) {
            mWentToSettings = false;
            requestAppPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sHandler != null) {
            //取消尚未执行的跳转
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        if (mEnterMainRunnable != null) {
            mEnterMainRunnable = null;
        }
        if (mEnterGuideRunnable != null) {
            mEnterGuideRunnable = null;
        }
    }

}
