/*
 * Defines the roles for the college question screen. The model issues raw requests for question
 * pages and filter conditions. The view shows a refreshed page, an appended page or the filter
 * data. The presenter, a BasePresenter bound to IView, turns paging and filter requests into model
 * calls.
 */
package ltd.hyct.role_teacher.mvp.collagestemmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.SelectConditionBean;

public interface Contract {
    interface IModel{
        void getHttpData(MvpListener listener,CollegeQuestionPageModel pageModel);
        void getSelectDatas(MvpListener pMvpListener);
    }

    interface IView{
        void showLoadMore(ResultCollageQuestionList result);
        void showRefresh(ResultCollageQuestionList result);
        void showSelectCondition(SelectConditionBean scb);
    }

    /**
     * Concrete presenters get their view through BasePresenter and must implement both paging
     * calls and filter loading.
     */
    abstract class IPrensenter extends BasePresenter<IView>{
        public abstract void loadMoreData(CollegeQuestionPageModel pageModel);
        public abstract void refreshData(CollegeQuestionPageModel pageModel);
        public abstract void dealData();
    }
}
