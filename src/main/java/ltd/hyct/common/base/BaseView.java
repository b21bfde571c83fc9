package ltd.hyct.common.base;

/*
 * MVP View 基类
 */
public class BaseView {
}
