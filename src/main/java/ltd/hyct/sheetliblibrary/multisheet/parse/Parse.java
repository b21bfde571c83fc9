/*
 * Converts in both directions between a parsed MusicXML score and per-track lists of drawable
 * music symbols. ParseXmlToMusicSymbols walks each part measure by measure. An attribute block
 * sets the track's clef, key, divisions and a tempo-based time signature. Each note then becomes a
 * rest, a chord built from a run of chord-flagged notes, or a one-note chord, and bar symbols
 * close the measure. ParseSheetToXml turns each track's symbol list back into a part whose
 * measures are split at bar symbols, and private helpers map between text, enums and note numbers.
 * The tempo and the open tie link are static, so they carry over from one call to the next.
 */
package ltd.hyct.sheetliblibrary.multisheet.parse;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.multisheet.data.MultiSheetData;
import ltd.hyct.sheetliblibrary.multisheet.data.TrackSheetData;
import ltd.hyct.sheetliblibrary.multisheet.symbol.LinkSymbol;
import ltd.hyct.sheetliblibrary.multisheet.symbol.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.multisheet.xml.Movement_Title;
import ltd.hyct.sheetliblibrary.multisheet.xml.MusicXml_multi;
import ltd.hyct.sheetliblibrary.multisheet.xml.Part_List;
import ltd.hyct.sheetliblibrary.multisheet.xml.Work;
import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.NoteDuration;
import ltd.hyct.sheetliblibrary.other.NoteScale;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.Attributes;
import ltd.hyct.sheetliblibrary.sheet.xml.Creator;
import ltd.hyct.sheetliblibrary.sheet.xml.Identification;
import ltd.hyct.sheetliblibrary.sheet.xml.Measure;
import ltd.hyct.sheetliblibrary.sheet.xml.Part;
import ltd.hyct.sheetliblibrary.sheet.xml.Pitch;
import ltd.hyct.sheetliblibrary.sheet.xml.Score_Part;
import ltd.hyct.sheetliblibrary.sheet.xml.Time_Modification;
import ltd.hyct.sheetliblibrary.sheet.xml.clef;
import ltd.hyct.sheetliblibrary.sheet.xml.note;

/**
 * All members are static and the class is never instantiated by the shown code, so the shared
 * state lives in its static fields.
 */
public class Parse {

     static String TAG = "Parse";

    /**
     * Beats per minute handed to each TimeSignature built while parsing; it starts at 60 and is
     * replaced only by a positive all-digit tempo, and a tempo read from one score stays in force
     * for later scores that give none.
     */
    static int bpm = 60;
    /**
     * The tie link currently open; a start tie replaces it and the next stop tie completes it,
     * even when that stop is in a later measure, part or call.
     */
    private static LinkSymbol SymbolHasLink;

