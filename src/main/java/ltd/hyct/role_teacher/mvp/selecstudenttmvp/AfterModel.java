/*
 * Fetches the after-class student list for a class id through the shared request interface and
 * hands the raw response string on to the listener: onSuccess when BaseCallback reports no error,
 * onError otherwise.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class AfterModel implements AfterContract.Smodel {
    @Override
    public void getStudentList(final MvpListener mvpListener, String classId) {
        HttpRequestUtil.mRequestInterface.afterClassStudentList(classId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    mvpListener.onSuccess(responseModel);

                } else {
                    mvpListener.onError(responseModel);
                }
            }
        });
    }
}
