/*
 * Screen that shows one student's exercise report for a period chosen by type, switched with two
 * arrow buttons. It holds a pie chart of how many exercises of each of four kinds were done, and a
 * grouped bar chart that sets each kind's mapped difficulty beside its total score shown as a
 * percentage. init finds the views, reads the student from the launching Intent and then starts
 * the first load, so studentId is set before any request. Each arrow click changes type, updates
 * the arrow icons and calls loadData. Its callback parses the JSON report, rebuilds both charts
 * from scratch inside their containers and writes the date range between the arrows.
 */
package ltd.hyct.readoveruilibrary.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultStatisticsForExercisesModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.R;

/**
 * 练习统计页面
 */
public class StatisticsForExercisesActivity extends BaseActivity {

    TextView tv_report_title;
    ScrollView sv_activity_statistics_for_exercises;
    LinearLayout ll_chart_activity_statistics_for_exercises_count;
    /**
     * Starts as the chart inflated from the layout, but setupPieChart swaps in a new chart on each
     * load, so this field then points at whatever chart the container holds.
     */
    PieChart pie_chart_activity_statistics_for_exercises_count;
    LinearLayout ll_chart_activity_statistics_for_exercises_avg;
    /**
     * Likewise replaced by setupAvgChart on each load.
     */
    MyBarCharView bar_chart_activity_statistics_for_exercises_avg;
    ImageView iv_activity_statistics_exercises_left;
    ImageView iv_activity_statistics_exercises_right;
    TextView tv_activity_statistics_exercises_center;

    private String studentName;
    private String studentId;//看谁练的
    /**
     * Sent as the period of the report query. The arrow handlers keep it within 1..4: left raises
     * it and right lowers it.
     */
    private int type=1;//1、2、3、4

    public StatisticsForExercisesActivity() {
    }

    @Override
        protected int getContentView() {
        return R.layout.activity_statistics_for_exercises;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // findView must run first because initView configures these views, and getParam must run
        // before initView because initView triggers the first request with studentId.
        findView();
        getParam();
        initView();
    }

    /**
     * Packs the extras this screen expects. getParam reads studentId and studentName back from the
     * launching Intent's extras by the same keys, so a caller has to put this Bundle into that
     * Intent.
     */
    public static Bundle initParam(String studentId,String studentName,String studentImg){
        Bundle args=new Bundle();
        args.putString("studentId",studentId);
        args.putString("studentName",studentName);
        args.putString("studentImg",studentImg);
        return args;
    }

    private void getParam() {
        // Either value is null when its extra is absent; studentId goes to the report query
        // unchanged.
        studentId=getIntent().getStringExtra("studentId");
        studentName=getIntent().getStringExtra("studentName");
    }

    private void findView() {
        tv_report_title=this.findViewById(R.id.tv_report_title);
        sv_activity_statistics_for_exercises=this.findViewById(R.id.sv_activity_statistics_for_exercises);
        ll_chart_activity_statistics_for_exercises_count=this.findViewById(R.id.ll_chart_activity_statistics_for_exercises_count);
        pie_chart_activity_statistics_for_exercises_count=this.findViewById(R.id.pie_chart_activity_statistics_for_exercises_count);
        ll_chart_activity_statistics_for_exercises_avg=this.findViewById(R.id.ll_chart_activity_statistics_for_exercises_avg);
        bar_chart_activity_statistics_for_exercises_avg=this.findViewById(R.id.bar_chart_activity_statistics_for_exercises_avg);
        iv_activity_statistics_exercises_left=this.findViewById(R.id.iv_activity_statistics_exercises_left);
        iv_activity_statistics_exercises_right=this.findViewById(R.id.iv_activity_statistics_exercises_right);
        tv_activity_statistics_exercises_center=this.findViewById(R.id.tv_activity_statistics_exercises_center);
    }

