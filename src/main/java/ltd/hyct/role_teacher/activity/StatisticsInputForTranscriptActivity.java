/*
 * Lets a teacher enter per-student scores for one class and submit them as one transcript: four
 * scores per student for a weekly exam, or six for a monthly one, together with a date picked in a
 * bottom dialog picker. init reads classId, builds the date picker and starts loadData. The
 * loadData callback fills studentBean from the member array, then builds inputScoreList with one
 * empty entry per student and creates both adapters. The adapters bind rows by position, and their
 * TextWatchers write capped score text into inputScoreList at that same position; the week/month
 * dialog swaps the adapter and rebuilds that list empty. submitTranscript copies inputScoreList
 * into a request, sends blank scores as "0" and takes student ids by index from studentBean, then
 * opens the rank screen with the returned transcript id and finishes.
 */
package ltd.hyct.role_teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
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
import com.contrarywind.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.TeacherAddTranscriptModel;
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
 * The activity is its own View.OnClickListener, so the submit button and both selector rows route
 * their clicks through the single onClick method below, which dispatches on the view id.
 */
public class StatisticsInputForTranscriptActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_month_or_week_date, tv_month_or_week, tv_activity_statistics_input_for_transcript_submit;
    private RecyclerView mTranscriptRv;
    private RelativeLayout rl_month_or_week, rl_month_or_week_date;
    /**
     * classId comes from the launching Intent and is used twice: as the argument of the member
     * query and as the class of the submitted transcript. dateNowStr is overwritten with today's
     * date each time a date is picked.
     */
    private String classId,dateNowStr;
    private TimePickerBuilder builderStart;
    private TimePickerView pvTimeStart;

    private WeekTranscriptAdapter weekTranscriptAdapter;
    private MonthTranscriptAdapter monthTranscriptAdapter;
    /**
     * 0 selects the week layout and 1 the month layout. These values equal the row indexes in the
     * week/month dialog, and the current value is sent as the transcript's cycle type.
     */
    private int cycleType = 0;
    /**
     * Starts at 0 and is not reassigned anywhere in this class; it is sent unchanged as the
     * transcript's exam type.
     */
    private int examType = 0;
    private AlertDialog alertDialog;//周考/月考dialog

    /**
     * Null until the member request succeeds. addDateToList does nothing while it is null, and
     * both adapters read their student rows from this same object.
     */
    StudentSelectedInfoBean studentBean;

    /**
     * Flags for year, month, day, hour, minute and second, in that order, so the picker wheels
     * show only a calendar date with no time of day.
     */
    private boolean[] arrayStart = new boolean[]{true, true, true, false, false, false};
    /**
     * Holds one entry per student, in the same order as studentBean.getData(). The row watchers
     * write typed scores into it by position, and submitTranscript reads it back by the same index
     * to pair each score set with a student id.
     */
    ArrayList<TeacherAddTranscriptModel.TranscriptStudentMos> inputScoreList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_statistics_input_for_transcript;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getParam has to run before initView, because initView ends by calling loadData, which
        // sends classId to the member query.
        getParam();
        initView();
    }

    private void getParam() {
        classId = getIntent().getStringExtra("classId");
    }

    /**
     * Builds the extras this activity reads in getParam; the "classId" key must match in both
     * places.
     */
    public static Bundle initParam(String classId){
        Bundle bundle = new Bundle();
        bundle.putString("classId",classId);
        return bundle;
    }

    private void initView() {
        tv_month_or_week_date = findViewById(R.id.tv_month_or_week_date);
        tv_month_or_week = findViewById(R.id.tv_month_or_week);

        mTranscriptRv = findViewById(R.id.rv_activity_statistics_input_for_transcript);
        mTranscriptRv.setLayoutManager(new LinearLayoutManager(this));

        tv_activity_statistics_input_for_transcript_submit = findViewById(R.id.tv_activity_statistics_input_for_transcript_submit);
        tv_activity_statistics_input_for_transcript_submit.setOnClickListener(this);
        rl_month_or_week = findViewById(R.id.rl_month_or_week);
        rl_month_or_week.setOnClickListener(this);

        rl_month_or_week_date = findViewById(R.id.rl_month_or_week_date);
        rl_month_or_week_date.setOnClickListener(this);

        // The picker is built once here and reused afterwards; onClick only calls show on the
        // already built instance.
        initTimeSwitcher();
        // loadData is asynchronous. Until its callback creates the adapters, the list shows
        // nothing and submitTranscript refuses to send.
        loadData();
    }

    //日期选择器
    private void initTimeSwitcher() {
        //日期选择器
        builderStart = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Both today and the picked date are formatted as yyyy-MM-dd strings, so the
                // values handed to compareTime carry only the day, not the time of day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date d = new Date();
                dateNowStr = dateFormat.format(d);
                // A false result from TimeUtils.compareTime(today, picked) rejects the pick with a
                // toast and leaves the date label showing its previous text.
                if (!TimeUtils.compareTime(dateNowStr, dateFormat.format(date))) {
                    ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "时间不能为将来时间");
                    return;
                }
                // The label text is sent later as recordTime, so the label holds the date in the
                // same yyyy-MM-dd form used here.
                tv_month_or_week_date.setText(dateFormat.format(date));
            }
        });

        /*
         * @Description: 设置时间日期
         */

        Date date = new Date();
        GregorianCalendar startDate = new GregorianCalendar();
        startDate.setTime(date);
        builderStart.setType(arrayStart);//设置显示类型 ： 是否显示 年月日时分秒
        builderStart.setTitleText("请选择日期");//设置头部标题
        builderStart.setTitleSize(14);//设置头部标题文字大小
        builderStart.isCyclic(false);//是否循环
        builderStart.isDialog(true);//设置是否为dialog样式
        pvTimeStart = builderStart.build();
        FrameLayout.LayoutParams wheelViewParems = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The picker content is stretched to full width and pinned to the bottom of its container;
        // the dialog window below gets the same bottom gravity and a custom enter/exit animation.
        pvTimeStart.getDialogContainerLayout().setLayoutParams(wheelViewParems);
        Window dialogWindow = pvTimeStart.getDialog().getWindow();
        // Window.getWindow can return null, so the animation and gravity changes are applied only
        // when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.bottomDailogAnimation);//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
        }
        WheelView wv = new WheelView(this);
        wv.setLayoutParams(wheelViewParems);
    }

    /**
     * 为每个学生创建一条空的成绩数据
     */
    public void addDateToList() {
        // Without a loaded member list there is no student count to size against, so no entries
        // are added.
        if (studentBean == null) {
            return;
        }
        // This method only appends and never clears. Callers clear inputScoreList first, otherwise
        // the list would grow past the student count and its indexes would stop matching
        // studentBean.
        for (int i = 0; i < studentBean.getData().size(); i++) {
            inputScoreList.add(new TeacherAddTranscriptModel.TranscriptStudentMos());
        }
    }

    /**
     * 请求接口，加载班级数据
     */
    private void loadData() {
        // The loading dialog shown here is dismissed as the first step of the callback, on success
        // and on failure alike.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    try {
                        // The old entries are cleared before studentBean is replaced, so
                        // addDateToList rebuilds the list from the new members only.
                        inputScoreList.clear();
                        studentBean = new StudentSelectedInfoBean();
                        // The response body is expected to be a bare JSON array of members. Each
                        // element is converted by Gson into a DataBean and appended in response
                        // order, and that order fixes the row order for the adapters,
                        // inputScoreList and the submitted student ids.
                        JSONArray jsonArray = new JSONArray(responseModel);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StudentSelectedInfoBean.DataBean temp = GsonUtil.getInstance().getGson().fromJson(jsonArray.getJSONObject(i).toString(), StudentSelectedInfoBean.DataBean.class);
                            studentBean.getData().add(temp);
                        }
                        addDateToList();
                        // With an empty array both adapters stay null, which submitTranscript
                        // later reports with its no-students toast.
                        if (studentBean.getData() != null && studentBean.getData().size() > 0) {
                            weekTranscriptAdapter = new WeekTranscriptAdapter(studentBean);
                            monthTranscriptAdapter = new MonthTranscriptAdapter(studentBean);
                            // Both adapters share studentBean and inputScoreList. The week adapter
                            // is attached first, matching cycleType's starting value of 0.
                            mTranscriptRv.setAdapter(weekTranscriptAdapter);
                        } else {
                            ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "未获取到班级成员信息");
                        }
                    } catch (JSONException e) {
                        // A body that does not parse as JSON is only printed to the log; the
                        // adapters and the screen stay as they were.
                        e.printStackTrace();
                    }
                } else {
                    // On a failed request the response text itself is shown to the user as the
                    // toast message.
                    ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, responseModel);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_statistics_input_for_transcript_submit) {
            submitTranscript();
        } else if (v.getId() == R.id.rl_month_or_week) {
            showDialogMonthWeek();
        } else if (v.getId() == R.id.rl_month_or_week_date) {
            // pvTimeStart is created in initTimeSwitcher during init, before any click on this row
            // can arrive.
            pvTimeStart.show();
        }
    }

    /**
     * 提交成绩录入信息，到成绩排名界面
     */
    private void submitTranscript() {
        try {
            // Both adapters are created together in loadData, so either one being null means the
            // member list never loaded or came back empty.
            if (monthTranscriptAdapter == null || weekTranscriptAdapter == null) {
                ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "当前班级没有学生");
                return;
            }
            // The label is compared against this exact placeholder string. While it still shows
            // that text no date has been picked, and the submit stops here with a prompt.
            if (tv_month_or_week_date.getText().equals("选择时间")) {
                ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "请选择时间");
                return;
            }
            // The transcript header carries classId, the current cycleType, examType and the date
            // label's text as recordTime.
            TeacherAddTranscriptModel addTranscriptModel = new TeacherAddTranscriptModel();
            addTranscriptModel.getTranscriptMo().setClassId(classId);
            addTranscriptModel.getTranscriptMo().setCycleType(cycleType);
            addTranscriptModel.getTranscriptMo().setExamType(examType);
            addTranscriptModel.getTranscriptMo().setRecordTime(tv_month_or_week_date.getText().toString());

            addTranscriptModel.setTranscriptStudentMos(new ArrayList<>());
            // Each entry is copied into a new object instead of being sent as is, so blank fields
            // go out as "0" while the on-screen entries stay unchanged. For example, YueLi "85"
            // with TingYin left blank is sent as "85" and "0". In week mode no watcher writes
            // MainMajor or DeputyMajor, so those keep their initial value and are sent as "0" when
            // empty.
            for (int i = 0; i < inputScoreList.size(); i++) {//单个学生信息
                TeacherAddTranscriptModel.TranscriptStudentMos cache = new TeacherAddTranscriptModel.TranscriptStudentMos();
                //如果为空则默认为0
                if (!TextUtils.isEmpty(inputScoreList.get(i).getYueLiScore())) {
                    cache.setYueLiScore(inputScoreList.get(i).getYueLiScore());
                } else {
                    cache.setYueLiScore("0");
                }
                if (!TextUtils.isEmpty(inputScoreList.get(i).getTingYinScore())) {
                    cache.setTingYinScore(inputScoreList.get(i).getTingYinScore());
                } else {
                    cache.setTingYinScore("0");
                }
                if (!TextUtils.isEmpty(inputScoreList.get(i).getShiChangScore())) {
                    cache.setShiChangScore(inputScoreList.get(i).getShiChangScore());
                } else {
                    cache.setShiChangScore("0");
                }
                if (!TextUtils.isEmpty(inputScoreList.get(i).getJianShangScore())) {
                    cache.setJianShangScore(inputScoreList.get(i).getJianShangScore());
                } else {
                    cache.setJianShangScore("0");
                }
                if (!TextUtils.isEmpty(inputScoreList.get(i).getMainMajorScore())) {
                    cache.setMainMajorScore(inputScoreList.get(i).getMainMajorScore());
                } else {
                    cache.setMainMajorScore("0");
                }
                if (!TextUtils.isEmpty(inputScoreList.get(i).getDeputyMajorScore())) {
                    cache.setDeputyMajorScore(inputScoreList.get(i).getDeputyMajorScore());
                } else {
                    cache.setDeputyMajorScore("0");
                }
                //拿studentid
                cache.setStudentId(studentBean.getData().get(i).getStudentId());
                // The student id is read from the same index in studentBean.getData(). This relies
                // on inputScoreList having been built one-to-one from that list, in the same
                // order.
                addTranscriptModel.getTranscriptStudentMos().add(cache);
            }
            // The loading dialog is shown only after the request model has been built completely,
            // and the callback dismisses it first.
            showLoadingDialog();
            HttpRequestUtil.mRequestInterface.teacherAddTranscript(addTranscriptModel).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    dismissLoadingDialog();
                    if (!isError) {
                        try {
                            ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "提交成功");
                            // A success body is expected to be a JSON object holding
                            // reportTranscriptVo with a transcriptId inside. If reportTranscriptVo
                            // is absent, optJSONObject returns null and the next line throws; the
                            // catch then shows the error toast, after the success toast has
                            // already been shown.
                            JSONObject jsonObject = new JSONObject(responseModel);
                            JSONObject rt = jsonObject.optJSONObject("reportTranscriptVo");
                            String transcriptId = rt.optString("transcriptId");

                            // The transcript id reaches the rank screen through that screen's own
                            // initParams. finish() then removes this input screen, so going back
                            // does not return to it.
                            startActivity(new Intent(StatisticsInputForTranscriptActivity.this, StatisticsInputForTranscriptRankActivity.class)
                                    .putExtras(StatisticsInputForTranscriptRankActivity.initParams(transcriptId))
                            );
                            finish();
                        } catch (Exception e) {
                            ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "数据异常，请稍后重试");
                        }
                    } else {
                        ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, responseModel);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or enqueuing the request ends up here;
            // dismissLoadingDialog runs whether or not the dialog was shown.
            dismissLoadingDialog();
            ToastUtils.showShort(StatisticsInputForTranscriptActivity.this, "数据异常，请稍后重试");
        }
    }

    /**
     * 月测/周测
     */
    private void showDialogMonthWeek() {
        // Item 0 is the weekly exam and item 1 the monthly exam, so the tapped row index can be
        // stored directly as cycleType.
        String[] items = new String[]{"周考", "月考"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择周考/月考");
        // A one-element array lets the anonymous listeners share a value they can change. It
        // starts at the current cycleType, so confirming without tapping any row reapplies the
        // type that is already active.
        final int[] selectedType = {cycleType};
        // -1 opens the dialog with no row checked, even though a type is already active.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedType[0] = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel keeps the earlier cycleType; a tapped row takes effect only on confirm.
                cycleType = selectedType[0];
                // alertDialog is assigned by create() below, before show(), so it is already set
                // by the time either button can be tapped.
                alertDialog.dismiss();
                if (cycleType == 0) {
                    tv_month_or_week.setText("周考");
                    mTranscriptRv.setAdapter(weekTranscriptAdapter);
                } else {
                    tv_month_or_week.setText("月考");
                    mTranscriptRv.setAdapter(monthTranscriptAdapter);
                }
                // Confirming always clears every typed score and appends fresh empty entries, even
                // when the same type is confirmed again. Rows read these new entries when they
                // bind.
                inputScoreList.clear();
                addDateToList();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 周考
     */
    private class WeekTranscriptAdapter extends RecyclerView.Adapter {
        /**
         * Shares the activity's studentBean, so the row count equals the student count and
         * position i indexes both the bean and inputScoreList.
         */
        StudentSelectedInfoBean bean;

        public WeekTranscriptAdapter(StudentSelectedInfoBean bean) {
            this.bean = bean;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StatisticsInputForTranscriptActivity.this).inflate(R.layout.item_input_week_transcript, null);
            return new ViewHolderWeek(view);
        }

        private SparseArray<String> mTextCache = new SparseArray<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            // The holder is marked non-recyclable, so it is not handed to another position after
            // its watchers, which capture i, have been attached.
            holder.setIsRecyclable(false);

            // Glide loads the student's image URL into the round avatar, falling back to the male
            // portrait resource when the load fails.
            GlideApp.with(StatisticsInputForTranscriptActivity.this).load(bean.getData().get(i).getStudentImgUrl()).error(R.mipmap.img_portrait_student_male).into(((ViewHolderWeek) holder).riv_item_statistics_input_for_class_exercises);
            ((ViewHolderWeek) holder).tv_item_statistics_input_for_class_exercises.setText(bean.getData().get(i).getStudentName());

            // The fields are filled from the stored entry before the watchers below are attached,
            // so these setText calls are not observed by the watchers added in this bind.
            TeacherAddTranscriptModel.TranscriptStudentMos temp = inputScoreList.get(i);
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.setText(temp.getYueLiScore());
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.setText(temp.getTingYinScore());
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.setText(temp.getShiChangScore());
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.setText(temp.getJianShangScore());

            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.addTextChangedListener(new TextWatcher() {
                // Only afterTextChanged does any work; the other two callbacks are required by
                // TextWatcher and are left empty.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // For example, typing 150 parses as greater than 100, so the field is reset to
                    // "100" with the cursor placed after its three characters. Text that cannot be
                    // parsed as an int, such as a number past the int range, is also replaced by
                    // "100". Values up to 100 are kept exactly as typed.
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Calling setText from inside this callback fires the watcher again with
                        // "100". That nested run passes the check and stores "100" before the
                        // outer call stores it a second time.
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.setText("100");
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.setText("100");
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.setSelection(3);
                        } finally {
                            // The value is stored in finally, so the clamped text ("100"), not the
                            // typed text, lands in the list; an emptied field is stored as empty
                            // text.
                            inputScoreList.get(i).setYueLiScore(((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises1.getText().toString());
                        }
                    } else {
                        // An emptied field stores empty text, which submitTranscript later sends
                        // as "0".
                        inputScoreList.get(i).setYueLiScore("");
                    }
                }
            });
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Applies the same upper clamp at 100 and the same store-or-empty rule as the
                    // YueLi watcher, here for the TingYin score of student i.
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.setText("100");
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.setText("100");
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.setSelection(3);
                        } finally {
                            inputScoreList.get(i).setTingYinScore(((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises2.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setTingYinScore("");
                    }
                }
            });
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same clamp and store for the ShiChang score of student i.
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.setText("100");
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.setText("100");
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.setSelection(3);
                        } finally {
                            inputScoreList.get(i).setShiChangScore(((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises3.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setShiChangScore("");
                    }
                }
            });
            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same clamp and store for the JianShang score, the last of the four fields in
                    // a week row.
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.setText("100");
                                ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.setText("100");
                            ((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.setSelection(3);
                        } finally {
                            inputScoreList.get(i).setJianShangScore(((ViewHolderWeek) holder).et_item_statistics_input_for_class_exercises4.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setJianShangScore("");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the bean, while onBindViewHolder reads
            // inputScoreList.get(i), so both lists must hold the same number of entries.
            return bean.getData().size();
        }

        /**
         * Holds the avatar, the name and the four score fields of one week row, looked up once per
         * holder from the week item layout.
         */
        class ViewHolderWeek extends RecyclerView.ViewHolder {
            RoundImageView riv_item_statistics_input_for_class_exercises;
            TextView tv_item_statistics_input_for_class_exercises;
            EditText et_item_statistics_input_for_class_exercises1;//乐理
            EditText et_item_statistics_input_for_class_exercises2;//听音
            EditText et_item_statistics_input_for_class_exercises3;//视唱
            EditText et_item_statistics_input_for_class_exercises4;//鉴赏

            private ViewHolderWeek(View view) {
                super(view);
                riv_item_statistics_input_for_class_exercises = view.findViewById(R.id.riv_item_statistics_input_for_class_exercises);
                tv_item_statistics_input_for_class_exercises = view.findViewById(R.id.tv_item_statistics_input_for_class_exercises);
                et_item_statistics_input_for_class_exercises1 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises1);
                et_item_statistics_input_for_class_exercises2 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises2);
                et_item_statistics_input_for_class_exercises3 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises3);
                et_item_statistics_input_for_class_exercises4 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises4);
            }
        }
    }

    /**
     * 月考
     */
    private class MonthTranscriptAdapter extends RecyclerView.Adapter {
        /**
         * Built the same way as the week adapter but binds six score fields. It shares
         * inputScoreList, which the type dialog clears on every confirmed switch.
         */
        StudentSelectedInfoBean bean;

        public MonthTranscriptAdapter(StudentSelectedInfoBean bean) {
            this.bean = bean;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the month row layout, which has to contain all six score field ids that
            // ViewHolderMonth looks up.
            View view = LayoutInflater.from(StatisticsInputForTranscriptActivity.this).inflate(R.layout.item_input_month_transcript, null);
            return new ViewHolderMonth(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            // Non-recyclable for the same reason as the week rows: the six watchers attached below
            // capture position i.
            holder.setIsRecyclable(false);

            GlideApp.with(StatisticsInputForTranscriptActivity.this).load(bean.getData().get(i).getStudentImgUrl()).error(R.mipmap.img_portrait_student_male).into(((ViewHolderMonth) holder).riv_item_statistics_input_for_class_exercises);
            ((ViewHolderMonth) holder).tv_item_statistics_input_for_class_exercises.setText(bean.getData().get(i).getStudentName());

            // Entries freshly created by addDateToList have never been written by a watcher, so
            // after a switch every field shows the entry's initial value.
            TeacherAddTranscriptModel.TranscriptStudentMos temp = inputScoreList.get(i);
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.setText(temp.getYueLiScore());
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.setText(temp.getTingYinScore());
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.setText(temp.getShiChangScore());
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.setText(temp.getJianShangScore());
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.setText(temp.getMainMajorScore());
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.setText(temp.getDeputyMajorScore());

            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Each of the six month watchers applies the same upper clamp at 100 and
                    // writes the field's text into the matching score of student i.
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.setText("100");
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.setText("100");
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.setSelection(3);
                        } finally {
                            // Stored in finally so the clamped value is kept; emptying the field
                            // stores empty text.
                            inputScoreList.get(i).setYueLiScore(((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises1.getText().toString());
                        }
                    } else {
                        // Empty text is stored as is and becomes "0" only in the copy that
                        // submitTranscript sends.
                        inputScoreList.get(i).setYueLiScore("");
                    }
                }
            });
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.setText("100");
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.setText("100");
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.setSelection(3);
                        } finally {
                            inputScoreList.get(i).setTingYinScore(((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises2.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setTingYinScore("");
                    }
                }
            });
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.setText("100");
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.setText("100");
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.setSelection(3);
                        } finally {
                            inputScoreList.get(i).setShiChangScore(((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises3.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setShiChangScore("");
                    }
                }
            });
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.setText("100");
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.setText("100");
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.setSelection(3);
                        } finally {
                            inputScoreList.get(i).setJianShangScore(((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises4.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setJianShangScore("");
                    }
                }
            });
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // MainMajor and DeputyMajor are entered only in this month layout, so only
                    // month submissions can carry non-zero values for them.
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.setText("100");
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.setText("100");
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.setSelection(3);
                        } finally {
                            // The stored text is whatever the field holds after clamping, for
                            // example "100" when 250 was typed.
                            inputScoreList.get(i).setMainMajorScore(((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises5.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setMainMajorScore("");
                    }
                }
            });
            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            //判断最大值
                            if (Integer.parseInt(s.toString()) > 100) {
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.setText("100");
                                ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.setSelection(3);
                            }
                        } catch (Exception e) {
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.setText("100");
                            ((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.setSelection(3);
                        } finally {
                            // Same clamp and store for the DeputyMajor score, the sixth field of a
                            // month row.
                            inputScoreList.get(i).setDeputyMajorScore(((ViewHolderMonth) holder).et_item_statistics_input_for_class_exercises6.getText().toString());
                        }
                    } else {
                        inputScoreList.get(i).setDeputyMajorScore("");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same count source as the week adapter: the bean's member list, which matches
            // inputScoreList in size.
            return bean.getData().size();
        }

        /**
         * Holds the avatar, the name and the six score fields of one month row.
         */
        class ViewHolderMonth extends RecyclerView.ViewHolder {
            RoundImageView riv_item_statistics_input_for_class_exercises;
            TextView tv_item_statistics_input_for_class_exercises;
            EditText et_item_statistics_input_for_class_exercises1;//乐理
            EditText et_item_statistics_input_for_class_exercises2;//听音
            EditText et_item_statistics_input_for_class_exercises3;//视唱
            EditText et_item_statistics_input_for_class_exercises4;//鉴赏
            EditText et_item_statistics_input_for_class_exercises5;//主修
            EditText et_item_statistics_input_for_class_exercises6;//副修

            /**
             * The month layout adds fields 5 and 6 to the four score ids that it shares with the
             * week layout.
             */
            private ViewHolderMonth(View view) {
                super(view);
                riv_item_statistics_input_for_class_exercises = view.findViewById(R.id.riv_item_statistics_input_for_class_exercises);
                tv_item_statistics_input_for_class_exercises = view.findViewById(R.id.tv_item_statistics_input_for_class_exercises);
                et_item_statistics_input_for_class_exercises1 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises1);
                et_item_statistics_input_for_class_exercises2 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises2);
                et_item_statistics_input_for_class_exercises3 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises3);
                et_item_statistics_input_for_class_exercises4 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises4);
                et_item_statistics_input_for_class_exercises5 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises5);
                et_item_statistics_input_for_class_exercises6 = view.findViewById(R.id.et_item_statistics_input_for_class_exercises6);
            }
        }
    }

    @Override
    protected void onStop() {
        // On every stop, after super.onStop(), the activity calls the base class's closeSoftInput.
        super.onStop();
        closeSoftInput();
    }
}
