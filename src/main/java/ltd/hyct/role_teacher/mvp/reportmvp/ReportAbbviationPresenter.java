/*
 * Pages through the teacher report summary list. refreshData and loadMoreData fill the query with
 * page size 10, exam type 0 and a page number, then call questData. questData asks the model for
 * the page and routes the parsed list by state (1 refresh, 2 load more). mPage resets on refresh
 * and advances only after a usable response. On error the view still gets an empty bean, so the
 * refresh or load-more call always happens.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.TeacherQueryTranscriptListModel;
import ltd.hyct.common.model.result.ReportAbbviationBean;
import ltd.hyct.common.util.GsonUtil;

public class ReportAbbviationPresenter  extends ReportAbbreviationListContract.Ipresenter {
    private ReportAbbveiationModel rabModel;
    /**
     * Next page for load more. It becomes 2 after the first successful refresh.
     */
    private int mPage=1;
    private TeacherQueryTranscriptListModel mModel;

    public ReportAbbviationPresenter(ReportAbbveiationModel rabModel){
        this.rabModel=rabModel;
    }
    @Override
    public void refreshReportList(TeacherQueryTranscriptListModel query) {
        mView=getView();

        this.mModel=query;
        this.mModel.setPageSize(10);
        // Refresh always requests page 1, and exam type is fixed at 0 for both paths.
        this.mModel.setPageNum(1);
        this.mModel.setExamType(0);
        questData(1,query);
    }

    @Override
    public void loadMoreReportList(TeacherQueryTranscriptListModel query) {
        mView=getView();
        this.mModel=query;
        this.mModel.setPageSize(10);
        // Load more sends mPage as it stands. If the last request failed, the same page is
        // requested again.
        this.mModel.setPageNum(mPage);
        this.mModel.setExamType(0);
        questData(2,query);
    }

    private void questData(int state, TeacherQueryTranscriptListModel query) {
        // Resetting here matches the page 1 set in refreshReportList, so a good refresh leaves
        // mPage at 2.
        if (1==state){
            mPage=1;
        }

        rabModel.getAbbreviationList(query, new MvpListener() {
            @Override
            public void onSuccess(String data) {
                ReportAbbviationBean rabBean=
                        GsonUtil.getInstance().getGson().fromJson(data,ReportAbbviationBean.class);
                if (rabBean!=null&&rabBean.getItems()!=null){
                    if (1==state){
                        mView.showRefreshAbbreviationList(rabBean);
                    }else {
                        mView.showLoadMoreAbbreviationList(rabBean);
                    }
                    // mPage advances only when the bean and its item list are both non-null.
                    mPage++;
                }

            }

            @Override
            public void onError(String error) {
                // A new, empty bean is sent instead of null, so the view's refresh or load-more
                // handler runs on error too.
                if (1==state){
                    mView.showRefreshAbbreviationList(new ReportAbbviationBean());
                }else {
                    mView.showLoadMoreAbbreviationList(new ReportAbbviationBean());
                }

            }
        });
    }
}
