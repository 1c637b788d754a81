/*
 * Declares no members of its own beyond AbstractResponse.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RecordResponse extends AbstractResponse {

}
