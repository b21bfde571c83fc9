/*
 * Defines the three roles of the student question list: a model that fetches one page of questions
 * and answers through an MvpListener, a view that shows a fresh first page or an added page, and a
 * presenter bound to that view that links them.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionList;

/**
 * 学生题目列表的 mvp 契约
 */
public interface StudentContract {

    public interface IModel{
        void getHttpData(MvpListener listener, MiddleQuestionPageModel model);
    }

    public interface IView{
        void showRefreshData(ResultMiddleQuestionList list);
        void showLoadMoreData(ResultMiddleQuestionList list);
    }

    public abstract static class IPrensenter extends BasePresenter<StudentContract.IView> {
        public abstract void loadMoreData(MiddleQuestionPageModel model);
        public abstract void refreshData(MiddleQuestionPageModel model);
    }
}
