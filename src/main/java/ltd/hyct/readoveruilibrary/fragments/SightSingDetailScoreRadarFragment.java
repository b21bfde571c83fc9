/*
 * Shows one sight-singing result as an eight-axis radar chart with a matching list of text scores.
 * The caller builds the arguments with initParam, giving a JSON score file path and a total score
 * string. init then reads them in getParam, and initView sets up the chart and calls setData,
 * which builds the eight entries and passes them to setTvData for the labels. The entry list order
 * is shared by three things: the axis names in mActivities, the axis label formatter and the
 * TextView indices. Changing one of them means changing all three.
 */
package ltd.hyct.readoveruilibrary.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.enums.ReadOverAccuracyEnum;
import ltd.hyct.common.util.JSONFileUtil;
import ltd.hyct.readoveruilibrary.R;

import org.json.JSONObject;

/**
 * 描述：视唱成绩详情雷达图页面
 */
public class SightSingDetailScoreRadarFragment extends BaseFragment {
    /*
        传参
     */
    private String path;
    /**
     * Kept as the raw argument string and parsed separately in setData and setTvData, so each
     * method handles a non-numeric value on its own.
     */
    private String totalScore;
    /*
        控件
     */
    private RadarChart chart_fragment_sight_sing_detail_score_radar;
    /**
     * The label with suffix k shows entries.get(k-1), so suffixes 1 to 8 follow the axis order of
     * mActivities.
     */
    private TextView tv_fragment_sight_sing_detail_score_radar1;
    private TextView tv_fragment_sight_sing_detail_score_radar2;
    private TextView tv_fragment_sight_sing_detail_score_radar3;
    private TextView tv_fragment_sight_sing_detail_score_radar4;
    private TextView tv_fragment_sight_sing_detail_score_radar5;
    private TextView tv_fragment_sight_sing_detail_score_radar6;
    private TextView tv_fragment_sight_sing_detail_score_radar7;
    private TextView tv_fragment_sight_sing_detail_score_radar8;
    private TextView tv_fragment_sight_sing_detail_score_radar_total;
    /*
     * 数据
     */
    // 雷达图属性名
    private final String[] mActivities = {"音符总数", "音高", "音程", "音符时值", "气息平稳度", "速度平稳度",
            "艺术偏移度", "声韵母准确度"};
    @Override
    protected int setContentView() {
        return R.layout.fragment_sight_sing_detail_score_radar;
    }

    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        // getParam must run first, because initView calls setData, which reads path and
        // totalScore.
        getParam();
        initView(rootView);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 初始化参数
     *
     * @param path 参数
     */
    public static Bundle initParam(String path, String totalScore) {
        // These keys must match the ones read in getParam.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("totalScore", totalScore);
        return bundle;
    }

