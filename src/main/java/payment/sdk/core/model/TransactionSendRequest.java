/*
 * Holds the data for opening a transaction for a host app order. Every field is public and final
 * and is set once by the constructor.
 */
package payment.sdk.core.model;

/**
 * Opens a transaction for an order of the host app.
 */
public class TransactionSendRequest {
    /**
     * amount and orderId are longs; the example passes 125000 and 1001.
     */
    public final long amount;
    public final String phoneNumber;
    public final String description;
    public final long orderId;
    /**
     * ApiClient fills its own appId field with the host app's API key.
     */
    public final String appId;
    public final String additionalData;
    public final String appVersion;
    public final String packageName;
    public final String sku;

    public TransactionSendRequest(long amount, String phoneNumber, String description, long orderId, String appId,
                                  String additionalData, String appVersion, String packageName, String sku) {
        this.amount = amount;
        this.phoneNumber = phoneNumber;
        this.description = description;
        this.orderId = orderId;
        this.appId = appId;
        this.additionalData = additionalData;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.sku = sku;
    }
}
