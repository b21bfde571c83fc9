/*
 * Holds one note of reference data together with five scores for that note: pitch, duration,
 * interval, breath smoothness and tempo smoothness. It declares its own copy of the same note
 * fields as ReadOverDetailScoreSourceMusicModel. Both classes extend ResultBaseModel directly, so
 * a note field added to one is not present in the other.
 */
package ltd.hyct.common.model.result;

/**
 * 批改作品时视唱标准数据
 */

public class ReadOverDetailScoreVoiceMusicModel extends ResultBaseModel {

    private String Id;
    private String StartTime;
    private String EndTime;
    private String NoteLength;
    /**
     * As a primitive int, NoteNumber is 0 when never set, which cannot be told apart from an
     * actual note number of 0.
     */
    private int NoteNumber;
    private String NoteName;
    /**
     * The scores are primitive doubles that default to 0.0; no range is enforced and nothing here
     * combines them into a total.
     */
    private double PitchScore;
    private double DurationScore;
    private double IntervalScore;
    private double BreathSmoothScore;
    private double TempoSmoothScore;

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

    public double getPitchScore() {
        return PitchScore;
    }

    public void setPitchScore(double pitchScore) {
        PitchScore = pitchScore;
    }

    public double getDurationScore() {
        return DurationScore;
    }

    public void setDurationScore(double durationScore) {
        DurationScore = durationScore;
    }

    public double getIntervalScore() {
        return IntervalScore;
    }

    public void setIntervalScore(double intervalScore) {
        IntervalScore = intervalScore;
    }

    public double getBreathSmoothScore() {
        return BreathSmoothScore;
    }

    public void setBreathSmoothScore(double breathSmoothScore) {
        BreathSmoothScore = breathSmoothScore;
    }

    public double getTempoSmoothScore() {
        return TempoSmoothScore;
    }

    public void setTempoSmoothScore(double tempoSmoothScore) {
        TempoSmoothScore = tempoSmoothScore;
    }
}
