/*
 * Wraps the school hours network calls for class members, late students and period times. Each
 * method enqueues an asynchronous request on the shared request interface. It hands the raw
 * response string to the given MvpListener, and SchoolHoursPresenterImp parses it into beans for
 * its view.
 */
package ltd.hyct.role_teacher.mvp.schoolhoursmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.LateStudentModel;
import ltd.hyct.common.model.result.PeriodTimeModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

/**
 * Like the absence model, most calls here pass errors to the listener through onError;
 * teacherFindPeriodTime only reports success.
 */
public class SchoolHoursModelImp implements SchoolsHoursContract.IModel {
    @Override
    public void getAllStudent(MvpListener pListener, String classId) {
        // The presenter reads this response as a JSON array and parses it element by element into
        // student beans.
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // Failure is passed to onError so the presenter hears back and can close a
                // shown loading dialog.
                if (!isError) pListener.onSuccess(responseModel);
                else pListener.onError(responseModel);
            }
        });
    }

    @Override
    public void enterLateStudent(MvpListener pListener, LateStudentModel model) {
        HttpRequestUtil.mRequestInterface.AddLateStudent(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The success text is not parsed; the presenter passes it to the view as it
                // arrives.
                if (!isError) pListener.onSuccess(responseModel);
                else pListener.onError(responseModel);
            }
        });
    }

    @Override
    public void addPeriodTime(MvpListener pListener, PeriodTimeModel model) {
        // On success the presenter parses the text into an AddPeriodModel.
        HttpRequestUtil.mRequestInterface.addPeriodTime(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) pListener.onSuccess(responseModel);
                else pListener.onError(responseModel);
            }
        });
    }

    @Override
    public void getLateStudentList(MvpListener pListener, String uid) {
        // The presenter parses a successful response as a TodayLateStudentModel.
        HttpRequestUtil.mRequestInterface.FindTodayLateStudentList(uid)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) pListener.onSuccess(responseModel);
                        else pListener.onError(responseModel);
                    }
                });
    }

    @Override
    public void teacherFindPeriodTime(MvpListener pListener, String uid) {
        HttpRequestUtil.mRequestInterface.teacherFindPeriodTime(uid)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // With no else branch, a failed request reaches neither listener method,
                        // so the presenter's onError for this call does not run and the view is
                        // not called.
                        if (!isError) pListener.onSuccess(responseModel);
                    }
                });
    }


}
