/*
 * Builds and draws one staff symbol for a set of MIDI notes sounding together: note heads or a
 * single note glyph, stems, dots, accidentals, ledger lines, lyrics and a numbered-notation digit
 * below the staff. The constructor stores the key, time signature and clef and calls init().
 * init() sorts a copy of the notes and derives one NoteData per note, one or two Stem objects, the
 * glyph string and the beam ConnLine slots. AddAccidSymbol, DeletAccidSymbol and setDiretion
 * re-run that setup in whole or part to keep the derived state consistent. The static beam methods
 * link the stems of consecutive chords, using time-signature and duration rules or
 * begin/continue/end beam marks, then adjust stem ends so they line up. Drawing uses 17 pixels
 * between staff lines and half of that per white-note step.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;

import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Parse;
import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.NoteData;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.NoteScale;
import ltd.hyct.sheetliblibrary.other.Stem;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.other.WhiteNote;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.fonts.FontString;
import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.Lyric;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.Beam;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * A ChordSymbol represents a group of notes played at the same time.  It
 * displays the notes, optional stems, optional accidental symbols, and
 * optionally the lyrics and numbered notation below the staff.
 * <p/>
 * A ChordSymbol can have at most two stems.
 */
public class ChordSymbol extends SymbolScale implements MusicSymbol {


    public static boolean DrawNum = true;
    /**
     * Passed to every stem's Draw call in the path that draws heads and Stem objects.
     */
    boolean nextIsThreeLink = false;
    KeySignature keysignature;
    TimeSignature time;
    /**
     * One entry per note, in the order init() sorts them; index 0 and the last index are the
     * chord's two ends, which stems, widths and staff extents read.
     */
    private NoteData[] notedata;
    /**
     * The stems of the notes.  stem2 is only set when the notes
     * of the chord have two different durations.
     */
    private Stem stem1;
    private Stem stem2;
    /**
     * Set by init() when the sorted notes do not all share one duration; the beam builders take
     * the stem direction from such chords.
     */
    private boolean hastwostems;
    private int starttime;            /** The starting time of this symbol's notes */
    private int deltatime;         //第一个音符的duration
    private int endtime;              /** The ending time of this symbol's notes */
    private Clef clef;                   /** Treble or Bass clef */
    private int y_top;                     /** The top line of the staff */
    private boolean selected = false;
    /**
     * Number of dots after the note; each one adds 8 pixels to getMinWidth() and is drawn 8 pixels
     * right of the previous one, both on the staff and in the numbered digit.
     */
    private int Dotteds;
    /**
     * Cached by init() as WhiteNote.Top(clef); note y positions and ledger lines are measured from
     * it.
     */
    private WhiteNote topstaff;
    /**
     * Font string drawn as the note head or single-note symbol; initString() replaces it according
     * to the first note's duration and the stem direction.
     */
    private String text = FontString.Quarter;
    /**
     * The first sorted note's duration; it picks the base width in getMinWidth() and the dashes
     * drawn after the digit in DrawNum().
     */
    private NoteDuration duration;
    private LinkSymbol linksymbol;
    /**
     * Written during drawing just before linksymbol.Draw, together with note_starx, so the link
     * symbol can read where this note sits.
     */
    private int note_starty;
    private int note_starx;
    private ArrayList<MidiNote> notes;        /** The MIDI notes for this chord */
    /**
     * MIDI number of the first sorted note; initnum() converts it with the key into the numbered
     * step and octave.
     */
    private int notenumber;
    /**
     * Beam marks read by the MusicXML beam builders; only the value of element 0 (begin, continue
     * or end) is checked.
     */
    private ArrayList<Beam> beams = new ArrayList<Beam>();
    private String tie;
    private int staffnumber;  /** 轨号（大谱表） */
    /**
     * Paint used only for lyric text; its size is set once in the constructor.
     */
    Paint tp = new Paint();
    private ArrayList<Lyric> lyrics;
    private int staff_height;   /**谱表高度*/
    private int lyric_count;   /**歌词所占行数*/
    /**
     * Holds the numbered-notation step and octave built by initnum() and drawn by DrawNum().
     */
    private MusicSymbol_nunber m_number;
    /**
     * Code returned by MidiNote.setAccid; DrawNum maps 1 and -1 to a sharp or flat sign, 2 and -2
     * to a step shift, and 3 and -3 to both.
     */
    private int Num_Accid;
    /**
     * Supplies the note-letter mode and main key; getMinWidth() skips the letter padding when it
     * is null.
     */
    private SheetMusicKey sheetmusic;
    /**
     * Everything init() reads is stored before it runs: the notes, key signature, time signature
     * and clef. An empty notes list makes init() fail, since it reads element 0.
     */
    public ChordSymbol(ArrayList<MidiNote> notes, KeySignature key,
                       TimeSignature time, Clef clef) {
        DisplayMetrics dm = MyApplication.getBaseInstance().getBaseContext().getResources()
                .getDisplayMetrics();

        // The lyric text size is 18 scaled by the smaller of the screen's width ratio to 1280 and
        // height ratio to 800. For example, 1920×1200 gives 1.5 both ways and a size of 27.
        float density = (float)dm.widthPixels / 1280.f;
        float densityh = (float) dm.heightPixels/ 800.0f;
        float tsize = 18.0f * Math.min(density, densityh);
        int size = Math.round(tsize);
        tp.setTextSize(size);
        tp.setColor(Color.BLACK);//设置字体颜色
        this.keysignature = key;
        this.time = time;
        setNotes(notes);
        // The clef must be set before init(), which reads it through WhiteNote.Top, CreateNoteData
        // and StemDirection.
        this.clef = clef;
        this.init();
    }

    public boolean isNextIsThreeLink() {
        return nextIsThreeLink;
    }

    public void setNextIsThreeLink(boolean nextIsThreeLink) {
        this.nextIsThreeLink = nextIsThreeLink;
    }


    /**
     * 设置升降记号数
     */
    public void setNum_Accid(int Num_Accid) {

        this.Num_Accid = Num_Accid;
    }

    public int getDeltatime() {
        if(Dotteds>0){
            int dura = deltatime;
            for (int i=0; i<Dotteds; i++){
                dura = dura/2;
            }
        }
        return deltatime;
    }

    public void setDeltatime(int deltatime) {
        this.deltatime = deltatime;

    }



    /**
     * MusicNumbered_Parse.GetMusicNum returns the step at index 0 and the octave at index 1,
     * computed from the key number and the first sorted note's number. The name joins them as
     * step-octave, so step 5 and octave 1 give "5-1".
     */
    private  void initnum(){
        this.m_number=new MusicSymbol_nunber();
        int[] num = MusicNumbered_Parse.GetMusicNum(this.keysignature.getKeyNum(), this.getNotenumber());
        this.m_number.setOct(num[1]);
        this.m_number.setStep(num[0]);
        this.m_number.setName(num[0]+"-"+num[1]);
    }
    /**
     * 给音符排序
     *
     * @param notes
     */
    private void sortlist(ArrayList<MidiNote> notes) {
        // Sorts in place with MidiNoteCompare, so init() passes a copy when the original list
        // order must be kept.
        Collections.sort(notes, new MidiNoteCompare());
    }

    /******************************************** Initialization ********************************************/

    /**
     * Sort the notes and build the note data, the stems and the
     * numbered notation of this chord.
     */
    public void init() {
        // Works on a shallow clone, so the stored list keeps its order while the MidiNote objects
        // themselves are shared.
        ArrayList<MidiNote> notes1 = (ArrayList<MidiNote>) notes.clone();
        sortlist(notes1);//排序
        this.topstaff = WhiteNote.Top(clef);

        int count = notes1.size();
        hastwostems = false;

        // Start time, delta time and note number all come from the first note after sorting;
        // endtime starts there and is then widened to the latest end among all notes.
        starttime = notes1.get(0).getStartTime();//取第一个音符的startTime
        endtime = notes1.get(0).getEndTime();//取第一个音符的endtime，后面会比较最大值去最大的作为endTime
        this.setDeltatime(notes1.get(0).getDuration());
        this.setNotenumber(notes1.get(0).getNumber());//编号


        /* Get the start/end times. 找出开始结束是时间 */
        for (int i = 0; i < count; ++i) {
            // From the third note on, a note number lower than the one before it raises
            // IllegalArgumentException; the first two notes are not compared with each other.
            if(i>1){
                if(notes1.get(i).getNumber()<notes1.get(i-1).getNumber()){
                   throw  new IllegalArgumentException();
                }
            }

            endtime = Math.max(endtime, notes1.get(i).getEndTime());
            ///取最后面的时间作为结束时间
        }

         /* Create the notedata array, which stores info about how to
  * display each note.
  */
        notedata = CreateNoteData(notes1, this.keysignature,this.time);

        /* Calculate the min/max WhiteNote, and the stem direction */
        /* Create stem1 and stem2.  If only one stem, it's stored in stem1. */
        NoteDuration duration = notedata[0].duration;
        // The loop leaves split at the first index whose duration differs from note 0's, with
        // stemdur2 holding that duration. If all durations match, stemdur2 ends as the last note's
        // duration, which equals duration, and the single-stem branch runs. Example: Quarter,
        // Quarter, Half gives split 2.
        NoteDuration stemdur2=duration;
        this.setDuration(duration);
        int split = 0;

        for (int i = 0; i < notedata.length; ++i) {
            stemdur2 = notedata[i].duration;
            if (duration != stemdur2) {
                split = i; break;
            }
        }


        // With two durations, stem1 covers notes [0, split) with direction 2 and stem2 covers
        // [split, end) with direction 1. Each checks head overlap only inside its own range, and
        // split is at least 1 here because index 0 always matches.
        if (duration != stemdur2) {

            hastwostems = true;
            stem1 = new Stem(notedata[0].whitenote, notedata[split - 1].whitenote,
                    duration, 2, NotesOverlap(notedata, 0, split));
            stem2 = new Stem(notedata[split].whitenote, notedata[notedata.length - 1].whitenote,
                    stemdur2, 1, NotesOverlap(notedata, split, notedata.length));
        } else {
            // Only one stem
            WhiteNote min = notedata[0].whitenote;
            WhiteNote max = notedata[notedata.length - 1].whitenote;
            // A single stem's direction comes from the first and last sorted notes compared with
            // the clef's middle note.
            int direction = StemDirection(min, max, clef);
            stem1 = new Stem(notedata[0].whitenote, notedata[notedata.length - 1].whitenote,
                    duration, direction, NotesOverlap(notedata, 0, notedata.length));
            stem2 = null;
        }


        // Whole notes carry no stem, so the matching stem is dropped; getStem() then returns the
        // other stem or null.
        if(duration== NoteDuration.Whole){
           stem1=null;
        }
        if (stemdur2 == NoteDuration.Whole) {
            stem2 = null;
        }
        getMinWidth();
        // initString must run after the stems exist, because it reads the chosen stem's direction
        // and attaches beam ConnLines to it.
        initString();

        // If this chord's link ends on another chord, that chord's stem takes this stem's
        // direction. In the constructor linksymbol is still null, so this only takes effect when
        // init() runs again, for example from AddAccidSymbol.
        LinkSymbol sy = linksymbol;
        if (sy != null && sy.getEnd() != null && sy.getEnd() instanceof ChordSymbol) {
            ChordSymbol end = (ChordSymbol) sy.getEnd();
            if (end.getStem() != null && getStem() != null)
                end.getStem().setDirection(getStem().getDirection());
        }
        // Runs last because it reads the note number set above and the key signature.
        this.initnum();
    }

