/*
 * Shows self-practice statistics in four cards, one per exercise kind, and opens the detail list
 * for a card when it is tapped. init binds the views, registers the cards as click targets and
 * then fires a single count request. Its reply is parsed into one result object whose values fill
 * three texts per card: a rate, a total question count and a total number of attempts. Each card
 * tap launches MyFreePracticeActivity with the matching exercise code as its only extra.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultCountExercisesType;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;

/**
 * 自主练习数据报表界面
 */
public class MyFreePracticeStatisticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four tappable cards; each one opens the detail list for one exercise code.
     */
    RelativeLayout rl_activity_my_free_practice_statistics_type_theory;
    RelativeLayout rl_activity_my_free_practice_statistics_type_listen;
    RelativeLayout rl_activity_my_free_practice_statistics_type_general_knowledge;
    RelativeLayout rl_activity_my_free_practice_statistics_type_act;

    /**
     * Per card, text 1 holds the rate, text 2 the question count and text 3 the attempt count, as
     * filled in setupCount.
     */
    TextView tv_activity_my_free_practice_statistics_type_theory_1;
    TextView tv_activity_my_free_practice_statistics_type_theory_2;
    TextView tv_activity_my_free_practice_statistics_type_theory_3;

    TextView tv_activity_my_free_practice_statistics_type_listen_1;
    TextView tv_activity_my_free_practice_statistics_type_listen_2;
    TextView tv_activity_my_free_practice_statistics_type_listen_3;

    TextView tv_activity_my_free_practice_statistics_type_general_knowledge_1;
    TextView tv_activity_my_free_practice_statistics_type_general_knowledge_2;
    TextView tv_activity_my_free_practice_statistics_type_general_knowledge_3;

    TextView tv_activity_my_free_practice_statistics_type_act_1;
    TextView tv_activity_my_free_practice_statistics_type_act_2;
    TextView tv_activity_my_free_practice_statistics_type_act_3;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_free_practice_statistics;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // findView must run first, because initView registers listeners on the views it binds.
        findView();
        initView();
    }

    private void findView(){
        rl_activity_my_free_practice_statistics_type_theory = findViewById(R.id.rl_activity_my_free_practice_statistics_type_theory);
        rl_activity_my_free_practice_statistics_type_listen = findViewById(R.id.rl_activity_my_free_practice_statistics_type_listen);
        rl_activity_my_free_practice_statistics_type_general_knowledge = findViewById(R.id.rl_activity_my_free_practice_statistics_type_general_knowledge);
        rl_activity_my_free_practice_statistics_type_act = findViewById(R.id.rl_activity_my_free_practice_statistics_type_act);

        tv_activity_my_free_practice_statistics_type_theory_1 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_theory_1);
        tv_activity_my_free_practice_statistics_type_theory_2 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_theory_2);
        tv_activity_my_free_practice_statistics_type_theory_3 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_theory_3);

        tv_activity_my_free_practice_statistics_type_listen_1 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_listen_1);
        tv_activity_my_free_practice_statistics_type_listen_2 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_listen_2);
        tv_activity_my_free_practice_statistics_type_listen_3 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_listen_3);

        tv_activity_my_free_practice_statistics_type_general_knowledge_1 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_general_knowledge_1);
        tv_activity_my_free_practice_statistics_type_general_knowledge_2 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_general_knowledge_2);
        tv_activity_my_free_practice_statistics_type_general_knowledge_3 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_general_knowledge_3);

        tv_activity_my_free_practice_statistics_type_act_1 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_act_1);
        tv_activity_my_free_practice_statistics_type_act_2 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_act_2);
        tv_activity_my_free_practice_statistics_type_act_3 = findViewById(R.id.tv_activity_my_free_practice_statistics_type_act_3);
    }
    private void initView() {
        rl_activity_my_free_practice_statistics_type_theory.setOnClickListener(this);
        rl_activity_my_free_practice_statistics_type_listen.setOnClickListener(this);
        rl_activity_my_free_practice_statistics_type_general_knowledge.setOnClickListener(this);
        rl_activity_my_free_practice_statistics_type_act.setOnClickListener(this);

        // The request is sent only once, at start; the texts keep their layout values until the
        // reply arrives.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Card-to-code mapping: theory card to MUSIC_THEORY, listen to LISTENING_SOUND, general
        // knowledge to MUSIC_APPRECIATION and act to SIGHT_SINGING; these are the four codes
        // MyFreePracticeActivity turns into titles.
        if (view.getId() == R.id.rl_activity_my_free_practice_statistics_type_theory) {
            startActivity(new Intent(MyFreePracticeStatisticsActivity.this, MyFreePracticeActivity.class).
                putExtras(MyFreePracticeActivity.initParam("MUSIC_THEORY")));
        } else if (view.getId() == R.id.rl_activity_my_free_practice_statistics_type_listen) {
            startActivity(new Intent(MyFreePracticeStatisticsActivity.this, MyFreePracticeActivity.class).
                    putExtras(MyFreePracticeActivity.initParam("LISTENING_SOUND")));
        } else if (view.getId() == R.id.rl_activity_my_free_practice_statistics_type_general_knowledge) {
            startActivity(new Intent(MyFreePracticeStatisticsActivity.this, MyFreePracticeActivity.class).
                    putExtras(MyFreePracticeActivity.initParam("MUSIC_APPRECIATION")));
        } else if (view.getId() == R.id.rl_activity_my_free_practice_statistics_type_act) {
            startActivity(new Intent(MyFreePracticeStatisticsActivity.this, MyFreePracticeActivity.class).
                    putExtras(MyFreePracticeActivity.initParam("SIGHT_SINGING")));
        }
    }

    /**
     * Fetches the counts for all four kinds in one call. Any exception thrown while parsing the
     * body or filling the texts is caught and becomes a generic error toast, while a failed
     * request shows the response text itself as the toast.
     */
    private void loadData(){
        HttpRequestUtil.mRequestInterface.countExercisesType().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    try {
                        ResultCountExercisesType result = GsonUtil.getInstance().getGson().
                                fromJson(responseModel, ResultCountExercisesType.class);
                        setupCount(result);
                    } catch (Exception e) {
                        ToastUtils.showShort(MyFreePracticeStatisticsActivity.this,"数据异常，请稍后重试");
                    }
                } else {
                    ToastUtils.showShort(MyFreePracticeStatisticsActivity.this, responseModel);
                }
            }
        });
    }

    /**
     * Rates and question counts go through mySetText, which trims a trailing ".0"; the attempt
     * totals go through mySetSpecialText, which shortens large numbers. Rates get a percent
     * suffix, question counts 道 and attempts 次.
     */
    private void setupCount(ResultCountExercisesType result){
        mySetText(tv_activity_my_free_practice_statistics_type_listen_1, result.getListeningSounds(), "本周达标率", "%");
        mySetText(tv_activity_my_free_practice_statistics_type_listen_2, result.getListeningSoundNumber(), "总答题量", "道");
        mySetText(tv_activity_my_free_practice_statistics_type_theory_1, result.getMusictheorys(), "本周达标率：", "%");
        mySetText(tv_activity_my_free_practice_statistics_type_theory_2, result.getMusictheoryNumber(), "总答题量", "道");
        mySetText(tv_activity_my_free_practice_statistics_type_general_knowledge_1, result.getMusicAppreciations(), "本周达标率：", "%");
        mySetText(tv_activity_my_free_practice_statistics_type_general_knowledge_2, result.getMusicAppreciationNumber(), "总答题量", "道");
        mySetText(tv_activity_my_free_practice_statistics_type_act_1, result.getSightSingings(), "本周达标率：", "%");
        mySetText(tv_activity_my_free_practice_statistics_type_act_2, result.getSightSingingNumber(), "总答题量", "道");

        mySetSpecialText(tv_activity_my_free_practice_statistics_type_listen_3, result.getListeningSoundTotal(), "  |  总次数：", "次");
        mySetSpecialText(tv_activity_my_free_practice_statistics_type_theory_3, result.getMusictheoryTotal(), "  |  总次数：", "次");
        mySetSpecialText(tv_activity_my_free_practice_statistics_type_general_knowledge_3, result.getMusicAppreciationTotal(), "  |  总次数：", "次");
        mySetSpecialText(tv_activity_my_free_practice_statistics_type_act_3, result.getSightSingingTotal(), "  |  总次数：", "次");
    }

    /**
     * Empty or null content is shown as 0. A trailing ".0" is removed from the string, so "85.0" shows
     * as "85" and "10.05" stays "10.05".
     */
    private void mySetText(TextView textView, String content, String basePre, String baseSuf) {
        if (!TextUtils.isEmpty(content)) {
            String last = content.endsWith(".0") ? content.substring(0, content.length() - 2) : content;
            textView.setText(basePre + last + baseSuf);
        } else {
            textView.setText(basePre + "0" + baseSuf);
        }
    }

    /**
     * 累计数过大时，以 亿或万 当为单位显示
     */
    private void mySetSpecialText(TextView textView, String content, String basePre, String baseSuf) {

        // Two fixed decimals with at least one integer digit, e.g. 2.5 formats as "2.50" and 0.5
        // as "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        try {
            // A null or non-numeric content throws here and ends in the catch below, which shows
            // 0.
            double dNumber = Double.parseDouble(content);
            // Thresholds are strict: 123456789 is divided by 100000000 to 1.23456789 and shown as
            // "1.23亿"; 25000 becomes 2.5 and shows as "2.50万"; exactly 10000 falls through
            // unchanged.
            if(dNumber > 100000000){
                textView.setText(basePre + df.format((dNumber /100000000)) + "亿" + baseSuf);
            } else if (dNumber > 10000){
                textView.setText(basePre + df.format((dNumber /10000)) + "万" + baseSuf);
            } else {
                // Small values are shown as the original string, not the parsed number, so "120"
                // stays "120" and "120.0" keeps its decimal.
                textView.setText(basePre + content + baseSuf);
            }
        } catch ( Exception e ) {
            textView.setText(basePre + "0" + baseSuf);
        }

    }
}
