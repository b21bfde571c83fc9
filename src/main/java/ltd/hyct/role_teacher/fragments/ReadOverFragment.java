/*
 * Shows a teacher's read-over screen: a horizontal list of classes, three problem-type labels, a
 * horizontal list of problems for the selected class, and a paged vertical list of student
 * completion records. Loading runs as a chain of asynchronous requests: classes first, then the
 * problems for the chosen class and type, then the completion records for the first or clicked
 * problem. The third label skips the problem request and instead pages a separate completion list
 * covering the whole class. The fields classBean, problemBean, problemType and pageNum carry the
 * current selection between callbacks, so every handler sets them before starting the next
 * request. Tapping a record opens ReadOverMainActivity and, once a follow-up request succeeds,
 * drops that record from the list.
 */
package ltd.hyct.role_teacher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.model.request.ProblemListRequestModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.widget.RecyclerViewSpacesItemDecoration;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.activity.HistoryReadOverActivity;
import ltd.hyct.role_teacher.adapter.ProblemBatchListAdapter;
import ltd.hyct.role_teacher.adapter.ReadOverListAdapter;
import ltd.hyct.role_teacher.adapter.ReadOverOfClassAdapter;
import ltd.hyct.role_teacher.adapter.ReadOverOfSelfExerciseListAdapter;
import ltd.hyct.role_teacher.bean.AloneProblemCompleteBean;
import ltd.hyct.role_teacher.bean.ClassBean;
import ltd.hyct.role_teacher.bean.ProblemBean;
import ltd.hyct.role_teacher.bean.ProblemTaskCompleteBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the history text and the three problem-type labels; findView
 * registers it, and onClick dispatches on the view id.
 */
