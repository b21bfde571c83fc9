/*
 * Hosts the student's four main tabs in a ViewPager driven by a bottom bar of icon buttons. Swipes
 * and bar taps both end in setmTabRes, which keeps the icons in step with the current page. At
 * startup init requests storage permission, builds a full-screen download-progress dialog, wires
 * the tabs and checks the app version. If the server reports a newer version, an update dialog can
 * start install(); otherwise the announcement query runs. Download progress travels from the
 * listener through mHandler messages to the dialog, and onDestroy drops pending messages and
 * closes the dialog.
 */
package ltd.hyct.role_student.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.VersionInfoModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.DownLoadManagerUtils;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.OnDownLoadTaskListener;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.fragment.ClassFragment;
import ltd.hyct.role_student.fragment.ExamSelectTypeFragment;
import ltd.hyct.role_student.fragment.MineFragment;
import ltd.hyct.role_student.fragment.QuestionSelectTypeFragment;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/home1/student")
public class StudentHomeActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Fixed list of the four tab fragments, built once. onActivityResult also reads it to reach
     * the last tab's fragment.
     */
    private viewPagerAdapter mViewPagerAdapter;
    private LinearLayout ll_class;
    private LinearLayout ll_read_over;
    private LinearLayout ll_mine;
    private LinearLayout ll_activity_student_home_exam;
    private ImageView iv_class;
    private ImageView iv_read_over;
    private ImageView iv_mine;
    private ImageView iv_activity_student_home_exam;
    private TextView tv_class;
    private TextView tv_read_over;
    private TextView tv_mine;
    private TextView tv_activity_student_home_exam;

    /**
     * Set by checkVersion, and read later by install to get the download URL, so an update can
     * only start after a successful version response.
     */
    private VersionInfoModel mVersionInfoModel;
    /**
     * This and lProgressBar are bound in initDailog from the dialog layout and updated only by
     * mHandler.
     */
    TextView tv_showProgress;
    ProgressBar lProgressBar;

    /**
     * Progress dialog for the update download; it is created once in initDailog and reused for
     * every retry.
     */
    Dialog mDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_student_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initPermission();
        // Runs before checkVersion so the dialog and its views exist before any download progress
        // message can reach mHandler.
        initDailog();
        initView();
        checkVersion();
    }

    private void initView() {
        iv_class = findViewById(R.id.iv_class);
        iv_read_over = findViewById(R.id.iv_read_over);
        iv_mine = findViewById(R.id.iv_mine);
        iv_activity_student_home_exam = findViewById(R.id.iv_activity_student_home_exam);

        tv_class = findViewById(R.id.tv_class);
        tv_read_over = findViewById(R.id.tv_read_over);
        tv_mine = findViewById(R.id.tv_mine);
        tv_activity_student_home_exam = findViewById(R.id.tv_activity_student_home_exam);

        ll_class = findViewById(R.id.ll_class);
        ll_read_over = findViewById(R.id.ll_read_over);
        ll_mine = findViewById(R.id.ll_mine);
        ll_activity_student_home_exam = findViewById(R.id.ll_activity_student_home_exam);

        ll_class.setOnClickListener(this);
        ll_read_over.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
        ll_activity_student_home_exam.setOnClickListener(this);

        mViewPagerAdapter = new viewPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.viewpager);
        // A limit of 4 with four pages keeps every fragment attached, so switching tabs never
        // tears one down and rebuilds it.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the icons in step when the user swipes instead of tapping the bar.
                setmTabRes(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_class) {
            // ViewPager fires onPageSelected only when the page actually changes, so setmTabRes is
            // also called directly to set the icons when the tapped tab is already showing.
            mViewPager.setCurrentItem(0);
            setmTabRes(0);
        } else if (view.getId() == R.id.ll_read_over) {
            mViewPager.setCurrentItem(1);
            setmTabRes(1);
        } else if (view.getId() == R.id.ll_activity_student_home_exam) {
            mViewPager.setCurrentItem(2);
            setmTabRes(2);
        } else if (view.getId() == R.id.ll_mine) {
            mViewPager.setCurrentItem(3);
            setmTabRes(3);
        }
    }

    /**
     * Gives the selected icon to the tab at position and the normal icon to the other three. A
     * position outside 0 to 3 leaves every icon unchanged, and the tab labels are never changed
     * here.
     */
    public void setmTabRes(int position) {
        if (position == 0) {
            iv_class.setImageResource(R.mipmap.icon_class_selected);
            iv_read_over.setImageResource(R.mipmap.icon_question_bank);
            iv_activity_student_home_exam.setImageResource(R.mipmap.icon_exam_normal);
            iv_mine.setImageResource(R.mipmap.icon_me_normal);
        } else if (position == 1) {
            iv_class.setImageResource(R.mipmap.icon_class_normal);
            iv_read_over.setImageResource(R.mipmap.icon_question_bank_selected);
            iv_activity_student_home_exam.setImageResource(R.mipmap.icon_exam_normal);
            iv_mine.setImageResource(R.mipmap.icon_me_normal);
        } else if (position == 2) {
            iv_class.setImageResource(R.mipmap.icon_class_normal);
            iv_read_over.setImageResource(R.mipmap.icon_question_bank);
            iv_activity_student_home_exam.setImageResource(R.mipmap.icon_exam_selected);
            iv_mine.setImageResource(R.mipmap.icon_me_normal);
        } else if (position == 3) {
            iv_class.setImageResource(R.mipmap.icon_class_normal);
            iv_read_over.setImageResource(R.mipmap.icon_question_bank);
            iv_activity_student_home_exam.setImageResource(R.mipmap.icon_exam_normal);
            iv_mine.setImageResource(R.mipmap.icon_me_selected);
        }
    }

    private void initPermission() {
        // Asks for external storage write permission at startup. The result only produces toasts
        // or the settings screen; nothing else in the activity waits for it.
        XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {//判断权限申请结果
                if (all) {//申请成功
                } else {
                    ToastUtils.showShort(StudentHomeActivity.this, "获取权限成功，部分权限未正常授予");
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // quick is true when the denial is permanent, and the only remaining path then is
                // the system settings page.
                if (quick) {//被永久拒绝授权，请手动授予权限
                    ToastUtils.showShort(StudentHomeActivity.this, "被永久拒绝授权，请手动授予权限");
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.gotoPermissionSettings(StudentHomeActivity.this);
                } else {
                    ToastUtils.showShort(StudentHomeActivity.this, "获取权限失败");
                }
            }
        });
    }

    /**
     * MineFragment starts the camera, the gallery and the crop through this activity, so their
     * results (codes 7, 8, 9) arrive here and are handed on to it; results of requests a fragment
     * started itself go back to that fragment through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on to the last tab; canceled results still go through
        // super.
        if (resultCode == RESULT_OK) {
            // Index 3 is the last fragment added in the adapter constructor, so this must change
            // if the tab order changes.
            mViewPagerAdapter.getItem(3).onActivityResult(requestCode, resultCode, data);
        }
    }

    public class viewPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order sets the tab indices used by onClick, setmTabRes and onActivityResult: class,
         * question bank, exam, then mine.
         */
        private List<Fragment> mFragmentList = new ArrayList<>();

        public viewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentList.add(new ClassFragment());
            mFragmentList.add(new QuestionSelectTypeFragment());
            mFragmentList.add(new ExamSelectTypeFragment());
            mFragmentList.add(new MineFragment());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor, so each position always maps to the
            // same fragment object.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * 检查版本更新
     */
    public void checkVersion() {
        // Asks the server for the latest version of this app type; the response drives either the
        // update dialog or the announcement.
        HttpRequestUtil.mRequestInterface.updateApp(MyApplication.getBaseInstance().getMainAppType())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            mVersionInfoModel = GsonUtil.getInstance().getGson().fromJson(responseModel, VersionInfoModel.class);
                            try {
                                // Compares the server's index with the installed versionCode. With
                                // index 12 and versionCode 11 the update dialog is shown; with
                                // index 11 or lower the announcement query runs instead.
                                if (mVersionInfoModel.getIndex() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                    ShareDailogUtils.installApk(StudentHomeActivity.this, new ShareDailogUtils.DealLitener() {
                                        @Override
                                        public void dealClick(View view) {
                                            if (view.getId() == R.id.tv_update) {
                                                // Only the update button starts the download; other
                                                // clicks passed to dealClick do nothing here.
                                                install();
                                            }
                                        }
                                    }, mVersionInfoModel.getDesc());

                                } else {
                                    // The announcement is queried only when no update is offered,
                                    // so the two dialogs never stack at startup.
                                    queryAppMsg();
                                }

                            } catch (Exception e) {

                                // A failure while parsing the model or looking up the package info
                                // ends here, with neither the update dialog nor the announcement.
                                e.printStackTrace();
                            }
                        } else {
                            // A failed version request still moves on to the announcement.
                            queryAppMsg();
                        }

                    }
                });
    }

    /**
     * 检查公告
     */
    public void queryAppMsg() {
        HttpRequestUtil.mRequestInterface.queryAppMsg()
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {

                        if (!isError) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseModel);
                                String content = jsonObject.optString("content");
                                // The announcement dialog appears only when the server returns
                                // non-empty content.
                                if (!TextUtils.isEmpty(content)) {
                                    showCommonConfirDialog(null, null, null, "公告", content, "我知道了", "好的", true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops a late message from touching the dialog after the activity is gone.
            if (isDestroyed()) {
                return;
            }
            if (msg.what == 0) {
                // The dialog is shown again on each progress message, so it comes back even after
                // an outside touch has closed it.
                mDialog.show();
                lProgressBar.setProgress(msg.arg1);
                // At 100 the text switches to the finished message and the dialog closes. Lower
                // values show a progress text such as 45%.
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

    public void initDailog() {
        // The dialog window is stretched to the full screen size and centered, and an outside
        // touch closes it.
        mDialog = new Dialog(this, ltd.hyct.common.R.style.DailogStyle);
        View mView = LayoutInflater.from(this).inflate(ltd.hyct.common.R.layout.installing_apk_dailog_view, null, false);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);

        tv_showProgress = (TextView) mView.findViewById(ltd.hyct.common.R.id.tv_show_progress);
        lProgressBar = (ProgressBar) mView.findViewById(ltd.hyct.common.R.id.install_progressbar);
    }

    public void install() {
        // Needs mVersionInfoModel from checkVersion; the same call is repeated when the user
        // retries after a failure.
        DownLoadManagerUtils.getInstance().startDownLoad(mVersionInfoModel.getUrl(), new OnDownLoadTaskListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is sent as a message rather than applied here, so the UI work happens
                // in mHandler.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = progress;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess() {
                // The installer is started only if a file exists at FileManager.UPDATEFILE.
                // Message 1 then closes the progress dialog either way.
                File sdFile = new File(FileManager.UPDATEFILE);
                if (sdFile.exists()) {
                    DownLoadManagerUtils.getInstance().installApk(sdFile);
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed() {
                // Skips the retry dialog once the activity has been destroyed.
                if (isDestroyed()) {
                    return;
                }
                ShareDailogUtils.installApkAgain(StudentHomeActivity.this, new ShareDailogUtils.DealLitener() {
                    @Override
                    public void dealClick(View view) {
                        // Restarts the same download through install, which reuses the existing
                        // progress dialog.
                        install();
                    }
                });
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onCanceled() {
                com.blankj.utilcode.util.ToastUtils.showShort("下载取消");
            }

            @Override
            public void onException() {

            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // Removing queued messages before super stops mHandler from reaching the dialog after
        // destruction. Closing the dialog keeps its window from outliving the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

}
