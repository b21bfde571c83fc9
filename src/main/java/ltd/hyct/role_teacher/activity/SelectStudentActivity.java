/*
 * Loads a class's students into a four-column grid, lets the teacher toggle each one, and submits
 * the chosen students with a task list built from the intent's question list. init reads the
 * intent extras, builds the tasks and views, then attaches three presenters and asks one of two of
 * them to load students, chosen by problemType. Both load callbacks fill the same adapter. Tapping
 * send comma-joins the selected student ids into a SubmitBean for the submit presenter. A
 * successful submit opens PublishSuccessActivity and closes this screen, and onDestroy detaches
 * all three presenters.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.adapter.SelectStudentAdapter;
import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.SubmitBean;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.SuccessModel;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.AfterContract;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.AfterModel;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.AfterPresenterImp;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.Contract;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.ModelImp;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.PrensenterImp;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.SubmitContract;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.SubmitModel;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.SubmitPresenterImp;

/**
 * 选择学生列表
 */

public class SelectStudentActivity extends BaseActivity implements View.OnClickListener, Contract.Iview, AfterContract.Iview, SubmitContract.Iview {


    /**
     * Loads the student list when problemType is 0.
     */
    PrensenterImp prensenterImp;
    /**
     * Holds the student items; their selected flags are the only record of the teacher's choice
     * and are read back in onClick.
     */
    SelectStudentAdapter mSelectAdapter;
    TextView tv_send;
    RecyclerView rv_selected_studengt;
    private String classId;
    /**
     * 0 picks the first loader and 1 adds the forecast time on submit; any other value, including
     * the -1 default, uses the second loader and sends an empty time.
     */
    private int problemType;
    @Override
    protected int getContentView() {
        return R.layout.activity_select_student;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setRightText("取消");
        // initParams must run before initView, which reads flag and the question lists; the
        // adapter created in initView exists before either load call below.
        initParams();
        initView();

        //----mvp
        prensenterImp = new PrensenterImp(new ModelImp());
        afterPresenterImp = new AfterPresenterImp(new AfterModel());
        sPresenterimp = new SubmitPresenterImp(new SubmitModel());
        afterPresenterImp.attach(this);
        prensenterImp.attach(this);
        sPresenterimp.attach(this);
        // For example, problemType 1 or a missing value (-1) both go to getAfterData.
        if (problemType == 0) {
            prensenterImp.dealData(classId);
        }else{
            afterPresenterImp.getAfterData(classId);
        }
    }


    private void initView() {
        sBean = new SubmitBean();
        sps = new ArrayList<>();
        // flag 0 needs the midList extra and tags each task with GRADE_中考; any other flag,
        // including the -145 default, needs collageList and uses GRADE_高考.
        if (flag == 0) {
            for (int i = 0; i < midList.size(); i++) {
                SubmitBean.ProblemTaskMos pt = new SubmitBean.ProblemTaskMos();
                pt.setDifficulty(midList.get(i).getDifficulty());
                pt.setTaskName(midList.get(i).getTitle());
                pt.setTaskId(midList.get(i).getId());
                pt.setTaskCode(midList.get(i).getSubjectType());
                pt.setGrade(ReadOverStudentTaskResultActivity.GRADE_中考);
                sps.add(pt);
            }
        }else{
            for (int i = 0; i < collageList.size(); i++) {
                SubmitBean.ProblemTaskMos pt = new SubmitBean.ProblemTaskMos();
                pt.setDifficulty(collageList.get(i).getDifficulty());
                pt.setTaskName(collageList.get(i).getTitle());
                pt.setTaskId(collageList.get(i).getId());
                pt.setTaskCode(collageList.get(i).getSubjectType());
                pt.setGrade(ReadOverStudentTaskResultActivity.GRADE_高考);
                sps.add(pt);
            }
        }
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        rv_selected_studengt = (RecyclerView) findViewById(R.id.rv_selected_student);
        rv_selected_studengt.setHasFixedSize(true);
        rv_selected_studengt.setLayoutManager(new GridLayoutManager(this, 4));
        mSelectAdapter = new SelectStudentAdapter();
        rv_selected_studengt.setAdapter(mSelectAdapter);
        // Flips the tapped item's selected flag in the adapter data, then redraws the whole list
        // so the item shows its new state.
        mSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mSelectAdapter.getData().get(position).isSelected()) {
                    mSelectAdapter.getData().get(position).setSelected(false);
                } else {
                    mSelectAdapter.getData().get(position).setSelected(true);
                }
                mSelectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置右边title
     */
    @Override
    protected void setRightText(String rightText) {
        super.setRightText(rightText);
    }

