/*
 * Lists class members with their name, a portrait loaded from Config.ROOT_PIC_URL plus the bean's
 * image path, a VIP badge when isHasVip() is true, and a delete icon while delete mode is on.
 * Delete mode and the listener are plain fields read at bind time, so a change made through
 * setEnableDelete shows only on rows bound afterwards, such as after the caller notifies the
 * adapter. A tap on the delete icon is forwarded to OnItemDeleteClickListener with the member and
 * its position.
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
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ClassMemberBean;

public class ClassMemberAdapter extends RecyclerView.Adapter<ClassMemberAdapter.VH> {
    private Context context;
    private List<ClassMemberBean> data = new ArrayList<>();
    /**
     * Off by default, which hides the delete icon on every row.
     */
    private boolean enableDelete = false;
    private OnItemDeleteClickListener onItemDeleteClickListener;

    public ClassMemberAdapter(Context context, List<ClassMemberBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_member, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ClassMemberBean classMemberBean = data.get(position);
        holder.tv_name.setText(classMemberBean.getStudentName());
        // With no context the row gets only its name: portrait, VIP badge and delete icon stay as
        // the recycled view had them.
        if (context == null) return;
        GlideApp.with(context)
                .load(Config.ROOT_PIC_URL + classMemberBean.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(holder.iv_portrait);
        if (data.get(position).isHasVip()) {
            holder.iv_item_class_member_vip.setVisibility(View.VISIBLE);
        } else  {
            holder.iv_item_class_member_vip.setVisibility(View.GONE);
        }
        // The listener is attached only in delete mode; when off the icon is GONE, so it takes no
        // taps.
        if (enableDelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound, not one looked up at
                    // tap time.
                    onItemDeleteClickListener.deleteMember(classMemberBean, position);
                }
            });
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static final class VH extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView iv_portrait;
        private ImageView iv_delete;
        private ImageView iv_item_class_member_vip;

        public VH(@NonNull View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_portrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            iv_item_class_member_vip = itemView.findViewById(R.id.iv_item_class_member_vip);
        }
    }

    public interface OnItemDeleteClickListener {
        void deleteMember(ClassMemberBean bean, int position);
    }
}
