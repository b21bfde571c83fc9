/*
 * Contract for picking students: the model fetches a list by class id, the presenter's dealData
 * drives it, and the view gets the parsed list or an empty state.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.BasePresenter;
import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;

public interface Contract {

    // 选择学生 model
     interface  Smodel {
          void getStudentList(MvpListener mvpListener,String classId);


     }

     interface  Iview{

            void  showStudentList( StudentSelectedInfoBean studentSelectedInfoBean);
            void showEmptyView();
     }

      abstract  class SPrensenter extends BasePresenter<Iview> {

           public abstract void dealData(String classId);
      }
}