    /**
     * title右边事件，点击finish
     */
    @Override
    protected void setRightAction(View v) {
        // The right title button ("取消") closes the screen without submitting.
        finish();
    }

    private void initParams() {
        classId = getIntent().getStringExtra("classId");
        problemType = getIntent().getIntExtra("problemType", -1);
        midList = getIntent().getParcelableArrayListExtra("midList");
        flag = getIntent().getIntExtra("flag",-145);
        collageList = getIntent().getParcelableArrayListExtra("collageList");
        // Key "Time" with a capital T, as put by SelectTimeActivity; null when the caller did not
        // add it.
        time = getIntent().getStringExtra("Time");
    }

    /**
     * Bundle for the middle-question route; it carries no "Time" entry.
     */
    public static Bundle getMidParamas(String classId, int problemType,int flag,List<ResultMiddleQuestionPageModel> midList) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putInt("problemType", problemType);
        bundle.putInt("flag", flag);
        bundle.putParcelableArrayList("midList",(ArrayList<ResultMiddleQuestionPageModel>) midList);
        return bundle;
    }
    /**
     * Stores the list under "collageList", which initView reads when flag is not 0.
     */
    public static Bundle getCollageParamas(String classId, int problemType,int flag,List<ResultCollegeQuestionPageModel> midList) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putInt("problemType", problemType);
        bundle.putInt("flag", flag);
        bundle.putParcelableArrayList("collageList",(ArrayList<ResultCollegeQuestionPageModel>) midList);
        return bundle;
    }

    SubmitPresenterImp sPresenterimp;
    private SubmitBean sBean;
    private ArrayList<SubmitBean.ProblemTaskMos> sps;
    private int flag;
    private ArrayList<ResultMiddleQuestionPageModel> midList;
    private ArrayList<ResultCollegeQuestionPageModel> collageList;
    private String time;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            sBean.setClassId(classId);
            // Each selected id is prefixed with a comma, e.g. ids 5 and 9 give ",5,9", and
            // substring(1) then leaves "5,9".
            String studentIds = "";
            for (int i = 0; i < mSelectAdapter.getData().size(); i++) {
                if (mSelectAdapter.getData().get(i).isSelected() == true) {
                    studentIds += ","+ mSelectAdapter.getData().get(i).getStudentId();
                }

            }
            // With nothing selected the string stays empty and the tap does nothing, with no
            // message.
            if (studentIds.length() <= 0) {
                return;
            }
            studentIds = studentIds.substring(1);
            sBean.setSendType("1");
            sBean.setStudentIds(studentIds);
            // Only problemType 1 sends the time picked in SelectTimeActivity; other types send an
            // empty string.
            if (1 == problemType) {
                sBean.setProblemForecastTime(time);
            }else{
                sBean.setProblemForecastTime("");
            }
            // The same task list built once in initView is sent on every tap.
            sBean.setProblemTaskMos(sps);


            // Uses the same flag test as initView, so the bean's grade matches each task's grade.
            if (flag == 0) {
                sBean.setGrade(ReadOverStudentTaskResultActivity.GRADE_中考);
            }else{
                sBean.setGrade(ReadOverStudentTaskResultActivity.GRADE_高考);
            }
            sBean.setProblemType(problemType);
            sPresenterimp.submit(sBean);
        }
    }

    private AfterPresenterImp afterPresenterImp;

    @Override
    public void showStudentList(StudentSelectedInfoBean studentSelectedInfoBean) {
        // Replaces all adapter data, so earlier selections are dropped and each item's initial
        // selected state comes from the returned data.
        mSelectAdapter.setNewData(studentSelectedInfoBean.getData());
    }
    @Override
    public void showAfterStudentList(StudentSelectedInfoBean studentSelectedInfoBean) {
        mSelectAdapter.setNewData(studentSelectedInfoBean.getData());
    }

    @Override
    public void showEmptyView() {
        // Shows the empty layout inside the student grid.
        mSelectAdapter.setEmptyView(R.layout.no_student_empty_view,rv_selected_studengt);

    }

    @Override
    public void showSubmitView(SuccessModel successModel) {
        //跳转 发布成功界面
        startActivity(new Intent(this,PublishSuccessActivity.class));
        // Finishing removes this screen, so going back from the success page does not return here.
        finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes init ran, since all three presenters are created there.
        prensenterImp.onDettach();
        afterPresenterImp.onDettach();
        sPresenterimp.onDettach();
    }

}
