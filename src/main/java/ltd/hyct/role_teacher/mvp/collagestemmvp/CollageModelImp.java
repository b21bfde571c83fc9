/*
 * Sends the two college question requests through the shared request interface and passes each
 * outcome to an MvpListener as raw response text. Both calls are queued with enqueue, so the
 * listener runs later. Neither method parses the body; the presenter does that.
 */
package ltd.hyct.role_teacher.mvp.collagestemmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class CollageModelImp implements Contract.IModel {


    @Override
    public void getHttpData(MvpListener listener, CollegeQuestionPageModel pageModel) {

        // The page model goes out exactly as the caller filled it, so page number and size must be
        // set before this call.
        HttpRequestUtil.mRequestInterface.queryCollegeQuestion(pageModel).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    listener.onSuccess(responseModel);

                }else {
                    // On failure the response body is what the listener receives
                    // as its error text.
                    listener.onError(responseModel);
                }
            }
        });
    }

    @Override
    public void getSelectDatas(MvpListener pMvpListener) {


        // The filter condition request takes no arguments. A good body goes to onSuccess unparsed,
        // and a failed one goes to onError.
        HttpRequestUtil.mRequestInterface.selectCondition().enqueue(new BaseCallback() {

            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    pMvpListener.onSuccess(responseModel);

                }else {
                    pMvpListener.onError(responseModel);
                }
            }
        });
    }
}
