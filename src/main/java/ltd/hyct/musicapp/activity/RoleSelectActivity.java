/*
 * Runs the role-choice screen: the user taps one of three role panels, picks a sex with a radio
 * group, types a name into the field shown for that role, then presses start. Two fields hold the
 * choice: selectedSoleFlag and selectedSexFlag. Role clicks and sex changes both read them to
 * repaint the panels, so the selected panel always uses art matching the current sex. Text
 * watchers on the name fields enable or disable the start button. Start saves the sex locally,
 * then sends completeUserInfo. Only if that succeeds does it send switchRole, and only after that
 * succeeds does it store the role, clear activities and route to "/app/province" with isFirst set
 * to true.
 */
package ltd.hyct.musicapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.CompleteUserInfo;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.musicapp.R;

public class RoleSelectActivity extends BaseActivity {
    /**
     * These values are sent to switchRole, stored under SPEnum.USER_ROLE and compared with
     * selectedSoleFlag. Because they are compile-time constants they can also serve as case labels
     * in the String switch inside the sex listener.
     */
    public static final String ROLE_教师 = "TEACHER";
    public static final String ROLE_学生 = "STUDENT";
    public static final String ROLE_家长 = "PARENT";

    /**
     * Int constants used as case labels in the sex switches. The value is sent in CompleteUserInfo
     * and saved under SPEnum.USER_SEX. selectedSexFlag is only ever assigned one of these two, so
     * each sex switch always matches a case.
     */
    public static final int SEX_男 = 1;
    public static final int SEX_女 = 0;

    /**
     * View references, one per role for each kind: the tappable panel, the row holding the name
     * field, the name field, the label text and the underline. initView fills them all, and every
     * listener dereferences them.
     */
    private RelativeLayout rl_teacherSole;
    private RelativeLayout rl_studentSole;
    private RelativeLayout rl_parentSole;

    private LinearLayout ll_teacherName;
    private LinearLayout ll_studentName;
    private LinearLayout ll_parentName;

    private ClearEditTextView cet_teacherName;
    private ClearEditTextView cet_studentName;
    private ClearEditTextView cet_parentName;

    private Button bt_start;

    private RadioGroup rg_sexSelect;

    /**
     * Until a role panel is clicked this matches none of the ROLE_ constants. In that state the
     * start button runs no branch and a sex change leaves every panel unselected.
     */
    private String selectedSoleFlag = "";
    /**
     * Changed only by the rg_sexSelect listener; every panel repaint chooses male or female art
     * from it.
     */
    private int selectedSexFlag = SEX_男;

    private TextView tv_teacherSoleLabel;
    private TextView tv_studentSoleLabel;
    private TextView tv_parentSoleLabel;

    private View view_teacherSoleLabel;
    private View view_studentSoleLabel;
    private View view_parentSoleLabel;

