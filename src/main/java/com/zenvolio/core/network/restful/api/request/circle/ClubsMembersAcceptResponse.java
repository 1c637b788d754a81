/*
 * Response type adding no fields of its own to AbstractResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ClubsMembersAcceptResponse extends AbstractResponse {

}
