/*
 * Declares no members, so a reply parsed into it exposes only what AbstractResponse provides.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RecommendResponse extends AbstractResponse {

}
