package ltd.hyct.role_student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.model.event.StudentRefreshClassEvent;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.CaptureActivity;
import ltd.hyct.role_student.activity.ClassDetailsActivity;
import ltd.hyct.role_student.activity.MsgActivity;
import ltd.hyct.role_student.activity.SearchActivity;
import ltd.hyct.role_student.adapter.ClassItemAdapter;
import ltd.hyct.role_student.bean.ClassListItemBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description: 班级Fragment
 */
public class ClassFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the scanner; it is also passed to CaptureActivity through initParam.
     */
    public static final int CODE_QR_CAPTURE = 100;
    private LinearLayout ll_frag_class_layout;
    private LinearLayout ll_frag_class_layout_no_data;
    private ImageView iv_frag_class_layout_no_data;
    private TextView tv_frag_class_layout_no_data;
    private TextView tv_msg_no_read;
    private ImageView img_qr_code;

    private SmartRefreshLayout srl;
    private RecyclerView rvClassList;
    ClassItemAdapter adapter;
    /**
     * pageNum is 1-based and is reset to 1 before every full reload; the response handler treats
     * page 1 as "replace the list" and any later page as "append".
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Single list shared with the adapter by reference, so it is only ever cleared and refilled,
     * never reassigned, or the adapter would keep showing the old one.
     */
    ClassListItemBean classListItemBean = new ClassListItemBean();

    public static ClassFragment newInstance() {
        Bundle args = new Bundle();
        ClassFragment fragment = new ClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_class_layout;
    }

    @Override
    public void init(Bundle savedInstanceState, View contextView) {
        // The isRegistered check makes init safe to run again on a recreated view; registering
        // twice would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(contextView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than with the view, so refresh events can still arrive
        // while the view is detached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void lazyLoad() {
        // Also called on StudentRefreshClassEvent, so any refresh event reloads both the list and
        // the unread count with a loading dialog.
        showLoadingDialog();
        pageNum = 1;
        initClassListData();
        initNoReadMsg();
    }

    private void initView(View contextView) {

        contextView.findViewById(R.id.iv_search).setOnClickListener(this);
        contextView.findViewById(R.id.iv_qr_code).setOnClickListener(this);
        contextView.findViewById(R.id.iv_msg).setOnClickListener(this);

        ll_frag_class_layout = contextView.findViewById(R.id.ll_frag_class_layout);
        ll_frag_class_layout_no_data = contextView.findViewById(R.id.ll_frag_class_layout_no_data);
        iv_frag_class_layout_no_data = contextView.findViewById(R.id.iv_frag_class_layout_no_data);
        tv_frag_class_layout_no_data = contextView.findViewById(R.id.tv_frag_class_layout_no_data);
        tv_msg_no_read = contextView.findViewById(R.id.tv_msg_no_read);
        srl = contextView.findViewById(R.id.srl_class_list);
        rvClassList = contextView.findViewById(R.id.rv_class_list);
        rvClassList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ClassItemAdapter(getActivity(), classListItemBean);
        rvClassList.setAdapter(adapter);

        img_qr_code = contextView.findViewById(R.id.iv_qr_code);
        img_qr_code.setOnClickListener(this);
        ll_frag_class_layout_no_data.setOnClickListener(this);

        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                initClassListData();

            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only load the next page when every loaded page was full
                if (classListItemBean.getItems().size()%pageSize == 0 && classListItemBean.getItems().size()/pageSize == pageNum){
                    pageNum++;
                    initClassListData();
                }else{
                    srl.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initNoReadMsg() {
        HttpRequestUtil.mRequestInterface.countMesNumByReaderStudent().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    // The count can arrive as a quoted JSON string such as "\"3\"", so the quotes
                    // are stripped before comparing with "0".
                    String number = responseModel.replaceAll("\"", "");
                    if ("0".equals(number)) {
                        tv_msg_no_read.setVisibility(View.GONE);
                    } else {
                        tv_msg_no_read.setVisibility(View.VISIBLE);
                        tv_msg_no_read.setText(number);
                    }
                } else {
                    // On a failed request the badge is hidden rather than left showing a stale
                    // count.
                    tv_msg_no_read.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initClassListData() {
        HttpRequestUtil.mRequestInterface.queryPageByStudent(pageNum, pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The loading dialog is only dismissed while the fragment is still attached; the
                // list views below are updated either way.
                if(getContext()!=null){
                    dismissLoadingDialog();
                }
                if (!isError) {
                    if (pageNum == 1) {
                        // Cleared only after a successful reply, so a failed refresh keeps the old
                        // items on screen.
                        classListItemBean.getItems().clear();
                    }
                    ClassListItemBean bean = GsonUtil.getInstance().getGson().fromJson(responseModel, ClassListItemBean.class);
                    for (int i = 0; i < bean.getItems().size(); i++) {
                        classListItemBean.getItems().add(bean.getItems().get(i));
                    }
                    // The empty-state view replaces the refresh layout, so the user cannot pull to
                    // refresh; tapping the empty view (onClick) reloads page 1 instead.
                    if (classListItemBean.getItems().size() <= 0) {
                        ll_frag_class_layout_no_data.setVisibility(View.VISIBLE);
                        srl.setVisibility(View.GONE);
                    } else {
                        ll_frag_class_layout_no_data.setVisibility(View.GONE);
                        srl.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtils.showShort(getActivity(), responseModel);
                }
                // Both are finished on every reply, success or error, so neither spinner is left
                // running.
                srl.finishRefresh();
                srl.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (v.getId() == R.id.iv_msg) {
            startActivity(new Intent(getActivity(), MsgActivity.class));
        } else if (v.getId() == R.id.iv_qr_code) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class)
                            .putExtras(CaptureActivity.initParam(CODE_QR_CAPTURE)),
                    CODE_QR_CAPTURE);
        } else if (v.getId() == R.id.ll_frag_class_layout_no_data) {
            showLoadingDialog();
            pageNum = 1;
            initClassListData();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Checks resultCode 100 rather than requestCode, so any result returning 100 with extras
        // is treated as a scan.
        if (resultCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // result_type 1 means a decoded string in result_string, 2 means decoding failed;
            // other values are ignored.
            if (bundle.getInt("result_type") == 1) {
                String obj = bundle.getString("result_string");

                try {

                    // A payload that is not a JSON object throws and is reported as an invalid QR
                    // code by the catch below.
                    JSONObject resutlObj = new JSONObject(obj);
                    // A classId takes precedence: the payload is read as a class invite even if it
                    // also carries subjectTeacherId.
                    if (!TextUtils.isEmpty(resutlObj.optString("classId"))) {
                        if (getContext() == null) {
                            return;
                        }
                        showLoadingDialog();
                        HttpRequestUtil.mRequestInterface.addStudentByQR(resutlObj.optString("classId")).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                if (!isError) {
                                    // After joining, the list restarts from page 1 so the new
                                    // class appears, then the class detail page opens.
                                    pageNum = 1;
                                    initClassListData();
                                    Intent intent = new Intent(getContext(), ClassDetailsActivity.class);
                                    intent.putExtra("classId", resutlObj.optString("classId"));
                                    intent.putExtra("hasOnline", "0");
                                    intent.putExtra("indexNum", 1);
                                    intent.putExtra("className", resutlObj.optString("className"));
                                    getContext().startActivity(intent);
                                } else {
                                    ToastUtils.showToast(responseModel);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(resutlObj.optString("subjectTeacherId"))) {
                        if (getContext() == null) {
                            return;
                        }
                        View tipsContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_log_out_dialog, null);
                        TextView content = tipsContentView.findViewById(R.id.tv_layout_logout_content);
                        content.setText("确定绑定关联主科老师  " + resutlObj.optString("subjectTeacherName") + "  ?");
                        // The buttons' ids and labels are swapped: the view with the "sure" id is
                        // relabelled Cancel and the "cancel" id becomes Confirm.
                        Button btnCancle = tipsContentView.findViewById(R.id.btn_layout_logout_sure);
                        btnCancle.setText("取消");
                        Button btnConfirm = tipsContentView.findViewById(R.id.btn_layout_logout_cancel);
                        btnConfirm.setText("确定");
                        // These listeners use noticePop, which is only assigned below once the
                        // popup is created; they can only run after it is shown.
                        tipsContentView.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticePop.dissmiss();
                            }
                        });
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticePop.dissmiss();
                                //扫码绑定 关联主科老师
                                showLoadingDialog();
                                HttpRequestUtil.mRequestInterface.scanAssociation("STUDENT", resutlObj.optString("subjectTeacherId")).enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        if (isError) {
                                            ToastUtils.showToast(responseModel);
                                        } else {
                                            ToastUtils.showToast("绑定关联成功");
                                        }
                                    }
                                });
                            }
                        });
                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                noticePop.dissmiss();
                            }
                        });

                        // Checked before building the popup because showing a window on a
                        // finishing activity fails.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The popup is sized to the full screen and anchored at the bottom of the
                        // class layout.
                        noticePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                                .setView(tipsContentView)
                                .setAnimationStyle(R.style.CustomPopWindowStyle)
                                .size(((BaseActivity) getContext()).getWindowManager().getDefaultDisplay().getWidth(),
                                        ((BaseActivity) getContext()).getWindowManager().getDefaultDisplay().getHeight())
                                .create()
                                .showAtLocation(ll_frag_class_layout, Gravity.BOTTOM, 0, 0);

                    } else {
                        ToastUtils.showShort(getContext(), "无效二维码，请检查后重试");
                    }
                } catch (Exception e) {
                    // Any exception during parsing or popup setup is reported to the user as an
                    // invalid QR code.
                    ToastUtils.showShort(getContext(), "无效二维码，请检查后重试");
                }

            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showShort(getContext(), "二维码解析失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    CustomPopWindow noticePop;

    /**
     * Delivered on the main thread because lazyLoad shows a dialog and touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(StudentRefreshClassEvent studentRefreshClassEvent) {
        lazyLoad();
    }

}
