package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ActivityGfActGetJoinListResponse extends AbstractResponse {

}
