/*
 * Parent-side settings screen. init sends every row's taps to the shared onClick, which dispatches
 * by view id to other screens, a background cache clear, a logout confirmation popup or a
 * role-switch popup. The cache-size label is filled once in init and refreshed after a clear. The
 * province label is reread from SharedPreferences on each onStart, so a value saved on the
 * province screen appears on return. Both popups are rebuilt on every open and kept in fields so
 * their own buttons can dismiss them. The role popup also shares roleStr as the pending choice
 * that its confirm button submits.
 */
package ltd.hyct.role_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.zhouwei.library.CustomPopWindow;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GlideCacheUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_parent.R;

/**
 * description: 家长端设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in onStart rather than init, so it picks up a province saved while this screen was in
     * the background.
     */
    TextView tv_activity_parent_setting_province;

    /**
     * A new worker is created on every cache-clear tap; the field holds only the most recent one.
     */
    private Thread clearCacheThread;
    /**
     * Assigned only at the end of logout(); the popup's buttons read it, and they can fire only
     * once the popup is shown.
     */
    private CustomPopWindow logoutPop;
    /**
     * Assigned at the end of showChangeRoleDialog() and read by its cancel and close buttons to
     * dismiss it.
     */
    private CustomPopWindow changeRolePop;
    private android.widget.RelativeLayout btn_close_dialog;
    private android.widget.TextView btn_change_role_cancel;
    private android.widget.TextView btn_change_role_sure;
    private android.widget.ImageView iv_role_student;
    private android.widget.ImageView iv_role_teacher;
    /**
     * Holds the pending role choice: "" means none, and the icon taps set "STUDENT" or "TEACHER".
     * It outlives the popup, so cancel and close reset it.
     */
    private String roleStr = "";
    private android.widget.TextView tv_role_student;
    private android.widget.TextView tv_role_teacher;
    /**
     * Shows FileManager.getCacheSize() text, read in init and again after each clear.
     */
    private android.widget.TextView tv_cache;

    @Override
    protected int getContentView() {
        return R.layout.activity_parent_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Every row shares this activity as its listener, and onClick tells them apart by view id.
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.ll_give_advice).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        findViewById(R.id.rl_login_out).setOnClickListener(this);
        findViewById(R.id.ll_clear_the_cache).setOnClickListener(this);
        findViewById(R.id.ll_activity_parent_setting_vip).setOnClickListener(this);
        findViewById(R.id.ll_activity_setting_parent_switch_role).setOnClickListener(this);
        findViewById(R.id.ll_province_select).setOnClickListener(this);
        tv_activity_parent_setting_province = findViewById(R.id.tv_activity_parent_setting_province);
        tv_cache = findViewById(R.id.tv_cache);
        // The size is computed on the main thread when the screen is set up and is not refreshed
        // again until a clear finishes.
        tv_cache.setText(FileManager.getCacheSize());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When no province is saved, the default "" leaves the label blank.
        tv_activity_parent_setting_province.setText(SharePUtils.getInstence().getStringData(SPEnum.USER_PROVINCE.getKey(), ""));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (view.getId() == R.id.ll_give_advice) {
            startActivity(new Intent(this, PublishAdviceActivity.class));
        } else if (view.getId() == R.id.ll_help) {
            startActivity(new Intent(this, SettingParentHelpGuideActivity.class));
        } else if (view.getId() == R.id.ll_clear_the_cache) {
            // The clear runs on a worker thread so file deletion does not block the UI. Any
            // exception ends the worker without a toast or label update.
            clearCacheThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileManager.clearCache();
                        // Views may only be touched on the main thread, so the toast and the
                        // refreshed size are posted there. They are posted before the Glide image
                        // cache is cleared below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(SettingActivity.this, "清除完成");
                                tv_cache.setText(FileManager.getCacheSize());
                            }
                        });
                        // Runs on the worker thread after the UI update has been posted.
                        GlideCacheUtil.getInstance().clearImageAllCache(SettingActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
            clearCacheThread.start();
        } else if (view.getId() == R.id.rl_login_out) {

            logout();

        } else if (view.getId() == R.id.ll_activity_parent_setting_vip) {
        } else if (view.getId() == R.id.ll_activity_setting_parent_switch_role) {
            showChangeRoleDialog();
        } else if (view.getId() == R.id.ll_province_select) {
            // isFirst=false is passed to the province route; the result shows up through this
            // screen's onStart.
            ARouter.getInstance().build("/app/province").withBoolean("isFirst", false).navigation();
        }
    }

    /**
     * Inflates the role-choice layout, wires its two role icons, confirm, cancel and close, sets
     * both icons to unchecked, then shows it full screen over the root layout.
     */
    private void showChangeRoleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_change_role_of_parent, null);
        iv_role_student = view.findViewById(R.id.iv_role_student);
        iv_role_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // USER_SEX 0, which is also the default when unset, selects the female image set,
                // and any other value the male set. The tapped icon gets the checked image and the
                // other the unchecked one, so only one appears selected.
                if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
                    iv_role_student.setImageResource(R.mipmap.icon_role_check_student_female);
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
                } else {
                    iv_role_student.setImageResource(R.mipmap.icon_role_check_student_male);
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
                }
                roleStr = "STUDENT";
            }
        });
        iv_role_teacher = view.findViewById(R.id.iv_role_teacher);
        iv_role_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_female);
                    iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
                } else {
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_male);
                    iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
                }
                roleStr = "TEACHER";
            }
        });
        tv_role_student = view.findViewById(R.id.tv_role_student);
        tv_role_student.setText("学生");
        tv_role_teacher = view.findViewById(R.id.tv_role_teacher);
        tv_role_teacher.setText("老师");
        btn_change_role_sure = view.findViewById(R.id.btn_change_role_sure);
        btn_change_role_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming with no icon tapped only shows a toast; no request is sent.
                if (roleStr.equals("")) {
                    ToastUtils.showShort(SettingActivity.this, "请选择身份!");
                } else {
                    showLoadingDialog();
                    // The loading dialog stays up until the callback, which dismisses it on both
                    // success and error.
                    HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", roleStr).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            // The role is saved and the app rerouted only when isError is false;
                            // any other result shows the server message instead.
                            if (!isError) {
                                // The new role is saved before the activity stack is cleared, so
                                // the home screen opened next finds it. For example, with roleStr
                                // "TEACHER" the app goes to /home2/teacher.
                                SharePUtils.getInstence().putStringData(SettingActivity.this, SPEnum.USER_ROLE.getKey(), roleStr);
                                ToastUtils.showShort(SettingActivity.this, "切换身份成功");
                                ActivityUtil.getInstance().clearActivitys();
                                if (roleStr.equals("TEACHER")) {
                                    ARouter.getInstance().build("/home2/teacher").navigation();
                                } else if (roleStr.equals("STUDENT")) {
                                    ARouter.getInstance().build("/home1/student").navigation();
                                }
                            } else {
                                ToastUtils.showShort(SettingActivity.this, responseModel);
                            }
                        }
                    });
                }
            }
        });
        btn_change_role_cancel = view.findViewById(R.id.btn_change_role_cancel);
        btn_change_role_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting roleStr keeps a stale choice from being submitted when the popup is
                // reopened without tapping an icon.
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });
        btn_close_dialog = view.findViewById(R.id.btn_close_dialog);
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });
        // Each new popup starts with both icons unchecked, in the image set chosen by USER_SEX as
        // in the icon listeners.
        if (SharePUtils.getInstence().getIntData(this, SPEnum.USER_SEX.getKey(), 0) == 0) {
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
        } else {
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
        }

        // Showing a window for a finishing activity fails, so the method returns before showing
        // it; changeRolePop then keeps its previous value.
        if (isFinishing()) {
            return;
        }

        // Sized to the full display width and height and anchored at the bottom of the screen's
        // root layout.
        changeRolePop = new CustomPopWindow.PopupWindowBuilder(this).setView(
                view).setAnimationStyle(R.style.CustomPopWindowStyle).size(getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.ll_activity_parent_setting), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds and shows a confirmation popup. Its close and cancel buttons only dismiss it, and its
     * confirm button signs the user out.
     */
    private void logout() {
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        Button btnSure = customView.findViewById(R.id.btn_layout_logout_sure);
        Button btnCancel = customView.findViewById(R.id.btn_layout_logout_cancel);
        customView.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPop.dissmiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPop.dissmiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first. The stored authorization is then blanked and
                // KEY_TICK set to false before the activity stack is cleared and /app/login
                // opened.
                logoutPop.dissmiss();
                SharePUtils.getInstence().putStringData(SettingActivity.this, SPEnum.AUTHORIZATION.getKey(), "");
                SharePUtils.getInstence().putBooleanData(SettingActivity.this, "KEY_TICK", false);
                ActivityUtil.getInstance().clearActivitys();
                ARouter.getInstance().build("/app/login").navigation();
            }
        });

        // Same guard as in the role popup: nothing is shown on a finishing activity.
        if (isFinishing()) {
            return;
        }

        logoutPop = new CustomPopWindow.PopupWindowBuilder(this).setView(
                customView).setAnimationStyle(R.style.CustomPopWindowStyle).size(getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.ll_activity_parent_setting), Gravity.BOTTOM, 0, 0);
    }
}
