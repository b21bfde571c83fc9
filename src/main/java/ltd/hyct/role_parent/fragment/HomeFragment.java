/*
 * Drives the parent home screen. It loads the parent's linked children, shows either a no-child
 * panel or a child strip with statistic entries, and opens statistic screens for the chosen child.
 * lazyLoad and a RefreshRelevanceAcctountEvent both call getChildNum, whose callback switches the
 * panels and, through initDefaultData, selects the first child. Tapping a child changes
 * selectChildBean, which every statistic click reads. Entries that need a class first fetch the
 * child's class list in initClassListData, then jump straight there for one class, offer a choice
 * in showClassPop for several, or show a toast for none.
 */
package ltd.hyct.role_parent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.model.event.RefreshRelevanceAcctountEvent;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.HorizontalListView;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForExercisesActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForInClassExercisesActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceClassRankActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceRankActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForTimeActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForTranscriptActivity;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.activity.RelevanceAccountActivity;
import ltd.hyct.role_parent.adapter.ParentPracticeChildAdapter;
import ltd.hyct.role_parent.bean.ChildBean;
import ltd.hyct.role_parent.bean.ClassListItemBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 首页Fragment
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * ll_parent_frag_home_layout also serves as the anchor view the class popup is shown against.
     */
    private LinearLayout ll_parent_frag_home_layout, ll_have_no_child, ll_have_child;
    private ParentPracticeChildAdapter childAdapter;
    private HorizontalListView hlv_child_list;
    private TextView tv_class_name, tv_transcript_name, tv_correct_name, tv_online_time_name;
    /**
     * Set only by initDefaultData, which picks the first child, and by onItemClick, so onClick
     * depends on a non-empty child list having loaded.
     */
    private ChildBean.ItemsBean selectChildBean;

    /**
     * The last parsed child response. onItemClick indexes its items by list position, so it must
     * hold the same data the adapter was built from.
     */
    private ChildBean newChildBean;
    private int childNum;
    /**
     * The class popup most recently created, dismissed before a new one is built and by its own
     * close and item clicks.
     */
    private CustomPopWindow classPop;

    /**
     * Jump types carried from onClick through initClassListData into both the single-class switch
     * and the popup item switch, which must list the same cases.
     */
    private static final int JUMP_TYPE_成绩单 = 1;
    private static final int JUMP_TYPE_随堂正确率 = 2;
    private static final int JUMP_TYPE_时长 = 3;
    private static final int JUMP_TYPE_班级排名 = 4;


    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole created lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_home_layout;
    }

    @Override
    public void init(Bundle savedInstanceState, View view) {
        initView(view);
    }

    @Override
    protected void lazyLoad() {
        // Starts the child fetch. The returned count is not used, because the UI is updated from
        // the callback.
        getChildNum();
    }

    private void initView(View view) {
        ll_parent_frag_home_layout = (LinearLayout) view.findViewById(R.id.ll_parent_frag_home_layout);
        ll_have_no_child = (LinearLayout) view.findViewById(R.id.ll_have_no_child);
        ll_have_child = (LinearLayout) view.findViewById(R.id.ll_have_child);
        tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        tv_transcript_name = (TextView) view.findViewById(R.id.tv_transcript_name);
        tv_correct_name = (TextView) view.findViewById(R.id.tv_correct_name);
        tv_online_time_name = (TextView) view.findViewById(R.id.tv_online_time_name);
        hlv_child_list = (HorizontalListView) view.findViewById(R.id.hlv_child_list);//孩子列表
        hlv_child_list.setOnItemClickListener(this);
        view.findViewById(R.id.rl_class_item_bg).setOnClickListener(this);//作业练习
        view.findViewById(R.id.rl_item_transcript).setOnClickListener(this);//成绩单
        view.findViewById(R.id.rl_item_correct).setOnClickListener(this);//随堂练习正确率
        view.findViewById(R.id.rl_item_online_time).setOnClickListener(this);//在校时长
        view.findViewById(R.id.parent_btn).setOnClickListener(this);//关联账号
        view.findViewById(R.id.rl_fragment_home_layout_province_rank).setOnClickListener(this);//全省
        view.findViewById(R.id.rl_fragment_home_layout_province_class_rank).setOnClickListener(this);//班级（全省榜）
    }

    /**
     * 第一次进入界面默认数据
     */
    private void initDefaultData(ChildBean bean) {
        // A new adapter is created on every load, so a refresh replaces the strip and resets the
        // selection to the first child. bean must have at least one item or get(0) throws, which
        // the caller ensures by calling this only when childNum is nonzero.
        childAdapter = new ParentPracticeChildAdapter(getActivity(), bean);
        selectChildBean = bean.getItems().get(0);
        childAdapter.setSelectItem(0);
        hlv_child_list.setAdapter(childAdapter);
        // The same four labels are set again in onItemClick whenever another child is chosen.
        tv_class_name.setText("作业练习");
        tv_transcript_name.setText("成绩单");
        tv_correct_name.setText("随堂练习正确率");
        tv_online_time_name.setText("在校/APP在线时长");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until a child response has been parsed at least once.
        if (newChildBean != null) {
            selectChildBean = newChildBean.getItems().get(position);
            tv_class_name.setText("作业练习");
            tv_transcript_name.setText("成绩单");
            tv_correct_name.setText("随堂练习正确率");
            tv_online_time_name.setText("在校/APP在线时长");
            childAdapter.setSelectItem(position);
            // Needed because the adapter is already attached, so the new highlight only appears
            // after a redraw. initDefaultData skips this because setAdapter draws fresh.
            childAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Homework practice and the province rank need only the child's id and open at once. The
        // other four statistic entries need a class id, so they go through initClassListData
        // first.
        if (v.getId() == R.id.rl_class_item_bg) {//作业练习
            Intent intent = new Intent(getActivity(), StatisticsForExercisesActivity.class);
            intent.putExtras(StatisticsForExercisesActivity.initParam(selectChildBean.getUserId(), selectChildBean.getUserName(), selectChildBean.getUserImg()));
            startActivity(intent);
        } else if (v.getId() == R.id.rl_item_transcript) {//成绩单
            initClassListData(selectChildBean.getUserId(), JUMP_TYPE_成绩单);
        } else if (v.getId() == R.id.rl_item_correct) {//随堂练习正确率
            initClassListData(selectChildBean.getUserId(), JUMP_TYPE_随堂正确率);
        } else if (v.getId() == R.id.rl_item_online_time) {//在校时长
            initClassListData(selectChildBean.getUserId(), JUMP_TYPE_时长);
        } else if (v.getId() == R.id.parent_btn) {//关联账号
            Intent intent = new Intent(getActivity(), RelevanceAccountActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_fragment_home_layout_province_rank) {//全省
            Intent intent = new Intent(getActivity(), StatisticsForProvinceRankActivity.class);
            intent.putExtras(StatisticsForProvinceRankActivity.initParam(selectChildBean.getUserId()));
            startActivity(intent);
        } else if (v.getId() == R.id.rl_fragment_home_layout_province_class_rank) {//班级
            initClassListData(selectChildBean.getUserId(), JUMP_TYPE_班级排名);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 是否显示孩子列表
     */
    private void showOrGoneLayout(int childNum) {
        if (childNum == 0) {//没有孩子
            ll_have_no_child.setVisibility(View.VISIBLE);
            ll_have_child.setVisibility(View.GONE);
        } else {
            ll_have_no_child.setVisibility(View.GONE);
            ll_have_child.setVisibility(View.VISIBLE);
        }
    }

    private int getChildNum() {
        // Asynchronous: the method returns before this callback runs, so the value it returns is
        // whatever childNum held from the previous response, which is 0 on the first call.
        HttpRequestUtil.mRequestInterface.parentSerchChildren(1, 10).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The callback is treated as successful when isError is false; only then is
                // responseModel parsed, and any other outcome counts as no children.
                if (!isError) {
                    newChildBean = GsonUtil.getInstance().getGson().fromJson(responseModel, ChildBean.class);
                    // If responseModel lacks items, getItems() may be null here and size() would throw.
                    childNum = newChildBean.getItems().size();
                } else {
                    childNum = 0;
                }
                // Both branches update the panel visibility. Only the nonzero branch fills the
                // strip, because initDefaultData needs at least one child.
                if (childNum == 0) {
                    showOrGoneLayout(childNum);
                } else {
                    showOrGoneLayout(childNum);
                    initDefaultData(newChildBean);
                }
            }
        });
        return childNum;
    }

    private void initClassListData(String studentId, final int type) {
        // The loading dialog is only shown while the fragment is attached to a context.
        if (getContext() != null) {
            showLoadingDialog();
        }
        HttpRequestUtil.mRequestInterface.queryPageByStudentId(studentId, 1, 999).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // If the fragment has detached by the time the response arrives, the callback
                // stops before touching the dialog or starting activities.
                if (getContext() == null) {
                    return;
                }
                dismissLoadingDialog();
                // As in getChildNum, a false isError means responseModel holds the class list.
                if (!isError) {
                    ClassListItemBean classListItemBean = GsonUtil.getInstance().getGson().fromJson(responseModel, ClassListItemBean.class);
                    // The class count chooses the path. For example, 3 classes open the popup with
                    // three rows, exactly 1 jumps straight to that class, and 0 shows a toast.
                    if (classListItemBean.getItems().size() > 1) {
                        showClassPop(classListItemBean, type);
                    } else if (classListItemBean.getItems().size() == 1) {
                        switch (type) {
                            case JUMP_TYPE_成绩单:
                                // The transcript and in-class entries pass class id, child id and
                                // class size. The time entry passes class id and child id. The
                                // class rank entry passes child id before class id.
                                startActivity(new Intent(getActivity(), StatisticsForTranscriptActivity.class).putExtras(StatisticsForTranscriptActivity.initParam(classListItemBean.getItems().get(0).getClassId(), selectChildBean.getUserId(), classListItemBean.getItems().get(0).getPeopleNum())));
                                break;
                            case JUMP_TYPE_随堂正确率:
                                startActivity(new Intent(getActivity(), StatisticsForInClassExercisesActivity.class).putExtras(StatisticsForInClassExercisesActivity.initParam(classListItemBean.getItems().get(0).getClassId(), selectChildBean.getUserId(), classListItemBean.getItems().get(0).getPeopleNum())));
                                break;
                            case JUMP_TYPE_时长:
                                startActivity(new Intent(getActivity(), StatisticsForTimeActivity.class).putExtras(StatisticsForTimeActivity.initParam(classListItemBean.getItems().get(0).getClassId(), selectChildBean.getUserId())));
                                break;
                            case JUMP_TYPE_班级排名:
                                ClassListItemBean.ItemsBean item = classListItemBean.getItems().get(0);
                                startActivity(new Intent(getActivity(), StatisticsForProvinceClassRankActivity.class).putExtras(StatisticsForProvinceClassRankActivity.initParam(selectChildBean.getUserId(), item.getClassId())));
                                break;
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), "学生未加入班级");
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "获取班级列表失败");
                }
            }
        });
    }

    private void showClassPop(final ClassListItemBean classListItemBean, final int type) {
        // Any earlier popup is closed first, so only one class list is on screen at a time.
        if (classPop != null) {
            classPop.dissmiss();
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_parent_select_child_class, null);

        RelativeLayout rl_close_pop = (RelativeLayout) contentView.findViewById(R.id.rl_close_pop);
        rl_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which by the time of a click refers to the popup
                // created at the end of this method.
                classPop.dissmiss();
            }
        });
        LinearLayout ll_pop_parent_select_child_class = (LinearLayout) contentView.findViewById(R.id.ll_pop_parent_select_child_class);
        ll_pop_parent_select_child_class.removeAllViews();
        if (classListItemBean != null && classListItemBean.getItems() != null) {
            for (int i = 0; i < classListItemBean.getItems().size(); i++) {
                TextView tv = new TextView(getContext());
                // The row shows the class name alone when the school name is empty. Otherwise it
                // joins the two with no separator, so school "A" and class "B" show as "AB".
                tv.setText(TextUtils.isEmpty(classListItemBean.getItems().get(i).getSchoolName()) ? classListItemBean.getItems().get(i).getClassName() : classListItemBean.getItems().get(i).getSchoolName() + classListItemBean.getItems().get(i).getClassName());
                tv.setTextColor(Color.parseColor("#330228"));
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size
                // from being scaled a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                int pading = (int) getResources().getDimension(R.dimen.dp_15);
                tv.setPadding(pading, pading, pading, pading);
                tv.setBackgroundResource(R.drawable.bg_pop_home_fragment_class_list_item);
                ll_pop_parent_select_child_class.addView(tv);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = (int) getResources().getDimension(R.dimen.dp_10);
                layoutParams.setMargins(0, margin, 0, 0);
                // Set after addView, so these full-width parameters with a top margin replace the
                // defaults the view was added with.
                tv.setLayoutParams(layoutParams);
                // The class item is stored on the row under a layout id key, so each listener
                // reads back which class was tapped instead of capturing the loop index.
                tv.setTag(R.id.ll_pop_parent_select_child_class, classListItemBean.getItems().get(i));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClassListItemBean.ItemsBean itemsBean = (ClassListItemBean.ItemsBean) v.getTag(R.id.ll_pop_parent_select_child_class);
                        switch (type) {
                            case JUMP_TYPE_成绩单:
                                startActivity(new Intent(getActivity(), StatisticsForTranscriptActivity.class).putExtras(StatisticsForTranscriptActivity.initParam(itemsBean.getClassId(), selectChildBean.getUserId(), itemsBean.getPeopleNum())));
                                break;
                            case JUMP_TYPE_随堂正确率:
                                startActivity(new Intent(getActivity(), StatisticsForInClassExercisesActivity.class).putExtras(StatisticsForInClassExercisesActivity.initParam(itemsBean.getClassId(), selectChildBean.getUserId(), itemsBean.getPeopleNum())));
                                break;
                            case JUMP_TYPE_时长:
                                startActivity(new Intent(getActivity(), StatisticsForTimeActivity.class).putExtras(StatisticsForTimeActivity.initParam(itemsBean.getClassId(), selectChildBean.getUserId())));
                                break;
                            case JUMP_TYPE_班级排名:
                                startActivity(new Intent(getActivity(), StatisticsForProvinceClassRankActivity.class).putExtras(StatisticsForProvinceClassRankActivity.initParam(selectChildBean.getUserId(), itemsBean.getClassId())));
                                break;
                        }
                        // The popup closes after the chosen screen is started.
                        classPop.dissmiss();
                    }
                });
            }
        }

        // The popup is built only while the host activity is alive. It is sized to the full
        // display width and height and shown at the bottom of the root layout.
        if (getActivity() != null && !getActivity().isFinishing()) {
            classPop = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(contentView)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .size(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight())
                    .create()
                    .showAtLocation(ll_parent_frag_home_layout, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Delivered on the main thread, and it reloads the children so that a newly linked account
     * appears in the strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshRelevanceAcctountEvent event) {
        getChildNum();
    }
}