    /**
     * Returns one TrackSheetData per part, in part order; within a track each measure contributes
     * clef and time symbols when it has usable attributes, then its notes, then one or two bar
     * symbols.
     */
    public static MultiSheetData ParseXmlToMusicSymbols( MusicXml_multi xml)
    {
        MultiSheetData multiSheetData = new MultiSheetData();

        for( Part part : xml.getParts())
        {
            TrackSheetData track = new TrackSheetData();
            ArrayList<MusicSymbol> symbols = new ArrayList<MusicSymbol>();
            track.setSymbols(symbols);

            // Declared per part, so it starts false for each part; once any attribute block
            // declares two staves it stays true and every following measure of that part ends with
            // a second bar symbol.
            boolean hasdouble = false;
            if( xml != null && part != null)
            {
                ArrayList<Measure> measures = part.getMeasures();
                for( int j = 0; j < measures.size(); j++)
                {
                    // Attributes are applied only when they include divisions; otherwise the
                    // measure keeps the clef, key, time and divisions an earlier measure left on
                    // the track.
                    if( measures.get(j).getAttributes() != null
                            && measures.get(j).getAttributes().getDivision() != null) {
                        Attributes attrib = measures.get(j).getAttributes();

                        if( attrib.getStaves() != null && attrib.getStaves().equalsIgnoreCase("2"))
                        {
                            hasdouble = true;
                        }

                        track.setClefs(attrib.getClefs());

                        // Beats and beat type must be numeric text, since Integer.valueOf throws
                        // NumberFormatException otherwise; the same holds for the key fifths and
                        // divisions read below.
                        int numerator = Integer.valueOf(attrib.getTime_beats());
                        int denominator = Integer.valueOf(attrib.getTime_beattype());
                        // Only the first clef in the list decides the clef symbol and the track
                        // clef; the whole list is also stored on the track just above.
                        ClefSymbol clefsymbol = getClefSymbol(attrib.getClefs().get(0).getClef_sign());

                        TimeSigSymbol timesymbol = getTimeSymbol(attrib.getTime_beats(), attrib.getTime_beattype());

                        int fifths = Integer.valueOf(attrib.getKey_fifths());
                        KeySignature keysignature;
                        // Positive fifths go into the first argument and zero or negative ones, as
                        // an absolute value, into the second: fifths 2 gives (2, 0), fifths -3
                        // gives (0, 3).
                        if( fifths > 0)
                            keysignature = getKeysignature(fifths, 0);
                        else
                            keysignature = getKeysignature(0, Math.abs(fifths));

                        track.setDivisions(Integer.valueOf(attrib.getDivision()));

                        // isDigitsOnly rejects signs and decimal points, so a tempo of "-5" or
                        // "90.5" leaves bpm unchanged, and a tempo of 0 is ignored by the check
                        // below.
                        if( xml.getQustion() != null &&
                                xml.getQustion().getTempo() != null)
                        {
                            if(!TextUtils.isEmpty(xml.getQustion().getTempo()) && TextUtils.isDigitsOnly(xml.getQustion().getTempo())){
                                int tempo = Integer.valueOf(xml.getQustion().getTempo());
                                if( tempo > 0)
                                {
                                    bpm = tempo;
                                }

                            }
                        }

                        // Uses the divisions stored on the track just above together with the
                        // current bpm, so the divisions must be set before this call.
                        TimeSignature timeSignature = getTimeSignature(numerator, denominator, track.getDivisions(), bpm);
                        track.setTimesignature(timeSignature);
                        track.setClefsymbol(clefsymbol);
                        track.setKeysignature(keysignature);
                        track.setTimesymbol(timesymbol);
                        track.setClef(getClef(attrib.getClefs().get(0).getClef_sign()));

                        // Clef first, then time signature: ParseSheetToXml recognises an attribute
                        // block by a ClefSymbol immediately followed by a TimeSigSymbol.
                        symbols.add(clefsymbol);
                        symbols.add(timesymbol);
                    }

                    ArrayList<note> notes = measures.get(j).getNotes();
                    for (int k = 0; k < notes.size(); k++) {
                        // Every note, rests included, may carry a staff number; a note without
                        // one is taken as staff 1.
                        int staffnum = notes.get(k).getStaff() == null ? 1 : Integer.parseInt(notes.get(k).getStaff());
                        // A rest keeps its raw duration value as delta time, for example 480 for a
                        // quarter rest at 480 divisions, while its note value comes from the type
                        // name.
                        if (notes.get(k).getRest() != null)
                        {
                            int dura = Integer.valueOf(notes.get(k).getDuration());

                            NoteDuration duration = getDuration(notes.get(k).getType());

                            RestSymbol s = new RestSymbol(0, duration, track.getTimesignature());
                            s.setStaffNum(staffnum);
                            s.setDeltatime(dura);

                            symbols.add(s);
                        } else if (notes.get(k).getChord() == null && k < notes.size() - 1 && notes.get(k + 1).getChord() != null) {
                            ArrayList<MidiNote> chordnotes = new ArrayList<MidiNote>();

                            NoteDuration duration = getDuration(notes.get(k).getType());

                            // The chord length is read from the duration element of the first
                            // note.
                            int num = Integer.parseInt(notes.get(k).getDuration());

                            int notenum = getNoteNumber(notes.get(k).getPitch()
                                    .getStep(), notes.get(k).getPitch().getOctave());

                            // The first chord note applies its alter before its accidental, while
                            // the members below apply the accidental first and the alter second.
                            MidiNote midi = new MidiNote(0, 0, notenum, num);
                            if (!TextUtils.isEmpty(notes.get(k).getPitch()
                                    .getAlter()))
                                midi.setAlter(
                                        Integer.parseInt(notes.get(k).getPitch()
                                                .getAlter()),
                                        track.getKeysignature());

                            if (!TextUtils.isEmpty(notes.get(k).getAccidental())) {
                                Accid accid = getAccid(notes.get(k).getAccidental());
                                midi.setAccid(accid, track.getKeysignature());
                            }

                            chordnotes.add(midi);

                            // The scan stops at the first note without the chord flag and steps m
                            // back one, so after k = m the outer k++ lands on that note: for C,
                            // E(chord), G(chord), D the scan ends at m = 2 and D is read next. A
                            // chord that runs to the end of the measure leaves m at notes.size(),
                            // which ends the outer loop.
                            int m = k + 1;
                            for (; m < notes.size(); m++) {
                                if (notes.get(m).getChord() == null) {
                                    m--;
                                    break;
                                }

                                // Every chord member takes its length from the duration of the
                                // first note, index k, not its own, so all notes in a chord come
                                // out with the same integer duration.
                                duration = getDuration(notes.get(k).getType());
                                num = Integer.parseInt(notes.get(k).getDuration());
                                notenum = getNoteNumber(notes.get(m).getPitch()
                                        .getStep(), notes.get(m).getPitch()
                                        .getOctave());

                                MidiNote midi2 = new MidiNote(0, 0, notenum, num);
                                if (!TextUtils.isEmpty(notes.get(m).getAccidental())) {
                                    Accid accid = getAccid(notes.get(m)
                                            .getAccidental());
                                    midi2.setAccid(accid, track.getKeysignature());
                                }

                                if (!TextUtils.isEmpty(notes.get(m).getPitch()
                                        .getAlter())) {
                                    midi2.setAlter(
                                            Integer.parseInt(notes.get(m)
                                                    .getPitch().getAlter()),
                                            track.getKeysignature());
                                }

                                chordnotes.add(midi2);

                            }

                            ChordSymbol chord;
                            // The staff number is taken from the chord's first note alone; staff 2
                            // uses the track's bass clef and any other value the main clef.
                            if( staffnum == 2)
                                chord= new ChordSymbol(chordnotes,
                                    track.getKeysignature(),
                                    track.getTimesignature(),
                                    track.getClef_bass());
                            else
                                chord= new ChordSymbol(chordnotes,
                                        track.getKeysignature(),
                                        track.getTimesignature(),
                                        track.getClef());
                            note mynt = notes.get(k);
                            // skip the notes merged into this chord
                            k = m;
                            chord.setStaffNum(staffnum);
                            // Any positive dot count is stored as a single dot.
                            if (mynt.getDot() > 0) {
                                chord.setDotteds(1);
                            }
                            // 设置连接线
                            if (mynt.getTie_type() != null) {
                                // A start tie opens a new link with this chord as its first symbol
                                // and adds the chord at once, after which continue moves straight
                                // to the next note; a stop tie completes whatever link is open.
                                if (mynt.getTie_type().equalsIgnoreCase("start")) {
                                    SymbolHasLink = new LinkSymbol();
                                    chord.setLinksymbol(SymbolHasLink);
                                    SymbolHasLink.setFirst(chord);
                                    symbols.add(chord);
                                    continue;
                                } else if (mynt.getTie_type().equalsIgnoreCase(
                                        "stop")) {
                                    if( SymbolHasLink != null)
                                        SymbolHasLink.setEnd(chord);
                                }
                            }
                            chord.setBeams(mynt.getBeams());

                            symbols.add(chord);

                        } else {
                            // The raw duration may be lengthened below by a tied note before the
                            // MidiNote is built.
                            int dura = Integer.parseInt(notes.get(k)
                                    .getDuration());

                            int notenumber = getNoteNumber(notes.get(k).getPitch()
                                    .getStep(), notes.get(k).getPitch().getOctave());

                            ArrayList<note> checknotes;

                            // A tie that starts here is merged into one longer note: the first
                            // stop tie found after it in the same measure, or in the next measure when this
                            // is the last note, has its duration added to this one if the pitch
                            // matches.
                            if (notes.get(k).getTie_type() != null && notes.get(k).getTie_type().equals("start")) {
                                if( k == notes.size() - 1)
                                {
                                    // In the last measure there is no next measure, so the search
                                    // falls back to the current one, where nothing follows.
                                    if( j == measures.size() - 1)
                                        checknotes = measures.get(j).getNotes();
                                    else checknotes = measures.get(j + 1).getNotes();
                                }
                                else
                                    checknotes = measures.get(j).getNotes();
                                // The search starts at index 0 of the next measure when this note
                                // ends its measure and another measure follows, otherwise just
                                // after this note. Only the first stop tie found is examined;
                                // pitches are compared as note numbers, so a stop on another pitch
                                // ends the search without merging.
                                for (int m = (k == notes.size() - 1 && j < measures.size() - 1) ? 0 : k + 1; m < checknotes.size(); m++) {
                                    if (checknotes.get(m).getTie_type() != null && checknotes.get(m).getTie_type().equals("stop")) {
                                        int num2 = getNoteNumber(checknotes.get(m).getPitch().getStep(),
                                                checknotes.get(m).getPitch().getOctave());
                                        if (num2 == notenumber) {
                                            dura += Integer.parseInt(checknotes.get(m).getDuration());
                                            // Zeroing the stop note's duration in the parsed data
                                            // keeps its length from counting twice; when the loop
                                            // later reaches that note it yields a note of length
                                            // 0. A start of 480 tied to a stop of 240 gives one
                                            // note of 720.
                                            checknotes.get(m).setDuration("0");
                                        }
                                        break;
                                    }
                                }
                            }

                            // The single note is wrapped in a one-element chord, so every sounded
                            // note ends up as a ChordSymbol.
                            MidiNote midi = new MidiNote(0, 0, notenumber, dura);

                            if (!TextUtils.isEmpty(notes.get(k).getPitch()
                                    .getAlter()))
                                midi.setAlter(Integer.parseInt(notes.get(k)
                                        .getPitch().getAlter()), track
                                        .getKeysignature());

                            ArrayList<MidiNote> chordnotes = new ArrayList<MidiNote>();
                            chordnotes.add(midi);

                            ChordSymbol chord;
                            if( staffnum == 2)
                                chord= new ChordSymbol(chordnotes,
                                        track.getKeysignature(),
                                        track.getTimesignature(),
                                        track.getClef_bass());
                            else
                                chord= new ChordSymbol(chordnotes,
                                        track.getKeysignature(),
                                        track.getTimesignature(),
                                        track.getClef());
                            chord.setStaffNum(staffnum);
                            note mynt = notes.get(k);

                            // Here the accidental is attached to the chord symbol as a drawn sign,
                            // whereas the chord branch passes it to each MidiNote together with
                            // the key signature.
                            if (mynt.getAccidental() != null) {
                                Accid accid = getAccid(mynt.getAccidental());
                                chord.AddAccidSymbol(accid);

                            }

                            if (mynt.getDot() > 0) {
                                chord.setDotteds(1);

                            }
                            // 设置连接线
                            if (mynt.getTie_type() != null) {
                                // Same tie handling as in the chord branch: the start chord is
                                // added immediately and the loop moves on, while a stop closes the
                                // open link.
                                if (mynt.getTie_type().equalsIgnoreCase("start")) {
                                    SymbolHasLink = new LinkSymbol();
                                    chord.setLinksymbol(SymbolHasLink);
                                    SymbolHasLink.setFirst(chord);
                                    symbols.add(chord);
                                    continue;
                                } else if (mynt.getTie_type().equalsIgnoreCase(
                                        "stop")) {
                                    if( SymbolHasLink != null)
                                        SymbolHasLink.setEnd(chord);
                                }
                            }

                            chord.setBeams(mynt.getBeams());

                            symbols.add(chord);

                        }

                    }

                    // 设置小节线，根据那一行来设置小节线
                    if (hasdouble) {
                        // Two-staff parts get one bar per staff, the second marked as staff 2;
                        // single-staff parts get one bar with no staff number set here.
                        BarSymbol bar = new BarSymbol(0);
                        BarSymbol bar2 = new BarSymbol(0);
                        bar2.setStaffNum(2);
                        symbols.add(bar);
                        symbols.add(bar2);
                    } else {

                        BarSymbol bar = new BarSymbol(0);
                        symbols.add(bar);
                    }
                }
            }

            // The track is added even when the part is null, in which case it holds an empty
            // symbol list.
            multiSheetData.getTracksheets().add(track);

            Log.v(TAG, "getTracksheets");
        }
        return multiSheetData;
    }

