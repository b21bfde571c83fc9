/*
 * Sets up the app's folders under external storage, measures and clears the files in them, and
 * moves files to and from the server. The static initializer computes the path fields once, and
 * init() recomputes them and creates the folders. cacheDirs() is the one list that init,
 * getCacheSize and clearCache all walk, so a folder added there is created, measured and cleared.
 * Each download runs on its own new thread through one shared OkHttp client and writes to a
 * temporary "_part" file, which is renamed to the final name only after the whole body has
 * arrived. Uploads go through the shared request interface, and the file address is read from the
 * reply text.
 */
package ltd.hyct.common.file;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 类描述： 本地文件目录、缓存大小/清理、文件上传与下载
 * 目录都在外部存储根目录下的 ROOT_NAME 中；init() 在 Application.onCreate 中创建这些目录。
 * 目录路径中不含 "."，调用方用 path.indexOf(".") 取下载文件的文件名。
 */
public class FileManager {
    /**
     * Folder name under the external storage root; every path below hangs off it.
     */
    private static final String ROOT_NAME = "HYCTMusicAssist";

    /** 根目录 */
    public static String PATH_ROOT;
    /** 下载的试题文件（乐谱、音频、图片）及由试题生成的 midi */
    public static String PATH_试题;
    /** 作答时生成的文件（录音、作答乐谱） */
    public static String PATH_作答文件;
    /** 下载的作答答案文件 */
    public static String PATH_作答答案;
    /** Glide 图片磁盘缓存 */
    public static String PATH_图片缓存;
    /** 应用更新下载的安装包 */
    public static String UPDATEFILE;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object to
     * another thread.
     */
    private static volatile FileManager instance;
    /**
     * One client shared by every download, with 60-second connect and read timeouts. The read
     * timeout applies to each socket read, not to the whole transfer, so a large file that keeps
     * arriving slowly can still finish.
     */
    private final OkHttpClient downloadClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    static {
        // Runs when the class loads, so the PATH_ fields are already set for any caller that reads
        // them before init().
        initPaths();
    }

    private FileManager() {
    }

