/*
 * Shows a class ranking for one transcript, whose id arrives as an intent extra, and a per-student
 * score popup. init reads the id, binds the views and sends the ranking request. The parsed
 * response becomes the list adapter and fills the header date. Tapping a row sends a second
 * request for that student and opens a full-screen popup with the result. State shared across
 * these steps is transcriptId (used by both requests), type (the cycle type, written while rows
 * bind and read by the popup) and detailPop (the popup currently open).
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultStatisticsTranscriptDetailModel;
import ltd.hyct.common.model.result.ResultStatisticsTranscriptRankModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_teacher.R;

public class StatisticsInputForTranscriptRankActivity extends BaseActivity {
    //排行列表rv
    private RecyclerView report_rank_rv;
    //关闭按钮
    private ImageView close_rank;
    /**
     * The popup now on screen, if any; setupDetailPop dismisses it before building a new one, and
     * the popup's close button dismisses whatever this field holds.
     */
    private CustomPopWindow detailPop;

    //考试id
    private String transcriptId;
    /**
     * Title text, chosen from the response's cycle type each time a row is bound.
     */
    private TextView tv_rank_name;
    /**
     * Filled with the record time from the ranking response once it parses.
     */
    private TextView tv_rank_date;

    @Override
    protected int getContentView() {
        // Besides the ids bound in iniView, this layout must contain rl_activity_report_rank,
        // which setupDetailPop uses as the popup anchor.
        return R.layout.activity_transcript_rank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters: loadData sends transcriptId, so it must be read first, and the
        // response callback writes into report_rank_rv and tv_rank_date, so the views must be
        // bound before the request goes out.
        getParams_2();
        iniView();
        loadData();
    }

    public void getParams_2() {
        // The value is null when the extra is absent; the key must match the one used in
        // initParams.
        transcriptId = getIntent().getStringExtra("transcriptId");
    }

    /**
     * Builds the launch bundle under the same "transcriptId" key. getParams_2 reads it back with
     * getIntent().getStringExtra, so this bundle has to end up in the launching intent's extras.
     */
    public static Bundle initParams(String transcriptId) {
        Bundle bundle = new Bundle();
        bundle.putString("transcriptId", transcriptId);
        return bundle;
    }

    /**
     * Cycle type copied from the response in onBindViewHolder; it stays 0 until a row is bound. In
     * setupDetailPop, 0 hides the main and deputy major lines.
     */
    private int type;

    /**
     * 解析控件
     */
    private void iniView() {
        tv_rank_name = findViewById(R.id.tv_rank_name);
        tv_rank_date = findViewById(R.id.tv_rank_date);
        report_rank_rv = findViewById(R.id.report_rank_rv);
        //设置列表布局器
        report_rank_rv.setLayoutManager(new LinearLayoutManager(this));
        //关闭按钮
        close_rank = findViewById(R.id.close_rank);
        close_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData(){
        // The callback dismisses this dialog first on both the success path and the error path.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.teacherQueryTranscriptById(transcriptId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError){
                    try{
                        // Any exception while parsing or reading the model, such as a missing
                        // report object, lands in the catch block, leaving the list without an
                        // adapter and the date unset.
                        ResultStatisticsTranscriptRankModel rankInfo =GsonUtil.getInstance().getGson().fromJson(responseModel,ResultStatisticsTranscriptRankModel.class);
                        // The adapter keeps the whole model; its row count is the size of the
                        // student list.
                        TranscriptRankAdapter adapter  =new TranscriptRankAdapter(rankInfo);
                        report_rank_rv.setAdapter(adapter);
                        tv_rank_date.setText(rankInfo.getReportTranscriptVo().getRecordTime());
                    }catch(Exception e){
                        dismissLoadingDialog();
                    }
                }else{
                    // On failure, the raw response string itself is shown as the toast text.
                    ToastUtils.showShort(StatisticsInputForTranscriptRankActivity.this,responseModel);
                }
            }
        });
    }

    //适配器
    private class TranscriptRankAdapter extends RecyclerView.Adapter {
        /**
         * The full ranking response, read by binding, by the row count and by the click handler
         * when it looks up the tapped student.
         */
        ResultStatisticsTranscriptRankModel bean;

        public TranscriptRankAdapter(ResultStatisticsTranscriptRankModel bean) {
            this.bean = bean;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            getLayoutInflater();
            View view = LayoutInflater.from(StatisticsInputForTranscriptRankActivity.this).inflate(R.layout.rank_list_item, null);
            return new ViewHolderA(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Cycle type 0 selects the weekly-exam title; any other value selects the monthly one.
            if (bean.getReportTranscriptVo().getCycleType()==0){
                tv_rank_name.setText("艺考_周考综合成绩排行榜单");
            }else{
                tv_rank_name.setText("艺考_月考综合成绩排行榜单");
            }
            // Stored for setupDetailPop, which has no access to the model and uses this value to
            // decide which subject lines to show.
            type=bean.getReportTranscriptVo().getCycleType();
            //加载学生的信息
            ViewHolderA viewHolderA = (ViewHolderA) holder;
            viewHolderA.tv_rank_info.setText(bean.getReportTranscriptStudentVos().get(position).getStudentName());
            viewHolderA.tv_rank_score.setText(bean.getReportTranscriptStudentVos().get(position).getTotalScore() + "");

            //头像
            GlideApp.with(StatisticsInputForTranscriptRankActivity.this)
                    .load(bean.getReportTranscriptStudentVos().get(position).getStudentImgUrl())
                    .circleCrop()
                    .error(R.mipmap.img_portrait_student_male)
                    .into(viewHolderA.img_student);

            // Ranks 1 to 3 get a medal image and their own colour and background, with the numeric
            // label hidden. Every other rank shows the number instead; for example, rank 5 hides
            // the medal and shows "5". Each branch sets both visibilities, both colours and the
            // background, because a recycled holder that showed a medal could be rebound to a
            // lower rank.
            if (1 == bean.getReportTranscriptStudentVos().get(position).getTotalRanking()) {
                viewHolderA.img_rank_point.setImageResource(R.mipmap.report_first);
                viewHolderA.img_rank_point.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setVisibility(View.GONE);
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.first_color));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.first_color));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_first_bg);
            } else if (2 == bean.getReportTranscriptStudentVos().get(position).getTotalRanking()) {
                viewHolderA.img_rank_point.setImageResource(R.mipmap.report_second);
                viewHolderA.img_rank_point.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setVisibility(View.GONE);
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.second_color));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.second_color));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_second_bg);
            } else if (3 == bean.getReportTranscriptStudentVos().get(position).getTotalRanking()) {
                viewHolderA.img_rank_point.setImageResource(R.mipmap.report_third);
                viewHolderA.img_rank_point.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setVisibility(View.GONE);
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.third_color));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.third_color));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_third_bg);
            } else {
                viewHolderA.img_rank_point.setVisibility(View.GONE);
                viewHolderA.tv_rank.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setText(bean.getReportTranscriptStudentVos().get(position).getTotalRanking() + "");
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.textLabelEnable));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.textLabelEnable));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_others_bg);
            }

            // The position is stored as a tag keyed by the item id, so the click handler reads the
            // position from the latest bind of this holder.
            viewHolderA.ll_rank_list_item.setTag(R.id.ll_rank_list_item, position);

            viewHolderA.ll_rank_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingDialog();
                    // The index comes from the tag written at bind time, not from the position
                    // captured by the closure.
                    final int index = (int) view.getTag(R.id.ll_rank_list_item);

                    // The detail request pairs this activity's transcriptId with the tapped
                    // student's id from the list.
                    HttpRequestUtil.mRequestInterface.queryReportTranscriptByStudentId(transcriptId, bean.getReportTranscriptStudentVos().get(index).getStudentId()).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            if (!isError) {
                                ResultStatisticsTranscriptDetailModel resultBean = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStatisticsTranscriptDetailModel.class);
                                // The name and avatar shown in the popup come from the list row;
                                // only the scores and rankings come from the detail response.
                                setupDetailPop(resultBean, bean.getReportTranscriptStudentVos().get(index).getStudentName(), bean.getReportTranscriptStudentVos().get(index).getStudentImgUrl());
                            } else {
                                ToastUtils.showShort(StatisticsInputForTranscriptRankActivity.this, responseModel);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count equals the number of students in the response.
            return bean.getReportTranscriptStudentVos().size();
        }

        /**
         * Holds the row's views, looked up once at creation so binding does not search the layout
         * again.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            LinearLayout ll_rank_list_item;
            //排名图标
            ImageView img_rank_point;
            //头像
            RoundImageView img_student;
            //排名数字
            TextView tv_rank;
            //排名数据描述
            TextView tv_rank_info;
            //排名数据
            TextView tv_rank_score;

            private ViewHolderA(View pItem) {
                super(pItem);
                ll_rank_list_item = pItem.findViewById(R.id.ll_rank_list_item);
                img_rank_point = pItem.findViewById(R.id.img_rank_point);
                img_student = pItem.findViewById(R.id.img_student);
                tv_rank = pItem.findViewById(R.id.tv_rank);
                tv_rank_info = pItem.findViewById(R.id.tv_rank_info);
                tv_rank_score = pItem.findViewById(R.id.tv_rank_score);
            }
        }
    }

    /**
     * 配置单个学生画像PopUpWindow
     */
    private void setupDetailPop(ResultStatisticsTranscriptDetailModel bean, String nameStr, String url) {
        // Only one popup is kept at a time: the previous one is closed before its replacement is
        // built.
        if (detailPop != null) {
            detailPop.dissmiss();
        }
        View pop = LayoutInflater.from(StatisticsInputForTranscriptRankActivity.this).inflate(R.layout.pop_statistics_input_for_transcript_ranking, null);
        //学生头像
        RoundImageView rivHead = pop.findViewById(R.id.riv_pop_statistics_input_for_in_class_exercises_ranking);
        //学生姓名
        TextView tvName = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_name);
        //综合描述（综合成绩+班级排名）
        TextView tvInfo = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_info);
        //乐理
        TextView tvContent1 = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content1);
        //听音
        TextView tvContent2 = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content2);
        //视唱
        TextView tvContent3 = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content3);
        //音乐常识
        TextView tvContent4 = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content4);
        //主专业
        TextView tvContent5 = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content5);
        //副专业
        TextView tvContent6 = pop.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content6);
        //关闭按钮
        RelativeLayout rlClose = pop.findViewById(R.id.rl_pop_statistics_input_for_in_class_exercises_ranking_close_pop);

        tvName.setText(nameStr);
        // The header line combines the overall score and class rank from the detail response; a
        // score of 88 at rank 4 reads as 88 followed by rank 4.
        tvInfo.setText("综合得分：" + bean.getTotalScore() + "    班级排名第" + bean.getTotalRanking());
        // The third argument is the right-hand drawable, so the medal appears after the info text.
        // Ranks outside 1 to 3 get no drawable and the default label colour.
        if (bean.getTotalRanking() == 1) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_first, 0);
            tvName.setTextColor(getResources().getColor(R.color.first_color));
        } else if (bean.getTotalRanking() == 2) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_second, 0);
            tvName.setTextColor(getResources().getColor(R.color.second_color));
        } else if (bean.getTotalRanking() == 3) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_third, 0);
            tvName.setTextColor(getResources().getColor(R.color.third_color));
        } else {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvName.setTextColor(getResources().getColor(R.color.textLabelEnable));
        }
        // The first four subject lines are always shown, each with the subject's score and class
        // rank.
        tvContent1.setText("·乐        理：" + bean.getYueLiScore() + "        班级排名第" + bean.getYueLiRanking() + "名");
        tvContent2.setText("·听        音：" + bean.getTingYinScore() + "        班级排名第" + bean.getTingYinRanking() + "名");
        tvContent3.setText("·视        唱：" + bean.getShiChangScore() + "        班级排名第" + bean.getShiChangRanking() + "名");
        tvContent4.setText("·音乐常识：" + bean.getJianShangScore() + "        班级排名第" + bean.getJianShangRanking() + "名");
        // When type is 0, the same value that selected the weekly title, the main and deputy major
        // lines are hidden. Any other value shows them with their scores and ranks.
        if (type==0){
            tvContent5.setVisibility(View.GONE);
            tvContent6.setVisibility(View.GONE);
        }else{
            tvContent5.setVisibility(View.VISIBLE);
            tvContent6.setVisibility(View.VISIBLE);
            tvContent5.setText("·主 专 业：" + bean.getMainMajorScore() + "        班级排名第" + bean.getMainMajorRanking() + "名");
            tvContent6.setText("·副 专 业：" + bean.getDeputyMajorScore() + "        班级排名第" + bean.getDeputyMajorRanking() + "名");
        }

        GlideApp.with(StatisticsInputForTranscriptRankActivity.this).load(url).circleCrop().error(R.mipmap.img_portrait_student_male).into(rivHead);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup stored in detailPop, which is assigned below before the user
                // can tap this button.
                detailPop.dissmiss();
            }
        });

        // When the activity is finishing, no window is created, and detailPop keeps the earlier
        // popup that was already dismissed above.
        if (StatisticsInputForTranscriptRankActivity.this.isFinishing()) {
            return;
        }
        // The popup is sized to the full display width and height and shown at the bottom of
        // rl_activity_report_rank, using the CustomPopWindowStyle animation.
        detailPop = new CustomPopWindow.PopupWindowBuilder(StatisticsInputForTranscriptRankActivity.this)
                .setView(pop)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_report_rank), Gravity.BOTTOM, 0, 0);
    }
}
