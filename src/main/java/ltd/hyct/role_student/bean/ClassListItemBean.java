/*
 * Holds one page of the student's classes: total from the paging reply, and the class cards in
 * items. Each card carries the class id and name, member count, school name and check-in flag,
 * with no logic beyond getters and setters.
 */
package ltd.hyct.role_student.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生加入的班级，分页 {total, items}；items 一开始就是空列表，班级页只清空再填入它。
 */
public class ClassListItemBean {
    private int total;
    /**
     * Starts as an empty list, so getItems returns a non-null list until setItems replaces it.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        // Replaces the list itself; whatever is passed, null included, is what getItems then
        // returns.
        this.items = items;
    }

    /**
     * 一个班级卡片；hasOnline 是学生在班上的签到状态 "0"/"1"，作为字符串传给班级详情。
     */
    public static class ItemsBean {
        private String classId;
        private String className;
        private int peopleNum;
        /**
         * Kept as the string "0" or "1" and never parsed here, so checks must compare the text.
         */
        private String hasOnline;
        private String schoolName;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
        }

        public String getHasOnline() {
            return hasOnline;
        }

        public void setHasOnline(String hasOnline) {
            this.hasOnline = hasOnline;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
