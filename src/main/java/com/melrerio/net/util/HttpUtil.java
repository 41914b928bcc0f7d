/*
 * Owns the single OkHttp client and offers a blocking GET that returns the body text.
 */
package com.melrerio.net.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    // Shared with HttpUtils.
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Blocks, so call it off the main thread; the response is closed even when reading the body
     * throws.
     */
    public static String getJson(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
