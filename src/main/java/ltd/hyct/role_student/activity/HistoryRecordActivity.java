/*
 * Shows, for one class, the arranged problems of a given problem type as a paged list filtered by
 * a time range (7 days, 30 days or half a year), with pull-to-refresh and load-more. The three
 * time buttons, the refresh listener and the load-more listener each adjust pageNum or type and
 * then call initData. initData's callback merges the page into the shared homeworkHistoryBean,
 * clearing it first when pageNum is 1, then switches between the empty view and the list. pageNum,
 * type and the accumulated item list are state shared between these listeners and the asynchronous
 * callback.
 */
package ltd.hyct.role_student.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.HomeworkHistoryItemAdapter;
import ltd.hyct.role_student.bean.HomeworkHistoryBean;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener {

    /** 班级 id */
    private String classId;
    /**
     * Read from the intent, defaulting to 0; sent with every request and passed to the adapter.
     */
    private int problemType;

    private LinearLayout ll_frag_class_layout_no_data;
    private RadioGroup rg_time;
    private RadioButton rb_7day;
    private RadioButton rb_30day;
    private RadioButton rb_half_year;

    private SmartRefreshLayout srl_work_history_list;
    private RecyclerView rv_work_history;

    /**
     * 1-based page index. It is reset to 1 by a refresh or a time-range switch and incremented
     * only by load-more.
     */
    private int pageNum = 1;//当前页
    private int pageSize = 10;//每页条数
    /** 默认加载7天的随堂记录。0：7天   1：30天   2：半年 */
    private int type = 0;

    /**
     * Accumulates the items of every loaded page, so its size is what the load-more check compares
     * against pageNum * pageSize.
     */
    private HomeworkHistoryBean homeworkHistoryBean = new HomeworkHistoryBean();//数据源
    private HomeworkHistoryItemAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_work_history_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // classId stays null if the extra is absent, and that value is then sent as-is in the
        // request.
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
            problemType = getIntent().getIntExtra("problemType", 0);
        }
        ll_frag_class_layout_no_data = (LinearLayout) findViewById(R.id.ll_frag_class_layout_no_data);
        rg_time = (RadioGroup) findViewById(R.id.rg_time);
        rb_7day = (RadioButton) findViewById(R.id.rb_7day);
        rb_7day.setOnClickListener(this);
        rb_30day = (RadioButton) findViewById(R.id.rb_30day);
        rb_30day.setOnClickListener(this);
        rb_half_year = (RadioButton) findViewById(R.id.rb_half_year);
        rb_half_year.setOnClickListener(this);

        srl_work_history_list = (SmartRefreshLayout) findViewById(R.id.srl_work_history_list);
        rv_work_history = (RecyclerView) findViewById(R.id.rv_work_history);

        rv_work_history.setLayoutManager(new LinearLayoutManager(this));

        // Runs the full selection path, which resets pageNum, sets type 0, styles the buttons,
        // shows the loading dialog and fires the first request.
        onClick(rb_7day);//默认加载7天的随堂记录

        srl_work_history_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the callback clear the old items before adding the
                // fresh ones.
                pageNum = 1;
                initData();
            }
        });

        srl_work_history_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 只有当前页都已加载满时才请求下一页
                if (homeworkHistoryBean.getItems().size() % pageSize == 0 && homeworkHistoryBean.getItems().size() / pageSize == pageNum) {
                    // With pageSize 10, 20 items on pageNum 2 give 20 % 10 == 0 and 20 / 10 == 2,
                    // so page 3 is requested. 25 items leave a remainder, so no request is made.
                    pageNum++;
                    initData();
                }else {
                    // A short last page means nothing more to fetch, so only the load-more spinner
                    // is stopped.
                    srl_work_history_list.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch sets type, marks only its own button selected with white text, sets the
        // others to font_color, then reloads from the first page.
        pageNum = 1;
        if (v.getId() == R.id.rb_7day) {//选中7天
            type = 0;
            rb_7day.setSelected(true);
            rb_7day.setTextColor(getResources().getColor(R.color.white));

            rb_30day.setSelected(false);
            rb_30day.setTextColor(getResources().getColor(R.color.font_color));
            rb_half_year.setSelected(false);
            rb_half_year.setTextColor(getResources().getColor(R.color.font_color));

            // The dialog is dismissed at the start of initData's callback, on success and on error
            // alike.
            showLoadingDialog();
            initData();
        } else if (v.getId() == R.id.rb_30day) {//选中30天
            type = 1;
            rb_7day.setSelected(false);
            rb_7day.setTextColor(getResources().getColor(R.color.font_color));

            rb_30day.setSelected(true);
            rb_30day.setTextColor(getResources().getColor(R.color.white));
            rb_half_year.setSelected(false);
            rb_half_year.setTextColor(getResources().getColor(R.color.font_color));

            showLoadingDialog();
            initData();
        } else if (v.getId() == R.id.rb_half_year) {//选中半年
            type = 2;
            rb_7day.setSelected(false);
            rb_7day.setTextColor(getResources().getColor(R.color.font_color));
            rb_30day.setSelected(false);
            rb_30day.setTextColor(getResources().getColor(R.color.font_color));

            rb_half_year.setSelected(true);
            rb_half_year.setTextColor(getResources().getColor(R.color.white));

            showLoadingDialog();
            initData();
        }
    }

    /**
     * Requests one page for the current classId, problemType, type, pageNum and pageSize; results
     * arrive asynchronously in responseInfo.
     */
    private void initData() {
        HttpRequestUtil.mRequestInterface.queryArrangedProblemsByStudent(classId, problemType, type, pageNum, pageSize)
                .enqueue(new BaseCallback() {

                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {

                        dismissLoadingDialog();
                        if (!isError) {
                            // On page 1 the old items are dropped, so a refresh or range switch
                            // replaces the list instead of appending to it.
                            if (pageNum == 1) {
                                homeworkHistoryBean.getItems().clear();
                            }
                            HomeworkHistoryBean bean = GsonUtil.getInstance().getGson().fromJson(responseModel, HomeworkHistoryBean.class);
                            for (int i = 0; i < bean.getItems().size(); i++) {
                                homeworkHistoryBean.getItems().add(bean.getItems().get(i));
                            }
                            // Emptiness is judged on the accumulated list, not just this page, so
                            // an empty later page keeps the list visible.
                            if (homeworkHistoryBean.getItems().size() <= 0) {
                                ll_frag_class_layout_no_data.setVisibility(View.VISIBLE);
                                srl_work_history_list.setVisibility(View.GONE);
                            } else {
                                ll_frag_class_layout_no_data.setVisibility(View.GONE);
                                srl_work_history_list.setVisibility(View.VISIBLE);
                                // A new adapter is built over the same shared bean on each
                                // non-empty response and set on the RecyclerView.
                                adapter = new HomeworkHistoryItemAdapter(HistoryRecordActivity.this, homeworkHistoryBean, problemType);
                                rv_work_history.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // On error the existing items and visibility are left unchanged.
                            ToastUtils.showShort(HistoryRecordActivity.this, "查询随堂作业失败");
                        }

                        // Both are finished whichever gesture started the request, so neither the
                        // refresh nor the load-more indicator stays spinning.
                        srl_work_history_list.finishRefresh();
                        srl_work_history_list.finishLoadMore();
                    }
                });

    }

}
