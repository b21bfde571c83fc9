/*
 * Binds students' task-completion records (ProblemTaskCompleteBean) into RecyclerView rows. Each
 * row shows the student's name, a task total shared by every row, that student's completed count,
 * a formatted submit time and a portrait loaded through GlideApp. The row's bound position is
 * stored as the item view's tag, and the click handler passes it to the registered
 * OnItemClickListener.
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

import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ProblemTaskCompleteBean;

/**
 * 习题作业完成列表adapter
 */
public class ReadOverListAdapter extends RecyclerView.Adapter<ReadOverListAdapter.VH> {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list;
	 * changes to it appear once the caller notifies the adapter.
	 */
	private List<ProblemTaskCompleteBean> data = new ArrayList<>();
	/**
	 * One total used for all rows and rendered as 共N道题; e.g. taskNum 5 shows 共5道题 on every row.
	 */
	private int taskNum = 0;

	public ReadOverListAdapter(Context context, List<ProblemTaskCompleteBean> data, int taskNum) {
		this.context = context;
		this.data = data;
		this.taskNum = taskNum;
	}

	/**
	 * Only stores the value; rows already on screen keep the old total until they are bound again,
	 * so a data-set notify is needed afterwards.
	 */
	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	//*************************************定义点击事件***********************************************
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Must be set before a row can be tapped, because onClick calls it directly.
	 */
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	//*********************************************************************************************

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_read_over, parent, false);
		VH vh = new VH(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		ProblemTaskCompleteBean readOverBean = data.get(position);

		holder.tv_name.setText(readOverBean.getStudentName());
		holder.tv_all_task_num.setText("共" + taskNum + "道题");
		holder.tv_complete_task_num.setText("完成" + readOverBean.getCompleteTaskNum() + "道");
		// createTime is parsed from a string into a Date, then rendered to the minute in
		// yyyy-MM-dd HH:mm form.
		holder.tv_commit_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(readOverBean.getCreateTime()), "yyyy-MM-dd HH:mm"));
		if (this.context != null) {
			// The bean holds a path relative to Config.ROOT_PIC_URL, and the two are joined into
			// the full image address; if loading fails, the default student portrait is shown.
			String headImg = ltd.hyct.common.constant.Config.ROOT_PIC_URL + readOverBean.getStudentImgUrl();
			GlideApp.with(context).load(headImg).error(R.mipmap.img_portrait_student_male).into(holder.iv_portrait);
		} else {
			return;
		}

		// Tagging the item view with the bind-time position lets one click handler recover which
		// row was tapped.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position1 = (int) v.getTag();
				onItemClickListener.onItemClick(position1);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public final static class VH extends RecyclerView.ViewHolder {
		private ImageView iv_portrait;
		private TextView tv_name;
		private TextView tv_commit_time;
		private TextView tv_all_task_num;
		private TextView tv_complete_task_num;

		public VH(@NonNull View itemView) {
			super(itemView);
			iv_portrait = itemView.findViewById(R.id.iv_portrait);
			tv_name     = itemView.findViewById(R.id.tv_name);
			tv_commit_time        = itemView.findViewById(R.id.tv_commit_time);
			tv_all_task_num       = itemView.findViewById(R.id.tv_all_task_num);
			tv_complete_task_num  = itemView.findViewById(R.id.tv_complete_task_num);
		}
	}
}
