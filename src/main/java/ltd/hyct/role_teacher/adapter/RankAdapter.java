/*
 * Binds one student's entry in a ranking list: name, score, a circle-cropped avatar and a rank
 * marker. Ranks 1 to 3 get a medal image, a matching text colour and a score background, with the
 * rank number hidden. Every other rank shows its number with the default label colour and
 * background.
 */
package ltd.hyct.role_teacher.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.RankBean;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;

public class RankAdapter extends BaseQuickAdapter<RankBean.TranscriptStudentVosBean, BaseViewHolder> {

    public RankAdapter() {
        super(R.layout.rank_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankBean.TranscriptStudentVosBean item) {
        helper.setText(R.id.tv_rank_info,item.getStudentName());
        ImageView img=helper.getView(R.id.img_student);
        // Concatenating with "" turns the score into text before display.
        helper.setText(R.id.tv_rank_score,item.getScore()+"");
        // If the avatar URL fails to load, the default student portrait is shown instead.
        GlideApp.with(mContext).load(item.getStudentImgUrl()).circleCrop().error(R.mipmap.img_portrait_student_male).into(img);
        // Each branch sets the marker visibility, both text colours and the score background, so a
        // recycled row never keeps a medal style from a previous student.
        if(1==item.getRanking()){
            helper.setImageResource(R.id.img_rank_point,R.mipmap.report_first);
            helper.setGone(R.id.img_rank_point,true);
            helper.setGone(R.id.tv_rank,false);


            helper.setTextColor(R.id.tv_rank_info,mContext.getResources().getColor(R.color.first_color));
            helper.setTextColor(R.id.tv_rank_score,mContext.getResources().getColor(R.color.first_color));
            helper.setBackgroundRes(R.id.tv_rank_score,R.drawable.rank_first_bg);
        }else if(2==item.getRanking()) {
            helper.setImageResource(R.id.img_rank_point,R.mipmap.report_second);
            helper.setGone(R.id.img_rank_point,true);
            helper.setGone(R.id.tv_rank,false);

            helper.setTextColor(R.id.tv_rank_info,mContext.getResources().getColor(R.color.second_color));
            helper.setTextColor(R.id.tv_rank_score,mContext.getResources().getColor(R.color.second_color));
            helper.setBackgroundRes(R.id.tv_rank_score,R.drawable.rank_second_bg);
        }else if(3==item.getRanking()){
            helper.setImageResource(R.id.img_rank_point,R.mipmap.report_third);
            helper.setGone(R.id.img_rank_point,true);
            helper.setGone(R.id.tv_rank,false);

            helper.setTextColor(R.id.tv_rank_info,mContext.getResources().getColor(R.color.third_color));
            helper.setTextColor(R.id.tv_rank_score,mContext.getResources().getColor(R.color.third_color));
            helper.setBackgroundRes(R.id.tv_rank_score,R.drawable.rank_third_bg);
        }else{
            // Any rank other than 1, 2 or 3, including 0 or a negative value, lands here and shows
            // the number itself.
            helper.setGone(R.id.img_rank_point,false);
            helper.setGone(R.id.tv_rank,true);
            helper.setText(R.id.tv_rank,item.getRanking()+"");

            helper.setTextColor(R.id.tv_rank_info,mContext.getResources().getColor(R.color.textLabelEnable));
            helper.setTextColor(R.id.tv_rank_score,mContext.getResources().getColor(R.color.textLabelEnable));
            helper.setBackgroundRes(R.id.tv_rank_score,R.drawable.rank_others_bg);
        }
    }


}
