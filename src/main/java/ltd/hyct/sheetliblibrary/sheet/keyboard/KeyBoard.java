/*
 * Runs an Android screen where note, rest, bar, accidental and pitch keys build a list of music
 * symbols and redraw it as staff rows after each input. The shared symbols list is built with the
 * clef at index 0 and the time signature at index 1. Edits go after the symbol selected in the
 * sheet view, or at the end, and currtiem holds the tick position for the next note or rest. Each
 * redraw goes through updatesheet: CheckBarSymbol merges adjacent bar lines, CreateStaffsForTrack
 * cuts the list into measures at each bar, getEnd packs measures into rows and rescales them, and
 * the view draws the result. A file path in the launching intent replaces the question with one
 * parsed from MusicXML, and SaveForFile writes the question as MIDI and plays it.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.R;
import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiFile;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.NoteScale;
import ltd.hyct.sheetliblibrary.other.Staff;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.adapter.Adapter_grid;
import ltd.hyct.sheetliblibrary.sheet.adapter.CandidateDataManager;
import ltd.hyct.sheetliblibrary.sheet.adapter.InputType;
import ltd.hyct.sheetliblibrary.sheet.adapter.KeyIterm;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Keeps the whole editing state in fields: symbols, smq, staffs and currtiem. Every input handler
 * changes them in place, and the next updatesheet call rebuilds the drawing from them.
 */
public class KeyBoard extends Activity {

    /**
     * sheetlayout is the container that initsheet adds the SheetMusicKey view to.
     */
    LinearLayout sheetlayout, keyboard_keylayout;
    MidiOptions option;
    /**
     * The drawing view. Its selected symbol decides where Add inserts and which symbol
     * accidentals, dots, pitch shifts and deletes act on.
     */
    SheetMusicKey sheet;
    Adapter_grid adapter_grid;
    /**
     * Denominator of the last note value entered, such as 4 for a quarter. It is used to advance
     * currtiem after a note.
     */
    int currentquter;
    /**
     * Kept so that AddChordVar can reuse one toast and swap its text, instead of stacking a new
     * toast for each rejected pitch shift.
     */
    Toast toast;

    /**
     * Static, so the last loaded MusicXML document is shared by every instance of this activity.
     */
    public static HYCTMusicXml xml;
    TextView msg;
    TextView tv_visable;
    GridView gridview;

    /**
     * An empty event list. It is the only track in allEvents, which initsheet parses so that
     * MidiOptions has a MidiFile to be built from.
     */
    ArrayList<MidiEvent> controls = new ArrayList<MidiEvent>();
    /**
     * The editable symbol sequence. The layout methods cast get(0) to ClefSymbol and get(1) to
     * TimeSigSymbol, so these two must keep their places ahead of every note, rest and bar.
     */
    ArrayList<MusicSymbol> symbols = new ArrayList<MusicSymbol>();

    // 绑定的view id
    int[] views = new int[]{R.id.left_combin, R.id.left_fourfour, R.id.left_point, R.id.left_sharp,
            R.id.left_threecombin, R.id.left_treble, R.id.center_eight, R.id.center_four,
            R.id.center_half, R.id.center_measure, R.id.center_sixteen, R.id.center_stop,
            R.id.center_stopeight, R.id.center_stopfour, R.id.center_stopsixteen,
            R.id.center_stopthtwo, R.id.center_stoptwo, R.id.center_thirtytwo, R.id.center_va_add,
            R.id.center_va_minus, R.id.center_whole, R.id.right_delete, R.id.right_down,
            R.id.right_finish, R.id.right_up, R.id.keyboard_newquestion, R.id.keyboard_send};

    /**
     * Track list handed to midifile.parse. It holds only controls.
     */
    public ArrayList<ArrayList<MidiEvent>> allEvents = new ArrayList<ArrayList<MidiEvent>>();
    MidiFile midifile = new MidiFile("keyboard_test");

    /**
     * Ticks per quarter note. With 960, a note value d lasts PRON*4/d ticks, so an eighth gives
     * 960*4/8 = 480. Loading a file replaces it with the file's divisions.
     */
    int PRON = 960;

    /**
     * The question being edited. It holds key signature, time signature and the clef and time
     * signature symbols. onCreate gives it the symbols list, and a loaded file replaces it.
     */
    private SheetMusicQuestion smq = new SheetMusicQuestion();

