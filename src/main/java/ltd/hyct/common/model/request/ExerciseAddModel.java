/*
 * Request model describing one topic exercise to add to a user's collection, with id, code, name,
 * difficulty and grade all kept as strings. The only constructor takes all five at once, so each
 * instance starts with every field given, though any of them may be null; the setters let callers
 * change single values afterwards.
 */
package ltd.hyct.common.model.request;

/**
 * 添加专题练习到用户专题合集内的类
 */

public class ExerciseAddModel {


    /**
     * 专题练习ID（中、高校专题）
     */
    private String exercisesId ;

    /**
     * 专题码（初中、大学UUID）
     */
    private String exercisesCode ;

    /**
     * 专题名字（初中、大学名）
     */
    private String exercisesName ;

    /**
     * 专题难度系数（初中、大学）
     */
    private String exercisesDifficulty ;


    /**
     * 年级（初中、大学年级）
     */
    private String exercisesGrade ;

    /**
     * Argument order matches the field order: id, code, name, difficulty, grade. All five share
     * the String type, so two swapped arguments still compile and silently land in the wrong
     * fields.
     */
    public ExerciseAddModel(String exercisesId, String exercisesCode, String exercisesName, String exercisesDifficulty, String exercisesGrade) {
        this.exercisesId = exercisesId;
        this.exercisesCode = exercisesCode;
        this.exercisesName = exercisesName;
        this.exercisesDifficulty = exercisesDifficulty;
        this.exercisesGrade = exercisesGrade;
    }

    public String getExercisesId() {
        return exercisesId;
    }

    public void setExercisesId(String exercisesId) {
        this.exercisesId = exercisesId;
    }

    public String getExercisesCode() {
        return exercisesCode;
    }

    public void setExercisesCode(String exercisesCode) {
        this.exercisesCode = exercisesCode;
    }

    public String getExercisesName() {
        return exercisesName;
    }

    public void setExercisesName(String exercisesName) {
        this.exercisesName = exercisesName;
    }

    public String getExercisesDifficulty() {
        return exercisesDifficulty;
    }

    public void setExercisesDifficulty(String exercisesDifficulty) {
        this.exercisesDifficulty = exercisesDifficulty;
    }

    public String getExercisesGrade() {
        return exercisesGrade;
    }

    public void setExercisesGrade(String exercisesGrade) {
        this.exercisesGrade = exercisesGrade;
    }
}
