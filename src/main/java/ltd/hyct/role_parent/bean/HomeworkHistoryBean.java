/*
 * Holds a homework history result: a numeric total plus a list of items, each made only of string
 * fields that are stored and returned through plain getter and setter pairs. Nothing here converts
 * or checks values, so any parsing of times, counts or grades is up to the code that reads them.
 */
package ltd.hyct.role_parent.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeworkHistoryBean {

    /**
     * Kept as a double, so a whole-number total is held as a value such as 12.0 rather than as an
     * int.
     */
    private double total;
    /**
     * Starts as an empty list, so getItems returns a list rather than null unless setItems is
     * given null.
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

    public void setItems(List<ItemsBean> items) {
        // Stores the caller's list reference as is, so later changes to that list show through
        // getItems.
        this.items = items;
    }

    /**
     * Static nested class, so items can be created without an outer HomeworkHistoryBean instance.
     */
    public static class ItemsBean {

        /**
         * Every field is a String, including ones whose names suggest counts or scores, so callers
         * must parse them and handle empty or non-numeric text.
         */
        private String  countTask;
        private String problemId;
        private String problemBeginTime;
        /**
         * The field keeps this spelling in its getter and setter too, so anything that maps by
         * field or property name must use it exactly.
         */
        private String problemFprecastTime;
        private String className;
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
