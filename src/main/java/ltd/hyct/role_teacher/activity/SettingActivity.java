/*
 * Builds the teacher settings screen. initView connects every row to the shared onClick dispatcher
 * and shows the current cache size. Only when the stored art-VIP flag is true, it also reveals the
 * VIP row and fills it from an asynchronous VIP-detail request. onClick opens the about, feedback
 * and help screens, routes to province selection, clears caches on a background thread, or opens
 * one of two full-screen pop-ups. The role pop-up holds the chosen role in roleStr until a
 * successful switch request stores it and routes to that role's home. The logout pop-up blanks the
 * stored authorization and routes to login.
 */
package ltd.hyct.role_teacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
import ltd.hyct.role_teacher.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_about_us;
    private LinearLayout ll_deliver_recomment;
    private LinearLayout ll_help_us;
    private LinearLayout ll_clear_cache;
    private LinearLayout ll_activity_setting_teacher_vip;
    private TextView tv_exit_login;
    private TextView tv_cache_size;

    /**
     * Single-thread executor created in initView. Every cache-clear task runs on it, so repeated
     * taps queue one after another instead of clearing in parallel.
     */
    private ExecutorService executorService;
    /**
     * Assigned when logout() shows its pop-up. The pop-up's three buttons dismiss it through this
     * field.
     */
    private CustomPopWindow logoutPop;
    private View line_activity_setting_teacher_vip;
    /**
     * Written in onStart from the stored USER_PROVINCE value, or an empty string when none is
     * stored.
     */
    TextView tv_activity_teacher_setting_province;

    @Override
    protected int getContentView() {
        return R.layout.activity_setting_teacher;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Looks up the views and makes this activity their click listener. The cache-size text is set
     * once here, and later changes only after a cache clear.
     */
    @SuppressLint("HandlerLeak")
    private void initView() {
        tv_cache_size = findViewById(R.id.tv_cache_size);
        ll_activity_setting_teacher_vip = findViewById(R.id.ll_activity_setting_teacher_vip);
        ll_activity_setting_teacher_vip.setOnClickListener(this);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_about_us.setOnClickListener(this);
        ll_deliver_recomment = (LinearLayout) findViewById(R.id.ll_deliver_recomment);
        ll_deliver_recomment.setOnClickListener(this);
        ll_help_us = (LinearLayout) findViewById(R.id.ll_help_us);
        ll_help_us.setOnClickListener(this);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        ll_clear_cache.setOnClickListener(this);
        tv_exit_login = (TextView) findViewById(R.id.tv_exit_login);
        tv_exit_login.setOnClickListener(this);
        tv_cache_size = findViewById(R.id.tv_cache_size);
        findViewById(R.id.ll_activity_setting_teacher_switch_role).setOnClickListener(this);
        // Shows the cache size as measured when the screen is created.
        tv_cache_size.setText(FileManager.getCacheSize());
        executorService = Executors.newSingleThreadExecutor();
        line_activity_setting_teacher_vip = findViewById(R.id.line_activity_setting_teacher_vip);
        tv_activity_teacher_setting_province = findViewById(R.id.tv_activity_teacher_setting_province);
        findViewById(R.id.ll_province_select).setOnClickListener(this);
        // The VIP row and its divider are made visible only when USER_ART_VIP is true (false when
        // absent). Otherwise they keep their layout visibility and no VIP request is sent.
        if (SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
            findViewById(R.id.ll_activity_setting_teacher_vip).setVisibility(View.VISIBLE);
            findViewById(R.id.line_activity_setting_teacher_vip).setVisibility(View.VISIBLE);
            // Requests the "senior" VIP detail asynchronously. The views are filled later, inside
            // the callback.
            HttpRequestUtil.mRequestInterface.getUserVipDetail("senior").enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // The response body is parsed only when isError is false. On an error, the
                    // cycle and end-time texts keep their layout defaults.
                    if (isError != true) {
                        // Gson maps the JSON body onto ResultUserVipDetailModel. The cycle is
                        // shown inside parentheses. The end time is cut at its first 'T', so
                        // "abcTdef" shows "abc" plus the expiry suffix. An empty or null end time
                        // shows an empty string.
                        ResultUserVipDetailModel resultUserVipDetailModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserVipDetailModel.class);
                        ((TextView) findViewById(R.id.tv_activity_teacher_setting_vip_cycle)).setText("会员(" + resultUserVipDetailModel.getVipCycle() + ")");
                        ((TextView) findViewById(R.id.tv_activity_teacher_setting_vip_end_time)).setText(TextUtils.isEmpty(resultUserVipDetailModel.getEndTime()) ? "" : resultUserVipDetailModel.getEndTime().substring(0, resultUserVipDetailModel.getEndTime().indexOf("T")) + "到期");
                    }
                }
            });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so a province stored while this screen was
        // hidden appears on return. An unset value shows as empty.
        tv_activity_teacher_setting_province.setText(SharePUtils.getInstence().getStringData(SPEnum.USER_PROVINCE.getKey(), ""));
    }

    /**
     * Dispatches on the tapped view's id. Each listener set in initView lands here, and an
     * unmatched id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (v.getId() == R.id.ll_deliver_recomment) {
            startActivity(new Intent(this, PublishAdviceActivity.class));
        } else if (v.getId() == R.id.ll_help_us) {
            startActivity(new Intent(this, SettingTeacherHelpGuideActivity.class));
        } else if (v.getId() == R.id.ll_clear_cache) {
            executorService.execute(new Runnable() {   //使用线程池
                @Override
                public void run() {
                    // FileManager.clearCache runs off the UI thread. The toast and the re-read
                    // cache size are posted back with runOnUiThread, since views may only be
                    // touched there. Glide's image cache is cleared after that post, so the toast
                    // can appear before the image cache is empty. If either clear throws, the task
                    // ends without any message.
                    try {
                        FileManager.clearCache();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(SettingActivity.this, "清除完成");
                                tv_cache_size.setText(FileManager.getCacheSize());
                            }
                        });
                        GlideCacheUtil.getInstance().clearImageAllCache(SettingActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
        } else if (v.getId() == R.id.tv_exit_login) {
            logout();
        } else if (v.getId() == R.id.ll_activity_setting_teacher_vip) {
            // the VIP entry has no action here
        } else if (v.getId() == R.id.ll_activity_setting_teacher_switch_role) {
            showChangeRoleDialog();
        } else if (v.getId() == R.id.ll_province_select) {
            // Opens the province screen through ARouter with isFirst set to false. The label here
            // is refreshed by onStart when this screen comes back.
            ARouter.getInstance().build("/app/province").withBoolean("isFirst", false).navigation();
        }
    }

    /**
     * Views of the role pop-up. They are bound again on each showChangeRoleDialog call, from a
     * newly inflated layout.
     */
    private TextView tv_role_student;
    private TextView tv_role_parent;
    private ImageView iv_role_student;
    private ImageView iv_role_parent;
    private TextView btn_change_role_sure;
    private TextView btn_change_role_cancel;
    private RelativeLayout btn_close_dialog;
    private CustomPopWindow changeRolePop;
    /**
     * The role picked in the pop-up: "STUDENT", "PARENT", or empty for no choice. It is reset on
     * open, cancel and close.
     */
    private String roleStr = "";

    /**
     * Inflates a fresh role pop-up on every call and makes the two role images act as a two-way
     * toggle. The pop-up is shown only if the activity is not finishing.
     */
    private void showChangeRoleDialog() {
        roleStr = "";
        View view = LayoutInflater.from(this).inflate(R.layout.layout_change_role_of_teacher, null);
        iv_role_student = view.findViewById(R.id.iv_role_student);
        // This listener uses iv_role_parent, which is assigned later in this method. That works
        // because the listener only runs on a tap, after the method has finished.
        iv_role_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A USER_SEX of 0 (also the default when unset) picks the female icon set, and any
                // other value picks the male set. The tapped role gets its checked icon and the
                // other role its unchecked one.
                if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
                    iv_role_student.setImageResource(R.mipmap.icon_role_check_student_female);
                    iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
                } else {
                    iv_role_student.setImageResource(R.mipmap.icon_role_check_student_male);
                    iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
                }
                roleStr = "STUDENT";
            }
        });
        iv_role_parent = view.findViewById(R.id.iv_role_parent);
        iv_role_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePUtils.getInstence().getIntData(SettingActivity.this, SPEnum.USER_SEX.getKey(), 0) == 0) {
                    iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_female);
                    iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
                } else {
                    iv_role_parent.setImageResource(R.mipmap.icon_role_check_parent_male);
                    iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
                }
                roleStr = "PARENT";
            }
        });
        tv_role_student = view.findViewById(R.id.tv_role_student);
        tv_role_student.setText("学生");
        tv_role_parent = view.findViewById(R.id.tv_role_parent);
        tv_role_parent.setText("家长");
        btn_change_role_sure = view.findViewById(R.id.btn_change_role_sure);
        btn_change_role_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty roleStr means no image was tapped since the pop-up opened. In that case a
                // prompt is shown and no request is sent.
                if (roleStr.equals("")) {
                    ToastUtils.showShort(SettingActivity.this, "请选择身份!");
                } else {
                    showLoadingDialog();
                    // Sends the switch request with a fixed client id string and the chosen role.
                    // The callback dismisses the loading dialog first, whatever the outcome.
                    HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", roleStr).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            if (isError != true) {
                                // On success the role is stored under USER_ROLE before
                                // ActivityUtil.clearActivitys runs. ARouter then opens the home
                                // that matches roleStr: "STUDENT" routes to /home1/student and
                                // "PARENT" routes to /home3/parent.
                                SharePUtils.getInstence().putStringData(SettingActivity.this, SPEnum.USER_ROLE.getKey(), roleStr);
                                ToastUtils.showShort(SettingActivity.this, "切换身份成功");
                                ActivityUtil.getInstance().clearActivitys();
                                if (roleStr.equals("STUDENT")) {
                                    ARouter.getInstance().build("/home1/student").navigation();
                                } else if (roleStr.equals("PARENT")) {
                                    ARouter.getInstance().build("/home3/parent").navigation();
                                }
                            } else {
                                // On failure the response text itself becomes the toast message.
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
                // Cancel and close behave the same way: both dismiss the pop-up and drop the
                // choice.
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
        // Both images start unchecked, using the icon set chosen by USER_SEX in the same way as
        // the tap handlers.
        if (SharePUtils.getInstence().getIntData(this, SPEnum.USER_SEX.getKey(), 0) == 0) {
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_female);
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_female);
        } else {
            iv_role_student.setImageResource(R.mipmap.icon_role_uncheck_student_male);
            iv_role_parent.setImageResource(R.mipmap.icon_role_uncheck_parent_male);
        }
        // When the activity is finishing, the inflated view is dropped and nothing is shown, so
        // changeRolePop keeps its previous value.
        if (this.isFinishing()) {
            return;
        }
        // Sized to the full display width and height and anchored at the bottom of the root
        // layout, so the pop-up covers the screen. The cancel and close handlers dismiss it
        // through this field.
        changeRolePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.ll_activity_setting_teacher), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the logout confirmation pop-up in the same way as the role pop-up. Close and cancel
     * only dismiss it; confirm dismisses it and then signs out.
     */
    private void logout() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        Button btn_layout_logout_sure = view.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_logout_cancel = view.findViewById(R.id.btn_layout_logout_cancel);
        view.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutPop.dissmiss();
            }
        });
        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutPop.dissmiss();
            }
        });
        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutPop.dissmiss();
                // Sign-out writes an empty authorization value and sets KEY_TICK to false. It then
                // calls ActivityUtil.clearActivitys and routes to /app/login through ARouter.
                SharePUtils.getInstence().putStringData(SettingActivity.this, SPEnum.AUTHORIZATION.getKey(), "");
                SharePUtils.getInstence().putBooleanData(SettingActivity.this, "KEY_TICK", false);
                ActivityUtil.getInstance().clearActivitys();
                ARouter.getInstance().build("/app/login").navigation();
            }
        });
        // Same guard as the role pop-up: once the activity is finishing, no pop-up is built or
        // shown.
        if (this.isFinishing()) {
            return;
        }
        logoutPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.ll_activity_setting_teacher), Gravity.BOTTOM, 0, 0);
    }


}
