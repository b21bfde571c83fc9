package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

/**
 * Queries the plain college question endpoint, passing the raw body to the listener.
 */
public class StudentCollageModel implements StudentCollageContract.IModel {
    @Override
    public void getHttpData(final MvpListener mvpListener, CollegeQuestionPageModel pageModel) {
        // The same pageModel object mutated by the presenter is sent; change it only before
        // enqueueing.
        HttpRequestUtil.mRequestInterface.queryCollegeQuestion(pageModel).enqueue(new BaseCallback() {

            @Override
            public void responseInfo(boolean hasError, String code, String body) {
                if (!hasError) {
                    mvpListener.onSuccess(body);
                } else {
                    mvpListener.onError(body);

                }
            }
        });
    }

    @Override
    public void getSelectDatas(final MvpListener pMvpListener) {
        // Filter conditions take no paging parameters.
        HttpRequestUtil.mRequestInterface.selectCondition().enqueue(new BaseCallback() {


            @Override
            public void responseInfo(boolean hasError, String code, String body) {
                if (!hasError) {
                    pMvpListener.onSuccess(body);
                } else {
                    pMvpListener.onError(body);
                }
            }
        });
    }
}
