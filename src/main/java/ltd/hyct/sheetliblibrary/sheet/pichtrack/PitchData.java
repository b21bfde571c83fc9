/*
 * Plain holder for one pitch-tracking measurement: frequency, note and cent values plus duration
 * and position, which the field comments give in microseconds. The setters do no checking or
 * conversion, and a new instance holds zeros everywhere.
 */
package ltd.hyct.sheetliblibrary.sheet.pichtrack;

public class PitchData{
    private double freq;//频率，赫兹（大概）
    private double note; //间距，转化为整数
    private double cent;// 摆动幅度的Cent
    private long dur;// 持续时间，微秒
    private long position;// 位置，微秒（自开始记录以来）

    public PitchData() {
    }
    public double getFreq() {
        return freq;
    }
    public void setFreq(double freq) {
        this.freq = freq;
    }
    public double getNote() {
        return note;
    }
    public void setNote(double note) {
        this.note = note;
    }
    public double getCent() {
        return cent;
    }
    public void setCent(double cent) {
        this.cent = cent;
    }
    public long getDur() {
        return dur;
    }
    public void setDur(long dur) {
        this.dur = dur;
    }
    public long getPosition() {
        return position;
    }
    public void setPosition(long position) {
        this.position = position;
    }
 }
