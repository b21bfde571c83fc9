/*
 * Shows one class's after-class homework in a paged, pull-to-refresh list, with a header action
 * that opens the history list. init reads classBean from the intent, binds views, and attaches an
 * adapter to afterClassProblemBeanList. It then loads page pageNum. Each response appends that
 * page's items to the shared list and refreshes the adapter and the empty-state views.
 * Pull-to-refresh resets to page 1, and load-more asks for the next page only while every page so
 * far came back full.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.SpacesItemDecoration;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.AfterClassProblemListAdapter;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.ProblemBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课后作业列表页面
 **/
public class AfterClassProblemListActivity extends BaseActivity {
    private TextView tv_topical, tv_right;
    private RecyclerView rv_after_class_problem;
    private LinearLayout ll_arrange_no_exercise, ll_show_arranged_exercise;
    /**
     * The refresh layout drives both pull-to-refresh and load-more; the response handler ends
     * whichever gesture is active.
     */
    private SmartRefreshLayout srl_after_class;// 刷新布局
    /**
     * 1-based number of the last page requested; the load-more check also uses it to count how
     * many full pages are expected.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private AfterClassProblemListAdapter afterClassProblemListAdapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * replaced.
     */
    private List<ProblemBean> afterClassProblemBeanList = new ArrayList<>();
    @Override
    protected int getContentView() {
        return R.layout.activity_after_class_problem_list;
    }

    /**
     * Required extra: initView and initData both call getClassId on it, so getParam must run
     * first.
     */
    private ClassBean classBean;


    @Override
    protected void init(Bundle savedInstanceState) {
        // findView must come before initView, which uses the views. initView creates the adapter
        // that initRV later notifies when initData's response arrives.
        getParam();
        findView();
        initView();
        initData();
        performClick();
    }

    private void getParam() {
        classBean = getIntent().getParcelableExtra("classBean");
    }

    private void initData() {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAfterClassProblemList(classBean.getClassId(), pageNum, pageSize)
                .enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // The clear happens when the page-1 response arrives, not when the refresh
                    // starts, so old rows stay visible until new data replaces them.
                    if (pageNum == 1) {
                        afterClassProblemBeanList.clear();
                    }
                    // Starts as an empty array, so a JSONException appends nothing but still
                    // updates the empty or filled views.
                    ProblemBean[] problemBeans = new ProblemBean[]{};
                    try {
                        JSONObject jsonObject = new JSONObject(responseModel);
                        problemBeans = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ProblemBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < problemBeans.length; i++) {
                        afterClassProblemBeanList.add(problemBeans[i]);
                    }
                    initRV();
                } else {
                    ToastUtils.showShort(AfterClassProblemListActivity.this, "获取课后作业列表失败");
                }
                // Both finish calls run on success and on error, so the refresh or load-more
                // indicator never stays spinning.
                srl_after_class.finishRefresh();
                srl_after_class.finishLoadMore();
            }
        });
    }

    private void findView() {
        tv_topical = findViewById(R.id.tv_topical);
        tv_right = findViewById(R.id.tvOther);
        rv_after_class_problem = findViewById(R.id.rv_after_class_problem);
        ll_arrange_no_exercise = findViewById(R.id.ll_arrange_no_exercise);
        ll_show_arranged_exercise = findViewById(R.id.ll_show_arranged_exercise);
        srl_after_class = findViewById(R.id.srl_after_class);
    }

    private void initView() {
        tv_topical.setText("课后作业");
        tv_right.setText("历史记录");
        tv_right.setVisibility(View.VISIBLE);


        srl_after_class.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
            }
        });
        srl_after_class.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested only when the list holds exactly pageNum full pages.
                // With pageSize 10 and pageNum 2, 20 items request page 3, while 17 items mean the
                // last page was reached. An empty first page gives 0 % 10 == 0 but 0 / 10 != 1, so
                // it stops.
                if (afterClassProblemBeanList.size() % pageSize == 0 && afterClassProblemBeanList.size() / pageSize == pageNum) {
                    pageNum++;
                    initData();
                } else {
                    srl_after_class.finishLoadMore();
                }
            }
        });


        // The adapter receives the shared list and the class id.
        afterClassProblemListAdapter = new AfterClassProblemListAdapter(this, afterClassProblemBeanList, classBean.getClassId());
        rv_after_class_problem.setAdapter(afterClassProblemListAdapter);
        rv_after_class_problem.setLayoutManager(new LinearLayoutManager(this));
        rv_after_class_problem.addItemDecoration(new SpacesItemDecoration(20));
    }

    private void initRV() {
        // An empty list shows the no-homework placeholder. INVISIBLE rather than GONE keeps both
        // panels' layout space reserved.
        if (afterClassProblemBeanList.size() == 0) {
            ll_arrange_no_exercise.setVisibility(View.VISIBLE);
            ll_show_arranged_exercise.setVisibility(View.INVISIBLE);
        } else {
            ll_arrange_no_exercise.setVisibility(View.INVISIBLE);
            ll_show_arranged_exercise.setVisibility(View.VISIBLE);
        }
        afterClassProblemListAdapter.notifyDataSetChanged();
    }

    private void performClick() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen receives the same classBean under the same "classBean" key
                // this screen reads.
                startActivity(new Intent(AfterClassProblemListActivity.this, HistoryAfterClassProblemListActivity.class)
                        .putExtra("classBean", classBean));
            }
        });
    }
}
