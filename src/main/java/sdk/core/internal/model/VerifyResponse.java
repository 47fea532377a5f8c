/*
 * Verify answer: the status plus the verified transaction model.
 */
package sdk.core.internal.model;

import ir.lornelix.core.publicmodel.TransactionVerifyModel;

public class VerifyResponse extends BaseResponse {
    public TransactionVerifyModel result;
}
