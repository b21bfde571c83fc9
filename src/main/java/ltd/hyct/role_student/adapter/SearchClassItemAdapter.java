/*
 * Lists class search results, one row per SearchResultBean, showing the teacher's name, class name
 * and avatar. Each row has its own note field and join button. A tap reads the trimmed note at
 * that moment and sends a join request with the row's class and teacher ids through
 * HttpRequestUtil's request interface. The request is asynchronous: once it completes, the
 * BaseCallback logs the raw response and shows a toast on the context held by the adapter.
 */
package ltd.hyct.role_student.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.LogUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.SearchResultBean;

public class SearchClassItemAdapter extends RecyclerView.Adapter<SearchClassItemAdapter.VH> {
    private Context context;
    /**
     * Declared as a List, though the constructor takes an ArrayList; positions index straight into
     * it and its size is the item count.
     */
    private List<SearchResultBean> data ;

    public SearchClassItemAdapter(Context context, ArrayList<SearchResultBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_class_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH viewHolder, int position) {
        // itemsBean is final so the click listener can capture it; rebinding replaces the
        // listener, so a recycled row sends the ids of the item it currently shows.
        final SearchResultBean itemsBean = data.get(position);
        //显示教师的名称和班级的名称
        viewHolder.tv_search_name.setText(itemsBean.getTeacherName());
        viewHolder.tv_search_class_name.setText(itemsBean.getClassName());

        viewHolder.btn_apply_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is read at tap time, not bind time, so the latest input is sent; trim
                // removes surrounding spaces and leaves an empty string if only spaces were typed.
                String note = viewHolder.et_note.getText().toString().trim();
                String classId = itemsBean.getClassId();
                String teacherId = itemsBean.getTeacherId();
                applyJoinClass(classId, teacherId, note);
            }
        });

        //context为空时不加载图片
        if (context == null){
            return;
        }
        //加载教师头像
        GlideApp.with(context).load(Config.ROOT_PIC_URL + itemsBean.getTeacherImg())
                .error(R.mipmap.img_portrait_teacher_male)
                .into(viewHolder.iv_search_head);

    }

    //发送加入班级申请
    private void applyJoinClass(String classId , String teacherId, String note) {
        // enqueue returns at once and each tap enqueues its own call; the outcome arrives later in
        // responseInfo.
        HttpRequestUtil.mRequestInterface.joinClass(classId, teacherId, note)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // The raw response is logged at error level under the tag "tag", whatever
                        // the outcome.
                        LogUtils.e("tag",responseModel);
                        // The toast messages follow isError: a false flag
                        // shows the "sent" message and a true flag shows "failed".
                        if (!isError) {
                            ToastUtils.showShort(context, "发送成功");
                        } else {
                            ToastUtils.showShort(context,"发送失败");
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views at inflation, including the row's own note field, so each result
     * keeps its own note text.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private RoundImageView iv_search_head;
        private TextView tv_search_name, tv_search_class_name;
        private Button btn_apply_join;
        private EditText et_note;

        public VH(@NonNull View itemView) {
            super(itemView);
            // In this layout the avatar view carries the id iv_msg_head, the same id name the
            // message row uses for its avatar.
            iv_search_head = itemView.findViewById(R.id.iv_msg_head);
            tv_search_name = itemView.findViewById(R.id.tv_search_name);
            tv_search_class_name = itemView.findViewById(R.id.tv_search_class_name);
            btn_apply_join = itemView.findViewById(R.id.btn_apply_join);
            et_note = itemView.findViewById(R.id.et_note);
        }
    }
}
