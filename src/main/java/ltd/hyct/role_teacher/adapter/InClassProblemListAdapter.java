/*
 * Shows the problem sets now running in a class, each row with its task count, start time, an
 * expand bar and a finish button. Expanding shows the row's nested list and requests its tasks;
 * the response builds a new problemTaskBeanList, which initRV gives to a new
 * ProblemTaskListAdapter. The finish button asks for confirmation, shows the activity's loading
 * dialog and asks the server to stop that problem set. On success it drops the row from data and
 * refreshes the whole list. The context must be a BaseActivity, because the loading dialog is
 * reached through that cast.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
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

public class InClassProblemListAdapter extends RecyclerView.Adapter<InClassProblemListAdapter.VH> {
    /**
     * The same list object the caller passed in, so a row removed after a finish is also removed
     * from the caller's list.
     */
    private List<ProblemBean> data = new ArrayList<>();
    private Context context;
    /**
     * Sent with every task query, so the server returns tasks for this class.
     */
    private String classId;
    /**
     * Tasks of the latest fetch; each fetch fills a new list, so rows expanded earlier keep
     * their own tasks.
     */
    private List<ProblemTaskBean> problemTaskBeanList=new ArrayList<>();
    private ProblemTaskListAdapter problemTaskListAdapter;
    public InClassProblemListAdapter(Context context, List<ProblemBean> data,String classId){
        this.context = context;
        this.data = data;
        this.classId=classId;

    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_in_class_problem, viewGroup, false);
        return new InClassProblemListAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH viewHolder, int i) {
        final ProblemBean problemBean = data.get(i);

        // A count of 2 shows "布置2道题". The time is parsed from createTime and shown to the minute
        // after the label.
        viewHolder.tv_in_class_problem_label.setText("布置"+problemBean.getTaskNum()+"道题");
        viewHolder.tv_arrange_time.setText("布置时间："+TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(problemBean.getCreateTime()),"yyyy-MM-dd HH:mm"));
        // Recycled holders keep the visibility of the row they showed last, so each bind starts
        // collapsed.
        viewHolder.rv_problem_task_list.setVisibility(View.GONE);
        viewHolder.ll_pack_up.setVisibility(View.GONE);
        viewHolder.ll_show_problem_task.setVisibility(View.VISIBLE);

        viewHolder.ll_show_problem_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.rv_problem_task_list.setVisibility(View.VISIBLE);
                viewHolder.ll_pack_up.setVisibility(View.VISIBLE);
                viewHolder.ll_show_problem_task.setVisibility(View.GONE);
                // Sends a new request on every tap, and the nested list is already visible before
                // the reply arrives.
                getProblemTaskData(problemBean.getProblemId(),viewHolder);
            }
        });

        // The tag is keyed by the button's id and holds this bind's position. The click reads it
        // back to choose which problem set to stop.
        viewHolder.btn_finish.setTag(R.id.btn_finish,i);
        viewHolder.btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so it is the position from the last bind of this holder.
                final int positon= (int) view.getTag(R.id.btn_finish);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("确定结束当前练习?");
                builder.setPositiveButton("确定" ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseActivity)context).showLoadingDialog();
                        // The problem id is looked up in data when the dialog is confirmed, using
                        // the position taken from the tag.
                        HttpRequestUtil.mRequestInterface.setProblemStop(data.get(positon).getProblemId()).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                ((BaseActivity)context).dismissLoadingDialog();
                                // The row is removed only when isError is false, as for fetches.
                                if(!isError){
                                    // Removes by index, so later rows shift down by one: removing
                                    // row 1 of 3 moves the former row 2 to index 1.
                                    InClassProblemListAdapter.this.data.remove(positon);
                                    // A full refresh rebinds every row, which rewrites each finish
                                    // button's tag with the shifted positions. A notify for the
                                    // removed item alone would leave the later rows' tags one too
                                    // high.
                                    notifyDataSetChanged();
                                }
                            }
                        } );
                    }
                });
                // Cancel only closes the dialog; no request is sent.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();



            }
        });

        viewHolder.ll_pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the nested list and brings back the expand bar, leaving the attached
                // adapter in place.
                viewHolder.rv_problem_task_list.setVisibility(View.GONE);
                viewHolder.ll_pack_up.setVisibility(View.GONE);
                viewHolder.ll_show_problem_task.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Returns at once. The callback fills the holder that was passed in when the expand bar was
     * tapped.
     */
    private void getProblemTaskData(String problemId, final InClassProblemListAdapter.VH viewHolder){
        HttpRequestUtil.mRequestInterface.queryInClassProblemTaskList(classId,problemId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // Fills the tasks only when isError is false; when parsing fails the list ends
                // up empty.
                if(!isError){


                    ProblemTaskBean[] problemTaskBeans = new ProblemTaskBean[0];
                    try {
                        // The body is checked as an org.json array and written back to a string,
                        // then Gson maps each element to a ProblemTaskBean.
                        problemTaskBeans = GsonUtil.getInstance().getGson().fromJson(new JSONArray(responseModel).toString(), ProblemTaskBean[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    problemTaskBeanList=new ArrayList<>();
                    for(int t=0 ;t<problemTaskBeans.length;t++){
                        problemTaskBeanList.add(problemTaskBeans[t]);
                    }
                    initRV(viewHolder);

                }
            }
        });
    }

    private void initRV(InClassProblemListAdapter.VH viewHolder) {
        // The layout manager and spacing are applied when the reply arrives, not at bind time.
        viewHolder.rv_problem_task_list.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.rv_problem_task_list.addItemDecoration(new SpacesItemDecoration(20));
        problemTaskListAdapter=new ProblemTaskListAdapter(context,problemTaskBeanList);
        viewHolder.rv_problem_task_list.setAdapter(problemTaskListAdapter);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Looks up the row's views once per inflated layout, including the finish button used to stop
     * a problem set.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_in_class_problem_label,tv_arrange_time;
        private Button btn_finish;
        private LinearLayout ll_show_problem_task,ll_pack_up;
        private RecyclerView rv_problem_task_list;
        public VH(@NonNull View view) {
            super(view);
            tv_in_class_problem_label=view.findViewById(R.id.tv_in_class_problem_label);
            tv_arrange_time=view.findViewById(R.id.tv_arrange_time);
            btn_finish=view.findViewById(R.id.btn_finish);
            ll_show_problem_task=view.findViewById(R.id.ll_show_problem_task);
            ll_pack_up=view.findViewById(R.id.ll_pack_up);
            rv_problem_task_list=view.findViewById(R.id.rv_problem_task_list);
        }
    }
}
