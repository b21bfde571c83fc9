/*
 * Wraps a String as an OkHttp request body typed application/octet-stream; the package-private
 * constructor allows creation only within this package.
 */
package ltd.hyct.common.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class StringRequestBodyConverter implements Converter<String, RequestBody> {
    StringRequestBodyConverter() {

    }
    @Override
    public RequestBody convert(String value) throws IOException {
        return RequestBody.create(MediaType.parse("application/octet-stream"), value);
    }
}
