/*
 * Shows the parent home screen with two bottom tabs and checks the server for a newer app build.
 * On init it builds the progress dialog, wires the bottom TabLayout so that selecting a tab swaps
 * the matching fragment into the container and restyles every tab, and then requests version info.
 * If the server's index is above the installed versionCode, a prompt leads to install(). install()
 * downloads the package and posts progress or completion messages to mHandler, which shows and
 * updates the dialog. The downloaded file reaches the installer only when its package name and
 * signatures match the running app.
 */
package ltd.hyct.role_parent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.Arrays;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.VersionInfoModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.DownLoadManagerUtils;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.OnDownLoadTaskListener;
import ltd.hyct.role_parent.fragment.DataGenerator;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * HomeActivity
 */

@Route(path = "/home3/parent")
public class ParentHomeActivity extends BaseActivity {

    private TabLayout mButtomGuideTab;
    private FrameLayout mContainer;
    /**
     * Fragments from DataGenerator, indexed by tab position; index 1 also receives forwarded
     * activity results.
     */
    private Fragment[] mFragmensts;

    /**
     * Set in checkVersion's callback; install() reads its url, so install must only run after a
     * successful version response.
     */
    private VersionInfoModel mVersionInfoModel;


    /**
     * 选中状态的tab图片icon
     **/
    public static final int[] mTabRes = new int[]{
            R.mipmap.parent_icon_question_bank_selected,
            R.mipmap.parent_icon_me_selected};

    /**
     * Unselected icons, parallel to mTabRes by tab index; both arrays hold two entries, matching
     * the two tabs added in initView.
     */
    public static final int[] mTabResNormal = new int[]{
            R.mipmap.parent_icon_question_bank,
            R.mipmap.parent_icon_me_normal,};

    @Override
    protected int getContentView() {
        return R.layout.activity_parent_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The dialog is built first because install() and mHandler assume mDialog and its views
        // already exist.
        initDailog();
        initView();
        checkVersion();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results always go to the second tab's fragment, whether or not it is the one currently
        // shown.
        if (mFragmensts != null && mFragmensts.length > 1) {
            //转发给第二个tab的Fragment
            mFragmensts[1].onActivityResult(requestCode, resultCode, data);
        }
    }


