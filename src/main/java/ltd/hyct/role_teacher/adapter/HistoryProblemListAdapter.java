/*
 * Shows a teacher's past problem sets as rows that each expand into their own task list, fetched
 * from the server when asked for. Binding fills in the task count and the creation time, and every
 * row starts collapsed. Tapping the expand bar shows the nested list and calls getProblemTaskData,
 * which uses type to pick the in-class or the after-class query. A successful response is parsed
 * into problemTaskBeanList, and initRV then gives a copy of that list to a new
 * ProblemTaskListAdapter on that row's nested RecyclerView. Collapsing only hides the nested list,
 * so expanding again sends a new request.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.widget.SpacesItemDecoration;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ProblemBean;
import ltd.hyct.role_teacher.bean.ProblemTaskBean;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryProblemListAdapter extends RecyclerView.Adapter<HistoryProblemListAdapter.VH> {
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same list
     * object rather than a copy. Changes the caller makes appear only after a notify call.
     */
    private List<ProblemBean> data = new ArrayList<>();
    private Context context;
    private String classId;
    /**
     * Chooses the task query. Only the exact string "随堂练习" selects the in-class list; any other
     * value selects the after-class list.
     */
    private String type;
    /**
     * Tasks of the latest fetch; every fetch clears and refills it, and each row's adapter is
     * given its own copy, so rows expanded earlier keep their own tasks.
     */
    private List<ProblemTaskBean> problemTaskBeanList=new ArrayList<>();
    /**
     * Points at the adapter of whichever row was filled last. Each response replaces it, and it is
     * read only in initRV, right after it is set.
     */
    private ProblemTaskListAdapter problemTaskListAdapter;
    public HistoryProblemListAdapter(Context context, List<ProblemBean> data, String classId,String type){
        this.context = context;
        this.data = data;
        this.classId=classId;
        this.type=type;
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_history_problem, viewGroup, false);
        return new HistoryProblemListAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH viewHolder, int i) {
        final ProblemBean problemBean = data.get(i);

        // With a task count of 5, the label reads "布置5道题".
        viewHolder.tv_in_class_problem_label.setText("布置"+problemBean.getTaskNum()+"道题");
        // createTime is parsed into a date and shown to the minute in the pattern yyyy-MM-dd
        // HH:mm, after the label text.
        viewHolder.tv_arrange_time.setText("布置时间："+ TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(problemBean.getCreateTime()),"yyyy-MM-dd HH:mm"));
        // Holders are recycled, so every bind resets the row to collapsed. Without this, a reused
        // holder could show the previous row's expanded list.
        viewHolder.rv_problem_task_list.setVisibility(View.GONE);
        viewHolder.ll_pack_up.setVisibility(View.GONE);
        viewHolder.ll_show_problem_task.setVisibility(View.VISIBLE);

        viewHolder.ll_show_problem_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nested list becomes visible at once and keeps whatever adapter it already
                // had until the fetch below completes.
                viewHolder.rv_problem_task_list.setVisibility(View.VISIBLE);
                viewHolder.ll_pack_up.setVisibility(View.VISIBLE);
                viewHolder.ll_show_problem_task.setVisibility(View.GONE);
                // Every expand sends a new request; results are not cached between taps.
                getProblemTaskData(problemBean.getProblemId(),viewHolder);
            }
        });
        viewHolder.ll_pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the list without clearing its adapter, so the old tasks stay attached
                // until the next expand replaces them.
                viewHolder.rv_problem_task_list.setVisibility(View.GONE);
                viewHolder.ll_pack_up.setVisibility(View.GONE);
                viewHolder.ll_show_problem_task.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Returns at once. The callback later fills problemTaskBeanList and rebuilds the nested list
     * of the holder passed in.
     */
    private void getProblemTaskData(String problemId, final HistoryProblemListAdapter.VH viewHolder){
        if (type.equals("随堂练习")){
            HttpRequestUtil.mRequestInterface.queryInClassProblemTaskList(classId,problemId).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // The list is filled only when isError is false; a true isError leaves the
                    // row without tasks.
                    if(!isError){


                        // Starts as an empty array, so a body that is not a JSON array leaves zero
                        // tasks. The list is still cleared below, and the row then shows an empty
                        // nested list.
                        ProblemTaskBean[] problemTaskBeans = new ProblemTaskBean[0];
                        try {
                            // The body is first read as an org.json array and written back to a
                            // string, then Gson maps each element to a ProblemTaskBean.
                            problemTaskBeans = GsonUtil.getInstance().getGson().fromJson(new JSONArray(responseModel).toString(), ProblemTaskBean[].class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clearing before the refill keeps only this response's tasks: after two
                        // responses of 3 and 4 tasks, the list holds 4, not 7.
                        problemTaskBeanList.clear();
                        for(int t=0 ;t<problemTaskBeans.length;t++){
                            problemTaskBeanList.add(problemTaskBeans[t]);
                        }
                        initRV(viewHolder);

                    }
                }
            });
        }else {
            // Reached for every type other than the in-class string; it sends the same class and
            // problem ids to the after-class query.
            HttpRequestUtil.mRequestInterface.queryAfterClassProblemTaskList(classId,problemId).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // Same check and parsing as the in-class branch above.
                    if(!isError){


                        ProblemTaskBean[] problemTaskBeans = new ProblemTaskBean[0];
                        try {
                            problemTaskBeans = GsonUtil.getInstance().getGson().fromJson(new JSONArray(responseModel).toString(), ProblemTaskBean[].class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        problemTaskBeanList.clear();
                        for(int t=0 ;t<problemTaskBeans.length;t++){
                            problemTaskBeanList.add(problemTaskBeans[t]);
                        }
                        initRV(viewHolder);

                    }
                }
            });
        }

        
    }

    private void initRV(HistoryProblemListAdapter.VH viewHolder) {
        // The layout manager and spacing are set each time a response arrives, just before the
        // adapter is attached.
        viewHolder.rv_problem_task_list.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.rv_problem_task_list.addItemDecoration(new SpacesItemDecoration(20));
        // The new adapter wraps a copy of the list, so a later fetch in another row does not
        // change what this row shows.
        problemTaskListAdapter=new ProblemTaskListAdapter(context,new ArrayList<>(problemTaskBeanList));
        viewHolder.rv_problem_task_list.setAdapter(problemTaskListAdapter);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_in_class_problem_label,tv_arrange_time;

        private LinearLayout ll_show_problem_task,ll_pack_up;
        private RecyclerView rv_problem_task_list;
        public VH(@NonNull View view) {
            super(view);
            tv_in_class_problem_label=view.findViewById(R.id.tv_in_class_problem_label);
            tv_arrange_time=view.findViewById(R.id.tv_arrange_time);
            ll_show_problem_task=view.findViewById(R.id.ll_show_problem_task);
            ll_pack_up=view.findViewById(R.id.ll_pack_up);
            rv_problem_task_list=view.findViewById(R.id.rv_problem_task_list);
        }
    }
}
