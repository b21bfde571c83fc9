/*
 * Lets a teacher enter four scores for each student in one class and submit them together with a
 * chosen day. On start the class id is read from the intent, the date picker is built, and the
 * class's students are fetched. Each student gets a blank InClassStudentScoreMos at the same index
 * in inputScoreList, and the row watchers in MyAdapter fill that entry as the teacher types.
 * Submitting copies those entries, turning empty scores into "0", and pairs each one with the
 * student id at the same index. It posts them with the date label and, on success, opens the rank
 * screen for the returned report id and closes this one.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.TeacherAddInClassScoreModel;
import ltd.hyct.common.model.request.TeacherAddInClassScoreModel.InClassStudentScoreMos;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_teacher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂训练统计录入
 */
public class StatisticsInputForInClassExerciseActivity
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Builds the extras this screen expects, for use with Intent.putExtras when starting it; the
     * key "classId" must match the one getParams_2 reads.
     */
    public static Bundle initParam(String classId) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        return bundle;
    }
    /**
     * Holds one score entry per student, kept index-for-index with beanm.getData(). loadData adds
     * to both lists together, the row watchers write into the entry at their position, and submit
     * reads entry i together with student i. An empty string means nothing was typed.
     */
    ArrayList<InClassStudentScoreMos> inputScoreList = new ArrayList<>();
    /**
     * Student list from the last successful load. It is null until a response arrives, and submit
     * reads each student's id from it.
     */
    StudentSelectedInfoBean beanm;
    /**
     * Stays null when the load fails or returns no students; submit uses this to tell that there
     * is nobody to score.
     */
    MyAdapter myAdapter;

    private String classId;

    /**
     * Reads the value stored under the key initParam uses; classId is null when the extra is
     * absent.
     */
    private void getParams_2() {
        classId = getIntent().getStringExtra("classId");
    }

    RelativeLayout rl_activity_statistics_input_for_in_class_exercise;
    TextView tv_activity_statistics_input_for_in_class_exercise, tv_activity_statistics_input_for_in_class_exercise_submit;

    RecyclerView rv_activity_statistics_input_for_in_class_exercise;
 private TimePickerView pvTimeStart;
    private TimePickerBuilder builderStart;
    /**
     * The picker's columns are switched in the library's year, month, day, hour, minute, second
     * order, so only a date can be chosen.
     */
    private boolean[] arrayStart = new boolean[]{true, true, true, false, false, false};
    @Override
    protected int getContentView() {
        return R.layout.activity_statistics_input_for_in_class_exercise;
    }

    /**
     * Order matters here: views must be found before initView wires them, and classId must be read
     * before initView calls loadData, which sends it in the request.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParams_2();
        initView();
    }

    private void findView() {
        rl_activity_statistics_input_for_in_class_exercise = findViewById(R.id.rl_activity_statistics_input_for_in_class_exercise);
        tv_activity_statistics_input_for_in_class_exercise = findViewById(R.id.tv_activity_statistics_input_for_in_class_exercise);
        tv_activity_statistics_input_for_in_class_exercise_submit = findViewById(R.id.tv_activity_statistics_input_for_in_class_exercise_submit);
        rv_activity_statistics_input_for_in_class_exercise = findViewById(R.id.rv_activity_statistics_input_for_in_class_exercise);
    }

    private void initView() {
        findViewById(R.id.ll_include_title).setBackgroundColor(Color.WHITE);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        rv_activity_statistics_input_for_in_class_exercise.setLayoutManager(new LinearLayoutManager(this));
        rl_activity_statistics_input_for_in_class_exercise.setOnClickListener(this);
        tv_activity_statistics_input_for_in_class_exercise_submit.setOnClickListener(this);
        // Built here, before any tap on the date row can reach pvTimeStart.show() in onClick.
        initTimeSwitcher();
        loadData();
    }


    /**
     * Fetches the class's students asynchronously and rebuilds both parallel lists, expecting a
     * JSON array of student objects. When the request reports an error, the response text is shown
     * as a toast.
     */
    private void loadData() {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.afterClassStudentList(classId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            try {
                                // Clearing first keeps both lists the same size: for a
                                // three-student array, beanm gets three DataBeans and
                                // inputScoreList gets three blank entries.
                                inputScoreList.clear();
                                beanm = new StudentSelectedInfoBean();

                                JSONArray array = new JSONArray(responseModel);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jx = array.getJSONObject(i);
                                    // Each element is serialised back to a string and mapped onto
                                    // a DataBean by the shared Gson instance.
                                    StudentSelectedInfoBean.DataBean bean = GsonUtil.getInstance().getGson()
                                            .fromJson(jx.toString(), StudentSelectedInfoBean.DataBean.class);
                                    beanm.getData().add(bean);
                                    inputScoreList.add(new InClassStudentScoreMos());


                                }
                                // With an empty array no adapter is set, so myAdapter stays null
                                // for the submit check. A JSONException partway through leaves
                                // only the students parsed before it, and no adapter is set.
                                if (beanm.getData() != null && beanm.getData().size() > 0) {
                                    myAdapter = new MyAdapter(beanm);
                                    rv_activity_statistics_input_for_in_class_exercise.setAdapter(myAdapter);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort(StatisticsInputForInClassExerciseActivity.this, responseModel);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        } else if (v.getId() == R.id.rl_activity_statistics_input_for_in_class_exercise) {
            // Opens the bottom date dialog; a chosen day reaches the label through onTimeSelect.
            pvTimeStart.show();

        } else if (v.getId() == R.id.tv_activity_statistics_input_for_in_class_exercise_submit) {


            try {
                // The checks run before anything is built. A null adapter means no students were
                // loaded. A label that still reads 时间 means onTimeSelect, the only code here that
                // sets the label, has not accepted a date.
                if (myAdapter == null) {
                    ToastUtils.showShort(this, "当前班级没有学生");
                    return;
                }
                if (tv_activity_statistics_input_for_in_class_exercise.getText().equals("时间")) {
                    ToastUtils.showShort(this, "请选择时间");
                    return;
                }

                TeacherAddInClassScoreModel model = new TeacherAddInClassScoreModel();
                // The record time is the label text, which is the yyyy-MM-dd string written by
                // onTimeSelect.
                model.getInclassScoreMo().setClassId(classId);
                model.getInclassScoreMo()
                        .setRecordTime(tv_activity_statistics_input_for_in_class_exercise.getText().toString());

                model.setInclassStudentScoreMos(new ArrayList<>());
                // New objects are sent instead of the list entries, so blanks become "0" only in
                // the request and the fields keep their empty state if the submit fails. For
                // example, a row with "80", "", "95", "" goes out as 80, 0, 95, 0.
                for (int i = 0 ; i< inputScoreList.size() ; i++){
                    InClassStudentScoreMos mos = new InClassStudentScoreMos();
                    if(!TextUtils.isEmpty(inputScoreList.get(i).getYueLiScore())){
                        mos.setYueLiScore(inputScoreList.get(i).getYueLiScore());
                    }else
                    {
                        mos.setYueLiScore("0");
                    }

                    if(!TextUtils.isEmpty(inputScoreList.get(i).getTingYinScore())){
                        mos.setTingYinScore(inputScoreList.get(i).getTingYinScore());
                    }else
                    {
                        mos.setTingYinScore("0");
                    }

                    if(!TextUtils.isEmpty(inputScoreList.get(i).getShiChangScore())){
                        mos.setShiChangScore(inputScoreList.get(i).getShiChangScore());
                    }else
                    {
                        mos.setShiChangScore("0");
                    }

                    if(!TextUtils.isEmpty(inputScoreList.get(i).getJianShangScore())){
                        mos.setJianShangScore(inputScoreList.get(i).getJianShangScore());
                    }else
                    {
                        mos.setJianShangScore("0");
                    }


                    // Depends on inputScoreList and beanm.getData() having the same order and
                    // length, as loadData builds them.
                    mos.setStudentId(beanm.getData().get(i).getStudentId());
                    model.getInclassStudentScoreMos().add(mos);
                }

                showLoadingDialog();
                // The success body must hold reportInclassScoreVo.reportInclassId. When that
                // object is absent, optJSONObject yields null and the chained call throws. The
                // catch below then shows the retry toast instead of opening the rank screen.
                HttpRequestUtil.mRequestInterface.teacherAddInclassScore(model)
                        .enqueue(new BaseCallback() {
                             @Override
                             public void responseInfo(boolean isError, String url, String responseModel) {
                                 dismissLoadingDialog();
                                 if (!isError) {
                                     try {
                                         JSONObject object = new JSONObject(responseModel);
                                         String reportInclassId = object.optJSONObject("reportInclassScoreVo")
                                                 .optString("reportInclassId");
                                         startActivity(new Intent(StatisticsInputForInClassExerciseActivity.this, StatisticsInputForInClassExerciseRankActivity.class)
                                                 .putExtras(StatisticsInputForInClassExerciseRankActivity.initParams(reportInclassId)));
                                         // Closing this screen after starting the rank screen
                                         // means going back does not return to the filled form.
                                         finish();

                                     } catch (Exception e) {
                                         ToastUtils.showShort(StatisticsInputForInClassExerciseActivity.this, "数据异常，请稍后重试");
                                     }
                                 } else {
                                     ToastUtils.showShort(StatisticsInputForInClassExerciseActivity.this, responseModel);
                                 }
                             }
                         });
            }catch (Exception e){
                // An exception thrown while the request is being built ends here with the generic
                // retry toast, and the form is left as it was.
                ToastUtils.showShort(this, "数据异常，请稍后重试");
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        closeSoftInput();
    }

    /**
     * Builds the date-only picker once and keeps it in pvTimeStart. It is shown as a dialog pinned
     * to the bottom of the screen, with full-width content and the bottomDailogAnimation style on
     * its window.
     */
    private void initTimeSwitcher() {

        builderStart = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Today and the chosen day are both formatted as yyyy-MM-dd before
                // TimeUtils.compareTime, so the time of day plays no part. When the comparison
                // fails, the toast says the date cannot be in the future and the label keeps its
                // previous value.
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
                if(!TimeUtils.compareTime(fm.format(new Date()), fm.format(date))){
                    ToastUtils.showShort(StatisticsInputForInClassExerciseActivity.this, "时间不能为将来时间");
                    return;
                }
                tv_activity_statistics_input_for_in_class_exercise.setText(fm.format(date));
            }
        });
        Calendar startDate = new GregorianCalendar();
        startDate.setTime(new Date());
        builderStart.setType(arrayStart);
        builderStart.setTitleText("请选择日期");
        builderStart.setTitleSize(14);
        // Non-cyclic wheels stop at their ends instead of wrapping around, so December does not
        // roll over to January.
        builderStart.isCyclic(false);
        builderStart.isDialog(true);
        pvTimeStart = builderStart.build();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The container matches the screen width and uses bottom gravity, so the picker content
        // sits along the bottom edge.
        pvTimeStart.getDialogContainerLayout().setLayoutParams(params);
        Window dialogWindow = pvTimeStart.getDialog().getWindow();
        // getWindow() can return null, so the animation and gravity are applied only when a window
        // exists.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.bottomDailogAnimation);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

    }


    /**
     * Shows one row per student with an avatar, a name and four score fields. The fields are
     * filled from inputScoreList at the row's position and write changes back to the same entry.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        StudentSelectedInfoBean bean;

        public MyAdapter(StudentSelectedInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            getLayoutInflater();
            // Inflated with a null parent, so the row's root layout_ attributes are not resolved
            // against the RecyclerView.
            View viewA = LayoutInflater.from(StatisticsInputForInClassExerciseActivity.this).inflate(R.layout.item_statistics_input_for_in_class_exercise, null);
            ViewHolderA msgHolder = new ViewHolderA(viewA);
            return msgHolder;
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            // Rows are never recycled, so each holder stays with the position its watchers capture
            // below. A reused holder would otherwise keep watchers that write into another
            // student's entry.
            holder.setIsRecyclable(false);
            // A missing or failed avatar falls back to the male student portrait.
            GlideApp.with(StatisticsInputForInClassExerciseActivity.this).load(bean.getData().get(position).getStudentImgUrl())
                    .error(R.mipmap.img_portrait_student_male)
                    .into(((ViewHolderA)holder).riv_item_statistics_input_for_class_exercises);
            ((ViewHolderA)holder).tv_item_statistics_input_for_class_exercises.setText(bean.getData().get(position).getStudentName());
            // Saved scores are put into the fields before any watcher is attached, so these
            // setText calls do not write back into the list.
            InClassStudentScoreMos mos = inputScoreList.get(position);
            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.setText(mos.getYueLiScore());
            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.setText(mos.getTingYinScore());
            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.setText(mos.getShiChangScore());
            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.setText(mos.getJianShangScore());
            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Limits and stores the first score. A value that parses to at most 100, such
                    // as 85, is kept as typed. A larger value such as 150, or text that does not
                    // parse as an int (for example a number too big for int), is replaced by "100"
                    // and the cursor is placed after its three characters. That setText fires this
                    // watcher again with "100", which passes unchanged.
                    if(!TextUtils.isEmpty(s.toString())){


                        try{
                            int integer = Integer.parseInt(s.toString());
                            if(integer > 100){
                                 ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.setText("100");
                                 ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.setSelection(3);
                            }

                        }catch (Exception e){
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.setText("100");
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.setSelection(3);
                        }finally {
                            // Runs in finally so the stored score always matches what the field
                            // shows after clamping; a value of 150 is first rewritten to "100" and
                            // then "100" is stored. Clearing the field stores an empty score,
                            // which is submitted as "0".
                            inputScoreList.get(position).setYueLiScore(((ViewHolderA)holder).et_item_statistics_input_for_class_exercises1.getText().toString());

                        }

                    } else {
                        // An emptied field stores an empty string, which submit sends as "0".
                        inputScoreList.get(position).setYueLiScore("");
                    }
                }
            });


            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same limiting as the first field, for the TingYin score: values up to 100
                    // stay as typed, and anything larger or unparsable becomes "100".
                    if(!TextUtils.isEmpty(s.toString())){


                        try{
                            int integer = Integer.parseInt(s.toString());
                            if(integer > 100){
                                ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.setText("100");
                                ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.setSelection(3);
                            }

                        }catch (Exception e){
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.setText("100");
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.setSelection(3);
                        }finally {
                            // As with the first field, the value is stored after any rewrite, so
                            // the entry holds what the field shows.
                            inputScoreList.get(position).setTingYinScore(((ViewHolderA)holder).et_item_statistics_input_for_class_exercises2.getText().toString());

                        }

                    } else {
                        inputScoreList.get(position).setTingYinScore("");
                    }
                }
            });


            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same limiting for the ShiChang score: values up to 100 stay as typed, and
                    // anything larger or unparsable becomes "100".
                    if(!TextUtils.isEmpty(s.toString())){


                        try{
                            int integer = Integer.parseInt(s.toString());
                            if(integer > 100){
                                ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.setText("100");
                                ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.setSelection(3);
                            }

                        }catch (Exception e){
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.setText("100");
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.setSelection(3);
                        }finally {
                            // Stored after any rewrite, so a typed 250 ends up as "100" both on
                            // screen and in the entry.
                            inputScoreList.get(position).setShiChangScore(((ViewHolderA)holder).et_item_statistics_input_for_class_exercises3.getText().toString());

                        }

                    } else {
                        // Empty here too means no value, which submit replaces with "0".
                        inputScoreList.get(position).setShiChangScore("");
                    }
                }
            });

            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same limiting for the JianShang score, the last of the four fields.
                    if(!TextUtils.isEmpty(s.toString())){


                        try{
                            int integer = Integer.parseInt(s.toString());
                            if(integer > 100){
                                ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.setText("100");
                                ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.setSelection(3);
                            }

                        }catch (Exception e){
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.setText("100");
                            ((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.setSelection(3);
                        }finally {
                            // Stored after any rewrite, matching the text the field now shows.
                            inputScoreList.get(position).setJianShangScore(((ViewHolderA)holder).et_item_statistics_input_for_class_exercises4.getText().toString());

                        }

                    } else {
                        inputScoreList.get(position).setJianShangScore("");
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // The row count comes from the student list, which loadData keeps the same length as
            // inputScoreList, so every bound position has a score entry.
            return bean.getData().size();
        }


        /**
         * Holds one row's views. Fields 1 to 4 edit the YueLi, TingYin, ShiChang and JianShang
         * scores in that order, matching the watchers in onBindViewHolder.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {

            EditText et_item_statistics_input_for_class_exercises3,et_item_statistics_input_for_class_exercises4,et_item_statistics_input_for_class_exercises1,et_item_statistics_input_for_class_exercises2;
            RoundImageView riv_item_statistics_input_for_class_exercises;
            TextView tv_item_statistics_input_for_class_exercises;

            private ViewHolderA(View v) {
                super(v);
                riv_item_statistics_input_for_class_exercises = v.findViewById(R.id.riv_item_statistics_input_for_class_exercises);
                tv_item_statistics_input_for_class_exercises = v.findViewById(R.id.tv_item_statistics_input_for_class_exercises);
                et_item_statistics_input_for_class_exercises1 = v.findViewById(R.id.et_item_statistics_input_for_class_exercises1);
                et_item_statistics_input_for_class_exercises2 = v.findViewById(R.id.et_item_statistics_input_for_class_exercises2);
                et_item_statistics_input_for_class_exercises3 = v.findViewById(R.id.et_item_statistics_input_for_class_exercises3);
                et_item_statistics_input_for_class_exercises4 = v.findViewById(R.id.et_item_statistics_input_for_class_exercises4);

            }
        }
    }


}