    private void initView() {
        mFragmensts = DataGenerator.getFragments();
        //bottom tab content below
        mButtomGuideTab = (TabLayout) findViewById(R.id.buttom_guide);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mButtomGuideTab.setSelectedTabIndicatorHeight(0);
        // The listener is registered before any tab is added, so when the support TabLayout
        // auto-selects the first added tab, onTabSelected fires and fragment 0 is shown at
        // startup.
        mButtomGuideTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabItemSelected(tab.getPosition());
                // Every tab is restyled on each selection; at startup only tab 0 exists yet, so
                // the loop runs once.
                for (int i = 0; i < mButtomGuideTab.getTabCount(); i++) {
                    View view = mButtomGuideTab.getTabAt(i).getCustomView();
                    ImageView image = (ImageView) view.findViewById(R.id.tab_content_image);
                    TextView text = (TextView) view.findViewById(R.id.tab_content_text);
                    if (i == tab.getPosition()) {
                        image.setImageResource(mTabRes[i]);
                        text.setTextColor(getResources().getColor(R.color.font_color));
                    } else {
                        image.setImageResource(mTabResNormal[i]);
                        text.setTextColor(getResources().getColor(R.color.font_color_no_select));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The count of 2 must match the lengths of mTabRes, mTabResNormal and the fragments array,
        // or the icon lookups run past their ends.
        for (int i = 0; i < 2; i++) {
            mButtomGuideTab.addTab(mButtomGuideTab.newTab().setCustomView(DataGenerator.getTabView(this, i)));
        }

    }


    /**
     * Positions other than 0 or 1 leave fragment null, so no transaction is committed.
     */
    private void onTabItemSelected(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = mFragmensts[0];
                break;
            case 1:
                fragment = mFragmensts[1];
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes whatever fragment sits in the container and reuses the same instance
            // from mFragmensts on every switch.
            ft.replace(R.id.container, fragment).commit();
        }

    }


    public void checkVersion() {
        HttpRequestUtil.mRequestInterface.updateApp(MyApplication.getBaseInstance().getMainAppType()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // On a request error nothing happens and no prompt is shown.
                if (!isError) {
                    mVersionInfoModel = GsonUtil.getInstance().getGson().fromJson(responseModel, VersionInfoModel.class);
                    try {
                        // E.g. index 12 against versionCode 11 shows the prompt; 11 or lower does
                        // nothing. If parsing yields null, the exception thrown here is caught
                        // below.
                        if (mVersionInfoModel.getIndex() > getPackageManager()
                                .getPackageInfo(getPackageName(), 0).versionCode) {

                            ShareDailogUtils.installApk(ParentHomeActivity.this, new ShareDailogUtils.DealLitener() {
                                @Override
                                public void dealClick(View view) {
                                    // Only the update button starts the download; other clicks in
                                    // the dialog do nothing here.
                                    if (view.getId() == R.id.tv_update) {
                                        install();
                                    }
                                }
                            }, mVersionInfoModel.getDesc());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Progress dialog and its views, created once in initDailog and updated only from mHandler.
     */
    Dialog mDialog;
    TextView tv_showProgress;
    ProgressBar lProgressBar;

    public void initDailog() {
        mDialog = new Dialog(this, ltd.hyct.common.R.style.DailogStyle);
        View view = LayoutInflater.from(this).inflate(ltd.hyct.common.R.layout.installing_apk_dailog_view, null, false);
        mDialog.setContentView(view);
        // A tap outside closes it, but the next progress message shows it again.
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is sized to the full screen and centred.
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        tv_showProgress = (TextView) view.findViewById(ltd.hyct.common.R.id.tv_show_progress);
        lProgressBar = (ProgressBar) view.findViewById(ltd.hyct.common.R.id.install_progressbar);

    }

    /**
     * Needs mVersionInfoModel to be set. The callbacks post to mHandler instead of touching views,
     * so the dialog is changed on the handler's thread.
     */
    public void install() {
        DownLoadManagerUtils.getInstance().startDownLoad(mVersionInfoModel.getUrl(), new OnDownLoadTaskListener() {
            @Override
            public void onSuccess() {
                //安装APPS
                File file = new File(FileManager.UPDATEFILE);
                // Installs only if the file exists and passes the signature check; either way the
                // message below still closes the dialog.
                if (file.exists() && isSignedLikeThisApp(file)) {
                    DownLoadManagerUtils.getInstance().installApk(file);
                }
                Message message = new Message();
                // Any what other than 0 makes the handler dismiss the dialog.
                message.what = 1;//成功
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailed() {
                // Skips the retry prompt once the activity is gone.
                if (isDestroyed()) {
                    return;
                }
                ShareDailogUtils.installApkAgain(ParentHomeActivity.this, new ShareDailogUtils.DealLitener() {
                    @Override
                    public void dealClick(View view) {
                        // A retry restarts the whole download with the same url.
                        install();
                    }
                });
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onException() {

            }

            @Override
            public void onCanceled() {
                ToastUtils.showShort("下载取消");
            }

            @Override
            public void onProgress(int progress) {
                Message message = new Message();
                // what 0 marks a progress update, with the percentage in arg1.
                message.what = 0;
                message.arg1 = progress;
                mHandler.sendMessage(message);
            }
        }, this);
    }


    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * package name and has a signature array equal element by element to the installed app's, so
     * order and count must match. Any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Built with the no-arg constructor during activity construction, so it runs on the looper of
     * the thread that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages already queued can still arrive around teardown; views are not touched once
            // the activity is destroyed.
            if (isDestroyed()) {
                return;
            }
            if (msg.what == 0) {
                // show runs on every progress message, reopening a dialog closed by an outside
                // tap; at 100 it sets the done text and dismisses at once.
                mDialog.show();
                lProgressBar.setProgress(msg.arg1);
                if (msg.arg1 == 100) {
                    tv_showProgress.setText("下载完成");
                    mDialog.dismiss();
                } else {
                    tv_showProgress.setText("下载进度 " + msg.arg1 + "%");
                }

            } else {
                mDialog.dismiss();
            }


        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending messages so none reach the dialog after teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

}
