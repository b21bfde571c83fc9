/*
 * Shows a student's ranking history in one province as a line chart, with one detail card per
 * ranking record below it. `init` wires the views, reads the student id from the intent and calls
 * `loadData`. `loadData` fetches the province list, picks the application's default province (or
 * the first one) and hands its id to `loadRank`. `loadRank` fetches the province's range lines
 * first, then the student's ranking records, then calls `setupRankData` to draw the chart and
 * `setupRankingDetail` to fill the cards. The callbacks share `provinceList`, `rangesLineList`,
 * `rankList` and `xvalueRank`, and each request clears its list before refilling it.
 */
package ltd.hyct.readoveruilibrary.statistics;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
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
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.result.ResultProvinceRangesLineModel;
import ltd.hyct.common.model.result.ResultProvinceRankProvinceModel;
import ltd.hyct.common.model.result.ResultProvinceRankStudentDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.R;
import ltd.hyct.readoveruilibrary.adapter.ProvinceRankProvinceAdapter;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

public class StatisticsForProvinceRankActivity extends BaseActivity {

    TextView tv_score_type;
    MyLineCharView line_chart_activity_statistics_for_province_rank;
    LinearLayout ll_activity_statistics_for_province_rank;
    LinearLayout ll_activity_statistics_for_province_no_data;
    ScrollView sv_activity_statistics_for_province_rank;
    TextView tv_activity_statistics_for_province_rank_province;
    LinearLayout ll_chart_activity_statistics_for_province_rank;

    /**
     * Created once in `initView` and reused by every province dialog, so the list shown in a
     * dialog is whatever `loadData` last passed to `setNewData`.
     */
    ProvinceRankProvinceAdapter provinceAdapter;
    /**
     * A new dialog is built on each tap of the province label; this field holds the latest one so
     * the item click handler can dismiss it.
     */
    Dialog provinceDialog;
    /**
     * Filled by `loadData`; `setupRankData` also reads it to find the chosen province's minimum
     * ranking for the y-axis bound.
     */
    ArrayList<ResultProvinceRankProvinceModel> provinceList = new ArrayList<>();
    /**
     * Ranking records of the selected province in server order; each index becomes both the
     * chart's x position and one detail card.
     */
    ArrayList<ResultProvinceRankStudentDetailModel> rankList = new ArrayList<>();
    /**
     * Read from the intent extra written by `initParam`; sent with every ranking request.
     */
    private String studentId;
    /**
     * Range lines of the selected province, drawn as horizontal limit lines on the rank axis.
     */
    ArrayList<ResultProvinceRangesLineModel> rangesLineList = new ArrayList<>();
    /**
     * X-axis labels, one per entry of `rankList`; the axis formatter reads this field after
     * `setupRankData` has rebuilt it.
     */
    ArrayList<String> xvalueRank;
    /**
     * Read once when the activity is created; `loadData` uses it to preselect a province when it
     * is not empty.
     */
    private String defaultProvinceId = MyApplication.getBaseInstance().getProvinceId();
    /**
     * Limit-line palette; the i-th range line uses `colors[i % 5]`, so a sixth line reuses the
     * first colour.
     */
    private Integer colors[] = new Integer[]{Color.rgb(255, 73, 73), Color.rgb(148, 100, 233), Color.rgb(52, 179, 237),
            Color.rgb(219, 181, 60), Color.rgb(138, 187, 81)};

