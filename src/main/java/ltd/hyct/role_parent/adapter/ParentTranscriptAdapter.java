/*
 * Binds a student's transcript entries to RecyclerView rows. Each row shows the period covered,
 * the subject, the score, the class ranking and the class's top score, plus a medal icon for the
 * top three ranks. All text comes straight from one TranscriptBean item per row. getItemCount and
 * onBindViewHolder read the same item list, which must be non-null.
 */
package ltd.hyct.role_parent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.bean.TranscriptBean;

public class ParentTranscriptAdapter extends RecyclerView.Adapter<ParentTranscriptAdapter.VH> {
    private Context context;
    private TranscriptBean data;

    public ParentTranscriptAdapter(Context context, TranscriptBean data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(context)
                .inflate(R.layout.item_parent_transcript, parent, false);
        return new VH(parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        TranscriptBean.ItemsBean itemsBean = data.getItems().get(position);

        // Both ends of the period are parsed from their time strings and shown as dates only,
        // joined by "至".
        holder.tv_transcript_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getBeginTime()), "yyyy-MM-dd")
                + "至" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getEndTime()), "yyyy-MM-dd"));

        // The course code is turned into a display name through SubjectTypeEnum's map.
        holder.tv_transcript_type.setText(SubjectTypeEnum.getMapValueByKey(itemsBean.getCourseCode()));
        // Values are concatenated as they are, so a null score would be shown as the text "null"
        // followed by "分".
        holder.tv_transcript_score.setText(itemsBean.getScore() + "分");
        holder.tv_transcript_rank.setText("班级排名第" + itemsBean.getRanking());
        holder.tv_transcript_highest_score.setText("·班级最高分" + itemsBean.getHighestScore() + "分");

        // Ranking is compared as a string and must not be null. Only "1" to "3" set a medal icon;
        // other ranks clear the icon.
        if (itemsBean.getRanking().equals("1")) {
            holder.iv_top_three.setImageResource(R.mipmap.icon_first);
        } else if (itemsBean.getRanking().equals("2")) {
            holder.iv_top_three.setImageResource(R.mipmap.icon_second);
        } else if (itemsBean.getRanking().equals("3")) {
            holder.iv_top_three.setImageResource(R.mipmap.icon_third);
        } else {
            // Clearing matters because holders are recycled: without it, a row ranked fourth could
            // keep the medal of an earlier item.
            holder.iv_top_three.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.getItems().size();
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private ImageView iv_top_three;
        private TextView tv_transcript_time;
        private TextView tv_transcript_type;
        private TextView tv_transcript_score;
        private TextView tv_transcript_rank;
        private TextView tv_transcript_highest_score;

        public VH(@NonNull View itemView) {
            super(itemView);
            iv_top_three = itemView.findViewById(R.id.iv_top_three);
            tv_transcript_time = itemView.findViewById(R.id.tv_transcript_time);
            tv_transcript_type = itemView.findViewById(R.id.tv_transcript_type);
            tv_transcript_score = itemView.findViewById(R.id.tv_transcript_score);
            tv_transcript_rank = itemView.findViewById(R.id.tv_transcript_rank);
            tv_transcript_highest_score = itemView.findViewById(R.id.tv_transcript_highest_score);
        }
    }
}
