/*
 * Shows a teacher's classes as a paged, swipeable list with pull-to-refresh and load-more, and an
 * unread-message badge, and lets the teacher create and delete classes through full-screen popups.
 * The first lazyLoad runs initData, which fetches the message count and the first page through
 * loadClassData. The create and delete callbacks also reset pageNum to 1 and call loadClassData,
 * and refresh does the same. The data list and pageNum are shared by all these paths. List
 * positions are offset by one from data indexes: position 0 is the create-class entry, so position
 * p maps to data.get(p - 1).
 */
package ltd.hyct.role_teacher.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.model.request.RequestCreateClass;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.common.widget.SpacesItemDecoration;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.activity.ClassDetailActivity;
import ltd.hyct.role_teacher.activity.TeacherSysMsgActivity;
import ltd.hyct.role_teacher.adapter.ClassAdapter;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.MessageNumBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassFragment extends BaseFragment {

    private View rootView;
    private LinearLayout ll_fragment_class;
    private ImageView iv_system_msg;
    private TextView tv_msg_num;
    private SwipeRecyclerView srv_class;
    /**
     * Holds the list when there is at least one class; swapped by visibility with the no-data
     * layout below.
     */
    private SmartRefreshLayout srl_fragment_class;
    private SmartRefreshLayout srl_fragment_class_no_data;
    private ImageView iv_createFirstClass;
    private ClassAdapter classAdapter;
    /**
     * The list handed to ClassAdapter; callbacks change it in place and then notify the adapter,
     * so it must not be reassigned.
     */
    private List<ClassBean> data = new ArrayList<>();
    /**
     * One-based page index of the last page requested; reset to 1 whenever the list must be
     * rebuilt from scratch.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Kept as fields so the popup's own buttons can dismiss it; each holds the most recently shown
     * popup of its kind.
     */
    private CustomPopWindow createClassPop;
    private CustomPopWindow deleteClassPop;

    @Override
    protected int setContentView() {
        return R.layout.fragment_class;
    }

    @Override
    public void init(Bundle savedInstanceState,View rootView) {
        // findView must run first, because initView and performClick use the views it looks up.
        findView(rootView);
        initView();
        performClick();
    }

    private void findView(View view) {
        rootView = view;
        ll_fragment_class = rootView.findViewById(R.id.ll_fragment_class);
        srl_fragment_class_no_data = rootView.findViewById(R.id.srl_fragment_class_no_data);
        iv_createFirstClass = rootView.findViewById(R.id.iv_createFirstClass);
        srv_class = rootView.findViewById(R.id.srv_class);
        iv_system_msg = rootView.findViewById(R.id.iv_system_msg);
        tv_msg_num = rootView.findViewById(R.id.tv_msg_num);
        srl_fragment_class = rootView.findViewById(R.id.srl_fragment_class);
        srl_fragment_class = rootView.findViewById(R.id.srl_fragment_class);

    }

    private void initData() {
        // The loading dialog is dismissed in the loadClassData callback, not by the message-count
        // request.
        showLoadingDialog();
        loadClassData();
        // Runs independently of the class request; on error the badge is simply left as it was.
        HttpRequestUtil.mRequestInterface.queryMessageNum().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    MessageNumBean messageNumBean = GsonUtil.getInstance().getGson().fromJson(responseModel, MessageNumBean.class);
                    initMsgNumTv(messageNumBean);
                }
            }
        });
    }

    private void loadClassData() {
        // Fetches page pageNum of size pageSize, and either replaces or extends data depending on
        // the page.
        HttpRequestUtil.mRequestInterface.queryClassFromPage(pageNum, pageSize).enqueue(new BaseCallback() {

            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // Page 1 means a refresh, so old rows are dropped before appending; later
                    // pages append to what is already shown.
                    if (pageNum == 1) {
                        data.clear();
                    }
                    // Starts empty so that a JSON parse failure appends nothing instead of leaving
                    // a null array.
                    ClassBean[] classBeans = {};
                    try {
                        classBeans = GsonUtil.getInstance().getGson().fromJson(new JSONObject(responseModel).optJSONArray("items").toString(), ClassBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < classBeans.length; i++) {
                        data.add(classBeans[i]);
                    }
                    // Checks the total after merging, so the empty layout appears only when no
                    // classes exist at all, not when a later page is empty.
                    if (data.size() == 0) {
                        srl_fragment_class_no_data.setVisibility(View.VISIBLE);
                        srl_fragment_class.setVisibility(View.INVISIBLE);
                    } else {
                        srl_fragment_class_no_data.setVisibility(View.INVISIBLE);
                        srl_fragment_class.setVisibility(View.VISIBLE);
                    }
                    classAdapter.notifyDataSetChanged();
                }
                // Runs whether or not the request failed, so the refresh and load-more spinners on
                // both layouts always stop.
                srl_fragment_class_no_data.finishRefresh();
                srl_fragment_class.finishRefresh();
                srl_fragment_class.finishLoadMore();
            }


        });
    }

    private void initMsgNumTv(MessageNumBean messageNumBean) {
        // A count of 0 hides the badge; for example, 3 shows the text "3".
        if (messageNumBean.getMessageNum() == 0) {
            tv_msg_num.setVisibility(View.GONE);
        } else {
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(messageNumBean.getMessageNum() + "");
        }
    }

    @Override
    protected void lazyLoad() {
        // Kicks off the first load of classes and of the unread-message count.
        initData();
    }

    private void initView() {
        classAdapter = new ClassAdapter(getContext(), data);
        srv_class.setLayoutManager(new LinearLayoutManager(getContext()));
        srv_class.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
                // Position 0 gets no swipe menu, so the create-class entry cannot be swiped to
                // delete.
                if (position == 0) {
                    //添加班级
                } else {
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_80);
                    // A height of -1 is MATCH_PARENT, so the delete button fills the row height,
                    // with a fixed width of 80dp.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).setImage(R.mipmap.sideslip_delete).setBackground(R.drawable.bg_btn_sideslip_delete).setHeight(-1).setWidth(width);
                    swipeRightMenu.addMenuItem(deleteItem);
                }
            }
        });
        srv_class.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                if (position == 0) {
                    //添加班级
                    return;
                }
                // Closes the swiped menu before opening the confirm popup; position - 1 converts
                // the list position into a data index.
                menuBridge.closeMenu();
                showDeleteClassPop(position - 1);
            }
        });
        srv_class.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    showCreateClassPop();
                } else {
                    // The cast requires ClassBean to be Parcelable; the extra "position" is the
                    // data index, not the list position.
                    getContext().startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("classBean", (Parcelable) data.get(position - 1)).putExtra("position", position - 1));
                }
            }
        });
        srl_fragment_class.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets to the first page so that loadClassData clears data and reloads it.
                pageNum = 1;
                loadClassData();
            }
        });
        srl_fragment_class.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests another page only if every page loaded so far was full. For example, 20
                // rows with pageNum 2 gives 20 % 10 == 0 and 20 / 10 == 2, so page 3 loads. With
                // 15 rows the last page was partial, so loading stops. If page 3 came back empty,
                // 20 / 10 == 2 does not equal 3, so loading also stops.
                if (data.size() % pageSize == 0 && data.size() / pageSize == pageNum) {
                    pageNum += 1;
                    loadClassData();
                } else {
                    // Without this the load-more footer would keep spinning, because no request
                    // will finish it.
                    srl_fragment_class.finishLoadMore();
                }
            }
        });
        // The empty-state layout needs its own refresh listener because the list layout is hidden
        // while it shows.
        srl_fragment_class_no_data.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                loadClassData();
            }
        });
        srv_class.addItemDecoration(new SpacesItemDecoration(40));
        srv_class.setAdapter(classAdapter);
    }

    private void performClick() {
        iv_system_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge icon opens the system message screen.
                getContext().startActivity(new Intent(getContext(), TeacherSysMsgActivity.class));
            }
        });
        // Button on the empty-state layout, giving the same create flow as tapping list position
        // 0.
        iv_createFirstClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateClassPop();
            }
        });
    }

    /**
     * item is a data index. The class is read now, so the text and the later delete request both
     * use this row's bean.
     */
    private void showDeleteClassPop(int item) {
        View contentview = LayoutInflater.from(getContext()).inflate(R.layout.pop_delete_class, null);
        TextView tv_warnDeleteClassLabel = contentview.findViewById(R.id.tv_warnDeleteClassLabel);
        TextView btn_confirm = contentview.findViewById(R.id.btn_confirm);
        TextView btn_cancel = contentview.findViewById(R.id.btn_cancel);
        RelativeLayout rl_close_pop = contentview.findViewById(R.id.rl_close_pop);
        ClassBean classBean = data.get(item);
        tv_warnDeleteClassLabel.setText("确定要删除" + classBean.getClassName() + "吗？");
        rl_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClassPop.dissmiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClassPop.dissmiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClassPop.dissmiss();
                showLoadingDialog();
                // Deletes by class id. On failure only the loading dialog is dismissed, and the
                // list is left as it was.
                HttpRequestUtil.mRequestInterface.deleteClass(classBean.getClassId()).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // Removes the row for immediate feedback; the page-1 reload that
                            // follows then clears and rebuilds data from the server.
                            data.remove(item);
                            classAdapter.notifyDataSetChanged();
                            ToastUtils.showShort(getContext(), "班级删除成功！");
                            pageNum = 1;
                            loadClassData();
                        }
                    }
                });
            }
        });
        // The popup is shown, and deleteClassPop assigned, only while the host activity is alive;
        // otherwise the field keeps its previous popup.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Sized to the full display width and height, so it covers the screen as an overlay
            // anchored at the bottom of the fragment root.
            deleteClassPop = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(contentview).setAnimationStyle(R.style.CustomPopWindowStyle).size(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(ll_fragment_class, Gravity.BOTTOM, 0, 0);
        }

    }

    private void showCreateClassPop() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_create_class, null);
        //找到要编辑的控件
        EditText cet_school_name = (EditText) contentView.findViewById(R.id.cet_school_name);
        EditText cet_class_name = (EditText) contentView.findViewById(R.id.cet_class_name);
        TextView tv_pop_create_class_school_name_count = contentView.findViewById(R.id.tv_pop_create_class_school_name_count);
        TextView tv_pop_create_class_class_name_count = contentView.findViewById(R.id.tv_pop_create_class_class_name_count);
        //监听学校名称长度
        cet_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only updates the counter text, showing for example "12/30"; this watcher does
                // not stop input beyond 30 characters.
                tv_pop_create_class_school_name_count.setText(s.toString().length() + "/30");
            }
        });
        //监听班级名称长度
        cet_class_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the class name, shown out of 10.
                tv_pop_create_class_class_name_count.setText(s.toString().length() + "/10");
            }
        });
        //设置红色*加红
        TextView tvClassLabel = contentView.findViewById(R.id.tv_classLabel);
        String classLabel = tvClassLabel.getText().toString();
        SpannableString spannableString = new SpannableString(classLabel);
        // Colours only the first asterisk red. The label text must contain an asterisk, since
        // indexOf would return -1 and give an invalid span range.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), classLabel.indexOf("*"), classLabel.indexOf("*") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvClassLabel.setText(spannableString);
        //设置创建按钮
        TextView btnCreateClass = contentView.findViewById(R.id.btn_create_class);
        //关闭弹窗
        RelativeLayout rl_close_pop = contentView.findViewById(R.id.rl_close_pop);
        rl_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createClassPop.dissmiss();
            }
        });
        btnCreateClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the class name is required; an empty school name is sent as an empty
                // string.
                if (TextUtils.isEmpty(cet_class_name.getText().toString())) {
                    if (getContext() != null) {
                        ToastUtils.showShort(getContext(), "请输入班级名称");
                    }
                    return;
                }
                //执行创建班级的方法
                createClassPop.dissmiss();
                // The popup is dismissed before the request, so a failure is reported by toast and
                // the entered text is lost.
                createClass(cet_school_name.getText().toString(), cet_class_name.getText().toString());
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Full-screen size here comes from UIUtils, where the boolean selects the dimension:
            // true for width, false for height, matching the order size() expects.
            createClassPop = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(contentView).setAnimationStyle(R.style.CustomPopWindowStyle).size(UIUtils.getScreenInfo(true, getContext()), UIUtils.getScreenInfo(false, getContext())).create().showAtLocation(ll_fragment_class, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends both names in one request; on success it reloads from page 1 so the new class appears
     * in server order.
     */
    private void createClass(String schoolName, String className) {
        showLoadingDialog();
        RequestCreateClass requestCreateClass = new RequestCreateClass();
        requestCreateClass.setClassName(className);
        requestCreateClass.setSchoolName(schoolName);
        HttpRequestUtil.mRequestInterface.createClass(requestCreateClass).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    ToastUtils.showShort(getContext(), "创建成功!");
                    pageNum = 1;
                    loadClassData();
                } else {
                    // On failure the toast shows the raw response body.
                    ToastUtils.showShort(getContext(), responseModel);
                }
            }
        });
    }
}
