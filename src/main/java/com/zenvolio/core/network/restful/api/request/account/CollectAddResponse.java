/*
 * The reply to the collect-add call: Gson fills collectId from the JSON key collect_id and leaves
 * it 0 when the key is absent.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class CollectAddResponse extends AbstractResponse {
	
	@SerializedName("collect_id")
	private long collectId;
	
	public long getCollectId() {
		return collectId;
	}
	
	public void setCollectId(long collectId) {
		this.collectId = collectId;
	}
}
