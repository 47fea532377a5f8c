/*
 * Request body that lists the paymans for a transaction and app id.
 */
package sdk.internal.core.model;

public class DirectdebitListRequest {
    public final String transactionId;
    public final String appId;

    public DirectdebitListRequest(String transactionId, String appId) {
        this.transactionId = transactionId;
        this.appId = appId;
    }
}
