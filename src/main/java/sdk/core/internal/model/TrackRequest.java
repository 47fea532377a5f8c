/*
 * Request body that sends a batch of stored events in one call, tagged with the app id and the app
 * and SDK versions.
 */
package sdk.core.internal.model;

import java.util.List;

public class TrackRequest {
    public final String appId;
    public final String appVersion;
    public final String sdkVersion;
    public final List<TrackedEvent> events;

    public TrackRequest(String appId, String appVersion, String sdkVersion, List<TrackedEvent> events) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.events = events;
    }
}
