package sdk.core.internal.model;

/**
 * A server answer that carries only its status; the other answers extend it.
 */
public class BaseResponse {
    /**
     * Null until set; subclasses add their own fields beside it.
     */
    public ResponseStatus status;
}
