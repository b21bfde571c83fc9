/*
 * Builds each report summary card: a title made from the report's year, month and cycle type, and
 * a nested vertical list of at most three students drawn by ReportAbbInnerAdapter. Each bind
 * creates a new inner adapter for the card's RecyclerView. The card's review-all view is
 * registered as a child click, so taps on it reach the outer adapter's child-click listener.
 */
package ltd.hyct.role_teacher.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.model.result.ReportAbbviationBean;
import ltd.hyct.role_teacher.R;

public class ReportAbbviationAdapter extends BaseQuickAdapter<ReportAbbviationBean.ItemsBean, BaseViewHolder> {
    public ReportAbbviationAdapter() {
        super(R.layout.abbreviation_report_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportAbbviationBean.ItemsBean itemsBean) {
        StringBuilder reportTime;
        // Cycle type 0 picks the weekly ranking title and any other value picks the monthly one;
        // both begin with the year, a dot and the month.
        if (itemsBean.getReportTranscriptVo().getCycleType() == 0) {
            reportTime = new StringBuilder(itemsBean.getReportTranscriptVo().getYear());
            reportTime.append(".");
            reportTime.append(itemsBean.getReportTranscriptVo().getMonth());
            reportTime.append("月艺考_周考综合得分排名");
        } else {
            reportTime = new StringBuilder(itemsBean.getReportTranscriptVo().getYear());
            reportTime.append(".");
            reportTime.append(itemsBean.getReportTranscriptVo().getMonth());
            reportTime.append("月艺考_月考综合得分排名");
        }
        helper.setText(R.id.tv_report_date, reportTime);
        RecyclerView recyclerView = helper.getView(R.id.rv_rank);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ReportAbbInnerAdapter innerAdapter = new ReportAbbInnerAdapter();
        List<ReportAbbviationBean.ItemsBean.ReportTranscriptStudentVosBean> needDataList;
        // A list of more than three students is cut to its first three in list order; e.g. five
        // entries keep indexes 0, 1 and 2. A list of three or fewer, or null, is passed through
        // unchanged.
        if (null != itemsBean.getReportTranscriptStudentVos() && itemsBean.getReportTranscriptStudentVos().size() > 3) {
            needDataList = new ArrayList<>();
            needDataList.add(itemsBean.getReportTranscriptStudentVos().get(0));
            needDataList.add(itemsBean.getReportTranscriptStudentVos().get(1));
            needDataList.add(itemsBean.getReportTranscriptStudentVos().get(2));
            innerAdapter.setNewData(needDataList);
        } else {
            innerAdapter.setNewData(itemsBean.getReportTranscriptStudentVos());
        }
        recyclerView.setAdapter(innerAdapter);
        // Registers the review-all view so the library routes its taps to the child-click listener
        // along with this row's position.
        helper.addOnClickListener(R.id.tv_review_all);
    }
}
