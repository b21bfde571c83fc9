/*
 * Shows a class's in-class exercise history, loaded through queryHistoryInClassProblemList for the
 * class passed in by the previous screen. init reads the class, binds the views, starts the first
 * request and wires three time-range buttons. The first load and each button parse the response's
 * "items" array into ProblemBean objects held in problemBeanList. That one list is shared with the
 * adapter, so refreshList either builds the RecyclerView on the first response or only notifies
 * the existing adapter afterwards. It also switches between the list and the no-data layout
 * depending on whether the list is empty.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.widget.SpacesItemDecoration;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.HistoryProblemListAdapter;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.ProblemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInClassProblemListActivity extends BaseActivity {
    private TextView tv_topical;
    private TextView tv_seven_day;
    private TextView tv_one_month;
    private TextView tv_half_year;
    private RecyclerView rv_history_in_class_problem;
    LinearLayout ll_activity_history_in_class_problem_list_no_data;
    /**
     * Stays null until the first successful response; refreshList uses that null to choose between
     * building the list and only notifying it.
     */
    private HistoryProblemListAdapter historyProblemListAdapter;
    /**
     * Read from the "classBean" parcelable extra and must be present, since every request here
     * calls getClassId on it.
     */
    private ClassBean classBean;
    /**问题列表*/
    private List<ProblemBean> problemBeanList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_history_in_class_problem_list;
    }

    /**
     * getParam has to run before initData because the request needs the class id, and findView has
     * to run before any response reaches the view fields.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        //获取参数
        getParam();
        //绑定控件
        findView();
        //获取数据
        initData();
        //初始化显示信息
        initView();
        //点击事件
        performClick();
    }
    /**获取参数*/
    private void getParam() {
        //获取上一页面传递过来的classBean
        classBean = getIntent().getParcelableExtra("classBean");
    }
    /**绑定控件*/
    private void findView() {
        tv_topical = findViewById(R.id.tv_topical);
        tv_seven_day = findViewById(R.id.tv_seven_day);
        tv_one_month = findViewById(R.id.tv_one_month);
        tv_half_year = findViewById(R.id.tv_half_year);
        rv_history_in_class_problem = findViewById(R.id.rv_history_in_class_problem);
        ll_activity_history_in_class_problem_list_no_data = findViewById(R.id.ll_activity_history_in_class_problem_list_no_data);
    }
    /**获取数据*/
    private void initData() {
        // The dialog shown here is closed at the top of the callback whether or not the request
        // succeeded; the second argument 0 is the same value the seven-day button later sends.
        showLoadingDialog();
        /**接口请求排课随堂练习信息查询*/
        HttpRequestUtil.mRequestInterface.queryHistoryInClassProblemList(classBean.getClassId(),0).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // On error nothing changes, so the list and its views keep whatever they showed
                // before.
                if (!isError) {
                    // Starts as an empty array so that a JSONException leaves zero items for the
                    // loop below rather than no array at all.
                    ProblemBean[] problemBeanArray = new ProblemBean[]{};
                    try {
                        JSONObject jsonObject = new JSONObject(responseModel);
                        JSONArray json_listProblem = jsonObject.optJSONArray("items");
                        String listProblem = json_listProblem.toString();
                        // Gson maps the serialized "items" array straight to an array of
                        // ProblemBean.
                        problemBeanArray = GsonUtil.getInstance().getGson().fromJson(listProblem,
                                ProblemBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Appends without clearing, unlike the button handlers, which clear the list
                    // before adding.
                    for (int i = 0; i < problemBeanArray.length; i++) {
                        problemBeanList.add(problemBeanArray[i]);
                    }
                    //列表初始化
                    refreshList();
                }
            }
        });
    }
    /**RecyclerView初始化*/
    private void initRV() {
        // Reached only through refreshList while the adapter is still null, so the layout manager
        // and adapter are set once.
        rv_history_in_class_problem.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is added on each call. This method is reached only while the adapter is
        // null, so it is added once.
        rv_history_in_class_problem.addItemDecoration(new SpacesItemDecoration(20));
        // The adapter is given the same problemBeanList instance, so later clear and add calls in
        // the button callbacks change its data directly and only need notifyDataSetChanged.
        historyProblemListAdapter = new HistoryProblemListAdapter(this,problemBeanList,
                classBean.getClassId(),"随堂练习");
        rv_history_in_class_problem.setAdapter(historyProblemListAdapter);
        //若列表为空则显示无数据页面
        if (problemBeanList.size()>0) {
            rv_history_in_class_problem.setVisibility(View.VISIBLE);
            ll_activity_history_in_class_problem_list_no_data.setVisibility(View.GONE);
        } else {
            // Example: a first response with an empty "items" array hides the RecyclerView and
            // shows the no-data layout.
            rv_history_in_class_problem.setVisibility(View.GONE);
            ll_activity_history_in_class_problem_list_no_data.setVisibility(View.VISIBLE);
        }
    }
    /**刷新列表，适配器尚未创建时先初始化*/
    private void refreshList() {
        // First successful response: build the RecyclerView and stop, since initRV already sets
        // the visibility.
        if (historyProblemListAdapter == null) {
            initRV();
            return;
        }
        // Later calls reuse the shared list, so notifying is enough. The visibility switch repeats
        // the check in initRV so that a range returning no items moves to the no-data layout and
        // one returning items moves back.
        historyProblemListAdapter.notifyDataSetChanged();
        boolean hasData = problemBeanList.size() > 0;
        rv_history_in_class_problem.setVisibility(hasData ? View.VISIBLE : View.GONE);
        ll_activity_history_in_class_problem_list_no_data.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }
    /**初始化显示信息*/
    private void initView() {
        tv_topical.setText("全部随堂练习");
    }
    /**点击事件*/
    private void performClick() {
        // Each of the three range buttons follows the same steps: reset all three buttons,
        // highlight itself, request with its own range value (0, 1 or 2), then replace the list
        // contents with the result.
        tv_seven_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置时间选择颜色
                reSetTimeSelectedTv();
                // The highlight is set after the reset; in the other order the reset would clear
                // this button's own highlight.
                tv_seven_day.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
                tv_seven_day.setTextColor(getResources().getColor(R.color.white));
                /**接口请求排课随堂练习信息查询*/
                HttpRequestUtil.mRequestInterface.queryHistoryInClassProblemList(classBean.getClassId(),0).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            ProblemBean[] problemBeanArray = new ProblemBean[]{};
                            try {
                                JSONObject jsonObject = new JSONObject(responseModel);
                                JSONArray json_listProblem = jsonObject.optJSONArray("items");
                                String listProblem = json_listProblem.toString();
                                problemBeanArray = GsonUtil.getInstance().getGson().fromJson(listProblem,
                                        ProblemBean[].class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Clearing before adding leaves only this range's results in the list.
                            // A parse failure leaves the array empty, so the list ends up empty
                            // and refreshList shows the no-data layout.
                            problemBeanList.clear();
                            for (int i = 0; i < problemBeanArray.length; i++) {
                                problemBeanList.add(problemBeanArray[i]);
                            }
                            //通知adapter适配器数据源更新
                            refreshList();
                        }
                    }
                });
            }
        });
        tv_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置时间选择颜色
                reSetTimeSelectedTv();
                tv_one_month.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
                tv_one_month.setTextColor(getResources().getColor(R.color.white));
                /**接口请求排课随堂练习信息查询*/
                HttpRequestUtil.mRequestInterface.queryHistoryInClassProblemList(classBean.getClassId(),1).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            ProblemBean[] problemBeanArray = new ProblemBean[]{};
                            try {
                                JSONObject jsonObject = new JSONObject(responseModel);
                                JSONArray json_listProblem = jsonObject.optJSONArray("items");
                                String listProblem = json_listProblem.toString();
                                problemBeanArray = GsonUtil.getInstance().getGson().fromJson(listProblem,
                                        ProblemBean[].class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The same replace-then-refresh step as the seven-day handler, so the
                            // list never mixes results from two ranges.
                            problemBeanList.clear();
                            for (int i = 0; i < problemBeanArray.length; i++) {
                                problemBeanList.add(problemBeanArray[i]);
                            }
                            //通知adapter适配器数据源更新
                            refreshList();
                        }
                    }
                });
            }
        });
        tv_half_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置时间选择颜色
                reSetTimeSelectedTv();
                tv_half_year.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
                tv_half_year.setTextColor(getResources().getColor(R.color.white));
                /**接口请求排课随堂练习信息查询*/
                HttpRequestUtil.mRequestInterface.queryHistoryInClassProblemList(classBean.getClassId(),2).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            ProblemBean[] problemBeanArray = new ProblemBean[]{};
                            try {
                                JSONObject jsonObject = new JSONObject(responseModel);
                                JSONArray json_listProblem = jsonObject.optJSONArray("items");
                                String listProblem = json_listProblem.toString();
                                problemBeanArray = GsonUtil.getInstance().getGson().fromJson(listProblem,
                                        ProblemBean[].class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The same replace-then-refresh step, which keeps the list to this
                            // range's results only.
                            problemBeanList.clear();
                            for (int i = 0; i < problemBeanArray.length; i++) {
                                problemBeanList.add(problemBeanArray[i]);
                            }
                            //通知adapter适配器数据源更新
                            refreshList();
                        }
                    }
                });
            }
        });
    }
    //重置全部时间选择tv颜色，包括七日、本月、半年
    private void reSetTimeSelectedTv() {
        // Clears every button's background and restores the plain text color, so after a click
        // handler applies its highlight at most one button looks selected.
        tv_seven_day.setBackground(null);
        tv_seven_day.setTextColor(getResources().getColor(R.color.textLabelEnable));
        tv_one_month.setBackground(null);
        tv_one_month.setTextColor(getResources().getColor(R.color.textLabelEnable));
        tv_half_year.setBackground(null);
        tv_half_year.setTextColor(getResources().getColor(R.color.textLabelEnable));
    }
}
