/*
 * Converts between a MusicXML-style object tree (HYCTMusicXml with parts, measures and notes) and
 * the flat list of drawable symbols that SheetMusicQuestion holds, and turns that list into
 * playback data. Reading walks one part measure by measure. An attributes block with a division
 * sets divisions, clef, key and time signature on the question and adds a ClefSymbol and a
 * TimeSigSymbol. Each note goes to the rest, chord or tuplet parser, which returns the index of
 * the last note it used, and a BarSymbol closes the measure. Writing walks the symbol list back,
 * opening a new measure at each BarSymbol and turning a ClefSymbol followed by a TimeSigSymbol
 * into attributes, while ParseSheetToVoiceData maps the same list to SheetSourceMusic entries.
 * Static state is shared by every call: bpm keeps the last tempo found, and SymbolHasLink holds
 * the open tie so that a later note can close it.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.parse;

import android.text.TextUtils;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.NoteScale;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.LinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.pichtrack.SheetSourceMusic;
import ltd.hyct.sheetliblibrary.sheet.pichtrack.SheetVoiceMusicData;
import ltd.hyct.sheetliblibrary.sheet.pichtrack.View_Table_Voice;
import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.Attributes;
import ltd.hyct.sheetliblibrary.sheet.xml.Creator;
import ltd.hyct.sheetliblibrary.sheet.xml.Direction;
import ltd.hyct.sheetliblibrary.sheet.xml.Direction_Type;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.Identification;
import ltd.hyct.sheetliblibrary.sheet.xml.Measure;
import ltd.hyct.sheetliblibrary.sheet.xml.Metronome;
import ltd.hyct.sheetliblibrary.sheet.xml.Movement_Title;
import ltd.hyct.sheetliblibrary.sheet.xml.Part;
import ltd.hyct.sheetliblibrary.sheet.xml.Part_List;
import ltd.hyct.sheetliblibrary.sheet.xml.Pitch;
import ltd.hyct.sheetliblibrary.sheet.xml.Score_Part;
import ltd.hyct.sheetliblibrary.sheet.xml.Time_Modification;
import ltd.hyct.sheetliblibrary.sheet.xml.Work;
import ltd.hyct.sheetliblibrary.sheet.xml.clef;
import ltd.hyct.sheetliblibrary.sheet.xml.note;

/**
 * 乐谱xml解析处理类
 *
 */

public class Parse_multi {


    /**
     * Divisions per quarter note used when a measure declares a division of zero or less;
     * CheckDivition then rewrites note durations against it, so a quarter becomes 120, an eighth
     * 60 and a whole 480.
     */
    static int division_default = 120;
    /**
     * Tempo shared by all parse calls; it is overwritten only when a tempo is found, so a score
     * without one is timed with whatever the previous parse left here, which is 60 at first.
     */
    static int bpm = 60;


    /**
     * The tie opened by the latest note with tie type "start"; the next note with tie type "stop"
     * becomes its end, even in a later measure, because this field outlives both the measure loop
     * and the call.
     */
    private static LinkSymbol SymbolHasLink;


    /**
     * All members are static, so an instance carries no state.
     */
    public Parse_multi() {
    }

