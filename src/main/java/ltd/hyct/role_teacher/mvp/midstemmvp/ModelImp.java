/*
 * Sends the middle question page request through the shared request interface. It reports the raw
 * response text to the listener asynchronously.
 */
package ltd.hyct.role_teacher.mvp.midstemmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class ModelImp implements Constract.IModel{

    @Override
    public void getHttpData(MvpListener listener, MiddleQuestionPageModel middleQuestionPageModel) {


        // The request model is sent as filled by the presenter. Success hands the body over
        // unparsed.
        HttpRequestUtil.mRequestInterface.queryMiddleQuestion(middleQuestionPageModel).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    listener.onSuccess(responseModel);

                }else {
                    // The error path passes the response body to the listener as its error
                    // text.
                    listener.onError(responseModel);
                }
            }
        });
    }
}
