/*
 * Sends the teacher transcript list query through the shared request interface. The raw response
 * text is passed to the listener once the call completes.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.TeacherQueryTranscriptListModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class ReportAbbveiationModel implements ReportAbbreviationListContract.Imodel{

    @Override
    public void getAbbreviationList(TeacherQueryTranscriptListModel query, MvpListener listener) {

        // The query object is sent as the presenter filled it, including page number, page size
        // and exam type.
        HttpRequestUtil.mRequestInterface.teacherQueryTranscriptList(query).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError){
                    listener.onSuccess(responseModel);
                }else {
                    // The error path passes the response body as the error text.
                    listener.onError(responseModel);
                }
            }
        });
    }
}
