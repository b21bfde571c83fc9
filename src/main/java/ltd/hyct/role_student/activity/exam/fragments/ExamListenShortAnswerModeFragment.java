/*
 * Shows one listening short-answer exam question in which the student names a musical mode by
 * choosing instead of typing. init binds the views, reads the question model from the arguments
 * and then wires the screen, in that order, because initView needs both the views and
 * questionModel. Three tab labels set diaoshiType. Tapping the answer box opens a three-column
 * picker built from that mode family's lists. The confirmed choice is written into the answer box
 * as text, which getAnswer later reads back and flattens into the submitted content. No file is
 * involved, so uploadFile reports completion at once.
 */
package ltd.hyct.role_student.activity.exam.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

public class ExamListenShortAnswerModeFragment extends ExamBaseFragment {

    /**
     * Read from the fragment arguments in getParam; when it is null, initView skips the title and
     * picker setup entirely.
     */
    private ResultExamQuestionModel questionModel;
    /**
     * Root layout of the host activity, not of this fragment; every picker is attached to it
     * through setDecorView.
     */
    private RelativeLayout rl_activity_zhongkao_question_activity;
    private TextView tv_fragment_gaokao_listen_short_answer_mode_xiyang;
    private TextView tv_fragment_gaokao_listen_short_answer_mode_minzu;
    private TextView tv_fragment_gaokao_listen_short_answer_mode_zhonggu;

    /**
     * Values of diaoshiType; each one selects which trio of item lists and which family label the
     * answer picker uses.
     */
    private static final int CHECK_DIAOSHI_XIYANG = 0;
    private static final int CHECK_DIAOSHI_MINZU = 1;
    private static final int CHECK_DIAOSHI_ZHONGGU = 2;

    @Override
    protected int setContentView() {
        // Layout whose ids findView looks up.
        return R.layout.fragment_gaokao_listen_short_answer_mode;
    }

