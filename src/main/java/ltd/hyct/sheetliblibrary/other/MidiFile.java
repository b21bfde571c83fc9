/*
 * Converts per-track event lists into per-track note lists, each note holding its start tick,
 * channel, number and duration. parse builds fresh lists on every call, and getTracks returns them
 * as they are for MidiOptions to count. A 16 by 128 table of start ticks records which notes are
 * sounding. endNote is the single place that turns an open entry into a note and clears it.
 */
package ltd.hyct.sheetliblibrary.other;

import java.util.ArrayList;

/**
 * The notes of a MIDI sequence given as event tracks (the lists ParseToMidiFile builds and
 * writes to a .mid file); MidiOptions looks at which tracks have notes.
 */
public class MidiFile {
    private ArrayList<ArrayList<MidiNote>> tracks = new ArrayList<>();

    /** @param filename name of the sequence; nothing reads it, so it is not kept */
    public MidiFile(String filename) {
    }

    /** Notes of each track. */
    public ArrayList<ArrayList<MidiNote>> getTracks() {
        return tracks;
    }

    /**
     * Reads event tracks: a note-on (velocity above 0) starts a note, which the next note-off or
     * zero-velocity note-on of the same channel and number ends. Event times are the sums of the
     * delta times.
     */
    public void parse(ArrayList<ArrayList<MidiEvent>> events) {
        // This is a new list, so a list obtained earlier from getTracks keeps its old notes.
        tracks = new ArrayList<>();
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
                // The masks keep channel and note number inside the table, channel 0..15 and
                // number 0..127, whatever the signed byte holds.
                int status = ev.EventFlag & 0xF0;
                int channel = ev.Channel & 0x0F;
                int number = ev.Notenumber & 0x7F;
                if (status == 0x90 && ev.Velocity > 0) {
                    // A note-on for a key that is still sounding first ends the old note here: on
                    // at 0 and on again at 480 gives a note from 0 to 480 and a new one from 480.
                    endNote(notes, open, channel, number, now);
                    open[channel][number] = now;
                } else if (status == 0x80 || status == 0x90) {
                    endNote(notes, open, channel, number, now);
                }
            }
            // Notes that were never ended are closed at the time of the last event, so a note-on
            // in the final event gives a zero-length note.
            for (int channel = 0; channel < 16; channel++) {
                for (int number = 0; number < 128; number++) {
                    endNote(notes, open, channel, number, now);
                }
            }
            tracks.add(notes);
        }
    }

    private static void endNote(ArrayList<MidiNote> notes, int[][] open, int channel, int number, int now) {
        int start = open[channel][number];
        if (start >= 0) {
            notes.add(new MidiNote(start, channel, number, now - start));
            open[channel][number] = -1;
        }
    }
}
