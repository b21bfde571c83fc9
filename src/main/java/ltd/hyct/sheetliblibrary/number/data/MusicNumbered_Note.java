/*
 * Holds one note or rest of a numbered-notation model: its pitch number, letter name, accidental,
 * length in ticks, and the scale degree and octave-dot count that place it against the key.
 * setNoteNumber derives step, octave, notename and the letter from a pitch, while degree and dots
 * are set from outside (by the parser's staff pass) and read back by getnumberedvalue and getYpos.
 * updata moves a note to a new degree and dot count and shifts the pitch by the matching semitone
 * distance, also pushing that shift into a linked ChordSymbol. getWidth and getYpos read the
 * shared MusicNumbered_Data for the first measure's total length and for the lowest note.
 */
package ltd.hyct.sheetliblibrary.number.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;

public class MusicNumbered_Note implements MusicNubered_Draw {

    /**
     * Sharp spellings indexed by pitch class 0–11; setNoteNumber appends the octave, so pitch 61
     * with no accidental becomes "C#5".
     */
    private static String[] NoteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    /**
     * 音名
     */
    private String musicnumber_str;

    /**
     * 高低音点数
     */
    private int musicnumber_dots;

    /**
     * 基准音名的简谱音级( 1 2 3 4 5 6 7),
     */
    private int Musicnumber_value;

    /**
     * 附点声音长短
     */
    private int note_duration;
    /**
     * Set through setRest, which also resets degree and dots; the parser's staff pass later
     * replaces those for rests with a middle degree.
     */
    private boolean isRest;


    /**
     * 音高
     */
    private int NoteNumber;

    /**
     * 八度值
     */
    private int octave;

    /**
     * 音步：0-11  即： C DIS D DIS E F FIS G GIS A AIS B
     */
    private int step;


    /**
     * 变音符号
     */
    private Accid accid;
    /**
     * Letter, optional sharp and octave, e.g. "G4"; rebuilt only by setNoteNumber, so an
     * accidental set afterwards is not reflected until the pitch is set again.
     */
    private String notename;

    /**
     * Shared model: getWidth reads its first measure and getYpos its bottom note, so it must be
     * filled in before those are called.
     */
    private MusicNumbered_Data musicnumbered_data;
    /**
     * The source symbol; when it is a ChordSymbol, setAccid and updata also change it.
     */
    private MusicSymbol musicsymbol;
    /**
     * Set to the enclosing ThreeLinkSymbol for notes parsed out of a triplet, otherwise left null.
     */
    private MusicSymbol parent_musicsymbol;

    /**
     * View-state flags; this class only stores them.
     */
    private boolean selected = false;
    private boolean processOn = false;

    /**
     * Index of the source symbol in the question's symbol list; members of one triplet all share
     * their group's index.
     */
    private int sequenceNo;

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getNoteLength() {
        return note_duration;
    }

    public void setNoteLength(int note_duration) {
        this.note_duration = note_duration;
    }

    public int getStep() {
        return step;
    }


    public boolean isRest() {
        return isRest;
    }

    public void setRest(boolean rest) {
        // A rest gets dots 0 and degree 1 so getnumberedvalue stays defined; clearing the flag
        // leaves degree and dots as they are.
        if (rest) {
            musicnumber_dots = 0;
            Musicnumber_value = 1;
        }
        isRest = rest;
    }


    public Accid getAccid() {
        return accid;
    }


    public void setAccid(Accid accid) {
         // The accidental is also added to the chord symbol so the chord and this note carry the
         // same one; a note with no chord symbol only stores it.
         if(musicsymbol instanceof  ChordSymbol){
            ChordSymbol symbol= (ChordSymbol) musicsymbol;
            symbol.AddAccidSymbol(accid);
        }
        this.accid = accid;
    }


    /**
     * Read by getWidth only when nonzero; this class never assigns it, so the width is recomputed
     * on each call.
     */
    int width;

