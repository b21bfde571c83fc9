package ltd.hyct.sheetliblibrary.other;

/**
 * Receives the scrolling that ScrollAnimation computes from touch events.
 */
public interface ScrollAnimationListener {
    /** Scroll the content by (x, y) pixels. */
    void scrollUpdate(int x, int y);

    /** The user tapped at (x, y) without scrolling. */
    void scrollTapped(int x, int y);
}