    /**
     * Chooses the glyph from the first note's duration, taking the U variant when the chosen
     * stem's direction is 2. For eighths, sixteenths and thirty-seconds it also gives the stem
     * one, two or three new ConnLine objects, the beam slots the beam builders fill. Calling it
     * again replaces those objects. Durations not listed, such as dotted ones, leave text as it
     * was.
     */
    private void initString() {

        switch (notedata[0].duration) {
            case Whole:
                if (getStem() != null && getStem().getDirection() == 2) {
                    text = FontString.WholeU;
                } else {
                    text = FontString.Whole;
                }
                break;
            case Half:
                if (getStem() != null && getStem().getDirection() == 2) {
                    text = FontString.HalfU;
                } else {
                    text = FontString.Half;
                }
                break;

            case Quarter:
                if (getStem() != null && getStem().getDirection() == 2) {
                    text = FontString.QuarterU;
                } else {
                    text = FontString.Quarter;
                }
                break;
            case Eighth:
                if (getStem() != null && getStem().getDirection() == 2) {
                    text = FontString.EightU;
                } else {
                    text = FontString.Eight;
                }
                if (getStem() != null)
                    getStem().setStemone(new ConnLine(1));
                break;
            case Sixteenth:
                if (getStem() != null && getStem().getDirection() == 2) {
                    text = FontString.SixteenU;
                } else {
                    text = FontString.Sixteen;
                }
                if (getStem() != null) {
                    getStem().setStemone(new ConnLine(1));
                    getStem().setStemtwo(new ConnLine(2));
                }
                break;
            case ThirtySecond:

                if (getStem() != null && getStem().getDirection() == 2) {
                    text = FontString.ThirtyTwoU;
                } else {
                    text = FontString.ThirtyTwo;
                }
                if (getStem() != null) {
                    getStem().setStemone(new ConnLine(1));
                    getStem().setStemtwo(new ConnLine(2));
                    getStem().setStemthree(new ConnLine(3));
                }
                break;
        }
    }



    /**
     * Builds one NoteData per sorted note with its number, staff position, classified duration,
     * optional accidental symbol and the side of the stem its head sits on.
     */
    private NoteData[] CreateNoteData(ArrayList<MidiNote> notes,
                                             KeySignature key,
                                             TimeSignature time) {

        int count = notes.size();
        NoteData[] notedata = new NoteData[count];
        for (int i = 0; i < count; ++i) {
            MidiNote note = notes.get(i);
            notedata[i] = new NoteData();
            notedata[i].number = note.getNumber();
            notedata[i].leftside = true;
            // The key signature maps the MIDI number to the white note that sets the head's
            // vertical position.
            notedata[i].whitenote = key.GetWhiteNote(note.getNumber());

            // Duration is classified by the time signature from end minus start ticks, not from
            // MidiNote.getDuration().
            notedata[i].duration = time.GetNoteDuration(note.getEndTime() - note.getStartTime());

            if(notes.get(i).getAccid() != null){//判断是否是升降记号
                // The accidental symbol is built with this chord's clef.
                notedata[i].accidsymbol = new AccidSymbol(notes.get(i).getAccid(),notedata[i].whitenote,
                        clef);
            }
            // A note whose Dist from the previous sorted note is 1 or less, including zero, moves
            // to the right side so the heads do not collide. Three notes one step apart each put
            // the second and third on the right, since each is compared only with its neighbour.
            if (i > 0 && notedata[i].whitenote.Dist(notedata[i-1].whitenote) <= 1) {
                notedata[i].leftside = false;
            }
            else {
                notedata[i].leftside = true;
            }

        }

        return notedata;
    }

    /**
     * 设置临时升降记号
     */
    public void AddAccidSymbol(Accid ac){
        // Only the first note in the unsorted list receives the accidental. setAccid's return
        // value becomes Num_Accid, and init() rebuilds note data, stems, glyph and digit so the
        // new accidental symbol and widths apply.
        Num_Accid =   notes.get(0).setAccid(ac, this.keysignature);
        this.init();
    }

    /**
     * 删除临时升降记号
     */
    public void DeletAccidSymbol(){
        // Clears the accidental on the last note of the unsorted list; with one note this is the
        // same note AddAccidSymbol changed.
        Num_Accid =   notes.get(notes.size()-1).setAccid(null, this.keysignature);
        this.init();
    }

    public  Accid getAccid(){
        // Reads the accidental of the last note in the unsorted list.
        Accid ac = notes.get(notes.size()-1).getAccid();
        return ac;
    }
    /**
     * Returns the direction the stem should point (1 or 2), given the
     * minimum and maximum note in the chord.
     *
     * @param min The minimum note in the chord
     * @param max The maximum note in the chord
     * @param clef      The clef the chord is displayed in
     */

    private static int StemDirection(WhiteNote min, WhiteNote max, Clef clef) {
        // Sums the distances from a fixed middle note for the clef to the lowest and highest
        // notes. A sum of zero or more returns 1, otherwise 2; for example, distances -3 and 1 sum
        // to -2 and give 2.
        WhiteNote middle;
        if (clef == Clef.Treble)
            middle = new WhiteNote(6, 5);
        else
            middle = new WhiteNote(1, 4);

        int dist1 = middle.Dist(min);
        int dist2 = middle.Dist(max);
        if (dist1 + dist2 >= 0)
            return 1;
        else
            return 2;
    }

    /**
     * In a chord, where some of the notes are left-sided and
     * some are right-sided, returns true if there is any overlap of
     * note ovals.
     *
     * @param notedata an array storing the chord information
     * @param start   Start index in notedata array
     * @param end     End index (exclusive) in notedata array
     */
    private static boolean NotesOverlap(NoteData[] notedata, int start, int end) {
        // A single right-sided head in the range is enough to report overlap; left-sided heads
        // alone never do.
        for (int n = start; n < end; n++) {
            if (notedata[n].leftside == false)
                return true;
        }
        return false;
    }

    /********************************* End Initialization ***************************************/


    /**
     * Returns the absolute startTime of this ChordSymbol.
     */
    @Override
    public int getStartTime() {
        return starttime;
    }

    public int getEndTime() {
        return endtime;
    }

    /**
     * Returns the clef used by this ChordSymbol.
     */
    public Clef getClef() {
        return clef;
    }

    /**
     * Returns true if this ChordSymbol has 2 stems.
     */
    public boolean getHasTwoStems() {
        return hastwostems;
    }

    /**
     * Get the stem of the chord, or null if the chord has no stem.
     */
    public Stem getStem() {
        // With both stems present, returns the one whose duration comes first in NoteDuration's
        // declaration order; with one stem, returns that stem; with none, returns null.
        if (stem1 == null)
            return stem2;
        if (stem2 == null)
            return stem1;
        if (stem1.getDuration().ordinal() < stem2.getDuration().ordinal())
            return stem1;
        else
            return stem2;
    }

    /**
     * The width (in pixels) of this ChordSymbol is always computed
     * by getMinWidth(); setting it has no effect.
     */
    @Override
    public void setWidth(int width) {

    }

    @Override
    public int getWidth() {

        // Width is never stored: each call recomputes getMinWidth(), so it follows the current
        // accidentals, dots and scale.
        return getMinWidth();
    }

