/*
 * Request body that verifies one payment by its order id, transaction id and rrn.
 */
package sdk.core.internal.model;

public class VerifyRequest {
    public final String orderId;
    public final String transactionId;
    public final String rrn;

    public VerifyRequest(String orderId, String transactionId, String rrn) {
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.rrn = rrn;
    }
}
