/*
 * Shows one gaokao question in which the student names a chord's quality for each of several
 * numbered cells, in either triad or seventh-chord form. init runs findView, getParam and initView
 * in that order; initView picks the starting mode from the question's exam field, wires the two
 * mode toggles, draws the title and calls loadQuestion, which parses the cell count, fills the
 * picker option lists and builds the grid. Tapping a cell highlights it and opens a wheel picker
 * attached to a layout in the host activity; confirming writes a display string into the adapter
 * and a plain string into answers at that cell's position. getAnswer joins answers with commas and
 * sends "无" for any cell left blank.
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

/**
 * description: 高考简答题关于和弦性质的选择
 */

public class GaokaoShortAnswerAboutChordNatureFragment extends GaokaoBaseFragment {

    /**
     * Values of chordNaturType: 1 makes a cell tap open the three-wheel seventh-chord picker, and
     * 0 opens the two-wheel triad picker.
     */
    private static final int CHECK_CHORD_NATURE_TYPE_七和弦 = 1;
    private static final int CHECK_CHORD_NATURE_TYPE_三和弦 = 0;
    TextView tv_fragment_gaokao_short_answer_about_chord_nature;
    LinearLayout ll_fragment_gaokao_short_answer_about_chord_nature_title_content;
    private ResultCollegeQuestionPageModel questionModel;
    /**
     * Cell count parsed from groupnum; it sets the size of answers, the adapter's contents array
     * and the item count.
     */
    private int groupNumInt;
    /**
     * One submitted answer per cell, indexed by adapter position. It stays null until loadQuestion
     * allocates it, and each entry stays null until a picker for that cell is confirmed.
     */
    String[] answers;

    private RecyclerView rv_fragment_gaokao_chord_nature;
    private MyAdapter myAdapter;
    /**
     * Rebuilt on every cell tap. The finish and cancel handlers read this field when clicked, so
     * they act on the most recently built picker.
     */
    OptionsPickerView pvOptionsView;

