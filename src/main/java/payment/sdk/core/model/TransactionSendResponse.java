/*
 * A server answer that carries the opened transaction alongside BaseResponse's fields.
 */
package payment.sdk.core.model;

import sdk.core.internal.model.BaseResponse;

public class TransactionSendResponse extends BaseResponse {
    public TransactionSendModel transaction;
}
