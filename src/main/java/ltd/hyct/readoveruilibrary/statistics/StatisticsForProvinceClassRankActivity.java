/*
 * Shows a student's class-ranking history for a chosen province as a line chart and a list of
 * detail cards. Startup first fetches the province list and picks the province whose id matches
 * the application's default, or the first one. It then requests this student's records for the
 * class and that province. Choosing another province in the dialog repeats only that second
 * request. The shared rankList feeds both the chart and the cards, and xvalueRank, filled while
 * the chart is built, supplies the x-axis labels. A failed or empty province request swaps the
 * page for a tap-to-retry no-data panel.
 */
package ltd.hyct.readoveruilibrary.statistics;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultProvinceRankProvinceModel;
import ltd.hyct.common.model.result.ResultProvinceRankStudentDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.R;
import ltd.hyct.readoveruilibrary.adapter.ProvinceRankProvinceAdapter;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * 描述：学生班级统计页面
 */
public class StatisticsForProvinceClassRankActivity extends BaseActivity {
    /**
     * Filled from intent extras in getParam and passed unchanged as arguments of the rank request;
     * each stays null when its extra was not supplied.
     */
    private String studentId, classId;
    TextView tv_report_title, tv_score_type;
    ScrollView sv_activity_statistics_for_province_rank;
    TextView tv_activity_statistics_for_province_rank_province;
    /**
     * Reassigned to a newly built chart on every rank response, so code should read this field
     * each time rather than keep an older reference.
     */
    MyLineCharView line_chart_activity_statistics_for_province_rank;
    LinearLayout ll_chart_activity_statistics_for_province_rank;//图表父布局
    /**
     * Rebuilt in setupRankData with one label per record, and read later by the x-axis formatter
     * whenever the chart draws; its indices line up with the entry x values.
     */
    ArrayList<String> xvalueRank;
    /**
     * Cleared at the start of every loadData and handed to the dialog's adapter by setNewData once
     * the response is parsed.
     */
    ArrayList<ResultProvinceRankProvinceModel> provinceList = new ArrayList<>();
    /**
     * Cleared at the start of every loadRank; a single record is duplicated before charting, so
     * the chart always gets at least two points.
     */
    ArrayList<ResultProvinceRankStudentDetailModel> rankList = new ArrayList<>();
    /**
     * Created once in initView and attached to every province dialog that is opened.
     */
    ProvinceRankProvinceAdapter provinceAdapter;
    /**
     * The first holds the detail cards. The second is the no-data panel, whose visibility is
     * always set opposite to the scroll view's.
     */
    LinearLayout ll_activity_statistics_for_province_rank, ll_activity_statistics_for_province_no_data;//父布局

    //筛选省份
    Dialog provinceDialog;
    /**
     * Read once, when the activity object is constructed; a null or empty id makes loadData fall
     * back to the first province returned.
     */
    private String defaultProvinceId = MyApplication.getBaseInstance().getProvinceId();//默认的省份

    @Override
    protected int getContentView() {
        return R.layout.activity_statistics_for_province_rank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // findView must run before initView, which attaches listeners to the views it finds, and
        // getParam must run before loadData because loadRank sends classId and studentId.
        findView();
        getParam();
        initView();
        loadData();
    }

    private void findView() {
        tv_report_title = findViewById(R.id.tv_report_title);
        tv_score_type = findViewById(R.id.tv_score_type);
        line_chart_activity_statistics_for_province_rank = findViewById(R.id.line_chart_activity_statistics_for_province_rank);
        ll_activity_statistics_for_province_rank = findViewById(R.id.ll_activity_statistics_for_province_rank);
        ll_activity_statistics_for_province_no_data = findViewById(R.id.ll_activity_statistics_for_province_no_data);
        sv_activity_statistics_for_province_rank = findViewById(R.id.sv_activity_statistics_for_province_rank);
        tv_activity_statistics_for_province_rank_province = findViewById(R.id.tv_activity_statistics_for_province_rank_province);
        ll_chart_activity_statistics_for_province_rank = findViewById(R.id.ll_chart_activity_statistics_for_province_rank);
    }

