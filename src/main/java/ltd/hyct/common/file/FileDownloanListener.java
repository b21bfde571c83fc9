/*
 * Receives one download's start, whole-percent progress and final outcome, all reported from
 * FileManager's background download thread.
 */
package ltd.hyct.common.file;

/**
 * 类描述： FileManager.downloadFileByFileUrl 的回调，均在下载线程中回调（更新界面需切回主线程）
 */
public interface FileDownloanListener {
    void onStart();

    /** @param progress 0-100 */
    void onProgress(int progress);

    /** @param path 下载完成的本地文件路径 */
    void onFinish(String path);

    void onFail(String errorInfo);
}
