package sdk.core.internal.model;

/**
 * The bank page where the user confirms a new direct debit agreement.
 */
public class RedirectInfo {
    /**
     * Plain field, null until the answer sets it.
     */
    public String url;
}
