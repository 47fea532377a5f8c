/*
 * Request body that registers a device for an app, along with the app and SDK versions; all five
 * strings are set once in the constructor.
 */
package sdk.core.internal.model;

public class RegisterRequest {
    public final String requestId;
    public final String deviceName;
    public final String appId;
    public final String appVersion;
    public final String sdkVersion;

    public RegisterRequest(String requestId, String deviceName, String appId, String appVersion, String sdkVersion) {
        this.requestId = requestId;
        this.deviceName = deviceName;
        this.appId = appId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }
}