    /**
     * 获得所有升降记号的宽度
     *
     * @return
     */
    public int getAccidWidth() {
        // The first accidental adds its own width; each later one adds 17 while its staff distance
        // from that first note is under 51 and the running total is under 51. Any total above 17
        // becomes 34. Example: two accidentals with a first width of 17 give 17 + 17 = 34, while a
        // single one of width 17 stays 17.
        int accwidth = 0;
        NoteData lastdata = null;
        for (NoteData data : notedata) {
            if (data.accidsymbol != null) {
                if (lastdata == null) {
                    lastdata = data;
                    accwidth += data.accidsymbol.getWidth();
                } else {
                    // lastdata stays on the first accidental note, so every distance is measured
                    // against that note rather than the previous one.
                    int dist = Math.abs(topstaff.Dist(data.whitenote) - topstaff.Dist(lastdata.whitenote));
                    if (dist < 51 && accwidth < 51) {
                        accwidth += 17;
                    }
                }
            }
        }
        if (accwidth > 17)
            accwidth = 34;//如果有三个升降记号，就只取两个;
        return accwidth;
    }
    /**
     * Same computation as getAccidWidth() for a given chord, so static beam code can measure any
     * chord's accidental space.
     */
    private static int getAccidWidthByChord(ChordSymbol chordSymbol) {
        int accwidth = 0;
        NoteData lastdata = null;
        NoteData[] chorddata =chordSymbol.getnotedata();
        for (NoteData data : chorddata) {
            if (data.accidsymbol != null) {
                if (lastdata == null) {
                    lastdata = data;
                    accwidth += data.accidsymbol.getWidth();
                } else {
                    int dist = Math.abs(chordSymbol.topstaff.Dist(data.whitenote) - chordSymbol.topstaff.Dist(lastdata.whitenote));
                    if (dist < 51 && accwidth < 51) {
                        accwidth += 17;
                    }
                }
            }
        }
        if (accwidth > 17)
            accwidth = 34;//如果有三个升降记号，就只取两个;
        return accwidth;
    }
    /**
     * Get the minimum width (in pixels) needed to draw this ChordSymbol,
     * including its accidentals and dots.
     */
    @Override
    public int getMinWidth() {
        // Base width is 46 plus 68 for whole, 34 for half and 17 otherwise, scaled by getScale().
        // Then the accidental width, 8 pixels when note letters are shown and 8 per dot are added
        // unscaled. Example at scale 1: a dotted half with one accidental of width 17 is 80 + 17 +
        // 8 = 105.
        int width = 46;
        switch (this.duration) {
            case Whole:    width = 46 + 68; break;
            case Half:     width = 46 + 34; break;
            default:       width = 46 + 17; break;
        }
        int versionwidth =  0;
        // A letter mode of 0 shows no letters; any other mode reserves 8 extra pixels.
        if (sheetmusic != null && sheetmusic.getShowNoteLetters() != 0)
            versionwidth = 8;

        width = (int)(width * this.getScale()) + this.getAccidWidth()+versionwidth;

        if (Dotteds > 0)
            width += 8 * Dotteds;

        if (this.linksymbol != null) {
        }
        return width;
    }




    /** Return the number of pixels needed for this ChordSymbol above
     * the staff, measured from the topmost note or stem end.
     */
    @Override
    public int getAboveStaff() {
        // The highest point is the top sorted note or either stem end, whichever is higher. Its
        // distance from the staff top, at 17/2 pixels per step with integer division, is the space
        // needed: 5 steps give 85 / 2 = 42. A zero or negative distance gives 0.
        WhiteNote maxnote = notedata[notedata.length - 1].whitenote;
        if (stem1 != null)
            maxnote = WhiteNote.Max(maxnote, stem1.getEnd());
        if (stem2 != null)
            maxnote = WhiteNote.Max(maxnote, stem2.getEnd());

        WhiteNote topStaff = WhiteNote.Top(clef);
        int ret = (maxnote.Dist(topStaff) * 17) / 2;
        return (ret <= 0) ? 0 : ret;
    }

    /** Return the number of pixels needed for this ChordSymbol below
     * the staff, measured from the bottom-most note or stem end.
     */
    @Override
    public int getBelowStaff() {
        // Mirror of getAboveStaff(): the lowest note or stem end is measured from
        // WhiteNote.Bottom(clef), 17/2 pixels per step, and never goes below 0.
        WhiteNote minnote = notedata[0].whitenote;
        if (stem1 != null)
            minnote = WhiteNote.Min(minnote, stem1.getEnd());
        if (stem2 != null)
            minnote = WhiteNote.Min(minnote, stem2.getEnd());

        WhiteNote bottomStaff = WhiteNote.Bottom(clef);
        int ret = (bottomStaff.Dist(minnote) * 17) / 2;
        return (ret <= 0) ? 0 : ret;
    }


    /**
     * 获取调号
     */
    public KeySignature getKeysignature() {
        return keysignature;
    }

    /**
     * 设置调号
     */
    public void setKeysignature(KeySignature keysignature) {
        this.keysignature = keysignature;
    }

    /**
     * Shifts one note's number by delt only when the result stays within 1 to 125; otherwise the
     * note is left unchanged. It does not call init(), so note data, stems and the digit keep
     * their old values until init() runs.
     */
    public void Addnotenumber( int delt,int index){

        int  value = notes.get(index).getNumber();
        value+=delt;
        if(value>0&&value<=125){
            notes.get(index).setNumber(value,this.keysignature);
        }
    }