    /**
     * 计算音符所占的宽度
     *
     * @return
     */
    @Override
    public int getWidth() {
        // A nonzero field wins; otherwise the width is the note's share of the first measure's
        // total length, scaled to gridspace × gridlines, plus a small extra term. For example, a
        // 480 note in a first measure totalling 1920 gets a quarter of the grid width, plus (480 ×
        // 12) / (1920 × 2) = 1.
        int width = this.width;
        if (width == 0) {
            int totalgrid = 0;
            if (musicnumbered_data.getMusicnumbered_measures().size() > 0)
                for (int i = 0; i < musicnumbered_data.getMusicnumbered_measures().get(0).getMusicnumbered_notes().size(); i++) {
                    totalgrid += musicnumbered_data.getMusicnumbered_measures().get(0).getMusicnumbered_notes().get(i).getNoteLength();
                }

            width = (note_duration * MusicNumbered_Measure.getGridspace() * MusicNumbered_Measure.getGridlines()) / totalgrid;
            width += (note_duration * 4 * 3) / (totalgrid * 2);
        }
        return width;
    }

    /**
     * Maps length in ticks to a height: above 16 gives 39, 9–16 gives 33, 5–8 gives 27, 3–4 gives
     * 22, 2 gives 16, and 1 or less gives 11; parsed lengths such as 480 all fall in the top band.
     */
    public int getnoteheight() {
        if (note_duration > 16)
            return 39;
        else if (note_duration > 8)
            return 33;
        else if (note_duration > 4)
            return 27;
        else if (note_duration > 2)
            return 22;
        else if (note_duration <= 1)
            return 11;

        return 16;

    }

    public  MusicNumbered_Note(MusicNumbered_Data model_) {
        this.setMusicnumbered_data(model_);
    }


    /**
     * 更新序号
     * @param octx
     * @param value
     */
    public synchronized  void updata(int octx, int value)
    {
        // Target and current positions use the same linear index, dots × 7 + degree, so c is the
        // signed number of scale steps to move.
        int numberedvalue=octx*7+value;

        int c= numberedvalue-getnumberedvalue();
        Music_Name name=null;
        // Finds the enum constant whose name matches the current letter, ignoring case; the last
        // match wins.
        for (Music_Name cc : Music_Name.values()) {
            if(cc.toString().equalsIgnoreCase(musicnumber_str)) {
                name = cc;
            }
        }

        int index=0;
        int distance=0;
        int end=name.ordinal();

        Music_Name [] names=Music_Name.values();
        if(c>=0)
        {
            // Upward move: each full 7-step block counts as 12 semitones. The remaining steps add
            // each letter's gap to the next letter, wrapping around the enum by modulo.
            distance= 12*(c/7);
            index=c%7;
            for(int i=0;i<index;i++,end++)
            {
                distance+= names[end%names.length].getDis_next();
            }
        }
        else
        {
            // Downward move: each whole 7-step block subtracts 12, and the remaining steps
            // subtract getDis_pre for the current letter and each letter below it, an index below
            // zero being raised by 7. For example, c = -3 subtracts the values at ordinals n, n-1
            // and n-2.
            c=-c;
            distance= 0 -12*(c/7);
            index=c%7;
            end=name.ordinal()-index;
            for(int i=name.ordinal();i>end;i--)
            {
                distance -= names[ (i<0? (i+7) : i ) %names.length].getDis_pre();
            }
        }

        // setNoteNumber rebuilds step, octave, notename and the letter from the shifted pitch.
        setNoteNumber(NoteNumber + distance);

        //调整和弦中音高的值
        if(musicsymbol instanceof  ChordSymbol){
            ChordSymbol symbol= (ChordSymbol) musicsymbol;
            // The chord's last note index gets the same semitone shift, then init is called on the
            // chord.
            symbol.Addnotenumber(distance, symbol.getNotes().size() - 1);
            symbol.init();
        }


        // Degree and dots are stored last, exactly as requested, rather than recomputed from the
        // new pitch.
        setMusicnumber_value(value);
        setMusicnumber_dots(octx);

    }

    public int getnumberedvalue()
    {
        // Linear step index: dots -1 with degree 5 gives -2, dots 1 with degree 3 gives 10.
        return musicnumber_dots*7+Musicnumber_value;
    }

