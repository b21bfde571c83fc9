/*
 * Presents a question answered by picking from four option lists, each built from an enum and
 * shown in its own RecyclerView. initParam puts the question model in the arguments, and init
 * reads it back before initView draws the title from it. initView then creates the four adapters,
 * wires their click handlers, and only after that fills them with enum-derived beans. Each list
 * allows at most one selection, which can be toggled off, and the adapter keeps it as an index
 * where -1 means none. getAnswer reads those four indices and builds a single comma-separated
 * answer string.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.common.enums.SpecialQuestion_diaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_xifangdiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhongguodiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhuyinEnum;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.ChineseModelAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.ModelAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.TonicAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.WestModelAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.ChineseModelBean;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.ModelBean;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.TonicBean;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.WestModelBean;

public class SpecialChoiceFragment extends GaokaoBaseFragment {
    private TextView tvTitle;
    private LinearLayout ll_content;
    /**
     * Read from the arguments by getParam; it supplies the title content and the question id used
     * in the answer.
     */
    ResultCollegeQuestionPageModel collegeQuestionPageModel;
    RecyclerView rv_mode;
    RecyclerView rv_west_mode;
    RecyclerView rv_chinese_mode;
    RecyclerView rv_tonic;
    /**
     * Each adapter's getIndex holds that list's single selected position, or -1 when nothing is
     * picked; getAnswer relies on this.
     */
    private ModelAdapter modelAdapter;
    private WestModelAdapter     mWestAdapter;
    private ChineseModelAdapter mChineseAdapter;
    private TonicAdapter tonicAdapter;

    /**
     * Built once per initView from the matching enum's values, in declaration order, and then
     * handed to the adapter.
     */
    private List<ModelBean> beanList;
    private List<WestModelBean>     mWestList;
    private List<ChineseModelBean>     chineseModelBeans;
    private List<TonicBean> tonicBeanList;
    @Override
    protected int setContentView() {
        return R.layout.fragment_special_choice;
    }

    @Override
    public void init(Bundle savedInstanceState, View mRoot) {
        getParam();
        initView(mRoot);
    }
    /**
     * The model travels as a Parcelable under the same key that getParam reads back.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel collegeQuestionPageModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", collegeQuestionPageModel);
        return bundle;
    }

    private void getParam() {
        collegeQuestionPageModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }
    /**
     * Adds nothing to the inherited behaviour.
     */
    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    /**
     * Writes one field per list in the fixed order mode, west mode, tonic, Chinese mode. Note that
     * this order differs from the order in which initView fills the lists.
     */
    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            StringBuilder stringBuilder = new StringBuilder();
            // -1 means no selection for this list, and the literal None takes that slot in the
            // answer.
            if (modelAdapter.getIndex() == -1) {
                stringBuilder.append("").append("None,");
            } else {
                // Looks up the selected bean by its index and writes its key value (nameValue)
                // into the answer, not its display name.
                ModelBean model = modelAdapter.getData().get(modelAdapter.getIndex());
                String modelx = model.getNameValue();
                stringBuilder.append(modelx).append(",");
            }
            if (mWestAdapter.getIndex() == -1) {
                stringBuilder.append("None,");
            } else {
                WestModelBean wModel = mWestAdapter.getData().get(mWestAdapter.getIndex());
                String modr = wModel.getNameValue();
                stringBuilder.append(modr).append(",");
            }
            if (tonicAdapter.getIndex() == -1) {
                stringBuilder.append("None,");
            } else {
                TonicBean tonicBean = tonicAdapter.getData().get(tonicAdapter.getIndex());
                String ret = tonicBean.getNameValue();
                stringBuilder.append(ret).append(",");
            }
            // The last field has no trailing comma, so the content always has four comma-separated
            // fields.
            if (mChineseAdapter.getIndex() == -1) {
                stringBuilder.append("None");
            } else {
                ChineseModelBean chineseModelBean = mChineseAdapter.getData().get(mChineseAdapter.getIndex());
                String modelCh = chineseModelBean.getNameValue();
                stringBuilder.append(modelCh);
            }
            // For example, when nothing is selected the content is None,None,None,None; when only
            // the tonic list has a pick, its key fills the third field and the other three stay
            // None.
            questionAnswer.setContent(stringBuilder.toString());
            questionAnswer.setFileUrl("");
            questionAnswer.setQuestionId(collegeQuestionPageModel.getId());
            return questionAnswer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports completion at once with an empty string, because this question type has no file to
     * upload.
     */
    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        fileUploadListener.onFinish("");
    }

    /**
     * Needs modelAdapter to exist already; each of the four init methods replaces its adapter's
     * data with a fresh list built from its enum.
     */
    public void initModelData() {
        beanList = new ArrayList<>();
        for (SpecialQuestion_diaoshiEnum se : SpecialQuestion_diaoshiEnum.values()) {
            ModelBean bean = new ModelBean();
            bean.setName(se.getStr());
            bean.setNameValue(se.getKey());
            beanList.add(bean);
        }
        modelAdapter.setNewData(beanList);
    }
    public void initwestModelData() {
        mWestList = new ArrayList<>();
        for (SpecialQuestion_xifangdiaoshiEnum se : SpecialQuestion_xifangdiaoshiEnum.values()) {
            WestModelBean bean = new WestModelBean();
            bean.setName(se.getStr());
            bean.setNameValue(se.getKey());
            mWestList.add(bean);
        }
        mWestAdapter.setNewData(mWestList);
    }
    public void initTinocData() {
        tonicBeanList = new ArrayList<>();
        for (SpecialQuestion_zhuyinEnum se : SpecialQuestion_zhuyinEnum.values()) {
            TonicBean bean = new TonicBean();
            bean.setName(se.getStr());
            bean.setNameValue(se.getKey());
            tonicBeanList.add(bean);
        }
        tonicAdapter.setNewData(tonicBeanList);
    }
    public void initChineseModelData() {
        chineseModelBeans = new ArrayList<>();
        for (SpecialQuestion_zhongguodiaoshiEnum se : SpecialQuestion_zhongguodiaoshiEnum.values()) {
            ChineseModelBean bean = new ChineseModelBean();
            bean.setName(se.getStr());
            bean.setNameValue(se.getKey());
            chineseModelBeans.add(bean);
        }
        mChineseAdapter.setNewData(chineseModelBeans);
    }

    /**
     * The title is set first because setTitleView reads collegeQuestionPageModel, which getParam
     * must already have filled.
     */
    private void initView(View mRoot) {
        tvTitle = mRoot.findViewById(R.id.tv_fragment_zhongkao_single_choice);
        ll_content = mRoot.findViewById(R.id.ll_fragment_zhongkao_single_choice_title_content);
        setTitleView(tvTitle, ll_content, collegeQuestionPageModel);

        rv_mode =mRoot.findViewById(R.id.rv_mode);
        rv_mode.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_mode.setHasFixedSize(true);
        modelAdapter=new ModelAdapter();
        rv_mode.setAdapter(modelAdapter);

        // Clicking the selected row again clears the selection by setting -1. Clicking any other
        // row moves the selection there, so at most one row is selected at a time.
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (modelAdapter.getIndex() == position) {
                    modelAdapter.setIndex(-1);
                } else {
                    modelAdapter.setIndex(position);
                }
                // Redraws the whole list so that the row losing the selection is rebound as well
                // as the newly selected one.
                modelAdapter.notifyDataSetChanged();

            }
        });

        rv_west_mode =mRoot.findViewById(R.id.rv_west_mode);
        rv_west_mode.setHasFixedSize(true);
        rv_west_mode.setLayoutManager(new LinearLayoutManager(getActivity()));
        mWestAdapter=new WestModelAdapter();
        rv_west_mode.setAdapter(mWestAdapter);

        // Same toggle rule as the mode list, applied to the west-mode list.
        mWestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mWestAdapter.getIndex() == position) {
                    mWestAdapter.setIndex(-1);
                } else {
                    mWestAdapter.setIndex(position);
                }
                mWestAdapter.notifyDataSetChanged();

            }
        });
        rv_chinese_mode =mRoot.findViewById(R.id.rv_chinese_mode);
        rv_chinese_mode.setHasFixedSize(true);
        rv_chinese_mode.setLayoutManager(new LinearLayoutManager(getActivity()));
        mChineseAdapter=new ChineseModelAdapter();
        rv_chinese_mode.setAdapter(mChineseAdapter);

        // Same toggle rule, applied to the Chinese-mode list.
        mChineseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mChineseAdapter.getIndex() == position) {
                    mChineseAdapter.setIndex(-1);
                } else {
                    mChineseAdapter.setIndex(position);
                }
                mChineseAdapter.notifyDataSetChanged();

            }
        });
        rv_tonic = mRoot.findViewById(R.id.rv_tonic);
        rv_tonic.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_tonic.setHasFixedSize(true);
        tonicAdapter=new TonicAdapter();
        rv_tonic.setAdapter(tonicAdapter);

        // Same toggle rule, applied to the tonic list.
        tonicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (tonicAdapter.getIndex() == position) {
                    tonicAdapter.setIndex(-1);
                } else {
                    tonicAdapter.setIndex(position);
                }
                tonicAdapter.notifyDataSetChanged();

            }
        });
        // Filled only after all four adapters exist, because each init method calls setNewData on
        // its adapter.
        initModelData();
        initwestModelData();
        initTinocData();
        initChineseModelData();

    }


    @Override
    protected void lazyLoad() {

    }
}
