/*
 * Defines the in-class exercise score history list. The model fetches one page for a condition
 * string. The view replaces or appends the list, and the presenter handles refresh and load more.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.ResultStatisticsInputForClassExerciseHistoryModel;

public interface StatisticsInputForInClassExerciseHistoryListContract {
    interface Iview {
        void showRefreshAbbreviationList(ResultStatisticsInputForClassExerciseHistoryModel bean);
        void showLoadMoreAbbreviationList(ResultStatisticsInputForClassExerciseHistoryModel bean);
    }

    interface Imodel {
        /**
         * The model takes the page number directly, so the presenter owns the paging state.
         */
        void getAbbreviationList(String key,int page, MvpListener listener);
    }

    abstract class Ipresenter extends BasePresenter<Iview> {
        public abstract void refreshReportList(String condition);
        public abstract void loadMoreReportList(String condition);
    }
}
