/*
 * Request body for the bank list, carrying the app id and its secret key.
 */
package sdk.core.internal.model;

public class BankListRequest {
    public final String appId;
    public final String secretKey;

    public BankListRequest(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }
}