    /**
     * Builds a score header, then one part per track in track order; the caller's part list is
     * reused when it has entries, otherwise a default single piano entry with id P1 is made.
     */
    public static MusicXml_multi ParseSheetToXml( MultiSheetData multiSheetData)
    {

        MusicXml_multi xml = new MusicXml_multi();

        // The header is fixed: version 3.0, a new work and movement title, and two creator entries
        // typed composer and poet.
        xml.setScore_partwise_version("3.0");
        xml.setWork(new Work());

        xml.setMovement_title(new Movement_Title());

        Identification identification = new Identification();
        Creator composer = new Creator();
        composer.setType("composer");

        Creator poet = new Creator();
        poet.setType("poet");

        identification.getCreator().add(composer);
        identification.getCreator().add(poet);

        xml.setIdentification(identification);

        if( multiSheetData.getPart_list() != null && multiSheetData.getPart_list().size() > 0)
            xml.setPart_list(multiSheetData.getPart_list());
        else
        {
            Part_List part_list = new Part_List();

            Score_Part score_part = new Score_Part();
            score_part.setId("P1");
            score_part.setPart_name("Piano");
            score_part.setPart_abbreviation("Piano");

            part_list.getScor_parts().add(score_part);

            ArrayList<Part_List> part_lists = new ArrayList<>();

            part_lists.add(part_list);

            xml.setPart_list(part_lists);
        }

        for( TrackSheetData track: multiSheetData.getTracksheets()) {
            Part part = new Part();

            xml.getParts().add(part);
            // Part ids are built as P(n) from the count so far, so the first part gets "P1" and
            // the second "P2".
            part.setId("P" + xml.getParts().size());

            ArrayList<MusicSymbol> symbols = track.getSymbols();

            // Measure 1 exists before any symbol is read, so symbols ahead of the first bar have a
            // measure to go into; each later measure gets the next number as its id.
            Measure measure = new Measure();
            measure.setId(1 + "");
            part.getMeasures().add(measure);

            int num = 1;

            for (int i = 0; i < symbols.size(); i++) {
                // A clef directly followed by a time signature, the pair ParseXmlToMusicSymbols
                // writes, becomes the measure's attributes. Only divisions, beats and beat type
                // come from the track; key, mode, staves and clef are written as fixed values.
                if (symbols.get(i) instanceof ClefSymbol
                        && symbols.get(i + 1) instanceof TimeSigSymbol) {
                    Attributes attributes = new Attributes();
                    attributes.setDivision(track.getDivisions() + "");
                    attributes.setKey_fifths("0");
                    attributes.setKey_mode("major");
                    attributes.setTime_beats(track.getTimesignature().getNumerator() + "");
                    attributes.setTime_beattype(track.getTimesignature().getDenominator() + "");
                    attributes.setStaves("1");

                    clef clef = new clef();
                    clef.setClefnumber("1");
                    clef.setClef_sign("G");
                    clef.setClef_line("2");

                    attributes.getClefs().add(clef);

                    measure.setAttributes(attributes);
                    // Skipping the time signature keeps it from being read again as a separate
                    // symbol on the next pass.
                    i++; // 因为时间记号符码跟谱号在一起。所以直接跳过时间记号的遍历
                } else if (symbols.get(i) instanceof BarSymbol) {
                    // Each bar opens a new measure, so a bar at the end of the list leaves an
                    // empty final measure.
                    measure = new Measure();
                    num++;
                    measure.setId(num + "");
                    part.getMeasures().add(measure);
                }
                else if( symbols.get(i) instanceof RestSymbol)
                {
                    RestSymbol rest = (RestSymbol) symbols.get(i);
                    note restnote = new note();
                    restnote.setRest("rest");
                    restnote.setDuration(rest.getDeltatime() + "");
                    // The enum name becomes the type text: Sixteenth and ThirtySecond are renamed
                    // to 16th and 32nd, and others such as Quarter pass through unchanged yet
                    // still match getDuration, which ignores case.
                    restnote.setType(GetDuration(rest.getDuration().name()));
                    restnote.setVoice("1");
                    restnote.setStaff(rest.getStaffNum() + "");

                    measure.getNotes().add(restnote);
                }
                if (symbols.get(i) instanceof ChordSymbol) {
                    ChordSymbol chord = (ChordSymbol) symbols.get(i);
                    note n = new note();
                    Pitch pitch = new Pitch();
                    // Step and octave are both derived from the note number: 60 gives octave 60 /
                    // 12 - 1 = 4 and the step for remainder 0.
                    pitch.setOctave(GetOctava(chord.getNotenumber()) + "");
                    pitch.setStep(GetLetter(chord.getNotenumber()));
                    n.setPitch(pitch);
                    n.setDuration(chord.getDeltatime() + "");
                    n.setType(GetDuration(chord.getDuration().name()));
                    n.setVoice("1");
                    n.setStaff(chord.getStaffNum() + "");
                    if (chord.getDotteds() > 0)
                        n.setDot(chord.getDotteds());
                    // The tie text is copied only when the chord has one, so untied notes carry no
                    // tie type.
                    if (chord.getTie() != null)
                        n.setTie_type(chord.getTie());
                    n.setBeams(chord.getBeams());
                    measure.getNotes().add(n);

                }
                if (symbols.get(i) instanceof ThreeLinkSymbol) {
                    ThreeLinkSymbol threelink = (ThreeLinkSymbol) symbols.get(i);
                    for (MusicSymbol m : threelink.getChords()) {
                        if (m instanceof ChordSymbol) {
                            ChordSymbol chord = (ChordSymbol) m;
                            note n = new note();
                            // Tuplet members are written three in the time of two: a delta time of
                            // 240 becomes 240 * 2 / 3 = 160, and integer division drops any
                            // fraction, so 100 becomes 66.
                            n.setDuration(chord.getDeltatime() * 2 / 3 + "");
                            n.setType(GetDuration(chord.getDuration().name()));
                            n.setVoice("1");
                            n.setStaff(chord.getStaffNum() + "");
                            n.setBeams(chord.getBeams());
                            Pitch pitch = new Pitch();
                            pitch.setOctave(GetOctava(chord.getNotenumber())
                                    + "");
                            pitch.setStep(GetLetter(chord.getNotenumber()));
                            n.setPitch(pitch);

                            // Three actual notes take the time of two normal notes of the member's
                            // own note value.
                            Time_Modification time = new Time_Modification();
                            time.setActual_notes("3");
                            time.setNormal_notes("2");
                            time.setNormal_type(GetDuration(chord.getDuration()
                                    .name()));
                            n.setTime_modification(time);
                            measure.getNotes().add(n);

                        }
                        if (m instanceof RestSymbol) {
                            RestSymbol r = (RestSymbol) m;

                            note n = new note();
                            n.setRest("rest");
                            // Rests inside a tuplet are scaled the same way, 240 becoming 160.
                            n.setDuration(r.getDeltatime() * 2 / 3 + "");
                            n.setType(GetDuration(r.getDuration().name()));
                            n.setVoice("1");
                            n.setStaff(r.getStaffNum() + "");
                            Time_Modification time = new Time_Modification();
                            time.setActual_notes("3");
                            time.setNormal_notes("2");
                            time.setNormal_type(GetDuration(r.getDuration()
                                    .name()));
                            n.setTime_modification(time);

                            measure.getNotes().add(n);
                        }
                    }
                }
            }
        }

        return xml;
    }

