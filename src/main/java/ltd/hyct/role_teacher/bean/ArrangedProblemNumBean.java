/*
 * Pairs two problem counts, one for after-class problems and one for start-of-class problems, with
 * no logic linking them.
 */
package ltd.hyct.role_teacher.bean;

public class ArrangedProblemNumBean {

    /**
     * Both counts are primitive ints, so they read 0 before any setter is called and can never be
     * null.
     */
    private int afterClassProblemNum;
    private int startClassProblemNum;

    public int getAfterClassProblemNum() {
        return afterClassProblemNum;
    }

    public void setAfterClassProblemNum(int afterClassProblemNum) {
        this.afterClassProblemNum = afterClassProblemNum;
    }

    public int getStartClassProblemNum() {
        return startClassProblemNum;
    }

    public void setStartClassProblemNum(int startClassProblemNum) {
        this.startClassProblemNum = startClassProblemNum;
    }
}
