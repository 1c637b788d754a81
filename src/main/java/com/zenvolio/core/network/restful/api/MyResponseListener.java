/*
 * Lets a RetrofitCallback act as a Volley success Listener: the single-argument onResponse
 * forwards the parsed result to the inherited handleOnResponse. The Retrofit callbacks, including
 * the two-argument onResponse, are final and empty, so subclasses cannot attach behaviour there.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.zenvolio.core.network.restful.retrofit.RetrofitCallback;

import retrofit2.Call;

public class MyResponseListener<T> extends RetrofitCallback<T> implements Response.Listener<T> {

	@Override
	protected String getTag() {
		return "MyResponseListener";
	}

	public MyResponseListener(Context context) {
		super(context);
	}

	public MyResponseListener(Context context, boolean isShowProgressDialog) {
		super(context, isShowProgressDialog);
	}

	@Override
	final public void onReallyResponse(Call<T> call, retrofit2.Response<T> response) {
		//must cancel
	}

	@Override
	final public void onReallyFailure(Call<T> call,  Throwable t) {
		//must cancel
	}

	@Override
	final public void onResponse(Call<T> call, retrofit2.Response<T> response) {
		//must cancel
	}

	@Override
	final public void onFailure(Call<T> call,  Throwable t) {
		//must cancel
	}

	@Override
	public void onResponse(T response) {
		 handleOnResponse(response);
	}
}
