/*
 * Shows one student's in-class exercise results for a class as two line charts and a detail list,
 * switched by two tab-like text views. init looks up the views, reads classId, userId and
 * studentCount from the launching Intent, attaches the list adapter and then sends a single
 * network request. The parsed response fills two shared lists: one kept in server order that feeds
 * both charts, and a reversed copy that feeds the list. setupRankData and setupScoreData each
 * build a brand-new chart from the ordered list and swap it into its container, so they only work
 * after the ordered list has been filled.
 */
package ltd.hyct.readoveruilibrary.statistics;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultStaticsInClassRankModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.R;

/**
 * Description: 随堂练习
 */

public class StatisticsForInClassExercisesActivity extends BaseActivity {
    /**
     * The two switch labels. Clicking either one styles itself as selected, styles the other as
     * unselected, and shows its own panel while hiding the other.
     */
    private TextView tv_activity_statics_for_in_class_chart, tv_activity_statics_for_in_class_list;
    private LinearLayout ll_activity_statistics_for_in_class_detail;
    private RecyclerView rv_activity_statistics_detail;
    /**
     * Reads only desStaticsInClassRankList, so it has to be notified whenever that list changes.
     */
    MyAdapter myAdapter;
    private ScrollView sv_activity_statistics_for_in_class_exercise;
    /**
     * These first hold the charts from the layout. Each one is then reassigned to a chart built in
     * code whenever data arrives, so settings made on the first instance do not carry over to the
     * new one.
     */
    private MyLineCharView line_chart_activity_statistics_for_in_class_exercises_score, line_chart_activity_statistics_for_in_class_exercises_rank;
    /**
     * Containers for the charts. Each setup path clears its container and adds the freshly built
     * chart to it.
     */
    private LinearLayout ll_chart_activity_statistics_for_in_class_exercises_score, ll_chart_activity_statistics_for_in_class_exercises_rank;
    /**
     * Records in server order, and the only source for both charts. A single record is duplicated
     * here so the charts get two points.
     */
    ArrayList<ResultStaticsInClassRankModel> staticsInClassRankList = new ArrayList<>();
    /**
     * The same records in reverse order, which is the source for the detail list. It is only
     * appended to and is never cleared in this class.
     */
    ArrayList<ResultStaticsInClassRankModel> desStaticsInClassRankList = new ArrayList<>();
    private String classId;
    private String userId;
    /**
     * Used as the label count on the rank chart's left axis. It falls back to 50 when the Intent
     * carries no value.
     */
    private int studentCount;

