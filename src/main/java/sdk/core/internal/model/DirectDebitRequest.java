/*
 * Request body that creates a direct debit agreement for one transaction at one bank; every field
 * is a string, so the dates and the daily and monthly counts travel as text.
 */
package sdk.core.internal.model;

/**
 * Creates a direct debit agreement; the dates are in seconds since the epoch.
 */
public class DirectDebitRequest {
    public final String transactionId;
    public final String appId;
    public final String startDate;
    public final String endDate;
    public final String bankId;
    /**
     * The counts are sent as typed, e.g. "2" and "10" from the add form's fields.
     */
    public final String dailyCount;
    public final String monthlyCount;

    public DirectDebitRequest(String transactionId, String appId, String startDate, String endDate,
                              String bankId, String dailyCount, String monthlyCount) {
        this.transactionId = transactionId;
        this.appId = appId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bankId = bankId;
        this.dailyCount = dailyCount;
        this.monthlyCount = monthlyCount;
    }
}
