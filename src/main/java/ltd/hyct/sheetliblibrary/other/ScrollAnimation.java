/*
 * Turns one pointer's down, move and up events into whole-pixel scroll calls and taps on the
 * listener. Each move also sets a velocity from the last two events. On release, a recent enough
 * movement starts flingStep, which reposts itself every frame on the main looper and slows down.
 * stopMotion is the shared way to end a fling, whether on a new touch, a cancel or low speed.
 */
package ltd.hyct.sheetliblibrary.other;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * Turns touch events into scrolling: a drag scrolls by the finger's movement, a fling keeps
 * scrolling and slows down, a touch without movement is a tap. Only the y direction is used
 * when scrolling vertically, only x otherwise.
 */
public class ScrollAnimation {
    /** Movement (pixels) below which a touch counts as a tap */
    private static final int TapSlop = 10;
    /** Time between fling steps, in milliseconds */
    private static final int FrameMillis = 16;
    /** Speed kept after each fling step */
    private static final float Friction = 0.9f;
    /** Slowest fling speed, in pixels per millisecond */
    private static final float MinVelocity = 0.05f;

    private final ScrollAnimationListener listener;
    private final boolean scrollVert;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float downX, downY;
    private float lastX, lastY;
    private long lastTime;
    private float velocity;        /* pixels per millisecond, in content direction */
    private boolean moved;
    private boolean flinging;
    private float remainder;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (!flinging) {
                return;
            }
            // At 0.3 px/ms, one 16 ms frame gives 4.8. Four pixels scroll and 0.8 carries into the
            // next frame, so slow flings still move.
            float delta = velocity * FrameMillis + remainder;
            int step = (int) delta;
            remainder = delta - step;
            if (step != 0) {
                scroll(step);
            }
            // Speed falls by a tenth each frame, so a 1 px/ms fling drops below 0.05 after 29
            // frames, about 464 ms.
            velocity *= Friction;
            if (Math.abs(velocity) < MinVelocity) {
                stopMotion();
            } else {
                handler.postDelayed(this, FrameMillis);
            }
        }
    };

    public ScrollAnimation(ScrollAnimationListener listener, boolean scrollVert) {
        this.listener = listener;
        this.scrollVert = scrollVert;
    }

    /** Handles one touch event; returns true, so the view keeps receiving the gesture. */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        long time = event.getEventTime();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                stopMotion();
                downX = lastX = x;
                downY = lastY = y;
                lastTime = time;
                velocity = 0;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Nothing scrolls until the finger leaves the 10-pixel square around the
                // touch-down point, so a tap does not nudge the content. After that, moved stays
                // true for the rest of the gesture.
                if (!moved && Math.abs(x - downX) < TapSlop && Math.abs(y - downY) < TapSlop) {
                    return true;
                }
                moved = true;
                // moving the finger up scrolls the content down
                float move = scrollVert ? lastY - y : lastX - x;
                int delta = (int) move;
                // At least 1 ms, so two events with the same time never divide by zero.
                long dt = Math.max(1, time - lastTime);
                velocity = move / (float) dt;
                scroll(delta);
                // The pixels lost by the int cast are folded back into the last position. A move
                // of 7.6 scrolls 7, and the next move includes the remaining 0.6.
                lastX = scrollVert ? x : x + move - delta;
                lastY = scrollVert ? y + move - delta : y;
                lastTime = time;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    listener.scrollTapped((int) x, (int) y);
                } else if (Math.abs(velocity) >= MinVelocity && time - lastTime < 100) {
                    // Only a recent last move flings, so holding the finger still for 100 ms
                    // before lifting ends the scroll without one.
                    flinging = true;
                    remainder = 0;
                    handler.postDelayed(flingStep, FrameMillis);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopMotion();
                return true;
            default:
                return true;
        }
    }

    /** Stops a running fling. */
    public void stopMotion() {
        flinging = false;
        velocity = 0;
        handler.removeCallbacks(flingStep);
    }

    private void scroll(int delta) {
        if (scrollVert) {
            listener.scrollUpdate(0, delta);
        } else {
            listener.scrollUpdate(delta, 0);
        }
    }
}
