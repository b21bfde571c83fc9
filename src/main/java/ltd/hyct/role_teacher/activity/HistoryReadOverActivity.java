/*
 * Shows a teacher a class's history of checked homework: a horizontal strip of problem batches on
 * top and, below it, a paged, pull-to-refresh list of per-student completion rows that open the
 * read-over screen when tapped. Three type tabs (problemType 0, 1 and 2) and three time-range
 * buttons set the query, and a click on any of them resets paging and restarts from
 * initHistoryProblemBatchData. For types 0 and 1 the batch list is fetched first, its first entry
 * becomes problemBean, and initHistoryReadOverData pages through that batch's rows into
 * historyProblemTaskCompleteBeanList. Type 2 skips batches and pages class-wide rows into
 * historyAloneProblemCompleteBeanList. pageNum is shared state: refresh and changes of tab, time
 * or batch set it to 1, load-more increments it, and each response clears its list only when
 * pageNum is 1.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.ProblemListRequestModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.widget.RecyclerViewSpacesItemDecoration;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.HistoryReadOverListAdapter;
import ltd.hyct.role_teacher.adapter.HistoryReadOverOfSelfExerciseListAdapter;
import ltd.hyct.role_teacher.adapter.ProblemBatchListAdapter;
import ltd.hyct.role_teacher.bean.HistoryAloneProblemCompleteBean;
import ltd.hyct.role_teacher.bean.HistoryProblemTaskCompleteBean;
import ltd.hyct.role_teacher.bean.ProblemBean;

import org.json.JSONObject;

/**
 * Registered as the click listener for the three type tabs and the three time buttons; the back
 * and search icons use their own anonymous listeners.
 */
