/*
 * Gathers the app's identity once, at construction: its API key, device, version and package. It
 * also creates a Service bound to the base URL from the manifest meta-data. For each call,
 * Service.request starts a new thread that runs send. send builds the query, opens an
 * HttpURLConnection, writes the JSON body and parses the reply with Gson. The outcome is then
 * posted to the main looper, so callbacks can touch views.
 */
package sdk.core.internal.api.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.json.JsonConverter;
import app.ui.UiHelper;
import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.lib.http.params.QueryParam;

import ir.lornelix.core.sdk.HillaSdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Describes this app to the payment server and sends its requests.
 */
public class ApiClient {
    /**
     * The host app's API key, sent in request bodies.
     */
    public final String appId;
    /**
     * Manufacturer and model, joined by a space.
     */
    public final String deviceName;
    public final String appVersion;
    public final String sdkVersion = "3.0.0";
    public final String packageName;
    public final Service service;

    public ApiClient(String apiKey, Context context) {
        appId = apiKey;
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        packageName = context.getPackageName();
        String versionName = "";
        try {
            // If the package is not found, or its versionName is null, appVersion ends up as "".
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = versionName == null ? "" : versionName;
        // When BASE_URL is absent the base is "", so URLs have no protocol, new URL throws and
        // every request ends in onFailure.
        service = new Service(HillaSdkConfig.getBaseUrl(context));
    }

    /**
     * Sends JSON requests to the server at baseUrl on a background thread and calls back on the
     * main thread.
     */
    public static class Service {
        public final String baseUrl;
        /**
         * A single Gson, which is thread-safe, is shared by the requests of this Service.
         */
        public final Gson gson = new Gson();

        public Service(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /**
         * A null params list throws inside send and, like every other Exception there, reaches
         * callback.onFailure instead of crashing the caller.
         */
        public <T> void request(final String path, final Class<T> type, final Object body,
                                final List<QueryParam> params, final String method,
                                final ApiCallback<T> callback) {
            // The handler is bound to the main looper, so the worker thread can post to it
            // whatever thread called request.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Each call gets a new thread, so concurrent requests run in parallel and their
            // callbacks may arrive in any order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ApiResponse<T> response = send(path, type, body, params, method);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(response);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e, UiHelper.errorCodeOf(e));
                            }
                        });
                    }
                }
            }, "lornelix-request").start();
        }

        private <T> ApiResponse<T> send(String path, Class<T> type, Object body, List<QueryParam> params,
                                        String method) throws Exception {
            StringBuilder query = new StringBuilder();
            // Parameters with a null value are skipped; the first kept one gets '?', the rest '&'.
            // For example, (a,"1"), (b,null), (c,"x y") gives ?a=1&c=x+y.
            for (QueryParam param : params) {
                if (param.value != null) {
                    query.append(query.length() == 0 ? '?' : '&')
                            .append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.value, "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path + query).openConnection();
            try {
                // A connect over 15 s or a read over 30 s throws a timeout, which reaches
                // onFailure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // Writing the body sends the request; getResponseCode then waits for the
                    // reply.
                    JsonConverter.create(gson).writeTo(body, connection.getOutputStream());
                }
                int code = connection.getResponseCode();
                // For codes of 400 and above the body comes from the error stream, which may be
                // null and then leaves the text empty.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    // Reads the whole body in 4 KB chunks before parsing.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        text.write(buffer, 0, n);
                    }
                    in.close();
                }
                String json = text.toString(StandardCharsets.UTF_8.name());
                // An empty or blank body gives a null body, for example for 204. A body that is
                // not valid JSON for type throws, so the request ends in onFailure even though an
                // HTTP code arrived.
                T parsed = json.trim().isEmpty() ? null : gson.fromJson(json, type);
                return new ApiResponse<>(code, parsed, connection.getResponseMessage());
            } finally {
                // The connection is released on success and when an exception is thrown.
                connection.disconnect();
            }
        }
    }
}
