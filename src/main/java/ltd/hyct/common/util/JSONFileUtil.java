/*
 * Reads a whole local file into a string for later JSON parsing.
 */
package ltd.hyct.common.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述： 读取本地 JSON 文件
 */
public class JSONFileUtil {

    /**
     * 以 UTF-8 读出整个文件；文件不存在或读取失败时返回空串（再解析时抛出 JSONException）
     */
    public static String ReadFile(String path) {
        // A null path is not caught here: FileInputStream throws NullPointerException, which is
        // not an IOException.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            // Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 8192-byte reads still decodes correctly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("JSONFileUtil", "ReadFile " + path + ": " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
