/*
 * Public mutable pair of ints, type and index, set by the constructor but writable afterwards.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments.model;

public class RadioContent {
    public int type;
    public int index;

    public RadioContent(int type, int index) {
        this.type = type;
        this.index = index;
    }
}
