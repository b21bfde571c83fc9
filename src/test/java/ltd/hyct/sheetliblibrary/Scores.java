/*
 * Builds MusicXML strings for the tests, loads them the way the screens do, and renders parse and
 * MIDI results as short strings that assertions can compare. The builders nest: note and rest give
 * note elements, score wraps bars into a one-part document, and the melodies combine them; onStaff
 * and pianoAndFlute build the multi-part grand staff. The readers turn staff symbols or a MIDI
 * track into text, so a failing test shows exactly which pitch, length or tick differs.
 */
package ltd.hyct.sheetliblibrary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import ltd.hyct.sheetliblibrary.other.NoteData;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/** MusicXML written for the tests, the way the screens load it, and readers of what comes out. */
final class Scores {
    /**
     * Three notes in the time of two: with 480 divisions a quarter, each triplet eighth is written
     * as 160.
     */
    static final String TRIPLET = "<time-modification><actual-notes>3</actual-notes><normal-notes>2</normal-notes></time-modification>";

    /** A note: step, octave, alter, written accidental (or null), length in divisions (480 a quarter), type, extra elements. */
    static String note(String step, int octave, int alter, String accidental, int duration, String type, String extra) {
        // The alter element is left out when alter is 0, and the written accidental is separate
        // from it; so a key-signature flat such as B in F major carries alter -1 with no
        // accidental sign.
        return "<note><pitch><step>" + step + "</step>" + (alter != 0 ? "<alter>" + alter + "</alter>" : "")
                + "<octave>" + octave + "</octave></pitch><duration>" + duration + "</duration><voice>1</voice><type>" + type + "</type>"
                + (accidental != null ? "<accidental>" + accidental + "</accidental>" : "") + extra + "</note>";
    }

    static String rest(int duration, String type, String extra) {
        // Rests use voice 1 too, and onStaff can add a staff after it.
        return "<note><rest/><duration>" + duration + "</duration><voice>1</voice><type>" + type + "</type>" + extra + "</note>";
    }

    /** A one-part score at 120 bpm; measures are separated by "|". */
    static String score(String clefSign, int clefLine, int fifths, int beats, int beatType, String measures) {
        // The measures are split on "|", so no note string may contain that character.
        StringBuilder m = new StringBuilder();
        String[] bars = measures.split("\\|");
        for (int i = 0; i < bars.length; i++) {
            m.append("<measure number=\"").append(i + 1).append("\">");
            // Only the first measure carries divisions, key, time, clef and the tempo of 120 bpm;
            // the later measures inherit them.
            if (i == 0) {
                m.append("<attributes><divisions>480</divisions><key><fifths>").append(fifths).append("</fifths><mode>major</mode></key><time><beats>")
                        .append(beats).append("</beats><beat-type>").append(beatType).append("</beat-type></time><clef><sign>")
                        .append(clefSign).append("</sign><line>").append(clefLine).append("</line></clef></attributes>")
                        .append("<direction><direction-type><metronome><beat-unit>quarter</beat-unit><per-minute>120</per-minute></metronome></direction-type><sound tempo=\"120\"/></direction>");
            }
            m.append(bars[i]).append("</measure>");
        }
        // The result is always a single part, P1.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><score-partwise version=\"3.0\"><work><work-title>t</work-title></work>"
                + "<part-list><score-part id=\"P1\"><part-name>Piano</part-name></score-part></part-list><part id=\"P1\">" + m + "</part></score-partwise>";
    }

    /** Treble clef, F major, 4/4: accidentals, a rest, a dotted note, a tie across a bar, a triplet and a chord. */
    static String trebleMelody() {
        // The tied G is two 960-division halves, one on each side of the bar line; the chord's E
        // and G carry <chord/> and sound with the C.
        return score("G", 2, -1, 4, 4,
                note("C", 5, 0, null, 480, "quarter", "") + note("B", 4, -1, null, 480, "quarter", "")
                        + note("F", 4, 1, "sharp", 480, "quarter", "") + rest(480, "quarter", "")
                        + "|" + note("D", 5, 0, null, 720, "quarter", "<dot/>") + note("E", 5, -1, "flat", 240, "eighth", "")
                        + note("G", 4, 0, null, 960, "half", "<tie type=\"start\"/>")
                        + "|" + note("G", 4, 0, null, 960, "half", "<tie type=\"stop\"/>")
                        + note("A", 4, 0, null, 160, "eighth", TRIPLET + "<notations><tuplet type=\"start\"/></notations>")
                        + note("B", 4, -1, null, 160, "eighth", TRIPLET) + note("C", 5, 0, null, 160, "eighth", TRIPLET + "<notations><tuplet type=\"stop\"/></notations>")
                        + note("C", 4, 0, null, 480, "quarter", "") + note("E", 4, 0, null, 480, "quarter", "<chord/>") + note("G", 4, 0, null, 480, "quarter", "<chord/>"));
    }

