package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

/***
 * model
 */
public class StudentStemModel implements  StudentContract.IModel{

    @Override
    public void getHttpData(final MvpListener listener, MiddleQuestionPageModel model) {

        // The request runs asynchronously, so the listener is called later on the callback thread,
        // after this method returns.
        HttpRequestUtil.mRequestInterface.queryMiddleQuestion(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // On success responseModel is passed on as the payload; on error it is passed
                // on as the error text.
                if (!isError) {
                    listener.onSuccess(responseModel);
                } else {
                    listener.onError(responseModel);
                }
            }
        });
    }
}