    public static FileManager getInstance() {
        // The first check skips the lock once the instance exists, and the second check stops two
        // threads that both waited on the lock from building two instances.
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) {
                    instance = new FileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds each path from the storage root. For example, PATH_试题 becomes "<external
     * root>/HYCTMusicAssist/question". UPDATEFILE names a file rather than a folder, so only its
     * parent "update" folder is ever created.
     */
    private static void initPaths() {
        PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_NAME;
        PATH_试题 = PATH_ROOT + File.separator + "question";
        PATH_作答文件 = PATH_ROOT + File.separator + "answer_file";
        PATH_作答答案 = PATH_ROOT + File.separator + "answer_result";
        PATH_图片缓存 = PATH_ROOT + File.separator + "image_cache";
        UPDATEFILE = PATH_ROOT + File.separator + "update" + File.separator + "update_app.apk";
    }

    /**
     * 创建应用使用的目录
     */
    public static void init() {
        // Recomputes the paths first, so the folders created match the current external storage
        // root.
        initPaths();
        for (File f : cacheDirs()) {
            if (!f.exists()) {
                // mkdirs also creates a missing root folder. Its result is ignored, so a failure
                // only shows up later when something tries to write there.
                f.mkdirs();
            }
        }
    }

    /** 应用的目录，也是可清理的缓存目录 */
    private static File[] cacheDirs() {
        // The update folder comes from UPDATEFILE's parent, so clearing the cache also removes a
        // downloaded installer.
        return new File[]{new File(PATH_试题), new File(PATH_作答文件), new File(PATH_作答答案),
                new File(PATH_图片缓存), new File(UPDATEFILE).getParentFile()};
    }

    /**
     * 缓存大小，如 "0B"、"12.50KB"、"3.20MB"
     */
    public static String getCacheSize() {
        // Sums every file in every folder recursively; a folder that does not exist counts as 0.
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return formatSize(size);
    }

    /**
     * 清空缓存目录中的文件（目录本身保留）
     */
    public static void clearCache() {
        // Deletes only the contents, so the folders stay and later writes need no second init().
        for (File dir : cacheDirs()) {
            // listFiles returns null for a missing folder or on an I/O error, and that case is
            // simply skipped.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    /**
     * A null or missing path gives 0, a file gives its length, and a folder gives the sum of its
     * children; folder entries themselves add nothing.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete fails on a non-empty
     * directory. Every failure is ignored silently.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Each unit is compared before rounding. For example, 1023 gives "1023B" and 12800 gives
     * "12.50KB". 3355443 bytes is 3276.8 KB and so gives "3.20MB". 1048575 bytes is 1023.999 KB,
     * which stays in KB and prints as "1024.00KB". Locale.US keeps the decimal point as a dot in
     * every locale.
     */
    static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024d;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024d);
    }

    /**
     * 下载文件到 dir 目录（文件名取 url 的最后一段，已存在则覆盖），在后台线程中进行
     */
    public void downloadFileByFileUrl(final String fileUrl, final String dir, final FileDownloanListener listener) {
        // An empty address fails at once on the caller's thread, before onStart is called and
        // without starting a thread.
        if (TextUtils.isEmpty(fileUrl)) {
            if (listener != null) {
                listener.onFail("文件地址为空");
            }
            return;
        }
        // Starts a new thread for every call, with no queue or limit; every listener callback
        // comes from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(fileUrl, dir, listener);
            }
        }, "FileManager-download").start();
    }

    /**
     * Reports onStart, then progress, then onFinish with the absolute path, or onFail; the HTTP
     * response is closed on every path.
     */
    private void download(String fileUrl, String dir, FileDownloanListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        File target = new File(dir, fileNameOf(fileUrl));
        // The partial file sits beside the target, for example "a.mp3_part", so an incomplete
        // download never appears under the final name.
        File part = new File(dir, target.getName() + "_part");
        Response response = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Blocks this thread until the headers arrive. An address that is not a valid http(s)
            // URL makes Request.Builder.url throw, and the catch below turns that into onFail.
            response = downloadClient.newCall(new Request.Builder().url(fileUrl).get().build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body reports the HTTP code; the finally block still
            // closes the response.
            if (!response.isSuccessful() || body == null) {
                if (listener != null) {
                    listener.onFail("下载失败：" + response.code());
                }
                return;
            }
            // contentLength is -1 when the server does not send a length; progress is then skipped
            // until the final 100.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0 && listener != null) {
                        // Long arithmetic avoids overflow on large files. For example, done=4096
                        // and total=10000 gives 40. A value is reported only when the whole
                        // percent changes, so there are at most about 101 calls.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            } finally {
                // Both streams are closed before the rename, so the partial file is complete on
                // disk when it is moved.
                out.close();
                in.close();
            }
            // Any file already at the target is removed first, so the new download replaces it.
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                // A failed rename throws into the catch, which deletes the partial file and
                // reports onFail.
                throw new IOException("无法保存文件 " + target);
            }
            if (listener != null) {
                // Makes sure 100 is always reported before onFinish, including when the length was
                // unknown and no progress was reported.
                if (lastProgress != 100) {
                    listener.onProgress(100);
                }
                listener.onFinish(target.getAbsolutePath());
            }
        } catch (Exception e) {
            // Removes whatever was partly written, so a failed download leaves no "_part" file
            // behind.
            part.delete();
            if (listener != null) {
                listener.onFail("下载失败：" + e.getMessage());
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** url 的最后一段路径（解码，去掉查询串） */
    private static String fileNameOf(String fileUrl) {
        String path = fileUrl;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            // A '+' is turned into %2B first so it decodes back to '+' and not to a space.
            // Malformed escapes throw IllegalArgumentException, and the name is then kept
            // undecoded.
            name = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        // Replaces characters that are not allowed in file names with '_', including any '/'
        // produced by decoding %2F.
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // An address ending in '/' leaves the name empty, and a name built from the current time
        // in milliseconds is used instead.
        return TextUtils.isEmpty(name) ? "file_" + System.currentTimeMillis() : name;
    }

    /**
     * 上传文件（multipart POST file/upload），成功时回调服务端返回的文件地址
     *
     * @param name 表单中文件的字段名（如 "answer"）
     */
    public void uploadFile(File file, String name, final FileUploadListener listener) {
        // The listener must not be null, because it is called directly. A missing file fails
        // synchronously, before onStart.
        if (file == null || !file.exists()) {
            listener.onFail("文件不存在");
            return;
        }
        listener.onStart();
        // An empty field name falls back to "file".
        HttpRequestUtil.mRequestInterface.uploadFile(filePart(TextUtils.isEmpty(name) ? "file" : name, file))
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (isError) {
                            // On error, the reply text is passed through unchanged as the failure
                            // message.
                            listener.onFail(responseModel);
                            return;
                        }
                        String fileUrl = urlOf(responseModel);
                        if (TextUtils.isEmpty(fileUrl)) {
                            listener.onFail("上传失败");
                        } else {
                            // The only progress ever reported is 100, on success; there are no
                            // intermediate values.
                            listener.onProgress(100);
                            listener.onFinish(fileUrl);
                        }
                    }
                });
    }

    /**
     * 上传并设置用户头像（multipart PUT user/image）
     */
    public void uploadFileToSetUserImg(File file, BaseCallback callback) {
        // Does not check that the file exists, always uses the field name "file", and leaves the
        // whole result to the caller's callback.
        HttpRequestUtil.mRequestInterface.swichUserImage(filePart("file", file)).enqueue(callback);
    }

    private static MultipartBody.Part filePart(String name, File file) {
        // Every file is sent as application/octet-stream under its own name. The RequestBody reads
        // the file when the request is written, not at this call.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }

    /** data 为文件地址字符串，或含 url / fileUrl 字段的对象 */
    private static String urlOf(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(data);
            if (e.isJsonPrimitive()) {
                return e.getAsString();
            }
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                for (String key : new String[]{"url", "fileUrl"}) {
                    if (o.has(key) && !o.get(key).isJsonNull()) {
                        return o.get(key).getAsString();
                    }
                }
            }
            return null;
        } catch (RuntimeException ex) {
            return data;
        }
    }
}
