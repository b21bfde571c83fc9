/*
 * Renders homework items as rows showing the task count, the assign time and a time-left
 * countdown, each with a button. Pressing the button asks the server for the task ids of that
 * item's problem. On success it opens GaokaoQuestionActivity with those ids under
 * PROBLEM_TYPE_课后作业; on failure it shows the response text in a toast. The list passed in is kept
 * by reference, so the count and each bind read the caller's current list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class ClassAfterHomeworkAdapter extends RecyclerView.Adapter<ClassAfterHomeworkAdapter.VH> {

    private Context context;
    /**
     * Same list object the caller holds; after changing it, the caller has to notify the adapter
     * or the rows and count go stale.
     */
    private ArrayList<HomeWorkBean> data;

    public ClassAfterHomeworkAdapter(Context context, ArrayList<HomeWorkBean> data) {
        this.context = context;
        this.data = data;
    }

    public static final class VH extends RecyclerView.ViewHolder {

        private Button btn_to_finish;
        private TextView tv_question_num;
        private TextView tv_homework_time;
        private TextView tv_countdown;

        public VH(@NonNull View view) {
            super(view);
            btn_to_finish = view.findViewById(R.id.btn_to_finish);
            tv_question_num = view.findViewById(R.id.tv_question_num);
            tv_homework_time = view.findViewById(R.id.tv_homework_time);
            tv_countdown = view.findViewById(R.id.tv_countdown);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_class_after_homework,
                        parent,
                        false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        // Final so the click listener below can capture this item.
        final HomeWorkBean itemsBean = data.get(position);

        holder.tv_question_num.setText("题目:共" + itemsBean.getCountTask() + "道");
        String dateByTime;
        // The begin time string is turned into a Date by TimeUtils, then formatted to minute
        // precision for display.
        dateByTime = TimeUtils.formatTime(TimeUtils
                        .formatTimeStr2Date(itemsBean.getProblemBeginTime()),
                "yyyy-MM-dd HH:mm");
        holder.tv_homework_time.setText("布置时间:" + dateByTime);

        int countdownTime = getCountDownTime(itemsBean.getProblemFprecastTime());
        // Minutes are split by /60 and %60 with no zero padding, so 125 minutes shows as 2:5.
        holder.tv_countdown.setText("完成倒计时: " + countdownTime / 60 + ":" + countdownTime % 60);

        // A fresh listener is set on every bind, replacing the one from the item this recycled
        // holder showed before.
        holder.btn_to_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryTaskByProblemId(itemsBean);
            }
        });

    }

    /**
     * The request is enqueued, so this returns at once; the intent is built and started later in
     * the callback.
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
                            // Only the task ids are kept, in the order the server returned them.
                            ArrayList<String> list = new ArrayList<>();
                            for (ProblemIdBean s : problemIdList) {
                                list.add(s.getTaskId());
                            }

                            // The literal arguments and the PROBLEM_TYPE_课后作业 type are the same
                            // for every row; only the ids list and the problem id vary.
                            Intent intent = new Intent(context, GaokaoQuestionActivity.class)
                                    .putExtras(GaokaoQuestionActivity
                                            .initParam("高考",
                                                    ReadOverStudentTaskResultActivity.PROBLEM_TYPE_课后作业,
                                                    list,
                                                    bean.getProblemId(),
                                                    false,
                                                    "",
                                                    "",
                                                    "",
                                                    ""));
                            context.startActivity(intent);
                        } else {
                            // On error the response body itself is shown to the user.
                            ToastUtils.showLong(context, responseModel);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // 获取当前时间距离截止时间的分钟数
    public int getCountDownTime(String endTimeString) {
        // The deadline must match this pattern exactly, and it is read in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;

        // A missing deadline shows as zero minutes, the same as an unparsable one.
        if (endTimeString == null) {
            return 0;
        }
        try {
            // If parsing fails, no countdown is computed and zero minutes is returned.
            date = sdf.parse(endTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Long endTime = date.getTime();
        long currentTime = System.currentTimeMillis();
        // Milliseconds left until the deadline, negative once it has passed.
        long difTime = endTime - currentTime;
        // Integer division drops partial minutes toward zero: 150,000 ms gives 2, and -90,000 ms
        // gives -1.
        return (int) (difTime / 1000 / 60);
    }
}
