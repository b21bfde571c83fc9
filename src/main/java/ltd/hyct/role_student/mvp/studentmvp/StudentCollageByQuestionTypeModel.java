/*
 * Sends the two network requests behind the question-type list and passes each raw response string
 * to a MvpListener. Both calls are enqueued, so the listener fires later from
 * BaseCallback.responseInfo: onSuccess when isError is false, onError otherwise. It implements
 * StudentCollageContract.IModel, whose two methods have the same signatures as this package's
 * other IModel.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class StudentCollageByQuestionTypeModel implements StudentCollageContract.IModel {
    @Override
    public void getHttpData(final MvpListener mvpListener, CollegeQuestionPageModel pageModel) {
        // Uses queryCollegeQuestionPrefers, whereas StudentCollageModel sends the same request
        // object to queryCollegeQuestion.
        HttpRequestUtil.mRequestInterface.queryCollegeQuestionPrefers(pageModel).enqueue(new BaseCallback() {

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
