package payment.sdk.core.common.api;

/**
 * An answer of the server: the HTTP code and message, and the body parsed from JSON (null when
 * the answer has none).
 */
public class ApiResponse<T> {
    /**
     * A 4xx or 5xx status arrives here too, with its error body parsed, not through onFailure.
     */
    public final int code;
    public final T body;
    public final String message;

    public ApiResponse(int code, T body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }
}
