/*
 * Shows one student's weekly or monthly exam results in a class as two line charts, one for
 * subject scores and one for class rankings, plus a list of per-exam detail cards. The student,
 * class and class size come from the launching Intent; loadRankData fetches the records for the
 * current type, fills two shared lists, refreshes the adapter and rebuilds both charts. The
 * week/month tabs change type and fetch again, and the chart/list tabs only toggle which of the
 * two areas is visible. The charts read the record list reversed from the response, while the
 * detail list keeps the response's order.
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultStaticsTranscriptScoreModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.R;

/**
 * Hosts both tab groups through its own onClick. Its fields are shared between the network
 * callback, the chart builders and the adapter, so a reload replaces the data that all three read.
 */
public class StatisticsForTranscriptActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Repointed to a freshly built chart on every reload, so it always refers to the chart
     * currently inside ll_chart_activity_statistics_for_in_class_exercises_rank.
     */
    private MyLineCharView line_chart_activity_statistics_for_in_class_exercises_rank;
    private String classId;
    private String userId;
    /**
     * Used as the requested label count on the ranking chart's left axis; it falls back to 50 when
     * the Intent lacks it.
     */
    private int studentCount;
    private View view_week_test;
    private View view_month_test;
    private TextView tv_activity_statics_for_transcript_chart;
    private TextView tv_activity_statics_for_transcript_list;
    private RecyclerView rv_activity_statistics_detail;
    private LinearLayout ll_activity_statistics_for_transcript_detail;
    private LinearLayout ll_month_test;
    private LinearLayout ll_week_test;
    private ScrollView sv_activity_statistics_for_transcript;
    /**
     * Replaced by a new MyLineCharView on each reload, like the ranking chart; the one found in
     * the layout is only shown until the first response arrives.
     */
    private MyLineCharView line_chart_activity_statistics_for_in_class_exercises_score;
    private LinearLayout ll_chart_activity_statistics_for_in_class_exercises_rank;
    private LinearLayout ll_chart_activity_statistics_for_in_class_exercises_score;
    //周考常量
    private String TYPE_STATISTICS_TRANSCRIPT_周考 = "0";
    //月考常量
    private String TYPE_STATISTICS_TRANSCRIPT_月考 = "1";
    /**
     * Sent to the server as the exam type and compared in the chart builders and the adapter; "1"
     * (monthly) adds the two major subjects, any other value shows only the five shared subjects.
     */
    private String type = TYPE_STATISTICS_TRANSCRIPT_周考;
    /**
     * Holds the fetched records in reverse response order and feeds both charts; for a single
     * record it holds that record twice.
     */
    ArrayList<ResultStaticsTranscriptScoreModel> staticsTranscriptScoreWeekRankList = new ArrayList<>();
    /**
     * Holds the fetched records in response order and is the only source for the detail list's
     * rows and count.
     */
    ArrayList<ResultStaticsTranscriptScoreModel> desstaticsTranscriptScoreWeekRankList = new ArrayList<>();
    private TextView tv_score_type;
    private TextView tv_score_rank_type;

    /**
     * Supplies the layout that BaseActivity is expected to inflate before init runs.
     */
    @Override
    protected int getContentView() {

        return R.layout.activity_statistics_for_transcript;
    }

    /**
     * The order matters: the views must exist before initView attaches the adapter, and getParam
     * must fill classId and userId before initView's first request uses them.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParam();
        initView();

    }

    /**
     * Looks up the views, registers this activity for both tab groups, and sets the starting
     * state: weekly selected, chart titles for the weekly exam, and empty-chart text on both
     * charts.
     */
    private void findView() {
        tv_activity_statics_for_transcript_chart = (TextView) findViewById(R.id.tv_activity_statics_for_transcript_chart);
        tv_activity_statics_for_transcript_chart.setOnClickListener(this);
        tv_activity_statics_for_transcript_list = (TextView) findViewById(R.id.tv_activity_statics_for_transcript_list);
        tv_activity_statics_for_transcript_list.setOnClickListener(this);
        rv_activity_statistics_detail = (RecyclerView) findViewById(R.id.rv_activity_statistics_detail);
        ll_activity_statistics_for_transcript_detail = (LinearLayout) findViewById(R.id.ll_activity_statistics_for_transcript_detail);
        sv_activity_statistics_for_transcript = (ScrollView) findViewById(R.id.sv_activity_statistics_for_transcript);
        line_chart_activity_statistics_for_in_class_exercises_score = (MyLineCharView) findViewById(R.id.line_chart_activity_statistics_for_in_class_exercises_score);
        line_chart_activity_statistics_for_in_class_exercises_rank = (MyLineCharView) findViewById(R.id.line_chart_activity_statistics_for_in_class_exercises_rank);
        ll_chart_activity_statistics_for_in_class_exercises_score = (LinearLayout) findViewById(R.id.ll_chart_activity_statistics_for_in_class_exercises_score);
        ll_chart_activity_statistics_for_in_class_exercises_rank = (LinearLayout) findViewById(R.id.ll_chart_activity_statistics_for_in_class_exercises_rank);

        // These settings apply only to the charts from the layout; later reloads build new chart
        // objects and configure them again.
        line_chart_activity_statistics_for_in_class_exercises_score.setNoDataText("暂无数据");
        line_chart_activity_statistics_for_in_class_exercises_score.setNoDataTextColor(Color.parseColor("#330228"));
        line_chart_activity_statistics_for_in_class_exercises_score.getDescription().setEnabled(false);
        line_chart_activity_statistics_for_in_class_exercises_score.getLegend().setEnabled(false);
        ///排名
        line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataText("暂无数据");
        line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataTextColor(Color.parseColor("#330228"));
        line_chart_activity_statistics_for_in_class_exercises_rank.getDescription().setEnabled(false);

        line_chart_activity_statistics_for_in_class_exercises_rank.getLegend().setEnabled(false);
        // Starts with the weekly tab highlighted and the monthly one plain, which matches the
        // default value of type.
        ll_week_test = (LinearLayout) findViewById(R.id.ll_week_test);
        ll_week_test.setBackgroundResource(R.drawable.bg_week_month_selected_shape);
        ll_week_test.setOnClickListener(this);
        ll_month_test = (LinearLayout) findViewById(R.id.ll_month_test);
        ll_month_test.setBackgroundColor(getResources().getColor(R.color.white));
        ll_month_test.setOnClickListener(this);

        view_week_test = findViewById(R.id.view_week_test);
        view_month_test = findViewById(R.id.view_month_test);
        // INVISIBLE rather than GONE keeps the monthly indicator's space, so switching tabs does
        // not shift the layout.
        view_month_test.setVisibility(View.INVISIBLE);
        tv_score_type = (TextView) findViewById(R.id.tv_score_type);
        tv_score_type.setText("艺考_周考分数统计图");
        tv_score_rank_type = (TextView) findViewById(R.id.tv_score_rank_type);
        tv_score_rank_type.setText("艺考_周考成绩班级排名统计图");
    }

    /**
     * Attaches the list adapter before the first load so notifyDataSetChanged in the callback has
     * an adapter to refresh.
     */
    private void initView() {
        rv_activity_statistics_detail.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter();
        rv_activity_statistics_detail.setAdapter(myAdapter);
        // The first fetch uses the default weekly type.
        loadRankData();
    }


    MyAdapter myAdapter;

    /**
     * Requests the records for classId, userId and the current type, then rebuilds the lists and
     * charts in the callback. Each call clears both lists before refilling them, so a tab switch
     * never mixes weekly and monthly records.
     */
    private void loadRankData() {

        // The dialog is dismissed first thing in the callback, for both success and error
        // responses.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryReportTranscriptScoreRankingByStudentId(classId, userId, type).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {

                dismissLoadingDialog();
                if (!isError) {
                    staticsTranscriptScoreWeekRankList.clear();
                    desstaticsTranscriptScoreWeekRankList.clear();
                    // The response body is parsed as a JSON array of records; its order decides
                    // both list orders below.
                    ResultStaticsTranscriptScoreModel resultStaticsTranscriptScoreModels[] = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStaticsTranscriptScoreModel[].class);
                    // Copies the records in response order for the detail list.
                    for (int i = 0; i < resultStaticsTranscriptScoreModels.length; i++) {
                        desstaticsTranscriptScoreWeekRankList.add(resultStaticsTranscriptScoreModels[i]);
                    }
                    // Copies the same records backwards for the charts: a response A, B, C gives x
                    // = 0 for C, x = 1 for B and x = 2 for A.
                    for (int i = resultStaticsTranscriptScoreModels.length - 1; i >= 0; i--) {
                        staticsTranscriptScoreWeekRankList.add(resultStaticsTranscriptScoreModels[i]);
                    }
                    // Refreshes the detail list before the chart branches below; it reads only the
                    // forward list, so the duplication just below does not affect it.
                    myAdapter.notifyDataSetChanged();
                    // With a single record the same object is added a second time, so the charts
                    // get two x positions, 0 and 1, both showing that one record.
                    if (staticsTranscriptScoreWeekRankList.size() == 1) {
                        staticsTranscriptScoreWeekRankList.add(staticsTranscriptScoreWeekRankList.get(0));
                        setupScoreData();
                        setupRankData();
                    } else if (staticsTranscriptScoreWeekRankList.size() > 1) {
                        setupScoreData();
                        setupRankData();
                    } else {
                        line_chart_activity_statistics_for_in_class_exercises_score = new MyLineCharView(StatisticsForTranscriptActivity.this);
                        line_chart_activity_statistics_for_in_class_exercises_score.setNoDataText("暂无数据");
                        line_chart_activity_statistics_for_in_class_exercises_score.setNoDataTextColor(Color.parseColor("#330228"));
                        line_chart_activity_statistics_for_in_class_exercises_score.getDescription().setEnabled(false);
                        ll_chart_activity_statistics_for_in_class_exercises_score.removeAllViews();
                        ll_chart_activity_statistics_for_in_class_exercises_score.addView(line_chart_activity_statistics_for_in_class_exercises_score);
                        // The layout params are set only after addView, because the container
                        // assigns them when the view is added.
                        line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

                        ///排名
                        line_chart_activity_statistics_for_in_class_exercises_rank = new MyLineCharView(StatisticsForTranscriptActivity.this);
                        line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataText("暂无数据");
                        line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataTextColor(Color.parseColor("#330228"));
                        line_chart_activity_statistics_for_in_class_exercises_rank.getDescription().setEnabled(false);
                        ll_chart_activity_statistics_for_in_class_exercises_rank.removeAllViews();
                        ll_chart_activity_statistics_for_in_class_exercises_rank.addView(line_chart_activity_statistics_for_in_class_exercises_rank);
                        line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                    }


                } else {
                    // On failure responseModel carries the message that is shown; the lists and
                    // charts keep their previous content.
                    ToastUtils.showShort(StatisticsForTranscriptActivity.this, responseModel);
                }
            }
        });
    }

    /**
     * Builds the extras this activity reads in getParam; the keys must stay the same as there.
     */
    public static Bundle initParam(String classId, String userId, int studentCount) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("userId", userId);
        bundle.putInt("studentCount", studentCount);
        return bundle;
    }

    /**
     * Reads the launch extras; a missing studentCount becomes 50, while a missing classId or
     * userId stays null and is passed as null to the request.
     */
    private void getParam() {
        classId = getIntent().getStringExtra("classId");
        userId = getIntent().getStringExtra("userId");
        studentCount = getIntent().getIntExtra("studentCount", 50);
    }


    /**
     * The x-axis labels of the score chart (xvalue) and the ranking chart (xvalueRank). Each is
     * rebuilt when its chart is set up and is read later, at draw time, by that chart's value
     * formatter.
     */
    ArrayList<String> xvalue;//周
    ArrayList<String> xvalueRank;//排名

    /**
     * Builds a new score chart from the reversed record list and swaps it into its container. Any
     * exception ends the method without a message and leaves the earlier chart in place, for
     * instance when a record has no recordTime.
     */
    private void setupScoreData() {
        try {
            // A new chart on each call means nothing carries over from the previous type, and the
            // old chart is only replaced once the new one is fully configured.
            line_chart_activity_statistics_for_in_class_exercises_score = new MyLineCharView(StatisticsForTranscriptActivity.this);
            line_chart_activity_statistics_for_in_class_exercises_score.setNoDataText("暂无数据");
            line_chart_activity_statistics_for_in_class_exercises_score.setNoDataTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_in_class_exercises_score.getDescription().setEnabled(false);
            Legend legend = line_chart_activity_statistics_for_in_class_exercises_score.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // No animation on x; on y the lines rise over 1000 ms with quadratic ease-in-out.
            line_chart_activity_statistics_for_in_class_exercises_score.animateXY(0, 1000, Easing.EaseInOutQuad);
            line_chart_activity_statistics_for_in_class_exercises_score.setExtraTopOffset(10.0f);
            // Reset before the loop so its indices match the x values of this build only.
            xvalue = new ArrayList<>();
            //设置数据1
            List<Entry> entries = new ArrayList<>();
            // Entry x values are the list indices 0, 1, 2, …, which is what lets the formatter
            // turn an x value back into a label.
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getYueLiScore()));
                // Keeps the text after the first "-" of recordTime, so "YYYY-MM-DD" becomes
                // "MM-DD"; without a "-", indexOf gives -1 and the whole string is kept.
                xvalue.add(staticsTranscriptScoreWeekRankList.get(i).getRecordTime().substring(staticsTranscriptScoreWeekRankList.get(i).getRecordTime().indexOf("-") + 1));
            }
            // The label passed here is what the legend shows for this line.
            LineDataSet dataSet = new LineDataSet(entries, "乐理");
            dataSet.setColor(Color.parseColor("#FF0000"));
            dataSet.setCircleColor(Color.parseColor("#FF0000"));
            dataSet.setCircleHoleColor(Color.parseColor("#FF0000"));
            dataSet.setLineWidth(2.0f);
            // Point values are not drawn; the left axis alone gives the scale.
            dataSet.setDrawValues(false);
            //设置数据2
            List<Entry> entries2 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries2.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getTingYinScore()));
            }
            LineDataSet dataSet2 = new LineDataSet(entries2, "听音");
            dataSet2.setColor(Color.parseColor("#F0B600"));
            dataSet2.setCircleColor(Color.parseColor("#F0B600"));
            dataSet2.setCircleHoleColor(Color.parseColor("#F0B600"));
            dataSet2.setLineWidth(2.0f);
            dataSet2.setDrawValues(false);
            //设置数据3
            List<Entry> entries3 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries3.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getShiChangScore()));
            }
            LineDataSet dataSet3 = new LineDataSet(entries3, "视唱");
            dataSet3.setColor(Color.parseColor("#88DF22"));
            dataSet3.setCircleColor(Color.parseColor("#88DF22"));
            dataSet3.setCircleHoleColor(Color.parseColor("#88DF22"));
            dataSet3.setLineWidth(2.0f);
            dataSet3.setDrawValues(false);
            //设置数据4
            List<Entry> entries4 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries4.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getJianShangScore()));
            }
            LineDataSet dataSet4 = new LineDataSet(entries4, "音乐常识");
            dataSet4.setColor(Color.parseColor("#00FFEA"));
            dataSet4.setCircleColor(Color.parseColor("#00FFEA"));
            dataSet4.setCircleHoleColor(Color.parseColor("#00FFEA"));
            dataSet4.setLineWidth(2.0f);
            dataSet4.setDrawValues(false);
            //设置数据5
            List<Entry> entries5 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries5.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getCompositeFraction()));
            }
            LineDataSet dataSet5 = new LineDataSet(entries5, "综合");
            dataSet5.setColor(Color.parseColor("#FF00AD"));
            dataSet5.setCircleColor(Color.parseColor("#FF00AD"));
            dataSet5.setCircleHoleColor(Color.parseColor("#FF00AD"));
            dataSet5.setLineWidth(2.0f);
            dataSet5.setDrawValues(false);

            // The five subjects shared by both exam types; their order here is their order in the
            // legend.
            LineData data = new LineData(dataSet, dataSet2, dataSet3, dataSet4, dataSet5);
            // The literal "1" is the same value as the monthly type constant; only monthly data
            // gets the main and secondary major lines.
            if (type.equals("1")) {
                //设置数据6
                List<Entry> entries6 = new ArrayList<>();
                for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                    // turn your data into Entry objects
                    entries6.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getMainMajorScore()));
                }
                LineDataSet dataSet6 = new LineDataSet(entries6, "主专业");
                dataSet6.setColor(Color.parseColor("#00B0FF"));
                dataSet6.setCircleColor(Color.parseColor("#00B0FF"));
                dataSet6.setCircleHoleColor(Color.parseColor("#00B0FF"));
                dataSet6.setLineWidth(2.0f);
                dataSet6.setDrawValues(false);
                //设置数据7
                List<Entry> entries7 = new ArrayList<>();
                for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                    // turn your data into Entry objects
                    entries7.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getDeputyMajorScore()));
                }
                LineDataSet dataSet7 = new LineDataSet(entries7, "副专业");
                dataSet7.setColor(Color.parseColor("#5B00FF"));
                dataSet7.setCircleColor(Color.parseColor("#5B00FF"));
                dataSet7.setCircleHoleColor(Color.parseColor("#5B00FF"));
                dataSet7.setLineWidth(2.0f);
                dataSet7.setDrawValues(false);
                // Sets added after LineData was created join the same chart and appear after the
                // first five in the legend.
                data.addDataSet(dataSet6);
                data.addDataSet(dataSet7);
            }


            line_chart_activity_statistics_for_in_class_exercises_score.setData(data);

            // Pins the x axis to start at the first record's index, 0.
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setAxisMinimum(0f);
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setDrawGridLines(true);
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setGridColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setGridDashedLine(new DashPathEffect(new float[]{15f, 10f, 15f, 10f}, 0f));
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setTextSize(8f);
            // A granularity of 1 keeps labels on whole x values, so each label lines up with one
            // record.
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setGranularity(1f);
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setAxisLineColor(Color.parseColor("#BFBFBF"));
            // Maps an x value to its label by index, wrapping with the modulo so an index past the
            // end still finds a label: with three labels, x = 4 gives index 1.
            line_chart_activity_statistics_for_in_class_exercises_score.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return xvalue.get((int) value % xvalue.size());
                }
            });

            // Scores are drawn on a fixed 0 to 100 scale whatever the data holds, and no extra
            // space is added above or below.
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setAxisMinimum(0f);
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setAxisMaximum(100f);
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setSpaceTop(0f);
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setSpaceBottom(0f);
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setDrawGridLines(true);
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setGridColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setGridDashedLine(new DashPathEffect(new float[]{15f, 10f, 15f, 10f}, 0f));
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setDrawAxisLine(false);
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisLeft().setTextSize(8f);
            // Only the left axis carries values.
            line_chart_activity_statistics_for_in_class_exercises_score.getAxisRight().setEnabled(false);
            // Removing the old chart first keeps the container to one chart.
            ll_chart_activity_statistics_for_in_class_exercises_score.removeAllViews();
            ll_chart_activity_statistics_for_in_class_exercises_score.addView(line_chart_activity_statistics_for_in_class_exercises_score);
            line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            line_chart_activity_statistics_for_in_class_exercises_score.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the ranking chart the same way as setupScoreData, using the ranking fields instead of
     * the scores. It has the same silent exception handling, which keeps the earlier chart when
     * something fails.
     */
    private void setupRankData() {
        try {
            line_chart_activity_statistics_for_in_class_exercises_rank = new MyLineCharView(StatisticsForTranscriptActivity.this);
            line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataText("暂无数据");
            line_chart_activity_statistics_for_in_class_exercises_rank.setNoDataTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_in_class_exercises_rank.getDescription().setEnabled(false);
            Legend legend = line_chart_activity_statistics_for_in_class_exercises_rank.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            line_chart_activity_statistics_for_in_class_exercises_rank.animateXY(0, 1000, Easing.EaseInOutQuad);
            line_chart_activity_statistics_for_in_class_exercises_rank.setExtraTopOffset(10.0f);
            // Built from the same recordTime text as xvalue, so both charts carry the same labels.
            xvalueRank = new ArrayList<>();
            //设置数据1
            List<Entry> entries = new ArrayList<>();
            // The y values are class positions, where 1 is the best place.
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getYueLiRanking()));
                xvalueRank.add(staticsTranscriptScoreWeekRankList.get(i).getRecordTime().substring(staticsTranscriptScoreWeekRankList.get(i).getRecordTime().indexOf("-") + 1));

            }
            LineDataSet dataSet = new LineDataSet(entries, "乐理");
            dataSet.setColor(Color.parseColor("#FF0000"));
            dataSet.setCircleColor(Color.parseColor("#FF0000"));
            dataSet.setCircleHoleColor(Color.parseColor("#FF0000"));

            dataSet.setLineWidth(2.0f);
            dataSet.setDrawValues(false);
            //设置数据2
            List<Entry> entries2 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries2.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getTingYinRanking()));
            }
            LineDataSet dataSet2 = new LineDataSet(entries2, "听音");
            dataSet2.setColor(Color.parseColor("#F0B600"));
            dataSet2.setCircleColor(Color.parseColor("#F0B600"));
            dataSet2.setCircleHoleColor(Color.parseColor("#F0B600"));

            dataSet2.setLineWidth(2.0f);
            dataSet2.setDrawValues(false);
            //设置数据3
            List<Entry> entries3 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries3.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getShiChangRanking()));
            }
            LineDataSet dataSet3 = new LineDataSet(entries3, "视唱");
            dataSet3.setColor(Color.parseColor("#88DF22"));
            dataSet3.setCircleColor(Color.parseColor("#88DF22"));
            dataSet3.setCircleHoleColor(Color.parseColor("#88DF22"));

            dataSet3.setLineWidth(2.0f);
            dataSet3.setDrawValues(false);
            //设置数据4
            List<Entry> entries4 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries4.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getJianShangRanking()));
            }
            LineDataSet dataSet4 = new LineDataSet(entries4, "音乐常识");
            dataSet4.setColor(Color.parseColor("#00FFEA"));
            dataSet4.setCircleColor(Color.parseColor("#00FFEA"));
            dataSet4.setCircleHoleColor(Color.parseColor("#00FFEA"));

            dataSet4.setLineWidth(2.0f);
            dataSet4.setDrawValues(false);
            //设置数据5
            List<Entry> entries5 = new ArrayList<>();
            for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                // turn your data into Entry objects
                entries5.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getCompositeFractionRanking()));
            }
            LineDataSet dataSet5 = new LineDataSet(entries5, "综合");
            dataSet5.setColor(Color.parseColor("#FF00AD"));
            dataSet5.setCircleColor(Color.parseColor("#FF00AD"));
            dataSet5.setCircleHoleColor(Color.parseColor("#FF00AD"));

            dataSet5.setLineWidth(2.0f);
            dataSet5.setDrawValues(false);

            LineData data = new LineData(dataSet, dataSet2, dataSet3, dataSet4, dataSet5);

            // Monthly data adds the rankings for the main and secondary majors, matching the score
            // chart.
            if (type.equals("1")) {
                //设置数据6
                List<Entry> entries6 = new ArrayList<>();
                for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                    // turn your data into Entry objects
                    entries6.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getMainMajorRanking()));
                }
                LineDataSet dataSet6 = new LineDataSet(entries6, "主专业");
                dataSet6.setColor(Color.parseColor("#00B0FF"));
                dataSet6.setCircleColor(Color.parseColor("#00B0FF"));
                dataSet6.setCircleHoleColor(Color.parseColor("#00B0FF"));

                dataSet6.setLineWidth(2.0f);
                dataSet6.setDrawValues(false);
                //设置数据7
                List<Entry> entries7 = new ArrayList<>();
                for (int i = 0; i < staticsTranscriptScoreWeekRankList.size(); i++) {
                    // turn your data into Entry objects
                    entries7.add(new Entry(i, staticsTranscriptScoreWeekRankList.get(i).getDeputyMajorRanking()));
                }
                LineDataSet dataSet7 = new LineDataSet(entries7, "副专业");
                dataSet7.setColor(Color.parseColor("#5B00FF"));
                dataSet7.setCircleColor(Color.parseColor("#5B00FF"));
                dataSet7.setCircleHoleColor(Color.parseColor("#5B00FF"));

                dataSet7.setLineWidth(2.0f);
                dataSet7.setDrawValues(false);
                data.addDataSet(dataSet6);
                data.addDataSet(dataSet7);
            }
            line_chart_activity_statistics_for_in_class_exercises_rank.setData(data);


            // No axis minimum is set here, unlike the score chart; the range follows the data.
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setDrawGridLines(true);
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setGridColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setGridDashedLine(new DashPathEffect(new float[]{15f, 10f, 15f, 10f}, 0f));
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setTextSize(8f);
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setGranularity(1f);
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setAxisLineColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_in_class_exercises_rank.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Same index lookup as the score chart's formatter, but over xvalueRank.
                    return xvalueRank.get((int) value % xvalueRank.size());
                }
            });

            // Whole-number steps, because rankings are integers.
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setGranularity(1f);
            // Inverted so that rank 1 appears at the top and a falling line means a better
            // position.
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setInverted(true);
            // Asks for one label per student in the class; with the default of 50 when the extra
            // is missing, the axis requests 50 labels.
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setLabelCount(studentCount);
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setSpaceTop(0f);
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setSpaceBottom(0f);
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setDrawGridLines(true);
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setGridColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setGridDashedLine(new DashPathEffect(new float[]{15f, 10f, 15f, 10f}, 0f));
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setDrawAxisLine(false);
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisLeft().setTextSize(8f);

            line_chart_activity_statistics_for_in_class_exercises_rank.getAxisRight().setEnabled(false);
            ll_chart_activity_statistics_for_in_class_exercises_rank.removeAllViews();
            ll_chart_activity_statistics_for_in_class_exercises_rank.addView(line_chart_activity_statistics_for_in_class_exercises_rank);
            line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            line_chart_activity_statistics_for_in_class_exercises_rank.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception ex) {

        }
    }

    /**
     * The week and month tabs change type, update the highlight, indicators and titles, and
     * reload. The chart and list tabs only swap which area is visible and fetch nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_week_test) {
            // type must be set before loadRankData, because the request and the later chart and
            // list code all read it.
            type = TYPE_STATISTICS_TRANSCRIPT_周考;
            ll_week_test.setBackgroundResource(R.drawable.bg_week_month_selected_shape);
            ll_month_test.setBackgroundColor(getResources().getColor(R.color.white));
            view_week_test.setVisibility(View.VISIBLE);
            view_month_test.setVisibility(View.INVISIBLE);
            // The request is asynchronous, so the titles below change right away while the old
            // data stays until the response arrives.
            loadRankData();
            tv_score_type.setText("艺考_周考分数统计图");
            tv_score_rank_type.setText("艺考_周考成绩班级排名统计图");
        } else if (v.getId() == R.id.ll_month_test) {
            type = TYPE_STATISTICS_TRANSCRIPT_月考;
            ll_week_test.setBackgroundColor(getResources().getColor(R.color.white));
            ll_month_test.setBackgroundResource(R.drawable.bg_week_month_selected_shape);
            view_week_test.setVisibility(View.INVISIBLE);
            view_month_test.setVisibility(View.VISIBLE);
            loadRankData();
            tv_score_type.setText("艺考_月考分数统计图");
            tv_score_rank_type.setText("艺考_月考成绩班级排名统计图");
        } else if (v.getId() == R.id.tv_activity_statics_for_transcript_chart) {
            tv_activity_statics_for_transcript_chart.setTextColor(Color.WHITE);
            tv_activity_statics_for_transcript_chart.setBackgroundResource(R.drawable.bg_statistics_switch_selected);
            tv_activity_statics_for_transcript_list.setTextColor(Color.parseColor("#330228"));
            tv_activity_statics_for_transcript_list.setBackgroundResource(R.drawable.bg_statistics_switch_all);
            ll_activity_statistics_for_transcript_detail.setVisibility(View.GONE);
            sv_activity_statistics_for_transcript.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_activity_statics_for_transcript_list) {
            tv_activity_statics_for_transcript_chart.setTextColor(Color.parseColor("#330228"));
            tv_activity_statics_for_transcript_chart.setBackgroundResource(R.drawable.bg_statistics_switch_all);
            tv_activity_statics_for_transcript_list.setTextColor(Color.WHITE);
            tv_activity_statics_for_transcript_list.setBackgroundResource(R.drawable.bg_statistics_switch_selected);
            ll_activity_statistics_for_transcript_detail.setVisibility(View.VISIBLE);
            sv_activity_statistics_for_transcript.setVisibility(View.GONE);
        }
    }


    /**
     * Renders one card per record from desstaticsTranscriptScoreWeekRankList, in response order;
     * the current type decides whether the two major-subject rows are shown.
     */
    private class MyAdapter extends RecyclerView.Adapter {


        /**
         * Each holder inflates the detail card layout and looks up its views once in the
         * ViewHolder constructor.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            getLayoutInflater();
            View view = LayoutInflater.from(StatisticsForTranscriptActivity.this).inflate(R.layout.item_statistics_detail, null);
            return new ViewHolder(view);
        }

        /**
         * Every field is written on each bind, including the medal icon and the row visibility,
         * because a reused holder still shows what its previous record set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).tv_item_statistics_detail_info.setText("综合得分：" + desstaticsTranscriptScoreWeekRankList.get(position).getCompositeFraction() + "分" + "    班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getCompositeFractionRanking());
            // Overall ranks 1, 2 and 3 get a medal image on the right of the summary text; any
            // other rank clears it so a reused row shows no medal.
            if (desstaticsTranscriptScoreWeekRankList.get(position).getCompositeFractionRanking() == 1) {
                ((ViewHolder) holder).tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_first, 0);
            } else if (desstaticsTranscriptScoreWeekRankList.get(position).getCompositeFractionRanking() == 2) {
                ((ViewHolder) holder).tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_second, 0);
            } else if (desstaticsTranscriptScoreWeekRankList.get(position).getCompositeFractionRanking() == 3) {
                ((ViewHolder) holder).tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_third, 0);
            } else {
                ((ViewHolder) holder).tv_item_statistics_detail_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ((ViewHolder) holder).tv_item_statistics_detail_content1_1.setText("·乐        理：" + desstaticsTranscriptScoreWeekRankList.get(position).getYueLiScore() + "分");
            ((ViewHolder) holder).tv_item_statistics_detail_content1_2.setText("班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getYueLiRanking() + "名");

            ((ViewHolder) holder).tv_item_statistics_detail_content2_1.setText("·听        音：" + desstaticsTranscriptScoreWeekRankList.get(position).getTingYinScore() + "分");
            ((ViewHolder) holder).tv_item_statistics_detail_content2_2.setText("班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getTingYinRanking() + "名");

            ((ViewHolder) holder).tv_item_statistics_detail_content3_1.setText("·视        唱：" + desstaticsTranscriptScoreWeekRankList.get(position).getShiChangScore() + "分");
            ((ViewHolder) holder).tv_item_statistics_detail_content3_2.setText("班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getShiChangRanking() + "名");

            ((ViewHolder) holder).tv_item_statistics_detail_content4_1.setText("·音乐常识：" + desstaticsTranscriptScoreWeekRankList.get(position).getJianShangScore() + "分");
            ((ViewHolder) holder).tv_item_statistics_detail_content4_2.setText("班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getJianShangRanking() + "名");

            // Reads the activity's current type, so the cards follow whichever tab was chosen
            // last.
            if (type.equals(TYPE_STATISTICS_TRANSCRIPT_月考)) {
                ((ViewHolder) holder).ll_item_statistics_detail_content5.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).ll_item_statistics_detail_content6.setVisibility(View.VISIBLE);

                ((ViewHolder) holder).tv_item_statistics_detail_content5_1.setText("·主  专  业：" + desstaticsTranscriptScoreWeekRankList.get(position).getMainMajorScore() + "分");
                ((ViewHolder) holder).tv_item_statistics_detail_content5_2.setText("班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getMainMajorRanking() + "名");

                ((ViewHolder) holder).tv_item_statistics_detail_content6_1.setText("·副  专  业：" + desstaticsTranscriptScoreWeekRankList.get(position).getDeputyMajorScore() + "分");
                ((ViewHolder) holder).tv_item_statistics_detail_content6_2.setText("班级排名第" + desstaticsTranscriptScoreWeekRankList.get(position).getDeputyMajorRanking() + "名");
                // The first seven characters of recordTime give a year-and-month prefix such as
                // "YYYY-MM"; a shorter or null value throws, is ignored, and leaves the date text
                // from the holder's last bind.
                try {
                    ((ViewHolder) holder).tv_item_statistics_detail_date.setText(desstaticsTranscriptScoreWeekRankList.get(position).getRecordTime().substring(0, 7) + " 艺考_月考成绩排名");
                } catch (Exception ex) {

                }
            } else {
                ((ViewHolder) holder).ll_item_statistics_detail_content5.setVisibility(View.GONE);
                ((ViewHolder) holder).ll_item_statistics_detail_content6.setVisibility(View.GONE);
                ((ViewHolder) holder).tv_item_statistics_detail_date.setText(desstaticsTranscriptScoreWeekRankList.get(position).getRecordTime() + " 艺考_周考成绩排名");
            }
        }

        /**
         * The list length follows the forward list only, so the single-record duplication in the
         * chart list never adds an extra card.
         */
        @Override
        public int getItemCount() {
            return desstaticsTranscriptScoreWeekRankList.size();
        }

        /**
         * Caches the card's views so each bind avoids repeated lookups; rows 5 and 6 have
         * container layouts whose visibility is switched by type.
         */
        class ViewHolder extends RecyclerView.ViewHolder {


            TextView tv_item_statistics_detail_date;
            TextView tv_item_statistics_detail_info;

            TextView tv_item_statistics_detail_content1_1;
            TextView tv_item_statistics_detail_content1_2;

            TextView tv_item_statistics_detail_content2_1;
            TextView tv_item_statistics_detail_content2_2;

            TextView tv_item_statistics_detail_content3_1;
            TextView tv_item_statistics_detail_content3_2;

            TextView tv_item_statistics_detail_content4_1;
            TextView tv_item_statistics_detail_content4_2;

            LinearLayout ll_item_statistics_detail_content5;
            TextView tv_item_statistics_detail_content5_1;
            TextView tv_item_statistics_detail_content5_2;

            LinearLayout ll_item_statistics_detail_content6;
            TextView tv_item_statistics_detail_content6_1;
            TextView tv_item_statistics_detail_content6_2;

            /**
             * Every view is found inside the card's own view, so the ids must exist in the card
             * layout.
             */
            private ViewHolder(View view) {
                super(view);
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
