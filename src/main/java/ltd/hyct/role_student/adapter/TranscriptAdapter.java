/*
 * Shows a student's transcript as a list, with one row per entry in the bean's item list. Each row
 * gives the date range, the mapped course name, the score, the class rank with the class's highest
 * score, and a medal icon for ranks 1 to 3. The adapter keeps the bean it was constructed with and
 * reads its items on every count and bind, so the bean and its item list must be non-null.
 */
package ltd.hyct.role_student.adapter;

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
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.TranscriptBean;

public class TranscriptAdapter extends RecyclerView.Adapter<TranscriptAdapter.VH> {

    private Context context;
    private TranscriptBean data;

    /**
     * The context is used only to inflate rows.
     */
    public TranscriptAdapter(Context context, TranscriptBean data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_student_transcript, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int i) {
        // Position i indexes straight into the item list, so the list must not change size without
        // the adapter being notified.
        TranscriptBean.ItemsBean itemsBean = data.getItems().get(i);
        // Begin and end times are parsed to dates and reformatted as year-month-day, then joined
        // by "至" into one range string.
        viewHolder.tv_transcript_time.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getBeginTime()), "yyyy-MM-dd") + "至" + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(itemsBean.getEndTime()), "yyyy-MM-dd"));
        viewHolder.tv_transcript_type.setText(SubjectTypeEnum.getMapValueByKey(itemsBean.getCourseCode()));
        viewHolder.tv_transcript_score.setText(itemsBean.getScore() + "分");
        viewHolder.tv_transcript_rank.setText("班级排名第" + itemsBean.getRanking());
        viewHolder.tv_transcript_highest_score.setText("·班级最高分" + itemsBean.getHighestScore() + "分");
        // Ranks are compared as strings, so a null ranking throws. For ranks other than 1, 2 or 3
        // the icon is cleared.
        if (itemsBean.getRanking().equals("1")) {
            viewHolder.iv_top_three.setImageResource(ltd.hyct.common.R.mipmap.icon_first);
        } else if (itemsBean.getRanking().equals("2")) {
            viewHolder.iv_top_three.setImageResource(ltd.hyct.common.R.mipmap.icon_second);
        } else if (itemsBean.getRanking().equals("3")) {
            viewHolder.iv_top_three.setImageResource(ltd.hyct.common.R.mipmap.icon_third);
        } else {
            // Clearing is needed because holders are reused; without it, a row for rank 4 could
            // still show the medal from the row it was bound to before.
            viewHolder.iv_top_three.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.getItems().size();
    }

    /**
     * Looks up the six row views once, when the holder is created, so binding only sets their
     * content.
     */
    public final static class VH extends RecyclerView.ViewHolder {

        private ImageView iv_top_three;
        private TextView tv_transcript_time;
        private TextView tv_transcript_type;
        private TextView tv_transcript_score;
        private TextView tv_transcript_rank;
        private TextView tv_transcript_highest_score;

        public VH(@NonNull View view) {
            super(view);
            iv_top_three = view.findViewById(R.id.iv_top_three);
            tv_transcript_time = view.findViewById(R.id.tv_transcript_time);
            tv_transcript_type = view.findViewById(R.id.tv_transcript_type);
            tv_transcript_score = view.findViewById(R.id.tv_transcript_score);
            tv_transcript_rank = view.findViewById(R.id.tv_transcript_rank);
            tv_transcript_highest_score = view.findViewById(R.id.tv_transcript_highest_score);
        }
    }

}
