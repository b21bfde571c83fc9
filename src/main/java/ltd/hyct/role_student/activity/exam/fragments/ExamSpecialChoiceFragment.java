/*
 * Shows one exam question whose answer comes from four separate single-choice lists (rv_mode,
 * rv_west_mode, rv_tonic and rv_chinese_mode), each filled from an enum and driven by an adapter
 * that keeps a selected index. init reads the question model from the arguments, then initView
 * binds the title, creates the four adapters with toggle-on-click listeners and loads their data.
 * getAnswer reads each adapter's selected index and joins the chosen keys, or None, into one
 * comma-separated string tagged with the question id. No file is attached, so uploadFile reports
 * completion at once with an empty URL.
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
import java.util.List;

import ltd.hyct.common.enums.SpecialQuestion_diaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_xifangdiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhongguodiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhuyinEnum;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.ChineseModelAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.ModelAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.TonicAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.WestModelAdapter;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.ChineseModelBean;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.ModelBean;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.TonicBean;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.WestModelBean;

/**
 * 描述: 艺术特长生  单选题
 */

public class ExamSpecialChoiceFragment extends ExamBaseFragment {

    /**
     * Read from the fragment arguments by getParam; it supplies the title content in initView and
     * the question id in getAnswer, so it must be set before either runs.
     */
    ResultExamQuestionModel collegeQuestionPageModel;

    /**
     * 题号+标题
     */
    private TextView tvTitle;

    /**
     * 题目集合 /选项集合
     */
    private LinearLayout ll_content;

    // 美术调式  单选题
    RecyclerView rv_mode;
    // 西方调式  单选题
    RecyclerView rv_west_mode;
    // 中国调式  单选题
    RecyclerView rv_chinese_mode;
    // 主音  单选题
    RecyclerView rv_tonic;

    /**
     * Each adapter keeps a selected index, where -1 means nothing is chosen. Its list holds one
     * bean per enum constant in declaration order, so a row position maps straight to that
     * constant.
     */
    private ModelAdapter modelAdapter;
    private List<ModelBean> beanList;

    private WestModelAdapter mWestAdapter;
    private List<WestModelBean> mWestList;

    // 主音Adapter
    private TonicAdapter tonicAdapter;
    private List<TonicBean> tonicBeanList;

    // 中国调式Adapter
    private ChineseModelAdapter mChineseAdapter;
    private List<ChineseModelBean> chineseModelBeans;

    @Override
    protected int setContentView() {
        return R.layout.fragment_special_choice;
    }

    @Override
    public void init(Bundle state, View activityRootView) {
        // getParam must run first, since initView passes the model to setTitleView.
        getParam();
        initView(activityRootView);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 设置启动参数
     *
     * @param result ResultCollegeQuestionPageModel
     * @return Bundle 包
     */
    public static Bundle initParam(ResultExamQuestionModel result) {
        // This key must match the one read in getParam, or getParcelable finds nothing and the
        // fragment gets a null model.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", result);
        return bundle;
    }

    /**
     * 获取启动参数
     */
    private void getParam() {
        collegeQuestionPageModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    /**
     * 在fragment销毁时停止
     */
    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }



    @Override
    public QuestionAnswer getAnswer() {
        // Content is four comma-separated values in the order rv_mode, rv_west_mode, rv_tonic,
        // rv_chinese_mode, with None for any list left unselected. Tonic comes before the Chinese
        // list here, unlike the setup order in initView. For example, picking only in the first
        // and tonic lists gives keyA,None,keyT,None.
        try {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            String trim = "";
            // 美术调试
            if (modelAdapter.getIndex() ==-1){
                trim = trim + "None," ;
            }else{
                trim = trim + modelAdapter.getData().get(modelAdapter.getIndex()).getNameValue() + ",";
            }
            if (mWestAdapter.getIndex() ==-1){
                trim = trim + "None," ;
            }else{
                trim = trim + mWestAdapter.getData().get(mWestAdapter.getIndex()).getNameValue() + ",";
            }
            if (tonicAdapter.getIndex() ==-1){
                trim = trim + "None," ;
            }else{
                trim = trim + tonicAdapter.getData().get(tonicAdapter.getIndex()).getNameValue() + ",";
            }
            if (mChineseAdapter.getIndex() ==-1){
                // The last value gets no trailing comma, so four values are joined by three
                // separators.
                trim = trim + "None" ;
            }else{
                trim = trim + mChineseAdapter.getData().get(mChineseAdapter.getIndex()).getNameValue();
            }
            questionAnswer.setContent(trim);
            questionAnswer.setFileUrl("");
            questionAnswer.setQuestionId(collegeQuestionPageModel.getId());
            return questionAnswer;
        } catch (Exception e) {
            // Any exception yields null instead of an answer. That includes an adapter that is
            // still null because initView has not run, or an index beyond the data list.
            return null;
        }
    }



    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        // There is nothing to upload, so the listener is told at once with an empty URL, which
        // matches the empty fileUrl set in getAnswer.
        fileUploadListener.onFinish("");
    }

    /**
     *  填充 美术调式 数据
     */
    public void  initModelData(){
        // Rebuilding the list and passing it to setNewData replaces whatever rows the adapter held
        // before.
        beanList = new ArrayList<>();
        for (SpecialQuestion_diaoshiEnum questionTypeSubEnum : SpecialQuestion_diaoshiEnum.values()) {
            ModelBean modelBean = new ModelBean();
            // The label comes from getStr and the submitted value from getKey, so getAnswer
            // reports the key rather than the shown text.
            modelBean.setName(questionTypeSubEnum.getStr());
            modelBean.setNameValue(questionTypeSubEnum.getKey());
            beanList.add(modelBean);
        }
        modelAdapter.setNewData(beanList);
    }

