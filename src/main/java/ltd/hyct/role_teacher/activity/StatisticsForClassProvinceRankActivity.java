/*
 * Shows a province-wide ranking of one class's students for a date, and lets the teacher switch
 * provinces. init reads classId and dateStr from the launching intent, builds the views, then
 * loadData fetches the province list. It picks the app's default province if that province is in
 * the list, otherwise the first one, and loadRank fetches that province's student ranking into
 * rankList, which MyAdapter renders. Tapping the title opens a province picker that calls loadRank
 * again; tapping the no-data view reruns loadData; tapping a row opens a full-screen popup with
 * that student's scores.
 */
package ltd.hyct.role_teacher.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.RequestProvinceRankedStudentDetailModel;
import ltd.hyct.common.model.result.ResultProvinceRankClassStuModel;
import ltd.hyct.common.model.result.ResultProvinceRankProvinceModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.RoundImageView;
import ltd.hyct.readoveruilibrary.adapter.ProvinceRankProvinceAdapter;
import ltd.hyct.role_teacher.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * 排名统计 榜单
 */
public class StatisticsForClassProvinceRankActivity extends BaseActivity implements View.OnClickListener {

    private ImageView close_rank;
    private TextView  tv_rank_name, tv_rank_date;
    private RecyclerView        report_rank_rv;
    /**
     * Shared backing list of MyAdapter: loadRank clears and refills it, and both the adapter and
     * the row click handler read it by position.
     */
    ArrayList<ResultProvinceRankClassStuModel> rankList     = new ArrayList<>();
    /**
     * Provinces from loadData; they are handed to provinceAdapter and also checked by onClick,
     * which refuses to open the picker while the list is empty.
     */
    ArrayList<ResultProvinceRankProvinceModel> provinceList = new ArrayList<>();

    MyAdapter                 	myAdapter;
    ProvinceRankProvinceAdapter  provinceAdapter ;
    LinearLayout ll_activity_statistics_for_province_no_data;
    /**
     * Rebuilt on every title tap; the picker's item listener dismisses whichever dialog this field
     * currently holds.
     */
    Dialog     provinceDialog;
    /**
     * At most one detail popup is kept here; setupDetailPop dismisses the previous one before
     * building a new one.
     */
    private CustomPopWindow detailPop;
    private String classId;
    private String dateStr;
    /**
     * Read once when the activity object is created; loadData prefers this province when the
     * server's list contains it.
     */
    private String defaultProvinceId = MyApplication.getBaseInstance().getProvinceId();

    @Override
    protected int getContentView() {
        // Layout whose root has id rl_activity_report_rank, the anchor used when the detail popup
        // is shown.
        return R.layout.activity_report_rank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The parameters must be read before iniView, which displays dateStr, and before any
        // request, which sends both classId and dateStr.
        getParams_2();
        iniView();
        loadData();
    }

    /**
     * Either extra is null if the caller did not set it; the values are passed unchanged into the
     * rank request.
     */
    public void getParams_2(){
        classId = getIntent().getStringExtra("classId");
        dateStr = getIntent().getStringExtra("dateStr");
    }

    /**
     * Builds the extras that getParams_2 reads, under the keys "classId" and "dateStr"; callers
     * attach the bundle to the launching intent.
     */
    public static Bundle initParams(String classId, String dateStr) {
        Bundle b = new Bundle();
        b.putString("classId", classId);
        b.putString("dateStr", dateStr);
        return b;
    }