    @Override
    public void init(Bundle bundle, View view) {
        // Order matters: views must be bound before initView touches them, and questionModel must
        // be read before initView tests it.
        findView(view);
        getParam();
        initView();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * The key written here must match the one getParam reads, or questionModel comes back null.
     */
    public static Bundle initParam(ResultExamQuestionModel pageModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", pageModel);
        return bundle;
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    private void getParam() {
        // getArguments() returns null if the fragment was created without initParam's bundle, so
        // this call then throws a NullPointerException.
        questionModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    TextView tv_fragment_gaokao_listen_short_answer_mode;
    LinearLayout ll_fragment_gaokao_listen_short_answer_mode_title_content;

    private void findView(View view) {
        tv_fragment_gaokao_listen_short_answer_mode = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode);
        ll_fragment_gaokao_listen_short_answer_mode_title_content = view.findViewById(R.id.ll_fragment_gaokao_listen_short_answer_mode_title_content);
        tv_fragment_gaokao_listen_short_answer_mode_xiyang = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_xiyang);
        tv_fragment_gaokao_listen_short_answer_mode_minzu = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_minzu);
        tv_fragment_gaokao_listen_short_answer_mode_zhonggu = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_zhonggu);
        tv_fragment_gaokao_listen_short_answer_mode_answer = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_answer);
        // Looked up on the host activity; the cast throws a ClassCastException if the context is
        // not a BaseActivity.
        rl_activity_zhongkao_question_activity = ((BaseActivity)getContext()).findViewById(R.id.rl_activity_zhongkao_question_activity);
    }

    /**
     * Starts on the first family, so the answer picker works even before any tab is tapped.
     */
    private int diaoshiType = CHECK_DIAOSHI_XIYANG;

    private void initView() {
        // The three tab listeners share one pattern: set diaoshiType, give the tapped tab white
        // text and the checked drawable, and give the other two the unselected text color with a
        // transparent background (color 0). Only the mode is stored here; any answer text already
        // shown is left unchanged until a new pick is confirmed.
        tv_fragment_gaokao_listen_short_answer_mode_xiyang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaoshiType = CHECK_DIAOSHI_XIYANG;
                tv_fragment_gaokao_listen_short_answer_mode_xiyang.setTextColor(Color.WHITE);
                tv_fragment_gaokao_listen_short_answer_mode_xiyang.setBackgroundResource(R.drawable.bg_fragment_listen_short_answer_mode_checkbox_checked);
                tv_fragment_gaokao_listen_short_answer_mode_minzu.setTextColor(Color.parseColor("#330228"));
                tv_fragment_gaokao_listen_short_answer_mode_minzu.setBackgroundColor(0);
                tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setTextColor(Color.parseColor("#330228"));
                tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setBackgroundColor(0);
            }
        });
        tv_fragment_gaokao_listen_short_answer_mode_minzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaoshiType = CHECK_DIAOSHI_MINZU;
                tv_fragment_gaokao_listen_short_answer_mode_xiyang.setTextColor(Color.parseColor("#330228"));
                tv_fragment_gaokao_listen_short_answer_mode_xiyang.setBackgroundColor(0);
                tv_fragment_gaokao_listen_short_answer_mode_minzu.setTextColor(Color.WHITE);
                tv_fragment_gaokao_listen_short_answer_mode_minzu.setBackgroundResource(R.drawable.bg_fragment_listen_short_answer_mode_checkbox_checked);
                tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setTextColor(Color.parseColor("#330228"));
                tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setBackgroundColor(0);
            }
        });
        tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaoshiType = CHECK_DIAOSHI_ZHONGGU;
                tv_fragment_gaokao_listen_short_answer_mode_xiyang.setTextColor(Color.parseColor("#330228"));
                tv_fragment_gaokao_listen_short_answer_mode_xiyang.setBackgroundColor(0);
                tv_fragment_gaokao_listen_short_answer_mode_minzu.setTextColor(Color.parseColor("#330228"));
                tv_fragment_gaokao_listen_short_answer_mode_minzu.setBackgroundColor(0);
                tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setTextColor(Color.WHITE);
                tv_fragment_gaokao_listen_short_answer_mode_zhonggu.setBackgroundResource(R.drawable.bg_fragment_listen_short_answer_mode_checkbox_checked);
            }
        });

        if(questionModel!=null) {
            // setTitleView is inherited from ExamBaseFragment and fills the question title area
            // from the model before the answer picker is wired.
            setTitleView(tv_fragment_gaokao_listen_short_answer_mode, ll_fragment_gaokao_listen_short_answer_mode_title_content, questionModel);
            loadQuestion();
        }
    }

    /**
     * Holds the visible answer; getAnswer reads its text back, so the text written by the pickers
     * is the answer itself.
     */
    TextView tv_fragment_gaokao_listen_short_answer_mode_answer;

    /**
     * Rebuilt on every tap of the answer box; the finish and cancel buttons read this field when
     * clicked, so they act on the picker most recently shown.
     */
    OptionsPickerView pvOptionsView;

    /**
     * Each family has three columns: the first and second lists give the accidental or tonic, the
     * third the mode type; picker positions index straight into these lists.
     */
    ArrayList<String> xiyangItems1 = new ArrayList<>();
    ArrayList<String> xiyangItems2 = new ArrayList<>();
    ArrayList<String> xiyangItems3 = new ArrayList<>();

    ArrayList<String> minzuItems1 = new ArrayList<>();
    ArrayList<String> minzuItems2 = new ArrayList<>();
    ArrayList<String> minzuItems3 = new ArrayList<>();

    ArrayList<String> zhongguItems1 = new ArrayList<>();
    ArrayList<String> zhongguItems2 = new ArrayList<>();
    ArrayList<String> zhongguItems3 = new ArrayList<>();

    /**
     * Fills all nine column lists, then attaches the tap handler that opens the picker for the
     * current diaoshiType; any exception is printed and leaves the answer box without a handler.
     */
    private void loadQuestion() {
        try {
            // In this list and the matching one for the third family, entry 0 (无) stands for no
            // accidental and is printed as an empty string in the answer.
            xiyangItems1.add("无");
            xiyangItems1.add("#");
            xiyangItems1.add("b");

            xiyangItems2.add("C");
            xiyangItems2.add("D");
            xiyangItems2.add("E");
            xiyangItems2.add("F");
            xiyangItems2.add("G");
            xiyangItems2.add("A");
            xiyangItems2.add("B");

            xiyangItems3.add("自然大调");
            xiyangItems3.add("自然小调");
            xiyangItems3.add("和声大调");
            xiyangItems3.add("和声小调");
            xiyangItems3.add("旋律大调");
            xiyangItems3.add("旋律小调");

            // Unlike the other two families, this first column combines accidental and note into
            // one entry, 21 in all.
            minzuItems1.add("#C");
            minzuItems1.add("C");
            minzuItems1.add("bC");
            minzuItems1.add("#D");
            minzuItems1.add("D");
            minzuItems1.add("bD");
            minzuItems1.add("#E");
            minzuItems1.add("E");
            minzuItems1.add("bE");
            minzuItems1.add("#F");
            minzuItems1.add("F");
            minzuItems1.add("bF");
            minzuItems1.add("#G");
            minzuItems1.add("G");
            minzuItems1.add("bG");
            minzuItems1.add("#A");
            minzuItems1.add("A");
            minzuItems1.add("bA");
            minzuItems1.add("#B");
            minzuItems1.add("B");
            minzuItems1.add("bB");

            minzuItems2.add("宫");
            minzuItems2.add("商");
            minzuItems2.add("角");
            minzuItems2.add("徵");
            minzuItems2.add("羽");

            minzuItems3.add("五声调式");
            minzuItems3.add("六声调式（加变徵）");
            minzuItems3.add("六声调式（加变宫）");
            minzuItems3.add("六声调式（加闰）");
            minzuItems3.add("六声调式（加清角）");
            minzuItems3.add("七声调式（清乐）");
            minzuItems3.add("七声调式（雅乐）");
            minzuItems3.add("七声调式（燕乐）");

            zhongguItems1.add("无");
            zhongguItems1.add("#");
            zhongguItems1.add("b");

            zhongguItems2.add("C");
            zhongguItems2.add("D");
            zhongguItems2.add("E");
            zhongguItems2.add("F");
            zhongguItems2.add("G");
            zhongguItems2.add("A");
            zhongguItems2.add("B");

            zhongguItems3.add("伊奥尼亚调式");
            zhongguItems3.add("多利亚调式");
            zhongguItems3.add("弗里几亚调式");
            zhongguItems3.add("利底亚调式");
            zhongguItems3.add("混合利底亚调式");
            zhongguItems3.add("爱奥利亚调式");
            zhongguItems3.add("洛克里亚调式");

            // Returning here leaves the lists filled but no tap handler on the answer box.
            if(getContext()==null)
                return;

            tv_fragment_gaokao_listen_short_answer_mode_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen when the box is tapped, so switching tabs first changes
                    // which lists the next picker shows.
                    if(diaoshiType==CHECK_DIAOSHI_XIYANG) {
                        // Example: positions 1, 4, 0 give "#", "G" and the first mode type, so the
                        // box reads the family label, a line break, then "#G" followed by that
                        // mode; position 0 in the first column drops the accidental, giving "C"
                        // plus the mode.
                        pvOptionsView = new OptionsPickerBuilder(ExamListenShortAnswerModeFragment.this.getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                tv_fragment_gaokao_listen_short_answer_mode_answer.setText("西洋调式" + "\n" + (xiyangItems1.get(options1).equals("无") ? "" : xiyangItems1.get(options1)) + xiyangItems2.get(options2) + xiyangItems3.get(options3));
                            }
                        })
                        .setLayoutRes(R.layout.layout_options_picker_view_listen_short_answer_mode, new CustomListener() {
                            // Replaces the picker's default buttons; finish must call returnData
                            // before dismiss so onOptionsSelect receives the current wheel
                            // positions, while cancel only dismisses and leaves the answer text
                            // unchanged.
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvOptionsView.returnData();
                                        pvOptionsView.dismiss();
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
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
                        // Three independent columns: choosing in one does not filter the others,
                        // so every combination can be picked.
                        pvOptionsView.setNPicker(xiyangItems1, xiyangItems2, xiyangItems3);
                        pvOptionsView.show();
                    }
                    else if(diaoshiType==CHECK_DIAOSHI_MINZU) {
                        // Here the check for 无 never matches because this first list has no such
                        // entry, so the combined note name is always printed.
                        pvOptionsView = new OptionsPickerBuilder(ExamListenShortAnswerModeFragment.this.getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                tv_fragment_gaokao_listen_short_answer_mode_answer.setText("民族调式" + "\n" + (minzuItems1.get(options1).equals("无") ? "" : minzuItems1.get(options1)) + minzuItems2.get(options2) + minzuItems3.get(options3));
                            }
                        })
                        .setLayoutRes(R.layout.layout_options_picker_view_listen_short_answer_mode, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvOptionsView.returnData();
                                        pvOptionsView.dismiss();
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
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
                        pvOptionsView.setNPicker(minzuItems1, minzuItems2, minzuItems3);
                        pvOptionsView.show();
                    }
                    else if(diaoshiType==CHECK_DIAOSHI_ZHONGGU) {
                        // Same as the first-family picker but with the third family's lists and
                        // label; its first column again maps entry 0 to no accidental.
                        pvOptionsView = new OptionsPickerBuilder(ExamListenShortAnswerModeFragment.this.getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                tv_fragment_gaokao_listen_short_answer_mode_answer.setText("中古调式" + "\n" + (zhongguItems1.get(options1).equals("无") ? "" : zhongguItems1.get(options1)) + zhongguItems2.get(options2) + zhongguItems3.get(options3));
                            }
                        })
                        .setLayoutRes(R.layout.layout_options_picker_view_listen_short_answer_mode, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvOptionsView.returnData();
                                        pvOptionsView.dismiss();
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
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
                        pvOptionsView.setNPicker(zhongguItems1, zhongguItems2, zhongguItems3);
                        pvOptionsView.show();
                    }
                }
            });
        }
        catch (Exception ex) {
            // Failures are logged rather than rethrown, so the fragment still shows even if picker
            // setup fails.
            ex.printStackTrace();
        }
    }

    @Override
    public QuestionAnswer getAnswer() {
        try {
            QuestionAnswer answer = new QuestionAnswer();
            // If the box still shows the fixed prompt string, the content is empty; otherwise the
            // line break is removed, so a label, line break and "C" plus mode is submitted as
            // label, "C" and mode run together on one line.
            answer.setContent(!tv_fragment_gaokao_listen_short_answer_mode_answer.getText().toString().equals("点击选中答题框选择调式") ? tv_fragment_gaokao_listen_short_answer_mode_answer.getText().toString().replace("\n", "") : "");
            // Throws when questionModel is null; the catch then makes getAnswer return null, so
            // callers must handle a null answer.
            answer.setQuestionId(questionModel.getId());
            answer.setFileUrl("");
            return answer;
        }
        catch (Exception ex) { return null; }
    }

    @Override
    public void uploadFile(FileUploadListener fileUploadListener) {
        // Answers here are text only, so the listener is told right away that upload has finished,
        // with an empty string in place of a file.
        fileUploadListener.onFinish("");
    }
}
