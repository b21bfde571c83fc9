/*
 * Empty public class with no fields, methods or behaviour of its own.
 */
package ltd.hyct.role_student.mvp;

public class Bean {
}
