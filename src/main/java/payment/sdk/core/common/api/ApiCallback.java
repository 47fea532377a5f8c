package payment.sdk.core.common.api;

/**
 * Receives the outcome of a request on the main thread.
 */
public interface ApiCallback<T> {
    /**
     * The body may be null and the code any HTTP status; implementations check both.
     */
    void onResponse(ApiResponse<T> response);

    /**
     * A transport or parse error; message is UiHelper.errorCodeOf(error).
     */
    void onFailure(Throwable error, String message);
}
