package sdk.core.internal.model;

/**
 * The status part of every server answer; serverDate is in seconds since the epoch.
 */
public class ResponseStatus {
    public int code;
    public String message;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a Date.
     */
    public long serverDate;
}
