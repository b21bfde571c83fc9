/*
 * Carries one class's id, name, school and head count between screens as a Parcelable.
 * writeToParcel and CREATOR must handle the fields in the same order, so a new field has to be
 * added to both at the same position.
 */
package ltd.hyct.role_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级（class/queryPage 的一行），作为 "classBean" 随 Intent 传到班级详情等页面
 */
public class ClassBean implements Parcelable {
    private String classId;
    private String className;
    private String schoolName;
    /**
     * Has no setter, so it changes only when the object is rebuilt from a parcel or filled from
     * outside.
     */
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

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(schoolName);
        dest.writeInt(peopleNum);
    }

    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {
        @Override
        public ClassBean createFromParcel(Parcel source) {
            // Reads back in the exact order writeToParcel wrote: classId, className, schoolName,
            // then peopleNum.
            ClassBean bean = new ClassBean();
            bean.classId = source.readString();
            bean.className = source.readString();
            bean.schoolName = source.readString();
            bean.peopleNum = source.readInt();
            return bean;
        }

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }
    };
}
