// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: a form POST that gives the reply text, and a
// GET into a file with progress, run on a small thread pool over HttpURLConnection; every callback
// runs on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Unlike xUtils, this stub's send returns nothing, where xUtils returns an HttpHandler that
	 * can cancel the request.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		EXECUTOR.execute(() -> {
			post(callBack::onStart);
			try {
				HttpURLConnection c = open(url, method.name(), params);
				StringBuilder body = new StringBuilder();
				for (String[] p : params.getBodyParams()) {
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
				}
				byte[] bytes = body.toString().getBytes("UTF-8");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = c.getOutputStream();
				out.write(bytes);
				out.close();
				check(c);
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				copy(c.getInputStream(), text, -1, null);
				String result = text.toString("UTF-8");
				post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} catch (Exception e) {
				fail(callBack, e);
			}
		});
	}

	/**
	 * Unlike xUtils, this stub's download returns nothing, where xUtils returns an HttpHandler
	 * that can cancel the download.
	 */
	public void download(String url, String target, RequestParams params, RequestCallBack<File> callBack) {
		EXECUTOR.execute(() -> {
			post(callBack::onStart);
			try {
				File file = new File(target);
				get(url, params, file, callBack);
				post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (Exception e) {
				fail(callBack, e);
			}
		});
	}

	/** GETs url into file (making its folder), reporting progress to callBack when one is given. */
	static void get(String url, RequestParams params, File file, RequestCallBack<?> callBack) throws IOException, HttpException {
		HttpURLConnection c = open(url, "GET", params);
		check(c);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		copy(c.getInputStream(), new FileOutputStream(file), c.getContentLength(), callBack);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static HttpURLConnection open(String url, String method, RequestParams params) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		if (params != null) for (String[] h : params.getHeaders()) c.addRequestProperty(h[0], h[1]);
		return c;
	}

	private static void check(HttpURLConnection c) throws IOException, HttpException {
		int code = c.getResponseCode();
		if (code >= 300) {
			c.disconnect();
			throw new HttpException(code, code + " " + c.getResponseMessage());
		}
	}

	/** Copies in to out; with a callBack, posts onLoading at most every 300 ms and once at the end. */
	private static void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0, last = 0;
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				if (callBack != null && System.currentTimeMillis() - last >= 300) {
					last = System.currentTimeMillis();
					loading(callBack, total, current);
				}
			}
			if (callBack != null) loading(callBack, total, current);
		} finally {
			in.close();
			out.close();
		}
	}

	private static void loading(RequestCallBack<?> callBack, long total, long current) {
		post(() -> callBack.onLoading(total, current, false));
	}

	private static void fail(RequestCallBack<?> callBack, Exception e) {
		HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
		post(() -> callBack.onFailure(error, error.getMessage()));
	}
}
