/*
 * Callback contract for a download, with one method per outcome and an int argument for progress
 * updates.
 */
package ltd.hyct.common.util;

/**
 * 类描述： DownLoadManagerUtils 的下载回调（在下载线程中回调）
 */
public interface OnDownLoadTaskListener {
    void onSuccess();

    void onProgress(int progress);

    void onFailed();

    void onPaused();

    void onCanceled();

    void onException();
}
