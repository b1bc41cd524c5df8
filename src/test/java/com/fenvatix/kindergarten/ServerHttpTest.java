/*
 * Checks how MyHttpUtils, driven through ServerTestBase.call against the local SchoolServer, sorts
 * replies. Code 200 reaches success with the raw JSON, any other code reaches fail as "code
 * message", and a transport failure reaches fail with code 0. It also covers the signing key and
 * the session id.
 */
package com.fenvatix.kindergarten;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reply rules of MyHttpUtils against the stand-in server. */
public class ServerHttpTest extends ServerTestBase {
	@Test
	public void codeTwoHundredGoesToSuccessOthersToFail() throws Exception {
		// On success call returns the raw JSON, so the code is read back from it.
		JSONObject reply = new JSONObject(call(RequstManagerWraper.sendVerifyNum(), "mobile", "13800000000", "type", "login"));
		assertEquals(200, reply.getInt("code"));
		assertEquals(6, smsCode("13800000000").length());
		// a refused login is still a reply of the server: success with data.code "0"
		reply = new JSONObject(call(RequstManagerWraper.login(), "mobile", "13800000000", "smsVrfCode", "x"));
		assertEquals("0", reply.getJSONObject("data").getString("code"));
		// A seven-digit mobile is refused with code 400.
		assertEquals("400 手机号非法", call(RequstManagerWraper.sendVerifyNum(), "mobile", "1380000", "type", "login"));
		assertTrue(call(RequstManagerWraper.ApiUrl + "jxtpMember/none").startsWith("404 "));
	}

	@Test
	public void badDigestFails() {
		// The key is static and shared, so the finally block restores it for later tests.
		MyappInfo.app_secrct_key = "OTHER_KEY";
		try {
			assertEquals("510 签名错误", call(RequstManagerWraper.sendVerifyNum(), "mobile", "13800000000", "type", "login"));
		} finally {
			MyappInfo.app_secrct_key = "YOUR_APP_SECRET_KEY";
		}
	}

	@Test
	public void loginPathsNeedTheSession() throws Exception {
		assertEquals("512 请先登录", call(RequstManagerWraper.getMemberInfoUrl()));
		loginParent("13800000000");
		String sid = MyappInfo.get_LoginInfoData().get_sid();
		assertEquals(200, new JSONObject(call(RequstManagerWraper.getMemberInfoUrl())).getInt("code"));
		// A second login issues a new sid, so restoring the old one should be refused with 513.
		loginParent("13800000000");
		MyappInfo.get_LoginInfoData().set_sid(sid);
		assertTrue(call(RequstManagerWraper.getMemberInfoUrl()).startsWith("513 "));
	}

	@Test
	public void transportFailureAndEmptyUrlFail() {
		// With the server stopped the connection fails, and the request goes to fail with code 0,
		// as with an empty url.
		server.stop();
		assertTrue(call(RequstManagerWraper.getMemberInfoUrl()).startsWith("0 网络"));
		assertTrue(call("").startsWith("0 网络"));
	}
}
