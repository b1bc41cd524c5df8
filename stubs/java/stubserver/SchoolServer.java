package stubserver;

import com.fenvatix.kindergarten.utils.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the school's API server (RequstManagerWraper.ApiUrl), on 127.0.0.1. The app reaches
 * it through the JVM's http.proxyHost/http.proxyPort, so it sees absolute URLs and routes on their
 * path. Every reply is {"code":<RequstManagerWraper.ResponseData* code>,"message":...,"data":{...}}.
 * Data is kept in memory, seeded from stubs/data/seed.json; everything else is made by the calls.
 *
 * To add paths: write stubserver.XxxApi with {@code static void register(SchoolServer s)} that calls
 * {@code s.path("jxtpXxx/doIt", true, (p, m) -> ...)} for each path, and add one line
 * {@code XxxApi.register(this);} in the constructor. A handler gets the form parameters p (without the
 * client fields; p.need(name) refuses a missing one with 400) and the signed-in Member m (null on a
 * path that needs no login) and returns the data object; it throws {@code new Fail(code, message)}
 * for an error reply. Area stores live in the register method's locals (one set per server).
 */
public class SchoolServer {
	public static final int OK = 200, ARGUMENT = 400, API = 404, SERVER = 500, DIGEST = 510,
			NOT_LOGIN = 512, REPEAT_LOGIN = 513;
	/** The secret the app signs with (MyappInfo.app_secrct_key). */
	static final String SECRET = "YOUR_APP_SECRET_KEY";
	/** The client fields MyappInfo.getSig puts before the business parameters. */
	static final String[] CLIENT = {"plug_key", "channelNum", "clientVersion", "clientSource", "apiVersion",
			"token", "screen_width", "screen_height", "longitude", "latitude", "userId", "sid", "t", "digest"};

	public interface Handler {
		JSONObject handle(Params p, Member m) throws Exception;
	}

	/** An error reply: code is one of the ResponseData* codes. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The form parameters of a request, in order; a repeated name keeps its last value. */
	public static class Params extends LinkedHashMap<String, String> {
		public String need(String name) {
			String v = get(name);
			if (v == null || v.isEmpty()) throw new Fail(ARGUMENT, "缺少参数" + name);
			return v;
		}

		public int num(String name, int dflt) {
			try {
				return Integer.parseInt(get(name));
			} catch (Exception e) {
				return dflt;
			}
		}
	}

	/** A parent or a teacher; info holds the profile fields that replies show. */
	public static class Member {
		public final String id, role;
		public String mobile, acct, pwd, sid, classId = "";
		public final JSONObject info = new JSONObject();
		public final List<JSONObject> messages = new ArrayList<JSONObject>();

		Member(String id, String role, String mobile) {
			this.id = id;
			this.role = role;
			this.mobile = mobile;
		}

		public boolean teacher() {
			return "teacher".equals(role);
		}

		public String name() {
			return info.optString("name");
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, Boolean> needLogin = new HashMap<String, Boolean>();
	private final AtomicInteger busy = new AtomicInteger();
	private final Random random = new Random();
	private int nextId = 100;
	/** The seed file's content; each area reads its part of it. */
	public final JSONObject seed;
	public final List<Member> members = new ArrayList<Member>();
	/** Classes by id: id, school_id, school_name, name, invite_code, is_league, teacher_id. */
	public final Map<String, JSONObject> classes = new LinkedHashMap<String, JSONObject>();
	/** The last SMS code sent to each mobile. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Plain files answered as they are (covers, packages, photos), by URL path without the leading '/'. */
	public final Map<String, byte[]> blobs = new HashMap<String, byte[]>();

	public SchoolServer(int port) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/seed.json").toPath()), "UTF-8"));
		AccountApi.register(this);
		CalendarApi.register(this);
		NoticeApi.register(this);
		PhotoApi.register(this);
		StudyApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.start();
	}

