/*
 * Creates a report by passing the query to the model, then parses the returned text into a
 * CreateReportBean and gives it to the view.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.AddTranscriptModel;
import ltd.hyct.common.model.result.CreateReportBean;
import ltd.hyct.common.util.GsonUtil;

public class ReportPresenterImp extends ReportContract.Ipresenter {
    private ReportListModel rlm;

    public ReportPresenterImp(ReportListModel rlm){
        this.rlm=rlm;
    }
    @Override
    public void creatReport(AddTranscriptModel query) {
        mView=getView();
        rlm.submitToCreateRank(new MvpListener() {
            @Override
            public void onSuccess(String data) {
                CreateReportBean reportBean = GsonUtil.getInstance().getGson().fromJson(data, CreateReportBean.class);
                mView.createRank(reportBean);
            }

            // onError is empty, so a failed submission produces no call to createRank.
            @Override
            public void onError(String error) {

            }
        },query);
    }
}