    /** Bass clef, D major, 3/4: key-signature sharps, a natural, a dotted rest, a chord and a triplet with a rest. */
    static String bassMelody() {
        // F3 carries alter 1 with no written sign, because D major already sharpens it, while C3
        // carries a written natural.
        return score("F", 4, 2, 3, 4,
                note("D", 3, 0, null, 960, "half", "") + note("F", 3, 1, null, 480, "quarter", "")
                        + "|" + note("C", 3, 0, "natural", 480, "quarter", "") + rest(720, "quarter", "<dot/>") + note("A", 2, 0, null, 240, "eighth", "")
                        + "|" + note("D", 3, 0, null, 480, "quarter", "") + note("F", 3, 1, null, 480, "quarter", "<chord/>")
                        + note("A", 3, 0, null, 160, "eighth", TRIPLET + "<notations><tuplet type=\"start\"/></notations>") + rest(160, "eighth", TRIPLET)
                        + note("G", 3, 0, null, 160, "eighth", TRIPLET + "<notations><tuplet type=\"stop\"/></notations>") + note("A", 3, 0, null, 480, "quarter", ""));
    }

    /** A note or rest on a staff of a grand staff (the multi-part parse reads the staff of every note). */
    static String onStaff(int staff, String notes) {
        // The staff element is added after every </voice>, so every note and rest in the string
        // gets it.
        return notes.replace("</voice>", "</voice><staff>" + staff + "</staff>");
    }

    /**
     * Two parts, F major 4/4: a piano on a grand staff (a dotted note, a flat, a chord and a rest in the bass),
     * then a flute on one staff (a rest, a tie across the bar and a chord).
     */
    static String pianoAndFlute() {
        // The piano declares two staves, with clef 1 as treble and clef 2 as bass; the flute has
        // one staff and no staves element.
        String piano = "<attributes><divisions>480</divisions><key><fifths>-1</fifths><mode>major</mode></key><time><beats>4</beats>"
                + "<beat-type>4</beat-type></time><staves>2</staves><clef number=\"1\"><sign>G</sign><line>2</line></clef>"
                + "<clef number=\"2\"><sign>F</sign><line>4</line></clef></attributes>";
        String flute = "<attributes><divisions>480</divisions><key><fifths>-1</fifths><mode>major</mode></key><time><beats>4</beats>"
                + "<beat-type>4</beat-type></time><clef><sign>G</sign><line>2</line></clef></attributes>";
        // 1920 divisions is one 4/4 bar at 480 a quarter, so backup moves back to the bar's start
        // before staff 2 is written.
        String backup = "<backup><duration>1920</duration></backup>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><score-partwise version=\"3.0\"><work><work-title>t</work-title></work>"
                + "<part-list><score-part id=\"P1\"><part-name>Piano</part-name></score-part><score-part id=\"P2\"><part-name>Flute</part-name></score-part></part-list>"
                + "<part id=\"P1\"><measure number=\"1\">" + piano
                + onStaff(1, note("C", 5, 0, null, 480, "quarter", "") + note("D", 5, 0, null, 720, "quarter", "<dot/>")
                        + note("E", 5, 0, null, 240, "eighth", "") + note("B", 4, -1, null, 480, "quarter", ""))
                + backup + onStaff(2, note("C", 3, 0, null, 960, "half", "") + note("G", 3, 0, null, 960, "half", "<chord/>") + rest(960, "half", ""))
                + "</measure><measure number=\"2\">" + onStaff(1, note("F", 5, 0, null, 1920, "whole", ""))
                + backup + onStaff(2, note("F", 2, 0, null, 1920, "whole", "")) + "</measure></part>"
                + "<part id=\"P2\"><measure number=\"1\">" + flute
                + onStaff(1, rest(480, "quarter", "") + note("A", 4, 0, null, 480, "quarter", "") + note("G", 4, 0, null, 960, "half", "<tie type=\"start\"/>"))
                + "</measure><measure number=\"2\">" + onStaff(1, note("G", 4, 0, null, 960, "half", "<tie type=\"stop\"/>")
                        + note("A", 4, 0, null, 960, "half", "") + note("C", 5, 0, null, 960, "half", "<chord/>"))
                + "</measure></part></score-partwise>";
    }

