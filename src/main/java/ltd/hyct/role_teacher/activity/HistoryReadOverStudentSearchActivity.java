/*
 * Lets a teacher search the students of one class and browse each student's reviewed work history.
 * On start it reads the class id from the launching intent, loads the class roster from the server
 * into classMemberlist, and refilters it into searchMemberlist on every change to the search box.
 * A tap on a student row stores that student's id in selectStudentId, swaps the member panel for
 * the work panel, and opens the first tab. Each of the three tabs sets problemType and resets
 * pageNum to 1 before initData fetches a page into homeworkHistoryList or, for PROBLEM_TYPE_自主练习,
 * into aloneExerciseList. Refresh and load-more reuse pageNum and these lists to pick the next
 * page, and each work row opens ReadOverMainActivity.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.model.request.SearchStudentCompleteProblemModel;
import ltd.hyct.common.model.result.ResultTeacherReadOverHistoryAloneExerciseModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ClassMemberBean;
import ltd.hyct.role_teacher.bean.HistoryReadOverStudentSearchBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史审阅搜索 页面
 *
 */

public class HistoryReadOverStudentSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_activity_history_read_over_student_search_back;
    private ClearEditTextView cetv_activity_history_read_over_student_search;
    private TextView tv_activity_history_read_over_student_search_cancel;
    /**
     * Container for the member search results; setupDetail shows it or
     * ll_activity_history_read_over_student_search_work, never both at once.
     */
    private LinearLayout ll_activity_history_read_over_student_search_member;
    /**
     * Shown in place of the member refresh layout when the filter matches no student, including
     * when the roster is still empty.
     */
    private LinearLayout ll_activity_teacher_teacher_history_read_over_student_search_no_data;
    private SmartRefreshLayout srl_activity_teacher_teacher_history_read_over_student_search;
    private RecyclerView rv_activity_teacher_history_read_over_student_search;
    /**
     * Panel with the selected student's header, the three tabs and the work list; visible only
     * while a student is selected.
     */
    private LinearLayout ll_activity_history_read_over_student_search_work;
    private LinearLayout ll_activity_history_read_over_student_search_work_assignments;
    private LinearLayout ll_activity_history_read_over_student_search_work_after;
    private LinearLayout ll_activity_history_read_over_student_search_work_free;
    /**
     * Shown instead of the work refresh layout when the active list is empty after a successful
     * response.
     */
    private LinearLayout ll_activity_history_read_over_student_search_work_no_data;
    /**
     * Underline markers under the three tabs; onClick makes exactly one of them VISIBLE to mark
     * the selected tab.
     */
    private View view_activity_history_read_over_student_search_work_assignments;
    private View view_activity_history_read_over_student_search_work_after;
    private View view_activity_history_read_over_student_search_work_free;
    /**
     * A single refresh layout and RecyclerView serve all three tabs; initData swaps the adapter on
     * the first page according to problemType.
     */
    private SmartRefreshLayout srl_activity_history_read_over_student_search_work_list;
    private RecyclerView rv_activity_history_read_over_student_search_work;
    private TextView tv_activity_history_read_over_student_search_work_assignments;
    private TextView tv_activity_history_read_over_student_search_work_after;
    private TextView tv_activity_history_read_over_student_search_work_free;
    /**
     * Header of the work panel, filled with the tapped student's picture and name.
     */
    private RoundImageView riv_activity_history_read_over_student_search_detail;
    private TextView tv_activity_history_read_over_student_search_detail;

    /**
     * Full roster of the class as returned by the server; it is replaced only by loadData and is
     * never filtered in place.
     */
    private List<ClassMemberBean> classMemberlist = new ArrayList<>();
    /**
     * Subset of classMemberlist that matches the current search text; MyAdapter reads its rows
     * from this list, so positions in the member list index this list and not the roster.
     */
    private List<ClassMemberBean> searchMemberlist = new ArrayList<>();

    MyAdapter myAdapter;
    /**
     * Used only to post the delayed MSG_WHAT_呼起软键盘 message after the search box takes focus.
     */
    MyHandler myHandler = new MyHandler();
    /**
     * Bound to homeworkHistoryList, used for every tab except PROBLEM_TYPE_自主练习.
     */
    private HistoryReadOverStudentWorkAdapter myWorkListAdapter;
    /**
     * Bound to aloneExerciseList, used only while problemType is PROBLEM_TYPE_自主练习.
     */
    private MyAloneExerciseAdapter myAloneExerciseAdapter;
    /**
     * Selected tab type. It decides which request initData sends, which list and adapter receive
     * the result, and it is passed on to ReadOverMainActivity; it stays 0 until a tab is clicked,
     * which a student tap always does.
     */
    private int problemType = 0;
    /**
     * Id of the student picked from the member list; empty until a row is tapped, and sent with
     * every work query and row launch.
     */
    private String selectStudentId = "";
    /**
     * One-based page number of the next or current work request. It is set to 1 whenever a tab is
     * chosen or the list is refreshed, and incremented only by load-more.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server. The load-more check divides list sizes by it to tell whether
     * the last page came back full.
     */
    private int pageSize = 10;
    /**
     * Accumulated pages for the non-alone tabs; cleared when a page-1 response arrives, appended
     * to otherwise.
     */
    private ArrayList<HistoryReadOverStudentSearchBean> homeworkHistoryList = new ArrayList<>();
    /**
     * Accumulated pages for the PROBLEM_TYPE_自主练习 tab, with the same clear-on-page-1 rule as
     * homeworkHistoryList.
     */
    private ArrayList<ResultTeacherReadOverHistoryAloneExerciseModel> aloneExerciseList = new ArrayList<>();

    /**
     * Class whose roster and work are queried; read from the intent extra written by initParam.
     */
    private String classId;

    /**
     * Message code handled by MyHandler to call showInput on the search box.
     */
    private static final int MSG_WHAT_呼起软键盘 = 98;

    @Override
    protected int getContentView() {
        return R.layout.activity_history_read_over_student_search;
    }

    /**
     * Startup order matters: views must be found before initView wires them, and classId must be
     * read before loadData sends it in the roster request.
     */
    @Override
    protected void init(Bundle bundle) {
        findView();
        getParam();
        initView();
        loadData();
    }

    /**
     * Builds the extras this activity expects; the "classId" key must match the one getParam
     * reads.
     */
    public static Bundle initParam(String classId) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        return bundle;
    }

    private void getParam() {
        // Stays null if the activity was started without the extras from initParam.
        classId = getIntent().getStringExtra("classId");
    }

    /**
     * Binds every view field; all later methods assume these fields are non-null, so it has to run
     * first.
     */
    private void findView() {
        iv_activity_history_read_over_student_search_back = (ImageView) findViewById(R.id.iv_activity_history_read_over_student_search_back);
        cetv_activity_history_read_over_student_search = (ClearEditTextView) findViewById(R.id.cetv_activity_history_read_over_student_search);
        tv_activity_history_read_over_student_search_cancel = (TextView) findViewById(R.id.tv_activity_history_read_over_student_search_cancel);
        ll_activity_history_read_over_student_search_member = (LinearLayout) findViewById(R.id.ll_activity_history_read_over_student_search_member);
        ll_activity_teacher_teacher_history_read_over_student_search_no_data = (LinearLayout) findViewById(R.id.ll_activity_teacher_teacher_history_read_over_student_search_no_data);
        srl_activity_teacher_teacher_history_read_over_student_search = (SmartRefreshLayout) findViewById(R.id.srl_activity_teacher_teacher_history_read_over_student_search);
        rv_activity_teacher_history_read_over_student_search = (RecyclerView) findViewById(R.id.rv_activity_teacher_history_read_over_student_search);
        ll_activity_history_read_over_student_search_work = (LinearLayout) findViewById(R.id.ll_activity_history_read_over_student_search_work);
        ll_activity_history_read_over_student_search_work_assignments = (LinearLayout) findViewById(R.id.ll_activity_history_read_over_student_search_work_assignments);
        ll_activity_history_read_over_student_search_work_after = (LinearLayout) findViewById(R.id.ll_activity_history_read_over_student_search_work_after);
        ll_activity_history_read_over_student_search_work_free = (LinearLayout) findViewById(R.id.ll_activity_history_read_over_student_search_work_free);
        ll_activity_history_read_over_student_search_work_no_data = (LinearLayout) findViewById(R.id.ll_activity_history_read_over_student_search_work_no_data);
        view_activity_history_read_over_student_search_work_assignments = findViewById(R.id.view_activity_history_read_over_student_search_work_assignments);
        view_activity_history_read_over_student_search_work_after = findViewById(R.id.view_activity_history_read_over_student_search_work_after);
        view_activity_history_read_over_student_search_work_free = findViewById(R.id.view_activity_history_read_over_student_search_work_free);
        srl_activity_history_read_over_student_search_work_list = (SmartRefreshLayout) findViewById(R.id.srl_activity_history_read_over_student_search_work_list);
        rv_activity_history_read_over_student_search_work = (RecyclerView) findViewById(R.id.rv_activity_history_read_over_student_search_work);
        tv_activity_history_read_over_student_search_work_assignments = (TextView) findViewById(R.id.tv_activity_history_read_over_student_search_work_assignments);
        tv_activity_history_read_over_student_search_work_after = (TextView) findViewById(R.id.tv_activity_history_read_over_student_search_work_after);
        tv_activity_history_read_over_student_search_work_free = (TextView) findViewById(R.id.tv_activity_history_read_over_student_search_work_free);
        riv_activity_history_read_over_student_search_detail = (RoundImageView) findViewById(R.id.riv_activity_history_read_over_student_search_detail);
        tv_activity_history_read_over_student_search_detail = (TextView) findViewById(R.id.tv_activity_history_read_over_student_search_detail);
    }

    /**
     * Wires adapters, listeners and refresh behavior; it runs once from init, before any data
     * arrives.
     */
    private void initView() {
        cetv_activity_history_read_over_student_search.requestFocus();
        // The half-second delay lets the screen finish laying out before MyHandler passes the
        // focused search box to showInput.
        myHandler.sendEmptyMessageDelayed(MSG_WHAT_呼起软键盘, 500);

        // The member adapter is attached right away and simply shows zero rows until
        // searchMemberlist is filled.
        myAdapter = new MyAdapter();
        rv_activity_teacher_history_read_over_student_search.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_teacher_history_read_over_student_search.setAdapter(myAdapter);

        // The two work adapters are created now but not attached; initData attaches the matching
        // one when a first page with data arrives.
        myWorkListAdapter = new HistoryReadOverStudentWorkAdapter();
        myAloneExerciseAdapter = new MyAloneExerciseAdapter();
        rv_activity_history_read_over_student_search_work.setLayoutManager(new LinearLayoutManager(this));

        iv_activity_history_read_over_student_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cancel button only clears the text; the text watcher then runs searchData with an
        // empty string, which restores the full roster and hides the work panel.
        tv_activity_history_read_over_student_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetv_activity_history_read_over_student_search.setText("");
            }
        });

        // Each edit refilters the roster at once. Because searchData also calls
        // setupDetail(false), typing while a student is selected returns to the member list.
        cetv_activity_history_read_over_student_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchData(s.toString());
            }
        });

        // The roster comes back whole, so only pull-to-refresh is enabled on the member list, and
        // it reloads everything through loadData.
        srl_activity_teacher_teacher_history_read_over_student_search.setEnableLoadMore(false);
        srl_activity_teacher_teacher_history_read_over_student_search.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData();
            }
        });

        // Pull-to-refresh on the work list restarts from page 1 with the current problemType and
        // selectStudentId; the page-1 response clears the old rows.
        srl_activity_history_read_over_student_search_work_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageNum = 1;
                initData();
            }
        });

        // Load-more asks for the next page only when the current list holds exactly pageNum full
        // pages. Example with pageSize 10: after page 2, 20 rows give 20 % 10 == 0 and 20 / 10 ==
        // 2, so pageNum becomes 3 and initData runs. With 15 rows the remainder is 5, so the last
        // page was short and loading just stops. With 0 rows, 0 / 10 is 0, not 1, so it stops too.
        srl_activity_history_read_over_student_search_work_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The check looks at whichever list belongs to the current tab, because the two
                // tabs page separately.
                if (problemType != ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习) {
                    //判断是否满足加载更多的条件
                    if (homeworkHistoryList.size() % pageSize == 0) {
                        if (homeworkHistoryList.size() / pageSize == pageNum) {
                            pageNum++;
                            initData();
                        } else {
                            srl_activity_history_read_over_student_search_work_list.finishLoadMore();
                        }
                    } else {
                        srl_activity_history_read_over_student_search_work_list.finishLoadMore();
                    }
                } else {
                    // Same full-page test as above, applied to aloneExerciseList for the
                    // PROBLEM_TYPE_自主练习 tab.
                    if (aloneExerciseList.size() % pageSize == 0) {
                        if (aloneExerciseList.size() / pageSize == pageNum) {
                            pageNum++;
                            initData();
                        } else {
                            srl_activity_history_read_over_student_search_work_list.finishLoadMore();
                        }
                    } else {
                        srl_activity_history_read_over_student_search_work_list.finishLoadMore();
                    }
                }
            }
        });

        // The three tabs share the activity's onClick, which tells them apart by view id.
        ll_activity_history_read_over_student_search_work_assignments.setOnClickListener(this);
        ll_activity_history_read_over_student_search_work_free.setOnClickListener(this);
        ll_activity_history_read_over_student_search_work_after.setOnClickListener(this);
    }

    /**
     * Fetches every member of classId in one request and then reapplies the current search text,
     * so a refresh keeps the user's filter.
     */
    private void loadData() {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAllClassMember(classId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // The roster is cleared only on success, so a failed request leaves the
                    // previous roster in place.
                    classMemberlist.clear();
                    // Starts as an empty array so that a JSONException adds nothing instead of
                    // leaving beans null.
                    ClassMemberBean[] beans = new ClassMemberBean[0];
                    try {
                        // The response is parsed as a JSON array first and then handed to Gson as
                        // that array's text.
                        beans = GsonUtil.getInstance().getGson()
                                .fromJson(new JSONArray(responseModel).toString(), ClassMemberBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < beans.length; i++) {
                        classMemberlist.add(beans[i]);
                    }
                    // The refresh spinner is stopped only on the success path, after the new
                    // roster is stored.
                    srl_activity_teacher_teacher_history_read_over_student_search.finishRefresh();
                    // Reapplies the filter to the new roster; this also updates the member adapter
                    // and the empty-state view.
                    searchData(cetv_activity_history_read_over_student_search.getText().toString());
                }
            }
        });
    }

    /**
     * Rebuilds searchMemberlist from classMemberlist. Empty text copies every member; otherwise
     * only members whose name contains the text as a case-sensitive substring are kept. For
     * example, the text "an" keeps "Dan" and "Ann" only if their names hold those exact letters.
     */
    private void searchData(String string) {
        // Any new search drops the current student selection view and shows the member panel
        // again.
        setupDetail(false);
        searchMemberlist.clear();
        if (!TextUtils.isEmpty(string)) {
            for (ClassMemberBean classMemberBean : classMemberlist) {
                if (classMemberBean.getStudentName().contains(string)) {
                    searchMemberlist.add(classMemberBean);
                }
            }
            myAdapter.notifyDataSetChanged();
        } else {
            for (ClassMemberBean classMemberBean : classMemberlist) {
                searchMemberlist.add(classMemberBean);
            }
            myAdapter.notifyDataSetChanged();
        }

        // Toggles between the member list and its empty-state view from the filtered count, not
        // from the roster size.
        if (searchMemberlist.size() > 0) {
            srl_activity_teacher_teacher_history_read_over_student_search.setVisibility(View.VISIBLE);
            ll_activity_teacher_teacher_history_read_over_student_search_no_data.setVisibility(View.GONE);
        } else {
            srl_activity_teacher_teacher_history_read_over_student_search.setVisibility(View.GONE);
            ll_activity_teacher_teacher_history_read_over_student_search_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the three tab clicks. Each branch sets problemType, highlights its own tab (tinted
     * background, bold text, visible underline), resets the other two, and reloads page 1; ids
     * outside the three tabs do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_activity_history_read_over_student_search_work_assignments) {
            problemType = ReadOverStudentTaskResultActivity.PROBLEM_TYPE_随堂练习;
            // "#f7f8fc" marks the selected tab and "#ffffff" the unselected ones, and the same
            // pair is used in all three branches.
            ll_activity_history_read_over_student_search_work_assignments.setBackgroundColor(Color.parseColor("#f7f8fc"));
            tv_activity_history_read_over_student_search_work_assignments.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ll_activity_history_read_over_student_search_work_after.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_activity_history_read_over_student_search_work_after.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ll_activity_history_read_over_student_search_work_free.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_activity_history_read_over_student_search_work_free.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view_activity_history_read_over_student_search_work_assignments.setVisibility(View.VISIBLE);
            view_activity_history_read_over_student_search_work_after.setVisibility(View.GONE);
            view_activity_history_read_over_student_search_work_free.setVisibility(View.GONE);
            // Switching tabs must restart paging; the page-1 response then clears the list and
            // attaches the adapter for this tab.
            pageNum = 1;
            initData();
        } else if (v.getId() == R.id.ll_activity_history_read_over_student_search_work_after) {
            problemType = ReadOverStudentTaskResultActivity.PROBLEM_TYPE_课后作业;
            ll_activity_history_read_over_student_search_work_assignments.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_activity_history_read_over_student_search_work_assignments.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ll_activity_history_read_over_student_search_work_after.setBackgroundColor(Color.parseColor("#f7f8fc"));
            tv_activity_history_read_over_student_search_work_after.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ll_activity_history_read_over_student_search_work_free.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_activity_history_read_over_student_search_work_free.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view_activity_history_read_over_student_search_work_assignments.setVisibility(View.GONE);
            view_activity_history_read_over_student_search_work_after.setVisibility(View.VISIBLE);
            view_activity_history_read_over_student_search_work_free.setVisibility(View.GONE);
            pageNum = 1;
            initData();
        } else if (v.getId() == R.id.ll_activity_history_read_over_student_search_work_free) {
            problemType = ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习;
            ll_activity_history_read_over_student_search_work_assignments.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_activity_history_read_over_student_search_work_assignments.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ll_activity_history_read_over_student_search_work_after.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_activity_history_read_over_student_search_work_after.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ll_activity_history_read_over_student_search_work_free.setBackgroundColor(Color.parseColor("#f7f8fc"));
            tv_activity_history_read_over_student_search_work_free.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view_activity_history_read_over_student_search_work_assignments.setVisibility(View.GONE);
            view_activity_history_read_over_student_search_work_after.setVisibility(View.GONE);
            view_activity_history_read_over_student_search_work_free.setVisibility(View.VISIBLE);
            pageNum = 1;
            initData();

        }
    }

    /**
     * true shows the selected student's work panel and hides the member panel; false does the
     * reverse. It only switches visibility and changes no data.
     */
    private void setupDetail(boolean detail) {
        if (detail) {
            ll_activity_history_read_over_student_search_member.setVisibility(View.GONE);
            ll_activity_history_read_over_student_search_work.setVisibility(View.VISIBLE);
        } else {
            ll_activity_history_read_over_student_search_member.setVisibility(View.VISIBLE);
            ll_activity_history_read_over_student_search_work.setVisibility(View.GONE);
        }
    }

    /**
     * 查询随堂作业、课后作业或自主练习
     */
    private void initData() {
        // Sends one page request for the selected student. Every tab except PROBLEM_TYPE_自主练习 goes
        // through searchStudentCompleteProblemList with problemType in the body; that tab uses
        // queryHistoryCheckAloneProblemList instead. Both callbacks stop the refresh and load-more
        // spinners, then fill their own list.
        showLoadingDialog();
        if (problemType != ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习) {
            // Request body for the selected student in classId, at the current page and page size,
            // filtered by the current problemType.
            SearchStudentCompleteProblemModel model = new SearchStudentCompleteProblemModel();
            model.setClassId(classId);
            model.setStudentId(selectStudentId);
            model.setPageNum(pageNum);
            model.setPageSize(pageSize);
            model.setProblemType(problemType);

            HttpRequestUtil.mRequestInterface.searchStudentCompleteProblemList(model).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    dismissLoadingDialog();
                    // Both spinners are stopped on every response, success or error, since this
                    // request may have been started by either gesture.
                    srl_activity_history_read_over_student_search_work_list.finishRefresh();
                    srl_activity_history_read_over_student_search_work_list.finishLoadMore();
                    if (!isError) {
                        // A page-1 response replaces the list; later pages append to it, which is
                        // what the load-more size check relies on.
                        if (pageNum == 1) {
                            homeworkHistoryList.clear();
                        }

                        try {
                            // Rows are taken from the "items" array of the response object.
                            HistoryReadOverStudentSearchBean[] aloneExerciseTypeBeans = GsonUtil.getInstance().getGson().fromJson(
                                    new JSONObject(responseModel).optJSONArray("items").toString(), HistoryReadOverStudentSearchBean[].class);
                            for (int i = 0; i < aloneExerciseTypeBeans.length; i++) {
                                homeworkHistoryList.add(aloneExerciseTypeBeans[i]);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even if parsing failed, so the view always matches the list as
                            // it now stands.
                            if (homeworkHistoryList.size() > 0) {
                                ll_activity_history_read_over_student_search_work_no_data.setVisibility(View.GONE);
                                srl_activity_history_read_over_student_search_work_list.setVisibility(View.VISIBLE);
                                // On page 1 this tab's adapter is attached, replacing the other
                                // tab's adapter if it was showing; later pages only notify the
                                // adapter already in place.
                                if (pageNum == 1) {
                                    rv_activity_history_read_over_student_search_work.setAdapter(myWorkListAdapter);
                                } else {
                                    myWorkListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ll_activity_history_read_over_student_search_work_no_data.setVisibility(View.VISIBLE);
                                srl_activity_history_read_over_student_search_work_list.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // On error the list and the adapter are left as they were, and only a
                        // toast is shown.
                        ToastUtils.showShort(HistoryReadOverStudentSearchActivity.this, "查询随堂作业失败");
                    }
                }
            });
        } else {
            /**
             * 查询自主练习
             */
            HttpRequestUtil.mRequestInterface.queryHistoryCheckAloneProblemList(classId,selectStudentId,0,pageNum,pageSize)
                    .enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            srl_activity_history_read_over_student_search_work_list.finishRefresh();
                            srl_activity_history_read_over_student_search_work_list.finishLoadMore();
                            if (!isError) {
                                // Same page-1 replace rule as the other branch, applied to
                                // aloneExerciseList.
                                if (pageNum == 1) {
                                    aloneExerciseList.clear();
                                }

                                try {
                                    // Rows are read from the "items" array, as in the other
                                    // branch, but into the alone-exercise model.
                                    ResultTeacherReadOverHistoryAloneExerciseModel[] models = GsonUtil.getInstance().getGson().fromJson(
                                            new JSONObject(responseModel).optJSONArray("items").toString(), ResultTeacherReadOverHistoryAloneExerciseModel[].class);
                                    for (int i = 0; i < models.length; i++) {
                                        aloneExerciseList.add(models[i]);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Refreshes the empty-state view whether or not parsing
                                    // succeeded.
                                    if (aloneExerciseList.size() > 0) {
                                        ll_activity_history_read_over_student_search_work_no_data.setVisibility(View.GONE);
                                        srl_activity_history_read_over_student_search_work_list.setVisibility(View.VISIBLE);
                                        // Attaches MyAloneExerciseAdapter on page 1 so the shared
                                        // RecyclerView shows this tab's rows.
                                        if (pageNum == 1) {
                                            rv_activity_history_read_over_student_search_work.setAdapter(myAloneExerciseAdapter);
                                        } else {
                                            myAloneExerciseAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        ll_activity_history_read_over_student_search_work_no_data.setVisibility(View.VISIBLE);
                                        srl_activity_history_read_over_student_search_work_list.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastUtils.showShort(HistoryReadOverStudentSearchActivity.this, "查询随堂作业失败");
                            }
                        }
                    });
        }
    }

    /**
     * Shows searchMemberlist rows; a tap selects that student and opens the work panel on the
     * first tab.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HistoryReadOverStudentSearchActivity.this).inflate(R.layout.item_activity_history_read_over_student_search, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The picture URL is Config.ROOT_PIC_URL followed by the student's image path; if
            // loading fails, the default student portrait is shown.
            GlideApp.with(HistoryReadOverStudentSearchActivity.this).load(Config.ROOT_PIC_URL + searchMemberlist.get(position).getStudentImgUrl())
                    .error(R.mipmap.img_portrait_student_male)
                    .into(((ViewHolder) holder).riv_item_activity_history_read_over_student_search);
            ((ViewHolder) holder).tv_item_activity_history_read_over_student_search.setText(searchMemberlist.get(position).getStudentName());
            ((ViewHolder) holder).ll_item_activity_history_read_over_student_search.setTag(R.id.ll_item_activity_history_read_over_student_search, position);
            ((ViewHolder) holder).ll_item_activity_history_read_over_student_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the bound position back and indexes searchMemberlist, the same list
                    // the row was drawn from.
                    int positin = (int) v.getTag(R.id.ll_item_activity_history_read_over_student_search);
                    GlideApp.with(HistoryReadOverStudentSearchActivity.this).load(Config.ROOT_PIC_URL + searchMemberlist.get(positin).getStudentImgUrl())
                            .error(R.mipmap.img_portrait_student_male)
                            .into(riv_activity_history_read_over_student_search_detail);
                    tv_activity_history_read_over_student_search_detail.setText(searchMemberlist.get(positin).getStudentName());

                    // Must be set before the tab click below, because initData sends
                    // selectStudentId with the request.
                    selectStudentId = searchMemberlist.get(positin).getStudentId();
                    setupDetail(true);
                    // Calling the activity's onClick with the first tab's view selects that tab
                    // and loads page 1 of its work for this student.
                    HistoryReadOverStudentSearchActivity.this.onClick(ll_activity_history_read_over_student_search_work_assignments);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the filtered list, so notifyDataSetChanged after searchData is
            // enough to redraw it.
            return searchMemberlist.size();
        }

        /**
         * Holds the picture, name and clickable container of one member row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            RoundImageView riv_item_activity_history_read_over_student_search;
            TextView tv_item_activity_history_read_over_student_search;
            LinearLayout ll_item_activity_history_read_over_student_search;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                riv_item_activity_history_read_over_student_search = (RoundImageView) itemView.findViewById(R.id.riv_item_activity_history_read_over_student_search);
                tv_item_activity_history_read_over_student_search = (TextView) itemView.findViewById(R.id.tv_item_activity_history_read_over_student_search);
                ll_item_activity_history_read_over_student_search = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_history_read_over_student_search);

            }
        }
    }

    /**
     * Shows homeworkHistoryList for every tab except PROBLEM_TYPE_自主练习; a tap opens that problem
     * in ReadOverMainActivity for the selected student.
     */
    public class HistoryReadOverStudentWorkAdapter extends RecyclerView.Adapter<HistoryReadOverStudentWorkAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the row takes its layout params
            // from the RecyclerView.
            View inflate = LayoutInflater.from(HistoryReadOverStudentSearchActivity.this).inflate(R.layout.item_history_read_over_student_work_list, parent, false);
            return new VH(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Each row shows the total and completed question counts, the submit time, the publish
            // time and a late marker.
            HistoryReadOverStudentSearchBean historyReadOverStudentSearchBean = homeworkHistoryList.get(position);

            holder.tv_question_count.setText("共" + historyReadOverStudentSearchBean.getProblemTaskNum() + "道题");
            holder.tv_question_complete_num.setText("完成" + historyReadOverStudentSearchBean.getCompleteTaskNum() + "道题");
            // The submit time omits the year ("MM-dd HH:mm"), while the publish time below shows
            // it ("yyyy-MM-dd HH:mm"); both are parsed from the bean's time strings first.
            holder.tv_commit_time.setText("提交时间:" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(historyReadOverStudentSearchBean.getCreateTime()), "MM-dd HH:mm"));
            holder.tv_homework_publish_time.setText("布置时间:" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(historyReadOverStudentSearchBean.getProblemForecastTime()), "yyyy-MM-dd HH:mm"));

            //是否逾期提交
            if (historyReadOverStudentSearchBean.getStatus() != 0) {
                holder.tv_late_commit.setVisibility(View.VISIBLE);
            } else {
                holder.tv_late_commit.setVisibility(View.INVISIBLE);
            }

            // Same tag pattern as the member rows: the click reads back the position this row was
            // bound to.
            holder.ll_item_history_read_over_student_work_list.setTag(R.id.ll_item_history_read_over_student_work_list, position);
            holder.ll_item_history_read_over_student_work_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.ll_item_history_read_over_student_work_list);
                    // Passes the row's problem id, the current problemType, selectStudentId and
                    // classId through ReadOverMainActivity.initParam.
                    startActivity(
                            new Intent(HistoryReadOverStudentSearchActivity.this, ReadOverMainActivity.class)
                                    .putExtras(ReadOverMainActivity.initParam(true, homeworkHistoryList.get(position).getProblemId(), problemType, selectStudentId, classId))
                    );
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows homeworkHistoryList, which initData appends to page by page.
            return homeworkHistoryList.size();
        }

        /**
         * Caches the row's text views and clickable container, found once when the row is
         * inflated.
         */
        public class VH extends RecyclerView.ViewHolder {

            private TextView tv_question_count;
            private TextView tv_question_complete_num;
            private TextView tv_commit_time;
            private TextView tv_homework_publish_time;
            private TextView tv_late_commit;
            LinearLayout ll_item_history_read_over_student_work_list;

            public VH(@NonNull View itemView) {
                super(itemView);
                tv_question_count = itemView.findViewById(R.id.tv_question_count);
                tv_question_complete_num = itemView.findViewById(R.id.tv_question_complete_num);
                tv_commit_time = itemView.findViewById(R.id.tv_commit_time);
                tv_homework_publish_time = itemView.findViewById(R.id.tv_homework_publish_time);
                tv_late_commit = itemView.findViewById(R.id.tv_late_commit);
                ll_item_history_read_over_student_work_list = itemView.findViewById(R.id.ll_item_history_read_over_student_work_list);
            }
        }
    }

    /**
     * Shows aloneExerciseList for the PROBLEM_TYPE_自主练习 tab, with title, subject type and submit
     * time, and opens ReadOverMainActivity on tap.
     */
    public class MyAloneExerciseAdapter extends RecyclerView.Adapter<MyAloneExerciseAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HistoryReadOverStudentSearchActivity.this).inflate(R.layout.item_activity_history_read_over_student_search_alone_exercise, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.tv_item_activity_history_read_over_student_search_alone_exercise_title.setText(aloneExerciseList.get(position).getTaskName());
            // The type label is looked up from the row's task code through
            // SubjectTypeEnum.getMapValueByKey.
            holder.tv_item_activity_history_read_over_student_search_alone_exercise_type.setText(SubjectTypeEnum.getMapValueByKey(aloneExerciseList.get(position).getTaskCode()));
            // Submit time is shown with the year, in "yyyy-MM-dd HH:mm" form.
            holder.tv_item_activity_history_read_over_student_search_alone_exercise_time.setText("提交时间:" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(aloneExerciseList.get(position).getCreateTime()), "yyyy-MM-dd HH:mm"));

            // Stores the bound position under the container's id for the click listener below.
            holder.ll_item_activity_history_read_over_student_search_alone_exercise.setTag(R.id.ll_item_activity_history_read_over_student_search_alone_exercise, position);
            holder.ll_item_activity_history_read_over_student_search_alone_exercise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch uses the same initParam arguments as the homework rows, with this
                    // row's problem id.
                    int position1 = (int) v.getTag(R.id.ll_item_activity_history_read_over_student_search_alone_exercise);
                    startActivity(new Intent(HistoryReadOverStudentSearchActivity.this, ReadOverMainActivity.class)
                            .putExtras(ReadOverMainActivity.initParam(true, aloneExerciseList.get(position1).getProblemId(), problemType,selectStudentId,classId))
                    );
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows aloneExerciseList.
            return aloneExerciseList.size();
        }

        /**
         * Caches the title, type and time views and the clickable container of one exercise row.
         */
        public class VH extends RecyclerView.ViewHolder {

            private TextView tv_item_activity_history_read_over_student_search_alone_exercise_title;
            private TextView tv_item_activity_history_read_over_student_search_alone_exercise_type;
            private TextView tv_item_activity_history_read_over_student_search_alone_exercise_time;

            LinearLayout ll_item_activity_history_read_over_student_search_alone_exercise;

            public VH(@NonNull View itemView) {
                super(itemView);

                tv_item_activity_history_read_over_student_search_alone_exercise_title = (TextView) itemView.findViewById(R.id.tv_item_activity_history_read_over_student_search_alone_exercise_title);
                tv_item_activity_history_read_over_student_search_alone_exercise_type = (TextView) itemView.findViewById(R.id.tv_item_activity_history_read_over_student_search_alone_exercise_type);
                tv_item_activity_history_read_over_student_search_alone_exercise_time = (TextView) itemView.findViewById(R.id.tv_item_activity_history_read_over_student_search_alone_exercise_time);
                ll_item_activity_history_read_over_student_search_alone_exercise = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_history_read_over_student_search_alone_exercise);
            }
        }
    }

    /**
     * Handles only MSG_WHAT_呼起软键盘 and ignores other codes; it is bound to the thread that created
     * the activity, so showInput runs on the UI thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_呼起软键盘:
                    showInput(cetv_activity_history_read_over_student_search);
                    break;
            }
            // After the custom case, normal dispatch still runs, so callbacks or handleMessage set
            // on this handler also see the message.
            super.dispatchMessage(msg);
        }
    }
}
