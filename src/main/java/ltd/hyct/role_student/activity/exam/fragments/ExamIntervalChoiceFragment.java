/*
 * Shows an exam question made of a number of blank slots, given by the question's groupnum. Each
 * slot is filled by picking an interval from two linked wheels. loadQuestion sizes the answers
 * array and the grid from groupnum and fills the wheel data. The inner adapter draws one cell per
 * slot and marks the slot last tapped. A tap opens an OptionsPickerView whose result is written
 * into answers at the tapped position. getAnswer joins every slot into one comma-separated string.
 * The answers array and the wheel lists are shared by the adapter, the picker callbacks and
 * getAnswer.
 */
package ltd.hyct.role_student.activity.exam.fragments;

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
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.role_student.R;

public class ExamIntervalChoiceFragment extends ExamBaseFragment {


    private ResultExamQuestionModel questionModel;
    /**
     * Found in the host activity's layout, not in this fragment's view; the picker is shown inside
     * it through setDecorView.
     */
    private RelativeLayout rl_activity_zhongkao_question_activity;
    LinearLayout ll_fragment_gaokao_title_content;
    TextView tv_fragment_gaokao_single_choice;
    private RecyclerView rv_fragment_gaokao_interval_choice;
    /**
     * One entry per slot, created in loadQuestion with length groupNumInt; a null entry means the
     * slot has not been answered.
     */
    String[] answers;
    /**
     * First wheel: the five interval qualities 纯, 大, 小, 增, 减.
     */
    ArrayList<String> items1 = new ArrayList<>();
    /**
     * Second-wheel lists, looked up by the first wheel's position; every quality position points
     * to the same eight sizes 一度 to 八度.
     */
    ArrayList<ArrayList<String>> items2 = new ArrayList<>();
    /**
     * Holds the most recently built picker; the Finish and Cancel buttons reach it through this
     * field.
     */
    OptionsPickerView pvOptionsView;

