/*
 * Request body that pays a transaction from an existing payman, which it names by both its code
 * and its id.
 */
package sdk.internal.core.model;

public class DirectdebitPayRequest {
    public final String transactionId;
    public final String appId;
    public final String paymanCode;
    public final String paymanId;

    public DirectdebitPayRequest(String transactionId, String appId, String paymanCode, String paymanId) {
        this.transactionId = transactionId;
        this.appId = appId;
        this.paymanCode = paymanCode;
        this.paymanId = paymanId;
    }
}
