/*
 * Teacher home screen that switches between three tab fragments from a bottom bar, and checks for
 * a newer app build, which it downloads and installs behind a progress dialog. init builds the
 * progress dialog, then the views and the class tab, then starts the version check. When the
 * server reports a higher version, the prompt's update button calls install. The download listener
 * posts messages to mHandler, which drives the dialog on the main thread. Tab fragments are
 * created on first use and afterwards only hidden or shown inside the same container, so each
 * keeps its state across tab switches.
 */
package ltd.hyct.role_teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.VersionInfoModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.DownLoadManagerUtils;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.OnDownLoadTaskListener;
import ltd.hyct.role_teacher.fragments.ClassFragment;
import ltd.hyct.role_teacher.fragments.MineFragment;
import ltd.hyct.role_teacher.fragments.ReadOverFragment;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * 教师端 主界面
 */

@Route(path = "/home2/teacher")
public class TeacherHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initView; onClick depends on it, so clicks must not arrive before init has run.
     */
    private FragmentManager fragmentManager;

    private LinearLayout ll_fragmentContainer;
    private LinearLayout ll_class;
    private ImageView iv_class;
    private TextView tv_class;

    private LinearLayout ll_read_over;
    private ImageView iv_read_over;
    private TextView tv_read_over;

    private LinearLayout ll_mine;
    private ImageView iv_mine;
    private TextView tv_mine;

    /**
     * A null field means that tab has never been opened; once created, a fragment is never
     * removed, only hidden or shown.
     */
    private ClassFragment classFragment;
    private ReadOverFragment readOverFragment;
    private MineFragment mineFragment;
    /**
     * Filled by checkVersion's response; install reads its download URL, and install is only
     * reachable from the prompt that appears after this is set.
     */
    private VersionInfoModel mVersionInfoModel;
    /**
     * The dialog and its two views are built in initDailog and reused for every progress update.
     */
    Dialog mDialog;
    ProgressBar lProgressBar;
    TextView tv_showProgress;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) {
                return;
            }
            if (msg.what == 0) {
                // Called on every progress message, so the dialog reappears on the next update
                // even after it was dismissed by an outside tap.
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
    protected int getContentView() {
        return R.layout.activity_teacher_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The dialog and its progress views must exist before any download can post to mHandler,
        // so initDailog runs before checkVersion starts the update path.
        initDailog();
        initView();
        checkVersion();
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ll_fragmentContainer = findViewById(R.id.ll_fragmentContainer);
        ll_class = findViewById(R.id.ll_class);
        iv_class = findViewById(R.id.iv_class);
        tv_class = findViewById(R.id.tv_class);
        ll_read_over = findViewById(R.id.ll_read_over);
        iv_read_over = findViewById(R.id.iv_read_over);
        tv_read_over = findViewById(R.id.tv_read_over);
        ll_mine = findViewById(R.id.ll_mine);
        iv_mine = findViewById(R.id.iv_mine);
        tv_mine = findViewById(R.id.tv_mine);

        ll_class.setOnClickListener(this);
        ll_read_over.setOnClickListener(this);
        ll_mine.setOnClickListener(this);

        // On a new activity instance classFragment starts null, so this first pass always adds a
        // new ClassFragment instead of showing an old one.
        if (classFragment != null) {
            fragmentTransaction.hide(classFragment);
        }
        if (classFragment == null) {
            classFragment = new ClassFragment();
            fragmentTransaction.add(R.id.ll_fragmentContainer, classFragment);
        } else {
            fragmentTransaction.show(classFragment);
        }
        fragmentTransaction.commit();

        // The bottom bar is reset and the class tab highlighted, so it matches the fragment that
        // was just added.
        reSetBottomBarImageViewAndTextView();
        iv_class.setImageResource(R.mipmap.bottom_icon_class_selected);
        tv_class.setTextColor(getResources().getColor(R.color.textLabelEnable));
    }


    /**
     * Puts all three tabs into their unselected icon and colour; callers then highlight exactly
     * one tab.
     */
    private void reSetBottomBarImageViewAndTextView() {
        iv_class.setImageResource(R.mipmap.bottom_icon_class);
        tv_class.setTextColor(getResources().getColor(R.color.textLabel));
        iv_read_over.setImageResource(R.mipmap.bottom_icon_read_over);
        tv_read_over.setTextColor(getResources().getColor(R.color.textLabel));
        iv_mine.setImageResource(R.mipmap.bottom_icon_mine);
        tv_mine.setTextColor(getResources().getColor(R.color.textLabel));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results are forwarded, and only to mineFragment; the other tabs never
        // receive activity results.
        if (resultCode == RESULT_OK) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity returns to the foreground, the class fragment is marked visible
        // again, whichever tab is showing.
        if (classFragment != null) {
            classFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every existing fragment is hidden first, so after the commit only the tapped tab's
        // fragment is visible. Tapping the current tab hides it and shows it again in the same
        // transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (classFragment != null) {
            fragmentTransaction.hide(classFragment);
        }

        if (readOverFragment != null) {
            fragmentTransaction.hide(readOverFragment);
        }

        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }


        if (v.getId() == R.id.ll_class) {
            reSetBottomBarImageViewAndTextView();
            iv_class.setImageResource(R.mipmap.bottom_icon_class_selected);
            tv_class.setTextColor(getResources().getColor(R.color.textLabelEnable));

            // The first tap adds the fragment. Later taps show the existing instance and call
            // setUserVisibleHint(true), so the fragment can tell it was brought back into view.
            if (classFragment == null) {
                classFragment = new ClassFragment();
                fragmentTransaction.add(R.id.ll_fragmentContainer, classFragment);
            } else {
                fragmentTransaction.show(classFragment);
                classFragment.setUserVisibleHint(true);
            }

        } else if (v.getId() == R.id.ll_read_over) {
            reSetBottomBarImageViewAndTextView();
            iv_read_over.setImageResource(R.mipmap.bottom_icon_read_over_selected);
            tv_read_over.setTextColor(getResources().getColor(R.color.textLabelEnable));
            if (readOverFragment == null) {
                readOverFragment = new ReadOverFragment();
                fragmentTransaction.add(R.id.ll_fragmentContainer, readOverFragment);
            } else {
                fragmentTransaction.show(readOverFragment);
                readOverFragment.setUserVisibleHint(true);
            }

        } else if (v.getId() == R.id.ll_mine) {
            reSetBottomBarImageViewAndTextView();
            iv_mine.setImageResource(R.mipmap.bottom_icon_mine_selected);
            tv_mine.setTextColor(getResources().getColor(R.color.textLabelEnable));
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                fragmentTransaction.add(R.id.ll_fragmentContainer, mineFragment);
            } else {
                fragmentTransaction.show(mineFragment);
                mineFragment.setUserVisibleHint(true);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        // Requests version info for the app type reported by MyApplication. An error response is
        // ignored without any message.
        HttpRequestUtil.mRequestInterface.updateApp(MyApplication.getBaseInstance().getMainAppType())
                .enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    mVersionInfoModel = GsonUtil.getInstance().getGson().fromJson(responseModel, VersionInfoModel.class);
                    try {
                        // The server's index is compared with the installed versionCode. For
                        // example, index 12 against versionCode 11 shows the update prompt, while
                        // 11 against 11 does nothing. Parse or package lookup exceptions are
                        // printed and no prompt is shown.
                        if (mVersionInfoModel.getIndex() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                            ShareDailogUtils.installApk(TeacherHomeActivity.this, new ShareDailogUtils.DealLitener() {


                                @Override
                                public void dealClick(View v) {
                                    // Only the view with id tv_update starts the download; other
                                    // clicks reported by the prompt are ignored.
                                    if (v.getId() == R.id.tv_update) {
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

    public void initDailog() {
        // The dialog window is sized to the full screen width and height, and it can be dismissed
        // by tapping outside.
        mDialog = new Dialog(TeacherHomeActivity.this, ltd.hyct.common.R.style.DailogStyle);
        View view = LayoutInflater.from(this).inflate(ltd.hyct.common.R.layout.installing_apk_dailog_view, null, false);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // These views are kept in fields so mHandler can update them without looking them up
        // again.
        tv_showProgress = view.findViewById(ltd.hyct.common.R.id.tv_show_progress);
        lProgressBar = view.findViewById(ltd.hyct.common.R.id.install_progressbar);
    }


    /**
     * 安装
     */
    public void install() {
        // The listener never touches views directly on progress or success. It posts Message
        // objects to mHandler, which updates the dialog on the main thread. The activity is passed
        // as the last argument.
        DownLoadManagerUtils.getInstance().startDownLoad(mVersionInfoModel.getUrl(), new OnDownLoadTaskListener() {
            @Override
            public void onSuccess() {
                // The file at FileManager.UPDATEFILE is installed only if it exists. In both cases
                // what 1 is then posted, which closes the dialog.
                File appFile = new File(FileManager.UPDATEFILE);
                if (appFile.exists()) {
                    DownLoadManagerUtils.getInstance().installApk(appFile);
                }
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int pro) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = pro;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailed() {
                // Nothing is shown after the activity is destroyed. Otherwise a retry dialog
                // appears, and any click in it restarts install with the same mVersionInfoModel
                // URL.
                if (isDestroyed()) {
                    return;
                }
                ShareDailogUtils.installApkAgain(TeacherHomeActivity.this, new ShareDailogUtils.DealLitener() {
                    @Override
                    public void dealClick(View v) {
                        install();
                    }
                });
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onCanceled() {
                ToastUtils.showShort("下载取消");
            }

            @Override
            public void onException() {


            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so none run against a finished activity, and a showing
        // dialog is dismissed before the window goes away.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
