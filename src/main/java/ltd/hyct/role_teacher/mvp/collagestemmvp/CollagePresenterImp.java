/*
 * Pages through the college question list and loads its filter conditions. refreshData and
 * loadMoreData fill the shared page model and call requestData. requestData shows a loading
 * dialog, asks the model for the page, parses the text and hands the list to showRefresh or
 * showLoadMore by a state flag (1 refresh, 2 load more). dealData fetches filter conditions on a
 * separate path. mPage and pageModel persist between calls, so page numbers carry from one request
 * to the next.
 */
package ltd.hyct.role_teacher.mvp.collagestemmvp;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;

public class CollagePresenterImp extends Contract.IPrensenter {

    /**
     * Page number sent with the next request. It starts at 1 and changes only through loadMoreData
     * or setMpage.
     */
    private int mPage = 1;
    private CollegeQuestionPageModel pageModel;
    private CollageModelImp modelImp;

    public CollagePresenterImp(CollageModelImp modelImp){
        this.modelImp=modelImp;
    }

    public void setMpage(int mPage){
        this.mPage=mPage;
    }
    /**
     * state 1 routes the result to showRefresh and any other value to showLoadMore. mView must be
     * a BaseActivity, or the cast throws ClassCastException.
     */
    private void requestData(int state){
        ((BaseActivity)mView).showLoadingDialog();
        modelImp.getHttpData(new MvpListener() {
            @Override
            public void onSuccess(String data) {
                if (mView!=null){
                    ((BaseActivity)mView).dismissLoadingDialog();
                }
                ResultCollageQuestionList resultCollageQuestionList =
                        GsonUtil.getInstance().getGson().fromJson(data, ResultCollageQuestionList.class);
                // If the parse gives null, or the item list is null, neither show method is
                // called.
                if (resultCollageQuestionList!=null&&resultCollageQuestionList.getItems()!=null){
                    if (1==state){
                        mView.showRefresh(resultCollageQuestionList);
                    }else {
                        mView.showLoadMore(resultCollageQuestionList);

                    }

                }

            }

            @Override
            public void onError(String error) {
                if (mView!=null){
                    ((BaseActivity)mView).dismissLoadingDialog();
                }
                // After the toast, the view receives null through the show method that matches
                // state.
                ToastUtils.showToast(error);
                if (1==state){
                    mView.showRefresh(null);
                }else {
                    mView.showLoadMore(null);
                }
            }
        },pageModel);
    }


    @Override
    public void loadMoreData(CollegeQuestionPageModel pageModel) {
        this.pageModel=pageModel;
        // The page advances before the request and is not rolled back on error. Starting from 1,
        // two load-more calls send 2 and then 3, even if the first one failed.
        mPage++;
        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(10);
        mView =getView();

        requestData(2);
    }

    @Override
    public void refreshData(CollegeQuestionPageModel pageModel) {
        this.pageModel=pageModel;
        // Refresh does not reset mPage. It sends whatever page is held: 1 at first, or the value
        // last set by setMpage or reached by loading more.
        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(10);
        mView =getView();

        requestData(1);
    }

    @Override
    public void dealData() {
        mView=getView();
        modelImp.getSelectDatas(new MvpListener() {
            @Override
            public void onSuccess(String data) {
                // The parsed conditions go to the view as they are. onError is empty, so a failed
                // request produces no view call.
                SelectConditionBean scb=GsonUtil.getInstance().getGson().fromJson(data,SelectConditionBean.class);
                mView.showSelectCondition(scb);

            }
            @Override
            public void onError(String error) {
            }
        });

    }


}
