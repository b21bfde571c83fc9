package ltd.hyct.sheetliblibrary.other;

import java.util.ArrayList;

/**
 * The notes, time signature and tempo of a MIDI sequence given as event tracks (the lists
 * ParseToMidiFile builds and writes to a .mid file), at 960 ticks per quarter note.
 */
public class MidiFile {
    /** Ticks per quarter note of the events (ParseToMidiFile.pron) */
    public static final int TicksPerQuarter = 960;
    private static final int DefaultTempo = 500000; // µs per quarter, 120 bpm

    private final String filename;
    private ArrayList<ArrayList<MidiNote>> tracks = new ArrayList<>();
    private TimeSignature time = new TimeSignature(4, 4, TicksPerQuarter, 120);

    public MidiFile(String filename) {
        this.filename = filename;
    }

    public String getFileName() {
        return filename;
    }

    /** Notes of each track, by start time. */
    public ArrayList<ArrayList<MidiNote>> getTracks() {
        return tracks;
    }

    public TimeSignature getTime() {
        return time;
    }

    /**
     * Reads event tracks: a note-on (velocity above 0) starts a note, which the next note-off or
     * zero-velocity note-on of the same channel and number ends. Event times are the sums of the
     * delta times. The first tempo and time signature events set the time signature.
     */
    public void parse(ArrayList<ArrayList<MidiEvent>> events) {
        tracks = new ArrayList<>();
        int tempo = 0;
        int numerator = 0, denominator = 0;
        for (ArrayList<MidiEvent> trackevents : events) {
            ArrayList<MidiNote> notes = new ArrayList<>();
            // open[channel][number] = start tick of the sounding note, or -1
            int[][] open = new int[16][128];
            for (int[] row : open) {
                java.util.Arrays.fill(row, -1);
            }
            int now = 0;
            for (MidiEvent ev : trackevents) {
                now += ev.DeltaTime;
                int status = ev.EventFlag & 0xF0;
                int channel = ev.Channel & 0x0F;
                int number = ev.Notenumber & 0x7F;
                if ((ev.EventFlag & 0xFF) == 0xFF) {
                    if (ev.Metaevent == 0x51 && tempo == 0 && ev.Tempo > 0) {
                        tempo = ev.Tempo;
                    } else if (ev.Metaevent == 0x58 && numerator == 0 && ev.Numerator > 0 && ev.Denominator > 0) {
                        numerator = ev.Numerator;
                        denominator = ev.Denominator;
                    }
                } else if (status == 0x90 && ev.Velocity > 0) {
                    endNote(notes, open, channel, number, now);
                    open[channel][number] = now;
                } else if (status == 0x80 || status == 0x90) {
                    endNote(notes, open, channel, number, now);
                }
            }
            for (int channel = 0; channel < 16; channel++) {
                for (int number = 0; number < 128; number++) {
                    endNote(notes, open, channel, number, now);
                }
            }
            java.util.Collections.sort(notes, (a, b) -> a.getStartTime() != b.getStartTime()
                    ? a.getStartTime() - b.getStartTime() : a.getNumber() - b.getNumber());
            tracks.add(notes);
        }
        int bpm = 60000000 / (tempo > 0 ? tempo : DefaultTempo);
        time = new TimeSignature(numerator > 0 ? numerator : 4, denominator > 0 ? denominator : 4,
                TicksPerQuarter, bpm);
    }

    private static void endNote(ArrayList<MidiNote> notes, int[][] open, int channel, int number, int now) {
        int start = open[channel][number];
        if (start >= 0) {
            notes.add(new MidiNote(start, channel, number, now - start));
            open[channel][number] = -1;
        }
    }
}