    private void initView() {
        tv_report_title.setText("全班排名");
        tv_score_type.setText("全班排名统计图");//全班排名统计图
        provinceAdapter = new ProvinceRankProvinceAdapter();
        // Retry reruns the whole flow: the province list is cleared and fetched again, then the
        // ranking is reloaded.
        ll_activity_statistics_for_province_no_data.setOnClickListener(view -> {
            //点击重新加载
            loadData();
        });
        tv_activity_statistics_for_province_rank_province.setOnClickListener(view -> {
            // The dialog opens only after a successful province load has filled provinceList;
            // otherwise only a toast is shown.
            if (provinceList.size() > 0) {
                // A new dialog is built on each tap. The field keeps the latest one so that the
                // item listener dismisses the dialog actually on screen.
                provinceDialog = new Dialog(this, ltd.hyct.common.R.style.DailogStyle);
                View contentView =
                        LayoutInflater.from(this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
                provinceDialog.setContentView(contentView);
                provinceDialog.setCanceledOnTouchOutside(true);
                Window dialogWindow = provinceDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Sized relative to the screen, for example 1080 by 1920 pixels gives an 864 by
                // 768 dialog, centred.
                lp.width = ScreenUtils.getScreenWidth() * 4 / 5;
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setAttributes(lp);
                provinceDialog.show();
                RecyclerView rv_order_number = (RecyclerView) contentView.findViewById(ltd.hyct.common.R.id.rv_order_number);
                rv_order_number.setHasFixedSize(true);
                rv_order_number.setLayoutManager(new LinearLayoutManager(StatisticsForProvinceClassRankActivity.this));
                rv_order_number.setAdapter(provinceAdapter);
                // Setting the listener on the shared adapter each time replaces the one from the
                // previous dialog, so only the newest dialog gets dismissed.
                provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        tv_activity_statistics_for_province_rank_province.setText(provinceAdapter.getData().get(position).getProvinceName());
                        // The label is set before the request because setupRankingDetail copies
                        // the label's current text into each detail card when the response
                        // arrives.
                        loadRank(provinceAdapter.getData().get(position).getProvinceId());
                        provinceDialog.dismiss();
                    }
                });
                TextView dialogTitle = contentView.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
                dialogTitle.setText("请选择省份");
            } else {
                ToastUtils.showShort(StatisticsForProvinceClassRankActivity.this, "暂无数据");
            }
        });
    }

    /**
     * The keys must match the ones getParam reads from the intent extras, or both ids arrive as
     * null.
     */
    public static Bundle initParam(String studentId, String classId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("classId", classId);
        return bundle;
    }

    private void getParam() {
        studentId = getIntent().getStringExtra("studentId");
        classId = getIntent().getStringExtra("classId");
    }

    /**
     * The loading dialog opened here stays up when provinces are found, and the rank callback in
     * loadRank dismisses it; every other outcome dismisses it in this callback.
     */
    private void loadData() {
        showLoadingDialog();
        provinceList.clear();
        HttpRequestUtil.mRequestInterface.queryScoreLineProvinceList()
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // A false isError is the success path, and a true one
                        // carries an error message to show.
                        if (!isError) {
                            try {
                                if (!TextUtils.isEmpty(responseModel)) {
                                    // The body is parsed as a JSON array of provinces; a body that
                                    // is not such an array throws, and the catch below shows the
                                    // no-data panel. An empty body leaves the list empty, which
                                    // leads to the same panel.
                                    ResultProvinceRankProvinceModel[] data = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRankProvinceModel[].class);
                                    for (int i = 0; i < data.length; i++) {
                                        provinceList.add(data[i]);
                                    }
                                }
                                provinceAdapter.setNewData(provinceList);
                                if (provinceList.size() > 0) {
                                    ll_activity_statistics_for_province_no_data.setVisibility(View.GONE);
                                    sv_activity_statistics_for_province_rank.setVisibility(View.VISIBLE);
                                    // Selection example: with a default id of "B" and provinces A,
                                    // B, C, B is labelled and loaded; with an id that no province
                                    // has, or with no default at all, A is used.
                                    if (!TextUtils.isEmpty(defaultProvinceId)) {
                                        for (ResultProvinceRankProvinceModel item : provinceList) {
                                            // A province whose id is null throws here, and the
                                            // catch turns that into the no-data panel.
                                            if (item.getProvinceId().equals(defaultProvinceId)) {
                                                tv_activity_statistics_for_province_rank_province.setText(item.getProvinceName());
                                                loadRank(item.getProvinceId());
                                                // Returning leaves the callback at once, so the
                                                // first-province fallback below runs only when
                                                // nothing matched.
                                                return;
                                            }
                                        }
                                        tv_activity_statistics_for_province_rank_province.setText(provinceList.get(0).getProvinceName());
                                        loadRank(provinceList.get(0).getProvinceId());
                                    } else {
                                        tv_activity_statistics_for_province_rank_province.setText(provinceList.get(0).getProvinceName());
                                        loadRank(provinceList.get(0).getProvinceId());
                                    }
                                } else {
                                    dismissLoadingDialog();
                                    ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                                    sv_activity_statistics_for_province_rank.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
                                ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                                sv_activity_statistics_for_province_rank.setVisibility(View.GONE);
                                ToastUtils.showShort(StatisticsForProvinceClassRankActivity.this, "数据异常");
                            }
                        } else {
                            // On an error the response text is the message to show, so it goes
                            // straight into the toast.
                            dismissLoadingDialog();
                            ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                            sv_activity_statistics_for_province_rank.setVisibility(View.GONE);
                            ToastUtils.showShort(StatisticsForProvinceClassRankActivity.this, responseModel);
                        }
                    }
                });
    }

    private void loadRank(String provinceId) {
        rankList.clear();
        // Arguments go in the order class, province, student; the ids come from getParam and the
        // province from loadData or the dialog.
        HttpRequestUtil.mRequestInterface.queryClassRankedListByStudentId(classId, provinceId, studentId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            // Closed before parsing because every branch below ends the load,
                            // including the empty and failure cases.
                            dismissLoadingDialog();
                            try {
                                if (!TextUtils.isEmpty(responseModel)) {
                                    ResultProvinceRankStudentDetailModel[] data = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRankStudentDetailModel[].class);
                                    for (int i = 0; i < data.length; i++) {
                                        rankList.add(data[i]);
                                    }
                                }
                                // With no records a blank chart replaces the old one so its
                                // no-data text shows, and the detail cards are cleared.
                                if (rankList.size() == 0) {
                                    line_chart_activity_statistics_for_province_rank = new MyLineCharView(StatisticsForProvinceClassRankActivity.this);
                                    line_chart_activity_statistics_for_province_rank.setNoDataText("暂无数据");
                                    line_chart_activity_statistics_for_province_rank.setNoDataTextColor(Color.parseColor("#330228"));
                                    line_chart_activity_statistics_for_province_rank.getDescription().setEnabled(false);
                                    //断开父布局
                                    ll_chart_activity_statistics_for_province_rank.removeAllViews();
                                    //设置父布局
                                    ll_chart_activity_statistics_for_province_rank.addView(line_chart_activity_statistics_for_province_rank);
                                    // The layout params exist only after addView, which gives the
                                    // chart its parent's default params; they are then widened to
                                    // fill the container.
                                    line_chart_activity_statistics_for_province_rank.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    line_chart_activity_statistics_for_province_rank.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

                                    ll_activity_statistics_for_province_rank.removeAllViews();
                                } else if (rankList.size() == 1) {
                                    // One record is duplicated so the line has two points. For
                                    // example, a class rank of 5 becomes entries (0,5) and (1,5),
                                    // a flat line under two identical labels; passing true then
                                    // shows a single card instead of two identical ones.
                                    rankList.add(rankList.get(0));
                                    setupRankData(provinceId);
                                    setupRankingDetail(true);
                                } else {
                                    setupRankData(provinceId);
                                    setupRankingDetail(false);
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
                                ToastUtils.showShort(StatisticsForProvinceClassRankActivity.this, "数据异常");
                            }
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showShort(StatisticsForProvinceClassRankActivity.this, responseModel);
                        }
                    }
                });
    }

    private void setupRankData(String provinceId) {
        float maxValue = 30;
        if (rankList != null && rankList.size() > 0) {
            maxValue = rankList.get(0).getClassPeopleNum();
            if (maxValue <= (float) 1.0) {
                maxValue = (float) 10.0;
            }
        }
        try {
            //图表
            //曲线图
            line_chart_activity_statistics_for_province_rank = new MyLineCharView(StatisticsForProvinceClassRankActivity.this);
            line_chart_activity_statistics_for_province_rank.setNoDataText("暂无数据");
            line_chart_activity_statistics_for_province_rank.setNoDataTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_province_rank.getDescription().setEnabled(false);
            Legend l = line_chart_activity_statistics_for_province_rank.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // Only the y direction animates, over 1000 ms with quadratic ease in and out; the x
            // duration is 0.
            line_chart_activity_statistics_for_province_rank.animateXY(0, 1000, Easing.EaseInOutQuad);
            line_chart_activity_statistics_for_province_rank.setExtraTopOffset(10.0f);
            //设置数据
            xvalueRank = new ArrayList<>();
            //设置数据
            List<Entry> valuesRank = new ArrayList<>();
            for (int i = 0; i < rankList.size(); i++) {
                //Y值
                valuesRank.add(new Entry(i, rankList.get(i).getTotalRanking()));
                // The label drops everything up to and including the first "-", so "A-B-C" becomes
                // "B-C"; with no "-" indexOf gives -1 and the whole string is kept.
                xvalueRank.add(rankList.get(i).getRecordTime().substring(rankList.get(i).getRecordTime().indexOf("-") + 1));
            }
            List<Entry> classRank = new ArrayList<>();
            for (int i = 0; i < rankList.size(); i++) {
                //Y值
                classRank.add(new Entry(i, rankList.get(i).getClassRanking()));
            }

            // The chart plots the class-ranking series alone, and the legend shows the given name.
            LineData classRankData = new LineData(getRankDataSet(classRank, "班级排名"));
            SetupRankChart(classRankData, provinceId);
            //断开父布局
            ll_chart_activity_statistics_for_province_rank.removeAllViews();
            //设置父布局
            ll_chart_activity_statistics_for_province_rank.addView(line_chart_activity_statistics_for_province_rank);
            line_chart_activity_statistics_for_province_rank.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            line_chart_activity_statistics_for_province_rank.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
        }
    }

    /**
     * 初始化图表基本数据
     */
    private void SetupRankChart(LineData data, String provinceId) {
        // The axis top is the class size from the first record, for example 45 gives ranks 1 to
        // 45; a size of 1 or less gives 10, and 30 is used only when the list is empty.
        float maxValue = 30;
        if (rankList != null && rankList.size() > 0) {
            maxValue = rankList.get(0).getClassPeopleNum();
            if (maxValue <= (float) 1.0) {
                maxValue = (float) 10.0;
            }
        }

        //设置曲线图数据
        line_chart_activity_statistics_for_province_rank.setData(data);
        //x轴设置
        line_chart_activity_statistics_for_province_rank.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//x轴数据显示在底部
        line_chart_activity_statistics_for_province_rank.getXAxis().setDrawGridLines(true);//网格虚线
        line_chart_activity_statistics_for_province_rank.getXAxis().setGridColor(Color.parseColor("#BFBFBF"));
        // Grid lines are dashed as 15 pixels drawn, then 10 skipped, repeating.
        line_chart_activity_statistics_for_province_rank.getXAxis().setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0f));

        line_chart_activity_statistics_for_province_rank.getXAxis().setTextColor(Color.parseColor("#330228"));
        line_chart_activity_statistics_for_province_rank.getXAxis().setTextSize(8);
        // A step of 1 keeps x labels on whole indices, which match the entry positions and label
        // indices.
        line_chart_activity_statistics_for_province_rank.getXAxis().setGranularity(1f);
        line_chart_activity_statistics_for_province_rank.getXAxis().setAxisLineColor(Color.parseColor("#BFBFBF"));
        //设置x轴固定值，其他值重复
        line_chart_activity_statistics_for_province_rank.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // The index wraps with modulo. For example, with 3 labels a value of 4 shows label
                // 1; labels exist only for the indices 0 to size minus 1 that the entries use.
                return xvalueRank.get(((int) value) % xvalueRank.size());
            }
        });
        //--------------------------------------------------------------------------------------
        //左边y轴设置
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setGranularity(1f);//当展示年月日的时候使用这个，否则不能出现相对应的线段 间隔线
        // Inverted so that rank 1, the best, sits at the top of the chart and larger rank numbers
        // go downward.
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setInverted(true);//翻转Y轴编号
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setAxisMinimum(1);//设置最小刻度
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setAxisMaximum(maxValue);//设置最大刻度
        // Zero extra space at both ends pins the axis exactly to the minimum and maximum set
        // above.
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setSpaceTop(0);//左边第一个从Y轴开始
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setSpaceBottom(0);
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setDrawGridLines(true);//网格虚线
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setGridColor(Color.parseColor("#BFBFBF"));
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0f));
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setDrawAxisLine(false);//关闭坐标的竖直的线段
        line_chart_activity_statistics_for_province_rank.getAxisLeft().setTextColor(Color.parseColor("#330228"));

        line_chart_activity_statistics_for_province_rank.getAxisLeft().setTextSize(8);
        line_chart_activity_statistics_for_province_rank.getAxisRight().setEnabled(false);//禁用右侧Y轴
    }

    @NonNull
    private LineDataSet getRankDataSet(List<Entry> rankList, String leftAxisName) {
        LineDataSet rank = new LineDataSet(rankList, leftAxisName);
        rank.setColor(Color.parseColor("#FF00AD"));
        rank.setCircleHoleColor(Color.parseColor("#FF00AD"));
        rank.setCircleColor(Color.parseColor("#FF00AD"));
        rank.setLineWidth(2f);
        // Point values are not drawn, so only the line, its circles and the axis labels show the
        // ranks.
        rank.setDrawValues(false);
        return rank;
    }

    /**
     * With true only the first record becomes a card; with false each record in rankList becomes a
     * card, in list order.
     */
    private void setupRankingDetail(boolean flag) {
        // Clearing first stops cards from a previous province or reload from stacking under the
        // new ones.
        ll_activity_statistics_for_province_rank.removeAllViews();
        if (flag) {
            getLayoutInflater();
            View view = LayoutInflater.from(StatisticsForProvinceClassRankActivity.this).inflate(R.layout.item_statistics_detail, null);
            view.findViewById(R.id.ll_item_statistics_detail_content3).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_statistics_detail_content4).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_statistics_detail_content5).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_statistics_detail_content6).setVisibility(View.GONE);
            TextView tv_item_statistics_detail_date = view.findViewById(R.id.tv_item_statistics_detail_date);
            TextView tv_item_statistics_detail_class_info = view.findViewById(R.id.tv_item_statistics_detail_class_info);
            tv_item_statistics_detail_class_info.setVisibility(View.VISIBLE);
            TextView tv_item_statistics_detail_info = view.findViewById(R.id.tv_item_statistics_detail_info);
            TextView tv_item_statistics_detail_content1_1 = view.findViewById(R.id.tv_item_statistics_detail_content1_1);
            TextView tv_item_statistics_detail_content1_2 = view.findViewById(R.id.tv_item_statistics_detail_content1_2);
            TextView tv_item_statistics_detail_content2_1 = view.findViewById(R.id.tv_item_statistics_detail_content2_1);
            TextView tv_item_statistics_detail_content2_2 = view.findViewById(R.id.tv_item_statistics_detail_content2_2);
            //赋值
            tv_item_statistics_detail_date.setText(rankList.get(0).getRecordTime());
            try {
                tv_item_statistics_detail_class_info.setText("全班排名第" + rankList.get(0).getClassRanking());
                // Reads the province label's text at this moment, which is the province chosen
                // when the request was made.
                tv_item_statistics_detail_info.setText(tv_activity_statistics_for_province_rank_province.getText() + "排名第  "
                        + rankList.get(0).getTotalRanking() + "    综合得分：" + rankList.get(0).getTotalScore() + "分");
                tv_item_statistics_detail_content1_1.setText("·乐        理：" + rankList.get(0).getYueLiScore() + "分");
                tv_item_statistics_detail_content1_2.setText("·听        音：" + rankList.get(0).getTingYinScore() + "分");
                tv_item_statistics_detail_content2_1.setText("·视        唱：" + rankList.get(0).getShiChangScore() + "分");
                tv_item_statistics_detail_content2_2.setText("·音乐常识：" + rankList.get(0).getJianShangScore() + "分");
                // Added only after every text is set; any exception above skips this card
                // silently.
                ll_activity_statistics_for_province_rank.addView(view);
            } catch (Exception e) {
            }
        } else {
            // Each pass inflates and fills its own card from record i, so the cards follow the
            // order the server returned.
            for (int i = 0; i < rankList.size(); i++) {
                getLayoutInflater();
                View view = LayoutInflater.from(StatisticsForProvinceClassRankActivity.this).inflate(R.layout.item_statistics_detail, null);
                view.findViewById(R.id.ll_item_statistics_detail_content3).setVisibility(View.GONE);
                view.findViewById(R.id.ll_item_statistics_detail_content4).setVisibility(View.GONE);
                view.findViewById(R.id.ll_item_statistics_detail_content5).setVisibility(View.GONE);
                view.findViewById(R.id.ll_item_statistics_detail_content6).setVisibility(View.GONE);
                //赋值
                TextView tv_item_statistics_detail_date = view.findViewById(R.id.tv_item_statistics_detail_date);
                TextView tv_item_statistics_detail_class_info = view.findViewById(R.id.tv_item_statistics_detail_class_info);
                tv_item_statistics_detail_class_info.setVisibility(View.VISIBLE);
                TextView tv_item_statistics_detail_info = view.findViewById(R.id.tv_item_statistics_detail_info);
                TextView tv_item_statistics_detail_content1_1 = view.findViewById(R.id.tv_item_statistics_detail_content1_1);
                TextView tv_item_statistics_detail_content1_2 = view.findViewById(R.id.tv_item_statistics_detail_content1_2);
                TextView tv_item_statistics_detail_content2_1 = view.findViewById(R.id.tv_item_statistics_detail_content2_1);
                TextView tv_item_statistics_detail_content2_2 = view.findViewById(R.id.tv_item_statistics_detail_content2_2);
                //赋值
                tv_item_statistics_detail_date.setText(rankList.get(i).getRecordTime());
                try {
                    tv_item_statistics_detail_class_info.setText("全班排名第" + rankList.get(i).getClassRanking());
                    tv_item_statistics_detail_info.setText(tv_activity_statistics_for_province_rank_province.getText() + "排名第  "
                            + rankList.get(i).getTotalRanking() + "    综合得分：" + rankList.get(i).getTotalScore() + "分");
                    tv_item_statistics_detail_content1_1.setText("·乐        理：" + rankList.get(i).getYueLiScore() + "分");
                    tv_item_statistics_detail_content1_2.setText("·听        音：" + rankList.get(i).getTingYinScore() + "分");
                    tv_item_statistics_detail_content2_1.setText("·视        唱：" + rankList.get(i).getShiChangScore() + "分");
                    tv_item_statistics_detail_content2_2.setText("·音乐常识：" + rankList.get(i).getJianShangScore() + "分");
                    // A record whose fields throw while being formatted is left out, and the loop
                    // goes on with the next one.
                    ll_activity_statistics_for_province_rank.addView(view);
                } catch (Exception e) {
                }
            }
        }
    }
}
