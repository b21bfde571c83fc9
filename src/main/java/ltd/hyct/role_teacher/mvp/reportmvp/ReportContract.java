/*
 * Defines report creation. The model submits an AddTranscriptModel, and the presenter hands the
 * parsed result to the view's createRank.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.AddTranscriptModel;
import ltd.hyct.common.model.result.CreateReportBean;

public interface ReportContract {
    interface Iview{
        void createRank(CreateReportBean bean);

    }
    interface Imodel{
        void submitToCreateRank(MvpListener listener, AddTranscriptModel query);
    }

    abstract class Ipresenter extends BasePresenter<Iview>{
        public abstract void creatReport(AddTranscriptModel query);
    }
}
