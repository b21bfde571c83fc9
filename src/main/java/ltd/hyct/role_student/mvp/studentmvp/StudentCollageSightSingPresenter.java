/*
 * Pages through college questions for a view that must be a BaseActivity, with a loading dialog
 * around each request. It uses StudentCollageModel, so each response is parsed into one
 * ResultCollageQuestionList. loadCollageData advances the page counter and refreshCollageData
 * reuses it. Both write the page number and a settable page size, 10 by default, into the caller's
 * request object. Results go to the refresh or load view method by a state flag, with null on
 * failure.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;

public class StudentCollageSightSingPresenter extends StudentCollageContract.IPrensenter {
    private CollegeQuestionPageModel pageModel;
    private int mPage = 1;
    private int mPageSize = 10;

    private StudentCollageModel modelImp;

    public StudentCollageSightSingPresenter(StudentCollageModel modelImp) {
        this.modelImp = modelImp;
    }


   public int getmPageSize() {
        return mPageSize;
    }

    public void setmPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public void setMpage(int mPage) {
        this.mPage = mPage;
    }

    /**
     * Sends the pageModel saved by the last load or refresh call. State 1 means refresh and any
     * other value means load.
     */
    private void requestData(final int state) {
        ((BaseActivity) mView).showLoadingDialog();

        modelImp.getHttpData(new MvpListener() {
            @Override
            public void onSuccess(String s) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ResultCollageQuestionList list = GsonUtil.getInstance().getGson().fromJson(s, ResultCollageQuestionList.class);
                if (1 == state){
                    mView.RefreshCollageData(list);
                }else {
                    mView.LoadCollageData(list);
                }

            }

            @Override
            public void onError(String s) {
                ((BaseActivity) mView).dismissLoadingDialog();
                ToastUtils.showToast(s);
                if (1 == state){
                    mView.RefreshCollageData(null);
                }else {
                    mView.LoadCollageData(null);
                }

            }
        }, pageModel);

    }

    @Override
    public void loadCollageData(CollegeQuestionPageModel pageModel) {
        this.pageModel = pageModel;

        // With the defaults, mPage 1 and size 10, the first load requests page 2 with 10 items. A
        // refresh afterwards asks for page 2 again unless setMpage resets the counter.
        mPage += 1;

        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(mPageSize);

        mView = getView();
        requestData(2);
    }

    @Override
    public void refreshCollageData(CollegeQuestionPageModel pageModel) {
        this.pageModel = pageModel;

        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(mPageSize);

        mView = getView();
        requestData(1);
    }

    @Override
    public void dealData() {
       mView = getView();
        // Failures are dropped. On success the JSON is parsed into SelectConditionBean and shown.
        modelImp.getSelectDatas(new MvpListener() {
            @Override
            public void onSuccess(String s) {
                SelectConditionBean bean = GsonUtil.getInstance().getGson().fromJson(s, SelectConditionBean.class);
                mView.showSelectCondition(bean);
            }

            @Override
            public void onError(String s) {

            }
        });
    }
}
