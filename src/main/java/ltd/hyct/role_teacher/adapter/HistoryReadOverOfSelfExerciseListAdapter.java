/*
 * Lists students' self-exercise submissions, one row per record with student name, portrait, task
 * title, task type label and submit time. onBindViewHolder reads each
 * HistoryAloneProblemCompleteBean from the caller's list. Tapping a row passes its bound position
 * to the listener from setOnItemClickListener.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.HistoryAloneProblemCompleteBean;

public class HistoryReadOverOfSelfExerciseListAdapter extends RecyclerView.Adapter<HistoryReadOverOfSelfExerciseListAdapter.VH> {
    /**
     * The constructor replaces this with the caller's own list rather than a copy, so the rows
     * follow that list once the adapter is notified.
     */
    private List<HistoryAloneProblemCompleteBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public HistoryReadOverOfSelfExerciseListAdapter(Context context, List<HistoryAloneProblemCompleteBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public HistoryReadOverOfSelfExerciseListAdapter.VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_read_over_of_self_exercise, viewGroup, false);
        return new HistoryReadOverOfSelfExerciseListAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryReadOverOfSelfExerciseListAdapter.VH viewHolder, int i) {
        HistoryAloneProblemCompleteBean historyAloneProblemCompleteBean = data.get(i);
        viewHolder.tv_name.setText(historyAloneProblemCompleteBean.getStudentName());
        viewHolder.tv_problem_title.setText(historyAloneProblemCompleteBean.getTaskName());
        // The task code becomes a readable type label through SubjectTypeEnum's key-to-value
        // lookup.
        viewHolder.tv_problem_type.setText(SubjectTypeEnum.getMapValueByKey(historyAloneProblemCompleteBean.getTaskCode()));
        // createTime is parsed and shown to the minute in the pattern yyyy-MM-dd HH:mm.
        viewHolder.tv_commit_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(historyAloneProblemCompleteBean.getCreateTime()), "yyyy-MM-dd HH:mm"));
        // Without a context, the row keeps its texts but gets no portrait and no click handler.
        if (context == null) {
            return;
        }
        // Loads the portrait from Config.ROOT_PIC_URL plus the student's image path, and falls
        // back to the male student drawable on error.
        GlideApp.with(context)
                .load(Config.ROOT_PIC_URL + historyAloneProblemCompleteBean.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(viewHolder.iv_portrait);
        // Stores the bind-time position as the view tag. The click handler reads it back, so the
        // listener must be set before any row is tapped.
        viewHolder.itemView.setTag(i);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the row's five views once when the layout is inflated.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_commit_time, tv_problem_title, tv_problem_type;
        private ImageView iv_portrait;

        public VH(@NonNull View view) {
            super(view);
            iv_portrait = view.findViewById(R.id.iv_portrait);
            tv_name = view.findViewById(R.id.tv_name);
            tv_commit_time = view.findViewById(R.id.tv_commit_time);
            tv_problem_title = view.findViewById(R.id.tv_problem_title);
            tv_problem_type = view.findViewById(R.id.tv_problem_type);
        }
    }
}
