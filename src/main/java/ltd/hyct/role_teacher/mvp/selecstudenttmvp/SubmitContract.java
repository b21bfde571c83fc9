/*
 * Contract for submitting a SubmitBean: the model sends it, the presenter's submit drives the
 * call, and the view receives the parsed SuccessModel.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.request.SubmitBean;
import ltd.hyct.role_teacher.bean.SuccessModel;

public interface SubmitContract {

    interface  Imodel {
          void submitData(MvpListener mvpListener, SubmitBean submitBean);
     }

     interface  Iview{

            void showSubmitView(SuccessModel successModel);
     }

      abstract  class Ipresenter extends BasePresenter<Iview> {

           public abstract void submit(SubmitBean submitBean);
      }
}
