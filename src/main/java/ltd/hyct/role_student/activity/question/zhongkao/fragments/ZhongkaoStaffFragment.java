/*
 * Lets a student answer a question by editing notes on a single treble staff, then exports the
 * edit as MusicXML and uploads it. When the view is created, a template file is downloaded from
 * the question's URL. `initsheetdata` puts the clef and time-signature symbols at indexes 0 and 1
 * of `symbols` and creates the `SheetViewNew`. A background thread then parses the template and
 * appends its symbols to the list. Every edit (up, down, sharp/flat switch) changes `symbols` in
 * place and calls `updatesheet`, which regroups the list into measures and staves for the view.
 * `uploadFile` writes the list to a file and sends it.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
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
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

public class ZhongkaoStaffFragment extends ZhongkaoBaseFragment {
    private View view;
    private LinearLayout ll_fragment_zhongkao_staff_title_content;
    private LinearLayout ll_fragment_zhongkao_staff_answer;
    private TextView tv_fragment_zhongkao_staff_title;
    private LinearLayout ll_fragment_zhongkao_staff;
    TextView tv_fragment_zhongkao_staff_up;
    TextView tv_fragment_zhongkao_staff_down;
    TextView tv_fragment_zhongkao_staff_pitch_switch;
    CheckBox cb_fragment_zhongkao_staff_upordown;
    /**
     * Display options for the staves. This is created in `initsheetdata` and passed to every
     * `Staff` built in `CreateStaffsForTrack`.
     */
    MidiOptions midioption;
    /**
     * Set by `uploadFile` on its background thread before the same file is handed to the upload
     * call.
     */
    File answerFile;
    /**
     * Read from the fragment arguments in `getParam`. It supplies the title, the template URL, the
     * exam field and the id used for the saved file and for the answer.
     */
    ResultMiddleQuestionPageModel questionModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zhongkao_staff, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: `initView` needs the views found here and the `questionModel` read by
        // `getParam`.
        findView(view);
        getParam();
        initView();
    }

    private void findView(View view) {
        this.ll_fragment_zhongkao_staff_title_content = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_title_content);
        this.ll_fragment_zhongkao_staff_answer = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_answer);
        this.tv_fragment_zhongkao_staff_title = (TextView) view.findViewById(R.id.tv_fragment_zhongkao_staff_title);
        this.ll_fragment_zhongkao_staff = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff);
        this.tv_fragment_zhongkao_staff_up = (TextView) view.findViewById(R.id.tv_fragment_zhongkao_staff_up);
        this.tv_fragment_zhongkao_staff_down = (TextView) view.findViewById(R.id.tv_fragment_zhongkao_staff_down);
        this.tv_fragment_zhongkao_staff_pitch_switch = (TextView) view.findViewById(R.id.tv_fragment_zhongkao_staff_pitch_switch);
        this.cb_fragment_zhongkao_staff_upordown = (CheckBox) view.findViewById(R.id.cb_fragment_zhongkao_staff_upordown);
    }

    /**
     * Builds the arguments bundle that `getParam` reads back under the same "questionModel" key.
     */
    public static Bundle initParam(ResultMiddleQuestionPageModel questionModel) {
        Bundle b = new Bundle();
        b.putParcelable("questionModel", questionModel);
        return b;
    }

    private void getParam() {
        questionModel = getArguments().getParcelable("questionModel");
    }

    private void initView() {
        ll_fragment_zhongkao_staff.setVisibility(View.VISIBLE);
        // The button that steps through a chord's notes (`staffswitchIndex`) is shown only when
        // the exam field is exactly "Melody". An empty or null field hides it.
        if (!TextUtils.isEmpty(questionModel.getExamField())&&questionModel.getExamField().equals("Melody")) {
            tv_fragment_zhongkao_staff_pitch_switch.setVisibility(View.VISIBLE);
        }else {
            tv_fragment_zhongkao_staff_pitch_switch.setVisibility(View.GONE);
        }
        tv_fragment_zhongkao_staff_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the template has been parsed and the clef and time symbols added, the list
                // is empty, so the button does nothing.
                if (symbols.size()<=0) {
                    return;
                }
                // Raises the selected note by the step that `NoteScale` gives for its current
                // number, then rebuilds the staves so the view shows the change.
                AddChordVa(1);
                updatesheet();
            }
        });
        tv_fragment_zhongkao_staff_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (symbols.size()<=0) {
                    return;
                }
                AddChordVa(-1);
                updatesheet();
            }
        });
        tv_fragment_zhongkao_staff_pitch_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the index. The next up, down or sharp/flat action takes note
                // `staffswitchIndex % noteCount` of the chord. For example, index 4 on a
                // three-note chord picks note 1.
                staffswitchIndex++;
            }
        });
        cb_fragment_zhongkao_staff_upordown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both states pass a shift of 0. The selected note keeps its pitch, and
                // `AddChordVar` only spells it again as flat (checked) or sharp (unchecked).
                if (isChecked) {
                    cb_fragment_zhongkao_staff_upordown.setText("降  号");
                    cb_fragment_zhongkao_staff_upordown.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.cb_staff_down, 0, 0);
                    AddChordVa(0);
                    updatesheet();
                }else{
                    cb_fragment_zhongkao_staff_upordown.setText("升  号");
                    cb_fragment_zhongkao_staff_upordown.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cb_staff_up, 0, 0);
                    AddChordVa(0);
                    updatesheet();
                }
            }
        });

        // Without a question model there is no title and no template, so the answer area stays
        // empty.
        if (questionModel != null) {
            setTitleView(tv_fragment_zhongkao_staff_title, ll_fragment_zhongkao_staff_title_content, questionModel);

            String templateFileUrl = questionModel.getTemplateFileUrl();
            if (!TextUtils.isEmpty(templateFileUrl)){
                // The template is downloaded into the answer-file directory. Only `onFinish` acts.
                // Start, progress and failure are ignored.
                FileManager.getInstance().downloadFileByFileUrl(templateFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String path) {
                        // If the fragment is no longer attached, the result is dropped. Otherwise
                        // loading is moved to the UI thread, because `showStaffInAnswerArea`
                        // builds and adds views.
                        if ( getContext() == null) {
                            return;
                        }
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStaffInAnswerArea(path);
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        }
    }

    /*
    加载模板xml文件到答题区的五线谱
     */
    private void showStaffInAnswerArea(String path) {
        // Runs on the UI thread before parsing. It seeds the clef and time symbols at indexes 0
        // and 1 and creates the sheet view, so that the parsed symbols are appended after them.
        initsheetdata();
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Parsing runs on a worker thread. Only the final redraw is posted back to the UI
                // thread.
                HYCTMusicXml sm = MusicXmlService.getMusicXml(is);
                // Replaces `smq` with the parsed question. From then on, `updatesheet` reads its
                // key and time signatures from the parsed object.
                smq = Parse_multi.ParseXmlToMusicSymbols(sm);
                // Parsed symbols are appended after the clef and time symbols. They go straight
                // into the list and do not pass through `Add`.
                for (MusicSymbol musicSymbol : smq.getSymbols()) {
                    symbols.add(musicSymbol);
                }

                // If the fragment was detached while parsing, the redraw is skipped, though the
                // symbols have already been added.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The staves are rebuilt only if the parse produced at least one symbol.
                        if (smq!=null&&smq.getSymbols()!=null&&smq.getSymbols().size()>0) {
                            updatesheet();
                        }
                    }
                });
            }
        }.start();

    }

    private void initsheetdata() {
        // Redraw options for a single staff without piano display. Vertical scrolling is enabled.
        midioption = new MidiOptions();
        midioption.twoStaffs = false;
        midioption.showNoteLetters = 3;
        midioption.showPiano = false;
        midioption.shade1Color = Color.BLUE;
        midioption.shade2Color = Color.GREEN;
        midioption.scrollVert = true;
        // Shares the fragment's `symbols` list with `smq`, so symbols added later are visible
        // through it.
        smq.setSymbols(symbols);
        smq.setDivisions(PRON);
        // The time signature follows the `numerator`/`denominator` fields (3/4) with `PRON` (256)
        // as divisions, matching `setDivisions` above.
        smq.setTimesignature(new TimeSignature(numerator, denominator, PRON, 750000));
        smq.setClef(Clef.Treble);
        smq.setClefsymbol(new ClefSymbol(Clef.Treble, 0, false));
        smq.setTimesymbol(new TimeSigSymbol(numerator, denominator));
        smq.setKeysignature(new KeySignature(0, 0));

        // `sheet` is still null on first load, so `Add` appends both symbols: the clef lands at
        // index 0 and the time signature at index 1. Every later step relies on these two
        // positions.
        AddCelfSymbol();
        AddTimeSigSymbol();
        initsheet();
        updatesheet();
    }

    private void AddCelfSymbol() {
        Add(smq.getClefsymbol());
    }

    private void AddTimeSigSymbol() {
        Add(smq.getTimesymbol());
    }

    SheetViewNew sheet = null;

    /**
     * The view is created only once. Later calls reuse it, and only its staves are replaced in
     * `updatesheet`.
     */
    private void initsheet() {
        if (sheet == null) {
            sheet = new SheetViewNew(getActivity(), null, smq);
            sheet.setChordMoveAble(true);
            sheet.init();
            // Full width, and height taken from the sheet's own minimum height after `init`.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheet.getMinimumHeight());
            sheet.setLayoutParams(layoutParams);
            ll_fragment_zhongkao_staff_answer.addView(sheet);
        }
    }

    private void updatesheet() {
        try {
            // Merges repeated bar lines first, so that two adjacent bars never produce an empty
            // measure.
            CheckBarSymbol(symbols);
            // Rebuilds the `staffs` list from scratch on every call, as track 0 of 1.
            CreateStaffsForTrack(symbols, smq.getKeysignature(), 0, 1);

            // Any exception during the rebuild is printed and swallowed, which leaves the view
            // showing its previous staves.
            sheet.setStaffs(staffs, smq.getTimesignature(), false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts a symbol into the list or attaches it to a tie or triplet. The position is chosen by
     * the current selection, and the symbol before that position decides the handling.
     */
    private void Add(MusicSymbol symbol) {
        // With no sheet or no selection, the symbol is appended at the end.
        int addpos = symbols.size();
        // With a selection, the new symbol goes in front of a selected chord or rest, or just
        // after a selected triplet. For example, in [clef, time, A, B] with B selected, addpos is
        // 3 and the symbol lands between A and B.
        if (sheet != null && sheet.getSelectedSymbol() != null) {
            addpos = 0;
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol && ((ChordSymbol) symbols.get(i)).isSelected()) {
                    addpos = i;
                    break;
                } else if (symbols.get(i) instanceof RestSymbol && ((RestSymbol) symbols.get(i)).isSelected()) {
                    addpos = i;
                    break;
                } else if (symbols.get(i) instanceof ThreeLinkSymbol && ((ThreeLinkSymbol) symbols.get(i)).isSelected()) {
                    addpos = i + 1;
                    break;
                }
            }
            // Keeps addpos within the list. `i + 1` after a triplet at the last index equals the
            // size, which still means appending.
            if (addpos > symbols.size()) {
                addpos = symbols.size();
            }
            //第一个是谱号，第二个是拍号，第三个开始才能增加
            if (addpos < 2) {
                return;
            }
            // A triplet cannot be inserted at a selected position. It is only added when nothing
            // is selected.
            if (symbol instanceof ThreeLinkSymbol) {
                return;
            }
        }
        // While the list holds only the clef, or nothing, the symbol is inserted directly. This is
        // how `initsheetdata` seeds indexes 0 and 1.
        if (symbols != null && symbols.size() > 1) {
            // `s` is the neighbour before the insertion point. Its type decides how the new symbol
            // is combined.
            MusicSymbol s = symbols.get(addpos - 1);
            // A tie is never put into the list itself. It is attached to the preceding chord as
            // that chord's start, and if the preceding symbol is not a chord, the tie is dropped.
            if (symbol instanceof LinkSymbol) {
                if (s instanceof ChordSymbol) {
                    ((ChordSymbol) s).setLinksymbol(((LinkSymbol) symbol));
                    ((LinkSymbol) symbol).setFirst(((ChordSymbol) s));
                    return;
                } else {
                    return;
                }
            } else {
                // If the preceding symbol is a triplet, the new chord or rest becomes one of its
                // members until it holds three. Only then do other symbols go into the list after
                // it.
                if (s instanceof ThreeLinkSymbol) {
                    ThreeLinkSymbol t = (ThreeLinkSymbol) s;
                    // Symbols other than chords and rests are refused while the triplet still has
                    // fewer than three members.
                    if (!(symbol instanceof ChordSymbol) && !(symbol instanceof RestSymbol) && t.getChords().size() < 3) {
                        return;
                    }
                    // A full triplet (three members) accepts nothing more, so the symbol is placed
                    // in the list after it.
                    if (t.getChords().size() > 0) {
                        if (t.getChords().size() == 3) {
                            symbols.add(addpos, symbol);
                            return;
                        }
                        NoteDuration first = null;
                        NoteDuration secondlast = null;
                        if (t.getChords().get(0) instanceof ChordSymbol) {
                            first = ((ChordSymbol) t.getChords().get(0)).getDuration();
                        } else {
                            first = ((RestSymbol) t.getChords().get(0)).getDuration();
                        }
                        if (symbol instanceof ChordSymbol) {
                            secondlast = ((ChordSymbol) symbol).getDuration();
                        } else {
                            secondlast = ((RestSymbol) symbol).getDuration();
                        }
                        // Every member must have the same duration as the first member. A
                        // mismatch, or a missing duration, refuses the symbol.
                        if (first == null || secondlast == null || first != secondlast) {
                            return;
                        }
                        if (t.getChords().size() > 0) {
                            // A triplet of three rests is refused. When the first member is a
                            // chord, the new chord's first note takes that chord's note number, so
                            // all three start at the same pitch.
                            if (t.getChords().size() == 2 && t.getChords().get(0) instanceof RestSymbol && t.getChords().get(1) instanceof RestSymbol && symbol instanceof RestSymbol) {
                                return;
                            } else if (t.getChords().get(0) instanceof ChordSymbol && symbol instanceof ChordSymbol) {
                                ChordSymbol f = (ChordSymbol) t.getChords().get(0);
                                ChordSymbol s2 = (ChordSymbol) symbol;
                                s2.getNotes().get(0).setNumber(f.getNotenumber(), null);
                            }
                        }
                        // The symbol joins the triplet's own list, not the main list, so the
                        // method returns without inserting it.
                        t.getChords().add(symbol);
                    } else {
                        // The first member of an empty triplet may be a chord or a rest. Anything
                        // else is refused.
                        if (symbol instanceof ChordSymbol || symbol instanceof RestSymbol) {
                            if (t.getChords().size() > 0) {
                                if (t.getChords().get(0) instanceof ChordSymbol && symbol instanceof ChordSymbol) {
                                    ChordSymbol f = (ChordSymbol) t.getChords().get(0);
                                    ((ChordSymbol) symbol).getNotes().get(0).setNumber(f.getNotenumber(), null);
                                }
                            }
                            t.getChords().add(symbol);
                        } else {
                            return;
                        }
                    }
                    return;
                }
                // After a chord, the symbol is inserted at addpos. If that chord opened a tie, the
                // symbol must be a chord or rest and becomes the tie's end, with tie flags "start"
                // and "end" set on the pair.
                if (s instanceof ChordSymbol) {
                    ChordSymbol c = (ChordSymbol) s;
                    if (c.getLinksymbol() != null) {
                        if (!(symbol instanceof ChordSymbol) && !(symbol instanceof RestSymbol)) {
                            return;
                        }
                        c.getLinksymbol().setEnd(symbol);
                        c.setTie("start");
                        if (symbol instanceof ChordSymbol) {
                            ((ChordSymbol) symbol).setTie("end");
                        } else if (symbol instanceof RestSymbol) {
                            ((RestSymbol) symbol).setTie("end");
                        }
                        symbols.add(addpos, symbol);
                        return;
                    }
                    symbols.add(addpos, symbol);
                    return;
                }
                // A bar line always goes to the end of the list, not at addpos. A second bar
                // directly after a final bar is ignored.
                if (symbol instanceof BarSymbol) {
                    if (symbols.get(symbols.size() - 1) instanceof BarSymbol) {
                        if (sheet != null && sheet.getSelectedSymbol() != null) {
                        }
                        return;
                    }
                    symbols.add(symbols.size(), symbol);
                    return;
                }
                // For other symbols, the current chord or rest selection is cleared before
                // inserting, so the next insert goes to the end.
                MusicSymbol selectedSymbol = sheet.getSelectedSymbol();

                if (selectedSymbol instanceof ChordSymbol) {
                    ((ChordSymbol) selectedSymbol).setSelected(false);
                }
                if (selectedSymbol instanceof RestSymbol) {
                    ((RestSymbol) selectedSymbol).setSelected(false);
                }
                sheet.setSelectedSymbol(null, 0);
            }
        }
        // Reached when the list has fewer than two symbols, or when none of the branches above
        // returned.
        symbols.add(addpos, symbol);
    }

    /*
    去除相邻重复的小节线
     */
    private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
        // Starts at index 2 so the clef and time symbols are never touched.
        for (int i = 2; i < symbols.size() - 1; i++) {
            if (symbols.get(i) instanceof BarSymbol && symbols.get(i + 1) instanceof BarSymbol) {
                // Removes the first bar of each adjacent pair. `i--` re-checks the same index, so
                // a run such as [A, |, |, |] shrinks to [A, |].
                symbols.remove(i);
                i--;
            }
        }
    }

    /**
     * Rebuilt by `CreateStaffsForTrack` on each `updatesheet`. Each element is one line of music
     * handed to the sheet view.
     */
    ArrayList<Staff> staffs = new ArrayList<>();

    /**
     * Groups `symbols` into measures, packs the measures into staves with `getEnd`, and stretches
     * each full line to the page width. Index 0 must be a `ClefSymbol` and index 1 a
     * `TimeSigSymbol`, because both are cast below.
     */
    private void CreateStaffsForTrack(ArrayList<MusicSymbol> symbols, KeySignature keysignature, int track, int totaltracks) {
        int totalwidth = SheetMusicKey.PageWidth;
        int width = totalwidth - symbols.get(1).getWidth();
        staffs.clear();
        ArrayList<Measure> measures = new ArrayList<>();
        Measure measure = new Measure();
        measures.add(measure);
        // Each measure keeps the symbols up to and including its closing bar, and a new empty
        // measure is opened after every bar. Time-signature symbols after index 1 are skipped.
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol) {
                continue;
            }
            measure.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {
                measure = new Measure();
                measures.add(measure);
            }
        }
        // Every measure starts at symbol scale 2.0. `getEnd` shrinks measures from this value to
        // fit a line.
        for (int i = 0; i < measures.size(); i++) {
            measures.get(i).setSymbolScale(2.0);
            measures.get(i).setMeasurenum(i + 1);
        }

        ArrayList<Measure> track_measures = new ArrayList<>();
        int currMeasure = 0;
        // Each pass builds one staff from measures `currMeasure..end` and then continues after
        // `end`, until every measure is placed.
        while (currMeasure < measures.size()) {
            // If the first measure is empty (no symbols after the clef and time signature), no
            // staff is built here.
            if (measures.get(0).getSymbols().size() <= 0) {
                break;
            }
            int keywidth = SheetMusicKey.KeySignatureWidth(keysignature);
            if (measures.size() == 3) {
                System.out.println();
            }
            // `getEnd` returns the index of the first measure that does not fit, so one is
            // subtracted to get the last measure that is included.
            int end = getEnd(currMeasure, currMeasure, measures, keywidth, 2.0, keysignature, width) - 1;
            ArrayList<MusicSymbol> param = new ArrayList<>();
            for (int i = currMeasure; i <= end; i++) {
                param.addAll(measures.get(i).getSymbols());
                track_measures.add(measures.get(i));
            }
            // Each staff receives the flattened symbols of its measures and the clef from index 0.
            Staff staff = new Staff(param, keysignature, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(track_measures);
            staffs.add(staff);
            currMeasure = end + 1;
            track_measures = new ArrayList<>();
        }
        // With only the clef and time symbols in the list, a single staff without measures is
        // built so the empty staff still shows.
        if (symbols.size() == 2 && measures.size() == 1) {
            Staff staff = new Staff(symbols, keysignature, midioption, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(track_measures);
            staffs.add(staff);
        }
        //原谱号和拍号的宽度这里作为等倍拉伸
        for (int id = 0; id < staffs.size(); id++) {
            // The target width is the page width minus the time-signature width, and on the first
            // line also minus the clef width. For example, with a page of 1000, a time signature
            // of 60 and a clef of 40, the first line aims at 900.
            int width2 = 0;
            if (id > 0) {
                width2 = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
            } else {
                width2 = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
            }
            // The last line is not stretched, so a short final line keeps its natural width.
            if (id >=staffs.size()-1) {
                continue;
            }
            if (staffs.get(id).getMeasures().size() < 1) {
                continue;
            }
            // The scale is target width over measure width. Measures totalling 750 on a 900 target
            // get 1.2.
            double scale_ = width2 * 1.0 / staffs.get(id).getAllMeasureWidth();
            staffs.get(id).setAllSymbolsScalse(scale_);
        }
        //每行五线谱的最后一个小节不绘制小节线
        for (int id = 0; id < staffs.size(); id++) {
            // The closing bar of the last measure on each line is not drawn.
            if (staffs.get(id).getMeasures().size() > 0) {
                staffs.get(id).getMeasures().get(staffs.get(id).getMeasures().size() - 1).setDrawBarSymbol(false);
            }
        }
        // Only the first staff shows the time signature.
        staffs.get(0).setTimesymbol(((TimeSigSymbol) symbols.get(1)));
    }

    /*
    这里的currMeasure是开始的小节号，向总共小节数的末尾开始一小节一小节的遍历，做小节宽度之和维持在一个五线谱范围内可容纳的宽度
    SymbolScale：音符缩放比例，根据这个来重设小节宽度
     */
    private int getEnd(int currMeasure, int end, ArrayList<Measure> measures, int keywidth, double SymbolScale, KeySignature keysignature, int totalWidth) {
        // `width2` is the room for measures: the full page on later lines, and the page minus the
        // time-signature width on the first line.
        int width2 = 0;
        if (currMeasure > 0) {
            width2 = SheetMusicKey.PageWidth;
        } else {
            width2 = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        }
        // `keywidth` carries the key-signature width plus the widths of measures accepted so far.
        // `i` walks forward from `end` and is returned as the exclusive end of this line.
        int i = end;
        for (; i < measures.size(); i++) {
            if (i > currMeasure) {
                // A later measure that would overflow the line triggers a shrink attempt for every
                // measure from `currMeasure` to `i`.
                if (keywidth + measures.get(i).getWidth() > width2) {
                    // Once the scale is already at or below 1.0, no further shrinking is tried.
                    // The measure is reset to 2.0 and starts the next line.
                    if (SymbolScale <= 1.0) {
                        measures.get(i).setSymbolScale(2.0);
                        break;
                    }
                    // Each step multiplies the scale by 0.8 while it stays above 1.0. Starting
                    // from 2.0 this gives 1.6, 1.28 and 1.024, then stops, because 0.8192 would
                    // fall below 1.
                    double sc = 0.8;
                    double scale = SymbolScale;
                    while (scale > 1.0 && keywidth + measures.get(i).getWidth() > width2) {
                        scale = scale * sc;
                        if (scale > 1.0) {
                            System.out.println("getend sc:" + sc + "scale:" + scale);
                            keywidth = SheetMusicKey.KeySignatureWidth(keysignature);
                            for (int j = currMeasure; j <= i; j++) {
                                measures.get(j).setSymbolScale(scale);
                                keywidth = keywidth + measures.get(j).getWidth();
                            }
                            // Measure `i` is removed from the recomputed sum, so the loop
                            // condition and the check below add its new width only once.
                            keywidth = keywidth - measures.get(i).getWidth();
                        } else {
                            break;
                        }
                    }
                    // If even the smallest allowed scale overflows, the earlier measures go back
                    // to the incoming scale, and measure `i` is reset to 2.0 for the next line.
                    if (keywidth + measures.get(i).getWidth() > width2) {
                        for (int j = currMeasure; j < i; j++) {
                            measures.get(j).setSymbolScale(SymbolScale);
                        }
                        measures.get(i).setSymbolScale(2.0);
                        break;
                    } else {
                        // The shrink worked, so later measures on this line are tested at the
                        // reduced scale.
                        SymbolScale = scale;
                    }
                }
            } else {
                // The first measure of a line is always accepted. If it is too wide by itself
                // (including the clef and a 9-pixel margin), it is shrunk and placed alone on the
                // line.
                if (measures.get(i).getWidth() > width2 - symbols.get(0).getWidth() - 9) {
                    int end_width = 0;
                    if (currMeasure > 0) {
                        end_width = SheetMusicKey.PageWidth
                                - symbols.get(0).getWidth();

                    } else {
                        end_width = SheetMusicKey.PageWidth
                                - symbols.get(0).getWidth()
                                - symbols.get(1).getWidth();
                    }
                    // This limit subtracts the clef width, plus the time-signature width on the
                    // first line, and the same 9-pixel margin.
                    end_width = end_width - 9;
                    // 单个小节过宽时按比例缩小，直到能放进一行
                    while (measures.get(i).getWidth() > end_width) {
                        int Measurewidth = measures.get(i).getWidth();
                        // Each pass rescales by (limit − 50) / width, which aims 50 pixels under
                        // the limit. The loop repeats until the measure's width fits.
                        double sc = ((double) (end_width - 50)) / ((double) Measurewidth);
                        measures.get(i).setSymbolScale(measures.get(i).getSymbolScale() * sc);
                    }
                    // The oversized measure ends the line, so the exclusive end is one past it.
                    ++i;
                    break;
                }
            }
            // The accepted measure's width is added before the next one is tested.
            keywidth = keywidth + measures.get(i).getWidth();
        }
        // When every remaining measure fits, this returns `measures.size()`, and the caller places
        // all of them on this line.
        return i;
    }

    //保存成xml
    public File saveAswFile(String path) {
        // Flat notes are stored one number lower than their written pitch while editing, so each
        // is raised by one for the export and lowered again afterwards.
        for (MusicSymbol s : symbols) {
            // Only chord notes carry pitch numbers. Bars, rests and other symbols are skipped in
            // both passes.
            if (!(s instanceof ChordSymbol)) {
                continue;
            }
            for (int i = 0; i < ((ChordSymbol) s).getNotes().size(); i++) {
                if (((ChordSymbol) s).getNotes().get(i).getAccid() != Accid.flat) {
                    continue;
                }
                ((ChordSymbol) s).getNotes().get(i).setNumber(((ChordSymbol) s).getNotes().get(i).getNumber() + 1, ((ChordSymbol) s).getKeysignature());
            }
        }
        // Hands the current list to the question object before it is converted.
        smq.setSymbols(symbols);
        smq.setSymbols(symbols);
        /*
        1.转成xml
         */
        HYCTMusicXml sm = Parse_multi.ParseSheetToXml(smq, null);
        // Restores the numbers after conversion, so that editing continues with the same numbers
        // as before the save. The XML object built above keeps the raised numbers.
        for (MusicSymbol s : symbols) {
            if (!(s instanceof ChordSymbol)) {
                continue;
            }
            for (int i = 0; i < ((ChordSymbol) s).getNotes().size(); i++) {
                if (((MidiNote) ((ChordSymbol) s).getNotes().get(i)).getAccid() != Accid.flat) {
                    continue;
                }
                ((MidiNote) ((ChordSymbol) s).getNotes().get(i)).setNumber(((MidiNote) ((ChordSymbol) s).getNotes().get(i)).getNumber() - 1, ((ChordSymbol) s).getKeysignature());
            }
        }
        /*
        2.生成文件
         */
        return MusicXmlService.WtritToXml(sm, path, questionModel.getId());

    }

    /**
     * Index of the note within a chord that the up, down and sharp/flat actions change. It is
     * taken modulo each chord's note count.
     */
    int staffswitchIndex = 0;
    /**
     * Symbols being edited. Index 0 is the clef and index 1 the time signature. Measures and
     * staves are rebuilt from this list.
     */
    ArrayList<MusicSymbol> symbols = new ArrayList<>();
    public ArrayList<ArrayList<MidiEvent>> allEvents = new ArrayList<>();
    /**
     * Holds the question's clef, key, time signature and symbols. It is replaced by the parsed
     * question once the template is loaded.
     */
    private SheetMusicQuestion smq = new SheetMusicQuestion();
    int num = 71;
    int currtiem = 0;
    int note = 1;
    /**
     * Numerator and denominator of the 3/4 time used in `initsheetdata`.
     */
    int numerator = 3;
    int denominator = 4;
    /**
     * Divisions per quarter note passed to `setDivisions` and to the time signature.
     */
    int PRON = 256;
    /**
     * The same instance is returned by every `getAnswer` call. Its file URL is filled in only when
     * an upload finishes.
     */
    QuestionAnswer questionAnswer = new QuestionAnswer();

    @Override
    public QuestionAnswer getAnswer() {
        // The content is always empty. The answer is carried by the file URL that `uploadFile`
        // stores on success.
        questionAnswer.setQuestionId(questionModel.getId());
        questionAnswer.setContent("");
        return questionAnswer;
    }

    @Override
    public void uploadFile(final FileUploadListener listener) {
        new Thread() {
            @Override
            public void run() {
                // The XML is built and written off the UI thread. The upload call is then posted
                // to the UI thread.
                answerFile = saveAswFile(FileManager.PATH_作答文件);

                (( Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The file is uploaded under the "answer" type. The listener's start and
                        // progress callbacks are not forwarded.
                        FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                // The URL is stored before the caller is notified, so a
                                // `getAnswer` call made from `listener.onFinish` already includes
                                // it.
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String msg) {
                                listener.onFail(msg);
                            }
                        });
                    }
                });
            }
        }.start();

    }

    /*
        AddChordVa：shift=1 升高，shift=-1 降低，shift=0 按升降号开关重设当前音符
         */
    boolean isNoteNumShifting = false;

    /**
     * The shift is 1 for up, -1 for down, or 0 to re-spell the current pitch after the sharp/flat
     * switch. With no selection, the first chord, tie or triplet in the list is selected first.
     * For a tie the change applies to its end chord, and for a triplet to its last chord.
     */
    private void AddChordVa(int shift) {
        // Before any template symbols are loaded, the list is empty and nothing changes.
        if (symbols.size() > 0) {
            MusicSymbol symbol_ = null;
            // The search below picks the first chord, tie or triplet. Rests, bars and the
            // clef/time symbols are passed over.
            if (sheet == null || sheet.getSelectedSymbol() == null) {
                MusicSymbol s = null;
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof ChordSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    } else if (symbols.get(i) instanceof LinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                        sheet.setSelectedSymbol(symbols.get(i), i);
                        break;
                    }
                }
                s = sheet.getSelectedSymbol();
                symbol_ = s;
            } else {
                symbol_ = sheet.getSelectedSymbol();
            }
            if (symbol_ instanceof ChordSymbol) {
                ChordSymbol s = (ChordSymbol) symbol_;
                //拿到当前音符，转换下一个音符高低
                MidiNote mn = s.getNotes().get(staffswitchIndex % s.getNotes().size());
                // For a shift of 0, `num` stays 0. `AddChordVar` then keeps the pitch and only
                // redoes the sharp/flat spelling.
                int num = shift;
                if (shift == 1) {
                    num = NoteScale.getUpNoteFromNumber(mn.getNumber());
                } else if (shift == -1) {
                    num = NoteScale.getDownNoteFromNumber(mn.getNumber());
                }
                System.out.println("AddChordVa" + " va:" + shift + " num:" + num + " note.getNumber():" + mn.getNumber());
                AddChordVar(s, num);
            }
            // For a tie, the pitch change applies only when its end is a chord. A tie ending in a
            // rest, or with no end, is left unchanged.
            if (symbol_ instanceof LinkSymbol) {
                LinkSymbol s = (LinkSymbol) symbol_;
                //拿到当前音符，转换下一个音符高低
                if (s.getEnd() != null && s.getEnd() instanceof ChordSymbol) {
                    ChordSymbol end = (ChordSymbol) s.getEnd();
                    MidiNote mn = end.getNotes().get(staffswitchIndex % end.getNotes().size());
                    int num = shift;
                    if (shift == 1) {
                        num = NoteScale.getUpNoteFromNumber(mn.getNumber());
                    } else if (shift == -1) {
                        num = NoteScale.getDownNoteFromNumber(mn.getNumber());
                    }
                    AddChordVar(end, num);
                }

            }
            // For a triplet, the change applies to its last member. If that member is a rest, or
            // the triplet is empty, a toast is shown instead.
            if (symbol_ instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol s = (ThreeLinkSymbol) symbol_;
                //拿到当前音符，转换下一个音符高低
                if (s.getChords().size() > 0 && s.getChords().get(s.getChords().size() - 1) instanceof ChordSymbol) {
                    ChordSymbol end = (ChordSymbol) s.getChords().get(s.getChords().size() - 1);
                    MidiNote mn = end.getNotes().get(staffswitchIndex % end.getNotes().size());
                    int num = shift;
                    if (shift == 1) {
                        num = NoteScale.getUpNoteFromNumber(mn.getNumber());
                    } else if (shift == -1) {
                        num = NoteScale.getDownNoteFromNumber(mn.getNumber());
                    }
                    AddChordVar(end, num);
                } else {
                    ToastUtils.showShort(getContext(), "升降音符必须操作的是音符！");
                }
            }
        }
    }

    private void AddChordVar(ChordSymbol chordsym, int step) {
        // The target note is the one chosen by `staffswitchIndex`, taken modulo this chord's note
        // count.
        MidiNote mn = chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size());
        // The new number must stay between 1 and 125. For example, 125 + 1 is refused with a
        // toast, and the note is left unchanged.
        if (mn.getNumber() + step > 125) {
            ToastUtils.showShort(getContext(), "音高已经是最高！");
            return;
        } else if (mn.getNumber() + step <= 0) {
            ToastUtils.showShort(getContext(), "音高已经是最低！");
            return;
        }
        // The flag starts from the note's current accidental. A note already spelt flat carries
        // the one-step shift.
        isNoteNumShifting = mn.getAccid() == Accid.flat;
        //改变当前音符的音高
        chordsym.Addnotenumber(step, staffswitchIndex % chordsym.getNotes().size());
        int notenum = chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).getNumber();
        // While isNoteNumShifting is set, the stored number is one above the sounding pitch, so
        // the name is read from notenum - 1. The flag is taken from the selected note's accidental.
        String name = isNoteNumShifting ? MidiNote.NoteNames[(notenum - 1) % 12] : MidiNote.NoteNames[notenum % 12];
        // A sharp name means the pitch is a black key. The switch decides whether it is written as
        // a flat or as a sharp.
        if (name.contains("#")) { //如果是带#
            if (cb_fragment_zhongkao_staff_upordown.isChecked()) { //如果降号选中,按降号添加
                // The shift is applied only if it is not already in place. Two flat spellings in a
                // row therefore raise the number once, not twice.
                if (!isNoteNumShifting) {
                    isNoteNumShifting = true;
                    chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setNumber(chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).getNumber() + 1, chordsym.getKeysignature());
                }
                chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setAlter(-1, chordsym.getKeysignature());
                chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setAccid(Accid.flat, chordsym.getKeysignature());
                chordsym.setNum_Accid(-1);
            } else { //如果降号没有选中,按升号添加
                // Going from a flat spelling to a sharp one removes the one-step shift, so that
                // the number matches the sharp pitch again.
                if (isNoteNumShifting) {
                    isNoteNumShifting = false;
                    chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setNumber(chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).getNumber() - 1, chordsym.getKeysignature());
                }
                chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setAlter(1, chordsym.getKeysignature());
                chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setAccid(Accid.sharp, chordsym.getKeysignature());
                chordsym.setNum_Accid(1);
            }
        } else {
            //不带#，撤销之前的音高偏移
            if (isNoteNumShifting) {
                isNoteNumShifting = false;
                chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setNumber(chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).getNumber() - 1, chordsym.getKeysignature());
            }
            chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setAlter(0, chordsym.getKeysignature());
            chordsym.getNotes().get(staffswitchIndex % chordsym.getNotes().size()).setAccid(Accid.None, chordsym.getKeysignature());
            chordsym.setNum_Accid(0);
        }
    }

}
