/*
 * Loads the after-class student list for a class id. AfterModel sends the request, and the success
 * callback reads the response as a JSON array of student entries. Each entry is converted with
 * Gson into a DataBean and collected in a new StudentSelectedInfoBean. The view then gets the
 * list, or its empty state when the array had no entries. mView is set from getView() when
 * getAfterData is called, and the callback uses it later.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.common.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterPresenterImp extends AfterContract.SPrensenter {
    AfterModel afterModel;
    public  AfterPresenterImp(AfterModel afterModel){
        this.afterModel=afterModel;
    }

    @Override
    public void getAfterData(String classId) {
        mView=getView();
        afterModel.getStudentList(new MvpListener() {
            @Override
            public void onSuccess(String data) {
                try {

                    StudentSelectedInfoBean studentSelectedInfoBean=new StudentSelectedInfoBean();
                    JSONArray jsonArray=new JSONArray(data);
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        StudentSelectedInfoBean.DataBean dataBean=GsonUtil.getInstance().getGson().fromJson(jsonObject.toString(),StudentSelectedInfoBean.DataBean.class);
                        studentSelectedInfoBean.getData().add(dataBean);
                    }
                    // An empty array such as "[]" adds nothing, so it goes to showEmptyView.
                    if(studentSelectedInfoBean.getData()!=null&&studentSelectedInfoBean.getData().size()>0){
                        mView.showAfterStudentList(studentSelectedInfoBean);
                    }else {
                        mView.showEmptyView();
                    }

                } catch (JSONException e) {
                    // Malformed JSON only prints a stack trace here, and the view gets neither
                    // call.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String data) {

            }
        },classId);
    }
}
