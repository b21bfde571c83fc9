/*
 * Lists students' submissions for a problem set, one row per student with name, portrait,
 * completed count and submit time. Every row shows the same total count, which is held in taskNum
 * and can be changed through setTaskNum. Tapping a row reports its bound position to the listener
 * set through setOnItemClickListener.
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
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.HistoryProblemTaskCompleteBean;

public class HistoryReadOverListAdapter extends RecyclerView.Adapter<HistoryReadOverListAdapter.VH> {
    /**
     * The constructor replaces this with the caller's list itself, so the row count follows that
     * list once the adapter is notified.
     */
    private List<HistoryProblemTaskCompleteBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * One total serves the whole list: with taskNum 8, each row reads "共8道题" beside its own
     * completed count, such as "完成3道".
     */
    private int taskNum=0;
    public HistoryReadOverListAdapter(Context context, List<HistoryProblemTaskCompleteBean> data, int taskNum){
        this.context = context;
        this.data = data;
        this.taskNum = taskNum;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep the old total until the caller
     * refreshes them.
     */
    public void setTaskNum(int taskNum) {

        this.taskNum = taskNum;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public HistoryReadOverListAdapter.VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_read_over, viewGroup, false);
        return new HistoryReadOverListAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryReadOverListAdapter.VH viewHolder, int i) {
        HistoryProblemTaskCompleteBean historyProblemTaskCompleteBean=data.get(i);
        viewHolder.tv_name.setText(historyProblemTaskCompleteBean.getStudentName());
        viewHolder.tv_all_task_num.setText("共"+taskNum+"道题");
        viewHolder.tv_complete_task_num.setText("完成"+historyProblemTaskCompleteBean.getCompleteTaskNum()+"道");
        // The submit time is parsed from createTime and shown to the minute.
        viewHolder.tv_commit_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(historyProblemTaskCompleteBean.getCreateTime()),"yyyy-MM-dd HH:mm"));
        // A null context ends the bind here: the texts are already set, but no portrait is loaded
        // and no click handler is attached.
        if (context == null) {
            return;
        }
        // The image path is appended to Config.ROOT_PIC_URL. If loading fails, the male student
        // portrait drawable is shown instead.
        GlideApp.with(context)
                .load(Config.ROOT_PIC_URL+historyProblemTaskCompleteBean.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into( viewHolder.iv_portrait);
        // The position is stored on the view at bind time and read back on click, so
        // setOnItemClickListener must be called before any row is tapped.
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
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Looks up the portrait and the four text views once when the row layout is inflated.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_commit_time,tv_all_task_num,tv_complete_task_num;
        private ImageView iv_portrait;
        public VH(@NonNull View view) {
            super(view);
            iv_portrait=view.findViewById(R.id.iv_portrait);
            tv_name=view.findViewById(R.id.tv_name);
            tv_commit_time=view.findViewById(R.id.tv_commit_time);
            tv_all_task_num=view.findViewById(R.id.tv_all_task_num);
            tv_complete_task_num=view.findViewById(R.id.tv_complete_task_num);
        }
    }
}