    static SheetMusicQuestion load(String xml) {
        // Even one-part scores go through Parse_multi, the parser the screens use.
        return Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(new ByteArrayInputStream(xml.getBytes())));
    }

    /**
     * The notes as they are laid out on the staff: the line or space of each head (scientific name), the
     * accidental drawn before it (#, b, n), its length and dots; "-" after a tie's first note, "|" a bar line,
     * "3(..)" a triplet, "R" a rest.
     */
    static String staffNotes(List<MusicSymbol> symbols) {
        StringBuilder sb = new StringBuilder();
        for (MusicSymbol s : symbols) {
            if (s instanceof ChordSymbol) {
                ChordSymbol c = (ChordSymbol) s;
                // Each chord prints its notes joined by "+"; the setLength below removes the
                // trailing "+".
                for (NoteData d : c.getnotedata()) {
                    sb.append(d.whitenote).append(d.accidsymbol == null ? "" : accid(d.accidsymbol.getAccid().name())).append('+');
                }
                sb.setLength(sb.length() - 1);
                sb.append(' ').append(c.getDuration()).append(dots(c.getDotteds())).append(c.getLinksymbol() != null ? "-" : "").append(", ");
            } else if (s instanceof RestSymbol) {
                sb.append("R ").append(((RestSymbol) s).getDuration()).append(dots(((RestSymbol) s).getDots())).append(", ");
            } else if (s instanceof ThreeLinkSymbol) {
                // The recursive result is trimmed, so it ends in "," without a space, and the
                // regex removes that comma before ")".
                sb.append("3(").append(staffNotes(((ThreeLinkSymbol) s).getChords()).replaceAll(",$", "")).append("), ");
            } else if (s instanceof BarSymbol) {
                sb.append("| ");
            }
        }
        return sb.toString().trim();
    }

    private static String accid(String name) {
        // Unknown names print with a "?" prefix, so they show in a failed comparison.
        return name.equals("sharp") ? "#" : name.equals("flat") ? "b" : name.equals("natural") ? "n" : "?" + name;
    }

    private static String dots(int n) {
        // Any number of dots prints as a single ".".
        return n > 0 ? "." : "";
    }

    /** A standard MIDI file as a player sees it: "ticks/quarter", "tempo", time signature bytes, and each note as pitch@start+length. */
    static List<String> readMidi(File file) throws Exception {
        return readMidi(file, 0);
    }

    /** The same for one track of a multi-track file. */
    static List<String> readMidi(File file, int trackIndex) throws Exception {
        // Only the chosen track is read; a note still on when the track ends is never printed.
        Sequence seq = MidiSystem.getSequence(file);
        List<String> out = new ArrayList<>();
        out.add("division " + seq.getResolution());
        Track track = seq.getTracks()[trackIndex];
        // on[key] holds the tick at which that key began sounding, or -1 while it is silent.
        long[] on = new long[128];
        java.util.Arrays.fill(on, -1);
        for (int i = 0; i < track.size(); i++) {
            MidiEvent e = track.get(i);
            if (e.getMessage() instanceof MetaMessage) {
                MetaMessage m = (MetaMessage) e.getMessage();
                byte[] d = m.getData();
                if (m.getType() == 0x51) {
                    // The tempo meta event holds three big-endian bytes of microseconds per
                    // quarter, so 500000 is 120 bpm.
                    out.add("tempo " + (((d[0] & 255) << 16) | ((d[1] & 255) << 8) | (d[2] & 255)));
                } else if (m.getType() == 0x58) {
                    // The time signature bytes print as they are: numerator, denominator as a
                    // power of two, clocks per click, and 32nds per quarter, as in [4, 2, 24, 8]
                    // for 4/4.
                    out.add("time " + java.util.Arrays.toString(d));
                }
            } else if (e.getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) e.getMessage();
                int key = m.getData1();
                boolean down = m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0;
                // In MIDI, a NOTE_ON with velocity 0 also ends a note.
                boolean up = m.getCommand() == ShortMessage.NOTE_OFF || (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() == 0);
                if (key == 0) {
                    continue; // the writer's placeholder for rests and held ties
                }
                if (down) {
                    // A second start before the key is released is still printed, marked "(cut)",
                    // so overlapping notes show up in the output.
                    if (on[key] >= 0) {
                        out.add(key + "@" + on[key] + "+" + (e.getTick() - on[key]) + "(cut)");
                    }
                    on[key] = e.getTick();
                } else if (up && on[key] >= 0) {
                    out.add(key + "@" + on[key] + "+" + (e.getTick() - on[key]));
                    on[key] = -1;
                }
            }
        }
        return out;
    }

    private Scores() {
    }
}
