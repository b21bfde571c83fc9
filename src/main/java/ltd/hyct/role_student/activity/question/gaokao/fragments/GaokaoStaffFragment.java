/*
 * Lets a student answer a staff-notation question by editing a score that is loaded from the
 * question's template file, then written out as MusicXML and uploaded. init reads the question
 * model from the fragment arguments, wires the two radio groups and starts the template download.
 * When the download finishes, showStaffInAnswerArea creates the sheet view, parses the file on a
 * worker thread into the shared symbols list, and then builds a seven-row note panel whose mode
 * depends on the chords it finds. Taps on that panel go through setChordVa into the selected
 * chord; updatesheet or updateSheet then redraws the score by splitting symbols into measures and
 * rows. uploadFile later calls saveAswFile on a worker thread and starts the upload from the UI
 * thread.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.NoteScale;
import ltd.hyct.sheetliblibrary.other.Staff;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.LinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.Measure;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewNoteSelectChangeListener;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Supplies its layout through setContentView and its answer through getAnswer and uploadFile, all
 * overrides of the base fragment. The note panel, the sheet view and the symbols list are shared
 * state that every listener below reads and changes on the UI thread.
 */
public class GaokaoStaffFragment extends GaokaoBaseFragment {

    /**
     * Holds the question title views that setTitleView fills from the model.
     */
    private LinearLayout ll_fragment_zhongkao_staff_title_content;
    /**
     * Container that initsheet adds the sheet view to, once, at the sheet's minimum height.
     */
    private LinearLayout ll_fragment_zhongkao_staff_answer;

    private TextView tv_fragment_zhongkao_staff_title;

    /**
     * Operation area that initView makes visible; its inner content layout is refilled with seven
     * note rows by setupOperation.
     */
    private LinearLayout ll_fragment_zhongkao_staff_operation;
    private LinearLayout ll_fragment_zhongkao_staff_operation_content;

    /**
     * Container for the voice selector. It is hidden for questions whose exam field is Single and
     * shown again when the loaded score has a chord of two, three or four notes.
     */
    LinearLayout ll_fragment_zhongkao_staff_yinfu;
    RadioGroup rg_fragment_zhongkao_staff_yinfu;
    RadioButton rb_fragment_zhongkao_staff_yinfu1;
    RadioButton rb_fragment_zhongkao_staff_yinfu2;
    RadioButton rb_fragment_zhongkao_staff_yinfu3;
    RadioButton rb_fragment_zhongkao_staff_yinfu4;
    private RadioGroup rg_fragment_zhongkao_staff_zubie;
    RadioButton rb_fragment_zhongkao_staff_zubie1;
    RadioButton rb_fragment_zhongkao_staff_zubie2;
    RadioButton rb_fragment_zhongkao_staff_zubie3;
    RadioButton rb_fragment_zhongkao_staff_zubie4;
    /**
     * Which note of a chord the panel edits, 0 to 3, set by the yinfu radio group. Every use takes
     * it modulo the chord's note count, so index 3 on a three-note chord edits note 0.
     */
    int staffswitchIndex = 0;
    /**
     * Added to a row's base note number: 0, 12, 24 or 36, set by the zubie radio group. For
     * example, row E (52) with the third zubie button checked gives 52 + 24 = 76.
     */
    int numberOffset = 0;

    /**
     * Parallel lists filled by setupOperation, one entry per panel row. Index i in every list
     * belongs to row i (C at 0 through B at 6), and the lists are cleared and refilled together so
     * the indexes stay aligned.
     */
    private ArrayList<TextView> doubleSharpViews = new ArrayList<>();
    private ArrayList<TextView> sharpViews = new ArrayList<>();
    private ArrayList<TextView> flatViews = new ArrayList<>();
    private ArrayList<TextView> doubleFlatViews = new ArrayList<>();
    private ArrayList<LinearLayout> rowLayouts = new ArrayList<>();
    private ArrayList<TextView> noteNameViews = new ArrayList<>();

    /**
     * Question read from the arguments. It supplies the title, the exam field, the template URL,
     * and the id used for the answer and the written file.
     */
    ResultCollegeQuestionPageModel questionModel;
    /**
     * Base note number of the last row or accidental tapped, without numberOffset. A value of 0
     * means nothing is chosen, and the zubie listener then skips re-applying a note.
     */
    private int currentNoteNum = 0;// 当前操作的音符编号
    /**
     * Accidental last applied, from -2 (double flat) to 2 (double sharp). It is reused when the
     * zubie button changes, so the octave moves without losing the accidental.
     */
    private int currentAlter = 0;// 当前操作的变音类型

    // 五线谱变量
    MidiOptions midioption;
    /**
     * Working list of the score. Index 0 is the clef and index 1 is the time signature, which
     * CreateStaffsForTrack casts as such, and notes, rests, triplets and bars follow. Selection
     * positions on the sheet count from the first symbol after these two, so sheet index n is list
     * index n + 2.
     */
    ArrayList<MusicSymbol> symbols = new ArrayList<>();
    public ArrayList<ArrayList<MidiEvent>> allEvents = new ArrayList<>();
    /**
     * Score model given to the sheet view and to the MusicXML writer. showStaffInAnswerArea
     * replaces it with the parsed template.
     */
    private SheetMusicQuestion answerSmq = new SheetMusicQuestion();
    /**
     * Rows of the score, cleared and rebuilt from symbols by CreateStaffsForTrack on every redraw.
     */
    ArrayList<Staff> staffs = new ArrayList<>();
    int num = 71;
    int currtiem = 0;
    int note = 1;
    /**
     * Numerator and denominator of the default 4/4 time signature that initsheetdata builds.
     */
    int numerator = 4;
    int denominator = 4;// TimeSigSymbol(numerator,denominator)
    int PRON = 256;// 系统设定音符时值，设置为4分音符为256

    // 五线谱相关控件
    SheetViewNew sheet = null;//五线谱控件

