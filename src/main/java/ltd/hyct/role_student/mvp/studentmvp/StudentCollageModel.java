/*
 * Sends the question list and filter condition requests and relays each raw response string to a
 * MvpListener. Both calls are enqueued, so the listener fires later from
 * BaseCallback.responseInfo: onSuccess when isError is false, and onError with the response text
 * otherwise.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class StudentCollageModel implements StudentCollageContract.IModel {
    @Override
    public void getHttpData(final MvpListener mvpListener, CollegeQuestionPageModel pageModel) {
        // Uses queryCollegeQuestion, whereas the question-type model sends the same request object
        // to queryCollegeQuestionPrefers.
        HttpRequestUtil.mRequestInterface.queryCollegeQuestion(pageModel).enqueue(new BaseCallback() {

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

    @Override
    public void getSelectDatas(final MvpListener pMvpListener) {
        HttpRequestUtil.mRequestInterface.selectCondition().enqueue(new BaseCallback() {


            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    pMvpListener.onSuccess(responseModel);
                } else {
                    pMvpListener.onError(responseModel);
                }
            }
        });
    }
}
