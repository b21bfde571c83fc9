/*
 * Declares the model, view and presenter roles for the school hours screen. The model sends each
 * request and reports raw text to an MvpListener. The presenter parses the text into beans. The
 * view shows students, late entries and period times.
 */
package ltd.hyct.role_teacher.mvp.schoolhoursmvp;

import java.util.List;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.LateStudentModel;
import ltd.hyct.common.model.result.PeriodTimeModel;
import ltd.hyct.common.model.result.ResultSchoolHoursPeriodModel;
import ltd.hyct.common.model.result.StudentInfoBean;
import ltd.hyct.common.model.result.TodayLateStudentModel;
import ltd.hyct.role_teacher.bean.AddPeriodModel;

public interface SchoolsHoursContract {
    interface IModel {
        void getAllStudent(MvpListener listener, String classId);

        void enterLateStudent(MvpListener listener, LateStudentModel model);

        void addPeriodTime(MvpListener listener, PeriodTimeModel model);

        void getLateStudentList(MvpListener listener, String uid);

        void teacherFindPeriodTime(MvpListener pListener, String uid);
    }

    /**
     * Implementations must extend BaseActivity, because the presenter casts the view to it for
     * loading dialogs and toasts.
     */
    interface IView {
        void showAllStudent(List<StudentInfoBean> list);

        /**
         * Receives the raw response text from adding a late student, not a parsed bean.
         */
        void showEnterLateStudent(String id);

        void showPeriodTime(AddPeriodModel model);

        void showLateStudentList(TodayLateStudentModel model);

        void showTeacherFindPeriodTime(ResultSchoolHoursPeriodModel model);
    }

    /**
     * Subclasses get the view from BasePresenter through getView before each request.
     */
    abstract class IPresenter extends BasePresenter<IView> {
        public abstract void queryAllStudent(String classId);

        public abstract void enterLateStudent(LateStudentModel model);

        public abstract void addPeriodTime(PeriodTimeModel model);

        public abstract void dealLateStudentList(String uid);

        public abstract void teacherFindPeriodTime(String uid);
    }
}
