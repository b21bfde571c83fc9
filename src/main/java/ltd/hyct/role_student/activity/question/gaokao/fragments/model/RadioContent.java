/*
 * Pairs two ints, type and index, set by the constructor and left as public, non-final fields.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.model;

public class RadioContent {

    public int type;
    public int index;

    public RadioContent(int type, int index) {
        this.type = type;
        this.index = index;
    }
}
