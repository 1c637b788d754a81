package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BusinessListResponse extends AbstractResponse {
}
