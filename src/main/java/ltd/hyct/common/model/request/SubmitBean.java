/*
 * Mutable request bean that describes an assignment: its class, problem type, grade, send type,
 * target student ids, a forecast time and the list of tasks it holds. The outer fields describe
 * the assignment as a whole, while each ProblemTaskMos entry describes one task by id, code, name,
 * difficulty and grade. The task list starts as an empty ArrayList, so callers can add entries
 * through getProblemTaskMos without first calling the setter.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 布置作业（请求体）
 */
public class SubmitBean {
    private String classId;
    private int problemType;
    private String grade;
    private String sendType;
    /**
     * Student ids are kept in one string rather than in a list, so any splitting or joining is
     * left to the code that sets or reads it.
     */
    private String studentIds;
    private String problemForecastTime;
    /**
     * Created when the bean is built, so a new bean's getter returns an empty list that is ready
     * to use; passing null to the setter replaces the list, and the getter then returns null.
     */
    private ArrayList<ProblemTaskMos> problemTaskMos = new ArrayList<>();

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(String studentIds) {
        this.studentIds = studentIds;
    }

    public String getProblemForecastTime() {
        return problemForecastTime;
    }

    public void setProblemForecastTime(String problemForecastTime) {
        this.problemForecastTime = problemForecastTime;
    }

    /**
     * Returns the stored list itself, so adding to the returned list changes this bean.
     */
    public ArrayList<ProblemTaskMos> getProblemTaskMos() {
        return problemTaskMos;
    }

    public void setProblemTaskMos(ArrayList<ProblemTaskMos> problemTaskMos) {
        this.problemTaskMos = problemTaskMos;
    }

    /**
     * 作业中的一道题
     */
    public static class ProblemTaskMos {
        private String taskId;
        private String taskCode;
        private String taskName;
        private String difficulty;
        private String grade;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }
    }
}