    /**
     * provinceAdapter is created here, before any response or click, because loadData fills it and
     * onClick attaches it to the picker's list.
     */
    private void iniView() {
        provinceAdapter = new ProvinceRankProvinceAdapter();
        ll_activity_statistics_for_province_no_data = findViewById(R.id.ll_activity_statistics_for_province_no_data);
        ll_activity_statistics_for_province_no_data.setOnClickListener(this);
        tv_rank_name = findViewById(R.id.tv_rank_name);
        tv_rank_name.setOnClickListener(this);
        tv_rank_date = findViewById(R.id.tv_rank_date);
        // The first title uses the app's stored province name; loadData replaces it with the name
        // of the province whose ranking is actually loaded.
        tv_rank_name.setText(MyApplication.getBaseInstance().getProvince()+"全省排名统计榜单");
        tv_rank_name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.select_down,0);
        tv_rank_date.setText(dateStr);
        tv_rank_name.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp_7));
        close_rank = findViewById(R.id.close_rank);
        close_rank.setOnClickListener(this);
        report_rank_rv = findViewById(R.id.report_rank_rv);
        // The ranking list is vertical, one row per student in rankList.
        report_rank_rv.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter();
        report_rank_rv.setAdapter(myAdapter);
    }

    /**
     * Shows the loading dialog, which stays up until loadRank answers; this method dismisses it
     * only when the province list is empty, fails to parse or the request fails.
     */
    private void loadData(){
        showLoadingDialog();
        // Clearing first makes a retry from the no-data view replace the old provinces instead of
        // appending to them.
        provinceList.clear();
        HttpRequestUtil.mRequestInterface.queryScoreLineProvinceList().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    try {
                        // An empty body is treated as an empty list, which falls through to the
                        // no-data branch below.
                        if (!TextUtils.isEmpty(responseModel)) {
                            ResultProvinceRankProvinceModel[] models = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRankProvinceModel[].class);
                            for (int i = 0; i < models.length; i++) {
                                provinceList.add(models[i]);
                            }
                        }
                        // The picker adapter gets the list on every successful response, even when
                        // it is empty.
                        provinceAdapter.setNewData(provinceList);
                        if (provinceList.size() > 0) {
                            ll_activity_statistics_for_province_no_data.setVisibility(View.GONE);
                            report_rank_rv.setVisibility(View.VISIBLE);
                            // Example: with defaultProvinceId "P2" and the list [P1, P2], the loop
                            // finds P2, sets the title to its name and loads its ranking; with no
                            // match it falls back to P1.
                            if (!TextUtils.isEmpty(defaultProvinceId)) {
                                for (ResultProvinceRankProvinceModel model : provinceList) {
                                    if (model.getProvinceId().equals(defaultProvinceId)) {
                                        tv_rank_name.setText(model.getProvinceName() + "全省排名统计榜单");
                                        loadRank(model.getProvinceId());
                                        // Returning ends the callback, so the first-province
                                        // fallback below does not start a second rank request.
                                        return;
                                    }
                                }
                                tv_rank_name.setText(provinceList.get(0).getProvinceName() + "全省排名统计榜单");
                                loadRank(provinceList.get(0).getProvinceId());
                            } else {
                                tv_rank_name.setText(provinceList.get(0).getProvinceName() + "全省排名统计榜单");
                                loadRank(provinceList.get(0).getProvinceId());
                            }
                        } else {
                            // No province means no rank request will follow, so the loading dialog
                            // is closed here.
                            dismissLoadingDialog();
                            ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                            report_rank_rv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                        report_rank_rv.setVisibility(View.GONE);
                        ToastUtils.showShort(StatisticsForClassProvinceRankActivity.this, "数据异常");
                    }
                } else {
                    dismissLoadingDialog();
                    ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                    report_rank_rv.setVisibility(View.GONE);
                    // On a failed request the response string itself is used as the toast text.
                    ToastUtils.showShort(StatisticsForClassProvinceRankActivity.this, responseModel);
                }
            }
        });
    }

    /**
     * Sends classId, dateStr and the chosen province, then replaces rankList with the reply. It is
     * called from loadData and from the province picker, and it does not show the loading dialog
     * itself.
     */
    private void loadRank(String provinceId){
        HttpRequestUtil.mRequestInterface.queryProvinceRankedStudentDetail(new RequestProvinceRankedStudentDetailModel(classId,dateStr,provinceId)).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    // Dismissing before parsing removes the dialog whether the parse below
                    // succeeds or throws.
                    dismissLoadingDialog();
                    try {
                        // The old ranking is cleared first, so an empty response leaves an empty
                        // list and the visibility check below shows the no-data view.
                        rankList.clear();
                        if (!TextUtils.isEmpty(responseModel)) {
                            ResultProvinceRankClassStuModel[] models = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRankClassStuModel[].class);
                            for (int i = 0; i < models.length; i++) {
                                rankList.add(models[i]);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        if (rankList.size() > 0) {
                            ll_activity_statistics_for_province_no_data.setVisibility(View.GONE);
                            report_rank_rv.setVisibility(View.VISIBLE);
                        } else {
                            ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                            report_rank_rv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                        report_rank_rv.setVisibility(View.GONE);
                        ToastUtils.showShort(StatisticsForClassProvinceRankActivity.this, "数据异常");
                    }
                } else {
                    dismissLoadingDialog();
                    ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                    report_rank_rv.setVisibility(View.GONE);
                    ToastUtils.showShort(StatisticsForClassProvinceRankActivity.this, responseModel);
                }
            }
        });
    }

    /**
     * Three views share this handler: the close icon ends the activity, the no-data view reloads
     * everything, and the title opens the province picker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_rank) {
            finish();
        } else if (v.getId() == R.id.ll_activity_statistics_for_province_no_data) {
            loadData();
        }else if (v.getId() == R.id.tv_rank_name) {
            // Without provinces the picker would be empty, so a toast is shown instead.
            if (provinceList.size()<=0){
                ToastUtils.showShort(this,"暂无数据");
                return;
            }
            provinceDialog = new Dialog(StatisticsForClassProvinceRankActivity.this, ltd.hyct.common.R.style.DailogStyle);
            View inflate = LayoutInflater.from(StatisticsForClassProvinceRankActivity.this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
            provinceDialog.setContentView(inflate);
            provinceDialog.setCanceledOnTouchOutside(true);
            Window window = provinceDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog takes 4/5 of the screen width and 2/5 of its height; on a 1080×1920
            // screen that is 864 by 768 pixels.
            layoutParams.width = ScreenUtils.getScreenWidth() * 4 / 5;
            layoutParams.height = ScreenUtils.getScreenHeight() * 2 / 5;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            provinceDialog.show();
            RecyclerView rv_order_number = inflate.findViewById(ltd.hyct.common.R.id.rv_order_number);
            rv_order_number.setHasFixedSize(true);
            rv_order_number.setLayoutManager(new LinearLayoutManager(StatisticsForClassProvinceRankActivity.this));
            // The same provinceAdapter is reused for every dialog, so it shows the provinces from
            // the last loadData.
            rv_order_number.setAdapter(provinceAdapter);

            // The listener is set again on each open and reads the provinceDialog field, which
            // holds the dialog now on screen.
            provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Choosing a province only retitles the page and reloads the ranking;
                    // provinceList itself stays the same.
                    tv_rank_name.setText(provinceAdapter.getData().get(position).getProvinceName()+"全省排名统计榜单");
                    loadRank(provinceAdapter.getData().get(position).getProvinceId());
                    provinceDialog.dismiss();
                }
            });
            TextView tv_order_number_dialog = inflate.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
            tv_order_number_dialog.setText("请选择省份");
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a full-screen popup for one ranked student: name, province rank and total score, four
     * subject scores, and a circular photo that falls back to the male placeholder when the image
     * fails to load.
     */
    private void setupDetailPop(ResultProvinceRankClassStuModel m, String name, String studentImgUrl) {
        // Any popup already open is closed first, so at most one is showing.
        if (detailPop != null) {
            detailPop.dissmiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout
                .pop_statistics_input_for_in_class_exercises_ranking, null);

        RoundImageView posterImg = (RoundImageView) contentView.findViewById(R.id
                .riv_pop_statistics_input_for_in_class_exercises_ranking);
        TextView posterName = (TextView) contentView.findViewById(R.id
                .tv_pop_statistics_input_for_in_class_exercises_ranking_name);
        TextView posterInfo = (TextView) contentView.findViewById(R.id
                .tv_pop_statistics_input_for_in_class_exercises_ranking_info);
        TextView posterContent1 = (TextView) contentView.findViewById(R.id
                .tv_pop_statistics_input_for_in_class_exercises_ranking_content1);
        TextView posterContent2 = (TextView) contentView.findViewById(R.id
                .tv_pop_statistics_input_for_in_class_exercises_ranking_content2);
        TextView posterContent3 = (TextView) contentView.findViewById(R.id
                .tv_pop_statistics_input_for_in_class_exercises_ranking_content3);
        TextView posterContent4 = (TextView) contentView.findViewById(R.id
                .tv_pop_statistics_input_for_in_class_exercises_ranking_content4);
        RelativeLayout closePop = contentView.findViewById(R.id
                .rl_pop_statistics_input_for_in_class_exercises_ranking_close_pop);

        // Exceptions while filling or showing the popup are caught with no action, so a failing
        // row shows no popup instead of ending the activity.
        try {
            posterName.setText(name);
            posterInfo.setText("全省排名第  " + m.getTotalRanking() + "    " + "综合得分：" + m.getTotalScore() + "分");
            posterInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            posterName.setTextColor(getResources().getColor(R.color.textLabelEnable));
            posterContent1.setText("·乐        理：" + m.getYueLiScore() + "分");
            posterContent2.setText("·听        音：" + m.getTingYinScore() + "分");
            posterContent3.setText("·视        唱：" + m.getShiChangScore() + "分");
            posterContent4.setText("·音乐常识：" + m.getJianShangScore() + "分");

            GlideApp.with(this)
                    .load(studentImgUrl)
                    .circleCrop()
                    .error(R.mipmap.img_portrait_student_male)
                    .into(posterImg);

            closePop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field, which by the time this button can be tapped holds the popup
                    // created below.
                    detailPop.dissmiss();
                }
            });
            // A finishing activity should not open new windows, so the popup is not created in
            // that case.
            if (isFinishing()) {
                return;
            }
            // Sized to the full display and shown at the bottom of the activity's root layout, so
            // it covers the whole screen.
            detailPop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
                            .getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.rl_activity_report_rank)
                            , Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Renders rankList in the order the server sent it; the medal styling follows list position,
     * not the ranking number in each model.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            getLayoutInflater();
            View view = LayoutInflater.from(StatisticsForClassProvinceRankActivity.this).inflate(R.layout.rank_list_item, null);
            return new ViewHolderA(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolderA holdA = (ViewHolderA) holder;
            holdA.tv_rank_info.setText(rankList.get(position).getStudentName());
            // The badge text uses the server's total ranking, for example "全省第12" for a ranking of
            // 12, whatever the row's position.
            holdA.tv_rank_score.setText("全省第"+rankList.get(position).getTotalRanking());
            GlideApp.with(StatisticsForClassProvinceRankActivity.this)
                    .load(rankList.get(position).getStudentImgUrl())
                    .circleCrop()
                    .error(R.mipmap.img_portrait_student_male)
                    .into(holdA.img_student);

            // Every branch sets the icon, visibility, colours and background, because a recycled
            // holder would otherwise keep the previous row's styling.
            if (position == 0) {
                holdA.img_rank_point.setImageResource(R.mipmap.report_first);
                holdA.img_rank_point.setVisibility(View.VISIBLE);
                holdA.tv_rank.setVisibility(View.GONE);
                holdA.tv_rank_info.setTextColor(getResources().getColor(R.color.first_color));
                holdA.tv_rank_score.setTextColor(getResources().getColor(R.color.first_color));
                holdA.tv_rank_score.setBackgroundResource(R.drawable.rank_first_bg);
            } else if (1 == position) {
                holdA.img_rank_point.setImageResource(R.mipmap.report_second);
                holdA.img_rank_point.setVisibility(View.VISIBLE);
                holdA.tv_rank.setVisibility(View.GONE);
                holdA.tv_rank_info.setTextColor(getResources().getColor(R.color.second_color));
                holdA.tv_rank_score.setTextColor(getResources().getColor(R.color.second_color));
                holdA.tv_rank_score.setBackgroundResource(R.drawable.rank_second_bg);
            } else if (2 == position) {
                holdA.img_rank_point.setImageResource(R.mipmap.report_third);
                holdA.img_rank_point.setVisibility(View.VISIBLE);
                holdA.tv_rank.setVisibility(View.GONE);
                holdA.tv_rank_info.setTextColor(getResources().getColor(R.color.third_color));
                holdA.tv_rank_score.setTextColor(getResources().getColor(R.color.third_color));
                holdA.tv_rank_score.setBackgroundResource(R.drawable.rank_third_bg);
            } else {
                holdA.img_rank_point.setVisibility(View.GONE);
                holdA.tv_rank.setVisibility(View.VISIBLE);
                // Rows after the three medal rows show position + 1, so the fourth row (position
                // 3) shows 4.
                holdA.tv_rank.setText((position + 1) + "");
                holdA.tv_rank_info.setTextColor(getResources().getColor(R.color.textLabelEnable));
                holdA.tv_rank_score.setTextColor(getResources().getColor(R.color.textLabelEnable));
                holdA.tv_rank_score.setBackgroundResource(R.drawable.rank_others_bg);
            }

            // The position is stored as a tag under this view id and read back on click to pick
            // the row's model from rankList.
            holdA.ll_rank_list_item.setTag(R.id.ll_rank_list_item, position);
            holdA.ll_rank_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.ll_rank_list_item);
                    setupDetailPop(rankList.get(index), rankList.get(index).getStudentName(),rankList.get(index).getStudentImgUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count follows whatever loadRank last put in
            // rankList.
            return rankList.size();
        }

        /**
         * Holds the row's views, looked up once for each inflated item.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {

            LinearLayout ll_rank_list_item;
            ImageView img_rank_point;
            RoundImageView img_student;
            TextView tv_rank, tv_rank_info, tv_rank_score;

            private ViewHolderA(View view) {
                super(view);
                ll_rank_list_item = view.findViewById(R.id.ll_rank_list_item);
                img_rank_point = view.findViewById(R.id.img_rank_point);
                img_student = view.findViewById(R.id.img_student);
                tv_rank = view.findViewById(R.id.tv_rank);
                tv_rank_info = view.findViewById(R.id.tv_rank_info);
                tv_rank_score = view.findViewById(R.id.tv_rank_score);
            }
        }
    }
}
