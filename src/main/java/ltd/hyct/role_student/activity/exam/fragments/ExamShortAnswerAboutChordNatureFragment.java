/*
 * Shows a chord-nature exam question as a grid of numbered answer slots. Each tapped slot opens a
 * wheel picker whose result is stored in `answers`. The slot count comes from the question's group
 * number. A two-button toggle chooses between triad and seventh-chord pickers; its starting state
 * comes from the question's exam field. `init` must run `findView`, then `getParam`, then
 * `initView`, because each step reads fields the previous one set. `getAnswer` later joins all
 * slots into one comma-separated string.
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

public class ExamShortAnswerAboutChordNatureFragment extends ExamBaseFragment {
    LinearLayout ll_fragment_gaokao_short_answer_about_chord_nature_title_content;
    TextView tv_fragment_gaokao_short_answer_about_chord_nature;
    /**
     * One entry per answer slot, indexed by grid position; an entry stays null until the student
     * confirms a picker choice for that slot.
     */
    String[] answers;
    /**
     * Slot count parsed from the question's group number; it sizes both `answers` and the adapter.
     */
    private int groupNumInt;
    /**
     * Container in the hosting activity's layout that the pickers are attached to, via
     * `setDecorView`.
     */
    private RelativeLayout rl_activity_zhongkao_question_activity;

    /**
     * Values for `chordNaturType`; they decide which picker a slot tap opens.
     */
    private static final int CHECK_CHORD_NATURE_TYPE_三和弦 = 0;
    private static final int CHECK_CHORD_NATURE_TYPE_七和弦 = 1;

    private TextView tv_fragment_gaokao_chord_nature_check_sanhexian;
    private TextView tv_fragment_gaokao_chord_nature_check_qihexian;
    private RecyclerView rv_fragment_gaokao_chord_nature;
    private ResultExamQuestionModel questionModel;
    /**
     * Starts as triad, so a question with an empty exam field, or with any value other than
     * "SevenChordNature", uses the triad picker.
     */
    private int chordNaturType = CHECK_CHORD_NATURE_TYPE_三和弦;

    OptionsPickerView pvOptionsView;

    /**
     * Picker wheel data filled by `loadQuestion`: `items1` is an optional first qualifier,
     * `items2` the quality, `items3` seventh-chord inversions, and `items4` the triad inversions
     * for each `items2` entry.
     */
    ArrayList<String> items1 = new ArrayList<>();
    ArrayList<String> items2 = new ArrayList<>();
    ArrayList<String> items3 = new ArrayList<>();
    ArrayList<ArrayList<String>> items4 = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_short_answer_about_chord_nature;
    }

    @Override
    public void init(Bundle savedInstanceState, View contentView) {
        findView(contentView);
        getParam();
        initView();
    }

    /**
     * Packs the question under the same key that `getParam` reads back, so the two keys must stay
     * identical.
     */
    public static Bundle initParam(ResultExamQuestionModel questionModel) {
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


    private void findView(View contentView) {
        tv_fragment_gaokao_short_answer_about_chord_nature = contentView.findViewById(R.id.tv_fragment_gaokao_short_answer_about_chord_nature);
        ll_fragment_gaokao_short_answer_about_chord_nature_title_content = contentView.findViewById(R.id.ll_fragment_gaokao_short_answer_about_chord_nature_title_content);
        rv_fragment_gaokao_chord_nature = contentView.findViewById(R.id.rv_fragment_gaokao_chord_nature);
        tv_fragment_gaokao_chord_nature_check_sanhexian = contentView.findViewById(R.id.tv_fragment_gaokao_chord_nature_check_sanhexian);
        tv_fragment_gaokao_chord_nature_check_qihexian = contentView.findViewById(R.id.tv_fragment_gaokao_chord_nature_check_qihexian);
        // Looked up in the host activity, not in this fragment's view, so the host must be a
        // `BaseActivity` whose layout contains this container.
        rl_activity_zhongkao_question_activity = (RelativeLayout) ((BaseActivity) getContext()).findViewById(R.id.rl_activity_zhongkao_question_activity);
    }

    /**
     * Sets the initial mode and toggle styling, wires the toggle buttons, then renders the title
     * and answer grid.
     */
    private void initView() {
        if (!TextUtils.isEmpty(questionModel.getExamField())) {
            // Only the exact value "SevenChordNature" selects seventh-chord mode; any other
            // non-empty value selects triad mode.
            if (questionModel.getExamField().equals("SevenChordNature")) {
                chordNaturType = CHECK_CHORD_NATURE_TYPE_七和弦;
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundColor(Color.TRANSPARENT);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.parseColor("#FFFFFF"));
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
            } else {
                chordNaturType = CHECK_CHORD_NATURE_TYPE_三和弦;
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.parseColor("#FFFFFF"));
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundColor(Color.TRANSPARENT);
            }

        }

        // Switching modes only changes which picker the next slot tap opens; answers already
        // entered are kept as they are.
        tv_fragment_gaokao_chord_nature_check_sanhexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chordNaturType = CHECK_CHORD_NATURE_TYPE_三和弦;
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.parseColor("#FFFFFF"));
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        tv_fragment_gaokao_chord_nature_check_qihexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chordNaturType = CHECK_CHORD_NATURE_TYPE_七和弦;
                tv_fragment_gaokao_chord_nature_check_sanhexian.setTextColor(Color.parseColor("#4D60AD"));
                tv_fragment_gaokao_chord_nature_check_sanhexian.setBackgroundColor(Color.TRANSPARENT);
                tv_fragment_gaokao_chord_nature_check_qihexian.setTextColor(Color.parseColor("#FFFFFF"));
                tv_fragment_gaokao_chord_nature_check_qihexian.setBackgroundResource(R.drawable.bg_fragment_chord_nature_checkbox_checked);
            }
        });

        // `setTitleView` is inherited from `ExamBaseFragment`; it fills the title text and the
        // title container from the question.
        if (questionModel != null) {
            setTitleView(tv_fragment_gaokao_short_answer_about_chord_nature,
                    ll_fragment_gaokao_short_answer_about_chord_nature_title_content,
                    questionModel);
            loadQuestion();
        }
    }

    /**
     * Builds the answer array, the picker data and the grid. Any parse or setup exception is only
     * printed, which leaves `answers` unset.
     */
    private void loadQuestion() {
        try {
            // String concatenation turns the group number into text, e.g. 4.0 becomes "4.0", and
            // the integer-part step below then yields 4.
            String groupNum = questionModel.getGroupnum() + "";
            if (!TextUtils.isEmpty(groupNum)) {
                // keep only the integer part of the group count
                groupNumInt = Integer.parseInt(groupNum.contains(".") ? groupNum.substring(0, groupNum.indexOf(".")) : groupNum);
                // A fresh array on every load, so earlier answers are discarded whenever this
                // method runs again.
                answers = new String[groupNumInt];

                // The lists are cleared before being filled, so running this method again does not
                // duplicate entries.
                items1.clear();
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

                // The same three triad inversion names apply to every quality.
                ArrayList<String> threelose6 = new ArrayList<>();
                threelose6.add("三和弦");
                threelose6.add("六和弦");
                threelose6.add("四六和弦");

                // Added four times, once for each `items2` entry, because the linked triad picker
                // reads its second wheel from `items4.get(options1)`; it needs one list per
                // first-wheel option.
                items4.clear();
                items4.add(threelose6);
                items4.add(threelose6);
                items4.add(threelose6);
                items4.add(threelose6);
                // Exits before building the grid when the fragment is not attached, since the
                // layout manager needs a context.
                if (getContext() == null) {
                    return;
                }
                // At most five columns: 3 slots give one row of 3, and 8 slots give a row of 5 and
                // a row of 3.
                rv_fragment_gaokao_chord_nature.setLayoutManager(new GridLayoutManager(getContext(), groupNumInt < 5 ? groupNumInt : 5));
                myAdapter = new MyAdapter(groupNumInt);
                rv_fragment_gaokao_chord_nature.setAdapter(myAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also used by the click and picker callbacks to refresh the grid after a selection.
     */
    private MyAdapter myAdapter;

    /**
     * Renders one cell per slot, showing the 1-based slot number and the chosen answer, and
     * highlights the last tapped cell.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        int groupNum;

        public MyAdapter(int groupNum) {
            this.groupNum = groupNum;
        }

        /**
         * Position of the highlighted cell; -1 means no cell is highlighted, so every cell gets
         * the plain style.
         */
        int index = -1;
        public void setSelectIndex(int index) {
            this.index = index;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gaokao_interval_choice, null);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding is skipped while the fragment has no activity.
            if (getActivity() == null) return;
            // Every rebind restyles the cell both ways, because recycled views may still carry the
            // highlight from another position.
            if (index != -1) {
                if(index == position){
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#FFFFFF"));
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature_selected);
                }else {
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                    ((VH) holder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
                }
            } else {
                ((VH) holder).tv_item_gaokao_interval_choice_content.setTextColor(Color.parseColor("#30438F"));
                ((VH) holder).tv_item_gaokao_interval_choice_content.setBackgroundResource(R.drawable.bg_item_interval_nature);
            }
            ((VH) holder).tv_item_gaokao_interval_choice_index.setText((position + 1) + "");
            ((VH) holder).tv_item_gaokao_interval_choice_content.setText(answers[position] == null ? "" : answers[position]);
            ((VH) holder).ll_item_gaokao_interval_choice.setTag(R.id.tv_item_gaokao_interval_choice_content, ((VH) holder).tv_item_gaokao_interval_choice_content);
            ((VH) holder).ll_item_gaokao_interval_choice.setTag(R.id.ll_item_gaokao_interval_choice, position);
            ((VH) holder).ll_item_gaokao_interval_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag set at bind time rather than captured
                    // directly, and it shadows the adapter's `index` field. The picker callbacks
                    // below write into this slot.
                    int index =(int)v.getTag(R.id.ll_item_gaokao_interval_choice);
                    // Highlights the tapped cell; the full refresh clears the highlight from the
                    // previously tapped cell.
                    myAdapter.setSelectIndex(index);
                    myAdapter.notifyDataSetChanged();
                    // The mode is read at tap time, so the toggle takes effect on the next tap.
                    if (chordNaturType == CHECK_CHORD_NATURE_TYPE_七和弦) {
                        // Builds a new picker on every tap and stores it in `pvOptionsView`, which
                        // the finish and cancel buttons of the custom layout act on.
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Seventh-chord answer: an optional first qualifier ("无" drops
                                // it), a second qualifier, then the inversion name.
                                String value = (items1.get(options1).equals("无") ? "" : items1.get(options1)) + items2.get(option2) + items3.get(options3);
                                // Stores the composed text for the tapped slot and rebinds only
                                // that cell. For example, wheels (0, 0, 1) give "" + "大" + "五六和弦"
                                // = "大五六和弦".
                                answers[index] = value;
                                myAdapter.notifyItemChanged(index);
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_chord_nature_7, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                // The custom layout supplies its own finish and cancel buttons in
                                // place of the picker's default ones.
                                TextView tv_finish = (TextView) v
                                        .findViewById(R.id.tv_finish);
                                TextView tv_cancel = (TextView) v
                                        .findViewById(R.id.tv_cancel);
                                tv_finish
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // `returnData` triggers `onOptionsSelect` with the
                                                // current wheel positions, so it must run before
                                                // `dismiss` for the choice to be saved.
                                                pvOptionsView.returnData();
                                                pvOptionsView.dismiss();
                                            }
                                        });
                                tv_cancel
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Cancel closes the picker without calling
                                                // `returnData`, so the slot keeps its previous
                                                // answer.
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
                        // `setNPicker` makes the three wheels independent, so every combination of
                        // qualifier, quality and inversion can be chosen.
                        pvOptionsView.setNPicker(items1, items2, items3);
                        pvOptionsView.show();
                    } else {
                        // Triad picker: a linked two-wheel picker where the first wheel picks a
                        // quality and the second wheel picks from that quality's inversion list.
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // For example, options1 = 1 and options2 = 2 give "小" + "四六和弦" =
                                // "小四六和弦"; the third index is unused.
                                String value = items2.get(options1) + items4.get(options1).get(options2);
                                answers[index] = value;
                                myAdapter.notifyItemChanged(index);
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_chord_nature_3, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                TextView tv_finish = (TextView) v
                                        .findViewById(R.id.tv_finish);
                                TextView tv_cancel = (TextView) v
                                        .findViewById(R.id.tv_cancel);
                                tv_finish
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                pvOptionsView.returnData();
                                                pvOptionsView.dismiss();
                                            }
                                        });
                                tv_cancel
                                        .setOnClickListener(new View.OnClickListener() {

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
                        // `setPicker` links the wheels, which is why `items4` must have as many
                        // lists as `items2` has entries.
                        pvOptionsView.setPicker(items2, items4);
                        pvOptionsView.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals the parsed group number, so it matches the length of `answers` used in
            // `onBindViewHolder`.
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

    /**
     * Builds the submission for this question, or returns null if anything throws, for example
     * when `answers` was never created.
     */
    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            String answerStr = "";
            // Unanswered slots are sent as "无", so the content always has one comma-separated item
            // per slot, e.g. "大三和弦,无,小六和弦".
            for (int i = 0; i < answers.length; i++) {
                answerStr += (TextUtils.isEmpty(answers[i]) ? "无" : answers[i]) + ",";
            }
            // Removes the trailing comma; with zero slots the string stays empty.
            answerStr = answerStr.length() > 0 ? answerStr.substring(0, answerStr.length() - 1) : answerStr;
            questionAnswer.setContent(answerStr);
            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setFileUrl("");
            return questionAnswer;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Intentionally empty; all loading happens in `init`.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * No file belongs to this question type, so the call completes at once with an empty value,
     * matching the empty file URL set in `getAnswer`.
     */
    @Override
    public void uploadFile(FileUploadListener listener) {
        listener.onFinish("");
    }

}
