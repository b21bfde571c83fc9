/*
 * Bean holding one comparison result: a list of source notes, a list of voice notes, several
 * counters and two fractional scores. View_Table reads only NoteCount and the two lists. It
 * iterates NoteCount indices and checks each list's size separately, so the lists may differ in
 * length from NoteCount and from each other.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

import java.util.List;

public class JsonRootBean_Table {

    private double Accuracy;
    private int LengthNO;
    /**
     * Number of columns View_Table draws; for indices past a list's size, that list is simply
     * skipped.
     */
    private int NoteCount;
    private int NoteNO;
    private int SampleSpeed;
    private int VoiceSpeed;
    private double TrueNO;
    /**
     * View_Table calls size() on this list whenever a bean is set, including to size the grid
     * width, so it must be non-null by then.
     */
    private List<SourceMusic> SourceMusic;
    /**
     * Must also be non-null once View_Table draws notes.
     */
    private List<VoiceMusic> VoiceMusic;

    public void setSourceMusic(List<SourceMusic> SourceMusic) {
        this.SourceMusic = SourceMusic;
    }

    public List<SourceMusic> getSourceMusic() {
        return SourceMusic;
    }

    public void setVoiceMusic(List<VoiceMusic> VoiceMusic) {
        this.VoiceMusic = VoiceMusic;
    }

    public List<VoiceMusic> getVoiceMusic() {
        return VoiceMusic;
    }

    public void setNoteCount(int NoteCount) {
        this.NoteCount = NoteCount;
    }

    public int getNoteCount() {
        return NoteCount;
    }

    public void setSampleSpeed(int SampleSpeed) {
        this.SampleSpeed = SampleSpeed;
    }

    public int getSampleSpeed() {
        return SampleSpeed;
    }

    public void setVoiceSpeed(int VoiceSpeed) {
        this.VoiceSpeed = VoiceSpeed;
    }

    public int getVoiceSpeed() {
        return VoiceSpeed;
    }

    public void setNoteNO(int NoteNO) {
        this.NoteNO = NoteNO;
    }

    public int getNoteNO() {
        return NoteNO;
    }

    public void setLengthNO(int LengthNO) {
        this.LengthNO = LengthNO;
    }

    public int getLengthNO() {
        return LengthNO;
    }

    public void setTrueNO(double TrueNO) {
        this.TrueNO = TrueNO;
    }

    public double getTrueNO() {
        return TrueNO;
    }

    public void setAccuracy(double Accuracy) {
        this.Accuracy = Accuracy;
    }

    public double getAccuracy() {
        return Accuracy;
    }

}
