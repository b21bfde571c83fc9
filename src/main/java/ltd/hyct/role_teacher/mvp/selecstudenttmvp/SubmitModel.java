/*
 * Sends a SubmitBean through the sendStem request. The raw response string is handed to the
 * MvpListener unparsed, and SubmitPresenterImp turns it into a SuccessModel. Failures go to
 * onError with the same raw string.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.SubmitBean;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class SubmitModel implements SubmitContract.Imodel {


    @Override
    public void submitData(final MvpListener mvpListener, SubmitBean submitBean) {
        HttpRequestUtil.mRequestInterface.sendStem(submitBean).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // Success and failure are only told apart by the isError flag from BaseCallback.
                if (!isError) {
                    mvpListener.onSuccess(responseModel);

                } else {
                    mvpListener.onError(responseModel);
                }
            }
        });
    }
}
