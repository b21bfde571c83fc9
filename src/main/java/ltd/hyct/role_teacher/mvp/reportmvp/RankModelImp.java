/*
 * Requests the transcript rank list for a query string through the shared request interface. The
 * raw response text goes to the listener.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class RankModelImp implements RankContract.IModel {


    @Override
    public void getRankList(MvpListener listener, String query) {
        // The call is asynchronous. Success passes the body unparsed, and failure passes the body
        // as the error text.
        HttpRequestUtil.mRequestInterface.getTranscriptList(query).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    listener.onSuccess(responseModel);
                }else {
                    listener.onError(responseModel);
                }
            }
        });
    }
}
