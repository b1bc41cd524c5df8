package com.fenvatix.kindergarten;

import android.os.Looper;

import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.Md5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in school server, reached through http.proxyHost/Port.
 * The seed has the class 小一班 (invite code SUN101) of teacher wanglaos / 12345678.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected static final String TEACHER = "wanglaos", TEACHER_PWD = "12345678", INVITE = "SUN101";
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until no request is under way and nothing is left to run. */
	protected void idle() {
		waitFor(new Callable<Boolean>() {
			int quiet;

			public Boolean call() {
				boolean busy = server.busy() || !shadowOf(Looper.getMainLooper()).isIdle() || queued() > 0;
				for (Thread t : Thread.getAllStackTraces().keySet())
					busy |= t.getName().equals("xutils") && t.getState() == Thread.State.RUNNABLE;
				quiet = busy ? 0 : quiet + 1;
				return quiet > 5;
			}
		});
	}

	private static long queued() {
		try {
			Field f = HttpUtils.class.getDeclaredField("EXECUTOR");
			f.setAccessible(true);
			ThreadPoolExecutor e = (ThreadPoolExecutor) f.get(null);
			return e.getTaskCount() - e.getCompletedTaskCount();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until done is true (30 s at most, for a loaded machine). */
	protected void waitFor(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) return;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		assertTrue("timed out", false);
	}

	/** The SMS code the server last sent to mobile. */
	protected String smsCode(String mobile) {
		return server.smsCodes.get(mobile);
	}

	/** Posts the name, value pairs to url through MyHttpUtils: the raw reply, or "code message" on fail. */
	protected String call(String url, String... kv) {
		final String[] out = new String[1];
		MyHttpUtils http = new MyHttpUtils();
		for (int i = 0; i < kv.length; i += 2) http.addBodyParam(kv[i], kv[i + 1]);
		http.send(HttpRequest.HttpMethod.POST, url, new MyHttpUtils.OnNetCallBack() {
			public void success(String result) {
				out[0] = result;
			}

			public void fail(int code, String message) {
				out[0] = code + " " + message;
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** Logs a parent in by an SMS code (MyHttpUtils stores the ids); returns the reply's data. */
	protected JSONObject loginParent(String mobile) throws Exception {
		call(RequstManagerWraper.sendVerifyNum(), "mobile", mobile, "type", "login");
		return data(call(RequstManagerWraper.login(), "mobile", mobile, "smsVrfCode", smsCode(mobile)));
	}

	/** Logs a teacher in by account (or mobile) and password; returns the reply's data. */
	protected JSONObject loginTeacher(String acct, String password) throws Exception {
		return data(call(RequstManagerWraper.loginTec(), "acct", acct, "pwd", Md5.toMD5(password)));
	}

	/** Joins the logged-in member to the class of inviteCode, which becomes the stored class. */
	protected JSONObject joinClass(String inviteCode) throws Exception {
		return data(call(RequstManagerWraper.joinClass(), "invite_code", inviteCode));
	}

	private static JSONObject data(String raw) throws Exception {
		return new JSONObject(raw).getJSONObject("data");
	}
}
