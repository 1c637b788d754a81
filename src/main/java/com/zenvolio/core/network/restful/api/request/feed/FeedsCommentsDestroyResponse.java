/*
 * Response type adding no fields of its own to AbstractResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FeedsCommentsDestroyResponse extends AbstractResponse {

}
