/*
 * Performs an asynchronous HTTP GET with OkHttp and reports the outcome by posting the caller's
 * BaseEvent to the default EventBus. One shared instance is created lazily through a holder class.
 * Each fetch builds a new client and an empty header set, enqueues the request, and lets the
 * callback fill the event before posting it. The event is posted on every outcome: a 2xx reply, a
 * non-2xx reply, a failed body read and a network failure alike, so a subscriber always hears
 * back.
 */
package com.melrerio.zhytjj.api;

import com.melrerio.zhytjj.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EventHttpClient {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization guarantees it is created once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static EventHttpClient instance = new EventHttpClient();
    }

    public static EventHttpClient getInstance() {
        return InstanceHolder.instance;
    }

    private EventHttpClient() {
    }


    /**
     * Returns an empty header set, so requests carry only the headers OkHttp adds itself.
     */
    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        return builder.build();
    }

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(40, TimeUnit.SECONDS); // 连接超时
        builder.readTimeout(40, TimeUnit.SECONDS); // 读取超时
        builder.writeTimeout(40, TimeUnit.SECONDS); // 写入超时
        return builder.build();
    }

    public void fetch(String url, final BaseEvent event) {
        // A fresh client per call means fetches share no connection pool or dispatcher, and each
        // call gets the 40-second connect, read and write limits.
        OkHttpClient client = createClient();
        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(url);
        requestBuilder.headers(buildHeaders());
        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // result and success are set only for a 2xx response. Otherwise, or if reading
                    // the body throws, the event goes out with the values the caller gave it, and
                    // an unread body is closed.
                    if (response.isSuccessful()) {
                        event.result = response.body().string();
                        event.success = true;
                    } else {
                        response.close();
                    }
                    postEvent();
                }catch (Exception err) {
                    postEvent();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                postEvent();
            }

            private void postEvent() { EventBus.getDefault().post(event); }
        });
    }

}
