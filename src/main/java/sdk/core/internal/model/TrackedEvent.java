package sdk.core.internal.model;

/**
 * One stored event: its name, the lastSeen value given with it, and when it was stored (ms).
 */
public class TrackedEvent {
    public final String event;
    public final String lastSeen;
    /**
     * Milliseconds as a decimal string, unlike the second-based dates elsewhere.
     */
    public final String time;

    public TrackedEvent(String event, String lastSeen, String time) {
        this.event = event;
        this.lastSeen = lastSeen;
        this.time = time;
    }
}
