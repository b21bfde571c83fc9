/*
 * Reuses the filtered, paged list of ExamPaperListActivity for complex papers only. Its hooks
 * change the title and the done-list target. "开始考试" opens the subject list built from the paper's
 * comma-separated subject ids.
 */
package ltd.hyct.role_student.activity.exam;

import android.content.Intent;
import android.view.View;

import ltd.hyct.common.model.result.ResultExamPaperResultList;

/**
 * 综合模拟试卷列表（ExamSelectTypeFragment 的“综合”）：同试卷列表的筛选；“开始考试”进入这份综合卷的各科试卷，
 * 标题栏右侧是已做过的综合试卷
 */
public class ExamPaperComprehensiveListActivity extends ExamPaperListActivity {

    @Override
    String title() {
        return "综合模拟试卷";
    }

    @Override
    boolean isComplex() {
        return true;
    }

    @Override
    protected void setRightAction(View view) {
        startActivity(new Intent(this, ExamPaperComprehensiveDoneListActivity.class));
    }

    @Override
    void takePaper(ResultExamPaperResultList paper) {
        startActivity(new Intent(this, ExamPaperComprehensiveExamListActivity.class)
                .putExtras(ExamPaperComprehensiveExamListActivity.initParam(paper.getName(), paper.getPaperId(), paper.getIds())));
    }
}
