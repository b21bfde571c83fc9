/*
 * Receives the new and previous scroll offsets from a HorScrollView.
 */
package ltd.hyct.role_student.view;

public interface ScrollViewListener {
    void onScrollChanged(HorScrollView view, int x, int y, int oldx, int oldy);
}
