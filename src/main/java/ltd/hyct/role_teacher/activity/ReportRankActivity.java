/*
 * Shows a ranked list of student results for one transcript. init first reads the transcript id,
 * date range and subject type from the launching intent. It then builds the title and date header
 * from them, sets up a vertical list, attaches a presenter and asks it for rank data keyed by the
 * transcript id. The presenter answers through showRankList, which either fills the list or shows
 * the no-data layout. The presenter is detached again in onDestroy.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.model.result.RankBean;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.RankAdapter;
import ltd.hyct.role_teacher.mvp.reportmvp.RankContract;
import ltd.hyct.role_teacher.mvp.reportmvp.RankModelImp;
import ltd.hyct.role_teacher.mvp.reportmvp.RankPresenterImp;

public class ReportRankActivity extends BaseActivity implements RankContract.Iview,View.OnClickListener{
    private TextView tv_rank_date;
    private TextView tv_rank_name;
    private RecyclerView report_rank_rv;
    private String transcriptId;
    private String startTime;
    private String endTime;
    private String subType;
    private RankAdapter rAdapter;
    private RankPresenterImp presenterImp;
    private ImageView close_rank;

    @Override
    protected int getContentView() {
        return R.layout.activity_report_rank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run first, because both iniView and dealRankData read these fields, which stay null
        // until the extras are copied in.
        iniyParams();
        /* UI初始化*/
        iniView();
        /*初始化P、M和V层*/
        presenterImp = new RankPresenterImp(new RankModelImp());
        presenterImp.attach(this);
        presenterImp.dealRankData(transcriptId);
    }

    private void iniView() {
        /*标题初始化*/
        StringBuilder title_text = new StringBuilder(SubjectTypeEnum.getMapValueByKey(subType)).append("成绩排行榜单");
        // The title is the subject name looked up from subType in SubjectTypeEnum, followed by a
        // fixed ranking suffix.
        tv_rank_name = (TextView) findViewById(R.id.tv_rank_name);
        tv_rank_name.setText(title_text);
        /*日期初始化*/
        tv_rank_date = (TextView) findViewById(R.id.tv_rank_date);
        // The header reads startTime, a separator, then endTime, exactly as the caller passed them
        // through getParams.
        StringBuilder date_text = new StringBuilder(startTime).append("至").append(endTime);
        tv_rank_date.setText(date_text);
        /*关闭图标初始化*/
        close_rank = (ImageView) findViewById(R.id.close_rank);
        close_rank.setOnClickListener(this);

        /*recyclerview初始化*/
        report_rank_rv = (RecyclerView) findViewById(R.id.report_rank_rv);
        report_rank_rv.setHasFixedSize(true);
        report_rank_rv.setLayoutManager(new LinearLayoutManager(this));
        rAdapter = new RankAdapter();
        report_rank_rv.setAdapter(rAdapter);
    }

    public void iniyParams() {
        transcriptId = getIntent().getStringExtra("transcriptId");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        subType = getIntent().getStringExtra("subType");
    }

    /**
     * Packs the launch extras under the same four keys that iniyParams reads back, so a key
     * renamed in one method must be renamed in the other.
     */
    public static Bundle getParams(String transcriptId, String startTime, String endTime, String subType) {
        Bundle param = new Bundle();
        param.putString("transcriptId", transcriptId);
        param.putString("startTime", startTime);
        param.putString("endTime", endTime);
        param.putString("subType", subType);

        return param;
    }

    @Override
    public void showRankList(RankBean model) {
        // Only a non-null, non-empty student list replaces the adapter data. Null or empty leaves
        // the data as it is and attaches the no-data layout to the list.
        if (model.getTranscriptStudentVos() != null && model.getTranscriptStudentVos().size() > 0) {
            rAdapter.setNewData(model.getTranscriptStudentVos());
        } else {
            rAdapter.setEmptyView(R.layout.no_data_empty_view, report_rank_rv);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_rank){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attach in init. presenterImp is created only in init, so this relies on init
        // having run.
        presenterImp.onDettach();
    }
}
