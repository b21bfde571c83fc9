/*
 * Builds a single shared HttpRequestInterface once, when the class is first loaded, and exposes it
 * through the static field for calls that need no Authorization header. Its HTTP client does not
 * retry failed connections and waits up to 60 seconds to connect, write and read.
 */
package ltd.hyct.common.net;

import java.util.concurrent.TimeUnit;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.interfaces.HttpRequestInterface;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 类描述： 不带 Authorization 头的网络请求工具类（注册、短信验证码等登录前的接口）
 */
public class HttpRequestUtilWithoutToken {
    //声明网络请求对象
    public static HttpRequestInterface mRequestInterface;

    static {
        // Retrofit consults converter factories in the order they are added, so
        // StringConverterFactory gets the first chance at each body type and Gson handles what it
        // declines.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.ROOT_URL)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build())
                .build();
        mRequestInterface = retrofit.create(HttpRequestInterface.class);
    }
}