    /**
     * Sets up the default 3/4 treble question before initview adds its clef and time signature
     * symbols to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_layout);

        // The clef and time signature images are loaded before any of those symbols are built or
        // drawn.
        ClefSymbol.LoadImages(this);
        TimeSigSymbol.LoadImages(this);

        // From here smq reads from the same list that the input methods edit.
        smq.setSymbols(symbols);
        smq.setDivisions(PRON);
        smq.setTimesignature(new TimeSignature(3, 4, PRON, 60));
        smq.setClef(Clef.Treble);
        smq.setClefsymbol(new ClefSymbol(Clef.Treble, 0, false));
        smq.setTimesymbol(new TimeSigSymbol(3, 4));
        // This key signature is the one passed to every Staff that the layout methods build, and
        // to every new chord and the row width calculation.
        smq.setKeysignature(new KeySignature(0, 0));
        setTitle("节奏听写");
        initview();
    }

    /**
     * 初始化界面
     */
    private void initview() {
        // Looks up the views, wires the listeners, seeds the list with clef and time signature,
        // creates the sheet view and draws once. After that it optionally loads a file.
        sheetlayout = (LinearLayout) findViewById(R.id.keyboard_sheetlayout);
        keyboard_keylayout = (LinearLayout) findViewById(R.id.keyboard_keylayout);
        tv_visable = (TextView) findViewById(R.id.keyboard_visiable);
        // The visibility label shares the one click listener with every keyboard button.
        tv_visable.setOnClickListener(click);

        // Every id in views gets the same listener, so each button press clears the message and
        // redraws.
        for (int i = 0; i < views.length; i++) {
            findViewById(views[i]).setOnClickListener(click);
        }
        msg = (TextView) findViewById(R.id.keyboard_msg);
        gridview = (GridView) findViewById(R.id.keyboard_grid);
        adapter_grid = new Adapter_grid(KeyBoard.this);
        gridview.setAdapter(adapter_grid);
        gridview.setOnItemClickListener(itermclick);
        // controls must be in allEvents before initsheet parses it.
        allEvents.add(controls);
        // Clef first, then time signature. sheet is still null here and the list holds at most one
        // item, so Add appends each one at the end, giving indexes 0 and 1.
        AddCelfSymbol();
        AddTimeSigSymbol();
        // initsheet must run before updatesheet, which calls sheet.setStaffs.
        initsheet();
        updatesheet();

        //绘制所选择的xml文件
        String path = getIntent().getStringExtra("file_path");
        // Without a file_path extra the screen keeps the empty default question.
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                try {
                    xml = MusicXmlService.getMusicXml(new FileInputStream(f));
                    SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(xml);
                    // The parsed symbols are laid out with the XML variant, which drops the
                    // trailing empty measure and does not run CheckBarSymbol.
                    CreateStaffsForTrackFromXml(question.getSymbols(), question.getKeysignature(), 0, 1);
                    sheet.setStaffs(staffs, question.getTimesignature(), true);
                    // Replacing smq, symbols and PRON makes later edits, redraws and MIDI export
                    // work on the loaded question, not the default one.
                    smq = question;
                    symbols = question.getSymbols();
                    PRON = question.getDivisions();
                    //显示当前打开的文件
                    setTitle(f.getName());
                    //显示发送按钮
                    findViewById(R.id.keyboard_send).setVisibility(View.VISIBLE);
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, the error is only logged and the default sheet
                    // stays on screen.
                    e.printStackTrace();
                }
            } else {
                // A missing file shows its absolute path in a short toast. The sheet is left
                // unchanged.
                Toast.makeText(this, "打开失败，文件不存在，路径：" + f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies the tapped candidate, then empties the grid unless the item is a Chord pitch shift.
     * Pitch shifts stay on screen so they can be tapped again and again. The sheet is redrawn
     * either way.
     */
    AdapterView.OnItemClickListener itermclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AddByGridIterm(adapter_grid.getlist().get(position));
            if (adapter_grid.getlist().get(position).getType() != InputType.Chord) {
                adapter_grid.getlist().clear();
                adapter_grid.notifyDataSetChanged();
            }
            updatesheet();
        }
    };

    /**
     * Clears any earlier warning and rebuilds the staff layout from the current symbols.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            msg.setText("");
            updatesheet();
        }
    };

    /**
     * Turns a candidate grid item into an edit, using its type and its position within that type.
     * Indexes not listed do nothing.
     */
    private void AddByGridIterm(KeyIterm iterm) {
        switch (iterm.getType()) {
            case Accid:
                // Index order for accidentals: 0 flat, 1 natural, 2 sharp, 3 double flat, 4 double
                // sharp.
                switch (iterm.getIndex()) {
                    case 0:
                        AddAccid(Accid.flat);
                        break;
                    case 1:
                        AddAccid(Accid.natural);
                        break;
                    case 2:
                        AddAccid(Accid.sharp);
                        break;
                    case 3:
                        AddAccid(Accid.DoubleFlat);
                        break;
                    case 4:
                        AddAccid(Accid.DoubleSharp);
                        break;
                }
                break;
            case Chord:
                // A Chord item's index is passed on as the shift, so 1 and -1 step to the next
                // scale note, and other values move by that many semitones.
                AddChordVa(iterm.getIndex());
                break;
            case Clef:
                // Index order for clefs: 0 treble, 1 alto, 2 bass.
                switch (iterm.getIndex()) {
                    case 0:
                        ModifyCelf(Clef.Treble);
                        break;
                    case 1:
                        ModifyCelf(Clef.alto);
                        break;
                    case 2:
                        ModifyCelf(Clef.Bass);
                        break;
                }
                break;
            case Time:
                // Index order for meters: 0 is 2/4, 1 is 3/4, 2 is 4/4, 3 is 3/8, 4 is 6/8.
                switch (iterm.getIndex()) {
                    case 0:
                        ModifyTimeSigSymbol(2, 4);
                        break;
                    case 1:
                        ModifyTimeSigSymbol(3, 4);
                        break;
                    case 2:
                        ModifyTimeSigSymbol(4, 4);
                        break;
                    case 3:
                        ModifyTimeSigSymbol(3, 8);
                        break;
                    case 4:
                        ModifyTimeSigSymbol(6, 8);
                        break;
                }
                break;
        }
    }

    /**
     * Parses the track list and creates the drawing options and the sheet view on the first call.
     * Both null checks make later calls do nothing but re-parse.
     */
    private void initsheet() {
        midifile.parse(allEvents);
        if (option == null) {
            // 设置midi的所有属性
            option = new MidiOptions(midifile);
            // One staff, no piano, note letter mode 3. These options reach every Staff built
            // later.
            this.option.twoStaffs = false;
            this.option.showNoteLetters = 3;
            this.option.showPiano = false;

            // ARGB colours: opaque blue and opaque green.
            this.option.shade1Color = 0xFF0000FF;
            this.option.shade2Color = 0xFF00FF00;

            // Vertical scrolling is switched on whatever the MidiFile defaults gave.
            if (!this.option.scrollVert) {
                this.option.scrollVert = true;
            }

        }

        //sheet 为空时创建并加入布局
        if (sheet == null) {
            // init runs before the view joins the layout, and the view fills sheetlayout.
            sheet = new SheetMusicKey(KeyBoard.this);
            sheet.init();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            sheet.setLayoutParams(lp);
            sheetlayout.addView(sheet);
        }
    }

