/*
 * Shows a class's history of in-class exercise accuracy reports as a list that the teacher can
 * pull down to refresh or scroll up to load more. On start the activity reads the class id from
 * its launching intent, builds a presenter over a model, attaches itself as the view and asks for
 * the first page. The presenter answers through showRefreshAbbreviationList or
 * showLoadMoreAbbreviationList. Each report row shows up to three leading students in a nested
 * list, and its "view all" child opens the rank screen for that report. The presenter is detached
 * when the activity is destroyed.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultStatisticsInputForClassExerciseHistoryModel;
import ltd.hyct.common.model.result.ResultStatisticsInputForClassExerciseRankModel;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.mvp.reportmvp.StatisticsInputForInClassExerciseHistoryListContract;
import ltd.hyct.role_teacher.mvp.reportmvp.StatisticsInputForInClassExerciseHistoryModel;
import ltd.hyct.role_teacher.mvp.reportmvp.StatisticsInputForInClassExerciseHistoryPresenter;

/**
 * 基于随堂练习正确率的统计-历史记录页面
 */

public class StatisticsInputForInClassExerciseHistoryActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, StatisticsInputForInClassExerciseHistoryListContract.Iview {
    private SmartRefreshLayout refreshLayout;// 下拉刷新
    private MyAdapter abbviationAdapter;// 缩略陈列适配器
    private String classid;// 班级id
    private RecyclerView report_rv;
    /**
     * Created in init and detached in onDestroy; every list result comes back through the two
     * Iview methods below.
     */
    private StatisticsInputForInClassExerciseHistoryPresenter rap;

    @Override
    protected int getContentView() {
        return R.layout.activity_report_abbreviation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before refreshReportList so that classid is set; if the extra is absent,
        // classid stays null and is passed on as is.
        getParams_2();
        initView();
        rap = new StatisticsInputForInClassExerciseHistoryPresenter(new StatisticsInputForInClassExerciseHistoryModel());
        // Attached before the first request so the presenter has a view to call back into.
        rap.attach(this);
        rap.refreshReportList(classid);// 初始化历史列表
    }

