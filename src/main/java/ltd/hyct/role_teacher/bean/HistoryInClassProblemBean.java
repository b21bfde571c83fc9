/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package ltd.hyct.role_teacher.bean;

public class HistoryInClassProblemBean {
    //历史随堂测试列表
}
