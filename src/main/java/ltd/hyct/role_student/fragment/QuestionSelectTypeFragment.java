/*
 * Shows the question-bank type menu of four rows, each starting an exercise screen with a type
 * string. init finds the rows and makes this fragment their click listener, and onClick picks the
 * target by view id. Three rows open StudentExerciseQuestionBankActivity, while the act row opens
 * StudentExerciseQuestionSightSingActivity, each passing its type through that activity's
 * initParam.
 */
package ltd.hyct.role_student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.StudentExerciseQuestionBankActivity;
import ltd.hyct.role_student.activity.StudentExerciseQuestionSightSingActivity;

/**
 * 题库选择题型
 */
public class QuestionSelectTypeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Type strings handed to the exercise activities; their text equals the names of the
     * SubjectTypeEnum constants used in ExamSelectTypeFragment, but here they are passed as plain
     * strings rather than through getKey(), so a change must agree with what the activities
     * expect.
     */
    public static final String QUESTION_TYPE_乐理 = "MUSIC_THEORY";
    public static final String QUESTION_TYPE_听音 = "LISTENING_SOUND";
    public static final String QUESTION_TYPE_视唱 = "SIGHT_SINGING";
    public static final String QUESTION_TYPE_鉴赏 = "MUSIC_APPRECIATION";

    /**
     * Filled by findView; null until init runs.
     */
    RelativeLayout rl_fragment_question_select_type_theory;
    RelativeLayout rl_fragment_question_select_type_listen;
    RelativeLayout rl_fragment_question_select_type_act;
    RelativeLayout rl_fragment_question_select_type_general_knowledge;

    @Override
    protected int setContentView() {
        return R.layout.fragment_question_select_type;
    }

    @Override
    public void init(Bundle savedInstanceState, View contextView) {
        findView(contextView);
        // initView needs the fields findView sets, so this order must hold; its contextView
        // parameter is not used.
        initView(contextView);
    }

    private void findView(View contextView) {
        rl_fragment_question_select_type_theory = contextView.findViewById(R.id.rl_fragment_question_select_type_theory);
        rl_fragment_question_select_type_listen = contextView.findViewById(R.id.rl_fragment_question_select_type_listen);
        rl_fragment_question_select_type_act = contextView.findViewById(R.id.rl_fragment_question_select_type_act);
        rl_fragment_question_select_type_general_knowledge = contextView.findViewById(R.id.rl_fragment_question_select_type_general_knowledge);
    }

    private void initView(View contextView) {
        rl_fragment_question_select_type_theory.setOnClickListener(this);
        rl_fragment_question_select_type_listen.setOnClickListener(this);
        rl_fragment_question_select_type_act.setOnClickListener(this);
        rl_fragment_question_select_type_general_knowledge.setOnClickListener(this);
    }

    /**
     * Nothing to fetch here, since the whole menu comes from the layout.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        // An unmatched id starts nothing. Example: tapping the theory row passes QUESTION_TYPE_乐理,
        // the string MUSIC_THEORY, to StudentExerciseQuestionBankActivity.initParam.
        if (v.getId() == R.id.rl_fragment_question_select_type_theory) {
            startActivity(new Intent(getContext(), StudentExerciseQuestionBankActivity.class)
                    .putExtras(StudentExerciseQuestionBankActivity.initParam(QUESTION_TYPE_乐理)));
        } else if (v.getId() == R.id.rl_fragment_question_select_type_listen) {
            startActivity(new Intent(getContext(), StudentExerciseQuestionBankActivity.class)
                    .putExtras(StudentExerciseQuestionBankActivity.initParam(QUESTION_TYPE_听音)));
        } else if (v.getId() == R.id.rl_fragment_question_select_type_act) {
            // The act row is the only one routed to the sight-singing activity, carrying
            // QUESTION_TYPE_视唱.
            startActivity(new Intent(getContext(), StudentExerciseQuestionSightSingActivity.class)
                    .putExtras(StudentExerciseQuestionSightSingActivity.initParam(QUESTION_TYPE_视唱)));
        } else if (v.getId() == R.id.rl_fragment_question_select_type_general_knowledge) {
            startActivity(new Intent(getContext(), StudentExerciseQuestionBankActivity.class)
                    .putExtras(StudentExerciseQuestionBankActivity.initParam(QUESTION_TYPE_鉴赏)));
        }
    }
}
