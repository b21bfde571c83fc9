/*
 * Shows the standard-exam subject menu, where each of five layout rows opens a paper list. init
 * looks up the rows and then makes this fragment their shared click listener, and onClick maps the
 * clicked row's id to a target. Four rows open ExamPaperListActivity with a subject key from
 * SubjectTypeEnum, while the comprehensive row opens ExamPaperComprehensiveListActivity with no
 * extras.
 */
package ltd.hyct.role_student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.exam.ExamPaperComprehensiveListActivity;
import ltd.hyct.role_student.activity.exam.ExamPaperListActivity;

/**
 * 标准考试 选择题目类型
 */
public class ExamSelectTypeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Row views filled by findView; they stay null until init runs.
     */
    LinearLayout ll_fragment_exam_select_type_theory;
    LinearLayout ll_fragment_exam_select_type_listen;
    LinearLayout ll_fragment_exam_select_type_sing;
    LinearLayout ll_fragment_exam_select_type_knowledge;
    LinearLayout ll_fragment_exam_select_type_comprehensive;

    @Override
    protected int setContentView() {
        return R.layout.fragment_exam_select_type;
    }

    @Override
    public void init(Bundle savedInstanceState, View contextView) {

        // findView must come first, because initView calls setOnClickListener on these fields and
        // would throw NullPointerException if they were still null; a row id missing from the
        // layout fails the same way.
        findView(contextView);
        initView();

    }


    private void findView(View contextView) {
        ll_fragment_exam_select_type_theory = contextView.findViewById(R.id.ll_fragment_exam_select_type_theory);
        ll_fragment_exam_select_type_listen = contextView.findViewById(R.id.ll_fragment_exam_select_type_listen);
        ll_fragment_exam_select_type_sing = contextView.findViewById(R.id.ll_fragment_exam_select_type_sing);
        ll_fragment_exam_select_type_knowledge = contextView.findViewById(R.id.ll_fragment_exam_select_type_knowledge);
        ll_fragment_exam_select_type_comprehensive = contextView.findViewById(R.id.ll_fragment_exam_select_type_comprehensive);
    }

    private void initView() {
        ll_fragment_exam_select_type_theory.setOnClickListener(this);
        ll_fragment_exam_select_type_listen.setOnClickListener(this);
        ll_fragment_exam_select_type_sing.setOnClickListener(this);
        ll_fragment_exam_select_type_knowledge.setOnClickListener(this);
        ll_fragment_exam_select_type_comprehensive.setOnClickListener(this);
    }

    /**
     * Nothing to fetch here, since the whole menu comes from the layout.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        // Ids are compared in turn, and a view with any other id falls through so nothing starts.
        // Example: tapping the listen row passes SubjectTypeEnum.LISTENING_SOUND.getKey() through
        // ExamPaperListActivity.initParam into the Intent's extras.
        if (v.getId() == R.id.ll_fragment_exam_select_type_theory) {
            startActivity(new Intent(getContext(), ExamPaperListActivity.class)
                    .putExtras(ExamPaperListActivity.initParam(SubjectTypeEnum.MUSIC_THEORY.getKey())));
        } else if (v.getId() == R.id.ll_fragment_exam_select_type_listen) {
            startActivity(new Intent(getContext(), ExamPaperListActivity.class)
                    .putExtras(ExamPaperListActivity.initParam(SubjectTypeEnum.LISTENING_SOUND.getKey())));
        } else if (v.getId() == R.id.ll_fragment_exam_select_type_sing) {
            startActivity(new Intent(getContext(), ExamPaperListActivity.class)
                    .putExtras(ExamPaperListActivity.initParam(SubjectTypeEnum.SIGHT_SINGING.getKey())));
        } else if (v.getId() == R.id.ll_fragment_exam_select_type_knowledge) {
            startActivity(new Intent(getContext(), ExamPaperListActivity.class)
                    .putExtras(ExamPaperListActivity.initParam(SubjectTypeEnum.MUSIC_APPRECIATION.getKey())));
        } else if (v.getId() == R.id.ll_fragment_exam_select_type_comprehensive) {
            // Unlike the four branches above, the comprehensive list receives no subject key.
            startActivity(new Intent(getContext(), ExamPaperComprehensiveListActivity.class));
        }
    }
}