    /**
     *  填充 西方调式 数据
     */
    public void  initwestModelData(){
        // Same pattern for the Western list: one bean per constant, with the label from getStr and
        // the key from getKey.
        mWestList = new ArrayList<>();
        for (SpecialQuestion_xifangdiaoshiEnum questionTypeSubEnum : SpecialQuestion_xifangdiaoshiEnum.values()) {
            WestModelBean bean = new WestModelBean();
            bean.setName(questionTypeSubEnum.getStr());
            bean.setNameValue(questionTypeSubEnum.getKey());
            mWestList.add(bean);
        }
        mWestAdapter.setNewData(mWestList);
    }
    /**
     *  填充 主音 数据
     */
    public void  initTinocData(){
        // Tonic beans follow the same rule, with adapter positions in enum declaration order.
        tonicBeanList = new ArrayList<>();
        for (SpecialQuestion_zhuyinEnum questionTypeSubEnum : SpecialQuestion_zhuyinEnum.values()) {
            TonicBean bean = new TonicBean();
            bean.setName(questionTypeSubEnum.getStr());
            bean.setNameValue(questionTypeSubEnum.getKey());
            tonicBeanList.add(bean);
        }
        tonicAdapter.setNewData(tonicBeanList);
    }

    /**
     *  填充 中国调式 数据
     */
    public void  initChineseModelData(){
        // Chinese-mode beans follow the same rule, with adapter positions in enum declaration
        // order.
        chineseModelBeans = new ArrayList<>();
        for (SpecialQuestion_zhongguodiaoshiEnum questionTypeSubEnum : SpecialQuestion_zhongguodiaoshiEnum.values()) {
            ChineseModelBean bean = new ChineseModelBean();
            bean.setName(questionTypeSubEnum.getStr());
            bean.setNameValue(questionTypeSubEnum.getKey());
            chineseModelBeans.add(bean);
        }
        mChineseAdapter.setNewData(chineseModelBeans);
    }





    private void initView(View activityRootView) {
        tvTitle = activityRootView.findViewById(R.id.tv_fragment_zhongkao_single_choice);
        ll_content = activityRootView.findViewById(R.id.ll_fragment_zhongkao_single_choice_title_content);
        // The title and content area are filled from the model before any list is built.
        setTitleView(tvTitle, ll_content, collegeQuestionPageModel);

        rv_mode = activityRootView.findViewById(R.id.rv_mode);
        rv_mode.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list's own size does not depend on its items, so item changes do not force a
        // relayout of the RecyclerView.
        rv_mode.setHasFixedSize(true);
        modelAdapter = new ModelAdapter();
        rv_mode.setAdapter(modelAdapter);
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the selected row again clears the choice to -1, and tapping another row
                // moves the selection, so at most one item per list is chosen.
                if (modelAdapter.getIndex() == position){
                    modelAdapter.setIndex(-1);
                }else{
                    modelAdapter.setIndex(position);
                }
                // A full refresh rebinds every row, so the previously selected row is redrawn as
                // well as the new one.
                modelAdapter.notifyDataSetChanged();
            }
        });

        // 西方调试
        rv_west_mode = activityRootView.findViewById(R.id.rv_west_mode);
        rv_west_mode.setHasFixedSize(true);
        rv_west_mode.setLayoutManager(new LinearLayoutManager(getActivity()));
        mWestAdapter = new WestModelAdapter();
        rv_west_mode.setAdapter(mWestAdapter);
        mWestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle rule as rv_mode, applied to the Western list only; each list keeps
                // its own selection.
                if (mWestAdapter.getIndex() == position){
                    mWestAdapter.setIndex(-1);
                }else{
                    mWestAdapter.setIndex(position);
                }
                mWestAdapter.notifyDataSetChanged();
            }
        });

        // 中国调试
        rv_chinese_mode = activityRootView.findViewById(R.id.rv_chinese_mode);
        rv_chinese_mode.setHasFixedSize(true);
        rv_chinese_mode.setLayoutManager(new LinearLayoutManager(getActivity()));
        mChineseAdapter = new ChineseModelAdapter();
        rv_chinese_mode.setAdapter(mChineseAdapter);
        mChineseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mChineseAdapter.getIndex() == position){
                    mChineseAdapter.setIndex(-1);
                }else{
                    mChineseAdapter.setIndex(position);
                }

                mChineseAdapter.notifyDataSetChanged();
            }
        });

        // 主音  初始化
        rv_tonic = activityRootView.findViewById(R.id.rv_tonic);
        rv_tonic.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_tonic.setHasFixedSize(true);
        tonicAdapter = new TonicAdapter();
        rv_tonic.setAdapter(tonicAdapter);
        tonicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (tonicAdapter.getIndex() == position){
                    tonicAdapter.setIndex(-1);
                }else{
                    tonicAdapter.setIndex(position);
                }
                tonicAdapter.notifyDataSetChanged();
            }
        });


        // 更新数据
        initModelData();
        // These fills, like initModelData just before, run only after all four adapters exist,
        // because each one calls setNewData on its adapter.
        initwestModelData();
        initTinocData();
        initChineseModelData();
    }
}
