/*
 * Shows two weekly charts for one student: a stacked bar chart of school arrival and leaving
 * times, and a line chart of daily hours online. init looks up the views, reads classId and userId
 * from the intent, then starts both network requests. Each callback refills its list field and
 * rebuilds its chart as a new view that replaces the old one in its container. The arrow buttons
 * move a per-chart week offset between 0 and 2, update the label and arrow icons, and fetch that
 * week again.
 */
package ltd.hyct.readoveruilibrary.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultStaticsForAppTimeModel;
import ltd.hyct.common.model.result.ResultStaticsForTimeModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.R;

public class StatisticsForTimeActivity extends BaseActivity implements View.OnClickListener {
    private String classId, userId;
    /**
     * Holds the records behind the bar chart. A successful in-school response clears and refills
     * it. setupInSchoolData then reads it, including its last element for the header and the axis
     * offset.
     */
    ArrayList<ResultStaticsForTimeModel> staticsForTimeList = new ArrayList<>();
    /**
     * Holds the records behind the line chart. The x-axis formatter built in setupAppData reads
     * this list by index at draw time, so the list and the chart entries must share index
     * positions.
     */
    ArrayList<ResultStaticsForAppTimeModel> staticsForAppTimeList = new ArrayList<>();
    /**
     * The instance found in findView is replaced by a new MyBarCharView each time
     * setupInSchoolData runs, so after the first load this field points at the chart that was
     * built most recently.
     */
    private MyBarCharView bar_activity_statistics_for_time_in_school;
    private MyLineCharView line_activity_statistics_for_time_app;
    private LinearLayout ll_chart_activity_statistics_for_time_in_school, ll_chart_activity_statistics_for_time_app;
    private TextView tv_activity_statistics_for_time_in_school_center, tv_activity_statistics_for_time_app_time_center, tv_activity_statistics_for_time_in_school;
    private ImageView iv_activity_statistics_for_time_in_school_left, iv_activity_statistics_for_time_in_school_right, iv_activity_statistics_for_time_app_time_left, iv_activity_statistics_for_time_app_time_right;
    /**
     * Number of weeks back from the current week for the bar chart. onClick keeps it between 0 and
     * 2, and loadInSchoolData sends it to the server as a string.
     */
    private int inSchoolIndex = 0;
    /**
     * Same week offset and range as inSchoolIndex, but for the online-hours line chart and
     * loadAppData.
     */
    private int appTimeIndex = 0; //0最小

    @Override
    protected int getContentView() {
        return R.layout.activity_statistics_for_time;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters here: getParam must run before initView, because initView starts the
        // requests that send classId and userId.
        findView();
        getParam();
        initView();

    }

    private void findView() {
        tv_activity_statistics_for_time_in_school_center = (TextView) findViewById(R.id.tv_activity_statistics_for_time_in_school_center);
        tv_activity_statistics_for_time_app_time_center = (TextView) findViewById(R.id.tv_activity_statistics_for_time_app_time_center);
        iv_activity_statistics_for_time_in_school_left = (ImageView) findViewById(R.id.iv_activity_statistics_for_time_in_school_left);
        iv_activity_statistics_for_time_in_school_left.setOnClickListener(this);
        iv_activity_statistics_for_time_in_school_right = (ImageView) findViewById(R.id.iv_activity_statistics_for_time_in_school_right);
        iv_activity_statistics_for_time_in_school_right.setOnClickListener(this);
        iv_activity_statistics_for_time_app_time_left = (ImageView) findViewById(R.id.iv_activity_statistics_for_time_app_time_left);
        iv_activity_statistics_for_time_app_time_left.setOnClickListener(this);
        iv_activity_statistics_for_time_app_time_right = (ImageView) findViewById(R.id.iv_activity_statistics_for_time_app_time_right);
        iv_activity_statistics_for_time_app_time_right.setOnClickListener(this);
        tv_activity_statistics_for_time_in_school = (TextView) findViewById(R.id.tv_activity_statistics_for_time_in_school);
        ll_chart_activity_statistics_for_time_in_school = (LinearLayout) findViewById(R.id.ll_chart_activity_statistics_for_time_in_school);
        ll_chart_activity_statistics_for_time_app = (LinearLayout) findViewById(R.id.ll_chart_activity_statistics_for_time_app);
        bar_activity_statistics_for_time_in_school = (MyBarCharView) findViewById(R.id.bar_activity_statistics_for_time_in_school);
        bar_activity_statistics_for_time_in_school.setNoDataText("暂无数据");
        bar_activity_statistics_for_time_in_school.setNoDataTextColor(Color.parseColor("#330228"));
        bar_activity_statistics_for_time_in_school.getDescription().setEnabled(false);
        bar_activity_statistics_for_time_in_school.getLegend().setEnabled(false);
        line_activity_statistics_for_time_app = (MyLineCharView) findViewById(R.id.line_activity_statistics_for_time_app);
        line_activity_statistics_for_time_app.setNoDataText("暂无数据");
        line_activity_statistics_for_time_app.setNoDataTextColor(Color.parseColor("#330228"));
        line_activity_statistics_for_time_app.getDescription().setEnabled(false);
        line_activity_statistics_for_time_app.getLegend().setEnabled(false);
    }

