// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: request headers and form body
// parameters, each kept in the order added.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
