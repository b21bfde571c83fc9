/*
 * Supplies Retrofit converters for String request and response bodies and declines every other
 * type, so that Retrofit moves on to the next registered factory.
 */
package ltd.hyct.common.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 类描述： String 类型的请求体/返回体转换器（StringConverter、StringRequestBodyConverter），
 * 其它类型返回 null 交给下一个 Factory。
 */
public class StringConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check against String.class, so only a bare String type matches; any
        // generic or wrapped type gets null.
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            // Creates a new converter on every lookup, whereas the response side reuses
            // StringConverter.INSTANCE.
            return new StringRequestBodyConverter();
        }
        return null;
    }
}
