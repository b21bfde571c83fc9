/*
 * Event object carrying one recorded audio file; the file is null when the event is built with the
 * empty constructor.
 */
package ltd.hyct.common.model.event;

import java.io.File;

/**
 * 录音完成事件，携带录音文件
 */
public class AudioRecordFileEvent {
    private File file;

    public AudioRecordFileEvent() {
    }

    public AudioRecordFileEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