    /**
     * 获取参数
     */
    private void getParam() {
        // Requires the arguments bundle built by initParam; both values may still be null if the
        // caller passed null.
        path = getArguments().getString("path");
        totalScore = getArguments().getString("totalScore");
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        tv_fragment_sight_sing_detail_score_radar1=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar1);
        tv_fragment_sight_sing_detail_score_radar2=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar2);
        tv_fragment_sight_sing_detail_score_radar3=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar3);
        tv_fragment_sight_sing_detail_score_radar4=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar4);
        tv_fragment_sight_sing_detail_score_radar5=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar5);
        tv_fragment_sight_sing_detail_score_radar6=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar6);
        tv_fragment_sight_sing_detail_score_radar7=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar7);
        tv_fragment_sight_sing_detail_score_radar8=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar8);
        tv_fragment_sight_sing_detail_score_radar_total=view.findViewById(R.id.tv_fragment_sight_sing_detail_score_radar_total);
        chart_fragment_sight_sing_detail_score_radar =  view.findViewById(R.id.chart_fragment_sight_sing_detail_score_radar);
        chart_fragment_sight_sing_detail_score_radar.setBackgroundColor(Color.parseColor("#f7f8fc"));
        // 设置雷达图没有描述
        chart_fragment_sight_sing_detail_score_radar.getDescription().setEnabled(false);
        // 设置网的宽度
        chart_fragment_sight_sing_detail_score_radar.setWebLineWidth(1.0f);
        // 设置网的颜色
        chart_fragment_sight_sing_detail_score_radar.setWebColor(Color.parseColor("#FF6D26"));
        // 设置网内部横线的宽度和颜色
        chart_fragment_sight_sing_detail_score_radar.setWebLineWidthInner(1.0f);
        chart_fragment_sight_sing_detail_score_radar.setWebColorInner(Color.parseColor("#FF6D26"));
        // 网线的透明度
        chart_fragment_sight_sing_detail_score_radar.setWebAlpha(100);
        //拼接数据
        setData();
        // 动画
        chart_fragment_sight_sing_detail_score_radar.animateXY(1400, 1400, Easing.EaseInOutQuad);
        // 获取雷达图属性设置对象
        XAxis xAxis = chart_fragment_sight_sing_detail_score_radar.getXAxis();
        // The X axis of a radar chart is the set of spokes, one per entry, labelled through the
        // formatter below.
        xAxis.setTextSize(12f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Turns an entry index into its axis name, for example 2.0 gives "音程". The modulo
                // wraps index 8 back to "音符总数".
                return mActivities[(int) value % mActivities.length];
            }
        });
        xAxis.setTextColor(Color.parseColor("#330228"));

        // 获取雷达图Y轴数值设置对象
        YAxis yaxis = chart_fragment_sight_sing_detail_score_radar.getYAxis();
        yaxis.setTextSize(12f);
        // A fixed 0 to 100 range makes a score of 50 reach exactly half way from the centre,
        // whatever the data. The tick labels are hidden.
        yaxis.setAxisMinimum(0f);
        yaxis.setAxisMaximum(100f);
        yaxis.setDrawLabels(false);
        yaxis.setTextColor(Color.parseColor("#330228"));

    }

    /**
     * 拼接数据
     */
    private void setData() {
        //1获取需要显示的数据集
        ArrayList<RadarEntry> entries = new ArrayList<>();
        // The File is used only to test existence and size; the content is read through
        // JSONFileUtil by path.
        File file = new File(path);
        try {
            // A missing or zero-length file skips parsing and goes to the random branch.
            if(file.exists() && file.length() > 0) {
                // optString returns "" for an absent key, and Float.parseFloat("") throws
                // NumberFormatException. A null or non-numeric totalScore also throws. Each of
                // these lands in the catch below, so no partial list reaches the chart.
                JSONObject jsonObject = new JSONObject(JSONFileUtil.ReadFile(path));
                entries.add(new RadarEntry(Float.parseFloat(jsonObject.optString(ReadOverAccuracyEnum.NoteNumScore.getKey()))));
                entries.add(new RadarEntry(Float.parseFloat(jsonObject.optString(ReadOverAccuracyEnum.ToneScore.getKey()))));
                entries.add(new RadarEntry(Float.parseFloat(jsonObject.optString(ReadOverAccuracyEnum.IntervalScore.getKey()))));
                entries.add(new RadarEntry(Float.parseFloat(jsonObject.optString(ReadOverAccuracyEnum.DurationScore.getKey()))));
                entries.add(new RadarEntry(Float.parseFloat(jsonObject.optString(ReadOverAccuracyEnum.BreathSmoothScore.getKey()))));
                entries.add(new RadarEntry(Float.parseFloat(jsonObject.optString(ReadOverAccuracyEnum.TempoSmoothScore.getKey()))));
                entries.add(new RadarEntry(Float.parseFloat(totalScore)));
                entries.add(new RadarEntry(Float.parseFloat(totalScore)));
            } else {
                // One random value in [0, 100) per axis, so the list still has exactly
                // mActivities.length (8) entries.
                for (int i = 0; i < mActivities.length; i++) {
                    entries.add(new RadarEntry((float) (Math.random() * 100 )));
                }
            }
        } catch (Exception e) {
            // 丢弃解析失败前已加入的部分数据
            entries.clear();
            // Same fallback as the empty-file case, which keeps the eight-entry size that
            // setTvData relies on.
            for (int i = 0; i<mActivities.length;i++){
                entries.add(new RadarEntry((float) (Math.random() * 100 )));
            }
        }
        // Must come after findViewById in initView, because it writes the TextViews. It reads
        // indices 0 to 7, so it needs at least eight entries.
        setTvData(entries);
        //2处理需要显示的数据集
        RadarDataSet set1 = new RadarDataSet(entries, "");
        // 设置数据的颜色
        set1.setColor(Color.parseColor("#8D88FF"));
        // 填充内部
        set1.setFillColor(Color.parseColor("#8D88FF"));
        // The fill uses the same colour as the outline. The alpha below is on a 0 to 255 scale, so
        // 180 is about 70% opaque.
        set1.setDrawFilled(true);
        // 填充背景的透明度
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        // Tapping a spoke draws a circle on the selected point but no crosshair lines.
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        //3创建数据集的集合
        ArrayList<IRadarDataSet> radarData = new ArrayList<>();
        radarData.add(set1);
        //4目标数据集填充数据集的集合
        RadarData data = new RadarData(radarData);
        data.setValueTextSize(12f);
        // 设置为false可以隐藏数据
        data.setDrawValues(false);
        data.setValueTextColor(Color.parseColor("#330228"));
        //5显示数据
        chart_fragment_sight_sing_detail_score_radar.setData(data);
        //6隐藏图例
        Legend l =chart_fragment_sight_sing_detail_score_radar.getLegend();
        l.setEnabled(false);
        // Forces a redraw with the new data. animateXY in initView runs after this and animates
        // the same data again.
        chart_fragment_sight_sing_detail_score_radar.invalidate();
    }

    /**
     * Fills the nine text labels from the chart entries and totalScore. It tries formatted output
     * first and falls back to plain string concatenation.
     */
    private void setTvData(ArrayList<RadarEntry> entries) {
        try {
            NumberFormat nf=NumberFormat.getNumberInstance();
            // NumberFormat follows the default locale and rounds half-even, so 87.456 shows as
            // "87.46" and 90.0 as "90".
            nf.setMaximumFractionDigits(2);
            tv_fragment_sight_sing_detail_score_radar1.setText("·音符总数："+nf.format(entries.get(0).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar2.setText("·音        高："+nf.format(entries.get(1).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar3.setText("·音        程："+nf.format(entries.get(2).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar4.setText("·音符时值："+nf.format(entries.get(3).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar5.setText("·气息平稳度    ："+nf.format(entries.get(4).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar6.setText("·速度平稳度    ："+nf.format(entries.get(5).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar7.setText("·艺术偏移度    ："+nf.format(entries.get(6).getValue())+"分");
            tv_fragment_sight_sing_detail_score_radar8.setText("·声韵母准确度："+nf.format(entries.get(7).getValue())+ "分");
            // Parsing totalScore is the only step here likely to throw. If it does, the eight
            // labels above are already set, and the catch rewrites all of them.
            tv_fragment_sight_sing_detail_score_radar_total.setText("·总分：" + nf.format(Float.parseFloat(totalScore)) + "分");
        } catch (Exception e) {
            // The fallback uses Float's own text form, for example 87.456f gives "87.456" and 90f
            // gives "90.0". The total shows the argument string unchanged, so a null total prints
            // as "null".
            tv_fragment_sight_sing_detail_score_radar1.setText("·音符总数：" + entries.get(0).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar2.setText("·音        高：" + entries.get(1).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar3.setText("·音        程：" + entries.get(2).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar4.setText("·音符时值：" + entries.get(3).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar5.setText("·气息平稳度    ：" + entries.get(4).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar6.setText("·速度平稳度    ：" + entries.get(5).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar7.setText("·艺术偏移度    ：" + entries.get(6).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar8.setText("·声韵母准确度：" + entries.get(7).getValue()+"分");
            tv_fragment_sight_sing_detail_score_radar_total.setText("·总分：" + totalScore+"分");
        }
    }

}