    /**
     * Layout resource that the base activity inflates before calling `init`.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_statistics_for_province_rank;
    }

    /**
     * The order matters: views must be found before `initView` attaches listeners, and `studentId`
     * must be read before `loadData` can lead to a ranking request.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParam();
        initView();
        loadData();
    }


    private void findView() {
        tv_score_type = findViewById(R.id.tv_score_type);
        line_chart_activity_statistics_for_province_rank = findViewById(R.id.line_chart_activity_statistics_for_province_rank);
        ll_activity_statistics_for_province_rank = findViewById(R.id.ll_activity_statistics_for_province_rank);
        ll_activity_statistics_for_province_no_data = findViewById(R.id.ll_activity_statistics_for_province_no_data);
        sv_activity_statistics_for_province_rank = findViewById(R.id.sv_activity_statistics_for_province_rank);
        tv_activity_statistics_for_province_rank_province = findViewById(R.id.tv_activity_statistics_for_province_rank_province);
        ll_chart_activity_statistics_for_province_rank = findViewById(R.id.ll_chart_activity_statistics_for_province_rank);
    }

    /**
     * Sets the title and the two click handlers; the data itself arrives only through `loadData`.
     */
    private void initView() {
        // The title uses the province stored in shared preferences, not the province picked later
        // in the dialog.
        tv_score_type.setText(SharePUtils.getInstence().getStringData(SPEnum.USER_PROVINCE.getKey(), "") + "排名统计图");
        provinceAdapter = new ProvinceRankProvinceAdapter();
        // The no-data panel doubles as a retry button: tapping it runs the full province and
        // ranking load again.
        ll_activity_statistics_for_province_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        tv_activity_statistics_for_province_rank_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no provinces loaded there is nothing to choose, so the handler only shows a
                // toast.
                if (provinceList.size() > 0) {
                    provinceDialog = new Dialog(StatisticsForProvinceRankActivity.this, ltd.hyct.common.R.style.DailogStyle);
                    View serverView = LayoutInflater.from(StatisticsForProvinceRankActivity.this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
                    provinceDialog.setContentView(serverView);
                    provinceDialog.setCanceledOnTouchOutside(true);
                    Window mWindow = provinceDialog.getWindow();
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    // The dialog covers four fifths of the screen width and two fifths of its
                    // height, centred; for a 1080 by 1920 screen that is 864 by 768 pixels.
                    lp.width = ScreenUtils.getScreenWidth() * 4 / 5;
                    lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                    mWindow.setGravity(Gravity.CENTER);
                    mWindow.setAttributes(lp);
                    provinceDialog.show();

                    RecyclerView rv_order_number = serverView.findViewById(ltd.hyct.common.R.id.rv_order_number);
                    rv_order_number.setHasFixedSize(true);
                    rv_order_number.setLayoutManager(new LinearLayoutManager(StatisticsForProvinceRankActivity.this));
                    rv_order_number.setAdapter(provinceAdapter);
                    // The listener is set again on each opening and replaces the one before it;
                    // the tapped position indexes the adapter's current data.
                    provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The label is set before `loadRank` runs, because `setupRankData` and
                            // `setupRankingDetail` read this label's text to name the data set and
                            // the cards.
                            tv_activity_statistics_for_province_rank_province.setText(provinceAdapter.getData().get(position).getProvinceName());
                            loadRank(provinceAdapter.getData().get(position).getProvinceId());
                            provinceDialog.dismiss();
                        }
                    });
                    TextView tv_order_number_dialog = serverView.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
                    tv_order_number_dialog.setText("请选择省份");
                } else {
                    ToastUtils.showShort(StatisticsForProvinceRankActivity.this, "暂无数据");
                }
            }
        });
    }

    /**
     * Builds the extras for starting this activity; the key must match the one `getParam` reads.
     */
    public static Bundle initParam(String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        return bundle;
    }

    private void getParam() {
        studentId = getIntent().getStringExtra("studentId");
    }

    /**
     * First step of the loading chain; every path through its callback either hands off to
     * `loadRank` or dismisses the loading dialog and shows the no-data panel.
     */
    private void loadData() {
        showLoadingDialog();
        // Cleared before the request so a retry does not append a second copy of the provinces.
        provinceList.clear();
        HttpRequestUtil.mRequestInterface.queryScoreLineProvinceList().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    try {
                        // An empty response body is treated as an empty list, not as an error.
                        if (!TextUtils.isEmpty(responseModel)) {
                            ResultProvinceRankProvinceModel[] models = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRankProvinceModel[].class);
                            for (int i = 0; i < models.length; i++) {
                                provinceList.add(models[i]);
                            }
                        }
                        // The adapter is refreshed before the emptiness check so the dialog never
                        // offers provinces from an older load.
                        provinceAdapter.setNewData(provinceList);
                        // The loading dialog stays up on this branch; the ranking callback in
                        // `loadRank` dismisses it.
                        if (provinceList.size() > 0) {
                            ll_activity_statistics_for_province_no_data.setVisibility(View.GONE);
                            sv_activity_statistics_for_province_rank.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(defaultProvinceId)) {
                                for (ResultProvinceRankProvinceModel provinceInfo : provinceList) {
                                    if (provinceInfo.getProvinceId().equals(defaultProvinceId)) {
                                        tv_activity_statistics_for_province_rank_province.setText(provinceInfo.getProvinceName());
                                        loadRank(provinceInfo.getProvinceId());
                                        // The first province whose id equals the default wins, and
                                        // the return ends the callback, so the fallback to the
                                        // first province below runs only when no id matches.
                                        return;
                                    }
                                }
                                // Default id set but absent from the list: fall back to the first
                                // province, as the branch below does when no default exists.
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
                        // A parse failure is shown like an empty result, plus a toast.
                        dismissLoadingDialog();
                        ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                        sv_activity_statistics_for_province_rank.setVisibility(View.GONE);
                        ToastUtils.showShort(StatisticsForProvinceRankActivity.this, "数据异常");
                    }
                } else {
                    dismissLoadingDialog();
                    ll_activity_statistics_for_province_no_data.setVisibility(View.VISIBLE);
                    sv_activity_statistics_for_province_rank.setVisibility(View.GONE);
                    // On a request error the response text itself is shown as the toast message.
                    ToastUtils.showShort(StatisticsForProvinceRankActivity.this, responseModel);
                }
            }
        });


    }

    /**
     * Runs two requests in sequence: the range lines first, then the student's ranking, so
     * `rangesLineList` is complete by the time `setupRankData` draws the limit lines.
     */
    private void loadRank(String provinceId) {
        // Cleared before the request so the previous province's limit lines are never drawn for
        // the new one.
        rangesLineList.clear();
        HttpRequestUtil.mRequestInterface.queryProvinceRangesLineList(provinceId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // A failed or unreadable range-line response just leaves `rangesLineList` empty,
                // and the chart is drawn without limit lines.
                try {
                    if (!isError) {
                        if (!TextUtils.isEmpty(responseModel)) {
                            ResultProvinceRangesLineModel[] models = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRangesLineModel[].class);
                            for (int i = 0; i < models.length; i++) {
                                rangesLineList.add(models[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // the ranking is loaded whether or not the range lines could be read
                    rankList.clear();
                    HttpRequestUtil.mRequestInterface.queryRankedListByStudentId(studentId, provinceId).enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            if (!isError) {
                                // The loading dialog is dismissed as soon as a good response
                                // arrives, before the body is parsed.
                                dismissLoadingDialog();
                                try {
                                    if (!TextUtils.isEmpty(responseModel)) {
                                        ResultProvinceRankStudentDetailModel[] models = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceRankStudentDetailModel[].class);
                                        for (int i = 0; i < models.length; i++) {
                                            rankList.add(models[i]);
                                        }
                                    }
                                    // No ranking records: a fresh empty chart replaces the old one
                                    // so its no-data text shows, and all detail cards are removed.
                                    if (rankList.size() == 0) {
                                        line_chart_activity_statistics_for_province_rank = new MyLineCharView(StatisticsForProvinceRankActivity.this);
                                        line_chart_activity_statistics_for_province_rank.setNoDataText("暂无数据");
                                        line_chart_activity_statistics_for_province_rank.setNoDataTextColor(Color.parseColor("#330228"));
                                        line_chart_activity_statistics_for_province_rank.getDescription().setEnabled(false);
                                        ll_chart_activity_statistics_for_province_rank.removeAllViews();
                                        ll_chart_activity_statistics_for_province_rank.addView(line_chart_activity_statistics_for_province_rank);
                                        line_chart_activity_statistics_for_province_rank.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        line_chart_activity_statistics_for_province_rank.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                                        ll_activity_statistics_for_province_rank.removeAllViews();
                                    } else {
                                        // A single record is duplicated so the chart has two
                                        // points, x 0 and x 1 with the same rank and label, and
                                        // can draw a line; `setupRankingDetail(true)` then shows
                                        // only one card, hiding the duplicate.
                                        if (rankList.size() == 1) {
                                            rankList.add(rankList.get(0));
                                            setupRankData(provinceId);
                                            setupRankingDetail(true);
                                        } else {
                                            setupRankData(provinceId);
                                            setupRankingDetail(false);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing or building the views ends here
                                    // with a toast; the chart and cards keep whatever state they
                                    // had reached.
                                    dismissLoadingDialog();
                                    ToastUtils.showShort(StatisticsForProvinceRankActivity.this, "数据异常");
                                }
                            } else {
                                dismissLoadingDialog();
                                ToastUtils.showShort(StatisticsForProvinceRankActivity.this, responseModel);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a new chart from `rankList`, `xvalueRank`, `rangesLineList` and the province's
     * minimum ranking, and swaps it into the chart container in place of the old view.
     */
    private void setupRankData(String provinceId) {

        // Fallback y-axis maximum, kept when `provinceId` matches no entry of `provinceList`.
        int graphYAxle = 1000;
        ArrayList<Entry> graphYAxleValuesRank;

        // The matching province's minimum ranking becomes the largest value on the rank axis, so
        // the axis runs from rank 1 down to that rank.
        for (ResultProvinceRankProvinceModel rankProvinceInfo : provinceList) {
            if (provinceId.equals(rankProvinceInfo.getProvinceId())) {
                graphYAxle = rankProvinceInfo.getMinRanking();
                break;
            }
        }
        try {
            // A new chart view is created on every call instead of resetting the existing one; the
            // field is reassigned, so later code uses the new view.
            line_chart_activity_statistics_for_province_rank = new MyLineCharView(this);
            line_chart_activity_statistics_for_province_rank.setNoDataText("暂无数据");
            line_chart_activity_statistics_for_province_rank.setNoDataTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_province_rank.getDescription().setEnabled(false);

            line_chart_activity_statistics_for_province_rank.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // The x animation is 0 ms and the y animation 1000 ms, so the line rises into place
            // without sweeping across.
            line_chart_activity_statistics_for_province_rank.animateXY(0, 1000, Easing.EaseInOutQuad);
            line_chart_activity_statistics_for_province_rank.setExtraTopOffset(10);

            graphYAxleValuesRank = new ArrayList<>();

            xvalueRank = new ArrayList<>();

            for (int i = 0; i < rankList.size(); i++) {
                graphYAxleValuesRank.add(new Entry(i, rankList.get(i).getTotalRanking()));
                // The label keeps the text after the first "-" of the record time, so a
                // year-month-day value keeps month-day; with no "-", `indexOf` returns -1, the
                // start index is 0 and the whole string is kept.
                xvalueRank.add(rankList.get(i).getRecordTime().substring(rankList.get(i).getRecordTime().indexOf("-") + 1));
            }

            ArrayList<Entry> values1 = new ArrayList<>();

            for (int i = 0; i < rankList.size(); i++) {
                double val = (rankList.get(i).getTotalRanking());
                values1.add(new Entry(i, (float) val));
            }
            // The data set name comes from the province label's current text, which the caller
            // sets before starting the load.
            LineDataSet d1 = new LineDataSet(values1, tv_activity_statistics_for_province_rank_province.getText() + "排名");
            d1.setColor(Color.parseColor("#FF00AD"));
            d1.setCircleHoleColor(Color.parseColor("#FF00AD"));
            d1.setCircleColor(Color.parseColor("#FF00AD"));
            d1.setLineWidth(2);
            d1.setDrawValues(false);
            LineData cd = new LineData(d1);
            line_chart_activity_statistics_for_province_rank.setData(cd);
            //x轴
            line_chart_activity_statistics_for_province_rank.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            line_chart_activity_statistics_for_province_rank.getXAxis().setDrawGridLines(true);
            line_chart_activity_statistics_for_province_rank.getXAxis().setGridColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_province_rank.getXAxis().setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0));
            line_chart_activity_statistics_for_province_rank.getXAxis().setTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_province_rank.getXAxis().setTextSize(8);
            line_chart_activity_statistics_for_province_rank.getXAxis().setGranularity(1f);
            line_chart_activity_statistics_for_province_rank.getXAxis().setAxisLineColor(Color.parseColor("#BFBFBF"));
            // Labels are looked up by x index; the modulo keeps an index within the list, so with
            // 3 labels an index of 4 shows label 1.
            line_chart_activity_statistics_for_province_rank.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    int index = (int) v;
                    return xvalueRank.get(index % xvalueRank.size());
                }
            });
            //y轴
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setGranularity(1f);
            // Inverted so that rank 1, the best, is at the top; with a minimum ranking of 500 the
            // axis runs from 1 at the top to 500 at the bottom.
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setInverted(true);
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setAxisMinimum(1f);
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setAxisMaximum(graphYAxle);
            // Zero extra space at both ends makes the fixed minimum 1 and maximum `graphYAxle` the
            // exact edges of the axis.
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setSpaceTop(0f);
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setSpaceBottom(0f);
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setDrawGridLines(true);
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setGridColor(Color.parseColor("#BFBFBF"));
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setGridDashedLine(new DashPathEffect(new float[]{15, 10, 15, 10}, 0));
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setDrawAxisLine(false);
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setTextColor(Color.parseColor("#330228"));
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setTextSize(8);

            line_chart_activity_statistics_for_province_rank.getAxisRight().setEnabled(false);

            //显示限制线
            line_chart_activity_statistics_for_province_rank.getAxisLeft().setDrawLimitLinesBehindData(true);
            line_chart_activity_statistics_for_province_rank.getXAxis().setDrawLimitLinesBehindData(true);
            // Old limit lines are cleared before the range lines are added.
            line_chart_activity_statistics_for_province_rank.getAxisLeft().removeAllLimitLines();
            LimitLine ll;
            // Each range line is drawn at its maximum ranking, unlabelled, in the palette colour
            // for its index.
            for (int i = 0; i < rangesLineList.size(); i++) {
                ll = new LimitLine(rangesLineList.get(i).getMaxRangesRanking(), "");
                ll.setLineWidth(1f);
                ll.enableDashedLine(15f, 10f, 0f);
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll.setTextSize(10f);
                ll.setTextColor(Color.GRAY);
                ll.setLineColor(colors[i % 5]);
                line_chart_activity_statistics_for_province_rank.getAxisLeft().addLimitLine(ll);
            }
            // The new chart replaces whatever the container held and then fills it in both
            // directions; the layout params exist only after `addView`.
            ll_chart_activity_statistics_for_province_rank.removeAllViews();
            ll_chart_activity_statistics_for_province_rank.addView(line_chart_activity_statistics_for_province_rank);
            line_chart_activity_statistics_for_province_rank.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            line_chart_activity_statistics_for_province_rank.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the detail cards from `rankList`; `rankFlag` true means the list holds one real
     * record plus its duplicate, so only index 0 is shown.
     */
    private void setupRankingDetail(boolean rankFlag) {

        // Cards from the previous province or load are removed first, so the cards always match
        // the current `rankList`.
        ll_activity_statistics_for_province_rank.removeAllViews();

        if (rankFlag) {
            getLayoutInflater();
            // Each card uses the shared detail layout with content rows 3 to 6 hidden, leaving the
            // date, the summary line and four subject scores.
            View view = LayoutInflater.from(this).inflate(R.layout.item_statistics_detail, null);
            view.findViewById(R.id.ll_item_statistics_detail_content3).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_statistics_detail_content4).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_statistics_detail_content5).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_statistics_detail_content6).setVisibility(View.GONE);
            TextView tv_item_statistics_detail_date = view.findViewById(R.id.tv_item_statistics_detail_date);
            TextView tv_item_statistics_detail_info = view.findViewById(R.id.tv_item_statistics_detail_info);

            TextView tv_item_statistics_detail_content1_1 = view.findViewById(R.id.tv_item_statistics_detail_content1_1);
            TextView tv_item_statistics_detail_content1_2 = view.findViewById(R.id.tv_item_statistics_detail_content1_2);

            TextView tv_item_statistics_detail_content2_1 = view.findViewById(R.id.tv_item_statistics_detail_content2_1);
            TextView tv_item_statistics_detail_content2_2 = view.findViewById(R.id.tv_item_statistics_detail_content2_2);

            // The date is set outside the try block; if filling the other fields throws, the card
            // is not added to the container.
            tv_item_statistics_detail_date.setText(rankList.get(0).getRecordTime());
            try {
                // The summary line repeats the selected province's label, then the rank and the
                // total score.
                tv_item_statistics_detail_info.setText(tv_activity_statistics_for_province_rank_province.getText() + "排名第  " + rankList.get(0).getTotalRanking() + "    综合得分：" + rankList.get(0).getTotalScore() + "分");
                tv_item_statistics_detail_content1_1.setText("·乐        理：" + rankList.get(0).getYueLiScore() + "分");
                tv_item_statistics_detail_content1_2.setText("·听        音：" + rankList.get(0).getTingYinScore() + "分");
                tv_item_statistics_detail_content2_1.setText("·视        唱：" + rankList.get(0).getShiChangScore() + "分");
                tv_item_statistics_detail_content2_2.setText("·音乐常识：" + rankList.get(0).getJianShangScore() + "分");
                ll_activity_statistics_for_province_rank.addView(view);
            } catch (Exception e) {
            }
        } else {
            // One card per record, in the same order as the chart points, so card i matches x
            // position i.
            for (int i = 0; i < rankList.size(); i++) {
                getLayoutInflater();
                View view = LayoutInflater.from(this).inflate(R.layout.item_statistics_detail, null);
                view.findViewById(R.id.ll_item_statistics_detail_content3).setVisibility(View.GONE);
                view.findViewById(R.id.ll_item_statistics_detail_content4).setVisibility(View.GONE);
                view.findViewById(R.id.ll_item_statistics_detail_content5).setVisibility(View.GONE);
                view.findViewById(R.id.ll_item_statistics_detail_content6).setVisibility(View.GONE);
                TextView tv_item_statistics_detail_date = view.findViewById(R.id.tv_item_statistics_detail_date);
                TextView tv_item_statistics_detail_info = view.findViewById(R.id.tv_item_statistics_detail_info);

                TextView tv_item_statistics_detail_content1_1 = view.findViewById(R.id.tv_item_statistics_detail_content1_1);
                TextView tv_item_statistics_detail_content1_2 = view.findViewById(R.id.tv_item_statistics_detail_content1_2);

                TextView tv_item_statistics_detail_content2_1 = view.findViewById(R.id.tv_item_statistics_detail_content2_1);
                TextView tv_item_statistics_detail_content2_2 = view.findViewById(R.id.tv_item_statistics_detail_content2_2);

                tv_item_statistics_detail_date.setText(rankList.get(i).getRecordTime());
                try {
                    tv_item_statistics_detail_info.setText(tv_activity_statistics_for_province_rank_province.getText() + "排名第  " + rankList.get(i).getTotalRanking() + "    综合得分：" + rankList.get(i).getTotalScore() + "分");
                    tv_item_statistics_detail_content1_1.setText("·乐        理：" + rankList.get(i).getYueLiScore() + "分");
                    tv_item_statistics_detail_content1_2.setText("·听        音：" + rankList.get(i).getTingYinScore() + "分");
                    tv_item_statistics_detail_content2_1.setText("·视        唱：" + rankList.get(i).getShiChangScore() + "分");
                    tv_item_statistics_detail_content2_2.setText("·音乐常识：" + rankList.get(i).getJianShangScore() + "分");
                    ll_activity_statistics_for_province_rank.addView(view);
                } catch (Exception e) {
                }
            }
        }
    }
}
