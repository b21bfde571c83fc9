package stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The notes of a MusicXML score as the stand-in server (see {@link StubServer}) marks and sounds
 * them: the first part's notes in time order, chords as one event, tied notes as one, with the
 * tempo. The app's own reader (sheetliblibrary MusicXmlService) needs android.util.Xml, which
 * works only inside the Android host, and the server runs outside it, so this reads the same
 * elements with the JDK's parser: divisions, per-minute / sound tempo, pitch (step, alter,
 * octave), rest, type, dot, time-modification (or duration), chord, tie.
 */
final class ScoreNotes {
    /** A sounding moment: the MIDI numbers that start together (none for a rest), in quarters. */
    static final class Event {
        final double onset;
        double length;
        final int[] pitches;
        /** The written name of the first pitch, e.g. "F#4", "Bb3" ("" for a rest). */
        final String name;

        Event(double onset, double length, int[] pitches, String name) {
            this.onset = onset;
            this.length = length;
            this.pitches = pitches;
            this.name = name;
        }

        boolean isRest() {
            return pitches.length == 0;
        }
    }

    private static final String STEPS = "C D EF G A B";
    /** Quarters of each written type (lower case; the app writes "Quarter", "16th" ...). */
    private static final Map<String, Double> TYPES = new HashMap<>();

    static {
        String[] names = {"whole", "half", "quarter", "eighth", "16th", "32nd"};
        for (int i = 0; i < names.length; i++) TYPES.put(names[i], 4 / Math.pow(2, i));
        TYPES.put("sixteenth", 0.25);
        TYPES.put("thirtysecond", 0.125);
    }

    final List<Event> events = new ArrayList<>();
    /** Quarter notes a minute; 60 when the score names none. */
    double bpm = 60;

    private ScoreNotes() {
    }

    /** Reads a score; an unreadable file is an exception with a message for the user. */
    static ScoreNotes read(byte[] xml) throws Req.ApiError {
        ScoreNotes s = new ScoreNotes();
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new Req.ApiError(400, "乐谱文件无法读取");
        }
        NodeList parts = root.getElementsByTagName("part");
        if (parts.getLength() == 0) return s;
        double divisions = 1;
        double time = 0;
        boolean tempoSet = false;
        for (Element measure : children((Element) parts.item(0), "measure")) {
            for (Element e : children(measure, null)) {
                switch (e.getTagName()) {
                    case "attributes":
                        String div = text(e, "divisions");
                        if (!div.isEmpty() && Double.parseDouble(div) > 0) divisions = Double.parseDouble(div);
                        break;
                    case "direction":
                    case "sound":
                        String tempo = e.getTagName().equals("sound") ? e.getAttribute("tempo") : tempoOf(e);
                        if (!tempoSet && !tempo.isEmpty()) {
                            s.bpm = Double.parseDouble(tempo);
                            tempoSet = s.bpm > 0;
                            if (!tempoSet) s.bpm = 60;
                        }
                        break;
                    case "backup":
                        time -= number(e, "duration") / divisions;
                        break;
                    case "forward":
                        time += number(e, "duration") / divisions;
                        break;
                    case "note":
                        if (!children(e, "grace").isEmpty()) break;
                        double length = length(e, divisions);
                        boolean chord = !children(e, "chord").isEmpty();
                        List<Element> pitch = children(e, "pitch");
                        int midi = -1;
                        String name = "";
                        if (!pitch.isEmpty()) {
                            String step = text(pitch.get(0), "step").toUpperCase();
                            int alter = (int) Math.round(number(pitch.get(0), "alter"));
                            int octave = (int) number(pitch.get(0), "octave");
                            midi = (octave + 1) * 12 + STEPS.indexOf(step) + alter;
                            name = step + (alter > 0 ? "#" : alter < 0 ? "b" : "") + octave;
                        }
                        boolean tieStop = false;
                        for (Element tie : children(e, "tie")) tieStop |= "stop".equals(tie.getAttribute("type"));
                        if (chord && !s.events.isEmpty()) {
                            Event last = s.events.get(s.events.size() - 1);
                            if (midi >= 0 && !tieStop) s.events.set(s.events.size() - 1, withPitch(last, midi));
                            break;
                        }
                        Event last = s.events.isEmpty() ? null : s.events.get(s.events.size() - 1);
                        if (tieStop && last != null && midi >= 0 && Arrays.binarySearch(last.pitches, midi) >= 0) {
                            last.length += length;
                        } else {
                            s.events.add(new Event(time, length, midi < 0 ? new int[0] : new int[]{midi}, name));
                        }
                        time += length;
                        break;
                    default:
                        break;
                }
            }
        }
        return s;
    }

    /** The events that sound (rests left out). */
    List<Event> notes() {
        List<Event> out = new ArrayList<>();
        for (Event e : events) if (!e.isRest()) out.add(e);
        return out;
    }

    /** Seconds a quarter lasts at the score's tempo. */
    double secondsPerQuarter() {
        return 60.0 / bpm;
    }

    /**
     * A note's length in quarters, from its written type, dots and tuplet (as the app's writer
     * keeps a dotted note's undotted length in duration), else from its duration.
     */
    private static double length(Element note, double divisions) {
        String type = text(note, "type").toLowerCase(Locale.ROOT);
        int dots = children(note, "dot").size();
        if (type.startsWith("dotted")) {
            type = type.substring(6);
            dots = Math.max(dots, 1);
        }
        Double quarters = TYPES.get(type);
        if (quarters == null) return number(note, "duration") / divisions;
        double length = quarters * (2 - Math.pow(0.5, dots));
        List<Element> tuplet = children(note, "time-modification");
        if (!tuplet.isEmpty() && number(tuplet.get(0), "actual-notes") > 0) {
            length *= number(tuplet.get(0), "normal-notes") / number(tuplet.get(0), "actual-notes");
        }
        return length;
    }

    private static Event withPitch(Event e, int midi) {
        int[] p = Arrays.copyOf(e.pitches, e.pitches.length + 1);
        p[p.length - 1] = midi;
        Arrays.sort(p);
        return new Event(e.onset, e.length, p, e.name);
    }

    private static String tempoOf(Element direction) {
        for (Element sound : children(direction, "sound")) {
            if (!sound.getAttribute("tempo").isEmpty()) return sound.getAttribute("tempo");
        }
        NodeList pm = direction.getElementsByTagName("per-minute");
        return pm.getLength() > 0 ? pm.item(0).getTextContent().trim() : "";
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) out.add((Element) n);
        }
        return out;
    }

    private static String text(Element parent, String tag) {
        List<Element> c = children(parent, tag);
        return c.isEmpty() ? "" : c.get(0).getTextContent().trim();
    }

    private static double number(Element parent, String tag) {
        String t = text(parent, tag);
        try {
            return t.isEmpty() ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
