/*
 * Holds the outcome of a direct debit payment as a Serializable object whose terminal and bank are
 * Serializable too, so the whole graph can be serialized. Every field is set once, in the
 * constructor, and has no setter.
 */
package ir.lornelix.core.publicmodel;

import java.io.Serializable;

/**
 * The outcome of a direct debit payment, returned to the host app.
 */
public class DirectdebitPayModel implements Serializable {
    private String transactionId;
    private String orderId;
    private String transactionAmount;
    private TerminalModel terminal;
    private BankModel bank;
    private boolean paid;

    /**
     * Stores each value as given; there are no null or format checks, so callers must pass
     * complete data.
     */
    public DirectdebitPayModel(String transactionId, String orderId, String transactionAmount,
                               TerminalModel terminal, BankModel bank, boolean paid) {
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.transactionAmount = transactionAmount;
        this.terminal = terminal;
        this.bank = bank;
        this.paid = paid;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public TerminalModel getTerminal() {
        return terminal;
    }

    public BankModel getBank() {
        return bank;
    }
}
