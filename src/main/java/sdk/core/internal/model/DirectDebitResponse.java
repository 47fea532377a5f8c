/*
 * Create answer: the status plus where the user confirms the agreement.
 */
package sdk.core.internal.model;

public class DirectDebitResponse extends BaseResponse {
    public RedirectInfo redirect;
}