    /**
     * Compares the text against six names ignoring case, so the MusicXML value flat matches Flat;
     * text matching none of them returns null, and a null argument throws NullPointerException.
     */
    private static Accid getAccid(String accid)
    {
        Accid temp = null;
        if( accid.equalsIgnoreCase("sharp"))
        {
            temp = Accid.sharp;
        }
        if( accid.equalsIgnoreCase("None"))
        {
            temp = Accid.None;
        }
        if( accid.equalsIgnoreCase("Flat"))
        {
            temp = Accid.flat;
        }
        if( accid.equalsIgnoreCase("Natural"))
        {
            temp = Accid.natural;
        }
        if( accid.equalsIgnoreCase("DoubleSharp"))
        {
            temp = Accid.DoubleSharp;
        }
        if( accid.equalsIgnoreCase("DoubleFlat"))
        {
            temp = Accid.DoubleFlat;
        }
        return temp;
    }

    /**
     * The third argument receives the track's divisions from ParseXmlToMusicSymbols.
     */
    private static TimeSignature getTimeSignature(int num, int dinom, int deltartime, int bpm)
    {

        return new TimeSignature(num,dinom, deltartime, bpm);
    }

    /**
     * ParseXmlToMusicSymbols always passes zero in one of the two arguments, depending on the sign
     * of the key fifths.
     */
    private static KeySignature getKeysignature(int fifth, int sharpsflat)
    {
        return new KeySignature(fifth, sharpsflat);
    }

