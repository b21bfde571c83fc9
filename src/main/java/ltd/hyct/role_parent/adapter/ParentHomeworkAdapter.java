/*
 * Binds a child's homework history to RecyclerView rows. Each row shows the task and completion
 * counts, the assignment and submit times, and, for finished items, whether the work was handed in
 * late. problemType is fixed at construction and decides two things together. When it is 0, the
 * late badge is never shown and a tap opens the read-over screen as in-class practice. Any other
 * value checks lateness and opens the screen as after-class homework. childId goes with every tap
 * as the student id, and getTimeMillis turns the time strings into epoch milliseconds for the late
 * check.
 */
package ltd.hyct.role_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.bean.HomeworkHistoryBean;

public class ParentHomeworkAdapter extends RecyclerView.Adapter<ParentHomeworkAdapter.VH> {
    private Context context;
    private HomeworkHistoryBean data;
    /**
     * Student id sent to the read-over screen; it comes from the caller, not from the item.
     */
    private String childId;
    private int problemType;

    public ParentHomeworkAdapter(Context context, HomeworkHistoryBean data, String childId, int problemType) {
        this.context = context;
        this.data = data;
        this.childId = childId;
        this.problemType = problemType;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(context)
                .inflate(R.layout.parent_item_homework_history_list, parent, false);
        return new VH(parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Final so the click listener created below can capture this row's item.
        final HomeworkHistoryBean.ItemsBean itemsBean = data.getItems().get(position);

        holder.tv_question_count.setText("共" + itemsBean.getCountTask() + "道题");
        holder.tv_question_complete_num.setText("完成" + itemsBean.getFinished() + "道题");
        // The submit time shows month and day only, while the assignment time below keeps the
        // year.
        holder.tv_commit_time.setText("提交时间:" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getSubmitTime()), "MM-dd HH:mm"));
        holder.tv_homework_publish_time.setText("布置时间:" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getProblemBeginTime()), "yyyy-MM-dd HH:mm"));

        holder.tv_parent_class_item_className.setText(itemsBean.getClassName());


        // finished is compared as a string, so only the exact text "0" counts as unfinished, and
        // then the unfinished button takes the place of the submit time line. Both branches set
        // every visibility because holders are recycled between items.
        if ("0".equals(itemsBean.getFinished())) {
            holder.btn_no_finish.setVisibility(View.VISIBLE);
            holder.tv_commit_time.setVisibility(View.GONE);
        } else {
            holder.btn_no_finish.setVisibility(View.GONE);
            holder.tv_commit_time.setVisibility(View.VISIBLE);

            // Both times must match "yyyy-MM-dd HH:mm:ss". If a time is missing or does not parse,
            // getTimeMillis prints the trace and returns 0, and the row is not marked late.
            long submitTime = getTimeMillis(itemsBean.getSubmitTime());
            long problemFprecastTime = getTimeMillis(itemsBean.getProblemFprecastTime());

            if (problemType == 0) { //随堂练习没有迟交
                holder.tv_late_commit.setVisibility(View.INVISIBLE);
            } else {
                // The two zero checks stop an unparsed time from deciding the result. Otherwise, a
                // submit time one second after the forecast time gives a difference of 1000 ms and
                // shows the badge, while equal times do not.
                if (submitTime != 0 && problemFprecastTime != 0 && submitTime - problemFprecastTime > 0) {//大于0，表示迟交
                    holder.tv_late_commit.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_late_commit.setVisibility(View.INVISIBLE);
                }
            }
        }


        holder.ll_item_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches build the same extras except for the problem type constant:
                // problemType 0 maps to in-class practice and every other value to after-class
                // homework.
                if (problemType == 0) {//随堂作业
                    Intent intent = new Intent(context, ReadOverMainActivity.class)
                            .putExtras(ReadOverMainActivity.initParam(
                                    false,
                                    itemsBean.getProblemId(), //试卷ID (homework,lesson)
                                    ReadOverMainActivity.PROBLEM_TYPE_随堂练习,//类型
                                    childId,//学生id
                                    ""));
                    context.startActivity(intent);
                } else { //查看课后作业
                    Intent intent = new Intent(context, ReadOverMainActivity.class)
                            .putExtras(ReadOverMainActivity.initParam(
                                    false,
                                    itemsBean.getProblemId(), //试卷ID (homework,lesson)
                                    ReadOverMainActivity.PROBLEM_TYPE_课后作业,//类型
                                    childId,//学生id
                                    ""));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * A new SimpleDateFormat is built on each call and parses in the device's default time zone;
     * the two times compared in onBindViewHolder are parsed the same way. A null argument makes
     * parse throw NullPointerException, which is caught here together with ParseException.
     */
    public long getTimeMillis(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // Long.valueOf boxes the value and it is unboxed again on return, so the result equals
        // date.getTime().
        return date == null ? 0 : Long.valueOf(date.getTime());
    }

    @Override
    public int getItemCount() {
        return data.getItems().size();
    }

    /**
     * Caches the row's views so binding does not search the layout again.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_parent_class_item_className;
        private TextView tv_question_count;
        private TextView tv_question_complete_num;
        private TextView tv_commit_time;
        private TextView tv_homework_publish_time;
        private Button btn_no_finish;
        /**
         * A Button despite its tv_ prefix; it is shown or hidden as the late badge.
         */
        private Button tv_late_commit;
        private LinearLayout ll_item_homework;


        public VH(@NonNull View itemView) {
            super(itemView);

            this.tv_parent_class_item_className = itemView.findViewById(R.id.tv_parent_class_item_className);
            this.tv_question_count = itemView.findViewById(R.id.tv_question_count);
            this.tv_question_complete_num = itemView.findViewById(R.id.tv_question_complete_num);
            this.tv_commit_time = itemView.findViewById(R.id.tv_commit_time);
            this.tv_homework_publish_time = itemView.findViewById(R.id.tv_homework_publish_time);
            this.btn_no_finish = itemView.findViewById(R.id.btn_no_finish);
            this.tv_late_commit = itemView.findViewById(R.id.tv_late_commit);
            this.ll_item_homework = itemView.findViewById(R.id.ll_item_homework);
        }
    }
}
