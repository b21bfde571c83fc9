/*
 * Loads the online student list for a class id. ModelImp sends the request, and the success
 * callback reads the response as a JSON array. Each element is converted with Gson into a DataBean
 * and added to a new StudentSelectedInfoBean, and then the view shows the list or its empty state.
 * mView is set from getView() when dealData is called and is used later inside the callback.
 */
package ltd.hyct.role_teacher.mvp.selecstudenttmvp;

import ltd.hyct.common.base.MvpListener;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.common.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrensenterImp extends Contract.SPrensenter {
    ModelImp modelImp;
    public  PrensenterImp(ModelImp modelImp){
        this.modelImp=modelImp;
    }

    @Override
    public void dealData(String classId) {

        mView=getView();

        modelImp.getStudentList(new MvpListener() {
            @Override
            public void onSuccess(String data) {

                try {
                    StudentSelectedInfoBean studentSelectedInfoBean = new StudentSelectedInfoBean();
                    // The response must be a top-level JSON array. A JSON object or other text
                    // throws JSONException before any view call.
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        StudentSelectedInfoBean.DataBean dataBean = GsonUtil.getInstance().getGson().fromJson(jsonObject.toString(), StudentSelectedInfoBean.DataBean.class);

                        studentSelectedInfoBean.getData().add(dataBean);
                    }

                    if (studentSelectedInfoBean.getData() != null && studentSelectedInfoBean.getData().size() > 0) {
                        mView.showStudentList(studentSelectedInfoBean);

                    } else {
                        mView.showEmptyView(); // 空视图
                    }


                } catch (JSONException e) {
                    // On a parse failure the stack trace is printed and neither showStudentList
                    // nor showEmptyView runs.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String data) {

            }
        },classId);
    }
}
