/*
 * Student settings screen with rows for about, feedback, help, clearing the cache, switching role,
 * choosing a province and logging out. init registers this activity as the click listener for each
 * row and shows the current cache size. When the stored VIP flag is true, it also shows the VIP
 * rows and fills them from a server request. onStart reloads the province label every time the
 * screen becomes visible. Role switching and logout each inflate their own CustomPopWindow at full
 * display size. The role dialog's click handlers share roleStr, and a successful switch or a
 * confirmed logout calls ActivityUtil.clearActivitys before routing through ARouter.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import ltd.hyct.common.model.result.ResultUserVipDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GlideCacheUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in onStart from the province stored in shared preferences, not in init.
     */
    TextView tv_activity_student_setting_province;
    private CustomPopWindow changeRolePop;
    private RelativeLayout btn_close_dialog;
    private TextView btn_change_role_cancel;
    /**
     * The role picked in the switch-role dialog; "" means nothing is picked. The two role images
     * set it, the confirm button reads it, and cancel and close reset it to "".
     */
    private String roleStr = "";
    private TextView btn_change_role_sure;
    private TextView tv_role_parent;
    private TextView tv_role_teacher;
    private ImageView iv_role_parent;
    private ImageView iv_role_teacher;
    /**
     * Assigned when the logout dialog is built. The dialog's button listeners read this field, so
     * they act on the window created at the end of logout.
     */
    private CustomPopWindow logoutPop;

    @Override
    protected int getContentView() {
        return R.layout.activity_student_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.ll_give_advice).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        findViewById(R.id.rl_login_out).setOnClickListener(this);
        findViewById(R.id.ll_clear_the_cache).setOnClickListener(this);
        findViewById(R.id.ll_activity_student_setting_vip).setOnClickListener(this);
        findViewById(R.id.ll_activity_setting_student_switch_role).setOnClickListener(this);
        findViewById(R.id.ll_province_select).setOnClickListener(this);
        tv_activity_student_setting_province =  findViewById(R.id.tv_activity_student_setting_province);
        tv_cache = findViewById(R.id.tv_cache);
        // Shows the cache size from FileManager. The clear-cache handler sets this label again
        // after clearing.
        tv_cache.setText(FileManager.getCacheSize());
        // The default is false, so when no VIP flag is stored the VIP rows keep the visibility set
        // in the layout and no request is made.
        if (SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(),false)) {//显示会员
            findViewById(R.id.line_activity_setting_student_vip).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_activity_student_setting_vip).setVisibility(View.VISIBLE);
            HttpRequestUtil.mRequestInterface.getUserVipDetail("senior")
                    .enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            if (!isError) {
                                // The cycle label wraps getVipCycle in the member text. The
                                // end-time label keeps only the text before the first "T" of the
                                // timestamp, followed by the expiry suffix. An empty or null end
                                // time gives an empty label, because TextUtils.isEmpty checks for
                                // both.
                                ResultUserVipDetailModel model = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserVipDetailModel.class);
                                ((TextView) findViewById(R.id.tv_activity_student_setting_vip_cycle)).setText("会员(" + model.getVipCycle() + ")");
                                ((TextView) findViewById(R.id.tv_activity_student_setting_vip_end_time)).setText(TextUtils.isEmpty(model.getEndTime()) ? "" : (model.getEndTime().substring(0, model.getEndTime().indexOf("T")) + "到期"));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than init, so a province chosen on the "/app/province" screen
        // shows when the user comes back here.
        tv_activity_student_setting_province.setText(SharePUtils.getInstence().getStringData(SPEnum.USER_PROVINCE.getKey(),""));
    }

    private Thread clearCacheThread;
    private TextView tv_cache;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_about_us) {//关于我们
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (v.getId() == R.id.ll_give_advice) {//意见反馈
            startActivity(new Intent(this, PublishAdviceActivity.class));
        } else if (v.getId() == R.id.ll_help) {//帮助和指南
            startActivity(new Intent(this, SettingStudentHelpGuideActivity.class));
        } else if (v.getId() == R.id.ll_clear_the_cache) {//清除缓存
            // The cache is cleared on a new thread so the click handler does not block the UI
            // thread. The toast and the label update are posted back with runOnUiThread because
            // views must be changed on the UI thread.
            clearCacheThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileManager.clearCache();
                        // Posted after FileManager.clearCache returns, so the size shown is read
                        // after that clear. The Glide clear below runs after this is posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(SettingActivity.this, "清除完成");
                                tv_cache.setText(FileManager.getCacheSize());
                            }
                        });
                        // Runs on the background thread. If clearCache throws, the catch skips
                        // both the UI update and this call.
                        GlideCacheUtil.getInstance().clearImageAllCache(SettingActivity.this);

                    } catch (Exception e) {
                    }
                }
            });
            clearCacheThread.start();
        } else if (v.getId() == R.id.rl_login_out) {//退出登录
            logout();
        } else if (v.getId() == R.id.ll_activity_student_setting_vip) {//会员
        } else if (v.getId() == R.id.ll_activity_setting_student_switch_role) {//切换身份
            showChangeRoleDialog();
        }else if (v.getId() == R.id.ll_province_select){
            // isFirst=false is passed to the province screen when it is opened from settings.
            ARouter.getInstance().build("/app/province")
                    .withBoolean("isFirst",false)
                    .navigation();

        }
    }

    /**
     * Inflates the switch-role layout and wires the two role images, the confirm, cancel and close
     * controls. Icons start in the unchecked state, and the popup is shown only if the activity is
     * not finishing.
     */
    private void showChangeRoleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_change_role, null);
        iv_role_parent = (ImageView) view.findViewById(R.id.iv_role_parent);
        iv_role_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户性别
                if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
                    // A stored sex of 0, which is also the default when none is stored, picks the
                    // female icon set; any other value picks the male set. Picking parent checks
                    // the parent icon and unchecks the teacher icon.
                    iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_female);
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
                } else {
                    iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_male);
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
                }
                // This label is what the confirm handler sends to the server and stores.
                roleStr = "PARENT";

            }
        });
        iv_role_teacher = (ImageView) view.findViewById(R.id.iv_role_teacher);
        iv_role_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户性别
                if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
                    // Mirrors the parent handler: the teacher icon is checked and the parent icon
                    // unchecked, using the same sex rule.
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_female);
                    iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
                } else {
                    iv_role_teacher.setImageResource(R.mipmap.icon_role_check_teacher_male);
                    iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
                }

                roleStr = "TEACHER";
            }
        });
        tv_role_parent = (TextView) view.findViewById(R.id.tv_role_parent);
        tv_role_parent.setText("家长");
        tv_role_teacher = (TextView) view.findViewById(R.id.tv_role_teacher);
        tv_role_teacher.setText("老师");
        btn_change_role_sure = (TextView) view.findViewById(R.id.btn_change_role_sure);
        btn_change_role_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty roleStr means neither image has been tapped, so a toast is shown and no
                // request is sent.
                if (roleStr.equals("")){
                    ToastUtils.showShort(SettingActivity.this, "请选择身份!");
                }else {
                    showLoadingDialog();
                    // Sends the fixed client id string together with the chosen role label.
                    HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", roleStr)
                            .enqueue(new BaseCallback() {
                                @Override
                                public void responseInfo(boolean isError, String url, String responseModel) {
                                    // The loading dialog is dismissed before the result is
                                    // checked, so it closes on both success and error.
                                    dismissLoadingDialog();
                                    if (!isError) {
                                        // The new role is stored only after the server reports
                                        // success.
                                        SharePUtils.getInstence().putStringData(SettingActivity.this, SPEnum.USER_ROLE.getKey(), roleStr);
                                        ToastUtils.showShort(SettingActivity.this, "切换身份成功");
                                        ActivityUtil.getInstance().clearActivitys();
                                        // roleStr can only be "TEACHER" or "PARENT" at this point,
                                        // so exactly one route is opened.
                                        if (roleStr.equals("TEACHER")) {
                                            ARouter.getInstance().build("/home2/teacher").navigation();
                                        } else if (roleStr.equals("PARENT")) {
                                            ARouter.getInstance().build("/home3/parent").navigation();
                                        }
                                    } else {
                                        // On failure the response text is shown as a toast and
                                        // roleStr is kept, so the user can confirm again.
                                        ToastUtils.showShort(SettingActivity.this, responseModel);
                                    }
                                }
                            });
                }

            }
        });
        btn_change_role_cancel = (TextView) view.findViewById(R.id.btn_change_role_cancel);
        btn_change_role_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and close both dismiss the popup and reset roleStr, so confirming later
                // without a new pick shows the "choose a role" toast.
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });
        btn_close_dialog = (RelativeLayout) view.findViewById(R.id.btn_close_dialog);
        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRolePop.dissmiss();
                roleStr = "";
            }
        });

        //判断用户性别
        if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
            // Initial icons are the unchecked pair, chosen by the same sex rule as the tap
            // handlers.
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_female);
        } else {
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
            iv_role_teacher.setImageResource(R.mipmap.icon_role_uncheck_teacher_male);
        }

        // Skips creating and showing the popup when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        // The popup is sized to the full display width and height and is anchored at the bottom of
        // the settings root layout.
        changeRolePop = new CustomPopWindow.PopupWindowBuilder(SettingActivity.this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.ll_activity_student_setting), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the logout confirmation popup. Close and cancel only dismiss it; confirm signs the
     * user out.
     */
    private void logout() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        Button btn_layout_logout_sure = (Button) view.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_logout_cancel = (Button) view.findViewById(R.id.btn_layout_logout_cancel);
        View btn_layout_logout_close_dialog = view.findViewById(R.id.btn_layout_logout_close_dialog);
        btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPop.dissmiss();
            }
        });
        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPop.dissmiss();
            }
        });
        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPop.dissmiss();
                // Writes an empty string over the stored authorization value and sets KEY_TICK to
                // false before the activities are cleared and the login route is opened.
                SharePUtils.getInstence().putStringData(SettingActivity.this, SPEnum.AUTHORIZATION.getKey(), "");
                SharePUtils.getInstence().putBooleanData(SettingActivity.this, "KEY_TICK", false);
                ActivityUtil.getInstance().clearActivitys();
                ARouter.getInstance().build("/app/login").navigation();
            }
        });

        // Same finishing check as the role dialog, done before logoutPop is assigned and shown.
        if (isFinishing()) {
            return;
        }
        logoutPop = new CustomPopWindow.PopupWindowBuilder(SettingActivity.this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.ll_activity_student_setting), Gravity.BOTTOM, 0, 0);
    }
}