    /**
     * Rebuild pipeline run after every input. If any step throws, setStaffs is skipped and the
     * error is only logged.
     */
    private void updatesheet() {
        try {
            CheckBarSymbol(symbols);
            CreateStaffsForTrack(symbols, smq.getKeysignature(), 0, 1);
            sheet.setStaffs(staffs, smq.getTimesignature(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at index 2 so the clef and time signature are never touched. When two bars sit side
     * by side, the first is removed and i steps back so a longer run keeps collapsing. For
     * example, [clef, time, note, bar, bar, bar] becomes [clef, time, note, bar].
     */
    private void CheckBarSymbol(ArrayList<MusicSymbol> symbols) {
        for (int i = 2; i < symbols.size() - 1; i++) {
            if (symbols.get(i) instanceof BarSymbol && symbols.get(i + 1) instanceof BarSymbol) {
                symbols.remove(i);
                i--;
            }
        }
    }

    /**
     * Row list rebuilt by each CreateStaffs method and then handed to the sheet view.
     */
    ArrayList<Staff> staffs = new ArrayList<Staff>();
    /**
     * Pitch number given to every new chord created by AddChordSymbol.
     */
    int num = 72;

    //创建小节
    private void CreateStaffsForTrackFromXml(ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {

        // Builds rows from a parsed question. Unlike CreateStaffsForTrack, it keeps TimeSigSymbols
        // inside measures and removes the empty measure after a final bar.
        int totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        staffs.clear();
        ArrayList<Measure> measures = new ArrayList<>();
        Measure identMeasure = null;
        // A first measure always exists, so the symbols before the first bar have somewhere to go.
        identMeasure = new Measure();
        measures.add(identMeasure);

        // Each bar is added to the measure it closes before the next measure is opened. So [clef,
        // time, n1, bar, n2] gives measures [n1, bar] and [n2].
        for (int i = 2; i < symbols.size(); i++) {
            identMeasure.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {
                identMeasure = new Measure();
                measures.add(identMeasure);
            }
        }
        // A list ending in a bar leaves an empty last measure, which is dropped here. With only
        // clef and time signature, the list becomes empty.
        if (measures.size() > 0 && measures.get(measures.size() - 1).getSymbols().size() == 0)
            measures.remove(measures.size() - 1);
        // Measures start at symbol scale 2 with 1-based numbers. getEnd may shrink them later.
        for (int i = 0; i < measures.size(); i++) {
            measures.get(i).setSymbolScale(2);
            measures.get(i).setMeasurenum(i + 1);
        }

        ArrayList<Measure> measurelist = new ArrayList<>();
        // getEnd always returns more than start, so each row takes at least one measure and the
        // loop always moves forward.
        for (int start = 0; start < measures.size() && measures.get(0).getSymbols().size() > 0; ) {
            int currentwidth = SheetMusicKey.KeySignatureWidth(key);
            // 计算出当前行最后一个小节
            int end = getEnd(start, start, measures, currentwidth, 2.0, key, totalWidth);

            // getEnd returns one past the last measure that fits. For example, a result of 3 makes
            // this row measures start to 2, and the next row starts at 3.
            end -= 1;
            ArrayList<MusicSymbol> staffsymbols = new ArrayList<MusicSymbol>();
            for (int i = start; i <= end; i++) {
                staffsymbols.addAll(measures.get(i).getSymbols());
                measurelist.add(measures.get(i));
            }
            // Each row gets the clef symbol from index 0 and its own list of measures.
            Staff staff = new Staff(staffsymbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measurelist);
            staffs.add(staff);

            start = end + 1;
            measurelist = new ArrayList<>();
        }
        // With only clef and time signature there are no measures. This adds one staff holding
        // just those two so that the sheet still has something to draw.
        if (symbols.size() == 2 && measures.isEmpty()) {
            Staff staff = new Staff(symbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measurelist);
            staffs.add(staff);
        }
        // Justifies each row. The first row has page width minus the time signature and clef
        // widths; later rows have page width minus the time signature width.
        for (int i = 0; i < staffs.size(); i++) {
            int symbolswidth;
            int allwidth;
            if (i > 0) {
                allwidth = SheetMusicKey.PageWidth;
                symbolswidth = symbols.get(1).getWidth();
            } else {
                allwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
                symbolswidth = symbols.get(0).getWidth();
            }
            allwidth = allwidth - symbolswidth;

            // Every row but the last is scaled to fill its width. For example, 900 px available
            // over 600 px of measures gives scale 1.5. The last row keeps its packed widths.
            if (i < staffs.size() - 1 && staffs.get(i).getMeasures().size() >= 1) {
                double scale = (allwidth * 1.0) / staffs.get(i).getAllMeasureWidth();
                staffs.get(i).setAllSymbolsScalse(scale);
            }
            // The final measure of each row is told not to draw its own bar symbol.
            if (staffs.get(i).getMeasures().size() > 0)
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
        }
        // Only the first row carries the time signature symbol.
        staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
    }

    /**
     * Variant of the row builder that keeps measures at symbol scale 1 and does not stretch rows
     * to fill the page. TimeSigSymbols after index 1 are left out of the measures.
     */
    private void CreateStaffsForTrackFromXmlNoScale(ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {

        int totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        staffs.clear();
        ArrayList<Measure> measures = new ArrayList<>();
        Measure identMeasure = null;
        identMeasure = new Measure();
        measures.add(identMeasure);
        boolean hasPlayHead = false;
        if (symbols.size() > 2) {
            hasPlayHead = symbols.get(2) instanceof TimeSigSymbol;
        }
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol)
                continue;
            identMeasure.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {
                identMeasure = new Measure();
                measures.add(identMeasure);
            }
        }

        // Unlike the other builders, every measure keeps symbol scale 1 here.
        for (int i = 0; i < measures.size(); i++) {
            measures.get(i).setSymbolScale(1);
            measures.get(i).setMeasurenum(i + 1);
        }

        ArrayList<Measure> measurelist = new ArrayList<>();
        for (int start = 0; start < measures.size() && measures.get(0).getSymbols().size() > 0; ) {
            int m = measures.size();
            int currentwidth = SheetMusicKey.KeySignatureWidth(key);
            int end = start;
            // 计算出最多可以有多少个小节
            while (end < measures.size()) {
                if ((measures.get(end).getWidth() + currentwidth) < totalWidth) {

                    currentwidth = currentwidth + symbols.get(end).getWidth();
                } else {
                    break;
                }
                end++;
            }
            end = end - 1;

            ArrayList<MusicSymbol> staffsymbols = new ArrayList<MusicSymbol>();
            for (int i = start; i <= end; i++) {
                staffsymbols.addAll(measures.get(i).getSymbols());
                measurelist.add(measures.get(i));
            }
            Staff staff = new Staff(staffsymbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measurelist);
            staffs.add(staff);

            start = end + 1;
            measurelist = new ArrayList<>();
        }
        if (symbols.size() == 2 && measures.size() == 1) {
            Staff staff = new Staff(symbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measurelist);
            staffs.add(staff);
        }
        for (int i = 0; i < staffs.size(); i++) {
            if (staffs.get(i).getMeasures().size() > 0)
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 2).setDrawBarSymbol(false);
        }
        staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
    }

    /**
     * Builds rows from the live symbols on every redraw. Time signatures after index 1 are
     * skipped. The empty measure after a final bar is kept as the open measure that the next notes
     * go into.
     */
    private void CreateStaffsForTrack(ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks) {

        int totalWidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
        staffs.clear();
        ArrayList<Measure> measures = new ArrayList<>();
        Measure identMeasure = null;
        identMeasure = new Measure();
        measures.add(identMeasure);
        boolean hasPlayHead = false;
        if (symbols.size() > 2) {
            hasPlayHead = symbols.get(2) instanceof TimeSigSymbol;
        }
        for (int i = 2; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TimeSigSymbol)
                continue;
            identMeasure.getSymbols().add(symbols.get(i));
            if (symbols.get(i) instanceof BarSymbol) {
                identMeasure = new Measure();
                measures.add(identMeasure);
            }
        }

        for (int i = 0; i < measures.size(); i++) {
            measures.get(i).setSymbolScale(2);
            measures.get(i).setMeasurenum(i + 1);
        }

        ArrayList<Measure> measurelist = new ArrayList<>();
        // When the list holds only clef and time signature, measure 0 is empty, this loop is
        // skipped, and the check after it supplies the single staff.
        for (int start = 0; start < measures.size() && measures.get(0).getSymbols().size() > 0; ) {
            int currentwidth = SheetMusicKey.KeySignatureWidth(key);
            if (measures.size() == 3)
                System.out.println();
            // 计算出当前行最后一个小节
            int end = getEnd(start, start, measures, currentwidth, 2.0, key, totalWidth);

            // Turns getEnd's exclusive result into the last measure index of this row.
            end -= 1;
            ArrayList<MusicSymbol> staffsymbols = new ArrayList<MusicSymbol>();
            for (int i = start; i <= end; i++) {
                staffsymbols.addAll(measures.get(i).getSymbols());
                measurelist.add(measures.get(i));
            }
            Staff staff = new Staff(staffsymbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measurelist);
            staffs.add(staff);

            start = end + 1;
            measurelist = new ArrayList<>();
        }
        if (symbols.size() == 2 && measures.size() == 1) {
            Staff staff = new Staff(symbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(measurelist);
            staffs.add(staff);
        }
        // Same row justification as the XML variant. Only rows that are not last, and that hold at
        // least one measure, are rescaled.
        for (int i = 0; i < staffs.size(); i++) {
            int symbolswidth;
            int allwidth;
            if (i > 0) {
                allwidth = SheetMusicKey.PageWidth;
                symbolswidth = symbols.get(1).getWidth();
            } else {
                allwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth();
                symbolswidth = symbols.get(0).getWidth();
            }
            allwidth = allwidth - symbolswidth;

            if (i < staffs.size() - 1 && staffs.get(i).getMeasures().size() >= 1) {
                double scale = (allwidth * 1.0) / staffs.get(i).getAllMeasureWidth();
                staffs.get(i).setAllSymbolsScalse(scale);
            }
            if (staffs.get(i).getMeasures().size() > 0)
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size() - 1).setDrawBarSymbol(false);
        }
        staffs.get(0).setTimesymbol((TimeSigSymbol) symbols.get(1));
    }

    /**
     * Finds the index one past the last measure that fits on the row starting at measure "start".
     * It may rescale measures as a side effect, so callers must read widths only after it returns.
     * Rows after the first lose only the clef width; the first row also loses the time signature
     * width. The 4 px margin leaves room for bar lines between measures.
     */
    private int getEnd(int start, int end, ArrayList<Measure> measures,
                       int width, double scale, KeySignature key, int totalWidth) {

        // Callers pass end equal to start. width starts as the key signature width and grows by
        // each measure that fits.
        int i;
        for (i = end; i < measures.size(); i++) {

            // 小节线 主要计算多个小节时候 需要考虑小节线的宽度.
            int max;
            if (start > 0) {
                max = SheetMusicKey.PageWidth - symbols.get(0).getWidth() - 4;
            } else {
                max = SheetMusicKey.PageWidth - symbols.get(0).getWidth()
                        - symbols.get(1).getWidth() - 4;
            }
            // A later measure in the row: check whether it still fits after the measures already
            // counted in width.
            if (i > start) {
                System.out.println("getend start:" + start + "end:" + i
                        + "scale" + scale + "width:" + width + " nextwidth"
                        + measures.get(i).getWidth() + "max3:" + max);
                if (measures.get(i).getWidth() + width > max) {
                    // The row can no longer shrink. Measure i is reset to scale 2 for its own row,
                    // and the row ends before it.
                    if (scale <= 1) {
                        measures.get(i).setSymbolScale(2);
                        return i;
                    }
                    // Keeps the starting scale so the row can be restored if shrinking does not
                    // help.
                    double scl = scale;
                    // 逐步缩小本行小节，直到下一个小节能放入本行
                    while (scale > 1
                            && measures.get(i).getWidth() + width > max) {

                        // Each pass shrinks by 20 percent and stops before reaching 1. From the
                        // callers' 2.0 the steps are 1.6, 1.28 and 1.024; the next, 0.8192, is
                        // refused.
                        double nextscale = scale * .8;
                        if (!(nextscale > 1)) {
                            break;
                        }
                        // Measures start..i are rescaled and summed. Measure i is then taken back
                        // out, so width again holds only the measures before i for the fit test.
                        width = SheetMusicKey.KeySignatureWidth(key);
                        for (int o = start; o <= i; o++) {
                            measures.get(o).setSymbolScale(nextscale);
                            width += measures.get(o).getWidth();
                            System.out.println("getend i:" + o
                                    + "measures.get(i).getWidth():"
                                    + measures.get(o).getWidth()
                                    + "SheetMusicKey:"
                                    + SheetMusicKey.KeySignatureWidth(key)
                                    + "width:" + width);
                        }
                        width -= measures.get(i).getWidth();
                        scale = nextscale;
                    }

                    System.out.println("getend start2:" + start + "end:" + i
                            + "scale" + scale + "width:" + width + " nextwidth"
                            + measures.get(i).getWidth() + "max3:" + max);
                    // Still too wide at the smallest scale allowed: measures start..i-1 go back to
                    // the saved scale, measure i goes back to 2, and the row ends before i. If it
                    // does fit, the loop continues with the reduced scale.
                    if (measures.get(i).getWidth() + width > max) {
                        while (start < i) {
                            measures.get(start).setSymbolScale(scl);
                            start++;
                        }
                        measures.get(i).setSymbolScale(2);
                        return i;
                    }
                }
            } else {
                // 单个小节超出行宽时缩小该小节
                if (measures.get(i).getWidth() > max
                        - symbols.get(0).getWidth() - 9) {
                    if (start > 0) {
                        max = SheetMusicKey.PageWidth
                                - symbols.get(0).getWidth() - 9;
                    } else {
                        max = SheetMusicKey.PageWidth
                                - symbols.get(0).getWidth()
                                - symbols.get(1).getWidth() - 9;
                    }
                    // Each pass multiplies the scale by (max-50)/width. For example, max 800 and
                    // width 1000 give 0.75. The measure then takes a row of its own.
                    while (measures.get(i).getWidth() > max) {
                        int max2 = max;
                        int w = measures.get(i).getWidth();
                        max2 = max2 - 50;
                        double sc = (double) (max2) / w;
                        measures.get(i).setSymbolScale(
                                measures.get(i).getSymbolScale() * sc);
                        System.out.println("widths getend***"
                                + " start:" + start + "end:" + i + "sc:" + sc
                                + " width:" + width + "nextwidth:"
                                + measures.get(i).getWidth() + "max2=" + max);
                    }
                    return i + 1;
                }
            }
            System.out.println("widths" + width
                    + " nextwidth:" + measures.get(i).getWidth() * (scale / 2)
                    + " max:" + totalWidth + "scale:" + scale);
            // Measure i fits, so its width is counted before trying the next one.
            width = width + measures.get(i).getWidth();
        }
        // Every remaining measure fits, so the result is measures.size().
        return i;
    }

    /**
     * 添加和弦符号
     *
     * @param duration 音符类型（几分音符）
     */
    private void AddChordSymbol(int duration) {

        // The candidate grid is refilled with chord choices for this note value, whichever path
        // follows.
        CandidateDataManager.SetChordData(adapter_grid.getlist(), duration);
        adapter_grid.notifyDataSetChanged();
        // With a chord selected, the new note is stacked onto that chord instead of becoming a new
        // symbol.
        if (sheet != null && sheet.getSelectedSymbol() != null && sheet.getSelectedSymbol() instanceof ChordSymbol) {
            ArrayList<MidiNote> notes = ((ChordSymbol) sheet.getSelectedSymbol()).getNotes();
            currentquter = duration;
            // Converts the note value to ticks. With PRON 960, duration 2 gives 1920 and duration
            // 16 gives 240.
            duration = PRON * 4 / duration;
            MidiNote note = notes.get(notes.size() - 1);
            // A stacked note must have the same duration in ticks as the chord's top note, or
            // nothing is added.
            if (note.getDuration() != duration) {
                msg.setText("和弦的时长必须相同才可输入！");
                return;
            }
            // The stacked note's pitch number is the top note's number plus 6.
            note = new MidiNote(currtiem, 0,
                    note.getNumber() + 6
                    , duration);
            // currtiem moves forward by the note length on this path too.
            currtiem += PRON * 4 / currentquter;
            notes.add(note);
            return;
        }

        // New chord path: a single-note chord at pitch num, starting at currtiem and always built
        // with Clef.Treble. It goes through Add to be placed.
        currentquter = duration;
        duration = PRON * 4 / duration;
        MidiNote note = new MidiNote(currtiem, 0,
                num
                , duration);
        currtiem += PRON * 4 / currentquter;
        ArrayList<MidiNote> notes = new ArrayList<>();
        notes.add(note);
        Add(new ChordSymbol(notes, smq.getKeysignature(), smq.getTimesignature(), Clef.Treble));
    }

    /**
     * Running tick position where the next note, rest, bar or triplet starts. Notes and rests move
     * it forward.
     */
    int currtiem = 0;//全局，记录当前时间
    int note = 1;

    /**
     * Must run before AddTimeSigSymbol so the clef is at index 0.
     */
    private void AddCelfSymbol() {
        Add(smq.getClefsymbol());
    }

    /**
     * Changes the clef on every ClefSymbol in the list in place. The next redraw picks it up
     * because each Staff receives symbols.get(0).
     */
    private void ModifyCelf(Clef clef) {
        if (symbols != null) {
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof ClefSymbol)
                    ((ClefSymbol) symbols.get(i)).setClef(clef);
            }
        }
    }

