/*
 * Pages through the absence record list. refreshData resets to page 1, and LoadMoreData asks for
 * the stored page counter. Both go through requestData, which shows a loading dialog, calls the
 * model, parses the JSON and sends it to the view's refresh or load-more method. The counter
 * advances only after a response parses with a non-null item list, so a failed load-more asks for
 * the same page again.
 */
package ltd.hyct.role_teacher.mvp.schoolhoursmvp;

import com.blankj.utilcode.util.ToastUtils;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.RequestAbsenceRecordModel;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.role_teacher.bean.AbsenceStudentRecordBean;

public class AbsenceRecordPresenterImp extends AbsenceRecordContract.IPresenter {
    private AbsenceRecordModelImp mModelImp;
    private RequestAbsenceRecordModel mRequestModel;
    /**
     * Next page to request on load more. Refresh resets it to 1, and each parsed response advances
     * it. For example, a refresh fetches page 1 and leaves 2, so the next load-more asks for page
     * 2.
     */
    private int mPage = 1;

    public AbsenceRecordPresenterImp(AbsenceRecordModelImp mModelImp) {
        this.mModelImp = mModelImp;
    }

    @Override
    public void refreshData(RequestAbsenceRecordModel mRequestModel) {
        this.mRequestModel = mRequestModel;
        this.mRequestModel.setPageSize(10);
        this.mRequestModel.setPageNum(1);
        requestData(1);
    }

    @Override
    public void LoadMoreData(RequestAbsenceRecordModel mRequestModel) {
        this.mRequestModel = mRequestModel;
        this.mRequestModel.setPageSize(10);
        this.mRequestModel.setPageNum(mPage);
        requestData(2);
    }

    /**
     * state 1 means refresh and 2 means load more; the callback keeps it to pick the view method,
     * and refresh also resets the page counter.
     */
    private void requestData(final int state) {
        // The view must be a BaseActivity, because the loading dialog is shown and dismissed
        // through that cast.
        mView = getView();
        ((BaseActivity) mView).showLoadingDialog();
        if (state == 1) {
            mPage = 1;
        }

        mModelImp.getAbsenceRecordList(new MvpListener() {
            @Override
            public void onSuccess(String response) {
                ((BaseActivity) mView).dismissLoadingDialog();
                AbsenceStudentRecordBean bean = GsonUtil.getInstance().getGson().fromJson(response, AbsenceStudentRecordBean.class);
                // A null bean or null item list ends here after the dialog closes, with no view
                // call and no page advance.
                if (bean == null || bean.getItems() == null) return;
                if (1 == state) {
                    mView.showAbsenceRecordRefresh(bean);
                } else {
                    mView.showAbsenceRecordLoadMore(bean);
                }

                mPage ++;
            }

            @Override
            public void onError(String message) {
                ((BaseActivity) mView).dismissLoadingDialog();
                mView.showErrorRecord();
                ToastUtils.showShort(message);
            }
        }, mRequestModel);
    }
}
