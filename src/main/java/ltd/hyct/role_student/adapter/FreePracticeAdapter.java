/*
 * Binds a FreePratcticeBean's items list to free-practice rows, one row per entry. Each bind turns
 * the grade code into a label, maps the subject code through SubjectTypeEnum, reformats the
 * creation time and sets the star bar from the score. It then wires the row so a tap opens
 * ReadOverMainActivity in free-practice mode for that item and its student. getItemCount and
 * onBindViewHolder both read the same items list, so the list must not change unless the adapter
 * is notified.
 */
package ltd.hyct.role_student.adapter;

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
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.FreePratcticeBean;

public class FreePracticeAdapter extends RecyclerView.Adapter<FreePracticeAdapter.VH> {
    private Context context;
    /**
     * Response bean whose items list backs every row; positions index straight into it, and its
     * size is the item count.
     */
    private FreePratcticeBean data;

    public FreePracticeAdapter(Context context, FreePratcticeBean data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_free_practice_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        // itemsBean is final so the click listener below can capture it; each bind replaces the
        // listener, so a recycled row never opens the item it showed before.
        final FreePratcticeBean.ItemsBean itemsBean = data.getItems().get(position);

        String exercisesGrade = itemsBean.getExercisesGrade();
        // Only the exact string "middle" selects the 中考 label; any other value, including null,
        // falls through to 艺考.
        if ("middle".equals(exercisesGrade)){
            vh.tv_grade.setText("中考");
        }else {
            vh.tv_grade.setText("艺考");
        }

        vh.tv_exercisesCode.setText(SubjectTypeEnum.getMapValueByKey(itemsBean.getExercisesCode()));
        vh.tv_difficulty.setText("难度("+itemsBean.getDifficultyByMapping()+")");
        vh.tv_content.setText(itemsBean.getExercisesName());
        // The creation time string is parsed to a Date and printed as month-day hour:minute,
        // dropping the year and seconds.
        vh.tv_commit_time.setText("提交时间:"+
                TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getCreateTime()),"MM-dd HH:mm"));
        //点击后以自主练习类型打开批阅页面
        vh.ll_free_practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's own id and studentId are passed together with the free-practice
                // problem-type constant, so the page opens for the student the row belongs to.
                Intent intent = new Intent(context, ReadOverMainActivity.class)
                        .putExtras(ReadOverMainActivity.initParam(false, itemsBean.getId(), ReadOverMainActivity.PROBLEM_TYPE_自主练习,
                                itemsBean.getStudentId(),""));
                context.startActivity(intent);
            }
        });

        setupStarBar(itemsBean, vh.rating_bar);
    }

    /**
     * Hides the bar for a null or empty score; otherwise it divides the score by 20 and truncates
     * to whole stars, so "85" gives 4.25 and 4 stars, "100" gives 5 and "19" gives 0.
     */
    private void setupStarBar(FreePratcticeBean.ItemsBean bean, RatingBar bar) {
        //设置星星和是否可见
        String score = bean.getScore();
        if (TextUtils.isEmpty(score)) {
            // INVISIBLE rather than GONE keeps the bar's space, so scored and unscored rows line
            // up; the other branch sets VISIBLE again because rows are recycled.
            bar.setVisibility(View.INVISIBLE);
        }else {
            bar.setVisibility(View.VISIBLE);
            int star = (int) (Float.parseFloat(score) / 20);
            bar.setStar(star);
        }
    }


    @Override
    public int getItemCount() {
        return data.getItems().size();
    }

    /**
     * Holds the row's views, looked up once at inflation so binding does not search the hierarchy
     * again.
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
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_exercisesCode = itemView.findViewById(R.id.tv_exercisesCode);
            tv_difficulty = itemView.findViewById(R.id.tv_difficulty);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_commit_time = itemView.findViewById(R.id.tv_commit_time);
            ll_free_practice = itemView.findViewById(R.id.ll_free_practice);
            rating_bar = itemView.findViewById(R.id.rating_bar);
        }
    }
}