    /**
     * The picker wheels: items1 is an optional prefix whose "无" entry means none, items2 is the
     * quality, items3 is the seventh-chord form, and items4 holds, for each items2 entry, the list
     * shown in the second triad wheel.
     */
    ArrayList<String> items1 = new ArrayList<>();
    ArrayList<String> items2 = new ArrayList<>();
    ArrayList<String> items3 = new ArrayList<>();
    ArrayList<ArrayList<String>> items4 = new ArrayList<>();
    /**
     * Container in the host activity's layout; the pickers are attached to it as their decor view
     * rather than to this fragment's views.
     */
    private RelativeLayout rl_activity_zhongkao_question_activity;
    private TextView tv_fragment_gaokao_chord_nature_check_sanhexian;
    private TextView tv_fragment_gaokao_chord_nature_check_qihexian;
    /**
     * Mode used when a cell is tapped. initView may replace it from the exam field and the toggles
     * can change it at any time, so each tap reads the current value.
     */
    private int chordNaturType = CHECK_CHORD_NATURE_TYPE_三和弦;//默认初始化

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_short_answer_about_chord_nature;
    }

    @Override
    public void init(Bundle savedInstanceState, View mContentView) {
        // The order matters: initView reads questionModel, which getParam sets, and it uses the
        // views that findView binds.
        findView(mContentView);
        getParam();
        initView();
    }

    /**
     * Builds the arguments for this fragment; the key must match the one getParam reads.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel questionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", questionModel);
        return bundle;
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    private void getParam() {
        questionModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    private void findView(View mContentView) {
        tv_fragment_gaokao_short_answer_about_chord_nature = mContentView.findViewById(R.id.tv_fragment_gaokao_short_answer_about_chord_nature);
        ll_fragment_gaokao_short_answer_about_chord_nature_title_content = mContentView.findViewById(R.id.ll_fragment_gaokao_short_answer_about_chord_nature_title_content);

        rv_fragment_gaokao_chord_nature = mContentView.findViewById(R.id.rv_fragment_gaokao_chord_nature);
        tv_fragment_gaokao_chord_nature_check_sanhexian = mContentView.findViewById(R.id.tv_fragment_gaokao_chord_nature_check_sanhexian);
        tv_fragment_gaokao_chord_nature_check_qihexian = mContentView.findViewById(R.id.tv_fragment_gaokao_chord_nature_check_qihexian);

        // Looked up in the activity's hierarchy through a cast to BaseActivity, because the picker
        // is attached to the activity's layout.
        rl_activity_zhongkao_question_activity = ((BaseActivity) getContext()).findViewById(R.id.rl_activity_zhongkao_question_activity);
    }

    private void initView() {

        // With an empty exam field the mode stays at its default, triad, and both toggles keep the
        // colours set in the layout.
        if (!TextUtils.isEmpty(questionModel.getExamField())) {
            // Only the exact value "SevenChordNature" selects seventh mode; any other non-empty
            // value selects triad.
            if (questionModel.getExamField().equals("SevenChordNature")) {//七和弦
                chordNaturType = CHECK_CHORD_NATURE_TYPE_七和弦;
                //颜色切换
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundColor(Color.TRANSPARENT);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.WHITE);
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
            } else {//默认是三和弦
                chordNaturType = CHECK_CHORD_NATURE_TYPE_三和弦;
                //颜色切换
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.WHITE);
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundColor(Color.TRANSPARENT);
            }

        }
        // The toggles change only the mode and the highlight colours. Answers already picked are
        // kept, so one grid can hold both triad and seventh-chord answers.
        tv_fragment_gaokao_chord_nature_check_sanhexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chordNaturType = CHECK_CHORD_NATURE_TYPE_三和弦;
                //颜色切换
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.WHITE);
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundColor(Color.TRANSPARENT);

            }
        });
        tv_fragment_gaokao_chord_nature_check_qihexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chordNaturType = CHECK_CHORD_NATURE_TYPE_七和弦;
                //颜色切换
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundColor(Color.TRANSPARENT);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.WHITE);
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);

            }
        });

        if (questionModel != null) {
            setTitleView(tv_fragment_gaokao_short_answer_about_chord_nature, ll_fragment_gaokao_short_answer_about_chord_nature_title_content, questionModel);
            loadQuestion();
        }
    }


    private void loadQuestion() {
        try {
            String groupnumStr = questionModel.getGroupnum();
            if (TextUtils.isEmpty(groupnumStr)) return;
            // groupnum may arrive as a decimal string. Cutting at the dot turns "4.0" into "4" and
            // "4.7" into "4", so parseInt sees an integer; any other bad text throws and is caught
            // below.
            if (groupnumStr.contains(".")) {
                groupnumStr = groupnumStr.substring(0, groupnumStr.indexOf("."));
            }
            groupNumInt = Integer.parseInt(groupnumStr);

            // Allocated before the adapter exists, so picker callbacks always have a slot to write
            // into.
            answers = new String[groupNumInt];

            items1.clear();
            // The first entry, "无", becomes an empty prefix in the seventh-chord result instead of
            // being written out.
            items1.add("无");
            items1.add("大");
            items1.add("小");
            items1.add("增");
            items1.add("减");

            items2.clear();
            items2.add("大");
            items2.add("小");
            items2.add("增");
            items2.add("减");

            items3.clear();
            items3.add("七和弦");
            items3.add("五六和弦");
            items3.add("三四和弦");
            items3.add("二和弦");

            // One list object is added four times, so the second triad wheel shows the same three
            // forms whichever quality is chosen.
            ArrayList<String> subItem = new ArrayList<>();
            subItem.add("三和弦");
            subItem.add("六和弦");
            subItem.add("四六和弦");
            items4.clear();
            items4.add(subItem);
            items4.add(subItem);
            items4.add(subItem);
            items4.add(subItem);


            // When the fragment is detached, the option lists are filled but no adapter is
            // created.
            if (getContext() == null) return;
            // Columns are capped at five: 3 cells give one row of three, and 8 cells give five
            // columns over two rows.
            rv_fragment_gaokao_chord_nature.setLayoutManager(new GridLayoutManager(getContext(), groupNumInt < 5 ? groupNumInt : 5));
            myAdapter = new MyAdapter(groupNumInt);
            rv_fragment_gaokao_chord_nature.setAdapter(myAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            String contentStr = "";
            // Empty or null slots are sent as "无". For example, ["大三和弦", null, "增七和弦"] becomes
            // "大三和弦,无,增七和弦".
            for (int i = 0; i < answers.length; i++) {
                contentStr += (TextUtils.isEmpty(answers[i]) ? "无" : answers[i]) + ",";
            }
            // Drops the trailing comma. The length check keeps substring from failing when there
            // are no cells and the string is empty.
            contentStr = contentStr.length() > 0 ? contentStr.substring(0, contentStr.length() - 1) : contentStr;

            questionAnswer.setContent(contentStr);
            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setFileUrl("");
            return questionAnswer;
        } catch (Exception e) {
            // Any exception gives null, for example when loadQuestion returned before allocating
            // answers.
            return null;
        }
    }

    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        // This question has no file, so the listener is told at once that it is done, with an
        // empty URL.
        fileUploadListener.onFinish("");
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * contents holds the text shown in each cell, which can contain a line break and is kept apart
     * from answers; index is the highlighted cell, or -1 when none is highlighted.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        int groupNum;
        int index = -1;
        String[] contents;

        public MyAdapter(int groupNum) {
            this.groupNum = groupNum;
            this.contents = new String[groupNum];
        }

        /**
         * Only records the position; the caller must notify the adapter to redraw.
         */
        public void setSelectIndex(int position) {
            this.index = position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gaokao_interval_choice, null);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            if (getActivity() == null) return;
            // Every bind sets both the selected and unselected styles, because recycled holders
            // would otherwise keep a highlight from an earlier position.
            if (index != -1) {
                if (index == i) {
                    ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setTextColor(Color.WHITE);
                    ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature_selected);
                } else {
                    ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                    ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
                }

            } else {
                ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
            }
            ((VH) viewHolder).tv_item_gaokao_interval_choice_content.setText(contents[i]);
            ((VH) viewHolder).tv_item_gaokao_interval_choice_index.setText(i + 1 + "");
            ((VH) viewHolder).ll_item_gaokao_interval_choice.setTag(R.id.tv_item_gaokao_interval_choice_content, ((VH) viewHolder).tv_item_gaokao_interval_choice_content);
            ((VH) viewHolder).ll_item_gaokao_interval_choice.setTag(R.id.ll_item_gaokao_interval_choice, i);
            ((VH) viewHolder).ll_item_gaokao_interval_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set during binding, because recycled
                    // holders make the outer bind arguments unreliable here.
                    final int index = (int) v.getTag(R.id.ll_item_gaokao_interval_choice);
                    // A full refresh clears the highlight from the previously selected cell as
                    // well as drawing the new one.
                    myAdapter.setSelectIndex(index);
                    myAdapter.notifyDataSetChanged();
                    // The mode is read at tap time, so the picker type follows the latest toggle.
                    if (chordNaturType == CHECK_CHORD_NATURE_TYPE_七和弦) {
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Wheel positions 2, 1, 2 give "小大" + "\n" + "三四和弦" for display,
                                // split over two lines; position 0 in the first wheel drops the
                                // prefix.
                                contents[index] = (items1.get(options1).equals("无") ? "" : items1.get(options1)) + items2.get(option2) + "\n" + items3.get(options3);
                                myAdapter.notifyItemChanged(index);
                                // The same text without the line break is what gets submitted, for
                                // example "小大三四和弦".
                                String s = (items1.get(options1).equals("无") ? "" : items1.get(options1)) + items2.get(option2) + items3.get(options3);
                                // index is the final local read from the tag, so the answer goes
                                // to the cell that opened this picker even if another cell is
                                // tapped later.
                                answers[index] = s;
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_chord_nature_7, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView tv_finish = v.findViewById(R.id.tv_finish);
                                TextView tv_cancel = v.findViewById(R.id.tv_cancel);

                                tv_finish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData makes the picker call onOptionsSelect with
                                        // the current wheel positions; dismiss then closes it.
                                        pvOptionsView.returnData();
                                        pvOptionsView.dismiss();
                                    }
                                });

                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel closes the picker without calling
                                        // onOptionsSelect, so the cell keeps its earlier answer.
                                        pvOptionsView.dismiss();
                                    }
                                });
                            }
                        }).setContentTextSize(16)//设置滚轮文字大小
                                .setTextColorCenter(Color.parseColor("#330228"))//设置选中项的颜色
                                .setLineSpacingMultiplier(1.8f)//设置两横线之间的间隔倍数
                                .setDecorView(rl_activity_zhongkao_question_activity)//添加到activity_zhongkao_question_activity的布局中
                                .build();
                        // setNPicker makes three independent wheels, so any prefix, quality and
                        // seventh-chord form can be combined.
                        pvOptionsView.setNPicker(items1, items2, items3);
                        pvOptionsView.show();
                    } else {
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // The second index is looked up in the list that belongs to the
                                // first: positions 2 and 1 give "增" + "六和弦" = "增六和弦". There is no
                                // line break, so the shown and submitted text are the same.
                                contents[index] = items2.get(options1) + items4.get(options1).get(option2);
                                myAdapter.notifyItemChanged(index);
                                String s = items2.get(options1) + items4.get(options1).get(option2);
                                answers[index] = s;
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_chord_nature_3, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView tv_finish = v.findViewById(R.id.tv_finish);
                                TextView tv_cancel = v.findViewById(R.id.tv_cancel);

                                tv_finish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvOptionsView.returnData();
                                        pvOptionsView.dismiss();
                                    }
                                });

                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvOptionsView.dismiss();
                                    }
                                });
                            }
                        }).setContentTextSize(16)//设置滚轮文字大小
                                .setTextColorCenter(Color.parseColor("#330228"))//设置选中项的颜色
                                .setLineSpacingMultiplier(1.8f)//设置两横线之间的间隔倍数
                                .setDecorView(rl_activity_zhongkao_question_activity)//添加到activity_zhongkao_question_activity的布局中
                                .build();
                        // setPicker links the wheels, so the second wheel shows items4 at the
                        // first wheel's position.
                        pvOptionsView.setPicker(items2, items4);
                        pvOptionsView.show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at the count given to the constructor; cells are never added or removed after
            // loadQuestion.
            return groupNum;
        }

        /**
         * Holds the cell container that receives clicks and the position tags, the one-based
         * number label and the text that shows the chosen chord.
         */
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