    /**
     * Layout from which initView looks up every view by id.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_role_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first, because both listener setups dereference the view fields it
        // assigns.
        initView();
        performClick();
        initBtnStart();
    }

    private void initView() {
        rl_teacherSole = findViewById(R.id.rl_teacherSole);
        rl_studentSole = findViewById(R.id.rl_studentSole);
        rl_parentSole = findViewById(R.id.rl_parentSole);

        ll_teacherName = findViewById(R.id.ll_teacherName);
        ll_studentName = findViewById(R.id.ll_studentName);
        ll_parentName = findViewById(R.id.ll_parentName);

        cet_teacherName = findViewById(R.id.cet_teacherName);
        cet_studentName = findViewById(R.id.cet_studentName);
        cet_parentName = findViewById(R.id.cet_parentName);

        bt_start = findViewById(R.id.bt_start);

        rg_sexSelect = findViewById(R.id.rg_sexSelect);

        tv_teacherSoleLabel = findViewById(R.id.tv_teacherSoleLabel);
        tv_studentSoleLabel = findViewById(R.id.tv_studentSoleLabel);
        tv_parentSoleLabel = findViewById(R.id.tv_parentSoleLabel);

        view_teacherSoleLabel = findViewById(R.id.view_teacherSoleLabel);
        view_studentSoleLabel = findViewById(R.id.view_studentSoleLabel);
        view_parentSoleLabel = findViewById(R.id.view_parentSoleLabel);
    }

    /**
     * Each name field gets an identical watcher. Whichever field changed last decides whether
     * bt_start is enabled and which background it shows. Switching role clears the previously
     * typed name, which disables the button again until the new field gets text.
     */
    private void initBtnStart() {
        cet_teacherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "A" gives length 1, which enables the button with btn_enable_background.
                // Deleting it gives length 0, which disables it and restores
                // parent_btn_background.
                if (s.length() > 0) {
                    bt_start.setEnabled(true);
                    bt_start.setBackground(getResources().getDrawable(R.drawable.btn_enable_background));
                } else {
                    bt_start.setEnabled(false);
                    bt_start.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cet_studentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    bt_start.setEnabled(true);
                    bt_start.setBackground(getResources().getDrawable(R.drawable.btn_enable_background));
                } else {
                    bt_start.setEnabled(false);
                    bt_start.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cet_parentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    bt_start.setEnabled(true);
                    bt_start.setBackground(getResources().getDrawable(R.drawable.btn_enable_background));
                } else {
                    bt_start.setEnabled(false);
                    bt_start.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Registers the three role panel handlers, the start handler and the sex handler. Each role
     * handler follows the same order: reset all panels, paint its own panel selected, reset the
     * name rows, show its own row, then record its role.
     */
    private void performClick() {
        rl_teacherSole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset must come first. Running it after the switch would overwrite this
                // panel's selected art with the unselected art for the current sex.
                reSetSoleSelectBackground();
                //更改头像等背景样式
                switch (selectedSexFlag) {
                    case SEX_男:
                        // With selectedSexFlag 1 the teacher panel gets the male selected image;
                        // with 0 it gets the female one.
                        rl_teacherSole.setBackground(getResources().getDrawable(R.mipmap.role_teacher_male_selected));
                        break;
                    case SEX_女:
                        rl_teacherSole.setBackground(getResources().getDrawable(R.mipmap.role_teacher_female_selected));
                        break;
                }
                tv_teacherSoleLabel.setTextColor(Color.parseColor("#330228"));
                view_teacherSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                //根据选择的角色显示不同的界面
                reSetSoleNameEdittext();
                ll_teacherName.setVisibility(View.VISIBLE);
                // Moves input focus into the newly shown field.
                cet_teacherName.requestFocus();

                // Set last; the start handler and the sex handler branch on this value.
                selectedSoleFlag = ROLE_教师;
            }
        });

        // Same sequence as the teacher panel, using the student views, the student art and
        // ROLE_学生.
        rl_studentSole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSoleSelectBackground();
                //更改头像等背景样式
                switch (selectedSexFlag) {
                    case SEX_男:
                        rl_studentSole.setBackground(getResources().getDrawable(R.mipmap.role_student_male_selected));
                        break;
                    case SEX_女:
                        rl_studentSole.setBackground(getResources().getDrawable(R.mipmap.role_student_female_selected));
                        break;
                }
                tv_studentSoleLabel.setTextColor(Color.parseColor("#330228"));
                view_studentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                //根据选择的角色显示不同的界面
                reSetSoleNameEdittext();
                ll_studentName.setVisibility(View.VISIBLE);
                cet_studentName.requestFocus();

