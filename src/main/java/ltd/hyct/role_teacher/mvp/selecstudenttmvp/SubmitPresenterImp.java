/*
 * Submits a SubmitBean through SubmitModel and shows the result. On success, the whole response
 * string is parsed with Gson into a SuccessModel and passed to the view, which is set from
 * getView() when submit is called.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.SubmitBean;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.role_teacher.bean.SuccessModel;

public class SubmitPresenterImp extends SubmitContract.Ipresenter {
      SubmitModel sModel;
    public SubmitPresenterImp(SubmitModel sModel) {
        this.sModel=sModel;
    }

    @Override
    public void submit(SubmitBean submitBean) {
         mView=getView();

        sModel.submitData(new MvpListener() {
            @Override
            public void onSuccess(String data) {

                SuccessModel successModel = GsonUtil.getInstance().getGson().fromJson(data, SuccessModel.class);


                mView.showSubmitView(successModel);
            }

            @Override
            public void onError(String data) {

            }
        },submitBean);

    }
}
