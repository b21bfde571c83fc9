/*
 * A data holder for one page of a child's classes. Each entry holds a class id, class name, school
 * name and head count, read only through getters.
 */
package ltd.hyct.role_parent.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a child's classes, as class/queryPageByStudentId answers it.
 */
public class ClassListItemBean {

    /**
     * Starts as an empty list.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String classId;
        private String className;
        private String schoolName;
        /** The class's number of students. */
        private int peopleNum;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public int getPeopleNum() {
            return peopleNum;
        }
    }
}
