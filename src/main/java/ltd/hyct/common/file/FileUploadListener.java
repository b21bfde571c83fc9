/*
 * Receives one upload's start, its final progress and the server's file address or failure
 * message.
 */
package ltd.hyct.common.file;

/**
 * 类描述： FileManager.uploadFile 的回调（主线程）
 */
public interface FileUploadListener {
    void onStart();

    /** @param progress 0-100 */
    void onProgress(int progress);

    /** @param fileUrl 服务端返回的文件地址 */
    void onFinish(String fileUrl);

    void onFail(String msg);
}
