/*
 * Presents a listening question in which the student builds an answer staff measure by measure
 * from a set of downloaded option snippets. The template MusicXML is downloaded and parsed on a
 * worker thread into answerSmq, then copied into the editable symbols list, which is laid out into
 * staffs and drawn in a horizontal sheet view. The option files are then fetched one after another
 * into jiezouXml and drawn as small staffs in a grid. Picking an option calls updateSheet, which
 * rewrites the current measure of symbols, records the choice in selectXmlList and moves on to the
 * next measure. Indices in symbols are two higher than the sheet view's selection index, because
 * positions 0 and 1 are read as the clef and the time signature; uploadFile later writes the
 * edited symbols to XML and uploads them.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.Staff;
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
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewHorizontal;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNewNoteSelectChangeListener;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Calls run in a fixed order: init calls findView, then getParam, then initView. The answer sheet
 * exists only once the template download finishes. The grid and the navigation arrows work only
 * after every option download has also finished.
 */
public class GaokaoListenChordFragment extends GaokaoBaseFragment {

    TextView tv_fragment_gaokao_listen_chord_title;
    LinearLayout ll_fragment_gaokao_listen_chord_title_content;
    /**
     * Receives the answer SheetViewNewHorizontal; it is emptied before each new sheet is added, so
     * repeated loads do not stack views.
     */
    LinearLayout ll_fragment_gaokao_listen_chord_answer;
    /**
     * Grid of option snippets. It starts with two columns; setupOperation resets it to three
     * columns when there are more than four options, otherwise two.
     */
    RecyclerView rv_fragment_gaokao_listen_chord;

    /**
     * Bar holding the measure label and the arrows; setupOperation makes it visible only after
     * every option file has been parsed.
     */
    RelativeLayout rl_fragment_gaokao_listen_chord_operation;
    TextView tv_fragment_gaokao_listen_chord_num;
    ImageView iv_fragment_gaokao_listen_chord_num_last;
    ImageView iv_fragment_gaokao_listen_chord_num_next;
    TextView tv_fragment_gaokao_listen_chord_clear;

    GaokaoListenStaffAdapter staffAdapter;

    /**
     * Answer sheet view. It stays null until showStaffInAnswerArea has drawn the template, so
     * navigation and updateSheet depend on that load having finished.
     */
    SheetViewNewHorizontal sheet;

    ResultCollegeQuestionPageModel questionModel;

    /**
     * A single answer object reused across calls: getAnswer fills the id and content, and
     * uploadFile fills the file URL.
     */
    QuestionAnswer questionAnswer = new QuestionAnswer();

    /**
     * Builds the argument bundle that getParam reads back; the "questionModel" key must match in
     * both places.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel questionModel) {
        Bundle args = new Bundle();
        args.putParcelable("questionModel", questionModel);
        return args;
    }

    /**
     * Reads the model stored by initParam. If it is null, initView skips the title and the
     * template download.
     */
    private void getParam() {
        questionModel = getArguments().getParcelable("questionModel");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_gaokao_listen_chord;
    }

