/*
 * Bank list answer: the status plus the list of banks to choose from.
 */
package sdk.core.internal.model;

import ir.lornelix.core.publicmodel.BankModel;

import java.util.List;

public class BankListResponse extends BaseResponse {
    public List<BankModel> banks;
}
