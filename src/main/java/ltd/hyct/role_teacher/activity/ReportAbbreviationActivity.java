/*
 * Shows a teacher a paged list of report summaries for one class, switchable between two cycle
 * types, with pull-to-refresh and load-more. init reads the class id from the launching Intent,
 * builds one shared query model, then creates the presenter, attaches this view and requests the
 * first refresh. Refresh, load-more and tab clicks all hand that same mModel to the presenter,
 * which answers through showRefreshAbbreviationList or showLoadMoreAbbreviationList. Tapping an
 * item child opens a rank screen for that item's transcript id, and the presenter is detached in
 * onDestroy.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Date;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.TeacherQueryTranscriptListModel;
import ltd.hyct.common.model.result.ReportAbbviationBean;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.ReportAbbviationAdapter;
import ltd.hyct.role_teacher.mvp.reportmvp.ReportAbbreviationListContract;
import ltd.hyct.role_teacher.mvp.reportmvp.ReportAbbveiationModel;
import ltd.hyct.role_teacher.mvp.reportmvp.ReportAbbviationPresenter;

public class ReportAbbreviationActivity extends BaseActivity implements OnLoadMoreListener,OnRefreshListener,ReportAbbreviationListContract.Iview,View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView report_rv;
    private String classid;
    /**
     * Single query object reused by every request; the tab clicks change its cycle type in place,
     * so later refreshes and load-mores all query the chosen cycle.
     */
    private TeacherQueryTranscriptListModel mModel;
    private ReportAbbviationPresenter rap;
    private ReportAbbviationAdapter abbviationAdapter;
    private LinearLayout ll_week_test;
    private LinearLayout ll_month_test;
    private View view_week_test;
    private View view_month_test;

    @Override
    protected int getContentView() {
        return R.layout.activity_report_abbreviation;
    }

    @Override
    protected void init(Bundle bundle) {
        // initParams must run before initView, because initView copies classid into mModel; in the
        // other order the query would carry a null class id.
        initParams();
        initView();
        // Created only after initView, since the first refresh's callback uses refreshLayout and
        // abbviationAdapter, which must already exist.
        rap=new ReportAbbviationPresenter(new ReportAbbveiationModel());
        rap.attach(this);
        rap.refreshReportList(mModel);

    }
    private void initView(){
        mModel=new TeacherQueryTranscriptListModel();
        mModel.setClassId(classid);

        ll_week_test=findViewById(R.id.ll_week_test);
        ll_week_test.setOnClickListener(this);
        ll_month_test=findViewById(R.id.ll_month_test);
        view_week_test=findViewById(R.id.view_week_test);
        view_month_test=findViewById(R.id.view_month_test);
        ll_month_test.setOnClickListener(this);

        refreshLayout=findViewById(R.id.refresh_layout);
        // The cast holds only while the layout's refresh header is a ClassicsHeader; any other
        // header type throws ClassCastException here.
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        report_rv=(RecyclerView)findViewById(R.id.report_rv);
        report_rv.setLayoutManager(new LinearLayoutManager(this));
        report_rv.setHasFixedSize(true);
        abbviationAdapter=new ReportAbbviationAdapter();
        abbviationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so after an append it still points
                // at the tapped row; the numeric transcript id is turned into a String for the
                // target screen's params.
                Intent intent=new Intent(ReportAbbreviationActivity.this, StatisticsInputForTranscriptRankActivity.class)
                        .putExtras(StatisticsInputForTranscriptRankActivity.initParams(String.valueOf(abbviationAdapter.getData().get(position).getReportTranscriptVo().getTranscriptId())));
                startActivity(intent);
            }
        });
        report_rv.setAdapter(abbviationAdapter);
    }

    private void initParams(){
        classid=getIntent().getStringExtra("classId");
    }
    /**
     * Builds the extras read back by initParams; the "classId" key must match in both places.
     */
    public static Bundle getParams(String classId)
    {
        Bundle bundle=new Bundle();
        bundle.putString("classId",classId);
        return bundle;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        rap.loadMoreReportList(mModel);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        rap.refreshReportList(mModel);
    }

    @Override
    public void showRefreshAbbreviationList(ReportAbbviationBean bean) {
        // Closes the refresh header after a 500 ms delay rather than at once.
        refreshLayout.finishRefresh(500);
        if(bean.getItems()!=null&&bean.getItems().size()>0){
            abbviationAdapter.setNewData(bean.getItems());
            abbviationAdapter.notifyDataSetChanged();
            // A page shorter than 10 items is taken as the last one, so load-more is turned off;
            // a full first page (after a refresh or a tab switch) turns it on again.
            refreshLayout.setEnableLoadMore(bean.getItems().size() >= 10);
        }else{
            // An empty or null page clears the list, turns load-more off and shows the empty view,
            // so a tab with no reports shows nothing stale from the other tab.
            abbviationAdapter.setNewData(null);
            refreshLayout.setEnableLoadMore(false);
            abbviationAdapter.setEmptyView(R.layout.no_data_empty_view,report_rv);
        }
    }

    @Override
    public void showLoadMoreAbbreviationList(ReportAbbviationBean bean) {
        // Finishes the footer with a 2000 ms delay; both branches below also call finishLoadMore()
        // without a delay.
        refreshLayout.finishLoadMore(2000);
        if(bean.getItems()!=null&&bean.getItems().size()>0){
            abbviationAdapter.addData(bean.getItems());
            abbviationAdapter.notifyDataSetChanged();
            // For example, a page of 7 items is appended and ends paging, while a page of 10 is
            // appended and keeps load-more on; an empty page leaves it on and sets the empty view.
            if(bean.getItems().size()<10){
                refreshLayout.setEnableLoadMore(false);
            }
            refreshLayout.finishLoadMore();
        }else{
            refreshLayout.finishLoadMore();
            abbviationAdapter.setEmptyView(R.layout.no_data_empty_view,report_rv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view that init attached to the presenter.
        rap.onDettach();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.ll_week_test){
            // The week tab sets cycle type 0 and the month tab sets 1; each also swaps the
            // backgrounds and underline visibility, then requests a refresh so the list is
            // replaced instead of appended.
            mModel.setCycleType(0);
            ll_week_test.setBackgroundResource(R.drawable.bg_week_month_selected_shape);
            ll_month_test.setBackgroundResource(R.drawable.rect_ffffff_right_bottom);
            view_week_test.setVisibility(View.VISIBLE);
            view_month_test.setVisibility(View.INVISIBLE);
            rap.refreshReportList(mModel);
        }else if(view.getId()==R.id.ll_month_test){
            mModel.setCycleType(1);
            ll_month_test.setBackgroundResource(R.drawable.bg_week_month_selected_shape);
            ll_week_test.setBackgroundResource(R.drawable.rect_ffffff_right_bottom);
            view_week_test.setVisibility(View.INVISIBLE);
            view_month_test.setVisibility(View.VISIBLE);
            rap.refreshReportList(mModel);
        }
    }
}
