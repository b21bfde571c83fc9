/*
 * Wraps a list of selectable students, each a DataBean with the same fields as StudentInfoBean;
 * the two types are separate, and nothing here converts between them.
 */
package ltd.hyct.common.model.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择的学生列表
 */
public class StudentSelectedInfoBean {
    /**
     * Initialised to an empty ArrayList so getData returns a usable list on a fresh instance.
     * setData stores the caller's list itself, so later changes to that list show up here, and
     * passing null makes getData return null.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 学生
     */
    public static class DataBean {
        private String studentId;
        private String studentName;
        private String studentImgUrl;
        private boolean selected;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getStudentImgUrl() {
            return studentImgUrl;
        }

        public void setStudentImgUrl(String studentImgUrl) {
            this.studentImgUrl = studentImgUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
