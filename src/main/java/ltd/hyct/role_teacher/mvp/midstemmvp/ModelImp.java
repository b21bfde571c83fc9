package ltd.hyct.role_teacher.mvp.midstemmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

/**
 * Model that fetches one page of middle questions and forwards the raw response data.
 */
public class ModelImp implements Constract.IModel{

    @Override
    public void getHttpData(MvpListener listener, MiddleQuestionPageModel middleQuestionPageModel) {


        HttpRequestUtil.mRequestInterface.queryMiddleQuestion(middleQuestionPageModel).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String message, String data) {
                if (!isError){
                    listener.onSuccess(data);

                }else {
                    // The error path passes the data payload rather than the message to the
                    // listener.
                    listener.onError(data);
                }
            }
        });
    }
}
