/*
 * Lists a class's past after-class assignments and lets the teacher filter them by three time
 * ranges, fetching each range from the server. Each response is unwrapped from the "items" array
 * of a JSON object into the shared problem list. refreshList then either builds the RecyclerView
 * on first use or redraws it, switching between the list and a no-data view. The initial load and
 * the seven-day button send the same period value, 0, while the one-month and half-year buttons
 * send 1 and 2.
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

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAfterClassProblemListActivity extends BaseActivity {

    private TextView tv_topical,
            tv_seven_day,
            tv_one_month,
            tv_half_year;
    private RecyclerView rv_history_after_class_problem;
    LinearLayout ll_activity_history_after_class_problem_list_no_data;
    /**
     * Shared with the adapter, so whatever is added to or cleared from this list is what the list
     * shows after the next redraw.
     */
    private List<ProblemBean> problemBeanList = new ArrayList<>();
    private HistoryProblemListAdapter historyProblemListAdapter;
    private ClassBean classBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_history_after_class_problem_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getParam must come before initData because the request needs the class id; the list
        // itself appears only once a reply arrives, through refreshList.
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
        tv_topical = (TextView) findViewById(R.id.tv_topical);
        tv_seven_day = (TextView) findViewById(R.id.tv_seven_day);
        tv_one_month = (TextView) findViewById(R.id.tv_one_month);
        tv_half_year = (TextView) findViewById(R.id.tv_half_year);
        rv_history_after_class_problem = (RecyclerView) findViewById(R.id.rv_history_after_class_problem);
        ll_activity_history_after_class_problem_list_no_data =
                (LinearLayout) findViewById(R.id.ll_activity_history_after_class_problem_list_no_data);
    }

    private void initData() {
        showLoadingDialog();
        // Period value 0, the same one the seven-day filter sends; no range label is highlighted
        // for this first load.
        HttpRequestUtil.mRequestInterface.queryHistoryAfterClassProblemList(classBean.getClassId(), 0)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // Empty default, so a JSONException while parsing the reply adds
                            // nothing and the no-data view is shown.
                            ProblemBean[] problemBeans = new ProblemBean[0];
                            try {
                                // The reply is a JSON object; only its "items" array is serialized
                                // back to text and mapped to problem beans.
                                problemBeans = GsonUtil.getInstance().getGson().fromJson(
                                        new JSONObject(responseModel).optJSONArray("items").toString(),
                                        ProblemBean[].class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Appends to the list without clearing it, unlike the filter handlers.
                            for (int i = 0; i < problemBeans.length; i++) {
                                problemBeanList.add(problemBeans[i]);
                            }
                            // The RecyclerView and adapter are created on the first successful
                            // response, whether from this load or from a filter tap.
                            refreshList();
                        }
                    }
                });
    }

    private void initRV() {
        // Runs only once, guarded by refreshList's null check, so the 20-unit spacing decoration
        // is added a single time instead of stacking on every refresh.
        rv_history_after_class_problem.setLayoutManager(new LinearLayoutManager(this));
        rv_history_after_class_problem.addItemDecoration(new SpacesItemDecoration(20));
        // Besides the shared list, the adapter receives the class id and a fixed label string.
        historyProblemListAdapter =
                new HistoryProblemListAdapter(this, problemBeanList, classBean.getClassId(), "课后作业");
        rv_history_after_class_problem.setAdapter(historyProblemListAdapter);
        // 判断加载结果
        if (problemBeanList.size() > 0) {
            rv_history_after_class_problem.setVisibility(View.VISIBLE);
            ll_activity_history_after_class_problem_list_no_data.setVisibility(View.GONE);
        } else {
            rv_history_after_class_problem.setVisibility(View.GONE);
            ll_activity_history_after_class_problem_list_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void refreshList() {
        // On the first successful reply the adapter is still null, so the view is built instead
        // and initRV sets the visibility itself; the return skips a redundant notify.
        if (historyProblemListAdapter == null) {
            initRV();
            return;
        }
        historyProblemListAdapter.notifyDataSetChanged();
        // For example, a range that returns 0 items hides the RecyclerView and shows the no-data
        // layout, while 3 items do the reverse.
        boolean hasData = problemBeanList.size() > 0;
        rv_history_after_class_problem.setVisibility(hasData ? View.VISIBLE : View.GONE);
        ll_activity_history_after_class_problem_list_no_data.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        // The title is set once here and does not change with the selected time range.
        tv_topical.setText("全部课后作业");
    }

    private void performClick() {
        tv_seven_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the highlight from all three range labels, then the next two lines mark
                // only the tapped one.
                reSetTimeSelectedTv();
                tv_seven_day.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
                tv_seven_day.setTextColor(getResources().getColor(R.color.white));
                showLoadingDialog();
                HttpRequestUtil.mRequestInterface.queryHistoryAfterClassProblemList(classBean.getClassId(), 0)
                        .enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                if (!isError) {
                                    ProblemBean[] problemBeans = new ProblemBean[0];
                                    try {
                                        problemBeans = GsonUtil.getInstance().getGson().fromJson(
                                                new JSONObject(responseModel).optJSONArray("items").toString(),
                                                ProblemBean[].class);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The list is cleared only after a successful reply, so a
                                    // failed request leaves the previous range's items on screen;
                                    // a parse failure clears the list and leaves it empty.
                                    problemBeanList.clear();
                                    for (int i = 0; i < problemBeans.length; i++) {
                                        problemBeanList.add(problemBeans[i]);
                                    }
                                    refreshList();
                                }
                            }
                        });
            }
        });
        tv_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetTimeSelectedTv();
                tv_one_month.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
                tv_one_month.setTextColor(getResources().getColor(R.color.white));
                showLoadingDialog();
                // Period value 1 for this range; the rest of the handling matches the seven-day
                // filter.
                HttpRequestUtil.mRequestInterface.queryHistoryAfterClassProblemList(classBean.getClassId(), 1)
                        .enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                if (!isError) {
                                    ProblemBean[] problemBeans = new ProblemBean[0];
                                    try {
                                        problemBeans = GsonUtil.getInstance().getGson().fromJson(
                                                new JSONObject(responseModel).optJSONArray("items").toString(),
                                                ProblemBean[].class);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    problemBeanList.clear();
                                    for (int i = 0; i < problemBeans.length; i++) {
                                        problemBeanList.add(problemBeans[i]);
                                    }
                                    refreshList();
                                }
                            }
                        });
            }
        });
        tv_half_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetTimeSelectedTv();
                tv_half_year.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
                tv_half_year.setTextColor(getResources().getColor(R.color.white));
                showLoadingDialog();
                // Period value 2 for this range; the handling below matches the other two filters.
                HttpRequestUtil.mRequestInterface.queryHistoryAfterClassProblemList(classBean.getClassId(), 2)
                        .enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                if (!isError) {
                                    ProblemBean[] problemBeans = new ProblemBean[0];
                                    try {
                                        problemBeans = GsonUtil.getInstance().getGson().fromJson(
                                                new JSONObject(responseModel).optJSONArray("items").toString(),
                                                ProblemBean[].class);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    problemBeanList.clear();
                                    for (int i = 0; i < problemBeans.length; i++) {
                                        problemBeanList.add(problemBeans[i]);
                                    }
                                    refreshList();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 重置时间段选择文字样式
     */
    private void reSetTimeSelectedTv() {
        // Removes the background and restores the default label color on all three labels,
        // whichever one was selected before.
        tv_seven_day.setBackground(null);
        tv_seven_day.setTextColor(getResources().getColor(R.color.textLabelEnable));
        tv_one_month.setBackground(null);
        tv_one_month.setTextColor(getResources().getColor(R.color.textLabelEnable));
        tv_half_year.setBackground(null);
        tv_half_year.setTextColor(getResources().getColor(R.color.textLabelEnable));
    }
}
