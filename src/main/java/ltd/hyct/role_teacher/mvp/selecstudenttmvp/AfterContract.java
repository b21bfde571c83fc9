package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;

/**
 * Contract for the after-class student list screen, keyed by class id; it mirrors Contract.
 */
public interface AfterContract {

     interface  Smodel {
          void getStudentList(MvpListener mvpListener, String classId);


     }

     interface  Iview{

            void  showAfterStudentList( StudentSelectedInfoBean studentSelectedInfoBean);
            void showEmptyView();
     }

      /**
       * The presenter is bound to Iview through BasePresenter, so getAfterData reports to that
       * view.
       */
      abstract  class SPrensenter extends BasePresenter<Iview> {

           public abstract void getAfterData(String classId);
      }
}