    /**
     * Maps the step letter to its semitone offset above C, so A is 9 and B is 11, and hands it
     * with the octave to NoteScale.ToNumber; an unknown letter counts as C, and a non-numeric
     * octave throws NumberFormatException.
     */
    private static int getNoteNumber(String step, String oct)
    {
        int octave = Integer.valueOf(oct);
        int letter = 0;
        if (step.equalsIgnoreCase("A"))
            letter = 9;
        else if (step.equalsIgnoreCase("B"))
            letter = 11;
        else if (step.equalsIgnoreCase("C"))
            letter = 0;
        else if (step.equalsIgnoreCase("D"))
            letter = 2;
        else if (step.equalsIgnoreCase("E"))
            letter = 4;
        else if (step.equalsIgnoreCase("F"))
            letter = 5;
        else if (step.equalsIgnoreCase("G"))
            letter = 7;
        return NoteScale.ToNumber(letter, octave);
    }

    /**
     * Maps a MusicXML type name to NoteDuration ignoring case; null, 32nd and any unknown name all
     * yield ThirtySecond.
     */
    private static NoteDuration getDuration(String type)
    {
        if (type == null)
            return NoteDuration.ThirtySecond;
        if (type.equalsIgnoreCase("whole"))
            return NoteDuration.Whole;
        else if (type.equalsIgnoreCase("half"))
            return NoteDuration.Half;
        else if (type.equalsIgnoreCase("quarter"))
            return NoteDuration.Quarter;
        else if (type.equalsIgnoreCase("eighth"))
            return NoteDuration.Eighth;
        else if (type.equalsIgnoreCase("16th"))
            return NoteDuration.Sixteenth;
        else
            return NoteDuration.ThirtySecond;
    }

