/*
 * Binds a list of a student's self-directed practice submissions to RecyclerView rows, and opens
 * the read-over screen for the item that is tapped. The constructor's bean supplies the item list.
 * getItemCount and onBindViewHolder both read data.getItems(), so that list must be non-null and
 * must not change without the adapter being notified. Each bind fills a VH's text views from one
 * item, wires a click that passes the item id and student id to ReadOverMainActivity, and then
 * sets the star bar from the score.
 */
package ltd.hyct.role_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;

import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.bean.FreePratcticeBean;

public class ParentFreePracticeAdapter extends RecyclerView.Adapter<ParentFreePracticeAdapter.VH> {
    private Context context;
    private FreePratcticeBean data;

    public ParentFreePracticeAdapter(Context context, FreePratcticeBean data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(context)
                .inflate(R.layout.item_parent_practice_list, parent, false);
        return new VH(parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // itemsBean is final so the anonymous click listener below can capture it. Each bind
        // replaces the listener, so a recycled row always opens the item it currently shows.
        final FreePratcticeBean.ItemsBean itemsBean = data.getItems().get(position);

        // Any grade other than exactly "middle", including null, gets the second label.
        if ("middle".equals(itemsBean.getExercisesGrade())) {
            holder.tv_grade.setText("中考");
        } else {
            holder.tv_grade.setText("艺考");
        }

        holder.tv_exercisesCode.setText(SubjectTypeEnum.getMapValueByKey(itemsBean.getExercisesCode()));
        holder.tv_difficulty.setText("难度(" + itemsBean.getDifficultyByMapping() + ")");
        holder.tv_content.setText(itemsBean.getExercisesName());
        // createTime is parsed to a Date and shown as month-day and hour-minute only, without the
        // year.
        holder.tv_commit_time.setText("提交时间:" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getCreateTime()), "MM-dd HH:mm"));


        /**
         * 查看自主练习题目
         */
        holder.ll_free_practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReadOverMainActivity.class)
                        .putExtras(ReadOverMainActivity.initParam(
                                false,
                                itemsBean.getId(),
                                ReadOverMainActivity.PROBLEM_TYPE_自主练习,//类型
                                itemsBean.getStudentId(),//学生id
                                ""));
                context.startActivity(intent);
            }
        });


        // This runs on every bind, so a recycled row never keeps the stars or visibility of the
        // item it showed before.
        setupStarBar(itemsBean, holder.rating_bar);
    }

    private void setupStarBar(FreePratcticeBean.ItemsBean itemsBean, RatingBar ratingBar) {
        // An empty or null score hides the bar with INVISIBLE rather than GONE, so the row keeps
        // its layout.
        if (TextUtils.isEmpty(itemsBean.getScore())) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            // The score is divided by 20 and the cast truncates: "85" gives 4.25 and so 4 stars,
            // "100" gives 5, and "19" gives 0. A score that is not numeric makes parseFloat throw
            // NumberFormatException.
            ratingBar.setStar((int) (Float.parseFloat(itemsBean.getScore()) / 20));
        }
    }

    @Override
    public int getItemCount() {
        return data.getItems().size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding needs no
     * findViewById calls.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_grade;
        private TextView tv_exercisesCode;
        private TextView tv_difficulty;
        private TextView tv_content;
        private TextView tv_commit_time;
        private LinearLayout ll_free_practice;
        private final RatingBar rating_bar;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.tv_grade = itemView.findViewById(R.id.tv_grade);
            this.tv_exercisesCode = itemView.findViewById(R.id.tv_exercisesCode);
            this.tv_difficulty = itemView.findViewById(R.id.tv_difficulty);
            this.tv_content = itemView.findViewById(R.id.tv_content);
            this.tv_commit_time = itemView.findViewById(R.id.tv_commit_time);
            this.ll_free_practice = itemView.findViewById(R.id.ll_free_practice);
            rating_bar = itemView.findViewById(R.id.rating_bar);
        }
    }
}
