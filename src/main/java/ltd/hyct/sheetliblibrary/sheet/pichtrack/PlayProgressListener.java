package ltd.hyct.sheetliblibrary.sheet.pichtrack;

/**
 * Callbacks for the playback lifecycle, with progress reported as the position within the duration.
 */
public interface PlayProgressListener {
    /**
     * init播放时的初始化处理。
     */
    public void init();

    /**
     * 播放开始时的处理。
     */
    public void start();

    /**
     * 播放进度时的处理。
     */
    public void progress(long duration, long position);

    /**
     * 播放暂停时的处理。
     */
    public void stop();

    /**
     * 播放结束时的处理。
     */
    public void end();
}
