/*
 * Lets a student answer a staff-notation question by building a rhythm on a treble staff in 3/4
 * time, then uploading it as a MusicXML answer file. Startup runs findView, getParam and initView
 * in that order. The question arrives as a Parcelable argument, and a template file is downloaded
 * and parsed on a worker thread. Its symbols are appended after a clef and a time signature in the
 * shared symbols list. A grid of rhythm patterns, loaded from assets into parallel image and XML
 * lists, inserts each pattern's chords into that list next to the selection. After each change
 * updatesheet groups the list into measures, splits them into width-fitted staffs and hands them
 * to the SheetViewNew, while uploadFile writes the list back through smq and records the uploaded
 * URL for getAnswer.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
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

/**
 * 高考 五线谱
 */
public class GaokaoStaff_YinChengFragment extends GaokaoBaseFragment {

    /**
     * Last file written by uploadFile, set on the worker thread before the upload starts.
     */
    File answerFile;
    private View view;
    private LinearLayout ll_fragment_zhongkao_staff_title_content;
    private LinearLayout ll_fragment_zhongkao_staff_answer;
    private TextView tv_fragment_zhongkao_staff_title;
    private LinearLayout ll_fragment_zhongkao_staff_yincheng;
    private RecyclerView rv_fragment_zhongkao_staff_yincheng;
    private TextView tv_fragment_zhongkao_staff_yincheng_clear;



    /**
     * Display options built in initsheetdata and passed to every Staff created in
     * CreateStaffsForTrack.
     */
    MidiOptions midioption;
    /**
     * Question read from the fragment arguments; its id goes into the answer and the saved file,
     * and its template URL seeds the staff.
     */
    ResultCollegeQuestionPageModel questionModel;

    /**
     * Working symbol list the sheet is drawn from. Index 0 must hold the ClefSymbol and index 1
     * the TimeSigSymbol: Add refuses to insert before index 2, CheckBarSymbol and measure building
     * start at 2, CreateStaffsForTrack casts both, and the pattern grid offsets sheet selection
     * indexes by 2.
     */
    ArrayList<MusicSymbol> symbols=new ArrayList<MusicSymbol>();
    public ArrayList<ArrayList<MidiEvent>> allEvents =new ArrayList<>();
    /**
     * Question model. initsheetdata fills its clef, time and key, the template parse replaces it,
     * and uploadFile puts symbols back into it before serialising.
     */
    private SheetMusicQuestion smq=new SheetMusicQuestion();
    /**
     * Staffs produced by the last CreateStaffsForTrack run; cleared and rebuilt on every
     * updatesheet.
     */
    ArrayList<Staff> staffs=new ArrayList<Staff>();
    int num=71;
    int currtiem=0;
    int note=1;
    /**
     * Three-four time, used both for the TimeSignature and for the drawn TimeSigSymbol.
     */
    int numerator=3;
    int denominator=4;
    /**
     * Divisions value set on smq and passed to its TimeSignature.
     */
    int PRON=  256;

    /**
     * Created once by initsheet and added to the answer area; Add, updatesheet and the pattern
     * grid use it after that.
     */
    SheetViewNew sheet =null;
    /**
     * Reused across calls: uploadFile stores the file URL here and getAnswer fills in the id.
     */
    QuestionAnswer questionAnswer=new QuestionAnswer();


    @Override
    protected int setContentView() {
        return R.layout.fragment_zhongkao_staff;
    }

    /**
     * Order matters: the views must be found and the question read before initView uses both.
     */
    @Override
    public void init(Bundle savedInstanceState, View view) {
        findView(view);
        getParam();
        initView();
    }

    private void findView(View view) {
        ll_fragment_zhongkao_staff_title_content = view.findViewById(R.id.ll_fragment_zhongkao_staff_title_content);
        ll_fragment_zhongkao_staff_answer = view.findViewById(R.id.ll_fragment_zhongkao_staff_answer);
        tv_fragment_zhongkao_staff_title = view.findViewById(R.id.tv_fragment_zhongkao_staff_title);
        ll_fragment_zhongkao_staff_yincheng = view.findViewById(R.id.ll_fragment_zhongkao_staff_yincheng);
        rv_fragment_zhongkao_staff_yincheng = view.findViewById(R.id.rv_fragment_zhongkao_staff_yincheng);
        tv_fragment_zhongkao_staff_yincheng_clear = view.findViewById(R.id.tv_fragment_zhongkao_staff_yincheng_clear);
    }
    /**
     * Builds the argument bundle that getParam reads back under the same key.
     */
    public static Bundle initParam(ResultCollegeQuestionPageModel model){
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel",model);
        return bundle;
    }
    /**
     * getArguments() is null when the fragment was created without the bundle from initParam, and
     * this line then throws.
     */
    private void getParam() {
        questionModel = getArguments().getParcelable("questionModel");
    }

