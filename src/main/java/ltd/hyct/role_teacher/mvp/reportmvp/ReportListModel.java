/*
 * Submits a new report rank request through the shared request interface. The raw response text is
 * passed to the listener asynchronously.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.AddTranscriptModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class ReportListModel implements ReportContract.Imodel{
    @Override
    public void submitToCreateRank(MvpListener listener, AddTranscriptModel query) {
        // Success passes the body unparsed. Failure passes the body as the error text.
        HttpRequestUtil.mRequestInterface.createReportRank(query).enqueue(new BaseCallback() {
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
