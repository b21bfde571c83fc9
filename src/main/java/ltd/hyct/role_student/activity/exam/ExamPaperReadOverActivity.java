/*
 * Shows the graded result of one exam paper, identified by a task id passed in the launch Bundle.
 * init wires the views, reads the id, sets up the close button and then requests the result with
 * artPaperResult. The JSON reply is parsed into ResultExamPaperReadOver. setupExamInfo fills the
 * title, score and start time and fills a vertical pager with ExamPaperReadOverFragment pages: one
 * per section summary, or a single page for the whole paper when there are no sections.
 */
package ltd.hyct.role_student.activity.exam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.model.result.ResultExamPaperReadOver;
import ltd.hyct.common.model.result.ResultExamPaperReadOverChild;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.VerticalViewPager;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.MyFragmentAdapter;

public class ExamPaperReadOverActivity extends BaseActivity {

    private ImageView iv_activity_exam_paper_read_over_close;
    private TextView tv_activity_exam_paper_read_over_time;
    private TextView tv_activity_exam_paper_read_over_name;
    private TextView tv_activity_exam_paper_read_over_score;

    /**
     * Pages move vertically; each page is an ExamPaperReadOverFragment built in setupExamInfo.
     */
    private VerticalViewPager vp_activity_exam_paper_read_over;

    private ResultExamPaperReadOver examResult;
    /**
     * Read from the launching Intent in getParam and sent as the only argument of the result
     * request.
     */
    private String taskId;

    @Override
    protected int getContentView() {
        return R.layout.activity_exam_paper_read_over;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // findView must run first because initView and the network callback use the view fields;
        // getParam must run before loadData, which sends taskId.
        findView();
        getParam();
        initView();
        loadData();
    }


    /**
     * The "taskId" key must match the one getParam reads; the caller attaches this Bundle as the
     * Intent extras.
     */
    public static Bundle initParam(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        return bundle;
    }

    private void getParam() {
        this.taskId = getIntent().getStringExtra("taskId");
    }

    private void findView() {
        iv_activity_exam_paper_read_over_close = findViewById(R.id.iv_activity_exam_paper_read_over_close);
        tv_activity_exam_paper_read_over_time = findViewById(R.id.tv_activity_exam_paper_read_over_time);
        tv_activity_exam_paper_read_over_name = findViewById(R.id.tv_activity_exam_paper_read_over_name);
        tv_activity_exam_paper_read_over_score = findViewById(R.id.tv_activity_exam_paper_read_over_score);
        vp_activity_exam_paper_read_over = findViewById(R.id.vp_activity_exam_paper_read_over);
    }

    private void initView() {

        // Keeps up to 10 pages on each side of the current one alive, so sections are not rebuilt
        // while paging back and forth.
        vp_activity_exam_paper_read_over.setOffscreenPageLimit(10);

        iv_activity_exam_paper_read_over_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        showLoadingDialog();
        // The loading dialog shown just above is dismissed first in the callback, on both success
        // and error.
        HttpRequestUtil.mRequestInterface.artPaperResult(taskId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    //数据加载成功后的回调
                    examResult = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultExamPaperReadOver.class);
                    // Runs only on success; on failure the toast shows the callback's responseModel
                    // and the pager stays empty.
                    setupExamInfo(examResult);
                } else {
                    //数据加载失败的回调
                    ToastUtils.showToast(responseModel);
                }
            }
        });
    }

    private void setupExamInfo(ResultExamPaperReadOver examResult) {
        // Any exception in here is only printed and stops the remaining steps, so fields set
        // earlier keep their values.
        try {
            //设置标题
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Falls back to the fixed label 试卷 when the paper has no name.
            tv_activity_exam_paper_read_over_name.setText(TextUtils.isEmpty(examResult.getName()) ? "试卷" : examResult.getName());
            tv_activity_exam_paper_read_over_score.setText(examResult.getActualScore() + "分");
            // A non-empty section list gives one page per section; each page gets that section's
            // task id, the summary itself, the flag true and the section's score.
            if (examResult.getPaperSummaryInfoVoList() != null && examResult.getPaperSummaryInfoVoList().size() > 0) {
                ArrayList<BaseFragment> fragments = new ArrayList<>();
                for (int i = 0; i < examResult.getPaperSummaryInfoVoList().size(); i++) {
                    ExamPaperReadOverFragment fragment = new ExamPaperReadOverFragment();
                    fragment.setArguments(ExamPaperReadOverFragment.initParam(examResult.getPaperSummaryInfoVoList().get(i).getTaskId(), examResult.getPaperSummaryInfoVoList().get(i),true,examResult.getPaperSummaryInfoVoList().get(i).getScore()));
                    fragments.add(fragment);
                }
                MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
                vp_activity_exam_paper_read_over.setAdapter(adapter);
            } else {
                ArrayList<BaseFragment> fragments = new ArrayList<>();
                ExamPaperReadOverFragment fragment = new ExamPaperReadOverFragment();
                // Without sections, one page is built from the paper's own task id and score, with
                // an empty child summary and the flag false.
                fragment.setArguments(ExamPaperReadOverFragment.initParam(examResult.getTaskId(),new ResultExamPaperReadOverChild(),false,examResult.getScore()));
                fragments.add(fragment);
                MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
                vp_activity_exam_paper_read_over.setAdapter(adapter);
            }
            // The "T" between date and time is swapped for a space so the string matches the
            // yyyy-MM-dd HH:mm:ss pattern; the text is then shown as month-day hour:minute,
            // dropping the year and seconds.
            Date startTime = sdf2.parse(examResult.getStartTime().replace("T", " "));
            tv_activity_exam_paper_read_over_time.setText(TextUtils.isEmpty(examResult.getStartTime()) ? "" : sdf.format(startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
