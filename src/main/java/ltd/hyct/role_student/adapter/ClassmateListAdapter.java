/*
 * Lists classmates with name and portrait, but shows at most the first five members of the given
 * list.
 */
package ltd.hyct.role_student.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.ClassMemberBean;

public class ClassmateListAdapter extends RecyclerView.Adapter<ClassmateListAdapter.VH> {

    private Context context;
    /**
     * The empty list here is replaced by the constructor argument, which is then used as is.
     */
    private List<ClassMemberBean> data = new ArrayList<>();

    public ClassmateListAdapter(Context context, List<ClassMemberBean> data) {
        this.context = context;
        this.data = data;
    }

    public static final class VH extends RecyclerView.ViewHolder {

        private RoundImageView iv_portrait;
        private TextView tv_name;

        public VH(@NonNull View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            iv_portrait = view.findViewById(R.id.iv_portrait);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classmate_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ClassMemberBean bean = data.get(position);
        holder.tv_name.setText(bean.getStudentName());

        // The name is set before this check, so a null context still shows names. The portrait URL
        // is the configured root plus the member's relative path, with a fallback image if loading
        // fails.
        if (context == null){
            return;
        }
        // 加载同学头像
        GlideApp.with(context)
                .load(Config.ROOT_PIC_URL + bean.getStudentImgUrl())
                .error(ltd.hyct.common.R.mipmap.img_portrait_parent_male)
                .into(holder.iv_portrait);
    }

    @Override
    public int getItemCount() {
        // Caps rows at five: 8 members give 5 rows, and 3 members give 3.
        return data.size() <= 5 ? data.size() : 5;
    }
}
