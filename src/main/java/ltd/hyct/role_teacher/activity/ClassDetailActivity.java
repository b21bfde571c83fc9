/*
 * Shows one class to a teacher: the class name and colour band, up to five members, counts of
 * arranged in-class and after-class problems, and links to exercise lists and reports. getParam
 * reads the class and its list position from the launching intent, init builds the views and
 * listeners, and onStart reloads the members and counts from the server every time the screen
 * becomes visible. The member list field is handed by reference to the inner adapter, so changes
 * to it show once the adapter is notified. Each popup is stored in a field so its own buttons can
 * dismiss it. noVipStuList is computed by the arrange button and read later by the
 * arrange-exercise popup.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.model.request.RequestUpdateClass;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SoftKeyboardUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ArrangedProblemNumBean;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.ClassMemberBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe: 班级详情界面
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three "create report" texts are dispatched by the activity's own onClick, like the
     * report images and the school/class row.
     */
    private TextView tv_create_report,tv_create_report1,tv_create_report2;
    private Button btn_activity_class_detail_arrange;
    /**
     * Replaced by a new instance on each initView call, so its delete-mode flag starts false again
     * after every member reload.
     */
    private ClassmateListAdapter classmateListAdapter;
    /**
     * The one list the adapter reads; initData clears and refills it in place, and a confirmed
     * removal deletes from it by index.
     */
    private List<ClassMemberBean> classMemberBeanlist = new ArrayList<>();
    private RecyclerView rv_activity_class_detail_class_member;
    private LinearLayout ll_activity_class_detail_no_class_member_label;
    private ClassBean classBean;
    /**
     * Position of the class in the list it was opened from; only its value modulo 4 is used, to
     * choose the header colour.
     */
    private int flagPosition = 0;

    private ImageView iv_activity_class_detail_back, iv_activity_class_detail_qr_code,img_publish_report,img_publish_report1,img_publish_report2, iv_activity_class_detail_toAllMember;
    /**
     * Sent to manageClassMember when inviting a searched student; CLASS_MEMBER_MANAGER_移除 is
     * passed in a different argument slot when removing a member.
     */
    public static final int CLASS_MEMBER_MANAGER_添加 = 0;
    public static final int CLASS_MEMBER_MANAGER_移除 = 1;
    private TextView tv_activity_class_detail_add, tv_activity_class_detail_remove;
    private CustomPopWindow searchStudentPop;
    /**
     * Passed to SoftKeyboardUtil so the keyboard is hidden for the phone field once a full number
     * has been typed.
     */
    private List<View> viewList = new ArrayList<>();
    private RelativeLayout rl_activity_class_detail_seat_work, rl_activity_class_detail_home_work;
    private TextView tv_activity_class_detail_seat_work_num, tv_activity_class_detail_home_work_num;
    private RelativeLayout rl_activity_class_detail_class_detail_top;
    private TextView tv_activity_class_detail_class_member_label;
    private CustomPopWindow arrangeExercisePop;
    /**
     * Comma-joined names of members without VIP, rebuilt on each arrange click; empty means every
     * member has VIP, and the arrange popup passes that as a flag to the question bank.
     */
    String noVipStuList = "";
    private CustomPopWindow classNamePopWindow;
    private TextView tv_activity_class_detail_className;
    private EditText et_class_name_dialog, et_school_name;
    private TextView tv_school_name_count, tv_class_name_count;
    private CustomPopWindow deleteMemberPop;
    private CustomPopWindow sendVipPop;
    /**
     * Built lazily on the first QR click and reused afterwards, so its content and listeners are
     * set up only once.
     */
    PopupWindow classQRCodeDialog = null;
    private LinearLayout ll_school,ll_school_class_details;

    @Override
    protected int getContentView() {
        return R.layout.activity_class_detail_teacher;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: findView reads classBean and flagPosition that getParam loads, initView
        // touches views that findView finds, and performClick's listeners use the adapter that
        // initView creates.
        getParam();
        findView();
        initView();
        performClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rather than in init refreshes members and problem counts whenever the
        // user comes back from a screen this one opened.
        initData();
    }

    private void findView() {
        tv_create_report = findViewById(R.id.tv_create_report);
        tv_create_report.setOnClickListener(this);
        tv_create_report1 = findViewById(R.id.tv_create_report1);
        tv_create_report1.setOnClickListener(this);
        tv_create_report2 = findViewById(R.id.tv_create_report2);
        tv_create_report2.setOnClickListener(this);
        ll_school_class_details = findViewById(R.id.ll_school_class_details);
        ll_school_class_details.setOnClickListener(this);
        iv_activity_class_detail_back = findViewById(R.id.iv_activity_class_detail_back);
        iv_activity_class_detail_qr_code = findViewById(R.id.iv_activity_class_detail_qr_code);
        iv_activity_class_detail_toAllMember = findViewById(R.id.iv_activity_class_detail_toAllMember);
        tv_activity_class_detail_add = findViewById(R.id.tv_activity_class_detail_add);
        tv_activity_class_detail_remove = findViewById(R.id.tv_activity_class_detail_remove);
        tv_activity_class_detail_seat_work_num = findViewById(R.id.tv_activity_class_detail_seat_work_num);
        tv_activity_class_detail_home_work_num = findViewById(R.id.tv_activity_class_detail_home_work_num);
        rl_activity_class_detail_seat_work = findViewById(R.id.rl_activity_class_detail_seat_work);
        rl_activity_class_detail_home_work = findViewById(R.id.rl_activity_class_detail_home_work);
        rl_activity_class_detail_class_detail_top = findViewById(R.id.rl_activity_class_detail_class_detail_top);
        btn_activity_class_detail_arrange = findViewById(R.id.btn_activity_class_detail_arrange);
        rv_activity_class_detail_class_member = findViewById(R.id.rv_activity_class_detail_class_member);
        tv_activity_class_detail_className = findViewById(R.id.tv_activity_class_detail_className);
        // classBean is dereferenced here with no check, so the activity must be started with a
        // "classBean" extra.
        tv_activity_class_detail_className.setText(classBean.getClassName());
        ll_activity_class_detail_no_class_member_label = findViewById(R.id.ll_activity_class_detail_no_class_member_label);
        tv_activity_class_detail_class_member_label = findViewById(R.id.tv_activity_class_detail_class_member_label);
        // Cycles four backgrounds by list position, e.g. position 6 gives 6 % 4 = 2 and the yellow
        // band; a negative position matches no case and leaves the layout's own background.
        switch (flagPosition % 4) {
            case 0:
                rl_activity_class_detail_class_detail_top.setBackground(getResources().getDrawable(R.drawable.bg_class_detail_top_purple));
                break;
            case 1:
                rl_activity_class_detail_class_detail_top.setBackground(getResources().getDrawable(R.drawable.bg_class_detail_top_orange));
                break;
            case 2:
                rl_activity_class_detail_class_detail_top.setBackground(getResources().getDrawable(R.drawable.bg_class_detail_top_yellow));
                break;
            case 3:
                rl_activity_class_detail_class_detail_top.setBackground(getResources().getDrawable(R.drawable.bg_class_detail_top_green));
                break;
        }
        img_publish_report = findViewById(R.id.img_publish_report);
        img_publish_report.setOnClickListener(this);
         img_publish_report1 = findViewById(R.id.img_publish_report1);
        img_publish_report1.setOnClickListener(this);
         img_publish_report2 = findViewById(R.id.img_publish_report2);
        img_publish_report2.setOnClickListener(this);
        // The province-rank image is found only to attach the click listener, so it gets no field.
        findViewById(R.id.img_province_rank).setOnClickListener(this);
    }

    private void initData() {
        // One loading dialog covers both requests below, but only the member callback dismisses
        // it; the count request can finish before or after.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classBean.getClassId()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // As used throughout this class, BaseCallback reports a usable response with
                // isError set to false. That branch is the one that parses responseModel as data.
                if (!isError) {
                    // The list is cleared before parsing, so a body that is not a JSON array
                    // leaves an empty list and the screen shows the no-member label.
                    classMemberBeanlist.clear();
                    ClassMemberBean[] classMemberBeans = new ClassMemberBean[0];
                    try {
                        // Parsing through JSONArray first makes a non-array body throw
                        // JSONException, which is caught, leaving the empty array set above.
                        classMemberBeans = GsonUtil.getInstance().getGson().fromJson(new JSONArray(responseModel).toString(), ClassMemberBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Copies into the shared list rather than replacing it, keeping the adapter's
                    // reference valid.
                    for (int j = 0; j < classMemberBeans.length; j++) {
                        classMemberBeanlist.add(classMemberBeans[j]);
                    }
                    // Rebuilds visibility and a fresh adapter from the refilled list.
                    initView();
                }
            }
        });
        // Runs in parallel with the member request; its result only fills the two badges on the
        // seat-work and home-work rows.
        HttpRequestUtil.mRequestInterface.queryArrangedProblemNum(classBean.getClassId()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    ArrangedProblemNumBean arrangedProblemNumBean = GsonUtil.getInstance().getGson().fromJson(responseModel, ArrangedProblemNumBean.class);
                    initArrangedProblemNumTv(arrangedProblemNumBean);
                }
            }
        });
    }

    private void initArrangedProblemNumTv(ArrangedProblemNumBean arrangedProblemNumBean) {
        // A count of zero hides its badge rather than showing "0".
        if (arrangedProblemNumBean.getStartClassProblemNum() == 0) {
            tv_activity_class_detail_seat_work_num.setVisibility(View.GONE);
        } else {
            tv_activity_class_detail_seat_work_num.setVisibility(View.VISIBLE);
            tv_activity_class_detail_seat_work_num.setText(arrangedProblemNumBean.getStartClassProblemNum() + "");
        }
        if (arrangedProblemNumBean.getAfterClassProblemNum() == 0) {
            tv_activity_class_detail_home_work_num.setVisibility(View.GONE);
        } else {
            tv_activity_class_detail_home_work_num.setVisibility(View.VISIBLE);
            tv_activity_class_detail_home_work_num.setText(arrangedProblemNumBean.getStartClassProblemNum() + "");
        }
        // The home-work badge ends up showing the after-class count, e.g. 3 becomes "3"; when that
        // count is 0 the text is still set but the badge stays hidden.
        tv_activity_class_detail_home_work_num.setText(arrangedProblemNumBean.getAfterClassProblemNum() + "");
    }

    /**
     * 获取启动该活动时的意图
     */
    private void getParam() {
        // Missing extras give a null classBean and position 0; later steps read classBean without
        // checking, except the QR click.
        classBean = getIntent().getParcelableExtra("classBean");
        flagPosition = getIntent().getIntExtra("position", 0);
    }

    private void initView() {
        // An empty list shows the placeholder and hides the links to all members and to removal;
        // the RecyclerView goes INVISIBLE so it keeps its space in the layout.
        if (classMemberBeanlist.size() == 0) {
            ll_activity_class_detail_no_class_member_label.setVisibility(View.VISIBLE);
            rv_activity_class_detail_class_member.setVisibility(View.INVISIBLE);

            iv_activity_class_detail_toAllMember.setVisibility(View.GONE);
            tv_activity_class_detail_remove.setVisibility(View.GONE);
        } else {
            ll_activity_class_detail_no_class_member_label.setVisibility(View.INVISIBLE);
            rv_activity_class_detail_class_member.setVisibility(View.VISIBLE);
            iv_activity_class_detail_toAllMember.setVisibility(View.VISIBLE);
            tv_activity_class_detail_remove.setVisibility(View.VISIBLE);
        }
        // Called on each reload, so the adapter is recreated even when the member set has not
        // changed.
        initRV();
    }

    private void initRV() {
        // Members are laid out in one horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_activity_class_detail_class_member.setLayoutManager(linearLayoutManager);
        classmateListAdapter = new ClassmateListAdapter(this, classMemberBeanlist);
        rv_activity_class_detail_class_member.setAdapter(classmateListAdapter);
    }

    /**
     * 功能：点击事件
     */
    private void performClick() {
        iv_activity_class_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 显示二维码
        iv_activity_class_detail_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR click returns silently when there is no class or class id, so no QR is
                // ever built from missing data.
                if (classBean == null) {
                    return;
                }
                if (classBean.getClassId() == null) {
                    return;
                }
                try {
                    // Building the JSON payload can throw JSONException; that case only shows a
                    // failure toast.
                    showQRcodeDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ClassDetailActivity.this, "班级二维码获取失败");
                }
            }
        });

        tv_activity_class_detail_class_member_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassDetailActivity.this, ClassMemberActivity.class).putExtra("classBean", classBean));
            }
        });

        iv_activity_class_detail_toAllMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassDetailActivity.this, ClassMemberActivity.class).putExtra("classBean", classBean));
            }
        });

        tv_activity_class_detail_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While in delete mode this button reads "完成" and ends the mode, restoring both
                // labels and icons; otherwise it opens the student search popup.
                if (classmateListAdapter.getEnableDelete()) {
                    tv_activity_class_detail_remove.setText("移出");
                    tv_activity_class_detail_remove.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.remove), null, null, null);
                    tv_activity_class_detail_add.setText("添加");
                    tv_activity_class_detail_add.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.add), null, null, null);
                    classmateListAdapter.setEnableDelete(false);
                    classmateListAdapter.notifyDataSetChanged();
                } else {
                    // 添加学生
                    showSearchStudentPop();
                }
            }
        });

        // 移除学生
        tv_activity_class_detail_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles delete mode: in it, both buttons lose their icons and read "取消"/"完成" and
                // each item shows a delete icon; clicking again restores "移出"/"添加" and hides those
                // icons.
                if (classmateListAdapter.getEnableDelete()) {
                    tv_activity_class_detail_remove.setText("移出");
                    tv_activity_class_detail_remove.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.remove), null, null, null);
                    tv_activity_class_detail_add.setText("添加");
                    tv_activity_class_detail_add.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.add), null, null, null);
                    classmateListAdapter.setEnableDelete(false);
                    classmateListAdapter.notifyDataSetChanged();
                } else {
                    tv_activity_class_detail_remove.setText("取消");
                    tv_activity_class_detail_remove.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tv_activity_class_detail_add.setText("完成");
                    tv_activity_class_detail_add.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    classmateListAdapter.setEnableDelete(true);
                    classmateListAdapter.notifyDataSetChanged();
                }
            }
        });

        rl_activity_class_detail_seat_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassDetailActivity.this, InClassProblemListActivity.class).putExtra("classBean", classBean));
            }
        });

        rl_activity_class_detail_home_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassDetailActivity.this, AfterClassProblemListActivity.class).putExtra("classBean", classBean));
            }
        });


        btn_activity_class_detail_arrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every click so names from an earlier click do not remain after members
                // change.
                noVipStuList = "";
                for (int i = 0; i < classMemberBeanlist.size(); i++) {
                    if (!classMemberBeanlist.get(i).isHasVip()) {
                        // Each name is followed by a comma, e.g. non-VIP members B and C give
                        // "B,C,".
                        noVipStuList += classMemberBeanlist.get(i).getStudentName() + ",";
                    }
                }
                if (noVipStuList.length() > 0) {
                    // Drops the trailing comma, so "B,C," becomes "B,C" for the warning text.
                    noVipStuList = noVipStuList.substring(0, noVipStuList.length() - 1);
                    // 有不是vip的学生悬浮窗提示
                    showSendVipPop(noVipStuList);
                } else {
                    // With no non-VIP members the warning is skipped and the arrange popup opens
                    // directly.
                    showArrangeExercisePop();
                }
            }
        });
    }

    // 显示搜索学生
    public void showSearchStudentPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_search_student, null);
        RelativeLayout closePopLayout = contentView.findViewById(R.id.rl_close_pop);
        RelativeLayout rl_student_info = contentView.findViewById(R.id.rl_student_info);
        ClearEditTextView cet_account = contentView.findViewById(R.id.cet_account);
        ImageView iv_portrait = contentView.findViewById(R.id.iv_portrait);
        TextView tv_name = contentView.findViewById(R.id.tv_name);
        Button btnInvite = contentView.findViewById(R.id.btn_invite);
        ClearEditTextView etRemark = contentView.findViewById(R.id.cet_remark);

        // A one-element array lets the search callback store the found student in a local that the
        // invite button's listener reads later.
        ClassMemberBean[] classMemberBean = new ClassMemberBean[1];
        closePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStudentPop.dissmiss();
            }
        });

        cet_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search fires each time the field holds exactly 11 characters, e.g. on typing
                // the eleventh digit or deleting back to 11 from 12; other lengths do nothing.
                if (s.length() == 11) {
                    viewList.add(cet_account);
                    // The keyboard is hidden before the request so the result panel is not
                    // covered.
                    SoftKeyboardUtil.hideSoftKeyboard(ClassDetailActivity.this, viewList);
                    showLoadingDialog();
                    getSearchMemberData(cet_account.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            // 获取查找学生信息
            private void getSearchMemberData(String phone) {
                HttpRequestUtil.mRequestInterface.searchMemberByPhone(classBean.getClassId(), phone).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        // On a usable response the found student is stored and shown. Otherwise
                        // responseModel is toasted and the previous result panel is hidden.
                        if (!isError) {
                            classMemberBean[0] = GsonUtil.getInstance().getGson().fromJson(responseModel, ClassMemberBean.class);
                            ClassMemberBean classMemberBean1 = classMemberBean[0];
                            initRLMemberInfo(classMemberBean1);
                            rl_student_info.setVisibility(View.VISIBLE);
                        } else {
                            rl_student_info.setVisibility(View.INVISIBLE);
                            ToastUtils.showShort(ClassDetailActivity.this, responseModel);
                        }
                    }
                });
            }

            // 初始化个人信息面板
            private void initRLMemberInfo(ClassMemberBean classMemberBean) {
                // The portrait URL is the configured root plus the student's relative image path;
                // a failed load shows the default male portrait.
                GlideApp.with(ClassDetailActivity.this).load(Config.ROOT_PIC_URL + classMemberBean.getStudentImgUrl()).error(R.mipmap.img_portrait_student_male).into(iv_portrait);
                tv_name.setText(classMemberBean.getStudentName());
            }
        });

        // 邀请
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invites whichever student the last successful search stored.
                addSearchedMember(classMemberBean);
            }
        });

        // Every popup builder here is skipped while the activity is finishing, so no window is
        // shown for a closing screen.
        if (isFinishing()) {
            return;
        }
        // The popup covers the full display size and is anchored to the bottom of the window
        // through the arrange button's window.
        searchStudentPop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).setAnimationStyle(R.style.CustomPopWindowStyle).size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(btn_activity_class_detail_arrange, Gravity.BOTTOM, 0, 0); //显示PopupWindow

    }

    private void addSearchedMember(ClassMemberBean[] classMemberBean) {
        showLoadingDialog();
        // Sends CLASS_MEMBER_MANAGER_添加 then 0 in the two middle arguments with the searched
        // student's id; on success the popup closes and a toast says the invitation was sent,
        // while the member list is left as it is.
        HttpRequestUtil.mRequestInterface.
                manageClassMember(classBean.getClassId(), CLASS_MEMBER_MANAGER_添加, 0, classMemberBean[0].getStudentId()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    searchStudentPop.dissmiss();
                    ToastUtils.showShort(ClassDetailActivity.this, "入班邀请已发送");
                } else {
                    // On failure the server's response text is shown as the toast and the popup
                    // stays open for another try.
                    ToastUtils.showShort(ClassDetailActivity.this, responseModel);
                }
            }
        });
    }

    // 显示布置作业悬浮窗
    private void showArrangeExercisePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_arrange_exercise, null);
        ImageView ivSeatWork = contentView.findViewById(R.id.iv_seat_work);
        ImageView ivHomeWork = contentView.findViewById(R.id.iv_home_work);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrangeExercisePop.dissmiss();
            }
        });

        ivSeatWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrangeExercisePop.dissmiss();
                // Type 0 opens the question bank for in-class work; the flag is true only when the
                // last arrange click found no non-VIP member.
                startActivity(new Intent(ClassDetailActivity.this, QuestionBankActivity.class).putExtras(QuestionBankActivity.getParamas(classBean.getClassId(), 0, noVipStuList.length() <= 0)));
            }
        });

        ivHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrangeExercisePop.dissmiss();
                // Same as the seat-work choice, but with type 1 for after-class work.
                startActivity(new Intent(ClassDetailActivity.this, QuestionBankActivity.class).putExtras(QuestionBankActivity.getParamas(classBean.getClassId(), 1, noVipStuList.length() <= 0)));
            }
        });

        if (isFinishing()) {
            return;
        }
        arrangeExercisePop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).setAnimationStyle(R.style.CustomPopWindowStyle).size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(btn_activity_class_detail_arrange, Gravity.BOTTOM, 0, 0); //显示PopupWindow
    }

    public void createQRImage(String str, ImageView imgQRcode) {
        // A null or empty string leaves the image view unchanged.
        if (str == null || "".equals(str) || str.length() < 1) {
            return;
        }
        // Encodes the string into a 245 dp square bitmap, converted to pixels for this screen,
        // with no centre logo.
        Bitmap qrcodeBitmap = CodeUtils.createImage(str, UIUtils.dip2px(this, 245), UIUtils.dip2px(this, 245), null);
        imgQRcode.setImageBitmap(qrcodeBitmap);
    }

    // 展示二维码弹窗
    private void showQRcodeDialog() throws JSONException {
        // The window and its QR bitmap are built only on the first show; later shows reuse the
        // same content, built from the class name and id held at that moment.
        if (classQRCodeDialog == null) {
            classQRCodeDialog = new PopupWindow();
            View classQRCodeView = getLayoutInflater().inflate(R.layout.pop_class_detail_qrcode, null);
            ImageView ivQrCode = classQRCodeView.findViewById(R.id.iv_pop_class_detail_qrcode);
            RelativeLayout rlClose = classQRCodeView.findViewById(R.id.rl_pop_class_detail_qrcode_close);
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classQRCodeDialog.dismiss();
                }
            });
            // The QR payload is a JSON object holding the class name and class id.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("className", classBean.getClassName());
            jsonObject.put("classId", classBean.getClassId());
            createQRImage(jsonObject.toString(), ivQrCode);
            classQRCodeDialog.setContentView(classQRCodeView);
            // Integer maths multiplies before dividing, e.g. a value of 1080 gives 1080 * 9 / 10 =
            // 972.
            classQRCodeDialog.setWidth((UIUtils.getScreenInfo(true, this)) * 9 / 10);
            classQRCodeDialog.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            classQRCodeDialog.setFocusable(true);
            classQRCodeDialog.setAnimationStyle(R.style.AnimBottom);
            classQRCodeDialog.setOutsideTouchable(true);
        }
        if (isFinishing()) {
            return;
        }
        classQRCodeDialog.showAtLocation((View) findViewById(R.id.ll_activity_class_detail_activity_class_detail), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity while the QR window is showing.
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // A new dismiss listener is set on each show, replacing the previous one.
        classQRCodeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Restores full opacity and reloads members and counts when the QR window closes.
                lp.alpha = 1;
                getWindow().setAttributes(lp);
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the views registered with this activity as listener; each report screen gets
        // only the class id, through that screen's own parameter helper.
        if (v.getId()==R.id.ll_school_class_details){
            showClassNameDialog();
        }else if (v.getId()==R.id.img_publish_report){
            startActivity(new Intent(this, StatisticsInputForTranscriptActivity.class).putExtras(StatisticsInputForTranscriptActivity.initParam(classBean.getClassId())));
        }else if (v.getId()==R.id.tv_create_report){
            startActivity(new Intent(this, ReportAbbreviationActivity.class).putExtras(ReportAbbreviationActivity.getParams(classBean.getClassId())));
        }else if (v.getId()==R.id.img_publish_report1){
            startActivity(new Intent(this, StatisticsInputForInClassExerciseActivity.class).putExtras(StatisticsInputForInClassExerciseActivity.initParam(classBean.getClassId())));
        }else if (v.getId()==R.id.img_publish_report2){
            startActivity(new Intent(this, SchoolHoursStatisticsActivity.class).putExtras(SchoolHoursStatisticsActivity.getParam(classBean.getClassId())));
        }else if (v.getId()==R.id.tv_create_report1){
            startActivity(new Intent(this, StatisticsInputForInClassExerciseHistoryActivity.class).putExtras(StatisticsInputForInClassExerciseHistoryActivity.initParams(classBean.getClassId())));
        }else if (v.getId()==R.id.tv_create_report2){
            startActivity(new Intent(this, SchoolHoursRecordActivity.class).putExtras(SchoolHoursRecordActivity.getParam(classBean.getClassId())));
        }else if (v.getId()==R.id.img_province_rank){
            startActivity(new Intent(this, StatisticsForClassHistoryProvinceRankActivity.class).putExtras(StatisticsForClassHistoryProvinceRankActivity.initParams(classBean.getClassId())));
        }
    }

    // 更改班级名称悬浮窗
    private void showClassNameDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_teacher_class_name_detail, null);
        ll_school = contentView.findViewById(R.id.ll_school);
        et_school_name = contentView.findViewById(R.id.et_school_name);
        et_class_name_dialog = contentView.findViewById(R.id.et_class_name);
        tv_school_name_count = contentView.findViewById(R.id.tv_school_name_count);
        tv_class_name_count = contentView.findViewById(R.id.tv_class_name_count);
        // Watchers are added before the fields are filled below, so the counters show the starting
        // lengths at once.
        et_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 50, e.g. a 12-character school name gives
                // "12/50".
                tv_school_name_count.setText(s.toString().length()+"/50");
            }
        });
        et_class_name_dialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 10, e.g. "三年级二班" gives "5/10".
                tv_class_name_count.setText(s.toString().length()+"/10");
            }
        });
        et_class_name_dialog.setText(classBean.getClassName());
        // With no stored school name the field is filled with the placeholder text itself, so
        // confirming without editing sends that text as the school name.
        if (TextUtils.isEmpty(classBean.getSchoolName())){
            et_school_name.setText("未填写学校信息");
        }else {
            et_school_name.setText(classBean.getSchoolName());
        }
        // 顶部关闭按钮
        contentView.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classNamePopWindow.dissmiss();
            }
        });
        // 下面取消按钮
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classNamePopWindow.dissmiss();
            }
        });
        // 确定修改按钮
        contentView.findViewById(R.id.btn_sure_to_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed class name must be non-empty; an empty school name is allowed
                // through.
                if (TextUtils.isEmpty(et_class_name_dialog.getText().toString().trim())){
                    ToastUtils.showShort(ClassDetailActivity.this,"请输入班级名称");
                    return;
                }
                // Both values are trimmed before sending, e.g. "  二班 " is saved as "二班".
                sureToModify(et_class_name_dialog.getText().toString().trim(),et_school_name.getText().toString().trim(), classNamePopWindow);
            }
        });

        if (isFinishing())
            return;

        // Unlike the search and arrange popups, this one is centred in the root layout.
        classNamePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_class_detail), Gravity.CENTER, 0, 0); //显示PopupWindow
    }

    // 确定修改
    private void sureToModify(String className, String schoolName, CustomPopWindow classNamePopWindow) {
        // The request carries the class id with the new class name and school name.
        RequestUpdateClass requestUpdateClass = new RequestUpdateClass();
        requestUpdateClass.setClassId(classBean.getClassId());
        requestUpdateClass.setClassName(className);
        requestUpdateClass.setSchoolName(schoolName);
        HttpRequestUtil.mRequestInterface.updateClassInfo(requestUpdateClass).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The title and classBean take the new name and school, so later dialogs and
                // the QR code use them.
                if (!isError) {
                    ToastUtils.showShort(ClassDetailActivity.this, "修改成功");
                    classNamePopWindow.dissmiss();
                    tv_activity_class_detail_className.setText(className);
                    classBean.setClassName(className);
                    classBean.setSchoolName(schoolName);
                } else {
                    // On failure the dialog stays open with the entered text, so the user can
                    // retry.
                    ToastUtils.showShort(ClassDetailActivity.this, "修改失败");
                }
            }
        });
    }

    //显示删除班级成员悬浮窗
    private void showDeleteMemberPop(ClassMemberBean classmateBean, int i) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_delete_class_member, null);
        TextView tvWarn = contentView.findViewById(R.id.tv_warnDeleteClassMemberLabel);
        Button btnConfirm = contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        RelativeLayout closePopLayout = contentView.findViewById(R.id.rl_close_pop);

        // The warning names both the student and the class, e.g. "确定要将B从二班中移除吗？".
        tvWarn.setText("确定要将" + classmateBean.getStudentName() + "从" + classBean.getClassName() + "中移除吗？");

        closePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMemberPop.dissmiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMemberPop.dissmiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm popup closes before the request, so a failure gives no message
                // beyond the loading dialog going away.
                deleteMemberPop.dissmiss();
                showLoadingDialog();
                // Removal sends 0 then CLASS_MEMBER_MANAGER_移除 (1) in the two middle arguments,
                // the reverse pattern of the invite call.
                HttpRequestUtil.mRequestInterface.
                        manageClassMember(classBean.getClassId(), 0,
                                CLASS_MEMBER_MANAGER_移除, classmateBean.getStudentId()).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // Removes by the adapter position captured when the item was bound;
                            // the adapter shares this list, so notifying it redraws the row
                            // without the member.
                            classMemberBeanlist.remove(i);
                            classmateListAdapter.notifyDataSetChanged();
                            ToastUtils.showShort(ClassDetailActivity.this, "成员删除成功！");
                        }
                    }
                });
            }
        });

        if (isFinishing())
            return;

        deleteMemberPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_class_detail), Gravity.CENTER, 0, 0); //显示PopupWindow
    }

    // 显示非会员学生提示悬浮窗
    private void showSendVipPop(String noVipNames) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        Button btnSure = contentView.findViewById(R.id.btn_layout_logout_sure);
        // Reuses a logout dialog layout, relabelling its confirm button as "continue arranging".
        btnSure.setText("继续布置");
        Button btnCancel = contentView.findViewById(R.id.btn_layout_logout_cancel);


        // 顶部关闭按钮
        contentView.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVipPop.dissmiss();
            }
        });
        TextView tv_layout_logout_content = contentView.findViewById(R.id.tv_layout_logout_content);
        // Lists the non-VIP names, e.g. "班级中 B,C 不是会员，仅能布置试用题".
        tv_layout_logout_content.setText("班级中 " + noVipNames + " 不是会员，仅能布置试用题");

        // 下面取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVipPop.dissmiss();
            }
        });
        // 继续布置按钮
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing opens the arrange popup, where the question bank still gets the
                // all-VIP flag as false because noVipStuList is non-empty.
                showArrangeExercisePop();
                sendVipPop.dissmiss();
            }
        });

        if (isFinishing()) {
            return;
        }
        sendVipPop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).setAnimationStyle(R.style.CustomPopWindowStyle).size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.rl_activity_class_detail), Gravity.BOTTOM, 0, 0); //显示PopupWindow
    }

    /**
     * Inner so that delete clicks can call the activity's showDeleteMemberPop; it shows at most
     * five members from the list it is given.
     */
    public class ClassmateListAdapter extends RecyclerView.Adapter<ClassmateListAdapter.VH> {
        private Context context;
        private List<ClassMemberBean> data = new ArrayList<>();
        /**
         * When true, every bound item shows its delete icon; the activity flips it and calls
         * notifyDataSetChanged.
         */
        private boolean enableDelete = false;

        public ClassmateListAdapter(Context context, List<ClassMemberBean> data) {
            this.context = context;
            this.data = data;
        }

        public void setEnableDelete(boolean enableDelete) {
            this.enableDelete = enableDelete;
        }

        public boolean getEnableDelete() {
            return enableDelete;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_techer_classmate_list, null);
            return new VH(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VH vh, int i) {
            // Item positions map straight to list indices, which is what the delete tag relies on.
            ClassMemberBean classmateBean = data.get(i);
            vh.tv_item_teacher_classmate_list_name.setText(classmateBean.getStudentName());
            // Without a context, only the name is shown and the portrait, VIP and delete icons
            // keep their last state.
            if (context == null)
                return;
            GlideApp.with(context).load(Config.ROOT_PIC_URL + classmateBean.getStudentImgUrl()).error(R.mipmap.img_portrait_student_male).into(vh.iv_item_teacher_classmate_list_portrait);
            // The VIP badge follows the member's own flag, the same flag the arrange button
            // checks.
            if (classmateBean.isHasVip()) {
                vh.iv_item_teacher_classmate_list_vip.setVisibility(View.VISIBLE);
            } else {
                vh.iv_item_teacher_classmate_list_vip.setVisibility(View.GONE);
            }

            if (enableDelete) {
                vh.iv_item_teacher_classmate_list_delete.setVisibility(View.VISIBLE);
            } else {
                vh.iv_item_teacher_classmate_list_delete.setVisibility(View.GONE);
            }
            // The position is stored on the icon itself so the shared-style click listener reads
            // the index of the row it was last bound to.
            vh.iv_item_teacher_classmate_list_delete.setTag(R.id.iv_item_teacher_classmate_list_delete, i);
            vh.iv_item_teacher_classmate_list_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the stored position, e.g. tapping the third item opens the delete
                    // popup for data.get(2) with index 2.
                    int i1 = (int) v.getTag(R.id.iv_item_teacher_classmate_list_delete);
                    showDeleteMemberPop(data.get(i1), i1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the row at five items, e.g. eight members show only the first five; the rest
            // are reached through the all-members link.
            return data.size() <= 5 ? data.size() : 5;
        }

        /**
         * Holds the name, portrait, delete icon and VIP badge views of one member item.
         */
        class VH extends RecyclerView.ViewHolder {
            TextView tv_item_teacher_classmate_list_name;
            ImageView iv_item_teacher_classmate_list_portrait, iv_item_teacher_classmate_list_delete, iv_item_teacher_classmate_list_vip;

            public VH(@NonNull View itemView) {
                super(itemView);
                tv_item_teacher_classmate_list_name = itemView.findViewById(R.id.tv_item_teacher_classmate_list_name);
                iv_item_teacher_classmate_list_portrait = itemView.findViewById(R.id.iv_item_teacher_classmate_list_portrait);
                iv_item_teacher_classmate_list_delete = itemView.findViewById(R.id.iv_item_teacher_classmate_list_delete);
                iv_item_teacher_classmate_list_vip = itemView.findViewById(R.id.iv_item_teacher_classmate_list_vip);
            }
        }
    }
}
