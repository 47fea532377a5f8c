/*
 * Pay answer: the status plus the pay model returned to the caller.
 */
package sdk.internal.core.model;

import sdk.core.internal.model.BaseResponse;

import ir.lornelix.core.publicmodel.DirectdebitPayModel;

public class DirectdebitPayResponse extends BaseResponse {
    public DirectdebitPayModel payModel;
}
