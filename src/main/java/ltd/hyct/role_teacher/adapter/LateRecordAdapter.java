/*
 * Declares LateRecordAdapter as an empty public class with no fields or methods.
 */
package ltd.hyct.role_teacher.adapter;

public class LateRecordAdapter {
}
