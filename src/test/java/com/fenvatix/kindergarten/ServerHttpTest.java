package com.fenvatix.kindergarten;

import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reply rules of MyHttpUtils against the stand-in server. */
public class ServerHttpTest extends ServerTestBase {
	@Test
	public void codeTwoHundredGoesToSuccessOthersToFail() throws Exception {
		JSONObject reply = new JSONObject(call(RequstManagerWraper.sendVerifyNum(), "mobile", "13800000000", "type", "login"));
		assertEquals(200, reply.getInt("code"));
		assertEquals(6, smsCode("13800000000").length());
		// a refused login is still a reply of the server: success with data.code "0"
		reply = new JSONObject(call(RequstManagerWraper.login(), "mobile", "13800000000", "smsVrfCode", "x"));
		assertEquals("0", reply.getJSONObject("data").getString("code"));
		assertEquals("400 手机号非法", call(RequstManagerWraper.sendVerifyNum(), "mobile", "1380000", "type", "login"));
		assertTrue(call(RequstManagerWraper.ApiUrl + "jxtpMember/none").startsWith("404 "));
	}

	@Test
	public void transportFailureAndEmptyUrlFail() {
		server.stop();
		assertTrue(call(RequstManagerWraper.getMemberInfoUrl()).startsWith("0 网络"));
		assertTrue(call("").startsWith("0 网络"));
	}
}
