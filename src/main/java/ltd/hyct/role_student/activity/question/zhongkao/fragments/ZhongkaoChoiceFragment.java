/*
 * Shows a single-select or multi-select choice question and turns the learner's picks into an
 * answer. The question model arrives through the argument bundle built by initParam. onViewCreated
 * binds the views, reads that model, then fills the option list, in that order, because initView
 * and the click listener both read questionModel. A click either toggles an option's selected flag
 * or moves the adapter's single index, and getAnswer reads that same adapter state to build a
 * comma-separated content string.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.adapter.ChoiceMiddleSelectionAdapter;

/**
 * 中考 选择题 控件
 */
public class ZhongkaoChoiceFragment extends ZhongkaoBaseFragment {

    private TextView tv_fragment_zhongkao_single_choice;
    private LinearLayout ll_fragment_zhongkao_single_choice_title_content;
    private RecyclerView rv_selection;
    private ChoiceMiddleSelectionAdapter sheetAdapter;
    private ResultMiddleQuestionPageModel questionModel;
    /**
     * Holds the last built answer text across getAnswer calls, so a single-choice question with no
     * pick returns whatever was stored before, initially empty.
     */
    String content = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhongkao_single_choice, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findView creates the adapter, getParam sets questionModel, and initView needs both, so
        // this order must stay.
        findView(view);

        getParam();

        initView();

    }

    /**
     * The key is the model class's simple name, which getParam reads back, so the two must stay in
     * step; set these arguments before the view is created.
     */
    public static Bundle initParam(ResultMiddleQuestionPageModel mQuestionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResultMiddleQuestionPageModel.class.getSimpleName(), mQuestionModel);
        return bundle;
    }

    private void getParam() {
        Bundle bundle = getArguments();
        questionModel = bundle.getParcelable(ResultMiddleQuestionPageModel.class.getSimpleName());
    }

    @Override
    public QuestionAnswer getAnswer() {
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.setFileUrl("");
        // questionModel is only set in onViewCreated, so calling this earlier fails on a null
        // model.
        questionAnswer.setQuestionId(questionModel.getId());
        if (rv_selection.getAdapter() == null) {
            questionAnswer.setContent(content);
            return questionAnswer;
        }

        //多选类型
        if (((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getType().equals("MULTI_SELECT")) {
            String joined = "";
            for (int i = 0; i < ((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getData().size(); i++) {
                if (((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getData().get(i).isSelected()) {
                    // With options A, B, C and only A and C selected, joined becomes ",A,C"; the
                    // step below trims it to "A,C".
                    joined = joined + "," + ((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getData().get(i).getValue();
                }
            }
            // drop the leading comma
            content = joined.length() > 0 ? joined.substring(1) : "";
        } else {
            //单选类型
            if (((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getIndex() != -1) {
                // An index of -1 means nothing is picked, and content then keeps its previous
                // value.
                content = ((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getData().get(((ChoiceMiddleSelectionAdapter) rv_selection.getAdapter()).getIndex()).getValue();
            }
        }
        questionAnswer.setContent(content);
        return questionAnswer;
    }

    @Override
    public void uploadFile(FileUploadListener listener) {
        // A choice answer has no file, so completion is reported at once with an empty value.
        listener.onFinish("");
    }

    private void findView(View view) {
        tv_fragment_zhongkao_single_choice = view.findViewById(R.id.tv_fragment_zhongkao_single_choice);
        ll_fragment_zhongkao_single_choice_title_content = view.findViewById(R.id.ll_fragment_zhongkao_single_choice_title_content);
        rv_selection = view.findViewById(R.id.rv_selection);
        // A LinearLayoutManager with no orientation argument lists the options vertically.
        rv_selection.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_selection.setHasFixedSize(true);
        sheetAdapter = new ChoiceMiddleSelectionAdapter();
        sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Multi-select flips the clicked option's own flag, so several options can be
                // selected at the same time.
                if (questionModel.getQuestionType().equals("MULTI_SELECT")) {
                    if (sheetAdapter.getData().get(position).isSelected()) {
                        sheetAdapter.getData().get(position).setSelected(false);
                        sheetAdapter.notifyDataSetChanged();
                    } else {
                        sheetAdapter.getData().get(position).setSelected(true);
                        sheetAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Single choice keeps only one index, so picking a new option drops the
                    // previous pick when the list is redrawn.
                    sheetAdapter.setIndex(position);
                    sheetAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void initView() {
        // 标题内容

        setTitleView(tv_fragment_zhongkao_single_choice, ll_fragment_zhongkao_single_choice_title_content, questionModel);
        // getAnswer branches on this type, while the click listener reads the type from
        // questionModel directly.
        sheetAdapter.setType(questionModel.getQuestionType());
        // Only options that are present and non-empty are shown. Otherwise no adapter is attached
        // to rv_selection, and getAnswer then returns the current content without reading options.
        if (questionModel != null&&questionModel.getOptions() != null&&questionModel.getOptions().size()>0) {
            sheetAdapter.setNewData(questionModel.getOptions());
            rv_selection.setAdapter(sheetAdapter);
        }

    }
}
