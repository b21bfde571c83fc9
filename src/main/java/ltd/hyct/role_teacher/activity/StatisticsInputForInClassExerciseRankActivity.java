/*
 * Shows the full ranking of one in-class exercise report and, when a student is tapped, a
 * full-screen popup with that student's breakdown. The report id comes from the launching intent;
 * loadData fetches the report, Gson parses the JSON, and a new adapter over the parsed model fills
 * the list while the report's record time fills the date label. Tapping a row sends a second
 * request with the report id and that student's id. Its result, together with the name and avatar
 * from the row, goes to setupDetailPop, which first dismisses any popup that is already showing.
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
import ltd.hyct.common.model.result.ResultStatisticsInputForClassExerciseDetailModel;
import ltd.hyct.common.model.result.ResultStatisticsInputForClassExerciseRankModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.role_teacher.R;

/**
 * 陈列报告详情(排行榜)，此页面不分页-一次性陈列本次报告的全部学生。
 */

public class StatisticsInputForInClassExerciseRankActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView report_rank_rv;
    private ImageView close_rank;// 关闭
    private TextView tv_rank_name;// 标题-报告名称
    private TextView tv_rank_date;// 日期

    /**
     * Set by getParams_2 before loadData runs; it is used both by the list request and by each
     * per-student detail request.
     */
    private String reportId;// 报告id
    /**
     * Holds the popup currently shown, so that a new one can dismiss it and the close button can
     * reach it.
     */
    private CustomPopWindow detailPop;
    ResultStatisticsInputForClassExerciseRankModel model;

    @Override
    protected int getContentView() {
        return R.layout.activity_report_rank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters: the request needs reportId, and its callback writes to report_rank_rv
        // and tv_rank_date, which iniView looks up.
        getParams_2();
        iniView();
        loadData();
    }

    /**
     * 视图初始化
     */
    private void iniView() {
        tv_rank_name = findViewById(R.id.tv_rank_name);
        tv_rank_date = findViewById(R.id.tv_rank_date);
        tv_rank_name.setText("艺考_随堂练习正确率统计榜单");

        close_rank = findViewById(R.id.close_rank);
        close_rank.setOnClickListener(this);

        report_rank_rv = findViewById(R.id.report_rank_rv);
        report_rank_rv.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * 请求陈列列表 只有一页数据
     */
    private void loadData() {
        // The callback dismisses this dialog first, on both success and error.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryTeacherReportInclassNumScoreById(reportId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // The callback treats isError == false as success, with responseModel holding the
                // JSON body; a true isError shows responseModel as an error toast.
                if (!isError) {
                    try {
                        ResultStatisticsInputForClassExerciseRankModel model = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStatisticsInputForClassExerciseRankModel.class);
                        // A new adapter is built for each response and holds the parsed model; the
                        // row count comes from that model's student list.
                        MyAdapter myAdapter = new MyAdapter(model);
                        report_rank_rv.setAdapter(myAdapter);
                        // The date label comes from the report summary in the same response as the
                        // list.
                        tv_rank_date.setText(model.getReportInclassScoreVo().getRecordTime());

                    } catch (Exception e) {
                    }
                } else {
                    // The error toast shows responseModel's text directly.
                    ToastUtils.showShort(StatisticsInputForInClassExerciseRankActivity.this, responseModel);
                }
            }
        });

    }

    // 上一页面传进来的参数
    public void getParams_2() {
        // The key must match initParams; the history screen fills it from the tapped report's id.
        reportId = getIntent().getStringExtra("reportId");
    }

    public static Bundle initParams(String reportId) {
        Bundle bundle = new Bundle();
        bundle.putString("reportId", reportId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon is registered with this listener.
        if (id == R.id.close_rank) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyAdapter extends RecyclerView.Adapter {
        ResultStatisticsInputForClassExerciseRankModel bean;

        public MyAdapter(ResultStatisticsInputForClassExerciseRankModel bean) {
            this.bean = bean;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            View view = LayoutInflater.from(StatisticsInputForInClassExerciseRankActivity.this).inflate(R.layout.rank_list_item, null);
            // Every view type uses ViewHolderA.
            ViewHolderA viewHolderA = new ViewHolderA(view);
            return viewHolderA;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns ViewHolderA.
            ViewHolderA viewHolderA = (ViewHolderA) holder;
            viewHolderA.tv_rank_info.setText(bean.getReportInclassScoreStudentVos().get(position).getStudentName());
            viewHolderA.tv_rank_score.setText(bean.getReportInclassScoreStudentVos().get(position).getAvgScore() + "%");
            GlideApp.with(StatisticsInputForInClassExerciseRankActivity.this)
                    .load(bean.getReportInclassScoreStudentVos().get(position).getStudentImgUrl())
                    .circleCrop()
                    .error(R.mipmap.img_portrait_student_male)
                    .into(viewHolderA.img_student);
            // Ranks 1 to 3 show a medal image, hide the number text and use that rank's color and
            // score background; other ranks do the reverse. Every branch sets each of these
            // properties, so a recycled holder never keeps the previous row's style. For example,
            // rank 5 hides the medal and shows "5".
            if (1 == bean.getReportInclassScoreStudentVos().get(position).getTotalRanking()) {
                viewHolderA.img_rank_point.setImageResource(R.mipmap.report_first);
                viewHolderA.img_rank_point.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setVisibility(View.GONE);
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.first_color));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.first_color));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_first_bg);
            } else if (2 == bean.getReportInclassScoreStudentVos().get(position).getTotalRanking()) {
                viewHolderA.img_rank_point.setImageResource(R.mipmap.report_second);
                viewHolderA.img_rank_point.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setVisibility(View.GONE);
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.second_color));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.second_color));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_second_bg);
            } else if (3 == bean.getReportInclassScoreStudentVos().get(position).getTotalRanking()) {
                viewHolderA.img_rank_point.setImageResource(R.mipmap.report_third);
                viewHolderA.img_rank_point.setVisibility(View.VISIBLE);
                viewHolderA.tv_rank.setVisibility(View.GONE);
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.third_color));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.third_color));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_third_bg);
            } else {
                viewHolderA.img_rank_point.setVisibility(View.GONE);
                viewHolderA.tv_rank.setVisibility(View.VISIBLE);
                // Appending "" turns the int into a string, so setText takes it as text and not as
                // a string resource id.
                viewHolderA.tv_rank.setText(bean.getReportInclassScoreStudentVos().get(position).getTotalRanking() + "");
                viewHolderA.tv_rank_info.setTextColor(getResources().getColor(R.color.textLabelEnable));
                viewHolderA.tv_rank_score.setTextColor(getResources().getColor(R.color.textLabelEnable));
                viewHolderA.tv_rank_score.setBackgroundResource(R.drawable.rank_others_bg);
            }
            // The position is stored on the row view, keyed by the row's own id, and the click
            // handler reads it back from the clicked view.
            viewHolderA.ll_rank_list_item.setTag(R.id.ll_rank_list_item, position);
            viewHolderA.ll_rank_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingDialog();
                    // The value comes back as the Integer stored when the row was bound, and is
                    // unboxed here.
                    int position = (int) view.getTag(R.id.ll_rank_list_item);
                    // The detail request takes both the report id and the tapped student's id.
                    HttpRequestUtil.mRequestInterface.queryReportInclassScoreAnalyzetByStudentId(reportId, bean.getReportInclassScoreStudentVos().get(position).getStudentId()).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            // As with the list request, isError == false means success. This parse
                            // is not wrapped in try/catch, so malformed JSON throws inside the
                            // callback.
                            if (!isError) {
                                ResultStatisticsInputForClassExerciseDetailModel model = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStatisticsInputForClassExerciseDetailModel.class);
                                // The student's name and avatar come from the list entry, not from
                                // the detail response.
                                setupDetailPop(model, bean.getReportInclassScoreStudentVos().get(position).getStudentName(), bean.getReportInclassScoreStudentVos().get(position).getStudentImgUrl());
                            } else {
                                ToastUtils.showShort(StatisticsInputForInClassExerciseRankActivity.this, responseModel);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per student in the report.
            return bean.getReportInclassScoreStudentVos().size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets their
         * content.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            LinearLayout ll_rank_list_item;
            ImageView img_rank_point;
            RoundImageView img_student;
            TextView tv_rank;
            TextView tv_rank_info;
            TextView tv_rank_score;

            private ViewHolderA(View itemView) {
                super(itemView);
                ll_rank_list_item = itemView.findViewById(R.id.ll_rank_list_item);
                img_rank_point = itemView.findViewById(R.id.img_rank_point);
                img_student = itemView.findViewById(R.id.img_student);
                tv_rank = itemView.findViewById(R.id.tv_rank);
                tv_rank_info = itemView.findViewById(R.id.tv_rank_info);
                tv_rank_score = itemView.findViewById(R.id.tv_rank_score);
            }
        }
    }

    /**
     * 弹出单个随堂练习详情
     */
    private void setupDetailPop(ResultStatisticsInputForClassExerciseDetailModel model, String studentName, String studentImg) {
        // Only one detail popup is shown at a time; tapping another student replaces the one
        // already open.
        if (detailPop != null) {
            detailPop.dissmiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_statistics_input_for_in_class_exercises_ranking, null);
        RoundImageView rvAvatar = contentView.findViewById(R.id.riv_pop_statistics_input_for_in_class_exercises_ranking);

        TextView tvName = contentView.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_name);
        TextView tvInfo = contentView.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_info);

        TextView tvContent1 = contentView.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content1);
        TextView tvContent2 = contentView.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content2);
        TextView tvContent3 = contentView.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content3);
        TextView tvContent4 = contentView.findViewById(R.id.tv_pop_statistics_input_for_in_class_exercises_ranking_content4);

        RelativeLayout rlClose = contentView.findViewById(R.id.rl_pop_statistics_input_for_in_class_exercises_ranking_close_pop);

        tvName.setText(studentName);
        // For example, an average of 85 and a ranking of 2 give "综合正确率：85%    班级排名第2".
        tvInfo.setText("综合正确率：" + model.getAvgScore() + "%    班级排名第" + model.getTotalRanking());
        // Ranks 1 to 3 put a medal to the right of the info line; other ranks clear the drawables
        // with zeros and use the default text color.
        if (model.getTotalRanking() == 1) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_first, 0);
            tvName.setTextColor(getResources().getColor(R.color.first_color));
        } else if (model.getTotalRanking() == 2) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_second, 0);
            tvName.setTextColor(getResources().getColor(R.color.second_color));
        } else if (model.getTotalRanking() == 3) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_third, 0);
            tvName.setTextColor(getResources().getColor(R.color.third_color));
        } else {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvName.setTextColor(getResources().getColor(R.color.textLabelEnable));
        }
        // The four subject lines each show that subject's score and class rank in the same fixed
        // format.
        tvContent1.setText("·乐        理：" + model.getYueLiScore() + "%        班级排名第" + model.getYueLiRanking() + "名");
        tvContent2.setText("·听        音：" + model.getTingYinScore() + "%        班级排名第" + model.getTingYinRanking() + "名");
        tvContent3.setText("·视        唱：" + model.getShiChangScore() + "%        班级排名第" + model.getShiChangRanking() + "名");
        tvContent4.setText("·音乐常识：" + model.getJianShangScore() + "%        班级排名第" + model.getJianShangRanking() + "名");
        // Falls back to the default student portrait when the image fails to load.
        GlideApp.with(this).load(studentImg).circleCrop().error(R.mipmap.img_portrait_student_male).into(rvAvatar);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the popup held in detailPop, which by the time of a click is the one
                // built below.
                detailPop.dissmiss();
            }
        });
        // The popup is not shown when the activity is finishing, for example when the response
        // arrives after the screen has been closed.
        if (isFinishing()) {
            return;
        }
        // The popup is sized to the full display width and height and shown at the bottom of the
        // root layout; the builder chain returns the shown popup, which is kept in detailPop.
        detailPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()) //显示大小
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_report_rank), Gravity.BOTTOM, 0, 0);
    }
}
