/*
 * List answer: the status plus the stored paymans the list screen shows.
 */
package sdk.internal.core.model;

import sdk.core.internal.model.BaseResponse;

import java.util.List;

public class DirectdebitListResponse extends BaseResponse {
    public List<PaymanModel> paymans;
}