    private void AddTimeSigSymbol() {
        Add(smq.getTimesymbol());
    }

    /**
     * Each TimeSigSymbol is updated together with smq's TimeSignature, so the drawn meter and the
     * duration lookups in AddRestSymbol agree.
     */
    private void ModifyTimeSigSymbol(int numerator, int denominator) {
        if (symbols != null) {
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i) instanceof TimeSigSymbol) {
                    TimeSigSymbol timesig = ((TimeSigSymbol) symbols.get(i));
                    timesig.setNumerator(numerator);
                    timesig.setDenominator(denominator);
                    smq.getTimesignature().setNumerator(numerator);
                    smq.getTimesignature().setDenominator(denominator);
                }
            }
        }
    }

    /**
     * The bar is stamped with currtiem. Add always appends bars at the end and refuses one right
     * after another bar.
     */
    private void AddBarSymbol() {
        Add(new BarSymbol(currtiem));
    }

    /**
     * duration is a note value denominator. For example, 4 at PRON 960 gives a 960-tick rest,
     * which the time signature maps to a NoteDuration.
     */
    private void AddRestSymbol(int duration) {
        currentquter = duration;
        RestSymbol restsymbol = new RestSymbol(currtiem,
                smq.getTimesignature().GetNoteDuration(PRON * 4 / duration),
                smq.getTimesignature());
        restsymbol.setDeltatime(PRON * 4 / duration);
        currtiem = currtiem + PRON * 4 / duration;
        Add(restsymbol);
    }

    /**
     * An empty triplet container at currtiem. Add fills it from the chords or rests entered right
     * after it.
     */
    private void AddThreeLinkSymbol() {
        Add(new ThreeLinkSymbol(currtiem, smq.getTimesignature()));

    }

    /**
     * Acts on the selected symbol, or the last symbol when none is selected. Only a ChordSymbol
     * accepts an accidental, and an empty list does nothing.
     */
    private void AddAccid(Accid accid) {
        if (symbols.size() > 0) {
            MusicSymbol symbol;
            if (sheet != null && sheet.getSelectedSymbol() != null)
                symbol = sheet.getSelectedSymbol();
            else
                symbol = symbols.get(symbols.size() - 1);
            if (symbol instanceof ChordSymbol) {
                ((ChordSymbol) symbol).AddAccidSymbol(accid);
            } else {
                msg.setText("升降号需选中一个音符！");
            }
        }
    }

    /**
     * Each call adds one more dot to the target chord. Delete removes them one at a time.
     */
    private void AddpointSymbol() {
        if (symbols.size() > 0) {
            MusicSymbol symbol;
            if (sheet != null && sheet.getSelectedSymbol() != null)
                symbol = sheet.getSelectedSymbol();
            else
                symbol = symbols.get(symbols.size() - 1);
            if (symbol instanceof ChordSymbol) {
                ((ChordSymbol) symbol).setDotteds(((ChordSymbol) symbol).getDotteds() + 1);
            } else {
                msg.setText("附点音符需要紧跟一个音符！");
            }
        }
    }

    /**
     * shift values of 1 and -1 are turned into the step to the next scale note up or down from
     * the top note. Other values are used as raw semitone steps. For a triplet, the same step is
     * applied to every member.
     */
    private void AddChordVa(int shift) {
        // The target is the selected symbol, or else the last symbol in the list.
        if (symbols.size() > 0) {
            MusicSymbol symbol;
            if (sheet != null && sheet.getSelectedSymbol() != null)
                symbol = sheet.getSelectedSymbol();
            else
                symbol = symbols.get(symbols.size() - 1);
            if (symbol instanceof ChordSymbol) {
                ChordSymbol chordsym = (ChordSymbol) symbol;
                // The step is worked out from the top note, which is the last one in the chord's
                // note list.
                MidiNote note = chordsym.getNotes().get(chordsym.getNotes().size() - 1);
                int step = shift;
                if (shift == 1)
                    step = NoteScale.getUpNoteFromNumber(note.getNumber());
                else if (shift == -1)
                    step = NoteScale.getDownNoteFromNumber(note.getNumber());
                System.out.println("AddChordVa va:" + shift + " num:" + step + " note.getNumber():" + note.getNumber());
                AddChordVar(chordsym, step);
            }
            // For a tie, the shift goes to the chord the tie ends on.
            if (symbol instanceof LinkSymbol) {
                LinkSymbol chordsym = (LinkSymbol) symbol;
                if (chordsym.getEnd() != null
                        && chordsym.getEnd() instanceof ChordSymbol) {

                    ChordSymbol chord = (ChordSymbol) chordsym.getEnd();
                    MidiNote note = chord.getNotes().get(chord.getNotes().size() - 1);
                    int step = shift;
                    if (shift == 1)
                        step = NoteScale.getUpNoteFromNumber(note.getNumber());
                    else if (shift == -1)
                        step = NoteScale.getDownNoteFromNumber(note.getNumber());
                    AddChordVar(chord, step);
                }
            }
            if (symbol instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol chordsym = (ThreeLinkSymbol) symbol;
                // Triplet members are shifted only when the last member is a chord. Otherwise a
                // warning is shown.
                if (chordsym.getChords().size() > 0 && chordsym.getChords().get(chordsym.getChords().size() - 1) instanceof ChordSymbol) {
                    ChordSymbol chord = (ChordSymbol) chordsym.getChords().get(chordsym.getChords().size() - 1);
                    MidiNote note = chord.getNotes().get(chord.getNotes().size() - 1);
                    if (shift == 1)
                        shift = NoteScale.getUpNoteFromNumber(note.getNumber());
                    else if (shift == -1)
                        shift = NoteScale.getDownNoteFromNumber(note.getNumber());
                    for (MusicSymbol chordsy : chordsym.getChords()) {
                        chord = (ChordSymbol) chordsy;
                        AddChordVar(chord, shift);
                    }
                } else {
                    msg.setText("升降音符必须操作的是音符！");
                }
            }

        }
    }

    /**
     * Moves only the top note. The result must stay between 1 and 125, so a top note at 120 with
     * step 7 (127) is refused with a toast and left as it is.
     */
    private void AddChordVar(ChordSymbol chordsym, int step) {
        MidiNote note = chordsym.getNotes().get(chordsym.getNotes().size() - 1);
        if (note.getNumber() + step > 125) {
            if (toast == null)
                toast = Toast
                        .makeText(getApplicationContext(), "音高已经是最高！",
                                Toast.LENGTH_SHORT);
            toast.setText("音高已经是最高！");
            toast.show();
            return;
        }
        if (note.getNumber() + step <= 0) {
            if (toast == null)
                toast = Toast
                        .makeText(getApplicationContext(), "音高已经是最低！",
                                Toast.LENGTH_SHORT);
            toast.setText("音高已经是最低！");
            toast.show();
            return;
        }
        chordsym.Addnotenumber(step, chordsym.getNotes().size() - 1);
    }

    /**
     * The link's first chord is set here only when the last symbol is a chord. Add then attaches
     * it to the chord before the insertion point.
     */
    private void AddLinkSymbol() {
        LinkSymbol symbol = new LinkSymbol();
        MusicSymbol chord = symbols.get(symbols.size() - 1);
        if (chord instanceof ChordSymbol) {
            symbol.setFirst((ChordSymbol) chord);
        }
        Add(symbol);
    }

    /**
     * The size check keeps the clef and time signature. Each call removes one layer of the target,
     * so repeated deletes peel a symbol step by step.
     */
    private void Delete() {
        if (symbols.size() > 2) {
            MusicSymbol symbol;
            if (sheet != null && sheet.getSelectedSymbol() != null)
                symbol = sheet.getSelectedSymbol();
            else
                symbol = symbols.get(symbols.size() - 1);
            // A time signature can never be deleted.
            if (symbol instanceof TimeSigSymbol) {
                Toast.makeText(getApplicationContext(), "节拍不能删除！", Toast.LENGTH_SHORT).show();
                return;
            }
            // A triplet loses its last member first. The container itself goes only once it is
            // empty.
            if (symbol instanceof ThreeLinkSymbol) {
                ArrayList<MusicSymbol> chords = ((ThreeLinkSymbol) symbol).getChords();
                if (chords.size() > 0) {
                    chords.remove(chords.size() - 1);
                    return;
                }
                symbols.remove(symbol);
            } else if (symbol instanceof LinkSymbol) {
                // A link first loses its end. A second delete removes the link.
                LinkSymbol lin = (LinkSymbol) symbol;
                if (lin.getEnd() != null)
                    lin.setEnd(null);
                else
                    symbols.remove(symbol);
            } else if (symbol instanceof ChordSymbol) {
                // Chord layers come off in order: tie, one dot, accidental, the top stacked note,
                // and finally the chord itself.
                ChordSymbol chord = (ChordSymbol) symbol;
                if (chord.getLinksymbol() != null) {
                    chord.setLinksymbol(null);
                    return;
                }
                if (chord.getDotteds() > 0) {
                    chord.setDotteds(chord.getDotteds() - 1);
                    return;
                }
                if (chord.getAccid() != null) {
                    chord.DeletAccidSymbol();
                    return;
                }
                if (chord.getNotes().size() > 1) {
                    chord.getNotes().remove(chord.getNotes().size() - 1);
                    return;
                }
                symbols.remove(symbol);

            } else {
                symbols.remove(symbol);
            }
        }
        // Only reached when no early return happened above. Clearing the selection makes the next
        // Add append at the end.
        if (sheet != null && sheet.getSelectedSymbol() != null) {
            MusicSymbol sym = sheet.getSelectedSymbol();
            if (sym instanceof ChordSymbol) {
                ((ChordSymbol) sym).setSelected(false);

            }
            if (sym instanceof RestSymbol) {
                ((RestSymbol) sym).setSelected(false);
            }
            sheet.setSelectedSymbol(null);
        }
    }

    /**
     * 音符输入
     */
    private void Add(MusicSymbol symbol) {
        // Finds the insertion index: just after the first selected chord, rest or triplet, or else
        // the end of the list. It then applies the placement rules for ties, triplets, tied notes
        // and bars.
        int index = 0;
        if (sheet != null && sheet.getSelectedSymbol() != null) {
            for (int i = 0; i < symbols.size(); i++) {
                if ((symbols.get(i) instanceof ChordSymbol && ((ChordSymbol) symbols.get(i)).isSelected())
                        || (symbols.get(i) instanceof RestSymbol && ((RestSymbol) symbols.get(i)).isSelected())
                        || (symbols.get(i) instanceof ThreeLinkSymbol && ((ThreeLinkSymbol) symbols
                        .get(i)).isSelected())) {
                    index = i + 1;
                    break;
                }
            }
            // If the selection was not found in the list, index stays 0, and the check below
            // refuses it.
            if (index > symbols.size())
                index = symbols.size();
            // Index 0 or 1 would put a symbol ahead of the clef or time signature.
            if (index < 2) {
                msg.setText("当前位置不能插入音符，请重新选择位置！");
                return;
            }
            // A triplet may only be started at the end, not after a selected symbol.
            if (symbol instanceof ThreeLinkSymbol) {

                msg.setText("当前选中音符无法添加三连音，请取消选中音符后输入！");
                return;
            }
        } else
            index = symbols.size();
        // Skipped while the list holds fewer than two symbols, so the seeding of clef and time
        // signature in initview goes straight to the final insert.
        if (symbols != null && symbols.size() > 1) {

            // The symbol right before the insertion point decides which rule applies.
            MusicSymbol last = symbols.get(index - 1);
            // A tie is never added to symbols. It is stored on the chord before it and waits for
            // its end note.
            if (symbol instanceof LinkSymbol) {
                if (!(last instanceof ChordSymbol)) {
                    msg.setText("连音符需要紧跟一个音符！");
                    return;
                }
                ChordSymbol chord = (ChordSymbol) last;
                LinkSymbol linksym = (LinkSymbol) symbol;

                chord.setLinksymbol(linksym);
                linksym.setFirst(chord);
                return;
            }
            // An open triplet with fewer than three members takes in the next chord or rest.
            // Members added this way do not appear in symbols.
            if (last instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol three = ((ThreeLinkSymbol) last);
                if (!(symbol instanceof ChordSymbol) && !(symbol instanceof RestSymbol)
                        && three.getChords().size() < 3) {
                    msg.setText("三连音符需要紧跟一个音符！");
                    return;
                }
                if (three.getChords().size() > 0) {
                    // A full triplet with three members no longer absorbs anything, and the symbol
                    // is inserted normally.
                    if (three.getChords().size() == 3) {
                        symbols.add(index, symbol);
                        return;
                    }
                    NoteDuration dr = null;
                    // Every member must be the same kind as the first member, chord or rest, and
                    // have the same NoteDuration.
                    if (three.getChords().get(0) instanceof ChordSymbol) {
                        if (!(symbol instanceof ChordSymbol)) {
                            msg.setText("三连音符请输入相同音高时长的音符！");
                            return;
                        }
                        dr = ((ChordSymbol) three.getChords().get(0)).getDuration();
                    } else if (!(symbol instanceof RestSymbol)) {
                        msg.setText("三连音符请输入相同音高时长的休止符！");
                        return;
                    } else {
                        dr = ((RestSymbol) three.getChords().get(0)).getDuration();
                    }
                    NoteDuration dr2 = null;
                    if (symbol instanceof ChordSymbol) {
                        dr2 = ((ChordSymbol) symbol).getDuration();
                    } else {
                        dr2 = ((RestSymbol) symbol).getDuration();
                    }
                    if (dr == null || dr2 == null || dr != dr2) {
                        msg.setText("三连音的音符应该具有相同的音高时值！");
                        return;
                    }
                    if (three.getChords().size() > 0) {
                        // A chord added to a triplet gets the first member's pitch.
                        if (symbol instanceof ChordSymbol) {

                            ChordSymbol chordSymbol = ((ChordSymbol) three.getChords().get(0));
                            ((ChordSymbol) symbol).getNotes().get(0)
                                    .setNumber(chordSymbol.getNotenumber(), null);
                        }
                    }
                    three.getChords().add(symbol);
                    return;
                } else if (symbol instanceof ChordSymbol || symbol instanceof RestSymbol) {
                    if (three.getChords().size() > 0) {
                        if (symbol instanceof ChordSymbol) {
                            ChordSymbol chordSymbol = ((ChordSymbol) three.getChords().get(0));
                            ((ChordSymbol) symbol).getNotes().get(0)
                                    .setNumber(chordSymbol.getNotenumber(), null);
                        }
                    }
                    three.getChords().add(symbol);
                    return;
                }
            }
            if (last instanceof ChordSymbol) {
                ChordSymbol chord = (ChordSymbol) last;
                // A pending tie on the previous chord is completed by this chord or rest: the
                // tie's end is set, and both sides are marked start and end.
                if (chord.getLinksymbol() != null) {
                    if (!(symbol instanceof ChordSymbol) && !(symbol instanceof RestSymbol)) {
                        msg.setText("连音符号后需要紧跟音符或者休止符！");
                        return;
                    }
                    chord.getLinksymbol().setEnd(symbol);
                    chord.setTie("start");
                    if (symbol instanceof ChordSymbol)
                        ((ChordSymbol) symbol).setTie("end");
                    else if (symbol instanceof RestSymbol)
                        ((RestSymbol) symbol).setTie("end");
                    symbols.add(index, symbol);
                    return;
                }
                symbols.add(index, symbol);
                return;
            }
            if (symbol instanceof BarSymbol) {
                // Bars go only at the very end, and never right after another bar. A message says
                // when a bar was asked for in the middle of the list.
                if (symbols.get(symbols.size() - 1) instanceof BarSymbol) {
                    if (sheet != null && sheet.getSelectedSymbol() != null)
                        msg.setText("小节线不能任意位置插入，自动添加到最后,小节线后不能跟小节线！");
                    else
                        msg.setText("小节线后不能跟小节线！");
                    return;
                }
                symbols.add(symbols.size(), symbol);
                return;
            }
            // Any other symbol clears the selection before being inserted at the index found
            // above, so the input after it goes to the end.
            MusicSymbol sym = sheet.getSelectedSymbol();
            if (sym instanceof ChordSymbol) {
                ((ChordSymbol) sym).setSelected(false);

            }
            if (sym instanceof RestSymbol) {
                ((RestSymbol) sym).setSelected(false);
            }
            sheet.setSelectedSymbol(null);
        }
        symbols.add(index, symbol);
    }

    /**
     * One player shared by SaveForFile and onPause.
     */
    MediaPlayer mp = new MediaPlayer();

    /**
     * Refuses while playback is running. Otherwise it turns smq into MIDI events, writes them to
     * save.mid on the sd card and plays that file.
     */
    @SuppressLint("SdCardPath")
    private void SaveForFile() {
        try {
            if (mp != null && mp.isPlaying()) {
                Toast.makeText(getApplicationContext(), "正在播放！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<ArrayList<MidiEvent>> events = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File filename = new File("/mnt/sdcard", "save.mid");
            // An existing save.mid is kept and overwritten by the stream opened below.
            if (!filename.exists())
                filename.createNewFile();
            FileOutputStream out = new FileOutputStream(filename);
            ParseToMidiFile.WriteEvents(out, events, 1, PRON);
            // reset puts a used MediaPlayer back into its idle state, which setDataSource
            // requires.
            if (mp != null)
                mp.reset();
            mp.setDataSource("/mnt/sdcard/save.mid");
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback is stopped and the player released only if it is playing when the screen pauses.
     */
    @Override
    protected void onPause() {
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp.release();
        }
        super.onPause();
    }
}