public class HistoryReadOverActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Wraps the completion list; its refresh and load-more callbacks re-query whichever completion
     * list the current problemType shows, and every completion response ends both animations.
     */
    SmartRefreshLayout srl_history_read_over;


    private ImageView iv_back;
    private ImageView iv_search;
    private TextView tv_class_name;
    private TextView tv_seven_day;
    private TextView tv_one_month;
    private TextView tv_half_year;

    private LinearLayout ll_seat_work_label;
    private LinearLayout ll_home_work_label;
    private LinearLayout ll_self_exercise_label;
    private TextView tv_seat_work;
    private TextView tv_home_work;
    private TextView tv_self_exercise;
    private View line_seat_work;
    private View line_home_work;
    private View line_self_exercsie;

    /**
     * The two ll_history_problem_list views swap between the batch strip and its empty
     * placeholder; ll_history_read_over_no_data is shown in place of srl_history_read_over when
     * the completion list is empty.
     */
    private LinearLayout ll_history_problem_list_no_data;
    private LinearLayout ll_history_problem_list_data;
    private LinearLayout ll_history_read_over_no_data;

    private RecyclerView rv_history_problem_list;
    private RecyclerView rv_history_read_over;

    /**
     * One adapter per list kind; the two completion adapters take turns on rv_history_read_over,
     * so each setup method checks which adapter is attached before reusing its own.
     */
    private ProblemBatchListAdapter historyProblemBatchListAdapter;
    private HistoryReadOverListAdapter historyReadOverListAdapter;
    private HistoryReadOverOfSelfExerciseListAdapter historyReadOverOfSelfExerciseListAdapter;

    private String classId;//班级id
    private String className;//班级名称
    private List<ProblemBean> historyProblemBeanList = new ArrayList<>();//批改习题列表数据
    private List<HistoryProblemTaskCompleteBean> historyProblemTaskCompleteBeanList = new ArrayList<>();//即时及课后作业完成情况列表集合
    private List<HistoryAloneProblemCompleteBean> historyAloneProblemCompleteBeanList = new ArrayList<>();//自主提交完成情况列表集合
    /**
     * Set to the first batch after each batch query and on batch taps, and null when a query
     * returns no batches; its problem id and task count feed the type 0 and 1 requests and their
     * adapter.
     */
    private ProblemBean problemBean;//已选中的批次作业对象
    private int problemType = 0;//习题类型 0：即时作业，1：课后作业 2：自主上传
    private int timeType = 1;//时间区间 1：最近七天 2：最近一个月 3：近半年
    /**
     * Page last requested, starting at 1; both completion lists use it, and the callbacks read it
     * when the response arrives, not when the request was sent.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page; load-more only requests another page when the list length is an
     * exact multiple of this.
     */
    int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_history_read_over;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getParam must run first so className is set when initView shows it, and findView must
        // precede initView, which uses every looked-up view.
        getParam();
        findView();
        initView();
    }

    /**
     * Builds the extras a caller passes when starting this screen; the keys must match the ones
     * getParam reads.
     */
    public static Bundle initParam(String classId, String className) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("className", className);
        return bundle;
    }


    private void getParam() {
        // Either extra is null if the starting intent lacked it; classId is sent as it is in every
        // request.
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
    }

    private void findView() {
        srl_history_read_over = findViewById(R.id.srl_history_read_over);
        srl_history_read_over.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

                // Refresh reloads page 1 of the list the current tab shows; the batch strip itself
                // is not queried again.
                if (problemType == 2) {
                    pageNum = 1;
                    initHistoryAloneProblemCompleteData();
                } else {
                    pageNum = 1;
                    initHistoryReadOverData(problemBean);
                }
            }
        });
        srl_history_read_over.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

                if (problemType == 2) {
                    // Only asks for the next page when every page so far came back full: with
                    // pageSize 10 and pageNum 2, 20 rows request page 3, while 15 rows (a short
                    // last page), or 20 rows at pageNum 3, just end the load-more spinner.
                    if (historyAloneProblemCompleteBeanList.size() % pageSize == 0 && historyAloneProblemCompleteBeanList.size() / pageSize == pageNum) {
                        pageNum++;
                        initHistoryAloneProblemCompleteData();
                    } else {
                        srl_history_read_over.finishLoadMore();
                    }
                } else {
                    // Same full-page test on the shared type 0/1 list, then fetches the next page
                    // of the selected batch.
                    if (historyProblemTaskCompleteBeanList.size() % pageSize == 0 && historyProblemTaskCompleteBeanList.size() / pageSize == pageNum) {
                        pageNum++;
                        initHistoryReadOverData(problemBean);
                    } else {
                        srl_history_read_over.finishLoadMore();
                    }
                }
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_seven_day = (TextView) findViewById(R.id.tv_seven_day);
        tv_one_month = (TextView) findViewById(R.id.tv_one_month);
        tv_half_year = (TextView) findViewById(R.id.tv_half_year);
        // Time buttons and type tabs route to this activity's onClick, which restyles them and
        // reloads from the batch query.
        tv_seven_day.setOnClickListener(this);
        tv_one_month.setOnClickListener(this);
        tv_half_year.setOnClickListener(this);

        tv_seat_work = (TextView) findViewById(R.id.tv_seat_work);
        tv_home_work = (TextView) findViewById(R.id.tv_home_work);
        tv_self_exercise = (TextView) findViewById(R.id.tv_self_exercise);
        ll_home_work_label = (LinearLayout) findViewById(R.id.ll_home_work_label);
        ll_seat_work_label = (LinearLayout) findViewById(R.id.ll_seat_work_label);
        ll_self_exercise_label = (LinearLayout) findViewById(R.id.ll_self_exercise_label);
        ll_seat_work_label.setOnClickListener(this);
        ll_home_work_label.setOnClickListener(this);
        ll_self_exercise_label.setOnClickListener(this);

        ll_history_problem_list_no_data = (LinearLayout) findViewById(R.id.ll_history_problem_list_no_data);
        ll_history_problem_list_data = (LinearLayout) findViewById(R.id.ll_history_problem_list_data);
        ll_history_read_over_no_data = (LinearLayout) findViewById(R.id.ll_history_read_over_no_data);
        line_seat_work = findViewById(R.id.line_seat_work);
        line_home_work = findViewById(R.id.line_home_work);
        line_self_exercsie = findViewById(R.id.line_self_exercise);

        rv_history_problem_list = (RecyclerView) findViewById(R.id.rv_history_problem_list);
        rv_history_read_over = (RecyclerView) findViewById(R.id.rv_history_read_over);
    }

    private void initView() {

        tv_class_name.setText(className);

        // Highlights the first tab to match problemType's initial value of 0: all tabs are
        // cleared, then this one gets the selected background, the larger text size and its
        // underline.
        reSetProbleMTypeLabel();
        ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
        tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        line_seat_work.setVisibility(View.VISIBLE);

        rv_history_read_over.setLayoutManager(new LinearLayoutManager(this));
        // Bottom spacing of 30 for the vertical completion list, keyed as bottom_decoration; the
        // batch strip gets a right_decoration of 40 instead.
        HashMap<String, Integer> readOverDecoration = new HashMap<>();
        readOverDecoration.put("bottom_decoration", 30);
        rv_history_read_over.addItemDecoration(new RecyclerViewSpacesItemDecoration(readOverDecoration));


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The student search screen receives only classId, not the current type, time
                // range or batch.
                startActivity(new Intent(HistoryReadOverActivity.this, HistoryReadOverStudentSearchActivity.class).putExtras(HistoryReadOverStudentSearchActivity.initParam(classId)));
            }
        });

        // Batches scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_history_problem_list.setLayoutManager(linearLayoutManager);
        HashMap<String, Integer> batchListDecoration = new HashMap<>();
        batchListDecoration.put("right_decoration", 40);
        rv_history_problem_list.addItemDecoration(new RecyclerViewSpacesItemDecoration(batchListDecoration));
        // First load, using the defaults problemType 0, timeType 1 and pageNum 1.
        initHistoryProblemBatchData();
    }

    /**
     * 初始化作业批次列表数据
     */
    private void initHistoryProblemBatchData() {
        // Self-submitted work has no batches: the batch list is emptied and its adapter rebuilt on
        // the empty list so no earlier batches stay in the strip, then class-wide rows are fetched
        // directly.
        if (problemType == 2) {
            historyProblemBeanList.clear();
            initHistoryProblemBatchRV();
            initHistoryAloneProblemCompleteData();
        } else {
            // Types 0 and 1 ask the server for the class's batches of that type within the chosen
            // time range.
            showLoadingDialog();
            ProblemListRequestModel problemRequestModel = new ProblemListRequestModel();
            problemRequestModel.setClassId(classId);
            problemRequestModel.setProblemType(problemType);
            problemRequestModel.setType(timeType);

            HttpRequestUtil.mRequestInterface.queryTeacherProblemListByClass(problemRequestModel).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // The dialog closes before the error check so it also goes away on failed
                    // requests; on error nothing else changes and the previous lists stay on
                    // screen.
                    dismissLoadingDialog();
                    if (!isError) {
                        historyProblemBeanList.clear();
                        // The body is parsed as a bare JSON array of batches, unlike the
                        // completion endpoints, which wrap their rows in an items field.
                        ProblemBean[] problemBeanArray = GsonUtil.getInstance().getGson().fromJson(responseModel, ProblemBean[].class);

                        for (int i = 0; i < problemBeanArray.length; i++) {
                            historyProblemBeanList.add(problemBeanArray[i]);
                        }

                        if (!historyProblemBeanList.isEmpty()) {
                            ll_history_problem_list_data.setVisibility(View.VISIBLE);
                            ll_history_problem_list_no_data.setVisibility(View.GONE);
                            initHistoryProblemBatchRV();
                            // Auto-selects the first batch and loads its rows; pageNum was already
                            // reset to 1 by every caller of this method.
                            problemBean = historyProblemBeanList.get(0);
                            initHistoryReadOverData(problemBean);
                        } else {
                            ll_history_problem_list_data.setVisibility(View.GONE);
                            ll_history_problem_list_no_data.setVisibility(View.VISIBLE);
                            // No batches means no completion rows either: the selection and the
                            // type 0/1 list are cleared and the empty placeholder replaces the
                            // refresh layout.
                            problemBean = null;
                            historyProblemTaskCompleteBeanList.clear();
                            ll_history_read_over_no_data.setVisibility(View.VISIBLE);
                            srl_history_read_over.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }

    }

    /**
     * Fetches one page of self-submitted completion rows for the class and time range, appending
     * to historyAloneProblemCompleteBeanList, or replacing its contents when pageNum is 1.
     */
    private void initHistoryAloneProblemCompleteData() {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryHistoryCheckAloneProblemList(classId, timeType, pageNum, pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // Ends both the refresh and the load-more animation, whichever one started the
                // call, and also on errors.
                srl_history_read_over.finishRefresh();
                srl_history_read_over.finishLoadMore();
                if (!isError) {
                    if (pageNum == 1) {
                        historyAloneProblemCompleteBeanList.clear();
                    }

                    try {
                        JSONObject items = new JSONObject(responseModel);
                        // Rows sit under the items key; if the body is not such an object, the
                        // exception is swallowed and the finally block still decides visibility
                        // from whatever the list already holds.
                        HistoryAloneProblemCompleteBean[] historyAloneProblemCompleteBeanArray = GsonUtil.getInstance().getGson().fromJson(items.optJSONArray("items").toString(), HistoryAloneProblemCompleteBean[].class);
                        for (int i = 0; i < historyAloneProblemCompleteBeanArray.length; i++) {
                            historyAloneProblemCompleteBeanList.add(historyAloneProblemCompleteBeanArray[i]);
                        }
                    } catch (Exception e1) {

                    } finally {
                        // Placeholder versus list follows the list size, so a later page that adds
                        // nothing keeps the earlier rows visible.
                        if (!historyAloneProblemCompleteBeanList.isEmpty()) {
                            ll_history_read_over_no_data.setVisibility(View.GONE);
                            srl_history_read_over.setVisibility(View.VISIBLE);
                            initHistoryReadOverForAloneProblem();
                        } else {
                            ll_history_read_over_no_data.setVisibility(View.VISIBLE);
                            srl_history_read_over.setVisibility(View.GONE);
                        }
                    }


                }
            }
        });
    }

    private void initHistoryReadOverForAloneProblem() {
        // Creates the adapter on first use or when the type 0/1 adapter is attached, as after
        // switching tabs; otherwise the existing one is told to redraw.
        if (historyReadOverOfSelfExerciseListAdapter == null || !(rv_history_read_over.getAdapter() instanceof HistoryReadOverOfSelfExerciseListAdapter)) {
            historyReadOverOfSelfExerciseListAdapter = new HistoryReadOverOfSelfExerciseListAdapter(this, historyAloneProblemCompleteBeanList);
            rv_history_read_over.setAdapter(historyReadOverOfSelfExerciseListAdapter);
        } else {
            historyReadOverOfSelfExerciseListAdapter.notifyDataSetChanged();
        }

        // The listener is set again on every call; a tap opens the read-over screen for that row's
        // problem and student, with the current problemType and classId.
        historyReadOverOfSelfExerciseListAdapter.setOnItemClickListener(new HistoryReadOverOfSelfExerciseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HistoryAloneProblemCompleteBean historyAloneProblemCompleteBean = historyAloneProblemCompleteBeanList.get(position);
                startActivity(new Intent(HistoryReadOverActivity.this, ReadOverMainActivity.class).putExtras(ReadOverMainActivity.initParam(true, historyAloneProblemCompleteBean.getProblemId(), problemType, historyAloneProblemCompleteBean.getStudentId(), classId)));
            }
        });
    }

    /**
     * 初始化历史批次列表
     */
    private void initHistoryProblemBatchRV() {
        // Rebuilt after every batch query so the strip starts fresh on the new list.
        historyProblemBatchListAdapter = new ProblemBatchListAdapter(this, historyProblemBeanList, 0);
        historyProblemBatchListAdapter.setOnItemClickListener(new ProblemBatchListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped batch as selected and redraws the strip before loading that
                // batch's first page.
                historyProblemBatchListAdapter.setSelectedIndex(position);
                historyProblemBatchListAdapter.notifyDataSetChanged();
                if (!historyProblemBeanList.isEmpty()) {
                    problemBean = historyProblemBeanList.get(position);
                    pageNum = 1;
                    initHistoryReadOverData(problemBean);
                }
            }
        });
        rv_history_problem_list.setAdapter(historyProblemBatchListAdapter);
    }

    /**
     * 初始化批改列表
     */
    private void initHistoryReadOverData(ProblemBean problemBean) {

        // Types 0 and 1 use separate endpoints but parse the same row type into the shared list;
        // for any other problemType no request is made. problemBean must be non-null here, as its
        // id is read straight away.
        if (problemType == 0) {
            showLoadingDialog();
            HttpRequestUtil.mRequestInterface.queryHistoryCheckInClassProblemList(problemBean.getProblemId(), pageNum, pageSize).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    dismissLoadingDialog();
                    srl_history_read_over.finishRefresh();
                    srl_history_read_over.finishLoadMore();
                    if (!isError) {
                        // Page 1 replaces the list and later pages append, so a refresh or a batch
                        // change drops the earlier rows.
                        if (pageNum == 1) {
                            historyProblemTaskCompleteBeanList.clear();
                        }
                        try {
                            JSONObject items = new JSONObject(responseModel);
                            // Same items wrapper as the self-submitted query; a malformed body is
                            // swallowed and the finally block falls back on the rows already held.
                            HistoryProblemTaskCompleteBean[] readOverArray = GsonUtil.getInstance().getGson().fromJson(items.optJSONArray("items").toString(), HistoryProblemTaskCompleteBean[].class);
                            for (int i = 0; i < readOverArray.length; i++) {
                                historyProblemTaskCompleteBeanList.add(readOverArray[i]);
                            }
                        } catch (Exception e) {

                        } finally {
                            // Toggles between the placeholder and the list, then binds the adapter
                            // or refreshes the bound one.
                            if (!historyProblemTaskCompleteBeanList.isEmpty()) {
                                ll_history_read_over_no_data.setVisibility(View.GONE);
                                srl_history_read_over.setVisibility(View.VISIBLE);
                                initHistoryReadOverRV();
                            } else {
                                ll_history_read_over_no_data.setVisibility(View.VISIBLE);
                                srl_history_read_over.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else if (problemType == 1) {
            showLoadingDialog();
            // Same handling as the in-class branch, against the after-class endpoint.
            HttpRequestUtil.mRequestInterface.queryHistoryCheckAfterClassProblemList(problemBean.getProblemId(), pageNum, pageSize)
                    .enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            srl_history_read_over.finishRefresh();
                            srl_history_read_over.finishLoadMore();
                            if (!isError) {
                                if (pageNum == 1) {
                                    historyProblemTaskCompleteBeanList.clear();
                                }
                                try {
                                    JSONObject items = new JSONObject(responseModel);
                                    HistoryProblemTaskCompleteBean[] readOverArray = GsonUtil.getInstance().getGson().fromJson(items.optJSONArray("items").toString(), HistoryProblemTaskCompleteBean[].class);

                                    for (int i = 0; i < readOverArray.length; i++) {
                                        historyProblemTaskCompleteBeanList.add(readOverArray[i]);
                                    }
                                } catch (Exception e) {

                                } finally {
                                    if (!historyProblemTaskCompleteBeanList.isEmpty()) {
                                        ll_history_read_over_no_data.setVisibility(View.GONE);
                                        srl_history_read_over.setVisibility(View.VISIBLE);
                                        initHistoryReadOverRV();
                                    } else {
                                        ll_history_read_over_no_data.setVisibility(View.VISIBLE);
                                        srl_history_read_over.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                    });
        }


    }

    /**
     * 初始化批改列表
     */
    private void initHistoryReadOverRV() {
        // A new adapter is made on page 1, on first use, or when the self-submitted adapter is
        // attached, so a new batch or a refresh starts from the top; later pages only notify the
        // current adapter.
        if (historyReadOverListAdapter == null || pageNum == 1 || !(rv_history_read_over.getAdapter() instanceof HistoryReadOverListAdapter)) {
            historyReadOverListAdapter = new HistoryReadOverListAdapter(this, historyProblemTaskCompleteBeanList, problemBean.getTaskNum());
            rv_history_read_over.setAdapter(historyReadOverListAdapter);
        }else {
            historyReadOverListAdapter.notifyDataSetChanged();
        }
        // Set again on each call so a reused adapter also carries the selected batch's task count.
        historyReadOverListAdapter.setTaskNum(problemBean.getTaskNum());

        historyReadOverListAdapter.setOnItemClickListener(new HistoryReadOverListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the shared type 0/1 list, so the tapped row opens with that
                // entry's problem and student and the tab's problemType.
                HistoryProblemTaskCompleteBean historyProblemTaskCompleteBean = historyProblemTaskCompleteBeanList.get(position);
                startActivity(new Intent(HistoryReadOverActivity.this, ReadOverMainActivity.class).putExtras(ReadOverMainActivity.initParam(true, historyProblemTaskCompleteBean.getProblemId(), problemType, historyProblemTaskCompleteBean.getStudentId(), classId)));
            }
        });
    }

    /**
     * Clears the selected look from all three time buttons before onClick styles the chosen one.
     */
    private void reSetTimeSelectedTv() {
        tv_seven_day.setBackground(null);
        tv_seven_day.setTextColor(getResources().getColor(R.color.textLabelEnable));
        tv_one_month.setBackground(null);
        tv_one_month.setTextColor(getResources().getColor(R.color.textLabelEnable));
        tv_half_year.setBackground(null);
        tv_half_year.setTextColor(getResources().getColor(R.color.textLabelEnable));
    }

    /**
     * Puts all three type tabs back to the unselected look: no background, 14sp text and a hidden
     * underline; INVISIBLE keeps the underline's space, so the tabs keep their size.
     */
    private void reSetProbleMTypeLabel() {
        ll_seat_work_label.setBackground(null);
        ll_home_work_label.setBackground(null);
        ll_self_exercise_label.setBackground(null);
        tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        tv_home_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        tv_self_exercise.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        line_seat_work.setVisibility(View.INVISIBLE);
        line_home_work.setVisibility(View.INVISIBLE);
        line_self_exercsie.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Each branch sets only one of problemType or timeType and leaves the other as it was, so
        // the new query combines the new choice with the previous one.
        if (v.getId() == R.id.ll_seat_work_label) {
            //即时作业
            reSetProbleMTypeLabel();
            ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
            tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            line_seat_work.setVisibility(View.VISIBLE);
            problemType = 0;
        } else if (v.getId() == R.id.ll_home_work_label) {
            //课后作业
            reSetProbleMTypeLabel();
            ll_home_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
            tv_home_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            line_home_work.setVisibility(View.VISIBLE);
            problemType = 1;
        } else if (v.getId() == R.id.ll_self_exercise_label) {
            //自主上传
            reSetProbleMTypeLabel();
            ll_self_exercise_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
            tv_self_exercise.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            line_self_exercsie.setVisibility(View.VISIBLE);
            problemType = 2;
        } else if (v.getId() == R.id.tv_seven_day) {
            reSetTimeSelectedTv();
            tv_seven_day.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
            tv_seven_day.setTextColor(getResources().getColor(R.color.white));
            timeType = 1;
        } else if (v.getId() == R.id.tv_one_month) {
            reSetTimeSelectedTv();
            tv_one_month.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
            tv_one_month.setTextColor(getResources().getColor(R.color.white));
            timeType = 2;
        } else if (v.getId() == R.id.tv_half_year) {
            reSetTimeSelectedTv();
            tv_half_year.setBackground(getResources().getDrawable(R.drawable.bg_time_quantum_selected));
            tv_half_year.setTextColor(getResources().getColor(R.color.white));
            timeType = 3;
        }
        // The new list starts again from its first page.
        pageNum = 1;
        // Every click, including a second tap on the current choice, reloads from the batch query,
        // which for type 2 goes straight to the self-submitted list.
        initHistoryProblemBatchData();
    }

}
