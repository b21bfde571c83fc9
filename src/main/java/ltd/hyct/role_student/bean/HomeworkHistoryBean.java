/*
 * Holds a page of homework history: a numeric total plus a list of ItemsBean rows. Each row
 * repeats the problem id, start time, forecast time, class name, task count and grade of a single
 * homework, and adds finished and not-finished counts, a submit time and a grade, all as strings.
 * The outer bean keeps the list object it is handed and does no filtering, sorting or counting of
 * its own.
 */
package ltd.hyct.role_student.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeworkHistoryBean {

    /**
     * Stored as a double and set independently of items, so it is not derived from or checked
     * against items.size().
     */
    private double total;
    /**
     * Starts as an empty list, so getItems returns a usable list until setItems replaces it. After
     * setItems(null) it returns null.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getItems.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One history row. finished and notFinished are strings, so any arithmetic on them needs
     * parsing by the caller.
     */
    public static class ItemsBean {

        private String problemId;
        private String problemBeginTime;
        private String problemFprecastTime;
        private String className;
        private String countTask;
        private String finished;
        private String notFinished;
        private String submitTime;
        private String grade;

        public String getCountTask() {
            return countTask;
        }

        public void setCountTask(String countTask) {
            this.countTask = countTask;
        }

        public String getProblemId() {
            return problemId;
        }

        public void setProblemId(String problemId) {
            this.problemId = problemId;
        }

        public String getProblemBeginTime() {
            return problemBeginTime;
        }

        public void setProblemBeginTime(String problemBeginTime) {
            this.problemBeginTime = problemBeginTime;
        }

        public String getProblemFprecastTime() {
            return problemFprecastTime;
        }

        public void setProblemFprecastTime(String problemFprecastTime) {
            this.problemFprecastTime = problemFprecastTime;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getFinished() {
            return finished;
        }

        public void setFinished(String finished) {
            this.finished = finished;
        }

        public String getNotFinished() {
            return notFinished;
        }

        public void setNotFinished(String notFinished) {
            this.notFinished = notFinished;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(String submitTime) {
            this.submitTime = submitTime;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }
    }
}
