/*
 * Shows one choice question inside an exam and turns the student's selection into a
 * QuestionAnswer. The question model arrives as a Parcelable argument. initView copies its choices
 * into ResultCollegeQuestionPageModel.Options rows and shows them in a RecyclerView through
 * ChoiseCollegeSelectionAdapter. Clicks either toggle a row's isSelect flag (type MULTI_SELECT) or
 * move the adapter's single selected index. getAnswer reads that same adapter state back.
 * uploadFile reports completion at once because this question has no file.
 */
package ltd.hyct.role_student.activity.exam.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.ChoiseCollegeSelectionAdapter;

public class ExamChoiceFragment extends ExamBaseFragment {


    private TextView tv_fragment_zhongkao_single_choice;
    private LinearLayout ll_fragment_zhongkao_single_choice_title_content;

    /**
     * Set in getParam from the arguments; initView and the click listener both read it, so
     * getParam has to run before initView.
     */
    private ResultExamQuestionModel questionModel;
    private RecyclerView rv_selection;

    /**
     * Holds the option rows and the selection state; MULTI_SELECT keeps it in each row's isSelect,
     * other types in the adapter's index.
     */
    private ChoiseCollegeSelectionAdapter sheetAdapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_zhongkao_single_choice;
    }

    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        // findView can run before getParam because the click listener only reads questionModel
        // when a row is tapped.
        findView(rootView);
        getParam();
        initView();
    }

    /**
     * The "ResultCollegeQuestionPageModel" key must match the one getParam reads.
     */
    public static Bundle initParam(ResultExamQuestionModel questionModel) {
        Bundle param = new Bundle();
        param.putParcelable("ResultCollegeQuestionPageModel", questionModel);
        return param;
    }

    private void getParam() {
        questionModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }


    /**
     * Reset at the start of each getAnswer call, so answers from earlier calls do not pile up.
     */
    String content = "";

    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer answer = new QuestionAnswer();
            answer.setFileUrl("");
            answer.setQuestionId(questionModel.getId());

            content = "";
            // Joins the values of all selected rows with commas; a leading comma is added before
            // every value and cut off once at the end, so selected values A and C give ",A,C" and
            // then "A,C".
            if (((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getType().equals("MULTI_SELECT")) {
                for (int i = 0; i < ((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getData().size(); i++) {
                    if (((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getData().get(i).isSelect()) {
                        content += "," + ((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getData().get(i).getValue();
                    }
                }

                // With nothing selected content stays empty and no substring is taken.
                if (content.length() > 0) {
                    content = content.substring(1);
                }
            } else {
                // For the other types, an index of -1 means no row is chosen, and the answer
                // content is sent empty.
                if (((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getIndex() != -1) {
                    content = ((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getData().get(((ChoiseCollegeSelectionAdapter) rv_selection.getAdapter()).getIndex()).getValue();
                }
            }
            answer.setContent(content);
            return answer;
        } catch (Exception e) {
            return null;
        }


    }

    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        // Calls the listener straight away with an empty string, since the answer has no
        // attachment to upload.
        fileUploadListener.onFinish("");
    }


    private void findView(View rootView) {
        tv_fragment_zhongkao_single_choice = rootView.findViewById(R.id.tv_fragment_zhongkao_single_choice);
        ll_fragment_zhongkao_single_choice_title_content = rootView.findViewById(R.id.ll_fragment_zhongkao_single_choice_title_content);
        rv_selection = rootView.findViewById(R.id.rv_selection);

        rv_selection.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 优化
        rv_selection.setHasFixedSize(true);
        sheetAdapter = new ChoiseCollegeSelectionAdapter();
        // Each click changes the row data and then redraws the whole list, so the adapter's bind
        // code can show the new selection.
        sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Multi-select taps flip the tapped row's isSelect flag; any other type only
                // stores the tapped position as the single selected index.
                if (questionModel.getQuestionType().equals("MULTI_SELECT")) {
                    if (sheetAdapter.getData().get(position).isSelect()) {
                        sheetAdapter.getData().get(position).setSelect(false);
                        sheetAdapter.notifyDataSetChanged();
                    } else {
                        sheetAdapter.getData().get(position).setSelect(true);
                        sheetAdapter.notifyDataSetChanged();
                    }
                } else {
                    sheetAdapter.setIndex(position);
                    sheetAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        setTitleView(tv_fragment_zhongkao_single_choice, ll_fragment_zhongkao_single_choice_title_content, questionModel);
        // The type has to reach the adapter before getAnswer runs, because getAnswer decides
        // between the multi and single branches from the adapter's type.
        sheetAdapter.setType(questionModel.getQuestionType());
        if (questionModel != null && questionModel.getChoices() != null && questionModel.getChoices().size() > 0) {
            ArrayList<ResultCollegeQuestionPageModel.Options> options = new ArrayList<>();
            for (int i = 0; i < questionModel.getChoices().size(); i++) {
                ResultCollegeQuestionPageModel.Options option = new ResultCollegeQuestionPageModel.Options();
                option.setContent(questionModel.getChoices().get(i).getContent());
                // The choice's file URL is stored both as the file id and as the file URL.
                option.setFileId(questionModel.getChoices().get(i).getFileUrl());
                option.setFileUrl(questionModel.getChoices().get(i).getFileUrl());
                option.setId(questionModel.getChoices().get(i).getId());
                option.setSelect(false);
                option.setValue(questionModel.getChoices().get(i).getValue());
                // whetherTrue is kept as the text "true" or "false".
                option.setWhetherTrue("" + questionModel.getChoices().get(i).isWhetherTrue());

                options.add(option);
            }

            // The adapter is only attached when there is at least one choice; otherwise the list
            // stays without an adapter.
            sheetAdapter.setNewData(options);
            rv_selection.setAdapter(sheetAdapter);
        }
    }


    @Override
    protected void lazyLoad() {

    }

}