    /**
     * Mode from getShowNoteLetters(): 1 gives letter names, 2 fixed solfege, 3 solfege shifted by
     * the main key, 4 fixed numbers, 5 numbers shifted by the main key, and anything else an empty
     * string. In both tables index 0 is "La" or "10" and index 3 is "Do" or "1".
     */
    private String  NoteName(int number, WhiteNote next) {
        if (sheetmusic.getShowNoteLetters() == 1) {
            return Letter(number, next);
        }
        else if (sheetmusic.getShowNoteLetters() == 2) {
            String[] notenames = {"La", "Li", "Ti", "Do", "Di", "Re", "Ri", "Mi", "Fa", "Fi", "So", "Si"};
            return notenames[NoteScale.FromNumber(number)];
        }
        else if (sheetmusic.getShowNoteLetters() == 3) {
            String[] notenames = {"La", "Li", "Ti", "Do", "Di", "Re", "Ri", "Mi", "Fa", "Fi", "So", "Si"};
            // The shifted modes add 3 minus the main key's note scale, and a negative result gets
            // 12 added before NoteScale.FromNumber. Example: number 0 with note scale 5 gives -2,
            // then 10.
            int index = number + (3 - sheetmusic.getMainKey().Notescale());
            if (index < 0)
                index += 12;
            return notenames[NoteScale.FromNumber(index)];
        }
        else if (sheetmusic.getShowNoteLetters() == 4) {
            String[] notenames = {"10", "11", "12", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            return notenames[NoteScale.FromNumber(number)];
        }
        else if (sheetmusic.getShowNoteLetters() == 5) {
            String[] notenames = {"10", "11", "12", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            int index = number + (3 - sheetmusic.getMainKey().Notescale());
            if (index < 0)
                index += 12;
            return notenames[NoteScale.FromNumber(index)];
        }
        else {
            return "";
        }
    }
    /**
     * Positions 0, 2, 3, 5, 7, 8 and 10 map straight to one letter. For positions 1, 4, 6, 9 and
     * 11 the letter of next picks the sharp or flat spelling, so position 1 is A# when
     * next.getLetter() is 5 and Bb otherwise.
     */
    private String  Letter(int number, WhiteNote next) {
        switch (NoteScale.FromNumber(number)) {
            case 0:  return "A";
            case 1:
                if (next.getLetter() == 5)
                    return "A#";
                else
                    return "Bb";
            case 2:  return "B";
            case 3:  return "C";
            case 4:
                if (next.getLetter() == 0)
                    return "C#";
                else
                    return "Db";
            case 5:  return "D";
            case 6:
                if (next.getLetter() == 1)
                    return "D#";
                else
                    return "Eb";
            case 7:  return "E";
            case 8:  return "F";
            case 9:
                if (next.getLetter() == 3)
                    return "F#";
                else
                    return "Gb";
            case 10:  return "G";
            case 11:
                if (next.getLetter() == 4)
                    return "G#";
                else
                    return "Ab";
            default:    return "";
        }
    }



    /**
     * Draw the WhiteNotes for this ChordSymbol.  For chords with two notes
     * and two stems, modify the x pixel position for the left/right-side
     * notes as necessary.
     * Also draw ledger lines if the notes are outside the staff.
     *
     * @param canvas  the canvas on which to draw
     * @param paint     the paint used for drawing lines
     * @param ytop      the y pixel start position of the staff
     */
    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        // The canvas shifts right by the accidental width so accidentals can draw at negative x;
        // the final translate undoes the shift, so the two must stay paired.
        paint.setStyle(Paint.Style.STROKE);
        this.setY_top(ytop);
        int accidWidth = getAccidWidth();

        canvas.translate(accidWidth, 0);
        int lastY = 0;
        // Chords with several notes, or a single note whose stem receives a beam, take the path
        // that draws oval heads and Stem objects. An unbeamed single note draws the text glyph
        // chosen by initString.
        if (getStem() != null && getStem().getReceiver() || notedata.length > 1) {
            lastY = DrawNotes(canvas, paint, ytop, this.topstaff);

            if (stem1 != null)
                stem1.Draw(canvas, paint, ytop, this.topstaff, this.isNextIsThreeLink());
            if (stem2 != null)
                stem2.Draw(canvas, paint, ytop, this.topstaff, this.isNextIsThreeLink());


        } else {// 单个音符，用字体字符绘制
            paint.setStyle(Paint.Style.FILL);
            // y is the note's offset below the staff top at 17/2 pixels per white-note step, so 3
            // steps give ytop + 25.
            int y = ytop + 17 * this.topstaff.Dist(notedata[0].whitenote) / 2;

            // The glyph's baseline sits 42 pixels below y, and lastY records y + 25 so the lyric
            // row can clear the note.
            canvas.drawText(text, 0, y + 42, paint);
            lastY = y + 42 - 17;
            paint.setStyle(Paint.Style.STROKE);
            int xcoord = 4;
            if (Dotteds > 0) {
                xcoord = 4;
                for (int i = 0; i < Dotteds; i++) {

                    // Each dot is a filled 4-pixel oval 29 pixels right of xcoord and 5 below y,
                    // with 8 pixels between dots.
                    RectF r = new RectF(xcoord + 24 + 5, y + 5, xcoord + 24 + 5 + 4,
                            y + 5 + 4);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(r, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    xcoord += 8;
                }
            }
            NoteData data = notedata[0];
            int delta = getAccidWidth();
            if (data.accidsymbol != null) {

                // The accidental draws left of the note by temporarily undoing the accidental
                // shift, then restoring it.
                canvas.translate(-delta, 0);
                data.accidsymbol.Draw(canvas, paint, ytop);
                canvas.translate(delta, 0);
            }

            if (this.linksymbol != null) {
                // Before the link symbol draws, the note's anchor is stored: y + 24 normally, or y
                // - 9 when the stem direction is 2, with x at xcoord + 24 after any dots.
                y = y - 1;
                this.setNote_starty(y + 25);
                if (getStem() != null && getStem().getDirection() == 2) {
                    y = y - 8;
                    setNote_starty(y);
                }

                this.setNote_starx(xcoord + 24);

                linksymbol.Draw(canvas, paint, ytop);

            }

            /* Draw ledger lines if this note is outside the staff */
            WhiteNote bottom = this.topstaff.Add(+1);
            int ynote = notedata[0].whitenote.Dist(bottom);
            int yt = ytop - 1;
            if (ynote >= 2) {
                /* Draw ledger lines for note above staff */
                for (int i = 2; i <= ynote; i += 2) {
                    yt -= 17;
                    canvas.drawLine(-8, yt,  36, yt, paint);
                }
            }
            // Add(-8) gives the lower reference; lines start from ytop + 67, one pixel above the
            // bottom staff line, and step down 17 pixels each.
            bottom = bottom.Add(-8);
            yt = ytop + 17 * 4 - 1;
            ynote = bottom.Dist(notedata[0].whitenote);
            if (ynote >= 2) {
                /* Draw ledger lines for note below staff */
                for (int i = 2; i <= ynote; i += 2) {
                    yt += 17;
                    canvas.drawLine(-8, yt, 44, yt, paint);
                }
            }


        }
        // Lyrics, and the numbered digit drawn from inside Drawlyric, appear only when
        // SheetMusicQuestion.drawlyric is set; lastY keeps the lyric row clear of the lowest note.
        if (SheetMusicQuestion.drawlyric) {
            Drawlyric(canvas, paint, ytop,lastY);
        }
        canvas.translate(-accidWidth, 0);
    }


    /**
     * Pushes the lyric row down 17 pixels at a time until it is at least 17 below lastY. Example:
     * a start of 100 with lastY 95 differs by 5, so it becomes 117, which is 22 below.
     */
    private int  caculateLyricYPosition(int lastYposition,int lastY){
        if(lastYposition-lastY<17){
           return caculateLyricYPosition (lastYposition+17,lastY);
        }else {
            return lastYposition;
        }

    }


    private void Drawlyric(Canvas canvas, Paint paint, int ytop,int lastY) {
        int linespace = 17;
        // The first lyric row starts at staff_height - 68 + 17 and moves lower if the notes reach
        // it.
        int y = caculateLyricYPosition(staff_height - 68 + linespace,lastY);
        DrawNum(canvas, paint, ytop);
        if (lyrics != null && lyrics.size() > 0) {

            for (int i = 0; i < lyrics.size(); i++) {
                // Only the first two lyric lines are drawn, 17 pixels apart; any further lines are
                // ignored.
                if (i < 2) {
                    canvas.drawText(lyrics.get(i).getText(), 0, y, tp);
                    y += linespace  ;
                }
            }
        }
    }

    /**
     * Draws the numbered-notation digit, its accidental sign, octave dots, rhythm dots, length
     * dashes and one underline per beam slot. It returns at once unless SheetMusicQuestion.drawnum
     * is set.
     */
    private void DrawNum(Canvas canvas, Paint paint, int ytop) {
        if (!SheetMusicQuestion.drawnum)
            return;

        Paint pnum = new Paint();
        pnum.setStyle(Paint.Style.FILL);
        pnum.setAntiAlias(true);
        pnum.setColor(Color.parseColor("#000000"));

        Paint paintnum = new Paint();
        paintnum.setTypeface(MyApplication.typeface);
        paintnum.setStyle(Paint.Style.FILL);
        paintnum.setColor(Color.parseColor("#000000"));
        paintnum.setTextSize(paint.getTextSize());
        paintnum.setAntiAlias(true);
        // The digit row sits LyricHeight above the lyric area, at staff_height - 68 - LyricHeight.
        int y = staff_height - 68 - SheetMusicKey.LyricHeight;
        if(m_number!=null){
            int oct = m_number.getOct();
            Rect rects = new Rect();
            Rect rectd = new Rect();
            String numstr = FontString.zero;
            String accid = null;
            int notestep = m_number.getStep();
            // Example: Num_Accid 3 with step 4 draws a sharp and the digit 5; Num_Accid -2 with
            // step 4 draws only the digit 3; 0 or any unlisted code leaves the step as it is.
            switch (this.Num_Accid) {
                case 3:
                    accid = FontString.Sharp;
                    notestep +=1;
                    break;
                case 1:
                    accid = FontString.Sharp;
                    break;
                case -3:
                    accid = FontString.Flat;
                    notestep -=1;
                    break;
                case -1:
                    accid = FontString.Flat;
                    break;
                case 2:
                    notestep+=1;
                    break;
                case -2:
                    notestep-=1;
                    break;
                case 0:

                    break;

            }
            numstr = GetNumFontString(notestep);
            // Text bounds come from the caller's paint, and the digit's width and height then
            // place the octave dots, rhythm dots, dashes and underlines.
            paint.getTextBounds(numstr, 0, numstr.length(), rects);
            if(accid!=null){
                paintnum.getTextBounds(accid, 0, accid.length(), rectd);
                // The sign is drawn just left of x = 0, offset by its own width, on the digit
                // row's baseline.
                canvas.drawText(accid, -rectd.width(), y , paintnum);
            }

            canvas.drawText(numstr, 0, y + rects.height(), paintnum);
            // A non-negative octave draws oct dots above the digit, and a negative one draws -oct
            // dots below. They are spaced 6 pixels apart as circles of radius 2 centred on the
            // digit's width.
            if (oct >= 0) {
                for (int i = 0; i < oct; i++) {
                    canvas.drawCircle(rects.width() / 2, y- rects.height()-6-i*6, 2.0f, pnum);

                }
            } else {
                for (int i = 0; i < -oct; i++) {
                    canvas.drawCircle(rects.width() / 2, y+ rects.height()+6+i*6, 2.0f, pnum);

                }
            }
            // Rhythm dots start 8 pixels right of the digit at half its height and are 8 pixels
            // apart; the dashes continue from the x they end on.
            int xcoord = rects.width()+8;
            if (Dotteds > 0) {
                int start = y - rects.height() / 2;
                for (int i = 0; i < Dotteds; i++) {
                    canvas.drawCircle(xcoord, start, 2.0f, pnum);
                    xcoord += 8;
                }
            }

            float lineW = paint.getStrokeWidth();
            paint.setStrokeWidth(2);
            // Whole adds three 17-pixel dashes and Half adds one, each followed by an 8-pixel gap,
            // at y - 17; other durations add none.
            switch (duration) {

                case Whole:
                    for (int i = 0; i < 3; i++) {
                        canvas.drawLine(xcoord, y-17, xcoord+17, y-17, paint);
                        xcoord = xcoord+17+8;
                    }
                    break;
                case Half:
                    for (int i = 0; i < 1; i++) {
                        canvas.drawLine(xcoord, y-17, xcoord+17, y-17, paint);
                        xcoord = xcoord+17+8;
                    }
                    break;
            }
            // One underline per filled beam slot on stem1, each 5 pixels lower than the last,
            // spanning that ConnLine's width plus the digit width; the stroke width is restored
            // afterwards.
            if (this.stem1 != null) {
                if(stem1.getStemone()!=null){
                    y += 5;
                    canvas.drawLine(0, y, 0 + stem1.getStemone().getWidth()+0+ rects.width()*1, y, paint);
                }
                if(stem1.getStemtwo()!=null){
                    y += 5;
                    canvas.drawLine(0, y, 0 + stem1.getStemtwo().getWidth()+0+ rects.width()*1, y, paint);
                }
                if(stem1.getStemthree()!=null){
                    y += 5;
                    canvas.drawLine(0, y, 0 + stem1.getStemthree().getWidth()+0+ rects.width()*1, y, paint);
                }
            }
            paint.setStrokeWidth(lineW);
        }


    }

    /**
     * Steps 0 to 7 map to their digit glyphs; anything else falls back to the zero glyph, for
     * example 8 from step 7 shifted by a sharp code.
     */
    private String GetNumFontString(int index) {
        String s=FontString.zero;
        switch (index) {
            case 0:s=FontString.zero; break;
            case 1:s=FontString.one;  break;
            case 2:s=FontString.two;  break;
            case 3:s=FontString.three; break;
            case 4:s=FontString.four;break;
            case 5:s=FontString.five;break;
            case 6:s=FontString.six;break;
            case 7:s=FontString.seven;break;
        }
        return s;
    }

    /**
     * Note number modulo 12, moved by the accidental: ±1 for sharp or flat and ±2 for the double
     * ones. The result can fall outside 0 to 11, so 11 with a sharp gives 12.
     */
    private int GetStep() {
        int step = this.getNotenumber() % 12;
        if(this.getAccid()!=null){
            switch (this.getAccid()){
                case sharp:
                    step +=1;
                    break;
                case flat:
                    step -=1;
                    break;
                case DoubleFlat:
                    step -=2;
                    break;
                case DoubleSharp:
                    step +=2;
                    break;
            }
        }

        return step;
    }
    /**
     * Draw the WhiteNotes for this ChordSymbol.  For chords with two notes
     * and two stems, modify the x pixel position for the left/right-side
     * notes as necessary.
     * Also draw ledger lines if the notes are outside the staff.
     *
     * @param canvas  the canvas on which to draw
     * @param paint     the paint used for drawing lines
     * @param ytop      the y pixel start position of the staff
     * @param top the topmost whitenote for the staff
     */
    public int DrawNotes(Canvas canvas, Paint paint, int ytop, WhiteNote top) {
        // Draws each sorted note's head, dots, accidental, link anchor and ledger lines, and
        // returns a y just below the last note drawn for lyric spacing.
        paint.setStrokeWidth(1);
        int accidwidth = getAccidWidth();
        NoteData prevdata = null;
        int weight = 0;
        int lastY=0;
        for (int i = 0; i < notedata.length; i++) {
            NoteData data = notedata[i];
            int y = ytop + 17 * top.Dist(data.whitenote) / 2;
            int xcoord = 4;
            // Right-side heads start at x 28 and move 24 further for each earlier right-side note,
            // so a second right-side note sits at 52.
            if (data.leftside == false) {
                xcoord = 28;
                for (int k = 0; k < i; k++) {
                    if (notedata[k].leftside == false)
                        xcoord += 24;
                }
            }

            // Whole, half and dotted-half heads use the glyph in text, which initString chose from
            // the first note's duration. Other durations draw a filled 24×16 oval rotated -30
            // degrees about (xcoord + 13, y + 7), and the rotate and translate are undone in
            // reverse order.
            if (data.duration == NoteDuration.Whole ||
                    data.duration == NoteDuration.Half ||
                    data.duration == NoteDuration.DottedHalf) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(text, xcoord, y + 42, paint);
                paint.setStyle(Paint.Style.STROKE);
                lastY = y + 42;
            } else {
                int temp = xcoord + 12 + 1;
                int tempy = y-1;
                canvas.translate(temp, tempy + 8);
                canvas.rotate(-30.0f);

                paint.setStyle(Paint.Style.FILL);
                canvas.drawOval(new RectF(-12, -8, 12, 8), paint);
                paint.setStyle(Paint.Style.STROKE);

                canvas.rotate(30.0f);
                canvas.translate(-temp, -(tempy + 8));

                lastY = tempy+17;
            }

            // Dots move xcoord right by 8 each, so the link anchor and ledger line length below
            // depend on the dot count.
            if (Dotteds > 0) {
                for (int k = 0; k < Dotteds; k++) {

                    RectF r = new RectF(xcoord + 24 + 5, y + 5, xcoord + 24 + 5 + 4,
                            y + 5 + 4);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(r, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    xcoord += 8;
                }
            }
            // When an accidental sits close to the previous one, weight switches between -17 and
            // 0, so neighbouring signs are staggered by 17 pixels; the 51 and 119 limits decide
            // when staggering applies.
            if (data.accidsymbol != null) {

                if (prevdata != null) {
                    int dist = Math.abs(top.Dist(data.whitenote) - top.Dist(prevdata.whitenote));
                    if (dist < 51 && accidwidth < 119) {
                        if (weight == 0) {
                            weight = -17;
                        } else {
                            weight = 0;
                        }
                    }
                }
                prevdata = data;
                int widthwidth = accidwidth + weight;
                canvas.translate(-widthwidth, 0);
                data.accidsymbol.Draw(canvas, paint, ytop);


                canvas.translate(widthwidth, 0);
            }

            // Runs for every note, so linksymbol.Draw is called once per note and the anchor left
            // afterwards is the last note's.
            if (this.linksymbol != null) {
                y = y - 1;
                this.setNote_starty(y + 25);
                if (getStem() != null && getStem().getDirection() == 2) {
                    y = y - 8;
                    setNote_starty(y);
                }

                this.setNote_starx(xcoord + 24);

                linksymbol.Draw(canvas, paint, ytop);


            }
            /* Draw ledger lines if this note is outside the staff */
            WhiteNote bottom = top.Add(+1);
            int ynote = data.whitenote.Dist(bottom);
            int yt = ytop - 1;
            if (ynote >= 2) {
                /* Draw ledger lines for note above staff */
                for (int n = 2; n <= ynote; n += 2) {
                    yt -= 17;
                    canvas.drawLine(-8, yt, xcoord + 8 + 24 + 4, yt, paint);
                }
            }

            bottom = bottom.Add(-8);
            yt = ytop + 17 * 4 - 1;
            ynote = bottom.Dist(data.whitenote);
            if (ynote >= 2) {
                /* Draw ledger lines for note below staff */
                for (int n = 2; n <= ynote; n += 2) {
                    yt += 17;
                    canvas.drawLine(-8, yt, xcoord + 8 + 24 + 4, yt, paint);
                }
            }
        }

        return lastY;
    }

    /**
     * Display the notes with numbers below the WhiteNotes.
     *
     * @param canvas  the canvas on which to draw
     * @param paint     the paint used for drawing lines
     * @param ytop      the y pixel start position of the staff
     * @param top the topmost whitenote for the staff
     */
    public void DrawNoteLetters(Canvas canvas, Paint paint, int ytop, WhiteNote top) {
        // Labels only left-side notes with their MIDI number, 36 pixels right, or 48 when the note
        // is dotted or any head in the chord is right-sided. It sets the paint's stroke width,
        // text size and typeface and leaves them changed.
        boolean overlap = NotesOverlap(notedata, 0, notedata.length);
        paint.setStrokeWidth(1);
        paint.setTextSize(10);
        paint.setTypeface(Typeface.SANS_SERIF);

        for (NoteData data : notedata) {
            if (data.leftside == true) {
                int y = ytop + 17 * top.Dist(data.whitenote) / 2;
                int xcoord = 36;
                if (data.duration == NoteDuration.DottedHalf ||
                        data.duration == NoteDuration.DottedQuarter ||
                        data.duration == NoteDuration.DottedEighth ||
                        overlap) {
                    xcoord = 48;
                }
                String letter = "" + data.number;
                canvas.drawText(letter, xcoord, y + 8, paint);
            }
        }
    }



    /**
     * Determine if a beam can be created between the given ChordSymbols.
     *
     * @param chords   An array of ChordSymbols, that can be made into a beam
     * @param time     The time signature
     * @param startbar Whether two chords must start on a beat
     * @return true if the chords can be made into a beam
     */
    public static boolean CanCreateBeam(ChordSymbol[] chords, TimeSignature time, boolean startbar) {
        // Checks in order that both end chords have stems, that the first stem's duration can be
        // beamed, and the rules for this chord count. It then requires every chord in the first
        // chord's measure with a matching stem duration and no existing beam, one consistent
        // direction, and a span under 11 steps between the end stems.
        int count = chords.length;

        Stem stem1 = chords[0].getStem();
        Stem stem2 = chords[chords.length - 1].getStem();
        if (stem1 == null || stem2 == null)
            return false;

        /* All the stems must be within the same measure */
        int measure1 = chords[0].getStartTime() / time.getMeasure();
        NoteDuration stemdur1 = stem1.getDuration();
        NoteDuration stemdur2 = stem2.getDuration();
        // Exactly two chords, a dotted eighth followed by a sixteenth, count as compound; this
        // pair passes the duration checks despite differing durations.
        boolean compound = (chords.length == 2) && (stemdur1 == NoteDuration.DottedEighth) &&
                (stemdur2 == NoteDuration.Sixteenth);

        /* Whole, half and quarter notes cannot be beamed */
        if (stemdur1 == NoteDuration.Whole ||
                stemdur1 == NoteDuration.Half ||
                stemdur1 == NoteDuration.DottedHalf ||
                stemdur1 == NoteDuration.Quarter ||
                stemdur1 == NoteDuration.DottedQuarter ||
                (stemdur1 == NoteDuration.DottedEighth && !compound)) {
            return false;
        }

        /* Check that measure positions are correct */
        if (count == 6) {
            /* Beat triplets at 3/4 time, 6/8 time, or as eighth notes at 6 / 4 time*/
            if (stemdur1 != NoteDuration.Eighth)
                return false;
            // Six chords must be eighths in 3/4, 6/8 or 6/4; in 6/4 the first must also start near
            // a three-quarter boundary.
            boolean ok = false;
            if (time.getNumerator() == 3 && time.getDenominator() == 4)
                ok = true;
            if (time.getNumerator() == 6 && time.getDenominator() == 8)
                ok = true;
            if (time.getNumerator() == 6 && time.getDenominator() == 4)
                ok = true;
            if (!ok)
                return false;

            if (time.getNumerator() == 6 && time.getDenominator() == 4) {
                // With a quarter of 480 ticks the group spans 1440 and the tolerance is 80, so a
                // start of 1500 (remainder 60) passes and 1540 (remainder 100) fails.
                int triplet = time.getQuarter() * 3;
                if ((chords[0].getStartTime() % triplet) > (time.getQuarter() / 6))
                    return false;
            }

        } else if (count == 4) {

            /* Four connected notes only at 2/4, 4/4 or 8/4 time, unless they are sixteenths */
            if (time.getNumerator() == 3 && time.getDenominator() == 8)
                return false;
            // Four chords need a numerator of 2, 4 or 8 unless they are sixteenths, and 3/8
            // rejects them in all cases.
            boolean ok = false;
            if (time.getNumerator() == 2 || time.getNumerator() == 4 ||
                    time.getNumerator() == 8)
                ok = true;
            if (stemdur1 == NoteDuration.Sixteenth)
                ok = true;
            if (!ok)
                return false;

            // Group length is two quarters for eighths, one quarter for sixteenths and half a
            // quarter for thirty-seconds, and the start must fall within quarter/6 of a boundary.
            // With a quarter of 480, eighths need start % 960 ≤ 80.
            int duration = time.getQuarter();
            if (stemdur1 == NoteDuration.Eighth)
                duration = 2 * time.getQuarter();
            else if (stemdur1 == NoteDuration.ThirtySecond)
                duration = time.getQuarter() / 2;
            int start = chords[0].getStartTime();
            if ((start % duration) > (time.getQuarter() / 6))
                return false;

        } else if (count == 3) {
            // Three chords return true here, skipping the same-measure, duration, direction and
            // span checks below.
            return true;
        } else if (count == 2 && startbar == true) {
            /* Two connected notes must start on a beat */
            int duration = time.getQuarter();
            int start = chords[0].getStartTime();
            // Two chords only need this beat check when startbar is true; otherwise they go
            // straight to the shared checks.
            if ((start % duration) <= (time.getQuarter() / 6))
                ; /* ok */
            else
                return false;
        }

        /* All chords must be in the same measure, have a matching stem and no beam yet */
        for (ChordSymbol c : chords) {
            // Every chord, including the first, must share the first chord's measure, have a stem
            // with the first stem's duration (unless compound) and not already be beamed.
            if (c.getStartTime() / time.getMeasure() != measure1) {
                return false;
            } else if (c.getStem() == null) {
                return false;
            } else if (c.getStem().getDuration() != stemdur1 && !compound) {
                return false;
            } else if (c.getStem().IsBeam()) {
                return false; /* Already a beam */
            }
        }

        /* All chords should have the same stem direction,
         * if the direction was explicitly specified.
         */
        int direction = 1;
        // Chords with two stems fix the direction and must all agree; if none has two stems, the
        // direction comes from the end stems' outer notes.
        boolean foundstem = false;
        for (ChordSymbol c : chords) {
            if (c.getHasTwoStems()) {
                if (foundstem && c.getStem().getDirection() != direction)
                    return false;
                foundstem = true;
                direction = c.getStem().getDirection();
            }
        }
        if (!foundstem) {
            // For each end stem, its top note is used when its direction is 1 and its bottom note
            // otherwise.
            WhiteNote min = ((1 == stem1.getDirection()) ? stem1.getTop() : stem1.getBottom());
            WhiteNote max = ((1 == stem2.getDirection()) ? stem2.getTop() : stem2.getBottom());
            direction = StemDirection(min, max, chords[0].getClef());
        }

        /* Check the pitch distance between the first stem and last stem. */
        if (direction == 1) {
            // A gap of 11 or more white-note steps between the end stems' top notes (direction 1)
            // or bottom notes (direction 2) rules out a beam.
            int dist = Math.abs(stem1.getTop().Dist(stem2.getTop()));
            if (dist >= 11)
                return false;
        } else {
            int dist = Math.abs(stem1.getBottom().Dist(stem2.getBottom()));
            if (dist >= 11)
                return false;
        }

        return true;
    }

    /**
     * Create a beam out of the given chord symbols.
     *
     * @param chords  An array of ChordSymbols, that can be made into a beam
     * @param spacing The horizontal spacing passed to the paired stems
     */
    public static void CreateBeam(ChordSymbol[] chords, int spacing) {
        // Pairs the first and last stems of chords that CanCreateBeam accepted, sets one shared
        // direction and adjusts the stem ends.
        Stem stem1 = chords[0].getStem();
        Stem stem2 = chords[chords.length - 1].getStem();

        /* Use the direction of the first chord with two stems, if any */
        int newdirection = -1;
        for (ChordSymbol c : chords) {
            if (c.getHasTwoStems()) {
                newdirection = c.getStem().getDirection();
                break;
            }
        }

        if (newdirection == -1) {
            WhiteNote min = ((1 == stem1.getDirection()) ? stem1.getTop() : stem1.getBottom());
            WhiteNote max = ((1 == stem2.getDirection()) ? stem2.getTop() : stem2.getBottom());
            newdirection = StemDirection(min, max, chords[0].getClef());
        }

        // Starting from ThirtySecond, keeps the duration with the highest enum position among the
        // stems; SetPair receives it.
        NoteDuration maxduration = NoteDuration.ThirtySecond;
        for (ChordSymbol c : chords) {
            // Every stem takes the shared direction before the ends are adjusted, since both
            // adjusters read it.
            c.getStem().setDirection(newdirection);
            if (c.getStem().getDuration().compareTo(maxduration) > 0) {
                maxduration = c.getStem().getDuration();
            }
        }

        // Two chords have their stem ends moved closer together; longer groups get level stem
        // ends.
        if (chords.length == 2) {
            BringStemsCloser(chords);
        } else {
            LineUpStemEnds(chords);
        }

        // Only the first stem holds the pair. The others are marked receivers, which makes Draw
        // use the head-and-stem path for them even when they hold one note.
        stem1.SetPair(stem2, spacing, maxduration);
        chords[0].getStem().setPairindex(1);
        for (int i = 1; i < chords.length; i++) {
            chords[i].getStem().setReceiver(true);
        }
    }

    /**
     * Collects consecutive chords that carry beam marks. A group is closed by a chord whose first
     * mark is end, a chord without marks, or any non-chord symbol, and it is beamed only when it
     * holds two or more chords. The list is not cleared between measures, so an open group carries
     * into the next measure's symbols.
     */
    public static void CreatBeamChordByMusicXml(ArrayList<ArrayList<MusicSymbol>> measureList) {
        ArrayList<ChordSymbol> chordlist = new ArrayList<>();
        for (ArrayList<MusicSymbol> list : measureList) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof ChordSymbol) {
                    ChordSymbol cs = (ChordSymbol) list.get(i);
                    if (cs.getBeams().size() > 0) {
                        chordlist.add(cs);
                        if (cs.getBeams().get(0).getBeamvalue().equalsIgnoreCase("end")) {
                            if (chordlist.size() > 1) {
                                ChordSymbol.CreateBeamNewByxml(chordlist);
                            }
                            chordlist.clear();
                        }
                    } else {
                        if (chordlist.size() > 1) {
                            ChordSymbol.CreateBeamNewByxml(chordlist);
                        }
                        chordlist.clear();
                    }


                } else {
                    if (chordlist.size() > 1) {
                        ChordSymbol.CreateBeamNewByxml(chordlist);
                    }
                    chordlist.clear();
                }
            }

        }
    }


    /**
     * For each chord whose first beam mark is begin, walks forward: chords without marks are
     * skipped, continue chords are added, and an end chord or a ThreeLinkSymbol closes the group,
     * which CreateBeamNew beams. Scanning then resumes after the begin chord, and the chords
     * already used are passed over because only begin starts a group.
     */
    public static void CreatBeamChordAuto(ArrayList<ArrayList<MusicSymbol>> measureList, TimeSignature time) {

          int nodePerMeasureCount = 32 / time.getDenominator();
          ArrayList<ChordSymbol> chordlist = new ArrayList<>();

        for (ArrayList<MusicSymbol> list : measureList) {
            // The pending list is cleared per measure, so a begin with no end in that measure
            // builds nothing.
            chordlist.clear();
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i) instanceof ChordSymbol) {
                    ChordSymbol cs = (ChordSymbol) list.get(i);
                    if (cs.getBeams() == null || cs.getBeams().size() <= 0 || !cs.getBeams().get(0).getBeamvalue().equals
                            ("begin"))
                        continue;


                    chordlist.add(cs);
                    for (int k = i + 1; k < list.size(); k++) {
                        if (list.get(k) instanceof ChordSymbol) {
                            if (((ChordSymbol) list.get(k)).getBeams() == null || ((ChordSymbol) list.get(k))
                                    .getBeams().size() <= 0) {
                            } else if (((ChordSymbol) list.get(k)).getBeams().get(0).getBeamvalue().equals("continue")) {
                                chordlist.add(((ChordSymbol) list.get(k)));
                            } else if (((ChordSymbol) list.get(k)).getBeams().get(0).getBeamvalue().equals("end")) {
                                chordlist.add(((ChordSymbol) list.get(k)));
                                BoxedInt mwidth = new BoxedInt();
                                mwidth.value = 0;
                                ChordSymbol[] notes = new ChordSymbol[chordlist.size()];
                                for (int j = 0; j < notes.length; j++) {
                                    notes[j] = chordlist.get(j);
                                    ChordSymbol symbol = notes[j];
                                    if (j < notes.length - 1) {
                                        // The beam width sums the widths of all but the last
                                        // chord, less the first chord's accidental width, plus the
                                        // last chord's. Widths 63, 63, 63 with accidental widths
                                        // 17, 0, 0 give 63 + 63 - 17 + 0 = 109.
                                        mwidth.value += symbol.getWidth();
                                        if (j == 0) {
                                            mwidth.value -= getAccidWidthByChord(symbol);
                                        }
                                    }
                                    if (j == notes.length - 1) {
                                        mwidth.value += getAccidWidthByChord(symbol);
                                    }
                                }
                                try {
                                    // Any error from CreateBeamNew is caught and ignored, so the
                                    // scan goes on to the remaining groups.
                                    ChordSymbol.CreateBeamNew(notes, mwidth.value);
                                } catch (Throwable throwable) {

                                }
                                mwidth.value = 0;

                                chordlist.clear();
                                break;

                            }

                        } else if (list.get(k) instanceof ThreeLinkSymbol) {
                            // The group's first member becomes the closing chord, cast to
                            // ChordSymbol.
                            chordlist.add(((ChordSymbol) ((ThreeLinkSymbol) list.get(k)).getChords().get(0)));
                            BoxedInt mwidth = new BoxedInt();
                            mwidth.value = 0;
                            ChordSymbol[] notes = new ChordSymbol[chordlist.size()];
                            for (int j = 0; j < notes.length; j++) {
                                notes[j] = chordlist.get(j);
                                ChordSymbol symbol = notes[j];
                                if (j < notes.length - 1) {
                                    mwidth.value += symbol.getWidth();
                                    if (j == 0) {
                                        mwidth.value -= getAccidWidthByChord(symbol);
                                    }
                                }
                                if (j == notes.length - 1) {
                                    mwidth.value += getAccidWidthByChord(symbol);
                                }
                            }
                            try {
                                ChordSymbol.CreateBeamNew(notes, mwidth.value);
                            } catch (Throwable throwable) {

                            }
                            mwidth.value = 0;

                            chordlist.clear();
                            break;

                        }

                    }
                }
            }
        }


    }

    /**
     * Create a beam out of the given chord symbols.
     *
     * @param chordlist   The ChordSymbols to be made into a beam
     */
    public static void CreateBeamNewByxml(ArrayList<ChordSymbol> chordlist) {
        // Computes the beam width by the same rule as CreatBeamChordAuto, then links the stems
        // exactly as CreateBeamNew does.
        ChordSymbol[] chords = new ChordSymbol[chordlist.size()];
        chordlist.toArray(chords);
        int mwidth = 0;
        for (int i = 0; i < chords.length; i++) {
            ChordSymbol symbol = chords[i];
            if (i < chords.length - 1) {
                mwidth += chords[i].getWidth();
            }
            if (i == 0) {
                mwidth -= symbol.getAccidWidth();
            }
            if (i == chords.length - 1) {
                mwidth += symbol.getAccidWidth();
            }
        }

        Stem stem1 = chords[0].getStem();
        Stem stem2 = chords[chords.length - 1].getStem();
        if (stem1 == null || stem2 == null)
            return;

        // The primary beam lives on stemone. The first stem's line gets the last stem as its end,
        // the full width and line index 1, and the last stem's line records the first as its start
        // with line type 3. Both stems need stemone, which initString sets only for eighths and
        // shorter.
        stem1.setPairindex(1);
        stem2.setPairindex(-1);
        ConnLine leftline = stem1.getStemone();
        leftline.setEndstem(stem2);
        leftline.setWidth(mwidth);
        leftline.setLineindex(1);

        ConnLine rightline = stem2.getStemone();
        rightline.setStartstem(stem1);
        rightline.setLinetype(3);


        int stemdir = stem1.getDirection();

        // Every stem takes the first stem's direction before the secondary lines are linked and
        // the ends adjusted.
        for (ChordSymbol c : chords) {
            c.getStem().setDirection(stemdir);
        }

        if (stemdir == -1) {
            StemDirection((1 == stem1.getDirection()) ? stem1.getTop() : stem1.getBottom(),
                    (1 == stem2.getDirection()) ? stem2.getTop() : stem2.getBottom(),
                    chords[0].getClef());
        }
        // Secondary beams use stemtwo. The first chord with a stemtwo extends its line over each
        // following chord that also has one, adding width and moving its end stem forward. Each
        // newly linked chord gets line type 3 and the previously linked chord's stem as its start.
        // Because i jumps to j, the later search starts past the linked run.
        for (int i = 0; i < chords.length; i++) {
            Stem stemi = chords[i].getStem();
            ConnLine lline = stemi.getStemtwo();
            if (lline == null)
                continue;
            int width = 0;
            int j = i + 1;
            for (; j < chords.length; j++) {
                Stem stemj = chords[j].getStem();
                ConnLine rline = stemj.getStemtwo();
                if (j > i + 1) {
                    chords[j - 1].getStem().getStemtwo().setStartstem(null);
                    chords[j - 1].getStem().getStemtwo().setEndstem(null);
                    chords[j - 1].getStem().getStemtwo().setLinetype(2);
                }

                if (rline != null) {////关联后面的Stem
                    // Each step adds the previous chord's width, minus the current start chord's
                    // accidental width, plus the new chord's accidental width.
                    width = width + chords[j - 1].getWidth() - chords[i].getAccidWidth() + chords[j].getAccidWidth();
                    lline.setEndstem(chords[j].getStem());
                    lline.setWidth(width);
                    lline.setLinetype(1);

                    chords[j].getStem().getStemtwo().setStartstem(chords[i].getStem());
                    chords[j].getStem().getStemtwo().setLinetype(3);
                    // continue the chain from the stem just linked
                    i = j;
                } else {
                    break;
                }


            }
        }

        // Third beams use stemthree, skipping lines that already have an end stem. Here i does not
        // advance inside the loop. Every chord passed over in the middle of a run has its
        // stemthree reset to line type 2 with no start or end, and the starting line's end and
        // width keep growing until a chord without stemthree breaks the run.
        for (int i = 0; i < chords.length; i++) {
            Stem stemi = chords[i].getStem();
            ConnLine lline = stemi.getStemthree();
            if (lline == null || lline.getEndstem() != null)
                continue;
            int width = 0;
            int j = i + 1;
            for (; j < chords.length; j++) {

                Stem stemj = chords[j].getStem();
                ConnLine rline = stemj.getStemthree();
                if (j > i + 1) {
                    chords[j - 1].getStem().getStemthree().setStartstem(null);
                    chords[j - 1].getStem().getStemthree().setEndstem(null);
                    chords[j - 1].getStem().getStemthree().setLinetype(2);
                }
                if (rline == null)
                    break;
                width = width + chords[j - 1].getWidth() - chords[i].getAccidWidth() + chords[j].getAccidWidth();
                lline.setEndstem(chords[j].getStem());
                lline.setWidth(width);
                lline.setLinetype(1);

                chords[j].getStem().getStemthree().setStartstem(chords[i].getStem());
                chords[j].getStem().getStemthree().setLinetype(3);

            }
        }

        // BringStemsCloser runs before LineUpStemEnds, so the final level comes from the already
        // adjusted ends. Every stem, the first included, is then marked as a receiver.
        BringStemsCloser(chords);
        LineUpStemEnds(chords);

        for (int i = 0; i < chords.length; i++) {
            chords[i].getStem().setReceiver(true);
        }
    }
    /**
     * Create a beam out of the given chord symbols.
     *
     * @param chords   An array of ChordSymbols, that can be made into a beam
     * @param mwidth   The width of the beam from the first to the last stem
     */
    public static void CreateBeamNew(ChordSymbol[] chords, int mwidth) {


        // Expects at least two chords, because LineUpStemEnds reads chords[1]; mwidth is the
        // primary beam's width from the first to the last stem.
        Stem stem1 = chords[0].getStem();
        Stem stem2 = chords[chords.length - 1].getStem();
        if (stem1 == null || stem2 == null)
            return;

        stem1.setPairindex(1);
        stem2.setPairindex(-1);
        ConnLine leftline = stem1.getStemone();
        leftline.setEndstem(stem2);
        leftline.setWidth(mwidth);
        leftline.setLineindex(1);

        ConnLine rightline = stem2.getStemone();
        rightline.setStartstem(stem1);
        rightline.setLinetype(3);


        int stemdir = stem1.getDirection();

        for (ChordSymbol c : chords) {
            c.getStem().setDirection(stemdir);
        }

        if (stemdir == -1) {
            StemDirection((1 == stem1.getDirection()) ? stem1.getTop() : stem1.getBottom(),
                    (1 == stem2.getDirection()) ? stem2.getTop() : stem2.getBottom(),
                    chords[0].getClef());
        }
        // Same secondary-beam chaining on stemtwo as in CreateBeamNewByxml: i jumps to each newly
        // linked chord, and the first line's end and width keep extending.
        for (int i = 0; i < chords.length; i++) {
            Stem stemi = chords[i].getStem();
            ConnLine lline = stemi.getStemtwo();
            if (lline == null)
                continue;
            int width = 0;
            int j = i + 1;
            for (; j < chords.length; j++) {
                Stem stemj = chords[j].getStem();
                ConnLine rline = stemj.getStemtwo();
                if(j>i+1){
                    chords[j-1].getStem().getStemtwo().setStartstem(null);
                    chords[j-1].getStem().getStemtwo().setEndstem(null);
                    chords[j-1].getStem().getStemtwo().setLinetype(2);
                }

                if(rline!=null){////关联后面的Stem
                    width = width + chords[j-1].getWidth()-chords[i].getAccidWidth()+chords[j].getAccidWidth();
                    lline.setEndstem(chords[j].getStem());
                    lline.setWidth(width);
                    lline.setLinetype(1);

                    chords[j].getStem().getStemtwo().setStartstem(chords[i].getStem());
                    chords[j].getStem().getStemtwo().setLinetype(3);
                    // continue the chain from the stem just linked
                    i = j;
                }else {
                    break;
                }


            }
        }

        // Same third-beam chaining on stemthree as in CreateBeamNewByxml: middle chords are reset
        // to line type 2, and lines that already have an end are skipped.
        for (int i = 0; i < chords.length; i++) {
            Stem stemi = chords[i].getStem();
            ConnLine lline = stemi.getStemthree();
            if (lline == null||lline.getEndstem()!=null)
                continue;
            int width = 0;
            int j = i + 1;
            for (; j < chords.length; j++) {

                Stem stemj = chords[j].getStem();
                ConnLine rline = stemj.getStemthree();
                if(j>i+1){
                    chords[j-1].getStem().getStemthree().setStartstem(null);
                    chords[j-1].getStem().getStemthree().setEndstem(null);
                    chords[j-1].getStem().getStemthree().setLinetype(2);
                }
                if(rline==null)
                    break;
                    width = width + chords[j-1].getWidth()-chords[i].getAccidWidth()+chords[j].getAccidWidth();
                    lline.setEndstem(chords[j].getStem());
                    lline.setWidth(width);
                    lline.setLinetype(1);

                    chords[j].getStem().getStemthree().setStartstem(chords[i].getStem());
                    chords[j].getStem().getStemthree().setLinetype(3);

            }






        }

        BringStemsCloser(chords);
        LineUpStemEnds(chords);

        for (int i = 0; i < chords.length; i++) {
            chords[i].getStem().setReceiver(true);
        }
    }

    /**
     * Resize the stem lengths to bring the stem ends of the
     * following chords closer to the stem end of the first chord.
     */
    static void BringStemsCloser(ChordSymbol[] chords) {

        // Each following stem is compared with the first chord's stem, so adjustments to that
        // first stem build up over the loop.
        for (int i = 0; i < chords.length-1; i++) {
            Stem stem1 = chords[0].getStem() ;
            Stem stem2 = chords[i+1].getStem() ;

            // This check runs once per following chord, so the first stem is shortened by 2 steps
            // for each sixteenth compared against it.
            if (stem1.getDuration() == NoteDuration.DottedEighth &&
                    stem2.getDuration() == NoteDuration.Sixteenth) {
                /* The stem end for the dotted-eighth is too long.  Shorten it
                 * to match the stem end of the sixteenth.
                 */

                if (stem1.getDirection() == 1)
                    stem1.setEnd(stem1.getEnd().Add(2));
                else
                    stem1.setEnd(stem1.getEnd().Add(-2));
            }

            // The stem whose end is less far in the stem's direction moves halfway toward the
            // other; a 5-step gap moves it 2 steps because of integer division.
            int dist = Math.abs(stem1.getEnd().Dist(stem2.getEnd()));

            if (stem1.getDirection() == 1) {
                if (WhiteNote.Max(stem1.getEnd(), stem2.getEnd()) == stem1.getEnd())
                    stem2.setEnd(stem2.getEnd().Add(dist / 2));
                else
                    stem1.setEnd(stem1.getEnd().Add(dist / 2));
            } else {
                if (WhiteNote.Min(stem1.getEnd(), stem2.getEnd()) == stem1.getEnd())
                    stem2.setEnd(stem2.getEnd().Add(-dist / 2));
                else
                    stem1.setEnd(stem1.getEnd().Add(-dist / 2));
            }

        }
    }


    /**
     * In a beamed chord, line up the end of all the stems.
     */
    static void LineUpStemEnds(ChordSymbol[] chords) {
        // Needs at least two chords, since chords[1] is read as stem3.
        Stem stem1 = chords[0].getStem();
        Stem stem2 = chords[chords.length - 1].getStem();
        Stem stem3 = chords[1].getStem();

        WhiteNote min = stem1.getEnd();
        WhiteNote max = stem1.getEnd();
        if (stem1.getDirection() == 1) {

            for (ChordSymbol c : chords) {
                max = WhiteNote.Max(max, c.getStem().getEnd());
            }
        } else {

            for (ChordSymbol c : chords) {
                min = WhiteNote.Min(min, c.getStem().getEnd());
            }
            if (min == stem1.getEnd() && stem2.getEnd().Dist(min) >= 2) {
                stem3.setEnd(min.Add(+1));
                stem2.setEnd(min.Add(+2));

            } else if (min == stem2.getEnd() && stem1.getEnd().Dist(min) >= 2) {
                stem3.setEnd(min.Add(+1));
                stem1.setEnd(min.Add(+2));

            } else {
                stem1.setEnd(min);
                stem3.setEnd(min);
                stem2.setEnd(min);
            }

        }

        /* Set all stem ends to match the minimum or maximum stem */
        for (int i = 0; i < chords.length; i++) {
            // Every stem end is set to the highest end when the first stem's direction is 1,
            // otherwise to the lowest, so the beam runs level across the group.
            Stem stem = chords[i].getStem();
            if (stem1.getDirection() == 1) {
                stem.setEnd(max);
            } else {
                stem.setEnd(min);
            }
        }

    }


    /**
     * Returns the internal array, so changes made through it affect drawing and widths directly.
     */
    public NoteData[] getnotedata() {
        return notedata;
    }

    /**
     * Describes the clef, times, width, notes and stems of this chord.
     */
    @Override
    public String toString() {
        String result = String.format("ChordSymbol clef=%1$s start=%2$s end=%3$s width=%4$s hastwostems=%5$s ",
                clef, getStartTime(), getEndTime(), getWidth(), hastwostems);
        for (NoteData n : notedata) {
            result += String.format("Note whitenote=%1$s duration=%2$s leftside=%3$s ",
                    n.whitenote, n.duration, n.leftside);
        }
        if (stem1 != null)
            result += stem1.toString() + " ";
        if (stem2 != null)
            result += stem2.toString() + " ";

        return result;
    }

    /**
     * Returns the stored list itself; the derived note data changes only after init() runs again.
     */
    public ArrayList<MidiNote> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<MidiNote> notes) {
        this.notes = notes;
    }


    public int getNote_starx() {
        return note_starx;
    }

    public void setNote_starx(int note_starx) {
        this.note_starx = note_starx;
    }

    public int getNote_starty() {
        return note_starty;
    }

    public void setNote_starty(int note_starty) {
        this.note_starty = note_starty;
    }

    public int getDotteds() {
        return Dotteds;
    }

    public void setDotteds(int dotteds) {
        this.Dotteds = dotteds;
    }

    public NoteDuration getDuration() {
        return duration;
    }

    public void setDuration(NoteDuration duration) {
        this.duration = duration;
    }

    public LinkSymbol getLinksymbol() {
        return linksymbol;
    }

    public void setLinksymbol(LinkSymbol linksymbol) {
        this.linksymbol = linksymbol;
    }

    public WhiteNote getTopStaff() {
        return topstaff;
    }

    public int getY_top() {
        return y_top;
    }

    public void setY_top(int y_top) {
        this.y_top = y_top;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getNotenumber() {
        return notenumber;
    }

    public void setNotenumber(int notenumber) {
        this.notenumber = notenumber;
    }

    /**
     * Sets the chosen stem's direction and reruns initString, which picks the matching glyph. For
     * eighths and shorter it also gives the stem new ConnLine objects, so any beam links held by
     * the old ones are no longer on the stem.
     */
    public void setDiretion(int i) {
        if (getStem() != null) {
            getStem().setDirection(i);
            initString();
        }

    }

    public ArrayList<Beam> getBeams() {
        return beams;
    }

    public void setBeams(ArrayList<Beam> beams) {
        this.beams = beams;
    }

    public String getTie() {
        return tie;
    }

    public void setTie(String tie) {
        this.tie = tie;
    }

    @Override
    public void setStaffNum(int staffnum) {
        this.staffnumber = staffnum;
    }

    @Override
    public int getStaffNum() {
        return this.staffnumber;
    }

    public ArrayList<Lyric> getLyrics() {
        return lyrics;
    }

    public void setLyrics(ArrayList<Lyric> lyrics) {
        this.lyrics = lyrics;
    }

    public int getStaff_height() {
        return staff_height;
    }

    public void setStaff_height(int staff_height) {
        this.staff_height = staff_height;
    }
    public int getLyric_count() {
        return lyric_count;
    }

    public void setLyric_count(int lyric_count) {
        this.lyric_count = lyric_count;
    }
}
