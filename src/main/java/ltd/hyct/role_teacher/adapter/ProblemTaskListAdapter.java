/*
 * Binds a list of problem-task beans into rows of the item_problem_task_list layout for a
 * RecyclerView. onCreateViewHolder inflates a row and caches its four text views in VH, and
 * onBindViewHolder fills them from the bean at the bound position.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ProblemTaskBean;

public class ProblemTaskListAdapter extends RecyclerView.Adapter<ProblemTaskListAdapter.VH> {


    private Context context;
    /**
     * The constructor replaces this with the caller's list reference, so the row count follows
     * whatever that list holds when the adapter is asked.
     */
    private List<ProblemTaskBean> data = new ArrayList<>();

    public ProblemTaskListAdapter(Context context, List<ProblemTaskBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_problem_task_list, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int i) {
        ProblemTaskBean bean = data.get(i);
        // Only the exact grade "middle" gets the middle-school exam label, and any other value,
        // including null, gets the art-exam label; calling equals on the literal keeps a null
        // grade from throwing.
        if ("middle".equals(bean.getGrade())) {
            holder.tv_grade.setText("中考");
        } else {
            holder.tv_grade.setText("艺考");
        }
        holder.tv_task_type.setText(SubjectTypeEnum.getMapValueByKey(bean.getTaskCode()));
        holder.tv_task_difficult.setText("难度(" + bean.getDifficultyByMapping() + ")");
        holder.tv_task_name.setText(bean.getTaskName());
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each text view is looked up once per inflated row, so rebinding only sets text.
     */
    public static final class VH extends RecyclerView.ViewHolder {

        private TextView tv_task_name, tv_grade, tv_task_type, tv_task_difficult;

        public VH(@NonNull View itemView) {
            super(itemView);
            tv_task_name = (TextView) itemView.findViewById(R.id.tv_task_name);
            tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            tv_task_type = (TextView) itemView.findViewById(R.id.tv_task_type);
            tv_task_difficult = (TextView) itemView.findViewById(R.id.tv_task_difficult);
        }
    }
}
