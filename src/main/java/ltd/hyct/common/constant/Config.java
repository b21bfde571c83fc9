/*
 * Holds app-wide constants. ROOT_URL and the two speech addresses are read from JVM system
 * properties once, when the class initializes, and fall back to the built-in defaults; they stay
 * non-final, so code can reassign them later.
 */
package ltd.hyct.common.constant;

public class Config {
    public static final String AUTHORIZATION = "Authorization";

    /**
     * Starts empty and is not final, so any value comes from an assignment at runtime.
     */
    public static String ROOT_PIC_URL="";
    public static String ROOT_URL = System.getProperty("musicapp.rootUrl", "http:203.0.113.10/assist/");
    /** The speech service that judges a sight-singing recording: its token address and its recogniser. */
    public static String SPEECH_TOKEN_URL = System.getProperty("musicapp.speechTokenUrl", "https://openapi.baidu.com/oauth/2.0/token");
    public static String SPEECH_URL = System.getProperty("musicapp.speechUrl", "https://vop.baidu.com/pro_api");
    public static final Boolean DEBUG = false; //总配置文件

    public static final String SharedPreferences_URL = "ai_teaching";
    public static final String APP_NAME = "云律音乐艺考";
    public static final String APP_CLIENT_ID = "CLIENT_ID_music_assist_app";
}
