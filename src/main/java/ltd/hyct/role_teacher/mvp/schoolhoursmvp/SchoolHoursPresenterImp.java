/*
 * Runs the school hours screen. Each public method takes the current view and calls the matching
 * model method. On success it parses the JSON with the shared Gson instance and hands the result
 * to the view. queryAllStudent, addPeriodTime and dealLateStudentList show a loading dialog first,
 * and every callback dismisses one. Errors close the dialog and show the message as a toast. The
 * view must be a BaseActivity, because dialogs and toasts go through that cast, and each callback
 * reads the mView field that the latest call set.
 */
package ltd.hyct.role_teacher.mvp.schoolhoursmvp;

import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.LateStudentModel;
import ltd.hyct.common.model.result.PeriodTimeModel;
import ltd.hyct.common.model.result.ResultSchoolHoursPeriodModel;
import ltd.hyct.common.model.result.StudentInfoBean;
import ltd.hyct.common.model.result.TodayLateStudentModel;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_teacher.bean.AddPeriodModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolHoursPresenterImp extends SchoolsHoursContract.IPresenter {
    private SchoolHoursModelImp mModelImp;

    public SchoolHoursPresenterImp(SchoolHoursModelImp mModelImp) {
        this.mModelImp = mModelImp;
    }

    @Override
    public void queryAllStudent(String classId) {
        mView = getView();
        ((BaseActivity) mView).showLoadingDialog();

        mModelImp.getAllStudent(new MvpListener() {
            @RequiresApi(api = 19)
            @Override
            public void onSuccess(String response) {
                ((BaseActivity) mView).dismissLoadingDialog();
                try {
                    List<StudentInfoBean> list = new ArrayList<>();
                    // The response is read as a JSON array. Each element is turned back into a
                    // string and parsed into a StudentInfoBean, so an empty array gives an empty
                    // list. If any step throws, the exception is caught and the view gets nothing.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GsonUtil.getInstance().getGson().fromJson(array.getJSONObject(i).toString(), StudentInfoBean.class));
                    }
                    mView.showAllStudent(list);
                } catch (Exception e) {

                }


            }

            @Override
            public void onError(String message) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ToastUtils.showShort(((BaseActivity) mView), message);
            }
        }, classId);
    }

    @Override
    public void enterLateStudent(LateStudentModel model) {
        mView = getView();
        // No loading dialog is shown before this call, but both callbacks dismiss one. The success
        // text goes to the view unparsed.
        mModelImp.enterLateStudent(new MvpListener() {
            @Override
            public void onSuccess(String response) {
                ((BaseActivity) mView).dismissLoadingDialog();
                mView.showEnterLateStudent(response);
            }

            @Override
            public void onError(String message) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ToastUtils.showShort(((BaseActivity) mView), message);
            }
        }, model);
    }

    @Override
    public void addPeriodTime(PeriodTimeModel model) {
        mView = getView();
        ((BaseActivity) mView).showLoadingDialog();
        mModelImp.addPeriodTime(new MvpListener() {
            @Override
            public void onSuccess(String response) {
                ((BaseActivity) mView).dismissLoadingDialog();
                // The parsed model goes straight to the view with no null check.
                AddPeriodModel model = GsonUtil.getInstance().getGson().fromJson(response, AddPeriodModel.class);
                mView.showPeriodTime(model);
            }

            @Override
            public void onError(String message) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ToastUtils.showShort(((BaseActivity) mView), message);
            }
        }, model);
    }

    @Override
    public void dealLateStudentList(String uid) {
        mView = getView();
        ((BaseActivity) mView).showLoadingDialog();
        mModelImp.getLateStudentList(new MvpListener() {
            @Override
            public void onSuccess(String response) {
                ((BaseActivity) mView).dismissLoadingDialog();
                // A parsed TodayLateStudentModel goes to the view as is.
                TodayLateStudentModel model =
                        GsonUtil.getInstance().getGson().fromJson(response, TodayLateStudentModel.class);
                mView.showLateStudentList(model);
            }

            @Override
            public void onError(String message) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ToastUtils.showShort(((BaseActivity) mView), message);
            }
        }, uid);
    }

    @Override
    public void teacherFindPeriodTime(String uid) {
        mView = getView();
        // No dialog is shown before this call, and the model forwards only successes for it, so
        // the onError below is never reached through this model.
        mModelImp.teacherFindPeriodTime(new MvpListener() {
            @RequiresApi(api = 19)
            @Override
            public void onSuccess(String response) {
                ((BaseActivity) mView).dismissLoadingDialog();
                try {
                    ResultSchoolHoursPeriodModel model =
                            GsonUtil.getInstance().getGson().fromJson(new JSONObject(response).toString(), ResultSchoolHoursPeriodModel.class);
                    mView.showTeacherFindPeriodTime(model);
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(String message) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ToastUtils.showShort(((BaseActivity) mView), message);
            }
        }, uid);
    }

}
