/*
 * A concrete Volley request. After the base constructor has copied the IRequest, it adds a token
 * form parameter when the token is non-empty, and it decodes the response body with Gson into the
 * response class that the IRequest names.
 */
package com.zenvolio.core.network.restful.api;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class ApiRequest<T> extends AbstractApiRequest<T> {
	
	private final Gson gson;
	private final Class<T> clazz;

	public ApiRequest(IRequest request,
					Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(request, listener, errorListener);
		if (!TextUtils.isEmpty(request.getToken()))
			setParam("token", request.getToken());
		gson = new Gson();
        clazz = request.getResponseClazz();
    }

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		  try {
              // The charset comes from the Content-Type header, e.g. charset=ISO-8859-1, and
              // defaults to UTF-8 when none is given.
              String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
              return Response.success(gson.fromJson(json, clazz),
                      HttpHeaderParser.parseCacheHeaders(response));
          } catch (UnsupportedEncodingException e) {
              return Response.error(new ParseError(e));
          }catch (JsonSyntaxException e) {
              return Response.error(new ParseError(e));
          }
      }

}
