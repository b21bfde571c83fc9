/*
 * Renders homework items as rows with the task count and assign time, plus a button per row. The
 * button fetches the problem's task ids and opens GaokaoQuestionActivity under PROBLEM_TYPE_随堂练习,
 * or toasts the response text on error. It follows the same flow as ClassAfterHomeworkAdapter
 * without the countdown. The caller's list is kept by reference.
 */
package ltd.hyct.role_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionActivity;
import ltd.hyct.role_student.bean.HomeWorkBean;
import ltd.hyct.role_student.bean.ProblemIdBean;

public class ClassAssignHomeworkAdapter extends RecyclerView.Adapter<ClassAssignHomeworkAdapter.VH> {

    private Context context;
    /**
     * Shared with the caller; changes need a notify call on this adapter before they show.
     */
    private ArrayList<HomeWorkBean> data;

    public ClassAssignHomeworkAdapter(Context context, ArrayList<HomeWorkBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Looks up the three row views once per inflated layout, so binds skip findViewById.
     */
    public static final class VH extends RecyclerView.ViewHolder {

        private Button btn_to_finish;
        private TextView tv_question_num;
        private TextView tv_homework_time;

        public VH(@NonNull View view) {
            super(view);
            btn_to_finish = view.findViewById(R.id.btn_to_finish);
            tv_question_num = view.findViewById(R.id.tv_question_num);
            tv_homework_time = view.findViewById(R.id.tv_homework_time);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_class_assign_homework,
                        parent,
                        false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        // Final so the anonymous click listener can use it.
        final HomeWorkBean itemsBean = data.get(position);

        holder.tv_question_num.setText("题目:共" + itemsBean.getCountTask() + "道");
        String dateByTime;
        // The begin time goes through TimeUtils from string to Date and back to a string at minute
        // precision.
        dateByTime = TimeUtils.formatTime(TimeUtils
                        .formatTimeStr2Date(itemsBean.getProblemBeginTime()),
                "yyyy-MM-dd HH:mm");
        holder.tv_homework_time.setText("布置时间:" + dateByTime);

        // Rebinding replaces the listener, so a recycled row always opens its current item.
        holder.btn_to_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryTaskByProblemId(itemsBean);
            }
        });

    }

    /**
     * Asynchronous: the activity is opened from the callback once the task id list arrives.
     */
    private void queryTaskByProblemId(HomeWorkBean bean) {
        HttpRequestUtil.mRequestInterface.queryTaskByProblemId(bean.getProblemId())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {

                            // 跳转到习题详情
                            ProblemIdBean[] problemIdList = GsonUtil
                                    .getInstance().getGson().fromJson(responseModel, ProblemIdBean[].class);
                            // The parsed array is reduced to task ids in server order, and these
                            // become the question list.
                            ArrayList<String> list = new ArrayList<>();
                            for (ProblemIdBean s : problemIdList) {
                                list.add(s.getTaskId());
                            }

                            // Everything except the task ids and the problem id is fixed,
                            // including the PROBLEM_TYPE_随堂练习 type.
                            Intent intent = new Intent(context, GaokaoQuestionActivity.class)
                                    .putExtras(GaokaoQuestionActivity
                                            .initParam("高考",
                                                    ReadOverStudentTaskResultActivity.PROBLEM_TYPE_随堂练习,
                                                    list,
                                                    bean.getProblemId(),
                                                    false,
                                                    "",
                                                    "",
                                                    "",
                                                    ""));
                            context.startActivity(intent);
                        } else {
                            // Failures show the raw response text as a long toast.
                            ToastUtils.showLong(context, responseModel);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