    /**
     * Both values must be numeric text, as Integer.valueOf throws NumberFormatException otherwise.
     */
    private static TimeSigSymbol getTimeSymbol(String num, String dinom)
    {
        int a = Integer.valueOf(num);
        int b = Integer.valueOf(dinom);
        return new TimeSigSymbol(a, b);
    }

    /**
     * G gives a treble clef symbol, F a bass one and any other sign alto; getClef below uses the
     * same mapping for the plain Clef value.
     */
    private static ClefSymbol getClefSymbol(String clef)
    {
        if( clef.equalsIgnoreCase("G"))
            return new ClefSymbol(Clef.Treble, 0, false);
        else if( clef.equalsIgnoreCase("F"))
            return new ClefSymbol(Clef.Bass, 0, false);
        else return new ClefSymbol(Clef.alto, 0, false);
    }

    private static Clef getClef( String clef)
    {
        if( clef.equalsIgnoreCase("G"))
            return Clef.Treble;
        else if( clef.equalsIgnoreCase("F"))
            return Clef.Bass;
        else return Clef.alto;
    }

    /**
     * Integer division maps note number 60 to octave 4 and 59 to octave 3.
     */
    private static int GetOctava(int notenumber) {
        return notenumber / 12 - 1;
    }

    /**
     * Only the pitch class is passed on, so 61 and 73 both give 1 and the same step.
     */
    private static String GetLetter(int notenumber) {
        return NoteScale.GetStep(notenumber % 12);
    }

    /**
     * Reverses getDuration's text mapping for the two values whose enum names differ from the
     * MusicXML type names.
     */
    private static String GetDuration(String stype) {
        String type = stype;
        if (type.equalsIgnoreCase("Sixteenth"))
            type = "16th";
        if (type.equalsIgnoreCase("ThirtySecond"))
            type = "32nd";

        return type;
    }

    /**
     * Treats division as the length of a quarter: at 480 divisions an eighth is 240 and a
     * thirty-second 60. Integer division truncates, so at 1 division an eighth comes out as 0, and
     * any enum value not listed keeps the quarter length.
     */
    private static int GetIntergerDuration(int division, NoteDuration duration)
    {
        int num = division;
        switch (duration) {
            case Whole:
                num = division*4;
                break;
            case Half:
                num = division*2;
                break;
            case Quarter:
                num = division;
                break;
            case Eighth:
                num = division/2;
                break;
            case Sixteenth:
                num = division/4;
                break;
            case ThirtySecond:
                num = division/8;
                break;
        }

        return num;
    }

}
