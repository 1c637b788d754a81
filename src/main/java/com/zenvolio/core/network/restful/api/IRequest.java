/*
 * Everything AbstractApiRequest reads to build a request: token, URL, headers, body and path
 * parameters, response class and Volley method code.
 */
package com.zenvolio.core.network.restful.api;

import java.util.Map;

public interface IRequest {

	public String getToken();

	public String getUrl();

	public Map<String, String> getHeaders();

	public Map<String, String> getParams();

	public Map<String, String> getPathParams();

	public Class getResponseClazz();

	public int getMethod();

}
