/*
 * Pages through college questions for a view that is a Fragment hosted in a BaseActivity, showing
 * a loading dialog on that activity for each request. loadCollageData advances the page counter
 * and refreshCollageData reuses it. Both fix the page size at 10 on the caller's request object
 * before sending. Each response is parsed into one ResultCollageQuestionList and given to the
 * refresh or load view method by a state flag, with null on failure. dealData fetches filter
 * conditions for showSelectCondition.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import android.support.v4.app.Fragment;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;

public class StudentCollagePresenter extends StudentCollageContract.IPrensenter {
    private CollegeQuestionPageModel pageModel;
    private int mPage = 1;

    private StudentCollageModel modelImp;

    public StudentCollagePresenter(StudentCollageModel modelImp) {
        this.modelImp = modelImp;
    }


    public void setMpage(int mPage) {
        this.mPage = mPage;
    }

    /**
     * mView is cast to Fragment, and its activity to BaseActivity. If the fragment is detached,
     * getActivity() returns null and this line throws a NullPointerException.
     */
    private void requestData(final int state) {
        ((BaseActivity) ((Fragment) mView).getActivity()).showLoadingDialog();

        modelImp.getHttpData(new MvpListener() {
            @Override
            public void onSuccess(String s) {
                // The dialog is dismissed only while the fragment is still attached, because the
                // response can arrive after it has left its activity.
                if (mView!=null&&((Fragment) mView).getActivity() != null){
                    ((BaseActivity) ((Fragment)mView).getActivity()).dismissLoadingDialog();
                }
                ResultCollageQuestionList list = GsonUtil.getInstance().getGson().fromJson(s, ResultCollageQuestionList.class);
                if (1 == state){
                    mView.RefreshCollageData(list);
                }else {
                    mView.LoadCollageData(list);
                }

            }

            @Override
            public void onError(String s) {
                if (mView!=null&&((Fragment) mView).getActivity() != null){
                ((BaseActivity) ((Fragment)mView).getActivity()).dismissLoadingDialog();
                }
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

        // With mPage at its initial 1, the first load requests page 2 with 10 items. A later
        // refresh requests that same page again.
        mPage += 1;

        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(10);

        mView = getView();
        requestData(2);
    }

    @Override
    public void refreshCollageData(CollegeQuestionPageModel pageModel) {
        this.pageModel = pageModel;

        this.pageModel.setPageNum(mPage);
        this.pageModel.setPageSize(10);

        mView = getView();
        requestData(1);
    }

    @Override
    public void dealData() {
       mView = getView();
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
