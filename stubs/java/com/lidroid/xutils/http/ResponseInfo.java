// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: a finished request's status and
// result (the reply text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
