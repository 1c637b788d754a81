/*
 * A general-purpose parameter set whose URL, response class and HTTP method are chosen at runtime
 * through setters instead of being fixed by a subclass. The typed putParam overloads write into
 * the inherited params map.
 */
package com.zenvolio.core.network.restful.api;

import com.zenvolio.core.util.LogUtils;

public class ApiParam extends BaseApiParam {

    private static final String TAG = "ApiParam";
    /**
     * -100 marks that no method was chosen; getMethod then falls back to the inherited POST.
     */
    private int method = -100;
    private String url;
	private Class clazz;
	
	public ApiParam() {
		super();
	}
	
	public ApiParam(String accessToken) {
		super(accessToken);
	}
	
	public ApiParam(String url, Class clazz) {
		super();
		this.url = url;
		this.clazz = clazz;
	}
	
	public ApiParam(String accessToken, String url, Class clazz) {
		super(accessToken);
		this.url = url;
		this.clazz = clazz;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	protected String getRestUrl() {
		// Fails fast with IllegalArgumentException when neither a constructor nor setUrl supplied
		// an address.
		if (url == null)
			throw new IllegalArgumentException("url 为 null");
		return url;
	}

	public void setResponseClazz(Class clazz) {
		this.clazz = clazz;
	}
	
	@Override
	public Class getResponseClazz() {
		if (clazz == null) 
			throw new IllegalArgumentException("ResponseClazz 为 null");
		return clazz;
	}
	
	public void putParam(String key, String value) {
		// A null String is logged and dropped, so the key is left absent, or at its earlier value,
		// and is never sent as null.
		if (value != null)
			params.put(key, value);
		else 
			LogUtils.e(TAG, "putParam, String value should be not null!");
	}
	
	public void putParam(String key, long value) {
		// Numbers are stored as their String.valueOf text, e.g. 2.5f becomes "2.5".
		params.put(key, String.valueOf(value));
	}
	
	public void putParam(String key, int value) {
		params.put(key, String.valueOf(value));
	}
	
	public void putParam(String key, float value) {
		params.put(key, String.valueOf(value));
	}
    public void putParam(String key, double value) {
        params.put(key, String.valueOf(value));
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public int getMethod() {
        return method == -100 ? super.getMethod() : method;
    }

}
