/*
 * Shows problem batches as a list of time labels and highlights the one at selectedIndex. Each
 * bind compares the row position with selectedIndex to choose the selected or the normal
 * background and text colour. It then shows the batch's creation time as month, day, hour and
 * minute. A tap passes the tapped view and its bind-time position to the listener.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ProblemBean;

public class ProblemBatchListAdapter extends RecyclerView.Adapter<ProblemBatchListAdapter.VH> {
    private List<ProblemBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener = null;
    private Context context;
    /**
     * The row position drawn as selected. A value outside 0 to size minus 1, such as -1, leaves
     * every row unselected.
     */
    private int selectedIndex;

    public ProblemBatchListAdapter(Context context, List<ProblemBean> data, int selectedIndex) {
        this.context = context;
        this.data = data;
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index. The caller has to notify the adapter so that both the old and the new
     * selected rows are redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public ProblemBatchListAdapter.VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_problem_batch_list, viewGroup, false);
        return new ProblemBatchListAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemBatchListAdapter.VH viewHolder, int i) {
        ProblemBean problemBean = data.get(i);

        // With selectedIndex 2, row 2 gets the selected drawable and white text, and every other
        // row gets the normal drawable and #330228 text. Both branches set both values because
        // holders are reused.
        if (i == selectedIndex) {
            viewHolder.tv_problem_batch.setBackground(context.getResources().getDrawable(R.drawable.bg_item_problem_batch_list_selected));
            viewHolder.tv_problem_batch.setTextColor(Color.WHITE);
        } else {
            viewHolder.tv_problem_batch.setBackground(context.getResources().getDrawable(R.drawable.bg_item_problem_batch_list));
            viewHolder.tv_problem_batch.setTextColor(Color.parseColor("#330228"));
        }

        // The pattern MM-dd HH:mm leaves out the year, so batches from different years with the
        // same day and minute show the same label.
        viewHolder.tv_problem_batch.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(problemBean.getCreateTime()), "MM-dd HH:mm"));


        // The tag holds the bind-time position. onItemClickListener starts as null, so it must be
        // set before any row is tapped.
        viewHolder.itemView.setTag(i);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_problem_batch;

        public VH(@NonNull View view) {
            super(view);
            tv_problem_batch = view.findViewById(R.id.tv_problem_batch);
        }
    }
}
