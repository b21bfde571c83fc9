package ltd.hyct.role_teacher.bean;

/**
 * 布置题目（problem/send/arrangementTask）成功的返回；调用方不读其中的字段
 */
public class SuccessModel {
}
