/*
 * Defines the presenter, model and view roles for a paged question list whose view takes a whole
 * ResultCollageQuestionList per page. The model passes raw response strings to a MvpListener.
 * Presenters extending IPrensenter parse them and call RefreshCollageData, LoadCollageData or
 * showSelectCondition.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.SelectConditionBean;

public interface StudentCollageContract {

    abstract class IPrensenter extends BasePresenter<IView>{
        public abstract void loadCollageData(CollegeQuestionPageModel pageModel);
        public abstract void refreshCollageData(CollegeQuestionPageModel pageModel);
       public abstract void dealData();

    }

    interface IModel{
        void getHttpData(MvpListener mvpListener, CollegeQuestionPageModel pageModel);
        void getSelectDatas(MvpListener pMvpListener);
    }

    interface IView{
        void RefreshCollageData(ResultCollageQuestionList bean);
        void LoadCollageData(ResultCollageQuestionList bean);
        void showSelectCondition(SelectConditionBean bean);
    }
}
