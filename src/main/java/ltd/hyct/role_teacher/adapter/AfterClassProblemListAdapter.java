/*
 * Lists the after-class problem sets assigned to one class, each row showing the task count, the
 * creation time reformatted to minutes and a countdown to the forecast finish time. Rows are
 * always bound collapsed; tapping the show area expands the row and requests that problem's tasks
 * for classId, and the callback parses the JSON array and installs a fresh ProblemTaskListAdapter
 * in the row's nested list. Tapping pack-up only hides the nested list again, so a later expand
 * repeats the request. problemTaskBeanList and problemTaskListAdapter are shared by all rows and
 * hold whatever the latest response produced.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class AfterClassProblemListAdapter extends RecyclerView.Adapter<AfterClassProblemListAdapter.VH> {
    private Context context;
    private List<ProblemBean> data = new ArrayList<>();
    /**
     * Replaced with a new list on each fetch, so rows expanded earlier keep their own tasks.
     */
    private List<ProblemTaskBean> problemTaskBeanList = new ArrayList<>();
    private ProblemTaskListAdapter problemTaskListAdapter;
    /**
     * Class whose tasks are queried; sent together with each problem id in getProblemTaskData.
     */
    private String classId;

    public AfterClassProblemListAdapter(Context context,
                                        List<ProblemBean> data, String classId) {
        this.context = context;
        this.data = data;
        this.classId = classId;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_after_class_problem, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int position) {
        ProblemBean afterClassProblemBean = data.get(position);
        // Shows the count as 布置N道题, so 3 tasks gives 布置3道题.
        viewHolder.tv_in_class_problem_label.setText("布置" + afterClassProblemBean.getTaskNum() + "道题");
        // createTime is parsed by TimeUtils into a Date and printed back as yyyy-MM-dd HH:mm,
        // dropping seconds.
        String arrangeTime = TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(afterClassProblemBean.getCreateTime()), "yyyy-MM-dd HH:mm");
        viewHolder.tv_arrange_time.setText("布置时间：" + arrangeTime);

        int countDownTime = getCountDownTime(afterClassProblemBean.getProblemForecastTime());
        // The minutes left are shown as hours:minutes, not zero-padded, so 65 shows as "1:5".
        viewHolder.tv_count_down.setText("完成倒计时: " + countDownTime / 60 + ":" + countDownTime % 60);
        // Resets the row to collapsed on every bind, because the holder may be recycled from a row
        // the user had expanded.
        viewHolder.rv_problem_task_list.setVisibility(View.GONE);
        viewHolder.ll_pack_up.setVisibility(View.GONE);
        viewHolder.ll_show_problem_task.setVisibility(View.VISIBLE);

        viewHolder.ll_show_problem_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is expanded before the request is sent, so the nested list is visible
                // with whatever adapter it already had until the response arrives.
                viewHolder.rv_problem_task_list.setVisibility(View.VISIBLE);
                viewHolder.ll_pack_up.setVisibility(View.VISIBLE);
                viewHolder.ll_show_problem_task.setVisibility(View.GONE);
                getProblemTaskData(afterClassProblemBean.getProblemId(), viewHolder);
            }
        });

        viewHolder.ll_pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.rv_problem_task_list.setVisibility(View.GONE);
                viewHolder.ll_pack_up.setVisibility(View.GONE);
                viewHolder.ll_show_problem_task.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getProblemTaskData(String problemId, VH viewHolder) {
        HttpRequestUtil.mRequestInterface
                .queryAfterClassProblemTaskList(classId, problemId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // Tasks are parsed only when isError is false, so this branch is the success
                        // path for this callback.
                        if (!isError) {
                            // Starts as an empty array so that a malformed response still yields
                            // an empty task list and initRV still runs.
                            ProblemTaskBean[] problemTaskBeans = {};

                            try {
                                // The body must be a top-level JSON array; otherwise the
                                // JSONException is logged and no tasks are shown.
                                JSONArray jsonArray = new JSONArray(responseModel);
                                problemTaskBeans = GsonUtil.getInstance().getGson().
                                        fromJson(jsonArray.toString(), ProblemTaskBean[].class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The list is rebuilt from the parsed array one element at a time.
                            problemTaskBeanList = new ArrayList<>();
                            for (int i = 0; i < problemTaskBeans.length; i++) {
                                problemTaskBeanList.add(problemTaskBeans[i]);
                            }
                            initRV(viewHolder);
                        }
                    }
                });
    }

    /**
     * Gives the nested list a new vertical LinearLayoutManager, a 20-unit spacing decoration and a
     * new ProblemTaskListAdapter over the latest problemTaskBeanList; it runs once per successful
     * response.
     */
    private void initRV(VH vh) {
        vh.rv_problem_task_list.setLayoutManager(new LinearLayoutManager(context));
        vh.rv_problem_task_list.addItemDecoration(new SpacesItemDecoration(20));
        problemTaskListAdapter = new ProblemTaskListAdapter(context, problemTaskBeanList);
        vh.rv_problem_task_list.setAdapter(problemTaskListAdapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns whole minutes from now until the given time; negative once that time has passed.
     * Expects "yyyy-MM-dd HH:mm:ss".
     */
    public int getCountDownTime(String endTimeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(endTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable or wrongly formatted string gives 0, which the row shows as 0:0.
            return 0;
        }

        // Parsing succeeded, so date is set at this point.
        Long endTime = date.getTime();
        long currentTime = System.currentTimeMillis();
        // Integer division truncates toward zero: 90 minutes 30 seconds ahead is 5,430,000 ms and
        // gives 90, while 59 seconds ahead gives 0.
        return (int) ((endTime - currentTime) / (1000 * 60));
    }

    /**
     * Holds the row's views once, so binds and the click listeners can toggle the expand and
     * collapse areas and reach the nested task list.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_in_class_problem_label;
        private TextView tv_arrange_time;
        private TextView tv_count_down;
        private LinearLayout ll_show_problem_task;
        private LinearLayout ll_pack_up;
        private RecyclerView rv_problem_task_list;

        public VH(@NonNull View itemView) {
            super(itemView);
            tv_in_class_problem_label = (TextView) itemView.findViewById(R.id.tv_in_class_problem_label);
            tv_arrange_time = (TextView) itemView.findViewById(R.id.tv_arrange_time);
            tv_count_down = (TextView) itemView.findViewById(R.id.tv_count_down);
            ll_show_problem_task = itemView.findViewById(R.id.ll_show_problem_task);
            ll_pack_up = itemView.findViewById(R.id.ll_pack_up);
            rv_problem_task_list = itemView.findViewById(R.id.rv_problem_task_list);
        }
    }
}
