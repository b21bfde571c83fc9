/*
 * Lets a student answer a listening short-answer question by picking one of three mode categories
 * with toggle labels and then building the answer from a three-column picker. init runs findView,
 * getParam and initView in that order, because initView needs both the bound views and the
 * question read from the arguments. The chosen category is kept in diaoshiType, which the answer
 * label's click handler reads to decide which three lists feed the picker. Confirming the picker
 * writes the composed text into the answer label, and getAnswer later reads that label back, so
 * the label's text is the only store of the chosen answer.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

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
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.role_student.R;

public class GaokaoListenShortAnswerModeFragment extends GaokaoBaseFragment {

    /**
     * Title label, filled together with the container below by setTitleView from the base
     * fragment.
     */
    TextView tv_fragment_gaokao_listen_short_answer_mode;
    LinearLayout ll_fragment_gaokao_listen_short_answer_mode_title_content;
    private TextView tv_fragment_gaokao_listen_short_answer_mode_xiyang;
    private TextView tv_fragment_gaokao_listen_short_answer_mode_minzu;
    private TextView tv_fragment_gaokao_listen_short_answer_mode_zhonggu;
    /**
     * Serves as both the tap target that opens the picker and the holder of the chosen answer text
     * that getAnswer reads.
     */
    TextView tv_fragment_gaokao_listen_short_answer_mode_answer;

    private ResultCollegeQuestionPageModel questionModel;
    /**
     * Rebuilt on every tap of the answer label. The finish and cancel buttons read this field when
     * tapped, so they always act on the most recently built picker.
     */
    OptionsPickerView pvOptionsView;
    /**
     * Each category has three lists, one per picker column, filled by loadQuestion. The picker
     * returns positions, so each list's order decides which text a returned index maps to.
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
     * Lives in the host activity's layout, not in this fragment's view. It is passed as the
     * picker's decor view so the picker is shown inside that container.
     */
    private RelativeLayout rl_activity_zhongkao_question_activity;
    /**
     * Starts as the xiyang category and is changed only by the three toggle listeners. Switching
     * category does not clear the answer label, so the label keeps a previous category's text
     * until the picker is confirmed again.
     */
    private int diaoshiType = CHECK_DIAOSHI_XIYANG;
    /**
     * Category codes compared in the answer label's click handler; any other value would make a
     * tap open no picker.
     */
    private static final int CHECK_DIAOSHI_XIYANG = 0;
    private static final int CHECK_DIAOSHI_MINZU = 1;
    private static final int CHECK_DIAOSHI_ZHONGGU = 2;
    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_listen_short_answer_mode;
    }

    /**
     * Nothing is deferred here; all setup happens synchronously in init.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void init(Bundle savedInstanceState, View view) {

        // Views must be bound and the question read before initView, which attaches listeners and
        // checks questionModel.
        findView(view);
        getParam();

        initView();

    }

    /**
     * Builds the arguments this fragment expects. The key must match the one getParam reads, or
     * questionModel ends up null.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel resultCollegeQuestionPageModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResultCollegeQuestionPageModel", resultCollegeQuestionPageModel);
        return bundle;
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }

    private void getParam() {
        // Assumes the fragment was created with arguments. A bundle without this key gives null,
        // and initView then skips the title and the picker setup.
        questionModel = getArguments().getParcelable("ResultCollegeQuestionPageModel");
    }

    private void findView(View view) {
        tv_fragment_gaokao_listen_short_answer_mode = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode);
        ll_fragment_gaokao_listen_short_answer_mode_title_content = view.findViewById(R.id.ll_fragment_gaokao_listen_short_answer_mode_title_content);
        tv_fragment_gaokao_listen_short_answer_mode_xiyang = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_xiyang);
        tv_fragment_gaokao_listen_short_answer_mode_minzu = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_minzu);
        tv_fragment_gaokao_listen_short_answer_mode_zhonggu = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_zhonggu);
        tv_fragment_gaokao_listen_short_answer_mode_answer = view.findViewById(R.id.tv_fragment_gaokao_listen_short_answer_mode_answer);
        // Requires the host to be a BaseActivity and its layout to contain this container;
        // otherwise the cast throws or the decor view is null.
        rl_activity_zhongkao_question_activity = ((BaseActivity) getContext()).findViewById(R.id.rl_activity_zhongkao_question_activity);
    }

    private void initView() {
        // Each toggle handler sets the category and restyles all three labels, so exactly one
        // shows white text on the checked drawable and the other two show #330228 text on a
        // transparent background.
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
        // With no question, the answer label gets no click listener, so the picker can never open
        // and the label keeps its layout text.
        if (questionModel != null) {
            setTitleView(
                    tv_fragment_gaokao_listen_short_answer_mode,
                    ll_fragment_gaokao_listen_short_answer_mode_title_content,
                    questionModel
            );
            loadQuestion();
        }
    }

    private void loadQuestion() {


        // Any exception during setup is only printed, which leaves the answer label without a
        // listener.
        try {
            /*调式*/
            xiyangItems1.add("无");xiyangItems1.add("#");xiyangItems1.add("b");
            // Column sizes for the xiyang picker are 3, 7 and 6 entries.
            xiyangItems2.add("C");xiyangItems2.add("D");xiyangItems2.add("E");xiyangItems2.add("F");xiyangItems2.add("G");xiyangItems2.add("A");xiyangItems2.add("B");
            xiyangItems3.add("自然大调");xiyangItems3.add("自然小调");xiyangItems3.add("和声大调");xiyangItems3.add("和声小调");xiyangItems3.add("旋律大调");xiyangItems3.add("旋律小调");
            // The minzu first column has 21 entries, each of the seven letters in three forms,
            // followed by 5 and 8 entries in the other two columns.
            minzuItems1.add("#C");minzuItems1.add("C");minzuItems1.add("bC");minzuItems1.add("#D");minzuItems1.add("D");minzuItems1.add("bD");minzuItems1.add("#E");minzuItems1.add("E");minzuItems1.add("bE");minzuItems1.add("#F");minzuItems1.add("F");minzuItems1.add("bF");minzuItems1.add("#G");minzuItems1.add("G");minzuItems1.add("bG");minzuItems1.add("#A");minzuItems1.add("A");minzuItems1.add("bA");minzuItems1.add("#B");minzuItems1.add("B");minzuItems1.add("bB");
            minzuItems2.add("宫");minzuItems2.add("商");minzuItems2.add("角");minzuItems2.add("徵");minzuItems2.add("羽");
            minzuItems3.add("五声调式");minzuItems3.add("六声调式（加变徵）");minzuItems3.add("六声调式（加变宫）");minzuItems3.add("六声调式（加闰）");minzuItems3.add("六声调式（加清角）");minzuItems3.add("七声调式（清乐）");minzuItems3.add("七声调式（雅乐）");minzuItems3.add("七声调式（燕乐）");
            // The zhonggu columns hold 3, 7 and 7 entries.
            zhongguItems1.add("无");zhongguItems1.add("#");zhongguItems1.add("b");
            zhongguItems2.add("C");zhongguItems2.add("D");zhongguItems2.add("E");zhongguItems2.add("F");zhongguItems2.add("G");zhongguItems2.add("A");zhongguItems2.add("B");
            zhongguItems3.add("伊奥尼亚调式");zhongguItems3.add("多利亚调式");zhongguItems3.add("弗里几亚调式");zhongguItems3.add("利底亚调式");zhongguItems3.add("混合利底亚调式");zhongguItems3.add("爱奥利亚调式");zhongguItems3.add("洛克里亚调式");
            // The lists are filled before this check, but the listener is attached only while the
            // fragment is attached to a context.
            if (getContext() == null) {
                return;
            }
            tv_fragment_gaokao_listen_short_answer_mode_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three branches differ only in their lists and the first-line prefix. A
                    // fresh picker is built on each tap, so the columns open at their default
                    // positions rather than at the previous choice.
                    if (diaoshiType == CHECK_DIAOSHI_XIYANG) {
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // The first column's "无" entry adds nothing to the text. For
                                // example, indices 0, 3, 1 give "西洋调式\nF自然小调", while indices 1, 3,
                                // 1 give "西洋调式\n#F自然小调".
                                tv_fragment_gaokao_listen_short_answer_mode_answer.setText(
                                        "西洋调式\n"+
                                                (xiyangItems1.get(options1).equals("无")?"":xiyangItems1.get(options1))+
                                                xiyangItems2.get(options2)+
                                                xiyangItems3.get(options3)
                                );
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_listen_short_answer_mode, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                                final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // returnData passes the current column positions to
                                        // onOptionsSelect, which writes the label before the
                                        // picker closes. Cancel only dismisses, so the label keeps
                                        // its previous text.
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
                        })
                                .setContentTextSize(16)
                                .setTextColorCenter(Color.parseColor("#330228"))
                                .setLineSpacingMultiplier((float) 1.8)
                                .setDecorView(rl_activity_zhongkao_question_activity)
                                .build();
                        // The three columns are independent lists, and the selected position of
                        // each is returned as options1, options2 and options3.
                        pvOptionsView.setNPicker(xiyangItems1, xiyangItems2, xiyangItems3);
                        pvOptionsView.show();

                    } else if (diaoshiType == CHECK_DIAOSHI_MINZU) {
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // For example, indices 4, 0, 0 pick "D", "宫" and "五声调式", giving
                                // "民族调式\nD宫五声调式".
                                tv_fragment_gaokao_listen_short_answer_mode_answer.setText("民族调式\n"+
                                        (minzuItems1.get(options1).equals("无")?"":minzuItems1.get(options1))+
                                        minzuItems2.get(options2)+
                                        minzuItems3.get(options3)
                                );
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_listen_short_answer_mode, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                                final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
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
                        })
                                .setContentTextSize(16)
                                .setTextColorCenter(Color.parseColor("#330228"))
                                .setLineSpacingMultiplier((float) 1.8)
                                .setDecorView(rl_activity_zhongkao_question_activity)
                                .build();
                        pvOptionsView.setNPicker(minzuItems1, minzuItems2, minzuItems3);
                        pvOptionsView.show();

                    } else if (diaoshiType == CHECK_DIAOSHI_ZHONGGU) {
                        // Same structure as the other two branches, using the zhonggu lists and
                        // prefix.
                        pvOptionsView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // For example, indices 0, 1, 6 give "中古调式\nD洛克里亚调式", with the "无"
                                // entry dropped.
                                tv_fragment_gaokao_listen_short_answer_mode_answer.setText("中古调式\n"+
                                        (zhongguItems1.get(options1).equals("无")?"":zhongguItems1.get(options1))+
                                        zhongguItems2.get(options2)+
                                        zhongguItems3.get(options3)
                                );
                            }
                        }).setLayoutRes(R.layout.layout_options_picker_view_listen_short_answer_mode, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                                final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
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
                        })
                                .setContentTextSize(16)
                                .setTextColorCenter(Color.parseColor("#330228"))
                                .setLineSpacingMultiplier((float) 1.8)
                                .setDecorView(rl_activity_zhongkao_question_activity)
                                .build();
                        // The columns hold 3, 7 and 7 entries, matching the zhonggu lists filled
                        // above.
                        pvOptionsView.setNPicker(zhongguItems1, zhongguItems2, zhongguItems3);
                        pvOptionsView.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public QuestionAnswer getAnswer() {
        // Any exception returns null instead of an answer, including the case where questionModel
        // is null.
        try {
            QuestionAnswer questionAnswer = new QuestionAnswer();
            // If the label still shows the fixed prompt string, the content is empty. Otherwise
            // the newline is removed, so "西洋调式\nF自然小调" is submitted as "西洋调式F自然小调".
            questionAnswer.setContent(tv_fragment_gaokao_listen_short_answer_mode_answer.getText().toString().equals("点击选中答题框选择调式")?"":tv_fragment_gaokao_listen_short_answer_mode_answer.getText().toString().replace("\n",""));
            questionAnswer.setQuestionId(questionModel.getId());
            // The answer is text only, so no file URL is sent.
            questionAnswer.setFileUrl("");
            return questionAnswer;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void uploadFile(final FileUploadListener uploadListener) {
        // There is nothing to upload, so completion is reported at once with an empty result.
        uploadListener.onFinish("");
    }
}
