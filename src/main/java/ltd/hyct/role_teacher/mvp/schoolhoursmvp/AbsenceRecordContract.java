/*
 * Declares the three roles for a paged absence record list. The model sends the request and
 * reports raw text to an MvpListener. The presenter sets paging and chooses between refresh and
 * load-more. The view shows either result or an error.
 */
package ltd.hyct.role_teacher.mvp.schoolhoursmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.RequestAbsenceRecordModel;
import ltd.hyct.role_teacher.bean.AbsenceStudentRecordBean;

public interface AbsenceRecordContract {
    interface IModel {
        void getAbsenceRecordList(MvpListener listener, RequestAbsenceRecordModel model);
    }

    interface IView {
        void showErrorRecord();

        void showAbsenceRecordRefresh(AbsenceStudentRecordBean bean);

        void showAbsenceRecordLoadMore(AbsenceStudentRecordBean bean);
    }

    abstract class IPresenter extends BasePresenter<IView> {
        public abstract void refreshData(RequestAbsenceRecordModel mRequestModel);

        public abstract void LoadMoreData(RequestAbsenceRecordModel mRequestModel);
    }
}
