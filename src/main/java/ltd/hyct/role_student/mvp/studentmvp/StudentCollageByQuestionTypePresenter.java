/*
 * Fetches pages of question results for a view that must be a BaseActivity, with a loading dialog
 * shown around each request. loadCollageData advances the page counter and refreshCollageData
 * reuses it. Both write the page number and size into the caller's request object and keep it for
 * the request. The JSON array response becomes a list that goes to RefreshCollageData or
 * LoadCollageData according to a state flag, with null on failure. dealData separately fetches
 * filter conditions for showSelectCondition.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;

public class StudentCollageByQuestionTypePresenter extends StudentCollageByQuestionTypeContract.IPrensenter {
    private CollegeQuestionPageModel pageModel;
    /**
     * Only loadCollageData and setMpage change this counter. A refresh after several loads
     * therefore asks for the last loaded page unless setMpage is called first.
     */
    private int mPage = 1;
    private int mPageSize = 5;

    private StudentCollageByQuestionTypeModel modelImp;

    public StudentCollageByQuestionTypePresenter(StudentCollageByQuestionTypeModel modelImp) {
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
     * State 1 sends the result to RefreshCollageData and any other value to LoadCollageData. mView
     * must be a BaseActivity, or this cast throws a ClassCastException.
     */
    private void requestData(final int state) {
        ((BaseActivity) mView).showLoadingDialog();

        modelImp.getHttpData(new MvpListener() {
            @Override
            public void onSuccess(String s) {
                ((BaseActivity) mView).dismissLoadingDialog();
                // Response body must be a JSON array; a null or empty body gives null here and the
                // list below stays empty.
                ResultCollegeQuestionPageModel[] models = GsonUtil.getInstance().getGson().fromJson(s, ResultCollegeQuestionPageModel[].class);
                ArrayList<ResultCollegeQuestionPageModel> list = new ArrayList<ResultCollegeQuestionPageModel>();
                for (int i = 0; models != null && i < models.length; i++) {
                    list.add(models[i]);
                }
                if (1 == state) {
                    mView.RefreshCollageData(list);
                } else {
                    mView.LoadCollageData(list);

                }


            }

            @Override
            public void onError(String s) {
                ((BaseActivity) mView).dismissLoadingDialog();
                // Shows the error text, then passes null to the same view method the success path
                // would have used.
                ToastUtils.showToast(s);
                if (1 == state) {
                    mView.RefreshCollageData(null);
                } else {
                    mView.LoadCollageData(null);

                }

            }
        }, pageModel);

    }

    @Override
    public void loadCollageData(CollegeQuestionPageModel pageModel) {
        this.pageModel = pageModel;

        // The counter is raised before the request is built. From the initial 1, the first load
        // asks for page 2 with size 5.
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
        // Failures are ignored. Only a successful response, parsed with Gson into
        // SelectConditionBean, reaches the view.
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
