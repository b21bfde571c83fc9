/*
 * Exam fragment that shows a single- or multi-select question's options in a list and turns the
 * user's choice into a QuestionAnswer. The question model travels in the arguments Bundle built by
 * initParam and is read during init. Taps either toggle an option's select flag or move the
 * adapter's single index. getAnswer later reads that adapter state back to build the answer text.
 * A choice question has no file, so uploadFile finishes at once with an empty URL.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.ChoiseCollegeSelectionAdapter;

public class GaoKaoChoiceFragment extends GaokaoBaseFragment {


    private TextView tv_fragment_zhongkao_single_choice;
    private LinearLayout ll_fragment_zhongkao_single_choice_title_content;
    private RecyclerView rv_selection;

    private ResultCollegeQuestionPageModel questionModel;
    String content = "";
    private ChoiseCollegeSelectionAdapter sheetAdapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_zhongkao_single_choice;
    }


    /**
     * The order matters: findView creates the adapter, getParam loads the model, and initView
     * needs both. The click listener reads questionModel only when a tap happens, so it can be
     * registered before the model is loaded.
     */
    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        findView(rootView);
        getParam();
        initView();
    }


    /**
     * The key must match the one getParam reads.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", model);
        return bundle;
    }


    private void getParam() {
        questionModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * The adapter is read back from the RecyclerView, which has one only when initView found
     * options. Otherwise the cast fails, the catch swallows the exception, and null is returned.
     */
    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer answer = new QuestionAnswer();
            answer.setFileUrl("");
            answer.setQuestionId(questionModel.getId());
            content = "";
            if (((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getType().equals("MULTI_SELECT")) {
                for (int i = 0; i < ((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getData().size(); i++) {
                    if (((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getData().get(i).isSelect()) {
                        // Every selected value gets a leading comma, and the first comma is then
                        // stripped. For example, selecting A and C builds ",A,C" and yields "A,C";
                        // selecting nothing yields "".
                        content = content + "," + ((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getData().get(i).getValue();

                    }
                }
                if (content.length() > 0){
                    content = content.substring(1);
                }
            } else {

                // An index of -1 means no option has been chosen, so content stays "".
                if(((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getIndex() != -1){
                    content = ((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getData().get(((ChoiseCollegeSelectionAdapter)rv_selection.getAdapter()).getIndex()).getValue();
                }
            }
            answer.setContent(content);
            return answer;
        }catch (Exception e){

        }
        return null;
    }

    @Override
    public void uploadFile(FileUploadListener listener) {
        // No file exists for a choice question, so the listener is told at once with an empty URL.
        listener.onFinish("");
    }

    private void findView(View rootView) {
        tv_fragment_zhongkao_single_choice = (TextView) rootView.findViewById(R.id.tv_fragment_zhongkao_single_choice);
        ll_fragment_zhongkao_single_choice_title_content = (LinearLayout) rootView.findViewById(R.id.ll_fragment_zhongkao_single_choice_title_content);
        rv_selection = (RecyclerView) rootView.findViewById(R.id.rv_selection);
        rv_selection.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_selection.setHasFixedSize(true);
        sheetAdapter = new ChoiseCollegeSelectionAdapter();
        sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Multi-select flips the tapped option's own flag. Single-select stores one index
                // in the adapter, so choosing a new option replaces the old one. Both refresh the
                // whole list.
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
        // getAnswer picks its mode from the type stored in the adapter, while clicks pick theirs
        // from the model; both come from the same question type string.
        sheetAdapter.setType(questionModel.getQuestionType());
        // The adapter is attached only when there is at least one option.
        if (questionModel != null && questionModel.getOptions() != null && questionModel.getOptions().size() > 0) {
            sheetAdapter.setNewData(questionModel.getOptions());
            rv_selection.setAdapter(sheetAdapter);
        }
    }
}
