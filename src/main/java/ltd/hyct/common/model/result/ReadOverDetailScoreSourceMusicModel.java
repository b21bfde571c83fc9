/*
 * Holds one note of reference data under the empty ResultBaseModel base type: an id, start and end
 * times, note length and note name kept as strings, and a note number kept as an int.
 */
package ltd.hyct.common.model.result;

/**
 * 视唱返回标准数据
 */

public class ReadOverDetailScoreSourceMusicModel extends ResultBaseModel {

    private String Id;
    private String StartTime;
    private String EndTime;
    private String NoteLength;
    /**
     * NoteNumber is a primitive int, so it reads as 0 when never set, while the string fields read
     * as null.
     */
    private int NoteNumber;
    private String NoteName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getNoteLength() {
        return NoteLength;
    }

    public void setNoteLength(String noteLength) {
        NoteLength = noteLength;
    }

    public int getNoteNumber() {
        return NoteNumber;
    }

    public void setNoteNumber(int noteNumber) {
        NoteNumber = noteNumber;
    }

    public String getNoteName() {
        return NoteName;
    }

    public void setNoteName(String noteName) {
        NoteName = noteName;
    }
}