    /**
     * Layout that must contain every view id looked up in findView.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_statistics_for_in_class_exercises;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // findView runs first so the views exist. getParam must run before initView, because
        // initView starts the request that needs classId and userId.
        findView();
        getParam();
        initView();
    }

    private void findView() {
        // This listener uses tv_activity_statics_for_in_class_list,
        // ll_activity_statistics_for_in_class_detail and
        // sv_activity_statistics_for_in_class_exercise, which are only assigned further down. That
        // works because a click can only come after findView has returned.
        tv_activity_statics_for_in_class_chart = (TextView) findViewById(R.id.tv_activity_statics_for_in_class_chart);
        tv_activity_statics_for_in_class_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chart tab selected: the scroll view holding the charts becomes visible and the
                // detail list is removed from layout with GONE.
                tv_activity_statics_for_in_class_chart.setTextColor(Color.WHITE);
                tv_activity_statics_for_in_class_chart.setBackgroundResource(R.drawable.bg_statistics_switch_selected);
                tv_activity_statics_for_in_class_list.setTextColor(Color.parseColor("#330228"));
                tv_activity_statics_for_in_class_list.setBackgroundResource(R.drawable.bg_statistics_switch_all);
                ll_activity_statistics_for_in_class_detail.setVisibility(View.GONE);
                sv_activity_statistics_for_in_class_exercise.setVisibility(View.VISIBLE);
            }
        });
        tv_activity_statics_for_in_class_list = (TextView) findViewById(R.id.tv_activity_statics_for_in_class_list);
        tv_activity_statics_for_in_class_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List tab selected: this mirrors the chart tab, showing the detail list and
                // hiding the charts.
                tv_activity_statics_for_in_class_chart.setTextColor(Color.parseColor("#330228"));
                tv_activity_statics_for_in_class_chart.setBackgroundResource(R.drawable.bg_statistics_switch_all);
                tv_activity_statics_for_in_class_list.setTextColor(Color.WHITE);
                tv_activity_statics_for_in_class_list.setBackgroundResource(R.drawable.bg_statistics_switch_selected);
                ll_activity_statistics_for_in_class_detail.setVisibility(View.VISIBLE);
                sv_activity_statistics_for_in_class_exercise.setVisibility(View.GONE);
            }
        });
        // These lookups must all succeed before the chart configuration below, which calls methods
        // on the chart views.
        ll_activity_statistics_for_in_class_detail = (LinearLayout) findViewById(R.id.ll_activity_statistics_for_in_class_detail);
        rv_activity_statistics_detail = (RecyclerView) findViewById(R.id.rv_activity_statistics_detail);
        sv_activity_statistics_for_in_class_exercise = (ScrollView) findViewById(R.id.sv_activity_statistics_for_in_class_exercise);
        line_chart_activity_statistics_for_in_class_exercises_score = (MyLineCharView) findViewById(R.id.line_chart_activity_statistics_for_in_class_exercises_score);
        line_chart_activity_statistics_for_in_class_exercises_rank = (MyLineCharView) findViewById(R.id.line_chart_activity_statistics_for_in_class_exercises_rank);
        ll_chart_activity_statistics_for_in_class_exercises_score = (LinearLayout) findViewById(R.id.ll_chart_activity_statistics_for_in_class_exercises_score);
        ll_chart_activity_statistics_for_in_class_exercises_rank = (LinearLayout) findViewById(R.id.ll_chart_activity_statistics_for_in_class_exercises_rank);
        //分数
        line_chart_activity_statistics_for_in_class_exercises_score.setNoDataText("暂无数据");
        // The no-data text styling is what a chart shows before data arrives, and it is repeated
        // on every chart built later in code.
        line_chart_activity_statistics_for_in_class_exercises_score.setNoDataTextColor(Color.parseColor("#330228"));
        // Description and legend are disabled only on the charts declared in the layout. The
        // charts built in the setup methods disable the description but only move the legend to
        // the top, so the legend is shown there.
        line_chart_activity_statistics_for_in_class_exercises_score.getDescription().setEnabled(false);
        line_chart_activity_statistics_for_in_class_exercises_score.getLegend().setEnabled(false);
        //排名
        line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataText("暂无数据");
        line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataTextColor(Color.parseColor("#330228"));
        line_chart_activity_statistics_for_in_class_exercises_rank.getDescription().setEnabled(false);
        line_chart_activity_statistics_for_in_class_exercises_rank.getLegend().setEnabled(false);
    }

    private void initView() {
        // The adapter is attached before the request starts so that notifyDataSetChanged in the
        // callback has a list to refresh.
        rv_activity_statistics_detail.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter();
        rv_activity_statistics_detail.setAdapter(myAdapter);
        // Called last, after the layout manager and adapter are in place.
        loadRankData();
    }

    private void loadRankData() {
        // The dialog is dismissed as the first step of the callback, so it closes on both success
        // and error.
        showLoadingDialog();
        // Queries by the classId and userId read in getParam. If the Intent lacked them, both
        // values are null here.
        HttpRequestUtil.mRequestInterface.queryReportInclassRankingByUserId(classId, userId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // Dismissed before any parsing, so an exception further down does not
                        // leave the dialog open.
                        dismissLoadingDialog();
                        if (!isError) {
                            // Only the ordered list is reset. A second load on the same activity
                            // would append onto the reversed list.
                            staticsInClassRankList.clear();

                            // The whole response body is parsed as a JSON array of rank models.
                            ResultStaticsInClassRankModel[] resultArray = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStaticsInClassRankModel[].class);
                            for (int i = 0; i < resultArray.length; i++) {
                                staticsInClassRankList.add(resultArray[i]);
                            }
                            //添加数据至逆序链表
                            for (int i = resultArray.length-1; i >= 0; i--) {
                                desStaticsInClassRankList.add(resultArray[i]);
                            }
                            // The list is refreshed here, before any duplication. Duplication only
                            // touches the ordered list, so the detail list shows exactly the
                            // parsed records.
                            myAdapter.notifyDataSetChanged();
                            // With one record, that record is added a second time so each series
                            // gets points at x = 0 and x = 1 with equal values, drawing a flat
                            // segment. Both x labels are then the same text.
                            if (staticsInClassRankList.size() == 1) {
                                staticsInClassRankList.add(staticsInClassRankList.get(0));
                                // Rank and score setup share the ordered list but build separate
                                // charts, so their order does not matter.
                                setupRankData();
                                setupScoreData();
                            } else if (staticsInClassRankList.size() > 1) {
                                setupRankData();
                                setupScoreData();
                            } else {
                                //分数
                                line_chart_activity_statistics_for_in_class_exercises_score = new MyLineCharView(StatisticsForInClassExercisesActivity.this);
                                line_chart_activity_statistics_for_in_class_exercises_score.setNoDataText("暂无数据");
                                line_chart_activity_statistics_for_in_class_exercises_score.setNoDataTextColor(Color.parseColor("#330228"));
                                line_chart_activity_statistics_for_in_class_exercises_score.getDescription().setEnabled(false);
                                ll_chart_activity_statistics_for_in_class_exercises_score.removeAllViews();
                                ll_chart_activity_statistics_for_in_class_exercises_score.addView(line_chart_activity_statistics_for_in_class_exercises_score);
                                // -1 is ViewGroup.LayoutParams.MATCH_PARENT. It is set after
                                // addView because the view only has layout params once it has been
                                // added to the container.
                                line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().width = -1;
                                line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().height = -1;

                                //排名
                                line_chart_activity_statistics_for_in_class_exercises_rank = new MyLineCharView(StatisticsForInClassExercisesActivity.this);
                                line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataText("暂无数据");
                                line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataTextColor(Color.parseColor("#330228"));
                                line_chart_activity_statistics_for_in_class_exercises_rank.getDescription().setEnabled(false);
                                ll_chart_activity_statistics_for_in_class_exercises_rank.removeAllViews();
                                ll_chart_activity_statistics_for_in_class_exercises_rank.addView(line_chart_activity_statistics_for_in_class_exercises_rank);
                                line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().width = -1;
                                line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().height = -1;
                            }
                        } else {
                            // On error, the response text itself is used as the toast message.
                            ToastUtils.showShort(StatisticsForInClassExercisesActivity.this, responseModel);
                        }
                    }
                });
    }

    /**
     * Builds the extras for launching this screen. The keys must match the ones read in getParam.
     */
    public static Bundle initParam(String classId, String userId, int studentCount) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("userId", userId);
        bundle.putInt("studentCount", studentCount);
        return bundle;
    }

    private void getParam() {
        // Both strings are null if the extras are missing, and they are passed on to the request
        // as they are.
        classId = getIntent().getStringExtra("classId");
        userId = getIntent().getStringExtra("userId");
        // Defaults to 50 when the extra is absent, and controls how many labels the rank axis asks
        // for.
        studentCount = getIntent().getIntExtra("studentCount", 50);
    }

    /**
     * The x-axis labels for the score chart. This is a field because the formatter reads it lazily
     * at draw time, after setupScoreData has returned.
     */
    ArrayList<String> xvalue;

    /**
     * Builds the score chart with five series of per-record scores on a 0 to 100 axis, then puts
     * it into its container in place of whatever was there.
     */
    private void setupScoreData() {
        // All steps share one try block. An exception before the container is cleared leaves the
        // previous chart in place, and nothing is reported.
        try {
            //创建折线图对象
            line_chart_activity_statistics_for_in_class_exercises_score = new MyLineCharView(StatisticsForInClassExercisesActivity.this);
            line_chart_activity_statistics_for_in_class_exercises_score.setNoDataText("暂无数据");
            line_chart_activity_statistics_for_in_class_exercises_score.setNoDataTextColor(Color.parseColor("#330228"));
            //不显示描述
            line_chart_activity_statistics_for_in_class_exercises_score.getDescription().setEnabled(false);

            line_chart_activity_statistics_for_in_class_exercises_score.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // The x animation lasts 0 ms and the y animation 1000 ms, so the points rise into
            // place without sweeping in from the side.
            line_chart_activity_statistics_for_in_class_exercises_score.animateXY(0, 1000, Easing.EaseInOutQuad);
            line_chart_activity_statistics_for_in_class_exercises_score.setExtraTopOffset(10f);
            // Rebuilt on every call, in step with the entries, so index i labels point i.
            xvalue = new ArrayList<>();
            // 乐理数据
            List<Entry> lineEntries = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                // Every series uses the record index as x, so all five lines share the same x
                // positions and labels.
                lineEntries.add(new Entry(i, staticsInClassRankList.get(i).getYueLiScore()));
                // The label is the text after the first '-' in the record time. "ab-cd-ef" gives
                // "cd-ef"; with no '-', indexOf gives -1, so the substring starts at 0 and keeps
                // the whole string. A null time throws, and the catch below absorbs it.
                xvalue.add(staticsInClassRankList.get(i).getRecordTime().substring(staticsInClassRankList.get(i).getRecordTime().indexOf("-") + 1));
            }
            LineDataSet lineDataSet = new LineDataSet(lineEntries, "乐理");
            lineDataSet.setColor(Color.parseColor("#FF0000"));
            lineDataSet.setCircleHoleColor(Color.parseColor("#FF0000"));
            lineDataSet.setCircleColor(Color.parseColor("#FF0000"));
            lineDataSet.setLineWidth(2f);
            // Values are not drawn at the points, which keeps five overlapping series readable.
            lineDataSet.setDrawValues(false);

            // 听音数据
            List<Entry> lineEntries1 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries1.add(new Entry(i, staticsInClassRankList.get(i).getTingYinScore()));
            }
            LineDataSet lineDataSet1 = new LineDataSet(lineEntries1, "听音");
            lineDataSet1.setColor(Color.parseColor("#F0B600"));
            lineDataSet1.setCircleHoleColor(Color.parseColor("#F0B600"));
            lineDataSet1.setCircleColor(Color.parseColor("#F0B600"));
            lineDataSet1.setLineWidth(2f);
            lineDataSet1.setDrawValues(false);

            // 视唱
            List<Entry> lineEntries2 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries2.add(new Entry(i, staticsInClassRankList.get(i).getShiChangScore()));
            }
            LineDataSet lineDataSet2 = new LineDataSet(lineEntries2, "视唱");
            lineDataSet2.setColor(Color.parseColor("#00B0FF"));
            lineDataSet2.setCircleHoleColor(Color.parseColor("#00B0FF"));
            lineDataSet2.setCircleColor(Color.parseColor("#00B0FF"));
            lineDataSet2.setLineWidth(2f);
            lineDataSet2.setDrawValues(false);

            // 音乐常识
            List<Entry> lineEntries3 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries3.add(new Entry(i, staticsInClassRankList.get(i).getJianShangScore()));
            }
            LineDataSet lineDataSet3 = new LineDataSet(lineEntries3, "音乐常识");
            lineDataSet3.setColor(Color.parseColor("#88DF22"));
            lineDataSet3.setCircleHoleColor(Color.parseColor("#88DF22"));
            lineDataSet3.setCircleColor(Color.parseColor("#88DF22"));
            lineDataSet3.setLineWidth(2f);
            lineDataSet3.setDrawValues(false);

            // 综合
            List<Entry> lineEntries4 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries4.add(new Entry(i, staticsInClassRankList.get(i).getCompositeFraction()));
            }
            LineDataSet lineDataSet4 = new LineDataSet(lineEntries4, "综合");
            lineDataSet4.setColor(Color.parseColor("#FF00AD"));
            lineDataSet4.setCircleHoleColor(Color.parseColor("#88DF22"));
            lineDataSet4.setCircleColor(Color.parseColor("#88DF22"));
            lineDataSet4.setLineWidth(2f);
            lineDataSet4.setDrawValues(false);

            // The series are drawn in this order, so later series paint over earlier ones where
            // they overlap.
            LineData lineData = new LineData(lineDataSet, lineDataSet1, lineDataSet2, lineDataSet3, lineDataSet4);
            // Data is set before the axes are styled. The chart renders on a later layout pass,
            // after all this configuration is done.
            line_chart_activity_statistics_for_in_class_exercises_score.setData(lineData);

            // x坐标轴样式
            XAxis xAxis = line_chart_activity_statistics_for_in_class_exercises_score.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(true);
            xAxis.setGridColor(Color.parseColor("#BFBFBF"));
            // The dash pattern alternates 15 px drawn and 10 px gap, and the phase is 0.
            xAxis.setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0));
            xAxis.setTextColor(Color.parseColor("#330228"));
            xAxis.setTextSize(8f);
            // x轴之间的间隔
            xAxis.setGranularity(1f);

            //外边框
            xAxis.setAxisLineColor(Color.parseColor("#BFBFBF"));
            //x轴显示记录日期
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // The float x value is truncated to an int and then wrapped by the label
                    // count. With 3 labels, 2.0 maps to index 2 and 4.0 wraps to index 1.
                    return xvalue.get((int) value % xvalue.size());
                }
            });

            // 左轴
            YAxis leftAxis = line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft();
            //设置最小值为0
            leftAxis.setAxisMinimum(0f);
            //设置最大值为100
            leftAxis.setAxisMaximum(100f);
            // Together with the fixed minimum and maximum, zero space keeps the axis at exactly 0
            // to 100.
            leftAxis.setSpaceTop(0f);
            leftAxis.setSpaceBottom(0f);
            // 左轴画横线
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(Color.parseColor("#BFBFBF"));
            leftAxis.setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0));
            // 不画左轴线
            leftAxis.setDrawAxisLine(false);
            // 左轴字体颜色
            leftAxis.setTextColor(Color.parseColor("#330228"));
            leftAxis.setTextSize(8f);
            // 禁用右轴
            YAxis rightAxis = line_chart_activity_statistics_for_in_class_exercises_score.getAxisRight();
            // With the right axis disabled, only the left axis labels the y values.
            rightAxis.setEnabled(false);

            // The old child is removed first, so the container always holds exactly one chart.
            ll_chart_activity_statistics_for_in_class_exercises_score.removeAllViews();
            ll_chart_activity_statistics_for_in_class_exercises_score.addView(line_chart_activity_statistics_for_in_class_exercises_score);
            line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().width = -1;
            line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().height = -1;
        } catch (Exception e) {
        }
    }

    /**
     * Labels for the rank chart. This list is kept apart from xvalue so each formatter reads its
     * own list at draw time.
     */
    ArrayList<String> xvalueRank;

    /**
     * Builds the rank chart the same way as the score chart, but plots the ranking getters on an
     * inverted axis scaled by studentCount.
     */
    private void setupRankData() {
        // As with the score chart, any exception is caught and ignored, so the container keeps its
        // previous child if the failure happens before the swap.
        try {
            //创建折线图对象
            line_chart_activity_statistics_for_in_class_exercises_rank = new MyLineCharView(StatisticsForInClassExercisesActivity.this);
            line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataText("暂无数据");
            line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataTextColor(Color.parseColor("#330228"));
            //不显示描述
            line_chart_activity_statistics_for_in_class_exercises_rank.getDescription().setEnabled(false);

            line_chart_activity_statistics_for_in_class_exercises_rank.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            line_chart_activity_statistics_for_in_class_exercises_rank.animateXY(0, 1000, Easing.EaseInOutQuad);
            line_chart_activity_statistics_for_in_class_exercises_rank.setExtraTopOffset(10f);
            xvalueRank = new ArrayList<>();
            // 乐理数据
            List<Entry> lineEntries = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                // Rankings become y values, paired with the same record-time labels as the score
                // chart.
                lineEntries.add(new Entry(i, staticsInClassRankList.get(i).getYueLiRanking()));
                xvalueRank.add(staticsInClassRankList.get(i).getRecordTime().substring(staticsInClassRankList.get(i).getRecordTime().indexOf("-") + 1));
            }
            LineDataSet lineDataSet = new LineDataSet(lineEntries, "乐理");
            lineDataSet.setColor(Color.parseColor("#FF0000"));
            lineDataSet.setCircleHoleColor(Color.parseColor("#FF0000"));
            lineDataSet.setCircleColor(Color.parseColor("#FF0000"));
            lineDataSet.setLineWidth(2f);
            lineDataSet.setDrawValues(false);

            // 听音数据
            List<Entry> lineEntries1 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries1.add(new Entry(i, staticsInClassRankList.get(i).getTingYinRanking()));
            }
            LineDataSet lineDataSet1 = new LineDataSet(lineEntries1, "听音");
            lineDataSet1.setColor(Color.parseColor("#F0B600"));
            lineDataSet1.setCircleHoleColor(Color.parseColor("#F0B600"));
            lineDataSet1.setCircleColor(Color.parseColor("#F0B600"));
            lineDataSet1.setLineWidth(2f);
            lineDataSet1.setDrawValues(false);

            // 视唱
            List<Entry> lineEntries2 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries2.add(new Entry(i, staticsInClassRankList.get(i).getShiChangRanking()));
            }
            LineDataSet lineDataSet2 = new LineDataSet(lineEntries2, "视唱");
            lineDataSet2.setColor(Color.parseColor("#00B0FF"));
            lineDataSet2.setCircleHoleColor(Color.parseColor("#00B0FF"));
            lineDataSet2.setCircleColor(Color.parseColor("#00B0FF"));
            lineDataSet2.setLineWidth(2f);
            lineDataSet2.setDrawValues(false);

            // 音乐常识
            List<Entry> lineEntries3 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries3.add(new Entry(i, staticsInClassRankList.get(i).getJianShangRanking()));
            }
            LineDataSet lineDataSet3 = new LineDataSet(lineEntries3, "音乐常识");
            lineDataSet3.setColor(Color.parseColor("#88DF22"));
            lineDataSet3.setCircleHoleColor(Color.parseColor("#88DF22"));
            lineDataSet3.setCircleColor(Color.parseColor("#88DF22"));
            lineDataSet3.setLineWidth(2f);
            lineDataSet3.setDrawValues(false);

            // 综合
            List<Entry> lineEntries4 = new ArrayList<Entry>();
            for (int i = 0; i < staticsInClassRankList.size(); i++) {
                lineEntries4.add(new Entry(i, staticsInClassRankList.get(i).getCompositeFractionRanking()));
            }
            LineDataSet lineDataSet4 = new LineDataSet(lineEntries4, "综合");
            lineDataSet4.setColor(Color.parseColor("#FF00AD"));
            lineDataSet4.setCircleHoleColor(Color.parseColor("#FF00AD"));
            // The circle colours of the composite series match its line colour.
            lineDataSet4.setCircleColor(Color.parseColor("#FF00AD"));
            lineDataSet4.setLineWidth(2f);
            lineDataSet4.setDrawValues(false);

            LineData lineData = new LineData(lineDataSet, lineDataSet1, lineDataSet2, lineDataSet3, lineDataSet4);
            line_chart_activity_statistics_for_in_class_exercises_rank.setData(lineData);

            // x坐标轴样式
            XAxis xAxis = line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(true);
            xAxis.setGridColor(Color.parseColor("#BFBFBF"));
            xAxis.setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0));
            // x轴字体颜色
            xAxis.setTextColor(Color.parseColor("#330228"));
            xAxis.setTextSize(8f);
            // x轴之间的间隔
            xAxis.setGranularity(1f);
            //外边框颜色
            xAxis.setAxisLineColor(Color.parseColor("#BFBFBF"));
            //x轴显示记录日期
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Same wrapping lookup as the score formatter, but over xvalueRank.
                    return xvalueRank.get((int) value % xvalueRank.size());
                }
            });

            // 左轴
            YAxis leftAxis = line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft();
            //最小间隔
            leftAxis.setGranularity(1f);
            //翻转
            leftAxis.setInverted(true);
            // The axis is inverted with granularity 1 (set above), so rank 1 sits at the top and
            // labels fall on whole ranks. studentCount sets how many labels are requested.
            leftAxis.setLabelCount(studentCount);
            leftAxis.setSpaceTop(0f);
            leftAxis.setSpaceBottom(0f);
            // 左轴画横线
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(Color.parseColor("#BFBFBF"));
            leftAxis.setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0));
            // 不画左轴线
            leftAxis.setDrawAxisLine(false);
            // 左轴字体颜色
            leftAxis.setTextColor(Color.parseColor("#330228"));
            leftAxis.setTextSize(8f);
            // 禁用右轴
            YAxis rightAxis = line_chart_activity_statistics_for_in_class_exercises_rank.getAxisRight();
            rightAxis.setEnabled(false);

            // The new rank chart replaces the container's previous child.
            ll_chart_activity_statistics_for_in_class_exercises_rank.removeAllViews();
            ll_chart_activity_statistics_for_in_class_exercises_rank.addView(line_chart_activity_statistics_for_in_class_exercises_rank);
            // MATCH_PARENT in both directions, set once the view has been added and has its layout
            // params.
            line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().width = -1;
            line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().height = -1;
        } catch (Exception e) {
        }
    }

    /**
     * Binds one row per entry of desStaticsInClassRankList, showing each record's time, composite
     * score with its ranking, and four per-item score and ranking pairs.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            getLayoutInflater();
            // Inflates the row layout with no parent passed in.
            View view = LayoutInflater.from(StatisticsForInClassExercisesActivity.this)
                    .inflate(R.layout.item_statistics_detail, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so the cast always succeeds.
            ViewHolder viewHolder = (ViewHolder) holder;
            // The row heading is the full record time followed by a fixed suffix.
            viewHolder.tv_item_statistics_detail_date.setText(desStaticsInClassRankList.get(position)
                    .getRecordTime() + " 艺考_随堂练习正确率排名");
            // Composite score and composite ranking are joined into a single line of text.
            viewHolder.tv_item_statistics_detail_info.setText("综合正确率：" +
                    desStaticsInClassRankList.get(position).getCompositeFraction() +
                    "%    班级排名第" +
                    desStaticsInClassRankList.get(position).getCompositeFractionRanking());
            // Rankings 1, 2 and 3 get a badge drawable on the right. Every other ranking clears
            // it, which matters because recycled holders may still show a badge from an earlier
            // row.
            if (desStaticsInClassRankList.get(position).getCompositeFractionRanking()==1){
                viewHolder.tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_first, 0);
            } else if(desStaticsInClassRankList.get(position).getCompositeFractionRanking()==2){
                viewHolder.tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_second, 0);
            }else if(desStaticsInClassRankList.get(position).getCompositeFractionRanking()==3){
                viewHolder.tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_third, 0);
            } else {
                viewHolder.tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The four blocks below each pair a score (with '%') with its ranking, one getter pair
            // per block.
            viewHolder.tv_item_statistics_detail_content1_1.setText("·乐        理：" +
                    desStaticsInClassRankList.get(position).getYueLiScore() + "%");
            viewHolder.tv_item_statistics_detail_content1_2.setText("班级排名第" +
                    desStaticsInClassRankList.get(position).getYueLiRanking() +
                    "名");
            viewHolder.tv_item_statistics_detail_content2_1.setText("·听        音：" +
                    desStaticsInClassRankList.get(position).getTingYinScore() + "%");
            viewHolder.tv_item_statistics_detail_content2_2.setText("班级排名第" +
                    desStaticsInClassRankList.get(position).getTingYinRanking() +
                    "名");
            viewHolder.tv_item_statistics_detail_content3_1.setText("·视        唱：" +
                    desStaticsInClassRankList.get(position).getShiChangScore() + "%");
            viewHolder.tv_item_statistics_detail_content3_2.setText("班级排名第" +
                    desStaticsInClassRankList.get(position).getShiChangRanking() +
                    "名");
            viewHolder.tv_item_statistics_detail_content4_1.setText("·音乐常识：" +
                    desStaticsInClassRankList.get(position).getJianShangScore() + "%");
            viewHolder.tv_item_statistics_detail_content4_2.setText("班级排名第" +
                    desStaticsInClassRankList.get(position).getJianShangRanking() +
                    "名");
        }

        @Override
        public int getItemCount() {
            // The row count follows the reversed list, which does not get the duplicate added for
            // single-record charts.
            return desStaticsInClassRankList.size();
        }

        /**
         * Caches the row's view lookups once per inflated row, so binding does not search the view
         * tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_statistics_detail_date, tv_item_statistics_detail_info, tv_item_statistics_detail_content1_1,
                    tv_item_statistics_detail_content1_2, tv_item_statistics_detail_content2_1,
                    tv_item_statistics_detail_content2_2, tv_item_statistics_detail_content3_1,
                    tv_item_statistics_detail_content3_2, tv_item_statistics_detail_content4_1,
                    tv_item_statistics_detail_content4_2, tv_item_statistics_detail_content5_1,
                    tv_item_statistics_detail_content5_2, tv_item_statistics_detail_content6_1,
                    tv_item_statistics_detail_content6_2;
            LinearLayout ll_item_statistics_detail_content5, ll_item_statistics_detail_content6;

            private ViewHolder(View view) {
                super(view);
                // All lookups run against the inflated row. Each id must exist in
                // item_statistics_detail, otherwise the field stays null.
                ll_item_statistics_detail_content5 = (LinearLayout) view.findViewById(R.id.ll_item_statistics_detail_content5);
                ll_item_statistics_detail_content6 = (LinearLayout) view.findViewById(R.id.ll_item_statistics_detail_content6);
                tv_item_statistics_detail_date = (TextView) view.findViewById(R.id.tv_item_statistics_detail_date);
                tv_item_statistics_detail_info = (TextView) view.findViewById(R.id.tv_item_statistics_detail_info);
                tv_item_statistics_detail_content1_1 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content1_1);
                tv_item_statistics_detail_content1_2 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content1_2);
                tv_item_statistics_detail_content2_1 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content2_1);
                tv_item_statistics_detail_content2_2 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content2_2);
                tv_item_statistics_detail_content3_1 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content3_1);
                tv_item_statistics_detail_content3_2 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content3_2);
                tv_item_statistics_detail_content4_1 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content4_1);
                tv_item_statistics_detail_content4_2 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content4_2);
                tv_item_statistics_detail_content5_1 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content5_1);
                tv_item_statistics_detail_content5_2 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content5_2);
                tv_item_statistics_detail_content6_1 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content6_1);
                tv_item_statistics_detail_content6_2 = (TextView) view.findViewById(R.id.tv_item_statistics_detail_content6_2);
            }
        }

    }
}
