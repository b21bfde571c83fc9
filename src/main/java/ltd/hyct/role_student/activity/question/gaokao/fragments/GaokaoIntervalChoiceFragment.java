/*
 * Shows an interval-choice question as a grid of sub-question cells and collects one interval name
 * per cell. The question model comes from the fragment arguments, and its group number sets both
 * the cell count and the size of the answers array. Tapping a cell highlights it and opens a
 * two-wheel picker: the first wheel picks a quality word and the second a degree word. Confirming
 * the picker writes their concatenation into that cell's answer slot. getAnswer joins the slots
 * with commas for submission.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.role_student.R;

//区间选择题
public class GaokaoIntervalChoiceFragment extends GaokaoBaseFragment{
    TextView tv_fragment_gaokao_single_choice;//题头的题号
    LinearLayout ll_fragment_gaokao_title_content;
    private RecyclerView rv_fragment_gaokao_interval_choice;//多个选择项布局
    private ResultCollegeQuestionPageModel questionModel;//高考试题实例
    /**
     * Parsed from the model's group number; it sizes both the answers array and the adapter's item
     * count, so the two always match.
     */
    private int groupNumInt; //小题个数
    private MyAdapter myAdapter;//每个小题的列表适配器
    /**
     * Looked up in the hosting activity rather than this fragment's root, and used as the picker's
     * decor view so the picker overlays that container.
     */
    private RelativeLayout rl_activity_zhongkao_question_activity;//需要遮罩弹窗

    /**
     * One slot per sub-question, null until the picker confirms a choice. It is only created in
     * loadQuestion, so it stays null when the model is missing or its group number is empty or
     * unparsable.
     */
    String[] answers;//保存每个小题的答案

    /**
     * Rebuilt on every cell tap; the finish and cancel handlers read this field, so they act on
     * the picker most recently shown.
     */
    OptionsPickerView pvOptionsView;//选项列表窗口
    //选项1
    ArrayList<String> items1 = new ArrayList<>();
    //选项2
    ArrayList<ArrayList<String>> items2 = new ArrayList<>();


    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_interval_choice;
    }

    /**
     * The order matters: initView needs both the views from findView and the model from getParam.
     */
    public void init(Bundle savedInstanceState, View rootView) {
        findView(rootView);
        getParam();
        initView();
    }

    /**
     * The key here must match the one getParam reads back.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel questionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", questionModel);
        return bundle;
    }

    private void getParam() {
        questionModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    private void findView(View rootView) {
        tv_fragment_gaokao_single_choice = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_single_choice);
        ll_fragment_gaokao_title_content = (LinearLayout) rootView.findViewById(R.id.ll_fragment_gaokao_title_content);
        rv_fragment_gaokao_interval_choice = (RecyclerView) rootView.findViewById(R.id.rv_fragment_gaokao_interval_choice);
        // Casts the context to BaseActivity, so the fragment expects to be hosted by one.
        rl_activity_zhongkao_question_activity = (RelativeLayout) ((BaseActivity)getContext()).findViewById(R.id.rl_activity_zhongkao_question_activity);
    }

    private void initView() {
        // With no model, nothing is drawn and answers stays null, so getAnswer then returns null.
        if (questionModel != null) {
            setTitleView(tv_fragment_gaokao_single_choice,ll_fragment_gaokao_title_content,questionModel);
            loadQuestion();
        }
    }

    private void loadQuestion() {
        try {
            String groupnum = questionModel.getGroupnum();
            if (!TextUtils.isEmpty(groupnum)) {
                //传入的是小数
                if (groupnum.contains(".")) {
                    // Drops any fractional part, so "3.0" becomes "3" and "3.7" also becomes "3".
                    groupnum = groupnum.substring(0, groupnum.indexOf("."));
                }
                // A non-numeric value throws here and is caught below, leaving answers null and no
                // adapter set.
                groupNumInt = Integer.parseInt(groupnum);
                answers = new String[groupNumInt];
                //1 数据源
                    //选项1
                items1.clear();
                items1.add("纯");
                items1.add("大");
                items1.add("小");
                items1.add("增");
                items1.add("减");
                    //选项2
                ArrayList<String> strings = new ArrayList<>();
                // The same list instance is added several times to items2, so every first-wheel
                // entry offers these eight degrees.
                strings.add("一度");strings.add("二度");strings.add("三度");strings.add("四度");strings.add("五度");strings.add("六度");strings.add("七度");strings.add("八度");
                items2.clear();
                items2.add(strings);
                items2.add(strings);
                items2.add(strings);
                items2.add(strings);
                items2.add(strings);
                items2.add(strings);
                items2.add(strings);
                //2 绑定布局
                if (getContext() == null)return;
                // Columns are the smaller of the count and five. For example, 3 sub-questions give
                // 3 columns, and 8 give 5 columns over two rows. A count of zero makes the span
                // invalid; that throws and the exception is caught below.
                rv_fragment_gaokao_interval_choice.setLayoutManager(new GridLayoutManager(getContext(), groupNumInt<5?groupNumInt:5));
                //3 添加适配器
                myAdapter = new MyAdapter(groupNumInt);
                rv_fragment_gaokao_interval_choice.setAdapter(myAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * index is the highlighted cell position, with -1 meaning none.
     */
    private class MyAdapter extends RecyclerView.Adapter{
        int groupNum;
        int index = -1;

        public MyAdapter(int groupNum) {
            this.groupNum = groupNum;
        }

        public void setSelectIndex(int index){
            this.index = index;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_gaokao_interval_choice, null);
            return new VH(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (getActivity() == null)return;
            // Both branches reset the colours explicitly because recycled holders keep the look of
            // the cell they last showed.
            if (index!=-1){
                if (index == i){
                    ((VH)viewHolder).tv_item_gaokao_interval_choice_content.setTextColor(Color.WHITE);
                    ((VH)viewHolder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature_selected);
                }else{
                    ((VH)viewHolder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                    ((VH)viewHolder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
                }
            }else{
                ((VH)viewHolder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                ((VH)viewHolder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
            }

            ((VH) viewHolder).tv_item_gaokao_interval_choice_index.setText(""+(i+1));
            ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setText(answers[i]);

            ((VH) viewHolder).ll_item_gaokao_interval_choice.setTag(R.id.tv_item_gaokao_interval_choice_content,((VH) viewHolder).tv_item_gaokao_interval_choice_content);
            ((VH) viewHolder).ll_item_gaokao_interval_choice.setTag(R.id.ll_item_gaokao_interval_choice,i);
            ((VH) viewHolder).ll_item_gaokao_interval_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at bind time, and it is final so the
                    // picker callback writes to the slot of the tapped cell.
                    final int index = (int)v.getTag(R.id.ll_item_gaokao_interval_choice);
                    myAdapter.setSelectIndex(index);
                    // A full refresh is needed so that the previously highlighted cell is redrawn
                    // unhighlighted.
                    myAdapter.notifyDataSetChanged();
                    pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                        /**
                         * rv_fragment_gaokao_interval_choice点击列表，选择区间事件
                         * @param options1 items1
                         * @param option2 items2
                         * @param options3 未使用
                         * @param v view
                         */
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Positions index the wheel lists. For example, options1=1 and
                            // option2=2 give "大" + "三度" = "大三度". The second list is fetched by the
                            // first position because the wheels are linked.
                            String s = items1.get(options1) + items2.get(options1).get(option2);
                            answers[index] = s;
                            //设置内容
                            myAdapter.notifyItemChanged(index);
                        }
                    })
                            .setLayoutRes(R.layout.layout_options_picker_view_interval_choice, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                    TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // returnData hands the current wheel positions to
                                            // onOptionsSelect, which stores the answer; the cancel
                                            // button below only dismisses, so nothing is stored.
                                            pvOptionsView.returnData();
                                            pvOptionsView.dismiss();
                                        }
                                    });
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pvOptionsView.dismiss();
                                        }
                                    });
                                }
                            })
                            .setContentTextSize(16)
                            .setTextColorCenter(Color.parseColor("#330228"))
                            .setLineSpacingMultiplier(1.8f)
                            .setDecorView(rl_activity_zhongkao_question_activity)
                            .build();
                    // Passing two lists gives linked wheels, where the second wheel's entries come
                    // from items2 at the first wheel's position.
                    pvOptionsView.setPicker(items1,items2);
                    pvOptionsView.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at construction from groupNumInt, matching answers.length, so answers[i] in
            // onBindViewHolder stays in range.
            return groupNum;
        }

        class VH extends RecyclerView.ViewHolder {
            TextView tv_item_gaokao_interval_choice_index;
            TextView tv_item_gaokao_interval_choice_content;
            LinearLayout ll_item_gaokao_interval_choice;

            public VH(@NonNull View itemView) {
                super(itemView);
                ll_item_gaokao_interval_choice = (LinearLayout) itemView.findViewById(R.id.ll_item_gaokao_interval_choice);
                tv_item_gaokao_interval_choice_index = (TextView) itemView.findViewById(R.id.tv_item_gaokao_interval_choice_index);
                tv_item_gaokao_interval_choice_content = (TextView) itemView.findViewById(R.id.tv_item_gaokao_interval_choice_content);
            }
        }
    }


    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            String answer = "";
            for (int i = 0; i < answers.length; i++) {
                // Unanswered slots become "无". For example, ["大三度", null, "纯八度"] builds
                // "大三度,无,纯八度," before the trailing comma is trimmed.
                answer = answer + (TextUtils.isEmpty(answers[i])?"无":answers[i]) + ",";
            }
            // The check guards against a zero-length array, where no comma was appended and
            // substring would fail.
            if (answer.length()>0){
                answer = answer.substring(0,answer.length()-1);
            }
            questionAnswer.setContent(answer);
            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setFileUrl("");
            return questionAnswer;
        }catch (Exception e){
            // Any failure, such as answers being null, yields null instead of a partial answer.
            return null;
        }
    }

    @Override
    public void uploadFile(FileUploadListener uploadListener) {
        // This question type has no file to upload, so completion is reported at once with an
        // empty URL.
        uploadListener.onFinish("");
    }
}
