/*
 * Turns a plain interface into a JSON-over-HTTP client. getService returns a dynamic proxy, and
 * each call on it becomes a blocking POST on the OkHttp client shared with HttpUtil. init keeps
 * the application context, and BaseDto reads it when a request body is built, so init must run
 * before any DTO is created. Calls block, so they belong off the main thread, for example through
 * AppExecutors.
 */
package com.melrerio.net;

import android.content.Context;

import com.google.gson.Gson;
import com.melrerio.net.util.HttpUtil;

import java.io.IOException;
import java.lang.reflect.Proxy;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Package-private and null until init runs.
     */
    static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    // Each call POSTs its argument as JSON to <melrerio.api.url>/<method name>; failures give code -1.
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // Object methods such as toString or hashCode run on the HttpUtils instance instead of
            // becoming requests.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            try {
                String base = System.getProperty("melrerio.api.url");
                if (base == null || base.isEmpty()) {
                    throw new IOException("melrerio.api.url is not set");
                }
                // Only the first argument becomes the body, so a service method takes one DTO. A
                // method with no arguments has a null args array, and that exception lands in the
                // -1 reply.
                Request request = new Request.Builder().url(base + "/" + method.getName())
                        .post(RequestBody.create(GSON.toJson(args[0]), JSON)).build();
                try (Response response = HttpUtil.CLIENT.newCall(request).execute()) {
                    // The declared generic return type, such as
                    // DataResponse<PagedList<ScenicSpotVO>>, drives parsing, so nested types come
                    // back typed. An empty body parses to null.
                    Object result = GSON.fromJson(response.body().string(), method.getGenericReturnType());
                    if (result == null) {
                        throw new IOException("empty response");
                    }
                    return result;
                }
            } catch (Exception e) {
                // The failure reply is a DataResponse whatever the declared return type, so
                // service methods should declare DataResponse to receive it.
                DataResponse<Object> failed = new DataResponse<>();
                failed.code = -1;
                failed.msg = e.toString();
                return failed;
            }
        });
    }
}
