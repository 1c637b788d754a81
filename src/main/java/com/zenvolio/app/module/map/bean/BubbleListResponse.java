package com.zenvolio.app.module.map.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BubbleListResponse extends AbstractResponse {
}
