/*
 * Requests one page of in-class exercise score history for a condition string. The raw response
 * text is passed to the listener.
 */
package ltd.hyct.role_teacher.mvp.reportmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

public class StatisticsInputForInClassExerciseHistoryModel implements StatisticsInputForInClassExerciseHistoryListContract.Imodel {

    @Override
    public void getAbbreviationList(String condition,int page, MvpListener listener) {

        // The page size is fixed at 10 in this call. The presenter supplies the page number, and
        // the condition is passed through unchanged.
        HttpRequestUtil.mRequestInterface
                .queryTeacherInclassNumScoreList(page,10,condition).enqueue(new BaseCallback() {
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
