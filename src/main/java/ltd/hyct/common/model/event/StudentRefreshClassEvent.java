/*
 * Field-less event; posting an instance signals by its type alone.
 */
package ltd.hyct.common.model.event;

/**
 * 学生刷新我的班级
 */
public class StudentRefreshClassEvent {

    public StudentRefreshClassEvent(){

    }
}
