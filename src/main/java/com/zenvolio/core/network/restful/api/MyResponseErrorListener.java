/*
 * Lets a RetrofitCallback act as a Volley ErrorListener: Volley errors go to the inherited
 * handleOnFailure. The four Retrofit callbacks are final and empty, so calls on that side do
 * nothing and subclasses cannot change that. The boolean constructor passes the progress-dialog
 * choice through to the parent.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.network.restful.retrofit.RetrofitCallback;

import retrofit2.Call;

public class MyResponseErrorListener extends RetrofitCallback implements
		Response.ErrorListener {

	@Override
	protected String getTag() {
		return "MyResponseErrorListener";
	}

	public MyResponseErrorListener(Context context) {
		super(context);
	}

	public MyResponseErrorListener(Context context, boolean isShowProgressDialog) {
		super(context, isShowProgressDialog);
	}

	@Override
	final public void onReallyResponse(Call call, retrofit2.Response response) {
		//must cancel
	}

	@Override
	final public void onReallyFailure(Call call,  Throwable t) {
		//must cancel
	}

	@Override
	final public void onResponse(Call call, retrofit2.Response response) {
		//must cancel
	}

	@Override
	final public void onFailure(Call call,  Throwable t) {
		//must cancel
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		 handleOnFailure(error);
	}

}
