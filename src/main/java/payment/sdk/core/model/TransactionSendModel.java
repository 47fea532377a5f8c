package payment.sdk.core.model;

/**
 * The transaction the server opened: its amount (in the server's unit, a tenth of it is shown),
 * terminal, bank portal address and the payment methods it enables.
 */
public class TransactionSendModel {
    /**
     * Gson fills these fields from the server's JSON by field name, so renaming one loses its
     * value. A key that is absent leaves null or false.
     */
    public String transactionId;
    public String amount;
    private String terminalName;
    private String terminalNumber;
    private String portalUrl;
    private boolean innerPayment;
    private boolean bankPortal;
    private boolean wallet;
    private boolean directDebit;

    public String getTerminalName() {
        return terminalName;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public boolean isInnerPaymentEnabled() {
        return innerPayment;
    }

    public boolean isBankPortalEnabled() {
        return bankPortal;
    }

    public boolean isWalletEnabled() {
        return wallet;
    }

    public boolean isDirectDebitEnabled() {
        return directDebit;
    }
}
