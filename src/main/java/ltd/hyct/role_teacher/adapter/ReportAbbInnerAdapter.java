/*
 * Renders one student entry of a report's top ranking: name, circle-cropped portrait, total score
 * and a rank badge.
 */
package ltd.hyct.role_teacher.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.ReportAbbviationBean;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;

public class ReportAbbInnerAdapter extends BaseQuickAdapter<ReportAbbviationBean.ItemsBean.ReportTranscriptStudentVosBean, BaseViewHolder> {
    public ReportAbbInnerAdapter() {
        super(R.layout.abbreviation_report_inner_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportAbbviationBean.ItemsBean.ReportTranscriptStudentVosBean studentVosBean) {
        helper.setText(R.id.tv_user_name, studentVosBean.getStudentName());
        ImageView imageView = helper.getView(R.id.img_circle_first);
        // The image URL is used as given, with no root prefix, and is cropped to a circle; if the
        // load fails, the default portrait is shown.
        GlideApp.with(mContext).load(studentVosBean.getStudentImgUrl())
                .circleCrop().error(R.mipmap.img_portrait_student_male)
                .into(imageView);
        helper.setText(R.id.tv_score, studentVosBean.getTotalScore() + "");
        // Ranks 1 and 2 get their own badges; every other value shows the third-place badge, so
        // rank 3 and rank 7 both show report_third.
        if (1 == studentVosBean.getTotalRanking()) {
            helper.setImageResource(R.id.img_rank, R.mipmap.report_first);
        } else if (2 == studentVosBean.getTotalRanking()) {
            helper.setImageResource(R.id.img_rank, R.mipmap.report_second);
        } else {
            helper.setImageResource(R.id.img_rank, R.mipmap.report_third);
        }
    }
}
