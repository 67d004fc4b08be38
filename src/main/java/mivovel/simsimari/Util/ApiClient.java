/*
 * Sends one form POST per call over a shared OkHttp client and returns the body text, turning
 * replies outside the 2xx range into an IOException.
 */
package mivovel.simsimari.Util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a form to the app's HTTP API and returns the reply body. The system property
 * "simsimari.api" (unset by default), such as "http://127.0.0.1:8080", sends every request to
 * that base address instead, keeping the path.
 */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static String post(String url, RequestBody body) throws IOException {
        String base = System.getProperty("simsimari.api");
        if (base != null) {
            // Only the encoded path is kept, so a url whose path is /API/home goes to the base
            // plus /API/home and any query string is dropped.
            url = base + HttpUrl.get(url).encodedPath();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        // The response is closed on both the error and the success path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(url + " answered " + response.code());
            }
            return response.body().string();
        }
    }
}