    /**
     * 音方音高
     *
     * @return
     */
    public int getYpos() {
        // Rests sit at 0; other notes sit 75 units per scale step above the model's bottom note.
        // With the bottom at dots 0, degree 1, a note at dots 1, degree 3 gives (10 - 1) × 75 =
        // 675.
        if(isRest())
        {
            return 0;
        }
        MusicNumbered_Note bottomnote = musicnumbered_data.getNoteNumber_bottom();

        int noteheight;
        int value=getMusicnumber_dots()*7+Musicnumber_value-bottomnote.getMusicnumber_dots()*7-bottomnote.Musicnumber_value;

        noteheight=value*75;

        return noteheight;
    }


    public int getNoteNumber() {
        return NoteNumber;
    }

    public void setNoteNumber(int noteNumber) {
        NoteNumber = noteNumber;
        // step and octave come from the raw pitch; the accidental below only changes which name is
        // chosen. For example, 60 with a sharp gives step 0, octave 5 and name "C#5".
        step = noteNumber % 12;
        octave = noteNumber / 12;

        int notensum = noteNumber;

        if (getAccid() != null) {
            switch (getAccid()) {
                case flat:
                    notensum -= 1;
                    break;
                case sharp:
                    notensum += 1;
                    break;
                case DoubleFlat:
                    notensum -= 2;
                    break;
                case DoubleSharp:
                    notensum += 2;
                    break;
            }
        }


        notename = NoteNames[notensum % 12] + octave ;

        // Only the first character is kept, so a sharp drops off and the letter matches the enum
        // names used by updata and the parser's GetMNumberByStr.
        setMusicnumber_str(notename.substring(0, 1));
    }

    public int getOctave() {
        return octave;
    }

    public String getNotename() {
        return notename;
    }


    public String getMusicnumber_str() {
        return musicnumber_str;
    }

    public void setMusicnumber_str(String musicnumber_str) {
        this.musicnumber_str = musicnumber_str;
    }

    public int getMusicnumber_dots() {
        return musicnumber_dots;
    }

    public void setMusicnumber_dots(int musicnumber_dots) {
        this.musicnumber_dots = musicnumber_dots;
    }

    public int getMusicnumber_value() {
        return Musicnumber_value;
    }

    public void setMusicnumber_value(int musicnumber_value) {
        this.Musicnumber_value = musicnumber_value;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public boolean isProcessOn() {
        return processOn;
    }

    public void setProcessOn(boolean processOn) {
        this.processOn = processOn;
    }




    @Override
    public void Draw(Canvas canvas, Paint paint, Rect rc) {

    }

    public MusicNumbered_Note Clone() {
        // Copies accidental, degree, dots, letter, length, pitch and sequence number; setAccid
        // runs before setNoteNumber so the clone's name includes the accidental, and with no music
        // symbol attached it touches no chord.
        MusicNumbered_Note clone = new MusicNumbered_Note(this.getMusicnumbered_data());
        clone.setAccid(this.accid);
        clone.setMusicnumber_dots(this.musicnumber_dots);
        clone.setMusicnumber_str(this.musicnumber_str);
        clone.setMusicnumber_value(this.Musicnumber_value);
        clone.setNoteLength(this.getNoteLength());
        clone.setNoteNumber(this.NoteNumber);
        clone.setSequenceNo(this.sequenceNo);
        return  clone;
    }


    public MusicSymbol getMusicsymbol() {
        return musicsymbol;
    }

    public void setMusicsymbol(MusicSymbol musicsymbol) {
        this.musicsymbol = musicsymbol;
    }
    public MusicSymbol getParent_musicsymbol() {
        return parent_musicsymbol;
    }

    public void setParent_musicsymbol(MusicSymbol parent_musicsymbol) {
        this.parent_musicsymbol = parent_musicsymbol;
    }

    public MusicNumbered_Data getMusicnumbered_data() {
        return musicnumbered_data;
    }

    public void setMusicnumbered_data(MusicNumbered_Data musicnumbered_data) {
        this.musicnumbered_data = musicnumbered_data;
    }
}
