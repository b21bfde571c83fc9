/*
 * Maps the seven natural note names to semitones above C (0 to 11). dis_pre and dis_next hold the
 * semitone steps to the neighbouring naturals, e.g. E to F is 1. The setters change the shared
 * constants for the whole program.
 */
package ltd.hyct.sheetliblibrary.number.data;

public enum Music_Name {

    C(0,1,2),
    D(2,2,2),
    E(4,2,1),
    F(5,1,2),
    G(7,2,2),
    A(9,2,2),
    B(11,2,1);
    private int dis_pre;
    private int dis_next;
    private int value;

    Music_Name(int value, int dis_pre, int dis_next){
        this.value = value;
        this.dis_pre = dis_pre;
        this.dis_next = dis_next;
    }
    public  int getvalue(){
        return value;
    }
    public void setvalue(int value){
        this.value = value;
    }
    public int getDis_pre() {
        return dis_pre;
    }

    public void setDis_pre(int dis_pre) {
        this.dis_pre = dis_pre;
    }

    public int getDis_next() {
        return dis_next;
    }

    public void setDis_next(int dis_next) {
        this.dis_next = dis_next;
    }
}
