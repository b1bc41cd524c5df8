/*
 * Builds a form request from name-value pairs, signs it, sends it with xUtils HttpUtils and sorts
 * the reply. Callers add params with addBodyParam, then call send. The JSON code field decides
 * between success and fail, and the two not-logged-in codes also trigger
 * JSONResponseProcess.loginLost.
 */
package com.fenvatix.kindergarten.net;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 网络请求：业务参数加上客户端参数和签名(MyappInfo.getSig)以表单提交，
 * 返回码200交给success，其余返回码和网络错误交给fail，均在主线程回调。
 */
public class MyHttpUtils {
	/**
	 * props and values are parallel lists: index i of each forms one param, in the order added,
	 * and a repeated name is sent twice.
	 */
	private ArrayList<String> props = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();

	public interface OnNetCallBack {
		void success(String result);

		void fail(int code, String message);
	}

	public void addBodyParam(String name, String value) {
		props.add(name);
		values.add(value);
	}

	public void send(HttpRequest.HttpMethod method, String url, final OnNetCallBack callBack) {
		RequestParams params = new RequestParams();
		// The digest is computed from the business params only, before being added itself as the
		// last field.
		String digest = MyappInfo.getSig(props, values);
		for (int i = 0; i < props.size(); i++) {
			params.addBodyParameter(props.get(i), values.get(i));
		}
		params.addBodyParameter("digest", digest);
		new HttpUtils().send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JsonObject object = JsonObject.parse(responseInfo.result);
				if (object == null) {
					// A body that isn't a JSON object, including an empty one, becomes a fail with
					// the server-error code.
					callBack.fail(RequstManagerWraper.ResponseDataServer_Err, "服务器数据异常，请稍后重试");
					return;
				}
				// A missing code reads as 0 through getNum.
				int code = (int) object.getNum("code");
				String message = object.getString("message");
				if (code == RequstManagerWraper.ResponseDataOK) {
					// A reply that logs the member in or tells the member's class carries the ids.
					JsonObject data = object.getJsonObject("data");
					if (data != null) {
						MyappInfo.get_LoginInfoData().set_userId(data.getString("userId"));
						MyappInfo.get_LoginInfoData().set_sid(data.getString("sid"));
						MyappInfo.get_LoginInfoData().set_classId(data.getString("classId"));
					}
					// success gets the raw text, so callers parse it again.
					callBack.success(responseInfo.result);
				} else {
					if (code == RequstManagerWraper.ResponseDataNotLogin_Err || code == RequstManagerWraper.ResponseDataRepeatLogin_Err) {
						// Runs before fail, so the callback is called with screens already
						// finishing and the login page started.
						JSONResponseProcess.loginLost();
					}
					callBack.fail(code, message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's msg is replaced with a fixed network-error text.
				callBack.fail(error.getExceptionCode(), "网络连接失败，请检查网络后重试");
			}
		});
	}
}
