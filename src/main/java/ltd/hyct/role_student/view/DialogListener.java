/*
 * Callback a popup uses to report a chosen click type or a changed track to its host.
 */
package ltd.hyct.role_student.view;

import ltd.hyct.role_student.drum_data.AudioTracks;

/**
 * 回调接口，用于接收点击类型变化以及音轨变化
 */
public interface DialogListener {
    void DialogClickTypeListner(int type);

    void TrackChange(AudioTracks old, AudioTracks nnewnewnew);


}
