/*
 * Shows the members of the class passed in the intent as a five-column grid, and lets the teacher
 * invite or remove students through full-screen popups. The member list field is shared with the
 * adapter, so the load callback and the delete callback change it in place and then have the grid
 * redraw. To remove a student, the remove icon first switches the adapter into delete mode; each
 * item's delete tap then opens a confirmation popup whose confirm button calls the server.
 * Inviting goes through a search popup: typing an 11-character account starts a lookup, and the
 * invite button sends an invitation for the last student found.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SoftKeyboardUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.ClassMemberAdapter;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.ClassMemberBean;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassMemberActivity extends BaseActivity {

    private TextView tv_cancel,
            tv_confirm;
    private ImageView iv_add,
            iv_remove;
    private RecyclerView rv_class_all_member;
    /**
     * Backing list handed to every adapter instance. The load callback clears and refills it, and
     * a confirmed delete removes from it by index, so its order must match the adapter positions.
     */
    private List<ClassMemberBean> classMemberBeanlist = new ArrayList<>();
    /**
     * Views whose soft keyboard is hidden once an 11-character account is typed; the whole list is
     * passed to the keyboard utility.
     */
    private List<View> viewList = new ArrayList<>();
    private ClassMemberAdapter classMemberAdapter;
    /**
     * Kept as a field because the listeners inside the popup are created before the builder
     * returns, and they dismiss the popup through this field when clicked.
     */
    private CustomPopWindow searchStudentPop;
    private CustomPopWindow deleteMemberPop;
    /**
     * Read from the intent's "classBean" extra. Every request here sends its class id, and the
     * delete prompt shows its name.
     */
    private ClassBean classBean;
    private LinearLayout ll_add_or_remove;
    private LinearLayout ll_cancel_or_confirm;

    @Override
    protected int getContentView() {
        return R.layout.activity_class_member;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getParam must run before initData, which reads the class id, and findView must run
        // before initView and performClick, which use the views. initView runs here synchronously
        // so an adapter exists for the remove and cancel listeners before the network reply
        // arrives.
        getParam();
        findView();
        initData();
        initView();
        performClick();
    }

    private void getParam() {
        classBean = getIntent().getParcelableExtra("classBean");
    }

    private void findView() {
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_remove = (ImageView) findViewById(R.id.iv_remove);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ll_add_or_remove = (LinearLayout) findViewById(R.id.ll_add_or_remove);
        ll_cancel_or_confirm = (LinearLayout) findViewById(R.id.ll_cancel_or_confirm);
        rv_class_all_member = (RecyclerView) findViewById(R.id.rv_class_all_member);
    }

    private void initData() {
        showLoadingDialog();
        // The request is asynchronous; until it answers, the grid comes from the initView call in
        // init, built on the still-empty list.
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classBean.getClassId())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            classMemberBeanlist.clear();
                            // Starts as an empty array, so a JSONException leaves the loop with
                            // nothing to add and the grid empty rather than stale, since the list
                            // was already cleared.
                            ClassMemberBean[] members = new ClassMemberBean[0];
                            try {
                                // The reply is parsed as a JSON array first, then serialized back
                                // to text before Gson maps it to member beans.
                                members = GsonUtil.getInstance().getGson().fromJson(new JSONArray(responseModel).toString(), ClassMemberBean[].class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (ClassMemberBean member : members) {
                                classMemberBeanlist.add(member);
                            }
                            // Builds a new layout manager and adapter over the refilled list,
                            // replacing the placeholder adapter set up during init; the delete
                            // listener is attached again to the new adapter.
                            initView();
                        }
                    }
                });
    }

    private void initView() {
        // Five columns per row; with 12 members that gives rows of 5, 5 and 2.
        rv_class_all_member.setLayoutManager(new GridLayoutManager(this, 5));
        classMemberAdapter = new ClassMemberAdapter(this, classMemberBeanlist);
        // The adapter reports the tapped bean and its position; the position is later used to
        // remove the bean from the shared list.
        classMemberAdapter.setOnItemDeleteClickListener(new ClassMemberAdapter.OnItemDeleteClickListener() {
            @Override
            public void deleteMember(ClassMemberBean bean, int i) {
                showDeleteMemberPop(bean, i);
            }
        });
        rv_class_all_member.setAdapter(classMemberAdapter);
    }

    private void performClick() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchStudentPop();
            }
        });
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the add/remove bar for the cancel/confirm bar and redraws every item so
                // the adapter can show its delete controls.
                ll_add_or_remove.setVisibility(View.GONE);
                ll_cancel_or_confirm.setVisibility(View.VISIBLE);
                classMemberAdapter.setEnableDelete(true);
                classMemberAdapter.notifyDataSetChanged();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses delete mode: the add/remove bar comes back and the full redraw hides
                // the delete controls.
                ll_cancel_or_confirm.setVisibility(View.GONE);
                ll_add_or_remove.setVisibility(View.VISIBLE);
                classMemberAdapter.setEnableDelete(false);
                classMemberAdapter.notifyDataSetChanged();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each deletion is already sent to the server when it is confirmed, so this button
                // only closes the screen.
                finish();
            }
        });
    }

    public void showSearchStudentPop() {
        // One-slot array so the anonymous callbacks can write the search result through a final
        // local and the invite button can read it later; each successful search overwrites slot 0.
        final ClassMemberBean[] classMemberBean = new ClassMemberBean[1];
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_search_student, null);
        final RelativeLayout rl_close_pop = (RelativeLayout) contentView.findViewById(R.id.rl_close_pop);
        final RelativeLayout rl_student_info = (RelativeLayout) contentView.findViewById(R.id.rl_student_info);
        final ClearEditTextView cet_account = (ClearEditTextView) contentView.findViewById(R.id.cet_account);
        final ImageView iv_portrait = (ImageView) contentView.findViewById(R.id.iv_portrait);
        final TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        Button btn_invite = (Button) contentView.findViewById(R.id.btn_invite);
        final ClearEditTextView cet_remark = (ClearEditTextView) contentView.findViewById(R.id.cet_remark);
        rl_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchStudentPop.dissmiss();
            }
        });
        cet_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches only when the text is exactly 11 characters long. Typing a 12th
                // character or deleting back to 10 does not search, and returning to 11 searches
                // again.
                if (charSequence.length() == 11) {
                    viewList.add(cet_account);
                    SoftKeyboardUtil.hideSoftKeyboard(ClassMemberActivity.this, viewList);
                    // 搜索成员
                    getSearchMemberData(cet_account.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            private void getSearchMemberData(String phoneNum) {
                showLoadingDialog();
                HttpRequestUtil.mRequestInterface.searchMemberByPhone(classBean.getClassId(), phoneNum)
                        .enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                if (!isError) {
                                    // The reply is mapped as a single member object and kept in
                                    // the shared slot for the invite button.
                                    classMemberBean[0] = GsonUtil.getInstance().getGson().fromJson(responseModel, ClassMemberBean.class);
                                    initRLMemberInfo(classMemberBean[0]);
                                    rl_student_info.setVisibility(View.VISIBLE);
                                } else {
                                    // INVISIBLE hides the previous result while keeping the info
                                    // row's space in the layout.
                                    rl_student_info.setVisibility(View.INVISIBLE);
                                    // The message shown is the response data string.
                                    ToastUtils.showShort(ClassMemberActivity.this, responseModel);
                                }
                            }

                            private void initRLMemberInfo(ClassMemberBean bean) {
                                // The bean's portrait path is appended to the configured image
                                // root; if loading fails, the default student portrait is shown.
                                GlideApp.with(ClassMemberActivity.this)
                                        .load(Config.ROOT_PIC_URL + bean.getStudentImgUrl())
                                        .error(R.mipmap.img_portrait_student_male)
                                        .into(iv_portrait);
                                tv_name.setText(bean.getStudentName());
                            }
                        });
            }
        });
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the search popup before sending, and passes the whole holder so the
                // request uses whatever student the latest successful search stored.
                searchStudentPop.dissmiss();
                addSearchedMember(classMemberBean);
            }
        });
        // An activity that is finishing can no longer host a new window, so the popup is neither
        // built nor shown; the listeners set up above are simply discarded.
        if (isFinishing()) {
            return;
        }
        // Sized to the full default display width and height, and shown at the bottom relative to
        // the add icon.
        searchStudentPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(),
                        getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(iv_add, Gravity.BOTTOM, 0, 0);
    }

    private void showDeleteMemberPop(final ClassMemberBean classMemberBean, final int i) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_delete_class_member, null);
        TextView tv_warn_delete_class_member_label = (TextView) contentView.findViewById(R.id.tv_warnDeleteClassMemberLabel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        RelativeLayout rl_close_pop = (RelativeLayout) contentView.findViewById(R.id.rl_close_pop);
        // The prompt text combines the student name and the class name.
        tv_warn_delete_class_member_label.setText("确定要将" + classMemberBean.getStudentName() + "从" + classBean.getClassName() + "中移除吗？");
        rl_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMemberPop.dissmiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMemberPop.dissmiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMemberPop.dissmiss();
                showLoadingDialog();
                // Same endpoint as the invite request, with the third argument set to 1 instead of
                // 0.
                HttpRequestUtil.mRequestInterface.manageClassMember(classBean.getClassId(), 0, 1,
                        classMemberBean.getStudentId()).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // Removes the entry at the position captured when the delete was
                            // tapped, then redraws all items; if the server reports an error, the
                            // list is left unchanged.
                            classMemberBeanlist.remove(i);
                            classMemberAdapter.notifyDataSetChanged();
                            ToastUtils.showShort(ClassMemberActivity.this, "成员删除成功！");
                        }
                    }
                });
            }
        });
        if (isFinishing()) {
            return;
        }
        deleteMemberPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(),
                        getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(rv_class_all_member, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Takes the holder array rather than a bean and reads slot 0 when the request is built.
     */
    private void addSearchedMember(final ClassMemberBean[] member) {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.manageClassMember(classBean.getClassId(), 0, 0, member[0].getStudentId())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // Only a toast reports success; the grid is neither reloaded nor
                            // changed here.
                            ToastUtils.showShort(ClassMemberActivity.this, "入班邀请已发送");
                        }
                    }
                });
    }
}