    /**
     * Nothing is deferred here; all loading starts from init.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void init(Bundle savedInstanceState, View rootView) {

        // The views must be bound and the model read before initView uses both.
        findView(rootView);

        getParam();

        initView();

    }

    private void findView(View rootView) {
        tv_fragment_gaokao_listen_chord_title = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_listen_chord_title);
        ll_fragment_gaokao_listen_chord_title_content = (LinearLayout) rootView.findViewById(R.id.ll_fragment_gaokao_listen_chord_title_content);
        ll_fragment_gaokao_listen_chord_answer = (LinearLayout) rootView.findViewById(R.id.ll_fragment_gaokao_listen_chord_answer);
        rv_fragment_gaokao_listen_chord = (RecyclerView) rootView.findViewById(R.id.rv_fragment_gaokao_listen_chord);
        rl_fragment_gaokao_listen_chord_operation = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_gaokao_listen_chord_operation);
        tv_fragment_gaokao_listen_chord_num = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_listen_chord_num);
        iv_fragment_gaokao_listen_chord_num_last = (ImageView) rootView.findViewById(R.id.iv_fragment_gaokao_listen_chord_num_last);
        iv_fragment_gaokao_listen_chord_num_next = (ImageView) rootView.findViewById(R.id.iv_fragment_gaokao_listen_chord_num_next);
        tv_fragment_gaokao_listen_chord_clear = (TextView) rootView.findViewById(R.id.tv_fragment_gaokao_listen_chord_clear);
    }

    private void initView() {

        // The label starts at measure 1; switchMeasureIndex rewrites it on every move.
        setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + 1 + " 小节");

        // Two columns until setupOperation knows how many options there are.
        rv_fragment_gaokao_listen_chord.setLayoutManager(new GridLayoutManager(getContext(), 2));
        staffAdapter = new GaokaoListenStaffAdapter();
        rv_fragment_gaokao_listen_chord.setAdapter(staffAdapter);

        if (questionModel != null) {
            setTitleView(tv_fragment_gaokao_listen_chord_title, ll_fragment_gaokao_listen_chord_title_content, questionModel);
            String templateFileUrl = questionModel.getTemplateFileUrl();
            // With an empty template URL nothing is drawn, and the option downloads in
            // setupStaffYG are never started either.
            if(!TextUtils.isEmpty(templateFileUrl)){
                FileManager.getInstance().downloadFileByFileUrl(templateFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int pro) {

                    }

                    @Override
                    public void onFinish(final String path) {
                        // The download callback can arrive after the fragment is detached; with no
                        // context there is no activity to post to, so the result is dropped.
                        if(getContext()==null){
                            return;
                        }
                        ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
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

    /**
     * Parses the downloaded template off the main thread, then builds and shows the answer sheet
     * on the main thread and starts the option downloads. The parsed question is kept as answerSmq
     * and serves as the template reference. symbols is a separate list that later edits change.
     */
    private void showStaffInAnswerArea(final String path){
        new Thread(){
            @Override
            public void run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml hyctMusicXml = MusicXmlService.getMusicXml(inputStream);

                // Only the first part is examined; each of its measures that carries attributes
                // gets its division set to the string "0" before the symbols are built.
                if(hyctMusicXml.getParts()!=null&&hyctMusicXml.getParts().size()>0&&hyctMusicXml.getParts().get(0).getMeasures()!=null&&hyctMusicXml.getParts().get(0).getMeasures().size()>0){
                    for (int i=0;i<hyctMusicXml.getParts().get(0).getMeasures().size();i++){
                        if(hyctMusicXml.getParts().get(0).getMeasures().get(i).getAttributes()!=null){
                            hyctMusicXml.getParts().get(0).getMeasures().get(i).getAttributes().setDivision("0");
                        }
                    }
                }

                answerSmq = Parse_multi.ParseXmlToMusicSymbols(hyctMusicXml);

                // symbols is refilled element by element, so the list object held by the field
                // stays the same. Its contents are now independent of answerSmq's own list, which
                // updateSheet later reads as the untouched template.
                symbols.clear();
                for(MusicSymbol musicSymbol : answerSmq.getSymbols()){
                    symbols.add(musicSymbol);
                }

                // Display options shared by the answer sheet, every Staff built by
                // CreateStaffsForTrack, and the option sheets in the adapter: one staff, no piano,
                // blue and green shading, vertical scrolling.
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;

                // If the fragment was detached while parsing, nothing is drawn.
                if(getContext()==null){
                    return;
                }
                ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty parse leaves the answer area untouched and never starts the
                        // option downloads.
                        if (answerSmq == null || answerSmq.getSymbols() == null || answerSmq.getSymbols().size()<=0) {
                            return;
                        }else {
                            // Pre-selects the first chord, three-link or rest. If a LinkSymbol
                            // comes first, the search stops without selecting anything.
                            for(int i=0;i<symbols.size();i++){
                                if(symbols.get(i) instanceof ChordSymbol){
                                    ((ChordSymbol) symbols.get(i)).setSelected(true);
                                    break;
                                }else if(symbols.get(i) instanceof  LinkSymbol){
                                    break;
                                }else if(symbols.get(i) instanceof  ThreeLinkSymbol){
                                    ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                                    break;
                                }else if(symbols.get(i) instanceof RestSymbol){
                                    ((RestSymbol) symbols.get(i)).setSelected(true);
                                    break;
                                }
                            }
                        }
                        // Clears any earlier sheet before adding the new one.
                        ll_fragment_gaokao_listen_chord_answer.removeAllViews();
                        SheetMusicQuestion.drawlyric = true;
                        CheckBarSymbol(symbols);//去掉连续重复的Bar,只保留一个
                        // Builds staffs from the cleaned symbols; everything below reads only
                        // staff 0.
                        CreateStaffsForTrack(staffs, symbols, answerSmq.getKeysignature(), 0, 1);
                        totalStaffWidth = 4;
                        // The last measure's width is doubled before the sum, so it counts twice
                        // in totalStaffWidth. With measure widths 200 and 150, the total is 4 +
                        // 200 + 300 = 504.
                        staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size()-1).setWidth((staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size()-1).getWidth())*2);
                        for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
                            totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
                        }
                        sheet = new SheetViewNewHorizontal(getActivity(), midioption, answerSmq);
                        // The answer sheet does not let chords be dragged; edits happen only
                        // through options.
                        sheet.setChordMoveAble(false);
                        staffs.get(0).setWidth(totalStaffWidth);
                        // The staff width is set before setStaffs hands the staffs to the view.
                        sheet.setStaffs( staffs,  answerSmq.getTimesignature(), false);
                        sheet.init();
                        ll_fragment_gaokao_listen_chord_answer.addView(sheet);

                        // One slot per measure of staff 0, where -1 means no option chosen yet;
                        // scrollSheet and the option click handlers index into this list.
                        for (Measure measure : staffs.get(0).getMeasures()) {
                            selectXmlList.add(-1);
                        }

                        // Option downloads start only after the answer sheet exists, because the
                        // handlers wired in setupOperation use sheet and symbols.
                        setupStaffYG();
                    }
                });

            }
        }.start();


    }

    /**
     * Re-lays out the edited symbols onto the existing sheet view after any change to symbols. It
     * repeats the layout steps of the first draw without creating a new view or touching
     * selectXmlList.
     */
    private void updatesheet() {

        CheckBarSymbol(symbols);//去掉连续重复的Bar,只保留一个
        CreateStaffsForTrack(staffs, symbols, answerSmq.getKeysignature(), 0, 1);
        totalStaffWidth = 4;
        staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size()-1).setWidth((staffs.get(0).getMeasures().get(staffs.get(0).getMeasures().size()-1).getWidth())*2);
        for (int i = 0; i < staffs.get(0).getMeasures().size(); i++) {
            totalStaffWidth += staffs.get(0).getMeasures().get(i).getWidth();
        }
        staffs.get(0).setWidth(totalStaffWidth);
        sheet.setStaffs( staffs,  answerSmq.getTimesignature(), false);

    }

    /**
     * Editable answer symbols in sheet order: index 0 is cast to the clef, index 1 to the time
     * signature, then come notes, rests and BarSymbol separators.
     */
    ArrayList<MusicSymbol> symbols = new ArrayList<MusicSymbol>();
    /**
     * Staffs last built from symbols; CreateStaffsForTrack clears and refills this same list.
     */
    ArrayList<Staff> staffs = new ArrayList<Staff>();
    /**
     * Parsed template question. Its symbol list is the source of a measure's template notes in
     * updateSheet, and saveAswFile swaps it only for the length of one save.
     */
    SheetMusicQuestion answerSmq;
    int totalStaffWidth = 0;
    /**
     * Removes a BarSymbol whenever the next symbol is also a BarSymbol, starting at index 2 so the
     * clef and time signature are never touched. After a removal, i steps back so the same
     * position is checked again. Example: clef, time, A, Bar, Bar, Bar, B becomes clef, time, A,
     * Bar, B.
     */
    private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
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
     * Cuts symbols from index 2 on into measures, each closed by its BarSymbol, with
     * TimeSigSymbols skipped. It then groups the measures into staffs with getEnd and scales every
     * staff but the last to the page width. Example: clef, time, C1, C2, Bar, C3, Bar gives [C1 C2
     * Bar], [C3 Bar] and an empty third measure. getEnd returns 3 and end becomes 2, so one staff
     * with two measures results. symbols needs a ClefSymbol at 0 and a TimeSigSymbol at 1, since
     * both are cast without checks.
     */
    private void CreateStaffsForTrack(ArrayList<Staff> staffs, ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {
        int maxwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        // Clearing the caller's list means a rebuild replaces the staffs rather than appending to
        // them.
        staffs.clear();
        ArrayList<Measure> measures = new ArrayList<Measure>();
        Measure measure = new Measure();
        measures.add(measure);
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol) {
                continue;
            }
            measure.getSymbols().add(symbols.get(i));
            // The bar goes into the measure it closes, and a new measure is opened after it; that
            // measure stays empty if the bar was the last symbol.
            if ((symbols.get(i) instanceof BarSymbol)) {
                measure = new Measure();
                measures.add(measure);
            }
        }
        int idx = 0;
        for (Measure m : measures) {

            // Every measure starts at scale 2 and is numbered from 1 before fitting; getEnd may
            // lower these scales.
            m.setSymbolScale(2);
            m.setMeasurenum(++idx);
        }
        idx = 0;

        ArrayList<Measure> measurelist = new ArrayList<Measure>();

        // If the first measure is empty, because nothing follows the time signature, the loop
        // makes no staff.
        while (idx < measures.size() && measures.get(0).getSymbols().size() > 0) {
            int symbolwidth = SheetMusicKey.KeySignatureWidth(key);
            if(measures.size()==3){
                System.out.println();
            }
            int end = getEnd( symbols,  idx,  idx,  measures, symbolwidth, 2.0,  key, maxwidth);
            // getEnd returns one past the last measure that fits, so subtracting 1 gives the
            // inclusive end of this staff.
            end--;

            ArrayList<MusicSymbol> staffsymbols = new ArrayList<MusicSymbol>();
            while (idx <= end) {
                // Empty measures, such as the one opened after a final bar, are left off the
                // staff.
                if (measures.get(idx).getSymbols().size() > 0) {
                    staffsymbols.addAll(measures.get(idx).getSymbols());
                    measurelist.add(measures.get(idx));
                }
                idx++;
            }
            Staff staff = new Staff(staffsymbols, key, midioption, track,  totaltracks, (ClefSymbol) (symbols.get(0)));
            staff.setMeasures(measurelist);
            staffs.add(staff);
            measurelist = new ArrayList<Measure>();
            idx = end + 1;
        }
        // With only the clef and time signature, a single staff is made from those two symbols and
        // an empty measure list.
        if (symbols.size() == 2 && measures.size() == 1) {
            Staff staff = new Staff(symbols, key, midioption, track,  totaltracks, (ClefSymbol) (symbols.get(0)));
            staff.setMeasures(measurelist);
            staffs.add(staff);
        }
        // The first staff loses both the clef and time-signature widths from PageWidth; later
        // staffs lose only the time-signature width.
        int avail = 0;
        for (int i = 0; i < staffs.size(); i++) {

            if (i > 0) {
                avail = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
            } else {
                avail = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
            }

            //不是最后一行时，剩下的变长了
            if (i < staffs.size() - 1) {
                // The factor is avail divided by the staff's measure width, for example 900 / 600
                // = 1.5; the last staff keeps its natural widths.
                if (staffs.get(i).getMeasures().size() >= 1)
                    staffs.get(i).setAllSymbolsScalse((1.0 * avail) / staffs.get(i).getAllMeasureWidth());
            }

            if (staffs.get(i).getMeasures().size() > 0) {
                // The closing bar of each staff's last measure is not drawn.
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
            }
        }
        // Only staff 0 carries the time signature, so staffs must be non-empty by this point.
        staffs.get(0).setTimesymbol(((TimeSigSymbol) (symbols.get(1))));
    }

    /**
     * Finds where the staff starting at measure start ends. Since the limit is 99999, fitting
     * practically never fails and all measures land on one staff. The scale-down branches are only
     * reached for widths above that limit.
     */
    private int getEnd(ArrayList<MusicSymbol> symbols, int start, int idx, ArrayList<Measure> measureList, int symbolwidth,
                                   double scale, KeySignature key, int maxwidth) {
        int end;
        double sym_scale = scale;
        // Walks from idx and adds each measure's width to symbolwidth, which starts at the key
        // signature width. end == start is the staff's first measure and takes the else branch.
        for (end = idx; end < measureList.size(); end++) {
            if (end > start) {
                if (measureList.get(end).getWidth() + symbolwidth > 99999) {

                    // If the scale is already at or below 1, this measure goes back to scale 2 and
                    // the staff closes before it.
                    if (sym_scale <= 1) {
                        measureList.get(end).setSymbolScale(2);
                        return end;
                    }

                    // Scale before shrinking, used to undo the shrink if it does not make room.
                    double last_scale = sym_scale;
                    while (sym_scale > 1 && measureList.get(end).getWidth() + symbolwidth > 99999) {
                        // Each round rescales every measure from start to end by 0.8 and re-sums
                        // the widths without the current one. From 2.0 the steps are 1.6, 1.28 and
                        // 1.024; the next value, 0.8192, stops the loop, so there are at most
                        // three rounds.
                        double next = sym_scale * 0.8;
                        if (!(next > 1)) {
                            break;
                        }
                        symbolwidth = SheetMusicKey.KeySignatureWidth(key);
                        for (int i = start; i <= end; i++) {
                            measureList.get(i).setSymbolScale(next);
                            symbolwidth += measureList.get(i).getWidth();
                        }
                        symbolwidth = symbolwidth - measureList.get(end).getWidth();
                        sym_scale = sym_scale * 0.8;
                    }
                    // If shrinking did not make room, the measures before end return to
                    // last_scale, this one returns to scale 2, and the staff ends before it.
                    if (measureList.get(end).getWidth() + symbolwidth > 99999) {
                        while (start < end) {
                            measureList.get(start).setSymbolScale(last_scale);
                            start++;
                        }
                        measureList.get(end).setSymbolScale(2);
                        return end;
                    }

                }
            } else {

                // A first measure wider than the limit minus the clef width and a margin of 9 is
                // shrunk to fit alone and closes the staff by itself.
                if (measureList.get(end).getWidth() > 99999 - symbols.get(0).getWidth() - 9) {

                    int avail = 0;
                    if (start > 0) {
                        avail = SheetMusicKey.PageWidth - symbols.get(0).getWidth();
                    } else {
                        avail = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
                    }
                    int maxwidth_ = avail - 9;
                    while (measureList.get(end).getWidth() > maxwidth_) {
                        // Each pass multiplies the scale by (maxwidth_ - 50) / current width; for
                        // width 1000 and maxwidth_ 800 that is 750 / 1000 = 0.75. The loop ends
                        // only once getWidth reports at most maxwidth_.
                        measureList.get(end).setSymbolScale(measureList.get(end).getSymbolScale() * (1.0 * (maxwidth_ - 50) / measureList.get(end).getWidth()));
                    }
                    // Returning end + 1 keeps the exclusive convention, so the caller's decrement
                    // yields just this measure.
                    end++;
                    return end;
                }
            }
            symbolwidth += measureList.get(end).getWidth();
        }
        // Running off the list returns measureList.size(), placing every remaining measure on this
        // staff.
        return end;
    }

    /**
     * Fills questionAnswer with the question id and empty content and returns it. Any exception,
     * such as one caused by a null questionModel, gives null instead. The file URL is set
     * separately by uploadFile.
     */
    @Override
    public QuestionAnswer getAnswer() {
        try {

            questionAnswer.setQuestionId(questionModel.getId());
            questionAnswer.setContent("");

        } catch (Exception e) {
            return null;
        }
        return questionAnswer;
    }

    /**
     * File last written by uploadFile's worker thread, then read on the main thread for the
     * upload.
     */
    File answerFile;

    /**
     * Serialises the edited symbols through answerSmq to XML at writtenPath, named by question id,
     * then puts the template symbols back into answerSmq. Any exception yields null.
     */
    public File saveAswFile(String writtenPath) {
        ArrayList<MusicSymbol> templateSymbols = null;
        try {
            // Keeps the template list so the finally block can put it back, because answerSmq must
            // stay the template for later updateSheet calls.
            templateSymbols = new ArrayList<MusicSymbol>(answerSmq.getSymbols());
            // A copy of symbols is serialised, so edits made during the write do not change the
            // list being converted.
            answerSmq.setSymbols(new ArrayList<MusicSymbol>(symbols));

            HYCTMusicXml xml = Parse_multi.ParseSheetToXml(answerSmq, null);

            return MusicXmlService.WtritToXml(xml, writtenPath, questionModel.getId());
        } catch (Exception e) {
            return null;
        } finally {
            if (templateSymbols != null) {
                answerSmq.setSymbols(templateSymbols);
            }
        }
    }

    @Override
    public void uploadFile(final FileUploadListener listener) {
        new Thread() {
            @Override
            public void run() {

                answerFile = saveAswFile(FileManager.PATH_作答文件);
                if (answerFile == null) {
                    listener.onFinish("");
                    questionAnswer.setFileUrl("");
                    return;
                }

                if(getContext() == null){
                    return;
                }

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int pro) {

                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                // The URL is stored on questionAnswer before the caller's listener
                                // is told.
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String msg) {
                                // Upload failures are passed straight through; questionAnswer
                                // keeps whatever file URL it had.
                                listener.onFail(msg);
                            }
                        });

                    }
                });
            }
        }.start();

    }

    /**
     * Starts sequential downloads of the comma-separated option URLs. A blank value leaves the
     * grid empty and the operation bar hidden. The counter and the list are reset first, so a
     * repeated call starts again from option 0.
     */
    private void setupStaffYG() {
        if (!TextUtils.isEmpty(questionModel.getShortAnswerOptionFileUrls())) {
            optionFileUrls = questionModel.getShortAnswerOptionFileUrls().split(",");
            optionDownloadCount = 0;
            jiezouXml.clear();
            // The dialog stays up until setupOperation or a download failure dismisses it.
            showLoadingDialog();
            downloadOptionFile(optionDownloadCount);
        }
    }

    /**
     * Option URLs split from the question, in the order the grid shows them.
     */
    String[] optionFileUrls = new String[0];
    /**
     * Number of option files parsed so far, which is also the index of the next one to fetch.
     */
    int optionDownloadCount = 0;
    /**
     * Downloads the option files one by one, in order, so that jiezouXml indices match the
     * positions in optionFileUrls. On failure, the sequence stops and the loading dialog is
     * dismissed.
     */
    private void downloadOptionFile(int index) {
        FileManager.getInstance().downloadFileByFileUrl(optionFileUrls[index], FileManager.PATH_试题, new FileDownloanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int pro) {

            }

            @Override
            public void onFinish(String path) {

                // Counted before parsing, so the check below compares files finished with files
                // requested; for example, the third of three gives 3 == 3.
                optionDownloadCount++;

                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml hyctMusicXml = MusicXmlService.getMusicXml(inputStream);

                jiezouXml.add(hyctMusicXml);


                // Once every option is in, the grid and navigation are set up on the main thread;
                // otherwise the next download is chained from this callback.
                if (optionDownloadCount == optionFileUrls.length) {
                    if(getContext()==null){
                        return;
                    }
                    ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupOperation();
                        }
                    });

                } else {
                    downloadOptionFile(optionDownloadCount);
                }
            }

            @Override
            public void onFail(String msg) {
                // Options already parsed are dropped, so setupOperation is not reached and the
                // grid stays empty.
                optionDownloadCount = 0;
                jiezouXml.clear();
                if(getContext()==null){
                    return;
                }
                ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Parsed option files, indexed the same as optionFileUrls and the adapter positions.
     */
    private ArrayList<HYCTMusicXml> jiezouXml = new ArrayList<HYCTMusicXml>();
    /**
     * Runs on the main thread once every option has been parsed. It wires the previous and next
     * arrows, hides them when there is at most one bar, sizes the grid by option count and shows
     * the operation bar. Each arrow moves the selection with switchMeasureIndex, then scrolls to
     * and highlights the measure it returns.
     */
    private void setupOperation() {

        dismissLoadingDialog();

        iv_fragment_gaokao_listen_chord_num_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = switchMeasureIndex(false);
                scrollSheet(index);

            }
        });

        iv_fragment_gaokao_listen_chord_num_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = switchMeasureIndex(true);
                scrollSheet(index);

            }
        });

        // A single closing bar means one measure, so there is nothing to navigate between.
        int barCount = 0;
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof BarSymbol) {
                barCount++;
            }
        }

        if (barCount <= 1) {
            iv_fragment_gaokao_listen_chord_num_next.setVisibility(View.INVISIBLE);
            iv_fragment_gaokao_listen_chord_num_last.setVisibility(View.INVISIBLE);
        } else {
            iv_fragment_gaokao_listen_chord_num_next.setVisibility(View.VISIBLE);
            iv_fragment_gaokao_listen_chord_num_last.setVisibility(View.VISIBLE);
        }

        // More than four options get three columns; the adapter uses the shorter item height at
        // the same threshold.
        if (jiezouXml.size() > 4) {
            rv_fragment_gaokao_listen_chord.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            rv_fragment_gaokao_listen_chord.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        staffAdapter.notifyDataSetChanged();

        rl_fragment_gaokao_listen_chord_operation.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the selection one measure back or forward in symbols and returns the 1-based number of
     * the measure now selected, or -1 when symbols is empty. The current measure is one plus the
     * bars before the selected symbol. Example: clef, time, C1, Bar, C2, Bar with C1 selected is
     * measure 1 of maxMeasure 3; next selects C2 and returns 2. A second next shows a toast and
     * returns 2 again.
     */
    private int switchMeasureIndex(boolean isNext) {
        if (symbols.size() <= 0) {
            return -1;
        }

        // With nothing selected yet, the first chord, link, three-link or rest becomes the
        // starting point, at sheet index equal to its symbol index minus 2.
        if (sheet == null || sheet.getSelectedSymbol() == null) {
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof LinkSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof RestSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                }
            }
        }

        int currentId = sheet.getSelectedSymbolIndex() + 2;//当前选中的index

        int currentMeasure_ = 1;//当前选中的小节索引,从1开始算
        for (int i = 0; i < currentId; i++) {
            if (symbols.get(i) instanceof BarSymbol) {
                currentMeasure_++;
            }
        }

        int maxMeasure = 1;//Bar的数量加1
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof BarSymbol) {
                maxMeasure++;
            }
        }

        // maxMeasure is one past the bar count, so maxMeasure - 1 is the last measure closed by a
        // bar; reaching it means there is no further measure forward.
        if (currentMeasure_ >= maxMeasure - 1) {
            //只有一个小节时停留在第一小节
            if (currentMeasure_ == 1) {
                // A single measure: nothing moves and the label is left as it is.
                return 1;
            }

            //点击了上一个
            if (!isNext) {
                setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currentMeasure_ - 1) + " 小节");

                // The counter rises on each bar before the check, so a bar counts toward the
                // measure after it. Every chord, rest and three-link in the target measure is
                // flagged selected and handed to the sheet in turn, so the last of them ends up as
                // the sheet's selection; all others are cleared.
                int currentMeasure = 1;
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof BarSymbol) {
                        currentMeasure++;
                    }

                    if (currentMeasure == currentMeasure_ - 1) {
                        if (symbols.get(i) instanceof ChordSymbol) {
                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                            ((ChordSymbol) symbols.get(i)).setSelected(true);
                        } else if (symbols.get(i) instanceof RestSymbol) {
                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                            ((RestSymbol) symbols.get(i)).setSelected(true);
                        } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                            ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                        }
                    } else {
                        if (symbols.get(i) instanceof ChordSymbol) {
                            ((ChordSymbol) symbols.get(i)).setSelected(false);
                        } else if (symbols.get(i) instanceof RestSymbol) {
                            ((RestSymbol) symbols.get(i)).setSelected(false);
                        } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                            ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                        }
                    }
                }

                // Re-layout so the changed selection flags are drawn.
                updatesheet();

                return currentMeasure_ - 1;
            } else {
                //已经是最后一小节,点击了下一个
                if (currentMeasure_ != 1) {
                    ToastUtils.showShort(getContext(), "没有下一小节啦~");
                }
                // Stays on the current measure but reapplies its selection, so that measure's last
                // note becomes the sheet's selection.
                setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currentMeasure_) + " 小节");

                int currentMeasure = 1;
                for (int i = 0; i < symbols.size(); i++) {
                    if (symbols.get(i) instanceof BarSymbol) {
                        currentMeasure++;
                    }

                    if (currentMeasure == currentMeasure_) {
                        if (symbols.get(i) instanceof ChordSymbol) {
                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                            ((ChordSymbol) symbols.get(i)).setSelected(true);
                        } else if (symbols.get(i) instanceof RestSymbol) {
                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                            ((RestSymbol) symbols.get(i)).setSelected(true);
                        } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                            sheet.setSelectedSymbol(symbols.get(i), i - 2);
                            ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                        }
                    } else {
                        if (symbols.get(i) instanceof ChordSymbol) {
                            ((ChordSymbol) symbols.get(i)).setSelected(false);
                        } else if (symbols.get(i) instanceof RestSymbol) {
                            ((RestSymbol) symbols.get(i)).setSelected(false);
                        } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                            ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                        }
                    }
                }

                updatesheet();

                return currentMeasure_;
            }
        } else {
            if (currentMeasure_ == 1) {
                //第一小节
                if (isNext) {
                    //当前在第一小节,点击了下一个

                    setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currentMeasure_ + 1) + " 小节");

                    int currentMeasure = 1;
                    for (int i = 0; i < symbols.size(); i++) {
                        if (symbols.get(i) instanceof BarSymbol) {
                            currentMeasure++;
                        }

                        if (currentMeasure == currentMeasure_ + 1) {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ChordSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((RestSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                            }
                        } else {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                ((ChordSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                ((RestSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                            }
                        }
                    }

                    updatesheet();

                    return 1 + 1;
                } else {
                    //当前在第一小节,点击了上一个
                    ToastUtils.showShort(getContext(), "已经是第1小节啦~");
                    // No selection change and no re-layout in this case.
                    return 1;
                }
            } else {
                //不是第一小节
                if (isNext) {
                    setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currentMeasure_ + 1) + " 小节");

                    int currentMeasure = 1;
                    for (int i = 0; i < symbols.size(); i++) {
                        if (symbols.get(i) instanceof BarSymbol) {
                            currentMeasure++;
                        }

                        if (currentMeasure == currentMeasure_ + 1) {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ChordSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((RestSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                            }
                        } else {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                ((ChordSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                ((RestSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                            }
                        }
                    }

                    updatesheet();

                    // The returned measure number is what scrollSheet turns into a 0-based index.
                    return currentMeasure_ + 1;
                } else {
                    setupTvIndexNum(tv_fragment_gaokao_listen_chord_num, "第 " + (currentMeasure_ - 1) + " 小节");

                    int currentMeasure = 1;
                    for (int i = 0; i < symbols.size(); i++) {
                        if (symbols.get(i) instanceof BarSymbol) {
                            currentMeasure++;
                        }

                        if (currentMeasure == currentMeasure_ - 1) {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ChordSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((RestSymbol) symbols.get(i)).setSelected(true);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                sheet.setSelectedSymbol(symbols.get(i), i - 2);
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(true);
                            }
                        } else {
                            if (symbols.get(i) instanceof ChordSymbol) {
                                ((ChordSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof RestSymbol) {
                                ((RestSymbol) symbols.get(i)).setSelected(false);
                            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol) symbols.get(i)).setSelected(false);
                            }
                        }
                    }

                    updatesheet();

                    return currentMeasure_ - 1;
                }
            }
        }
    }

    /**
     * Applies an option to the current measure and returns that measure's 1-based number, or -1
     * when symbols is empty. First, the measure's chords, rests and three-links are replaced by
     * the template's notes for the same measure, taken from answerSmq. Then the selected symbol is
     * replaced by the option's chords, rests and three-links, and the last inserted one is
     * selected before the sheet is re-laid out.
     */
    public int updateSheet(HYCTMusicXml xml) {

        if (symbols.size() <= 0) {
            return -1;
        }

        if (sheet == null || sheet.getSelectedSymbol() == null) {
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof LinkSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof RestSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                }
            }
        }


        int currentId = sheet.getSelectedSymbolIndex() + 2;//当前选中的index

        int currentMeasure_ = 0;//当前选中的小节索引
        // Here the count starts at 0, so currentMeasure_ is the 0-based measure, matching
        // answerMeasure_ below, which counts the template's bars the same way.
        for (int i = 0; i < currentId; i++) {
            if (symbols.get(i) instanceof BarSymbol) {
                currentMeasure_++;
            }
        }

        ArrayList<MusicSymbol> answerChord = new ArrayList<MusicSymbol>();
        int answerMeasure_ = 0;
        //找到答案中当前小节的音符
        for (int i = 0; i < answerSmq.getSymbols().size(); i++) {
            if (answerSmq.getSymbols().get(i) instanceof BarSymbol) {
                answerMeasure_++;
            }

            if (answerMeasure_ == currentMeasure_) {


                if (answerSmq.getSymbols().get(i) instanceof RestSymbol) {
                    answerChord.add(answerSmq.getSymbols().get(i));
                }
                if (answerSmq.getSymbols().get(i) instanceof ChordSymbol) {
                    answerChord.add(answerSmq.getSymbols().get(i));
                }
                if (answerSmq.getSymbols().get(i) instanceof ThreeLinkSymbol) {
                    answerChord.add(answerSmq.getSymbols().get(i));
                }

            } else if (answerMeasure_ > currentMeasure_) {
                // Stops at the template's bar after this measure, leaving answerMeasure_ at
                // currentMeasure_ + 1, the 1-based number returned at the end. If no bar follows,
                // the loop ends with answerMeasure_ equal to currentMeasure_.
                break;
            }
        }


        //删除原本音符
        boolean isHas = false;
        // The forward pass from the selected position to the next bar removes every chord, rest
        // and three-link. i steps back after each removal so the symbol that slid into place is
        // checked.
        for (int i = currentId; i < symbols.size(); i++) {

            if (symbols.get(i) instanceof BarSymbol) {
                break;
            }

            if (symbols.get(i) instanceof ChordSymbol) {
                symbols.remove(i);

                i--;
                isHas = true;
                continue;
            } else if (symbols.get(i) instanceof RestSymbol) {
                symbols.remove(i);
                i--;
                isHas = true;
                continue;
            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                symbols.remove(i);
                i--;
                isHas = true;
                continue;
            }

        }
        // The backward pass runs down to the previous bar and stops above index 0. Each removal
        // also lowers currentId, so afterwards currentId points at the first note slot of the
        // measure.
        for (int i = currentId - 1; i > 0; i--) {

            if (symbols.get(i) instanceof BarSymbol) {
                break;
            }

            if (symbols.get(i) instanceof ChordSymbol) {
                symbols.remove(i);
                isHas = true;

                currentId--;
                continue;
            } else if (symbols.get(i) instanceof RestSymbol) {
                symbols.remove(i);
                currentId--;
                isHas = true;
                continue;
            } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                symbols.remove(i);
                currentId--;
                isHas = true;
                continue;
            }

        }

        // Template notes are put back only if something was removed; the last one inserted becomes
        // the sheet's selection.
        if (isHas) {

            for (int i = 0; i < answerChord.size(); i++) {
                symbols.add(currentId + i, answerChord.get(i));

                if (i == answerChord.size() - 1) {
                    sheet.setSelectedSymbol(answerChord.get(i), currentId + i - 2);

                    // All selection flags are cleared first, so only the newly inserted symbol
                    // ends up flagged.
                    for (int j = 0; j < symbols.size(); j++) {
                        if (symbols.get(j) instanceof ChordSymbol) {
                            ((ChordSymbol) symbols.get(j)).setSelected(false);
                        } else if (symbols.get(j) instanceof RestSymbol) {
                            ((RestSymbol) symbols.get(j)).setSelected(false);
                        } else if (symbols.get(j) instanceof ThreeLinkSymbol) {
                            ((ThreeLinkSymbol) symbols.get(j)).setSelected(false);
                        }
                    }

                    if (symbols.get(currentId + i) instanceof ChordSymbol) {
                        ((ChordSymbol) symbols.get(currentId + i)).setSelected(true);
                    } else if (symbols.get(currentId + i) instanceof RestSymbol) {
                        ((RestSymbol) symbols.get(currentId + i)).setSelected(true);
                    } else if (symbols.get(currentId + i) instanceof ThreeLinkSymbol) {
                        ((ThreeLinkSymbol) symbols.get(currentId + i)).setSelected(true);
                    }

                }
            }
        }

        // If no selection exists at this point, the first chord, link, three-link or rest is
        // selected, so the replacement below has a target.
        if (sheet == null || sheet.getSelectedSymbol() == null) {
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ChordSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof LinkSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                } else if (symbols.get(i) instanceof RestSymbol) {
                    sheet.setSelectedSymbol(symbols.get(i), i - 2);
                    break;
                }
            }
        }
        sheet.getSelectedSymbol();

        //用选项中的音符替换当前选中的音符
        int selectedId = sheet.getSelectedSymbolIndex() + 2;
        // When the restore ran, the selection is the template's last note of this measure; it is
        // removed, and the option's chords, rests and three-links are inserted in its place in
        // order. Example: clef, time, R, Bar, R', Bar with R' at 4 and option notes C, D becomes
        // clef, time, R, Bar, C, D, Bar.
        symbols.remove(selectedId);
        SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(xml);
        for (int i = 0; i < question.getSymbols().size(); i++) {
            if (question.getSymbols().get(i) instanceof ChordSymbol) {
                symbols.add(selectedId, question.getSymbols().get(i));
                selectedId++;
            } else if (question.getSymbols().get(i) instanceof RestSymbol) {
                symbols.add(selectedId, question.getSymbols().get(i));
                selectedId++;
            } else if (question.getSymbols().get(i) instanceof ThreeLinkSymbol) {
                symbols.add(selectedId, question.getSymbols().get(i));
                selectedId++;
            }
        }

        int lastId = selectedId - 1;
        // selectedId is one past the last insert, so selectedId - 3 equals lastId - 2, the sheet
        // index of the last inserted symbol.
        sheet.setSelectedSymbol(symbols.get(lastId), selectedId - 3);

        for (int j = 0; j < symbols.size(); j++) {
            if (symbols.get(j) instanceof ChordSymbol) {
                ((ChordSymbol) symbols.get(j)).setSelected(false);
            } else if (symbols.get(j) instanceof RestSymbol) {
                ((RestSymbol) symbols.get(j)).setSelected(false);
            } else if (symbols.get(j) instanceof ThreeLinkSymbol) {
                ((ThreeLinkSymbol) symbols.get(j)).setSelected(false);
            }
        }

        if (symbols.get(lastId) instanceof ChordSymbol) {
            ((ChordSymbol) symbols.get(lastId)).setSelected(true);
        } else if (symbols.get(lastId) instanceof RestSymbol) {
            ((RestSymbol) symbols.get(lastId)).setSelected(true);
        } else if (symbols.get(lastId) instanceof ThreeLinkSymbol) {
            ((ThreeLinkSymbol) symbols.get(lastId)).setSelected(true);
            // For a selected three-link, its last inner ChordSymbol is flagged selected as well.
            for (int j = ((ThreeLinkSymbol) symbols.get(lastId)).getChords().size() - 1; j >= 0; j--) {
                if (((ThreeLinkSymbol) symbols.get(lastId)).getChords().get(j) instanceof ChordSymbol) {
                    ((ChordSymbol) ((ThreeLinkSymbol) symbols.get(lastId)).getChords().get(j)).setSelected(true);
                    break;
                }
            }
        }

        updatesheet();

        // The caller subtracts 1 from this value to index selectXmlList.
        return answerMeasure_;
    }

    /**
     * Takes a 1-based measure number, highlights the option recorded for that measure and scrolls
     * the answer sheet to it. The offset sums width minus 50 for each earlier measure of staff 0;
     * with widths 300 and 280, measure 3 scrolls to 250 + 230 = 480. Values below 1, such as -1
     * from an empty symbols list, are treated as measure 1.
     */
    private void scrollSheet(int index) {

        index = index - 1;
        if (index < 0) {
            index = 0;
        }

        // A -1 in selectXmlList matches no adapter position, so no option is highlighted.
        staffAdapter.setSelectIndex(selectXmlList.get(index));
        staffAdapter.notifyDataSetChanged();

        int scrollTo = 0;
        for (int i = 0; i < index; i++) {
            if (i < sheet.staffs.get(0).getMeasures().size()) {
                scrollTo = scrollTo + (sheet.staffs.get(0).getMeasures().get(i).getWidth() - 50);
            }
        }

        sheet.recordPlayScrollTo(scrollTo);

    }

    /**
     * Colours the text in three spans split at the first and last space: before the first space,
     * from it up to the last space, and from the last space to the end. For "第 12 小节" the spans
     * are [0,1), [1,4) and [4,7). The text needs at least one space, since indexOf would otherwise
     * return -1 as a span bound.
     */
    private void setupTvIndexNum(TextView textView, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#330228")), 0, text.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6121")), text.indexOf(" "), text.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#330228")), text.lastIndexOf(" "), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Option position chosen for each measure, with index 0 for measure 1. It is filled with -1
     * for each measure of staff 0 when the answer sheet is first drawn.
     */
    private ArrayList<Integer> selectXmlList = new ArrayList<Integer>();

    /**
     * Shows one small staff per parsed option in jiezouXml; tapping the icon or the staff applies
     * that option to the current answer measure. Its layout helpers repeat the fragment's, working
     * on local lists so the answer's symbols and staffs are left untouched.
     */
    public class GaokaoListenStaffAdapter extends RecyclerView.Adapter {

        /**
         * Position of the option shown as chosen; -1 shows none.
         */
        private int selectIndex = -1;

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_gaokao_listen_chord, null);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            LinearLayout.LayoutParams layoutParams ;
            // The shorter height goes with the three-column grid that setupOperation uses for more
            // than four options.
            if (getItemCount() > 4) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getContext().getResources().getDimension(R.dimen.dp_65)));
            } else {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getContext().getResources().getDimension(R.dimen.dp_80)));
            }

            if (selectIndex == position) {
                ((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setVisibility(View.INVISIBLE);
            }
            ((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord.setLayoutParams(layoutParams);
            // The item's staff is rebuilt on every bind, replacing any view left from an earlier
            // binding.
            setupStaffView(((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord, jiezouXml.get(position));

            // If setupStaffView added no view, getChildAt(0) is null; the exception is caught and
            // printed here, and the icon listener stays set.
            try {
                ((ViewHolder) holder).iv_item_fragment_gaokao_listen_chord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // updateSheet returns a 1-based measure; subtracting 1 gives the
                        // selectXmlList slot, clamped to the last slot and to 0. For example,
                        // measure 2 records this position in slot 1.
                        int index = updateSheet(jiezouXml.get(position)) - 1;
                        if (index >= selectXmlList.size()) {
                            index = selectXmlList.size() - 1;
                        }
                        selectXmlList.set(index < 0 ? 0 : index, position);

                        // answerSmq, which saveAswFile serialises, takes the option's divisions
                        // and time signature.
                        SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(jiezouXml.get(position));
                        answerSmq.setDivisions(question.getDivisions());
                        answerSmq.setTimesignature(question.getTimesignature());

                        // The selection then advances to the next measure, and the sheet scrolls
                        // there with the highlight read from selectXmlList.
                        int i = switchMeasureIndex(true);
                        scrollSheet(i);
                    }
                });

                ((SheetViewNewHorizontal) ((ViewHolder) holder).ll_item_fragment_gaokao_listen_chord.getChildAt(0)).setSelectChangeListener(new SheetViewNewNoteSelectChangeListener() {
                    @Override
                    public void onSheetViewClick() {

                        // Tapping the option's staff does the same as tapping its icon.
                        int index = updateSheet(jiezouXml.get(position)) - 1;
                        if (index >= selectXmlList.size()) {
                            index = selectXmlList.size() - 1;
                        }
                        selectXmlList.set(index < 0 ? 0 : index, position);

                        SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(jiezouXml.get(position));
                        answerSmq.setDivisions(question.getDivisions());
                        answerSmq.setTimesignature(question.getTimesignature());

                        int i = switchMeasureIndex(true);
                        scrollSheet(i);

                    }

                    @Override
                    public void onSelectChange() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The count is the number of parsed options, so the grid stays empty until the
            // downloads finish and notifyDataSetChanged runs.
            return jiezouXml.size();
        }

        /**
         * Draws one option as a staff inside linearLayout using the answer sheet's steps: merge
         * repeated bars, build staffs, double the last measure's width, sum the widths starting
         * from 4, and size staff 0. It reuses the fragment's midioption, so it must run after
         * showStaffInAnswerArea has set that field.
         */
        private void setupStaffView(LinearLayout linearLayout, HYCTMusicXml hyctMusicXml) {
            SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(hyctMusicXml);

            ArrayList<MusicSymbol> symbols1 = new ArrayList<MusicSymbol>();
            ArrayList<Staff> staffs1 = new ArrayList<Staff>();

            for(MusicSymbol musicSymbol : question.getSymbols()){
                symbols1.add(musicSymbol);
            }

            if(getContext()==null){
                return;
            }

            if (question == null || question.getSymbols() == null || question.getSymbols().size()<=0) {
                return;
            }
            linearLayout.removeAllViews();
            SheetMusicQuestion.drawlyric = true;
            CheckBarSymbol(symbols1);//去掉连续重复的Bar,只保留一个
            CreateStaffsForTrack(staffs1, symbols1, question.getKeysignature(), 0, 1);
            staffs1.get(0).getMeasures().get(staffs1.get(0).getMeasures().size()-1).setWidth((staffs1.get(0).getMeasures().get(staffs1.get(0).getMeasures().size()-1).getWidth())*2);
            int totalStaffWidth1 = 4;
            for (int i = 0; i < staffs1.get(0).getMeasures().size(); i++) {
                totalStaffWidth1 += staffs1.get(0).getMeasures().get(i).getWidth();
            }
            SheetViewNewHorizontal sheet1 = new SheetViewNewHorizontal(getActivity(), midioption, question);
            sheet1.setChordMoveAble(false);
            staffs1.get(0).setWidth(totalStaffWidth1);
            sheet1.setStaffs( staffs1,  question.getTimesignature(), false);
            sheet1.init();
            linearLayout.addView(sheet1);
        }

        /**
         * Same bar merge as the fragment's CheckBarSymbol, applied to the option's own list.
         */
        private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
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
         * Same measure splitting and staff grouping as the fragment's CreateStaffsForTrack,
         * filling the staffs list passed in rather than the fragment's field.
         */
        private void CreateStaffsForTrack(ArrayList<Staff> staffs, ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {
            int maxwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
            staffs.clear();
            ArrayList<Measure> measures = new ArrayList<Measure>();
            Measure measure = new Measure();
            measures.add(measure);
            for (int i = 2; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof TimeSigSymbol) {
                    continue;
                }
                measure.getSymbols().add(symbols.get(i));
                if ((symbols.get(i) instanceof BarSymbol)) {
                    measure = new Measure();
                    measures.add(measure);
                }
            }
            int idx = 0;
            for (Measure m : measures) {

                m.setSymbolScale(2);
                m.setMeasurenum(++idx);
            }
            idx = 0;

            ArrayList<Measure> measurelist = new ArrayList<Measure>();

            while (idx < measures.size() && measures.get(0).getSymbols().size() > 0) {
                int symbolwidth = SheetMusicKey.KeySignatureWidth(key);
                if(measures.size()==3){
                    System.out.println();
                }
                int end = getEnd( symbols,  idx,  idx,  measures, symbolwidth, 2.0,  key, maxwidth);
                end--;

                ArrayList<MusicSymbol> staffsymbols = new ArrayList<MusicSymbol>();
                while (idx <= end) {
                    if (measures.get(idx).getSymbols().size() > 0) {
                        staffsymbols.addAll(measures.get(idx).getSymbols());
                        measurelist.add(measures.get(idx));
                    }
                    idx++;
                }
                Staff staff = new Staff(staffsymbols, key, midioption, track,  totaltracks, (ClefSymbol) (symbols.get(0)));
                staff.setMeasures(measurelist);
                staffs.add(staff);
                measurelist = new ArrayList<Measure>();
                idx = end + 1;
            }
            if (symbols.size() == 2 && measures.size() == 1) {
                Staff staff = new Staff(symbols, key, midioption, track,  totaltracks, (ClefSymbol) (symbols.get(0)));
                staff.setMeasures(measurelist);
                staffs.add(staff);
            }
            int avail = 0;
            for (int i = 0; i < staffs.size(); i++) {

                if (i > 0) {
                    avail = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
                } else {
                    avail = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
                }

                //不是最后一行时，剩下的变长了
                if (i < staffs.size() - 1) {
                    if (staffs.get(i).getMeasures().size() >= 1)
                        staffs.get(i).setAllSymbolsScalse((1.0 * avail) / staffs.get(i).getAllMeasureWidth());
                }

                if (staffs.get(i).getMeasures().size() > 0) {
                    staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
                }
            }
            staffs.get(0).setTimesymbol(((TimeSigSymbol) (symbols.get(1))));
        }

        /**
         * Same staff fitting as the fragment's getEnd: it returns one past the last measure placed
         * and uses the same 99999 width limit.
         */
        private int getEnd(ArrayList<MusicSymbol> symbols, int start, int idx, ArrayList<Measure> measureList, int symbolwidth,
                                       double scale, KeySignature key, int maxwidth) {
            int end;
            double sym_scale = scale;
            for (end = idx; end < measureList.size(); end++) {
                if (end > start) {
                    if (measureList.get(end).getWidth() + symbolwidth > 99999) {

                        if (sym_scale <= 1) {
                            measureList.get(end).setSymbolScale(2);
                            return end;
                        }

                        double last_scale = sym_scale;
                        while (sym_scale > 1 && measureList.get(end).getWidth() + symbolwidth > 99999) {
                            double next = sym_scale * 0.8;
                            if (!(next > 1)) {
                                break;
                            }
                            symbolwidth = SheetMusicKey.KeySignatureWidth(key);
                            for (int i = start; i <= end; i++) {
                                measureList.get(i).setSymbolScale(next);
                                symbolwidth += measureList.get(i).getWidth();
                            }
                            symbolwidth = symbolwidth - measureList.get(end).getWidth();
                            sym_scale = sym_scale * 0.8;
                        }
                        if (measureList.get(end).getWidth() + symbolwidth > 99999) {
                            while (start < end) {
                                measureList.get(start).setSymbolScale(last_scale);
                                start++;
                            }
                            measureList.get(end).setSymbolScale(2);
                            return end;
                        }

                    }
                } else {

                    if (measureList.get(end).getWidth() > 99999 - symbols.get(0).getWidth() - 9) {

                        int avail = 0;
                        if (start > 0) {
                            avail = SheetMusicKey.PageWidth - symbols.get(0).getWidth();
                        } else {
                            avail = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - symbols.get(0).getWidth();
                        }
                        int maxwidth_ = avail - 9;
                        while (measureList.get(end).getWidth() > maxwidth_) {
                            measureList.get(end).setSymbolScale(measureList.get(end).getSymbolScale() * (1.0 * (maxwidth_ - 50) / measureList.get(end).getWidth()));
                        }
                        end++;
                        return end;
                    }
                }
                symbolwidth += measureList.get(end).getWidth();
            }
            return end;
        }

        /**
         * Holds the option's staff container and its selection icon.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_item_fragment_gaokao_listen_chord;
            ImageView iv_item_fragment_gaokao_listen_chord;

            private ViewHolder(View itemView) {
                super(itemView);
                ll_item_fragment_gaokao_listen_chord = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_gaokao_listen_chord);
                iv_item_fragment_gaokao_listen_chord = (ImageView) itemView.findViewById(R.id.iv_item_fragment_gaokao_listen_chord);
            }
            
        }
    }

    /**
     * Nothing happens here; view lookup and setup are done in init instead.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }
}