public class ReadOverFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The three lists: classes (horizontal), problems of the selected class (horizontal) and the
     * completion records that can be paged.
     */
    private RecyclerView rv_class_for_read_over,rv_read_over,rv_problem_list;
    /**
     * Containers that findView looks up and the request callbacks toggle between VISIBLE and GONE,
     * swapping the data views for their no-data placeholders.
     */
    private LinearLayout ll_seat_work_label,ll_home_work_label,ll_self_exercise_label,ll_problem_list_data,ll_problem_list_no_data,ll_fragment_read_over_content,ll_fragment_read_over_no_data,ll_read_over_no_data;

    private TextView tv_seat_work,tv_home_work,tv_self_exercise;
    private TextView tv_history;
    /**
     * Underlines beneath the three problem-type labels; reSetProbleMTypeLabel hides all three and
     * the selected label's underline is then shown.
     */
    private View line_seat_work,line_home_work,line_self_exercsie;
    private ReadOverOfClassAdapter readOverOfClassAdapter;
    /**
     * rv_read_over shows either this adapter or the self-exercise adapter below, depending on
     * problemType, so code that reuses one of them first checks which adapter is attached.
     */
    private ReadOverListAdapter readOverListAdapter;
    private ReadOverOfSelfExerciseListAdapter readOverOfSelfExerciseListAdapter;
    private ProblemBatchListAdapter problemBatchListAdapter;
    /**
     * The currently selected class and problem; the request methods and click handlers read these
     * fields rather than their own arguments.
     */
    private ClassBean classBean;
    private ProblemBean problemBean;
    /**
     * The adapters are built over these list instances, so the callbacks clear and refill them in
     * place instead of replacing them.
     */
    private List<ClassBean> classBeanList=new ArrayList<>();
    private List<ProblemBean> problemBeanList=new ArrayList<>();
    private List<ProblemTaskCompleteBean> problemTaskCompleteBeanList=new ArrayList<>();
    private List<AloneProblemCompleteBean> aloneProblemCompleteBeanList=new ArrayList<>();
    /**
     * srl_rv_read_over wraps the record list and only loads more; srl_fragment_read_over_content
     * wraps the whole content and only handles pull-to-refresh.
     */
    private SmartRefreshLayout srl_rv_read_over,srl_fragment_read_over_content;
    /**
     * pageNum is 1-based and counts pages already requested; pageSize is the number of records
     * asked for per request.
     */
    private int pageNum=1,pageSize=10;


    @Override
    protected int setContentView() {
        return R.layout.fragment_readover;
    }

    @Override
    public void init(Bundle savedInstanceState,View rootView) {
        // The views must be found before initView configures their layout managers and listeners.
        findView(rootView);
        initView();
    }

    @Override
    protected void lazyLoad() {
        // Starts the request chain by loading the teacher's classes; everything else is loaded
        // from that callback.
        initClassData();
    }

    private void findView(View rootView){
        // Pull-to-refresh is turned off here because the outer layout handles it; this inner
        // layout only pages further records.
        srl_rv_read_over=rootView.findViewById(R.id.srl_rv_read_over);srl_rv_read_over.setEnableRefresh(false);srl_rv_read_over.setEnableLoadMore(true);
        srl_rv_read_over.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Paging follows the active list: problemType 2 pages the self-exercise records,
                // any other type pages the records of problemBean.
                if (problemType==2){
                    // Another page is requested only when every page so far came back full, for
                    // example pageNum 2 with 20 records gives 20 % 10 == 0 and 20 / 10 == 2, so
                    // page 3 is fetched; with 17 records the load-more spinner just stops.
                    if ((aloneProblemCompleteBeanList.size()%pageSize==0)&&((aloneProblemCompleteBeanList.size()/pageSize)==pageNum)){
                        pageNum++;
                        initAloneProblemCompleteData();
                    }else srl_rv_read_over.finishLoadMore();
                }else {
                    if ((problemTaskCompleteBeanList.size()%pageSize==0)&&((problemTaskCompleteBeanList.size()/pageSize)==pageNum)){
                        pageNum++;
                        initReadOverData(problemBean);
                    }else srl_rv_read_over.finishLoadMore();
                }

            }
        });
        ll_seat_work_label=rootView.findViewById(R.id.ll_seat_work_label);
        ll_home_work_label=rootView.findViewById(R.id.ll_home_work_label);
        // The history text shares this fragment's onClick with the labels.
        ll_self_exercise_label=rootView.findViewById(R.id.ll_self_exercise_label);tv_history=rootView.findViewById(R.id.tv_history);tv_history.setOnClickListener(this);
        ll_seat_work_label.setOnClickListener(this);
        ll_home_work_label.setOnClickListener(this);
        ll_self_exercise_label.setOnClickListener(this);
        tv_seat_work=rootView.findViewById(R.id.tv_seat_work);
        tv_home_work=rootView.findViewById(R.id.tv_home_work);
        tv_self_exercise=rootView.findViewById(R.id.tv_self_exercise);
        line_seat_work=rootView.findViewById(R.id.line_seat_work);
        line_home_work=rootView.findViewById(R.id.line_home_work);
        line_self_exercsie=rootView.findViewById(R.id.line_self_exercise);
        rv_class_for_read_over=rootView.findViewById(R.id.rv_class_for_read_over);
        rv_read_over=rootView.findViewById(R.id.rv_read_over);
        rv_problem_list=rootView.findViewById(R.id.rv_problem_list);
        ll_fragment_read_over_content=rootView.findViewById(R.id.ll_fragment_read_over_content);
        ll_fragment_read_over_no_data=rootView.findViewById(R.id.ll_fragment_read_over_no_data);
        ll_problem_list_no_data=rootView.findViewById(R.id.ll_problem_list_no_data);
        ll_problem_list_data=rootView.findViewById(R.id.ll_problem_list_data);
        ll_read_over_no_data=rootView.findViewById(R.id.ll_read_over_no_data);
        srl_fragment_read_over_content=rootView.findViewById(R.id.srl_fragment_read_over_content);

    }
    /**
     * Reloads the class list, used both for the first load and for pull-to-refresh, and then
     * selects a class and loads its seat-work problems.
     */
    private void initClassData(){
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAllByTeacherId().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // Ends a pull-to-refresh spinner, if one is running, whatever the outcome.
                srl_fragment_read_over_content.finishRefresh();
                if (!isError){
                    classBeanList.clear();
                    // Starts as an empty array so that a body that is not a JSON array leaves the
                    // class list empty and falls into the no-data branch.
                    ClassBean[] classBeans=new ClassBean[0];
                    try {
                        classBeans=GsonUtil.getInstance().getGson().fromJson(new JSONArray(responseModel).toString(),ltd.hyct.role_teacher.bean.ClassBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < classBeans.length; i++) {
                        classBeanList.add(classBeans[i]);
                    }
                    if (classBeanList.size()>0){
                        srl_fragment_read_over_content.setVisibility(View.VISIBLE);
                        ll_fragment_read_over_no_data.setVisibility(View.GONE);
                        // After a refresh the class that was selected before is kept if its
                        // classId is still in the new list; the loop returns early so the fallback
                        // to the first class below is skipped.
                        if (classBean!=null){
                            for (int i = 0; i < classBeanList.size(); i++) {
                                if (classBeanList.get(i).getClassId().equals(classBean.getClassId())){
                                    classBean=classBeanList.get(i);
                                    reSetProbleMTypeLabel();
                                    ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
                                    tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                                    line_seat_work.setVisibility(View.VISIBLE);
                                    // A class change always resets to the first page and the
                                    // seat-work type (0), matching the label highlighted just
                                    // above.
                                    pageNum=1;problemType=0;initProblemListData(classBean);
                                    initClassRV(i);
                                    return;
                                }
                            }
                        }
                        // No earlier selection, or it was not found: select and scroll to the
                        // first class.
                        initClassRV(0);
                        classBean=classBeanList.get(0);
                        reSetProbleMTypeLabel();
                        ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
                        tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                        line_seat_work.setVisibility(View.VISIBLE);
                        pageNum=1;problemType=0;initProblemListData(classBean);
                    }else {
                        srl_fragment_read_over_content.setVisibility(View.GONE);
                        ll_fragment_read_over_no_data.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }
    /**
     * Rebuilds the class adapter over classBeanList with the given row highlighted and scrolled
     * into view.
     */
    private void initClassRV(int index){
        readOverOfClassAdapter=new ReadOverOfClassAdapter(getContext(),classBeanList);
        readOverOfClassAdapter.setSelectedIndex(index);
        readOverOfClassAdapter.setOnItemClickListener(new ReadOverOfClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking a class moves the highlight, resets the type labels to seat work and
                // reloads that class's problems from page 1.
                readOverOfClassAdapter.setSelectedIndex(position);
                readOverOfClassAdapter.notifyDataSetChanged();
                reSetProbleMTypeLabel();
                ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
                tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                line_seat_work.setVisibility(View.VISIBLE);
                classBean=classBeanList.get(position);
                pageNum=1;problemType=0;
                initProblemListData(classBean);
            }
        });
        rv_class_for_read_over.setAdapter(readOverOfClassAdapter);
        rv_class_for_read_over.scrollToPosition(index);
    }

    /**
     * Problem type sent to the server: 0, 1 and 2 are set by the seat-work, home-work and
     * self-exercise labels, and 2 also switches to the class-wide self-exercise list.
     */
    int problemType = 0;
    /**
     * For type 2 it empties the problem list and rebuilds its adapter, so no stale problems stay
     * visible, then pages the self-exercise records; otherwise it asks the server for the class's
     * problems of the current type.
     */
    private void initProblemListData(ClassBean classBean){
        if (problemType ==2){
            problemBeanList.clear();
            initProblemBatchRV();
            initAloneProblemCompleteData();
        }else {
            showLoadingDialog();
            ProblemListRequestModel problemListRequestModel=new ProblemListRequestModel();
            problemListRequestModel.setClassId(classBean.getClassId());
            problemListRequestModel.setProblemType(problemType);
            // The request type is fixed at 0 in every call made from here.
            problemListRequestModel.setType(0);
            HttpRequestUtil.mRequestInterface.queryTeacherProblemListByClass(problemListRequestModel).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    dismissLoadingDialog();
                    if (!isError){
                        problemBeanList.clear();
                        ProblemBean[] problemBeans=GsonUtil.getInstance().getGson().fromJson(responseModel,ProblemBean[].class);
                        for (int i = 0; i < problemBeans.length; i++) {
                            problemBeanList.add(problemBeans[i]);
                        }
                        // When problems exist, the first one becomes problemBean and its records
                        // are loaded; the batch adapter is built with selection 0 to match.
                        if (!problemBeanList.isEmpty()){
                            ll_problem_list_no_data.setVisibility(View.GONE);
                            ll_problem_list_data.setVisibility(View.VISIBLE);
                            initProblemBatchRV();
                            problemBean=problemBeanList.get(0);
                            initReadOverData(problemBean);
                        }else{
                            ll_problem_list_no_data.setVisibility(View.VISIBLE);
                            ll_problem_list_data.setVisibility(View.GONE);
                            if (readOverOfSelfExerciseListAdapter!=null){
                                aloneProblemCompleteBeanList.clear();
                                readOverOfSelfExerciseListAdapter.notifyDataSetChanged();
                            }
                            if (readOverListAdapter!=null){
                                problemTaskCompleteBeanList.clear();
                                readOverListAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            });
        }
    }
    /**
     * Rebuilds the problem adapter over problemBeanList; clicking a problem highlights it and
     * reloads its records from page 1.
     */
    private void initProblemBatchRV(){

        problemBatchListAdapter=new ProblemBatchListAdapter(getContext(),problemBeanList,0);
        problemBatchListAdapter.setOnItemClickListener(new ProblemBatchListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                problemBatchListAdapter.setSelectedIndex(position);
                problemBatchListAdapter.notifyDataSetChanged();
                // Guard for the type-2 path, where the adapter is built over an empty list.
                if (!problemBeanList.isEmpty()){
                    problemBean=problemBeanList.get(position);
                    pageNum=1;
                    initReadOverData(problemBean);
                }
            }
        });
        rv_problem_list.setAdapter(problemBatchListAdapter);
    }
    /**
     * Fetches one page of completion records for classBean and the given problem at the current
     * pageNum and pageSize; page 1 replaces the list and later pages append to it.
     */
    private void initReadOverData(ProblemBean problemBean){
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryProblemTaskCompleteByClass(classBean.getClassId(),problemBean.getProblemId(),problemType,pageNum,pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // Stops the load-more spinner on every response, including errors, so a failed
                // page does not leave it spinning.
                srl_rv_read_over.finishLoadMore();
                if (!isError){
                    if (pageNum==1)problemTaskCompleteBeanList.clear();
                    ProblemTaskCompleteBean[] problemTaskCompleteBeens=GsonUtil.getInstance().getGson().fromJson(responseModel,ProblemTaskCompleteBean[].class);
                    for (int i = 0; i < problemTaskCompleteBeens.length; i++) {
                        problemTaskCompleteBeanList.add(problemTaskCompleteBeens[i]);
                    }
                    // Records already on the list keep it visible even when a later page adds
                    // none.
                    if (!problemTaskCompleteBeanList.isEmpty()){
                        srl_rv_read_over.setVisibility(View.VISIBLE);
                        ll_read_over_no_data.setVisibility(View.GONE);
                        initReadOverRV();
                    }else {
                        ll_read_over_no_data.setVisibility(View.VISIBLE);
                        srl_rv_read_over.setVisibility(View.GONE);
                        if (readOverListAdapter!=null){
                            problemTaskCompleteBeanList.clear();
                            readOverListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
    /**
     * Shows problemTaskCompleteBeanList in rv_read_over, refreshing the existing adapter when a
     * later page was appended and creating a new one otherwise.
     */
    private void initReadOverRV(){

        // The adapter is reused only for pages after the first and only while it is still
        // attached; after switching from the self-exercise list or on page 1 a new adapter is
        // installed.
        if (readOverListAdapter!=null&&pageNum!=1&&rv_read_over.getAdapter() instanceof ReadOverListAdapter){
            readOverListAdapter.notifyDataSetChanged();
        }else {
            readOverListAdapter=new ReadOverListAdapter(getContext(),problemTaskCompleteBeanList,problemBean.getTaskNum());
            rv_read_over.setAdapter(readOverListAdapter);
        }
        // The task count comes from problemBean, which can change between problems while the
        // adapter is reused.
        readOverListAdapter.setTaskNum(problemBean.getTaskNum());
        readOverListAdapter.setOnItemClickListener(new ReadOverListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The record is read at click time, so the position refers to the list as it is
                // then.
                ProblemTaskCompleteBean problemTaskCompleteBean=problemTaskCompleteBeanList.get(position);
                // Opens ReadOverMainActivity for this student's problem, then sends
                // readOverCheckStudentProblem; only when that request succeeds is the row removed
                // from the local list.
                getContext().startActivity((new Intent(getContext(), ReadOverMainActivity.class)).putExtras(ReadOverMainActivity.initParam(true,problemTaskCompleteBean.getProblemId(),problemType,problemTaskCompleteBean.getStudentId(),classBean.getClassId())));
                HttpRequestUtil.mRequestInterface.readOverCheckStudentProblem(problemTaskCompleteBean.getProblemId(),problemType,problemTaskCompleteBean.getStudentId()).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError){
                            problemTaskCompleteBeanList.remove(position);
                            readOverListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
    /**
     * Sets the layout managers and spacing decorations once, highlights the seat-work label to
     * match the default problemType of 0, and wires pull-to-refresh.
     */
    private void initView(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_class_for_read_over.setLayoutManager(linearLayoutManager);
        HashMap<String,Integer> map=new HashMap<>();
        // Spacing is passed to the decoration as a map keyed by side: 40 to the right of each
        // horizontal item here, and 30 below each record further down.
        map.put("right_decoration", 40);
        rv_class_for_read_over.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));

        LinearLayoutManager linearLayoutManager2=new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_problem_list.setLayoutManager(linearLayoutManager2);
        HashMap<String,Integer> map2=new HashMap<>();
        map2.put("right_decoration", 40);
        rv_problem_list.addItemDecoration(new RecyclerViewSpacesItemDecoration(map2));
        rv_read_over.setLayoutManager(new LinearLayoutManager(getContext()));
        HashMap<String,Integer> map3=new HashMap<>();
        map3.put("bottom_decoration", 30);
        rv_read_over.addItemDecoration(new RecyclerViewSpacesItemDecoration(map3));
        reSetProbleMTypeLabel();
        ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
        tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        line_seat_work.setVisibility(View.VISIBLE);
        srl_fragment_read_over_content.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads classes; the class callback keeps the previous selection
                // where it can and ends the refresh.
                initClassData();
            }
        });

    }
    /**
     * Resets the background of every class row currently attached to the RecyclerView; rows that
     * are scrolled away and not attached are not touched.
     */
    private void reSetAllOtherItemsOfClass(){
        for (int i = 0; i < rv_class_for_read_over.getChildCount(); i++) {
            rv_class_for_read_over.getChildAt(i).setBackground(getResources().getDrawable(R.mipmap.bg_read_over_class_name));
        }
    }
    /**
     * Same reset for the problem rows that are currently attached.
     */
    private void reSetAllOtherItemsOfProblemBatch(){
        for (int i = 0; i < rv_problem_list.getChildCount(); i++) {
            rv_problem_list.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bg_item_problem_batch_list));
        }
    }
    /**
     * Puts all three type labels in the unselected state (no background, sp_14 text, hidden
     * underline); every caller then highlights exactly one label with the background, sp_16 text
     * and visible underline.
     */
    private void reSetProbleMTypeLabel(){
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
        if (v.getId() == R.id.tv_history){
            // Opens the history screen for the class selected at the moment of the click.
            getActivity().startActivity(new Intent(getContext(), HistoryReadOverActivity.class).putExtras(HistoryReadOverActivity.initParam(classBean.getClassId(),classBean.getClassName())));
        }else if (v.getId() == R.id.ll_seat_work_label){
            // Each type label resets to page 1, highlights itself, sets problemType and reloads
            // the current class's problems.
            pageNum=1;
            reSetProbleMTypeLabel();
            ll_seat_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
            tv_seat_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            line_seat_work.setVisibility(View.VISIBLE);
            problemType=0;
            initProblemListData(classBean);
        }else if (v.getId() == R.id.ll_home_work_label){
            pageNum=1;
            reSetProbleMTypeLabel();
            ll_home_work_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
            tv_home_work.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            line_home_work.setVisibility(View.VISIBLE);
            problemType=1;
            initProblemListData(classBean);
        }else if (v.getId() == R.id.ll_self_exercise_label){
            pageNum=1;
            reSetProbleMTypeLabel();
            ll_self_exercise_label.setBackground(getResources().getDrawable(R.drawable.bg_problem_type_for_read_over));
            tv_self_exercise.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            line_self_exercsie.setVisibility(View.VISIBLE);
            problemType=2;
            initProblemListData(classBean);
        }
    }
    /**
     * Fetches one page of self-exercise records for the whole class, used when problemType is 2;
     * page 1 replaces aloneProblemCompleteBeanList and later pages append.
     */
    private void initAloneProblemCompleteData(){
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryAloneProblemCompleteList(classBean.getClassId(),pageNum,pageSize).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // As for the task records, the load-more spinner is stopped for every response.
                srl_rv_read_over.finishLoadMore();
                if (!isError){
                    if (pageNum==1)aloneProblemCompleteBeanList.clear();
                    // Empty by default so a JSON parse failure adds nothing to the list.
                    AloneProblemCompleteBean[] aloneProblemCompleteBeans=new AloneProblemCompleteBean[0];
                    try {
                        // Unlike the other responses, this body is an object whose records are in
                        // its "items" array.
                        aloneProblemCompleteBeans=GsonUtil.getInstance().getGson().fromJson(new JSONObject(responseModel).optJSONArray("items").toString(), AloneProblemCompleteBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        for (int i = 0; i < aloneProblemCompleteBeans.length; i++) {
                            aloneProblemCompleteBeanList.add(aloneProblemCompleteBeans[i]);
                        }
                        if (!aloneProblemCompleteBeanList.isEmpty()){
                            srl_rv_read_over.setVisibility(View.VISIBLE);
                            ll_read_over_no_data.setVisibility(View.GONE);
                            initReadOverForAloneProblem();
                        }else {
                            srl_rv_read_over.setVisibility(View.GONE);
                            ll_read_over_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }
    /**
     * Shows aloneProblemCompleteBeanList in rv_read_over, refreshing the existing self-exercise
     * adapter if it is still attached and otherwise installing a new one in place of the task
     * adapter.
     */
    private void initReadOverForAloneProblem(){
        if (readOverOfSelfExerciseListAdapter!=null&&rv_read_over.getAdapter() instanceof ReadOverOfSelfExerciseListAdapter){
            readOverOfSelfExerciseListAdapter.notifyDataSetChanged();
        }else {
            readOverOfSelfExerciseListAdapter=new ReadOverOfSelfExerciseListAdapter(getContext(),aloneProblemCompleteBeanList);
            rv_read_over.setAdapter(readOverOfSelfExerciseListAdapter);
        }

        // Clicking behaves as for task records: open ReadOverMainActivity, send
        // readOverCheckStudentProblem, and remove the row at that position only when the request
        // succeeds.
        readOverOfSelfExerciseListAdapter.setOnItemClickListener(new ReadOverOfSelfExerciseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AloneProblemCompleteBean aloneProblemCompleteBean=aloneProblemCompleteBeanList.get(position);
                getContext().startActivity((new Intent(getContext(), ReadOverMainActivity.class)).putExtras(ReadOverMainActivity.initParam(true,aloneProblemCompleteBean.getProblemId(),problemType,aloneProblemCompleteBean.getStudentId(),classBean.getClassId())));
                HttpRequestUtil.mRequestInterface.readOverCheckStudentProblem(aloneProblemCompleteBean.getProblemId(),problemType,aloneProblemCompleteBean.getStudentId()).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError){
                            aloneProblemCompleteBeanList.remove(position);
                            readOverOfSelfExerciseListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }



}