                selectedSoleFlag = ROLE_学生;
            }
        });

        // Same sequence as the teacher panel, using the parent views, the parent art and ROLE_家长.
        rl_parentSole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetSoleSelectBackground();
                //更改头像等背景样式
                switch (selectedSexFlag) {
                    case SEX_男:
                        rl_parentSole.setBackground(getResources().getDrawable(R.mipmap.role_parent_male_selected));
                        break;
                    case SEX_女:
                        rl_parentSole.setBackground(getResources().getDrawable(R.mipmap.role_parent_female_selected));
                        break;
                }
                tv_parentSoleLabel.setTextColor(Color.parseColor("#330228"));
                view_parentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                //根据选择的角色显示不同的界面
                reSetSoleNameEdittext();
                ll_parentName.setVisibility(View.VISIBLE);
                cet_parentName.requestFocus();

                selectedSoleFlag = ROLE_家长;
            }
        });

        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sex is saved as an int (1 or 0), as every reader expects, before any request is
                // made, so it is kept even when the requests below fail.
                SharePUtils.getInstence().putIntData(RoleSelectActivity.this, SPEnum.USER_SEX.getKey(), selectedSexFlag);
                // Only the branch for the current role runs, and it reads the name from that
                // role's own field. The three branches differ only in which field they read and
                // which role constant they send and store.
                if (selectedSoleFlag.equals(ROLE_教师)) {
                    // The dialog stays up across both chained requests. It is dismissed when
                    // completeUserInfo fails or when switchRole returns.
                    showLoadingDialog();
                    // Sends the typed name and selectedSexFlag; the next request is issued only
                    // from this callback.
                    HttpRequestUtil.mRequestInterface.completeUserInfo(new CompleteUserInfo("", cet_teacherName.getText().toString(), selectedSexFlag)).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            if (!isError) {
                                // Chaining the role switch inside the success path of the first
                                // call means it is never sent before the profile request has
                                // succeeded.
                                HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", ROLE_教师).enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        // Dismissed before the error check, so the dialog closes
                                        // whether switchRole succeeds or fails.
                                        dismissLoadingDialog();
                                        if (!isError) {
                                            // The role is written locally only after the server
                                            // accepts the switch. clearActivitys then runs before
                                            // the router starts "/app/province" with isFirst set
                                            // to true.
                                            SharePUtils.getInstence().putStringData(RoleSelectActivity.this, SPEnum.USER_ROLE.getKey(), ROLE_教师);
                                            ActivityUtil.getInstance().clearActivitys();
                                            ARouter.getInstance().build("/app/province").withBoolean("isFirst",true).navigation();
                                        }
                                    }
                                });
                            } else {
                                dismissLoadingDialog();
                                // On failure the toast shows the response body.
                                ToastUtils.showShort(RoleSelectActivity.this, responseModel);
                            }
                        }
                    });
                } else if (selectedSoleFlag.equals(ROLE_学生)) {
                    // Same two-step request chain as the teacher branch, using the student name
                    // field and ROLE_学生.
                    showLoadingDialog();
                    HttpRequestUtil.mRequestInterface.completeUserInfo(new CompleteUserInfo("", cet_studentName.getText().toString(), selectedSexFlag)).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            if (!isError) {
                                HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", ROLE_学生).enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        if (!isError) {
                                            SharePUtils.getInstence().putStringData(RoleSelectActivity.this, SPEnum.USER_ROLE.getKey(), ROLE_学生);
                                            ActivityUtil.getInstance().clearActivitys();
                                            ARouter.getInstance().build("/app/province").withBoolean("isFirst",true).navigation();
                                        }
                                    }
                                });

                            } else {
                                dismissLoadingDialog();
                                ToastUtils.showShort(RoleSelectActivity.this, responseModel);
                            }
                        }
                    });
                } else if (selectedSoleFlag.equals(ROLE_家长)) {
                    // Same two-step request chain as the teacher branch, using the parent name
                    // field and ROLE_家长.
                    showLoadingDialog();
                    HttpRequestUtil.mRequestInterface.completeUserInfo(new CompleteUserInfo("", cet_parentName.getText().toString(), selectedSexFlag)).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            if (!isError) {
                                HttpRequestUtil.mRequestInterface.switchRole("CLIENT_ID_music_assist_app", ROLE_家长).enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        if (!isError) {
                                            SharePUtils.getInstence().putStringData(RoleSelectActivity.this, SPEnum.USER_ROLE.getKey(), ROLE_家长);
                                            ActivityUtil.getInstance().clearActivitys();
                                            ARouter.getInstance().build("/app/province").withBoolean("isFirst",true).navigation();
                                        }
                                    }
                                });

                            } else {
                                dismissLoadingDialog();
                                ToastUtils.showShort(RoleSelectActivity.this, responseModel);
                            }
                        }
                    });
                }
            }
        });

        // Repaints all panels whenever the sex changes, so the role art follows the new sex
        // without the role being clicked again.
        rg_sexSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The rb_male id selects SEX_男; every other checked id falls to the default
                    // and selects SEX_女.
                    case R.id.rb_male:
                        selectedSexFlag = SEX_男;
                        // The flag is updated before the reset, because reSetSoleSelectBackground
                        // picks the unselected art from selectedSexFlag. For example, with the
                        // parent role chosen and the female button checked, all three panels first
                        // get female unselected art, then rl_parentSole gets
                        // role_parent_female_selected.
                        reSetSoleSelectBackground();
                        // A String switch on the current role; when no role has been chosen yet,
                        // no case matches and all panels stay unselected.
                        switch (selectedSoleFlag) {
                            case ROLE_学生:
                                rl_studentSole.setBackground(getResources().getDrawable(R.mipmap.role_student_male_selected));
                                tv_studentSoleLabel.setTextColor(Color.parseColor("#330228"));
                                view_studentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                                break;
                            case ROLE_教师:
                                rl_teacherSole.setBackground(getResources().getDrawable(R.mipmap.role_teacher_male_selected));
                                tv_teacherSoleLabel.setTextColor(Color.parseColor("#330228"));
                                view_teacherSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                                break;
                            case ROLE_家长:
                                rl_parentSole.setBackground(getResources().getDrawable(R.mipmap.role_parent_male_selected));
                                tv_parentSoleLabel.setTextColor(Color.parseColor("#330228"));
                                view_parentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                                break;
                        }
                        break;
                    default:
                        // Mirrors the male branch, with the female art for the selected role.
                        selectedSexFlag = SEX_女;
                        reSetSoleSelectBackground();
                        switch (selectedSoleFlag) {
                            case ROLE_学生:
                                rl_studentSole.setBackground(getResources().getDrawable(R.mipmap.role_student_female_selected));
                                tv_studentSoleLabel.setTextColor(Color.parseColor("#330228"));
                                view_studentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                                break;
                            case ROLE_教师:
                                rl_teacherSole.setBackground(getResources().getDrawable(R.mipmap.role_teacher_female_selected));
                                tv_teacherSoleLabel.setTextColor(Color.parseColor("#330228"));
                                view_teacherSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                                break;
                            case ROLE_家长:
                                rl_parentSole.setBackground(getResources().getDrawable(R.mipmap.role_parent_female_selected));
                                tv_parentSoleLabel.setTextColor(Color.parseColor("#330228"));
                                view_parentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line_selected);
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Puts every panel back to its unselected look: label text in the "#555555" colour, underline
     * with the plain line drawable, and panel art for the current sex. Callers must set
     * selectedSexFlag before calling, since the art choice reads it.
     */
    private void reSetSoleSelectBackground() {
        tv_parentSoleLabel.setTextColor(Color.parseColor("#555555"));
        tv_studentSoleLabel.setTextColor(Color.parseColor("#555555"));
        tv_teacherSoleLabel.setTextColor(Color.parseColor("#555555"));

        view_parentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line);
        view_studentSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line);
        view_teacherSoleLabel.setBackgroundResource(R.drawable.bg_activity_role_select_line);

        // Only the sex decides which unselected art set is used; the role has no effect here.
        switch (selectedSexFlag) {
            case SEX_男:
                rl_teacherSole.setBackground(getResources().getDrawable(R.mipmap.role_teacher_male_unselect));
                rl_studentSole.setBackground(getResources().getDrawable(R.mipmap.role_student_male_unselect));
                rl_parentSole.setBackground(getResources().getDrawable(R.mipmap.role_parent_male_unselect));
                break;
            case SEX_女:
                rl_teacherSole.setBackground(getResources().getDrawable(R.mipmap.role_teacher_female_unselect));
                rl_studentSole.setBackground(getResources().getDrawable(R.mipmap.role_student_female_unselect));
                rl_parentSole.setBackground(getResources().getDrawable(R.mipmap.role_parent_female_unselect));
                break;
        }
    }

    /**
     * Called on every role click before that role's row is made visible. Clearing the fields also
     * fires the text watchers, which is how the start button is disabled after a role change.
     */
    private void reSetSoleNameEdittext() {
        ll_teacherName.setVisibility(View.GONE);
        ll_studentName.setVisibility(View.GONE);
        ll_parentName.setVisibility(View.GONE);
        cet_teacherName.setText("");
        cet_studentName.setText("");
        cet_parentName.setText("");
    }

}
