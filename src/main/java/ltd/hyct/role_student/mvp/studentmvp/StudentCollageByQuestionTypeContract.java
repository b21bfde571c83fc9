/*
 * Defines the presenter, model and view roles for a paged question list whose view takes each page
 * as an ArrayList of ResultCollegeQuestionPageModel. The model passes raw response strings to a
 * MvpListener, and the presenter turns them into that list or into filter conditions for the view.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import java.util.ArrayList;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.SelectConditionBean;

public interface StudentCollageByQuestionTypeContract {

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
        /**
         * Refresh results come here and next-page results to LoadCollageData; the presenter shown
         * passes null to either one on failure.
         */
        void RefreshCollageData(ArrayList<ResultCollegeQuestionPageModel> bean);
        void LoadCollageData(ArrayList<ResultCollegeQuestionPageModel> bean);
        void showSelectCondition(SelectConditionBean bean);
    }
}
