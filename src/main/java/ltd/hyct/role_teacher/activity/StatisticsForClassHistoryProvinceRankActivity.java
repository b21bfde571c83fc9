/*
 * Shows, for the class whose id arrives in the launching intent, a paged list of past
 * province-rank records, each row carrying its record time and up to three top students. The code
 * keeps one page counter, mPage, which the refresh and load-more listeners set before calling
 * loadData. The callback in loadData replaces the adapter's rows on page 1 and appends them on
 * later pages. It then turns load-more on or off and ends both refresh indicators. Tapping a row's
 * detail link opens the single-record rank screen for that row's record time.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import ltd.hyct.common.model.request.RequestProvinceRankedListlModel;
import ltd.hyct.common.model.result.ResultStatisticsForClassHistoryModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.role_teacher.R;

/**
 * Description：历史统计省排名
 */
public class StatisticsForClassHistoryProvinceRankActivity extends BaseActivity {
    /**
     * Starts at 1 and is sent as the page number in every request, so it must be set before
     * loadData runs.
     */
    private int mPage = 1;//当前加载第几页
    private int pageSize = 10;//一页10条
    private RecyclerView report_rv;
    private SmartRefreshLayout refreshLayout;//刷新
    private MyAdapter abbviationAdapter;
    private String classId;

    @Override
    protected int getContentView() {
        return R.layout.activity_report_abbreviation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Reads classId before initView, because initView ends by calling loadData, which puts
        // classId into the request.
        getParams_2();
        initView();
    }

