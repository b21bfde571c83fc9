/*
 * Binds students' self-practice completion records (AloneProblemCompleteBean) to RecyclerView rows
 * showing name, task title, subject type label, submit time and portrait. The type label comes
 * from looking up the record's task code in SubjectTypeEnum. The bound position is tagged on the
 * item view and handed to the OnItemClickListener when the row is tapped.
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

import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.AloneProblemCompleteBean;

/**
 * 自主练习作业完成列表adapter
 */
public class ReadOverOfSelfExerciseListAdapter extends RecyclerView.Adapter<ReadOverOfSelfExerciseListAdapter.VH> {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list
	 * and shows its changes after a notify.
	 */
	private List<AloneProblemCompleteBean> data = new ArrayList<>();

	public ReadOverOfSelfExerciseListAdapter(Context context, List<AloneProblemCompleteBean> data) {
		this.context = context;
		this.data = data;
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
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_read_over_of_self_exercise, parent, false);
		VH vh = new VH(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		AloneProblemCompleteBean readOverBean = data.get(position);

		holder.tv_name.setText(readOverBean.getStudentName());
		holder.tv_problem_title.setText(readOverBean.getTaskName());
		// getTaskCode is used as the key into SubjectTypeEnum's map, and the mapped text, not the
		// raw code, is displayed.
		holder.tv_problem_type.setText(SubjectTypeEnum.getMapValueByKey(readOverBean.getTaskCode()));
		// createTime is parsed from a string into a Date, then shown to the minute as yyyy-MM-dd
		// HH:mm.
		holder.tv_commit_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(readOverBean.getCreateTime()), "yyyy-MM-dd HH:mm"));
		if (this.context != null) {
			// The stored image path is relative and is prefixed with Config.ROOT_PIC_URL; a failed
			// load falls back to the default student portrait.
			String headImg = ltd.hyct.common.constant.Config.ROOT_PIC_URL + readOverBean.getStudentImgUrl();
			GlideApp.with(context).load(headImg).error(R.mipmap.img_portrait_student_male).into(holder.iv_portrait);
		} else {
			return;
		}

		// The bind-time position is kept on the view so the click handler can tell which row was
		// tapped.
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
		private TextView tv_problem_title;
		private TextView tv_problem_type;

		public VH(@NonNull View itemView) {
			super(itemView);
			iv_portrait = itemView.findViewById(R.id.iv_portrait);
			tv_name     = itemView.findViewById(R.id.tv_name);
			tv_commit_time    = itemView.findViewById(R.id.tv_commit_time);
			tv_problem_title  = itemView.findViewById(R.id.tv_problem_title);
			tv_problem_type   = itemView.findViewById(R.id.tv_problem_type);
		}
	}
}
