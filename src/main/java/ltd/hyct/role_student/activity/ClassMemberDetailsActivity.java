/*
 * Lists all members of one class in a five-column grid, or shows a no-data panel when there are
 * none. init reads classId from the intent and starts a single member request. Its callback parses
 * the JSON array into the shared list and hands that list to initData, which chooses between the
 * grid and the empty panel.
 */
package ltd.hyct.role_student.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.adapter.ClassmateListAdapter;
import ltd.hyct.role_student.bean.ClassMemberBean;

public class ClassMemberDetailsActivity extends BaseActivity {

    private RecyclerView rv_all_class_member;
    private String classId;
    private ArrayList<ClassMemberBean>classMemberBeanlist = new ArrayList<>();
    private LinearLayout ll_no_data;

    @Override
    protected int getContentView() {
        return R.layout.activity_class_member_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ll_no_data = (LinearLayout)findViewById(R.id.ll_activity_class_member_details_no_data);
        rv_all_class_member = (RecyclerView) findViewById(R.id.rv_all_class_member);
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
            // The member request is sent only when an intent is present.
            getClassMemberDetails(classId);
        }
    }

    //展示班级成员列表
    private void getClassMemberDetails(String classId){
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The loading dialog is dismissed whatever the result.
                dismissLoadingDialog();
                // On error nothing is toggled and no message is shown, so neither the grid nor the
                // empty panel changes.
                if (!isError){
                    ClassMemberBean[] classMamberBeans = new ClassMemberBean[0];
                    try {
                        classMamberBeans = GsonUtil.getInstance().getGson().fromJson(responseModel, ClassMemberBean[].class);
                        // A null parse result becomes an empty array. A thrown parse error also
                        // keeps the initial empty array, which leads to the no-data panel.
                        if (classMamberBeans == null) {
                            classMamberBeans = new ClassMemberBean[0];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    classMemberBeanlist.clear();
                    for (int i = 0; i < classMamberBeans.length; i++) {
                        classMemberBeanlist.add(classMamberBeans[i]);
                    }
                    initData(classMemberBeanlist);
                }
            }
        });
    }

    private void initData(ArrayList<ClassMemberBean> classMemberBeanlist){
        // Example: a class with 0 members hides the grid and shows the empty panel.
        if (classMemberBeanlist.size() > 0){
            rv_all_class_member.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            //实例化GridLayoutManager 参数2代表每行显示的数量
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ClassMemberDetailsActivity.this,5);
            // Nested scrolling is turned off so the grid does not scroll on its own inside its
            // parent.
            rv_all_class_member.setNestedScrollingEnabled(false);
            rv_all_class_member.setLayoutManager(gridLayoutManager);
            ClassmateListAdapter classmateListAdapter = new ClassmateListAdapter( ClassMemberDetailsActivity.this,classMemberBeanlist);
            rv_all_class_member.setAdapter(classmateListAdapter);
        }else{
            rv_all_class_member.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }
}