    /**
     * 视图初始化
     */
    private void initView() {
        // 隐藏报告列表头布局
        findViewById(R.id.ll_activity_report_abbreviation_head).setVisibility(View.GONE);
        TextView tv = findViewById(R.id.tv_report_title);
        tv.setText("历史记录");

        refreshLayout = findViewById(R.id.refresh_layout);
        // The cast assumes the refresh layout's header is a ClassicsHeader; any other header type
        // throws ClassCastException here.
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // The "last updated" label starts at the moment this screen was built.
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        refreshLayout.setOnLoadMoreListener(this);// 请求加载更多数据
        refreshLayout.setOnRefreshListener(this);// 请求刷新数据

        report_rv = findViewById(R.id.report_rv);
        report_rv.setLayoutManager(new LinearLayoutManager(this));
        report_rv.setHasFixedSize(true);

        abbviationAdapter = new MyAdapter();
        // This listener fires only for child views registered through addOnClickListener in
        // convert, here the "view all" text, and position indexes the adapter's data.
        abbviationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(StatisticsInputForInClassExerciseHistoryActivity.this, StatisticsInputForInClassExerciseRankActivity.class);
                // 需要传reportId
                intent.putExtras(StatisticsInputForInClassExerciseRankActivity.initParams(abbviationAdapter.getData().get(position).getReportInclassScoreVo().getReportInclassId()));
                startActivity(intent);
            }
        });
        report_rv.setAdapter(abbviationAdapter);
    }


    //上一页面传递的参数
    private void getParams_2() {
        // The key must match the one written by initParams.
        classid = getIntent().getStringExtra("classId");
    }

    /**
     * Callers put the returned bundle into the intent that launches this activity.
     */
    public static Bundle initParams(String classid) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classid);
        return bundle;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Only the class id is passed, the same as for a refresh; which page comes next is left to
        // the presenter.
        rap.loadMoreReportList(classid);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        rap.refreshReportList(classid);
    }

    @Override
    public void showRefreshAbbreviationList(ResultStatisticsInputForClassExerciseHistoryModel list) {
        // Ends the pull-down animation after a 500 ms delay.
        refreshLayout.finishRefresh(500);
        // A refreshed page replaces the whole list. A page shorter than 10 items is taken as the
        // last one, so load-more is switched off, and a full one switches it on again; an empty or
        // null page also clears the list and shows the no-data view.
        if (list.getItems() != null && list.getItems().size() > 0) {
            abbviationAdapter.setNewData(list.getItems());
            abbviationAdapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(list.getItems().size() >= 10);
        } else {
            abbviationAdapter.setNewData(null);
            refreshLayout.setEnableLoadMore(false);
            abbviationAdapter.setEmptyView(R.layout.no_data_empty_view, report_rv);
        }
    }

    @Override
    public void showLoadMoreAbbreviationList(ResultStatisticsInputForClassExerciseHistoryModel list) {
        // Schedules the footer to finish after 2000 ms; both branches below also call
        // finishLoadMore() with no delay.
        refreshLayout.finishLoadMore(2000);
        if (list.getItems() != null && list.getItems().size() > 0) {
            // Appends after the rows already shown, whereas a refresh replaces them with
            // setNewData.
            abbviationAdapter.addData(list.getItems());
            abbviationAdapter.notifyDataSetChanged();
            // For example, a page of 7 items turns load-more off and a page of 10 leaves it on;
            // only a later refresh can turn it back on.
            if (list.getItems().size() < 10) {
                refreshLayout.setEnableLoadMore(false);
            }
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMore();
            // Rows already loaded are kept; the adapter shows the empty view only while its data
            // is empty.
            abbviationAdapter.setEmptyView(R.layout.no_data_empty_view, report_rv);
        }
    }

    // 缩略报告陈列列表适配器
    public class MyAdapter extends BaseQuickAdapter<ResultStatisticsInputForClassExerciseRankModel, BaseViewHolder> {
        public MyAdapter() {
            super(R.layout.abbreviation_report_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResultStatisticsInputForClassExerciseRankModel bean) {
            // 日期
            helper.setText(R.id.tv_report_date, bean.getReportInclassScoreVo().getRecordTime() + "艺考_随堂练习正确率");
            // 前3名学生信息
            RecyclerView rv = helper.getView(R.id.rv_rank);
            rv.setHasFixedSize(true);
            // Rows are recycled across reports, so the nested list gets a fresh layout manager and
            // adapter on every bind.
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            //获取列表数据
            StatisticsAdapter statisticsAdapter = new StatisticsAdapter();
            // 获取前三名
            if (bean.getReportInclassScoreStudentVos() != null && bean.getReportInclassScoreStudentVos().size() > 3) {
                List<ResultStatisticsInputForClassExerciseRankModel.ReportInclassScoreStudentVos> models = new ArrayList<>();
                models.add(bean.getReportInclassScoreStudentVos().get(0));
                models.add(bean.getReportInclassScoreStudentVos().get(1));
                models.add(bean.getReportInclassScoreStudentVos().get(2));
                statisticsAdapter.setNewData(models);
            } else {
                statisticsAdapter.setNewData(bean.getReportInclassScoreStudentVos());
            }
            rv.setAdapter(statisticsAdapter);

            // 设置子控件点击事件
            helper.addOnClickListener(R.id.tv_review_all);// 查看全部
        }
    }

    /**
     * One row per student inside a report row.
     */
    public class StatisticsAdapter extends BaseQuickAdapter<ResultStatisticsInputForClassExerciseRankModel.ReportInclassScoreStudentVos, BaseViewHolder> {
        public StatisticsAdapter() {
            super(R.layout.abbreviation_report_inner_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResultStatisticsInputForClassExerciseRankModel.ReportInclassScoreStudentVos bean) {
            helper.setText(R.id.tv_user_name, bean.getStudentName());
            ImageView img_student = helper.getView(R.id.img_circle_first);
            // Falls back to the default student portrait when the image fails to load.
            GlideApp.with(mContext).load(bean.getStudentImgUrl()).circleCrop().error(R.mipmap.img_portrait_student_male).into(img_student);
            helper.setText(R.id.tv_score, bean.getAvgScore() + "%");
            // Rank 1 and rank 2 get their own icons; any other value, 3 or not, shows the
            // third-place icon.
            if (1 == bean.getTotalRanking()) {
                helper.setImageResource(R.id.img_rank, R.mipmap.report_first);
            } else if (2 == bean.getTotalRanking()) {
                helper.setImageResource(R.id.img_rank, R.mipmap.report_second);
            } else {
                helper.setImageResource(R.id.img_rank, R.mipmap.report_third);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy so the presenter stops calling back into this activity.
        rap.onDettach();
    }
}
