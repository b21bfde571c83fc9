/*
 * Sends the teacher's absence record query on the shared request interface and passes the raw
 * response text to the listener, leaving parsing to the presenter.
 */
package ltd.hyct.role_teacher.mvp.schoolhoursmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.RequestAbsenceRecordModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class AbsenceRecordModelImp implements AbsenceRecordContract.IModel {
    @Override
    public void getAbsenceRecordList(MvpListener pListener, RequestAbsenceRecordModel model) {
        HttpRequestUtil.mRequestInterface.querySchoolHoursListByTeacher(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The callback's error flag picks the branch; on failure the response string goes
                // to onError, which the presenter shows as a toast.
                if (!isError){
                    pListener.onSuccess(responseModel);
                }else{
                    pListener.onError(responseModel);
                }
            }
        });
    }
}
