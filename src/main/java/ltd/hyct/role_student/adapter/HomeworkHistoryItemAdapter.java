/*
 * Shows a student's history of assigned problem sets, one row per entry in the
 * HomeworkHistoryBean's items list, for either in-class questions or homework depending on
 * problemType. Binding fills the task count, a finished count with one highlighted character and
 * the publish time. A set with "0" finished shows the unfinished button instead of a submit time.
 * For homework only, getTimeMillis turns the submit and cutoff strings into epoch milliseconds to
 * decide whether the late badge appears. A tap opens ReadOverMainActivity for the problem, typed
 * by problemType, under the user id stored in shared preferences.
 */
package ltd.hyct.role_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.HomeworkHistoryBean;

public class HomeworkHistoryItemAdapter extends RecyclerView.Adapter<HomeworkHistoryItemAdapter.VH> {
    private Context context;
    private HomeworkHistoryBean data;
    //0代表随堂问题，其他值代表作业
    private int problemType;

    /**
     * problemType is fixed at construction, so one adapter instance never mixes in-class rows with
     * homework rows.
     */
    public HomeworkHistoryItemAdapter(Context context, HomeworkHistoryBean data, int problemType) {
        this.context = context;
        this.data = data;
        this.problemType = problemType;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_student_homework_history_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        //通过position得到item的数据对象
        final HomeworkHistoryBean.ItemsBean itemsBean = data.getItems().get(position);
        vh.tv_question_count.setText("共" + itemsBean.getCountTask() + "道题");
        SpannableStringBuilder builder = new SpannableStringBuilder("完成" + itemsBean.getFinished() + "道题");
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.comfirm_color));
        // Indices 2 (inclusive) to 3 (exclusive) cover the single character right after the
        // two-character prefix 完成, which is the first digit of the finished count; with "7"
        // finished, the 7 is colored.
        builder.setSpan(span, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.tv_question_complete_num.setText(builder);
        vh.tv_commit_time.setText("提交时间:" +
                TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getSubmitTime()), "MM-dd HH:mm"));
        // The publish time keeps the year (yyyy-MM-dd HH:mm), unlike the month-day form used for
        // the submit time.
        vh.tv_homework_publish_time.setText("布置时间:" +
                TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getProblemBeginTime()), "yyyy-MM-dd HH:mm"));
        //得到完成的题目数量，并根据数量判断是否显示未完成按钮
        String finished = itemsBean.getFinished();
        // The comparison is on the string, so only exactly "0" counts as unfinished; null or any
        // other text takes the finished branch. The submit time is hidden here because there is no
        // submission to show.
        if ("0".equals(finished)) {
            vh.btn_no_finish.setVisibility(View.VISIBLE);
            vh.tv_commit_time.setVisibility(View.GONE);
        } else {
            vh.btn_no_finish.setVisibility(View.GONE);
            vh.tv_commit_time.setVisibility(View.VISIBLE);
            //作业模块才需要执行这个逻辑
            long submitMillis = getTimeMillis(itemsBean.getSubmitTime());//作业提交时间
            long cutoffMillis = getTimeMillis(itemsBean.getProblemFprecastTime());//作业截止时间
            // Positive when the submission came after the cutoff; for example, submitMillis
            // 1,000,500 and cutoffMillis 1,000,000 give 500, which marks the row late.
            long time = submitMillis - cutoffMillis;
            if (problemType == 0) {
                //随堂问题判断为0，需要隐藏超时提交的按键
                vh.tv_late_commit.setVisibility(View.INVISIBLE);
            } else {
                // Both timestamps must have parsed, because getTimeMillis returns 0 on failure; an
                // unparsed cutoff of 0 alone would make any real submit time look late.
                if (time > 0 && submitMillis != 0 && cutoffMillis != 0) {
                    vh.tv_late_commit.setVisibility(View.VISIBLE);
                } else {
                    vh.tv_late_commit.setVisibility(View.INVISIBLE);
                }
            }

        }

        vh.ll_adapter_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read when the row is tapped, not when it is bound; a missing key
                // yields the empty string.
                String userId = SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(), "");
                // The two branches differ only in the problem-type constant; both pass the
                // problemId and the stored user id.
                if (problemType == 0) {
                    Intent intent = new Intent(context, ReadOverMainActivity.class)
                            .putExtras(ReadOverMainActivity.initParam(false, itemsBean.getProblemId(), ReadOverMainActivity.PROBLEM_TYPE_随堂练习,
                                    userId, ""));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ReadOverMainActivity.class)
                            .putExtras(ReadOverMainActivity.initParam(false, itemsBean.getProblemId(), ReadOverMainActivity.PROBLEM_TYPE_课后作业,
                                    userId, ""));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 将时间字符串解析成时间戳
     */
    public long getTimeMillis(String time) {
        // Expects the "yyyy-MM-dd HH:mm:ss" format. On a ParseException the date stays null and
        // 0 is returned.
        // SimpleDateFormat is created per call because instances are not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    @Override
    public int getItemCount() {
        return data.getItems().size();
    }

    public static final class VH extends RecyclerView.ViewHolder {
        /**
         * The whole row container takes the click, not a single child view.
         */
        private LinearLayout ll_adapter_item;
        private TextView tv_question_count;
        private TextView tv_question_complete_num;
        private TextView tv_commit_time;
        private TextView tv_homework_publish_time;
        private Button btn_no_finish, tv_late_commit;

        public VH(@NonNull View itemView) {
            super(itemView);
            ll_adapter_item = itemView.findViewById(R.id.ll_student_history_item_adapter);
            tv_question_count = itemView.findViewById(R.id.tv_question_count);
            tv_question_complete_num = itemView.findViewById(R.id.tv_question_complete_num);
            tv_commit_time = itemView.findViewById(R.id.tv_commit_time);
            tv_homework_publish_time = itemView.findViewById(R.id.tv_homework_publish_time);
            btn_no_finish = itemView.findViewById(R.id.btn_no_finish);
            tv_late_commit = itemView.findViewById(R.id.tv_late_commit);
        }
    }
}
