/*
 * Response type adding no fields of its own to AbstractResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ForgetV2SendCodeResponse extends AbstractResponse {

}
