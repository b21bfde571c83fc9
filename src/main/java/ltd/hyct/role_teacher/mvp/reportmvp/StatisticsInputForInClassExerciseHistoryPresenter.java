/*
 * Pages through the in-class exercise score history. refreshReportList and loadMoreReportList call
 * questData with state 1 or 2. questData sends the condition and mPage to the model and routes the
 * parsed result to the matching view method. mPage resets to 1 on refresh and advances only after
 * a response with a non-null item list. Errors give the view an empty result.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.ResultStatisticsInputForClassExerciseHistoryModel;
import ltd.hyct.common.util.GsonUtil;

public class StatisticsInputForInClassExerciseHistoryPresenter
        extends StatisticsInputForInClassExerciseHistoryListContract.Ipresenter {
    private StatisticsInputForInClassExerciseHistoryModel rabModel;
    /**
     * Page sent with the next request. It is 2 after a successful refresh.
     */
    private int mPage=1;

    public StatisticsInputForInClassExerciseHistoryPresenter(StatisticsInputForInClassExerciseHistoryModel rabModel){
        this.rabModel=rabModel;
    }

    @Override
    public void refreshReportList(String condition) {
        mView=getView();

        questData(1,condition);
    }

    @Override
    public void loadMoreReportList(String condition) {
        mView=getView();

        questData(2,condition);
    }

    private void questData(int state, String condition) {
        // A refresh always asks for page 1. Load more sends whatever mPage holds.
        if (1==state){
            mPage=1;
        }

        rabModel.getAbbreviationList(condition,mPage, new MvpListener() {
            @Override
            public void onSuccess(String data) {
                ResultStatisticsInputForClassExerciseHistoryModel model =
                        GsonUtil.getInstance().getGson().fromJson(data,
                                ResultStatisticsInputForClassExerciseHistoryModel.class);
                if (model!=null&&model.getItems()!=null){
                    if (1==state){
                        mView.showRefreshAbbreviationList(model);
                    }else {
                        mView.showLoadMoreAbbreviationList(model);
                    }
                    // A failed or empty response leaves mPage unchanged, so the next load more
                    // asks for the same page.
                    mPage++;
                }

            }

            @Override
            public void onError(String error) {
                // An empty result object, not null, reaches the view on error.
                if (1==state){
                    mView.showRefreshAbbreviationList(new ResultStatisticsInputForClassExerciseHistoryModel());
                }else {
                    mView.showLoadMoreAbbreviationList(new ResultStatisticsInputForClassExerciseHistoryModel());
                }

            }
        });
    }
}
