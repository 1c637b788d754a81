// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: headers and form fields of a request.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParameters.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBodyParameters() {
        return bodyParameters;
    }
}