    /**
     * 解析xml对象，获取内部的Parts对象中的第一个part中的音符符号集合。
     *
     * @param xml
     * @return
     */
    public static SheetMusicQuestion ParseXmlToMusicSymbols(HYCTMusicXml xml) {
        // Collects the first part's symbols into a new question. Any exception is printed and
        // swallowed, and the question comes back with whatever symbols were added before the
        // failure, so callers get a partial result rather than an error.
        SheetMusicQuestion sheetmusicquestion = null;
        try {
            sheetmusicquestion = new SheetMusicQuestion();
            // With a null xml this dereference throws, and the catch below returns the new
            // question with no symbols.
            if (xml.getWork() != null && xml.getWork().getWork_title() != null) {
                sheetmusicquestion.setTitle(xml.getWork().getWork_title());
            }
            ArrayList<MusicSymbol> trackElem = new ArrayList<MusicSymbol>();
            // The list is attached before it is filled, so a parse that aborts midway still leaves
            // the symbols added so far on the returned question.
            sheetmusicquestion.setSymbols(trackElem);

            if (xml != null && xml.getParts() != null && xml.getParts().size() > 0) {
                // Only the first part is read; any other parts are ignored.
                ArrayList<Measure> measures = xml.getParts().get(0).getMeasures();
                // Declared outside the measure loop so the key from the latest attributes block
                // carries into measures without one; it stays null until the first block with a
                // division is read.
                KeySignature keysignature = null;
                for (int mi = 0; mi < measures.size(); mi++) {
                    // An attributes element without a division is skipped as a whole, so any clef,
                    // key or time change it carries is not applied.
                    if (measures.get(mi).getAttributes() != null && measures.get(mi).getAttributes().getDivision() != null) {
                        Attributes attr = measures.get(mi).getAttributes();
                        sheetmusicquestion.setClefs(attr.getClefs());
                        // A non-numeric division throws NumberFormatException, which ends the
                        // whole parse through the outer catch.
                        int division = Integer.valueOf(attr.getDivision());
                        // A zero or negative division cannot size notes, so the first part's note
                        // durations are recomputed from their types and the question uses
                        // division_default instead; a "half" note, for example, becomes 240.
                        if (division <= 0) {
                            CheckDivition(xml);
                            sheetmusicquestion.setDivisions(Parse_multi.division_default);
                        } else {
                            sheetmusicquestion.setDivisions(division);
                        }
                        ClefSymbol clefsymbol = null;
                        // Only the first clef of the block is used; a block with no clefs is read
                        // as a G (treble) clef.
                        if (attr.getClefs() != null && attr.getClefs().size() > 0) {
                            clefsymbol = getClefSymbol(attr.getClefs().get(0).getClef_sign());
                        } else {
                            clefsymbol = getClefSymbol("G");
                        }
                        // The drawn time symbol falls back to 4/4 when beats or beat type are
                        // missing, non-numeric or not positive.
                        TimeSigSymbol timesymbol = getTimeSymbol(attr.getTime_beats(), attr.getTime_beattype());
                        // Fifths encode the key: a positive value counts sharps and a negative one
                        // flats, so "-3" gives getKeysignature(0, 3) and "0" gives no accidentals.
                        // A missing or non-numeric value throws and ends the parse.
                        int fifth = Integer.valueOf(attr.getKey_fifths());
                        if (fifth > 0)
                            keysignature = getKeysignature(fifth, 0);
                        else
                            keysignature = getKeysignature(0, Math.abs(fifth));
                        // The question's own tempo takes precedence over the measure's direction.
                        // If it is present but holds non-digits, e.g. "72.5", bpm keeps its
                        // previous value and the direction is not read at all.
                        if (xml.getQustion() != null && xml.getQustion().getTempo() != null) {
                            if (TextUtils.isDigitsOnly(xml.getQustion().getTempo())) {
                                int tempo = Integer.valueOf(xml.getQustion().getTempo());
                                if (tempo > 0)
                                    bpm = tempo;
                            }
                        } else if (measures.get(mi).getDirection() != null && measures.get(mi).getDirection().getSound_tempo() != null) {
                            try {
                                // Sound tempo may be fractional and is truncated, e.g. "96.7"
                                // gives 96; text that does not parse resets bpm to 60.
                                bpm = (int) Double.parseDouble(measures.get(mi).getDirection().getSound_tempo());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                bpm = 60;
                            }
                        }
                        TimeSignature timesignature;
                        // Uses the divisions set just above and the current bpm, so the division
                        // and tempo steps must run first. Missing beats or beat type give 4/4.
                        if (!TextUtils.isEmpty(attr.getTime_beats()) && !TextUtils.isEmpty(attr.getTime_beattype())) {
                            timesignature = getTimeSignature(Integer.valueOf(attr.getTime_beats()), Integer.valueOf(attr.getTime_beattype()), sheetmusicquestion.getDivisions(), bpm);
                        } else {
                            timesignature = new TimeSignature(4, 4, sheetmusicquestion.getDivisions(), bpm);
                        }

                        // Each attributes block overwrites these values, so after the loop the
                        // question holds the ones from the last block read.
                        sheetmusicquestion.setTimesignature(timesignature);
                        sheetmusicquestion.setClefsymbol(clefsymbol);
                        sheetmusicquestion.setKeysignature(keysignature);
                        sheetmusicquestion.setTimesymbol(timesymbol);

                        // The Clef enum is stored next to the ClefSymbol; both come from the same
                        // first clef sign through the same G/F/other mapping.
                        if (attr.getClefs() != null && attr.getClefs().size() > 0) {
                            Clef clef = getClef(attr.getClefs().get(0).getClef_sign());
                            sheetmusicquestion.setClef(clef);
                        } else {
                            sheetmusicquestion.setClef(getClef("G"));
                        }
                        // The clef and time symbols open every measure that has an attributes
                        // block, ahead of its notes; ParseSheetToXml recognises this
                        // ClefSymbol-then-TimeSigSymbol pair to write attributes back.
                        trackElem.add(clefsymbol);
                        trackElem.add(timesymbol);
                    }
                    // The note parsers return the index of the last note they used, and the loop's
                    // ni++ moves past it, so a chord or tuplet group is read once.
                    ArrayList<note> notes = measures.get(mi).getNotes();
                    int ni = 0;
                    for (ni = 0; ni < notes.size(); ni++) {
                        // A rest outside a tuplet becomes a single RestSymbol; rests inside a
                        // tuplet are left to ParseThreeLinkSymbol.
                        if (notes.get(ni).getRest() != null && notes.get(ni).getTime_modification() == null) {
                            ParseRestSymbol(sheetmusicquestion, notes, trackElem, ni);
                        } else if (notes.get(ni).getTime_modification() != null) {
                            //判断是否是连音符
                            if (notes.get(ni).getTime_modification().getNormal_notes().
                                    equals(notes.get(ni).getTime_modification().getActual_notes())) {
                                // Equal counts, e.g. 2 in the time of 2, change no lengths, so the
                                // note is read as a plain chord.
                                ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            } else {
                                // Unequal counts such as 3 in the time of 2 open a tuplet group
                                // that runs until a tuplet stop or a note without time
                                // modification.
                                ni = ParseThreeLinkSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            }
                        } else {
                            // Every branch here reaches ParseChordSymbol, which gathers any
                            // chord-marked notes that follow. A chord-marked note that arrives
                            // here, because the note before it was a rest or a tuplet member,
                            // becomes a one-note chord of its own.
                            if (notes.get(ni).getChord() == null) {
                                if (ni < notes.size() - 1) {
                                    if (notes.get(ni + 1).getChord() != null) {
                                        ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                    } else {
                                        ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                    }
                                } else {
                                    ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                }
                            } else {
                                ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            }
                        }
                    }
                    //每个小节线结尾add
                    trackElem.add(new BarSymbol(0));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sheetmusicquestion;
    }


    /**
     * 解析xml对象，获取内部的Parts对象中的第一个part中的音符符号集合，只保留第一个拍号。
     *
     * @param xml
     * @return
     */
    public static SheetMusicQuestion ParseXmlToMusicSymbolsAvoidTimeSign(HYCTMusicXml xml) {
        // Same walk as the one-argument ParseXmlToMusicSymbols, except that the question's
        // TimeSignature and TimeSigSymbol keep the values from the first attributes block with a
        // division. Later blocks still replace divisions, clef and key, and still add their own
        // clef and time symbols to the list.
        SheetMusicQuestion sheetmusicquestion = null;
        try {
            sheetmusicquestion = new SheetMusicQuestion();
            if (xml.getWork() != null && xml.getWork().getWork_title() != null) {
                sheetmusicquestion.setTitle(xml.getWork().getWork_title());
            }
            ArrayList<MusicSymbol> trackElem = new ArrayList<MusicSymbol>();
            sheetmusicquestion.setSymbols(trackElem);

            if (xml != null && xml.getParts() != null && xml.getParts().size() > 0) {
                ArrayList<Measure> measures = xml.getParts().get(0).getMeasures();
                KeySignature keysignature = null;
                for (int mi = 0; mi < measures.size(); mi++) {
                    if (measures.get(mi).getAttributes() != null && measures.get(mi).getAttributes().getDivision() != null) {
                        Attributes attr = measures.get(mi).getAttributes();
                        sheetmusicquestion.setClefs(attr.getClefs());
                        int division = Integer.valueOf(attr.getDivision());
                        if (division <= 0) {
                            CheckDivition(xml);
                            sheetmusicquestion.setDivisions(Parse_multi.division_default);
                        } else {
                            sheetmusicquestion.setDivisions(division);
                        }
                        ClefSymbol clefsymbol = null;
                        if (attr.getClefs() != null && attr.getClefs().size() > 0) {
                            clefsymbol = getClefSymbol(attr.getClefs().get(0).getClef_sign());
                        } else {
                            clefsymbol = getClefSymbol("G");
                        }
                        TimeSigSymbol timesymbol = getTimeSymbol(attr.getTime_beats(), attr.getTime_beattype());
                        int fifth = Integer.valueOf(attr.getKey_fifths());
                        if (fifth > 0)
                            keysignature = getKeysignature(fifth, 0);
                        else
                            keysignature = getKeysignature(0, Math.abs(fifth));
                        if (xml.getQustion() != null && xml.getQustion().getTempo() != null) {
                            if (TextUtils.isDigitsOnly(xml.getQustion().getTempo())) {
                                int tempo = Integer.valueOf(xml.getQustion().getTempo());
                                if (tempo > 0)
                                    bpm = tempo;
                            }
                        } else if (measures.get(mi).getDirection() != null && measures.get(mi).getDirection().getSound_tempo() != null) {
                            try {
                                bpm = (int) Double.parseDouble(measures.get(mi).getDirection().getSound_tempo());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                bpm = 60;
                            }
                        }
                        TimeSignature timesignature;
                        if (!TextUtils.isEmpty(attr.getTime_beats()) && !TextUtils.isEmpty(attr.getTime_beattype())) {
                            timesignature = getTimeSignature(Integer.valueOf(attr.getTime_beats()), Integer.valueOf(attr.getTime_beattype()), sheetmusicquestion.getDivisions(), bpm);
                        } else {
                            timesignature = new TimeSignature(4, 4, sheetmusicquestion.getDivisions(), bpm);
                        }
                        // Later meters do not affect timing: durations computed by the note
                        // parsers keep using the first block's numerator and denominator. A whole
                        // rest after a change from 4/4 to 3/4, for example, is still sized 480 at
                        // divisions 120.
                        if (sheetmusicquestion.getTimesignature() == null)
                            sheetmusicquestion.setTimesignature(timesignature);
                        sheetmusicquestion.setClefsymbol(clefsymbol);
                        sheetmusicquestion.setKeysignature(keysignature);
                        // The first TimeSigSymbol stays on the question, although each block's own
                        // symbol is still added to the list below.
                        if (sheetmusicquestion.getTimesymbol() == null)
                            sheetmusicquestion.setTimesymbol(timesymbol);
                        if (attr.getClefs() != null && attr.getClefs().size() > 0) {
                            Clef clef = getClef(attr.getClefs().get(0).getClef_sign());
                            sheetmusicquestion.setClef(clef);
                        } else {
                            sheetmusicquestion.setClef(getClef("G"));
                        }
                        trackElem.add(clefsymbol);
                        trackElem.add(timesymbol);
                    }
                    ArrayList<note> notes = measures.get(mi).getNotes();
                    int ni = 0;
                    for (ni = 0; ni < notes.size(); ni++) {
                        if (notes.get(ni).getRest() != null && notes.get(ni).getTime_modification() == null) {
                            ParseRestSymbol(sheetmusicquestion, notes, trackElem, ni);
                        }//连音符处理
                        else if (notes.get(ni).getTime_modification() != null) {
                            //判断是否是连音符
                            if (notes.get(ni).getTime_modification().getNormal_notes().
                                    equals(notes.get(ni).getTime_modification().getActual_notes())) {
                                ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            } else {
                                ni = ParseThreeLinkSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            }
                        } else {
                            if (notes.get(ni).getChord() == null) {
                                if (ni < notes.size() - 1) {
                                    if (notes.get(ni + 1).getChord() != null) {
                                        ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                    } else {
                                        ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                    }
                                } else {
                                    ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                }
                            } else {
                                ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            }
                        }
                    }
                    trackElem.add(new BarSymbol(0));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sheetmusicquestion;
    }


    /**
     * 解析xml对象，获取内部的Parts对象中的指定part中的音符符号集合。
     *
     * @param xml
     * @param parttrack
     * @return
     */
    public static SheetMusicQuestion ParseXmlToMusicSymbols(HYCTMusicXml xml, int parttrack) {
        // Like the one-argument ParseXmlToMusicSymbols, but reads the part at index parttrack and
        // reads the direction's sound tempo for every measure, not only for measures with
        // attributes.
        SheetMusicQuestion sheetmusicquestion = null;
        try {
            sheetmusicquestion = new SheetMusicQuestion();
            if (xml.getWork() != null && xml.getWork().getWork_title() != null) {
                sheetmusicquestion.setTitle(xml.getWork().getWork_title());
            }
            ArrayList<MusicSymbol> trackElem = new ArrayList<MusicSymbol>();
            sheetmusicquestion.setSymbols(trackElem);

            if (xml != null && xml.getParts() != null && xml.getParts().size() > 0) {
                // An index past the last part throws IndexOutOfBoundsException, and the catch
                // below returns the question with no symbols.
                ArrayList<Measure> measures = xml.getParts().get(parttrack).getMeasures();
                KeySignature keysignature = null;
                for (int mi = 0; mi < measures.size(); mi++) {
                    if (measures.get(mi).getAttributes() != null && measures.get(mi).getAttributes().getDivision() != null) {
                        Attributes attr = measures.get(mi).getAttributes();
                        sheetmusicquestion.setClefs(attr.getClefs());
                        int division = Integer.valueOf(attr.getDivision());
                        if (division <= 0) {
                            CheckDivition(xml);
                            sheetmusicquestion.setDivisions(Parse_multi.division_default);
                        } else {
                            sheetmusicquestion.setDivisions(division);
                        }
                        ClefSymbol clefsymbol = null;
                        if (attr.getClefs() != null && attr.getClefs().size() > 0) {
                            clefsymbol = getClefSymbol(attr.getClefs().get(0).getClef_sign());
                        } else {
                            clefsymbol = getClefSymbol("G");
                        }
                        TimeSigSymbol timesymbol = getTimeSymbol(attr.getTime_beats(), attr.getTime_beattype());
                        int fifth = Integer.valueOf(attr.getKey_fifths());
                        if (fifth > 0)
                            keysignature = getKeysignature(fifth, 0);
                        else
                            keysignature = getKeysignature(0, Math.abs(fifth));
                        // Only the question's tempo is read here; the direction tempo is handled
                        // per measure after this block.
                        if (xml.getQustion() != null && xml.getQustion().getTempo() != null) {
                            if (TextUtils.isDigitsOnly(xml.getQustion().getTempo())) {
                                int tempo = Integer.valueOf(xml.getQustion().getTempo());
                                if (tempo > 0)
                                    bpm = tempo;
                            }
                        }
                        TimeSignature timesignature;
                        if (!TextUtils.isEmpty(attr.getTime_beats()) && !TextUtils.isEmpty(attr.getTime_beattype())) {
                            timesignature = getTimeSignature(Integer.valueOf(attr.getTime_beats()), Integer.valueOf(attr.getTime_beattype()), sheetmusicquestion.getDivisions(), bpm);
                        } else {
                            timesignature = new TimeSignature(4, 4, sheetmusicquestion.getDivisions(), bpm);
                        }

                        sheetmusicquestion.setTimesignature(timesignature);
                        sheetmusicquestion.setClefsymbol(clefsymbol);
                        sheetmusicquestion.setKeysignature(keysignature);
                        sheetmusicquestion.setTimesymbol(timesymbol);
                        if (attr.getClefs() != null && attr.getClefs().size() > 0) {
                            Clef clef = getClef(attr.getClefs().get(0).getClef_sign());
                            sheetmusicquestion.setClef(clef);
                        } else {
                            sheetmusicquestion.setClef(getClef("G"));
                        }
                        trackElem.add(clefsymbol);
                        trackElem.add(timesymbol);
                    }
                    // Runs for every measure, after that measure's TimeSignature was built, so a
                    // tempo found here reaches the question only through the next attributes
                    // block, where a valid question tempo still takes precedence.
                    if (measures.get(mi).getDirection() != null && measures.get(mi).getDirection().getSound_tempo() != null) {
                        try {
                            bpm = (int) Double.parseDouble(measures.get(mi).getDirection().getSound_tempo());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            bpm = 60;
                        }
                    }
                    ArrayList<note> notes = measures.get(mi).getNotes();
                    int ni = 0;
                    for (ni = 0; ni < notes.size(); ni++) {
                        if (notes.get(ni).getRest() != null && notes.get(ni).getTime_modification() == null) {
                            ParseRestSymbol(sheetmusicquestion, notes, trackElem, ni);
                        }//连音符处理
                        else if (notes.get(ni).getTime_modification() != null) {
                            //判断是否是连音符
                            if (notes.get(ni).getTime_modification().getNormal_notes().
                                    equals(notes.get(ni).getTime_modification().getActual_notes())) {
                                ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            } else {
                                ni = ParseThreeLinkSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            }
                        } else {
                            if (notes.get(ni).getChord() == null) {
                                if (ni < notes.size() - 1) {
                                    if (notes.get(ni + 1).getChord() != null) {
                                        ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                    } else {
                                        ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                    }
                                } else {
                                    ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                                }
                            } else {
                                ni = ParseChordSymbol(sheetmusicquestion, keysignature, notes, trackElem, ni);
                            }
                        }
                    }
                    //每个小节线结尾add
                    trackElem.add(new BarSymbol(0));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sheetmusicquestion;
    }


    /**
     * 解析单个符号
     *
     * @param sheetmusicquestion
     * @param keysignature
     * @param notes
     * @param symbols
     * @param curnoteindex
     * @return
     */
    private static int ParseChordSymbol(SheetMusicQuestion sheetmusicquestion, KeySignature keysignature,
                                        ArrayList<note> notes, ArrayList<MusicSymbol> symbols, int curnoteindex) {

        // Builds one ChordSymbol from the note at curnoteindex plus the chord-marked notes
        // directly after it, and returns the index of the last note it used. It rewrites the head
        // note's duration text when a type is given, and opens or closes ties through
        // SymbolHasLink.
        note noteid = notes.get(curnoteindex);

        int duration;
        // Without a type the stored duration is used as is; with one, the duration text is first
        // rewritten from the type and the current divisions, e.g. divisions 120 and "eighth" give
        // "60". Integer division applies, so divisions 6 give 1 for "16th".
        if (noteid.getType() == null) {
            duration = Integer.valueOf(noteid.getDuration());
        } else {
            switch (noteid.getType()) {
                case "whole":
                    noteid.setDuration(sheetmusicquestion.getDivisions() * 4 + "");
                    break;
                case "Whole":
                    noteid.setDuration(sheetmusicquestion.getDivisions() * 4 + "");
                    break;
                case "half":
                    noteid.setDuration(sheetmusicquestion.getDivisions() * 2 + "");
                    break;
                case "Half":
                    noteid.setDuration(sheetmusicquestion.getDivisions() * 2 + "");
                    break;
                case "quarter":
                    noteid.setDuration(sheetmusicquestion.getDivisions() + "");
                    break;
                case "Quarter":
                    noteid.setDuration(sheetmusicquestion.getDivisions() + "");
                    break;
                case "eighth":
                    noteid.setDuration(sheetmusicquestion.getDivisions() / 2 + "");
                    break;
                case "Eighth":
                    noteid.setDuration(sheetmusicquestion.getDivisions() / 2 + "");
                    break;
                case "16th":
                    noteid.setDuration(sheetmusicquestion.getDivisions() / 4 + "");
                    break;
                case "Sixteenth":
                    noteid.setDuration(sheetmusicquestion.getDivisions() / 4 + "");
                    break;
                default:
                    // Any other type, such as "32nd" or an unlisted name, gets divisions / 8,
                    // which is 15 at divisions 120.
                    noteid.setDuration(sheetmusicquestion.getDivisions() / 8 + "");
                    break;
            }
            duration = Integer.valueOf(noteid.getDuration());
        }
        // Step and octave give the natural note number; a missing step or octave yields the
        // fallback 30, and the alter is passed to the MidiNote separately below.
        int notenumber = getNoteNumber(noteid.getPitch().getStep(), noteid.getPitch().getOctave());
        MidiNote midinote = new MidiNote(0, 0, notenumber, duration);
        Pitch pitch = noteid.getPitch();
        // The alter is read against the key signature the caller passes in, which comes from the
        // latest attributes block.
        if (!TextUtils.isEmpty(pitch.getAlter())) {
            midinote.setAlter(Integer.valueOf(pitch.getAlter()), keysignature);
        }
        // Explicit accidental text wins; without it the alter picks the accidental, e.g. "-1"
        // gives flat. getAccid returns null for text it does not know.
        if (!TextUtils.isEmpty(noteid.getAccidental())) {
            midinote.setAccid(getAccid(noteid.getAccidental()), sheetmusicquestion.getKeysignature());
        } else if (!TextUtils.isEmpty(pitch.getAlter())) {
            int alt = Integer.valueOf(pitch.getAlter());
            switch (alt) {
                case 1:
                    midinote.setAccid(Accid.sharp, sheetmusicquestion.getKeysignature());
                    break;
                case -1:
                    midinote.setAccid(Accid.flat, sheetmusicquestion.getKeysignature());
                    break;
                case 2:
                    midinote.setAccid(Accid.DoubleSharp, sheetmusicquestion.getKeysignature());
                    break;
                case -2:
                    midinote.setAccid(Accid.DoubleFlat, sheetmusicquestion.getKeysignature());
                    break;
                // An alter of 0, or any value outside -2 to 2, marks the note with no accidental.
                default:
                    midinote.setAccid(Accid.None, sheetmusicquestion.getKeysignature());
                    break;
            }
        }

        // The head note is the first entry, so a one-note chord is a list of size one.
        ArrayList<MidiNote> midinotes = new ArrayList<MidiNote>();
        midinotes.add(midinote);
        // Only a note that is not itself chord-marked and is not the last in the measure can
        // gather members.
        if (noteid.getChord() == null && curnoteindex < notes.size() - 1) {
            curnoteindex++;
            if (notes.get(curnoteindex).getChord() != null) {
                while (curnoteindex < notes.size()) {
                    if (notes.get(curnoteindex).getChord() == null) {
                        // Steps back so the returned index is the last member. With notes C,
                        // E(chord), G(chord), D and a start of 0, the loop stops at D (index 3)
                        // and returns 2, and the caller's ni++ resumes at D. If the members run to
                        // the end of the list, the loop exits with notes.size(), which still ends
                        // the caller's loop.
                        curnoteindex--;
                        break;
                    }
                    NoteDuration d1;
                    if (notes.get(curnoteindex).getType() != null) {
                        d1 = getDuration(notes.get(curnoteindex).getType());
                    } else {
                        d1 = getDuration(Integer.valueOf(notes.get(curnoteindex).getDuration()),
                                sheetmusicquestion.getDivisions(), sheetmusicquestion.getTimesignature().getNumerator(), sheetmusicquestion.getTimesignature().getDenominator());
                    }
                    // Members are sized by first rounding to a NoteDuration rather than from their
                    // stored duration; with divisions 120, a duration of 180 becomes Quarter and
                    // then 120. The question's TimeSignature must already be set, which needs an
                    // earlier attributes block with a division.
                    int duration1 = GetIntergerDuration(sheetmusicquestion.getDivisions(), d1, sheetmusicquestion.getTimesignature());

                    int notenumber1 = getNoteNumber(notes.get(curnoteindex).getPitch().getStep(), notes.get(curnoteindex).getPitch().getOctave());
                    MidiNote midinote1 = new MidiNote(0, 0, notenumber1, duration1);
                    if (!TextUtils.isEmpty(notes.get(curnoteindex).getAccidental())) {
                        midinote1.setAccid(getAccid(notes.get(curnoteindex).getAccidental()), sheetmusicquestion.getKeysignature());
                    } else if (!TextUtils.isEmpty(notes.get(curnoteindex).getPitch().getAlter())) {
                        int alt = Integer.valueOf(notes.get(curnoteindex).getPitch().getAlter());
                        switch (alt) {
                            case 1:
                                midinote1.setAccid(Accid.sharp, sheetmusicquestion.getKeysignature());
                                break;
                            case -1:
                                midinote1.setAccid(Accid.flat, sheetmusicquestion.getKeysignature());
                                break;
                            case 2:
                                midinote1.setAccid(Accid.DoubleSharp, sheetmusicquestion.getKeysignature());
                                break;
                            case -2:
                                midinote1.setAccid(Accid.DoubleFlat, sheetmusicquestion.getKeysignature());
                                break;
                            default:
                                midinote1.setAccid(Accid.None, sheetmusicquestion.getKeysignature());
                                break;
                        }
                    }
                    if (!TextUtils.isEmpty(notes.get(curnoteindex).getPitch().getAlter())) {
                        midinote1.setAlter(Integer.valueOf(notes.get(curnoteindex).getPitch().getAlter()), keysignature);
                    }
                    midinotes.add(midinote1);
                    curnoteindex++;
                }
            } else {
                // The next note is not a chord member, so nothing was used and the index goes back
                // to the head note.
                curnoteindex--;
            }
        }
        // Key, time signature and clef come from the question; lyrics, dots, beams and the drawn
        // accidental come from the head note alone.
        ChordSymbol chordsymbol = new ChordSymbol(midinotes, sheetmusicquestion.getKeysignature(), sheetmusicquestion.getTimesignature(), sheetmusicquestion.getClef());
        chordsymbol.setLyrics(noteid.getLyriclist());
        // Members' accidentals reach only their own MidiNote, not a drawn accidental symbol.
        if (noteid.getAccidental() != null) {
            chordsymbol.AddAccidSymbol(getAccid(noteid.getAccidental()));
        }
        if (noteid.getDot() != 0) {
            chordsymbol.setDotteds(noteid.getDot());
        }

        // A "start" replaces any still-open tie with a new LinkSymbol linked both ways to this
        // chord; a "stop" with no open tie does nothing. Matching ignores case.
        if (noteid.getTie_type() != null) {
            if (noteid.getTie_type().equalsIgnoreCase("start")) {
                SymbolHasLink = new LinkSymbol();
                chordsymbol.setLinksymbol(SymbolHasLink);
                SymbolHasLink.setFirst(chordsymbol);
                // This branch repeats the tail's beams-and-add steps and returns early, so a
                // tie-start chord is added once and the same index is returned.
                chordsymbol.setBeams(noteid.getBeams());
                symbols.add(chordsymbol);
                return curnoteindex;
            } else if (noteid.getTie_type().equalsIgnoreCase("stop")) {
                // Only the first chord holds a reference to the LinkSymbol; the stop chord is
                // reached through getEnd(), which is how both writers below find it.
                if (SymbolHasLink != null) {
                    SymbolHasLink.setEnd(chordsymbol);
                }
            }
        }
        chordsymbol.setBeams(noteid.getBeams());
        symbols.add(chordsymbol);
        return curnoteindex;
    }

    /**
     * 解析三连符
     *
     * @param sheetmusicquestion
     * @param keysignature
     * @param notes
     * @param symbols
     * @param curnoteindex
     * @return curnoteindex
     */
    private static int ParseThreeLinkSymbol(SheetMusicQuestion sheetmusicquestion, KeySignature keysignature,
                                            ArrayList<note> notes, ArrayList<MusicSymbol> symbols, int curnoteindex) {

        // Collects consecutive notes with time modification into one ThreeLinkSymbol whose members
        // are single-note chords or rests. It returns the index of the last note used: the
        // tuplet-stop note, or the note before the first one without time modification, so t1, t2,
        // t3(stop), n from 0 returns 2. Each note becomes its own member, so chord markers inside
        // the group are not merged.
        ThreeLinkSymbol chord = new ThreeLinkSymbol(0, sheetmusicquestion.getTimesignature());

        while (curnoteindex < notes.size()) {
            note noteid = notes.get(curnoteindex);
            // Steps back so the caller's ni++ lands on this note.
            if (noteid.getTime_modification() == null) {
                curnoteindex--;
                break;
            }
            NoteDuration d;
            if (noteid.getType() != null) {
                d = getDuration(noteid.getType());
            } else {
                d = getDuration(Integer.valueOf(noteid.getDuration()),
                        sheetmusicquestion.getDivisions(), sheetmusicquestion.getTimesignature().getNumerator(), sheetmusicquestion.getTimesignature().getDenominator());
            }
            // Lengths are the plain note values, not shrunk by the tuplet ratio, so a triplet
            // eighth at divisions 120 is stored as 60; the one-argument ParseSheetToXml and
            // ParseSheetToVoiceData apply two thirds later.
            int duration = GetIntergerDuration(sheetmusicquestion.getDivisions(), d, sheetmusicquestion.getTimesignature());
            // A rest inside the group becomes a RestSymbol with the same lyrics and dots handling
            // as ParseRestSymbol.
            if (noteid.getRest() != null) {
                RestSymbol restsy = new RestSymbol(0, d, sheetmusicquestion.getTimesignature());
                restsy.setDeltatime(duration);
                restsy.setLyrics(noteid.getLyriclist());
                if (noteid.getDot() != 0) {
                    restsy.setDots(noteid.getDot());
                }
                chord.getChords().add(restsy);
            } else {
                int notenumber = getNoteNumber(noteid.getPitch().getStep(), noteid.getPitch().getOctave());
                MidiNote midinote = new MidiNote(0, 0, notenumber, duration);
                Pitch pitch = noteid.getPitch();
                // Unlike ParseChordSymbol, this method sends the accidental only to the drawn
                // accidental through AddAccidSymbol; the MidiNote receives just the alter.
                if (!TextUtils.isEmpty(pitch.getAlter())) {
                    midinote.setAlter(Integer.valueOf(pitch.getAlter()), keysignature);
                }

                ArrayList<MidiNote> midinotes = new ArrayList<MidiNote>();
                midinotes.add(midinote);
                ChordSymbol chordsymbol = new ChordSymbol(midinotes, sheetmusicquestion.getKeysignature(), sheetmusicquestion.getTimesignature(), sheetmusicquestion.getClef());
                if (noteid.getAccidental() != null) {
                    chordsymbol.AddAccidSymbol(getAccid(noteid.getAccidental()));
                } else if (!TextUtils.isEmpty(noteid.getPitch().getAlter())) {
                    int alt = Integer.valueOf(noteid.getPitch().getAlter());
                    switch (alt) {
                        case 1:
                            chordsymbol.AddAccidSymbol(Accid.sharp);
                            break;
                        case -1:
                            chordsymbol.AddAccidSymbol(Accid.flat);
                            break;
                        case 2:
                            chordsymbol.AddAccidSymbol(Accid.DoubleSharp);
                            break;
                        case -2:
                            chordsymbol.AddAccidSymbol(Accid.DoubleFlat);
                            break;
                        default:
                            chordsymbol.AddAccidSymbol(Accid.None);
                            break;
                    }
                }
                if (noteid.getDot() != 0) {
                    chordsymbol.setDotteds(noteid.getDot());
                }
                chordsymbol.setBeams(noteid.getBeams());
                chordsymbol.setLyrics(noteid.getLyriclist());
                chord.getChords().add(chordsymbol);
            }
            // A tuplet stop ends the group with this note included; the break skips the increment,
            // so the stop note's index is returned.
            if (noteid.getNotations() != null && noteid.getNotations().getTuplet_type() != null) {
                if (noteid.getNotations().getTuplet_type().equalsIgnoreCase("stop"))
                    break;
            }
            curnoteindex++;
        }

        symbols.add(chord);
        return curnoteindex;
    }

    /**
     * 解析休止符
     *
     * @param sheetmusicquestion
     * @param notes
     * @param symbols
     * @param curnoteindex
     */
    private static void ParseRestSymbol(SheetMusicQuestion sheetmusicquestion, ArrayList<note> notes,
                                        ArrayList<MusicSymbol> symbols, int curnoteindex) {
        // Adds one RestSymbol for the note at curnoteindex and uses no other note, so it returns
        // nothing and the caller's index is unchanged.
        NoteDuration d;
        if (notes.get(curnoteindex).getType() != null) {
            d = getDuration(notes.get(curnoteindex).getType());
        } else {
            d = getDuration(Integer.valueOf(notes.get(curnoteindex).getDuration()),
                    sheetmusicquestion.getDivisions(), sheetmusicquestion.getTimesignature().getNumerator(), sheetmusicquestion.getTimesignature().getDenominator());
        }
        // Durations go through NoteDuration, so a whole rest takes the meter into account: at
        // divisions 120, 3/4 gives 120 * 4 * 3 / 4 = 360, the whole measure.
        int duration = GetIntergerDuration(sheetmusicquestion.getDivisions(), d, sheetmusicquestion.getTimesignature());
        RestSymbol rest = new RestSymbol(0, d, sheetmusicquestion.getTimesignature());
        rest.setDeltatime(duration);
        rest.setLyrics(notes.get(curnoteindex).getLyriclist());
        if (notes.get(curnoteindex).getDot() != 0)
            rest.setDots(notes.get(curnoteindex).getDot());
        symbols.add(rest);
    }


    /**
     * Replaces every note's duration in the first part with a length based on division_default; it
     * is used when the score's own division is unusable. Notes without a type get a whole-note
     * length of 480.
     */
    private static void CheckDivition(HYCTMusicXml xml) {
        if (xml != null && xml.getParts() != null && xml.getParts().size() > 0) {
            ArrayList<Measure> measures = xml.getParts().get(0).getMeasures();
            for (int mi = 0; mi < measures.size(); mi++) {
                ArrayList<note> notes = measures.get(mi).getNotes();
                for (note noteid : notes) {
                    if (noteid.getType() == null) {
                        noteid.setDuration(Parse_multi.division_default * 4 + "");
                    } else {
                        // Matching is case-sensitive: only the lowercase names listed get their
                        // own lengths, and any other text, capitalised names included, gets 120 /
                        // 8 = 15.
                        switch (noteid.getType()) {
                            case "whole":
                                noteid.setDuration(Parse_multi.division_default * 4 + "");
                                break;
                            case "half":
                                noteid.setDuration(Parse_multi.division_default * 2 + "");
                                break;
                            case "quarter":
                                noteid.setDuration(Parse_multi.division_default * 1 + "");
                                break;
                            case "eighth":
                                noteid.setDuration(Parse_multi.division_default / 2 + "");
                                break;
                            case "16th":
                                noteid.setDuration(Parse_multi.division_default / 4 + "");
                                break;
                            default:
                                noteid.setDuration(Parse_multi.division_default / 8 + "");
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 解析sheetmusucquestion对象，获取相应的音符内容，解析并赋值给Xml对象。
     *
     * @param question
     * @return
     */
    public static HYCTMusicXml ParseSheetToXml(SheetMusicQuestion question) {


        HYCTMusicXml xml = new HYCTMusicXml();

        xml.setScore_partwise_version("3.0");

        Work work = new Work();
        xml.setWork(work);

        Movement_Title movement_title = new Movement_Title();
        xml.setMovement_title(movement_title);

        Identification identification = new Identification();
        Creator composer = new Creator();
        composer.setType("composer");
        Creator poet = new Creator();
        poet.setType("poet");
        identification.getCreator().add(composer);
        identification.getCreator().add(poet);
        xml.setIdentification(identification);

        Part_List part_list = new Part_List();
        Score_Part score_part = new Score_Part();
        score_part.setId("P1");
        score_part.setPart_name("Piano");
        score_part.setPart_abbreviation("Piano");
        part_list.getScor_parts().add(score_part);
        xml.getPart_list().add(part_list);

        Part part = new Part();
        xml.getParts().add(part);
        part.setId("P1");

        ArrayList<MusicSymbol> symbols = question.getSymbols();

        int measureid = 1;
        Measure measure = new Measure();
        measure.setId(measureid + "");
        part.getMeasures().add(measure);
        int si = 0;
        while (si < symbols.size()) {
            if (symbols.get(si) instanceof ClefSymbol) {
                // A ClefSymbol at the end of the list makes get(si + 1) throw; a ClefSymbol not
                // followed by a time symbol writes nothing.
                if (symbols.get(si + 1) instanceof TimeSigSymbol) {
                    Attributes attributes = new Attributes();
                    attributes.setDivision(question.getDivisions() + "");
                    attributes.setKey_fifths(0 + "");
                    attributes.setKey_mode("major");
                    attributes.setTime_beats(question.getTimesignature().getNumerator() + "");
                    attributes.setTime_beattype(question.getTimesignature().getDenominator() + "");
                    attributes.setStaves("1");
                    clef clef = new clef();
                    clef.setClefnumber("1");
                    clef.setClef_sign("G");
                    clef.setClef_line("2");
                    attributes.getClefs().add(clef);
                    measure.setAttributes(attributes);
                    // Skips the TimeSigSymbol; together with the si++ at the end of the loop, both
                    // symbols of the pair are consumed.
                    si++;
                }
            } else if (symbols.get(si) instanceof BarSymbol) {
                // Measures are numbered 1, 2, 3 and so on, in the order of the BarSymbols, and
                // stored as text.
                measure = new Measure();
                measureid++;
                measure.setId(measureid + "");
                part.getMeasures().add(measure);
            } else if (symbols.get(si) instanceof RestSymbol) {
                RestSymbol symrest = (RestSymbol) symbols.get(si);
                note noteid = new note();
                noteid.setRest("rest");
                noteid.setDuration(symrest.getDeltatime() + "");
                noteid.setType(GetDuration(symrest.getDuration().name()));
                noteid.setVoice("1");
                noteid.setStaff("1");
                measure.getNotes().add(noteid);
            }

            // This overload writes one note per ChordSymbol, from getNotenumber; accidentals,
            // lyrics and any further chord notes are not written here.
            if (symbols.get(si) instanceof ChordSymbol) {
                ChordSymbol symchord = (ChordSymbol) symbols.get(si);
                note noteid = new note();
                Pitch pitch = new Pitch();
                // Note number 60, for example, gives octave 60 / 12 - 1 = 4 and the step for pitch
                // class 0.
                pitch.setOctave(GetOctava(symchord.getNotenumber()) + "");
                pitch.setStep(GetLetter(symchord.getNotenumber()));
                noteid.setPitch(pitch);
                noteid.setDuration(symchord.getDeltatime() + "");
                noteid.setType(GetDuration(symchord.getDuration().name()));
                noteid.setVoice("1");
                noteid.setStaff("1");
                if (symchord.getDotteds() > 0)
                    noteid.setDot(symchord.getDotteds());
                if (symchord.getTie() != null) {
                    noteid.setTie_type(symchord.getTie());
                }
                noteid.setBeams(symchord.getBeams());
                measure.getNotes().add(noteid);
            }

            if (symbols.get(si) instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol symchord = (ThreeLinkSymbol) symbols.get(si);
                for (MusicSymbol syml : symchord.getChords()) {
                    if (syml instanceof ChordSymbol) {
                        ChordSymbol symchord2 = (ChordSymbol) syml;
                        note noteid = new note();
                        // Tuplet members are stored at their plain value, so two thirds gives the
                        // triplet length, e.g. 60 becomes 40; integer division truncates, so 50
                        // becomes 33. Each member is marked 3 in the time of 2, whatever the size
                        // of its group.
                        noteid.setDuration(symchord2.getDeltatime() * 2 / 3 + "");
                        noteid.setType(GetDuration(symchord2.getDuration().name()));
                        noteid.setVoice("1");
                        noteid.setStaff("1");
                        noteid.setBeams(symchord2.getBeams());
                        Pitch pitch = new Pitch();
                        pitch.setOctave(GetOctava(symchord2.getNotenumber()) + "");
                        pitch.setStep(GetLetter(symchord2.getNotenumber()));
                        noteid.setPitch(pitch);
                        Time_Modification time_modification = new Time_Modification();
                        time_modification.setActual_notes("3");
                        time_modification.setNormal_notes("2");
                        time_modification.setNormal_type(GetDuration(symchord2.getDuration().name()));
                        noteid.setTime_modification(time_modification);
                        measure.getNotes().add(noteid);
                    }
                    if (syml instanceof RestSymbol) {
                        RestSymbol symrest = (RestSymbol) syml;
                        note noteid = new note();
                        noteid.setRest("rest");
                        noteid.setDuration(symrest.getDeltatime() * 2 / 3 + "");
                        noteid.setType(GetDuration(symrest.getDuration().name()));
                        noteid.setVoice("1");
                        noteid.setStaff("1");
                        Time_Modification time_modification = new Time_Modification();
                        time_modification.setActual_notes("3");
                        time_modification.setNormal_notes("2");
                        time_modification.setNormal_type(GetDuration(symrest.getDuration().name()));
                        noteid.setTime_modification(time_modification);
                        measure.getNotes().add(noteid);
                    }
                }
            }
            si++;
        }
        return xml;
    }

    /**
     * 解析sheetmusucquestion对象，获取相应的音符内容，解析并赋值给Xml对象。
     *
     * @param question
     * @param xml
     * @return
     */
    public static HYCTMusicXml ParseSheetToXml(SheetMusicQuestion question, HYCTMusicXml xml) {


        // Writes the question's symbols into the given score, or into a new one when xml is null,
        // and keeps what is already there. Missing header parts get defaults, the first measure's
        // attributes (given a G clef if it has none) and direction are kept for reuse, and the
        // first part's measures are then rebuilt from the symbols. Other parts are left untouched,
        // and a trailing empty measure is dropped.
        if (xml == null)
            xml = new HYCTMusicXml();

        if (xml.getScore_partwise_version() == null)
            xml.setScore_partwise_version("3.0");
        if (xml.getWork() == null) {
            Work work = new Work();
            xml.setWork(work);
        }
        if (xml.getMovement_title() == null) {
            Movement_Title movement_title = new Movement_Title();
            xml.setMovement_title(movement_title);
        }
        if (xml.getIdentification() == null) {
            Identification identification = new Identification();
            Creator composer = new Creator();
            composer.setType("composer");
            Creator poet = new Creator();
            poet.setType("poet");
            identification.getCreator().add(composer);
            identification.getCreator().add(poet);
            xml.setIdentification(identification);
        }
        if (xml.getParts() == null) {
            xml.setParts(new ArrayList<>());
        }
        if (xml.getParts().size() == 0) {
            Part part = new Part();
            part.setId("P1");
            xml.getParts().add(part);
        }
        Part part = xml.getParts().get(0);
        ArrayList<Measure> measures = part.getMeasures();
        Attributes attributecontent = null;
        Direction directioncontent = null;
        // Captured before the measures are cleared below, so the existing key, meter and clef
        // survive the rebuild.
        if (measures != null && part.getMeasures().size() > 0 && part.getMeasures().get(0).getAttributes() != null) {
            Attributes attributes = part.getMeasures().get(0).getAttributes();
            if (attributes.getClefs() == null || attributes.getClefs().size() == 0) {
                clef clef = new clef();
                clef.setClefnumber("1");
                clef.setClef_sign("G");
                clef.setClef_line("2");
                attributes.getClefs().add(clef);
            }
            attributecontent = attributes;
        }
        if (part.getMeasures() != null && part.getMeasures().size() > 0 && part.getMeasures().get(0).getDirection() != null) {
            directioncontent = part.getMeasures().get(0).getDirection();
        }
        // From here on, the first part holds only what the symbol list produces.
        part.getMeasures().clear();

        ArrayList<MusicSymbol> symbols = question.getSymbols();
        int measureid = 1;
        Measure measure = new Measure();
        measure.setId(measureid + "");
        KeySignature keySignature = question.getKeysignature();
        part.getMeasures().add(measure);
        int si = 0;
        while (si < symbols.size()) {
            if (symbols.get(si) instanceof ClefSymbol) {
                if (symbols.get(si + 1) instanceof TimeSigSymbol) {
                    // Built once and then reused, so the same Attributes object is attached to
                    // every measure that opens with a clef-and-time pair. Fifths are sharps minus
                    // flats, e.g. a key with 2 sharps writes "2" and one with 3 flats writes "-3".
                    if (attributecontent == null) {
                        Attributes attributes = new Attributes();
                        attributes.setDivision(question.getDivisions() + "");
                        // Flats are written as negative fifths.
                        attributes.setKey_fifths(keySignature.getNum_sharps() - keySignature.getNum_flats() + "");
                        attributes.setKey_mode(keySignature.GetKeyMode());
                        attributes.setTime_beats(question.getTimesignature().getNumerator() + "");
                        attributes.setTime_beattype(question.getTimesignature().getDenominator() + "");
                        attributes.setStaves("1");
                        clef clef = new clef();
                        clef.setClefnumber("1");
                        clef.setClef_sign(question.getClef() == Clef.Bass ? "F" : question.getClef() == Clef.alto ? "C" : "G");
                        clef.setClef_line(question.getClef() == Clef.Bass ? "4" : question.getClef() == Clef.alto ? "3" : "2");
                        attributes.getClefs().add(clef);
                        attributecontent = attributes;
                    }
                    if (directioncontent == null) {
                        directioncontent = new Direction();
                        Direction_Type direction_type = new Direction_Type();
                        Metronome metronome = new Metronome();
                        metronome.setBeat_unit("quarter");
                        metronome.setPer_minute("80");
                        direction_type.setMetronome(metronome);
                        directioncontent.setDirection_type(direction_type);
                        directioncontent.setSound_tempo("80");
                    }
                    measure.setAttributes(attributecontent);
                    si++;
                }
            } else if (symbols.get(si) instanceof BarSymbol) {
                measure = new Measure();
                measureid++;
                measure.setId(measureid + "");
                part.getMeasures().add(measure);
            } else if (symbols.get(si) instanceof RestSymbol) {
                RestSymbol symrest = (RestSymbol) symbols.get(si);
                note noteid = new note();
                noteid = ParseRestSymbolTonote(symrest, noteid);
                measure.getNotes().add(noteid);
            }
            if (symbols.get(si) instanceof ChordSymbol) {
                ChordSymbol symchord = (ChordSymbol) symbols.get(si);
                // Only the first chord of a tie holds the LinkSymbol, so this branch writes the
                // start. An end chord that does not follow directly is given tie "stop" instead;
                // when the loop reaches it in its own measure, it has no link of its own and is
                // written as an ordinary chord whose stored tie becomes "stop".
                if (symchord.getLinksymbol() != null) {
                    LinkSymbol linksymbol = symchord.getLinksymbol();
                    if (linksymbol.getFirst() != null) {
                        AddChordNotes(measure, symchord, "start");
                        // 连线结束符紧接在后面时一并写入；隔着小节线时在它自己的小节中写入
                        if (linksymbol.getEnd() != null && si + 1 < symbols.size() && symbols.get(si + 1) == linksymbol.getEnd()) {
                            if (linksymbol.getEnd() instanceof ChordSymbol) {
                                AddChordNotes(measure, (ChordSymbol) linksymbol.getEnd(), "stop");
                            } else if (linksymbol.getEnd() instanceof RestSymbol) {
                                RestSymbol symchord3 = (RestSymbol) linksymbol.getEnd();
                                note noteid = new note();
                                noteid.setTie_type("stop");
                                noteid = ParseRestSymbolTonote(symchord3, noteid);
                                // The tie type is set before the note is filled, and
                                // ParseRestSymbolTonote keeps it.
                                measure.getNotes().add(noteid);
                            }
                            // 连线结束符已一并写入，跳过下一个符号
                            si++;
                        } else if (linksymbol.getEnd() instanceof ChordSymbol) {
                            ((ChordSymbol) linksymbol.getEnd()).setTie("stop");
                        }
                    }
                } else if (symchord.getNotes().size() > 1) {
                    // A chord with several notes is written note by note, and every note after the
                    // first is marked as a chord note.
                    AddChordNotes(measure, symchord, null);
                } else {
                    note noteid = new note();
                    noteid = ParseChordSymbolTonote(symchord, noteid, 0);
                    measure.getNotes().add(noteid);
                }
            }
            if (symbols.get(si) instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol symchord = (ThreeLinkSymbol) symbols.get(si);
                for (MusicSymbol syml : symchord.getChords()) {
                    if (syml instanceof ChordSymbol) {
                        ChordSymbol symchord2 = (ChordSymbol) syml;
                        note noteid = new note();
                        Time_Modification time_modification = new Time_Modification();
                        time_modification.setActual_notes("3");
                        time_modification.setNormal_notes("2");
                        time_modification.setNormal_type(GetDuration(symchord2.getDuration().name()));
                        noteid.setTime_modification(time_modification);
                        // The time modification is set before the note is filled, and
                        // ParseChordSymbolTonote leaves it in place; the duration is written as
                        // the symbol's deltatime, without the two-thirds scaling the one-argument
                        // overload applies.
                        noteid = ParseChordSymbolTonote(symchord2, noteid, 0);
                        measure.getNotes().add(noteid);
                    }
                    if (syml instanceof RestSymbol) {
                        RestSymbol symrest = (RestSymbol) syml;
                        note noteid = new note();
                        Time_Modification time_modification = new Time_Modification();
                        time_modification.setActual_notes("3");
                        time_modification.setNormal_notes("2");
                        time_modification.setNormal_type(GetDuration(symrest.getDuration().name()));
                        noteid.setTime_modification(time_modification);
                        noteid = ParseRestSymbolTonote(symrest, noteid);
                        measure.getNotes().add(noteid);
                    }
                }
            }

            si++;
        }

        // A list from ParseXmlToMusicSymbols ends with a BarSymbol, which opens one empty measure,
        // and that measure is removed here. An empty symbol list leaves measure 1 empty, so the
        // part ends with no measures.
        int mi = part.getMeasures().size();
        if (part.getMeasures().get(mi - 1).getNotes() == null || part.getMeasures().get(mi - 1).getNotes().size() == 0)
            part.getMeasures().remove(mi - 1);

        return xml;
    }

    /**
     * @param symrest
     * @param noteid
     * @return noteid
     * @desc 解析休止符
     */
    private static note ParseRestSymbolTonote(RestSymbol symrest, note noteid) {
        // Fills the note passed in rather than a new one, so fields the caller set first, such as
        // tie type or time modification, are kept. Staff is "1" unless the symbol carries a
        // non-zero staff number.
        noteid.setRest("rest");
        noteid.setDuration(symrest.getDeltatime() + "");
        noteid.setType(GetDuration(symrest.getDuration().name()));
        noteid.setVoice("1");
        noteid.setStaff("1");
        if (symrest.getDots() > 0)
            noteid.setDot(symrest.getDots());
        if (symrest.getLyrics() != null)
            noteid.setLyriclist(symrest.getLyrics());
        if (symrest.getStaffNum() != 0) {
            noteid.setStaff(symrest.getStaffNum() + "");
        }
        return noteid;
    }

    /**
     * @param symchord
     * @param noteid
     * @param curnotei
     * @return noteid
     */
    /**
     * Writes every note of the chord into the measure, the notes after the first marked as chord
     * notes, each with the given tie type (null for none; the chord's own tie still wins).
     */
    private static void AddChordNotes(Measure measure, ChordSymbol symchord, String tietype) {
        for (int ci = 0; ci < symchord.getNotes().size(); ci++) {
            note noteid = new note();
            noteid.setTie_type(tietype);
            noteid = ParseChordSymbolTonote(symchord, noteid, ci);
            if (ci != 0)
                noteid.setChord("chord");
            measure.getNotes().add(noteid);
        }
    }

    /**
     * Fills the caller's note from the MidiNote at curnotei and from chord-wide values: duration,
     * type, dots, lyrics, beams and staff come from the symbol and are the same for every note of
     * a chord. A tie stored on the symbol overrides any tie type the caller set, and "end" is
     * written as "stop".
     */
    private static note ParseChordSymbolTonote(ChordSymbol symchord, note noteid, int curnotei) {
        Pitch pitch = new Pitch();
        pitch.setOctave(GetOctava(symchord.getNotes().get(curnotei).getNumber()) + "");
        pitch.setStep(GetLetter(symchord.getNotes().get(curnotei).getNumber()));
        if (!TextUtils.isEmpty(symchord.getNotes().get(curnotei).getAlter() + "")) {
            pitch.setAlter(symchord.getNotes().get(curnotei).getAlter() + "");
        }
        String accid = GetAccidental(symchord.getNotes().get(curnotei).getAccid());
        if (!TextUtils.isEmpty(accid))
            noteid.setAccidental(accid);
        noteid.setPitch(pitch);
        noteid.setDuration(symchord.getDeltatime() + "");
        noteid.setType(GetDuration(symchord.getDuration().name()));
        noteid.setVoice("1");
        noteid.setStaff("1");
        if (symchord.getDotteds() > 0)
            noteid.setDot(symchord.getDotteds());
        if (symchord.getTie() != null) {
            noteid.setTie_type("end".equals(symchord.getTie()) ? "stop" : symchord.getTie());
        }
        if (symchord.getLyrics() != null)
            noteid.setLyriclist(symchord.getLyrics());
        if (symchord.getStaffNum() != 0) {
            noteid.setStaff(symchord.getStaffNum() + "");
        }
        noteid.setBeams(symchord.getBeams());
        return noteid;
    }

    /**
     * @param accid
     * @return accidstr
     */
    private static String GetAccidental(Accid accid) {
        // A null accidental yields null, which ParseChordSymbolTonote treats as no accidental. The
        // strings written are ones getAccid reads back, since it ignores case: "Flat" maps to flat
        // and "double-flat" to DoubleFlat.
        String accidstr = null;
        if (accid == null)
            return accidstr;
        switch (accid) {
            case DoubleFlat:
                accidstr = "double-flat";
                break;
            case flat:
                accidstr = "Flat";
                break;
            case DoubleSharp:
                accidstr = "double-sharp";
                break;
            case sharp:
                accidstr = "sharp";
                break;
            case natural:
                accidstr = "Natural";
                break;
            case None:
                accidstr = "None";
                break;
        }
        return accidstr;
    }


    /**
     * @param question
     * @return floorvoicedata
     * @desc 解析sheetmusicquestion对象，对相应的音符内容进行解析处理，生成对应的语音数据内容。
     */

    public static SheetVoiceMusicData ParseSheetToVoiceData(SheetMusicQuestion question) {

        // Turns the symbol list into one SheetSourceMusic entry per rest, chord or tuplet member,
        // in list order, with lengths in View_Table_Voice.QuatorNoteLength units. A chord that
        // carries a tie link is merged with a chord directly after it into one entry. Sequence
        // numbers are symbol indexes, so members of one tuplet share a number and a merged tie
        // skips one.
        SheetVoiceMusicData floorvoicedata = new SheetVoiceMusicData();
        floorvoicedata.setDivision(question.getDivisions());
        // The tempo comes from the TimeSignature, which the reading methods built from bpm.
        floorvoicedata.setBpm(question.getTimesignature().getTempo());
        ArrayList<MusicSymbol> symbols = question.getSymbols();

        int si = 0;
        while (si < symbols.size()) {

            // A rest entry gets only a rest flag and a length; no note number or accidental is
            // set.
            if (symbols.get(si) instanceof RestSymbol) {
                RestSymbol rest = (RestSymbol) symbols.get(si);
                SheetSourceMusic verb = new SheetSourceMusic();
                verb.setSequenceNo(si);
                verb.setRest(true);
                verb.setNoteLength(GetNoteLength(rest.getDuration()));
                floorvoicedata.getVoicemusic_list().add(verb);
            }
            if (symbols.get(si) instanceof ChordSymbol) {
                ChordSymbol chord = (ChordSymbol) symbols.get(si);
                int chordlength;

                SheetSourceMusic verb = new SheetSourceMusic();
                verb.setSequenceNo(si);
                verb.setNoteNumber(chord.getNotenumber());
                verb.setNoteLength(chordlength = GetNoteLength(chord.getDuration()));
                // Each dot adds half of the length so far: with quarter length q, one dot gives q
                // + q/2, and a second dot adds half of that again, 2.25q in all before integer
                // truncation.
                for (int i = 0; i < chord.getDotteds(); i++) {
                    verb.setNoteLength(verb.getNoteLength() + verb.getNoteLength() / 2);
                }
                // The accidental comes from the first note's drawn accidental symbol;
                // setKeySigAccid then supplies the key's accidental when the note has none.
                if (chord.getnotedata()[0].accidsymbol != null) {
                    setSSMAccid(verb, chord.getnotedata()[0].accidsymbol.getAccid());
                }
                setKeySigAccid(verb, chord,
                        question.getKeysignature().GetSymbols(question.getClef()));
                // 带连线的音符与下一个音符合并为一个语音数据
                if (chord.getLinksymbol() != null)
                    if (symbols.get(si + 1) instanceof ChordSymbol) {
                        // The tied chord's entry absorbs the next chord's length, dots included,
                        // and si++ skips that chord so it gets no entry of its own; a quarter tied
                        // to an eighth, for example, gives q + q/2. When the next symbol is not a
                        // chord, such as a BarSymbol where the tie crosses a measure, no merge
                        // takes place.
                        int nextnotelength = GetNoteLength(((ChordSymbol) symbols.get(si + 1)).getDuration());
                        int linklength = nextnotelength;
                        for (int i = 0; i < ((ChordSymbol) symbols.get(si + 1)).getDotteds(); i++) {
                            // The following note's dots lengthen it the same way as this note's.
                            linklength = linklength + linklength / 2;
                        }
                        if (chord.getnotedata()[0].accidsymbol != null) {
                            setSSMAccid(verb, chord.getnotedata()[0].accidsymbol.getAccid());
                        }
                        setKeySigAccid(verb, chord,
                                question.getKeysignature().GetSymbols(question.getClef()));
                        verb.setNoteLength(verb.getNoteLength() + linklength);
                        si++;
                    }

                floorvoicedata.getVoicemusic_list().add(verb);
            }
            if (symbols.get(si) instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol symchord = (ThreeLinkSymbol) symbols.get(si);
                for (MusicSymbol syml : symchord.getChords()) {
                    if (syml instanceof ChordSymbol) {
                        ChordSymbol symchord2 = (ChordSymbol) syml;
                        SheetSourceMusic verb = new SheetSourceMusic();
                        verb.setSequenceNo(si);
                        verb.setNoteNumber(symchord2.getNotenumber());
                        verb.setNoteLength(GetNoteLength(symchord2.getDuration()));
                        for (int i = 0; i < symchord2.getDotteds(); i++) {
                            verb.setNoteLength(verb.getNoteLength() + verb.getNoteLength() / 2);
                        }
                        // Tuplet members are stored at their plain value, so two thirds of the
                        // dotted length gives the played length, e.g. an eighth of q/2 becomes
                        // q/3, truncated to an int.
                        verb.setNoteLength((int) (verb.getNoteLength() * 2.0 / 3));
                        if (symchord2.getnotedata()[0].accidsymbol != null) {
                            setSSMAccid(verb, symchord2.getnotedata()[0].accidsymbol.getAccid());
                        }
                        setKeySigAccid(verb, symchord2,
                                question.getKeysignature().GetSymbols(question.getClef()));
                        floorvoicedata.getVoicemusic_list().add(verb);
                    }
                    if (syml instanceof RestSymbol) {
                        RestSymbol symrest = (RestSymbol) syml;
                        SheetSourceMusic verb = new SheetSourceMusic();
                        verb.setSequenceNo(si);
                        verb.setRest(true);
                        verb.setNoteLength(GetNoteLength(symrest.getDuration()));
                        floorvoicedata.getVoicemusic_list().add(verb);
                    }
                }
            }
            si++;
        }

        return floorvoicedata;
    }


    /**
     * Compares the note's pitch class with that of the key's first accidental symbol (note numbers
     * 66 and 78, for example, share pitch class 6). On a match, a note with no accidental of its
     * own takes the key's accidental and its alter. An empty array changes nothing.
     */
    private static void setKeySigAccid(SheetSourceMusic verb, ChordSymbol chord,
                                       AccidSymbol[] symbols) {
        if (symbols.length > 0
                && symbols[0].getNote().getNumber() % 12 == chord
                .getNotenumber() % 12) {
            if (verb.getAccid() != null) {
                Accid newAcc = verb.getAccid();
                Accid oldAcc = verb.getAccid();
                if (oldAcc == Accid.flat) {
                    if (newAcc == Accid.natural)
                        verb.setAlter(0);
                } else if (oldAcc == Accid.sharp) {
                    if (newAcc == Accid.natural)
                        verb.setAlter(0);
                }
            } else
                setSSMAccid(verb, symbols[0].getAccid());
        }
    }

    /**
     * Records the accidental and sets the matching alter: -2, -1, 2, 1, or 0 for natural; None
     * leaves the alter as it was.
     */
    private static void setSSMAccid(SheetSourceMusic verb, Accid accid) {
        verb.setAccid(accid);
        switch (accid) {
            case DoubleFlat:
                verb.setAlter(-2);
                break;
            case flat:
                verb.setAlter(-1);
                break;
            case DoubleSharp:
                verb.setAlter(2);
                break;
            case sharp:
                verb.setAlter(1);
                break;
            case natural:
                verb.setAlter(0);
                break;
            default:
                break;
        }

    }

    /**
     * Reads accidental text ignoring case, with several spellings for doubles: "flat-flat" and
     * "double-flat" both give DoubleFlat. Unknown text returns null, and a null argument throws.
     */
    private static Accid getAccid(String accidental) {
        Accid accidval = null;
        if (accidental.equalsIgnoreCase("sharp"))
            accidval = Accid.sharp;
        else if (accidental.equalsIgnoreCase("None"))
            accidval = Accid.None;
        else if (accidental.equalsIgnoreCase("Flat"))
            accidval = Accid.flat;
        else if (accidental.equalsIgnoreCase("Natural"))
            accidval = Accid.natural;
        else if (accidental.equalsIgnoreCase("DoubleSharp") || accidental.equalsIgnoreCase("double-sharp") || accidental.equalsIgnoreCase("sharp-sharp"))
            accidval = Accid.DoubleSharp;
        else if (accidental.equalsIgnoreCase("DoubleFlat") || accidental.equalsIgnoreCase("double-flat") || accidental.equalsIgnoreCase("flat-flat"))
            accidval = Accid.DoubleFlat;
        return accidval;
    }

    private static TimeSignature getTimeSignature(int Timesignature1, int Timesignature2, int division, int tempo) {

        return new TimeSignature(Timesignature1, Timesignature2, division, tempo);
    }

    /**
     * The readers pass a count on one side only, so fifths 2 give (2, 0) and fifths -2 give (0,
     * 2).
     */
    private static KeySignature getKeysignature(int keysharps, int keyflats) {

        return new KeySignature(keysharps, keyflats);
    }

    /**
     * Turns a letter and octave text into a note number through NoteScale.ToNumber, counting C as
     * 0 up to B as 11 within the octave. The alter is not applied here. A missing step or octave
     * returns 30, an unknown letter counts as C, and a non-numeric octave throws.
     */
    private static int getNoteNumber(String step, String octave) {
        int num = 0;
        if (TextUtils.isEmpty(octave) || TextUtils.isEmpty(step))
            return 30;
        num = Integer.valueOf(octave);
        int notescale = 0;
        if (step != null) {
            if (step.equalsIgnoreCase("A"))
                notescale = 9;
            else if (step.equalsIgnoreCase("B"))
                notescale = 11;
            else if (step.equalsIgnoreCase("C"))
                notescale = 0;
            else if (step.equalsIgnoreCase("D"))
                notescale = 2;
            else if (step.equalsIgnoreCase("E"))
                notescale = 4;
            else if (step.equalsIgnoreCase("F"))
                notescale = 5;
            else if (step.equalsIgnoreCase("G"))
                notescale = 7;

        }
        return NoteScale.ToNumber(notescale, num);
    }

    /**
     * 根据quarterNotelength,拍号，时间参数计算这个音符长度
     *
     * @param quarterNotelength
     * @param division
     * @param timesig1
     * @param timesig2
     * @return
     */
    private static NoteDuration getDuration(int quarterNotelength, int division, int timesig1, int timesig2) {
        int qn = Integer.valueOf(division);
        // Length of a whole note in divisions; the thresholds are fractions of it, whatever the
        // time signature.
        int quartelen = qn * 4;
        // With divisions 120 the thresholds are 480, 240, 120, 60 and 30, so 180 (a dotted
        // quarter) gives Quarter and 20 gives ThirtySecond.
        if (quarterNotelength >= quartelen)
            return NoteDuration.Whole;
        else if (quarterNotelength >= quartelen * 2 / 4)
            return NoteDuration.Half;
        else if (quarterNotelength >= quartelen * 1 / 4)
            return NoteDuration.Quarter;
        else if (quarterNotelength >= quartelen * 1 / 8)
            return NoteDuration.Eighth;
        else if (quarterNotelength >= quartelen * 1 / 16)
            return NoteDuration.Sixteenth;
        else
            return NoteDuration.ThirtySecond;

    }


    /**
     * Falls back to 4/4 when either value is empty, not positive or not a number; a parse error is
     * printed and the default kept.
     */
    private static TimeSigSymbol getTimeSymbol(String timesg1, String timesg2) {
        TimeSigSymbol time = new TimeSigSymbol(4, 4);
        try {
            if (!TextUtils.isEmpty(timesg1) && !TextUtils.isEmpty(timesg2)) {
                int time1 = Integer.valueOf(timesg1);
                int time2 = Integer.valueOf(timesg2);
                if (time1 > 0 && time2 > 0)
                    time = new TimeSigSymbol(Integer.valueOf(timesg1), Integer.valueOf(timesg2));
                else
                    time = new TimeSigSymbol(4, 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }


    /**
     * "G" in any case gives treble, "F" bass, and any other sign, including "C", gives alto; a
     * null sign throws.
     */
    private static ClefSymbol getClefSymbol(String clefsign) {
        ClefSymbol clefsymbol = null;
        if (clefsign.equalsIgnoreCase("G"))//sol
            clefsymbol = new ClefSymbol(Clef.Treble, 0, false);
        else if (clefsign.equalsIgnoreCase("F"))
            clefsymbol = new ClefSymbol(Clef.Bass, 0, false);
        else
            clefsymbol = new ClefSymbol(Clef.alto, 0, false);
        return clefsymbol;
    }

    /**
     * Same mapping as getClefSymbol, but returns only the enum.
     */
    private static Clef getClef(String clefsign) {
        Clef clef = null;
        if (clefsign.equalsIgnoreCase("G"))//sol
            clef = Clef.Treble;
        else if (clefsign.equalsIgnoreCase("F"))
            clef = Clef.Bass;
        else
            clef = Clef.alto;
        return clef;
    }


    /**
     * @param notenumber
     * @return octava
     */
    private static int GetOctava(int notenumber) {
        // Integer division puts 12 numbers in each octave, so 60 gives 4 and 59 gives 3.
        int octava = 0;

        octava = (notenumber / 12) - 1;
        return octava;
    }

    /**
     * @param notenumber
     * @return letter
     */
    private static String GetLetter(int notenumber) {
        // Only the pitch class reaches NoteScale.GetStep; the octave is dropped, and accidentals
        // travel separately as the alter.
        String letter = null;
        letter = NoteScale.GetStep(notenumber % 12);
        return letter;
    }

    /**
     * @param duration
     * @return NoteDuration
     */
    private static NoteDuration getDuration(String duration) {
        // Reads a MusicXML type ignoring case; any other text, including "32nd", gives
        // ThirtySecond, and a null type throws.
        NoteDuration notelength = null;
        if (duration.equalsIgnoreCase("whole"))
            notelength = NoteDuration.Whole;
        else if (duration.equalsIgnoreCase("half"))
            notelength = NoteDuration.Half;
        else if (duration.equalsIgnoreCase("quarter"))
            notelength = NoteDuration.Quarter;
        else if (duration.equalsIgnoreCase("eighth"))
            notelength = NoteDuration.Eighth;
        else if (duration.equalsIgnoreCase("16th"))
            notelength = NoteDuration.Sixteenth;
        else
            notelength = NoteDuration.ThirtySecond;
        return notelength;
    }

    /**
     * @param duration
     * @return string
     */
    private static String GetDuration(String duration) {
        // Turns a NoteDuration name into type text: "Sixteenth" becomes "16th", "ThirtySecond"
        // becomes "32nd", and the others keep the enum name, e.g. "Quarter", which
        // getDuration(String) reads back because it ignores case.
        String notelength = duration;
        if (duration.equalsIgnoreCase("Sixteenth"))
            notelength = "16th";
        if (duration.equalsIgnoreCase("ThirtySecond"))
            notelength = "32nd";
        return notelength;
    }

    /**
     * @param division
     * @param len
     * @param timesignature
     * @return
     */
    private static int GetIntergerDuration(int division, NoteDuration len, TimeSignature timesignature) {

        // Converts a note value to divisions. Only Whole depends on the meter and spans a full
        // measure: divisions 120 give 480 in 4/4, 360 in 3/4 and 360 in 6/8. Smaller values use
        // integer division, so divisions 6 give 0 for ThirtySecond.
        switch (len) {
            case Whole:
                return division * 4 * timesignature.getNumerator() / timesignature.getDenominator();
            case Half:
                return division * 2;
            case Quarter:
                return division;
            case Eighth:
                return division / 2;
            case Sixteenth:
                return division / 4;
            case ThirtySecond:
                return division / 8;
            default:
                return division;
        }
    }


    /**
     * @param len
     * @return
     */
    private static int GetNoteLength(NoteDuration len) {

        // Playback length relative to View_Table_Voice.QuatorNoteLength: a half is twice it and an
        // eighth is half of it; a value not listed gives 0.
        switch (len) {
            case Whole:
                return View_Table_Voice.QuatorNoteLength * 4;
            case Half:
                return View_Table_Voice.QuatorNoteLength * 2;
            case Quarter:
                return View_Table_Voice.QuatorNoteLength;
            case Eighth:
                return View_Table_Voice.QuatorNoteLength / 2;
            case Sixteenth:
                return View_Table_Voice.QuatorNoteLength / 4;
            case ThirtySecond:
                return View_Table_Voice.QuatorNoteLength / 8;
            default:
                return 0;
        }
    }


}
