/*
 * Converts a parsed SheetMusicQuestion into the numbered-notation model: ParseMeasrues walks the
 * symbol list once, opening a measure at each bar and turning rests, chords, tied chord pairs and
 * triplet members into MusicNumbered_Note objects with lengths in fixed ticks. CreatStaff then
 * runs over the finished measures to find the highest and lowest pitches, pick a reference pitch
 * for the key's tonic, and give each note its scale degree and octave dots relative to it. Rests
 * get a middle degree, all measures are gathered into one staff, and the model records its line
 * count and top and bottom notes. The static helpers map letter names and durations to numbers for
 * both passes.
 */
package ltd.hyct.sheetliblibrary.number.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.NoteScale;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 描述：解析SheetMusicQuestion 对象为 MusicNumbered_Data. 用于提供给简谱界面显示的数据
 */
public class MusicNumbered_Parse {
    /**
     * Ticks per quarter note for every length here: a half is 960, a whole 1920 and a
     * thirty-second 60; dots and triplet scaling are applied on top of these.
     */
    private static int QuatorNoteLength = 480;
    /**
     * Sharp spellings by pitch class; GetMusicNum keeps only the first letter of each.
     */
    private static String[] NoteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};


    /**
     * Returns a new model; measure numbers set while parsing are overwritten by CreatStaff, which
     * numbers them from 1 in list order.
     */
    public static MusicNumbered_Data ParseMeasrues(SheetMusicQuestion object_) {


        MusicNumbered_Data model_=new MusicNumbered_Data();

        // The division is stored for the model, but note lengths below count the fixed
        // QuatorNoteLength to a quarter instead.
        int quaterNoteLength = object_.getDivisions();//四分音符的DIVISION长度

        model_.setTitle(object_.getTitle());
        model_.setDivision(quaterNoteLength);
        model_.setBpm(object_.getTimesignature().getTempo());
        model_.setClef(object_.getClef());
        model_.setClefsymbol(object_.getClefsymbol());
        model_.setTimesymbol(object_.getTimesymbol());
        model_.setKeysignature(object_.getKeysignature());
        model_.setTimesignature(object_.getTimesignature());

        ArrayList<MusicSymbol> symbols = object_.getSymbols();
        // A first measure exists before any bar is seen, so notes before the first bar go into it;
        // a leading bar leaves it empty but still in the list.
        MusicNumbered_Measure currentmeasure = new MusicNumbered_Measure(model_);
        model_.getMusicnumbered_measures().add(currentmeasure);
        for (int k = 0; k < symbols.size(); k++) {


            // A bar is not followed by continue, but no later branch matches it, so it only opens
            // the next measure.
            if (symbols.get(k) instanceof BarSymbol) {

                currentmeasure = new MusicNumbered_Measure(model_);
                model_.getMusicnumbered_measures().add(currentmeasure);
                currentmeasure.setMeasuernum(model_.getMusicnumbered_measures().size());
            }
            if (symbols.get(k) instanceof RestSymbol) {
                RestSymbol restsymbol = (RestSymbol) symbols.get(k);
                MusicNumbered_Note note = new MusicNumbered_Note(model_);
                note.setMusicsymbol(restsymbol);
                note.setSequenceNo(k);
                note.setRest(true);
                note.setNoteLength(GetNoteLength(restsymbol.getDuration(), object_));
                // Rest dots add halves of the undotted length, as for chords: a dotted half rest
                // is 960 + 480 = 1440.
                for (int j = 0; j < restsymbol.getDots(); j++) {
                    note.setNoteLength(note.getNoteLength() + (GetNoteLength(restsymbol.getDuration(), object_) >> (j + 1)));
                }
                currentmeasure.getMusicnumbered_notes().add(note);
                continue;
            }

            if (symbols.get(k) instanceof ChordSymbol) {
                ChordSymbol chordSymbol = (ChordSymbol) symbols.get(k);

                MusicNumbered_Note note = new MusicNumbered_Note(model_);
                note.setMusicsymbol(chordSymbol);
                note.setSequenceNo(k);
                // The pitch is set before the accidental, so the note's name and letter come from
                // the raw pitch.
                note.setNoteNumber(chordSymbol.getNotenumber());

                int nodelength = GetNoteLength(chordSymbol.getDuration(), object_);
                note.setNoteLength(nodelength );

                for (int j = 0; j < chordSymbol.getDotteds(); j++) {
                    // Each dot adds half of the previous dot's value. For example, 480 with two dots
                    // becomes 720, then 840.
                    note.setNoteLength(note.getNoteLength() + (nodelength >> (j + 1)));
                }


                // Only the chord's first note data is read, so one numbered note stands for the
                // whole chord.
                if (chordSymbol.getnotedata()[0].accidsymbol != null) {
                    note.setAccid(chordSymbol.getnotedata()[0].accidsymbol.getAccid());
                }
                // A key-signature accidental whose pitch class equals the chord's pitch mod 12
                // replaces any written one; the loop stops at the first match, and an empty
                // signature leaves the accidental as read.
                AccidSymbol[] symbols_=object_.getKeysignature().GetSymbols(object_.getClef());
                if(symbols_.length>0) {
                    for (int i = 0; i < symbols_.length; i++) {
                        if(symbols_[i].getNote().getNumber()%12==chordSymbol.getNotenumber()%12) {
                            note.setAccid(symbols_[i].getAccid());
                            break;
                        }
                    }
                }

                // For a tied chord, the next symbol is merged into this note. The tie is only
                // followed when a next symbol exists and is a chord.
                if (chordSymbol.getLinksymbol() != null) {

                    ChordSymbol nextsymbol = null;
                    if (k + 1 < symbols.size() && symbols.get(k + 1) instanceof ChordSymbol) {
                        // The tied-from note is stored here and a second note is built for the
                        // following chord; k += 1 below keeps the main loop from processing that
                        // chord again. Without a following chord the tie is ignored and the note
                        // is added once at the end of the branch.
                        currentmeasure.getMusicnumbered_notes().add(note);

                        nextsymbol = (ChordSymbol) symbols.get(k + 1);
                        note = new MusicNumbered_Note(model_);
                        note.setMusicsymbol(nextsymbol);
                        note.setSequenceNo(k + 1);
                        note.setNoteNumber(nextsymbol.getNotenumber());

                        int nextsyllen=GetNoteLength(nextsymbol.getDuration(), object_);
                        int alllen=nextsyllen;
                        for(int j=0;j<nextsymbol.getDotteds();j++)
                        {
                            // Each pass adds half of the previous dot's value to alllen. With no dots,
                            // alllen is just the undotted length of the next chord.
                            alllen += nextsyllen >> (j + 1);
                        }



                        if (nextsymbol.getnotedata()[0].accidsymbol != null) {
                            note.setAccid(nextsymbol.getnotedata()[0].accidsymbol.getAccid());
                        }
                        AccidSymbol[] nextsymbols_=object_.getKeysignature().GetSymbols(object_.getClef());
                        if(nextsymbols_.length>0) {
                            for (int i = 0; i < nextsymbols_.length; i++) {
                                if(nextsymbols_[i].getNote().getNumber()%12==nextsymbol.getNotenumber()%12) {
                                    note.setAccid(nextsymbols_[i].getAccid());
                                    break;
                                }
                            }
                        }

                        // The new note's length starts at 0, so it ends up equal to alllen, the
                        // next chord's own dotted length; a dotted quarter gives 480 + 240 = 720.
                        note.setNoteLength(note.getNoteLength()+ alllen);
                        k += 1;
                    }
                }


                // Adds either the untied note or, after a tie, the second note of the pair.
                currentmeasure.getMusicnumbered_notes().add(note);


                continue;
            }

            if (symbols.get(k) instanceof ThreeLinkSymbol) {

                ThreeLinkSymbol threeLinkSymbol = (ThreeLinkSymbol) symbols.get(k);

                // Each member becomes its own note, linked back to the group as parent and sharing
                // the group's sequence number; members that are neither chords nor rests are
                // skipped.
                for (int m = 0; m < threeLinkSymbol.getChords().size(); m++) {
                    if (threeLinkSymbol.getChords().get(m) instanceof ChordSymbol) {

                        ChordSymbol chordSymbol = (ChordSymbol) threeLinkSymbol.getChords().get(m);
                        MusicNumbered_Note note = new MusicNumbered_Note(model_);
                        note.setParent_musicsymbol(threeLinkSymbol);
                        note.setMusicsymbol(threeLinkSymbol.getChords().get(m));
                        note.setSequenceNo(k);

                        note.setNoteNumber(chordSymbol.getNotenumber());

                        note.setNoteLength(GetNoteLength(chordSymbol.getDuration(), object_));

                        // Dots are added before the 2/3 scaling, so a dotted quarter in a triplet
                        // is 720 × 2 / 3 = 480; integer division truncates, so a thirty-second of
                        // 60 becomes 40.
                        for (int j = 0; j < chordSymbol.getDotteds(); j++) {
                            note.setNoteLength(note.getNoteLength() + (GetNoteLength(chordSymbol.getDuration(), object_) >> (j + 1)));
                        }

                        // 三连音占原时值的三分之二
                        note.setNoteLength(note.getNoteLength() * 2 / 3);

                        if (chordSymbol.getnotedata()[0].accidsymbol != null) {
                            note.setAccid(chordSymbol.getnotedata()[0].accidsymbol.getAccid());
                        }


                        // Same key-signature override as for a single chord, with the first
                        // pitch-class match winning.
                        AccidSymbol[] symbols_=object_.getKeysignature().GetSymbols(object_.getClef());
                        if(symbols_.length>0) {
                            for (int i = 0; i < symbols_.length; i++) {
                                if(symbols_[i].getNote().getNumber()%12==chordSymbol.getNotenumber()%12) {
                                    note.setAccid(symbols_[i].getAccid());
                                    break;
                                }
                            }
                        }


                        currentmeasure.getMusicnumbered_notes().add(note);
                    }
                    if (threeLinkSymbol.getChords().get(m) instanceof RestSymbol) {
                        RestSymbol restsymbol = (RestSymbol) threeLinkSymbol.getChords().get(m);
                        MusicNumbered_Note note = new MusicNumbered_Note(model_);
                        note.setParent_musicsymbol(threeLinkSymbol);
                        note.setMusicsymbol(restsymbol);
                        note.setSequenceNo(k);
                        // Triplet rests take no dots; an eighth rest becomes 240 × 2 / 3 = 160.
                        note.setRest(true);
                        // 三连音占原时值的三分之二
                        note.setNoteLength(GetNoteLength(restsymbol.getDuration(), object_) * 2 / 3);
                        currentmeasure.getMusicnumbered_notes().add(note);
                    }

                }


            }
        }


        // A bar as the last symbol leaves an empty final measure, which is dropped here; an empty
        // measure elsewhere is kept.
        if (currentmeasure.getMusicnumbered_notes().size() == 0) {
            model_.getMusicnumbered_measures().remove(currentmeasure);
        }


        // All pitches and accidentals are in place at this point, and the staff pass derives
        // degrees and dots from them.
        CreatStaff(model_,  object_);
        return model_;
    }

    /**
     * Each dot adds half of the current length rather than of the undotted one, so a quarter with
     * two dots goes 480, 720, then 1080; the key-signature search returns at the first pitch-class
     * hit.
     */
    private static void ParseChordSymbolToNote(ChordSymbol source, MusicNumbered_Note dest, SheetMusicQuestion object_) {
        dest.setNoteLength(GetNoteLength(source.getDuration(), object_));

        for (int j = 0; j < source.getDotteds(); j++) {
            dest.setNoteLength(dest.getNoteLength() + dest.getNoteLength()/2);
        }

        if (source.getnotedata()[0].accidsymbol != null) {
            dest.setAccid(source.getnotedata()[0].accidsymbol.getAccid());
        }
        AccidSymbol[] symbols_=object_.getKeysignature().GetSymbols(object_.getClef());
        if(symbols_.length>0) {
            for (int i = 0; i < symbols_.length; i++) {
                if(symbols_[i].getNote().getNumber()%12==source.getNotenumber()%12) {
                    dest.setAccid(symbols_[i].getAccid());
                    return;
                }
            }
        }
    }




    public static void CreatStaff(MusicNumbered_Data model_, SheetMusicQuestion object_) {

        // The starting extremes come from the question; the scan below replaces them with any
        // non-rest note that is higher or lower, giving the overall top and bottom pitch.
        MusicNumbered_Note musicnote_max = object_.getMusicnote_max(model_);
        MusicNumbered_Note musicnote_min = object_.getMusicnote_min(model_);

        for (int k = 0; k < model_.getMusicnumbered_measures().size(); k++) {
            MusicNumbered_Measure measure = model_.getMusicnumbered_measures().get(k);
            // Measures are renumbered from 1 in list order, replacing the numbers given while
            // parsing.
            measure.setMeasuernum(k + 1);
            for (MusicNumbered_Note note : measure.getMusicnumbered_notes()) {
                if (note.isRest())
                    continue;

                if (musicnote_max.getNoteNumber() < note.getNoteNumber())
                    musicnote_max = note;

                if (musicnote_min.getNoteNumber() > note.getNoteNumber())
                    musicnote_min = note;


            }
        }

        //计算每个音的八度值 和 基本音名代号1 2 3 .....
        String keyname = model_.getKeysignature().getKeystr();
        // keyvalue is the tonic's letter degree (C = 1 … B = 7) and keynumber its semitone offset
        // from C; a key string other than a single natural letter maps to 0 in both.
        int keyvalue = GetMNumberByStr(keyname);
        int keynumber = GetKeyNumberByStr(keyname);
        // The tonic's octave is the lowest one, counting up from the bottom note's octave, whose
        // octave × 12 + offset reaches the bottom pitch.
        int keyoctve = GetKeyOctva(musicnote_min, keynumber);
        int keynotenumber = getNoteNumber(keyname, keyoctve);  //基准音的实际音高

        // If that tonic lies above the highest note, one octave lower is used instead, so the
        // reference does not sit above every note.
        if (keynotenumber > musicnote_max.getNoteNumber()) {
            keyoctve -= 1;
            keynotenumber = getNoteNumber(keyname, keyoctve);
        }

        for (MusicNumbered_Measure measure : model_.getMusicnumbered_measures()) {
            for (MusicNumbered_Note item : measure.getMusicnumbered_notes()) {

                if (item.isRest())
                    continue;
                // Degree is the note letter counted from the tonic letter, wrapping past B: in G
                // (5), an E (3) becomes 3 + 7 - 5 + 1 = 6.
                int value = GetMNumberByStr(item.getMusicnumber_str());
                if (value >= keyvalue) {
                    item.setMusicnumber_value(value - keyvalue + 1);
                } else {
                    value += 7;
                    item.setMusicnumber_value(value - keyvalue + 1);
                }
                // Dots are whole octaves from the reference tonic; below it, the truncated
                // quotient is lowered by one, so a note 5 semitones below gets 0 - 1 = -1.
                if (item.getNoteNumber() >= keynotenumber) {
                    item.setMusicnumber_dots((item.getNoteNumber() - keynotenumber) / 12);
                } else {
                    item.setMusicnumber_dots((item.getNoteNumber() - (keynotenumber)) / 12 - 1);
                }
            }
        }


        //行数计算 及行中位置
        int middle = (musicnote_max.getMusicnumber_value() + musicnote_min.getMusicnumber_value()) / 2;

        // Rests are placed at the average degree of the top and bottom notes with no dots, e.g.
        // degrees 5 and 1 give 3; the dots of those two notes are not used.
        for (MusicNumbered_Measure measure : model_.getMusicnumbered_measures()) {
            for (MusicNumbered_Note item : measure.getMusicnumbered_notes()) {
                if (item.isRest() == true) {
                    item.setMusicnumber_value(middle);
                    item.setMusicnumber_dots(0);
                }
            }
        }

        //根据 MusicMeasure 生成 MusicStaff
        model_.getMusicnumbered_staffs().clear();
        // Every measure and all its notes go into a single staff, which is added only when there
        // is at least one measure.
        MusicNumbered_Staff cstaff = new MusicNumbered_Staff(model_);
        for (MusicNumbered_Measure measure : model_.getMusicnumbered_measures()) {
            cstaff.getMeasures().add(measure);
            cstaff.getNotes().addAll(measure.getMusicnumbered_notes());
        }
        if (cstaff.getMeasures().size() > 0)
            model_.getMusicnumbered_staffs().add(cstaff);

        MusicNumbered_Staff prestaff=null;
        // Links each staff's note_next to the first note of the following staff; with the one
        // staff built above, nothing gets linked.
        for (MusicNumbered_Staff staff : model_.getMusicnumbered_staffs()) {


            if (prestaff != null) {
                if (staff.getNotes().size() > 0) {
                    prestaff.setNote_next(staff.getNotes().get(0));
                }
            }
            prestaff=staff;
        }


        int val_min = musicnote_min.getMusicnumber_dots();
        int val_value_min = musicnote_min.getMusicnumber_value();
        // The line count is the span of linear step indices from bottom to top, inclusive: top at
        // dots 1, degree 2 (index 9) and bottom at dots 0, degree 5 (index 5) give 5 lines;
        // getYpos measures from the bottom note stored here.
        int total = musicnote_max.getMusicnumber_dots() * 7 + musicnote_max.getMusicnumber_value() - val_min * 7 - val_value_min + 1;
        model_.setLinecount(total);
        model_.setNoteNumber_top(musicnote_max);
        model_.setNoteNumber_bottom(musicnote_min);
        model_.setModified(true);
    }

    /**
     * Maps a natural letter to its semitone offset from C, any other string giving 0, and passes
     * it with the octave lowered by one to NoteScale.ToNumber.
     */
    private static int getNoteNumber(String note, int octve) {
        int value = 0;
        octve = octve - 1;
        if (note.equalsIgnoreCase("C")) {
            value = 0;
        } else if (note.equalsIgnoreCase("D")) {
            value = 2;
        } else if (note.equalsIgnoreCase("E")) {
            value = 4;
        } else if (note.equalsIgnoreCase("F")) {
            value = 5;
        } else if (note.equalsIgnoreCase("G")) {
            value = 7;
        } else if (note.equalsIgnoreCase("A")) {
            value = 9;
        } else if (note.equalsIgnoreCase("B")) {
            value = 11;
        }
        return NoteScale.ToNumber(value, octve);
    }


    /**
     * Starts at the note's own octave and steps up until octave × 12 + key is not below the note's
     * pitch. For pitch 62 (octave 5) and key 0, 60 is below, so the result is 6; with key 7, 67
     * already reaches 62 and the result is 5.
     */
    private static int GetKeyOctva(MusicNumbered_Note note, int key) {
        int value = 0;

        value = note.getOctave();

        while (value * 12 + key < note.getNoteNumber()) {
            value += 1;
        }
        return value;

    }

    /**
     * Returns {degree, dots} for a pitch against a tonic pitch, both as pitch numbers; only each
     * pitch class's letter is used for the degree. With tonic 67 and note 62, D (2) against G (5)
     * gives degree 2 + 7 - 5 + 1 = 5.
     */
    public  static  int[] GetMusicNum(int key,int notenumber)
    {
        int[] result=new int[2];
        int keyvalue=GetMNumberByStr(NoteNames[key %12].substring(0, 1));
        //计算每个音的八度值 和 基本音名代号1 2 3 .....
        int value = GetMNumberByStr(NoteNames[notenumber %12].substring(0, 1));
        if (value >= keyvalue) {
            result[0]=value - keyvalue + 1;
        } else {
            value += 7;
            result[0]=value - keyvalue + 1;
        }
        if (notenumber >= key) {
            result[1]=(notenumber - key) / 12;
        } else {
            // Adding 1 before the division keeps a note exactly an octave down at -1: 55 against
            // 67 gives -11 / 12 - 1 = -1, and 62 against 67 gives -4 / 12 - 1 = -1.
            result[1]=(notenumber - key + 1) / 12 - 1;
        }

        return  result;
    }

    /***
     * 根据调号的名称，得到每组的相差 的 半音差值
     *
     * @param s
     * @return
     */
    public static int GetKeyNumberByStr(String s) {
        // Upper-casing lets lower-case letters match; strings other than the seven natural letters
        // give 0, the same as C.
        s = s.toUpperCase();
        int result = 0;
        switch (s) {
            case "C":
                result = 0;
                break;
            case "D":
                result = 2;
                break;
            case "E":
                result = 4;
                break;
            case "F":
                result = 5;
                break;
            case "G":
                result = 7;
                break;
            case "A":
                result = 9;
                break;
            case "B":
                result = 11;
                break;
        }
        return result;
    }


    /**
     * 根据调号的音名，得到在几号音域
     *
     * @param s
     * @return
     */
    public static int GetMNumberByStr(String s) {
        // Same matching as GetKeyNumberByStr, but returns the letter's position 1–7, with 0 for
        // anything else.
        s = s.toUpperCase();
        int result = 0;
        switch (s) {
            case "C":
                result = 1;
                break;
            case "D":
                result = 2;
                break;
            case "E":
                result = 3;
                break;
            case "F":
                result = 4;
                break;
            case "G":
                result = 5;
                break;
            case "A":
                result = 6;
                break;
            case "B":
                result = 7;
                break;
        }
        return result;
    }

    /**
     * 根据音符的duration，结合拍号，计算出每个Note的音值
     *
     * @param noteDuration
     * @param object_
     * @return
     */
    public static int GetNoteLength(NoteDuration noteDuration, SheetMusicQuestion object_) {
        int result = 0;
        switch (noteDuration) {
            case Sixteenth:
                // Lengths count QuatorNoteLength to a quarter whatever the time signature (the view
                // takes 480 to a beat): a quarter is 480, an eighth 240, and a sixteenth 120.
                result = QuatorNoteLength / 4;
                break;
            case Eighth:
                result = QuatorNoteLength / 2;
                break;
            case Quarter:
                result = QuatorNoteLength;
                break;
            case Half:
                result = QuatorNoteLength * 2;
                break;
            case Whole:
                // Durations not listed give 0.
                result = QuatorNoteLength * 4;
                break;
            // A thirty-second is 480 / 8 = 60 ticks; triplet scaling in ParseMeasrues truncates it
            // to 40.
            case ThirtySecond:
                result = QuatorNoteLength / 8;
                break;
        }

        return result;
    }
}
