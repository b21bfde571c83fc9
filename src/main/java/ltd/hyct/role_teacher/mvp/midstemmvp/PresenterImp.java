/*
 * Loads the middle question list page by page. refreshData and loadMoreData stamp the shared page
 * model with page and size. requestData then shows a loading dialog, calls the model and sends the
 * parsed list to the refresh or load-more view method. mPage is reset on refresh and advances only
 * after a successful parse with a non-null item list.
 */
package ltd.hyct.role_teacher.mvp.midstemmvp;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionList;
import ltd.hyct.common.util.GsonUtil;

public class PresenterImp extends Constract.IPrensenter {

    private MiddleQuestionPageModel pageModel;
    /**
     * Next page for load more. It is 1 while a refresh is in flight and 2 once that refresh
     * succeeds.
     */
    private int mPage=1;

    private ModelImp modelImp;

    public PresenterImp(ModelImp modelImp){
        this.modelImp=modelImp;

    }

    @Override
    public void loadMoreData(MiddleQuestionPageModel middleQuestionPageModel) {
        this.pageModel=middleQuestionPageModel;
        // Load more sends the current mPage, which only the last successful response advanced.
        // After one good refresh it sends 2.
        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(10);
        mView =getView();

        requestData(2);
    }

    @Override
    public void refreshData(MiddleQuestionPageModel middleQuestionPageModel) {
        this.pageModel=middleQuestionPageModel;
        // The page size is fixed at 10 for both refresh and load more.
        this.pageModel.setPageNum(1);
        this.pageModel.setPageSize(10);
        mView =getView();

        requestData(1);
    }

    private void requestData(int state) {
        ((BaseActivity)mView).showLoadingDialog();
        // refreshData has already put page 1 into the model. Resetting mPage here keeps it in
        // step, so the next load more asks for 2.
        if (1==state){
           mPage=1;
        }
        modelImp.getHttpData(new MvpListener() {
            @Override
            public void onSuccess(String data) {
                ((BaseActivity)mView).dismissLoadingDialog();
                ResultMiddleQuestionList resultMiddleQuestionList = GsonUtil.getInstance().getGson().fromJson(data, ResultMiddleQuestionList.class);

                if (resultMiddleQuestionList!=null&&resultMiddleQuestionList.getItems()!=null) {
                    if (1==state){
                        mView.showRefreshData(resultMiddleQuestionList);
                    }else {
                        mView.showLoadMoreData(resultMiddleQuestionList);
                    }
                    // Because mPage advances only here, a failed or empty response makes the next
                    // load more request the same page again.
                    mPage++;
                }

            }

            // On error the dialog is closed, and neither view method is called.
            @Override
            public void onError(String error) {
                ((BaseActivity)mView).dismissLoadingDialog();
            }
        },pageModel);
    }
}
