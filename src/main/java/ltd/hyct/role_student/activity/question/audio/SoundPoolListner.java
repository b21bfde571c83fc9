/*
 * Callback fired once when the metronome thread's playback loop ends.
 */
package ltd.hyct.role_student.activity.question.audio;

public interface SoundPoolListner {
    public void completed();
}
