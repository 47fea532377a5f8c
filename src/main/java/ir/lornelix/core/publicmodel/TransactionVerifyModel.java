/*
 * Holds the outcome of a verified bank payment, together with its terminal and bank, as
 * Serializable. The constructor sets every field once. Only the card, terminal and bank have
 * getters.
 */
package ir.lornelix.core.publicmodel;

import java.io.Serializable;

/**
 * The outcome of a verified bank payment, returned to the host app.
 */
public class TransactionVerifyModel implements Serializable {
    private String orderId;
    private String callbackId;
    private String card;
    private TerminalModel terminal;
    private BankModel bank;
    private boolean verified;

    /**
     * Stores each argument as given, with no checks.
     */
    public TransactionVerifyModel(String orderId, String callbackId, String card, TerminalModel terminal,
                                  BankModel bank, boolean verified) {
        this.orderId = orderId;
        this.callbackId = callbackId;
        this.card = card;
        this.terminal = terminal;
        this.bank = bank;
        this.verified = verified;
    }

    public String getCard() {
        return card;
    }

    public TerminalModel getTerminal() {
        return terminal;
    }

    public BankModel getBank() {
        return bank;
    }
}