    private int groupNumInt;

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_interval_choice;
    }

    @Override
    public void init(Bundle savedInstanceState, View rootView) {
        findView(rootView);
        // getParam must run before initView, which returns without building anything when
        // questionModel is null.
        getParam();
        initView();
    }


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

    private void findView(View rootView) {
        tv_fragment_gaokao_single_choice = rootView.findViewById(R.id.tv_fragment_gaokao_single_choice);
        ll_fragment_gaokao_title_content = rootView.findViewById(R.id.ll_fragment_gaokao_title_content);
        rv_fragment_gaokao_interval_choice = rootView.findViewById(R.id.rv_fragment_gaokao_interval_choice);
        rl_activity_zhongkao_question_activity = ((BaseActivity) getContext()).findViewById(R.id.rl_activity_zhongkao_question_activity);
    }

    private void initView() {
        if (questionModel != null) {
            setTitleView(tv_fragment_gaokao_single_choice, ll_fragment_gaokao_title_content, questionModel);
            loadQuestion();
        }
    }

    private void loadQuestion() {
        try {
            // groupnum is turned into text and anything from the decimal point on is cut off, so a
            // value printed as 3.0 gives 3. Text that does not parse throws, and the catch leaves
            // the list without an adapter.
            String groupNum = "" + questionModel.getGroupnum();
            if (!TextUtils.isEmpty(groupNum)) {
                if (groupNum.contains(".")) {
                    groupNum = groupNum.substring(0, groupNum.indexOf("."));
                }
                groupNumInt = Integer.parseInt(groupNum);
                answers = new String[groupNumInt];

                items1.clear();
                items1.add("纯");
                items1.add("大");
                items1.add("小");
                items1.add("增");
                items1.add("减");

                ArrayList<String> items2S = new ArrayList<>();
                items2S.add("一度");
                items2S.add("二度");
                items2S.add("三度");
                items2S.add("四度");
                items2S.add("五度");
                items2S.add("六度");
                items2S.add("七度");
                items2S.add("八度");

                items2.clear();
                items2.add(items2S);
                items2.add(items2S);
                items2.add(items2S);
                items2.add(items2S);
                items2.add(items2S);
                items2.add(items2S);
                items2.add(items2S);

                // Returns before the layout manager is set when the fragment is no longer
                // attached; answers and the wheel lists are already filled by then.
                if (getContext() == null) {
                    return;
                }
                // The grid has at most 5 columns: 3 slots give 3 columns in one row, and 7 slots
                // give 5 columns, so the last 2 slots go to a second row.
                rv_fragment_gaokao_interval_choice.setLayoutManager(new GridLayoutManager(getContext(), groupNumInt < 5 ? groupNumInt : 5));
                myAdapter = new MyAdapter(groupNumInt);
                rv_fragment_gaokao_interval_choice.setAdapter(myAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer answer = new QuestionAnswer();
            String content = "";
            for (int i = 0; i < answers.length; i++) {
                content = content + (TextUtils.isEmpty(answers[i]) ? "无" : answers[i]) + ",";
            }
            answer.setContent(content.length() > 0 ? content.substring(0, content.length() - 1) : content);
            answer.setQuestionId(questionModel.getId());
            answer.setFileUrl("");
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        // Completes at once with an empty string; the answer is text only.
        fileUploadListener.onFinish("");
    }

    @Override
    protected void lazyLoad() {

    }

    private MyAdapter myAdapter;

    private class MyAdapter extends RecyclerView.Adapter {
        int groupNum;
        /**
         * Position of the last tapped slot, or -1 before any tap. It only decides which cell is
         * highlighted; which slot gets the picked value comes from the tag read in the click
         * handler.
         */
        int index = -1;

        public void setSelectIndex(int index) {
            this.index = index;
        }

        public MyAdapter(int groupNum) {
            this.groupNum = groupNum;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_gaokao_interval_choice,null);
            return new VH(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Skips binding once the fragment has no activity, because the drawing and the picker
            // both need one.
            if(getActivity() == null){
                return;
            }
            // Only the cell at index gets the white-on-selected style; every other cell, and every
            // cell before the first tap, gets the plain style.
            if (index != -1) {
                if (index == position) {
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setTextColor(Color.WHITE);
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature_selected);
                } else {
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
                }
            } else {
                ((VH) holder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                ((VH) holder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
            }
            ((VH) holder).tv_item_gaokao_interval_choice_index.setText("" + (position + 1));
            ((VH) holder).tv_item_gaokao_interval_choice_content.setText(answers[position] == null ? "" : answers[position]);
            ((VH) holder).ll_item_gaokao_interval_choice.setTag(R.id.tv_item_gaokao_interval_choice_content, ((VH) holder).tv_item_gaokao_interval_choice_content);
            ((VH) holder).ll_item_gaokao_interval_choice.setTag(R.id.ll_item_gaokao_interval_choice, position);
            ((VH) holder).ll_item_gaokao_interval_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local index is the tapped slot; the picker callback below writes to
                    // this slot.
                    int index = (int) v.getTag(R.id.ll_item_gaokao_interval_choice);
                    myAdapter.setSelectIndex(index);
                    myAdapter.notifyDataSetChanged();
                    // A new picker is built on every tap and stored in pvOptionsView, so the
                    // custom buttons always act on the picker that is showing.
                    pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // The first wheel chooses the quality and, through items2, the list
                            // for the second wheel; for example positions 1 and 2 give 大 plus 三度,
                            // which is 大三度.
                            String content = items1.get(options1) + items2.get(options1).get(option2);
                            answers[index] = content;
                            // Only the changed slot is redrawn, which shows the new text in it.
                            myAdapter.notifyItemChanged(index);
                        }
                    }).setLayoutRes(R.layout.layout_options_picker_view_interval_choice, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final TextView tvFinish = v.findViewById(R.id.tv_finish);
                            final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                            tvFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // returnData passes the current wheel positions to the select
                                    // listener above, which stores the answer; dismiss then closes
                                    // the picker. Cancel only closes it and leaves the slot as it
                                    // was.
                                    pvOptionsView.returnData();
                                    pvOptionsView.dismiss();
                                }
                            });
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pvOptionsView.dismiss();
                                }
                            });
                        }
                    }).setContentTextSize(16)//设置滚轮文字大小
                            .setTextColorCenter(Color.parseColor("#330228"))//设置选中项文字颜色
                            .setLineSpacingMultiplier(1.8f)
                            .setDecorView(rl_activity_zhongkao_question_activity)
                            .build();

                    // The wheels are set up as linked lists: the second wheel shows items2 at the
                    // first wheel's current position.
                    pvOptionsView.setPicker(items1, items2);
                    pvOptionsView.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // One cell per slot, the same count used to size answers, so every bound position has
            // an array entry.
            return groupNum;
        }

        class VH extends RecyclerView.ViewHolder {

            LinearLayout ll_item_gaokao_interval_choice;
            TextView tv_item_gaokao_interval_choice_index;
            TextView tv_item_gaokao_interval_choice_content;

            public VH(@NonNull View itemView) {
                super(itemView);

                ll_item_gaokao_interval_choice = itemView.findViewById(R.id.ll_item_gaokao_interval_choice);
                tv_item_gaokao_interval_choice_index = itemView.findViewById(R.id.tv_item_gaokao_interval_choice_index);
                tv_item_gaokao_interval_choice_content = itemView.findViewById(R.id.tv_item_gaokao_interval_choice_content);
            }
        }
    }
}