	public static SchoolServer start(int port) throws Exception {
		return new SchoolServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Whether a request is being answered now. */
	public boolean busy() {
		return busy.get() > 0;
	}

	public static void main(String[] args) throws Exception {
		SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("school server on 127.0.0.1:" + s.port());
	}

	/** Maps path (as in RequstManagerWraper, without ApiUrl) to handler. */
	public void path(String path, boolean login, Handler h) {
		handlers.put(path, h);
		needLogin.put(path, login);
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	/** n random characters of chars. */
	public String random(String chars, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	/** A new member; id null makes a new id. */
	public Member newMember(String id, String role, String mobile) {
		Member m = new Member(id == null ? newId() : id, role, mobile);
		members.add(m);
		return m;
	}

	public Member member(String id) {
		for (Member m : members) if (m.id.equals(id)) return m;
		return null;
	}

	/** The members whose class is classId, teachers included. */
	public List<Member> membersOf(String classId) {
		List<Member> list = new ArrayList<Member>();
		for (Member m : members) if (m.classId.equals(classId)) list.add(m);
		return list;
	}

	/** Puts a message on top of m's message list (MyMessageActivity); action as ParserActivityAction reads it. */
	public void message(Member m, String title, String content, String action) {
		m.messages.add(0, new JSONObject(map("id", newId(), "title", title, "content", content,
				"create_time", now(), "action", action)));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A JSONObject of name, value pairs. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** A business result as the screens read it: data.code (data.status for some) "1" or "0", and data.message. */
	public static JSONObject result(boolean ok, String message) {
		String flag = ok ? "1" : "0";
		return new JSONObject(map("code", flag, "status", flag, "message", message));
	}

	/** The page pageNum (from 1) of pageSize rows of list. */
	public static JSONArray page(List<JSONObject> list, Params p) {
		int size = p.num("pageSize", 20), from = (p.num("pageNum", 1) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) a.put(list.get(i));
		return a;
	}

	private void exchange(HttpExchange ex) {
		busy.incrementAndGet();
		JSONObject reply = new JSONObject();
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		byte[] file = blobs.get(path);
		if (file == null) try {
			List<String[]> form = parse(ex);
			reply.put("code", OK).put("message", "成功").put("data", answer(path, form));
		} catch (Fail f) {
			reply = new JSONObject(map("code", f.code, "message", f.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new JSONObject(map("code", SERVER, "message", "服务器错误：" + e));
		}
		try {
			byte[] out = file != null ? file : reply.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			busy.decrementAndGet();
		}
	}

	private synchronized JSONObject answer(String path, List<String[]> form) throws Exception {
		Handler h = handlers.get(path);
		if (h == null) throw new Fail(API, "接口不存在：" + path);
		StringBuilder sig = new StringBuilder(SECRET);
		Map<String, String> all = new HashMap<String, String>();
		Params p = new Params();
		for (String[] kv : form) {
			all.put(kv[0], kv[1]);
			if (!kv[0].equals("digest")) sig.append(kv[0]).append(kv[1]);
			if (!java.util.Arrays.asList(CLIENT).contains(kv[0])) p.put(kv[0], kv[1]);
		}
		if (!Md5.toMD5(sig.append(SECRET).toString()).equalsIgnoreCase(String.valueOf(all.get("digest"))))
			throw new Fail(DIGEST, "签名错误");
		Member m = null;
		if (needLogin.get(path)) {
			m = member(String.valueOf(all.get("userId")));
			if (m == null || m.sid == null) throw new Fail(NOT_LOGIN, "请先登录");
			if (!m.sid.equals(all.get("sid"))) throw new Fail(REPEAT_LOGIN, "您的账号已在别处登录，请重新登录");
		}
		JSONObject data = h.handle(p, m);
		return data == null ? new JSONObject() : data;
	}

	private static List<String[]> parse(HttpExchange ex) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		List<String[]> form = new ArrayList<String[]>();
		for (String s : buf.toString("UTF-8").split("&")) {
			if (s.isEmpty()) continue;
			int i = s.indexOf('=');
			String k = i < 0 ? s : s.substring(0, i), v = i < 0 ? "" : s.substring(i + 1);
			form.add(new String[]{URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")});
		}
		return form;
	}
}
