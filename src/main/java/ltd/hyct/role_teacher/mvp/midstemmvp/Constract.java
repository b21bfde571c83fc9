/*
 * Defines the middle question list screen. The model fetches one page as raw text, and the view
 * shows either a refreshed first page or an appended page. The presenter, bound to IView through
 * BasePresenter, handles the two paging calls.
 */
package ltd.hyct.role_teacher.mvp.midstemmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionList;

public interface Constract {

    interface IView {
        void showLoadMoreData(ResultMiddleQuestionList data);
        void showRefreshData(ResultMiddleQuestionList resultMiddleQuestionList);
    }

    interface IModel {
        void getHttpData(MvpListener listener, MiddleQuestionPageModel middleQuestionPageModel);
    }

    /**
     * Both paging calls take the request model that the presenter fills with page number and size.
     */
    abstract class IPrensenter extends BasePresenter<IView>{
        public abstract void loadMoreData(MiddleQuestionPageModel middleQuestionPageModel);
        public abstract void refreshData(MiddleQuestionPageModel middleQuestionPageModel);
    }
}
