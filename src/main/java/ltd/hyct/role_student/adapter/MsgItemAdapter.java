/*
 * Renders messages from an ArrayList of MsgListItemBean, one row per element. Each bind sets the
 * name, content and avatar, then switches between the answer buttons and the result note by
 * status. Button taps leave the row unchanged and call answer on the hosting MsgActivity with a
 * status code; the row's display changes only when the data is rebound.
 */
package ltd.hyct.role_student.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.MsgActivity;
import ltd.hyct.role_student.bean.MsgListItemBean;

/**
 * Adapter for message rows showing the sender's name, message text and avatar; a pending message
 * shows refuse/agree, which MsgActivity answers, and an answered one its outcome in the note.
 */
public class MsgItemAdapter extends RecyclerView.Adapter<MsgItemAdapter.VH> {
    private Context context;
    /**
     * Shared with the caller; positions index directly into it and its size is the item count, so
     * changes to it need an adapter notification.
     */
    private ArrayList<MsgListItemBean> data;

    public MsgItemAdapter(Context context, ArrayList<MsgListItemBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, final int position) {
        final MsgListItemBean bean = data.get(position);
        vh.name.setText(bean.getStudentName());
        vh.details.setText(bean.getMesContent());
        //加载学生头像
        GlideApp.with(context).load(bean.getStudentImgUrl()).into(vh.ivhead);
        // Status 0 means unanswered: the buttons are shown and the note is hidden. Every other
        // status hides the buttons and shows the note.
        vh.ll_msg.setVisibility(bean.getStatus() == 0 ? View.VISIBLE : View.GONE);
        vh.ll_note.setVisibility(bean.getStatus() == 0 ? View.GONE : View.VISIBLE);
        // Only status 1 reads 已同意; any other value, including the 2 sent by the refuse button,
        // reads 已拒绝. For status 0 the text is still set, but its container is hidden.
        vh.tv_note.setText(bean.getStatus() == 1 ? "已同意" : "已拒绝");
        // The codes passed to answer match the status values read above: 1 for agree and 2 for
        // refuse. The cast requires the adapter to be built with a MsgActivity as its context; any
        // other Context throws ClassCastException on tap.
        vh.btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MsgActivity) context).answer(bean, 1);
            }
        });
        vh.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MsgActivity) context).answer(bean, 2);
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views at inflation; ll_msg holds the answer buttons and ll_note holds the
     * outcome text.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private LinearLayout ll_note, ll_msg;
        private TextView tv_note, name, details;
        private Button btn_refuse, btn_agree;
        private ImageView ivhead;

        public VH(@NonNull View itemView) {
            super(itemView);
            ll_note = itemView.findViewById(R.id.ll_note);
            ll_msg = itemView.findViewById(R.id.ll_msg);
            tv_note = itemView.findViewById(R.id.tv_note);
            name = itemView.findViewById(R.id.tv_msg_name);
            details = itemView.findViewById(R.id.tv_msg_details);
            btn_refuse = itemView.findViewById(R.id.btn_refuse);
            btn_agree = itemView.findViewById(R.id.btn_agree);
            ivhead = itemView.findViewById(R.id.iv_msg_head);
        }
    }
}
