/*
 * Adds no fields; only what AbstractResponse carries is available.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RegisterV2SendCodeResponse extends AbstractResponse {

}