    private void initView() {
        // The shared layout has a header block that this screen hides; only the title text is
        // reused.
        findViewById(R.id.ll_activity_report_abbreviation_head).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_report_title)).setText("历史记录");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // Seeds the pull header's "updated at" label with the current time, shown through the
        // given format string.
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for another page only when the rows held fill exactly mPage whole pages;
                // with 20 rows on page 2 it moves to page 3, while 15 rows means a short last
                // page, so the spinner just stops.
                if (abbviationAdapter.getData().size() % pageSize == 0 && abbviationAdapter.getData().size() / pageSize == mPage) {
                    mPage++;
                    loadData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes the callback replace the list rather than append to
                // it.
                mPage = 1;
                loadData();
            }
        });
        report_rv = (RecyclerView) findViewById(R.id.report_rv);
        report_rv.setLayoutManager(new LinearLayoutManager(this));
        report_rv.setHasFixedSize(true);
        abbviationAdapter = new MyAdapter();
        abbviationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ResultStatisticsForClassHistoryModel item = abbviationAdapter.getData().get(position);
                // Rows without a rank record carry no record time to pass on, so the tap is
                // ignored.
                if (item.getReportProvinceRankedVo() == null) {
                    return;
                }
                // Hands the next screen the same classId plus this row's record time, built with
                // that screen's own bundle helper.
                startActivity(new Intent(StatisticsForClassHistoryProvinceRankActivity.this, StatisticsForClassProvinceRankActivity.class).putExtras(StatisticsForClassProvinceRankActivity.initParams(classId, item.getReportProvinceRankedVo().getRecordTime())));
            }
        });
        report_rv.setAdapter(abbviationAdapter);
        loadData();
    }

    private void getParams_2() {
        classId = getIntent().getStringExtra("classId");
    }

    /**
     * Builds the extras for starting this screen; the "classId" key must match the one getParams_2
     * reads.
     */
    public static Bundle initParams(String classId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("classId", classId);
        return mBundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds one history record per row and builds a fresh nested list of students inside each row.
     */
    public class MyAdapter extends BaseQuickAdapter<ResultStatisticsForClassHistoryModel, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.abbreviation_report_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResultStatisticsForClassHistoryModel item) {
            // The date label is set only when the record and its time are present.
            if (item.getReportProvinceRankedVo() != null && !TextUtils.isEmpty(item.getReportProvinceRankedVo().getRecordTime())) {
                helper.setText(R.id.tv_report_date, item.getReportProvinceRankedVo().getRecordTime());
            }
            helper.setText(R.id.tv_review_all, "查看详情");
            RecyclerView rv_rank = (RecyclerView) helper.getView(R.id.rv_rank);
            rv_rank.setHasFixedSize(true);
            rv_rank.setLayoutManager(new LinearLayoutManager(mContext));
            StatisticsAdapter rankAdapter = new StatisticsAdapter();
            // Lists longer than three are cut to the first three, so ten students show entries 0,
            // 1 and 2; three or fewer, or null, go to the inner adapter unchanged.
            if (item.getReportProvinceRankedStudentVos() != null && item.getReportProvinceRankedStudentVos().size() > 3) {
                List<ResultStatisticsForClassHistoryModel.ProvinceRankedStudentVos> ranks = new ArrayList<>();
                ranks.add(item.getReportProvinceRankedStudentVos().get(0));
                ranks.add(item.getReportProvinceRankedStudentVos().get(1));
                ranks.add(item.getReportProvinceRankedStudentVos().get(2));
                rankAdapter.setNewData(ranks);
            } else {
                rankAdapter.setNewData(item.getReportProvinceRankedStudentVos());
            }
            rv_rank.setAdapter(rankAdapter);
            // Registers the detail link as a child view, which is what makes the item-child click
            // listener set in initView fire.
            helper.addOnClickListener(R.id.tv_review_all);
        }
    }

    /**
     * Shows one student per inner row with a portrait and a medal picked from its position.
     */
    public class StatisticsAdapter extends BaseQuickAdapter<ResultStatisticsForClassHistoryModel.ProvinceRankedStudentVos, BaseViewHolder> {
        public StatisticsAdapter() {
            super(R.layout.abbreviation_report_inner_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResultStatisticsForClassHistoryModel.ProvinceRankedStudentVos item) {
            helper.setText(R.id.tv_user_name, item.getStudentName());
            ImageView img_circle_first = (ImageView) helper.getView(R.id.img_circle_first);
            // Loads the portrait cropped to a circle, with the default student picture shown when
            // loading fails.
            GlideApp.with(mContext).load(item.getStudentImgUrl()).circleCrop().error(R.mipmap.img_portrait_student_male).into(img_circle_first);
            // With false this call hides the score view, so these rows show no score.
            helper.setGone(R.id.tv_score, false);
            // Position 0 gets the first-place medal and 1 the second; because the outer adapter
            // passes at most three students, only position 2 reaches the third-place branch.
            if (helper.getAdapterPosition() == 0) {
                helper.setImageResource(R.id.img_rank, R.mipmap.report_first);
            } else if (1 == helper.getAdapterPosition()) {
                helper.setImageResource(R.id.img_rank, R.mipmap.report_second);
            } else {
                helper.setImageResource(R.id.img_rank, R.mipmap.report_third);
            }
        }
    }

    private void loadData() {
        // Requests page mPage of pageSize rows for this class.
        RequestProvinceRankedListlModel requestModel = new RequestProvinceRankedListlModel(classId, mPage, pageSize);
        HttpRequestUtil
                .mRequestInterface
                .queryRankedListByClass(requestModel)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {//成功
                            List<ResultStatisticsForClassHistoryModel> results = new ArrayList<>();
                            try {
                                if (!TextUtils.isEmpty(responseModel)) {
                                    // The body is parsed as a JSON array of records.
                                    ResultStatisticsForClassHistoryModel[] resultList = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStatisticsForClassHistoryModel[].class);
                                    for (int i = 0; i < resultList.length; i++) {
                                        results.add(resultList[i]);
                                    }
                                    if (results.size() > 0) {
                                        // Later pages are added after the rows already shown; page
                                        // 1 replaces whatever was there.
                                        if (mPage > 1) {
                                            abbviationAdapter.addData(results);
                                        } else {
                                            abbviationAdapter.setNewData(results);
                                        }
                                        abbviationAdapter.notifyDataSetChanged();
                                        // A page shorter than the 10-row page size is taken as the
                                        // last page, so load-more is switched off; a full one
                                        // (after a refresh too) switches it on.
                                        refreshLayout.setEnableLoadMore(results.size() >= 10);
                                    } else {
                                        // An empty first page clears the list, while an empty
                                        // later page keeps the rows already loaded; either way no
                                        // more pages are offered.
                                        if (mPage <= 1) {
                                            abbviationAdapter.setNewData(null);
                                        }
                                        refreshLayout.setEnableLoadMore(false);
                                        abbviationAdapter.setEmptyView(R.layout.no_data_empty_view, report_rv);
                                    }
                                } else {
                                    // An empty body stops load-more but leaves the current rows as
                                    // they are.
                                    refreshLayout.setEnableLoadMore(false);
                                }
                            } catch (Exception e) {
                            }
                        } else {//失败
                            // On a failed request the empty view is set and load-more is turned
                            // off, with any rows already shown left in place.
                            abbviationAdapter.setEmptyView(R.layout.no_data_empty_view, report_rv);
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Both finish calls run after every response, so whichever of the refresh
                        // and load-more indicators is active stops spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