    private void initView() {
        // Four pattern tiles per row in the rhythm grid.
        rv_fragment_zhongkao_staff_yincheng.setLayoutManager(new GridLayoutManager(getContext(),4));
        // Pattern assets load on their own worker thread, in parallel with the template download
        // started below.
        setupStaffYG();
        if(questionModel!=null) {
            setTitleView(tv_fragment_zhongkao_staff_title, ll_fragment_zhongkao_staff_title_content, questionModel);
            // Without a template URL, initsheetdata never runs, so sheet stays null and symbols
            // stays empty.
            String fileUrl=questionModel.getTemplateFileUrl();
            if(!TextUtils.isEmpty(fileUrl)){
                FileManager.getInstance().downloadFileByFileUrl(fileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onFinish(final String path) {
                        // The download may finish after the fragment is detached; the result is
                        // dropped then.
                        if(getContext()==null){
                            return;
                        }
                        ((BaseActivity)getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because the first step creates and
                                // attaches the sheet view.
                                showStaffInAnswerArea(path);
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFail(String meessage) {

                    }
                });
            }
        }
    }



    //在答题区显示五线谱
    private void showStaffInAnswerArea(String path) {
        // Clef, time signature and an empty sheet are set up synchronously first, so they sit at
        // indexes 0 and 1 before the parsed symbols are appended.
        initsheetdata();
        new Thread() {
            public void run() {
                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml starCMusicXml = MusicXmlService.getMusicXml(fi);
                // smq is replaced by the parsed question, so later reads of its key, time
                // signature and symbols come from the template, not from initsheetdata.
                smq = Parse_multi.ParseXmlToMusicSymbols(starCMusicXml);
                // Template symbols are appended after the clef and time signature already in
                // symbols.
                for(MusicSymbol symbol:smq.getSymbols()){
                    symbols.add(symbol);
                }
                // The fragment may have been detached while parsing.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Redraws only when the template yielded symbols; otherwise the sheet
                        // keeps the clef-and-time view drawn by initsheetdata.
                        if(smq!=null &&smq.getSymbols()!=null &&smq.getSymbols().size()>0){
                            updatesheet();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Must run on the UI thread because it builds the sheet view. With symbols empty, the two Add
     * calls take Add's short-list branch and append the clef and then the time signature at
     * indexes 0 and 1.
     */
    private void initsheetdata() {
        midioption=new MidiOptions();
        midioption.twoStaffs=false;
        midioption.showNoteLetters= 3;
        midioption.showPiano=false;
        midioption.shade1Color=Color.BLUE;
        midioption.shade2Color=Color.GREEN;
        midioption.scrollVert=true;
        // Hands the shared symbols list to smq before the sheet view is built from smq.
        smq.setSymbols(symbols);
        smq.setDivisions(PRON);
        // Time signature uses the same numerator, denominator and divisions as the drawn symbol.
        smq.setTimesignature(new TimeSignature(numerator,denominator,PRON, 75 * 10000));;
        smq.setClef(Clef.Treble);
        smq.setClefsymbol( new ClefSymbol(Clef.Treble, 0, false));
        smq.setTimesymbol(new TimeSigSymbol(numerator,denominator));
        smq.setKeysignature(new KeySignature(0,0));

        // Clef first, then time signature: this is the index 0 / index 1 layout the other methods
        // rely on.
        AddCelfSymbol();
        AddTimeSigSymbol();
        // The sheet must exist before updatesheet, which calls sheet.setStaffs.
        initsheet();
        updatesheet();
    }

    private void AddCelfSymbol()
    {
        Add(smq.getClefsymbol());
    }

    private void AddTimeSigSymbol()
    {
        Add(smq.getTimesymbol());
    }

    private void initsheet()
    {
        // Guarded so that repeated setup never adds a second sheet view to the answer area.
        if(sheet==null) {
            sheet = new SheetViewNew(getActivity(), null, smq);
            sheet.setChordMoveAble(true);
            sheet.init();
            // Width fills the parent; height is the sheet's own minimum height after init.
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  sheet.getMinimumHeight());
            sheet.setLayoutParams(params);
            ll_fragment_zhongkao_staff_answer.addView(sheet);
        }
    }

    /**
     * Rebuilds all staffs from symbols and pushes them to the sheet. Any exception, including one
     * from a null sheet, is printed and swallowed.
     */
    private void updatesheet()
    {
        try
        {
            // Runs of bar lines are collapsed first; otherwise each extra bar would form a measure
            // holding only a bar line.
            CheckBarSymbol(symbols);
            // A single track: track 0 of 1.
            CreateStaffsForTrack(symbols,smq.getKeysignature(),0,1);
            sheet.setStaffs(staffs,smq.getTimesignature(),false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts one symbol into symbols or merges it into a neighbour. The position is just before
     * the first selected chord or rest, just after a selected triplet group, or the end of the
     * list when nothing is selected. The symbol before that position then decides the case: a
     * LinkSymbol attaches to the chord before it, a triplet group absorbs notes, a chord carrying
     * a link ties to the new symbol, and bar lines go at the end.
     */
    private void Add(MusicSymbol symbol)
    {
        int startindex=0;

        // With a selection, searches for the flagged chord, rest or triplet. If none is flagged,
        // startindex stays 0 and the method returns below.
        if(sheet!=null && sheet.getSelectedSymbol()!=null)
        {
            for (int j = 0; j < symbols.size(); j++) {
                if ((symbols.get(j) instanceof ChordSymbol && ((ChordSymbol)symbols.get(j)).isSelected()) || (symbols.get(j) instanceof RestSymbol && ((RestSymbol)symbols.get(j)).isSelected())) {
                    startindex = j;
                    break;
                } else if (symbols.get(j) instanceof ThreeLinkSymbol && ((ThreeLinkSymbol)symbols.get(j)).isSelected()) {
                    startindex = j + 1;
                    break;
                }
            }
            if(startindex>symbols.size()){
                startindex= symbols.size();
            }
            // Never inserts in front of the clef and time signature at indexes 0 and 1.
            if(startindex<2)
            {
                return;
            }
            // A triplet group cannot be inserted at a selection, only appended.
            if (symbol instanceof ThreeLinkSymbol) {
                return;
            }
        }
        else
        {
            startindex= symbols.size();
        }

        // Lists of zero or one symbol skip all merging and take the symbol directly; this is how
        // the clef and time signature get in.
        if(symbols!=null && symbols.size()>1)
        {
            // Example: with symbols [clef, time, A, B] and B selected, startindex is 3, so
            // lastsymbol is A and the new symbol would go between A and B.
            MusicSymbol lastsymbol= symbols.get(startindex - 1);
            // A LinkSymbol is never stored in the list. It is attached to the preceding chord as
            // the start of a tie, or dropped when no chord comes before.
            if(symbol instanceof LinkSymbol)
            {
                if(lastsymbol instanceof ChordSymbol)
                {
                    ChordSymbol cs= (ChordSymbol)lastsymbol;
                    LinkSymbol ls= (LinkSymbol)symbol;
                    cs.setLinksymbol(ls);
                    ls.setFirst(cs);
                    return;
                }
                else
                {
                    return;
                }
            }

            // A triplet group just before the insert point: chords and rests are added into the
            // group until it holds three.
            if (lastsymbol instanceof ThreeLinkSymbol)
            {
                ThreeLinkSymbol tms = (ThreeLinkSymbol) lastsymbol;
                // While the group holds fewer than three members, anything but a chord or rest is
                // dropped.
                if(!(symbol instanceof ChordSymbol)&&!(symbol instanceof RestSymbol)&&tms.getChords().size()<3)
                    return;
                if (tms.getChords().size() > 0)
                {
                    // A full group behaves like a normal neighbour: the symbol is inserted after
                    // it.
                    if(tms.getChords().size()==3){
                        symbols.add(startindex, symbol);
                        return;
                    }
                    // Every member must share the duration of the group's first member; a mismatch
                    // or a missing duration drops the symbol.
                    NoteDuration duration=null;
                    if (tms.getChords().get(0) instanceof ChordSymbol)
                        duration =((ChordSymbol) tms.getChords().get(0)).getDuration();
                    else
                        duration =((RestSymbol) tms.getChords().get(0)).getDuration();
                    NoteDuration xduration=null;
                    if ((symbol instanceof ChordSymbol) )
                        xduration =((ChordSymbol)symbol).getDuration();
                    else
                        xduration =((RestSymbol)symbol).getDuration();

                    if(duration==null || xduration==null ||duration!=xduration){
                        return;
                    }

                    if(tms.getChords().size()>0)
                    {
                        // When the group already holds two rests, a third rest is refused.
                        if(tms.getChords().size()==2 && tms.getChords().get(0) instanceof RestSymbol
                                && tms.getChords().get(1) instanceof RestSymbol && symbol instanceof RestSymbol){
                            return;
                        }

                        // A chord joining a group that starts with a chord takes over the first
                        // chord's note number on its first note.
                        if(tms.getChords().get(0) instanceof ChordSymbol && (symbol instanceof ChordSymbol) )
                        {
                            ChordSymbol sc2= (ChordSymbol)tms.getChords().get(0);
                            ((ChordSymbol)symbol).getNotes().get(0).setNumber(sc2.getNotenumber(), null);
                        }
                    }
                    tms.getChords().add(symbol);
                    return;
                }
                else
                {
                    // Empty group: the chord or rest becomes its first member, since other symbol
                    // types already returned above.
                    if(symbol instanceof ChordSymbol || symbol instanceof RestSymbol)
                    {
                        if (tms.getChords().size() > 0)
                        {
                            ChordSymbol sc2= (ChordSymbol)tms.getChords().get(0);
                            ((ChordSymbol)(symbol)).getNotes().get(0).setNumber(sc2.getNotenumber(), null);
                        }
                        tms.getChords().add(symbol);
                        return;
                    }
                }
            }

            // A chord before the insert point that carries a LinkSymbol: the new chord or rest
            // becomes the link's end, the chord gets tie start and the new symbol tie end, and
            // then the new symbol is inserted.
            if (lastsymbol instanceof ChordSymbol)
            {
                ChordSymbol cs = (ChordSymbol) lastsymbol;
                if (cs.getLinksymbol() != null)
                {
                    // Only a chord or rest can end a tie; other symbols are dropped.
                    if (!(symbol instanceof ChordSymbol) && !(symbol instanceof RestSymbol))
                        return;
                    cs.getLinksymbol().setEnd(symbol);

                    cs.setTie("start");
                    if ((symbol instanceof ChordSymbol) )
                    {
                        ((ChordSymbol)symbol).setTie("end");
                    }
                    else if(symbol instanceof RestSymbol)
                    {
                        ((RestSymbol)symbol).setTie("end");
                    }
                    symbols.add(startindex, symbol);
                }
                else {

                    symbols.add(startindex, symbol);

                }
            }
            else if(symbol instanceof BarSymbol)
            {
                // Bar lines ignore startindex and always go at the end of the list, and never
                // twice in a row.
                if(! (symbols.get(symbols.size() - 1) instanceof BarSymbol)) {
                    symbols.add(symbols.size(), symbol);
                }else if(sheet!=null&&sheet.getSelectedSymbol() != null )
                {
                }

            }
            else
            {
                // In every other case the selection is cleared before the insert, so the next Add
                // appends at the end.
                MusicSymbol selectsymbol = sheet.getSelectedSymbol();
                if(selectsymbol instanceof ChordSymbol)
                    ((ChordSymbol)selectsymbol).setSelected(false);
                if(selectsymbol instanceof RestSymbol)
                    ((RestSymbol)selectsymbol).setSelected(false);
                sheet.setSelectedSymbol(null, 0);
                symbols.add(startindex, symbol);
            }
        }
        else
        {
            // Here startindex equals the list size, because a selection with fewer than two
            // symbols already returned.
            symbols.add(startindex, symbol);
        }
    }


    /**
     * Removes all but the last of each run of consecutive BarSymbols and leaves indexes 0 and 1
     * alone. Example: [clef, time, A, bar, bar, bar] removes index 3 twice, stepping i back each
     * time, and ends as [clef, time, A, bar].
     */
    private  void CheckBarSymbol(ArrayList<MusicSymbol> symbols)
    {
        // Stops one short of the end because each check reads i + 1.
        for (int i = 2; i < symbols.size() - 1; i++)
        {
            if (symbols.get(i) instanceof BarSymbol && symbols.get(i + 1) instanceof BarSymbol)
            {
                symbols.remove(i);
                i--;
            }
        }
    }

    /**
     * Splits the symbols after the clef and time signature into measures, then packs the measures
     * into staffs that fit the page, rebuilding the staffs field. Expects symbols[0] to be a
     * ClefSymbol and symbols[1] a TimeSigSymbol, since both are cast.
     */
    private void CreateStaffsForTrack( ArrayList<MusicSymbol> symbols , KeySignature key, int track, int totaltracks)
    {
    /// Partition the measures into staffs and create the staffs.
        int w1 = SheetMusicKey.PageWidth - symbols.get(1).getWidth();

        int maxscreenwidth = w1;

        staffs.clear();
    /// Create whole measures
        ArrayList<Measure> wholemeasures = new ArrayList<Measure>();
        // Building starts with one open measure, so symbols before the first bar have a measure to
        // go into.
        Measure m = new Measure();
        wholemeasures.add(m);
        // A bar line closes the current measure and stays as its last symbol, so a trailing bar
        // leaves an empty last measure. Further TimeSigSymbols are skipped.
        for (int i = 2; i < symbols.size(); i++)
        {

            if (symbols.get(i) instanceof TimeSigSymbol)
            {
                continue;
            }

            m.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol)
            {
                m = new Measure();
                wholemeasures.add(m);
            }
        }


        // All measures start at scale 2.0, the largest scale getEnd uses; measure numbers are
        // 1-based.
        for (int i = 0; i < wholemeasures.size(); i++)
        {
            wholemeasures.get(i).setSymbolScale(2.0);
            wholemeasures.get(i).setMeasurenum(i + 1);
        }

        ArrayList<Measure> measures = new ArrayList<Measure>();
        int sc = 0;
        // getEnd always returns at least sc + 1, so end is at least sc and each pass takes one or
        // more measures and moves forward. An empty first measure, with no symbols after index 1
        // besides time signatures, skips packing.
        while (sc < wholemeasures.size() && wholemeasures.get(0).getSymbols().size() > 0)
        {
            int end = 0;
            int keysigw = SheetMusicKey.KeySignatureWidth(key);
            int wm = wholemeasures.size();

            if (wm == 3)
            {
                System.out.println();
            }

            // getEnd returns the first measure that does not fit, so one less is the last measure
            // on this staff.
            end = getEnd(sc, sc, wholemeasures, keysigw, 2.0, key, maxscreenwidth) - 1;

            ArrayList<MusicSymbol> staffsymbols = new ArrayList<MusicSymbol>();
            for (int i = sc; i <= end; i++)
            {
                staffsymbols.addAll(wholemeasures.get(i).getSymbols());
            }
            ArrayList<Measure> pms = new ArrayList<Measure>();
            for (int i = sc; i <= end; i++)
            {
                pms.add(wholemeasures.get(i));
            }
            // Every staff shares the clef at index 0.
            Staff staff = new Staff(staffsymbols, key, midioption, track, totaltracks, (ClefSymbol)symbols.get(0));
            staff.setMeasures(pms);
            staffs.add(staff);

            sc = end + 1;
        }

        // Clef and time signature only: one staff holding just those two symbols and no measures,
        // so the sheet still shows an empty staff.
        if (symbols.size() == 2 && wholemeasures.size() == 1)
        {
            Staff staff = new Staff(symbols, key, midioption, track, totaltracks, (ClefSymbol)symbols.get(0));
            staff.setMeasures(measures);

            staffs.add(staff);
        }

        // Second pass: scales every staff but the last to the usable width and hides the closing
        // bar line of each staff's last measure.
        for (int i = 0; i < staffs.size(); i++)
        {
            int w5;
            // Later staffs lose only the time signature's width; the first staff also loses the
            // clef's width.
            if (i > 0)
            {
                w5 = SheetMusicKey.PageWidth;
                w5 -= symbols.get(1).getWidth();
            }
            else
            {
                w5 = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
                w5 -= symbols.get(0).getWidth();
            }

            if (i < staffs.size() - 1)
            {
                if (staffs.get(i).getMeasures().size() >= 1)
                {
                    // The factor is usable width over current measure width; for example, 900
                    // usable over 600 of measures gives 1.5. The last staff keeps the scale getEnd
                    // left it at.
                    staffs.get(i).setAllSymbolsScalse((double)w5 * 1.0 / staffs.get(i).getAllMeasureWidth());
                }
            }

            if (staffs.get(i).getMeasures().size() > 0)
            {
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
            }
        }
        // Only the first staff is given the time signature symbol.
        staffs.get(0).setTimesymbol((TimeSigSymbol)symbols.get(1));

    }

    // Returns the index of the first measure that no longer fits on the staff starting at startmeasure,
    // shrinking the scale of the measures where possible.
    private int getEnd(int startmeasure, int endmeasure, ArrayList<Measure> measures, int keywidth, double scale, KeySignature key, int maxscreenwidth)
    {
        int width = 0;
        // Usable width: the first staff loses the time signature's width, while later staffs get
        // the whole page.
        int w1 = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        if (startmeasure > 0)
        {
            w1 = SheetMusicKey.PageWidth;
        }

        // The running width starts from the key signature width.
        width = keywidth;
        int sc = startmeasure;
        int em = endmeasure;
        for (; em < measures.size(); em++)
        {
            // Measures after the first on this staff are added while they fit, and all of them are
            // shrunk when one overflows.
            if (em > sc)
            {
                if (width + measures.get(em).getWidth() > w1)
                {
                    // Already at or below 1.0, nothing is left to shrink, so the overflowing
                    // measure is reset to 2.0 and starts the next staff.
                    if (scale <= 1.0)
                    {
                        measures.get(em).setSymbolScale(2.0);
                        return em;
                    }
                    // Shrinks sc..em by a factor of 0.8 per step while the scale stays above 1.0.
                    // From 2.0 the steps are 1.6, 1.28 and 1.024; the next, 0.8192, is refused, so
                    // at most three steps run.
                    double cursc = scale;
                    while (cursc > 1.0 && width + measures.get(em).getWidth() > w1)
                    {
                        double newsc = cursc * 0.8;
                        if (!(newsc > 1.0))
                        {
                            break;
                        }
                        System.out.println("getend sc:" + 0.8 + "scale:" + newsc);
                        // Recomputes the width at the new scale as the key signature plus measures
                        // sc..em, then takes em back off because the loop test adds it again.
                        int scaledwidth = SheetMusicKey.KeySignatureWidth(key);
                        for (int i = sc; i <= em; i++)
                        {
                            measures.get(i).setSymbolScale(newsc);
                            scaledwidth += measures.get(i).getWidth();
                        }
                        width = scaledwidth - measures.get(em).getWidth();
                        cursc = newsc;
                    }
                    // Still too wide at the smallest scale: sc..em-1 go back to the scale they had
                    // on entry, em is reset to 2.0, and the staff ends before it.
                    if (width + measures.get(em).getWidth() > w1)
                    {
                        for (int i = sc; i < em; i++)
                        {
                            measures.get(i).setSymbolScale(scale);
                        }
                        measures.get(em).setSymbolScale(2.0);
                        return em;
                    }
                    // It fits, so the reduced scale is kept for later overflow checks. Measures
                    // after em stay at 2.0 until a later overflow rescales the whole range.
                    scale = cursc;
                }
                // The running width grows by the measure at its current scale.
                width = width + measures.get(em).getWidth();
            }
            else
            {
                // First measure of a staff: if it alone is wider than the usable width less the
                // clef width and 9, it is shrunk to fit and given a staff of its own.
                if (measures.get(em).getWidth() > w1 - symbols.get(0).getWidth() - 9)
                {
                    // w2 is the page less the clef, also less the time signature on the first
                    // staff, and then less the right margin.
                    int w2 = SheetMusicKey.PageWidth - symbols.get(0).getWidth();
                    if (startmeasure > 0)
                    {
                        w2 = SheetMusicKey.PageWidth;
                        w2 = w2 - symbols.get(0).getWidth();
                    }
                    else
                    {
                        w2 = w2 - symbols.get(1).getWidth();
                    }
                    w2 -= 9;//right margin
                    while (measures.get(em).getWidth() > w2)
                    {
                        // Each pass multiplies the scale by (w2 - 50) / width, aiming 50 under the
                        // limit. With w2 of 1000 and a measure width of 1200, the factor is
                        // 950/1200, about 0.79.
                        measures.get(em).setSymbolScale( measures.get(em).getSymbolScale()*((double)(w2 - 50) / measures.get(em).getWidth()));
                    }

                    // Returning em + 1 ends the staff after this one measure.
                    em = em + 1;
                    return em;
                }
                width = width + measures.get(em).getWidth();
            }
        }
        // The measures ran out, so everything from sc onward fits and measures.size() is returned.
        return em;
    }

    /**
     * Content stays empty because the answer is the uploaded file, whose URL uploadFile stores in
     * questionAnswer. A call before the upload finishes leaves the file URL unset.
     */
    @Override
    public QuestionAnswer getAnswer() {
        questionAnswer.setQuestionId(questionModel.getId());
        questionAnswer.setContent("");
        return questionAnswer;
    }

    /**
     * Serialises smq, not symbols, so callers must set smq's symbols first, as uploadFile does.
     * The question id is passed along with the target folder.
     */
    public File saveAswFile(String path) {

        HYCTMusicXml starCMusicXml = Parse_multi.ParseSheetToXml(smq,null);
        return MusicXmlService.WtritToXml(starCMusicXml,path,questionModel.getId());

    }

    /**
     * Writes the answer file on a worker thread, then starts the upload on the UI thread. The
     * caller's listener hears only finish and fail.
     */
    @Override
    public void uploadFile(final FileUploadListener listener) {
        new Thread() {
            @Override
            public void run() {
                // Puts the current list into smq before serialising, because the template parse
                // may have left smq holding a different list.
                smq.setSymbols(symbols);
                answerFile = saveAswFile(FileManager.PATH_作答文件);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileManager.getInstance().uploadFile(answerFile, "answer",new FileUploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                // Stored before the caller is notified, so a getAnswer called from
                                // onFinish already carries the URL.
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String meessage) {
                                listener.onFail(meessage);
                            }
                        });
                    }
                });
            }
        }.start();
    }


    //设置节奏选择区
    private void setupStaffYG() {
        // Asset loading and XML parsing run off the UI thread. The clear button and grid are wired
        // back on the UI thread once both lists are filled, and exceptions in either step are
        // swallowed silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The two lists are parallel: a tile's position picks both its picture and its
                    // pattern, so position i in each list must describe the same pattern.
                    yinchengImgs.clear();
                    loadStaffYGImgAssest("rhythmics/images");
                    yinchengXml.clear();
                    loadStaffYGXmlAssest("rhythmics/xml");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Clear resets symbols to the clef and time signature, then
                                    // re-adds the template symbols held by smq.
                                    tv_fragment_zhongkao_staff_yincheng_clear.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The selection is dropped first, so Add appends
                                            // instead of searching for a selected symbol.
                                            if (sheet != null) {
                                                sheet.setSelectedSymbol(null,0);
                                            }
                                            symbols.clear();
                                            AddCelfSymbol();
                                            AddTimeSigSymbol();
                                            // Reference check: when smq still shares symbols,
                                            // reading it while adding to symbols would modify the
                                            // list being iterated.
                                            if (smq.getSymbols() != symbols) {
                                                for (MusicSymbol symbol : smq.getSymbols()) {
                                                    symbols.add(symbol);
                                                }
                                            }
                                            updatesheet();
                                        }
                                    });
                                    ll_fragment_zhongkao_staff_yincheng.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams totalLinearParams = (RelativeLayout.LayoutParams) ll_fragment_zhongkao_staff_yincheng.getLayoutParams();
                                    // Panel height is a third of the value UIUtils.getScreenInfo
                                    // returns.
                                    int height = UIUtils.getScreenInfo(false, getActivity()) / 3;
                                    totalLinearParams.height = height;

                                    // The adapter is set only now, after both asset lists are
                                    // loaded.
                                    rv_fragment_zhongkao_staff_yincheng.setAdapter(new MyYCAdapter());




                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                } catch (Exception ex) {

                }
            }


        }).start();
    }


    /**
     * Walks the folder depth first. An entry that lists children is treated as a folder and
     * recursed into; anything else is decoded as a bitmap and appended, as null if decoding fails.
     * An empty or missing folder adds nothing.
     */
    private void loadStaffYGImgAssest(String path) {
        try {
            AssetManager mAssetManager = getActivity().getAssets();//获得assets资源管理器
            String[] list = mAssetManager.list(path);//通过管理器获得assets中的图片资源
            if (list == null || list.length <= 0)
                return;

            if (list != null) {//遍历获得到的图片资源数组
                for (int i = 0; i < list.length; i++) {
                    String bbpath = path + "/" + list[i];
                    String[] list1 = mAssetManager.list(bbpath);
                    if (list1 != null && list1.length > 0) {
                        loadStaffYGImgAssest( bbpath);
                        continue;
                    }
                    Bitmap bbb = getImageFromAssetsFile(mAssetManager,bbpath);//通过图片完整路径及管理器，得到图片的bitmap对象
                    yinchengImgs.add(bbb);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same depth-first walk as loadStaffYGImgAssest, but each file is parsed as MusicXML into a
     * SheetMusicQuestion pattern.
     */
    private void loadStaffYGXmlAssest(String path) {
        try {
            AssetManager mAssetManager = getActivity().getAssets();//获得assets资源管理器
            String[] list = mAssetManager.list(path);//通过管理器获得assets中的xml资源
            if (list == null || list.length <= 0)
                return;

            if (list != null) {//遍历获得到的xml资源数组
                for (int i = 0; i < list.length; i++) {
                    String bbpath = path + "/" + list[i];
                    String[] list1 = mAssetManager.list(bbpath);
                    if (list1 != null && list1.length > 0) {
                        loadStaffYGXmlAssest( bbpath);
                        continue;
                    }
                    InputStream in = null;
                    try {
                        in = mAssetManager.open(bbpath);
                        HYCTMusicXml starCMusicXml = MusicXmlService.getMusicXml(in);
                       yinchengXml.add(  Parse_multi.ParseXmlToMusicSymbols(starCMusicXml));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        in.close();
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从assets中读取图片
     * 注:path 从assets子文件夹开始写起，如：book/xml/xx.jpg
     */
    public Bitmap getImageFromAssetsFile(AssetManager mAssetManager,String path) {

        // Returns null when the asset cannot be opened or read; the return inside finally also
        // discards any other exception.
        Bitmap image = null;
        try {
            InputStream is = mAssetManager.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            return image;
        }

    }
    /**
     * Pattern tile pictures filled by loadStaffYGImgAssest; the list's size sets the grid's item
     * count.
     */
    private ArrayList<Bitmap> yinchengImgs = new ArrayList<Bitmap>();
    /**
     * Parsed patterns, in the same order as yinchengImgs; a tap inserts the ChordSymbols of the
     * entry at the tile's position.
     */
    private ArrayList<SheetMusicQuestion> yinchengXml = new ArrayList<SheetMusicQuestion>();

    /**
     * Grid of rhythm pattern tiles; tapping one inserts that pattern's chords into the staff.
     */
    private class MyYCAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_staff_yincheng, null);
            return new VH(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Nothing is bound once the fragment is detached.
            if (getActivity() == null) {
                return;
            }
            VH vh = (VH) holder;
            vh.iv_item_staff_yincheng.setImageBitmap(yinchengImgs.get(position));
            // The position is stored on the view and read back in the click handler.
            vh.ll_item_staff_yincheng.setTag(R.id.ll_item_staff_yincheng, position);
            vh.ll_item_staff_yincheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.ll_item_staff_yincheng);
                    // Does nothing until symbols has content, that is, until the template has set
                    // up the sheet.
                    if (symbols.size() > 0) {
                        MusicSymbol  curchord;
                        int startindex = 0;
                        // With no selection, the first chord, link, triplet or rest is selected at
                        // sheet index i - 3. Insertion later happens at that index + 3, so the
                        // pattern lands at list index i, just before that symbol. Example: a first
                        // note at list index 2 gives selection index -1 and startindex 2.
                        if(sheet==null || sheet.getSelectedSymbol() == null){

                            for (int i = 0; i < symbols.size(); i++) {

                                if ((symbols.get(i) instanceof ChordSymbol)) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 3);
                                    break;
                                } else if ((symbols.get(i) instanceof LinkSymbol)) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 3);
                                    break;
                                } else if ((symbols.get(i) instanceof ThreeLinkSymbol)) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 3);
                                    break;
                                } else if ((symbols.get(i) instanceof RestSymbol)) {
                                    sheet.setSelectedSymbol(symbols.get(i), i - 3);
                                    break;
                                }
                            }

                            curchord  = sheet.getSelectedSymbol();
                        }
                        else {
                            curchord  = sheet.getSelectedSymbol();
                        }
                        // Sheet selection indexes are list indexes minus 2, so the slot one past
                        // the selected symbol is the selected index + 3.
                        startindex = sheet.getSelectedSymbolIndex() + 1 + 2;//skip Clef and time
                        // A selected rest is replaced: the rest itself is removed and the pattern
                        // goes in at its place.
                        if(curchord instanceof RestSymbol ){
                           int restindex = symbols.indexOf(curchord);
                           if (restindex >= 0) {
                               symbols.remove(restindex);
                               startindex = restindex;
                           }
                         }

                        // Only the pattern's ChordSymbols are inserted; its rests, bars and other
                        // symbols are skipped. The inserted objects are the same instances held in
                        // yinchengXml.
                        for (int i = 0; i < yinchengXml.get(index).getSymbols().size() ; i++) {
                            if (yinchengXml.get(index).getSymbols().get(i) instanceof ChordSymbol) {
                                symbols.add(startindex++, yinchengXml.get(index).getSymbols().get(i));
                            }
                        }
                        // Selects the last inserted chord, turning its list index back into a
                        // sheet index by subtracting 2. The next tap then continues right after
                        // it.
                        sheet.setSelectedSymbol(symbols.get(startindex-1), startindex - 1 - 2);
                        updatesheet();
                    }


                }
            });
        }



        @Override
        public int getItemCount() {
            // Counts images, not patterns, so yinchengXml needs at least as many entries.
            return yinchengImgs.size();
        }

        class VH extends RecyclerView.ViewHolder {
            LinearLayout ll_item_staff_yincheng;
            ImageView iv_item_staff_yincheng;

            public VH(@NonNull View itemView) {
                super(itemView);
                ll_item_staff_yincheng = itemView.findViewById(R.id.ll_item_staff_yincheng);
                iv_item_staff_yincheng = itemView.findViewById(R.id.iv_item_staff_yincheng);
            }
        }
    }

    /**
     * Nothing loads lazily; all setup happens in init.
     */
    @Override
    protected void lazyLoad() {
    }
}
