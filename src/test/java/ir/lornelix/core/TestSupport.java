/*
 * These helpers are shared by the server-backed tests. configure writes the API key and base URL
 * into the application meta-data held by Robolectric's package manager, where the SDK reads them.
 * closedAddress gives a loopback URL with no listener, and await polls a condition while draining
 * the main looper. request sends one call through the SDK's ApiClient and blocks in await until
 * the answer arrives.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.lib.http.params.QueryParam;

/** Points the SDK's meta-data at a server, and waits for answers on the main looper. */
public final class TestSupport {

    /**
     * Each call overwrites both keys, so the last call before an activity or client reads them
     * wins.
     */
    public static void configure(String apiKey, String baseUrl) {
        Context context = RuntimeEnvironment.getApplication();
        // The mutable package info is the one Robolectric serves to later lookups, so edits here
        // are seen by the SDK.
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a bundle is created first.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("ir.lornelix.core.API_KEY", apiKey);
        info.metaData.putString("ir.lornelix.core.BASE_URL", baseUrl);
    }

    /** An address where nothing listens. */
    public static String closedAddress() throws Exception {
        // Port 0 lets the system choose a free port. The socket closes on return, so connections
        // to that port are refused unless something else binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Each round idles the main looper so posted callbacks run, then sleeps 10 ms to let
     * background threads progress. One final check after the ten-second deadline passes a
     * condition that turned true in the last round.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Sends a request with key-1 through the SDK's own client and returns the body of its answer. */
    public static <T> T request(String path, String action, String uid, Object body, Class<T> type)
            throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The client always uses key-1, whatever key the meta-data holds.
        ApiClient client = new ApiClient("key-1", context);
        AtomicReference<ApiResponse<T>> answer = new AtomicReference<>();
        // action and uid go out as query parameters, and action may be null, as ServerTest passes
        // it.
        client.service.request(path, type, body,
                Arrays.asList(new QueryParam("action", action), new QueryParam("uid", uid)), "POST",
                new ApiCallback<T>() {
                    @Override
                    public void onResponse(ApiResponse<T> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String message) {
                        fail(message);
                    }
                });
        await(() -> answer.get() != null);
        // Only the body is returned; the response's other fields are not checked.
        return answer.get().body;
    }
}
