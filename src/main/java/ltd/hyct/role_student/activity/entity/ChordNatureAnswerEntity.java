/*
 * Plain data holder for one chord answer, pairing its position index with a chord type and an
 * inversion, each read and written through a getter and setter.
 */
package ltd.hyct.role_student.activity.entity;

public class ChordNatureAnswerEntity {

    private int index;
    private String chordType;
    private String inversion;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getChordType() {
        return chordType;
    }

    public void setChordType(String chordType) {
        this.chordType = chordType;
    }

    public String getInversion() {
        return inversion;
    }

    public void setInversion(String inversion) {
        this.inversion = inversion;
    }
}
