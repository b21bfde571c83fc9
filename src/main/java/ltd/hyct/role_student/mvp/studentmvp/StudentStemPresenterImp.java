/*
 * Drives paged loading of student questions. refreshData and loadMoreData fill the shared request
 * model with page size 10 and a page number. requestData then shows a loading dialog, asks
 * StudentStemModel for the page, parses the JSON reply with Gson and gives it to the view to
 * replace or append. The page counter is kept between calls and only advances after a reply that
 * parses.
 */
package ltd.hyct.role_student.mvp.studentmvp;

import android.support.v4.app.Fragment;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionList;
import ltd.hyct.common.util.GsonUtil;

/**
 * 接口实现
 */
public class StudentStemPresenterImp extends StudentContract.IPrensenter{

    private StudentStemModel stemModel;
    /**
     * Page used by the next load-more. A refresh resets it to 1 and each parsed reply adds one, so
     * after a refresh the first load-more asks for page 2.
     */
    private int page = 1;
    private  MiddleQuestionPageModel model;

    public StudentStemPresenterImp(StudentStemModel model) {
        this.stemModel = model;
    }

    @Override
    public void loadMoreData(MiddleQuestionPageModel model) {
        this.model = model;
        this.mView = getView();
        model.setPageSize(10);
        model.setPageNum(page);
        requestData(2);
    }

    @Override
    public void refreshData(MiddleQuestionPageModel model) {
        this.model = model;
        this.mView = getView();
        model.setPageSize(10);
        model.setPageNum(1);
        requestData(1);
    }


    /**
     * The casts need the view to be a Fragment attached to a BaseActivity when the request starts.
     * A state of 1 means refresh; any other value appends.
     */
    public void requestData(final int state) {
        ((BaseActivity)((Fragment)mView).getActivity()).showLoadingDialog();

        if(1 == state){
            page = 1;
        }

        stemModel.getHttpData(new MvpListener() {
            @Override
            public void onSuccess(String json) {

                if(mView != null &&  (((Fragment)mView).getActivity())!= null)
                ((BaseActivity)((Fragment)mView).getActivity()).dismissLoadingDialog();

                ResultMiddleQuestionList list = GsonUtil.getInstance().getGson().fromJson(json,ResultMiddleQuestionList.class);

                if(list != null ){
                    if(1 == state){
                        mView.showRefreshData(list);
                    }else{
                        mView.showLoadMoreData(list);
                    }
                    page ++;
                }
            }

            @Override
            public void onError(String message) {
                // An error leaves page unchanged, so the next load-more asks for the same page
                // again.
                if(mView != null &&  ((Fragment)mView).getActivity() != null) {
                    ((BaseActivity)((Fragment)mView).getActivity()).dismissLoadingDialog();
                }
            }
        }, model);
    }
}