    private void initView() {
        // Configures the charts inflated from the layout. They only show this no-data text until
        // the first response, since each load replaces them.
        pie_chart_activity_statistics_for_exercises_count.setNoDataText("本周没有做过练习哦~");
        pie_chart_activity_statistics_for_exercises_count.setNoDataTextColor(Color.parseColor("#330228"));
        pie_chart_activity_statistics_for_exercises_count.getDescription().setEnabled(false);
        pie_chart_activity_statistics_for_exercises_count.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        bar_chart_activity_statistics_for_exercises_avg.setNoDataText("本周没有做过练习哦~");
        bar_chart_activity_statistics_for_exercises_avg.setNoDataTextColor(Color.parseColor("#330228"));
        bar_chart_activity_statistics_for_exercises_avg.getDescription().setEnabled(false);
        bar_chart_activity_statistics_for_exercises_avg.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        //添加监听
        iv_activity_statistics_exercises_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capped at 4. The icons update before the reload, so the arrows already match the
                // new type while the request runs.
                if(type<4){
                    type++;
                    setupSwitchIc();
                    loadData();
                }
            }
        });
        iv_activity_statistics_exercises_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floor of 1; otherwise the same steps as the left arrow, in the other direction.
                if(type>1){
                    type--;
                    setupSwitchIc();
                    loadData();
                }
            }
        });
        //加载数据
        loadData();
    }

    private void setupSwitchIc(){
        // Type 1 greys the right arrow and type 4 greys the left one, marking the end of each
        // direction; types 2 and 3 enable both arrows.
        if(type==1){
            iv_activity_statistics_exercises_right.setImageResource(R.mipmap.ic_statistic_time_next_disable);
            iv_activity_statistics_exercises_left.setImageResource(R.mipmap.ic_statistic_time_last);
        }else if(type==4){
            iv_activity_statistics_exercises_right.setImageResource(R.mipmap.ic_statistic_time_next);
            iv_activity_statistics_exercises_left.setImageResource(R.mipmap.ic_statistic_time_last_disable);
        }else {
            iv_activity_statistics_exercises_right.setImageResource(R.mipmap.ic_statistic_time_next);
            iv_activity_statistics_exercises_left.setImageResource(R.mipmap.ic_statistic_time_last);
        }
    }

    private void loadData() {
        // The dialog is dismissed at the start of the callback, on both the success and the error
        // path.
        showLoadingDialog();
        // The type is sent as text, so 3 becomes "3".
        HttpRequestUtil.mRequestInterface.queryExerciseReport(studentId,""+type).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // The center label is the text after the first '-' of each date, so values shaped
                // YYYY-MM-DD show as MM-DD~MM-DD. A date with no '-' is kept whole, because
                // indexOf gives -1 and substring(0) returns the full string.
                if(!isError){
                    try {
                        // A parse exception skips both chart setups and leaves the previous charts
                        // in place. A null model instead reaches the chart methods, which catch
                        // their own errors and install empty charts, and then fails on the date
                        // line.
                        ResultStatisticsForExercisesModel resultModel= GsonUtil.getInstance().getGson().fromJson(responseModel,ResultStatisticsForExercisesModel.class);
                        //加载饼状图
                        setupPieChart(resultModel);
                        //加载柱状图
                        setupAvgChart(resultModel);
                        //中间
                        tv_activity_statistics_exercises_center.setText(resultModel.getBeginDate().substring(resultModel.getBeginDate().indexOf("-")+1)+"~"+resultModel.getEndDate().substring(resultModel.getEndDate().indexOf("-")+1));
                    } catch (Exception e) {
                        // Reached when parsing, a null model or a null date throws; the label then
                        // carries the type number, so type 2 shows the number 2.
                        tv_activity_statistics_exercises_center.setText("前"+type+"周");
                    }
                }
                else
                    ToastUtils.showShort(StatisticsForExercisesActivity.this,responseModel);
            }
        });
    }

    /**
     * 加载饼状图
     */
    private void setupPieChart(ResultStatisticsForExercisesModel resultModel) {
        //每次都重新实例化
        pie_chart_activity_statistics_for_exercises_count=new PieChart(this);
        // A fresh chart is built on every call, so no data, highlight or rotation from the
        // previous response carries over. It has no layout params until the finally block adds it
        // to the container.
        pie_chart_activity_statistics_for_exercises_count.setNoDataText("本周没有做过练习哦~");
        pie_chart_activity_statistics_for_exercises_count.setNoDataTextColor(Color.parseColor("#330228"));
        pie_chart_activity_statistics_for_exercises_count.getDescription().setEnabled(false);
        pie_chart_activity_statistics_for_exercises_count.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        //显示百分比
        pie_chart_activity_statistics_for_exercises_count.setUsePercentValues(true);
        pie_chart_activity_statistics_for_exercises_count.getDescription().setEnabled(false);
        pie_chart_activity_statistics_for_exercises_count.setExtraOffsets(5, 10, 5, 5);
        try {
            pie_chart_activity_statistics_for_exercises_count.setDragDecelerationFrictionCoef(0.95f);
            // draw center hole
            pie_chart_activity_statistics_for_exercises_count.setHoleRadius(1f);
            // Hole and transparent circle radii are given in percent of the pie radius, so 1
            // leaves the pie almost solid.
            pie_chart_activity_statistics_for_exercises_count.setTransparentCircleRadius(1f);
            pie_chart_activity_statistics_for_exercises_count.setDrawHoleEnabled(true);
            pie_chart_activity_statistics_for_exercises_count.setHoleColor(Color.WHITE);

            pie_chart_activity_statistics_for_exercises_count.setTransparentCircleColor(Color.WHITE);
            pie_chart_activity_statistics_for_exercises_count.setTransparentCircleAlpha(110);
            pie_chart_activity_statistics_for_exercises_count.setDrawCenterText(true);
            // enable rotation of the chart by touch
            pie_chart_activity_statistics_for_exercises_count.setRotationAngle(0);
            pie_chart_activity_statistics_for_exercises_count.setRotationEnabled(true);
            pie_chart_activity_statistics_for_exercises_count.setHighlightPerTapEnabled(true);
            // The slices sweep in over 1400 ms each time, because every load creates a new chart.
            pie_chart_activity_statistics_for_exercises_count.animateY(1400, Easing.EaseInOutQuad);
            // entry label styling
            pie_chart_activity_statistics_for_exercises_count.setEntryLabelColor(Color.WHITE);
            pie_chart_activity_statistics_for_exercises_count.setEntryLabelTextSize(12f);

            List<PieEntry> entries = new ArrayList<>();
            //更新颜色集合
            List<Integer> colorList = new ArrayList<>();
            // When all four counts are 0, no data is set at all, so the chart shows its no-data
            // text instead of an empty pie.
            if(resultModel.getMusictheorys()!=0||resultModel.getListeningSounds()!=0||resultModel.getSightSingings()!=0||resultModel.getMusicAppreciations()!=0){
                pie_chart_activity_statistics_for_exercises_count.getDescription().setEnabled(false);
                    //只添加做过的题型
                    if(0!=resultModel.getMusictheorys()){
                        // Only nonzero kinds add an entry, and each adds its color in the same
                        // step, which keeps colorList aligned index by index with entries. For
                        // example, counts 3, 1, 0, 0 give two slices in red and amber. Each entry
                        // label carries the raw count.
                        entries.add(new PieEntry(resultModel.getMusictheorys(), "乐理"+resultModel.getMusictheorys()));
                        colorList.add(Color.parseColor("#FF0000"));
                    }
                    if(0!=resultModel.getListeningSounds()){
                        entries.add(new PieEntry(resultModel.getListeningSounds(), "听音"+resultModel.getListeningSounds()));
                        colorList.add(Color.parseColor("#F0B600"));
                    }
                    if(0!=resultModel.getSightSingings()){
                        entries.add(new PieEntry(resultModel.getSightSingings(), "视唱"+resultModel.getSightSingings()));
                        colorList.add(Color.parseColor("#88DF22"));
                    }
                    if(0!=resultModel.getMusicAppreciations()){
                        entries.add(new PieEntry(resultModel.getMusicAppreciations(), "音乐常识"+resultModel.getMusicAppreciations()));
                        colorList.add(Color.parseColor("#00FFEA"));
                    }
                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.setDrawIcons(false);//不显示图标
                dataSet.setSliceSpace(3f);
                dataSet.setIconsOffset(new MPPointF(0, 40));
                dataSet.setSelectionShift(5f);

                //颜色集合
                dataSet.setColors(colorList);

                PieData data = new PieData(dataSet);
                // With setUsePercentValues on, PercentFormatter shows each slice as a share of the
                // total, so counts 3 and 1 display as about 75 and 25 percent.
                data.setValueFormatter(new PercentFormatter(pie_chart_activity_statistics_for_exercises_count));
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                pie_chart_activity_statistics_for_exercises_count.setData(data);
                // undo all highlights
                pie_chart_activity_statistics_for_exercises_count.highlightValues(null);
                pie_chart_activity_statistics_for_exercises_count.invalidate();
            }
        }catch (Exception e){
            // A failure midway discards the partly configured chart and installs a bare one that
            // shows the no-data text.
            e.printStackTrace();
            pie_chart_activity_statistics_for_exercises_count=new PieChart(this);
            pie_chart_activity_statistics_for_exercises_count.setNoDataText("本周没有做过练习哦~");
            pie_chart_activity_statistics_for_exercises_count.setNoDataTextColor(Color.parseColor("#330228"));
            pie_chart_activity_statistics_for_exercises_count.getDescription().setEnabled(false);
        }finally {
            // Runs on every path. The container is cleared so it holds only one chart, and the
            // size is set only after addView, because a view created in code has no layout params
            // until it is added.
            ll_chart_activity_statistics_for_exercises_count.removeAllViews();
            ll_chart_activity_statistics_for_exercises_count.addView(pie_chart_activity_statistics_for_exercises_count);
            pie_chart_activity_statistics_for_exercises_count.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
            pie_chart_activity_statistics_for_exercises_count.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 加载柱状图
     */
    private void setupAvgChart(ResultStatisticsForExercisesModel resultModel) {
        //每次都重新实例化
        bar_chart_activity_statistics_for_exercises_avg=new MyBarCharView(this);
        // A new chart on each call, for the same reason as in setupPieChart; its type lets it
        // share touches with the surrounding ScrollView.
        bar_chart_activity_statistics_for_exercises_avg.setNoDataText("本周没有做过练习哦~");
        bar_chart_activity_statistics_for_exercises_avg.setNoDataTextColor(Color.parseColor("#330228"));
        bar_chart_activity_statistics_for_exercises_avg.getDescription().setEnabled(false);
        bar_chart_activity_statistics_for_exercises_avg.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        // An X duration of 0 means the bars only grow upward, over 1000 ms.
        bar_chart_activity_statistics_for_exercises_avg.animateXY(0, 1000, Easing.EaseInOutQuad);
        bar_chart_activity_statistics_for_exercises_avg.setExtraTopOffset(10);

        XAxis xAxis = bar_chart_activity_statistics_for_exercises_avg.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(Color.parseColor("#330228"));
        xAxis.setTextSize(8f);
        // Granularity 1 puts x-axis ticks on whole numbers, which the index formatter below turns
        // into kind labels.
        xAxis.setGranularity(1f);
        xAxis.setAxisLineColor(Color.parseColor("#BFBFBF"));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);//不显示网格线

        // Both y axes stay enabled but draw no labels and no axis line; only the left axis draws
        // grid lines, and it draws them behind the bars.
        YAxis right = bar_chart_activity_statistics_for_exercises_avg.getAxisRight();
        right.setDrawGridLines(false);
        right.setEnabled(true);
        right.setDrawLabels(false);
        right.setDrawAxisLine(false);
        YAxis yAxis = bar_chart_activity_statistics_for_exercises_avg.getAxisLeft();
        yAxis.setEnabled(true);
        yAxis.setDrawLabels(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawGridLinesBehindData(true);
        yAxis.setGranularity(0.1f);
        // Scores are plotted as fractions, so a full 1.0 bar ends just under the 1.01 top, with
        // grid lines every 0.1.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(1.01f);
        yAxis.setLabelCount(10);
        yAxis.setSpaceBottom(0);
        yAxis.setTextColor(Color.parseColor("#330228"));
        yAxis.setTextSize(8f);
        try {
            //4个数据
            ArrayList<BarEntry> base_difficult = new ArrayList<BarEntry>();
            ArrayList<BarEntry> base_correct = new ArrayList<BarEntry>();
            // Difficulties are plotted through getMappingDifficulty, so a raw 0.6 draws a 0.5 bar
            // while a raw 0 stays 0. The x values 0..3 are only an order, because groupBars moves
            // them.
            base_difficult.add(new BarEntry(0, getMappingDifficulty(resultModel.getMusictheoryDifficultys())));
            base_difficult.add(new BarEntry(1, getMappingDifficulty(resultModel.getListeningSoundsDifficultys())));
            base_difficult.add(new BarEntry(2, getMappingDifficulty(resultModel.getSightSingingDifficultys())));
            base_difficult.add(new BarEntry(3, getMappingDifficulty(resultModel.getMusicAppreciationDifficultys())));

            // Scores are plotted as received; set2's formatter shows them times 100.
            base_correct.add(new BarEntry(0, resultModel.getMusictheoryTotalScore()));
            base_correct.add(new BarEntry(1, resultModel.getListeningSoundsTotalScore()));
            base_correct.add(new BarEntry(2, resultModel.getSightSingingTotalScore()));
            base_correct.add(new BarEntry(3, resultModel.getMusicAppreciationTotalScore()));

            BarDataSet set1, set2;
            set1 = new BarDataSet(base_difficult, "难度等级");
            set1.setDrawValues(true);
            set1.setColor(Color.rgb(169,131,235));
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    try {
                        // Receives the plotted value, so it reads back the mapped difficulty, not
                        // the raw one.
                        return getDifficultyStringByMapping(value);
                    } catch (Exception e) {
                        return "1级";
                    }
                }
            });

            set2 = new BarDataSet(base_correct, "正确率");
            set2.setDrawValues(true);
            set2.setColor(Color.rgb(112,192,255));
            set2.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    try {
                        // Example: 0.875 prints as 87.5%, because at most three fraction digits
                        // are kept; separators follow the device locale.
                        NumberFormat numberFormat=NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(3);
                        return numberFormat.format(value*100)+"%";
                    } catch (Exception e) {
                        // Fallback without rounding: the raw float product with a percent sign.
                        return value*100+"%";
                    }
                }
            });

            BarData data = new BarData(set1, set2);

            List<String> labels=new ArrayList<>();
            // Index 0 is blank because the groups sit near x 1..4. The ticks at 0 and 5 therefore
            // show nothing, 5 being past the end of the list.
            labels.add("");
            labels.add("乐理");
            labels.add("听音");
            labels.add("视唱");
            labels.add("音乐常识");
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

            // specify the width each bar should have
            bar_chart_activity_statistics_for_exercises_avg.setData(data);
            // getBarData() is only available after setData, so the width and the grouping must
            // follow it. The 0.35 width feeds the group width used by groupBars.
            bar_chart_activity_statistics_for_exercises_avg.getBarData().setBarWidth(.35f);
            // restrict the x-axis range
            bar_chart_activity_statistics_for_exercises_avg.getXAxis().setAxisMinimum(0);
            // With two sets, each group spans 2 × (0.35 + 0.03) + 0.2 = 0.96 x units. groupBars
            // starts at 0.5, so the four groups center near 0.98, 1.94, 2.90 and 3.86, inside this
            // fixed 0..5 range and close to the label ticks 1..4.
            bar_chart_activity_statistics_for_exercises_avg.getXAxis().setAxisMaximum(5);

            //设置节点偏移 float start, float groupSpace, float barSpace
            bar_chart_activity_statistics_for_exercises_avg.groupBars(0.50f, 0.20f, 0.03f); // perform the "explicit" grouping
            bar_chart_activity_statistics_for_exercises_avg.invalidate();
        } catch (Exception e) {
            // On failure the half-built chart is dropped and a bare one with the no-data text is
            // installed instead.
            bar_chart_activity_statistics_for_exercises_avg=new MyBarCharView(this);
            bar_chart_activity_statistics_for_exercises_avg.setNoDataText("本周没有做过练习哦~");
            bar_chart_activity_statistics_for_exercises_avg.setNoDataTextColor(Color.parseColor("#330228"));
            bar_chart_activity_statistics_for_exercises_avg.getDescription().setEnabled(false);
        }finally {
            // Runs on every path. The container is cleared so it holds only one chart, and the
            // size is set after addView, when layout params exist.
            ll_chart_activity_statistics_for_exercises_avg.removeAllViews();
            ll_chart_activity_statistics_for_exercises_avg.addView(bar_chart_activity_statistics_for_exercises_avg);
            bar_chart_activity_statistics_for_exercises_avg.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
            bar_chart_activity_statistics_for_exercises_avg.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 根据y轴指定去难度等级，(float)
     */
    public String getDifficultyStringByMapping(float value){
        // Turns a plotted difficulty back into a level label. 1 or more gives 10, a value between
        // 0 and 1 truncates value × 10 (0.5 gives 5, 0.05 gives 0), and 0 or below gives 1.
        try {
            if(value>=1){
                return "10级";
            }else if(value>0){
                int cnt=(int)(value*10);
                return cnt+"级";
            }else {
                return "1级";
            }
        } catch (Exception e) {
            return "1级";
        }
    }

    /**
     * Plots a raw difficulty as 1.1 minus the value, so a larger raw value draws a shorter bar;
     * 0.6 becomes 0.5. An exact 0 is kept, so a kind without difficulty draws no bar.
     */
    public float getMappingDifficulty(float value){
        if(value==0){
            return value;
        }else {
            return 1.1f-value;
        }
    }
}
