/*
 * Built only through Builder, which defaults to BASIC and the tag LoggingI for both logs; requests
 * log under requestTag, responses under tag.
 */
package app.logging.interceptor;

import android.util.Log;

import com.ihsanbal.logging.Level;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the HTTP logging interceptor library: an okhttp3 Interceptor that logs each call
 * at its level (NONE logs nothing, BASIC the request line and status, HEADERS adds the headers;
 * BODY logs like HEADERS here).
 */
public final class HttpLogConfig implements Interceptor {
    private final Level level;
    private final String tag;
    private final String requestTag;

    private HttpLogConfig(Builder builder) {
        level = builder.level;
        tag = builder.tag;
        requestTag = builder.requestTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.i(requestTag, request.method() + " " + request.url());
        if (level != Level.BASIC) {
            Log.i(requestTag, request.headers().toString());
        }
        Response response = chain.proceed(request);
        Log.i(tag, response.code() + " " + request.url());
        if (level != Level.BASIC) {
            Log.i(tag, response.headers().toString());
        }
        return response;
    }

    public static final class Builder {
        private Level level = Level.BASIC;
        private String tag = "LoggingI";
        private String requestTag = "LoggingI";
        private int methodCount;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder setMethodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRequestTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public HttpLogConfig build() {
            return new HttpLogConfig(this);
        }
    }
}
