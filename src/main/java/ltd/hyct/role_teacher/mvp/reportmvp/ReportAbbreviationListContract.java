/*
 * Defines the report summary list. The model fetches one page of transcripts for a query model.
 * The view either replaces the list on refresh or appends to it on load more. The presenter, bound
 * to Iview, implements both paging calls.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.TeacherQueryTranscriptListModel;
import ltd.hyct.common.model.result.ReportAbbviationBean;

public interface ReportAbbreviationListContract {
    interface Iview {
        void showRefreshAbbreviationList(ReportAbbviationBean bean);
        void showLoadMoreAbbreviationList(ReportAbbviationBean bean);
    }

    interface Imodel {
        void getAbbreviationList(TeacherQueryTranscriptListModel query, MvpListener listener);
    }

    /**
     * Both presenter calls receive the query model and set its paging fields before requesting.
     */
    abstract class Ipresenter extends BasePresenter<Iview> {
        public abstract void refreshReportList(TeacherQueryTranscriptListModel query);
        public abstract void loadMoreReportList(TeacherQueryTranscriptListModel query);
    }
}
