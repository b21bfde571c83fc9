/*
 * Shows the classes in a ClassListItemBean as rows with name and head count, coloring rows blue,
 * orange, yellow and green in turn. Tapping a row's background opens ClassDetailsActivity with the
 * class id, name, online flag, school name and the row's color index.
 */
package ltd.hyct.role_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.ClassDetailsActivity;
import ltd.hyct.role_student.bean.ClassListItemBean;

public class ClassItemAdapter extends RecyclerView.Adapter<ClassItemAdapter.VH> {

    private Context context;
    /**
     * The whole bean is kept; its item list is fetched on every bind and every count, so it must
     * not be null.
     */
    private ClassListItemBean data;

    public ClassItemAdapter(Context context, ClassListItemBean data) {
        this.context = context;
        this.data = data;
    }

    public static final class VH extends RecyclerView.ViewHolder {

        private RelativeLayout item_bg;
        private RelativeLayout item_shadow;
        private TextView tv_name;
        private TextView tv_num_of_people;

        public VH(@NonNull View view) {
            super(view);

            item_bg = view.findViewById(R.id.rl_class_item_bg);
            item_shadow = view.findViewById(R.id.rl_class_item_shadow);
            tv_name = view.findViewById(R.id.tv_class_name);
            tv_num_of_people = view.findViewById(R.id.tv_class_num_of_people);

        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_class_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Rows index straight into the bean's items, so positions map one to one.
        final ClassListItemBean.ItemsBean itemsBean = data.getItems().get(position);
        holder.tv_name.setText(itemsBean.getClassName());

        holder.tv_num_of_people.setText("(" + itemsBean.getPeopleNum()+ "人)");

        // Cycle of four by position: 0 gives 1 (blue), 1 gives 2 (orange), 2 gives 3 (yellow), 3
        // gives 0 (green), and 4 gives 1 again.
        final int indexNum = (position + 1) % 4;
        switch (indexNum) {

            case 1:// 蓝色
                holder.item_bg.setBackgroundResource(R.mipmap.bg_blue_class);
                holder.item_shadow.setBackgroundResource(R.mipmap.bg_blue_class_shadow);
                break;

            case 2:// 橙色
                holder.item_bg.setBackgroundResource(R.mipmap.bg_orange_class);
                holder.item_shadow.setBackgroundResource(R.mipmap.bg_orange_class_shadow);
                break;

            case 3:// 黄色
                holder.item_bg.setBackgroundResource(R.mipmap.bg_yellow_class);
                holder.item_shadow.setBackgroundResource(R.mipmap.bg_yellow_class_shadow);
                break;

            // Zero is the fourth row of each cycle.
            case 0:
                holder.item_bg.setBackgroundResource(R.mipmap.bg_green_class);
                holder.item_shadow.setBackgroundResource(R.mipmap.bg_green_class_shadow);
                break;
        }
        // Only the background layout is clickable here, and its listener is replaced on every
        // bind.
        holder.item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ClassDetailsActivity.class);
                // ClassDetailsActivity has to read these exact key strings; indexNum carries the
                // same 0 to 3 value that picked the row color.
                intent.putExtra("classId", itemsBean.getClassId());
                intent.putExtra("indexNum", indexNum);
                intent.putExtra("className", itemsBean.getClassName());
                intent.putExtra("hasOnline", itemsBean.getHasOnline());
                intent.putExtra("schoolName", itemsBean.getSchoolName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the bean's item list at the time of the call.
        return data.getItems().size();
    }
}