    private void initView() {
        loadInSchoolData();
        loadAppData();
    }

    private void loadInSchoolData() {
        // Both loads are started one after the other in initView. Each shows the dialog and
        // dismisses it in its own callback, whether the response succeeded or failed.
        showLoadingDialog();
        // The week offset is turned into text by concatenation, so offset 1 is sent as "1".
        HttpRequestUtil.mRequestInterface.queryReportSchoolHoursByStudent(classId, "" + inSchoolIndex, userId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    // The old records are cleared only on success. On the error path the list and
                    // the chart from the previous week stay as they are.
                    staticsForTimeList.clear();
                    // The response body is parsed as a JSON array of records. The loop then copies
                    // them into the shared list in server order, and that order becomes the x
                    // order of the bars.
                    ResultStaticsForTimeModel[] staticsForTimeArray = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStaticsForTimeModel[].class);
                    for (int i = 0; i < staticsForTimeArray.length; i++) {
                        staticsForTimeList.add(staticsForTimeArray[i]);
                    }
                    setupInSchoolData();
                } else {
                    // The error text from the callback is shown to the user as it stands.
                    ToastUtils.showShort(StatisticsForTimeActivity.this, responseModel);
                }
            }
        });
    }

    private void loadAppData() {
        showLoadingDialog();
        // Passes appTimeIndex as a string in the same way as the in-school request, along with the
        // fixed first argument and the user id.
        HttpRequestUtil.mRequestInterface.queryOnlineDurationByUserId("senior", "" + appTimeIndex, userId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    staticsForAppTimeList.clear();
                    ResultStaticsForAppTimeModel[] staticsForAppTimeArray = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultStaticsForAppTimeModel[].class);
                    for (int i = 0; i < staticsForAppTimeArray.length; i++) {
                        staticsForAppTimeList.add(staticsForAppTimeArray[i]);
                    }
                    setupAppData();
                } else {
                    ToastUtils.showShort(StatisticsForTimeActivity.this, responseModel);
                }
            }
        });
    }

    /**
     * Builds the extras bundle that the caller attaches to the launching intent. The two keys must
     * match the ones read in getParam, or the fields stay null.
     */
    public static Bundle initParam(String classs, String userId) {
        Bundle param = new Bundle();
        param.putString("classId", classs);
        param.putString("userId", userId);
        return param;
    }

    private void getParam() {
        // If an extra is absent, getStringExtra returns null, and that null is passed on to the
        // requests.
        classId = getIntent().getStringExtra("classId");
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Rebuilds the bar chart from staticsForTimeList. The old chart stays on screen until the new
     * one is fully configured, and any exception along the way empties the container instead.
     */
    private void setupInSchoolData() {
        try {
            // A new chart view is built on each load rather than reusing the old one, so no
            // settings or data from the previous week carry over.
            bar_activity_statistics_for_time_in_school = new MyBarCharView(this);
            bar_activity_statistics_for_time_in_school.setNoDataText("暂无数据");
            bar_activity_statistics_for_time_in_school.setNoDataTextColor(Color.parseColor("#330228"));
            bar_activity_statistics_for_time_in_school.getDescription().setEnabled(false);
            // Unlike the instance set up in findView, this chart keeps its legend enabled and
            // places it at the top. The legend shows the three stack labels set on the data set.
            bar_activity_statistics_for_time_in_school.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // Only the y direction animates, over 1000 ms; the x duration is 0.
            bar_activity_statistics_for_time_in_school.animateXY(0, 1000, Easing.EaseInOutQuad);
            bar_activity_statistics_for_time_in_school.setExtraTopOffset(10);

            // The header reads the standard start and end times from the last record and keeps the
            // first five characters, so each must be at least five characters long. An empty list
            // throws here; the catch below then takes the old chart off the screen.
            tv_activity_statistics_for_time_in_school.setText("通勤时间：上学" + staticsForTimeList.get(staticsForTimeList.size() - 1).getStandardStartTime().substring(0, 5) + "    放学" + staticsForTimeList.get(staticsForTimeList.size() - 1).getStandardEndTime().substring(0, 5));
            List<BarEntry> yValues = new ArrayList<>();
            final List<String> xValuesDate = new ArrayList<>();
            for (int i = 0; i < staticsForTimeList.size(); i++) {
                // Each time value appears to use hundreds for hours and the rest for minutes,
                // which is how the axis formatter reads them. With standard start 800, start 810,
                // end 1650 and standard end 1700, the three segments are 10, 840 and 50. They
                // stack to 900, which is standard end minus standard start.
                float lateTime = staticsForTimeList.get(i).getStartTimeValue() - staticsForTimeList.get(i).getStandardStartTimeValue();
                float school = staticsForTimeList.get(i).getEndTimeValue() - staticsForTimeList.get(i).getStartTimeValue();
                float earlyTime = staticsForTimeList.get(i).getStandardEndTimeValue() - staticsForTimeList.get(i).getEndTimeValue();
                float dataX = i;

                float[] dataY = new float[3];//顺序：迟到、在校、早退
                // A negative difference is clamped to 0, so its segment has no height. For
                // example, a start of 750 against a standard of 800 gives -50, which becomes 0.
                dataY[0] = lateTime >= 0 ? lateTime : 0;
                dataY[1] = school >= 0 ? school : 0;
                dataY[2] = earlyTime >= 0 ? earlyTime : 0;
                // The record's date string is attached to the entry as its data object.
                String dataZ = staticsForTimeList.get(i).getStatisticalDate();

                BarEntry entry = new BarEntry(dataX, dataY, dataZ);
                yValues.add(entry);

                String time = staticsForTimeList.get(i).getStatisticalDate();
                // The axis label keeps only the text after the first hyphen. If there is no
                // hyphen, indexOf returns -1 and the whole string is kept.
                xValuesDate.add(time.substring(time.indexOf("-") + 1));
            }

            BarDataSet set1;
            set1 = new BarDataSet(yValues, "");
            // The colours follow the stack order in dataY, so the late and early segments share
            // the same colour and the in-school segment gets the other.
            set1.setColors(Color.parseColor("#FF9C9C"), Color.parseColor("#2966FF"), Color.parseColor("#FF9C9C"));
            // The labels must follow the same order as dataY: late, in school, leaving early.
            set1.setStackLabels(new String[]{"迟到",  "在校", "早退"});

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);

            // Bars sit at integer x positions and are half a unit wide, which leaves a gap of the
            // same width between neighbours.
            data.setBarWidth(0.5f);
            data.setDrawValues(false);
            bar_activity_statistics_for_time_in_school.setData(data);

            XAxis xAxis = bar_activity_statistics_for_time_in_school.getXAxis();
            xAxis.setDrawLabels(true);
            xAxis.setTextColor(Color.parseColor("#330228"));
            xAxis.setTextSize(8);
            xAxis.setAxisLineColor(Color.parseColor("#BFBFBF"));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // x positions are the list indices, so IndexAxisValueFormatter maps each bar to the
            // date label built at the same index in the loop.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xValuesDate));


            // The right axis stays enabled but draws no labels, axis line or grid lines.
            YAxis rightAxis = bar_activity_statistics_for_time_in_school.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setEnabled(true);
            rightAxis.setDrawLabels(false);
            rightAxis.setDrawAxisLine(false);

            //对应时间
            YAxis leftAxis = bar_activity_statistics_for_time_in_school.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setDrawLabels(true);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawGridLinesBehindData(true);
            // Labels are at least 100 value units apart. With the offset added in the formatter
            // below, 100 units show as one hour, for example 0, 100 and 200 show as 08:00, 09:00
            // and 10:00 when the standard start is 800.
            leftAxis.setGranularity(100f);//点间隔
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(12);
            leftAxis.setSpaceBottom(0);
            leftAxis.setTextColor(Color.parseColor("#330228"));
            leftAxis.setTextSize(8);
            // The standard start of the last record becomes the axis origin, so a bar's base is
            // read as that clock time and the top of a full stack is read as the standard end
            // time.
            final float standardStartTimeValue = staticsForTimeList.get(staticsForTimeList.size()-1).getStandardStartTimeValue();
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    String timestr;
                    // Adds the origin back, then splits the result into hundreds and remainder and
                    // pads both parts to two digits. For example, 130 plus 800 gives 930, so h is
                    // 9 and m is 30, and the label is "09:30"; 805 gives "08:05".
                    float time = value+standardStartTimeValue;
                    int h = (int) (time / 100);
                    int m = (int) (time % 100);
                    if (m == 0) {
                        timestr = "00";
                    } else if (m < 10) {
                        timestr = "0" + m;
                    } else {
                        timestr = "" + m;
                    }
                    // An hour of 0 is written as "00:" and hours from 1 to 9 get a leading zero.
                    // Hours of 10 or more are written as they are.
                    if (h != 0) {
                        if (h < 10) {
                            timestr = "0" + h + ":" + timestr;
                        } else {
                            timestr = "" + h + ":" + timestr;
                        }
                    } else {
                        timestr = "00:" + timestr;
                    }
                    return timestr;
                }
            });
            // The old chart is removed and the new one is added. The layout params that addView
            // creates are then set so the chart fills its container.
            ll_chart_activity_statistics_for_time_in_school.removeAllViews();
            ll_chart_activity_statistics_for_time_in_school.addView(bar_activity_statistics_for_time_in_school);
            bar_activity_statistics_for_time_in_school.getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
            bar_activity_statistics_for_time_in_school.getLayoutParams().height= ViewGroup.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            // The header text is changed only if the exception came after it was set. Otherwise it
            // keeps the previous week's times while the chart area is emptied.
            ll_chart_activity_statistics_for_time_in_school.removeAllViews();
        }
    }

    /**
     * Rebuilds the online-hours line chart from staticsForAppTimeList in the same swap-in way as
     * the bar chart. The catch here swallows the exception without touching the container, so an
     * exception before the swap leaves the previous chart showing.
     */
    private void setupAppData() {
        try {
            // A new chart instance is built on each load, so no settings or data from the previous
            // week carry over.
            line_activity_statistics_for_time_app = new MyLineCharView(this);

            line_activity_statistics_for_time_app.setNoDataText("暂无数据");
            line_activity_statistics_for_time_app.setNoDataTextColor(Color.parseColor("#330228"));
            line_activity_statistics_for_time_app.getDescription().setEnabled(false);
            line_activity_statistics_for_time_app.getLegend().setEnabled(false);
            line_activity_statistics_for_time_app.animateXY(0, 1000, Easing.EaseInOutQuad);

            List<Entry> yValues1 = new ArrayList<Entry>();

            for (int i = 0; i < staticsForAppTimeList.size(); i++) {
                // x is the record's index in the list, and y is its hour count.
                Entry entry = new Entry(i, staticsForAppTimeList.get(i).getHourNumValue());
                yValues1.add(entry);
            }
            //DataSet
            LineDataSet set1;
            set1 = new LineDataSet(yValues1, "");
            set1.setColor(Color.parseColor("#2966FF"));
            set1.setCircleColor(Color.parseColor("#2966FF"));
            // For example, 2.0 becomes "2.0小时" and then "2小时", while 2.5 stays "2.5小时".
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    //替换数字里的小数点
                    return (value + "小时").replace(".0", "");
                }
            });

            LineData datas = new LineData(set1);
            line_activity_statistics_for_time_app.setData(datas);

            line_activity_statistics_for_time_app.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            line_activity_statistics_for_time_app.getXAxis().setDrawGridLines(false);
            line_activity_statistics_for_time_app.getXAxis().setTextColor(Color.parseColor("#330228"));
            line_activity_statistics_for_time_app.getXAxis().setTextSize(8);
            line_activity_statistics_for_time_app.getXAxis().setAxisLineColor(Color.parseColor("#BFBFBF"));
            // Each label is read from the list when the chart is drawn. The value is cast to an
            // index, and the label keeps the date text after its first hyphen.
            line_activity_statistics_for_time_app.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    return staticsForAppTimeList.get((int) value).getDate().substring(staticsForAppTimeList.get((int) value).getDate().indexOf("-") + 1);
                }
            });
            // The y range is fixed from 0 to 12 hours, with no extra space above or below, and
            // granularity 1 keeps the labels on whole hours.
            line_activity_statistics_for_time_app.getAxisLeft().setAxisMinimum(0);
            line_activity_statistics_for_time_app.getAxisLeft().setAxisMaximum(12);
            line_activity_statistics_for_time_app.getAxisLeft().setSpaceTop(0);
            line_activity_statistics_for_time_app.getAxisLeft().setSpaceBottom(0);
            line_activity_statistics_for_time_app.getAxisLeft().setDrawGridLines(false);
            line_activity_statistics_for_time_app.getAxisLeft().setDrawAxisLine(false);
            line_activity_statistics_for_time_app.getAxisLeft().setTextColor(Color.parseColor("#330228"));
            line_activity_statistics_for_time_app.getAxisLeft().setGranularity(1);
            line_activity_statistics_for_time_app.getAxisLeft().setTextSize(8);
            // Whole-hour labels lose their ".0", so 3.0 shows as "3".
            line_activity_statistics_for_time_app.getAxisLeft().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    //替换数字里的小数点
                    return ("" + value).replace(".0", "");
                }
            });
            // Only the left axis is shown, so the y labels appear on one side.
            line_activity_statistics_for_time_app.getAxisRight().setEnabled(false);
            ll_chart_activity_statistics_for_time_app.removeAllViews();
            ll_chart_activity_statistics_for_time_app.addView(line_activity_statistics_for_time_app);
            line_activity_statistics_for_time_app.getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
            line_activity_statistics_for_time_app.getLayoutParams().height= ViewGroup.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
        }

    }

    /**
     * The "left" arrow moves one week further back by raising the offset, and the "right" arrow
     * moves toward the current week by lowering it. A click at either limit does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_activity_statistics_for_time_in_school_left) {
            // The offset is capped at 2, so the label and the request never go beyond two weeks
            // back.
            if (inSchoolIndex < 2) {
                inSchoolIndex++;
                // Sets the label and both arrow icons for the new offset: offset 0 shows the
                // disabled "next" icon, and offset 2 shows the disabled "last" icon.
                switch (inSchoolIndex) {
                    case 0:
                        tv_activity_statistics_for_time_in_school_center.setText(" 本周 ");
                        iv_activity_statistics_for_time_in_school_right.setImageResource(R.mipmap.ic_statistic_time_next_disable);
                        iv_activity_statistics_for_time_in_school_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 1:
                        tv_activity_statistics_for_time_in_school_center.setText("前1周");
                        iv_activity_statistics_for_time_in_school_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_in_school_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 2:
                        tv_activity_statistics_for_time_in_school_center.setText("前2周");
                        iv_activity_statistics_for_time_in_school_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_in_school_left.setImageResource(R.mipmap.ic_statistic_time_last_disable);
                        break;
                }
                // The label and icons change at once, while the chart keeps the previous week's
                // data until the new response arrives.
                loadInSchoolData();
            }

        } else if (v.getId() == R.id.iv_activity_statistics_for_time_in_school_right) {
            // The offset cannot go below 0, so clicking "right" while the current week is shown
            // does nothing.
            if (inSchoolIndex > 0) {
                inSchoolIndex--;
                switch (inSchoolIndex) {
                    case 0:
                        tv_activity_statistics_for_time_in_school_center.setText(" 本周 ");
                        iv_activity_statistics_for_time_in_school_right.setImageResource(R.mipmap.ic_statistic_time_next_disable);
                        iv_activity_statistics_for_time_in_school_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 1:
                        tv_activity_statistics_for_time_in_school_center.setText("前1周");
                        iv_activity_statistics_for_time_in_school_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_in_school_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 2:
                        tv_activity_statistics_for_time_in_school_center.setText("前2周");
                        iv_activity_statistics_for_time_in_school_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_in_school_left.setImageResource(R.mipmap.ic_statistic_time_last_disable);
                        break;
                }
                // Fetches the in-school data again for the offset that was just lowered.
                loadInSchoolData();
            }
        } else if (v.getId() == R.id.iv_activity_statistics_for_time_app_time_left) {
            // Same upper limit of 2 as the in-school arrows, applied to the online-hours offset.
            if (appTimeIndex < 2) {
                appTimeIndex++;
                switch (appTimeIndex) {

                    case 0:
                        tv_activity_statistics_for_time_app_time_center.setText(" 本周 ");
                        iv_activity_statistics_for_time_app_time_right.setImageResource(R.mipmap.ic_statistic_time_next_disable);
                        iv_activity_statistics_for_time_app_time_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 1:
                        tv_activity_statistics_for_time_app_time_center.setText("前1周");
                        iv_activity_statistics_for_time_app_time_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_app_time_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 2:
                        tv_activity_statistics_for_time_app_time_center.setText("前2周");
                        iv_activity_statistics_for_time_app_time_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_app_time_left.setImageResource(R.mipmap.ic_statistic_time_last_disable);
                        break;
                }
                // Reloads only the line chart; the bar chart and its offset are left unchanged.
                loadAppData();
            }

        } else if (v.getId() == R.id.iv_activity_statistics_for_time_app_time_right) {
            // Same lower limit of 0, applied to the online-hours offset.
            if (appTimeIndex > 0) {
                appTimeIndex--;
                switch (appTimeIndex) {

                    case 0:
                        tv_activity_statistics_for_time_app_time_center.setText(" 本周 ");
                        iv_activity_statistics_for_time_app_time_right.setImageResource(R.mipmap.ic_statistic_time_next_disable);
                        iv_activity_statistics_for_time_app_time_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 1:
                        tv_activity_statistics_for_time_app_time_center.setText("前1周");
                        iv_activity_statistics_for_time_app_time_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_app_time_left.setImageResource(R.mipmap.ic_statistic_time_last);
                        break;
                    case 2:
                        tv_activity_statistics_for_time_app_time_center.setText("前2周");
                        iv_activity_statistics_for_time_app_time_right.setImageResource(R.mipmap.ic_statistic_time_next);
                        iv_activity_statistics_for_time_app_time_left.setImageResource(R.mipmap.ic_statistic_time_last_disable);
                        break;
                }
                // Fetches the online-hours data again for the offset that was just lowered.
                loadAppData();
            }

        }
    }
}
