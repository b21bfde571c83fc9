/*
 * Shows a RecyclerView strip of class names in which the row at selectedIndex gets the selected
 * background and every other row gets the plain one. A tap reports the row's view and its bound
 * position to the OnItemClickListener. The adapter never changes the selection itself, so moving
 * the highlight takes a setSelectedIndex call followed by a refresh.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ClassBean;

public class ReadOverOfClassAdapter extends RecyclerView.Adapter<ReadOverOfClassAdapter.VH> {

	private Context context;
	private List<ClassBean> data = new ArrayList<>();
	/**
	 * Defaults to 0, so the first class is highlighted until another index is set; an index
	 * outside 0..size-1 highlights no row.
	 */
	private int selectedIndex = 0;
	private OnItemClickListener onItemClickListener = null;

	public ReadOverOfClassAdapter(Context context, List<ClassBean> data) {
		this.context = context;
		this.data = data;
	}

	//*************************************定义点击事件***********************************************
	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	//*********************************************************************************************

	public void setSelectedIndex(int index) {
		// Only records the index and issues no notify, so rows show the new background only when
		// they are bound again.
		this.selectedIndex = index;
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_readover_of_class, parent, false);
		return new VH(view);
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		ClassBean classBean = data.get(position);

		// Both branches set a background because a recycled row may still carry the other state
		// from the position it showed before.
		if(selectedIndex == position) {
			holder.rl_class_for_read_over.setBackgroundResource(R.mipmap.bg_read_over_class_name_selected);
		} else {
			holder.rl_class_for_read_over.setBackgroundResource(R.mipmap.bg_read_over_class_name);
		}
		holder.tv_class_name.setText(classBean.getClassName());

		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position from the tag set at bind time; e.g. tapping the third row
				// passes 2.
				int position = (int) v.getTag();
				onItemClickListener.onItemClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public final static class VH extends RecyclerView.ViewHolder {
		private RelativeLayout rl_class_for_read_over;
		private TextView tv_class_name;

		public VH(@NonNull View itemView) {
			super(itemView);
			rl_class_for_read_over = itemView.findViewById(R.id.rl_class_for_read_over);
			tv_class_name          = itemView.findViewById(R.id.tv_class_name);
		}
	}
}