    /**
     * Answer object returned by getAnswer. Its file URL is filled in only after an upload
     * finishes.
     */
    QuestionAnswer questionAnswer = new QuestionAnswer();

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_zhongkao_staff;
    }

    @Override
    public void init(Bundle savedInstanceState, View view) {

        // Order matters: findView must bind the views and getParam must load questionModel before
        // initView uses both.
        findView(view);
        getParam();
        initView();
    }

    private void findView(View view) {
        // Binds the layout's views. Every yinfu and zubie RadioButton is kept in a field so the
        // listeners can restyle each one directly.
        ll_fragment_zhongkao_staff_title_content = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_title_content);
        ll_fragment_zhongkao_staff_answer = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_answer);
        tv_fragment_zhongkao_staff_title = (TextView) view.findViewById(R.id.tv_fragment_zhongkao_staff_title);

        ll_fragment_zhongkao_staff_operation = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_operation);
        ll_fragment_zhongkao_staff_operation_content = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_operation_content);

        rg_fragment_zhongkao_staff_zubie = (RadioGroup) view.findViewById(R.id.rg_fragment_zhongkao_staff_zubie);
        rb_fragment_zhongkao_staff_zubie1 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_zubie1);
        rb_fragment_zhongkao_staff_zubie2 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_zubie2);
        rb_fragment_zhongkao_staff_zubie3 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_zubie3);
        rb_fragment_zhongkao_staff_zubie4 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_zubie4);

        ll_fragment_zhongkao_staff_yinfu = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_yinfu);
        rg_fragment_zhongkao_staff_yinfu = (RadioGroup) view.findViewById(R.id.rg_fragment_zhongkao_staff_yinfu);
        rb_fragment_zhongkao_staff_yinfu1 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_yinfu1);
        rb_fragment_zhongkao_staff_yinfu2 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_yinfu2);
        rb_fragment_zhongkao_staff_yinfu3 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_yinfu3);
        rb_fragment_zhongkao_staff_yinfu4 = (RadioButton) view.findViewById(R.id.rb_fragment_zhongkao_staff_yinfu4);
    }

    private void initView() {
        // Shows the operation area, hides the voice selector for Single questions, attaches both
        // radio listeners, renders the title and starts the template download. The note panel
        // itself is built only after the score has been parsed.
        ll_fragment_zhongkao_staff_operation.setVisibility(View.VISIBLE);
        // The exam field is checked for emptiness first, so a null or empty field leaves the voice
        // selector visible.
        if (!TextUtils.isEmpty(questionModel.getExamField()) && questionModel.getExamField().equals("Single")) {
            ll_fragment_zhongkao_staff_yinfu.setVisibility(View.GONE);
        }
        // Voice selection only sets staffswitchIndex and restyles the four buttons. It changes no
        // note until a row or accidental is tapped next.
        rg_fragment_zhongkao_staff_yinfu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch gives its own button the selected background with white text, and
                // the other three the unselected background with #4D60AD text.
                if (checkedId == R.id.rb_fragment_zhongkao_staff_yinfu1) {
                    staffswitchIndex = 0;
                    rb_fragment_zhongkao_staff_yinfu1.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_selected);
                    rb_fragment_zhongkao_staff_yinfu1.setTextColor(Color.parseColor("#FFFFFF"));
                    rb_fragment_zhongkao_staff_yinfu2.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu2.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu3.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu3.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu4.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu4.setTextColor(Color.parseColor("#4D60AD"));
                } else if (checkedId == R.id.rb_fragment_zhongkao_staff_yinfu2) {
                    staffswitchIndex = 1;
                    rb_fragment_zhongkao_staff_yinfu1.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu1.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu2.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_selected);
                    rb_fragment_zhongkao_staff_yinfu2.setTextColor(Color.parseColor("#FFFFFF"));
                    rb_fragment_zhongkao_staff_yinfu3.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu3.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu4.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu4.setTextColor(Color.parseColor("#4D60AD"));
                } else if (checkedId == R.id.rb_fragment_zhongkao_staff_yinfu3) {
                    staffswitchIndex = 2;
                    rb_fragment_zhongkao_staff_yinfu1.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu1.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu2.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu2.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu3.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_selected);
                    rb_fragment_zhongkao_staff_yinfu3.setTextColor(Color.parseColor("#FFFFFF"));
                    rb_fragment_zhongkao_staff_yinfu4.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu4.setTextColor(Color.parseColor("#4D60AD"));
                } else if (checkedId == R.id.rb_fragment_zhongkao_staff_yinfu4) {
                    staffswitchIndex = 3;
                    rb_fragment_zhongkao_staff_yinfu1.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu1.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu2.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu2.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu3.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_unselect);
                    rb_fragment_zhongkao_staff_yinfu3.setTextColor(Color.parseColor("#4D60AD"));
                    rb_fragment_zhongkao_staff_yinfu4.setBackgroundResource(R.drawable.bg_rb_fragment_zhongkao_staff_selected);
                    rb_fragment_zhongkao_staff_yinfu4.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        // Octave-group selection sets numberOffset. When a note is chosen, it also rewrites the
        // selected note at the new offset, keeping currentAlter, and redraws in place without
        // moving the selection.
        rg_fragment_zhongkao_staff_zubie.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_fragment_zhongkao_staff_zubie1) {
                    numberOffset = 0;
                    rb_fragment_zhongkao_staff_zubie1.setBackgroundResource(R.mipmap.ic_cb_selected);
                    rb_fragment_zhongkao_staff_zubie2.setBackgroundResource(R.mipmap.ic_c1b1_unselect);
                    rb_fragment_zhongkao_staff_zubie3.setBackgroundResource(R.mipmap.ic_c2b2_unselect);
                    rb_fragment_zhongkao_staff_zubie4.setBackgroundResource(R.mipmap.ic_c3b3_unselect);
                    // currentNoteNum stays 0 until a row or accidental is tapped, and is reset to
                    // 0 when the sheet selection changes, so switching groups alone never edits a
                    // note.
                    if (currentNoteNum != 0) {
                        setChordVa(currentNoteNum + numberOffset, currentAlter);
                        updatesheet();
                    }
                } else if (checkedId == R.id.rb_fragment_zhongkao_staff_zubie2) {
                    numberOffset = 12;
                    rb_fragment_zhongkao_staff_zubie1.setBackgroundResource(R.mipmap.ic_cb_unselect);
                    rb_fragment_zhongkao_staff_zubie2.setBackgroundResource(R.mipmap.ic_c1b1_selected);
                    rb_fragment_zhongkao_staff_zubie3.setBackgroundResource(R.mipmap.ic_c2b2_unselect);
                    rb_fragment_zhongkao_staff_zubie4.setBackgroundResource(R.mipmap.ic_c3b3_unselect);
                    if (currentNoteNum != 0) {
                        setChordVa(currentNoteNum + numberOffset, currentAlter);
                        updatesheet();
                    }
                } else if (checkedId == R.id.rb_fragment_zhongkao_staff_zubie3) {
                    numberOffset = 24;
                    rb_fragment_zhongkao_staff_zubie1.setBackgroundResource(R.mipmap.ic_cb_unselect);
                    rb_fragment_zhongkao_staff_zubie2.setBackgroundResource(R.mipmap.ic_c1b1_unselect);
                    rb_fragment_zhongkao_staff_zubie3.setBackgroundResource(R.mipmap.ic_c2b2_selected);
                    rb_fragment_zhongkao_staff_zubie4.setBackgroundResource(R.mipmap.ic_c3b3_unselect);
                    if (currentNoteNum != 0) {
                        setChordVa(currentNoteNum + numberOffset, currentAlter);
                        updatesheet();
                    }
                } else if (checkedId == R.id.rb_fragment_zhongkao_staff_zubie4) {
                    numberOffset = 36;
                    rb_fragment_zhongkao_staff_zubie1.setBackgroundResource(R.mipmap.ic_cb_unselect);
                    rb_fragment_zhongkao_staff_zubie2.setBackgroundResource(R.mipmap.ic_c1b1_unselect);
                    rb_fragment_zhongkao_staff_zubie3.setBackgroundResource(R.mipmap.ic_c2b2_unselect);
                    rb_fragment_zhongkao_staff_zubie4.setBackgroundResource(R.mipmap.ic_c3b3_selected);
                    if (currentNoteNum != 0) {
                        setChordVa(currentNoteNum + numberOffset, currentAlter);
                        updatesheet();
                    }
                }
            }
        });

        // The title and the template are shown only when a model was passed in through the
        // arguments.
        if (questionModel != null) {
            /**
             * 题目
             */
            setTitleView(tv_fragment_zhongkao_staff_title, ll_fragment_zhongkao_staff_title_content, questionModel);

            String templateFileUrl = questionModel.getTemplateFileUrl();
            // With no template URL there is no score: the sheet is never created and the note
            // panel stays empty.
            if (!TextUtils.isEmpty(templateFileUrl)) {
                // The file is stored under FileManager.PATH_作答文件, and onFinish receives its local
                // path.
                FileManager.getInstance().downloadFileByFileUrl(templateFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(final int progressNum) {
                    }

                    @Override
                    public void onFinish(final String path) {

                        // onFinish may run off the UI thread and after the fragment is detached. A
                        // null context skips showing; otherwise the work is posted to the
                        // activity's UI thread, because it creates and adds views.
                        if (getContext() == null) return;
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStaffInAnswerArea(path);//显示五线谱
                            }
                        });
                    }

                    // A failed download is ignored, which leaves the answer area without a sheet.
                    @Override
                    public void onFail(final String message) {
                    }
                });
            }
        }
    }

    /**
     * 生成音符操作区
     */
    private void setupOperation(final boolean showbbAndX) {
        // showbbAndX selects the panel mode. True shows double-sharp and double-flat buttons and
        // edits in place with updatesheet; false hides them and advances the selection with
        // updateSheet after each edit. If a sheet exists, it also gets a selection listener here,
        // replacing any set earlier.
        if (sheet != null) {
            sheet.setSelectChangeListener(new SheetViewNewNoteSelectChangeListener() {
                @Override
                public void onSheetViewClick() {
                }

                @Override
                public void onSelectChange() {
                    restoreOperation(showbbAndX);
                    for (int i = 0; i < rowLayouts.size(); i++) {
                        doubleSharpViews.get(i).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                        sharpViews.get(i).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                        flatViews.get(i).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                        doubleFlatViews.get(i).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                    }
                    currentNoteNum = 0;
                    currentAlter = 0;
                }
            });
        }

        // Width 0 with weight 1 splits the operation content equally among the seven items. The
        // same params object is set on each of them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        // Views and lists are cleared first because setupOperation runs again each time a template
        // is shown; stale entries would shift every row index.
        ll_fragment_zhongkao_staff_operation_content.removeAllViews();
        doubleSharpViews.clear();
        sharpViews.clear();
        flatViews.clear();
        doubleFlatViews.clear();
        rowLayouts.clear();
        noteNameViews.clear();

        //生成item row
        int rowCount = 7;
        // 动态添加子View
        for (int i = 0; i < rowCount; i++) {
            View childView = getLayoutInflater().inflate(R.layout.item_fragment_zhongkao_staff, null);
            ll_fragment_zhongkao_staff_operation_content.addView(childView);
            childView.setLayoutParams(layoutParams);

            doubleSharpViews.add((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_xx));
            sharpViews.add((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_x));
            rowLayouts.add((LinearLayout) childView.findViewById(R.id.ll_item_fragment_zhongkao_staff));
            noteNameViews.add((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff));
            flatViews.add((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_b));
            doubleFlatViews.add((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_bb));
            // INVISIBLE keeps the space of the double-accidental slots, so the row does not shift
            // when they appear. GONE removes them from layout in the simple mode.
            if (showbbAndX) {
                TextView tv = ((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_xx));
                tv.setVisibility(View.INVISIBLE);
                tv = ((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_bb));
                tv.setVisibility(View.INVISIBLE);
            } else {
                TextView tv = ((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_xx));
                tv.setVisibility(View.GONE);
                tv = ((TextView) childView.findViewById(R.id.tv_item_fragment_zhongkao_staff_bb));
                tv.setVisibility(View.GONE);
            }
        }

        // Row labels run C to B. getNoteNumberByIndex must follow the same order, because rows are
        // matched to pitches only by position.
        int i = 0;
        noteNameViews.get(i++).setText("C");
        noteNameViews.get(i++).setText("D");
        noteNameViews.get(i++).setText("E");
        noteNameViews.get(i++).setText("F");
        noteNameViews.get(i++).setText("G");
        noteNameViews.get(i++).setText("A");
        noteNameViews.get(i++).setText("B");

        for (int j = 0; j < rowLayouts.size(); j++) {
            // Each row's position is stored as its view tag, and every click listener reads it
            // back as pos rather than using the loop variable.
            rowLayouts.get(j).setTag(j);
            rowLayouts.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // In full mode a row tap highlights the row frame and label, shows its
                    // accidental buttons, and writes the natural note (alter 0) to the selected
                    // chord at once. It then redraws without moving the selection.
                    if (showbbAndX) {
                        restoreOperation(showbbAndX);
                        rowLayouts.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_1_selected);
                        noteNameViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_2_selected);
                        noteNameViews.get(pos).setTextColor(Color.parseColor("#FFFFFF"));
                        sharpViews.get(pos).setVisibility(View.VISIBLE);
                        flatViews.get(pos).setVisibility(View.VISIBLE);

                        if (showbbAndX) {
                            doubleSharpViews.get(pos).setVisibility(View.VISIBLE);
                            doubleFlatViews.get(pos).setVisibility(View.VISIBLE);
                        } else {
                            doubleSharpViews.get(pos).setVisibility(View.GONE);
                            doubleFlatViews.get(pos).setVisibility(View.GONE);
                        }

                        // All toggle flags are cleared, so the next accidental tap on any row
                        // turns its button on rather than off.
                        for (int q = 0; q < rowLayouts.size(); q++) {
                            doubleSharpViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                            sharpViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                            flatViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                            doubleFlatViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                        }

                        // Example: pos 3 (F) gives 53; with numberOffset 12, the chord note is set
                        // to 65 with no accidental.
                        currentNoteNum = getNoteNumberByIndex(pos);
                        currentAlter = 0;
                        setChordVa(currentNoteNum + numberOffset, currentAlter);
                        updatesheet();
                    } else {
                        // Simple mode uses two taps. The first only reveals the row's sharp and
                        // flat buttons. A second tap while they are visible writes the natural
                        // note, advances the selection with updateSheet and hides the buttons
                        // again.
                        if (sharpViews.get(pos).getVisibility() == View.VISIBLE) {
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = 0;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                            updateSheet();
                            restoreOperation(showbbAndX);
                        } else {
                            restoreOperation(showbbAndX);
                            sharpViews.get(pos).setVisibility(View.VISIBLE);
                            flatViews.get(pos).setVisibility(View.VISIBLE);

                            if (showbbAndX) {
                                doubleSharpViews.get(pos).setVisibility(View.VISIBLE);
                                doubleFlatViews.get(pos).setVisibility(View.VISIBLE);
                            } else {
                                doubleSharpViews.get(pos).setVisibility(View.GONE);
                                doubleFlatViews.get(pos).setVisibility(View.GONE);
                            }

                            // Revealing a row clears every toggle flag, so the first accidental
                            // tap on it turns the accidental on.
                            for (int q = 0; q < rowLayouts.size(); q++) {
                                doubleSharpViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                sharpViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                flatViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                doubleFlatViews.get(q).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                            }
                        }
                    }
                }
            });

            // Accidental buttons act as toggles. The boolean stored under the
            // bg_item_fragment_zhongkao_staff_upordown key records whether a button is on; null,
            // as before any tap, is treated like off. Turning one on writes its alter (2 for this
            // button); turning it off writes the natural note.
            doubleSharpViews.get(j).setTag(j);
            doubleSharpViews.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (showbbAndX) {
                        // In full mode the row's other three accidental buttons are painted plain
                        // first so only this one looks selected. Their flags are not changed, so a
                        // sibling left true by an earlier tap will switch off on its next tap.
                        sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        if (doubleSharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) doubleSharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                doubleSharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                doubleSharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 2;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            doubleSharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = 2;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updatesheet();
                    } else {
                        // Simple mode resets the whole panel look first, which also hides the
                        // row's sharp and flat buttons. restoreOperation leaves the toggle flags
                        // untouched, so the checks below still see earlier taps.
                        restoreOperation(showbbAndX);
                        if (doubleSharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) doubleSharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                doubleSharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                doubleSharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 2;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            doubleSharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = 2;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        // updateSheet moves the selection on to the next symbol after the change,
                        // whereas the full-mode branch uses updatesheet, which only redraws.
                        updateSheet();
                    }
                }
            });

            sharpViews.get(j).setTag(j);
            // Sharp toggle: writes alter 1 when turned on and the natural note when turned off.
            // Otherwise it follows the same pattern as the double-sharp button in both modes.
            sharpViews.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (showbbAndX) {
                        doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);

                        // A flag left true by an earlier tap turns the sharp off again. Flags are
                        // cleared by row taps and by sheet selection changes, not by tapping a
                        // different accidental.
                        if (sharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) sharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                sharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                sharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 1;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            sharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = 1;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updatesheet();
                    } else {
                        restoreOperation(showbbAndX);

                        if (sharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) sharpViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                sharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                sharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 1;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            sharpViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = 1;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updateSheet();
                    }
                }
            });

            flatViews.get(j).setTag(j);
            // Flat toggle with alter -1. setChordVar marks such notes Accid.flat, which
            // saveAswFile treats specially when writing the file.
            flatViews.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (showbbAndX) {
                        doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);

                        if (flatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) flatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                flatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                flatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = -1;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            flatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = -1;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updatesheet();
                    } else {
                        restoreOperation(showbbAndX);

                        if (flatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) flatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                flatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                flatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = -1;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            flatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = -1;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updateSheet();
                    }
                }
            });

            doubleFlatViews.get(j).setTag(j);
            // Double-flat toggle with alter -2. It is reachable only in full mode, since simple
            // mode keeps these buttons GONE.
            doubleFlatViews.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (showbbAndX) {
                        doubleSharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        sharpViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                        flatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);

                        if (doubleFlatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) doubleFlatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                doubleFlatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                doubleFlatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = -2;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            doubleFlatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = -2;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updatesheet();
                    } else {
                        restoreOperation(showbbAndX);

                        if (doubleFlatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown) != null) {
                            if ((boolean) doubleFlatViews.get(pos).getTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown)) {
                                doubleFlatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, false);
                                doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = 0;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            } else {
                                doubleFlatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                                doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                                currentNoteNum = getNoteNumberByIndex(pos);
                                currentAlter = -2;
                                setChordVa(currentNoteNum + numberOffset, currentAlter);
                            }
                        } else {
                            doubleFlatViews.get(pos).setTag(R.drawable.bg_item_fragment_zhongkao_staff_upordown, true);
                            doubleFlatViews.get(pos).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_selected);
                            currentNoteNum = getNoteNumberByIndex(pos);
                            currentAlter = -2;
                            setChordVa(currentNoteNum + numberOffset, currentAlter);
                        }
                        updateSheet();
                    }
                }
            });
        }
    }

    /**
     * Maps a row position to a base note number: 48, 50, 52, 53, 55, 57 and 59 for C to B, which
     * are steps of 2, 2, 1, 2, 2, 2 matching the row labels. Any other position falls back to 48.
     * numberOffset is added by the callers, never here.
     */
    private int getNoteNumberByIndex(int pos) {
        switch (pos) {
            case 0:
                return 60 - 12;

            case 1:
                return 62 - 12;

            case 2:
                return 64 - 12;

            case 3:
                return 65 - 12;

            case 4:
                return 67 - 12;

            case 5:
                return 69 - 12;

            case 6:
                return 71 - 12;

        }
        return 60 - 12;
    }

    private void restoreOperation(boolean showbbAndX) {
        // Returns every row to its unselected look and hides every accidental button, using
        // INVISIBLE or GONE for the double ones by the same mode rule as setupOperation. Toggle
        // flags are left as they are; callers clear them separately.
        for (int i = 0; i < rowLayouts.size(); i++) {
            rowLayouts.get(i).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_1_clickable);
            noteNameViews.get(i).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_2_clickable);
            noteNameViews.get(i).setTextColor(Color.parseColor("#4D60AD"));
            doubleSharpViews.get(i).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_clickable);
            sharpViews.get(i).setVisibility(View.INVISIBLE);
            sharpViews.get(i).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_clickable);
            flatViews.get(i).setVisibility(View.INVISIBLE);
            flatViews.get(i).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_clickable);
            doubleFlatViews.get(i).setBackgroundResource(R.drawable.bg_item_fragment_zhongkao_staff_upordown_clickable);

            if (showbbAndX) {
                doubleSharpViews.get(i).setVisibility(View.INVISIBLE);
                doubleFlatViews.get(i).setVisibility(View.INVISIBLE);
            } else {
                doubleSharpViews.get(i).setVisibility(View.GONE);
                doubleFlatViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismissFragmentStop() {
        super.dismissFragmentStop();
    }


    public static Bundle initParam(ResultCollegeQuestionPageModel questionModel) {
        // Pairs with getParam: both use the key questionModel, so the host must build the
        // fragment's arguments with this bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel", questionModel);
        return bundle;
    }

    private void getParam() {
        // Requires arguments built by initParam; without any arguments, getArguments returns null
        // and this line throws.
        questionModel = getArguments().getParcelable("questionModel");
    }


    /**
     * 显示五线谱
     *
     * @param path
     */
    private void showStaffInAnswerArea(final String path) {
        // Runs on the UI thread. initsheetdata first creates the sheet view with a clef and time
        // signature so there is something to draw; parsing then runs on a plain thread because it
        // reads the file.
        initsheetdata();
        new Thread() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml musicXml = MusicXmlService.getMusicXml(inputStream);
                // answerSmq is replaced here and symbols is refilled from the parsed score, both
                // on the worker thread. The UI-thread code below reads them only after the post.
                answerSmq = Parse_multi.ParseXmlToMusicSymbols(musicXml);
                symbols.clear();
                for (MusicSymbol s : answerSmq.getSymbols())
                    symbols.add(s);

                // If the fragment was detached while parsing, nothing is shown.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The panel mode comes from the first chord that has a note list. Two,
                        // three or four notes turn on full mode and the voice selector, with
                        // buttons beyond the chord's size made invisible, and two notes also
                        // relabel the first two buttons. Any other size uses simple mode. If no
                        // such chord exists, setupOperation is not called and the panel stays
                        // empty.
                        for (MusicSymbol s : answerSmq.getSymbols()) {
                            if (!(s instanceof ChordSymbol)) continue;
                            ChordSymbol chordSymbol = (ChordSymbol) s;
                            if (chordSymbol.getNotes() == null) continue;
                            if (chordSymbol.getNotes().size() == 2) {
                                setupOperation(true);
                                ll_fragment_zhongkao_staff_yinfu.setVisibility(View.VISIBLE);
                                rg_fragment_zhongkao_staff_yinfu.setVisibility(View.VISIBLE);
                                rb_fragment_zhongkao_staff_yinfu1.setText("底音");
                                rb_fragment_zhongkao_staff_yinfu2.setText("冠音");
                                rb_fragment_zhongkao_staff_yinfu3.setVisibility(View.INVISIBLE);
                                rb_fragment_zhongkao_staff_yinfu4.setVisibility(View.INVISIBLE);
                            } else if (chordSymbol.getNotes().size() == 3) {
                                setupOperation(true);
                                ll_fragment_zhongkao_staff_yinfu.setVisibility(View.VISIBLE);
                                rg_fragment_zhongkao_staff_yinfu.setVisibility(View.VISIBLE);
                                rb_fragment_zhongkao_staff_yinfu4.setVisibility(View.INVISIBLE);
                            } else if (chordSymbol.getNotes().size() == 4) {
                                setupOperation(true);
                                ll_fragment_zhongkao_staff_yinfu.setVisibility(View.VISIBLE);
                                rg_fragment_zhongkao_staff_yinfu.setVisibility(View.VISIBLE);
                            } else {
                                setupOperation(false);
                            }
                            break;
                        }

                        // Initial selection: sheet index s maps to list index s + 2, so index
                        // becomes s + 3, and symbols.get(index - 1) with sheet index index - 3 is
                        // that same symbol. With s = 0 and ten symbols, this selects list entry 2,
                        // the first after the clef and time signature. When index + 1 reaches the
                        // list size, the index steps back by 2.
                        if (answerSmq != null && answerSmq.getSymbols() != null && answerSmq.getSymbols().size() > 0) {
                            int index = sheet.getSelectedSymbolIndex() + 2;
                            index++;
                            if (index + 1 >= symbols.size()) {
                                index -= 2;
                            }
                            sheet.setSelectedSymbol(symbols.get(index - 1), index - 3);
                            // Top-level chords, rests and triplets are all deselected before the
                            // chosen symbol is marked.
                            for (int i = 0; i < symbols.size(); i++) {
                                if (symbols.get(i) instanceof ChordSymbol) {
                                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof RestSymbol) {
                                    ((RestSymbol) symbols.get(i)).setSelected(false);
                                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                                }
                            }
                            if (symbols.get(index - 1) instanceof ChordSymbol) {
                                ((ChordSymbol) symbols.get(index - 1)).setSelected(true);
                            } else if (symbols.get(index - 1) instanceof RestSymbol) {
                                ((RestSymbol) symbols.get(index - 1)).setSelected(true);
                            } else if (symbols.get(index - 1) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol) symbols.get(index - 1)).setSelected(true);
                                // For a triplet, its last member that is a chord is also marked,
                                // found by scanning from the end. setChordVa edits triplet members
                                // by this flag.
                                for (int i = ((ThreeLinkSymbol) symbols.get(index - 1)).getChords().size() - 1; i >= 0; i--) {
                                    if (((ThreeLinkSymbol) symbols.get(index - 1)).getChords().get(i) instanceof ChordSymbol) {
                                        ((ChordSymbol) ((ThreeLinkSymbol) symbols.get(index - 1)).getChords().get(i)).setSelected(true);
                                        break;
                                    }
                                }
                            }
                            updatesheet();
                        }
                    }
                });
            }
        }.start();
    }

    private void initsheetdata() {
        // Sets display options: one staff, showNoteLetters 3, no piano and vertical scrolling. It
        // also sets up a default treble-clef 4/4 score with key signature (0, 0) and divisions of
        // PRON.
        midioption = new MidiOptions();
        midioption.twoStaffs = false;
        midioption.showNoteLetters = 3;
        midioption.showPiano = false;
        midioption.shade1Color = Color.BLUE;
        midioption.shade2Color = Color.GREEN;
        midioption.scrollVert = true;


        answerSmq.setSymbols(symbols);
        answerSmq.setDivisions(PRON);
        answerSmq.setTimesignature(new TimeSignature(numerator, denominator, PRON, 750000));
        answerSmq.setClef(Clef.Treble);
        answerSmq.setClefsymbol(new ClefSymbol(Clef.Treble, 0, false));
        answerSmq.setTimesymbol(new TimeSigSymbol(numerator, denominator));
        answerSmq.setKeysignature(new KeySignature(0, 0));
        // The clef and time signature are added through Add before the sheet exists. With an empty
        // list they land at positions 0 and 1, where CreateStaffsForTrack expects them.
        AddCelfSymbol();
        AddTimeSigSymbol();

        // initsheet must come before updatesheet, which calls sheet.setStaffs.
        initsheet();
        updatesheet();
    }

    private void AddCelfSymbol() {
        Add(answerSmq.getClefsymbol());
    }

    private void AddTimeSigSymbol() {
        Add(answerSmq.getTimesymbol());
    }

    private void initsheet() {
        // Creates the sheet view only once, with chord moving enabled, and adds it to the answer
        // container. Later calls keep the first view and the score model it was built with.
        if (sheet == null) {
            sheet = new SheetViewNew(getActivity(), null, answerSmq);
            sheet.setChordMoveAble(true);
            sheet.init();
            LinearLayout.LayoutParams sheetParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, sheet.getMinimumHeight());
            sheet.setLayoutParams(sheetParam);
            ll_fragment_zhongkao_staff_answer.addView(sheet);
        }
    }


    /**
     * 更新五线谱
     */
    public void updateSheet() {
        // Advances the selection after an edit and then redraws. With no selection, it first picks
        // the first chord, link, triplet or rest and gives it sheet index i - 2 to account for the
        // two header symbols.
        if (symbols.size() > 0) {
            MusicSymbol selectsymbol = null;
            if (sheet == null || sheet.getSelectedSymbol() == null) {
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                    if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                    if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                    if (symbols.get(i) instanceof RestSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i - 2);
                        break;
                    }
                }
                selectsymbol = sheet.getSelectedSymbol();
            } else {
                selectsymbol = sheet.getSelectedSymbol();
            }


            // index is the selected symbol's position in symbols.
            int index = sheet.getSelectedSymbolIndex() + 2;

            //判断选中位置之前是否没有小节线
            boolean bol_onlyselected = true;
            // bol_onlyselected stays true when no bar line comes before the selection, meaning the
            // selection is in the first measure.
            for (int i = 0; i < index; i++) {
                if (symbols.get(i) instanceof BarSymbol) {
                    bol_onlyselected = false;
                    break;
                }
            }

            // A selected rest of certain durations is removed from the list instead of being
            // stepped over: half, quarter or whole in the first measure, but only half or whole
            // later. Other rests and all other symbols just move index on by one.
            if (bol_onlyselected) {
                if (selectsymbol instanceof RestSymbol) {
                    if ((((RestSymbol) selectsymbol).getDuration() == NoteDuration.Half)
                            || (((RestSymbol) selectsymbol).getDuration() == NoteDuration.Quarter)
                            || (((RestSymbol) selectsymbol).getDuration() == NoteDuration.Whole)) {
                        symbols.remove(index);
                    } else {
                        index++;
                    }
                } else {
                    index++;
                }
            } else {
                if (selectsymbol instanceof RestSymbol) {
                    if ((((RestSymbol) selectsymbol).getDuration() == NoteDuration.Half)
                            || (((RestSymbol) selectsymbol).getDuration() == NoteDuration.Whole)) {
                        symbols.remove(index);
                    } else {
                        index++;
                    }
                } else {
                    index++;
                }
            }
            // Trace: a chord selected at sheet index 0 sits at list index 2, so index becomes 3,
            // and with ten symbols the new selection is symbols.get(4) with sheet index 2. If a
            // rest at list index 2 is removed instead, index stays 2 and the former entry 4, now
            // at 3, is selected with sheet index 1. Near the end, index + 1 at or past the size
            // steps index back by 2.
            if (index + 1 >= symbols.size()) {
                index -= 2;
            }
            sheet.setSelectedSymbol(symbols.get(index + 1), index - 1);

            // As in showStaffInAnswerArea, the top-level flags are cleared, then the new selection
            // is flagged, plus the last chord inside it if it is a triplet.
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    ((ChordSymbol) symbols.get(i)).setSelected(false);
                } else if (symbols.get(i) instanceof RestSymbol) {
                    ((RestSymbol) symbols.get(i)).setSelected(false);
                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                }
            }
            if (symbols.get(index + 1) instanceof ChordSymbol) {
                ((ChordSymbol) symbols.get(index + 1)).setSelected(true);
            } else if (symbols.get(index + 1) instanceof RestSymbol) {
                ((RestSymbol) symbols.get(index + 1)).setSelected(true);
            } else if (symbols.get(index + 1) instanceof ThreeLinkSymbol) {
                ((ThreeLinkSymbol) symbols.get(index + 1)).setSelected(true);
                for (int i = ((ThreeLinkSymbol) symbols.get(index + 1)).getChords().size() - 1; i >= 0; i--) {
                    if (((ThreeLinkSymbol) symbols.get(index + 1)).getChords().get(i) instanceof ChordSymbol) {
                        ((ChordSymbol) ((ThreeLinkSymbol) symbols.get(index + 1)).getChords().get(i)).setSelected(true);
                        break;
                    }
                }
            }
            // The redraw happens only when symbols is non-empty; an empty list leaves the sheet
            // untouched.
            updatesheet();
        }
    }

    private void updatesheet() {
        // Redraws without touching the selection. It merges repeated bar lines, rebuilds the rows
        // with the score's key signature as track 0 of 1, and hands them to the sheet with the
        // time signature. Any exception is printed and swallowed, so a failed layout does not
        // reach the caller.
        try {
            CheckBarSymbol(symbols);
            CreateStaffsForTrack(symbols, answerSmq.getKeysignature(), 0, 1);
            sheet.setStaffs(staffs, answerSmq.getTimesignature(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Add(MusicSymbol s) {
        // Inserts a symbol at the editing position. Without a sheet or a selection, that position
        // is the list end. With a selection, it is the first flagged chord or rest, or the slot
        // after a flagged triplet; if nothing carries a flag, index stays 0.
        int index = symbols.size();
        if (sheet != null && sheet.getSelectedSymbol() != null) {
            index = 0;
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    if (((ChordSymbol) symbols.get(i)).isSelected()) {
                        index = i;
                        break;
                    }
                }
                if (symbols.get(i) instanceof RestSymbol) {
                    if (((RestSymbol) symbols.get(i)).isSelected()) {
                        index = i;
                        break;
                    }
                }
                if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    if (((ThreeLinkSymbol) symbols.get(i)).isSelected()) {
                        index = i + 1;
                        break;
                    }
                }
            }
            if (index > symbols.size())
                index = symbols.size();
            // Positions below 2 add nothing, which keeps the clef and time signature at the front.
            // Triplets are not inserted while something is selected.
            if (index < 2) {
                return;
            }
            if (s instanceof ThreeLinkSymbol) {
                return;
            }
        }

        // The symbol before the insertion point decides what happens. Lists with fewer than two
        // symbols skip this and insert directly, which is how the clef and time signature get in.
        if (symbols != null && symbols.size() > 1) {
            MusicSymbol symbol = symbols.get(index - 1);
            // A link is never put in the list. It is attached to the preceding chord, which
            // becomes its first end, or dropped if the preceding symbol is not a chord.
            if (s instanceof LinkSymbol) {
                if (symbol instanceof ChordSymbol) {
                    ChordSymbol firstcs = (ChordSymbol) symbol;
                    firstcs.setLinksymbol((LinkSymbol) s);
                    ((LinkSymbol) s).setFirst(firstcs);
                }
                return;
            } else if (symbol instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol linksymbol = ((ThreeLinkSymbol) symbol);
                if (!((s instanceof ChordSymbol) || (s instanceof RestSymbol)) && linksymbol.getChords().size() < 3) {
                    return;
                }
                if (linksymbol.getChords().size() > 0) {
                    if (linksymbol.getChords().size() == 3) {
                        symbols.add(index, s);
                        return;
                    } else {
                        NoteDuration duration1 = null;
                        if (linksymbol.getChords().get(0) instanceof ChordSymbol) {
                            duration1 = ((ChordSymbol) linksymbol.getChords().get(0)).getDuration();
                        } else {
                            duration1 = ((RestSymbol) linksymbol.getChords().get(0)).getDuration();
                        }
                        NoteDuration duration2 = null;
                        if (s instanceof ChordSymbol) {
                            duration2 = ((ChordSymbol) s).getDuration();
                        } else {
                            duration2 = ((RestSymbol) s).getDuration();
                        }
                        // New members must share the first member's duration: a mismatch or a null
                        // duration drops the symbol, so a triplet begun with one duration refuses
                        // a note of another.
                        if (duration1 == null || duration2 == null || duration1 != duration2) {
                            return;
                        }
                    }

                    if (linksymbol.getChords().size() > 0) {
                        // Two rests already in a triplet refuse a third rest. A chord joining a
                        // triplet that starts with a chord takes that chord's note number for its
                        // first note.
                        if (linksymbol.getChords().size() == 2 && ((linksymbol.getChords().get(0) instanceof RestSymbol) && (linksymbol.getChords().get(1) instanceof RestSymbol))) {
                            if (s instanceof RestSymbol) {
                                return;
                            }
                        }
                        if ((linksymbol.getChords().get(0) instanceof ChordSymbol)) {
                            if (s instanceof ChordSymbol) {
                                ChordSymbol chordsymbol = (ChordSymbol) linksymbol.getChords().get(0);
                                ((ChordSymbol) s).getNotes().get(0).setNumber(chordsymbol.getNotenumber(), null);
                            }
                        }
                    }
                    ((ThreeLinkSymbol) symbol).getChords().add(s);
                } else {
                    // An empty triplet accepts a chord or a rest as its first member, without any
                    // duration check.
                    if (s instanceof ChordSymbol) {
                        if (linksymbol.getChords().size() > 0) {
                            ChordSymbol chordsymbol = (ChordSymbol) linksymbol.getChords().get(0);
                            ((ChordSymbol) s).getNotes().get(0).setNumber(chordsymbol.getNotenumber(), null);
                        }
                        ((ThreeLinkSymbol) symbol).getChords().add(s);
                    } else if (s instanceof RestSymbol) {
                        ((ThreeLinkSymbol) symbol).getChords().add(s);
                    }
                }
                return;
            } else if (symbol instanceof ChordSymbol) {
                // When the preceding chord has a link, a chord or rest becomes the link's end, the
                // pair is marked start and end, and the symbol is inserted; other symbols are
                // dropped. Without a link the symbol is simply inserted.
                ChordSymbol firstcs = (ChordSymbol) symbol;
                if (firstcs.getLinksymbol() != null) {
                    if ((s instanceof ChordSymbol) || (s instanceof RestSymbol)) {
                        firstcs.getLinksymbol().setEnd(s);
                        firstcs.setTie("start");
                        if (s instanceof ChordSymbol) {
                            ((ChordSymbol) s).setTie("end");
                        } else if (s instanceof RestSymbol) {
                            ((RestSymbol) s).setTie("end");
                        }
                        symbols.add(index, s);
                    }
                    return;
                } else {
                    symbols.add(index, s);
                }
                return;
            } else if (s instanceof BarSymbol) {
                if (symbols.get(symbols.size() - 1) instanceof BarSymbol) {
                    if (sheet != null && sheet.getSelectedSymbol() != null) {
                    }
                    return;
                }
                symbols.add(symbols.size(), s);
                return;
            } else {
                // In every remaining case the sheet's selection is cleared, both the symbol's flag
                // and the view's choice, before the symbol is inserted at index.
                MusicSymbol selectsymbol = sheet.getSelectedSymbol();
                if (selectsymbol instanceof ChordSymbol) {
                    ((ChordSymbol) selectsymbol).setSelected(false);
                }
                if (selectsymbol instanceof RestSymbol) {
                    ((RestSymbol) selectsymbol).setSelected(false);
                }
                sheet.setSelectedSymbol(null, 0);
            }
        }
        symbols.add(index, s);
    }

    /**
     * 检查小节符
     *
     * @param symbols
     */
    private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
        // Collapses runs of bar lines to one, starting after the two header symbols. Stopping at
        // size - 1 keeps i + 1 in range, and i-- rechecks the same slot after a removal, so [clef,
        // time, chord, bar, bar, bar] becomes [clef, time, chord, bar].
        for (int i = 2; i < symbols.size() - 1; i++) {
            if (symbols.get(i) instanceof BarSymbol) {
                if (symbols.get(i + 1) instanceof BarSymbol) {
                    symbols.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 将所有的symbol分解为staff，将其显示在五线谱上
     *
     * @param symbols
     * @param key       调号
     * @param track
     * @param totaltracks
     */
    private void CreateStaffsForTrack(ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {
        // SheetMusicKey.KeySignatureWidth 调号宽度  symbols.get(1).getWidth() 拍号宽度  symbols.get(0).getWidth() g谱字号宽度
        int PageWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();// 总长度 - 拍号宽度

        // staffs is rebuilt from scratch on each call, and the sheet receives the new list.
        staffs.clear();
        // 首先对symbols里的元素按照小节归类
        ArrayList<Measure> measures = new ArrayList<Measure>();
        Measure measure = new Measure();
        measures.add(measure);

        // Measures are filled from list index 2 onward. A bar line closes the current measure and
        // stays in it, and time signatures are skipped.
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol) continue;// 不需要拍号！！

            measure.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {// 是小节线 新建小节
                measure = new Measure();
                measures.add(measure);
            }
        }
        // The measure opened after the last bar is discarded with anything in it, so symbols after
        // the final bar line are not drawn. Example: [clef, time, c1, c2, bar, c3] yields the
        // single measure [c1, c2, bar].
        measures.remove(measures.size() - 1);// 默认多生成的一个最后面

        // Every measure starts at scale 2.0 and is numbered from 1; getEnd may shrink these
        // scales.
        for (int i = 0; i < measures.size(); i++) {
            measures.get(i).setSymbolScale(2.0);//小节默认缩放比例
            measures.get(i).setMeasurenum(i + 1);
        }

        // 按行分配小节
        ArrayList<MusicSymbol> linesymbols = new ArrayList<MusicSymbol>();
        ArrayList<Measure> linemeasures = new ArrayList<Measure>();
        // Rows are filled greedily. getEnd returns the first measure of the next row, so end is
        // the last measure of this row. Each row becomes a Staff using the clef at list index 0,
        // and empty measures in the range are left out. The loop does not run at all if the first
        // measure is empty.
        for (int start = 0, end; start < measures.size() && measures.get(0).getSymbols().size() > 0; start = end + 1) {
            int BeginX = SheetMusicKey.KeySignatureWidth(key);
            if (measures.size() == 3) {
                System.out.println();
            }
            end = getEnd(start, start, measures, BeginX, 2.0, key, PageWidth) - 1;
            for (int i = start; i <= end; i++) {
                if (measures.get(i).getSymbols().size() > 0) {
                    linesymbols.addAll(measures.get(i).getSymbols());
                    linemeasures.add(measures.get(i));
                }
            }
            Staff staff = new Staff(linesymbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(linemeasures);
            staffs.add(staff);
            linesymbols = new ArrayList<MusicSymbol>();
            linemeasures = new ArrayList<Measure>();
        }
        // 没有音符 需要添加staff
        if (symbols.size() == 2 && measures.size() == 1) {
            Staff staff = new Staff(symbols, key, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(linemeasures);
            staffs.add(staff);
        }

        // 除最后一行外，缩放每行以填满页面宽度
        for (int t = 0; t < staffs.size(); t++) {
            int pagewidth = 0;
            if (t > 0) {
                pagewidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
            } else {
                pagewidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
            }
            if (t < staffs.size() - 1 && (staffs.get(t).getMeasures().size() >= 1)) {
                staffs.get(t).setAllSymbolsScalse(pagewidth * 1.0 / staffs.get(t).getAllMeasureWidth() * 1.0);
            }
            if (staffs.get(t).getMeasures().size() > 0) {
                staffs.get(t).getMeasures().get(staffs.get(t).getMeasures().size() - 1).setDrawBarSymbol(false);
            }
        }

        // 第一行加入拍号symbol
        staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
    }

    /**
     * 找到一行能放下的小节，并对其做相应比例缩放
     *
     * @param startIndex 起始位置对应小节的索引
     * @param j          从哪个小节开始遍历
     * @param measures   小节列表
     * @param width      起始宽度
     * @param scale      预计从多大的比例开始放置
     * @param key
     * @param pageWidth  有效页面宽度
     * @return 下一行起始小节的索引
     */
    private int getEnd(int startIndex, int j, ArrayList<Measure> measures, int width, double scale, KeySignature key, int pageWidth) {
        // Usable width for this search: the full page for the first row, otherwise the page minus
        // the clef and time-signature widths.
        int PageWidth = startIndex > 0 ? SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth() : SheetMusicKey.PageWidth;
        // k is the running width of the row, starting from the key-signature width passed in as
        // width.
        int k = width;

        for (; j < measures.size(); j++) {
            // A row holds at most five measures: the search stops at startIndex + 5 and returns
            // it.
            if (j >= startIndex + 5) {//一行最多五小节
                break;
            }
            // j大于起始小节
            if (j > startIndex) {
                // 在第一次取小节放不下时，就要进行对小节进行缩放后再取小节放入初始行
                if (measures.get(j).getWidth() + k > PageWidth) {// 放不下
                    // When measure j does not fit after the first measure and the scale is already
                    // 1 or less, j is reset to 2.0 and returned, so it opens the next row.
                    if (scale <= 1) {// 缩放比例已到最小
                        // 按照最小比例 缩放1 在放不下，就只能把这个小节独占一行了，因为放不下
                        measures.get(j).setSymbolScale(2.0);
                        return j;
                    }
                    double newscale = scale;// 缩放比例
                    // 逐步缩小比例，直到放得下或比例不能再小
                    while (newscale > 1 && ((k + measures.get(j).getWidth()) > PageWidth)) {// 当前index小节 一定放不下，才进循环
                        double nextscale = newscale * 0.8;
                        if (nextscale > 1) {
                            k = SheetMusicKey.KeySignatureWidth(key);
                            for (int i = startIndex; i <= j; i++) {
                                measures.get(i).setSymbolScale(nextscale);
                                k += measures.get(i).getWidth();
                            }
                            k -= measures.get(j).getWidth();
                            newscale = nextscale;
                        } else
                            break;
                    }
                    // 仍放不下，恢复原比例
                    if ((k + measures.get(j).getWidth()) > PageWidth) {
                        // If it is still too wide at the smallest scale, earlier measures go back
                        // to the scale they had on entry and j goes back to 2.0. scale still takes
                        // the last value tried, and j is counted into k below.
                        for (int i = startIndex; i < j; i++) {
                            measures.get(i).setSymbolScale(scale);
                        }
                        measures.get(j).setSymbolScale(2.0);
                    }
                    scale = newscale;
                }
            } else {
                // For the first measure of a row: if it alone is wider than the usable width less
                // the clef and 9, it is shrunk to fit and returned as a one-measure row. Each pass
                // multiplies its scale by (pagewidth - 50) / width, for example 550/800 for a
                // width of 800 against 600.
                if (measures.get(j).getWidth() > PageWidth - symbols.get(0).getWidth() - 9) {
                    int pagewidth = startIndex > 0 ? (SheetMusicKey.PageWidth - symbols.get(0).getWidth()) : (SheetMusicKey.PageWidth - symbols.get(0).getWidth() - symbols.get(1).getWidth());
                    pagewidth = pagewidth - 9;
                    //缩放到页面宽度以内
                    while (measures.get(j).getWidth() > pagewidth) {
                        measures.get(j).setSymbolScale(measures.get(j).getSymbolScale() * ((pagewidth - 50) * 1.0 / measures.get(j).getWidth() * 1.0));
                    }
                    return j + 1;
                }
            }
            // Measures that fit, or were made to fit by shrinking, add their width to the row
            // total.
            k += measures.get(j).getWidth();
        }
        // Running past the last measure returns measures.size(), which ends the caller's loop.
        return j;
    }

    @Override
    public QuestionAnswer getAnswer() {
        // Only the question id and an empty content are set here; the file URL comes from a
        // finished uploadFile. A failure such as a missing question model returns null.
        try {
            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setContent("");
            return questionAnswer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存为xml文件
     *
     * @param path 保存地址
     * @return 生成的xml文件
     */
    public File saveAswFile(String path) {
        // Flat notes have their number raised by 1 for writing and lowered again afterwards.
        for (MusicSymbol s : symbols) {
            if (s instanceof ChordSymbol) {
                for (int i = 0; i < ((ChordSymbol) s).getNotes().size(); i++) {
                    if (((ChordSymbol) s).getNotes().get(i).getAccid() == Accid.flat) {
                        ((ChordSymbol) s).getNotes().get(i).setNumber(((ChordSymbol) s).getNotes().get(i).getNumber() + 1, ((ChordSymbol) s).getKeysignature());
                    }
                }
            }
        }
        // The edited list is set on answerSmq just before conversion, while flat notes carry their
        // raised numbers.
        answerSmq.setSymbols(symbols);
        HYCTMusicXml musicXml = Parse_multi.ParseSheetToXml(answerSmq, null);
        // This loop must undo exactly what the first one did, so the notes in memory are the same
        // after saving as before. Any change to which notes are shifted belongs in both loops.
        for (MusicSymbol s : symbols) {
            if (s instanceof ChordSymbol) {
                for (int i = 0; i < ((ChordSymbol) s).getNotes().size(); i++) {
                    if (((ChordSymbol) s).getNotes().get(i).getAccid() == Accid.flat) {
                        ((ChordSymbol) s).getNotes().get(i).setNumber(((ChordSymbol) s).getNotes().get(i).getNumber() - 1, ((ChordSymbol) s).getKeysignature());
                    }
                }
            }
        }
        // The file is written under path with the question id passed along. The returned File is
        // what uploadFile sends.
        return MusicXmlService.WtritToXml(musicXml, path, questionModel.getId());
    }

    /**
     * Last written answer file. It is set on the worker thread and read by the UI-thread runnable
     * that uploads it.
     */
    File answerFile;

    @Override
    public void uploadFile(final FileUploadListener listener) {
        // Building the XML and writing the file run on a worker thread; the upload itself is
        // started from the UI thread. If the fragment has no context by then, the listener is
        // never called.
        new Thread() {
            @Override
            public void run() {
                answerFile = saveAswFile(FileManager.PATH_作答文件);

                if (getContext() == null) return;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(int progressNum) {
                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                // The URL is stored on questionAnswer before the caller is told,
                                // so a getAnswer call made from the caller's onFinish already
                                // carries it.
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String message) {
                                listener.onFail(message);
                            }
                        });
                    }
                });

            }
        }.start();
    }

    private void setChordVa(int va, int alter) {
        // Writes note number va and accidental alter into the selected symbol, with
        // staffswitchIndex choosing the note. With no selection, the first chord, link or triplet
        // is selected first with sheet index i; rests are not considered. Nothing happens when
        // symbols is empty.
        if (symbols.size() > 0) {
            MusicSymbol selectsymbol = null;
            if (sheet == null || sheet.getSelectedSymbol() == null) {
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                    if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                    if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                }
                selectsymbol = sheet.getSelectedSymbol();
            } else {
                selectsymbol = sheet.getSelectedSymbol();
            }

            if (selectsymbol instanceof ChordSymbol) {
                setChordVar((ChordSymbol) selectsymbol, va, alter);
            }
            // For a link, the change goes to its end symbol, but only when that end is a chord.
            if (selectsymbol instanceof LinkSymbol) {
                LinkSymbol linkSymbol = (LinkSymbol) selectsymbol;
                if (linkSymbol.getEnd() != null && (linkSymbol.getEnd() instanceof ChordSymbol)) {
                    ChordSymbol endsymbol = (ChordSymbol) linkSymbol.getEnd();
                    setChordVar(endsymbol, va, alter);
                }
            }
            if (selectsymbol instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol threesymbol = (ThreeLinkSymbol) selectsymbol;
                // A triplet is edited only when its last member is a chord; its selected chords are
                // changed and a rest among them is passed over.
                if (threesymbol.getChords().size() > 0 && (threesymbol.getChords().get(threesymbol.getChords().size() - 1) instanceof ChordSymbol)) {
                    for (int i = 0; i < threesymbol.getChords().size(); i++) {
                        if (threesymbol.getChords().get(i) instanceof ChordSymbol && ((ChordSymbol) threesymbol.getChords().get(i)).isSelected())
                            setChordVar((ChordSymbol) threesymbol.getChords().get(i), va, alter);
                    }
                } else {
                    // A triplet ending in a rest is not edited, and a short message is shown
                    // instead.
                    ToastUtils.showShort(getContext(), "升降音符必须操作的是音符！");
                }
            }
        }
    }

    /**
     * Moves the active voice up or down: shift 1 is the next note up, shift -1 the next note down, and
     * any other value is used as a semitone step.
     */
    private void AddChordVa(int shift) {
        if (symbols.size() > 0) {
            MusicSymbol selectsymbol = null;
            if (sheet == null || sheet.getSelectedSymbol() == null) {
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                    if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                    if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                }
                selectsymbol = sheet.getSelectedSymbol();
            } else {
                selectsymbol = sheet.getSelectedSymbol();
            }

            if (selectsymbol instanceof ChordSymbol) {
                ChordSymbol endsymbol = (ChordSymbol) selectsymbol;
                // The voice index wraps with modulo, so a two-note chord with staffswitchIndex 3
                // moves note 1.
                MidiNote note = endsymbol.getNotes().get(staffswitchIndex % endsymbol.getNotes().size());
                int num = 0;
                // For 1 and -1 the NoteScale result becomes the step; any other shift is passed
                // unchanged. AddChordVar adds that step to the note number.
                if (shift == 1) {
                    num = NoteScale.getUpNoteFromNumber(note.getNumber());
                } else if (shift == -1) {
                    num = NoteScale.getDownNoteFromNumber(note.getNumber());
                } else {
                    num = shift;
                }
                System.out.println("AddChordVa va:" + shift + " num:" + num + " note.getNumber():" + note.getNumber());
                AddChordVar(endsymbol, num);
            }
            if (selectsymbol instanceof LinkSymbol) {
                LinkSymbol linkSymbol = (LinkSymbol) selectsymbol;
                if (linkSymbol.getEnd() != null && (linkSymbol.getEnd() instanceof ChordSymbol)) {
                    ChordSymbol endsymbol = (ChordSymbol) linkSymbol.getEnd();
                    MidiNote note = endsymbol.getNotes().get(staffswitchIndex % endsymbol.getNotes().size());
                    int num = 0;
                    if (shift == 1) {
                        num = NoteScale.getUpNoteFromNumber(note.getNumber());
                    } else if (shift == -1) {
                        num = NoteScale.getDownNoteFromNumber(note.getNumber());
                    } else {
                        num = shift;
                    }
                    AddChordVar(endsymbol, num);
                }
            }
            // For a triplet only its last member is moved, and shift itself is overwritten with
            // the NoteScale result before use.
            if (selectsymbol instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol threesymbol = (ThreeLinkSymbol) selectsymbol;
                if (threesymbol.getChords().size() > 0 && (threesymbol.getChords().get(threesymbol.getChords().size() - 1) instanceof ChordSymbol)) {
                    ChordSymbol lastsymbol = (ChordSymbol) threesymbol.getChords().get(threesymbol.getChords().size() - 1);
                    MidiNote note = lastsymbol.getNotes().get(staffswitchIndex % lastsymbol.getNotes().size());
                    if (shift == 1) {
                        shift = NoteScale.getUpNoteFromNumber(note.getNumber());
                    } else if (shift == -1) {
                        shift = NoteScale.getDownNoteFromNumber(note.getNumber());
                    }
                    AddChordVar(lastsymbol, shift);
                } else {
                    ToastUtils.showShort(getContext(), "升降音符必须操作的是音符！");
                }
            }
        }
    }

    private void setChordVar(ChordSymbol chordSymbol, int va, int alter) {
        // Sets the number, then the alter, then the accidental of the chosen note, each with the
        // chord's key signature. An alter outside -2..2 sets number and alter but leaves the
        // accidental as it was.
        MidiNote note = chordSymbol.getNotes().get(staffswitchIndex % chordSymbol.getNotes().size());
        note.setNumber(va, chordSymbol.getKeysignature());
        note.setAlter(alter, chordSymbol.getKeysignature());
        switch (alter) {
            case -2:
                note.setAccid(Accid.DoubleFlat, chordSymbol.getKeysignature());
                break;
            case -1:
                note.setAccid(Accid.flat, chordSymbol.getKeysignature());
                break;
            case 0:
                note.setAccid(Accid.None, chordSymbol.getKeysignature());
                break;
            case 1:
                note.setAccid(Accid.sharp, chordSymbol.getKeysignature());
                break;
            case 2:
                note.setAccid(Accid.DoubleSharp, chordSymbol.getKeysignature());
                break;
        }
    }

    private void AddChordVar(ChordSymbol chordsym, int step) {
        // Example: a note at 120 with step 6 would reach 126 and is refused; step 5 reaches 125
        // and is applied through Addnotenumber with the same wrapped voice index.
        MidiNote note = chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size());
        // The pitch must stay inside 1..125 after adding step; otherwise a message is shown and the
        // note is not changed.
        if (note.getNumber() + step > 125) {
            ToastUtils.showShort(getContext(), "音高已经是最高！");
        } else if (note.getNumber() + step <= 0) {
            ToastUtils.showShort(getContext(), "音高已经是最低！");
        } else {
            chordsym.Addnotenumber(step, staffswitchIndex % chordsym.getNotes().size());
        }
    }

}
